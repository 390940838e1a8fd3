package de.lorrevia.keytool.gui.helper;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helper class to provide downloadFolder information of an equipment
 *
 */
public class EquipmentDownloadHelper {
	private String vin;
	private String vrn;
	private int equipmentType;
	/**
	 * Each element is cast to DownloadDataIf. Any other element type throws ClassCastException.
	 */
	private ArrayList downloadDataList;
	
	/**
	 * Constructor.
	 * @param vin
	 * @param vrn
	 * @param equipmentType
	 * @param downloadDataList
	 */
	public EquipmentDownloadHelper(String vin, String vrn, int equipmentType,
			ArrayList downloadDataList) {
		super();
		this.vin = vin;
		this.vrn = vrn;
		this.equipmentType = equipmentType;
		this.downloadDataList = downloadDataList;
	}
	
	
	
	/**
	 * @return the vin
	 */
	public String getVin() {
		return vin;
	}
	
	/**
	 * @return the vrn
	 */
	public String getVrn() {
		return vrn;
	}
	
	
	
	
	/**
	 * Returns the vrn which has to be displayed in the view or on the print out.
	 * For equipment types below 5 with a vrn of at least 16 characters, the first
	 * 14 characters and the characters 15 and 16 are shown separated by " - ".
	 * @return
	 */
	public String getDisplayVrn(){
		String vrn = getVrn();
		if (equipmentType < 5){
			// Same display rule as Equipment.getDisplayVrn: for types below 5, 16 or more
			// characters become "first 14 - next 2", and a null vrn throws.
			if (vrn.length() >= 16){
				vrn = vrn.substring(0,14)+" - "+vrn.substring(14,16);
			}
		}
		return vrn;
		
	}
	
	/**
	 * @return the equipmentType
	 */
	public int getEquipmentType() {
		return equipmentType;
	}

	
	/**
	 * Returns the equipment.
	 * @return
	 */
	public Equipment getEquipment(){
		return new Equipment(vin, vrn, equipmentType);
	}
	
	
	
	/**
	 * Returns the first download folder. 
	 * @return
	 */
	public String getDownloadFolder(){
		// An empty list throws IndexOutOfBoundsException and a null list throws
		// NullPointerException, unlike getAllEquipmentDownloads.
		return ((DownloadDataIf)downloadDataList.get(0)).getDownloadFolder();
	}
	
	
	
	
	/**
	 * Returns all equipment downloads of this equipment found in the download data list.
	 * @return
	 */
	public ArrayList getAllEquipmentDownloads(){
		ArrayList equipmentDownloads = new ArrayList();
		// A null list gives an empty result instead of failing.
		if (downloadDataList != null){
			Iterator it = downloadDataList.iterator();
			while (it.hasNext()){
				DownloadDataIf downloadData = (DownloadDataIf)it.next();
				// Entries with no match for this vin, vrn and type are skipped. Each match is
				// paired with the download data it came from.
				EquipmentDownload eqDownload = downloadData.getEquipmentDownload(vin, vrn, equipmentType);
				if (eqDownload != null){
					equipmentDownloads.add(new EquipmentDownloadData(eqDownload, downloadData));
				}
			}
		}
		return equipmentDownloads;
	}
	
  
}
