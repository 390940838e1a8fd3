/*
 * Loads KeyToolsNG.prop from the data object's property folder, stores the resulting Properties on
 * that object and returns the same instance.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.AbstractDownloadData;

import java.io.FileInputStream;
import java.util.Properties;

public class LoadKeyToolProp
{
	AbstractDownloadData downloadData;
	
	public LoadKeyToolProp(AbstractDownloadData downloadData)
	{
		this.downloadData = downloadData;
	}
	
	public Properties loadProperties() throws Exception
	{
		Properties prop;
		
		prop = new Properties();
		// There is no existence check: a missing file throws to the caller before setProperties
		// runs.
		try (FileInputStream in = new FileInputStream(downloadData.getPropFolder() + "KeyToolsNG.prop"))
		{
			prop.load(in);
		}
		
		downloadData.setProperties(prop);
		
		return prop;
	}
}
