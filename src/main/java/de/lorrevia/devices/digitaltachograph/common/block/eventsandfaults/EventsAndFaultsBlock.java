/*
 * Parses the events and faults block as a fixed sequence of counted sections: faults, events, the
 * over-speeding control data, over-speeding events and time adjustments, each count being one
 * unsigned byte read right after the previous section. Before each list the needed bytes are
 * passed to ensure, covering the records plus the count byte or fixed part that follows, so the
 * sections must be read in exactly this order. Each parse replaces all arrays, and the getters
 * return them directly.
 */
package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuTimeAdjustmentRecord;

import java.nio.ByteBuffer;

/**
 * Events and faults block (TREP 03): faults (count 1 + n * 82), events (count 1 + n * 83),
 * over-speeding control data 9, over-speeding events (count 1 + n * 31), time adjustments
 * (count 1 + n * 98) and 128 bytes of signature.
 */
public class EventsAndFaultsBlock extends CommonBlockData {

    private static final int SID_TREP = 0x7603;
    /**
     * Matches the shared event and fault layout read without generation bytes: 1 + 1 + 4 + 4 + 4 ×
     * (1 + 1 + 16) = 82.
     */
    private static final int LENGTH_FAULT = 82;
    /**
     * One more than a fault: VuEventRecord adds a similar events byte after the shared part.
     */
    private static final int LENGTH_EVENT = 83;
    /**
     * The three fields read at the over-speeding control step: 4 + 4 + 1.
     */
    private static final int LENGTH_OVERSPEED_CONTROL = 9;
    private static final int LENGTH_OVERSPEED_EVENT = 31;
    private static final int LENGTH_TIME_ADJUSTMENT = 98;
    private static final int LENGTH_SIGNATURE_AREA = 128;

    protected int noOfVuFaults = 0;
    protected VuFaultRecord[] vuFaultRecords = new VuFaultRecord[0];
    protected int noOfVuEvents = 0;
    protected VuEventRecord[] vuEventRecords = new VuEventRecord[0];
    protected long lastOverspeedControlTime = 0;
    protected long firstOverspeedSince = 0;
    protected int numberofOverspeedSince = 0;
    protected int noOfVuOverspeedingEvents = 0;
    protected VuOverSpeedingEventRecord[] vuOverspeedingEventRecords = new VuOverSpeedingEventRecord[0];
    protected int noOfVuTimeAdjRecords = 0;
    protected VuTimeAdjustmentRecord[] vuTimeAdjustmentRecords = new VuTimeAdjustmentRecord[0];

    public EventsAndFaultsBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    /**
     * Returns the position after the block.
     */
    public int parseData(byte[] data, int start) throws ParsingException {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.position(start);

        // SID/TREP word plus the fault count byte.
        ensure(bb, 3);
        if (bb.getShort() != SID_TREP) {
            throw new ParsingException("WRONG_SID_TREP_FOR_EVENTSANDFAULTS");
        }

        noOfVuFaults = bb.get() & 0xFF;
        // The +1 covers the event count read next; 2 faults give 2 × 82 + 1 = 165 bytes.
        ensure(bb, noOfVuFaults * LENGTH_FAULT + 1);
        vuFaultRecords = new VuFaultRecord[noOfVuFaults];
        for (int i = 0; i < noOfVuFaults; i++) {
            vuFaultRecords[i] = VuFaultRecord.create(bb);
        }

        noOfVuEvents = bb.get() & 0xFF;
        // Covers the events, the 9 byte control data and the over-speeding count byte, so the
        // reads up to that count need no check of their own.
        ensure(bb, noOfVuEvents * LENGTH_EVENT + LENGTH_OVERSPEED_CONTROL + 1);
        vuEventRecords = new VuEventRecord[noOfVuEvents];
        for (int i = 0; i < noOfVuEvents; i++) {
            vuEventRecords[i] = VuEventRecord.create(bb);
        }

        lastOverspeedControlTime = bb.getInt() & 0xFFFFFFFFL;
        firstOverspeedSince = bb.getInt() & 0xFFFFFFFFL;
        numberofOverspeedSince = bb.get() & 0xFF;

        noOfVuOverspeedingEvents = bb.get() & 0xFF;
        // The +1 covers the time adjustment count read next.
        ensure(bb, noOfVuOverspeedingEvents * LENGTH_OVERSPEED_EVENT + 1);
        vuOverspeedingEventRecords = new VuOverSpeedingEventRecord[noOfVuOverspeedingEvents];
        for (int i = 0; i < noOfVuOverspeedingEvents; i++) {
            vuOverspeedingEventRecords[i] = VuOverSpeedingEventRecord.create(bb);
        }

        noOfVuTimeAdjRecords = bb.get() & 0xFF;
        // Last section: time adjustments plus the 128 byte signature area.
        ensure(bb, noOfVuTimeAdjRecords * LENGTH_TIME_ADJUSTMENT + LENGTH_SIGNATURE_AREA);
        vuTimeAdjustmentRecords = new VuTimeAdjustmentRecord[noOfVuTimeAdjRecords];
        for (int i = 0; i < noOfVuTimeAdjRecords; i++) {
            vuTimeAdjustmentRecords[i] = VuTimeAdjustmentRecord.create(bb);
        }

        return finishBlock(data, start, bb);
    }

    /**
     * Returns the held array itself; it is empty before a parse.
     */
    public VuFaultRecord[] getVuFaultRecords() {
        return vuFaultRecords;
    }

    public VuEventRecord[] getVuEventRecords() {
        return vuEventRecords;
    }

    public VuOverSpeedingEventRecord[] getVuOverSpeedingEventRecords() {
        return vuOverspeedingEventRecords;
    }

    public VuTimeAdjustmentRecord[] getVuTimeAdjustmentRecords() {
        return vuTimeAdjustmentRecords;
    }

    public long getLastOverspeedControlTime() {
        return lastOverspeedControlTime;
    }

    public long getFirstOverspeedSince() {
        return firstOverspeedSince;
    }

    public int getNumberOfOverspeedSince() {
        return numberofOverspeedSince;
    }
}
