/*
 * Declares the setup side of download data: assigning drive names for the application, download
 * data and SD card, linking an assigned archive folder, and setting the advertisement URL. It also
 * declares consistency flags for the download, SD-card download, stored, inspection and inspected
 * XML. Each flag has a consistent setter, an inconsistent setter and an is…Consistent query.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model;

import java.util.Hashtable;

public interface DownloadDataInitIf {
	/**
	 * Each drive setter takes the download drive and the config drive together as one pair.
	 */
	public void setApplicationDrive(String downloadDrive, String configDrive);

	public void setDownloadDataDrive(String downloadDrive, String configDrive);

	public void setDownloadDataSDCardDrive(String downloadDrive, String configDrive);

	/**
	 * @return drive name of the SD-Card
	 */
	public String getSDCardDriveName();

	public void addAssignedArchiveFolder(DownloadDataIf actualDownloadData);

	public void setDownloadXMLIsConsistent();

	public void setDownloadXMLIsInconsistent();

	/**
	 * for downloads which are stored on SDCARD
	 */
	public void setDownloadXMLSDCardIsConsistent();

	public void setDownloadXMLSDCardIsInconsistent();

	public void setInspectedXMLIsConsistent();

	public void setInspectedXMLIsInconsistent();
	
	/**
	 * Takes a raw Hashtable, unlike the Hashtable<String, Properties> parameter of the same-named
	 * method in DownloadDataIf.
	 */
	public void setInspectionProfiles(Hashtable profiles);

	public void setInspectionXMLIsConsistent();

	public void setInspectionXMLIsInconsistent();

	public void setStoredXMLIsConsistent();

	public void setStoredXMLIsInconsistent();


	public boolean isDownloadConsistent();

	/**
	 * for downloads which are stored on SDCARD
	 */
	public boolean isDownloadSDCardConsistent();

	public boolean isStoredConsistent();

	public boolean isInspectionXMLConsistent();

	public boolean isInspectedXMLConsistent();

	public boolean isKeyToolsPropAvailable();
	
	public String getDownloadIdentifier();
	
	public void setAdvertismentURL(String url);
}
