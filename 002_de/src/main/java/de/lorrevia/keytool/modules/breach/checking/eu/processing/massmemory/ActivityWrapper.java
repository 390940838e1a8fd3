/*
 * Holds one activity period as a start second, an activity type code and a duration in seconds,
 * with endTime derived as start plus duration. Its order is reversed, so a TreeSet of these runs
 * from the latest start to the earliest. equals and hashCode use the same three fields as
 * compareTo, so set membership agrees with that order.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class ActivityWrapper implements Comparable {
    public long startTime = 0;
    public int activityType = 0;
    /**
     * Starts at 0 and is filled in by CheckForActivityType after all entries have been sorted.
     */
    public long duration = 0;

    public ActivityWrapper(long startOfActivity, int activityType) {
        this.startTime = startOfActivity;
        this.activityType = activityType;
    }

    public long endTime() {
        return startTime + duration;
    }

    public int compareTo(Object o) {
        ActivityWrapper activity = (ActivityWrapper) o;
        int retVal = 0;
        if (startTime < activity.startTime) {
            retVal = -1;
        } else if (startTime > activity.startTime) {
            retVal = 1;
        } else if (
                activityType < activity.activityType) {
            retVal = -1;
        } else if (activityType > activity.activityType) {
            retVal = 1;
        } else if (duration < activity.duration) {
            retVal = -1;
        } else if (duration > activity.duration) {
            retVal = 1;
        } else {
            retVal = 0;
        }
        // Negating the result gives descending order: start 200 against start 100 yields -1, so
        // 200 comes first. Entries that share start, type and duration compare as 0, and a TreeSet
        // keeps only one of them.
        return -retVal;
    }


    public String toString() {
        DateFormat sdf = SimpleDateFormat.getDateTimeInstance();
        // startTime is in seconds, hence the factor 1000 for Date; the default locale's date-time
        // style is used.
        return sdf.format(new Date(startTime * 1000)) + "\tActivityType: " + activityType +
                "\tDuration: " + duration;
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + activityType;
        result = PRIME * result +
                (int) (startTime ^ (startTime >>> 32));
        result = PRIME * result + (int) (duration ^ (duration >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final ActivityWrapper other = (ActivityWrapper) obj;
        if (activityType != other.activityType)
            return false;
        if (startTime != other.startTime)
            return false;
        if (duration != other.duration)
            return false;
        return true;
    }
}
