/*
 * Reads a five byte specific condition record: a 4 byte time kept as an unsigned long and a 1 byte
 * condition type. The protected read lets subclasses reuse the same layout from their own
 * factories.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.SpecificConditionRecordIf;

import java.nio.ByteBuffer;

/**
 * SpecificConditionRecord: entryTime (TimeReal, 4 bytes), specificConditionType (1 byte).
 */
public class SpecificConditionRecord implements SpecificConditionRecordIf {

    protected long entryTime = 0;

    protected int specificConditionType = 0;

    public static SpecificConditionRecord create(ByteBuffer bb) {
        SpecificConditionRecord ret = new SpecificConditionRecord();
        ret.read(bb);
        return ret;
    }

    protected void read(ByteBuffer bb) {
        // The mask reads the time as unsigned, so values with the top bit set stay positive
        // instead of wrapping below zero.
        entryTime = bb.getInt() & 0xFFFFFFFFL;
        specificConditionType = bb.get() & 0xFF;
    }

    @Override
    public long getEntryTime() {
        return entryTime;
    }

    @Override
    public int getSpecificConditionType() {
        return specificConditionType;
    }
}
