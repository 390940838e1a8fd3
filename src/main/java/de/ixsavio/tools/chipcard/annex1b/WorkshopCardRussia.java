/*
 * Describes the file set of a Russian workshop card and parses two of its files into card state,
 * decoding them exactly as the first-generation EU card does. The constructor hands the PIN to the
 * superclass. initFiles puts a PIN request entry first, then certificate and key files, then the
 * data files, and last a write entry for 0x0509. parsData decodes ids 0x0501 and 0x0520 and leaves
 * every other id untouched.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_CalibrationReadRussia;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileReadRussia;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileWrite;
import de.ixsavio.tools.chipcard.annex1b.file.EF_PinRequest;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;

/**
 * Annex1B of Russian Version
 */
public class WorkshopCardRussia
        extends AbstractControlCardRussian {

    public WorkshopCardRussia(IcIccCard card, final char[] pin) {
        super(card, pin);
    }

    @Override
    protected void initFiles() {
        // The PIN request entry receives this card instance and sits first in the list, ahead of
        // every read entry.
        files.add(new EF_PinRequest(this));

        files.add(new EF_FileReadRussia(0x0501, "ANNEX1B_APPLICATION_IDENTIFICATION", 11, 0, 0, 0, true));
        // These certificate and key entries end in false, as the certificate entries of the EU
        // cards do, while the data files below end in true; several are registered with a size of
        // 0.
        files.add(new EF_FileReadRussia(0xC200, "ANNEX1B_CARD_CERTIFICATE_GOST", 0, 0, 0, 0, false));
        files.add(new EF_FileReadRussia(0xC201, "ANNEX1B_KEY_IDENTIFICATORS", 16, 0, 0, 0, false));
        files.add(new EF_FileReadRussia(0xC203, "ANNEX1B_TEMPORARY_CERT", 0, 0, 0, 0, false));
        files.add(new EF_FileReadRussia(0xC204, "ANNEX1B_CERT_REQUEST", 0, 0, 0, 0, false));
        files.add(new EF_FileReadRussia(0xC205, "ANNEX1B_VU_CERT", 0, 0, 0, 0, false));
        files.add(new EF_FileReadRussia(0xC206, "ANNEX1B_ARCHIVE_REQUEST", 14, 0, 0, 0, false));
        files.add(new EF_FileReadRussia(0xC207, "ANNEX1B_VU_CERT_REQUEST", 0, 0, 0, 0, false));
        files.add(new EF_FileReadRussia(0xC208, "ANNEX1B_CA_CERTIFICATE_GOST", 0, 0, 0, 0, false));

        files.add(new EF_FileReadRussia(0x0520, "ANNEX1B_IDENTIFICATION", 211, 0, 0, 0, true));
        files.add(new EF_FileReadRussia(0x0509, "ANNEX1B_LAST_CARD_DOWNLOAD", 2, 0, 0, 0, true));
        // Calibration has its own reader type here, just as the EU first-generation card uses
        // EF_CalibrationRead.
        files.add(new EF_CalibrationReadRussia(0x050A, "ANNEX1B_CALIBRATION", 3, 5, 105, 0, true));
        files.add(new EF_FileReadRussia(0x0502, "ANNEX1B_EVENT_DATA", 0, 1, 144, 0, true));
        files.add(new EF_FileReadRussia(0x0503, "ANNEX1B_FAULT_DATA", 0, 2, 48, 0, true));
        files.add(new EF_FileReadRussia(0x0504, "ANNEX1B_DRIVER_ACTIVITY", 4, 6, 1, 0, true));
        files.add(new EF_FileReadRussia(0x0505, "ANNEX1B_VEHICLE_USED", 2, 3, 31, 0, true));
        files.add(new EF_FileReadRussia(0x0506, "ANNEX1B_PLACE_DATA", 1, 4, 10, 0, true));
        files.add(new EF_FileReadRussia(0x0507, "ANNEX1B_CURRENT_USSAGE", 19, 0, 0, 0, true));
        files.add(new EF_FileReadRussia(0x0508, "ANNEX1B_CONTROL_ACTIVITIES", 46, 0, 0, 0, true));
        files.add(new EF_FileReadRussia(0x0522, "ANNEX1B_SPECIFIC_CONDITION", 10, 0, 0, 0, true));

        // Two zero bytes for the write entry for 0x0509, an id also registered above as a read
        // entry.
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = 0;
        files.add(new EF_FileWrite(0x0509, "ANNEX1B_UPDATING_CALIBRATION_SINCE_LAST_DOWNLOAD", 0, data));

    }

    @Override
    public void parsData(int fileId, Generation generation, byte[] data) {
        switch (fileId) {
            case 0x0501:
                // Uses the same 11-byte layout as the EU first-generation card. Byte 0 is the
                // equipment type, single bytes 3, 4, 9 and 10 give factors 1, 2, 4 and 5, and the
                // two-byte pairs 5-6 and 7-8 give factors 6 and 3.
                equipmentType = data[0];
                setFactor(1, ConvertByteData.convertUnsignedByteToInt(data[3]));
                setFactor(2, ConvertByteData.convertUnsignedByteToInt(data[4]));
                setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(data, 5, 2));
                setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(data, 7, 2));
                setFactor(4, ConvertByteData.convertUnsignedByteToInt(data[9]));
                setFactor(5, ConvertByteData.convertUnsignedByteToInt(data[10]));
                break;
            case 0x0520:
                // Names are 35 bytes at offsets 138 and 174, each with its preceding byte passed
                // as the fourth argument. The notification fires only after both names and the
                // 16-byte card number from offset 1 are set.
                setCardHolderSurname(ISO8859.getStringCP(data, 138, 35, data[137]));
                setCardHolderFirstname(ISO8859.getStringCP(data, 174, 35, data[173]));
                setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(data, 1, 16, true));
                fireDownloadEFIdentificationCompleate(getFileData(fileId, generation, false).toArray(getFID3Data(generation), getFID3Hash(generation)));
                break;
        }
    }
}
