/*
 * Gen2 vehicle entry: the same 31-byte layout as the base record, followed by a 17-byte ASCII
 * vehicle identification number. Its create hides the base factory and repeats every base read, so
 * the two factories must stay in step.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

public class CardVehicleRecordEuGen2 extends CardVehicleRecord {

    // data lengths
    protected static final int LENGTH_VIN = 17;
    /**
     * 31 base bytes plus 17 for the identification number.
     */
    protected static final int MIN_EXPECTED_DATASIZE = 48;

    // data values
    protected String vehicleIdentificationNumber = ""; // ASCII String, fixed length 17 byte

    /**
     * Declared to return the base type, so callers must cast to reach
     * getVehicleIdentificationNumber.
     */
    public static CardVehicleRecord create(ByteBuffer bb) throws ParsingException {
        if ((bb == null) || (bb.remaining() < MIN_EXPECTED_DATASIZE)) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }
        CardVehicleRecordEuGen2 ret = new CardVehicleRecordEuGen2();
        ret.vehicleOdometerBegin = new OdometerShort(bb).getValue(); // u24be
        ret.vehicleOdometerEnd = new OdometerShort(bb).getValue(); // u24be
        ret.vehicleFirstUse = 0x00000000FFFFFFFFl & bb.getInt(); // u32be
        ret.vehicleLastUse = 0x00000000FFFFFFFFl & bb.getInt(); // u32be
        ret.vehicleRegistrationNation = 0x000000FF & bb.get(); // u8
        ret.vehicleRegistrationNumberCP = 0x000000FF & bb.get(); // u8
        ret.vehicleRegistrationNumber = StringHelper.getISO8859String(bb, LENGTH_VRN, (byte) ret.vehicleRegistrationNumberCP).trim();
        byte[] temp =  new byte[2];
        bb.get(temp);
        ret.vuDataBlockCounter = buildBCDString(temp, 0, 2);
        // Read last, after the BCD counter, and trimmed like the registration number.
        ret.vehicleIdentificationNumber = StringHelper.getASCIIString(bb, LENGTH_VIN).trim();
        return ret;
    }

    public String getVehicleIdentificationNumber() {
        return vehicleIdentificationNumber;
    }
}
