package de.lorrevia.keytool.modules.breach.checking.common;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Koordinator-class for a driver card Activity. An activity represents the time
 * range from the start to the end of an Activity of type  AVAILABILITY,
 * WORK, DRIVE or REST.
 *
 */
public class ActivityItem {

	public static final int REST        = 0;
	public static final int AVAIL       = 1;
	public static final int WORK        = 2;
	public static final int DRIVE       = 3;
	public static final int UNKNOWN_KIND = 4;

	/**
	 * Alias values for AVAIL and WORK.
	 */
	public static final int AVAIL_ALIAS = 1;
	public static final int WORK_ALIAS  = 2;

	/// "type" field: see class field descriptions for REST, AVAIL, WORK and DRIVE
	private int type = REST;
	/// duration of the Activity in seconds
	private long duration;
	/// end of the Activity in seconds UTC
	private long end = 0;
	/// true if mark is set to indicate the end of the driver's work shift
	private boolean shiftEnd = false;
	/// true if this shift end was caused by a split of a long activity
	private boolean endOfShiftBySplit = false;
	/// true if this activity overlaps with a Ferry/Train
	private boolean overlapsFerry = false;
	/// true if this activity is driving without inserted card
	private boolean drivingWithoutCard = false;
	/// only set from extendFerryRange - smallest start date in seconds UTC of ferry
	private long ferryStart = 0xFFFFFFFFL;
	/// only set from extendFerryRange - greatest end date in seconds UTC of ferry
	private long ferryEnd = 0L;
	/// start of the Activity in seconds UTC
	private long start = 0;

	/** Constructor. Sets the time range and the type.
	 * @param start start date of activity
	 * @param end end date of activity
	 * @param type type of activity
	 */
	public ActivityItem(long start, long end, int type) {
		this.type = type;
		this.start = start;
		this.end = end;
		// Duration is recomputed only here and in setEnd, and it becomes negative when end is
		// before start.
		this.duration = this.end - this.start;
	}

	private static String formatDuration(long duration) {

		// Hours are not capped at 24 and seconds are dropped. For example, 90061 gives "25:01",
		// and -3660 gives "-01:01".
		NumberFormat nf = new DecimalFormat("00");
		long lDuration = duration;
		String retVal = "";
		if(lDuration < 0) {
			retVal = "-";
			lDuration = Math.abs(lDuration);
		}
		long durationHour = lDuration / 3600;
		long durationMinute = (lDuration - durationHour * 3600)	/ 60;
		retVal = retVal + nf.format(durationHour) + ":" + nf.format(durationMinute);
		return retVal;
	}

	/**
     * @return type of the activity
     */
    public int getType() {
		return type;
	}

	/**
     * @param type sets type for activity (REST, AVAIL, WORK, DRIVE)
     */
    public void setType(int type) {
		// Changing the type leaves start, end and duration untouched.
		this.type = type;
	}

	/** Calculate Activity duration before a given time.
	 * @return Duration in seconds.
	 */
	public long getDurationBefore(long utcBorder) {
		// If utcBorder is at or after end, the full duration is returned, otherwise utcBorder -
		// start. For example, start 1000, end 5000 and border 3000 give 2000. A border before
		// start gives a negative value.
		long retVal = getDuration();
		if(utcBorder < getEnd())
			retVal = utcBorder - getStart();
		return retVal;
	}

	/**
	 * @param utcBorder UTC timestamp which separates beforeBorder and afterBorder
	 * @return start plus the duration before utcBorder
	 */
	public long getStartOffset(long utcBorder) {
		// This equals min(end, utcBorder) while duration is end - start. For example, start 1000,
		// end 5000 gives 3000 for border 3000 and 5000 for border 9000.
		long retVal = this.start + getDurationBefore(utcBorder);
		return retVal;
	}

	/** Calculates the night work time: for a non-rest activity which ends
	 * between 00:00 and 06:00 UTC (limited by utcBorder), the duration
	 * before that border.
	 * @param utcBorder
	 * @return night duration in seconds
	 */
	public long getNightDuration(long utcBorder) {
		// For example, an activity from 23:00 to 02:00 UTC (start 82800, end 93600) has midnight
		// 86400 and border 108000. Since end lies inside, the result is the full 10800 s,
		// including the hour before midnight. If utcBorder is before midnight, the result is 0.
		long nightHours = 0;
		// activity must not be REST
		if(!isRest()) {
			// activity ends between 0..6 UTC
			long midnight = roundDownToMultiple(end, 24L * 60 * 60);
			// calculate border date (6 hours later)
			long border = midnight + (long)6 * 3600;
			if(border > utcBorder)
				border = utcBorder;
			if(end >= midnight && end <= border)
				nightHours = getDurationBefore(border);
		}
		return nightHours;
	}

	/**
	 * Get the duration of the Activity, in seconds.
	 * @return Duration of the Activity, in seconds.
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * @return Get the end date of the Activity.
	 */
	public long getEnd() {
		return end;
	}

	/**
	 * @return Get the duration of the Activity, in days.
	 */
	public int getDurationDays() {
		// This truncates toward zero. For example, 172799 s gives 1 day.
		return (int) (duration / (24L * 60 * 60));
	}

	/**
	 * Get the start of the Activity.
	 *
	 * @return start date of activity
	 */
	public long getStart() {
		return start;
	}

	/**
	 * @return true when this activity has length >= 1 day
	 */
	public boolean isLongerThanDay() {
		return getDuration() >= (24L * 60 * 60);
	}

	/**
	 * @return true when this is an rest Activity
	 */
	public boolean isRest() {
		return this.type == REST;
	}

	/**
	 * @return true when this is an drive Activity
	 */
	public boolean isDrive() {
		return this.type == DRIVE;
	}

	/**
	 * @return true when this Activity is marked as the end of the
	 * driver's shift.
	 */
	public boolean isShiftEnd() {
		return shiftEnd;
	}

	/**
	 * @return true when this indicates an end of a driver's shift
	 * which was caused by truncation of 24 hours+ long activities
	 */
	public boolean isEndOfShiftBySplit() {
		return endOfShiftBySplit;
	}

	/**
	 * @return true if this activity overlaps the ferry range set by
	 * extendFerryRange
	 */
	public boolean isOverlapsFerry() {
		return overlapsFerry;
	}

	/**
	 * @return true if type of this activity is availability
	 */
	public boolean isAvail() {
		return this.type == AVAIL;
	}

	/**
	 * @return true when this is an work Activity
	 */
	public boolean isWork() {
		return this.type == WORK;
	}

	/**
	 * Calculate the greatest multiple of 'interval' which is not greater than
	 * timeValue.
	 *
	 * @param timeValue Value to be rounded
	 * @param interval Round interval
	 */
	private long roundDownToMultiple(long timeValue,long interval){
		// Java's % keeps the sign of the dividend, so negative values round toward zero instead of
		// down. For example, 100000 with interval 86400 gives 86400.
		return timeValue - (timeValue % interval);
	}

	/**
	 * Set the end date of the Activity.
	 * @param end end date
	 */
	public void setEnd(long end) {
		this.end = end;
		this.duration = this.end - this.start;
	}

	/**
	 * @param shiftEnd indicates the end of a check period
	 * @param endOfShiftBySplit indicates the end was caused by splitting the activity
	 */
	public void setShiftEndFlags(boolean shiftEnd, boolean endOfShiftBySplit) {
		this.shiftEnd = shiftEnd;
		this.endOfShiftBySplit = endOfShiftBySplit;
	}

	/**
	 * Sets overlapsFerry according to given parameters:
	 *
	 * ferryStart and ferryEnd are set to the extrema of start and endFerry
	 * date range after each call, so you have smallest start date of ferry,
	 * ferryStart and greatest end date of ferry, ferryEnd.
	 *
	 * @param startFerry Timestamp in seconds of ferry start
	 * @param endFerry Timestamp in seconds of ferry end
	 */
	public void extendFerryRange(long startFerry, long endFerry) {
		// The initial values 0xFFFFFFFF and 0 make the first call adopt the given range as it is.
		if(ferryStart > startFerry)
			ferryStart = startFerry;
		if(ferryEnd < endFerry)
			ferryEnd = endFerry;
		// The overlap is tested against the hull of all ferry ranges seen so far, not against each
		// one. For example, with ferries 100-200 and 500-600, an activity from 300 to 400 is
		// marked as overlapping. The comparisons are strict, so an activity that only touches a
		// range end does not overlap.
		overlapsFerry = start < ferryEnd && end > ferryStart;
	}

	@Override
    public String toString() {

		String type = "UNKNOWN";
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		DateFormat tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		tf.setTimeZone(TimeZone.getTimeZone("UTC"));
		if(this.type == REST)
			type = "REST";
		else if(this.type == AVAIL)
			type = "AVAIL";
		else if(this.type == WORK)
			type = "WORK";
		else if(this.type == DRIVE)
			type = "DRIVE";
		return
		new StringBuilder().
		append(df.format(new Date(getStart() * 1000))) .append("\t").
		append(df.format(new Date(getEnd() * 1000))).append("\t").
		append(formatDuration(getEnd() - getStart())).append("\t").
		append(type).append("\t").
		append("shiftEnd:").append(Boolean.toString(shiftEnd)).append("\t").
		append(drivingWithoutCard ? "C" : " ").append("\t").
		append(overlapsFerry ? "F" : " ").append("\t").
		append(getStart()*1000).append("\t").append(getEnd()*1000).toString();
	}

	/**
	 * This function must be called after the card state and the driving state
	 * are known for this activity. drivingWithoutCard is set when the card
	 * state is 0 and the driving state is 1.
	 *
	 * @param cardState card state
	 * @param drivingState driving state
	 */
	public void setCardAndDrivingState(int cardState, int drivingState) {
		// Any other combination clears the flag, overwriting an earlier call.
		drivingWithoutCard = cardState == 0 &&
		drivingState == 1;
	}

	/**
	 * True when driving without inserted card, set by calling function
	 * setCardAndDrivingState.
	 * @return true if driving without card
	 */
	public boolean isDrivingWithoutCard() {
		return drivingWithoutCard;
	}
}
