/*
 * Binds the list parser to LoadUnloadRecord, so count load/unload entries are read one after
 * another from one buffer.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class LoadUnloadRecordList extends AbstractDataRecordList<LoadUnloadRecord>{

    public LoadUnloadRecordList(ByteBuffer bb, int count) throws ParsingException {
        super(bb, count);
    }

    @Override
    protected LoadUnloadRecord parseListElement(ByteBuffer bb) throws ParsingException {
        return new LoadUnloadRecord(bb);
    }

}
