/*
 * Read-only view of one card insertion and withdrawal: card holder names with their paired CP
 * values, card number parts, expiry and insertion dates, slot and odometer at insertion and
 * withdrawal, the previous vehicle and its withdrawal time, and the manual input flag.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces;

/**
 * Card insertion/withdrawal record of a VU activities block (VuCardIWRecord).
 */
public interface VuCardIWRecordIf {

    int getCardHolderSurNameCP();

    String getCardHolderSurName();

    int getCardHolderFirstNamesCP();

    String getCardHolderFirstNames();

    String getFullCardNumber();

    long getCardExpiryDate();

    long getCardInsertionDate();

    int getVehicleOdometerValueAtInsertion();

    int getCardSlotNumber();

    long getCardWithdrawalTime();

    int getVehicleOdometerValueAtWithdrawal();

    int getPrevVehicleInfoVehicleRegistrationNation();

    int getPrevVehicleInfoVvehicleRegistrationNumberCP();

    String getPrevVehicleInfoVvehicleRegistrationNumber();

    long getPrevVehicleInfoVcardWithdrawalTime();

    int getManualInputFlag();

    boolean isDriverSlotInserted();

    boolean isCoDriverSlotInserted();

    boolean hasManualEntries();

    int getCardType();

    int getCardIssuingMemberstate();

    String getFullCardIdentification();

    String getCardIdentification();

    String getCardRenewalIndex();

    String getCardReplacementIndex();

    String getCardConsecutiveIndex();

    /**
     * Generation of the card; a Gen1 record carries none and its card is of generation 1.
     */
    default int getCardGeneration() {
        // Implementations that don't override this report generation 1, so only a record type that
        // supplies its own value reports a later generation.
        return 1;
    }
}
