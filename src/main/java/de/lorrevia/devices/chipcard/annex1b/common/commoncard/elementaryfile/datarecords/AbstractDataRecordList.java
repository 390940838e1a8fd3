/*
 * Parses a fixed number of records of one type back to back from a single buffer, each element
 * reading on from where the previous one stopped.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class  AbstractDataRecordList<T extends AbstractDataRecord> extends AbstractDataRecord {

    private List<T> list = new ArrayList<>();

    public AbstractDataRecordList(ByteBuffer bb, int  count) throws ParsingException {
      super(bb);
      for (int i= 0; i<count; i++){
          list.add(parseListElement(bb));
      }

    }

    /**
     * Called from the base constructor before the subclass constructor body runs, so an
     * implementation must not depend on subclass fields.
     */
    protected abstract T parseListElement(ByteBuffer bb) throws ParsingException;


    public List<T> getList() {
        return list;
    }

}
