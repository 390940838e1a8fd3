/*
 * Extends the ISO 7816-4 command set with two card operations: hashing the data already sent to
 * the card, and computing a digital signature. The signing call returns the signature bytes.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4;
import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.ISO_7816.Request;
import de.ixsavio.tools.chipcard.ISO_7816.Response;
import de.ixsavio.tools.chipcard.ISO_7816.SendRequestIF;

public class Annex1bAPDU extends ISO_7816_4 {

	public Annex1bAPDU(SendRequestIF sendrequestIF) {
		super(sendrequestIF);
	}
	
	@Override
	protected byte[] getKeyValue() {
		// No key value is supplied by this command set.
		return null;
	}

	public void performeHashOfFile() throws ISO_7816_4Exception {
		Request request = new Request((byte) 0x80, (byte) 0x2A, (byte) 0x90, (byte) 0x00);

		// The response is discarded, so its status word is not examined here.
		transceive(request);
    }
	
	public byte[] computeDigigalSignature(byte length) throws ISO_7816_4Exception {
		// P1 0x9E and P2 0x9A select the compute-digital-signature operation of ISO 7816-8.
		// getData returns a copy of the signature, or null when the card sent no data.
		Request request = new Request((byte) 0x00, (byte) 0x2A, (byte) 0x9E, (byte) 0x9A, length);

		Response response = transceive(request);
		return response.getData();
	}
}
