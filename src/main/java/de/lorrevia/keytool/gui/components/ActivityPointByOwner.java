package de.lorrevia.keytool.gui.components;

import java.util.Date;

/**
 * Activity extended with a user name
 */
public class ActivityPointByOwner extends ActivityPointExtended {
	// card owner
	protected String cardOwner;

	/**
	 * Constructs an activity with a user name
	 * @param startDate the date of the activity
	 * @param endDate the end date of the activity
	 * @param type the activity type
	 * @param cardOwner the owner
	 */
	public ActivityPointByOwner(Date startDate, Date endDate, ActivityType type, String cardOwner) {
		super(startDate,endDate,type);
		// ActivityChartByOwner calls equals on this value when filtering, so it must be non-null
		// for points shown there.
		this.cardOwner		= cardOwner;
	}

	/**
	 * Returns the user name
	 * @return The user name
	 */
	public String getOwner() {
		return cardOwner;
	}

	/**
	 * Sets the user name
	 * @param cardOwner the user name to set
	 */
	public void setOwner(String cardOwner) {
		this.cardOwner = cardOwner;
	}

	@Override
	public String toString() {
		// The end date is read through getEndDate because the field is private in the parent
		// class.
		return "ActivityPointByOwner [date=" + date + ", endDate=" + getEndDate()+ ", type=" + type	+ ", cardOwner=" + cardOwner + "]";
	}
}
