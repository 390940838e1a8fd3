/*
 * Decodes the Gen2 layout of the card insertion/withdrawal record into the fields inherited from
 * VuCardIWRecord, so the parent's getters and helpers work unchanged. Its create repeats the
 * parent's field order with two extra bytes. A card generation byte comes right after the card
 * identification, and a VU generation byte comes right before the manual input flag. This shifts
 * every later offset by one or two bytes compared with the parent layout.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;

import java.nio.ByteBuffer;

public class VuCardIWRecordEuGen2 extends VuCardIWRecord {

    /**
     * Redeclared because the parent's width constants are private and not visible here.
     */
    private static final int LENGTH_NAME = 35;

    private static final int LENGTH_CARD_NUMBER = 16;

    private static final int LENGTH_VRN = 13;

    protected int cardGeneration = 0;

    protected int vuGeneration = 0;

    public static VuCardIWRecordEuGen2 create(ByteBuffer bb) throws ParsingException {
        // A separate factory is needed because create is static and cannot be overridden. Calling
        // VuCardIWRecord.create on this layout would misread every field after the card
        // identification.
        VuCardIWRecordEuGen2 ret = new VuCardIWRecordEuGen2();

        // schlüsselt die Daten entsprechend der Struktur auf.
        ret.cardHolderSurNameCP = bb.get() & 0xFF;
        ret.cardHolderSurName = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) ret.cardHolderSurNameCP).trim();

        ret.cardHolderFirstNamesCP = bb.get() & 0xFF;
        ret.cardHolderFirstNames = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) ret.cardHolderFirstNamesCP).trim();
        ret.cardType = bb.get() & 0xFF;
        ret.cardIssuingMemberstate = bb.get() & 0xFF;
        ret.fullCardIdentification = StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim();
        ret.cardGeneration = bb.get() & 0xFF;
        ret.cardExpiryDate = bb.getInt() & 0xFFFFFFFFL;
        ret.cardInsertionDate = bb.getInt() & 0xFFFFFFFFL;
        ret.vehicleOdometerValueAtInsertion = new OdometerShort(bb).getValue().intValue();
        ret.cardSlotNumber = bb.get() & 0xFF;
        ret.cardWithdrawalTime = bb.getInt() & 0xFFFFFFFFL;
        ret.vehicleOdometerValueAtWithdrawal = new OdometerShort(bb).getValue().intValue();
        ret.prevVehicleInfoVehicleRegistrationNation = bb.get() & 0xFF;
        ret.prevVehicleInfoVvehicleRegistrationNumberCP = bb.get() & 0xFF;
        ret.prevVehicleInfoVvehicleRegistrationNumber = StringHelper.getISO8859String(
                bb,
                LENGTH_VRN,
                (byte) ret.prevVehicleInfoVvehicleRegistrationNumberCP).trim();
        ret.prevVehicleInfoVcardWithdrawalTime = bb.getInt() & 0xFFFFFFFFL;
        // Reading this byte is needed to reach the manual input flag at the right offset.
        ret.vuGeneration = bb.get() & 0xFF;
        ret.manualInputFlag = bb.get() & 0xFF;

        return ret;
    }

    /**
     * Returns the generation byte read right after the card identification.
     */
    @Override
    public int getCardGeneration() {
        return this.cardGeneration;
    }

}
