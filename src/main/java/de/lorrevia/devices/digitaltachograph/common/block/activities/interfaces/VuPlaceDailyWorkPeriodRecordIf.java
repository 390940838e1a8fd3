package de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces;

/**
 * Place record (begin/end of a daily work period) of a VU activities block.
 */
public interface VuPlaceDailyWorkPeriodRecordIf {

    int getCardType();

    int getCardIssuingMemberstate();

    String getFullCardIdentification();

    long getEntryTime();

    int getEntryTypeDailyWorkPeriod();

    int getDailyWorkPeriodCountry();

    int getDailyWorkPeriodRegion();

    long getVehicleOdometerValue();

    String getCardIdentification();

    String getFullCardNumber();
}
