/*
 * Reads a border-crossing entry in sequence from the shared buffer: the left and entered country
 * bytes, a GNSS place record with authentication status, then a three-byte odometer.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class BorderCrossingRecord extends AbstractDataRecord {

    private final NationNumeric countryLeft;
    private final NationNumeric countryEntered;
    private final GnssPlaceAuthRecord gnssPlaceAuthRecord;
    private final OdometerShort vehicleOdometerValue;

    public BorderCrossingRecord(ByteBuffer bb) throws ParsingException {
        // The order of the constructions below is the byte layout; reordering them would misread
        // every field that follows.
        super(bb);
        this.countryLeft        = new NationNumeric(bb);
        this.countryEntered     = new NationNumeric(bb);
        this.gnssPlaceAuthRecord= new GnssPlaceAuthRecord(bb);
        this.vehicleOdometerValue   = new OdometerShort(bb);
    }


    public GnssPlaceAuthRecord getGnssPlaceAithRecord() {
        return gnssPlaceAuthRecord;
    }

    public NationNumeric getCountryLeft() {
        return countryLeft;
    }

    public NationNumeric getCountryEntered() {
        return countryEntered;
    }

    public GnssPlaceAuthRecord getGnssPlaceAuthRecord() {
        return gnssPlaceAuthRecord;
    }

    public OdometerShort getVehicleOdometerValue() {
        return vehicleOdometerValue;
    }


}
