/*
 * Reads a single nation byte as unsigned, so 0xFF gives 255 rather than -1.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class NationNumeric extends AbstractDataRecordValue<Integer> {

    public NationNumeric(ByteBuffer bb) throws ParsingException {
        super(bb);
        this.value = Byte.toUnsignedInt(bb.get());
    }

}
