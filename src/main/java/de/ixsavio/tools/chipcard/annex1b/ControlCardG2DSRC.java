/*
 * Authority card variant that lists only the Gen2 tachograph directory and hands DSRC messages
 * straight to the card's APDU interface, returning its reply and letting ISO_7816_4Exception
 * propagate to the caller.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.annex1b.file.DF_FileTachoGen2;

public class ControlCardG2DSRC extends AbstractControlCardEuGen2 implements ProcessDsrcMessageIf
{
	public ControlCardG2DSRC(IcIccCard org)
	{
		super(org);
	}

	 @Override
	protected void initFiles()
	{
		// ICC data
		files.add(new DF_FileTachoGen2());
	}

	@Override
	public byte[] processDsrcMessage(byte[] rtmData) throws ISO_7816_4Exception
	{
		return apduInterface.processDsrcMessage(rtmData);
	}
}
