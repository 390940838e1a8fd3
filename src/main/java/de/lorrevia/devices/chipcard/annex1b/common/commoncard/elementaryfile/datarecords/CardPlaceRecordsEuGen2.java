/*
 * Extends the place entry with a trailing GNSS place record. Its create hides the base factory and
 * repeats the same ten-byte prefix, so any change to that layout must be made in both factories.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class CardPlaceRecordsEuGen2 extends CardPlaceRecords {

    private static final int MIN_EXPECTED_DATASIZE = 21;

    public static CardPlaceRecordsEuGen2 create(ByteBuffer bb) throws ParsingException {
        if ((bb == null) || (bb.remaining() < MIN_EXPECTED_DATASIZE)) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        CardPlaceRecordsEuGen2 ret = new CardPlaceRecordsEuGen2();
        ret.entryTime = 0x00000000FFFFFFFFl & bb.getInt(); // u32be
        ret.entryTypeDailyWorkPeriod = 0x000000FF & bb.get(); // u8
        ret.dailyWorkPeriodCountry = 0x000000FF & bb.get(); // u8
        ret.dailyWorkPeriodRegion = 0x000000FF & bb.get(); // u8
        ret.vehicleOdometerValue = new OdometerShort(bb).getValue();
        // Only this factory fills gnssPlaceRecord, which is read right after the odometer.
        ret.gnssPlaceRecord = new GnssPlaceRecord(bb);
        return ret;
    }
}
