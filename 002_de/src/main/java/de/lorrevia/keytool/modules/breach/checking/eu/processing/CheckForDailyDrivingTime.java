/*
 * Walks the activity list once in time order to find daily, weekly and two-weekly driving
 * breaches. Daily driving is summed up to each shift-end item and graded by checkDaily. Extended
 * days are counted per week, and once two have been counted the border drops from ten to nine
 * hours. Weekly driving is summed up to each UTC Monday boundary, checked with checkWeekly, and
 * paired with the previous week for the two-week check. Leftover week and day totals are checked
 * after the loop. Tolerances come from InspectionConfig.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeSet;

public class CheckForDailyDrivingTime extends CheckForBreaches{
	
	/**
	 * Defaults in seconds, each replaced by an InspectionConfig value in the constructor.
	 */
	private long dailyTolerance = 300;
	private long weeklyTolerance = 3600;
	private long twoWeeklyTolerance = 7200;
	
	public CheckForDailyDrivingTime(ArrayList activities, Translation translation, TreeSet breaches, TreeSet exceptions, InspectionConfig inspectionConfig) {
		super(activities, translation, breaches, exceptions, inspectionConfig);
		dailyTolerance = inspectionConfig.getDailyDrivingTime();
		weeklyTolerance = inspectionConfig.getWeeklyDrivingTime();
		twoWeeklyTolerance = inspectionConfig.getDoubleWeeklyDrivingTime();
	}
	
	@Override
	public void check(){
		if (activities.size() == 0){
			return;
		}
		long startOfWeek =0;
		long utcBreachTime = 0; // breach time for a breach ocurring below a twelve hour drive 
		long endOfWeek = 0;
		int cntExtDailyDriving = 0;
		long twoWeeklyDrivingTime = 0;
		long dailyDrivingTime = 0;
		long weeklyDrivingTime = 0;
		// Daily border in seconds. Example: with 300 s tolerance it is 36000 + 300 = 36300.
		long utcBorder = tenHours + dailyTolerance;
		// start of shift is needed as time value for a weekly breach
		long startOfShift = 0;
		long prevStartOfShift = 0;
		boolean calculateWeeklyDrivingTime = false;
		int i = 0;
		
		//Calculate to which week the first activity belongs.
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		gc.setFirstDayOfWeek(Calendar.MONDAY);
		// Activity times are epoch seconds, so they are scaled to milliseconds for the calendar.
		gc.setTimeInMillis(((ActivityItem)activities.get(0)).getStart() * 1000);
		gc.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);
		startOfWeek = gc.getTimeInMillis() / 1000;
		endOfWeek = startOfWeek + oneWeek;
		
		// Leading rests are skipped; a list of only rests yields no breaches.
		while (i < activities.size() && ((ActivityItem)activities.get(i)).isRest()){
			i++;
		}
		if (i >= activities.size()){
			return;
		}
		startOfShift =((ActivityItem)activities.get(i)).getStart();
		prevStartOfShift = startOfShift;
		boolean isCrewDriving = true;
		long addOn = 0;
		while (i < activities.size()){
			ActivityItem activityItem = (ActivityItem)activities.get(i);
			// Stays true only while every item since the last shift end reports
			// isDrivingWithoutCard; it is set true again at each shift end.
			isCrewDriving &= activityItem.isDrivingWithoutCard();
			if(isCrewDriving){
				addOn = sixHours;
			}else{
				addOn = 0;
			}
			if (activityItem.isDrive()){
				dailyDrivingTime += activityItem.getDuration();
				weeklyDrivingTime += activityItem.getDuration();
				// Set once per shift, when the border is first passed. Example: with 300 s
				// tolerance and a 10 h border, daily reaching 37000 at end E gives E - 700.
				if (dailyDrivingTime > utcBorder && utcBreachTime == 0) { 
					utcBreachTime = activityItem.getEnd() - (dailyDrivingTime - utcBorder);
					}
				calculateWeeklyDrivingTime = true;
			} else if (activityItem.isShiftEnd()){
				if(utcBreachTime ==0){
					// If the border was never passed, the time is placed relative to the shift-end
					// start. With driving under the border, dailyDrivingTime - utcBorder is
					// negative and the time falls before that start.
					utcBreachTime = activityItem.getStart() + (dailyDrivingTime - utcBorder);
				}
				
				// checkDaily adds 1 for each extended day. The count resets at each week rollover.
				cntExtDailyDriving += checkDaily(dailyDrivingTime, cntExtDailyDriving, utcBreachTime);
				//Shifts with more than two daily extended driving periods must have a breach if daily driving time is above nine hours
				if(cntExtDailyDriving >= 2){
					utcBorder = nineHours + dailyTolerance;
				}
				dailyDrivingTime = 0;
				utcBreachTime = 0;
			}
			// Week rollover happens when an item ends past endOfWeek. A drive that straddles the
			// boundary is split: delta is its duration minus getDurationBefore(endOfWeek). That
			// part is removed from this week and carried into the next.
			if (activityItem.getEnd() > endOfWeek){
				long delta = 0;
				if(activityItem.isDrive()){
					if (activityItem.getStart() < endOfWeek && activityItem.getEnd() > endOfWeek){
						delta = activityItem.getDuration() - activityItem.getDurationBefore(endOfWeek);
						weeklyDrivingTime -= delta;
					}
				}
				// Two-week sum is the previous week plus this week. Example: weeks of 40 h then 50
				// h give 90 h at the second boundary. Afterwards the sum holds 50 h, ready to pair
				// with the following week.
				twoWeeklyDrivingTime += weeklyDrivingTime;
				checkWeekly(startOfShift, weeklyDrivingTime, twoWeeklyDrivingTime);
				calculateWeeklyDrivingTime = false; // no weekly / biweekly check needed until the next driving activity
				twoWeeklyDrivingTime = weeklyDrivingTime;
				weeklyDrivingTime = delta; // the new weekly driving time begins with the part reaching into the new week
				utcBorder = tenHours + dailyTolerance;
				utcBreachTime = 0;
				cntExtDailyDriving = 0;
				endOfWeek += oneWeek; //End of the next week since a new week started.
			}
			// The next shift is taken to start where this shift-end item ends, and the previous
			// start is kept for the final weekly check.
			if (activityItem.isShiftEnd()){
				isCrewDriving = true;
				prevStartOfShift = startOfShift;
				startOfShift = activityItem.getEnd();
			}
			i++;
		}
		// The week still open when the list ends is checked, timed at the last shift start that
		// was saved. If no drive followed the last rollover, only the carried-in part is checked,
		// without adding it to the two-week sum again.
		if(calculateWeeklyDrivingTime){
			twoWeeklyDrivingTime += weeklyDrivingTime;
			checkWeekly(prevStartOfShift, weeklyDrivingTime, twoWeeklyDrivingTime);
		}else if(weeklyDrivingTime > 0){
			checkWeekly(prevStartOfShift, weeklyDrivingTime, twoWeeklyDrivingTime);
		}
		// daily driving time left over when no shift end has been found after it
		if(dailyDrivingTime != 0){
			cntExtDailyDriving += checkDaily(dailyDrivingTime, cntExtDailyDriving, utcBreachTime);
		}
	}	
	
	/**
	 * Returns 1 when the day counts as extended and 0 otherwise. Over ten hours plus tolerance:
	 * graded B4 to B6 against ten hours, or B1 to B3 against nine hours once two extended days
	 * exist, and in that case it returns 0. Between nine and ten hours plus tolerance it returns 1
	 * and only reports when two extended days exist. Example: 40000 s with no earlier extended day
	 * exceeds 36300 and 39600, giving B5 with delta 4000. The same day with two earlier ones gives
	 * B3 with delta 7600.
	 */
	private int checkDaily(long dailyDrivingTime, int cntExtDrivingTime, long utcBreachTime){
		boolean isExtendedDrivingTime = false;
		long delta = 0;
		String code = "";
		String shortDescr = "";
		if(dailyDrivingTime > tenHours + dailyTolerance){
			if(cntExtDrivingTime >= 2){
				// B1_611_1
				delta = dailyDrivingTime - nineHours;
				if(dailyDrivingTime > elevenHours){
					code = "B3";
					shortDescr = TranslationBreach.translate("B3_611_1_SHORT");
				}else if(dailyDrivingTime > tenHours){
					code = "B2";
					shortDescr = TranslationBreach.translate("B2_611_1_SHORT");
				}else{
					code = "B1";
					shortDescr = TranslationBreach.translate("B1_611_1_SHORT");
				}
				shortDescr = BreachItem.formatDescriptionDurations(shortDescr, delta, 0, 0, 0, 0, false);
				breaches.add(new BreachItem(utcBreachTime, code, TranslationBreach.translate("B1_611_1_TITLE"), shortDescr,TranslationBreach.translate("B1_611_1_DESCR")));
			}else{
				//B4
				delta = dailyDrivingTime - tenHours;
				if(dailyDrivingTime > twelveHours){
					code = "B6";
					shortDescr = TranslationBreach.translate("B6_612_SHORT");
				}else if(dailyDrivingTime > elevenHours){
					code = "B5";
					shortDescr = TranslationBreach.translate("B5_612_SHORT");
				}else{
					code ="B4";
					shortDescr = TranslationBreach.translate("B4_612_SHORT");
				}
				shortDescr = BreachItem.formatDescriptionDurations(shortDescr, delta, 0, 0, 0, 0, false);
				breaches.add(new BreachItem(utcBreachTime, code, TranslationBreach.translate("B4_612_TITLE"), shortDescr,TranslationBreach.translate("B4_612_DESCR")));
				isExtendedDrivingTime = true;
			}
		}else if(dailyDrivingTime > nineHours + dailyTolerance){
			isExtendedDrivingTime = true;
			if(cntExtDrivingTime >= 2){
				// B1
				delta = dailyDrivingTime - nineHours;
				if(dailyDrivingTime > elevenHours){
					code = "B3";
					shortDescr = TranslationBreach.translate("B3_611_SHORT");
					
				}else if(dailyDrivingTime > tenHours){
					code = "B2";
					shortDescr = TranslationBreach.translate("B2_611_SHORT");
				}else{
					code = "B1";
					shortDescr = TranslationBreach.translate("B1_611_SHORT");
				}
				shortDescr = BreachItem.formatDescriptionDurations(shortDescr, delta, 0, 0, 0, 0, false);
				breaches.add(new BreachItem(utcBreachTime, code, TranslationBreach.translate("B1_611_TITLE"), shortDescr,TranslationBreach.translate("B1_611_DESCR")));
			}
		}
		return isExtendedDrivingTime ? 1 : 0;
	}
	
	/**
	 * Tolerance is subtracted before grading, but the reported excess is measured without it.
	 * Example with 3600 s tolerance: 205000 s becomes 201400, not over 201600, so no breach.
	 * 210000 s becomes 206400, giving B7 with delta 8400.
	 */
	private void checkWeekly(long utcBreach, long weeklyDrivingTime, long twoWeeklyDrivingTime){
		String code = "";
		String shortDescr = "";
		long delta = weeklyDrivingTime - fiftySixHours;
		long tolTempDuration = weeklyDrivingTime - weeklyTolerance;
		if (tolTempDuration > seventyHours){
			code = "B9";
			shortDescr = TranslationBreach.translate("B9_621_SHORT");
		}else if (tolTempDuration > sixtyHours){
			code = "B8";
			shortDescr = TranslationBreach.translate("B8_621_SHORT");
		}else if (tolTempDuration > fiftySixHours){
			code = "B7";
			shortDescr = TranslationBreach.translate("B7_621_SHORT");
		}
		if(code.length() > 0){
			shortDescr = BreachItem.formatDescriptionWithDates(shortDescr, delta, 0, 0, 0, 0, false);
			BreachItem breachItem = new BreachItem(utcBreach, code, TranslationBreach.translate("B7_621_TITLE"), shortDescr,TranslationBreach.translate("B7_621_DESCR"));
			breaches.add(breachItem);
		}
		// Same scheme for two weeks, against 90, 100 and 112.5 hours (324000, 360000, 405000 s).
		delta = twoWeeklyDrivingTime - ninetyHours;
		tolTempDuration = twoWeeklyDrivingTime - twoWeeklyTolerance;
		code="";
		if (tolTempDuration > hundredTwelveHalfHours){
			code = "B12";
			shortDescr = TranslationBreach.translate("B12_631_SHORT");
		}else if (tolTempDuration > hundredHours){
			code = "B11";
			shortDescr = TranslationBreach.translate("B11_631_SHORT");
		}else if (tolTempDuration > ninetyHours){
			code = "B10";
			shortDescr = TranslationBreach.translate("B10_631_SHORT");
		}
		if(code.length() > 0){
			shortDescr = BreachItem.formatDescriptionWithDates(shortDescr, delta, 0, 0, 0, 0, false);
			BreachItem breachItem = new BreachItem(utcBreach, code, TranslationBreach.translate("B10_631_TITLE"), shortDescr,TranslationBreach.translate("B10_631_DESCR"));
			breaches.add(breachItem);
		}
	}
}
