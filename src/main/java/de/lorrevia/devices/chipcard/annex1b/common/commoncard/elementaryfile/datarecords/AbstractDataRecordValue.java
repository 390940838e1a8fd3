/*
 * Base for records holding one decoded value; subclass constructors set value after super returns,
 * so it stays null until then.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public abstract class AbstractDataRecordValue<T> extends AbstractDataRecord {

    protected T value;

    public AbstractDataRecordValue(ByteBuffer bb) throws ParsingException {
        super(bb);
    }


    public T getValue() {
        return value;
    }
}
