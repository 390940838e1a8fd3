/*
 * Reads two bytes in the buffer's current byte order and stores them unsigned, so 0xFFFF becomes
 * 65535, not -1.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class UShortRecord extends AbstractDataRecordValue<Integer> {
    public UShortRecord(ByteBuffer bb) throws ParsingException {
        super(bb);
        this.value = Short.toUnsignedInt(bb.getShort());
    }
}
