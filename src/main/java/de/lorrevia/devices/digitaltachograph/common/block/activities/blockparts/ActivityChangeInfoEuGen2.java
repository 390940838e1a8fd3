package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import java.nio.ByteBuffer;

/**
 * Gen2 ActivityChangeInfo record (record type 0x01, 2 bytes, same coding as Gen1).
 */
public class ActivityChangeInfoEuGen2 extends ActivityChangeInfo {

    public static ActivityChangeInfoEuGen2 create(ByteBuffer bb) {
        ActivityChangeInfoEuGen2 ret = new ActivityChangeInfoEuGen2();
        ret.read(bb);
        return ret;
    }
}
