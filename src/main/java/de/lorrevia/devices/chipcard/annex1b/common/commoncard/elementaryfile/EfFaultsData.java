/*
 * Reads the faults file: the base checks the file id, accepts any length and hands the content to
 * parseContent. There CardEventFaultRecord.createAll cuts the content into records using the
 * per-type count given at construction. getCardFaultData returns those records, or an empty array
 * before parsing.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardEventFaultRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

/**
 * EF_Faults_Data: noOfFaultsPerType CardFaultRecords for each of the 2 fault types, in card
 * order, empty slots included.
 */
public class EfFaultsData extends EfTransparentCommon {

	private final int noOfFaultsPerType;

	private CardEventFaultRecordIf[] cardFaultData = new CardEventFaultRecordIf[0];

	private EfFaultsData(int noOfFaultsPerType) {
		super(EF_FileId.FID_EF_FAULTS.getIntValue(), 0);
		this.noOfFaultsPerType = noOfFaultsPerType;
	}

	public static EfFaultsData getInstance(int noOfFaultsPerType) {
		return new EfFaultsData(noOfFaultsPerType);
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		// Each parse replaces the previous array; the count set in getInstance is the only input
		// besides the content.
		cardFaultData = CardEventFaultRecord.createAll(bb, noOfFaultsPerType);
	}

	public CardEventFaultRecordIf[] getCardFaultData() {
		return cardFaultData;
	}
}
