/*
 * Describes how a second-generation driver card is read. initFiles builds an ordered list of read,
 * write and copy steps: first the ANNEX1B entries, then the DF_FileTachoGen2 step, then the
 * ANNEX1C entries tagged Generation.EU_GEN2. parsData takes fields from the raw bytes of the
 * application identification, identification and 49409 files and puts them into the card state
 * held by the base class. Both write steps reuse one 4-byte timestamp, taken when initFiles runs.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.DF_FileTachoGen2;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileCopy;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileWrite;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;

public class DriverCardG2 extends AbstractControlCardEuGen2{

	public DriverCardG2(IcIccCard card){
		super(card);
	}

	@Override
	protected void initFiles() {

		files.add(new EF_FileRead(1281, "ANNEX1B_APPLICATION_IDENTIFICATION", 10, 0, 0, 0, true));
		files.add(new EF_FileRead(49408, "ANNEX1B_CARD_CERTIFICATE", 194, 0, 0, 0, false));
		files.add(new EF_FileRead(49416, "ANNEX1B_CA_CERTIFICATE", 194, 0, 0, 0, false));
		files.add(new EF_FileRead(1312, "ANNEX1B_IDENTIFICATION", 143, 0, 0, 0, true));
		files.add(new EF_FileRead(1294, "ANNEX1B_LAST_CARD_DOWNLOAD", 4, 0, 0, 0, true));
		files.add(new EF_FileRead(1313, "ANNEX1B_DRIVING_LICENSE", 53, 0, 0, 0, true));
		files.add(new EF_FileRead(1282, "ANNEX1B_EVENT_DATA", 0,  1, 144, 0, true));
		files.add(new EF_FileRead(1283, "ANNEX1B_FAULT_DATA", 0, 2, 48, 0, true));
		files.add(new EF_FileRead(1284, "ANNEX1B_DRIVER_ACTIVITY", 4, 6, 1, 0, true));
		files.add(new EF_FileRead(1285, "ANNEX1B_VEHICLE_USED", 2, 3, 31, 0, true));
		files.add(new EF_FileRead(1286, "ANNEX1B_PLACE_DATA", 1, 4, 10, 0, true));
		files.add(new EF_FileRead(1287, "ANNEX1B_CURRENT_USSAGE", 19, 0, 0, 0, true));
		files.add(new EF_FileRead(1288, "ANNEX1B_CONTROL_ACTIVITIES", 46, 0, 0, 0, true));
		files.add(new EF_FileRead(1314, "ANNEX1B_SPECIFIC_CONDITION", 280, 0, 0, 0, true));

		// write current timestamp to file
		byte[] data = new byte[4];
		// Seconds since the Unix epoch, taken once here. Both EF_FileWrite steps below get this
		// same array, so the stored value is the time initFiles ran, not the time of the write.
		long time = System.currentTimeMillis() / 1000;
		// The four lines pack the low 32 bits big-endian, so a time of 0x12345678 gives bytes 12
		// 34 56 78. The masks drop any higher bits.
		data[0] = (byte)((time & 0xFF000000L) >> 24);
		data[1] = (byte)((time & 0x00FF0000L) >> 16);
		data[2] = (byte)((time & 0x0000FF00L) >> 8);
		data[3] = (byte)(time & 0x000000FFL);		
		files.add(new EF_FileWrite(1294, "ANNEX1B_UPDATING_LAST_DOWNLOAD_DATE", 0, data));
		
		// The DF_FileTachoGen2 step sits between the two sections, and every ANNEX1C entry after
		// it is tagged Generation.EU_GEN2.
		files.add(new DF_FileTachoGen2());
		
		// Copies the EU_GEN1 entries for files 2 and 5 into EU_GEN2 entries under the same ids
		// instead of reading them again.
		files.add(new EF_FileCopy(Generation.EU_GEN1, 2, Generation.EU_GEN2, 2, "ANNEX1C_ICC"));
		files.add(new EF_FileCopy(Generation.EU_GEN1, 5, Generation.EU_GEN2, 5, "ANNEX1C_IC"));		
		files.add(new EF_FileRead(Generation.EU_GEN2, 49409, "ANNEX1C_CARDSIGN_CERTIFICATE",0,0,204,0,false, true));
		// This read takes 17 bytes, against 10 for the ANNEX1B entry. The EU_GEN2 branch of
		// parsData reads up to index 16 (bytes 15 and 16 for factor 7), so it needs this length.
		files.add(new EF_FileRead(Generation.EU_GEN2, 1281, "ANNEX1C_APPLICATION_IDENTIFICATION", 17, 0, 0, 0, true));

		files.add(new EF_FileRead(Generation.EU_GEN2, 49408, "ANNEX1C_CARD_CERTIFICATE",0,0,204,0,false));		
		files.add(new EF_FileCopy(Generation.EU_GEN2, 49409, Generation.EU_GEN2, 49409, "ANNEX1C_CARDSIGN_CERTIFICATE"));		
		files.add(new EF_FileRead(Generation.EU_GEN2, 49416, "ANNEX1C_CA_CERTIFICATE",0,0,204,0,false));
		files.add(new EF_FileRead(Generation.EU_GEN2, 49417, "ANNEX1C_LINK_CERTIFICATE",0,0,204,0,false));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1312, "ANNEX1C_IDENTIFICATION", 143, 0, 0, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1294, "ANNEX1C_LAST_CARD_DOWNLOAD", 4, 0, 0, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1313, "ANNEX1C_DRIVING_LICENSE", 53, 0, 0, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1282, "ANNEX1C_EVENT_DATA", 0,  1, 264, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1283, "ANNEX1C_FAULT_DATA", 0,  2, 48, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1284, "ANNEX1C_DRIVER_ACTIVITY", 4, 6, 1, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1285, "ANNEX1C_VEHICLE_USED", 2, 3, 48, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1286, "ANNEX1C_PLACE_DATA", 2, 4, 21, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1287, "ANNEX1C_CURRENT_USAGE", 19, 0, 0, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1288, "ANNEX1C_CONTROL_ACTIVITIES", 46, 0, 0, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1314, "ANNEX1C_SPECIFIC_CONDITION", 2, 9, 5, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1315, "ANNEX1C_VEHICLEUNITS_USED", 2, 7, 10, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 1316, "ANNEX1C_GNSS_PLACES", 2, 8, 18, 0, true));
		
		// Writes the same timestamp bytes as the ANNEX1B write step, because data was filled only
		// once.
		files.add(new EF_FileWrite(1294, "ANNEX1C_UPDATING_LAST_DOWNLOAD_DATE", 0, data));
		
		
	}

	public void parsData(int fileId, Generation generation, byte[] data) {
		switch (fileId){
		case 1281:
			// The two branches lay out the bytes differently. In EU_GEN2, factor 4 is two bytes at
			// offsets 9 and 10, and factors 7, 8 and 9 follow. Otherwise factor 4 is the single
			// byte at 9, which is the last byte of the 10-byte ANNEX1B read.
			if (generation.equals(Generation.EU_GEN2)){
				equipmentType = data[0];
				setFactor(1, ConvertByteData.convertUnsignedByteToInt(data[3]));
				setFactor(2, ConvertByteData.convertUnsignedByteToInt(data[4]));
				setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(data, 7, 2));			
				setFactor(4, ConvertByteData.convertUnsignedByteArrayToInt(data, 9, 2));			
				setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(data, 5, 2));				
				setFactor(7, ConvertByteData.convertUnsignedByteArrayToInt(data, 15, 2));				
				setFactor(8, ConvertByteData.convertUnsignedByteArrayToInt(data, 11, 2));				
				setFactor(9, ConvertByteData.convertUnsignedByteArrayToInt(data, 13, 2));
			}else{
				equipmentType = data[0];
				setFactor(1, ConvertByteData.convertUnsignedByteToInt(data[3]));
				setFactor(2, ConvertByteData.convertUnsignedByteToInt(data[4]));		
				setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(data, 5, 2));		
				setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(data, 7, 2));
				setFactor(4, ConvertByteData.convertUnsignedByteToInt(data[9]));
			}
			break;
		case 1312:
			// Each name field is 35 bytes, at offsets 66 and 102. The byte just before each field
			// (65 and 101) is passed along to ISO8859.getStringCP. The card number comes from the
			// 16 bytes at offset 1.
			setCardHolderSurname(ISO8859.getStringCP(data, 66, 35, data[65]));
			setCardHolderFirstname(ISO8859.getStringCP(data, 102, 35, data[101]));
			setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(data, 1, 16, true));
			// The listener gets the equipmentType set by case 1281, and the file list puts 1281
			// before 1312 in both sections.
			fireDownloadEFIdentificationCompleate(data);
			break;
		case 49409:
			configureFromCertificate(data);
			break;
		default:
			break;
		}
	}
	
}
