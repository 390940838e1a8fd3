/*
 * Reads one minute of speeds: an unsigned 4 byte begin time followed by 60 single bytes, each
 * masked to 0..255; instances sort by begin time.
 */
package de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks;

import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.interfaces.VuDetailedSpeedBlockIf;

import java.nio.ByteBuffer;

/**
 * VuDetailedSpeedBlock (64 bytes): speedBlockBeginDate 4, speedsPerSecond 60 x 1.
 */
public class VuDetailedSpeedBlock implements VuDetailedSpeedBlockIf, Comparable<VuDetailedSpeedBlock> {

    private static final int SPEEDS_PER_BLOCK = 60;

    protected long speedBlockBeginDate = 0;
    /**
     * Allocated per instance and filled in place by read; getSpeedsPerSecond hands out this same
     * array, so changing the returned array changes the record.
     */
    protected int[] speedsPerSecond = new int[SPEEDS_PER_BLOCK];

    public static VuDetailedSpeedBlock create(ByteBuffer bb) {
        VuDetailedSpeedBlock ret = new VuDetailedSpeedBlock();
        ret.read(bb);
        return ret;
    }

    protected void read(ByteBuffer bb) {
        speedBlockBeginDate = bb.getInt() & 0xFFFFFFFFL;
        for (int i = 0; i < SPEEDS_PER_BLOCK; i++) {
            speedsPerSecond[i] = bb.get() & 0xFF;
        }
    }

    @Override
    public long getSpeedBlockBeginDate() {
        return speedBlockBeginDate;
    }

    @Override
    public int[] getSpeedsPerSecond() {
        return speedsPerSecond;
    }

    /** Orders blocks by begin date (the acceleration check keeps them in a TreeSet). */
    @Override
    public int compareTo(VuDetailedSpeedBlock other) {
        // Blocks with the same begin compare equal, so a TreeSet of them keeps only the first one
        // added.
        return Long.compare(speedBlockBeginDate, other.speedBlockBeginDate);
    }
}
