/*
 * Decodes the driver-card form of the V2 application identification: five unsigned two-byte
 * values, ten bytes in all, with no variable-length part.
 */
package de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationV2;

import java.nio.ByteBuffer;

public class EfApplicationIdentificationV2Driver extends EfApplicationIdentificationV2 {

  @Override
  protected void parseInternal(ByteBuffer bb) {

    // Stored as read; this class sizes the record from getDataLengthFixed and
    // getDataLengthVariabel, not from this value.
    lengthOfFollowingData = Short.toUnsignedInt(bb.getShort());
    noOfBorderCrossingRecords = Short.toUnsignedInt(bb.getShort());
    noOfLoadUnloadRecords = Short.toUnsignedInt(bb.getShort());
    noOfLoadTypeRecords = Short.toUnsignedInt(bb.getShort());
    vuConfigurationLengthRange = Short.toUnsignedInt(bb.getShort());
  }

  @Override
  protected int getDataLengthFixed() {
    return 10;
  }

  @Override
  protected int getDataLengthVariabel() {
    return 0;
  }
}
