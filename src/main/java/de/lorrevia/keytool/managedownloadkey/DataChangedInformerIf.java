package de.lorrevia.keytool.managedownloadkey;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * This interface receive the information for that changes in configuration data.
 */
public interface DataChangedInformerIf
{
	/**
	 * Called if new Drives are available (e.g. inserted in the system).
	 * 
	 * @param newDrives
	 */
	public void newDrivesAvailable(List<DownloadDataIf> newDrives);

	/**
	 * Called if a new Drive is available (e.g. inserted in the system).
	 * 
	 * @param downloadData
	 */
	public void newDriveAvailable(DownloadDataIf downloadData);

	/**
	 * Called if removable drive was removed.
	 * 
	 * @param removedDrives
	 */
	public void removedDrivesAvailable(ArrayList<DownloadDataIf> removedDrives);

	/**
	 * Called if new files are present.
	 * 
	 * @param fileNames
	 * @param keyData
	 */
	public void newFilesAvailable(String[] fileNames, DownloadDataIf keyData);

	/**
	 * Called if a file was removed.
	 * 
	 * @param fileNames
	 * @param keyData
	 */
	public void removedFilesAvailable(String[] fileNames, DownloadDataIf keyData);
	
	/**
	 * Called if new modules are available.
	 * 
	 * @param modules
	 * @param downloadData
	 */
	public void newModulesAvailable(TreeSet modules, DownloadDataIf downloadData);
	
	/**
	 * Called if a module was removed.
	 * 
	 * @param removedModules
	 * @param downloadData
	 */
	public void removedModulesAvailable(TreeSet removedModules, DownloadDataIf downloadData);

}
