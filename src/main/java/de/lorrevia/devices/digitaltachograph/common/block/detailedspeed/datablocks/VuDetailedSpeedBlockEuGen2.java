package de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks;

import java.nio.ByteBuffer;

/**
 * Gen2 VuDetailedSpeedBlock (record type 0x12, 64 bytes, same layout as Gen1).
 */
public class VuDetailedSpeedBlockEuGen2 extends VuDetailedSpeedBlock {

    public static VuDetailedSpeedBlockEuGen2 create(ByteBuffer bb) {
        VuDetailedSpeedBlockEuGen2 ret = new VuDetailedSpeedBlockEuGen2();
        ret.read(bb);
        return ret;
    }
}
