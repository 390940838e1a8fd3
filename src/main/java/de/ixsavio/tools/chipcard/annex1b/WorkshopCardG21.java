/*
 * Sets up a workshop card that lists which files to read, copy or write in both the
 * first-generation and second-generation applications, and decodes some of them once their bytes
 * arrive. initFiles fills the inherited files list, and the order of the calls is the order of the
 * entries. parsData takes a file id, a generation and raw bytes. It pulls factor values out of the
 * application identification file, the holder name and card number out of the identification file,
 * and passes card-sign certificate bytes to configureFromCertificate.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.DF_FileTachoGen2;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileCopy;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileWrite;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;

public class WorkshopCardG21 extends WorkshopCardG2DSRC {

	public WorkshopCardG21(IcIccCard card) {
		super(card);		
	}
	
	/**
	 * Each entry gets a file id and a name, plus size or record numbers and flags.
	 * Second-generation entries also give a generation and a short id in the third argument.
	 */
	protected void initFiles(){
		this.files.add(new EF_FileRead(0x0501, "ANNEX1B_APPLICATION_IDENTIFICATION",11,0,0,0,true));
		this.files.add(new EF_FileRead(0xC100, "ANNEX1B_CARD_CERTIFICATE",194,0,0,0,false));
		this.files.add(new EF_FileRead(0xC108, "ANNEX1B_CA_CERTIFICATE",194,0,0,0,false));
		this.files.add(new EF_FileRead(0x0520, "ANNEX1B_IDENTIFICATION",211,0,0,0,true));
		this.files.add(new EF_FileRead(0x0509, "ANNEX1B_LAST_CARD_DOWNLOAD",2,0,0,0,true));
		this.files.add(new EF_FileRead(0x050A, "ANNEX1B_CALIBRATION",3,5,105,0,true));
		this.files.add(new EF_FileRead(0x0502, "ANNEX1B_EVENT_DATA",0,1,144,0,true));
		this.files.add(new EF_FileRead(0x0503, "ANNEX1B_FAULT_DATA",0,2,48,0,true));
		this.files.add(new EF_FileRead(0x0504, "ANNEX1B_DRIVER_ACTIVITY",4,6,1,0,true));
		this.files.add(new EF_FileRead(0x0505, "ANNEX1B_VEHICLE_USED",2,3,31,0,true));
		this.files.add(new EF_FileRead(0x0506, "ANNEX1B_PLACE_DATA",1,4,10,0,true));
		this.files.add(new EF_FileRead(0x0507, "ANNEX1B_CURRENT_USSAGE",19,0,0,0,true));
		this.files.add(new EF_FileRead(0x0508, "ANNEX1B_CONTROL_ACTIVITIES",46,0,0,0,true));
		this.files.add(new EF_FileRead(0x0522, "ANNEX1B_SPECIFIC_CONDITION",10,0,0,0,true));
		// Both EF_FileWrite entries for 0x0509, the ANNEX1B one and the ANNEX1C one below, get
		// this same two-byte zeroed array. Changing its contents changes the payload of both.
		byte[] data = new byte[2];
		data[0] = 0x00; data[1] = 0x00;	
		this.files.add(new EF_FileWrite(0x0509, "ANNEX1B_UPDATING_CALIBRATION_SINCE_LAST_DOWNLOAD",0,data));
		this.files.add(new DF_FileTachoGen2());
		// These two entries take files 0x0002 and 0x0005 from the first-generation side and copy
		// them to the same ids on the second-generation side.
		this.files.add(new EF_FileCopy(Generation.EU_GEN1, 0x0002, Generation.EU_GEN2, 0x0002, "ANNEX1C_ICC"));
		this.files.add(new EF_FileCopy(Generation.EU_GEN1, 0x0005, Generation.EU_GEN2, 0x0005, "ANNEX1C_IC"));

		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0xC101, 0x03, "ANNEX1C_CARDSIGN_CERTIFICATE",0,0,204,0,false, true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0501, 0x01, "ANNEX1C_APPLICATION_IDENTIFICATION",19,0,0,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0xC100, 0x02, "ANNEX1C_CARD_CERTIFICATE",0,0,204,0,false));
		// This copy entry comes straight after the ANNEX1C card and card-sign certificate reads
		// and uses 0xC101 as both source and target.
		this.files.add(new EF_FileCopy(Generation.EU_GEN2, 0xC101, Generation.EU_GEN2, 0xC101, "ANNEX1C_CARDSIGN_CERTIFICATE"));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0xC108, 0x04, "ANNEX1C_CA_CERTIFICATE",0,0,204,0,false));		
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0xC109, 0x05, "ANNEX1C_LINK_CERTIFICATE",0,0,204,0,false));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0520, 0x06, "ANNEX1C_IDENTIFICATION",211,0,0,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0509, 0x07, "ANNEX1C_LAST_CARD_DOWNLOAD",2,0,0,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x050A, 0x0a, "ANNEX1C_CALIBRATION",4,5,178,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0502, 0x0c, "ANNEX1C_EVENT_DATA",0,1,264,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0503, 0x0d, "ANNEX1C_FAULT_DATA",0,2,48,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0504, 0x0e, "ANNEX1C_DRIVER_ACTIVITY",4,6,1,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0505, 0x0f, "ANNEX1C_VEHICLE_USED",2,3,48,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0506, 0x10, "ANNEX1C_PLACE_DATA",2,4,21,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0507, 0x11, "ANNEX1C_CURRENT_USAGE",19,0,0,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0508, 0x12, "ANNEX1C_CONTROL_ACTIVITIES",46,0,0,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0522, 0x13, "ANNEX1C_SPECIFIC_CONDITION",2,9,5,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0523, 0x14, "ANNEX1C_VEHICLEUNITS_USED",2,7,10,0,true));
		this.files.add(new EF_FileRead(Generation.EU_GEN2, 0x0524, 0x15, "ANNEX1C_GNSS_PLACES",2,8,18,0,true));			
		this.files.add(new EF_FileWrite(0x0509, "ANNEX1C_UPDATING_CALIBRATION_SINCE_LAST_DOWNLOAD",0,data));
	}
	


	@Override
	public void parsData(int fileId, Generation generation, byte[] data) {
		// The switch keys on fileId alone. Generation changes the decoding only for 0x0501, so
		// 0x0520 and 0xC101 are handled the same way for both generations.
		switch (fileId) {
		case 0x0501:
			// The second-generation file is read as 19 bytes. The last field taken is the two
			// bytes at offset 17, which end exactly at byte 19.
			if(generation.equals(Generation.EU_GEN2)){
				this.equipmentType=data[0];
				// Factors 1 and 2 are single unsigned bytes, so each falls in the range 0 to 255.
				setFactor(1, ConvertByteData.convertUnsignedByteToInt(data[3]));
				setFactor(2, ConvertByteData.convertUnsignedByteToInt(data[4]));
				setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(data,7,2));
				setFactor(4, ConvertByteData.convertUnsignedByteArrayToInt(data,9,2));
				setFactor(5, ConvertByteData.convertUnsignedByteArrayToInt(data,11,2));
				setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(data,5,2));
				setFactor(7, ConvertByteData.convertUnsignedByteArrayToInt(data,17,2));
				setFactor(8, ConvertByteData.convertUnsignedByteArrayToInt(data,13,2));
				setFactor(9, ConvertByteData.convertUnsignedByteArrayToInt(data,15,2));
			} else {
				this.equipmentType=data[0];
				setFactor(1, ConvertByteData.convertUnsignedByteToInt(data[3]));
				setFactor(2, ConvertByteData.convertUnsignedByteToInt(data[4]));
				setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(data,5,2));
				setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(data,7,2));
				setFactor(4, ConvertByteData.convertUnsignedByteToInt(data[9]));
				setFactor(5, ConvertByteData.convertUnsignedByteToInt(data[10]));
			}
			break;
		case 0x0520:
			// Each name field is 35 bytes and is preceded by one code-page byte: the surname at
			// 137/138 and the first name at 173/174. Within the 211-byte file, the first name ends
			// at byte 209.
			this.setCardHolderSurname(ISO8859.getStringCP(data,138,35,data[137]));
			this.setCardHolderFirstname(ISO8859.getStringCP(data,174,35,data[173]));
			this.setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(data,1,16,true));
			// Once the name and number are set, this raises the identification-complete event. It
			// passes the stored file data converted with this generation's FID3 data and hash.
			this.fireDownloadEFIdentificationCompleate(this.getFileData(fileId, generation, false).toArray(getFID3Data(generation), getFID3Hash(generation)));
			break;
		case 0xC101:
			configureFromCertificate(data);;
			break;
		// Any other file id leaves the card state unchanged.
		default:
			break;
		}
	}
}
