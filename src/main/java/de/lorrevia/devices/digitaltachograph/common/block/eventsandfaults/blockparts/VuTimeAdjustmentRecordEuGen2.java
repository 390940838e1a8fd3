package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import java.nio.ByteBuffer;

/**
 * Gen2 VuTimeAdjustmentRecord (record type 0x1E, 99 bytes): workshop card number with generation.
 */
public class VuTimeAdjustmentRecordEuGen2 extends VuTimeAdjustmentRecord {

    public static VuTimeAdjustmentRecordEuGen2 create(ByteBuffer bb) {
        VuTimeAdjustmentRecordEuGen2 ret = new VuTimeAdjustmentRecordEuGen2();
        ret.read(bb);
        bb.get(); // card generation
        return ret;
    }
}
