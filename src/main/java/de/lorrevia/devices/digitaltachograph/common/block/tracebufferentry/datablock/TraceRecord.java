/*
 * Parses one fixed-size trace buffer entry, reading each field in order from the buffer's current
 * position.
 */
package de.lorrevia.devices.digitaltachograph.common.block.tracebufferentry.datablock;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * Trace buffer entry (43 bytes): time stamp 4, trace type 1, event code 4, line number 2, file
 * name 16 (ASCII), data 16.
 */
public class TraceRecord {

    private static final int LENGTH_FILE_NAME = 16;
    private static final int LENGTH_DATA = 16;
    /**
     * 4 + 1 + 4 + 2 + 16 + 16 = 43. This must match the bytes create consumes, because the block
     * uses it as the record size.
     */
    public static final int LENGTH = 4 + 1 + 4 + 2 + LENGTH_FILE_NAME + LENGTH_DATA;

    protected long timeStamp = 0;
    protected int traceType = 0;
    protected long eventCode = 0;
    protected int lineNumber = 0;
    protected String fileName = "";
    protected byte[] data = new byte[LENGTH_DATA];

    public static TraceRecord create(ByteBuffer bb) throws ParsingException {
        TraceRecord ret = new TraceRecord();
        // The mask keeps the unsigned value, so 0xFFFFFFFF gives 4294967295. Unlike the
        // calibration times, it is not scaled to milliseconds.
        ret.timeStamp = bb.getInt() & 0xFFFFFFFFL;
        ret.traceType = bb.get() & 0xFF;
        ret.eventCode = bb.getInt() & 0xFFFFFFFFL;
        ret.lineNumber = bb.getShort() & 0xFFFF;
        // All 16 bytes are consumed before trim, so the data that follows starts at the correct
        // offset.
        ret.fileName = StringHelper.getASCIIString(bb, LENGTH_FILE_NAME).trim();
        // Fills exactly 16 bytes, the array's length.
        bb.get(ret.data);
        return ret;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTraceType() {
        return traceType;
    }

    public long getEventCode() {
        return eventCode;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The internal array is returned, so changes made by the caller alter this record.
     */
    public byte[] getData() {
        return data;
    }
}
