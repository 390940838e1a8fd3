/*
 * Reads the generation 2 workshop application identification; compared with generation 1, the
 * place and calibration counts widen to two bytes and three more two-byte counts follow.
 */
package de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentification;

import java.nio.ByteBuffer;

public class EfApplicationIdentificationWorkshopGen2 extends EfApplicationIdentification {

	@Override
	protected void parseInternal(ByteBuffer bb) {
		typeOfTachographCardId = Byte.toUnsignedInt(bb.get());
		cardStructureVersion = Short.toUnsignedInt(bb.getShort());
		noOfEventsPerType = Byte.toUnsignedInt(bb.get());
		noOfFaultsPerType = Byte.toUnsignedInt(bb.get());
		activityStructureLength = Short.toUnsignedInt(bb.getShort());
		noOfCardVehicleRecords = Short.toUnsignedInt(bb.getShort());
		// Two bytes here instead of one in generation 1, so up to 65535 records.
		noOfCardPlaceRecords = Short.toUnsignedInt(bb.getShort());
		noOfCalibrationRecords = Short.toUnsignedInt(bb.getShort());
		// These three counts are not in the generation 1 layout; the specific conditions count is
		// read from the card instead of being fixed at 2.
		noOfGnssRecords = Short.toUnsignedInt(bb.getShort());
		noOfSpecificContitionRecords = Short.toUnsignedInt(bb.getShort());
		noOfCardVehicleUnitRecords = Short.toUnsignedInt(bb.getShort());
	}

	@Override
	protected int getDataLengthFixed() {
		// 1+2+1+1 = 5 bytes, then seven two-byte counts adding 14, giving 19.
		return 19;
	}
}
