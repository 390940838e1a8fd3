/*
 * Writes a fixed byte array into a card file: it reports STATE_WRITING for fileName, selects the
 * file by id and sends UPDATE BINARY with the data at the given offset. Nothing is read back or
 * stored in DataIf.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.annex1b.Annex1bAPDU;
import de.ixsavio.tools.chipcard.annex1b.CardStatus;
import de.ixsavio.tools.chipcard.annex1b.DataIf;

public class EF_FileWrite extends File {
	private int offset;
	private byte[] data;
	private int fileId;
	private String fileName;
	
	public EF_FileWrite(int fileId, String fileName, int offset, byte[] data) {
		this.fileId = fileId;
		this.offset = offset;
		this.data = data;
		this.fileName = fileName;
	}
	
	@Override
	public void execute(DataIf dataIf) throws ISO_7816_4Exception {
		Annex1bAPDU anex1bAPDU = dataIf.getApduInterface();

		dataIf.fireDownloadStatusMessage(fileName, CardStatus.STATE_WRITING);
		anex1bAPDU.sendSelectFile((byte) 2, (byte) 12, fileId);
		anex1bAPDU.sendUpdateBinary(offset, data);
	}
}
