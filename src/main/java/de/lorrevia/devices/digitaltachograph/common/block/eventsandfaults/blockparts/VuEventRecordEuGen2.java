package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

/**
 * Gen2 VuEventRecord (record type 0x15, 91 bytes): card numbers with generation, number of
 * similar events, 4 bytes of manufacturer specific data.
 */
public class VuEventRecordEuGen2 extends VuEventRecord {

    protected byte[] manufacturerSpecificEventFaultData = new byte[4];

    public static VuEventRecordEuGen2 create(ByteBuffer bb) throws ParsingException {
        VuEventRecordEuGen2 ret = new VuEventRecordEuGen2();
        ret.readEventFault(bb, true);
        ret.similarEventsNumber = bb.get() & 0xFF;
        bb.get(ret.manufacturerSpecificEventFaultData);
        return ret;
    }
}
