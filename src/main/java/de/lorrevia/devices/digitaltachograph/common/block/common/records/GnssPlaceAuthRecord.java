/*
 * Parses a GNSS place record that extends the base layout with a trailing authentication-status
 * byte. Its fields hide the parent's fields of the same names, and the overriding getters read
 * these, so the parent's fields keep their defaults. getTimeStamp turns the stored instant back
 * into epoch seconds to match the parent's long.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class GnssPlaceAuthRecord extends GnssPlaceRecordEuGen2 {

    private static final int LENGTH_RECORD = 12;
    private static final String LOG_MSG_DATASIZE_MISMATCH = "DATASIZE_MISMATCH";

    protected TimeReal timeStamp;
    protected Integer gnssAccurancy;
    protected GeoCoordinates geoCoordinate;
    private PositionAuthenticationStatus authenticationStatus;

    public static GnssPlaceAuthRecord parseData(ByteBuffer bb) throws ParsingException {
        GnssPlaceAuthRecord record = new GnssPlaceAuthRecord();
        record.parseInternal(bb);

        return record;
    }
    private void parseInternal(ByteBuffer bb) throws ParsingException {
        // The 12 bytes cover a 4-byte time, 1-byte accuracy, the 6-byte block GeoCoordinates
        // requires and 1 status byte.
        if (bb.remaining() < LENGTH_RECORD) {
            throw new ParsingException(LOG_MSG_DATASIZE_MISMATCH);
        }
        this.timeStamp = TimeReal.parse(bb);
        this.gnssAccurancy = Byte.toUnsignedInt(bb.get());
        this.geoCoordinate = GeoCoordinates.parseData(bb);
        this.authenticationStatus = PositionAuthenticationStatus.parse(bb);
    }
    @Override
    public long getTimeStamp() {
        return timeStamp.getValue().getEpochSecond();
    }
    @Override
    public int getGnssAccurancy() {
        return gnssAccurancy;
    }
    @Override
    public GeoCoordinates getGeoCoordinate() {
        return geoCoordinate;
    }
    public PositionAuthenticationStatus getAuthenticationStatus() {
        return authenticationStatus;
    }
}
