package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.GnssAccumulatedDrivingRecordList;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.UShortRecord;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

/**
 * Parses the GNSS places file. The body is a two-byte pointer to the newest record, followed by
 * one 18-byte accumulated-driving record for each unit of the multiplier. It depends on the size
 * and id checks in EfElementaryFile.
 */
public class EfGnssPlaces extends EfElementaryFile {

    private UShortRecord gnssAdPointerNewestRecord;
    private GnssAccumulatedDrivingRecordList gnssAccumulatedDrivingRecords;

    @Override
    protected int getEfId() {
        return EF_FileId.FID_EF_GNSS_PLACES.getIntValue();
    }

    @Override
    protected void parseInternal(ByteBuffer bb) throws ParsingException {
        // The pointer is read first, and the records follow it in the same buffer.
        this.gnssAdPointerNewestRecord = new UShortRecord(bb);
        // Record count equals the multiplier, so it must be set before parseData.
        this.gnssAccumulatedDrivingRecords = new GnssAccumulatedDrivingRecordList(bb, getMultiplier());
    }

    @Override
    protected int getDataLengthFixed() {
        return 2;
    }

    @Override
    protected int getDataLengthVariabel() {
        // Example: with a multiplier of 2, the body is 2 + 2*18 = 38 bytes.
        return 18;
    }

    /* *************** Getters *************** */

    public UShortRecord getGnssAdPointerNewestRecord() {
        return gnssAdPointerNewestRecord;
    }

    public GnssAccumulatedDrivingRecordList getGnssAccumulatedDrivingRecords() {
        return gnssAccumulatedDrivingRecords;
    }
}
