package de.lorrevia.keytool.modules.breach.checking.common;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * this class maps a utc time interval to an activity type (rest, availability, work or driving).
 * also it provides helper methods e.g. to calculate nighttime hours of the activity
 */
public class ActivityItem
{
    public static final int ID_BREAK_REST = 0;

    public static final int ID_AVAILABILITY = 1;

    public static final int ID_WORK = 2;

    public static final int ID_DRIVING = 3;

    public static final int ID_UNKNOWN = 4;

    public static final int FIRST_PART_OF_SPLIT_REST = 1;

    public static final int SECOND_PART_OF_SPLIT_REST = 2;

    private int activityType = ID_BREAK_REST;

    private long duration = 0;

    private long end = 0;

    private boolean endOfShift = false;

    private boolean endOfShiftBySplit = false;

    private boolean isFerryTrainPeriod = false;

    private boolean isCrewDriving = false;

    /**
     * Starts high and endFerryPeriod starts at 0, so the first setFerrytrainActivity call always
     * sets both bounds.
     */
    private long startFerryPeriod = 0xFFFFFFFFl;

    private long endFerryPeriod = 0;

    private long start = 0;

    /**
     * Times are in seconds, as toString multiplies them by 1000. The duration is not validated and
     * is negative when utcEnd is before utcStart.
     */
    public ActivityItem(long utcStart, long utcEnd, int type)
    {
        activityType = type;
        start = utcStart;
        end = utcEnd;
        duration = utcEnd - utcStart;
    }

    /**
     * Seconds to "HH:MM", with leftover seconds dropped and hours able to exceed two digits. For
     * example, 5430 gives "01:30", 360000 gives "100:00" and -90 gives "-00:01".
     */
    private static String convertDuration(long duration)
    {
        NumberFormat nf = new DecimalFormat("00");

        long lDuration = duration;

        String retVal = "";

        if (lDuration < 0)
        {
            retVal = "-";
            lDuration = Math.abs(lDuration);
        }

        long durationHour = lDuration / 3600;

        long durationMinute = (lDuration - durationHour * 3600) / 60;

        retVal += nf.format(durationHour) + ":" + nf.format(durationMinute);

        return retVal;

    }

    public int getActivityType()
    {
        return activityType;
    }

    public void setActivityType(int activityType)
    {
        this.activityType = activityType;
    }

    /**
     * getBorderedDuration
     *
     * parameter's value indicates for a date presumably included in this activityitem
     * a duration of time between the start of this item and this date
     *
     * return value contains the duration of this activity with all fractions,
     * if parameter's value is embedded between this item's start and end
     * or duration between start and border if the item's duration has been
     * shortend due to border
     *
     * @param utcBorder long
     * @return long
     */
    public long getBorderedDuration(long utcBorder)
    {
        // If the border falls before the end, the duration is cut at the border. For example,
        // start 1000, end 5000 and border 3000 give 2000. A border before the start gives a
        // negative value.
        long retVal = getDuration();

        if (utcBorder < getEnd())
        {
            retVal = utcBorder - getStart();
        }

        return retVal;
    }

    public long getBorderedEnd(long utcBorder)
    {
        long retVal = start + getBorderedDuration(utcBorder);

        return retVal;
    }

    /**
     * Only non-rest items count. The window runs from UTC midnight of the day the item ends until
     * 06:00, cut at utcBorder. When the end lies in that window, the value is measured from the
     * item's start, not from midnight. For example, 23:00 to 02:00 gives 3 hours.
     */
    public long getBorderedNightHours(long utcBorder)
    {
        long nightHours = 0;

        if (!isBreak())
        {
            // Rounding down to a multiple of 86400 seconds gives 00:00 UTC of the end's day.
            final long midnight = normalizeDate(end, 24 * 3600l);

            long border = midnight + (6 * 3600l);

            if (border > utcBorder) border = utcBorder;

            if (end >= midnight && end <= border)
            {
                nightHours = getBorderedDuration(border);
            }
        }
        return nightHours;
    }


    public long getDuration()
    {
        return duration;
    }

    public long getEnd()
    {
        return end;
    }

    /**
     * @return number of complete 24h periods contained in this item's duration
     */
    public int getNoOf24HoursRest()
    {
        // Whole days only. For example, 50 hours gives 2.
        return (int) (duration / (24 * 3600L));
    }

    public long getStart()
    {
        return start;
    }

    public boolean isAtLeast24hRest()
    {
        return getDuration() >= 24 * 3600l;
    }

    public boolean isBreak()
    {
        return activityType == ID_BREAK_REST;
    }


    public boolean isDrivingTime()
    {
        return activityType == ID_DRIVING;
    }

    /**
     * @return true if marked as end of a shift
     * set by setEndOfShift( boolean, boolean )
     */
    public boolean isEndOfShift()
    {
        return endOfShift;
    }

    /**
    * @return true if marked as end of a shift by a split rest
    * set by setEndOfShift( boolean, boolean )
    */
   public boolean isEndOfShiftBySplitRest()
   {
       return endOfShiftBySplit;
   }

    /**
     * @return true if marked as embedded in a ferrytrain
     * extension of the ferrytrain-period is set by setFerrytrainActivity
     */
    public boolean isFerryTrainPeriod()
    {
        return isFerryTrainPeriod;
    }

    public boolean isAvailabilityTime()
    {
        return activityType == ID_AVAILABILITY;
    }

    public boolean isWorkingTime()
    {
        return activityType == ID_WORK;
    }

    private long normalizeDate(long timeValue, long offset)
    {
        return timeValue - (timeValue % offset);
    }

    /**
     * set endtime of this item to end and recalculate items duration
     *
     * @param end
     */
    public void setEnd(long end)
    {
        this.end = end;
        this.duration = this.end - this.start;
    }

    /**
     * mark this activity as end of a shift and whether the shift was ended by a split rest
     * @param shiftEnd
     * @param shiftEndBySplitRest
     */
    public void setEndOfShift(boolean shiftEnd, boolean shiftEndBySplitRest)
    {
        endOfShift = shiftEnd;
        endOfShiftBySplit = shiftEndBySplitRest;
    }

    /**
     * mark this item as part of a ferry/train-situation
     * extension of an elapsed ferry/train-situation is set by start parameter
     * with the smallest processed start value and from end parameter
     * with the biggest processed end value
     *
     * @param startFerry utc
     * @param endFerry utc
     */
    public void setFerrytrainActivity(long startFerry, long endFerry)
    {
        // The span accumulates over all calls. It only ever widens, taking the smallest start and
        // the largest end seen so far.
        if (startFerryPeriod > startFerry)
        {
            startFerryPeriod = startFerry;
        }
        if (endFerryPeriod < endFerry)
        {
            endFerryPeriod = endFerry;
        }

        // Recomputed on every call as a strict overlap with the accumulated span. An item that
        // only touches the span's edge is not flagged.
        isFerryTrainPeriod = (this.start < endFerryPeriod && this.end > startFerryPeriod);
    }

    public String toString()
    {
        String type = "UNKNOWN";
        // Output is always in UTC, whatever the default time zone is.
        final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        final DateFormat tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);

        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        tf.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (activityType == ActivityItem.ID_BREAK_REST)
        {
            type = "REST";
        }
        else
            if (activityType == ActivityItem.ID_AVAILABILITY)
            {
                type = "AVAIL";
            }
            else
            if (activityType == ActivityItem.ID_WORK)
            {
                type = "WORK";
            }
            else
            if (activityType == ActivityItem.ID_DRIVING)
            {
                type = "DRIVE";
            }

        return df.format(new Date(this.getStart() * 1000)) + "\t" + df.format(new Date(this.getEnd() * 1000)) + "\t" +
        		ActivityItem.convertDuration(this.getEnd() - this.getStart()) + "\t" +
        		type + "\t" +
                "shiftEnd:" + Boolean.toString(endOfShift) + "\t" + (isCrewDriving ? "C" : " ") + "\t" + (isFerryTrainPeriod ? "F" : " ") + "\t" + this.getStart() * 1000 + "\t" + this.getEnd() * 1000;
    }

    public void setCrewDriving(int cardState, int drivingState)
    {
        // crew driving: card state 0 together with driving state 1
        isCrewDriving = (cardState == 0 && drivingState == 1);
    }

    public boolean isCrewDriving()
    {
        return isCrewDriving;
    }
}
