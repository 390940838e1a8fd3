/*
 * Parses an events-and-faults block from a byte array at a given offset, reading sections strictly
 * in order because each read advances one shared buffer position. The order is: identifier check,
 * fault records, event records, overspeed control data, overspeeding event records, time
 * adjustment records, and the signature. Each counted section reads a record-array header and
 * creates exactly as many entries as its count. The consumed bytes are kept in blockData and the
 * end offset is returned.
 */
package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordArray;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordType;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuTimeAdjustmentRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuTimeAdjustmentRecordEuGen2;

import java.nio.ByteBuffer;

public class EventsAndFaultsBlockEuGen2 extends EventsAndFaultsBlock {

    private static final int SID_TREP = 0x7623;

    public EventsAndFaultsBlockEuGen2() {
        super(true);
    }

    protected int getSidTrep() {
        return SID_TREP;
    }

    @Override
    public int parseData(byte[] data, int start) throws ParsingException {
        ByteBuffer bb = ByteBuffer.wrap(data);
        // start position
        bb.position(start);
        bb.mark();
        
        short first = bb.getShort();
        if (first != getSidTrep()) {
            throw new ParsingException("WRONG_SID_TREP_FOR_DETAILEDSPEED");
        }

        // The header's record count sizes the array; a count of zero leaves an empty array and
        // reads no entry bytes.
        RecordArray rec = RecordArray.read(bb, RecordType.VU_FAULT_RECORD);
        noOfVuFaults = rec.getNoOfRecords();
        vuFaultRecords = new VuFaultRecord[noOfVuFaults];
        for (int i = 0; i < noOfVuFaults; i++) {
            vuFaultRecords[i] = VuFaultRecordEuGen2.create(bb);
        }

        rec = RecordArray.read(bb, RecordType.VU_EVENT_RECORD);
        noOfVuEvents = rec.getNoOfRecords();
        vuEventRecords = new VuEventRecord[noOfVuEvents];
        for (int i = 0; i < noOfVuEvents; i++) {
            vuEventRecords[i] = VuEventRecordEuGen2.create(bb);
        }
        // Only the header is consumed here; its count is ignored, and the three fixed fields below
        // are read directly after it.
        RecordArray.read(bb, RecordType.VU_OVER_SPEEDING_CONTROL_DATA);
        // Masking with 0xffffffffL reads the four bytes as unsigned, so bytes FF FF FF FF give
        // 4294967295 rather than -1.
        lastOverspeedControlTime = bb.getInt() & 0xffffffffL;
        firstOverspeedSince = bb.getInt() & 0xffffffffL;
        // A single byte masked to an unsigned count in the range 0 to 255.
        numberofOverspeedSince = bb.get() & 0xff;

        rec = RecordArray.read(bb, RecordType.VU_OVER_SPEEDING_EVENT_RECORD);
        noOfVuOverspeedingEvents = rec.getNoOfRecords();
        vuOverspeedingEventRecords = new VuOverSpeedingEventRecord[noOfVuOverspeedingEvents];
        for (int i = 0; i < noOfVuOverspeedingEvents; i++) {
            vuOverspeedingEventRecords[i] = VuOverSpeedingEventRecordEuGen2.create(bb);
        }

        rec = RecordArray.read(bb, RecordType.VU_TIME_ADJUSTMENT_RECORD);
        noOfVuTimeAdjRecords = rec.getNoOfRecords();
        vuTimeAdjustmentRecords = new VuTimeAdjustmentRecord[noOfVuTimeAdjRecords];
        for (int i = 0; i < noOfVuTimeAdjRecords; i++) {
        	vuTimeAdjustmentRecords[i] = VuTimeAdjustmentRecordEuGen2.create(bb);
        }

        // The signature length comes from the header's record size, not from a fixed constant.
        rec = RecordArray.read(bb, RecordType.SIGNATURE);
        signature = new byte[rec.getRecordSize()];
        bb.get(signature);

        // Copies the bytes from start through the end of the signature; the return value is the
        // absolute offset just past the block.
        blockData = new byte[bb.position() - start];
        // reset position
        bb.position(start);
        bb.get(blockData);

        dataParsed = true;

        return bb.position();
    }

}
