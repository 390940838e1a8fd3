/*
 * Detailed-speed parser with the parent's layout that accepts only a different block identifier.
 */
package de.lorrevia.devices.digitaltachograph.common.block.detailedspeed;

public class DetailedSpeedBlockEuGen2v2 extends DetailedSpeedBlockEuGen2 {

    private static final int SID_TREP = 0x7634;

    @Override
    protected int getSidTrep() {
        return SID_TREP;
    }

}
