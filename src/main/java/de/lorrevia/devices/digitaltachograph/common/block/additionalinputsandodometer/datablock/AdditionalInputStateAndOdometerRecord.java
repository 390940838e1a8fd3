/*
 * Reads one 8 byte record of input states with odometer: an unsigned 4 byte time, one byte of
 * states and a 3 byte odometer, in that order from the buffer.
 */
package de.lorrevia.devices.digitaltachograph.common.block.additionalinputsandodometer.datablock;

import java.nio.ByteBuffer;

/**
 * Change of the additional inputs with the odometer value (8 bytes): time 4, input states 1,
 * odometer 3 (km).
 */
public class AdditionalInputStateAndOdometerRecord {

    /**
     * Must equal the 4 + 1 + 3 bytes create consumes, or the block's size check and the bytes read
     * would drift apart.
     */
    public static final int LENGTH = 8;

    protected long inputStateRecordTime = 0;
    protected int inputStates = 0;
    protected int odometerValue = 0;

    public static AdditionalInputStateAndOdometerRecord create(ByteBuffer bb) {
        AdditionalInputStateAndOdometerRecord ret = new AdditionalInputStateAndOdometerRecord();
        ret.inputStateRecordTime = bb.getInt() & 0xFFFFFFFFL;
        ret.inputStates = bb.get() & 0xFF;
        // Big-endian from left-to-right evaluation: bytes 00 27 10 give 0x002710 = 10000.
        ret.odometerValue = ((bb.get() & 0xFF) << 16) | ((bb.get() & 0xFF) << 8) | (bb.get() & 0xFF);
        return ret;
    }

    public long getIinputStateRecordTime() {
        return inputStateRecordTime;
    }
}
