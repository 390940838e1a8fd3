/*
 * Parses the border crossings file. The body is a two-byte pointer to the newest record, followed
 * by one 17-byte record for each unit of the multiplier. EfElementaryFile has already checked the
 * header and total length before parseInternal runs.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.BorderCrossingRecordList;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.UShortRecord;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

public class EfBorderCrossings extends EfElementaryFile {

    private UShortRecord borderCrossingPointerNewestRecord;
    private BorderCrossingRecordList borderCrossingRecords;

    @Override
    protected int getEfId() {
        return EF_FileId.FID_EF_BORDER_CROSSINGS.getIntValue();
	}

    @Override
    protected void parseInternal(ByteBuffer bb) throws ParsingException {
        // The pointer must be read first, because both records advance the same buffer.
        this.borderCrossingPointerNewestRecord = new UShortRecord(bb);
        // Reads as many records as the multiplier, so setMultiplier must have been called before
        // parseData.
        this.borderCrossingRecords = new BorderCrossingRecordList(bb, getMultiplier());
    }

    @Override
    protected int getDataLengthFixed() {
        return 2;
    }

    @Override
    protected int getDataLengthVariabel() {
        // Example: with a multiplier of 3, the body is 2 + 3*17 = 53 bytes, and the data array
        // must be 58 bytes long.
        return 17;
    }

    /* *************** Getters *************** */

    public UShortRecord getBorderCrossingPointerNewestRecord() {
        return borderCrossingPointerNewestRecord;
    }

    public BorderCrossingRecordList getBorderCrossingRecords() {
        return borderCrossingRecords;
    }
}
