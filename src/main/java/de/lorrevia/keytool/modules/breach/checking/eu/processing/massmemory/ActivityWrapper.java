/*
 * Holds one activity as a start time in seconds, a type code and a duration in seconds that
 * callers fill in after construction. Ordering, equality and hashing all use the same three
 * fields, so a sorted set keeps two wrappers apart unless all three match. A sorted set of
 * wrappers iterates from the latest start to the earliest.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class ActivityWrapper implements Comparable {

	public long startOfActivity = 0l;
	public int activityType = 0;
	public long duration = 0l;

	public ActivityWrapper(long startOfActivity, int activityType) {
		this.startOfActivity = startOfActivity;
		this.activityType = activityType;
	}

	/**
	 * Only meaningful once duration has been set; with the default 0 the end equals the start.
	 */
	public long getEnd() {
		return startOfActivity + duration;
	}

	@Override
	public int compareTo(Object o) {
		ActivityWrapper activity = (ActivityWrapper) o;
		int retVal = 0;
		if (startOfActivity < activity.startOfActivity) {
			retVal = -1;
		} else if (startOfActivity > activity.startOfActivity) {
			retVal = 1;
		} else if (activityType < activity.activityType) {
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
		// Negating the result puts later starts first; at an equal start a higher type code comes
		// first, then a longer duration.
		return -retVal;
	}

	public String toString() {
		DateFormat sdf = SimpleDateFormat.getDateTimeInstance();
		// Times are held in seconds, hence the factor 1000 for Date, which expects milliseconds.
		return sdf.format(new Date(startOfActivity * 1000)) + "\tActivityType: "
				+ activityType + "\tDuration: " + duration;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + activityType;
		result = PRIME * result + (int) (startOfActivity ^ (startOfActivity >>> 32));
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
		if (startOfActivity != other.startOfActivity)
			return false;
		if (duration != other.duration)
			return false;
		return true;
	}

}
