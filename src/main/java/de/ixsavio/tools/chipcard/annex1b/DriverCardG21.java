/*
 * Declares the files to fetch from a driver card and copies selected fields out of the bytes read
 * back. initFiles fills the inherited files list with read, copy and write entries and one DF
 * entry. Two write entries carry the current time. parsData takes a file id, a generation and the
 * raw bytes. It stores factors, holder names, the card number and certificate settings in
 * inherited state.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.DF_FileTachoGen2;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileCopy;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileWrite;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;

public class DriverCardG21 extends AbstractControlCardEuGen2
{

	public DriverCardG21(IcIccCard icIccCard)
	{
		super(icIccCard);
	}

	@Override
	protected void initFiles()
	{
		// Entries without a Generation argument come first. A later group passes
		// Generation.EU_GEN2 and reuses file ids such as 0x0501, 0x0520 and 0x050E, so an id alone
		// does not single out an entry.
		files.add(new EF_FileRead(0x0501, "ANNEX1B_APPLICATION_IDENTIFICATION", 0x0A, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(0xC100, "ANNEX1B_CARD_CERTIFICATE", 0x00C2, 0x0000, 0x00, 0, false));
		files.add(new EF_FileRead(0xC108, "ANNEX1B_CA_CERTIFICATE", 0x00C2, 0x0000, 0x00, 0, false));
		files.add(new EF_FileRead(0x0520, "ANNEX1B_IDENTIFICATION", 0x008F, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(0x050E, "ANNEX1B_LAST_CARD_DOWNLOAD", 0x0004, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(0x0521, "ANNEX1B_DRIVING_LICENSE", 0x0035, 0x0000, 0x00, 0, true));

		files.add(new EF_FileRead(0x0502, "ANNEX1B_EVENT_DATA", 0x0000, 0x01, 0x0090, 0, true));
		files.add(new EF_FileRead(0x0503, "ANNEX1B_FAULT_DATA", 0x0000, 0x02, 0x0030, 0, true));
		files.add(new EF_FileRead(0x0504, "ANNEX1B_DRIVER_ACTIVITY", 0x0004, 0x06, 0x0001, 0, true));
		files.add(new EF_FileRead(0x0505, "ANNEX1B_VEHICLE_USED", 0x0002, 0x03, 0x001F, 0, true));
		files.add(new EF_FileRead(0x0506, "ANNEX1B_PLACE_DATA", 0x0001, 0x04, 0x000A, 0, true));
		files.add(new EF_FileRead(0x0507, "ANNEX1B_CURRENT_USSAGE", 0x0013, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(0x0508, "ANNEX1B_CONTROL_ACTIVITIES", 0x002E, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(0x0522, "ANNEX1B_SPECIFIC_CONDITION", 0x0118, 0x0000, 0x00, 0, true));

		// The four bytes hold the current Unix time in seconds, most significant byte first, and
		// keep only its low 32 bits; for example 0x12345678 becomes 12 34 56 78.
		byte[] arr = new byte[4];
		long date = System.currentTimeMillis() / 1000l;
		arr[0] = (byte)((date & 0xFF000000l) >> 24);
		arr[1] = (byte)((date & 0x00FF0000l) >> 16);
		arr[2] = (byte)((date & 0x0000FF00l) >> 8);
		arr[3] = (byte)((date & 0x000000FFl));
		// The same arr goes to this entry and to the last one in the list, so both carry the time
		// taken when initFiles ran, not when the write happens.
		files.add(new EF_FileWrite(0x050E, "ANNEX1B_UPDATING_LAST_DOWNLOAD_DATE", (byte)0x00, arr));

		files.add(new DF_FileTachoGen2());

		files.add(new EF_FileCopy(Generation.EU_GEN1, 0x0002, Generation.EU_GEN2, 0x0002, "ANNEX1C_ICC"));
		files.add(new EF_FileCopy(Generation.EU_GEN1, 0x0005, Generation.EU_GEN2, 0x0005, "ANNEX1C_IC"));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0xC101, "ANNEX1C_CARDSIGN_CERTIFICATE", 0x0, 0x0000, 0x00CC, 0, false, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0501, "ANNEX1C_APPLICATION_IDENTIFICATION", 0x0011, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0xC100, "ANNEX1C_CARD_CERTIFICATE", 0x0, 0x0000, 0x00CC, 0, false));
		files.add(new EF_FileCopy(Generation.EU_GEN2, 0xC101, Generation.EU_GEN2, 0xC101, "ANNEX1C_CARDSIGN_CERTIFICATE"));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0xC108, "ANNEX1C_CA_CERTIFICATE", 0x0, 0x0000, 0x00CC, 0, false));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0xC109, "ANNEX1C_LINK_CERTIFICATE", 0x0, 0x0000, 0x00CC, 0, false));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0520, "ANNEX1C_IDENTIFICATION", 0x008F, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x050E, "ANNEX1C_LAST_CARD_DOWNLOAD", 0x0004, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0521, "ANNEX1C_DRIVING_LICENSE", 0x0035, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0502, "ANNEX1C_EVENT_DATA", 0x0000, 0x01, 0x0108, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0503, "ANNEX1C_FAULT_DATA", 0x0000, 0x02, 0x0030, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0504, "ANNEX1C_DRIVER_ACTIVITY", 0x0004, 0x06, 0x0001, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0505, "ANNEX1C_VEHICLE_USED", 0x0002, 0x03, 0x0030, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0506, "ANNEX1C_PLACE_DATA", 0x0002, 0x04, 0x0015, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0507, "ANNEX1C_CURRENT_USAGE", 0x0013, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0508, "ANNEX1C_CONTROL_ACTIVITIES", 0x002E, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0522, "ANNEX1C_SPECIFIC_CONDITION", 0x0002, 0x09, 0x0005, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0523, "ANNEX1C_VEHICLEUNITS_USED", 0x0002, 0x07, 0x000A, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0524, "ANNEX1C_GNSS_PLACES", 0x0002, 0x08, 0x0012, 0, true));
		files.add(new EF_FileWrite(0x050E, "ANNEX1C_UPDATING_LAST_DOWNLOAD_DATE", (byte)0x00, arr));
	}

	@Override
	public void parsData(int fid, Generation gen, byte[] buffer)
	{
		// Only ids 0x0501, 0x0520 and 0xC101 change state, and any other fid is ignored. The
		// generation matters only for 0x0501.
		switch(fid)
		{
			case 0x0501:
				// The generation-2 layout needs at least 17 bytes. It reads factor 4 as two bytes
				// at offset 9 and factors 7 to 9 from offsets 11 to 16.
				if(gen.equals(Generation.EU_GEN2))
				{
					equipmentType = buffer[0];
					setFactor(1, ConvertByteData.convertUnsignedByteToInt(buffer[3]));
					setFactor(2, ConvertByteData.convertUnsignedByteToInt(buffer[4]));

					setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 7, 2));
					setFactor(4, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 9, 2));
					setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 5, 2));

					setFactor(7, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 15, 2));
					setFactor(8, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 11, 2));
					setFactor(9, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 13, 2));
				}
				else
				{
				// Any other generation needs only 10 bytes. Here factor 4 is the single byte at
				// offset 9, and factors 7 to 9 are left unchanged.
				equipmentType = buffer[0];
				setFactor(1, ConvertByteData.convertUnsignedByteToInt(buffer[3]));
				setFactor(2, ConvertByteData.convertUnsignedByteToInt(buffer[4]));

				setFactor(6, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 5, 2));
				setFactor(3, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 7, 2));
				setFactor(4, ConvertByteData.convertUnsignedByteToInt(buffer[9]));
				}

				break;
			case 0x0520:
				// Each name is 35 bytes long, starting at offset 66 or 102, and the byte just
				// before it is passed as getStringCP's last argument. The buffer must therefore
				// reach at least 137 bytes. The generation is not checked, so whichever
				// identification file is parsed last sets these fields.
				setCardHolderSurname(ISO8859.getStringCP(buffer, 66, 35, buffer[65]));
				setCardHolderFirstname(ISO8859.getStringCP(buffer, 102, 35, buffer[101]));
				setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(buffer, 1, 16, true));
				// This runs after the three setters, so the holder fields already hold the new
				// values.
				fireDownloadEFIdentificationCompleate(buffer);
				break;
			// Only 0xC101 configures the card; the other certificates listed in initFiles are not
			// parsed here.
			case 0xC101:
				configureFromCertificate(buffer);
		}
	}
}
