/*
 * Holds one border-crossing entry decoded from a buffer at its current position. The constructor
 * first lets the base record read from the buffer. It then reads, in this order, the driver-slot
 * and co-driver-slot card numbers, the country left, the country entered, a GNSS place record and
 * a short odometer value. Each reader advances the buffer for the next, and the getters only
 * return what was read.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.AbstractDataRecord;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.FullCardNumberAndGeneration;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.GnssPlaceAuthRecord;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.NationNumeric;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;

import java.nio.ByteBuffer;

public class VuBorderCrossingRecord extends AbstractDataRecord {

    private FullCardNumberAndGeneration cardNumberAndGenDriverSlot;
    private FullCardNumberAndGeneration cardNumberAndGenCodriverSlot;
    private NationNumeric countryLeft;
    private NationNumeric countryEntered;
    private GnssPlaceAuthRecord gnssPlaceAuthRecord;
    private OdometerShort vehicleOdometerValue;

    public VuBorderCrossingRecord(ByteBuffer bb) throws ParsingException {
        // Runs before any field is read, so whatever the base class consumes lies ahead of the
        // driver-slot card number in the byte stream.
        super(bb);
        this.cardNumberAndGenDriverSlot = new FullCardNumberAndGeneration(bb);
        this.cardNumberAndGenCodriverSlot = new FullCardNumberAndGeneration(bb);
        this.countryLeft = new NationNumeric(bb);
        this.countryEntered = new NationNumeric(bb);
        // Built through a static factory rather than a constructor, but it still advances the same
        // buffer before the odometer is read.
        this.gnssPlaceAuthRecord = GnssPlaceAuthRecord.parseData(bb);
        this.vehicleOdometerValue = new OdometerShort(bb);
    }

    /**
     * @return the cardNumberAndGenDriverSlot
     */
    public FullCardNumberAndGeneration getCardNumberAndGenDriverSlot() {
        return this.cardNumberAndGenDriverSlot;
    }

    /**
     * @return the cardNumberAndGenCodriverSlot
     */
    public FullCardNumberAndGeneration getCardNumberAndGenCodriverSlot() {
        return this.cardNumberAndGenCodriverSlot;
    }

    /**
     * @return the countryLeft
     */
    public NationNumeric getCountryLeft() {
        return this.countryLeft;
    }

    /**
     * @return the countryEntered
     */
    public NationNumeric getCountryEntered() {
        return this.countryEntered;
    }

    /**
     * @return the gnssPlaceAuthRecord
     */
    public GnssPlaceAuthRecord getGnssPlaceAuthRecord() {
        return this.gnssPlaceAuthRecord;
    }

    /**
     * @return the vehicleOdometerValue
     */
    public OdometerShort getVehicleOdometerValue() {
        return this.vehicleOdometerValue;
    }

}
