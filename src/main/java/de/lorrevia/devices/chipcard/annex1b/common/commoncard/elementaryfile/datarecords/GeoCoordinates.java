/*
 * Pairs two coordinates read one after the other, latitude first and then longitude; each consumes
 * whatever the converter reads, and swapping the two constructions would swap the axes.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class GeoCoordinates extends AbstractDataRecord {

    private final GeoCoordinate latitude;
    private final GeoCoordinate longitude;

    public GeoCoordinates(ByteBuffer bb) throws ParsingException {
        super(bb);
        this.latitude   = new GeoCoordinate(bb);
        this.longitude  = new GeoCoordinate(bb);
    }


    public GeoCoordinate getLatitude() {
        return latitude;
    }

    public GeoCoordinate getLongitude() {
        return longitude;
    }


}
