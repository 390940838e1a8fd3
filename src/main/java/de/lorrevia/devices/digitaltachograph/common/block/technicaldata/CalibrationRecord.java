/*
 * Decodes one calibration entry from a ByteBuffer into a value holder. The static create reads
 * every field in a fixed order from the buffer's current position, advancing the buffer past the
 * record, and the getters then expose the results. Numeric fields are read unsigned by masking.
 * Text fields are decoded by StringHelper with fixed widths, and the three 32-bit time fields are
 * scaled by 1000. The 16-character card number is split after reading into an identification and
 * two index characters, and the ...Str getters turn each boxed getter result into text, with an
 * empty-string fallback.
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
 * + cardType
 * + cardIssuingMemberstate
 * + fullCardNumber
 * + (calculated) driverIdentification
 * + (calculated) cardReplacementIndex
 * + (calculated) cardRenewalIndex
 * + workshopCardExpiryDate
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
 * </pre>
 */
public class CalibrationRecord
{
    /** The recordlengths **/
    private static final int LENGTH_NAME = 35;
    /**
     * The card number is read as 16 characters so create can split it 14 + 1 + 1. A shorter width
     * would make charAt(15) throw StringIndexOutOfBoundsException. LENGTH_NAME is shared by
     * workshop name and address, so changing it shifts every later field.
     */
    private static final int LENGTH_DRIVER_FULL_CARD_NUMBER = 16;
    private static final int LENGTH_VIN = 17;
    private static final int LENGTH_VRN = 13;
    private static final int LENGTH_TYRE_SIZE = 15;

    /** Parsed data **/
    protected int calibrationPurpose = 0xff;

    /**
     * Codepages are held as unsigned ints in 0–255 and cast back to byte when handed to
     * StringHelper.
     */
    protected int workshopNameCodepage = 0;

    protected String workshopName = "";

    protected int workshopAddresCodepage = 0;

    protected String workshopAddres = "";

    protected int cardType = 0;

    protected String fullCardNumber = "";

    protected String driverIdentification = "";

    /**
     * Both index characters come from positions 14 and 15 of fullCardNumber and are not read
     * separately from the buffer.
     */
    protected char cardReplacementIndex = ' ';

    protected char cardRenewalIndex = ' ';

    protected int cardIssuingMemberstate = 0;

    /**
     * Holds the unsigned 32-bit raw value times 1000; for example, a raw 86400 is stored as
     * 86400000.
     */
    protected long workshopCardExpiryDate = 0;

    protected String vin = "";

    protected int vrnNation = 0;

    /**
     * Unlike the other codepages this one stays a signed byte, so a raw 0x90 comes back from
     * getVrnCodepage as -112.
     */
    protected byte vrnCodepage = 0;

    protected String vrn = "";

    /**
     * w, k and l are each read as unsigned 16-bit values, so they range from 0 to 65535.
     */
    protected int w = 0;

    protected int k = 0;

    protected int l = 0;

    protected String tyreSize = "";

    protected int authorisedSpeed = 0;

    /**
     * Filled from OdometerShort and narrowed to int with intValue.
     */
    protected int oldOdometer = 0;

    protected int newOdometer = 0;

    protected long oldTimeValue = 0;

    protected long newTimeValue = 0;

    protected long nextCalibrationDate = 0;

    /**
     * Each get advances the buffer, so the reads must follow the record layout exactly; inserting
     * or reordering a read shifts every field after it. If the buffer runs out, ByteBuffer throws
     * BufferUnderflowException partway through and no object is returned. Multi-byte values follow
     * the byte order the caller set on the buffer.
     */
    public static CalibrationRecord create(ByteBuffer bb) throws ParsingException
    {
        CalibrationRecord ret = new CalibrationRecord();

        // The & 0xFF turns the signed byte into 0–255; for example, 0xF0 becomes 240 rather than
        // -16.
        ret.calibrationPurpose = bb.get() & 0xFF;

        ret.workshopNameCodepage = bb.get() & 0xFF;

        // Reads 35 bytes in the given codepage, then trims surrounding whitespace.
        ret.workshopName = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte)ret.workshopNameCodepage).trim();

        ret.workshopAddresCodepage = bb.get() & 0xFF;

        ret.workshopAddres = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte)ret.workshopAddresCodepage).trim();

        ret.cardType = bb.get() & 0xFF;

        ret.cardIssuingMemberstate = bb.get() & 0xFF;

        // The card number is left untrimmed so that positions 14 and 15 stay where the split
        // expects them.
        ret.fullCardNumber = StringHelper.getASCIIString(bb, LENGTH_DRIVER_FULL_CARD_NUMBER);

        // For example, "ABCDEFGHIJKLMN12" gives identification "ABCDEFGHIJKLMN", replacement index
        // '1' and renewal index '2'.
        ret.driverIdentification = ret.fullCardNumber.substring(0, 14);
        ret.cardReplacementIndex = ret.fullCardNumber.charAt(14);
        ret.cardRenewalIndex = ret.fullCardNumber.charAt(15);

        // The long mask keeps the value unsigned: raw 0xFFFFFFFF becomes 4294967295 × 1000 =
        // 4294967295000, whereas an int -1 times 1000 would give -1000.
        ret.workshopCardExpiryDate = (bb.getInt() & 0xFFFFFFFFL) * 1000;

        ret.vin = StringHelper.getASCIIString(bb, LENGTH_VIN).trim();

        ret.vrnNation = bb.get() & 0xFF;

        ret.vrnCodepage = bb.get();

        ret.vrn = StringHelper.getISO8859String(bb, LENGTH_VRN, ret.vrnCodepage).trim();

        ret.w = bb.getShort() & 0xFFFF;

        ret.k = bb.getShort() & 0xFFFF;

        ret.l = bb.getShort() & 0xFFFF;

        ret.tyreSize = StringHelper.getASCIIString(bb, LENGTH_TYRE_SIZE).trim();

        ret.authorisedSpeed = bb.get() & 0xFF;

        // Each OdometerShort consumes its own bytes, so the old reading must be read before the
        // new one.
        ret.oldOdometer = new OdometerShort(bb).getValue().intValue();

        ret.newOdometer = new OdometerShort(bb).getValue().intValue();

        // Old time, new time and next calibration date get the same unsigned-times-1000 scaling,
        // read back to back.
        ret.oldTimeValue = (bb.getInt() & 0xFFFFFFFFL) * 1000;

        ret.newTimeValue = (bb.getInt() & 0xFFFFFFFFL) * 1000;

        ret.nextCalibrationDate = (bb.getInt() & 0xFFFFFFFFL) * 1000;

        return ret;
    }

    /**
     * Boxes the primitive field into a new Integer on every call.
     */
    public Integer getCalibrationPurpose()
    {
        return new Integer(calibrationPurpose);
    }

    public String getVin()
    {
        return vin;
    }

    public Integer getVrnCodepage()
    {
        return new Integer(vrnCodepage);
    }

    public String getVrn()
    {
        return vrn;
    }

    public Integer getW()
    {
        return new Integer(w);
    }

    public Integer getK()
    {
        return new Integer(k);
    }

    public Integer getL()
    {
        return new Integer(l);
    }

    public String getTyreSize()
    {
        return tyreSize;
    }

    public Integer getAuthorisedSpeed()
    {
        return new Integer(authorisedSpeed);
    }

    public Integer getOldOdometer()
    {
        return new Integer(oldOdometer);
    }

    public Integer getNewOdometer()
    {
        return new Integer(newOdometer);
    }

    public Long getOldTimeValue()
    {
        return new Long(oldTimeValue);
    }

    public Long getNewTimeValue()
    {
        return new Long(newTimeValue);
    }

    public Long getNextCalibrationDate()
    {
        return new Long(nextCalibrationDate);
    }

    public String getDriverIdentification()
    {
        return driverIdentification;
    }

    public Character getCardReplacementIndex()
    {
        return new Character(cardReplacementIndex);
    }

    public Character getCardRenewalIndex()
    {
        return new Character(cardRenewalIndex);
    }

    public Integer getCardIssuingMemberstate()
    {
        return new Integer(cardIssuingMemberstate);
    }

    public Long getWorkshopCardExpiryDate()
    {
        return new Long(workshopCardExpiryDate);
    }

    public String getWorkshopName()
    {
        return workshopName;
    }

    public String getWorkshopAddress()
    {
        return workshopAddres;
    }

    /**
     * Like every ...Str getter, this turns the boxed getter result into text; for example, an
     * authorisedSpeed of 90 gives "90", and a replacement index '1' gives "1".
     */
    public String getCardReplacementIndexStr()
    {
        String retValStr = "";

        Character retVal = getCardReplacementIndex();
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getAuthorisedSpeedStr()
    {
        Integer retVal = getAuthorisedSpeed();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getCalibrationPurposeStr()
    {
        Integer retVal = getCalibrationPurpose();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getCardIssuingMemberstateStr()
    {
        Integer retVal = getCardIssuingMemberstate();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getKStr()
    {
        Integer retVal = getK();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getLStr()
    {
        Integer retVal = getL();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getNewOdometerStr()
    {
        Integer retVal = getNewOdometer();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getOldOdometerStr()
    {
        Integer retVal = getOldOdometer();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getVrnCodepageStr()
    {
        Integer retVal = getVrnCodepage();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getWStr()
    {
        Integer retVal = getW();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    /**
     * Gives the millisecond value as plain decimal text, not a formatted date.
     */
    public String getNewTimeValueStr()
    {
        Long retVal = getNewTimeValue();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getNextCalibrationDateStr()
    {
        Long retVal = getNextCalibrationDate();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getOldTimeValueStr()
    {
        Long retVal = getOldTimeValue();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    public String getWorkshopCardExpiryDateStr()
    {
        Long retVal = getWorkshopCardExpiryDate();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    /**
     * String-valued ...Str getters pass the already trimmed (or, for the card number parts,
     * sliced) string through unchanged.
     */
    public String getDriverIdentificationStr()
    {
        String retVal = getDriverIdentification();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal;
        }

        return retValStr;
    }

    public String getTyreSizeStr()
    {
        String retVal = getTyreSize();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal;
        }

        return retValStr;
    }

    public String getVinStr()
    {
        String retVal = getVin();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal;
        }

        return retValStr;
    }

    public String getVrnStr()
    {
        String retVal = getVrn();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal;
        }

        return retValStr;
    }

    public String getWorkshopAddressStr()
    {
        String retVal = getWorkshopAddress();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal;
        }

        return retValStr;
    }

    public String getWorkshopNameStr()
    {
        String retVal = getWorkshopName();

        String retValStr = "";
        if( retVal != null )
        {
            retValStr = retVal;
        }

        return retValStr;
    }

    public Integer getVrnNation()
    {
        return new Integer(vrnNation);
    }

    /**
     * Calls toString directly on the boxed value, without the empty-string fallback the other
     * ...Str getters use.
     */
    public String getVrnNationStr()
    {
        return getVrnNation().toString();
    }

    public String getCardRenewalIndexStr()
    {
        String retValStr = "";

        Character retVal = getCardRenewalIndex();
        if( retVal != null )
        {
            retValStr = retVal.toString();
        }

        return retValStr;
    }

    protected String removeEndingWhitspaces(String text)
    {
        int i = 0;
        for( i = text.length(); (i > 0); i-- )
        {
            if( (Character.isWhitespace(text.charAt(i - 1))) || (text.charAt(i - 1) == 0) )
            {
                continue;
            }
            else
            {
                break;
            }
        }

        return text.substring(0, i);
    }

    /**
     * Returns the full 16-character card number as read, including both index characters.
     */
    public String getFullCardNumber()
    {
        return fullCardNumber;
    }

    /**
     * Returns an empty string, since create reads no such field.
     */
    public String getVuPartNumber()
    {
        return "";
    }

    public String getVuSerialNumberStr()
    {
        return "";
    }
}
