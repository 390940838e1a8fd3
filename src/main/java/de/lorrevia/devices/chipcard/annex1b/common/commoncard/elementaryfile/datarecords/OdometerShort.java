/*
 * Decodes three big-endian bytes into an unsigned value; for example, bytes 01 02 03 give 66051.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class OdometerShort extends AbstractDataRecordValue<Integer> {

    public OdometerShort(ByteBuffer bb) throws ParsingException {
        super(bb);

        byte[] bOdometerShort = new byte[3];
        bb.get(bOdometerShort);

        int ret = 0;
        // Masking after the shift discards sign extension, so 0x80 contributes 0x800000 rather
        // than a negative value.
        ret += (bOdometerShort[0] << 16) & 0xff0000;
        ret += (bOdometerShort[1] << 8) & 0xff00;
        ret += bOdometerShort[2] & 0xFF;
        this.value = ret;
    }

}
