/*
 * Reads one specific condition record by handing the byte layout to the inherited read method, and
 * exposes it through the card interface.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.SpecificConditionRecord;

import java.nio.ByteBuffer;

/**
 * SpecificConditionRecord (5 bytes): entryTime 4, specificConditionType 1.
 */
public class CardSpecificConditionRecord extends SpecificConditionRecord implements CardSpecificRecordIf {

    /**
     * create does not check or use this width.
     */
    public static final int SIZE = 5;

    public static CardSpecificConditionRecord create(ByteBuffer bb) {
        CardSpecificConditionRecord ret = new CardSpecificConditionRecord();
        ret.read(bb);
        return ret;
    }
}
