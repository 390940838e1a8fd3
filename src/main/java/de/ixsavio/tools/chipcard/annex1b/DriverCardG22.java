/*
 * Adds six generation-2 files to the inherited driver-card list and decodes 0x0525 into four more
 * factors, alongside everything the parent parses.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.convert.ConvertByteData;

public class DriverCardG22 extends DriverCardG21
{

	public DriverCardG22(IcIccCard icIccCard)
	{
		super(icIccCard);
	}

	@Override
	protected void initFiles()
	{
		// Calling super first places the inherited entries ahead of the new ones in files.
		super.initFiles();
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0525, "ANNEX1C_APPLICATION_IDENTIFICATION_V2", 0x000A, 0x0000, 0x00, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0526, "ANNEX1C_PLACES_AUTHENTICATION", 0x0002, 0x04, 0x0005, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0527, "ANNEX1C_GNSS_PLACES_AUTHENTICATION", 0x0002, 0x08, 0x0005, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0528, "ANNEX1C_BORDER_CROSSINGS", 0x0002, 0x0A, 0x0011, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0529, "ANNEX1C_LOAD_UNLOAD_OPERATIONS", 0x0002, 0x0B, 0x0014, 0, true));
		files.add(new EF_FileRead(Generation.EU_GEN2, 0x0530, "ANNEX1C_LOAD_TYPE_ENTRIES", 0x0002, 0x0C, 0x0005, 0, true));
	}

	@Override
	public void parsData(int fid, Generation gen, byte[] buffer)
	{
		// The parent handles every fid first, and it ignores 0x0525.
		super.parsData(fid, gen, buffer);
		// Besides the inherited files, only 0x0525 is handled here.
		switch(fid)
		{
			case 0x0525:
				// Factors 10 to 13 are consecutive two-byte values at offsets 2, 4, 6 and 8, so
				// the buffer needs at least 10 bytes.
				setFactor(10, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 2, 2));
				setFactor(11, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 4, 2));
				setFactor(12, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 6, 2));
				setFactor(13, ConvertByteData.convertUnsignedByteArrayToInt(buffer, 8, 2));
				break;
		}
	}
}
