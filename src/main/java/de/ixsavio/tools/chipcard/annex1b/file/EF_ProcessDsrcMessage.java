/*
 * Passes a byte array fixed at construction to the card through processDsrcMessage; it selects no
 * file, fires no status and stores nothing in DataIf.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.annex1b.Annex1bAPDU;
import de.ixsavio.tools.chipcard.annex1b.DataIf;

public class EF_ProcessDsrcMessage extends File {
	private byte[] rtmData;

	public EF_ProcessDsrcMessage(byte[] rtmData) {
		this.rtmData = rtmData;
	}

	@Override
	public void execute(DataIf dataIf) throws ISO_7816_4Exception {
		Annex1bAPDU anex1bAPDU = dataIf.getApduInterface();

		anex1bAPDU.processDsrcMessage(rtmData);
	}
}
