/*
 * Derives rest figures for a shift from a list of Shifts records. It computes the daily rest of
 * the latest shift inside the shift window. It computes the rest since the latest shift that
 * starts a new shift, searching back to the Monday before the shift's week. It also counts rests
 * of at least eleven hours over two weeks. calculate fills all three fields, and the getters only
 * read them. Every helper walks the shifts from last to first, so the list is expected in time
 * order.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ControlCardActivityChangeInfoWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalculateRestTime {
	private ArrayList activityItems;
	private long dailyRestTime = 0;
	private long previousWeekRestTime = 0;
	private long weeklyRestTime = 0;
	/**
	 * Shifts records indexed in time order; each helper reads them from the end.
	 */
	ArrayList shifts;
	
	// ************************************************************************
    // * CONSTRUCTOR
    // ************************************************************************

	public CalculateRestTime(ArrayList activityItems, ArrayList shifts, ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrappers){
		this.activityItems = activityItems;
		this.shifts = shifts;
	}
	
    // ************************************************************************
    // * PUBLIC METHODS
    // ************************************************************************

    
	public void calculate(Date shiftStart, Date shiftEnd){
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		gc.setFirstDayOfWeek(Calendar.MONDAY);
		gc.setTime(shiftStart);
		gc.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);
		long start = 0;
		start = gc.getTimeInMillis() / 1000;
		start -= CheckForBreaches.oneWeek;
		
		dailyRestTime = dailyRestBetween(shiftStart.getTime() / 1000, shiftEnd.getTime() / 1000);
		weeklyRestTime = weeklyRestBetween(start, shiftEnd.getTime() / 1000);

		// end is the end of the shift's own week (M + 604800). The long-rest count spans two
		// weeks, from M - 1 week to M + 1 week.
		long end = start + 2 * CheckForBreaches.oneWeek;
		
		previousWeekRestTime = countLongRests(start, end);
	}

    // ************************************************************************
    // * PRIVATE METHODS
    // ************************************************************************
	
	private long dailyRestBetween(long start, long end) {
		long restTime = 0;
		int i = shifts.size() - 1;
		// With exactly one shift this returns 0 at once; with an empty list i is -1 and the loop
		// does not run.
		if(i == 0){
			return restTime;
		}
		while(i >= 0 && restTime == 0){
			if(((Shifts)shifts.get(i)).startTime >= start && ((Shifts)shifts.get(i)).endTime <= end){
				Long shiftTime = ((Shifts)shifts.get(i)).split ? CheckForBreaches.thirtyHours : CheckForBreaches.twentyFourHours;
				restTime = ((Shifts)shifts.get(i)).getDurationUntil(((Shifts)shifts.get(i)).startTime + shiftTime);
			}
			i--;
		}
		
		return restTime;
	}
	
	/**
	 * Walks back from the last shift while shifts still end after start. The first shift flagged
	 * startsNewShift gives getDurationUntil(end); 0 if none is found.
	 */
	private long weeklyRestBetween(long start, long end) {
		long restTime = 0;
		if (activityItems.size() == 0){
			return 0;
		}
		int i = shifts.size() - 1;
		if(i == 0){
			return restTime;
		}
		while(i >= 0 && ((Shifts)shifts.get(i)).endTime > start && restTime == 0){
			if(((Shifts)shifts.get(i)).startsNewShift){
				restTime = ((Shifts)shifts.get(i)).getDurationUntil(end);
			}
			i--;
		}
		return restTime;
	}
	
	/**
	 * Counts shifts wholly inside [start, end] whose getDurationUntil(startTime + 86400) is at
	 * least 39600 s. Example: values of 43200 and 36000 count 1.
	 */
	private long countLongRests(long start, long end) {
		long rests = 0;
		if (activityItems.size() == 0){
			return 0;
		}
		int i = shifts.size() - 1;
		if(i == 0){
			return 0;
		}
		// The walk stops at the first shift, counted from the end, that starts at or before start.
		while(i >= 0 && ((Shifts)shifts.get(i)).startTime > start){
			if(((Shifts)shifts.get(i)).startTime >= start && ((Shifts)shifts.get(i)).endTime <= end){
				long restTime = ((Shifts)shifts.get(i)).getDurationUntil(((Shifts)shifts.get(i)).startTime + CheckForBreaches.twentyFourHours);
				if(restTime >= CheckForBreaches.elevenHours){
					rests++;
				}
			}
			i--;
		}
		
		return rests;
	}
	
    // ************************************************************************
    // * GETTER METHODS
    // ************************************************************************
	
	public long getDailyRestTime() {
		return dailyRestTime;
	}

	public long getWeeklyRestTime() {
		return weeklyRestTime;
	}

	public long getPreviousWeekRestTime() {
		return previousWeekRestTime;
	}


}
