/*
 * Holds an optional latitude and longitude decoded from a 6-byte block; a default instance has
 * both empty.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import de.ixsavio.tools.conversion.GpsCoordinateConverter;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;
import java.util.Optional;

public class GeoCoordinates
{
	private static final int LENGTH_RECORD = 6;
	private static final String LOG_MSG_DATASIZE_MISMATCH = "DATASIZE_MISMATCH";

	protected Optional<Double> latitude = Optional.empty();
	protected Optional<Double> longitude = Optional.empty();

	public static GeoCoordinates parseData(ByteBuffer bb) throws ParsingException
	{
		// Checks the whole block before reading anything, so a short buffer throws with its
		// position unchanged.
		if (bb.remaining() < LENGTH_RECORD)
		{
			throw new ParsingException(LOG_MSG_DATASIZE_MISMATCH);
		}

		GeoCoordinates coordinates = new GeoCoordinates();
		// Latitude is read before longitude; swapping these calls would swap the two values.
		coordinates.latitude = GpsCoordinateConverter.readTcoGeoCoordinate(bb);
		coordinates.longitude = GpsCoordinateConverter.readTcoGeoCoordinate(bb);

		return coordinates;
	}

	public Optional<Double> getLatitude()
	{
		return latitude;
	}
	public Optional<Double> getLongitude()
	{
		return longitude;
	}
}
