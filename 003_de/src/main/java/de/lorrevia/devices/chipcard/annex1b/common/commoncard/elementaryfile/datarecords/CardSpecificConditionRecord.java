package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;

import java.nio.ByteBuffer;

/**
 * SpecificConditionRecord (5 bytes): entryTime 4, specificConditionType 1.
 */
public class CardSpecificConditionRecord implements CardSpecificRecordIf {

    public static final int SIZE = 5;

    private long entryTime = 0;

    private int specificConditionType = 0;

    public static CardSpecificConditionRecord create(ByteBuffer bb) {
        CardSpecificConditionRecord ret = new CardSpecificConditionRecord();
        ret.entryTime = bb.getInt() & 0xFFFFFFFFL;
        ret.specificConditionType = bb.get() & 0xFF;
        return ret;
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
