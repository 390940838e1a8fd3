/*
 * Describes the files of a first-generation workshop card as a list of file entries, and turns two
 * of those files, once read, into card state. initFiles fills the inherited files list. parsData
 * is then called with a file id, a generation and the raw bytes. Only ids 0x0501 and 0x0520 change
 * state, through the inherited equipmentType field and the factor, holder-name and card-number
 * setters.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_CalibrationRead;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileWrite;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;

/**
 * ANNEX IB<br>
 * Application of Workshop Card EU
 */
public class WorkshopCard
        extends AbstractControlCardEu {

    public WorkshopCard(IcIccCard card) {
        super(card);
    }

    @Override
    protected void initFiles() {
        // Entries are added in this order to the inherited files list; id 0x0509 appears twice,
        // first here as a read entry and later as a write entry.
        files.add(new EF_FileRead(0x0501, "ANNEX1B_APPLICATION_IDENTIFICATION", 11, 0, 0, 0, true));
        files.add(new EF_FileRead(0xC100, "ANNEX1B_CARD_CERTIFICATE", 194, 0, 0, 0, false));
        files.add(new EF_FileRead(0xC108, "ANNEX1B_CA_CERTIFICATE", 194, 0, 0, 0, false));
        files.add(new EF_FileRead(0x0520, "ANNEX1B_IDENTIFICATION", 211, 0, 0, 0, true));
        files.add(new EF_FileRead(0x0509, "ANNEX1B_LAST_CARD_DOWNLOAD", 2, 0, 0, 0, true));
        files.add(new EF_CalibrationRead(0x050A, "ANNEX1B_CALIBRATION", 3, 5, 105, 0, true));
        files.add(new EF_FileRead(0x0502, "ANNEX1B_EVENT_DATA", 0, 1, 144, 0, true));
        files.add(new EF_FileRead(0x0503, "ANNEX1B_FAULT_DATA", 0, 2, 48, 0, true));
        files.add(new EF_FileRead(0x0504, "ANNEX1B_DRIVER_ACTIVITY", 4, 6, 1, 0, true));
        files.add(new EF_FileRead(0x0505, "ANNEX1B_VEHICLE_USED", 2, 3, 31, 0, true));
        files.add(new EF_FileRead(0x0506, "ANNEX1B_PLACE_DATA", 1, 4, 10, 0, true));
        files.add(new EF_FileRead(0x0507, "ANNEX1B_CURRENT_USSAGE", 19, 0, 0, 0, true));
        files.add(new EF_FileRead(0x0508, "ANNEX1B_CONTROL_ACTIVITIES", 46, 0, 0, 0, true));
        files.add(new EF_FileRead(0x0522, "ANNEX1B_SPECIFIC_CONDITION", 10, 0, 0, 0, true));

        // Two zero bytes, handed to the write entry for 0x0509 below.
        byte[] data = new byte[2];
        data[0] = 0;
        data[1] = 0;
        files.add(new EF_FileWrite(0x0509, "ANNEX1B_UPDATING_CALIBRATION_SINCE_LAST_DOWNLOAD", 0, data));

    }

    @Override
    public void parsData(int fileId, Generation generation, byte[] data) {
        switch (fileId) {
            case 0x0501:
                // This layout fits the 11 bytes registered for 0x0501. Byte 0 is the equipment
                // type, bytes 3, 4, 9 and 10 give factors 1, 2, 4 and 5 as single unsigned bytes,
                // and the two-byte pairs 5-6 and 7-8 give factors 6 and 3.
                equipmentType = data[0];
                setFactor(1, ConvertByteData.convertUnsignedByteToInt(data[3]));
                setFactor(2, ConvertByteData.convertUnsignedByteToInt(data[4]));
                setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(data, 5, 2));
                setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(data, 7, 2));
                setFactor(4, ConvertByteData.convertUnsignedByteToInt(data[9]));
                setFactor(5, ConvertByteData.convertUnsignedByteToInt(data[10]));
                break;
            case 0x0520:
                // Each name is 35 bytes, and the byte just before it (137 or 173) is passed as the
                // fourth argument. The first-name field ends before offset 174+35 = 209, inside
                // the 211 bytes registered for 0x0520.
                setCardHolderSurname(ISO8859.getStringCP(data, 138, 35, data[137]));
                setCardHolderFirstname(ISO8859.getStringCP(data, 174, 35, data[173]));
                setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(data, 1, 16, true));
                // Fired only after surname, first name and card number are set, so those already
                // hold this file's values when it goes out. Ids other than 0x0501 and 0x0520 fall
                // out of the switch with no effect.
                fireDownloadEFIdentificationCompleate(getFileData(fileId, generation, false).toArray(getFID3Data(generation), getFID3Hash(generation)));
                break;
        }
    }
}
