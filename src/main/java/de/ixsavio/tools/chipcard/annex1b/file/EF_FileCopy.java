/*
 * Fills one stored file from another that DataIf already holds, without sending any command to the
 * card. execute looks up the source entry by id and generation and fetches the target entry as
 * non-temporary. It then reports the same reading status a card read would, hands the source bytes
 * to the target, and asks DataIf to parse them under the target's id and generation.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4PinException;
import de.ixsavio.tools.chipcard.annex1b.CardStatus;
import de.ixsavio.tools.chipcard.annex1b.DataIf;
import de.ixsavio.tools.chipcard.annex1b.FileData;
import de.ixsavio.tools.chipcard.annex1b.Generation;

public class EF_FileCopy extends File {
	protected int sourceFileId;
	protected Generation sourceGeneration;
	protected int fileId;
	protected Generation generation;
	protected String fileName;
	
	public EF_FileCopy(Generation sourceGeneration, int sourceFileId, Generation generation, int fileId, String fileName) {
		super();
		this.sourceGeneration = sourceGeneration;
		this.sourceFileId = sourceFileId;
		this.generation = generation;
		this.fileId = fileId;
		this.fileName = fileName;
	}

	@Override
	public void execute(DataIf dataIf) throws ISO_7816_4Exception, ISO_7816_4PinException {
		FileData fData = dataIf.getFileData(sourceFileId, sourceGeneration);
		FileData fileData = dataIf.getFileData(fileId, generation, false);

		if(fileName != null) {
			dataIf.fireDownloadStatusMessage(fileName, CardStatus.STATE_READING_FILE);
		}
		
		fileData.setData(fData.getData());
		dataIf.parsData(fileId, generation, fileData.getData());
	}
}
