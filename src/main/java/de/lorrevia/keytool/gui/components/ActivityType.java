package de.lorrevia.keytool.gui.components;

import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

/**
 * Possible values of activities
 *
 */
public enum ActivityType {
	/**
	 * For WORKING and RESTING the display name differs from the constant name. toString returns
	 * the display name, so it does not match name().
	 */
	DRIVING("DRIVING"),
	WORKING("WORK"),
	AVAILABILITY("AVAILABILITY"),
	RESTING("BREAK_REST"),
	UNKNOWN("UNKNOWN");
	
	private String displayName;
	
	private ActivityType(String displayName)
	{
		this.displayName	= displayName;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	@Override
	public String toString()
	{
		return displayName;
	}

	/**
	 * Converts int activity type to ActivityType object 
	 * @param activity the int activity to convert
	 * @return the converted activity
	 */
	public static ActivityType intToActivityType(int activity) {
		// Codes 0 to 3 map to an activity. Any other value gives UNKNOWN.
		switch (activity) {
			case 0:{
				return RESTING;
			}
			case 1:{
				return AVAILABILITY;
			}
			case 2:{
				return WORKING;
			}
			case 3:{
				return DRIVING;
			}
			default:{
				return UNKNOWN;
			}
		}
	}
	
	/**
	 * Converts ActivityChangeInfo to ActivityType object taking the card insertion state in account 
	 * @param info the activity to convert
	 * @return the converted activity
	 */
	public static ActivityType fromActivity(ActivityChangeInfoIf info) {
		// With no card inserted and single driving, the result is UNKNOWN whatever the activity
		// code. fromVuActivity skips this check.
		if (info.isCardInserted() == false) {
			if (info.isSingleDriving()) {
				return UNKNOWN;
			}
		}
		
		return intToActivityType(info.getActivity());
	}
	
	/**
	 * Converts ActivityChangeInfo of a vehicle unit to ActivityType object 
	 * @param info the activity to convert
	 * @return the converted activity
	 */
	public static ActivityType fromVuActivity(ActivityChangeInfoIf info) {
		return intToActivityType(info.getActivity());
	}
}
