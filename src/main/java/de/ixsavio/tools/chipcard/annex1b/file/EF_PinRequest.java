/*
 * Verifies a PIN on the card using bytes from an EF_PinDataInterface, and reports success through
 * DataIf only after verifyPin returns without throwing.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4PinException;
import de.ixsavio.tools.chipcard.annex1b.Annex1bAPDU;
import de.ixsavio.tools.chipcard.annex1b.CardStatus;
import de.ixsavio.tools.chipcard.annex1b.DataIf;

public class EF_PinRequest extends File {
	private EF_PinDataInterface pinInterface;
	
	public EF_PinRequest(EF_PinDataInterface pinInterface) {
		this.pinInterface = pinInterface;
	}

	@Override
	public void execute(DataIf dataIf) throws ISO_7816_4Exception, ISO_7816_4PinException {
		Annex1bAPDU anex1bAPDU = dataIf.getApduInterface();
		
		try {
			anex1bAPDU.verifyPin((byte) 0x00, (byte) 0x00, pinInterface.getPinData());
			dataIf.fireDownloadStatusMessage("", CardStatus.STATE_VERIFAY_PIN_OK);
		} catch(ISO_7816_4Exception e) {
			// Any card error during verification is rethrown as ISO_7816_4PinException, keeping
			// its message and error code.
			throw new ISO_7816_4PinException(e.getMessage(), e.getErrorCode());
		}
	}
}
