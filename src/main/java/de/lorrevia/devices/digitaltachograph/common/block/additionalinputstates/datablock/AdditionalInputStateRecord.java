/*
 * Reads one 5 byte input state record: an unsigned 4 byte time and one byte of states.
 */
package de.lorrevia.devices.digitaltachograph.common.block.additionalinputstates.datablock;

import java.nio.ByteBuffer;

/**
 * Change of the additional inputs (5 bytes): time 4, input states 1 (one bit per input).
 */
public class AdditionalInputStateRecord {

    /**
     * 4 byte time plus 1 byte of states; the block relies on create consuming exactly this many
     * bytes per record.
     */
    public static final int LENGTH = 5;

    protected long inputStateRecordTime = 0;
    protected int inputStates = 0;

    public static AdditionalInputStateRecord create(ByteBuffer bb) {
        AdditionalInputStateRecord ret = new AdditionalInputStateRecord();
        // Masked so a time with the top bit set stays positive.
        ret.inputStateRecordTime = bb.getInt() & 0xFFFFFFFFL;
        ret.inputStates = bb.get() & 0xFF;
        return ret;
    }

    public long getIinputStateRecordTime() {
        return inputStateRecordTime;
    }
}
