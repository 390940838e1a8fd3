/*
 * Turns the raw content of a card events or faults file into record objects read one after another
 * from a ByteBuffer. createAll checks that the content is a whole number of groups and then calls
 * create once per record. create reads each field in layout order from the buffer's current
 * position, so records follow each other without any seek.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * CardEventRecord / CardFaultRecord (24 bytes, both generations): type 1, begin time 4, end time
 * 4, vehicle registration nation 1, code page 1, registration number 13.
 */
public class CardEventFaultRecord implements CardEventFaultRecordIf {

    /**
     * 1 + 4 + 4 + 1 + 1 + 13 = 24; createAll uses it both for the group check and for the record
     * count.
     */
    public static final int SIZE = 24;

    private int eventFaultType = 0;
    private long eventFaultBeginTime = 0;
    private long eventFaultEndTime = 0;
    private int vehicleRegistrationNation = 0;
    private String vehicleRegistrationNumber = "";

    public static CardEventFaultRecord create(ByteBuffer bb) {
        CardEventFaultRecord ret = new CardEventFaultRecord();
        ret.eventFaultType = bb.get() & 0xFF;
        // The mask keeps the 32-bit time unsigned: bytes FF FF FF FF give 4294967295, not -1.
        ret.eventFaultBeginTime = bb.getInt() & 0xFFFFFFFFL;
        ret.eventFaultEndTime = bb.getInt() & 0xFFFFFFFFL;
        ret.vehicleRegistrationNation = bb.get() & 0xFF;
        // The code page is only passed on to pick the character set of the 13 registration bytes
        // and is not stored.
        byte codePage = bb.get();
        ret.vehicleRegistrationNumber = StringHelper.getISO8859String(bb, 13, codePage).trim();
        return ret;
    }

    /**
     * Reads every record of an events or faults file: one group of recordsPerType records per
     * event or fault type, so the content must be a whole number of groups.
     */
    public static CardEventFaultRecordIf[] createAll(ByteBuffer bb, int recordsPerType) throws ParsingException {
        // The recordsPerType check comes first, so the modulo never divides by zero. With 6
        // records per type a group is 144 bytes: 864 bytes pass, 850 fail.
        if (recordsPerType <= 0 || bb.remaining() % (recordsPerType * SIZE) != 0) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        // Counts all records of all types together, in file order: 864 / 24 = 36. An empty buffer
        // passes the check and gives an empty array.
        CardEventFaultRecordIf[] ret = new CardEventFaultRecordIf[bb.remaining() / SIZE];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = create(bb);
        }
        return ret;
    }

    @Override
    public int getEventFaultType() {
        return eventFaultType;
    }

    @Override
    public long getEventFaultBeginTime() {
        return eventFaultBeginTime;
    }

    @Override
    public long getEventFaultEndTime() {
        return eventFaultEndTime;
    }

    @Override
    public int getVehicleRegistrationNation() {
        return vehicleRegistrationNation;
    }

    @Override
    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }
}
