/*
 * Reads the same three-field paired-sensor record as its parent but with a 16-byte approval
 * number. Its static create hides the parent's and fills the inherited fields.
 */
package de.lorrevia.devices.digitaltachograph.common.block.technicaldata;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.ExtendedSerialNumber;

import java.nio.ByteBuffer;

/**
 * <pre>
 * Content
 * = sensorSerialNumber
 * + sensorApprovalNumber
 * + sensorPairingDate
 * </pre>
 */
public class SensorPairedRecordEuGen2 extends SensorPairedRecord
{
    /**
     * Picking the wrong create for the data reads 8 bytes too few or too many for the approval
     * number and misaligns everything that follows in the buffer.
     */
    public static SensorPairedRecordEuGen2 create(ByteBuffer bb) throws ParsingException
    {
        SensorPairedRecordEuGen2 ret = new SensorPairedRecordEuGen2();

        ret.sensorSerialNumber = ExtendedSerialNumber.create(bb);
        ret.sensorApprovalNumber = StringHelper.getASCIIString(bb, 16).trim(); // 16 Byte
        ret.sensorPairingDate = (bb.getInt() & 0xFFFFFFFFL); // 4 Byte

        return ret;
    }
}
