package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.convert.ConvertByteData;

/**
 * Control card interface class.
 * 
 */
public class ControlCard extends AbstractControlCardEu
{

	/**
	 * constructor
	 * @param org the chip card for access
	 */
	public ControlCard(IcIccCard org)
	{
		super(org);
		// Control cards are not named after a holder. A fixed label fills the surname and the
		// first name stays empty.
		setCardHolderFirstname("");
		setCardHolderSurname("Authority card");
	}

	@Override
	protected void initFiles()
	{
		// Application identification (0501)
		files.add(new EF_FileRead( 1281, "ANNEX1B_APPLICATION_IDENTIFICATION",	5, 0, 0, 0, true));
		//EF card certificate (C100)
		files.add(new EF_FileRead( 49408, "ANNEX1B_CARD_CERTIFICATE", 194,0,	0, 0, false));
		//EF CA certificate (C108)
		files.add(new EF_FileRead( 49416, "ANNEX1B_CA_CERTIFICATE", 194,0,	0, 0, false));
		// Control activities (050C)
		files.add(new EF_FileRead(1292, "ANNEX1B_CONTROL_ACTIVITIES", 2, 7, 46, 0, true));
	}

	@Override
	public void parsData(int fileId, Generation gen, byte[] data)
	{
		switch (fileId)
		{
		// 1281 is 0x0501, and gen is not checked. Factor 7 is the unsigned two-byte value at bytes
		// 3 and 4, so data needs at least the 5 bytes registered for 0501.
		case 1281:
			setEquipmentType(data[0]);
			// control card limit at byte 3
			setFactor(7, ConvertByteData.convertUnsignedByteArrayToInt(data, 3, 2));
			break;
		}
	}

}
