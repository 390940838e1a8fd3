/*
 * Sums driving seconds from a list of activity items over three windows around a shift: the shift
 * itself, the UTC Monday-to-Monday week that holds the shift start, and that week plus the week
 * before. calculate must run before the getters, which return 0 until then. Every window is
 * scanned by the same helper. The helper walks the list in order and adds each driving item's
 * duration up to the window end.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalculateDrivingTime {
	private long twoWeekDrivingTime = 0;
	private long shiftDrivingTime = 0;
	
	private ArrayList activities;
	private long weekDrivingTime = 0;
		
	public CalculateDrivingTime(ArrayList activities){
		this.activities = activities;
	}
	
	/**
	 * Dates are turned into epoch seconds. Example: a shift starting on a Wednesday at 10:00 UTC
	 * snaps to that week's Monday at 00:00 UTC, M, and the week window is [M, M + 604800).
	 */
	public void calculate(Date shiftStart, Date shiftEnd) {
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		gc.setFirstDayOfWeek(Calendar.MONDAY);
		gc.setTime(shiftStart);
		gc.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);
		long startOfWeek = 0;
		long endOfWeek = 0;
		startOfWeek = gc.getTimeInMillis() / 1000;
		endOfWeek = startOfWeek + CheckForBreaches.oneWeek;
		
		shiftDrivingTime = drivingTimeBetween(shiftStart.getTime() / 1000, shiftEnd.getTime() / 1000);
		weekDrivingTime = drivingTimeBetween(startOfWeek, endOfWeek);
		// The two-week total is this week plus [M - 604800, M). It is not a rolling fourteen days
		// ending at the shift.
		twoWeekDrivingTime = weekDrivingTime + drivingTimeBetween(startOfWeek  - CheckForBreaches.oneWeek, startOfWeek);
	}


	/**
	 * Times are epoch seconds. The parameters are any window, not only a shift. An item counts
	 * when its start lies in [shiftStart, shiftEnd). Its contribution is whatever
	 * getDurationBefore(shiftEnd) returns.
	 */
	private long drivingTimeBetween(long shiftStart, long shiftEnd) {
		long drivingTime = 0;
		if (activities.size() == 0){
			return 0;
		}
		long border = shiftEnd;
		int i = 0;
		
		// Both scans rely on the list being ordered by start time. The first stops at the first
		// item that starts at or after the window start.
		while (i < activities.size() && ((ActivityItem)activities.get(i)).getStart() < shiftStart){
			i += 1;
		}
		while (i < activities.size() && ((ActivityItem)activities.get(i)).getStart() < shiftEnd){
			if (((ActivityItem)activities.get(i)).isDrive()) {
				drivingTime += ((ActivityItem)activities.get(i)).getDurationBefore(border);
			}
			i+= 1;
		}
		return drivingTime;
	}
	public long getTwoWeekDrivingTime() {
		return twoWeekDrivingTime;
	}
	public long getShiftDrivingTime() {
		return shiftDrivingTime;
	}
	public long getWeekDrivingTime() {
		return weekDrivingTime;
	}
}
