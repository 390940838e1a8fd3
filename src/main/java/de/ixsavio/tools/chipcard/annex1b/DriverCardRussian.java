/*
 * Describes how a Russian driver card is read. The PIN given to the constructor is handed to
 * AbstractControlCardRussian. initFiles lists the PIN request step first, then the ANNEX1B reads,
 * including the GOST certificates and key identificators, and ends with a write of the current
 * time. parsData takes the same fields as the first-generation branch of DriverCardG2.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_FileReadRussia;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileWrite;
import de.ixsavio.tools.chipcard.annex1b.file.EF_PinRequest;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;

public class DriverCardRussian extends AbstractControlCardRussian{

	public DriverCardRussian(IcIccCard card, char[] pin){
		super(card,pin);		
	}	

	@Override
	protected void initFiles() {
		// This step is first in the list, so readCard, which runs the steps in order, runs it
		// before every file read.
		files.add(new EF_PinRequest(this));
		files.add(new EF_FileReadRussia(1281, "ANNEX1B_APPLICATION_IDENTIFICATION", 10, 0, 0, 0, true));
		files.add(new EF_FileReadRussia(49664, "ANNEX1B_CARD_CERTIFICATE_GOST", 0, 0, 0, 0, false));
		files.add(new EF_FileReadRussia(49665, "ANNEX1B_KEY_IDENTIFICATORS", 16, 0, 0, 0, false));
		files.add(new EF_FileReadRussia(49672, "ANNEX1B_CA_CERTIFICATE_GOST", 0, 0, 0, 0, false));
		files.add(new EF_FileReadRussia(1312, "ANNEX1B_IDENTIFICATION", 143, 0, 0, 0, true));
		files.add(new EF_FileReadRussia(1294, "ANNEX1B_LAST_CARD_DOWNLOAD", 4, 0, 0, 0, true));
		files.add(new EF_FileReadRussia(1313, "ANNEX1B_DRIVING_LICENSE", 53, 0, 0, 0, true));
		files.add(new EF_FileReadRussia(1282, "ANNEX1B_EVENT_DATA", 0,  1, 144, 0, true));
		files.add(new EF_FileReadRussia(1283, "ANNEX1B_FAULT_DATA", 0, 2, 48, 0, true));
		files.add(new EF_FileReadRussia(1284, "ANNEX1B_DRIVER_ACTIVITY", 4, 6, 1, 0, true));
		files.add(new EF_FileReadRussia(1285, "ANNEX1B_VEHICLE_USED", 2, 3, 31, 0, true));
		files.add(new EF_FileReadRussia(1286, "ANNEX1B_PLACE_DATA", 1, 4, 10, 0, true));
		files.add(new EF_FileReadRussia(1287, "ANNEX1B_CURRENT_USSAGE", 19, 0, 0, 0, true));
		files.add(new EF_FileReadRussia(1288, "ANNEX1B_CONTROL_ACTIVITIES", 46, 0, 0, 0, true));
		files.add(new EF_FileReadRussia(1314, "ANNEX1B_SPECIFIC_CONDITION", 280, 0, 0, 0, true));

		// write current timestamp to file
		byte[] data = new byte[4];
		// Seconds since the epoch, packed big-endian into 4 bytes when initFiles runs, not when
		// the write step runs.
		long time = System.currentTimeMillis() / 1000;
		data[0] = (byte)((time & 0xFF000000L) >> 24);
		data[1] = (byte)((time & 0x00FF0000L) >> 16);
		data[2] = (byte)((time & 0x0000FF00L) >> 8);
		data[3] = (byte)(time & 0x000000FFL);		
		files.add(new EF_FileWrite(1294, "ANNEX1B_UPDATING_LAST_DOWNLOAD_DATE", 0, data));
		
	}

	public void parsData(int fileId, Generation generation, byte[] data) {
		switch (fileId){
		case 1281:
			// Factor 4 is the single byte at offset 9, which is the last byte of the 10-byte read
			// of file 1281.
			equipmentType = data[0];
			setFactor(1, ConvertByteData.convertUnsignedByteToInt(data[3]));
			setFactor(2, ConvertByteData.convertUnsignedByteToInt(data[4]));				
			setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(data, 5, 2));		
			setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(data, 7, 2));
			setFactor(4, ConvertByteData.convertUnsignedByteToInt(data[9]));
			break;
		case 1312:
			setCardHolderSurname(ISO8859.getStringCP(data, 66, 35, data[65]));
			setCardHolderFirstname(ISO8859.getStringCP(data, 102, 35, data[101]));
			setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(data, 1, 16, true));
			// Passes the equipmentType set by case 1281, which the list reads before 1312.
			fireDownloadEFIdentificationCompleate(data);
			break;
		default:
			break;
		}
	}
	
}
