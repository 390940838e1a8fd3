/*
 * Read-only accessors for one card place record: when and where a daily work period entry was
 * made, with its odometer reading and GNSS position.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.GnssPlaceRecord;

public interface CardPlaceRecordIf {

    int getEntryTypeDailyWorkPeriod();

    long getVehicleOdometerValue();

    int getDailyWorkPeriodCountry();

    int getDailyWorkPeriodRegion();

    long getEntryTime();

    GnssPlaceRecord getGnssPlaceRecord();
}
