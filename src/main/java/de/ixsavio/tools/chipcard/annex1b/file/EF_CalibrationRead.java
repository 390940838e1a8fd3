/*
 * Reads a card file made of a fixed header followed by a ring buffer of equal-size records, and
 * reports each record in use to DataIf as it goes. execute delegates to readCalibrationData, which
 * selects the file, reads the header, walks the ring from the slot the header names, rereads the
 * header in chunks, and then stores, optionally signs and parses the assembled bytes. The
 * constructors only choose the generation and short file id before passing everything to
 * EF_FileRead, whose fields, computeTotalLength and readChunk this class reuses.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.annex1b.Annex1bAPDU;
import de.ixsavio.tools.chipcard.annex1b.CardStatus;
import de.ixsavio.tools.chipcard.annex1b.DataIf;
import de.ixsavio.tools.chipcard.annex1b.FileData;
import de.ixsavio.tools.chipcard.annex1b.Generation;
import de.ixsavio.tools.convert.ConvertByteData;

public class EF_CalibrationRead extends EF_FileRead {
	public EF_CalibrationRead(int fileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash) {
		super(Generation.EU_GEN1, fileId, 0, fileName, length, factorId, factor, offset, calcHash);
	}
	
	public EF_CalibrationRead(int fileId, int shortFileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash) {
		super(Generation.EU_GEN1, fileId, shortFileId, fileName, length, factorId, factor, offset, calcHash);
	}
	
	public EF_CalibrationRead(Generation generation, int fileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash) {
		super(generation, fileId, 0, fileName, length, factorId, factor, offset, calcHash);
	}
	
	public EF_CalibrationRead(Generation generation, int fileId, int shortFileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash) {
		super(generation, fileId, shortFileId, fileName, length, factorId, factor, offset, calcHash);
	}
	
	@Override
	public void execute(DataIf dataIf) throws ISO_7816_4Exception {
		readCalibrationData(dataIf);
	}
	
	protected void readCalibrationData(DataIf dataIf) throws ISO_7816_4Exception {
		FileData fileData = dataIf.getFileData(fileId, generation, temp);
		
		if(fileName != null) {
			dataIf.fireDownloadStatusMessage(fileName, CardStatus.STATE_READING_FILE);
		}
		
		Annex1bAPDU anex1bAPDU = dataIf.getApduInterface();
		// The buffer holds the header plus one slot per record, and DataIf supplies the slot count
		// by factorId; for example, length 3, factor 105 and 6 slots give 633 bytes.
		byte[] data = new byte[computeTotalLength(dataIf.getFactor(factorId))];
		
		anex1bAPDU.sendSelectFile((byte) 2, (byte) 12, fileId);
		
		int i = 0;
		int bytesRead = MAX_READ_LENGTH;
		// This first header read goes straight to readBinary at position 0, so neither offset nor
		// shortFileId applies to it, and the header must be at least three bytes long for the
		// lookups below.
		byte [] tmpRead = anex1bAPDU.readBinary(0, length);
		System.arraycopy(tmpRead, 0, data, 0, tmpRead.length);
		
		// Header byte 2 is the slot to start from and bytes 0 to 1 give the count of records in
		// use; zaehler numbers the records downward from that count for the events.
		int counter = (tmpRead[2] & 0x00FF);
		int numberOfCalibrationRecords = ConvertByteData.convertUnsignedByteArrayToInt(tmpRead, 0, 2);
		int zaehler = numberOfCalibrationRecords;

		// records are read starting at the newest one, going backwards through the ring buffer
		for(int l = 0; l < dataIf.getFactor(factorId); ++l) {

			// Example with 4 slots, start slot 1 and 3 records: slots 1, 0, 3 and 2 are read in
			// that order, and only the first three raise an event, numbered 3, 2 and 1. Each slot
			// lands in data at the same position it has on the card.
			tmpRead = readChunk(anex1bAPDU, length + counter * factor, factor);
			System.arraycopy(tmpRead, 0, data, length + counter * factor, factor);
			if(l < numberOfCalibrationRecords) {
				dataIf.fireDownloadEFCalibrationCombpleated(tmpRead, zaehler);
			}
			
			// Stepping back below slot 0 wraps to the last slot, so the loop visits each slot once
			// when the start slot is within range.
			if(--counter < 0) {
				counter = dataIf.getFactor(factorId) - 1;
			}
			--zaehler;
		}

		// The header is then read again in chunks of at most MAX_READ_LENGTH starting at offset,
		// overwriting data from 0 to length; for example, length 300 gives reads of 253 and 47
		// bytes.
		for(i = 0; i < length; i += MAX_READ_LENGTH) {

			if((i + MAX_READ_LENGTH) > length) {
				bytesRead = length - i;
			}
				
			tmpRead = readChunk(anex1bAPDU, i + offset, bytesRead);
			System.arraycopy(tmpRead, 0, data, i, bytesRead);
		}

		if(offset != 0) {
			fileData.addData(data, offset);
		} else {
			fileData.setData(data);
		}
		
		// Unlike EF_FileRead, the hash command is sent only after all reads, just before the
		// signature is requested.
		if(calcHash) {
			anex1bAPDU.performeHashOfFile();
			byte[] signature = anex1bAPDU.computeDigigalSignature(dataIf.getSignatureLength(generation));
			fileData.setHash(signature);
		}
		
		dataIf.parsData(fileId, generation, fileData.getData());
	}
}
