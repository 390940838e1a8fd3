/*
 * Reads the 5-byte header that precedes a run of fixed-size records: one type id byte, then the
 * record size and the record count as unsigned 16-bit values. read fails when the header itself is
 * incomplete or when fewer bytes remain than size times count, and the two-argument read also
 * checks the header against an expected RecordType. The buffer is left at the first record, so the
 * caller reads the records next, using getRecordSize and getNoOfRecords.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Repræsentere en datsamling.
 */
public class RecordArray
{
	private static final Logger log = Logger.getLogger(RecordArray.class.getName());
	private static final String LOG_MSG_DATASIZE_MISMATCH = "DATASIZE_MISMATCH";
	private static final String LOG_MSG_WRONG_RECORD_ORDER = "WRONG_RECORD_ORDER";

	private RecordType recordType;
	private int recordSize;
	private int noOfRecords;
	/**
	 * Buffer position of the header's first byte, taken before anything is read.
	 */
	private int pos;
	private byte recordTypeId;

	/**
	 * Læser headeren til (metaDataen) for en datasamling.
	 *
	 * @param bb
	 * @param type
	 * @throws ParsingException
	 */
	public static final RecordArray read(ByteBuffer bb, RecordType type) throws ParsingException
	{
		RecordArray recordArray = read(bb);
		recordArray.validateType(type);

		return recordArray;
	}

	/**
	 * Læser headeren til (metaDataen) for en datasamling.
	 *
	 * @param bb
	 * @throws ParsingException
	 */
	public static final RecordArray read(ByteBuffer bb) throws ParsingException
	{
		int pos  = bb.position();

		if (bb.remaining() < 5)
		{
			throw new ParsingException(LOG_MSG_DATASIZE_MISMATCH);
		}

		RecordArray recordArray = new RecordArray();

		recordArray.recordTypeId = bb.get();
		// Both fields are read as unsigned 16-bit values.
		int recordSize = bb.getShort() & 0xFFFF;
		int noOfRecords = bb.getShort() & 0xFFFF;

		// An unlisted id does not fail here; it maps to UNKNOWN_RECORD, and only validateType can
		// reject it.
		RecordType recordType = RecordType.valueOf(recordArray.recordTypeId);

		recordArray.pos = pos;
		recordArray.recordType = recordType;
		recordArray.recordSize = recordSize;
		recordArray.noOfRecords = noOfRecords;

		// The product is taken as a long because 65535 times 65535 exceeds the int range. Example:
		// size 40 and count 3 need at least 120 remaining bytes.
		if (bb.remaining() < ((long) recordSize * noOfRecords))
		{
			log.log(Level.SEVERE, "Remaining bytes: {0}", bb.remaining());
			log.log(Level.SEVERE, "RecordSize: {0}", recordSize);
			log.log(Level.SEVERE, "Number of Records: {0}", noOfRecords);
			log.log(Level.SEVERE, "Minimum expected bytes: {0}", (long) recordSize * noOfRecords);
			log.log(Level.SEVERE, "Postion: {0}", bb.position());

			throw new ParsingException(LOG_MSG_DATASIZE_MISMATCH);
		}
		log.log(Level.INFO, () -> String.format (" %1$40s %2$5d %3$5d", recordType.name(), recordSize, noOfRecords));

		return recordArray;
	}

	/**
	 * @return the recordType
	 */
	public RecordType getRecordType()
	{
		return recordType;
	}

	/**
	 * @return the recordSize
	 */
	public int getRecordSize()
	{
		return recordSize;
	}

	/**
	 * @return the noOfRecords
	 */
	public int getNoOfRecords()
	{
		return noOfRecords;
	}

	/**
	 * @return the pos
	 */
	public int getPos()
	{
		return pos;
	}

	public void validateType(RecordType type) throws ParsingException
	{
		if (recordType != type)
		{
			System.err.println(String.format("RecordType expected = 0x%02x found = 0x%02x", type.getId(), recordTypeId));
			throw new ParsingException(LOG_MSG_WRONG_RECORD_ORDER);
		}
		// Sizes are checked inclusively against the type's range, so VU_GNSS_AD_RECORD accepts 56
		// or 57 and a fixed-size type accepts only its one size.
		if ((recordSize > type.getMaxSize()) || (recordSize < type.getMinSize()))
		{
			System.err.println(String.format("RecordSize = %d Max = %d, Min = %d", recordSize, type.getMaxSize(), type.getMinSize()));
			throw new ParsingException(LOG_MSG_DATASIZE_MISMATCH);
		}
	}
}
