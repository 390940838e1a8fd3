/*
 * Parses a GNSS place record of timestamp, accuracy and coordinates through parseData, which
 * creates an instance and fills it by a private step the subclass cannot override.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class GnssPlaceRecordEuGen2
{
	private static final int LENGTH_RECORD = 11;
	private static final String LOG_MSG_DATASIZE_MISMATCH = "DATASIZE_MISMATCH";

	protected long timeStamp = 0;
	protected int gnssAccurancy = 0;
	protected GeoCoordinates geoCoordinate = new GeoCoordinates();

	public static GnssPlaceRecordEuGen2 parseData(ByteBuffer bb) throws ParsingException
	{
		GnssPlaceRecordEuGen2 record = new GnssPlaceRecordEuGen2();
		record.parseInternal(bb);

		return record;
	}
	private void parseInternal(ByteBuffer bb) throws ParsingException
	{
		// 11 bytes: a 4-byte timestamp, a 1-byte accuracy and the 6-byte coordinate block.
		if (bb.remaining() < LENGTH_RECORD)
		{
			throw new ParsingException(LOG_MSG_DATASIZE_MISMATCH);
		}

		// Masking keeps the value unsigned, so 0xFFFFFFFF gives 4294967295 instead of -1.
		timeStamp = bb.getInt() & 0xffffffffL;
		gnssAccurancy = bb.get() & 0xff;
		geoCoordinate = GeoCoordinates.parseData(bb);
	}

	public long getTimeStamp()
	{
		return timeStamp;
	}
	public int getGnssAccurancy()
	{
		return gnssAccurancy;
	}
	public GeoCoordinates getGeoCoordinate()
	{
		return geoCoordinate;
	}
}
