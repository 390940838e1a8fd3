/*
 * Parses the additional input states block through the shared record list parser, which reads
 * SID/TREP, a 2 byte count, count × 5 record bytes and 128 signature bytes; this class supplies
 * the word to match, the record size and the factory.
 */
package de.lorrevia.devices.digitaltachograph.common.block.additionalinputstates;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordListBlock;
import de.lorrevia.devices.digitaltachograph.common.block.additionalinputstates.datablock.AdditionalInputStateRecord;

import java.nio.ByteBuffer;

/**
 * Additional input states (TREP 0x14): AdditionalInputStateRecords.
 */
public class AdditionalInputStatesBlock extends RecordListBlock<AdditionalInputStateRecord> {

    /**
     * TREP 0x14 in the low byte; with 0x76 high the value stays positive for the signed compare.
     */
    private static final int SID_TREP = 0x7614;

    public AdditionalInputStatesBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    protected int getRecordSize() {
        // 4 records need 4 × 5 + 128 = 148 bytes after the count.
        return AdditionalInputStateRecord.LENGTH;
    }

    @Override
    protected AdditionalInputStateRecord createRecord(ByteBuffer bb) throws ParsingException {
        return AdditionalInputStateRecord.create(bb);
    }

    /**
     * Returns a newly created array filled from the parsed list.
     */
    public AdditionalInputStateRecord[] getAdditionalInputStateRecords() {
        return toArray(AdditionalInputStateRecord.class);
    }
}
