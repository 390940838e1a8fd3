/*
 * Decodes a card vehicle-usage entry through the static create factory: two three-byte odometer
 * readings, two unsigned 32-bit times, a nation byte, a code-page byte, a 13-byte registration
 * number and a two-byte BCD counter. The code page is read before the registration number because
 * the string helper decodes those bytes with it. The factory writes the protected fields directly,
 * and the Gen2 subclass repeats the same sequence before appending more.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

public class CardVehicleRecord implements CardVehicleRecordIf {

    // data lengths
    protected static final int LENGTH_VRN = 13;
    /**
     * 3+3+4+4+1+1+13+2 = 31, the sum of the field widths read by create.
     */
    protected static final int MIN_EXPECTED_DATASIZE = 31;

    // data values
    protected int vehicleOdometerBegin = 0; // u24be
    protected int vehicleOdometerEnd = 0; // u24be
    protected long vehicleFirstUse = 0; // u32be
    protected long vehicleLastUse = 0; // u32be
    protected int vehicleRegistrationNation = 0; // u8
    /**
     * Holds the decoded text with whitespace and control characters trimmed from both ends, so it
     * can be shorter than 13 characters.
     */
    protected String vehicleRegistrationNumber = ""; // ISO8859 13 byte
    protected int vehicleRegistrationNumberCP = 0; // u8
    /**
     * Four digit characters, two per BCD byte.
     */
    protected String vuDataBlockCounter  = ""; // BCD, length fixed 2 byte

    public static CardVehicleRecord create(ByteBuffer bb) throws ParsingException {
        // Size is checked once up front; a null or short buffer throws before anything is read.
        if ((bb == null) || (bb.remaining() < MIN_EXPECTED_DATASIZE)) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        CardVehicleRecord ret = new CardVehicleRecord();
        ret.vehicleOdometerBegin = new OdometerShort(bb).getValue(); // u24be
        ret.vehicleOdometerEnd = new OdometerShort(bb).getValue(); // u24be
        // Masked to the unsigned range 0..4294967295, so times with the top bit set stay positive.
        ret.vehicleFirstUse = 0x00000000FFFFFFFFl & bb.getInt(); // u32be
        ret.vehicleLastUse = 0x00000000FFFFFFFFl & bb.getInt(); // u32be
        ret.vehicleRegistrationNation = 0x000000FF & bb.get(); // u8
        ret.vehicleRegistrationNumberCP = 0x000000FF & bb.get(); // u8
        // Casting back to byte restores the code-page value read one line above; trim then drops
        // characters up to the space character at either end.
        ret.vehicleRegistrationNumber = StringHelper.getISO8859String(bb, LENGTH_VRN, (byte) ret.vehicleRegistrationNumberCP).trim();
        byte[] temp =  new byte[2];
        // Reads exactly two bytes; ByteBuffer throws BufferUnderflowException if fewer remain,
        // which the up-front size check guards against.
        bb.get(temp);
        // Bytes 0x12 0x34 give "1234".
        ret.vuDataBlockCounter = buildBCDString(temp, 0, 2);
        return ret;
    }

    /* Converts BCD bytes to a digit string, two characters per byte. */
    protected static String buildBCDString(byte[] data, int position, int len) {
        // Each byte contributes its high nibble and then its low nibble, each offset from '0'
        // (0x30); for example, 0x09 gives "09".
        StringBuffer retVal = new StringBuffer();
        for (int i = 0; i < len; i++) {
            retVal.append((char) (0x30 + ((data[position + i] & 0xF0) >> 4)));
            retVal.append((char) (0x30 + (data[position + i] & 0x0F)));
        }
        return retVal.toString();
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf#getVehicleOdometerBegin()
     */
    @Override
    public int getVehicleOdometerBegin() {
        return vehicleOdometerBegin;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf#getVehicleOdometerEnd()
     */
    @Override
    public int getVehicleOdometerEnd() {
        return vehicleOdometerEnd;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf#getVehicleFirstUse()
     */
    @Override
    public long getVehicleFirstUse() {
        return vehicleFirstUse;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf#getVehicleLastUse()
     */
    @Override
    public long getVehicleLastUse() {
        return vehicleLastUse;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf#getVehicleRegistrationNation()
     */
    @Override
    public int getVehicleRegistrationNation() {
        return vehicleRegistrationNation;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf#getVehicleRegistrationNumber()
     */
    @Override
    public String getVehicleRegistrationNumber() {
        return vehicleRegistrationNumber;
    }

    /* (non-Javadoc)
     * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf#getVuDataBlockCounter()
     */
    @Override
    public String getVuDataBlockCounter() {
        return vuDataBlockCounter;
    }
}
