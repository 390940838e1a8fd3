/*
 * One unsigned accuracy byte, 0 to 255; parse is protected and runs from the constructor, so an
 * override changes how the byte is read.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class GnssAccuracy extends AbstractDataRecordValue<Integer> {

    public GnssAccuracy(ByteBuffer bb) throws ParsingException {
        super(bb);
        parse(bb);
    }

    protected void parse(ByteBuffer bb){
        this.value = Byte.toUnsignedInt(bb.get());
    }

}
