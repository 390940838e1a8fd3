/*
 * Parses the second-generation form of the daily work period place record. parseInternal fills the
 * inherited fields, adds a card generation byte right after the card number and finally reads a
 * GNSS place block. That last step goes through parseGnssPlaceRecordEuGen2, which subclasses
 * override to change the place parser while reusing the rest of the layout.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.GnssPlaceRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;

import java.nio.ByteBuffer;

public class VuPlaceDailyWorkPeriodRecordEuGen2 extends VuPlaceDailyWorkPeriodRecord
{

	protected static final int LENGTH_CARD_NUMBER = 16;
	protected int cardGeneration = 0;
	protected GnssPlaceRecordEuGen2 entryGnssPlaceRecord;

	public static VuPlaceDailyWorkPeriodRecordEuGen2 create(ByteBuffer bb) throws ParsingException
	{
		VuPlaceDailyWorkPeriodRecordEuGen2 ret = new VuPlaceDailyWorkPeriodRecordEuGen2();
		ret.parseInternal(bb);
        return ret;
	}

	protected void parseInternal(ByteBuffer bb) throws ParsingException
	{

		cardType = bb.get() & 0xFF;
		cardIssuingMemberstate = bb.get() & 0xFF;
		setFullCardIdentification(StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim());
		// The generation byte sits between the card number and the entry time, so every later
		// field lies one byte further on than in the parent layout.
		cardGeneration = bb.get() & 0xFF;
		entryTime = bb.getInt() & 0xFFFFFFFFL;
		entryTypeDailyWorkPeriod = bb.get() & 0xFF;
		dailyWorkPeriodCountry = bb.get() & 0xFF;
		dailyWorkPeriodRegion = bb.get() & 0xFF;
		vehicleOdometerValue = new OdometerShort(bb).getValue().intValue();

        parseGnssPlaceRecordEuGen2(bb);
	}

	protected void parseGnssPlaceRecordEuGen2(ByteBuffer bb) throws ParsingException
	{
        entryGnssPlaceRecord = GnssPlaceRecordEuGen2.parseData(bb);
	}



}
