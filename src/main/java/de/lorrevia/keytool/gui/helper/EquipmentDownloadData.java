package de.lorrevia.keytool.gui.helper;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;

/**
 * Helper class pairing an EquipmentDownload with its download data
 *
 */
public class EquipmentDownloadData {
	private EquipmentDownload equipmentDownload;
	private DownloadDataIf downloadData;
	
	/**
	 * Constructor
	 * @param equipmentDownload
	 * @param downloadData
	 */
	
	public EquipmentDownloadData(EquipmentDownload equipmentDownload, DownloadDataIf downloadData) {
		// Both references are stored as given, without checks. EquipmentDownloadFileName.equals
		// dereferences downloadData, so a null there throws.
		this.equipmentDownload = equipmentDownload;
		this.downloadData = downloadData;
	}
	
	/**
	 * @return the equipmentDownload
	 */
	public EquipmentDownload getEquipmentDownload() {
		return this.equipmentDownload;
	}

	/**
	 * Sets the equipmentDownload
	 * @param equipmentDownload the equipmentDownload to set
	 */
	public void setEquipmentDownload(EquipmentDownload equipmentDownload) {
		this.equipmentDownload = equipmentDownload;
	}


	/**
	 * @return the downloadData
	 */
	public DownloadDataIf getDownloadData() {
		return downloadData;
	}

	/**
	 * Sets the downloadData
	 * @param downloadData the downloadData to set
	 */
	public void setDownloadData(DownloadDataIf downloadData) {
		this.downloadData = downloadData;
	}
	
	
}
