/*
 * Declares the store-facing view of download data. It offers the stored, last-downloaded and
 * download XML as strings, plus the download, config and properties folders. It also gives the
 * naming convention and property lookup, and lists, finds, adds and removes equipment downloads.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;

import java.util.Collection;

public interface DownloadDataStoreIf {
	/**
	 * Returns a raw Collection, while DownloadDataIf declares the same method as
	 * Collection<EquipmentDownload>.
	 */
	public Collection getAllEquipmentDownloads();

	/**
	 * Returns the stored xml as string.
	 */
	public String getStoredXmlString();

	public void removeEquipmentDownload(EquipmentDownload equipmentDownload_old);

	public String getLastDownloadedXmlString();

	public String getDownloadFolder();

	public String getConfigFolder();

	public String getPropFolder();

	public String getDownloadXmlString();

	public int getNamingConvention();

	public String getProperty(String string, String string2);

	public boolean isEquipmentDownloadExisting(String vin, String vrn, int index);

	public EquipmentDownload getEquipmentDownload(String vin, String vrn, int index);

	/**
	 * The third argument is named index here but eqType in DownloadDataIf.
	 */
	public EquipmentDownload addEquipmentDownload(String vin, String vrn, int index);

	public String getSerialNumber();
}
