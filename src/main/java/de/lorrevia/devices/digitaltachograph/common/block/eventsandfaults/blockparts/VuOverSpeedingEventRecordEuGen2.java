/*
 * Parses the Gen2 over-speeding record through the inherited read with the generation flag set, so
 * one extra byte after the card number is consumed, 32 bytes in total.
 */
package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

/**
 * Gen2 VuOverSpeedingEventRecord (record type 0x1B, 32 bytes): card number with generation.
 */
public class VuOverSpeedingEventRecordEuGen2 extends VuOverSpeedingEventRecord {

    public static VuOverSpeedingEventRecordEuGen2 create(ByteBuffer bb) throws ParsingException {
        VuOverSpeedingEventRecordEuGen2 ret = new VuOverSpeedingEventRecordEuGen2();
        ret.read(bb, true);
        return ret;
    }
}
