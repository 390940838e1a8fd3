/*
 * Decodes the seventeen-byte generation 2 driver-card application identification, which adds GNSS,
 * specific-condition and vehicle-unit record counts read from the card.
 */
package de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentification;

import java.nio.ByteBuffer;

public class EfApplicationIdentificationDriverGen2 extends EfApplicationIdentification {

  @Override
  protected void parseInternal(ByteBuffer bb) {

    // Byte.toUnsignedInt turns 0xFF into 255 rather than -1.
    typeOfTachographCardId = Byte.toUnsignedInt(bb.get());
    cardStructureVersion = Short.toUnsignedInt(bb.getShort());
    noOfEventsPerType = Byte.toUnsignedInt(bb.get());
    noOfFaultsPerType = Byte.toUnsignedInt(bb.get());
    activityStructureLength = Short.toUnsignedInt(bb.getShort());
    noOfCardVehicleRecords = Short.toUnsignedInt(bb.getShort());
    noOfCardPlaceRecords = Short.toUnsignedInt(bb.getShort());
    noOfGnssRecords = Short.toUnsignedInt(bb.getShort());
    noOfSpecificContitionRecords = Short.toUnsignedInt(bb.getShort());
    noOfCardVehicleUnitRecords = Short.toUnsignedInt(bb.getShort());
  }

  @Override
  protected int getDataLengthFixed() {
    // 1+2+1+1 = 5 bytes, then six two-byte counts (12 bytes), giving 17, the amount parseInternal
    // consumes.
    return 17;
  }
}
