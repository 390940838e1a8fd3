/*
 * Reads a GNSS place with authentication: a timestamp, an accuracy byte, latitude and longitude,
 * then a position-authentication status, each consumed in turn from the buffer. Its first three
 * parts match GnssPlaceRecord; only the trailing status differs.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class GnssPlaceAuthRecord extends AbstractDataRecord {

    private final TimeReal timeStamp;
    private final GnssAccuracy gnssAccuracy;
    private final GeoCoordinates geoCoordinate;
    private final PositionAuthenticationStatus positionAuthenticationStatus;

    public GnssPlaceAuthRecord(ByteBuffer bb) throws ParsingException {
        super(bb);

        timeStamp = new TimeReal(bb);
        gnssAccuracy = new GnssAccuracy(bb);
        geoCoordinate = new GeoCoordinates(bb);
        // Read last; removing it would shift every field stored after this record.
        positionAuthenticationStatus = new PositionAuthenticationStatus(bb);

    }

    public TimeReal getTimeStamp() {
        return timeStamp;
    }

    public GnssAccuracy getGnssAccuracy() {
        return gnssAccuracy;
    }

    public GeoCoordinates getGeoCoordinate() {
        return geoCoordinate;
    }

    public PositionAuthenticationStatus getPositionAuthenticationStatus() {
        return positionAuthenticationStatus;
    }
}
