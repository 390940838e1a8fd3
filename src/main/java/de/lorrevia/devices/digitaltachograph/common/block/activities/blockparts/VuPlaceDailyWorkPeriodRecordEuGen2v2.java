/*
 * Reuses the whole layout read by the inherited parseInternal and only swaps the place parser for
 * GnssPlaceAuthRecord; create is declared to return the parent type, but the object it builds is
 * always this subclass.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.GnssPlaceAuthRecord;

import java.nio.ByteBuffer;

public class VuPlaceDailyWorkPeriodRecordEuGen2v2 extends VuPlaceDailyWorkPeriodRecordEuGen2
{

	public static VuPlaceDailyWorkPeriodRecordEuGen2 create(ByteBuffer bb) throws ParsingException
	{
		VuPlaceDailyWorkPeriodRecordEuGen2v2 ret = new VuPlaceDailyWorkPeriodRecordEuGen2v2();
		ret.parseInternal(bb);
        return ret;
	}


	@Override
	protected void parseGnssPlaceRecordEuGen2(ByteBuffer bb) throws ParsingException
	{
        entryGnssPlaceRecord = GnssPlaceAuthRecord.parseData(bb);
	}


}
