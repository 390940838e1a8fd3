/*
 * Reads the generation 1 workshop application identification, whose counts size the parsers for
 * events, faults, activity, vehicles, places and calibration.
 */
package de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentification;

import java.nio.ByteBuffer;

public class EfApplicationIdentificationWorkshopGen1 extends EfApplicationIdentification {

	@Override
	protected void parseInternal(ByteBuffer bb) {
		typeOfTachographCardId = Byte.toUnsignedInt(bb.get());
		cardStructureVersion = Short.toUnsignedInt(bb.getShort());
		noOfEventsPerType = Byte.toUnsignedInt(bb.get());
		noOfFaultsPerType = Byte.toUnsignedInt(bb.get());
		activityStructureLength = Short.toUnsignedInt(bb.getShort());
		noOfCardVehicleRecords = Short.toUnsignedInt(bb.getShort());
		// Place and calibration counts are single bytes here, so each is at most 255.
		noOfCardPlaceRecords = Byte.toUnsignedInt(bb.get());
		noOfCalibrationRecords = Byte.toUnsignedInt(bb.get());
	}

	@Override
	protected int getDataLengthFixed() {
		// 1+2+1+1+2+2+1+1 bytes for the eight fields read above gives 11.
		return 11;
	}

	@Override
	public int getNoOfSpecificContitionRecords() {
		// The generation 1 layout does not store this count, so a constant 2 sizes
		// EfSpecificConditions.
		return 2;
	}
}
