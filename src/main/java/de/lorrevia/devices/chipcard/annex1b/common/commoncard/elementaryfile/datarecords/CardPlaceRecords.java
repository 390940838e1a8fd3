/*
 * Decodes a place entry of the daily work period through the static factory: a 32-bit entry time,
 * three single-byte fields and a three-byte odometer, read in that order. The factory checks the
 * remaining size, writes the protected fields directly and leaves gnssPlaceRecord null. Subclass
 * factories reuse those fields to add more data.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf;

import java.nio.ByteBuffer;

/**
 * This record belongs to the <b> Place Daily Work Period </b> section of the card.
 */
public class CardPlaceRecords implements CardPlaceRecordIf {

    /**
     * 4 + 1 + 1 + 1 + 3 bytes, which is exactly what create consumes.
     */
    private static final int MIN_EXPECTED_DATASIZE = 10;

    protected long entryTime = 0; // u32be
    protected int entryTypeDailyWorkPeriod = 0; // u8
    protected int dailyWorkPeriodCountry = 0; // u8
    protected int dailyWorkPeriodRegion = 0; // u8
    protected long vehicleOdometerValue = 0; // u24be
    protected GnssPlaceRecord gnssPlaceRecord;

    public static CardPlaceRecords create(ByteBuffer bb) throws ParsingException {
        // A null buffer and a short one fail the same way, before any byte is consumed, so the
        // buffer position is unchanged on error.
        if ((bb == null) || (bb.remaining() < MIN_EXPECTED_DATASIZE)) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        CardPlaceRecords ret = new CardPlaceRecords();
        // Masking to the low 32 bits makes the value unsigned: bytes FF FF FF FF give int -1,
        // which is stored as 4294967295.
        ret.entryTime = 0x00000000FFFFFFFFl & bb.getInt(); // u32be
        // The & 0xFF keeps bytes above 0x7F positive; for example, 0x80 yields 128 rather than
        // -128.
        ret.entryTypeDailyWorkPeriod = 0x000000FF & bb.get(); // u8
        ret.dailyWorkPeriodCountry = 0x000000FF & bb.get(); // u8
        ret.dailyWorkPeriodRegion = 0x000000FF & bb.get(); // u8
        // Only the odometer's integer is kept; the OdometerShort wrapper is discarded.
        ret.vehicleOdometerValue = new OdometerShort(bb).getValue();
        return ret;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf#getEntryTime()
     */
    @Override
    public long getEntryTime() {
        return entryTime;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf#getEntryTypeDailyWorkPeriod()
     */
    @Override
    public int getEntryTypeDailyWorkPeriod() {
        return entryTypeDailyWorkPeriod;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf#getDailyWorkPeriodCountry()
     */
    @Override
    public int getDailyWorkPeriodCountry() {
        return dailyWorkPeriodCountry;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf#getDailyWorkPeriodRegion()
     */
    @Override
    public int getDailyWorkPeriodRegion() {
        return dailyWorkPeriodRegion;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf#getVehicleOdometerValue()
     */
    @Override
    public long getVehicleOdometerValue() {
        return vehicleOdometerValue;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf#getGnssPlaceRecord()
     */
    @Override
    public GnssPlaceRecord getGnssPlaceRecord() {
        return gnssPlaceRecord;
    }
}
