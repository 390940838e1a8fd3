package de.lorrevia.keytool.gui.components;

import java.util.Date;

/**
 * Activity at a date/time
 */
public class ActivityPoint {
	// start date/time of the activity
	protected Date date;

	// type of the activity
	protected ActivityType type;

	/**
	 * Constructs an activity point
	 * @param date The start date/time
	 * @param type the activity type
	 */
	public ActivityPoint(Date date, ActivityType type) {
		this.date = date;
		this.type = type;
	}

	/**
	 * Returns the start date/time of the activity
	 * @return The start date/time of the activity
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Returns the start date/time of the activity in ms
	 * @return The start date/time of the activity in ms
	 */
	public long getDateLong() {
		return date.getTime();
	}

	/**
	 * Returns the activity type
	 * @return The activity type
	 */
	public ActivityType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "ActivityPoint [date=" + date + ", type=" + type + "]";
	}
}
