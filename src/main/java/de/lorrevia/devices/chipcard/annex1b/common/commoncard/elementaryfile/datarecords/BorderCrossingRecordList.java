/*
 * Binds the generic list parser to BorderCrossingRecord, so count entries are read one after
 * another from the buffer into border-crossing records.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class BorderCrossingRecordList extends AbstractDataRecordList<BorderCrossingRecord> {

    public BorderCrossingRecordList(ByteBuffer bb, int count) throws ParsingException{
        super(bb, count);
    }

    @Override
    protected BorderCrossingRecord parseListElement(ByteBuffer bb) throws ParsingException {
        return new BorderCrossingRecord(bb);
    }
}
