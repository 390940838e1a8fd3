/*
 * Extends the second-generation calibration layout with three extended serial numbers, a load
 * type, a calibration country and its timestamp. Its create reuses the inherited parse steps and
 * interleaves its own. The serial numbers are read after the single values and before the seal
 * data, and the three new trailing fields come after the seal data.
 */
package de.lorrevia.devices.digitaltachograph.common.block.technicaldata;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.ExtendedSerialNumber;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.NationNumeric;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.TimeReal;

import java.nio.ByteBuffer;

/**
 * <pre>
 * Content
 * = CalibrationRecordEuGen2
 * + sensorSerialNumber
 * + sensorGnssSerialNumber
 * + remoteCommunicationModuleSerialNumber
 * + sealDataVu
 * + loadType
 * + calibrationCountry
 * + calibrationCountryTimestamp
 * </pre>
 */
public class CalibrationRecordEuGen2v2 extends CalibrationRecordEuGen2
{
    /** Parsed data **/
    protected ExtendedSerialNumber sensorSerialNumber;

    protected ExtendedSerialNumber sensorGnssSerialNumber;

    protected ExtendedSerialNumber remoteCommunicationModuleSerialNumber;

    protected LoadType loadType;

    protected NationNumeric calibrationCountry;

    protected TimeReal calibrationCountryTimestamp;

    /**
     * Hides the Gen2 create. Each step starts where the previous one left the buffer, so the call
     * order must match the byte layout. The fields declared here stay null until their step runs.
     */
    public static CalibrationRecordEuGen2v2 create(ByteBuffer bb) throws ParsingException
    {
        CalibrationRecordEuGen2v2 ret = new CalibrationRecordEuGen2v2();

        ret.parseCalibrationPurpose(bb);
        ret.parseWorkshopName(bb);
        ret.parseWorkshopAddress(bb);
        ret.parseWorkshopcardNumber(bb);
        ret.parseWorkshopcardExpiryDate(bb);
        ret.parseVehicleIdentificationNumber(bb);
        ret.parseVehidleRegistrationIdentification(bb);
        ret.parseSomeSingleValues(bb);
        // The three serial numbers are read in the order sensor, GNSS sensor, remote communication
        // module, each through ExtendedSerialNumber.create.
        ret.parseSensorSerial(bb);
        ret.parseSensorGnssSerial(bb);
        ret.parseRemoteCommunicationModuleSerial(bb);
        ret.parseSealDataVu(bb);
        // LoadType.parse consumes exactly one byte, keeping the country that follows aligned.
        ret.parseDefaultLoadType(bb);
        ret.parseCalibrationCountry(bb);
        ret.parseCalibrationCountryTimestamp(bb);

        return ret;
    }

    protected void parseSensorSerial(ByteBuffer bb) throws ParsingException
    {
        this.sensorSerialNumber = ExtendedSerialNumber.create(bb);
    }

    protected void parseSensorGnssSerial(ByteBuffer bb) throws ParsingException
    {
        this.sensorGnssSerialNumber = ExtendedSerialNumber.create(bb);
    }

    protected void parseRemoteCommunicationModuleSerial(ByteBuffer bb) throws ParsingException
    {
        this.remoteCommunicationModuleSerialNumber = ExtendedSerialNumber.create(bb);
    }

    protected void parseDefaultLoadType(ByteBuffer bb) throws ParsingException
    {
        this.loadType = LoadType.parse(bb);
    }

    protected void parseCalibrationCountry(ByteBuffer bb) throws ParsingException
    {
        this.calibrationCountry = new NationNumeric(bb);
    }

    protected void parseCalibrationCountryTimestamp(ByteBuffer bb) throws ParsingException
    {
        this.calibrationCountryTimestamp = TimeReal.parse(bb);
    }
}
