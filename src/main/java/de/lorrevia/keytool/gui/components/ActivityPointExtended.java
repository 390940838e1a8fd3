package de.lorrevia.keytool.gui.components;

import java.util.Date;

/**
 * Activity with a start and end date
 */
public class ActivityPointExtended extends ActivityPoint {
	// end date/time of the activity
	private Date endDate;
	
	
	/**
	 * Constructs an activity point with start and end dates
	 * @param date The start date/time
	 * @param endDate The end date/time
	 * @param type the activity type
	 */
	public ActivityPointExtended(Date date, Date endDate, ActivityType type) {
		super(date, type);
		
		// The end date is not checked against the start date. It must be non-null before
		// getEndDateLong is called, and ActivityChartByShift calls that for every point.
		this.endDate		= endDate;
	}

	/**
	 * Returns the end date/time of the activity 
	 * @return The end date/time of the activity
	 */
	public Date getEndDate() {
		return endDate;
	}
	
	/**
	 * Returns the end date/time of the activity in ms
	 * @return The end date/time of the activity in ms
	 */
	public long getEndDateLong() {
		// Milliseconds since the epoch, the same scale as the chart's xMin and xMax.
		return endDate.getTime();
	}

	/**
	 * Sets the end date/time of the activity
	 * @param endDate the date/time to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public String toString() {
		return "ActivityPointExtended [date=" + date + ", endDate=" + endDate + ", type=" + type + "]";
	}
}
