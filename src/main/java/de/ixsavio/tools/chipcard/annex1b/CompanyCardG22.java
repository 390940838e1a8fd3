/*
 * Extends the company card with the Gen2 file 0x0525, registered after all inherited files, and
 * sets factor 13 from that file's data during parsing.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.convert.ConvertByteData;

public class CompanyCardG22 extends CompanyCardG21
{
	public CompanyCardG22(IcIccCard card)
	{
		super(card);
	}

	@Override
	protected void initFiles()
	{
		super.initFiles();
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0525, "ANNEX1C_APPLICATION_IDENTIFICATION_V2", 4, 0, 0, 0, false));
	}

	@Override
	public void parsData(int fileID, Generation cardGeneration, byte[] data)
	{
		// CompanyCardG21 handles only 0x0501, where it sets equipmentType and factor 0x08, so
		// 0x0525 passes through it untouched to the case below.
		super.parsData(fileID, cardGeneration, data);
		switch (fileID)
		{
			case 0x0525:
				// Bytes 2-3 become factor 13; data needs at least 4 bytes, as registered for
				// 0x0525.
				setFactor(13, ConvertByteData.convertUnsignedByteArrayToInt(data, 2, 2));
			break;
		}
	}
}
