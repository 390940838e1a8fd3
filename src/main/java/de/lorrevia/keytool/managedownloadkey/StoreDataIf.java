package de.lorrevia.keytool.managedownloadkey;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.io.IOException;
import java.util.Properties;

/**
 * This interface contains all methods to store the new configuration or readable data.
 */
public interface StoreDataIf
{
	/** Store data into a readable .xml file.
	 * @param downloadData
	 * @throws IOException
	 */
	public void storeDownloadXml(DownloadDataIf downloadData) throws IOException;
	
	/** Store data to fileName. Clear machine data overwrites this field to true.
	 * @param fileName
	 * @param clearMachineData
	 * @throws IOException
	 */
	public void storeStoredXml(String fileName, boolean clearMachineData)   throws IOException;
	
	/** Store data. Clear machine data overwrites this field to true.
	 * @param downloadData
	 * @param clearMachineData
	 * @throws IOException
	 */
	public void storeStoredXml(DownloadDataIf downloadData, boolean clearMachineData)   throws IOException;

	/** Store KeyToolConfig
	 * @param path
	 * @param xmlFile
	 * @param downloadData
	 * @throws IOException
	 */
	public void storeKeyToolConfig(String path, String xmlFile, Properties downloadData) throws IOException;
	
	/** Store data into a readable .xml file to make easily accessible.
	 * @param downloadData
	 * @throws IOException
	 */
	public void storeInspectedXml(DownloadDataIf downloadData) throws IOException;
	
	/** Store the inspection data.
	 * @param downloadData
	 * @throws IOException
	 */
	public void storeInspectionXml(DownloadDataIf downloadData) throws IOException;

}
