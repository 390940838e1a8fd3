/*
 * Reads a sensor record made of an extended serial number, a 16-byte approval number and a 32-bit
 * pairing value, and exposes them through getters.
 */
package de.lorrevia.devices.digitaltachograph.common.block.technicaldata;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.ExtendedSerialNumber;

import java.nio.ByteBuffer;

public class SensorExternalGNSSCoupledRecordEuGen2
{
    protected ExtendedSerialNumber sensorSerialNumber = new ExtendedSerialNumber();

    protected String sensorApprovalNumber = "";

    protected long sensorPairingDate = 0;

    public static SensorExternalGNSSCoupledRecordEuGen2 create(ByteBuffer bb) throws ParsingException
    {
        SensorExternalGNSSCoupledRecordEuGen2 ret = new SensorExternalGNSSCoupledRecordEuGen2();

        ret.sensorSerialNumber = ExtendedSerialNumber.create(bb);
        // Decoded without a codepage argument and not trimmed, so any padding stays in the string.
        ret.sensorApprovalNumber = StringHelper.getISO8859String(bb, 16);
        // Kept as the raw unsigned value, so 0xFFFFFFFF gives 4294967295; unlike the calibration
        // records, it is not multiplied by 1000.
        ret.sensorPairingDate = (bb.getInt() & 0xFFFFFFFFL);

        return ret;
    }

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
