package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardSpecificConditionRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

/**
 * EF_Specific_Conditions: Gen1 holds SpecificConditionRecords of 5 bytes only, Gen2 puts a 2-byte
 * conditionPointerNewestRecord in front. The number of records is taken from the file length,
 * since the Gen1 application identification carries none.
 */
public class EfSpecificConditions extends EfTransparentCommon {

	private CardSpecificRecordIf[] cardSpecificRecords = new CardSpecificRecordIf[0];

	private EfSpecificConditions() {
		super(EF_FileId.FID_EF_SPECIFIC_CONDITIONS.getIntValue(), 0);
	}

	public static EfSpecificConditions getInstance(int noOfSpecificConditionRecords) {
		return new EfSpecificConditions();
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		int rest = bb.remaining() % CardSpecificConditionRecord.SIZE;
		if (rest == 2) {
			// Gen2: skip the pointer to the newest record
			bb.getShort();
		}
		else if (rest != 0) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		cardSpecificRecords = new CardSpecificRecordIf[bb.remaining() / CardSpecificConditionRecord.SIZE];
		for (int i = 0; i < cardSpecificRecords.length; i++) {
			cardSpecificRecords[i] = CardSpecificConditionRecord.create(bb);
		}
	}

	public CardSpecificRecordIf[] getCardSpecificRecords() {
		return cardSpecificRecords;
	}
}
