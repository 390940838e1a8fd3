/*
 * Consumes 2 + 5*multiplier body bytes, leaving the buffer just past this file for the caller.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

// Skips the file's content without interpreting it
public class EfLoadTypeEntries extends EfElementaryFile {
    @Override
    protected int getEfId() {
        return EF_FileId.FID_EF_LOAD_TYPE.getIntValue();
    }

    @Override
    protected void parseInternal(ByteBuffer bb) {
        // getDataLength sizes the read, which covers the fixed and variable parts together.
        byte[] bytes = new byte[getDataLength()];
        bb.get(bytes);
    }

    @Override
    protected int getDataLengthFixed() {
        return 2;
    }

    @Override
    protected int getDataLengthVariabel() {
        return 5;
    }
}
