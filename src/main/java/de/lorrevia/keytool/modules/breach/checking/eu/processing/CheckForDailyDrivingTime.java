/*
 * Walks the activity list once, summing driving seconds per shift and per Monday-based UTC week,
 * and adds BreachItem entries to the inherited breachList when the limit constants, raised by the
 * configured tolerances, are exceeded. Each end-of-shift activity passes the shift total to
 * checkDrivingTime. That method returns 1 for an extended day, and from the third such day in a
 * week the lower 9 h limit applies. Each crossing of a week end passes the week total, and its sum
 * with the previous week, to checkWeeklyDrivingTime. After the loop both checks run again for the
 * last partial week and shift.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeSet;

public class CheckForDailyDrivingTime extends CheckForBreaches
{
	private final static  long SECS_PER_HOUR          =    3600;
	private final static  long SECS_PER_WEEK          = 7*24*3600;
	/**
	 * All limits are in seconds: BASE values are the normal limits and EXT values the extended
	 * ones, which also serve as grading thresholds.
	 */
	private final static  long BASE_DAILY_DRIVING     =    9*SECS_PER_HOUR, BASE_WEEKLY_DRIVING = 56*SECS_PER_HOUR, BASE_DBL_WEEKLY_DRIVING = 90*SECS_PER_HOUR;
	private final static  long EXT_DAILY_DRIVING      = 10*SECS_PER_HOUR, EXT_WEEKLY_DRIVING = 60*SECS_PER_HOUR, EXT_DBL_WEEKLY_DRIVING = 100*SECS_PER_HOUR;  
	
	/**
	 * Seconds added to a limit before it counts as exceeded; the constructor always replaces these
	 * defaults with the InspectionConfig values.
	 */
	private long tolDailyDrivingTime = 5*60, tolWeeklyDrivingTime = SECS_PER_HOUR, tolDblWeeklyDrivingTime = 2*SECS_PER_HOUR;

	
	public CheckForDailyDrivingTime( ArrayList<ActivityItem> activities, Translation translation, TreeSet<BreachItem> breachList, TreeSet<BreachItem> exceptionList, InspectionConfig inspectionConfig)
	{
		super( activities, translation, breachList, exceptionList, inspectionConfig);
		tolDailyDrivingTime     = inspectionConfig.getDailyDrivingTime();
		tolWeeklyDrivingTime    = inspectionConfig.getWeeklyDrivingTime();
		tolDblWeeklyDrivingTime = inspectionConfig.getDblWeeklyDrivingTime();
		
	}

	@Override
	public void doChecking() 
	{
		// An empty list returns here, because the week setup below reads element 0.
		if( activities.size() == 0) return;
		
		int  i,cntExtDailyDriving;
		long dailyDrivingTime,weeklyDrivingTime,twoWeeklyDrivingTime, prevStartOfShift, startOfShift, startOfWeek, endOfWeek, delta;
		long utcBreachTime, utcBorder, addOn;
		
		startOfWeek = 0;
		utcBreachTime = 0;
		endOfWeek = 0;
		cntExtDailyDriving = 0;
		dailyDrivingTime = twoWeeklyDrivingTime = weeklyDrivingTime = 0;
		addOn = 0;
		// Daily border used to locate breach times: it starts at 10 h plus tolerance and drops to
		// 9 h plus tolerance once two extended days occur in the week.
		utcBorder = EXT_DAILY_DRIVING + tolDailyDrivingTime;
		startOfShift = prevStartOfShift = 0;

		boolean calculateWeeklyDrivingTime = false;
		ActivityItem activityItem;

		// search start of week
		i = 0;
		// Rolls the first activity's start (seconds, hence the factor 1000) back to Monday 00:00
		// UTC of its week; a Wednesday start gives the preceding Monday midnight, and endOfWeek is
		// seven days later.
		GregorianCalendar gc = new GregorianCalendar( TimeZone.getTimeZone("UTC"));
		gc.setFirstDayOfWeek( GregorianCalendar.MONDAY);
		gc.setTimeInMillis( 1000*activities.get(0).getStart());
		gc.set( GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.MONDAY);
		gc.set( GregorianCalendar.HOUR_OF_DAY, 0);
		gc.set( GregorianCalendar.MINUTE, 0);
		gc.set( GregorianCalendar.SECOND, 0);
		gc.set( GregorianCalendar.MILLISECOND, 0);
		startOfWeek = gc.getTimeInMillis() / 1000;
		endOfWeek = startOfWeek + SECS_PER_WEEK;

		// search first activity after break and set this time as shift start
		while( i < activities.size() && activities.get( i).isBreak()) i++;
		// A list of only breaks has no driving to check.
		if( i >= activities.size()) return;
		startOfShift = activities.get( i).getStart();
		prevStartOfShift = startOfShift;

		boolean isCrewDriving = true;
		for( ; i < activities.size(); i++)
		{
			activityItem = activities.get(i);
			// Once any activity in the current shift is not crew driving, the flag stays false
			// until an end-of-shift activity resets it below.
			isCrewDriving &= activityItem.isCrewDriving();
			if( isCrewDriving) addOn = 6*SECS_PER_HOUR;
			else addOn = 0;
			if( activityItem.isDrivingTime())
			{
				dailyDrivingTime  += activityItem.getDuration();
				weeklyDrivingTime += activityItem.getDuration();
				// Only the first crossing of utcBorder in a shift sets the breach time, because a
				// non-zero value is never overwritten. With utcBorder 36300 (10 h + 300 s) and
				// 37000 s driven by end E, the time is E - 700.
				if( dailyDrivingTime > utcBorder && utcBreachTime == 0) utcBreachTime = activityItem.getEnd() - (dailyDrivingTime-utcBorder);
				calculateWeeklyDrivingTime = true;
			}
			else if( activityItem.isEndOfShift())
			{	
				// Fallback breach time when none was recorded during driving: the start of the
				// end-of-shift activity, shifted back by the excess over utcBorder.
				if( utcBreachTime == 0) utcBreachTime = activityItem.getStart() + dailyDrivingTime-utcBorder;
				// Adds 1 for an extended day; after the second one the lower border applies for
				// the rest of the week.
				cntExtDailyDriving += checkDrivingTime( dailyDrivingTime, cntExtDailyDriving, utcBreachTime);
				if( cntExtDailyDriving >= 2) utcBorder = BASE_DAILY_DRIVING+tolDailyDrivingTime;
				dailyDrivingTime = 0;
				utcBreachTime = 0;
			}

			// weekly checking
			if( activityItem.getEnd() > endOfWeek)
			{	
				delta = 0;
				// Only a driving activity straddling the week end is split: delta, its duration
				// minus getBorderedDuration(endOfWeek), leaves this week and becomes the next
				// week's opening total.
				if( activityItem.isDrivingTime() && activityItem.getStart() < endOfWeek && activityItem.getEnd() > endOfWeek)
				{
					delta = activityItem.getDuration() - activityItem.getBorderedDuration( endOfWeek);					
					weeklyDrivingTime -= delta; 
				}
				// Pairs this week with the previous one. Afterwards twoWeeklyDrivingTime is reset
				// to this week alone, so the next rollover again sums two consecutive weeks.
				twoWeeklyDrivingTime += weeklyDrivingTime;
				checkWeeklyDrivingTime( startOfShift, weeklyDrivingTime, twoWeeklyDrivingTime);
				calculateWeeklyDrivingTime = false;
				twoWeeklyDrivingTime = weeklyDrivingTime;
				weeklyDrivingTime = delta;
				// Extended-day count, daily border and breach time restart with each week.
				utcBorder = EXT_DAILY_DRIVING+tolDailyDrivingTime;
				utcBreachTime = 0;
				cntExtDailyDriving = 0;			
				// Moves forward by exactly one week for each activity that ends after the
				// boundary.
				endOfWeek += SECS_PER_WEEK;
			}
			
			if( activityItem.isEndOfShift())  // this is end of driving sequence
			{
				isCrewDriving = true;
				prevStartOfShift = startOfShift;
				// The next shift begins when the end-of-shift activity ends; weekly breaches are
				// stamped with this shift start.
				startOfShift = activityItem.getEnd();
			}
		}

		// If driving happened since the last rollover, the partial final week joins the two-week
		// sum. Otherwise only a carried-over delta can remain, checked against
		// twoWeeklyDrivingTime as the last rollover left it.
		if( calculateWeeklyDrivingTime)
		{ // there has been activities after the last week change that need to be checked
			twoWeeklyDrivingTime += weeklyDrivingTime;
			checkWeeklyDrivingTime( prevStartOfShift, weeklyDrivingTime, twoWeeklyDrivingTime);
		}
		else
		{
			if( weeklyDrivingTime > 0) checkWeeklyDrivingTime( prevStartOfShift, weeklyDrivingTime, twoWeeklyDrivingTime);
		}
		// after all activities the daily driving time needs to be checked
		if( dailyDrivingTime != 0)
		{
			// Covers a final shift with no closing end-of-shift activity.
			cntExtDailyDriving += checkDrivingTime( dailyDrivingTime, cntExtDailyDriving, utcBreachTime);
		}
	}
	
	/**
	 * Grades one shift's total and adds at most one BreachItem stamped with utcBreachTime. Above
	 * 10 h plus tolerance it always records a breach: graded against 9 h once two extended days
	 * were used (B1–B3), otherwise graded against 10 h (B4–B6) and counted as extended. Between
	 * the 9 h and 10 h borders the day counts as extended, with a breach only after two earlier
	 * ones. Example: 41400 s, count 0, tolerance 300 exceeds 36300; delta 5400 is above 39600 but
	 * not 43200, giving B5.
	 */
	private int checkDrivingTime( long dailyDrivingTime, int cntExtDrivingTime, long utcBreachTime)
	{
		boolean isExtendedDrivingTime = false;
		long delta = 0;
		String code = "", shortDescr = "";
		
		// returns 1 if this day used an extended driving time, otherwise 0
		if( dailyDrivingTime > EXT_DAILY_DRIVING + tolDailyDrivingTime)
		{ // daily driving time above 10 hours
			if( cntExtDrivingTime >= 2)
			{
				delta = dailyDrivingTime-BASE_DAILY_DRIVING;
				if( dailyDrivingTime > (BASE_DAILY_DRIVING+2*SECS_PER_HOUR)) { code = "B3"; shortDescr = TranslationBreach.getString(code+"_611_1_SHORT"); }
				else if( dailyDrivingTime > BASE_DAILY_DRIVING+SECS_PER_HOUR) { code = "B2"; shortDescr = TranslationBreach.getString(code+"_611_1_SHORT"); }
				else { code = "B1"; shortDescr = TranslationBreach.getString(code+"_611_1_SHORT"); }
				shortDescr = BreachItem.exchangePlaceHoldersInException( shortDescr, delta, 0, 0, 0, 0, false);
				// Title and description always come from the B1 keys; only the short text follows
				// the code.
				breachList.add( new BreachItem( utcBreachTime, code, TranslationBreach.getString("B1_611_1_TITLE"), shortDescr, TranslationBreach.getString("B1_611_1_DESCR")));
			}
			else
			{	// extended daily driving time of 10 hours exceeded
				delta = dailyDrivingTime-EXT_DAILY_DRIVING;
				if( dailyDrivingTime > EXT_DAILY_DRIVING + 2*SECS_PER_HOUR) { code = "B6"; shortDescr = TranslationBreach.getString(code+"_612_SHORT"); }
				else if( dailyDrivingTime > EXT_DAILY_DRIVING + SECS_PER_HOUR) { code = "B5"; shortDescr = TranslationBreach.getString(code+"_612_SHORT"); }
				else { code = "B4"; shortDescr = TranslationBreach.getString(code+"_612_SHORT"); }
				shortDescr = BreachItem.exchangePlaceHoldersInException( shortDescr, delta, 0, 0, 0, 0, false);
				breachList.add( new BreachItem( utcBreachTime, code, TranslationBreach.getString("B4_612_TITLE"), shortDescr, TranslationBreach.getString("B4_612_DESCR")));
				// Counts as extended only while fewer than two were used; the over-limit branch
				// above returns 0.
				isExtendedDrivingTime = true;
			}
		}
		else if( dailyDrivingTime > BASE_DAILY_DRIVING + tolDailyDrivingTime)
		{	// daily driving time more than 9.0 hours
			isExtendedDrivingTime = true;
			if( cntExtDrivingTime >= 2)
			{
				delta = dailyDrivingTime-BASE_DAILY_DRIVING;
				// Comparisons are strict, so exactly 10 h gives B1 and exactly 11 h gives B2.
				if( dailyDrivingTime > BASE_DAILY_DRIVING+2*SECS_PER_HOUR) { code = "B3"; shortDescr = TranslationBreach.getString(code+"_611_SHORT"); }
				else if( dailyDrivingTime > BASE_DAILY_DRIVING+SECS_PER_HOUR) { code = "B2"; shortDescr = TranslationBreach.getString(code+"_611_SHORT"); }
				else { code = "B1"; shortDescr = TranslationBreach.getString(code+"_611_SHORT"); }
				shortDescr = BreachItem.exchangePlaceHoldersInException( shortDescr, delta, 0, 0, 0, 0, false);
				breachList.add( new BreachItem( utcBreachTime, code, TranslationBreach.getString("B1_611_TITLE"), shortDescr, TranslationBreach.getString("B1_611_DESCR")));
			}
		}
		return( isExtendedDrivingTime ? 1:0);
	}
	
	/**
	 * Adds up to two breaches stamped with utcBreach: one for the week total and one for the
	 * two-week total. Grading subtracts the tolerance, while the reported delta is the raw excess
	 * over 56 h or 90 h. Example: 62 h with a 1 h tolerance grades as 61 h, above 60 h but not 70
	 * h, giving B8 with delta 21600 s.
	 */
	private void checkWeeklyDrivingTime( long utcBreach, long weeklyDrivingTime, long twoWeeklyDrivingTime)
	{
		String code = "";
		String shortDescr = "";
		long delta = weeklyDrivingTime-BASE_WEEKLY_DRIVING;
		BreachItem breachItem;
		long tolTempDuration = weeklyDrivingTime - tolWeeklyDrivingTime;

		if( tolTempDuration > BASE_WEEKLY_DRIVING+14*SECS_PER_HOUR) { code = "B9"; shortDescr = TranslationBreach.getString(code+"_621_SHORT"); }
		else if( tolTempDuration > EXT_WEEKLY_DRIVING) { code = "B8"; shortDescr = TranslationBreach.getString(code+"_621_SHORT"); }
		else if( tolTempDuration > BASE_WEEKLY_DRIVING) { code = "B7"; shortDescr = TranslationBreach.getString(code+"_621_SHORT"); }
		if( code.length() > 0)
		{
			shortDescr = BreachItem.exchangePlaceHoldersInBreach( shortDescr, delta, 0, 0, 0, 0, false);
			breachItem = new BreachItem( utcBreach, code, TranslationBreach.getString("B7_621_TITLE"), shortDescr, TranslationBreach.getString("B7_621_DESCR"));
			breachList.add( breachItem);
		}

		delta = twoWeeklyDrivingTime-BASE_DBL_WEEKLY_DRIVING;
		code = "";
    	tolTempDuration = twoWeeklyDrivingTime - tolDblWeeklyDrivingTime;
    	
		// The top threshold is 90 h plus 22.5 h, i.e. 405000 s; the integer division is exact
		// because 45*3600 is even.
		if( tolTempDuration > BASE_DBL_WEEKLY_DRIVING+45*SECS_PER_HOUR/2) { code = "B12"; shortDescr = TranslationBreach.getString(code+"_631_SHORT"); }
		else if( tolTempDuration > EXT_DBL_WEEKLY_DRIVING) { code = "B11"; shortDescr = TranslationBreach.getString(code+"_631_SHORT"); }
		else if( tolTempDuration > BASE_DBL_WEEKLY_DRIVING) { code = "B10"; shortDescr = TranslationBreach.getString(code+"_631_SHORT"); }
		if( code.length() > 0)
		{
			shortDescr = BreachItem.exchangePlaceHoldersInBreach( shortDescr, delta, 0, 0, 0, 0, false);
			breachItem = new BreachItem( utcBreach, code, TranslationBreach.getString("B10_631_TITLE"), shortDescr, TranslationBreach.getString("B10_631_DESCR"));
			breachList.add( breachItem);
		}
	}
}
