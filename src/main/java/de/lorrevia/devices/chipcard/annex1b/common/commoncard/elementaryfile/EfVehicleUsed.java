/*
 * Reads the vehicles-used file for the generation and record count given at construction. The base
 * checks the file id and a length of at least 2, then parseContent requires the exact size, skips
 * the 2-byte newest-record pointer and reads each record with the generation's record class.
 * getCardVehicleRecords returns them in stored order, or an empty array before parsing.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardVehicleRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardVehicleRecordEuGen2;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

import java.nio.ByteBuffer;

/**
 * EF_Vehicles_Used: vehiclePointerNewestRecord 2, then noOfCardVehicleRecords CardVehicleRecords
 * of 31 bytes (Gen1) or 48 bytes (Gen2), in card order.
 */
public class EfVehicleUsed extends EfTransparentCommon {

	private final GenerationType generation;

	private final int noOfCardVehicleRecords;

	private CardVehicleRecordIf[] cardVehicleRecords = new CardVehicleRecordIf[0];

	private EfVehicleUsed(GenerationType generation, int noOfCardVehicleRecords) {
		super(EF_FileId.FID_EF_VEHICLES_USED.getIntValue(), 2);
		this.generation = generation;
		this.noOfCardVehicleRecords = noOfCardVehicleRecords;
	}

	public static EfVehicleUsed getInstance(GenerationType generation, int noOfCardVehicleRecords) {
		return new EfVehicleUsed(generation, noOfCardVehicleRecords);
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		boolean gen2 = generation == GenerationType.GEN2;
		// For example, 84 Gen1 records need 2 + 84 × 31 = 2606 bytes and 84 Gen2 records need 2 +
		// 84 × 48 = 4034; any other length throws.
		if (bb.remaining() != 2 + noOfCardVehicleRecords * (gen2 ? 48 : 31)) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		// skip the pointer to the newest record
		bb.getShort();
		// The pointer is read only to move past it, so the records come out in storage order, not
		// newest first.
		cardVehicleRecords = new CardVehicleRecordIf[noOfCardVehicleRecords];
		for (int i = 0; i < noOfCardVehicleRecords; i++) {
			cardVehicleRecords[i] = gen2 ? CardVehicleRecordEuGen2.create(bb) : CardVehicleRecord.create(bb);
		}
	}

	public CardVehicleRecordIf[] getCardVehicleRecords() {
		return cardVehicleRecords;
	}
}
