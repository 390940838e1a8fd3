/*
 * Builds a fault record through the shared readEventFault; false omits the card generation
 * handling that VuFaultRecordEuGen2 requests by passing true.
 */
package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

/**
 * VuFaultRecord (82 bytes).
 */
public class VuFaultRecord extends EventsAndFaults {

    public static VuFaultRecord create(ByteBuffer bb) throws ParsingException {
        VuFaultRecord ret = new VuFaultRecord();
        ret.readEventFault(bb, false);
        return ret;
    }
}
