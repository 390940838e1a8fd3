/*
 * Reads a timestamp, an accuracy byte and a latitude/longitude pair one after another from the
 * buffer. This is the GnssPlaceAuthRecord layout without the trailing authentication status.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class GnssPlaceRecord extends AbstractDataRecord{

    private final TimeReal timeStamp;
    private final GnssAccuracy gnssAccuracy;
    private final GeoCoordinates geoCoordinate;


    public GnssPlaceRecord(ByteBuffer bb) throws ParsingException {
        super(bb);
        this.timeStamp = new TimeReal(bb);
        this.gnssAccuracy = new GnssAccuracy(bb);
        this.geoCoordinate = new GeoCoordinates(bb);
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




}
