/*
 * Pairs a download file name with the EquipmentDownloadData it belongs to, and derives from that
 * pair the file's timestamp, the equipment download, the download data and a fresh Equipment.
 * Equality and hashing use only the file name and the download folder of the paired download data,
 * so two instances for the same file in the same folder match whatever else they hold.
 */
package de.lorrevia.keytool.gui.helper;

import java.util.Objects;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;

/**
 * Helper class pairing a download file name with its EquipmentDownloadData
 *
 */
public class EquipmentDownloadFileName {
	private String fileName;
	private EquipmentDownloadData equipmentDownloadData;
	
	/**
	 * Constructor
	 * @param fileName
	 * @param equipmentDownloadData
	 */
	public EquipmentDownloadFileName(String fileName, EquipmentDownloadData equipmentDownloadData) {
		this.fileName = fileName;
		this.equipmentDownloadData = equipmentDownloadData;
	}
	
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	
	/**
	 * @return the equipmentDownloadData
	 */
	public EquipmentDownloadData getEquipmentDownloadData() {
		return equipmentDownloadData;
	}

	/**
	 * @param equipmentDownloadData the equipmentDownloadData to set
	 */
	public void setEquipmentDownloadData(EquipmentDownloadData equipmentDownloadData) {
		this.equipmentDownloadData = equipmentDownloadData;
	}
	
	
	
	/**
	 * @return the timestamp of the file in milliseconds
	 */
	public long getTimestampDate() {
		// The equipment download reads the timestamp from the file name, and the result is scaled
		// by 1000, e.g. 5 becomes 5000; the long literal keeps the product in long arithmetic.
		return equipmentDownloadData.getEquipmentDownload().getTimestampDate(fileName) *1000L;
	}

	public EquipmentDownload getEquipmentDownload() {
		return this.equipmentDownloadData.getEquipmentDownload();
	}
	
	public DownloadDataIf getDownloadData(){
		return this.equipmentDownloadData.getDownloadData();
	}
	
	public Equipment getEquipment(){
		EquipmentDownload equipmentDownload = getEquipmentDownload();
		// A new Equipment is built on each call, so compare results with equals, not ==.
		return new Equipment(equipmentDownload.getVin(), equipmentDownload.getVrn(), equipmentDownload.getEquipmentType());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same two values that equals compares; a null pair adds 0, and
		// Objects.hashCode gives 0 for a null folder.
		result = prime * result + ((equipmentDownloadData == null) ? 0 : Objects.hashCode(equipmentDownloadData.getDownloadData().getDownloadFolder()));
		result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EquipmentDownloadFileName other = (EquipmentDownloadFileName) obj;
		// Paired data counts as equal when both download folders match, even if the
		// EquipmentDownloadData objects differ.
		if (equipmentDownloadData == null) {
			if (other.equipmentDownloadData != null)
				return false;
		} else if (!equipmentDownloadData.getDownloadData().getDownloadFolder().equals(other.equipmentDownloadData.getDownloadData().getDownloadFolder()))
			return false;
		if (fileName == null) {
			if (other.fileName != null)
				return false;
		} else if (!fileName.equals(other.fileName))
			return false;
		return true;
	}
	
}
