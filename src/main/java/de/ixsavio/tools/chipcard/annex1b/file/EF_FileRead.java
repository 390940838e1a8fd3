/*
 * Reads one elementary file from the card into the DataIf store and then parses it. execute
 * chooses between readFile, which learns the size from the file's leading tag-length header, and
 * readFixedLengthFile, which uses a size built from length, factor and a record count supplied by
 * DataIf. Both paths select the file, optionally send the hash command, read in chunks through
 * readChunk, store or merge the bytes, optionally fetch a signature, and pass the data to
 * parsData. Subclasses change the hashing order through performHash and computeSignature.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.annex1b.Annex1bAPDU;
import de.ixsavio.tools.chipcard.annex1b.CardStatus;
import de.ixsavio.tools.chipcard.annex1b.DataIf;
import de.ixsavio.tools.chipcard.annex1b.FileData;
import de.ixsavio.tools.chipcard.annex1b.Generation;

import java.nio.ByteBuffer;

public class EF_FileRead extends File {
	/**
	 * Upper bound for one READ BINARY. A chunk shorter than this, or the end of the file, ends a
	 * read loop.
	 */
	protected static final int MAX_READ_LENGTH = 253;
 
	protected int fileId;
	/**
	 * A value above 0 makes readChunk address the file by this short id; 0 reads the currently
	 * selected file.
	 */
	protected int shortFileId;
	/**
	 * length is the fixed part in bytes, factor is the size of one repeated record, and factorId
	 * is the key DataIf maps to a record count; together they size fixed-length reads.
	 */
	protected int length;
	protected int factorId;
	protected int factor;
	/**
	 * Added to every chunk position and, when nonzero, passed to addData so the bytes merge into
	 * existing file data instead of replacing it.
	 */
	protected int offset;
	protected boolean calcHash;
	/**
	 * Label for the status event; null suppresses the event.
	 */
	protected String fileName;
	/**
	 * A temporary entry gets no status event, and a card error removes the entry instead of
	 * propagating.
	 */
	protected boolean temp;
	protected Generation generation;

	/**
	 * Each shorter constructor delegates to the full one, defaulting generation to EU_GEN1,
	 * shortFileId to 0 and temp to false.
	 */
	public EF_FileRead(int fileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash) {
		this(Generation.EU_GEN1, fileId, 0, fileName, length, factorId, factor, offset, calcHash, false);
	}

	public EF_FileRead(int fileId, int shortFileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash) {
		this(Generation.EU_GEN1, fileId, shortFileId, fileName, length, factorId, factor, offset, calcHash, false);
	}

	public EF_FileRead(Generation generation, int fileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash) {
		this(generation, fileId, 0, fileName, length, factorId, factor, offset, calcHash, false);
	}
	
	public EF_FileRead(Generation generation, int fileId, int shortFileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash) {
		this(generation, fileId, shortFileId, fileName, length, factorId, factor, offset, calcHash, false);
	}

	public EF_FileRead(int fileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash, boolean temp) {
		this(Generation.EU_GEN1, fileId, 0, fileName, length, factorId, factor, offset, calcHash, temp);
	}
	
	public EF_FileRead(Generation generation, int fileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash, boolean temp) {
		this(generation, fileId, 0, fileName, length, factorId, factor, offset, calcHash, temp);
	}

	public EF_FileRead(int fileId, int shortFileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash, boolean temp) {
		this(Generation.EU_GEN1, fileId, shortFileId, fileName, length, factorId, factor, offset, calcHash, temp);
	}

	public EF_FileRead(Generation generation, int fileId, int shortFileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash, boolean temp) {
		super();
		this.generation = generation;
		this.fileId = fileId;
		this.shortFileId = shortFileId;
		this.length = length;
		this.factorId = factorId;
		this.factor = factor;
		this.offset = offset;
		this.calcHash = calcHash;
		this.fileName = fileName;
		this.temp = temp;
	}
	
	/**
	 * Fixed part plus one record per count; for example, length 2, factor 10 and a count of 5 give
	 * 52.
	 */
	protected int computeTotalLength(int factorValue) {
		return length + factor * factorValue;
	}

	protected int getDataLength(DataIf dataIf) {
		return computeTotalLength(dataIf.getFactor(factorId));
	}
	
	/**
	 * A total of zero selects readFile, and any other total is read as a fixed block.
	 */
	@Override
	public void execute(DataIf dataIf) throws ISO_7816_4Exception {
		try {
			if(getDataLength(dataIf) == 0) {
				readFile(dataIf);
			} else {
				readFixedLengthFile(dataIf);
			}
		} catch(ISO_7816_4Exception e) {
			if(!temp) {
				throw e;
			}

			dataIf.removeFile(fileId, generation, temp);
		}
	}
		
	protected void readFile(DataIf dataIf) throws ISO_7816_4Exception {
		FileData fileData = dataIf.getFileData(fileId, generation, temp);
		
		if(fileName != null && !temp) {
			dataIf.fireDownloadStatusMessage(fileName, CardStatus.STATE_READING_FILE);
		}
		
		Annex1bAPDU anex1bAPDU = dataIf.getApduInterface();
		anex1bAPDU.sendSelectFile((byte) 2, (byte) 12, fileId);
		
		if(calcHash) {
			performHash(anex1bAPDU);
		}
		
		byte[] data = null;
		int i = 0;
		int bytesRead = 5;
		
		// Five bytes cover the longest header handled below, a two-byte tag with a 0x82 length;
		// this read goes to position 0 without offset or shortFileId.
		data = anex1bAPDU.readBinary(0, bytesRead);

		// total length is taken from the TLV header at the start of the file
		if ((data[0] & ~0x20) == 0x5F) {
			// Masking bit 0x20 lets a first byte of 0x5F or 0x7F count as a two-byte tag, which
			// puts the length at data[2]; 0x81 and 0x82 mean one or two length bytes follow. For
			// example, 7F 21 81 C8 gives 200 value bytes plus 4 header bytes, 204 in total.
			if (data[2] == (byte) 0x81) {
				bytesRead = (data[3] & 0x00FF);
				bytesRead+=4;
			} else if (data[2] == (byte) 0x82) {
				bytesRead = ((data[3] & 0x00FF) << 8) |
						(data[4] & 0x00FF);
				bytesRead+=5;
			} else {
				bytesRead = (data[2] & 0x00FF);
				bytesRead+=3;
			}
		} else if (data[0] != 0) {
			// Any other nonzero first byte is a one-byte tag with the length at data[1]; for
			// example, 30 82 01 00 gives 256 plus 4, which is 260.
			if (data[1] == (byte) 0x81) {
				bytesRead = (data[2] & 0x00FF);
				bytesRead+=3;
			} else if (data[1] == (byte) 0x82) {
				bytesRead = ((data[2] & 0x00FF) << 8) |
						(data[3] & 0x00FF);
				bytesRead+=4;
			} else {
				bytesRead = (data[1] & 0x00FF);
				bytesRead+=2;
			}
		} else {
			// A zero first byte has no header, so one record of factor bytes is read.
			bytesRead = factor;
		}

		// Zero is reached only when the first byte is zero and factor is 0; the entry is then
		// dropped and nothing is parsed.
		if(bytesRead == 0) {
			dataIf.removeFile(fileId, generation, temp);
		} else {
			// The five bytes already read count toward the total, and Math.min stops a total below
			// five from overflowing the buffer. For example, tag 01 with length 00 gives 2, so
			// only two bytes are kept and nothing more is read.
			ByteBuffer buffer = ByteBuffer.allocate(bytesRead);
			bytesRead -= data.length;
			i = data.length;
			buffer.put(data, 0, Math.min(data.length, buffer.capacity()));
			
			if(bytesRead > 0) {
				do {
					// Later chunks are read at i plus offset; the loop ends when nothing remains
					// or a chunk comes back shorter than MAX_READ_LENGTH.
					data = readChunk(anex1bAPDU, i + offset, bytesRead > MAX_READ_LENGTH ? MAX_READ_LENGTH : bytesRead);
					buffer.put(data);
					i += data.length;
					bytesRead -= data.length;
				} while(data.length == MAX_READ_LENGTH && bytesRead > 0);
			}

			buffer.flip();

			// array() returns the whole backing array at the buffer's capacity, so the stored data
			// always has the computed total length, with zeros wherever a short read left bytes
			// unfilled.
			if(offset != 0) {
				fileData.addData(buffer.slice().array(), offset);
			} else {
				fileData.setData(buffer.slice().array());
			}

			if(calcHash) {
				computeSignature(dataIf, anex1bAPDU, fileData);
			}

			dataIf.parsData(fileId, generation, fileData.getData());
		}
	}

	/**
	 * Called right after selection and before any read when calcHash is set; EF_FileReadRussia
	 * turns it into a no-op.
	 */
	protected void performHash(Annex1bAPDU anex1bAPDU) throws ISO_7816_4Exception {
		anex1bAPDU.performeHashOfFile();
	}

	/**
	 * Requests a signature of the length DataIf gives for this generation and stores it as the
	 * entry's hash; it runs only after the data has been stored.
	 */
	protected void computeSignature(DataIf dataIf, Annex1bAPDU anex1bAPDU, FileData fileData) throws ISO_7816_4Exception {
		byte[] signature = anex1bAPDU.computeDigigalSignature(dataIf.getSignatureLength(generation));
		fileData.setHash(signature);
	}

	/**
	 * Uses the same select, hash and store steps as readFile, but takes the total from
	 * getDataLength. For example, 300 bytes become a read of 253 at offset and a read of 47 at
	 * offset plus 253; a short chunk ends the loop early.
	 */
	protected void readFixedLengthFile(DataIf dataIf) throws ISO_7816_4Exception {
		FileData fileData = dataIf.getFileData(fileId, generation, temp);
		
		if(fileName != null && !temp) {
			dataIf.fireDownloadStatusMessage(fileName, CardStatus.STATE_READING_FILE);
		}
		
		Annex1bAPDU anex1bAPDU = dataIf.getApduInterface();
		anex1bAPDU.sendSelectFile((byte) 2, (byte) 12, fileId);

		if(calcHash) {
			performHash(anex1bAPDU);
		}
		
		byte[] data = null;
		int i = 0;
		int bytesRead = getDataLength(dataIf);
		ByteBuffer buffer = ByteBuffer.allocate(bytesRead);
		
		do {
			data = readChunk(anex1bAPDU, i + offset, bytesRead > MAX_READ_LENGTH ? MAX_READ_LENGTH : bytesRead);
			buffer.put(data);
			i += data.length;
			bytesRead -= data.length;
		} while(data.length == MAX_READ_LENGTH && bytesRead > 0);

		buffer.flip();

		if(offset != 0) {
			fileData.addData(buffer.slice().array(), offset);
		} else {
			fileData.setData(buffer.slice().array());
		}
		
		if(calcHash) {
			computeSignature(dataIf, anex1bAPDU, fileData);
		}

		dataIf.parsData(fileId, generation, fileData.getData());
	}

	/**
	 * Declared final so every subclass reads chunks the same way; a shortFileId above 0 selects
	 * the readBinary overload that takes the short id.
	 */
	protected final byte[] readChunk(Annex1bAPDU anex1bAPDU, int offset, int bytesRead) throws ISO_7816_4Exception {
		if(shortFileId > 0) {
			return anex1bAPDU.readBinary(shortFileId, offset, bytesRead);
		} else {
			return anex1bAPDU.readBinary(offset, bytesRead);
		}
	}
	
	/**
	 * Accessors for the values that identify the DataIf entry this step fills.
	 */
	public boolean isTemp() {
		return temp;
	}

	public int getFileId() {
		return fileId;
	}

	public Generation getGeneration() {
		return generation;
	}
}
