package de.lorrevia.devices.digitaltachograph.common.block.common;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Manufacturer specific block (TREP 0x11 to 0x18) as this parser reads it: SID/TREP, a block
 * header of getHeaderSize() bytes, the number of records (2 bytes), the records of
 * getRecordSize() bytes each and the 128 byte signature area of the Gen1 blocks.
 */
public abstract class RecordListBlock<R> extends CommonBlockData {

    private static final int LENGTH_SIGNATURE_AREA = 128;

    protected List<R> records = new ArrayList<R>();

    protected RecordListBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    protected abstract int getSidTrep();

    protected int getHeaderSize() {
        return 0;
    }

    protected void readHeader(ByteBuffer bb) {
    }

    protected abstract int getRecordSize();

    protected abstract R createRecord(ByteBuffer bb) throws ParsingException;

    /**
     * Returns the position after the block.
     */
    public int parseData(byte[] data, int start) throws ParsingException {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.position(start);

        ensure(bb, 2 + getHeaderSize() + 2);
        if (bb.getShort() != getSidTrep()) {
            throw new ParsingException(String.format("WRONG_SID_TREP 0x%04x", getSidTrep()));
        }
        readHeader(bb);
        int noOfRecords = bb.getShort() & 0xFFFF;
        ensure(bb, noOfRecords * getRecordSize() + LENGTH_SIGNATURE_AREA);
        records = new ArrayList<R>();
        for (int i = 0; i < noOfRecords; i++) {
            records.add(createRecord(bb));
        }

        return finishBlock(data, start, bb);
    }

    @SuppressWarnings("unchecked")
    protected R[] toArray(Class<R> type) {
        return records.toArray((R[]) Array.newInstance(type, records.size()));
    }
}
