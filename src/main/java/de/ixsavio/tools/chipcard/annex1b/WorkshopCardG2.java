/*
 * Extends the DSRC-capable second-generation card with the full workshop file set for both
 * generations, and with parsing that tells the two generations apart. initFiles does not call the
 * parent's initFiles. It adds first-generation entries, then the DF_FileTachoGen2 entry, then
 * entries tagged Generation.EU_GEN2. parsData reads the application identification in a Gen1 or a
 * Gen2 layout and decodes the identification file the same way for both. It hands the 0xC101
 * certificate to configureFromCertificate. DSRC message processing is inherited unchanged.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.DF_FileTachoGen2;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileCopy;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileWrite;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;

/**
 * Generation 2
 */
public class WorkshopCardG2
        extends WorkshopCardG2DSRC {

    public WorkshopCardG2(IcIccCard card) {
        super(card);
    }

    @Override
    protected void initFiles() {
        // These first-generation entries have the same ids and sizes as in WorkshopCard, except
        // that 0x050A uses a plain EF_FileRead here rather than EF_CalibrationRead.
        files.add(new EF_FileRead(0x0501, "ANNEX1B_APPLICATION_IDENTIFICATION", 11, 0, 0, 0, true));
        files.add(new EF_FileRead(0xC100, "ANNEX1B_CARD_CERTIFICATE", 194, 0, 0, 0, false));
        files.add(new EF_FileRead(0xC108, "ANNEX1B_CA_CERTIFICATE", 194, 0, 0, 0, false));
        files.add(new EF_FileRead(0x0520, "ANNEX1B_IDENTIFICATION", 211, 0, 0, 0, true));
        files.add(new EF_FileRead(0x0509, "ANNEX1B_LAST_CARD_DOWNLOAD", 2, 0, 0, 0, true));
        files.add(new EF_FileRead(0x050A, "ANNEX1B_CALIBRATION", 3, 5, 105, 0, true));
        files.add(new EF_FileRead(0x0502, "ANNEX1B_EVENT_DATA", 0, 1, 144, 0, true));
        files.add(new EF_FileRead(0x0503, "ANNEX1B_FAULT_DATA", 0, 2, 48, 0, true));
        files.add(new EF_FileRead(0x0504, "ANNEX1B_DRIVER_ACTIVITY", 4, 6, 1, 0, true));
        files.add(new EF_FileRead(0x0505, "ANNEX1B_VEHICLE_USED", 2, 3, 31, 0, true));
        files.add(new EF_FileRead(0x0506, "ANNEX1B_PLACE_DATA", 1, 4, 10, 0, true));
        files.add(new EF_FileRead(0x0507, "ANNEX1B_CURRENT_USSAGE", 19, 0, 0, 0, true));
        files.add(new EF_FileRead(0x0508, "ANNEX1B_CONTROL_ACTIVITIES", 46, 0, 0, 0, true));
        files.add(new EF_FileRead(0x0522, "ANNEX1B_SPECIFIC_CONDITION", 10, 0, 0, 0, true));

        // One zero array serves both write entries for 0x0509: the Gen1-named one just below and
        // the ANNEX1C-named one at the end.
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = 0;

        files.add(new EF_FileWrite(0x0509, "ANNEX1B_UPDATING_CALIBRATION_SINCE_LAST_DOWNLOAD", 0, data));

        // Added here because this override skips the parent initFiles, which is where
        // WorkshopCardG2DSRC adds the same entry.
        files.add(new DF_FileTachoGen2());

        // Generation 2 files
        files.add(new EF_FileCopy(Generation.EU_GEN1, 0x02, Generation.EU_GEN2, 0x02, "ANNEX1C_ICC"));
        // Each copy entry takes a source generation and id and a target generation and id; the
        // 0xC101 copy further down names the same generation and id on both sides.
        files.add(new EF_FileCopy(Generation.EU_GEN1, 0x05, Generation.EU_GEN2, 0x05, "ANNEX1C_IC"));
        // Second-generation reads carry the generation and an extra number after the file id.
        // Several sizes differ from Gen1: 0x0501 grows from 11 to 19 bytes, calibration from 105
        // to 178, and event data from 144 to 264.
        files.add(new EF_FileRead(Generation.EU_GEN2, 0xC101, 0x03, "ANNEX1C_CARDSIGN_CERTIFICATE", 0, 0, 204, 0, false, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0501, 0x01, "ANNEX1C_APPLICATION_IDENTIFICATION", 19, 0, 0, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0xC100, 0x02, "ANNEX1C_CARD_CERTIFICATE", 0, 0, 204, 0, false));
        files.add(new EF_FileCopy(Generation.EU_GEN2, 0xC101, Generation.EU_GEN2, 0xC101, "ANNEX1C_CARDSIGN_CERTIFICATE"));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0xC108, 0x04, "ANNEX1C_CA_CERTIFICATE", 0, 0, 204, 0, false));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0xC109, 0x05, "ANNEX1C_LINK_CERTIFICATE", 0, 0, 204, 0, false));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0520, 0x06, "ANNEX1C_IDENTIFICATION", 211, 0, 0, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0509, 0x07, "ANNEX1C_LAST_CARD_DOWNLOAD", 2, 0, 0, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x050A, 0x0A, "ANNEX1C_CALIBRATION", 4, 5, 178, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0502, 0x0C, "ANNEX1C_EVENT_DATA", 0, 1, 264, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0503, 0x0D, "ANNEX1C_FAULT_DATA", 0, 2, 48, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0504, 0x0E, "ANNEX1C_DRIVER_ACTIVITY", 4, 6, 1, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0505, 0x0F, "ANNEX1C_VEHICLE_USED", 2, 3, 48, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0506, 0x10, "ANNEX1C_PLACE_DATA", 2, 4, 21, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0507, 0x11, "ANNEX1C_CURRENT_USAGE", 19, 0, 0, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0508, 0x12, "ANNEX1C_CONTROL_ACTIVITIES", 46, 0, 0, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0522, 0x13, "ANNEX1C_SPECIFIC_CONDITION", 2, 9, 5, 0, true));
        // 0x0523 and 0x0524 appear only in the second-generation list.
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0523, 0x14, "ANNEX1C_VEHICLEUNITS_USED", 2, 7, 10, 0, true));
        files.add(new EF_FileRead(Generation.EU_GEN2, 0x0524, 0x15, "ANNEX1C_GNSS_PLACES", 2, 8, 18, 0, true));

        files.add(new EF_FileWrite(0x0509, "ANNEX1C_UPDATING_CALIBRATION_SINCE_LAST_DOWNLOAD", 0, data));

    }

    @Override
    public void parsData(int fileId, Generation generation, byte[] data) {
        switch (fileId) {
            case 0x0501:
                // The Gen2 identification is 19 bytes, and its factors are read out of offset
                // order. Factor 7 comes from bytes 17-18, and factors 8 and 9 from 13-14 and
                // 15-16, so the setFactor index does not follow the byte position.
                if (generation.equals(Generation.EU_GEN2)) {
                    equipmentType = data[0];
                    setFactor(1, ConvertByteData.convertUnsignedByteToInt(data[3]));
                    setFactor(2, ConvertByteData.convertUnsignedByteToInt(data[4]));
                    setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(data, 7, 2));
                    setFactor(4, ConvertByteData.convertUnsignedByteArrayToInt(data, 9, 2));
                    setFactor(5, ConvertByteData.convertUnsignedByteArrayToInt(data, 11, 2));
                    setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(data, 5, 2));
                    setFactor(7, ConvertByteData.convertUnsignedByteArrayToInt(data, 17, 2));
                    setFactor(8, ConvertByteData.convertUnsignedByteArrayToInt(data, 13, 2));
                    setFactor(9, ConvertByteData.convertUnsignedByteArrayToInt(data, 15, 2));

                    // This break leaves the switch, so the Gen1 layout below runs only when the
                    // generation is not EU_GEN2.
                    break;
                }
                // In the 11-byte Gen1 layout, factors 4 and 5 are single bytes at 9 and 10. In the
                // Gen2 layout they are two-byte values at 9-10 and 11-12.
                equipmentType = data[0];
                setFactor(1, ConvertByteData.convertUnsignedByteToInt(data[3]));
                setFactor(2, ConvertByteData.convertUnsignedByteToInt(data[4]));
                setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(data, 5, 2));
                setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(data, 7, 2));
                setFactor(4, ConvertByteData.convertUnsignedByteToInt(data[9]));
                setFactor(5, ConvertByteData.convertUnsignedByteToInt(data[10]));
                break;
            case 0x0520:
                // Identification is decoded identically for both generations, since both register
                // it with 211 bytes.
                setCardHolderSurname(ISO8859.getStringCP(data, 138, 35, data[137]));
                setCardHolderFirstname(ISO8859.getStringCP(data, 174, 35, data[173]));
                setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(data, 1, 16, true));
                fireDownloadEFIdentificationCompleate(getFileData(fileId, generation, false).toArray(getFID3Data(generation), getFID3Hash(generation)));
                break;
            case 0xC101:
                // The inherited configureFromCertificate receives the raw 0xC101 bytes; any id not
                // listed reaches default and is ignored.
                configureFromCertificate(data);
                break;
            default:
                break;
        }
    }
}
