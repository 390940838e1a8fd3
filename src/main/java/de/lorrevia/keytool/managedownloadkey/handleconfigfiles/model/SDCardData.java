package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model;

/**
 * Archive data on an SD card; config and properties are kept in the download folder.
 */
public class SDCardData extends ArchiveData{
	/**
	 * 
	 * @param fileNameLabel
	 * @param isSDCardValue
	 * 
	 */
	public SDCardData(String fileNameLabel, boolean isSDCardValue) {
		super(fileNameLabel, isSDCardValue);
	}

	/**
	 * Config on SD-Cards is stored in the download folder.
	 */
	public String getConfigFolder() {
		// Config and downloads share one folder on an SD card.
		return (getDownloadFolder());
	}

	/**
	 * Properties on SD-Cards are stored in the download folder.
	 */
	public String getPropFolder() {
		// Properties sit in the download folder as well, next to the config.
		return (getDownloadFolder()); 
	}
}
