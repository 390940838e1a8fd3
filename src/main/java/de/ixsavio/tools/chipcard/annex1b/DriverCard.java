/*
 * Describes a first-generation driver card. initFiles lists the files to read, from application
 * identification through specific conditions, and ends with a write of the current time to the
 * last-download file 1294. parsData decodes the application identification into the equipment type
 * and factors 1, 2, 3, 4 and 6. It also decodes the identification file into the holder's names
 * and card number before announcing that file.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileWrite;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;

/**
 * driver card interface class.
 * 
 */
public class DriverCard extends AbstractControlCardEu
{


	public DriverCard(IcIccCard org)
	{
		super(org);
	}
	@Override
	protected void initFiles()
	{
		// Application identification (0501)
	
		files.add(new EF_FileRead( 1281, "ANNEX1B_APPLICATION_IDENTIFICATION",	10, 0, 0, 0, true));
		//EF card certificate (0xC100)
		files.add(new EF_FileRead( 49408, "ANNEX1B_CARD_CERTIFICATE", 194,0,	0, 0, false));
		//EF CA certificate(0xC108)
		files.add(new EF_FileRead( 49416, "ANNEX1B_CA_CERTIFICATE", 194,0,	0, 0, false));
		//EF Identification (0520)
		files.add(new EF_FileRead( 1312,"ANNEX1B_IDENTIFICATION",	143, 0, 0, 0,	true));
		
		//the last card download time is written afterwards with the current time
		
		//EF Card Download (050E)
		files.add(new EF_FileRead(1294, "ANNEX1B_LAST_CARD_DOWNLOAD", 4, 0, 0, 0, true));
		//EF Driving licence info (0521)
		files.add(new EF_FileRead( 1313,"ANNEX1B_DRIVING_LICENSE",	53, 0, 0, 0,	true));
		//EF Events data (0502)
		files.add(new EF_FileRead(1282, "ANNEX1B_EVENT_DATA", 0, 1, 144, 0, true));
		//EF Faults data(0503)
		files.add(new EF_FileRead(1283, "ANNEX1B_FAULT_DATA", 0, 2, 48, 0, true));
		//EF Driver activity data (0504)
		files.add(new EF_FileRead(1284, "ANNEX1B_DRIVER_ACTIVITY", 4, 6, 1, 0, true));
		//EF Vehicles used (0505)
		files.add(new EF_FileRead(1285, "ANNEX1B_VEHICLE_USED", 2, 3, 31, 0, true));
		//EF Places (0506)
		files.add(new EF_FileRead(1286, "ANNEX1B_PLACE_DATA", 1, 4, 10, 0, true));
		//EF Current usage (0507)
		files.add(new EF_FileRead( 1287,"ANNEX1B_CURRENT_USSAGE",	19, 0, 0, 0,	true));
		//EF Control activity data (0508)
		files.add(new EF_FileRead( 1288,"ANNEX1B_CONTROL_ACTIVITIES", 46, 0, 0, 0,	true));
		//EF Specific conditions (0522)
		files.add(new EF_FileRead( 1314,"ANNEX1B_SPECIFIC_CONDITION", 280, 0, 0, 0,	true));
		// The timestamp is taken when initFiles runs, counted in seconds since the epoch, and
		// packed big-endian into 4 bytes with any bits above 32 dropped; for a time of 0x12345678
		// the buffer holds 12 34 56 78.
		byte[] buffer = new byte[4];
	    long time = System.currentTimeMillis()/1000;

		buffer[0] = (byte) ((time & 0xFF000000) >> 24);
		buffer[1] = (byte) ((time & 0x00FF0000) >> 16);
		buffer[2] = (byte) ((time & 0x0000FF00) >> 8);
		buffer[3] = (byte) ((time & 0x000000FF));
		files.add(new EF_FileWrite(1294, "ANNEX1B_UPDATING_LAST_DOWNLOAD_DATE",0,buffer));
		
	}

	@Override
	public void parsData(int fileId, Generation gen, byte[] data)
	{
		switch (fileId)
		{
		// Offsets up to 9 are read, so data needs at least 10 bytes, which is the size given for
		// 1281 in initFiles. Bytes 5-6 and bytes 7-8 each form one unsigned value, for factors 6
		// and 3.
		case 1281:
			setEquipmentType(data[0]);
			setFactor( 1, ConvertByteData.convertUnsignedByteToInt(data[3]));
			setFactor( 2, ConvertByteData.convertUnsignedByteToInt(data[4]));
			setFactor( 6, ConvertByteData.convertUnsignedByteArrayToInt(data, 5, 2));
			setFactor( 3, ConvertByteData.convertUnsignedByteArrayToInt(data, 7, 2));
			setFactor( 4, ConvertByteData.convertUnsignedByteToInt(data[9]));
			break;
		case 1312:
			// The surname sits at offset 66 and the first name at offset 102, each up to 35 bytes,
			// with the byte just before each field passed as the last argument to getStringCP; the
			// card number is the 16 bytes starting at offset 1.
			String surname = ISO8859.getStringCP(data, 66, 35, data[65]);
			String firstname = ISO8859.getStringCP(data, 102, 35, data[101]);
			setCardHolderSurname(surname);
			setCardHolderFirstname(firstname);
			setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(data,1,16,true));
			fireDownloadEFIdentificationCompleate(data);
			
			break;
		}
	}



}
