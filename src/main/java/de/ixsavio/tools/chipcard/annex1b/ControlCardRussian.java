package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_FileReadRussia;
import de.ixsavio.tools.chipcard.annex1b.file.EF_PinRequest;
import de.ixsavio.tools.convert.ConvertByteData;

/**
 * Russian control card. The PIN is passed to the base class, and EF_PinRequest is registered first
 * in initFiles.
 */
public class ControlCardRussian extends AbstractControlCardRussian
{
	/**
	 * Contructor
	 * @param card the chip card itf
	 * @param pin the pin for access card
	 */
	public ControlCardRussian(IcIccCard card, char[] pin)
	{
		super(card, pin);
		setCardHolderFirstname("");
		setCardHolderSurname("Authority card");
	}

	@Override
	protected void initFiles()
	{
		//EF_Req
		files.add(new EF_PinRequest(this));
		//EF ID (0501)
		files.add(new EF_FileReadRussia( 1281, "ANNEX1B_APPLICATION_IDENTIFICATION",	5, 0, 0, 0, true));
		//EF Gost Tachors Rus
		files.add(new EF_FileReadRussia( 49664, "ANNEX1B_CARD_CERTIFICATE_GOST", 0,0,	0, 0, false));
		//EF card key Tachors Rus
		files.add(new EF_FileReadRussia( 49665, "ANNEX1B_KEY_IDENTIFICATORS", 16,0,	0, 0, false));		
		//EF CA  Gost Tachors Rus
		files.add(new EF_FileReadRussia( 49672, "ANNEX1B_CA_CERTIFICATE_GOST", 0,0,	0, 0, false));		
		//EF Control activities (050C)
		files.add(new EF_FileReadRussia( 1292, "ANNEX1B_CONTROL_ACTIVITIES", 2,7,	46, 0, true));
		//EF Archive request (C206)
		files.add(new EF_FileReadRussia( 49670, "ANNEX1B_ARCHIVE_REQUEST", 14,0,	0, 0, false));
	}

	@Override
	public void parsData(int fileId, Generation gen, byte[] data)
	{
		switch (fileId)
		{
		// gen is not checked. Factor 7 is the unsigned two-byte value at bytes 3 and 4, so data
		// needs at least the 5 bytes registered for 0501.
		case 1281:
			setEquipmentType(data[0]);
			// control card limit at byte 3
			setFactor(7, ConvertByteData.convertUnsignedByteArrayToInt(data, 3, 2));
			break;
		}
	}

	

}
