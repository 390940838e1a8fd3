package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords;

import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

/**
 * CardActivityDailyRecord: activityPreviousRecordLength 2, activityRecordLength 2,
 * activityRecordDate 4, activityDailyPresenceCounter 2 (BCD), activityDayDistance 2, then the
 * ActivityChangeInfos of the day, 2 bytes each.
 */
public class CardActivityDailyRecord {

    /** Bytes in front of the activity changes. */
    public static final int HEADER_SIZE = 12;

    private long activityRecordDate = 0;

    private String activityDailyPresenceCounter = "";

    private ActivityChangeInfoIf[] activityChangeInfo = new ActivityChangeInfoIf[0];

    /**
     * Reads one whole record, its header included.
     */
    public static CardActivityDailyRecord create(byte[] record) {
        CardActivityDailyRecord ret = new CardActivityDailyRecord();
        ret.activityRecordDate = ((record[4] & 0xFFL) << 24) | ((record[5] & 0xFF) << 16) | ((record[6] & 0xFF) << 8)
                | (record[7] & 0xFF);
        ret.activityDailyPresenceCounter = CardVehicleRecord.buildBCDString(record, 8, 2);
        ret.activityChangeInfo = new ActivityChangeInfoIf[(record.length - HEADER_SIZE) / 2];
        for (int i = 0; i < ret.activityChangeInfo.length; i++) {
            int value = ((record[HEADER_SIZE + 2 * i] & 0xFF) << 8) | (record[HEADER_SIZE + 2 * i + 1] & 0xFF);
            ret.activityChangeInfo[i] = new CardActivityChangeInfoRecord(value, i);
        }
        return ret;
    }

    /**
     * @return the day of the record, 00:00 UTC in seconds
     */
    public long getActivityRecordDate() {
        return activityRecordDate;
    }

    /**
     * @return the four BCD digits of the daily presence counter
     */
    public String getActivityDailyPresenceCounter() {
        return activityDailyPresenceCounter;
    }

    public ActivityChangeInfoIf[] getActivityChangeInfo() {
        return activityChangeInfo;
    }
}
