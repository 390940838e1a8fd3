package de.lorrevia.devices.digitaltachograph.common.block.sevendayspeedrecording;

import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;

/**
 * Speeds of the last seven days (TREP 0x19), laid out as the detailed speed block.
 */
public class SevenDaysSpeedRecordingBlock extends DetailedSpeedBlock {

    private static final int SID_TREP = 0x7619;

    public SevenDaysSpeedRecordingBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }
}
