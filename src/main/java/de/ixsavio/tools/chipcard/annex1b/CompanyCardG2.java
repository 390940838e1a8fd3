/*
 * Describes a company card that carries both a first-generation and a second-generation tachograph
 * application. The constructor fixes the holder name to "Company card". initFiles appends the
 * files to process to the inherited files list in the order shown: the Gen1 entries, then the Gen2
 * directory and its files. parsData turns the application identification record into the equipment
 * type and factor 8.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.DF_FileTachoGen2;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileCopy;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.convert.ConvertByteData;

public class CompanyCardG2 extends AbstractControlCardEuGen2
{

	/**
	 *  constructor
	 * @param org the chip card for access
	 */
	public CompanyCardG2(IcIccCard org)
	{
		super(org);
		setCardHolderFirstname("");
		setCardHolderSurname("Company card");
	}

	 @Override
	protected void initFiles()
	{
		//--------------------------gen1-----------------------
		// Application identification (0501)
		files.add(new EF_FileRead( 1281, "ANNEX1B_APPLICATION_IDENTIFICATION", 5, 0 ,0, 0, true));
		//EF card certificate (C100)
		files.add(new EF_FileRead(49408, "ANNEX1B_CARD_CERTIFICATE",194,0,0,0,false));
		//EF CA certificate (C108)
		files.add(new EF_FileRead(49416, "ANNEX1B_CA_CERTIFICATE",194,0,0,0,false));
		
		// Company activities (050D)
		files.add(new EF_FileRead(1293, "ANNEX1B_COMPANY_ACTIVITY_DATA", 2, 8, 46, 0, true));

		//---------------------gen2-------------------------
		// ICC data
		files.add(new DF_FileTachoGen2());
		// The ICC (id 2) and IC (id 5) entries pair the EU_GEN1 file with the same id under
		// EU_GEN2, rather than adding a second read for each.
		files.add(new EF_FileCopy(Generation.EU_GEN1, 2, Generation.EU_GEN2, 2, "ANNEX1C_ICC"));
		files.add(new EF_FileCopy(Generation.EU_GEN1, 5, Generation.EU_GEN2, 5, "ANNEX1C_IC"));
		// Application identification (EF)
		files.add(new EF_FileRead(Generation.EU_GEN2, 1281, "ANNEX1C_APPLICATION_IDENTIFICATION", 5, 0, 0, 0, false));
		//EF card certificate
		files.add(new EF_FileRead(Generation.EU_GEN2, 49408, "ANNEX1C_CARD_CERTIFICATE",0,0,204,0,false));
		//EF CA certificate
		files.add(new EF_FileRead(Generation.EU_GEN2, 49416, "ANNEX1C_CA_CERTIFICATE",0,0,204,0,false));
		//EF link certificate
		files.add(new EF_FileRead(Generation.EU_GEN2, 49417, "ANNEX1C_LINK_CERTIFICATE",0,0,204,0,false));
		// Identification (EF)
		files.add(new EF_FileRead(Generation.EU_GEN2, 1312, "ANNEX1C_IDENTIFICATION", 139, 0, 0, 0, false));
		// Company activities (EF)
		files.add(new EF_FileRead(Generation.EU_GEN2, 1293, "ANNEX1C_COMPANY_ACTIVITY_DATA", 2, 8, 46, 0, false));
	}

	@Override
	public void parsData(int fileId, Generation gen, byte[] data)
	{
		// gen is not checked, so the Gen1 and Gen2 application identification files (both id 1281)
		// land in the same branch. data must hold at least 5 bytes, because bytes 3 and 4 are read
		// as one unsigned value for factor 8.
		switch (fileId)
		{
		case 1281:
			//companycard
			setEquipmentType(data[0]);
			setFactor(8, ConvertByteData.convertUnsignedByteArrayToInt(data, 3, 2));
			break;
		}
	}

}
