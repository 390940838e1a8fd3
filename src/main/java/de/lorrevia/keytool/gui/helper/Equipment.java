package de.lorrevia.keytool.gui.helper;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;

/**
 * Helper class to provide Equipment information
 * 
 *
 */
public class Equipment implements Comparable {
	private String vin = "";
	private String vrn = "";
	private int equipmentType = 0; 
	
	
	/**
	 * Constructor
	 * @param vin
	 * @param vrn
	 * @param equipmentType
	 */
	public Equipment(final String vin, final String vrn, final int equipmentType){
		this.vin = vin;
		this.vrn = vrn;
		this.equipmentType = equipmentType;
	}
	
	
	/**
	 * Returns the vin of vehicle unit.
	 * @return
	 */
	public String getVin() {
		return this.vin;
	}

	
	/**
	 * Returns vrn of vehicle unit.
	 * @return
	 */
	public String getVrn() {
		return this.vrn;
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
			// A shorter vrn is returned unchanged. A null vrn throws. Example:
			// "ABCDEFGHIJKLMN12XY" becomes "ABCDEFGHIJKLMN - 12", and characters after the 16th
			// are dropped.
			if (vrn.length() >= 16){
				vrn = vrn.substring(0,14)+" - "+vrn.substring(14,16);
			}
		} 
		return vrn;
	}
	

	/**
	 * Returns the equipment type.
	 * @return
	 */
	public int getEquipmentType() {
		return this.equipmentType;
	}

	/**
	 * Compares equipments alphabetically by their string representation.
	 */
	public int compareTo(Equipment obj) {
		// Ordering follows toString. Types 6 and 10 sort by "vrn / vin", others by the first 14
		// vrn characters. It can return 0 for objects that equals treats as different, such as
		// objects with different vins.
		String str1 = toString();
		String str2 = obj.toString(); 
		return (str1.compareTo(str2));
	}
	
	
	public String toString(){
		String retVal = "";
		if ((equipmentType == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY) ||
				(equipmentType == EquipmentDownload.ID_DOWNLOAD_SVA)){
			retVal = vrn+" / "+vin;	
		} else{
			retVal = vrn;
			// A null vrn makes toString return null here. For types 6 and 10 the concatenation
			// gives "null / ...".
			if ((retVal != null) && (retVal.length() >= 14))
				retVal = retVal.substring(0,14);
		}
		return retVal;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		String cmpVRN = vrn;
		// For types 1 to 4 only the first 14 vrn characters are hashed, matching equals, so equal
		// objects hash alike.
		if (((equipmentType == EquipmentDownload.ID_DOWNLOAD_AUTHORITY)||(equipmentType == EquipmentDownload.ID_DOWNLOAD_COMPANY)||
				(equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER)||
				(equipmentType == EquipmentDownload.ID_DOWNLOAD_WORKSHOP)) && (cmpVRN != null) && (cmpVRN.length() >= 14)){
			cmpVRN = cmpVRN.substring(0, 14);
		}
		int result = 1;
		result = prime * result + equipmentType;
		result = prime * result + ((vin == null) ? 0 : vin.hashCode());
		result = prime * result + ((cmpVRN == null) ? 0 : cmpVRN.hashCode());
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
		Equipment other = (Equipment) obj;
		if (equipmentType != other.equipmentType)
			return false;
		if (vin == null) {
			if (other.vin != null)
				return false;
		} else if (!vin.equals(other.vin))
			return false;
		if (vrn == null) {
			if (other.vrn != null)
				return false;
		} else if((equipmentType == EquipmentDownload.ID_DOWNLOAD_AUTHORITY)||(equipmentType == EquipmentDownload.ID_DOWNLOAD_COMPANY)|| 
				(equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER)||
				(equipmentType == EquipmentDownload.ID_DOWNLOAD_WORKSHOP)){
			// For types 1 to 4, vrns that differ only after the 14th character count as equal.
			String s1 = vrn;
			String s2 = other.vrn;
			if ((s1 != null) && (s1.length() >= 14))
				s1 = s1.substring(0, 14);
			if ((s2 != null) && (s2.length() >= 14))
				s2 = s2.substring(0, 14);
			if (!s1.equals(s2))
				return false;
		} else if (!vrn.equals(other.vrn))
			return false;
		return true;
	}


	@Override
	public int compareTo(Object o) {
		// A non-Equipment argument throws ClassCastException.
		return compareTo((Equipment) o);
	}
}
