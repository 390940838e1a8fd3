package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_FileReadRussia;
import de.ixsavio.tools.chipcard.annex1b.file.EF_PinRequest;
import de.ixsavio.tools.convert.ConvertByteData;

/**
 * Russian company card. Reading it needs a PIN, which is handed to the base class together with
 * the card.
 */
public class CompanyCardRussian extends AbstractControlCardRussian


{
	/**
	 * Constructor
	 * @param card the chip card for access
	 * @param pin the pin for read the card
	 */
	public CompanyCardRussian(IcIccCard card, char[] pin)
	{
		super(card, pin);
		setCardHolderFirstname("");
		setCardHolderSurname("Company card");
	}

	/**
	 * EF_PinRequest is added before every file read. The entry receives this card object.
	 */
	@Override
	protected void initFiles()
	{
		//EF_Req
		files.add(new EF_PinRequest(this));
		// EF ID (0501)
		files.add(new EF_FileReadRussia( 1281, "ANNEX1B_APPLICATION_IDENTIFICATION",	5, 0, 0, 0, true));
		//EF Gost Tachors Rus
		files.add(new EF_FileReadRussia( 49664, "ANNEX1B_CARD_CERTIFICATE_GOST", 0,0,	0, 0, false));
		//EF card key Tachors Rus
		files.add(new EF_FileReadRussia( 49665, "ANNEX1B_KEY_IDENTIFICATORS", 16,0,	0, 0, false));		
		//EF CA  Gost Tachors Rus
		files.add(new EF_FileReadRussia( 49672, "ANNEX1B_CA_CERTIFICATE_GOST", 0,0,	0, 0, false));	
		//EF Company activities (050D)
		files.add(new EF_FileReadRussia(1293, "ANNEX1B_COMPANY_ACTIVITY_DATA",	2, 8, 46, 0, true));
		//EF Archive request (C206)
		files.add(new EF_FileReadRussia( 49670, "ANNEX1B_ARCHIVE_REQUEST", 0,0,	0, 0, false));
	}
	

	@Override
	public void parsData(int fileId, Generation gen, byte[] data)
	{
		switch (fileId)
		{
		// Only 0501 is parsed, and gen is not checked. Factor 8 is the unsigned two-byte value at
		// bytes 3 and 4, so data needs 5 bytes, the length registered for 0501.
		case 1281:
			//companycard
			setEquipmentType(data[0]);
			setFactor(8, ConvertByteData.convertUnsignedByteArrayToInt(data, 3, 2));
			break;
		}
	}

}
