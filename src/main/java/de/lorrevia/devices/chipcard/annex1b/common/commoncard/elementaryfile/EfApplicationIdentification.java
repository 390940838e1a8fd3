/*
 * Holds the values of EF_Application_Identification for a card: subclasses set the protected
 * fields while parsing and the getters hand them out, with every value 0 until then. getEfId and
 * getDataLengthVariabel give the EfElementaryFile base the file id and a variable length of 0.
 * getTachographCardNameId turns the card type id into a name from a fixed table and folds every id
 * past its end into the last entry.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

public  abstract class  EfApplicationIdentification extends EfElementaryFile {

	/**
	 * All values stay 0 until a subclass's parseInternal sets them.
	 */
	protected int typeOfTachographCardId = 0;
	protected int cardStructureVersion = 0;
	
	/**
	 * Indexed by typeOfTachographCardId; the last entry stands for every id past the end.
	 */
	private final static String[] CARDNAMES = {"RESERVED", "DRIVER_CARD", "WORKSHOP_CARD", "CONTROL_CARD", "COMPANY_CARD", "MANUFACTURING_CARD", "VEHICLE_UNIT", "MOTION_SENSOR", "RFU"};
	
	/**
	 * Counts of records and the activity structure length, read from the card; like the fields
	 * above they stay 0 until parsed.
	 */
	protected int noOfEventsPerType = 0;
	protected int	noOfFaultsPerType = 0;
	protected int activityStructureLength = 0;
	protected int noOfCardVehicleRecords = 0;
	protected int noOfCardPlaceRecords = 0;
	protected int noOfCalibrationRecords = 0;
	protected int noOfCompanyActivityRecords = 0;
	protected int noOfControlActivityRecords = 0;
	protected int noOfGnssRecords = 0;
	protected int noOfSpecificContitionRecords = 0;
	protected int noOfCardVehicleUnitRecords = 0;
	
	
	@Override
	protected int getEfId() {
		return EF_FileId.FID_EF_APPLICATION_IDENTIFICATION.getIntValue();
	}

	@Override
	protected int getDataLengthVariabel() {
		// No repeated part, so the data length is the fixed length alone whatever the multiplier.
		return 0;
	}
	
	/* *************** Getters *************** */

	public int getTypeOfTachographCardId() {
		// Subclasses write this value, and the name lookup below reads it as a table index.
		return typeOfTachographCardId;
	}

	public int getCardStructureVersion() {
		return cardStructureVersion;
	}
	
	public String getTachographCardNameId() {
		// e.g. id 12 returns "RFU".
		if (typeOfTachographCardId >= CARDNAMES.length) {
			return CARDNAMES[CARDNAMES.length - 1];
		} else {
			return CARDNAMES[typeOfTachographCardId];
		}
	}


	public int getNoOfEventsPerType() {
		return noOfEventsPerType;
	}

	public int getNoOfFaultsPerType() {
		return noOfFaultsPerType;
	}

	public int getActivityStructureLength() {
		return activityStructureLength;
	}

	public int getNoOfCardVehicleRecords() {
		return noOfCardVehicleRecords;
	}

	public int getNoOfCardPlaceRecords() {
		return noOfCardPlaceRecords;
	}

	public int getNoOfCalibrationRecords() {
		return noOfCalibrationRecords;
	}

	public int getNoOfGnssRecords() {
		return noOfGnssRecords;
	}

	public int getNoOfSpecificContitionRecords() {
		return noOfSpecificContitionRecords;
	}

	public int getNoOfCardVehicleUnitRecords() {
		return noOfCardVehicleUnitRecords;
	}
	
	public int getNoOfControlActivityRecords() {
		return noOfControlActivityRecords;
	}

	public int getNoOfCompanyActivityRecords() {
		return this.noOfCompanyActivityRecords;
	}



}
