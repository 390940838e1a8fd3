/*
 * Describes the speed profile block to the RecordListBlock superclass: the SID/TREP value 0x7611,
 * a 15-byte header of zone limits, a record size of 58 bytes taken from SpeedProfileRecord.LENGTH,
 * and a record factory. Unlike the high resolution speed and revolution profile blocks, it
 * overrides getHeaderSize and readHeader. The header values are stored in speedPeriodZoneLimits
 * and exposed through fifteen getters.
 */
package de.lorrevia.devices.digitaltachograph.common.block.speedprofiles;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordListBlock;
import de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.datablock.SpeedProfileRecord;

import java.nio.ByteBuffer;

/**
 * Speed profiles (TREP 0x11): header of the 15 speed zone limits (km/h, 1 byte each), then
 * SpeedProfileRecords.
 */
public class SpeedProfilesBlock extends RecordListBlock<SpeedProfileRecord> {

    private static final int SID_TREP = 0x7611;

    /**
     * The array length is the single source for both the header size and the read loop, so
     * resizing the array changes both together.
     */
    protected int[] speedPeriodZoneLimits = new int[15];

    public SpeedProfilesBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    protected int getHeaderSize() {
        // The header size equals the number of limits, since each limit is one byte: 15 bytes.
        return speedPeriodZoneLimits.length;
    }

    @Override
    protected void readHeader(ByteBuffer bb) {
        for (int i = 0; i < speedPeriodZoneLimits.length; i++) {
            // Each limit is read unsigned, 0 to 255.
            speedPeriodZoneLimits[i] = bb.get() & 0xFF;
        }
    }

    @Override
    protected int getRecordSize() {
        return SpeedProfileRecord.LENGTH;
    }

    @Override
    protected SpeedProfileRecord createRecord(ByteBuffer bb) throws ParsingException {
        return SpeedProfileRecord.create(bb);
    }

    public SpeedProfileRecord[] getSpeedProfileRecords() {
        return toArray(SpeedProfileRecord.class);
    }

    public int getSpeedPeriodZone1() {
        // Zone getters are 1-based: zone n reads index n - 1, so getSpeedPeriodZone15 reads the
        // last entry.
        return speedPeriodZoneLimits[0];
    }

    public int getSpeedPeriodZone2() {
        return speedPeriodZoneLimits[1];
    }

    public int getSpeedPeriodZone3() {
        return speedPeriodZoneLimits[2];
    }

    public int getSpeedPeriodZone4() {
        return speedPeriodZoneLimits[3];
    }

    public int getSpeedPeriodZone5() {
        return speedPeriodZoneLimits[4];
    }

    public int getSpeedPeriodZone6() {
        return speedPeriodZoneLimits[5];
    }

    public int getSpeedPeriodZone7() {
        return speedPeriodZoneLimits[6];
    }

    public int getSpeedPeriodZone8() {
        return speedPeriodZoneLimits[7];
    }

    public int getSpeedPeriodZone9() {
        return speedPeriodZoneLimits[8];
    }

    public int getSpeedPeriodZone10() {
        return speedPeriodZoneLimits[9];
    }

    public int getSpeedPeriodZone11() {
        return speedPeriodZoneLimits[10];
    }

    public int getSpeedPeriodZone12() {
        return speedPeriodZoneLimits[11];
    }

    public int getSpeedPeriodZone13() {
        return speedPeriodZoneLimits[12];
    }

    public int getSpeedPeriodZone14() {
        return speedPeriodZoneLimits[13];
    }

    public int getSpeedPeriodZone15() {
        return speedPeriodZoneLimits[14];
    }
}
