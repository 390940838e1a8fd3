/*
 * Reads the places file for the generation and record count given at construction. The base checks
 * the file id and a length of at least 1, then parseContent requires the exact size, skips the
 * newest-record pointer and reads every record with the generation's record class.
 * getCardPlaceRecords returns them in stored order.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardPlaceRecords;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardPlaceRecordsEuGen2;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

import java.nio.ByteBuffer;

/**
 * EF_Places: placePointerNewestRecord (1 byte in Gen1, 2 in Gen2), then noOfCardPlaceRecords
 * PlaceRecords of 10 bytes (Gen1) or 21 bytes (Gen2), in card order.
 */
public class EfPlaces extends EfTransparentCommon {

	private final GenerationType generation;

	private final int noOfCardPlaceRecords;

	private CardPlaceRecordIf[] cardPlaceRecords = new CardPlaceRecordIf[0];

	private EfPlaces(GenerationType generation, int noOfCardPlaceRecords) {
		super(EF_FileId.FID_EF_PLACES.getIntValue(), 1);
		this.generation = generation;
		this.noOfCardPlaceRecords = noOfCardPlaceRecords;
	}

	public static EfPlaces getInstance(GenerationType generation, int noOfCardPlaceRecords) {
		return new EfPlaces(generation, noOfCardPlaceRecords);
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		boolean gen2 = generation == GenerationType.GEN2;
		// For example, 112 Gen1 records need 1 + 112 × 10 = 1121 bytes and 112 Gen2 records need 2
		// + 112 × 21 = 2354; any other length throws.
		if (bb.remaining() != (gen2 ? 2 + noOfCardPlaceRecords * 21 : 1 + noOfCardPlaceRecords * 10)) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		// skip the pointer to the newest record
		bb.position(gen2 ? 2 : 1);
		// The array is sized from the count, so a count of 0 gives an empty array when the content
		// is just the pointer.
		cardPlaceRecords = new CardPlaceRecordIf[noOfCardPlaceRecords];
		for (int i = 0; i < noOfCardPlaceRecords; i++) {
			cardPlaceRecords[i] = gen2 ? CardPlaceRecordsEuGen2.create(bb) : CardPlaceRecords.create(bb);
		}
	}

	public CardPlaceRecordIf[] getCardPlaceRecords() {
		return cardPlaceRecords;
	}
}
