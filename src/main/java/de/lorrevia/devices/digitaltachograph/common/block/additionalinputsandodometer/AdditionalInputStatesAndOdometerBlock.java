/*
 * Parses the block of input states with odometer through the shared record list parser, which
 * reads SID/TREP, a 2 byte count, count × 8 record bytes and 128 signature bytes; this class
 * supplies only the word to match, the record size and the factory.
 */
package de.lorrevia.devices.digitaltachograph.common.block.additionalinputsandodometer;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordListBlock;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputsandodometer.datablock.AdditionalInputStateAndOdometerRecord;

import java.nio.ByteBuffer;

/**
 * Additional input states with odometer value (TREP 0x16): AdditionalInputStateAndOdometerRecords.
 */
public class AdditionalInputStatesAndOdometerBlock extends RecordListBlock<AdditionalInputStateAndOdometerRecord> {

    /**
     * TREP 0x16 in the low byte; the high byte 0x76 keeps the value positive for the signed
     * compare in parseData.
     */
    private static final int SID_TREP = 0x7616;

    public AdditionalInputStatesAndOdometerBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    protected int getRecordSize() {
        // parseData sizes its check from this: 5 records need 5 × 8 + 128 = 168 bytes after the
        // count.
        return AdditionalInputStateAndOdometerRecord.LENGTH;
    }

    @Override
    protected AdditionalInputStateAndOdometerRecord createRecord(ByteBuffer bb) throws ParsingException {
        return AdditionalInputStateAndOdometerRecord.create(bb);
    }

    /**
     * Returns a newly created array filled from the parsed list, empty before any parse.
     */
    public AdditionalInputStateAndOdometerRecord[] getAdditionalInputStateRecords() {
        return toArray(AdditionalInputStateAndOdometerRecord.class);
    }
}
