package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Checks the daily and weekly rests in a driver card activity list. Timestamps and durations are
 * UTC seconds, and breaches go into the inherited breach list.
 */
public class CheckForDailyRestTimes extends CheckForBreaches {

	/** tolerance for one day rest in seconds */
	private long tolDailyRest = 5 * 60;

	/** tolerance for weekly rest time in seconds */
	private long tolWeeklyRest = 120 * 60;

	private ArrayList<Shifts> shiftTimes;

	private int cntNotValidRest = 0;

	private int cntValidRest = 0;
	
	/**
	 * Thresholds in seconds, lowered by the weekly tolerance. With the default 7200 s, 45 h
	 * becomes 43 h (154800 s), 24 h becomes 22 h and 20 h becomes 18 h.
	 */
	private long value45hRest = (45 * 60 * 60) - tolWeeklyRest;
	private long value24hRest = (24 * 60 * 60) - tolWeeklyRest;
	private long value20hRest = (20 * 60 * 60) - tolWeeklyRest;

	protected CheckForDailyRestTimes( ArrayList<ActivityItem> activities) {
		super(activities);
	}

	public CheckForDailyRestTimes( ArrayList<ActivityItem> activities, Translation translation, TreeSet<BreachItem> breachList, TreeSet<BreachItem> exceptionList, InspectionConfig inspectionConfig) {
		super(activities,translation,breachList,exceptionList, inspectionConfig);
		tolDailyRest= inspectionConfig.getDailyRestTime();
		tolWeeklyRest= inspectionConfig.getWeeklyRestTime();
		// Recomputed because the field initializers used the default tolerance before the
		// configured one was read. The three thresholds must follow tolWeeklyRest.
		value45hRest = (45 * 60 * 60) - tolWeeklyRest;
		value24hRest = (24 * 60 * 60) - tolWeeklyRest;
		value20hRest = (20 * 60 * 60) - tolWeeklyRest;
		
	}
	/**
	 * Builds a throwaway instance from the activities alone, so only shift splitting and weekly
	 * rest marking run and no breach is created.
	 */
	public static final ArrayList<Shifts> prepareShiftList( ArrayList<ActivityItem> activities) {
		CheckForDailyRestTimes checkForDailyRestTimes = new CheckForDailyRestTimes(activities); 
		return checkForDailyRestTimes.prepareShiftList();
	}

	/** splitting activity items into shifts and evaluate weekly rests */
	public ArrayList<Shifts> prepareShiftList() {
		// *****************************************************************************************
		// prepare facts
		int i = 0;
		long startOfShift = 0L;
		long startOfWeek = 0L;
		long endOfWeek = 0L;
		long longestWeeklyRestDuration = 0L;
		int longestWeeklyRestIdx = 0;
		Shifts shift;

		// List of possible shifts
		ArrayList<Shifts> shiftTimes = new ArrayList<Shifts>();

		// skip to first not break activity item
		for (; i < activities.size()&& activities.get(i).isBreak() ; i++) {
		}
		if (i >= activities.size()) {
			// Card contains only breaks
			return shiftTimes;
		}
		// store start time for the first shift candidate
		startOfShift = activities.get(i).getStart();
		startOfWeek = startOfShift;
		// set time for next weekly rest search
		endOfWeek = startOfWeek + 6 * 24 * 60 * 60;
		boolean isTeamDriving = true;
		boolean first = true;
		// *****************************************************************************************
		// split activity items into shifts
		for (; i < activities.size(); i++) {
			ActivityItem activityItem = activities.get(i);
			// before the shift has started only activity items over 1 hour
			// take part in the team driver evaluation
			if (!first || activityItem.getDuration() > 1 * 60 * 60) {
				isTeamDriving &= activityItem.isCrewDriving();
			}
			// If a rest ends a shift before any non-break item, the flag comes from the rest item
			// alone.
			if (activityItem.isEndOfShift()) {
				// end of shift found
				if (first)
					isTeamDriving = activityItem.isCrewDriving();
				
				//store shift
				shift = new Shifts();
				// A shift runs from the end of the previous rest to the end of its own rest, so
				// its rest starts at utcEndShift - utcDurationDailyRest.
				shift.utcStartShift=startOfShift;
				shift.utcEndShift=activityItem.getEnd();
				shift.utcDurationDailyRest=activityItem.getDuration();
				shift.isTeamDrivingShift=isTeamDriving;
				shift.activityItem= activityItem;
				// set next shift eventStart
				startOfShift = shift.utcEndShift;
				isTeamDriving=true;
				first=true;
				shiftTimes.add(shift);	
			} else if (!activityItem.isBreak()) {
				// the shift has started with a not break activity item
				first = false;
			}
		} // for all activity items
		
		// *****************************************************************************************
		// calculate the longest rest time for each week
		Shifts weekRest = null;
		longestWeeklyRestIdx =1;
		if (shiftTimes.size() > 0) {
			shift= shiftTimes.get(0);
			weekRest=shift;
			// get the first week of shifts
			startOfWeek = shift.utcStartShift;
			endOfWeek = shift.utcStartShift + 6 * 24 * 60 * 60;
			longestWeeklyRestDuration = 0;
			logSearchPeriod(startOfWeek, endOfWeek);
			for (int index=0; index < shiftTimes.size(); index++) {
				shift = shiftTimes.get(index);
				// A shift belongs to the current six-day window (518400 s) when its rest begins at
				// or before endOfWeek.
				if ( (shift.utcEndShift - shift.utcDurationDailyRest) <= endOfWeek) {
					//rest of the shift starts in the current week
					// -------------------------------------	
					logShift(shift);
					// && binds tighter than ||, so this reads: rest >= regular, or (rest >=
					// reduced, longer than the longest so far and no regular yet), or longest so
					// far below reduced. After a reset
					// the longest is 0, so the first rest of each window is always taken, and a
					// later regular rest replaces an earlier one.
					if (shift.utcDurationDailyRest >= value45hRest  
							//regular weekly rest of 45 h
							|| shift.utcDurationDailyRest >= value20hRest 
									//reduced weekly rest
									
									&& longestWeeklyRestDuration < value45hRest
									&& shift.utcDurationDailyRest > longestWeeklyRestDuration
									//only if no regular weekly rest found yet
									
									|| longestWeeklyRestDuration < value20hRest
									/* no reduced weekly rest found yet for this week */
									)
					{	
						longestWeeklyRestDuration = shift.utcDurationDailyRest;
						longestWeeklyRestIdx = index;
						//store the longest rest found for the week
						weekRest = shift;
					}
				}
				else {
					// -------------------------------------
					// week is changing now
					if (index == longestWeeklyRestIdx){
						logShift(shift);
						longestWeeklyRestDuration = shift.utcDurationDailyRest;
						weekRest = shift;
					}
					// The next window starts at the end of the chosen rest, not at the end of the
					// previous window.
					weekRest.isWeeklyRest = true;
					startOfWeek=weekRest.utcEndShift;
					endOfWeek=startOfWeek + 6 * 24 * 60 * 60;
					// Rewinds to the chosen rest. The loop increment resumes at the shift after
					// it, so shifts already seen are scanned again for the new window.
					index=longestWeeklyRestIdx;
					longestWeeklyRestIdx = index+1;
					logWeekRestFound(weekRest.utcEndShift,longestWeeklyRestDuration);
					logSearchPeriod(startOfWeek, endOfWeek);
					// start finding the longest rest time of new week
					longestWeeklyRestDuration = 0;
				}
			}
		}
		return shiftTimes;
	}
	private void logSearchPeriod(long startOfWeek, long endOfWeek) {
		System.out.println();
		System.out.println(String.format(" Serach    : %1$tY-%1$tm-%1$td %1$tH:%1$tM - %2$tY-%2$tm-%2$td %2$tH:%2$tM ", new Date(startOfWeek * 1000L), new Date(endOfWeek * 1000L)));
	}
	private void logShift(Shifts shift) {
		System.out.println(String.format("  shift    : %1$tY-%1$tm-%1$td %1$tH:%1$tM - %2$tY-%2$tm-%2$td %2$tH:%2$tM %3$3d:%4$02d", 
				new Date(shift.utcStartShift  * 1000L), new Date(shift.utcEndShift * 1000L),shift.utcDurationDailyRest / 60 / 60,(shift.utcDurationDailyRest / 60) % 60));
	}
	private void logWeekRestFound(long timestamp, long duration) {
		System.out.println(String.format(" week Rest : %1$tY-%1$tm-%1$td %1$tH:%1$tM                    %2$3d:%3$02d", 
				new Date(timestamp * 1000L), duration / 60 / 60,(duration / 60) % 60));
	}

	@Override
	public void doChecking() {
		if (activities.size()== 0 ){
			return ;
		}
		ActivityItem activityItem;
		Shifts shift;
		
		shiftTimes = prepareShiftList();
		long border=0;
		long restDuration=0;
		int i = 0;
		int cntReducedDailyRest = 0;
		for (; i < shiftTimes.size(); i++) {
			shift = shiftTimes.get(i);
			activityItem= shift.activityItem; 
			
		
			// daily rest tolerances to shifts
			if ( activityItem.isFerryTrainPeriod() || shift.isTeamDrivingShift ) {
				// Ferry/train or team shifts get 30 h from shift start, others 24 h. The breach
				// time passed below is always start + 24 h.
				border=shift.utcStartShift + 30 * 60 * 60;
			} else {
				border=shift.utcStartShift + 24 * 60 * 60;	
			}
			if (i < shiftTimes.size() - 1
				||(shift.utcEndShift >= border)
				) {
				restDuration=shift.getBorderedDuration(border);
				// The counter lives only here and must be written back for the next shift.
				cntReducedDailyRest=
				doDailyRestChecking(
					restDuration,
					activityItem,
					cntReducedDailyRest,
					shift.utcStartShift + 24 * 60 * 60
					);
				
			}
			// Reset after this shift's own rest was checked, so reduced rests are counted between
			// weekly rests.
			if(shift.isWeeklyRest){
				cntReducedDailyRest = 0; // reset number of reduced daily rests with each weekly rest 
			}
		} // for all shift candidates
		
		// weekly rest
		i = 0;
	    // True at start, so the first weekly rest in the data may be reduced.
	    boolean regularWeeklyRestFound = true;
		for (; i < shiftTimes.size(); i++) {
			shift = shiftTimes.get(i);
			if (shift.isWeeklyRest) {
				if (shift.utcDurationDailyRest < value45hRest) 
				{
					if ( regularWeeklyRestFound) {
						if (shift.utcDurationDailyRest >= value24hRest) 
						{
							// reduced weekly rest needs a later rest that compensates the missing time
							boolean finish = false;
							int k = i + 1;
							// Example: a 30 h rest misses 15 h, i.e. 54000 s.
							long missingTime= 45 * 60 * 60 - shift.utcDurationDailyRest;
							GregorianCalendar gc = new GregorianCalendar(); 
							gc.setFirstDayOfWeek(Calendar.MONDAY);
							gc.setTimeZone(TimeZone.getTimeZone("UTC"));
							gc.setTimeInMillis(shift.utcEndShift * 1000L);
							// Moves to Monday 00:00 UTC of the week holding the rest end. Which
							// Monday that is follows the calendar's first day of week, set to
							// Monday above.
							gc.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
							gc.set(Calendar.HOUR_OF_DAY,0);
							gc.set(Calendar.MINUTE,0);
							gc.set(Calendar.SECOND,0);
							long endOfCompensation=gc.getTimeInMillis()/1000L;
							long compensationTime = 0;
							long unusedPartOfRestTime = Long.MAX_VALUE;
							int compensationIdx =-1; 
							// Compensating rests must start within four weeks (2419200 s) after
							// that Monday.
							endOfCompensation = endOfCompensation + ( 4 * 7 * 24 * 60 * 60 );
							/* search for the rest that exceeds its minimum
							 * duration by at least the missing time with the smallest remainder
							 */
							for (; k < shiftTimes.size() && !finish; k++) {
								Shifts tempShift = shiftTimes.get(k);
								ActivityItem tempActivityItem = tempShift.activityItem;
								// Relies on shifts ordered by start: the first shift starting at
								// or after endOfCompensation ends the search.
								if ( tempShift.utcStartShift < endOfCompensation
										&& tempShift.isUsedForCompensation == false
										){
									compensationTime=tempShift.getBorderedDuration(endOfCompensation);
									// Excess over the rest's own minimum is 45 h for a weekly
									// rest, 9 h for a split rest and 11 h otherwise. No tolerance
									// is applied here.
									if (tempShift.isWeeklyRest) {
										compensationTime -= (45 * 60 * 60);
									} else if (tempActivityItem.isEndOfShiftBySplitRest()) {
										compensationTime -= (9*60 + 0) * 60;
									} else {
										compensationTime -= (11*60 + 0) * 60;
									}
									// Picks the smallest excess that still covers the missing
									// time, and strict > keeps the earliest on ties. With 15 h
									// missing, excesses of 20 h and 16 h lead to the 16 h one.
									if ( (compensationTime - missingTime) >= 0 
  										 && unusedPartOfRestTime > (compensationTime - missingTime ) ) {
										unusedPartOfRestTime= compensationTime - missingTime;
										compensationIdx = k;
										
									}
									
								} else {
									finish = true;
								}
							}
							// A marked rest is skipped by later searches, so one rest compensates
							// only one reduced weekly rest.
							if( compensationIdx >= 0) {
								// shift that is used for compensation of the reduced weekly rest is marked 
								shiftTimes.get(compensationIdx).isUsedForCompensation=true;
							} else {
								if ( k >= shiftTimes.size() || finish) {
									// breach only if the data covers the whole compensation period
									if (endOfCompensation <= shiftTimes.get(shiftTimes.size()-1).utcEndShift) {
										createBreach(161, shift.utcStartShift, shift.utcDurationDailyRest);
									}
								}
							}
						} else {
							createBreach(13, shift.utcStartShift, shift.utcDurationDailyRest);
						}

					} else {
						// previous weekly rest was not regular, so this one had to be regular
						createBreach(162, shift.utcStartShift, shift.utcDurationDailyRest);
					}
				}
				// Uses the full 45 h without tolerance, so a 44 h weekly rest that passed above
				// still requires the next weekly rest to be regular.
				regularWeeklyRestFound = ( shift.utcDurationDailyRest >= 45 * 60 * 60 )  ;
			}
		}
	}

	/**
	 * Below 9 h the result is breach 10 for crew driving, 7 for a split rest, otherwise 4 for the
	 * first three and 1 after. From 9 h to 11 h, outside ferry/train, crew and split, the first
	 * three pass silently and later ones are breach 1. Both ranges share the returned counter.
	 */
	private int doDailyRestChecking(long restDuration, ActivityItem activityItem, int cntReducedDailyRest, long endOfShift) {
			// With the default 300 s tolerance, 8 h 55 min is the shortest rest that skips this
			// branch.
			if (restDuration + tolDailyRest < 9 * 60 * 60)
			{
				// daily rest less than 9 hours
		
				if (activityItem.isCrewDriving())
					createBreach(10, endOfShift, restDuration);
				else if (activityItem.isEndOfShiftBySplitRest())
					createBreach(7, endOfShift, restDuration);
					// evaluate minimum 3 shifts per week with only 9 h
				else if (cntReducedDailyRest < 3){
					cntReducedDailyRest++;
					createBreach(4, endOfShift, restDuration);
				} else	
					createBreach(1, endOfShift, restDuration);
			} else if (restDuration + tolDailyRest < 11 * 60 * 60
					&& !activityItem.isFerryTrainPeriod()
					&& !activityItem.isCrewDriving()) {
						
				// daily rest less than 11 hours but more than 9 hours
				if (!activityItem.isEndOfShiftBySplitRest()) {
					// evaluate minimum 3 shifts per week with only 11 h 
					if (cntReducedDailyRest < 3) {
						//only to summarize every 3 days with duration < 11 h
						cntReducedDailyRest++;
					} else {
						createBreach(1, endOfShift, restDuration);
					}
				}
			} else {
				cntValidRest++;
			}
		return cntReducedDailyRest;
	}

	/**
	 * 
	 * @param breachType:
	 *            breach is a daily rest LESS than 11 hours OR a team driver or split
	 *            daily rest breach OR a reduced weekly rest
	 * @param utcBreachTime time of the breach
	 * @param duration duration of the rest in seconds
	 */
	private void createBreach(int breachType, long utcBreachTime,long duration) {
		String code = "";
		String shortDescr="";
		String title="";
		String description="";

		// Each type picks a code by duration band in seconds, and anything outside the first two
		// bands gets the third code. Title and description always use the first code's keys.
		switch	(breachType) {
			case 4:
				if (duration >= 8*60*60 && duration < 9*60*60) {
					code ="D4";
					shortDescr=TranslationBreach.getString("D4_822_SHORT");
				} else  if (duration >= 7 * 60 *60 && duration < 8*60*60) {
					code ="D5";
					shortDescr=TranslationBreach.getString("D5_822_SHORT");
				
				} else {
					code ="D6";
					shortDescr=TranslationBreach.getString("D6_822_SHORT");
				}
				title=TranslationBreach.getString("D4_822_TITLE");
				description=TranslationBreach.getString("D4_822_DESCR");
				break;
			case 7:
				if (duration >= 8*60*60 && duration < 9*60*60) {
					code ="D7";
					shortDescr=TranslationBreach.getString("D7_822_SHORT");
				} else  if (duration >= 7 * 60 *60 && duration < 8*60*60) {
					code ="D8";
					shortDescr=TranslationBreach.getString("D8_822_SHORT");
				
				} else {
					code ="D9";
					shortDescr=TranslationBreach.getString("D9_822_SHORT");
				}
				title=TranslationBreach.getString("D7_822_TITLE");
				description=TranslationBreach.getString("D7_822_DESCR");
				break;
			case 10:
				if (duration >= 8*60*60 && duration < 9*60*60) {
					code ="D10";
					shortDescr=TranslationBreach.getString("D10_851_SHORT");
				} else  if (duration >= 7 * 60 *60 && duration < 8*60*60) {
					code ="D11";
					shortDescr=TranslationBreach.getString("D11_851_SHORT");
				
				} else {
					code ="D12";
					shortDescr=TranslationBreach.getString("D12_851_SHORT");
				}
				title=TranslationBreach.getString("D10_851_TITLE");
				description=TranslationBreach.getString("D10_851_DESCR");
				break;
			case 13:
				if (duration >= 22*60*60 && duration < 24*60*60) {
					code ="D13";
					shortDescr=TranslationBreach.getString("D13_862_SHORT");
				} else  if (duration >= 20 * 60 *60 && duration < 22*60*60) {
					code ="D14";
					shortDescr=TranslationBreach.getString("D14_862_SHORT");
				
				} else {
					code ="D15";
					shortDescr=TranslationBreach.getString("D15_862_SHORT");
				}
				title=TranslationBreach.getString("D13_862_TITLE");
				description=TranslationBreach.getString("D13_862_DESCR");
				break;
			case 161: //no regular rest < (45h -2h)
				if (duration >= 42*60*60 && duration < 45*60*60) {
					code ="D16";
					shortDescr=TranslationBreach.getString("D16_863_1_SHORT");
				} else  if (duration >= 36 * 60 *60 && duration < 42*60*60) {
					code ="D17";
					shortDescr=TranslationBreach.getString("D17_863_1_SHORT");
				
				} else {
					code ="D18";
					shortDescr=TranslationBreach.getString("D18_863_1_SHORT");
				}
				title=TranslationBreach.getString("D16_863_1_TITLE");
				description=TranslationBreach.getString("D16_863_1_DESCR");
				break;
			case 162: //no regular rest < (45h -2h)
				if (duration >= 42*60*60 && duration < 45*60*60) {
					code ="D16";
					shortDescr=TranslationBreach.getString("D16_863_2_SHORT");
				} else  if (duration >= 36 * 60 *60 && duration < 42*60*60) {
					code ="D17";
					shortDescr=TranslationBreach.getString("D17_863_2_SHORT");
				
				} else {
					code ="D18";
					shortDescr=TranslationBreach.getString("D18_863_2_SHORT");
				}
				title=TranslationBreach.getString("D16_863_2_TITLE");
				description=TranslationBreach.getString("D16_863_2_DESCR");
				break;
			default:
				if (duration >= 10*60*60 && duration < 11*60*60) {
					code ="D1"; 
					shortDescr=TranslationBreach.getString("D1_821_SHORT");
				} else  if (duration >= (8*60 + 30) * 60 && duration < 10*60*60) {
					code ="D2";
					shortDescr=TranslationBreach.getString("D2_821_SHORT");
				
				} else {
					code ="D3";
					shortDescr=TranslationBreach.getString("D3_821_SHORT");
				}
				title=TranslationBreach.getString("D1_821_TITLE");
				description=TranslationBreach.getString("D1_821_DESCR");
				break;
		}
		// Every breach counts as one not valid rest, whatever its type.
		cntNotValidRest++;
		// Only the short description gets the duration filled in.
		shortDescr = BreachItem.exchangePlaceHoldersInBreach(shortDescr, duration, 0, 0 ,0 ,0, false);
		// create a BreachItem
		BreachItem breachItem = new BreachItem(
			utcBreachTime,
			code,
			title,
			shortDescr,
			description
			);
		// add item to breaches 
		breachList.add(breachItem);
	}

	/**
	 * @return the shifts
	 */
	public ArrayList<Shifts> getShifts() {
		// Null until doChecking has run, and stays null for empty activities. The static
		// prepareShiftList never sets it.
		return shiftTimes;
	}

	public int getValidRest() {
		return cntValidRest;
	}

	public int getNotValidRest() {
		return cntNotValidRest;
	}

}
