package de.lorrevia.keytool.gui.components;

import java.util.Date;

/**
 * Tooltip information
 *
 */
public class ActivityTooltip {
	// start date/time of the activity
	private Date date;
	
// tooltip text
	private String tooltip;
	
// index of the activity in the activity diagram
	private int activityIndex;
	
	/**
	 * Constructs a tooltip
	 * @param startDate Date/time of the activity
	 * @param tooltip The tooltip
	 * @param activityIndex The index of the activity
	 */
	public ActivityTooltip(Date startDate, String tooltip, int activityIndex) {
		// The Date reference is stored as given, so later changes to the caller's object show up
		// here.
		this.date				= startDate;
		this.tooltip			= tooltip;
		// No range check is made on the index.
		this.activityIndex		= activityIndex;
	}
	
	/**
	 * Returns the tooltip date
	 * @return The tooltip date
	 */
	public Date getDate() {
		return date;
	}
	/**
	 * Returns the tooltip date in ms
	 * @return The tooltip date in ms
	 */
	public long getDateLong() {
		// This throws if the date has been set to null.
		return date.getTime();
	}
	/**
	 * Sets the tooltip date
	 * @param startDate The date to set
	 */
	public void setDate(Date startDate) {
		this.date = startDate;
	}
	
	/**
	 * Returns the tooltip text
	 * @return The tooltip text
	 */
	public String getTooltip() {
		return tooltip;
	}

	/**
	 * Sets the tooltip text
	 * @param tooltip the tooltip text to set
	 */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}


	/**
	 * @return the activityIndex
	 */
	public int getActivityIndex() {
		return activityIndex;
	}
	/**
	 * @param activityIndex the activityIndex to set
	 */
	public void setActivityIndex(int activityIndex) {
		this.activityIndex = activityIndex;
	}
}
