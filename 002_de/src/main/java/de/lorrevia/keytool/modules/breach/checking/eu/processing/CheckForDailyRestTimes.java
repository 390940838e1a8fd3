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
 * Checks the daily and weekly rest times of one driver's activity chain. It splits the chain into
 * shifts, marks the shift whose rest closes each week, and adds the breaches it finds to the
 * inherited breaches list. breachCount and compliantCount add up over every call of check().
 */
public class CheckForDailyRestTimes extends CheckForBreaches
{
    /**
     * Tolerance in seconds added to a daily rest time before it is checked.
     */
    private long tolerance = 300L;

    /**
     * Tolerance in seconds subtracted from the weekly rest limits.
     */
    private long margin = 7200L;
    
    /**
     * Times of the shifts of a driver.
     */
    private ArrayList shifts;
    
    /**
     * Counts the number of breaches.
     */
    private int breachCount = 0;
    
    /**
     * Counts the number of compliant daily rest times.
     */
    private int compliantCount = 0;
    
    // 45 h, 24 h and 20 h, each reduced by the margin
    private long regularWeekRestThreshold = 162000L - margin;
    /**
     * With the default margin of 7200 s the three values are 154800 s (43 h), 79200 s (22 h) and
     * 64800 s (18 h).
     */
    private long shortWeekRestThreshold =	  86400L - margin;
    private long reducedRestThreshold = 	  72000L - margin;
    
    /**
     * Leaves tolerance, margin and the thresholds at their defaults. Only computeShiftTimes uses
     * it, and that needs buildShiftTimes alone.
     */
    protected CheckForDailyRestTimes(final ArrayList activities)
    {
        super(activities);
    }
    
    /**
     * standard constructor.
     */
    public CheckForDailyRestTimes(final ArrayList activities,
            final Translation translation,
            final TreeSet breachList,
            final TreeSet exceptionList,
            final InspectionConfig inspectionConfig)
        
    {
        super(activities, translation, breachList, exceptionList,inspectionConfig);
        
        // Both config values are in seconds, the same as the defaults.
        this.tolerance = inspectionConfig.getDailyRestTime();
        this.margin = inspectionConfig.getWeeklyRestTime();
        
        // Must run after margin is assigned, because the field initialisers already computed the
        // thresholds from the default 7200.
        this.regularWeekRestThreshold = 162000L - this.margin;
        this.shortWeekRestThreshold =	  86400L - this.margin;
        this.reducedRestThreshold = 	  72000L - this.margin;
    }
    
    
    /**
     * Computes and returns the shift times. (static interface).
     * @param activities the activity chain of one driver, sorted by time
     * @return the shift times.
     */
    public static final ArrayList computeShiftTimes(final ArrayList activities)
    {
        // Throwaway instance: only buildShiftTimes is called, so translation and breach lists are
        // not needed.
        final CheckForDailyRestTimes checkForDailyRestTimes = new CheckForDailyRestTimes(activities);
        return checkForDailyRestTimes.buildShiftTimes();
    }
    
    /**
     * Computes the shift times and marks the shifts that end with a weekly rest.
     * @return the shift times
     */
    public ArrayList buildShiftTimes()
    {
        // Two passes. The first builds one Shifts entry per shift-end activity. The second scans
        // 6-day windows (518400 s) and marks the shift holding the chosen weekly rest with
        // startsNewShift.
        int i=0;
        
        long startOfShift = 0;
        long startOfWeek = 0;
        long endOfWeek = 0;
        long longestWeeklyRestDuration = 0;
        int longestWeeklyRestIdx = 0;
        Shifts shift;
        
        final ArrayList shiftTimes = new ArrayList();
        // first remove the leading rest times, because they don't belong to a shift.
        for (i=0; i < activities.size() && ((ActivityItem)activities.get(i)).isRest(); i++ )
        {
            // do nothing, just find next item
        }
        
        // Every activity is a rest, or the list is empty, so no shift can be formed.
        if (i>=activities.size())
        {
            return shiftTimes;
        }
        
        /*
         * Collecting the shift times
         */
        startOfShift = ((ActivityItem)activities.get(i)).getStart();
        startOfWeek = startOfShift;
        endOfWeek = startOfWeek + 518400L;
        // asumption: team driving
        boolean isTeamDriving = true;
        // Stays true until a non-rest activity is seen in the current shift. This keeps a short
        // opening activity from deciding team driving.
        boolean first = true;
        
        while(i < activities.size()) //for all activities
        {
            
            final ActivityItem activityItem = (ActivityItem)activities.get(i);
            
            // team driving holds only while the activities are driving without card;
            // a first activity of one hour or less is not taken into account
            if ( first==false || activityItem.getDuration() > 60*60 )
            {
                // Once one counted activity was driven with a card, team driving stays false for
                // this shift.
                isTeamDriving &= activityItem.isDrivingWithoutCard();
            }
            
            if (activityItem.isShiftEnd()) //if ActivityItem is a shift
            {
                // No non-rest activity came since the last shift end, so only the shift-end
                // activity decides.
                if(first==true){
                    // check activities of first shift
                    isTeamDriving = activityItem.isDrivingWithoutCard();
                }
                
                final Shifts currentShift = new Shifts();
                currentShift.startTime = startOfShift;
                currentShift.endTime = activityItem.getEnd();
                // The shift-end activity's duration is the rest that closes this shift.
                currentShift.restDuration = activityItem.getDuration(); 
                currentShift.split = isTeamDriving;
                currentShift.activityItem = activityItem;
                // The next shift starts where this rest ends, so consecutive shifts touch without
                // a gap.
                startOfShift = currentShift.endTime;
                
                isTeamDriving = true;
                first = true;
                
                shiftTimes.add(currentShift); // shift added to shiftTimes
            }
            else if (activityItem.isRest()==false)
            {
                first = false;
            }
            
            i++;
        }
        
        /*
         * Compute week rest.
         */
        // No shift-end activity was found, so there is no week to compute.
        if (shiftTimes.isEmpty())
        {
            return shiftTimes;
        }
        longestWeeklyRestIdx = 1; 
        Shifts shift1 = (Shifts)shiftTimes.get(0);  
        shift = shift1;
        
        // first week starts with the first shift
        startOfWeek = shift1.startTime;
        endOfWeek = shift1.startTime + 518400L;
        // 0 means no candidate yet. It is below reducedRestThreshold, so the first shift in a
        // window is always taken.
        longestWeeklyRestDuration = 0l;
        printSearchRange(startOfWeek, endOfWeek);
        
        for (i = 0; i < shiftTimes.size(); i++)
        {
            shift1 = (Shifts)shiftTimes.get(i);
            // check if shift is in week
            if ((shift1.endTime - shift1.restDuration ) <= endOfWeek)
            {
                // A shift belongs to the window when its closing rest begins by endOfWeek, even if
                // the rest runs past it.
                printShift(shift1);
                // check if weekly rest found (reduced weekly rest start value can be found later)
                if ( ( shift1.restDuration >= this.regularWeekRestThreshold || // regular weekly rest found
                        // condition to find better reduced weekly rest than old found reduced weekly rest
                        (shift1.restDuration >= this.reducedRestThreshold && 
                        longestWeeklyRestDuration < this.regularWeekRestThreshold &&
                        shift1.restDuration > longestWeeklyRestDuration ) ) ||
                        longestWeeklyRestDuration < this.reducedRestThreshold ) // first weekly rest found 
                {
                    // The latest rest at or above the regular threshold always wins. Below that,
                    // a longer rest at or above the reduced threshold replaces a candidate that is
                    // not regular. With default thresholds of 43 h and 18 h, a 30 h candidate is
                    // kept against a later 19 h rest, and a 44 h candidate is replaced only by
                    // another rest of at least 43 h.
                    longestWeeklyRestDuration = shift1.restDuration;
                    longestWeeklyRestIdx = i;
                    shift = shift1;
                }
                
            }else{ // week outside
                // The first shift looked at after a restart already lies outside the new window,
                // so it is taken as the weekly rest whatever its length.
                if (i == longestWeeklyRestIdx){
                    printShift(shift1);
                    longestWeeklyRestDuration = shift1.restDuration;
                    shift = shift1;
                }
                // week ends; belonging shift found
                shift.startsNewShift = true;
                // The next window starts at the end of the chosen weekly rest.
                startOfWeek = shift.endTime;
                endOfWeek = startOfWeek + 518400L;
                // With a chosen index of 4, i becomes 4 and the index 5, so the loop increment
                // resumes at shift 5 and rescans shifts already seen.
                i = longestWeeklyRestIdx; // next search with last shift plus one
                longestWeeklyRestIdx++;
                printWeekRest(shift.endTime, longestWeeklyRestDuration);
                printSearchRange(startOfWeek, endOfWeek);
                // Reset so that the first shift of the new window becomes the candidate.
                longestWeeklyRestDuration=0;
            }
            
        }
        
        return shiftTimes;
    }
    
    /**
     * 	Methods for prints in shif times.
     */
    private void printSearchRange(final long startOfWeek, final long endOfWeek){
        // Always prints. Times are seconds and are scaled to milliseconds for Date, which is
        // printed in the JVM default time zone.
        final boolean debug=true;
        if(debug){
            System.out.println();
            System.out.println(String.format(" Serach    : %1$tY-%1$tm-%1$td %1$tH:%1$tM",
                    new Date(startOfWeek*1000l)) + " - " +
                    String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM ", new Date(endOfWeek*1000l)));
        }
    }
    private void printShift(final Shifts shift1){
        final boolean debug=true;
        if(debug){
            System.out.println(String.format("  shift    : %1$tY-%1$tm-%1$td %1$tH:%1$tM",
                    new Date(shift1.startTime*1000l)) + " - " +
                    String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM %2$3d:%3$02d",
                            new Date(shift1.endTime*1000l), (shift1.restDuration/60/60),
                            (shift1.restDuration/60)%60));
        }
    }
    private void printWeekRest(final long timestamp, final long duration){
        final boolean debug=true;
        if(debug){
            System.out.println(String.format(" week Rest : %1$tY-%1$tm-%1$td %1$tH:%1$tM                    %2$3d:%3$02d", 
                    new Date(timestamp*1000l), (duration/60/60),
                    (duration/60)%60));
        }
    }
    /**
     * check method - checks the activity list.
     */
    @Override
    public void check()
    {
        // if no activities - do nothing
        if (activities.size() == 0)
        {
            return;
        }
        
        long border = 0;
        long restDuration = 0;
        int cntReducedDailyRest = 0;
        
        /*
         * getting the shifts from the activity list
         */
        shifts = buildShiftTimes();
        
        /*
         * Compute normal daily rest times
         */
        
        
        for(int i = 0; i < shifts.size(); i++)
        {
            
            final Shifts shift = (Shifts)shifts.get(i);
            
            final ActivityItem activityItem = shift.activityItem;
            // calculate 24 h or 30 h starting at shift start time
            if (!activityItem.isOverlapsFerry() && !shift.split)
            {
                // 24 h (86400 s) window from the shift start.
                border = shift.startTime + 86400L;
            }
            else
            {
                // 30 h (108000 s) when the closing rest overlaps a ferry or the shift counts as
                // team driving.
                border = shift.startTime + 108000L;
            }
            
            if (i < shifts.size() - 1 || shift.endTime >= border)
            {
            	// Only the part of the rest that lies before border counts.
            	restDuration = shift.getDurationUntil(border);
                // The breach time is always the shift start plus 24 h, even with the 30 h window.
                cntReducedDailyRest = checkDailyRest(restDuration, activityItem, cntReducedDailyRest, shift.startTime+86400L);
            }
            
            if (shift.startsNewShift)
            {
                // The reduced daily rest count restarts after a shift that closes a week. The
                // check of that shift above still used the old count.
                cntReducedDailyRest = 0;
            }
        }
        
        // The first weekly rest may be reduced. After that, a reduced one is allowed only if the
        // previous weekly rest reached a full 45 h.
        boolean reducedAllowed = true;
        
        for (int i = 0; i < shifts.size(); i++)
        {
            Shifts shift = (Shifts)shifts.get(i);
            
            if (shift.startsNewShift  == true)
            {	//if shift.restDuration not regular 
                // Below 45 h minus the margin counts as reduced. From 24 h minus the margin upward
                // it needs compensation; below that it is breach 13.
                if (shift.restDuration < this.regularWeekRestThreshold)
                {	//reduced rest allowed?
                	if (reducedAllowed)
                    {
                		if (shift.restDuration >= this.shortWeekRestThreshold)
                        { //reduced weekly rest, look for its compensation
                			boolean finish = false;
                			int k = i + 1;
                			//missing time to regular weekly rest
                			long missingTime = 162000L - shift.restDuration;
                			
                            // Monday 00:00 UTC of the calendar week holding the rest's end.
                            final GregorianCalendar gc = new GregorianCalendar();
							gc.setFirstDayOfWeek(Calendar.MONDAY);
							gc.setTimeZone(TimeZone.getTimeZone("UTC"));
							gc.setTimeInMillis(shift.endTime * 1000);
							gc.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
							gc.set(Calendar.HOUR_OF_DAY, 0);
							gc.set(Calendar.MINUTE, 0);
							gc.set(Calendar.SECOND, 0);
                            
							long endOfCompensation = gc.getTimeInMillis()/1000;
							
 							long compensationTime = 0;
							// Starts at Long.MAX_VALUE so that the first surplus covering the
							// missing time is taken.
							long unusedPartOfRestTime = Long.MAX_VALUE;
                            int compensationIdx = -1;
                            
                            // compensation up to 4 weeks after that Monday
                			endOfCompensation += 2419200L;
                			
                			while(k < shifts.size() && finish == false)
                			{
                				final Shifts tempShift = (Shifts)shifts.get(k);
                				final ActivityItem activityItem = tempShift.activityItem;
                				
                				//until end of compensation period or a shift already used for compensation
                				if (tempShift.startTime < endOfCompensation && !tempShift.endsShift)
                				{
                					// Rest is counted only up to the compensation end.
                					compensationTime = tempShift.getDurationUntil(endOfCompensation);
                					//rest time beyond the required rest can be used for compensation
                					if (tempShift.startsNewShift)
                					{ // regular weekly rest
                						// Only the surplus over the rest the shift needs itself
                						// counts: 45 h for a weekly rest, 9 h (32400 s) for a
                						// split rest, 11 h (39600 s) for a regular daily rest.
                						compensationTime -= 162000L;
                					}
                					else if (activityItem.isEndOfShiftBySplit())
                					{ // single daily rest
                						compensationTime -= 32400L;
                					}
                					else
                					{ // regular daily rest
                						compensationTime -= 39600L;
                					}
                					
                					// Picks the surplus that covers the missing time with the
                					// least left over. With 15 h missing and surpluses of 16 h and
                					// 20 h, the 16 h shift is chosen.
                					if( compensationTime - missingTime >= 0 &&
                							unusedPartOfRestTime > compensationTime - missingTime)
                					{ //time ok, and lower difference until now
                						unusedPartOfRestTime = compensationTime - missingTime;
                						compensationIdx = k;
                					}
                				}
                				else
                				{ //finish compensation search
                					finish = true;
                				}
                				k++;
                			}
                			
                			if(compensationIdx >= 0)
                			{	//compensation time OK
                				((Shifts)shifts.get(compensationIdx)).endsShift = true;
                			}else if ((k >= shifts.size() || finish)
                					&& endOfCompensation <= ((Shifts)shifts.get(shifts.size()-1)).endTime)
                			{	//no compensation until the end of the activities
                				// Reported when no shift within the compensation period covered
                				// the missing time and the activities reach past the compensation
                				// end. If the data ends earlier, compensation may still follow.
                				addBreach(161, 
                						shift.startTime,shift.restDuration); 
                			}
                        }
                        else
                        {
                        	//breach if reduced rest allowed and too small
                        	addBreach(13, shift.startTime, shift.restDuration);
                        }
                    }
                    else
                    {	//breach if reduced rest not allowed
                    	// The previous weekly rest was itself below 45 h.
                    	addBreach(162, shift.startTime, shift.restDuration);
                    }
                }
                
                // Compares with the full 45 h. With the default margin, a 44 h rest raises no
                // breach above but still forbids a reduced weekly rest next time.
                if (shift.restDuration >= 162000L)
                {
                	reducedAllowed = true;
                }else{
                	reducedAllowed = false;
                }
            }
        }
        
    }
    
    /**
     * Checks for breach of the min. daily rest time.
     * @param restDuration  rest duration within 24 or - with ferry or team driving - 30 hours.
     * @param activityItem  activity element; in this case the break between two activity elements.
     * @param cntReducedDailyRest   number of consecutive reduced daily rest times.
     * @param endOfShift  time stamp of the breach
     * @return the number of consecutive reduced daily rest times
     */
    private int checkDailyRest(final long restDuration, final ActivityItem activityItem, 
            int cntReducedDailyRest, final long endOfShift)
    {
        
        // The tolerance is added first. With the default 300 s, a rest of 32100 s (8 h 55 min)
        // counts as 9 h.
        if (restDuration + tolerance < 32400L)
        {
            // min. daily rest time not reached
            if (activityItem.isDrivingWithoutCard())
            {
                // The shift counts as team driving.
                addBreach(10, endOfShift, restDuration);
            }
            else
            {
                if (activityItem.isEndOfShiftBySplit())
                {
                    // split daily rest
                    addBreach(7, endOfShift, restDuration);
                }
                else
                {
                    // at most 3 reduced daily rest times are counted in a row
                    if (cntReducedDailyRest < 3)
                    {
                        cntReducedDailyRest++;
                        addBreach(4, endOfShift, restDuration);
                    }
                    else
                    {
                        // The counter is not raised here, so it stays at 3. Every further short
                        // rest is type 1 until a weekly rest resets the counter.
                        addBreach(1, endOfShift, restDuration);
                    }
                }
            }
        }
        else
        {
            // 9 h to 11 h. Ferry and team-driving shifts skip this and are counted as compliant,
            // even below 11 h.
            if( restDuration + tolerance < 39600L &&
                    activityItem.isOverlapsFerry() == false &&
                    activityItem.isDrivingWithoutCard()==false
                    )
            {
                // reduced daily rest times
                if (activityItem.isEndOfShiftBySplit())
                {
                    // do nothing
                }
                else 
                {
                    // Shares its counter with the type 4 breaches above.
                    if(cntReducedDailyRest < 3)
                    {
                        // up to 3 consecutive reduced daily rest times are allowed
                        cntReducedDailyRest++;
                    }
                    else
                    {
                        addBreach(1, endOfShift, restDuration);
                    }
                }
            }
            else
            {
                compliantCount++;
            }
        }
        // The caller must keep the returned count; the parameter is a copy.
        return cntReducedDailyRest;
    }
    
    /**
     * Adds a breach to the breach list.
     * @param breachType
     *            type of the breach
     * @param utcBreachTime
     *            utc time of the breach
     * @param duration
     *            duration - the number of seconds
     */
    private void addBreach(final int breachType, final long utcBreachTime, final long duration)
    {
        String code = "";
        String shortDescr = "";
        String title = "";
        String descr = "";
        
        // breachType selects the rule; the duration then picks one of three code bands.
        switch (breachType)
        {
            case 4:
            // 8–9 h gives D4, 7–8 h gives D5, and any other duration gives D6.
            if (duration >= 28800L && duration < 32400L)
            {
                code = "D4";
                shortDescr = TranslationBreach.translate("D4_822_SHORT");
            }
            else if (duration >= 25200L && duration < 28800L)
            {
                code = "D5";
                shortDescr = TranslationBreach.translate("D5_822_SHORT");
            }
            else
            {
                code = "D6";
                shortDescr = TranslationBreach.translate("D6_822_SHORT");
            }
            title = TranslationBreach.translate("D4_822_TITLE");
            descr = TranslationBreach.translate("D4_822_DESCR");
            break;
        
            case 7:
            if (duration >= 28800L && duration < 32400L)
            {
                code = "D7";
                shortDescr = TranslationBreach.translate("D7_822_SHORT");
            }
            else if (duration >= 25200L && duration < 28800L)
            {
                code = "D8";
                shortDescr = TranslationBreach.translate("D8_822_SHORT");
            }
            else
            {
                code = "D9";
                shortDescr = TranslationBreach.translate("D9_822_SHORT");
            }
            title = TranslationBreach.translate("D7_822_TITLE");
            descr = TranslationBreach.translate("D7_822_DESCR");
            break;
        
            case 10:
            if (duration >= 28800L && duration < 32400L)
            {
                code = "D10";
                shortDescr = TranslationBreach.translate("D10_851_SHORT");
            }
            else if (duration >= 25200L && duration < 28800L)
            {
                code = "D11";
                shortDescr = TranslationBreach.translate("D11_851_SHORT");
            }
            else
            {
                code = "D12";
                shortDescr = TranslationBreach.translate("D12_851_SHORT");
            }
            title = TranslationBreach.translate("D10_851_TITLE");
            descr = TranslationBreach.translate("D10_851_DESCR");
            break;
        
            // 22–24 h, 20–22 h, otherwise D15.
            case 13:
            if (duration >= 79200L && duration < 86400L)
            {
                code = "D13";
                shortDescr = TranslationBreach.translate("D13_862_SHORT");
            }
            else if (duration >= 72000L && duration < 79200L)
            {
                code = "D14";
                shortDescr = TranslationBreach.translate("D14_862_SHORT");
            }
            else
            {
                code = "D15";
                shortDescr = TranslationBreach.translate("D15_862_SHORT");
            }
            title = TranslationBreach.translate("D13_862_TITLE");
            descr = TranslationBreach.translate("D13_862_DESCR");
            break;
        
            // 42–45 h, 36–42 h, otherwise D18.
            case 161:
            if (duration >= 151200L && duration < 162000L)
            {
                code = "D16";
                shortDescr = TranslationBreach.translate("D16_863_1_SHORT");		
            }
            else if (duration >= 129600L && duration < 151200L)
            {
                code = "D17";
                shortDescr = TranslationBreach.translate("D17_863_1_SHORT");
            }
            else
            {
                code = "D18";
                shortDescr = TranslationBreach.translate("D18_863_1_SHORT");
            }
            title = TranslationBreach.translate("D16_863_1_TITLE");
            descr = TranslationBreach.translate("D16_863_1_DESCR");
            break;
            
            case 162:
            if (duration >= 151200L && duration < 162000L)
            {
                code = "D16";
                shortDescr = TranslationBreach.translate("D16_863_2_SHORT");
            }
            else if (duration >= 129600L && duration < 151200L)
            {
                code = "D17";
                shortDescr = TranslationBreach.translate("D17_863_2_SHORT");
            }
            else
            {
                code = "D18";
                shortDescr = TranslationBreach.translate("D18_863_2_SHORT");
            }
            title = TranslationBreach.translate("D16_863_2_TITLE");
            descr = TranslationBreach.translate("D16_863_2_DESCR");
            break;
            
            default:
            // Type 1 and any unlisted type: 10–11 h, 8.5–10 h, otherwise D3.
            if (duration >= 36000L && duration < 39600L)
            {
                code = "D1";
                shortDescr = TranslationBreach.translate("D1_821_SHORT");
            }
            else if (duration >= 30600L && duration < 36000L)
            {
                code = "D2";
                shortDescr = TranslationBreach.translate("D2_821_SHORT");
            }
            else
            {
                code = "D3";
                shortDescr = TranslationBreach.translate("D3_821_SHORT");
            }
            title = TranslationBreach.translate("D1_821_TITLE");
            descr = TranslationBreach.translate("D1_821_DESCR");
            break;
        }

    
        breachCount++;
        shortDescr = BreachItem.formatDescriptionWithDates(shortDescr, 
                duration, 0, 0, 0, 0, false);

        
        // Daily breaches are stamped at the shift start plus 24 h; weekly ones at the weekly rest
        // shift's start.
        final BreachItem breachItem = new BreachItem(utcBreachTime, code, title, shortDescr, descr);
        breaches.add(breachItem);
    }
    
    /**
     * Null until check() has run.
     */
    public ArrayList getShifts()
    {
        return this.shifts;
    }
    
    public int getCompliantCount()
    {
        return this.compliantCount;
    }

    public int getBreachCount(){
        return this.breachCount;
    }
}
