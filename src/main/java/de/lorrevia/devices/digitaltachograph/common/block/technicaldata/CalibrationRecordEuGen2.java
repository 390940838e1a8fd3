/*
 * Parses the second-generation calibration layout, which carries the base record's fields and then
 * five seal records. Instead of one long reader, create calls a chain of protected parse steps,
 * each filling inherited fields from the buffer's current position. The call order in create
 * therefore is the byte order of the record. Splitting the reading into steps lets subclasses
 * reuse them and insert extra fields between them.
 */
package de.lorrevia.devices.digitaltachograph.common.block.technicaldata;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;

import java.nio.ByteBuffer;

/**
 * <pre>
 * Content
 * = calibrationPurpose
 * + workshopNameCodepage
 * + workshopName
 * + workshopAddresCodepage
 * + workshopAddres
 * + workshopCardNumber
 * + workshopcardExpiryDate
 * + vin
 * + vrnNation
 * + vrnCodepage
 * + vrn
 * + w
 * + k
 * + l
 * + tyreSize
 * + authorisedSpeed
 * + oldOdometer
 * + newOdometer
 * + oldTimeValue
 * + newTimeValue
 * + nextCalibrationDate
 * + sealDataVU
 * </pre>
 */
public class CalibrationRecordEuGen2 extends CalibrationRecord
{
    /** The recordlengths **/
    protected static final int LENGTH_NAME = 35;
    /**
     * These constants hide the base class's private ones with equal values, and the parse steps
     * here read these copies, so a width change for this layout belongs here.
     */
    protected static final int LENGTH_DRIVER_FULL_CARD_NUMBER = 16;
    protected static final int LENGTH_VIN = 17;
    protected static final int LENGTH_VRN = 13;
    protected static final int LENGTH_TYRE_SIZE = 15;

    /** Parsed data **/
    protected SealRecordEuGen2[] sealRecords = new SealRecordEuGen2[5];

    /**
     * Hides CalibrationRecord.create. Using the base create on this layout would stop after
     * nextCalibrationDate and leave the buffer positioned at the seal data.
     */
    public static CalibrationRecordEuGen2 create(ByteBuffer bb) throws ParsingException
    {
        CalibrationRecordEuGen2 ret = new CalibrationRecordEuGen2();

        ret.parseCalibrationPurpose(bb);
        ret.parseWorkshopName(bb);
        ret.parseWorkshopAddress(bb);
        ret.parseWorkshopcardNumber(bb);
        ret.parseWorkshopcardExpiryDate(bb);
        ret.parseVehicleIdentificationNumber(bb);
        ret.parseVehidleRegistrationIdentification(bb);
        ret.parseSomeSingleValues(bb);
        ret.parseSealDataVu(bb);

        return ret;
    }

    protected void parseCalibrationPurpose(ByteBuffer bb) throws ParsingException
    {
        this.calibrationPurpose = bb.get() & 0xFF;
    }

    protected void parseWorkshopName(ByteBuffer bb) throws ParsingException
    {
        this.workshopNameCodepage = bb.get() & 0xFF;

        this.workshopName = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte)this.workshopNameCodepage).trim();
    }

    protected void parseWorkshopAddress(ByteBuffer bb) throws ParsingException
    {
        this.workshopAddresCodepage = bb.get() & 0xFF;

        this.workshopAddres = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte)this.workshopAddresCodepage).trim();
    }

    /**
     * Reads card type, issuing member state and the 16-character number, then splits it 14 + 1 + 1
     * as the base class does; the split needs at least 16 characters.
     */
    protected void parseWorkshopcardNumber(ByteBuffer bb) throws ParsingException
    {
        this.cardType = bb.get() & 0xFF;

        this.cardIssuingMemberstate = bb.get() & 0xFF;
        this.fullCardNumber = StringHelper.getASCIIString(bb, LENGTH_DRIVER_FULL_CARD_NUMBER);

        this.driverIdentification = this.fullCardNumber.substring(0, 14); // ASCII-String
        this.cardReplacementIndex = this.fullCardNumber.charAt(14); // ASCII-Character
        this.cardRenewalIndex = this.fullCardNumber.charAt(15); // ASCII-Character
    }

    protected void parseWorkshopcardExpiryDate(ByteBuffer bb) throws ParsingException
    {
        this.workshopCardExpiryDate = (bb.getInt() & 0xFFFFFFFFL) * 1000; // seconds to milliseconds
    }

    protected void parseVehicleIdentificationNumber(ByteBuffer bb) throws ParsingException
    {
        this.vin = StringHelper.getASCIIString(bb, LENGTH_VIN).trim();
    }

    protected void parseVehidleRegistrationIdentification(ByteBuffer bb) throws ParsingException
    {
        this.vrnNation = bb.get() & 0xFF;
        // Stored signed and passed to StringHelper as read, with no masking.
        this.vrnCodepage = bb.get();
        this.vrn = StringHelper.getISO8859String(bb, LENGTH_VRN, this.vrnCodepage).trim();
    }

    protected void parseSomeSingleValues(ByteBuffer bb) throws ParsingException
    {
        this.w = bb.getShort() & 0xFFFF;
        this.k = bb.getShort() & 0xFFFF;
        this.l = bb.getShort() & 0xFFFF;
        this.tyreSize = StringHelper.getASCIIString(bb, LENGTH_TYRE_SIZE).trim();
        this.authorisedSpeed = bb.get() & 0xFF;

        this.oldOdometer = new OdometerShort(bb).getValue().intValue(); // Odometer
        this.newOdometer = new OdometerShort(bb).getValue().intValue(); // Odometer

        this.oldTimeValue = (bb.getInt() & 0xFFFFFFFFL) * 1000; // TimeReal
        this.newTimeValue = (bb.getInt() & 0xFFFFFFFFL) * 1000; // TimeReal
        this.nextCalibrationDate = (bb.getInt() & 0xFFFFFFFFL) * 1000; // TimeReal
    }

    /**
     * Five SealRecordEuGen2 entries follow back to back, each create consuming its own bytes;
     * every slot stays null until this runs.
     */
    protected void parseSealDataVu(ByteBuffer bb) throws ParsingException
    {
        for( int i = 0; (i < 5); i++ )
        {
            this.sealRecords[i] = SealRecordEuGen2.create(bb);
        }
    }

    /**
     * Returns the internal array itself, so changes made by a caller are visible in this record.
     */
    public SealRecordEuGen2[] getSealRecords()
    {
        return this.sealRecords;
    }
}
