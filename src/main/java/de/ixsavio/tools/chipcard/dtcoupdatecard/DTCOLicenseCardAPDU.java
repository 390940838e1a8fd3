/*
 * Binds the ISO 7816-4 command layer to this card: commands go out through the given
 * SendRequestIF, and getKeyValue supplies the key bytes the base class asks for.
 */
package de.ixsavio.tools.chipcard.dtcoupdatecard;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4;
import de.ixsavio.tools.chipcard.ISO_7816.SendRequestIF;

public class DTCOLicenseCardAPDU extends ISO_7816_4 {

	public DTCOLicenseCardAPDU(SendRequestIF sendRequestIF) {
		super(sendRequestIF);
	}

	@Override
	protected byte[] getKeyValue() {
		byte[] keyValue = new byte[] {0x00, 0x00, 0x00, 0x00, 
				0x00, 0x00, 0x00, 0x00,  
				0x00, 0x00, 0x00, 0x00,  
				0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 
				0x00, 0x00, 0x00, 0x00  };
		return keyValue;
	}

}
