/*
 * Parses the load and unload operations file. The body is a two-byte pointer to the newest record,
 * followed by one 20-byte record for each unit of the multiplier. Size and id checks happen
 * earlier in EfElementaryFile.parseData.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.LoadUnloadRecordList;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.UShortRecord;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

public class EfLoadUnloadOperations extends EfElementaryFile {

    private UShortRecord loadUnloadPointerNewestRecord;
    private LoadUnloadRecordList loadUnloadRecordList;

    @Override
    protected int getEfId() {
        return EF_FileId.FID_EF_LOAD_UNLOAD_OPERATIONS.getIntValue();
    }

    @Override
    protected void parseInternal(ByteBuffer bb) throws ParsingException {
        // The pointer must come first, because the list reads from the position it leaves.
        this.loadUnloadPointerNewestRecord = new UShortRecord(bb);
        // Record count equals the multiplier, so it must be set beforehand.
        this.loadUnloadRecordList = new LoadUnloadRecordList(bb, getMultiplier());
    }

    @Override
    protected int getDataLengthFixed() {
        return 2;
    }

    @Override
    protected int getDataLengthVariabel() {
        // Example: with a multiplier of 4, the body is 2 + 4*20 = 82 bytes, and the data array
        // must be 87 bytes long.
        return 20;
    }

    /* *************** Getters *************** */

    public UShortRecord getLoadUnloadPointerNewestRecord() {
        return loadUnloadPointerNewestRecord;
    }

    public LoadUnloadRecordList getLoadUnloadRecordList() {
        return loadUnloadRecordList;
    }
}
