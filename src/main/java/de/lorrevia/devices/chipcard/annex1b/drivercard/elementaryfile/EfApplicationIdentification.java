/*
 * Parses the driver-card application identification block from a byte array into seven unsigned
 * version and count values. A caller gets a fresh object from getInstance, passes the buffer and a
 * start offset to parseData, and then reads the results through the getters. parseData runs a
 * state machine. It reads a 3-byte header (a 2-byte file id plus a type byte) and a 2-byte length.
 * It then either walks the seven data fields or, when the type byte is 0x01, skips a signature
 * block. The returned offset lets the caller go on parsing the next block in the same buffer.
 */
package de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;

/**
 * Class for parsing EF_TachographApplicationIdentification.
 */
public class EfApplicationIdentification extends EfApplicationIdentificationCommon {

    /**
     * Results of parseData. Each stays 0 until a data block, not a signature block, has been
     * parsed, and the trailing notes give each field's width in the input.
     */
    private int    typeOfTachographCardId    = 0x00;                                              // byte
    private int    cardStructureVersion      = 0x00;                                              // 2byte
    private int    noOfEventsPerType         = 0x00;                                              // byte
    private int    noOfFaultsPerType         = 0x00;                                              // byte
    private int    activityStructureLength   = 0x00;                                              // 2byte
    private int    noOfCardVehicleRecords    = 0x00;                                              // 2byte
    private int    noOfCardPlaceRecords      = 0x00;                                              // byte

    /**
     * Required value of the first two bytes; any other value makes parseData throw after the
     * length step.
     */
    private final static int EF_ID                     = 0x0501;

    /**
     * Expected header-plus-body size: 15 for a data block, 133 for a signature block. parseData
     * rewrites it in the length step, so the initial size check uses whatever value this instance
     * holds when the call starts.
     */
    private int    DATALEN                   = 15;

    // parsing utils
    private static final int ID_TYPE_OF_TACHOGRAPH_CARD_ID = 2;
    private static final int ID_CARD_STRUCTURE_VERSION     = 3;
    private static final int ID_NO_OF_EVENTS_PER_TYPE      = 4;
    private static final int ID_NO_OF_FAULTS_PER_TYPE      = 5;
    private static final int ID_ACTIVITY_STRUCTURE_LENGTH  = 6;
    private static final int ID_NO_OF_CARD_VEHICLE_RECORDS = 7;
    private static final int ID_NO_OF_PLACE_RECORDS        = 8;
    private static final int ID_END                        = 9;

    /**
     * Bytes consumed after each state, indexed by state number. Index 0 covers the 2-byte id plus
     * the type byte, and index 9 (ID_END) adds 0. The data path sums 3+2+1+2+1+1+2+2+1 = 15.
     */
    private static final int[] datalen = {3, 2, 1, 2, 1, 1, 2, 2, 1, 0
    };

    private EfApplicationIdentification() {
        super();
    }

    /**
     * Get instance of <code>EfApplicationIdentification</code> for driver cards.
     * 
     * @return instance of <code>EfApplicationIdentification</code>
     */
    public static final EfApplicationIdentification getInstance() {
        return new EfApplicationIdentification();
    }

    /**
     * parses <code>EfTachographApplicationIdentification</code>
     * 
     * @param data
     * @param parseposition
     * @return the bytes read + the bytes read earlier `parseposition`
     * @throws ParsingException
     */
    public int parseData(byte data[], int parseposition) throws ParsingException {
        boolean error = false;
        boolean checksum = false;

        if (data == null || data.length < DATALEN) {
            throw new ParsingException("DATASIZE_MISMATCH");
        }

        int state = 0;
        int oldstate = state;
        int position = parseposition;

        // A header mismatch ends the loop, and a ParsingException is thrown after it.
        while (state != ID_END && !error) {
            // Remembers the state just handled, so the advance at the end of the loop uses that
            // state's width even though state has already moved on.
            oldstate = state;
            switch (state) {
                case 0: // FID EF_APPLICATION_IDENTIFICATION.
                    fid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    // A mismatch still moves on to state 1 and adds 3 to position; the loop stops
                    // only when its condition is tested again.
                    if (fid != EF_ID) {
                        error = true;
                    }
                    // a type byte of 0x01 marks a checksum/signature block
                    if (data[position + 2] == (byte) 0x01) {
                        checksum = true;
                    }
                    state = 1;
                    break;
                case 1:
                case 254:
                    len = Convert.convertUnsignedByteArrayToInt(data, position, 2);
                    if (checksum) {
                        DATALEN = 133;
                    } else {
                        DATALEN = 15;
                    }
                    // The length counts only the body after the 5-byte header, so it must be 10 on
                    // the data path or 128 on the signature path. For example, len 10 gives 10 + 5
                    // = 15.
                    if (len + 5 != DATALEN) {
                        error = true;
                    }
                    if (checksum) {
                        state = 253; // possible signature
                    } else {
                        state = ID_TYPE_OF_TACHOGRAPH_CARD_ID;
                    }
                    break;
                case ID_TYPE_OF_TACHOGRAPH_CARD_ID:
                    typeOfTachographCardId = Convert.convertUnsignedByteToInt(data[position]);
                    state = ID_CARD_STRUCTURE_VERSION;
                    break;
                case ID_CARD_STRUCTURE_VERSION:
                    cardStructureVersion = Convert.convertUnsignedByteArrayToInt(data, position, datalen[state]);
                    state = ID_NO_OF_EVENTS_PER_TYPE;
                    break;
                case ID_NO_OF_EVENTS_PER_TYPE:
                    noOfEventsPerType = Convert.convertUnsignedByteToInt(data[position]);
                    state = ID_NO_OF_FAULTS_PER_TYPE;
                    break;
                case ID_NO_OF_FAULTS_PER_TYPE:
                    noOfFaultsPerType = Convert.convertUnsignedByteToInt(data[position]);
                    state = ID_ACTIVITY_STRUCTURE_LENGTH;
                    break;
                case ID_ACTIVITY_STRUCTURE_LENGTH:
                    activityStructureLength = Convert.convertUnsignedByteArrayToInt(data, position,
                            datalen[oldstate]);
                    state = ID_NO_OF_CARD_VEHICLE_RECORDS;
                    break;
                case ID_NO_OF_CARD_VEHICLE_RECORDS:
                    noOfCardVehicleRecords = Convert.convertUnsignedByteArrayToInt(data, position, datalen[oldstate]);
                    state = ID_NO_OF_PLACE_RECORDS;
                    break;
                case ID_NO_OF_PLACE_RECORDS:
                    noOfCardPlaceRecords = Convert.convertUnsignedByteToInt(data[position]);
                    state = ID_END;
                    break;
                // case for parsing hash and signature
                case 253:
                    // Skips the whole signature body in one step. Setting oldstate to ID_END makes
                    // the advance at the end of the loop add datalen[9] = 0, so the result is
                    // parseposition + 5 + 128.
                    position += len;
                    oldstate = ID_END;
                    state = ID_END;
            }
            position += datalen[oldstate];
        }
        if (error)
            throw new ParsingException("PARSING_ERROR");
        // Offset just past this block: parseposition + 15 on the data path, which lets the caller
        // chain the next parse.
        return position;
    }

    /**
     * Each getter returns the value stored by the last data-block parse on this instance, or 0 if
     * none has set it.
     */
    public int getTypeOfTachographCardId() {
        return typeOfTachographCardId;
    }

    public int getCardStructureVersion() {
        return cardStructureVersion;
    }

    public int getNoOfEventsPerType() {
        return noOfEventsPerType;
    }

    public int getNoOfFaultsPerType() {
        return noOfFaultsPerType;
    }

    public int getActivityStructureLength() {
        return activityStructureLength;
    }

    public int getNoOfCardVehicleRecords() {
        return noOfCardVehicleRecords;
    }

    public int getNoOfCardPlaceRecords() {
        return noOfCardPlaceRecords;
    }

}
