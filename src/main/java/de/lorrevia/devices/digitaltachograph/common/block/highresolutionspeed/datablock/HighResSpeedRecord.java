package de.lorrevia.devices.digitaltachograph.common.block.highresolutionspeed.datablock;

import java.nio.ByteBuffer;

/**
 * High resolution speed around a trigger (485 bytes): trigger time 4, 481 speed values of 1 byte
 * (km/h) covering one minute before and after the trigger.
 */
public class HighResSpeedRecord {

    private static final int NO_OF_SPEED_VALUES = 481;
    public static final int LENGTH = 4 + NO_OF_SPEED_VALUES;

    protected long highResTriggerTime = 0;
    protected int[] speedRecord = new int[NO_OF_SPEED_VALUES];

    public static HighResSpeedRecord create(ByteBuffer bb) {
        HighResSpeedRecord ret = new HighResSpeedRecord();
        ret.highResTriggerTime = bb.getInt() & 0xFFFFFFFFL;
        for (int i = 0; i < NO_OF_SPEED_VALUES; i++) {
            ret.speedRecord[i] = bb.get() & 0xFF;
        }
        return ret;
    }

    public long getHighResTriggerTime() {
        return highResTriggerTime;
    }

    public int[] getSpeedRecord() {
        return speedRecord;
    }
}
