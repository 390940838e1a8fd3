/*
 * Reads the events file: the base checks the file id, accepts any length and hands the content to
 * parseContent. There CardEventFaultRecord.createAll cuts the content into records using the
 * per-type count given at construction. getCardEventData returns those records, or an empty array
 * before parsing.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardEventFaultRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

/**
 * EF_Events_Data: noOfEventsPerType CardEventRecords for each event type (6 types in Gen1, 11 in
 * Gen2), in card order, empty slots included.
 */
public class EfEventsData extends EfTransparentCommon {

	private final int noOfEventsPerType;

	private CardEventFaultRecordIf[] cardEventData = new CardEventFaultRecordIf[0];

	private EfEventsData(int noOfEventsPerType) {
		super(EF_FileId.FID_EF_EVENTS.getIntValue(), 0);
		this.noOfEventsPerType = noOfEventsPerType;
	}

	public static EfEventsData getInstance(int noOfEventsPerType) {
		return new EfEventsData(noOfEventsPerType);
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		// Each parse replaces the previous array; the count set in getInstance is the only input
		// besides the content.
		cardEventData = CardEventFaultRecord.createAll(bb, noOfEventsPerType);
	}

	public CardEventFaultRecordIf[] getCardEventData() {
		return cardEventData;
	}
}
