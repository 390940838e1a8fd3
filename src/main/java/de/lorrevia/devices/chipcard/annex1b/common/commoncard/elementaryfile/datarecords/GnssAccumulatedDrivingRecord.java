/*
 * Reads an accumulated-driving entry as a timestamp, a GNSS place record and a three-byte
 * odometer, in that order, from the shared buffer; the getters return the parsed sub-records, not
 * plain values.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class GnssAccumulatedDrivingRecord extends AbstractDataRecord{

    private final TimeReal timeStamp;
    private final GnssPlaceRecord gnssPlaceRecord;
    private final OdometerShort odometerShort;

    public GnssAccumulatedDrivingRecord(ByteBuffer bb) throws ParsingException {
        super(bb);
        this.timeStamp      = new TimeReal(bb);
        this.gnssPlaceRecord= new GnssPlaceRecord(bb);
        this.odometerShort  = new OdometerShort(bb);
    }

    public TimeReal getTimeStamp() {
        return timeStamp;
    }

    public GnssPlaceRecord getGnssPlaceRecord() {
        return gnssPlaceRecord;
    }

    public OdometerShort getOdometerShort() {
        return odometerShort;
    }
}
