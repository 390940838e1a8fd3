package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import java.nio.ByteBuffer;

/**
 * Gen2 SpecificConditionRecord (record type 0x09, 5 bytes, same layout as Gen1).
 */
public class SpecificConditionRecordEuGen2 extends SpecificConditionRecord {

    public static SpecificConditionRecordEuGen2 create(ByteBuffer bb) {
        SpecificConditionRecordEuGen2 ret = new SpecificConditionRecordEuGen2();
        ret.read(bb);
        return ret;
    }
}
