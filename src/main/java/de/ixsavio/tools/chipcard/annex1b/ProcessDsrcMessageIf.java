/*
 * Turns one received byte message into response bytes, or fails with ISO_7816_4Exception.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;

public interface ProcessDsrcMessageIf {
	public byte[] processDsrcMessage(byte[] recData) throws ISO_7816_4Exception;
	
}
