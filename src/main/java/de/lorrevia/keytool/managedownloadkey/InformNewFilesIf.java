package de.lorrevia.keytool.managedownloadkey;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

/**
 * This interface informs for new files after a download was started.
 */
public interface InformNewFilesIf
{
	/**
	 * Informs about new files after a download was started.
	 * 
	 * @param names
	 * @param downloadData
	 * @param isDownloadAll
	 */
	public void informFileNames(String[] names, DownloadDataIf downloadData, boolean isDownloadAll);
}
