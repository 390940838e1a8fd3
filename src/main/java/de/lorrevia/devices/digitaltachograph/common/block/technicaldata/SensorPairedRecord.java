/*
 * Reads a paired-sensor record from the buffer: an extended serial number, an 8-byte ASCII
 * approval number trimmed of padding, and an unsigned 32-bit pairing value. The getters return the
 * stored values, and the field defaults remain only on instances not built through create.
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
public class SensorPairedRecord
{
    protected ExtendedSerialNumber sensorSerialNumber = new ExtendedSerialNumber();

    protected String sensorApprovalNumber = "";

    protected long sensorPairingDate = 0;

    public static SensorPairedRecord create(ByteBuffer bb) throws ParsingException
    {
        SensorPairedRecord ret = new SensorPairedRecord();

        ret.sensorSerialNumber = ExtendedSerialNumber.create(bb);
        ret.sensorApprovalNumber = StringHelper.getASCIIString(bb, 8).trim(); // 8 Byte
        // The mask keeps the value non-negative, and it is stored unscaled, with no multiplication
        // by 1000.
        ret.sensorPairingDate = (bb.getInt() & 0xFFFFFFFFL); // 4 Byte

        return ret;
    }

    /**
     * Returns the stored object itself rather than a copy.
     */
    public ExtendedSerialNumber getSensorSerialNumber()
    {
        return this.sensorSerialNumber;
    }

    public String getSensorApprovalNumber()
    {
        return this.sensorApprovalNumber;
    }

    public long getSensorPairingDate()
    {
        return this.sensorPairingDate;
    }
}
