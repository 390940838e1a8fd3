/*
 * Describes a second-generation authority card. It keeps the DSRC message forwarding of
 * ControlCardG2DSRC but replaces that class's file list with the Gen1 and Gen2 application
 * identification, certificate, identification and control activity files. parsData fills the
 * equipment type and factor 7 from the application identification record, and any other file id
 * has no effect.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.DF_FileTachoGen2;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileCopy;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.convert.ConvertByteData;

public class ControlCardG2 extends ControlCardG2DSRC
{
	public ControlCardG2(IcIccCard org)
	{
		super(org);
		setCardHolderFirstname("");
		setCardHolderSurname("Authority card");
	}

	 /**
	  * This override does not call super.initFiles, so the parent's DF_FileTachoGen2 entry is
	  * added again here; removing it would drop the Gen2 directory from the list.
	  */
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
		// ICC data
		files.add(new DF_FileTachoGen2());
		files.add(new EF_FileCopy(Generation.EU_GEN1, 2, Generation.EU_GEN2, 2, "ANNEX1C_ICC"));
		files.add(new EF_FileCopy(Generation.EU_GEN1, 5, Generation.EU_GEN2, 5, "ANNEX1C_IC"));
		// Application identification (EF)
		files.add(new EF_FileRead(Generation.EU_GEN2, 1281, "ANNEX1C_APPLICATION_IDENTIFICATION", 5, 0, 0, 0, false));
		//EF card certificate (0xC100)
		files.add(new EF_FileRead(Generation.EU_GEN2, 49408, "ANNEX1C_CARD_CERTIFICATE",0,0,204,0,false));
		//EF CA certificate (0xC108)
		files.add(new EF_FileRead(Generation.EU_GEN2, 49416, "ANNEX1C_CA_CERTIFICATE",0,0,204,0,false));
		//EF link certificate(C109)
		files.add(new EF_FileRead(Generation.EU_GEN2, 49417, "ANNEX1C_LINK_CERTIFICATE",0,0,204,0,false));
		// Identification (EF)
		files.add(new EF_FileRead(Generation.EU_GEN2, 1312, "ANNEX1C_IDENTIFICATION", 211, 0,0, 0, false));		
		// Control activities (EF)
		files.add(new EF_FileRead(Generation.EU_GEN2, 1292, "ANNEX1C_CONTROL_ACTIVITIES", 2, 7, 46, 0, false));

	}

	@Override
	public void parsData(int fileId, Generation gen, byte[] data)
	{
		switch (fileId)
		{
		// The application identification files of both generations reach this branch because gen
		// is ignored, and reading bytes 3 and 4 requires at least 5 bytes of data.
		case 1281:
			setEquipmentType(data[0]);
			// control card limit at byte 3
			setFactor(7, ConvertByteData.convertUnsignedByteArrayToInt(data, 3, 2));
			break;
		}
	}

}
