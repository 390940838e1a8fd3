package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import java.nio.ByteBuffer;

/**
 * VuTimeAdjustmentRecord (98 bytes): old time 4, new time 4, workshop name 36, workshop address
 * 36, workshop card number 18.
 */
public class VuTimeAdjustmentRecord {

    /**
     * Bytes after the two time values: name, address and card number.
     */
    private static final int LENGTH_WORKSHOP = 36 + 36 + 18;

    protected long oldTimeValue = 0;
    protected long newTimeValue = 0;

    public static VuTimeAdjustmentRecord create(ByteBuffer bb) {
        VuTimeAdjustmentRecord ret = new VuTimeAdjustmentRecord();
        ret.read(bb);
        return ret;
    }

    protected void read(ByteBuffer bb) {
        oldTimeValue = bb.getInt() & 0xFFFFFFFFL;
        newTimeValue = bb.getInt() & 0xFFFFFFFFL;
        bb.position(bb.position() + LENGTH_WORKSHOP);
    }

    public long getOldTimeValue() {
        return oldTimeValue;
    }
}
