/*
 * Gives read access to one day of vehicle unit activity: the day's date, a time value, the
 * odometer at midnight and four record lists (card insertions, activity changes, place records,
 * specific conditions), each offered as a count, a full array and a single record by id.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces;

/**
 * Activities of one day recorded by a vehicle unit.
 */
public interface ActivityIf {

    long getActivityDate();

    long getTimeReal();

    int getNoOfVuCardIWRecords();

    int getNoOfActivityChanges();

    int getNoOfPlaceRecords();

    int getNoOfSpecificConitionRecords();

    VuCardIWRecordIf[] getVuCardIWRecords();

    ActivityChangeInfoIf[] getActivityChangeInfos();

    VuPlaceDailyWorkPeriodRecordIf[] getVuPlaceDailyWorkPeriodRecords();

    SpecificConditionRecordIf[] getSpecificConditionRecords();

    VuCardIWRecordIf getVuCardIWRecord(int recordId);

    ActivityChangeInfoIf getActivityChangeInfo(int recordId);

    VuPlaceDailyWorkPeriodRecordIf getVuPlaceDailyWorkPeriodRecord(int recordId);

    SpecificConditionRecordIf getSpecificConditionRecord(int recordId);

    long getOdometerValueMidnight();
}
