/*
 * Decodes one GNSS AD record from a buffer and exposes its fields through getters. create first
 * reads an unsigned 32-bit timestamp. For the driver slot and then the co-driver slot it reads a
 * card type byte, an issuing-member-state byte, a 16-byte ASCII card identification and a
 * generation byte. Last come a GNSS place record and a short odometer value. The place record is
 * read through the instance method parseGnssPlaceRecord rather than directly, which gives
 * subclasses a point to substitute a different place-record reader.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.GnssPlaceRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;

import java.nio.ByteBuffer;

public class VuGnssAdRecordEuGen2 {

    private static final int LENGTH_CARD_NUMBER = 16;

    /**
     * Unsigned 32-bit value held in a long, since create masks the int with 0xFFFFFFFFL.
     */
    protected long timeStamp = 0;

    protected int cardTypeDriverSlot = 0;

    protected int cardIssuingMemberstateDriverSlot = 0;

    /**
     * Trimmed after reading, so an identification padded with spaces comes out shorter than 16
     * characters, and an all-space field becomes an empty string.
     */
    protected String fullCardIdentificationDriverSlot = "";

    protected int cardGenerationDriverSlot = 0;

    protected int cardTypeCodriverSlot = 0;

    protected int cardIssuingMemberstateCodriverSlot = 0;

    protected String fullCardIdentificationCodriverSlot = "";

    protected int cardGenerationCodriverSlot = 0;

    protected GnssPlaceRecordEuGen2 gnssPlaceRecord;

    protected int vehicleOdometerValue = 0;

    public static VuGnssAdRecordEuGen2 create(ByteBuffer bb) throws ParsingException {
        // The instance is built before any bytes are read so that parseGnssPlaceRecord can be
        // called on it. Because this factory builds this exact class, it uses this class's
        // place-record reader.
        VuGnssAdRecordEuGen2 ret = new VuGnssAdRecordEuGen2();

        // schlüsselt die Daten entsprechend der Struktur auf.
        ret.timeStamp = bb.getInt() & 0xFFFFFFFFL;

        ret.cardTypeDriverSlot = bb.get() & 0xFF;
        ret.cardIssuingMemberstateDriverSlot = bb.get() & 0xFF;
        // Consumes all 16 bytes whatever the trimmed length, which keeps the co-driver fields at a
        // fixed offset.
        ret.fullCardIdentificationDriverSlot = StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim();
        ret.cardGenerationDriverSlot = bb.get() & 0xFF;

        ret.cardTypeCodriverSlot = bb.get() & 0xFF;
        ret.cardIssuingMemberstateCodriverSlot = bb.get() & 0xFF;
        ret.fullCardIdentificationCodriverSlot = StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim();
        ret.cardGenerationCodriverSlot = bb.get() & 0xFF;

        ret.gnssPlaceRecord = ret.parseGnssPlaceRecord(bb);
        // Read last, after the place record, so its offset depends on how many bytes the
        // place-record reader consumed.
        ret.vehicleOdometerValue = new OdometerShort(bb).getValue().intValue();

        return ret;
    }

    /**
     * Protected and non-static so a subclass can read a different place-record layout. An override
     * must consume exactly that record's bytes for the odometer read to line up.
     */
    protected GnssPlaceRecordEuGen2 parseGnssPlaceRecord(ByteBuffer bb) throws ParsingException {
        return GnssPlaceRecordEuGen2.parseData(bb);
    }

    /**
     * @return the timeStamp
     */
    public long getTimeStamp() {
        return this.timeStamp;
    }

    /**
     * @return the cardTypeDriverSlot
     */
    public int getCardTypeDriverSlot() {
        return this.cardTypeDriverSlot;
    }

    /**
     * @return the cardIssuingMemberstateDriverSlot
     */
    public int getCardIssuingMemberstateDriverSlot() {
        return this.cardIssuingMemberstateDriverSlot;
    }

    /**
     * @return the fullCardIdentificationDriverSlot
     */
    public String getFullCardIdentificationDriverSlot() {
        return this.fullCardIdentificationDriverSlot;
    }

    /**
     * @return the cardGenerationDriverSlot
     */
    public int getCardGenerationDriverSlot() {
        return this.cardGenerationDriverSlot;
    }

    /**
     * @return the cardTypeCodriverSlot
     */
    public int getCardTypeCodriverSlot() {
        return this.cardTypeCodriverSlot;
    }

    /**
     * @return the cardIssuingMemberstateCodriverSlot
     */
    public int getCardIssuingMemberstateCodriverSlot() {
        return this.cardIssuingMemberstateCodriverSlot;
    }

    /**
     * @return the fullCardIdentificationCodriverSlot
     */
    public String getFullCardIdentificationCodriverSlot() {
        return this.fullCardIdentificationCodriverSlot;
    }

    /**
     * @return the cardGenerationCodriverSlot
     */
    public int getCardGenerationCodriverSlot() {
        return this.cardGenerationCodriverSlot;
    }

    /**
     * @return the gnssPlaceRecord
     */
    public GnssPlaceRecordEuGen2 getGnssPlaceRecord() {
        return this.gnssPlaceRecord;
    }

    /**
     * @return the cardNumberLength
     */
    public static int getLengthCardNumber() {
        // Exposes the 16-byte identification width to other code without making the constant
        // public.
        return VuGnssAdRecordEuGen2.LENGTH_CARD_NUMBER;
    }

    /**
     * @return the vehicleOdometerValue
     */
    public int getVehicleOdometerValue() {
        return this.vehicleOdometerValue;
    }
}
