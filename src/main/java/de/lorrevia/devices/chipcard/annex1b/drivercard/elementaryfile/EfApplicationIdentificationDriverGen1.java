/*
 * Decodes the ten-byte generation 1 driver-card application identification into the inherited
 * counters, reading each field unsigned in a fixed order, and supplies the specific-condition
 * count that this layout does not carry.
 */
package de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentification;

import java.nio.ByteBuffer;

public class EfApplicationIdentificationDriverGen1 extends EfApplicationIdentification {

  @Override
  protected void parseInternal(ByteBuffer bb) {
    typeOfTachographCardId = Byte.toUnsignedInt(bb.get());
    cardStructureVersion = Short.toUnsignedInt(bb.getShort());
    noOfEventsPerType = Byte.toUnsignedInt(bb.get());
    noOfFaultsPerType = Byte.toUnsignedInt(bb.get());
    activityStructureLength = Short.toUnsignedInt(bb.getShort());
    noOfCardVehicleRecords = Short.toUnsignedInt(bb.getShort());
    // Only one byte here, while the Gen2 layout reads two bytes for the same field.
    noOfCardPlaceRecords = Byte.toUnsignedInt(bb.get());
  }

  @Override
  protected int getDataLengthFixed() {
    return 10;
  }

  @Override
  public int getNoOfSpecificContitionRecords() {
    // Gen1 has that value fix set (56 records, the 280 bytes of the file) -> no read
    return 56;
  }
}
