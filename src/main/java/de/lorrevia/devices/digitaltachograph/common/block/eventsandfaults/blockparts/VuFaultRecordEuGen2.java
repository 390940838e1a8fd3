package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

/**
 * Gen2 VuFaultRecord (record type 0x18, 90 bytes): card numbers with generation, then 4 bytes of
 * manufacturer specific data.
 */
public class VuFaultRecordEuGen2 extends VuFaultRecord {

    protected byte[] manufacturerSpecificEventFaultData = new byte[4];

    public static VuFaultRecordEuGen2 create(ByteBuffer bb) throws ParsingException {
        VuFaultRecordEuGen2 ret = new VuFaultRecordEuGen2();
        ret.readEventFault(bb, true);
        bb.get(ret.manufacturerSpecificEventFaultData);
        return ret;
    }
}
