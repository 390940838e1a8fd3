/*
 * Reads a load or unload entry: a timestamp, one operation-type byte, an authenticated GNSS place
 * and a three-byte odometer, consumed in that order. An unrecognised operation byte still advances
 * the buffer and yields UNKNOWN, so the following fields stay aligned.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;

import java.nio.ByteBuffer;

public class LoadUnloadRecord extends AbstractDataRecord {

    private final TimeReal timeStamp;
    private final OperationType operationType;
    private final GnssPlaceAuthRecord gnssPlaceAuthRecord;
    private final OdometerShort vehicleOdometerValue;

    public LoadUnloadRecord(ByteBuffer bb) throws ParsingException {
        super(bb);
        this.timeStamp = new TimeReal(bb);
        this.operationType = new OperationType(bb);
        this.gnssPlaceAuthRecord = new GnssPlaceAuthRecord(bb);
        this.vehicleOdometerValue = new OdometerShort(bb);
    }

    public TimeReal getTimeStamp() {
        return timeStamp;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public GnssPlaceAuthRecord getGnssPlaceAuthRecord() {
        return gnssPlaceAuthRecord;
    }

    public OdometerShort getVehicleOdometerValue() {
        return vehicleOdometerValue;
    }


}
