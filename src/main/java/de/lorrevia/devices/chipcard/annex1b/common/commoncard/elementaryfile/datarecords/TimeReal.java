package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;
import java.time.Instant;

public class TimeReal extends AbstractDataRecordValue<Instant> {

    /**
     * Parse the incoming {@link ByteBuffer} of type {@link TimeReal}.
     *
     * @param bb The {@link ByteBuffer} to be parsed.
     */
    public TimeReal(ByteBuffer bb) throws ParsingException {
        super(bb);
        long seconds = Integer.toUnsignedLong(bb.getInt());
        this.value = Instant.ofEpochSecond(seconds);

    }
}
