/*
 * Reads one 8 byte vehicle stop record straight from the buffer: an unsigned 4 byte stop time, one
 * byte of input states and a 3 byte odometer.
 */
package de.lorrevia.devices.digitaltachograph.common.block.additionaldataatvehiclestop.datablock;

import java.nio.ByteBuffer;

/**
 * Data stored when the vehicle stops (8 bytes): vehicle stop time 4, input states 1, odometer 3
 * (km).
 */
public class AdditionalDataAtVehicleStopRecord {

    /**
     * Must equal the 4 + 1 + 3 bytes create consumes, since the block sizes its check as count ×
     * LENGTH.
     */
    public static final int LENGTH = 8;

    protected long vehicleStopTime = 0;
    protected int inputStates = 0;
    protected int odometerValue = 0;

    public static AdditionalDataAtVehicleStopRecord create(ByteBuffer bb) {
        AdditionalDataAtVehicleStopRecord ret = new AdditionalDataAtVehicleStopRecord();
        ret.vehicleStopTime = bb.getInt() & 0xFFFFFFFFL;
        ret.inputStates = bb.get() & 0xFF;
        // Java evaluates the gets left to right, so the first byte is the most significant: bytes
        // 01 86 A0 give 100000.
        ret.odometerValue = ((bb.get() & 0xFF) << 16) | ((bb.get() & 0xFF) << 8) | (bb.get() & 0xFF);
        return ret;
    }

    public long getVehicleStopTime() {
        return vehicleStopTime;
    }
}
