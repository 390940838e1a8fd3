/*
 * Reads an event record as the shared event and fault fields without generation bytes, 82 bytes,
 * followed by one unsigned byte counting similar events.
 */
package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

/**
 * VuEventRecord (83 bytes): the fault layout followed by the number of similar events.
 */
public class VuEventRecord extends EventsAndFaults {

    protected int similarEventsNumber = 0;

    public static VuEventRecord create(ByteBuffer bb) throws ParsingException {
        VuEventRecord ret = new VuEventRecord();
        ret.readEventFault(bb, false);
        // This byte must come after the shared part, giving the 83 bytes the block's size check
        // assumes per event.
        ret.similarEventsNumber = bb.get() & 0xFF;
        return ret;
    }

    public int getSimilarEventsNumber() {
        return similarEventsNumber;
    }
}
