/*
 * Holds one shift's bounds in seconds, the length of the daily rest that closes it, and flags for
 * weekly rest, compensation use and team driving.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;

import java.text.DateFormat;
import java.util.Date;

public class Shifts {
	public boolean isWeeklyRest = false;
	public boolean isUsedForCompensation = false;
	public long utcStartShift = 0l;
	public long utcEndShift = 0l;
	public long utcDurationDailyRest = 0l;

	public boolean isTeamDrivingShift = false;
	public ActivityItem activityItem;

	/**
	 * Treats the rest as the last utcDurationDailyRest seconds before utcEndShift and returns the
	 * part of it lying before utcBorder; e.g. end 1000, rest 300: border 600 gives 0, border 800
	 * gives 100, border 1000 or later gives 300.
	 */
	public long getBorderedDuration(long utcBorder) {
		long retVal = utcDurationDailyRest;

		if (utcBorder < utcEndShift - utcDurationDailyRest) {
			retVal = 0l;
		} else if (utcBorder < utcEndShift) {
			retVal = utcBorder - utcEndShift + utcDurationDailyRest;
		}

		return retVal;
	}

	public String toString() {
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);

		return "Shift " + df.format(new Date(utcStartShift * 1000)) + " - "
				+ df.format(new Date(utcEndShift * 1000));
	}

}
