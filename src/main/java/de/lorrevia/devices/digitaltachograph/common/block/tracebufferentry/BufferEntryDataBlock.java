/*
 * Plugs trace buffer entries into RecordListBlock by supplying three hooks: a block identifier, a
 * fixed record size and a factory that parses one TraceRecord from a buffer. getTraceRecords then
 * returns the parsed records as a typed array.
 */
package de.lorrevia.devices.digitaltachograph.common.block.tracebufferentry;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordListBlock;
import de.lorrevia.devices.digitaltachograph.common.block.tracebufferentry.datablock.TraceRecord;

import java.nio.ByteBuffer;

/**
 * Trace buffer entries (TREP 0x15): TraceRecords.
 */
public class BufferEntryDataBlock extends RecordListBlock<TraceRecord> {

    private static final int SID_TREP = 0x7615;

    public BufferEntryDataBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    protected int getRecordSize() {
        // Each record takes TraceRecord.LENGTH bytes, which is 43.
        return TraceRecord.LENGTH;
    }

    @Override
    protected TraceRecord createRecord(ByteBuffer bb) throws ParsingException {
        return TraceRecord.create(bb);
    }

    /**
     * The records are converted through the base class's toArray.
     */
    public TraceRecord[] getTraceRecords() {
        return toArray(TraceRecord.class);
    }
}
