/*
 * Defines a card type on top of ControlCardG2DSRC with an empty first name and the surname
 * "Authority card". initFiles builds the inherited files list: an ANNEX1B group, one
 * DF_FileTachoGen2, two EF_FileCopy entries and an ANNEX1C group tagged Generation.EU_GEN2.
 * parsData acts only on file 0x0501, setting the equipment type and the factor stored under key
 * 0x07.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.DF_FileTachoGen2;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileCopy;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.convert.ConvertByteData;

public class ControlCardG21 extends ControlCardG2DSRC
{
	public ControlCardG21(IcIccCard card)
	{
		super(card);
		setCardHolderFirstname("");
		setCardHolderSurname("Authority card");
	}

	@Override
	protected void initFiles()
	{
		files.add(new EF_FileRead(0x0501, "ANNEX1B_APPLICATION_IDENTIFICATION", 5, 0, 0, 0, true));
		files.add(new EF_FileRead(0xC100, "ANNEX1B_CARD_CERTIFICATE", 194, 0, 0, 0, false));
		files.add(new EF_FileRead(0xC108, "ANNEX1B_CA_CERTIFICATE", 194, 0, 0, 0, false));
		// The 0x07 here matches the key parsData passes to setFactor, and 0x050C appears again in
		// the ANNEX1C group.
		files.add(new EF_FileRead(0x050C, "ANNEX1B_CONTROL_ACTIVITIES", 2, 0x07, 46, 0, true));

		// Added here again because this override replaces ControlCardG2DSRC.initFiles instead
		// of calling it.
		files.add(new DF_FileTachoGen2());

		files.add(new EF_FileCopy(Generation.EU_GEN1, 0x0002, Generation.EU_GEN2, 0x0002, "ANNEX1C_ICC"));
		files.add(new EF_FileCopy(Generation.EU_GEN1, 0x0005, Generation.EU_GEN2, 0x0005, "ANNEX1C_IC"));

		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0501, "ANNEX1C_APPLICATION_IDENTIFICATION", 5, 0, 0, 0, false));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0xC100, "ANNEX1C_CARD_CERTIFICATE", 0, 0, 204, 0, false));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0xC108, "ANNEX1C_CA_CERTIFICATE", 0, 0, 204, 0, false));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0xC109, "ANNEX1C_LINK_CERTIFICATE", 0, 0, 204, 0, false));
		// This identification entry passes 211 where the company card passes 139.
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0520, "ANNEX1C_IDENTIFICATION", 211, 0, 0, 0, false));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x050C, "ANNEX1C_CONTROL_ACTIVITIES", 2, 0x07, 46, 0, false));
	}

	@Override
	public void parsData(int fileID, Generation cardGeneration, byte[] data)
	{
		// cardGeneration is ignored, so both 0x0501 entries land in this case, and other file IDs
		// change nothing.
		switch (fileID)
		{
		case 0x0501:
			// data[0] is read directly, so an empty array throws ArrayIndexOutOfBoundsException.
			equipmentType = data[0];
			// Indexes 3 and 4 of data supply the factor value.
			setFactor(0x07, ConvertByteData.convertUnsignedByteArrayToInt(data, 3, 2));
		break;
		}
	}
}
