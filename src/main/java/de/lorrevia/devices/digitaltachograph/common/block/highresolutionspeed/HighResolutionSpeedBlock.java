/*
 * Describes the high resolution speed block to the RecordListBlock superclass through overridden
 * methods: the SID/TREP value 0x7612, a fixed record size of 485 bytes taken from
 * HighResSpeedRecord.LENGTH, and a factory that parses each record from the buffer. No header hook
 * is overridden. getHighResSpeedRecords returns the collected records as a typed array.
 */
package de.lorrevia.devices.digitaltachograph.common.block.highresolutionspeed;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordListBlock;
import de.lorrevia.devices.digitaltachograph.common.block.highresolutionspeed.datablock.HighResSpeedRecord;

import java.nio.ByteBuffer;

/**
 * High resolution speed around trigger events (TREP 0x12): HighResSpeedRecords.
 */
public class HighResolutionSpeedBlock extends RecordListBlock<HighResSpeedRecord> {

    private static final int SID_TREP = 0x7612;

    public HighResolutionSpeedBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    protected int getRecordSize() {
        return HighResSpeedRecord.LENGTH;
    }

    @Override
    protected HighResSpeedRecord createRecord(ByteBuffer bb) throws ParsingException {
        return HighResSpeedRecord.create(bb);
    }

    public HighResSpeedRecord[] getHighResSpeedRecords() {
        return toArray(HighResSpeedRecord.class);
    }
}
