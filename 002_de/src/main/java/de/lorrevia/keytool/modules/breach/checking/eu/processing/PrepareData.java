/*
 * Turns a driver card's recorded activity changes into a timeline of ActivityItem objects and
 * annotates it for rule checking. The card constructor reads the daily records and
 * specific-condition records. The test constructor takes a prepared activity list instead.
 * process() builds the timeline from the change entries, filling gaps with the unknown group.
 * applyRules then runs a fixed sequence of passes over the same mutable list: it collects ferry
 * and out-of-scope periods, relabels out-of-scope spans, merges adjacent items, marks ferry
 * overlap and crew driving, and finally flags the items that end each shift. The group setters and
 * setExchange must be called before process() for their values to take effect.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrepareData {

    /**
     * Durations in seconds; activity times here are epoch seconds, as the Date conversions
     * multiply them by 1000.
     */
    private static final long thirtyHoursSeconds = 30 * 3600;
    private static final long dayLengthSeconds = 24 * 3600;
    private static final long elevenHoursSeconds = 11 * 3600;
    private static final long nineHoursSeconds = 9 * 3600;
    private static final long threeHoursSeconds = 3 * 3600;
    private static final long oneHourSeconds = 3600;
    /**
     * Codes of EF.SpecificConditions entries, matched against getSpecificConditionType() in
     * collectSpecificConditions.
     */
    private static final int outOfScopeBeginType = 1;
    private static final int outOfScopeEndType = 2;
    private static final int ferryBeginType = 3;
    private static final int ferryEndType = 4;
    private static final String className = PrepareData.class.getName();
    private static final Logger logger = Logger.getLogger(className);

    /**
     * Filled by collectChangeInfos and read by index in createActivityItem and getActivityEnd, so
     * it must be built before any items are created.
     */
    private ActivityChangeInfoWrapper[] changeInfoWrappers;
    private CardActivityDailyRecord[] dailyRecords;
    /**
     * applyOutOfScope only relabels out-of-scope periods when this is true.
     */
    private boolean exchange = false;
    /**
     * Both sets are filled by collectSpecificConditions and consumed later by applyFerries and
     * applyOutOfScope; iteration follows the set's ordering of its items.
     */
    private TreeSet ferryItems = new TreeSet();
    private TreeSet outOfScopeItems = new TreeSet();
    /**
     * Activity type values written into items for out-of-scope spans and for gaps or unknown
     * activities; both default to 0 unless the setters are called.
     */
    private int outOfScopeGroup = 0;
    private int unknownGroup = 0;
    private CardSpecificRecordIf[] specificRecords = null;
    private String cardIdentifier;
    private ArrayList testActivities = null;
    private boolean testMode = false;
    /**
     * Seconds subtracted from the 11-hour and 9-hour daily-rest thresholds in applyBreakRule.
     */
    private long dailyRestTolerance;

    {
        // Runs on every construction and sets the shared static logger to FINE, so the FINE-gated
        // console output below runs unless the level is changed afterwards.
        logger.setLevel(Level.FINE);
    }

    public PrepareData(CardDataInterface cardDataInterface, long tolDailyRest) {
        dailyRestTolerance = tolDailyRest;
        cardIdentifier = cardDataInterface.toString();

        if (cardDataInterface.hasEfSpecificConditions()) {
            try {
                // On failure the exception is only printed; specificRecords stays null, and
                // collectSpecificConditions then reports the card and adds no ferry or
                // out-of-scope periods.
                specificRecords = cardDataInterface.getEfSpecificConditions().getCardSpecificRecords();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
        	dailyRecords = cardDataInterface.getEfDriverActivityData().getAllActivityDailyRecords();
        } catch (ParsingException e) {
        	// Karte ohne lesbare Tages-Daten: leeren Datensatz verwenden
        	dailyRecords = new CardActivityDailyRecord[1];
        	dailyRecords[0] = new CardActivityDailyRecord();
		}
        if (logger.getLevel() == Level.FINE){
        	int x = 0; 
        	byte[] data;
        	for (int i = 0; i < dailyRecords.length; i++) {
        		try { 
					data = dailyRecords[i].getActivityDailyPresenceCounter().getBytes();
					if (data.length >= 2) {
						// Reads the presence counter as a big-endian 16-bit value, e.g. bytes
						// 0x01, 0x2C give 300; -1 marks a short or unreadable counter.
						x = ((data[1] & 0xFF) | ((data[0] << 8) & 0xFF00));
					} else {
						x = -1;
					}
				} catch (Exception e) {
					x = -1;
				}
        		// Prints the counter and the record date, converting the date from seconds to
        		// milliseconds for Date.
        		System.out.println( String.format(" %1$4d : %2$tY-%2$tm-%2$td %2$tH:%2$tM ", x, new Date(dailyRecords[i].getActivityRecordDate() * 1000L)) );
			}
        }
    }

    /**
     * In test mode dailyRecords stays null, and process() never calls buildActivities; it passes
     * testActivities straight to applyRules.
     */
    public PrepareData(CardSpecificRecordIf[] cardSpecificRecords, ArrayList testActivities, String cardIdentifier, long tolDailyRest) {
        testMode = true;
        dailyRestTolerance = tolDailyRest;
        this.cardIdentifier = cardIdentifier;
        specificRecords = cardSpecificRecords;
        this.testActivities = testActivities;
    }

    /**
     * Ermittelt die Tätigkeiten aus den Aktivitätswechseln und füllt Lücken mit der Unbekannt-Gruppe.
     */
    private ArrayList buildActivityItems() {
        ArrayList retVal = new ArrayList();

        if ((changeInfoWrappers != null) && (changeInfoWrappers.length > 0)) {
            ActivityItem lastActivityItem = createActivityItem(changeInfoWrappers[0], 0);

            // The first change becomes a zero-length item at its own start. If the second change
            // starts later, the span between them is covered by an unknown-group gap item below.
            lastActivityItem = new ActivityItem(lastActivityItem.getStart(), lastActivityItem.getStart(), lastActivityItem.getType());
            retVal.add(lastActivityItem);
            for (int i = 1; i < changeInfoWrappers.length; i++) {
                ActivityItem unknownActivityItem;
                ActivityItem activityItem = createActivityItem(changeInfoWrappers[i], i);

                // Any mismatch between consecutive items, including ends clamped at midnight by
                // getActivityEnd, is bridged with an unknownGroup item, so the result has no
                // holes.
                if (lastActivityItem.getEnd() != activityItem.getStart()) {
                    unknownActivityItem = new ActivityItem(lastActivityItem.getEnd(),
                                    activityItem.getStart(), this.unknownGroup);
                    retVal.add(unknownActivityItem);
                }
                retVal.add(activityItem);
                lastActivityItem = activityItem;
            }
        }

        return retVal;
    }

    /**
     * Creates a collection of ActivityChangeInfoWrappers.
     */
    private void collectChangeInfos() {
        // The TreeSet orders the wrappers by their own comparison and drops any that compare
        // equal, so changeInfoWrappers comes out ordered without duplicates.
        TreeSet activityChangeInfos = new TreeSet();
        int activities = 0;

        for ( int j=0; j < dailyRecords.length; j++) {

        	// Null records are skipped. The single empty record used after a parse failure
        	// contributes no changes if getActivityChangeInfo returns null for it.
        	if (dailyRecords[j] != null) {
	        	ActivityChangeInfoIf[] tempActivityChangeInfos = dailyRecords[j].getActivityChangeInfo();
	            long activityDate = dailyRecords[j].getActivityRecordDate();
	
	            if (tempActivityChangeInfos != null) {
	                activities += tempActivityChangeInfos.length;
	                for (int i = 0; i < tempActivityChangeInfos.length; i++) {
	                	ActivityChangeInfoWrapper activityChangeInfoWrapper = new ActivityChangeInfoWrapper();
	
	                    activityChangeInfoWrapper.activityChangeInfo = tempActivityChangeInfos[i];
	                    activityChangeInfoWrapper.baseTime = activityDate;
	                    // Absolute time of the change: record date plus minutes since midnight in
	                    // seconds, e.g. 450 minutes adds 27000 s, i.e. 07:30 on that day.
	                    activityChangeInfoWrapper.offset = (long)(activityDate + ((long)tempActivityChangeInfos[i].getTimeOfChange() * 60));
	                    activityChangeInfos.add(activityChangeInfoWrapper);
	                }
	            }
        	}
        }
        changeInfoWrappers = (ActivityChangeInfoWrapper[])
                        activityChangeInfos.toArray(new ActivityChangeInfoWrapper[0]);

        if (logger.getLevel() == Level.FINE){
            // The printed count includes entries that the TreeSet dropped as duplicates.
            System.out.println(activities);
        }
    }

    private long roundDown(long timeValue, long offset) {
        // Truncates to a multiple of offset, e.g. roundDown(90000, 86400) is 86400, the start of
        // that day in epoch seconds.
        return timeValue - (timeValue % offset);
    }

    /**
     * Returns the same list that applyRules mutated, or a replacement list from the passes that
     * return one.
     */
    public ArrayList process() {
        ArrayList retVal = null;

        if (!testMode) {
            retVal = buildActivities();
        } else {
            retVal = testActivities;
        }
        retVal = this.applyRules(retVal);

        return retVal;
    }

    protected ArrayList buildActivities() {
        ArrayList retVal = new ArrayList();

        collectChangeInfos();
        retVal = buildActivityItems();
        return retVal;
    }

    /**
     * Order matters. Specific conditions are read before any relabelling, so ferry ends are
     * inferred from the raw timeline. Out-of-scope splits happen before the first merge so the
     * pieces can merge. Ferry and crew flags are set before the second merge, because merging
     * compares them. Shift flags come last.
     */
    ArrayList applyRules(ArrayList retVal) {
        this.collectSpecificConditions(retVal);

        this.applyOutOfScope(retVal);
        retVal = mergeActivities(retVal);
        retVal = applyFerries(retVal);
        retVal = applyCrewRest(retVal);
        retVal = mergeActivities(retVal);
        retVal = applyShiftRules(retVal);
        return retVal;
    }

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    public void setOutOfScopeGroup(int activityGroup) {
        this.outOfScopeGroup = activityGroup;
    }

    public void setUnknownGroup(int activityGroup) {
        unknownGroup = activityGroup;
    }

    /**
     * Berechnet das Ende der Tätigkeit mit dem Index index.
     */
    private long getActivityEnd(ActivityChangeInfoWrapper[] activityChangeInfoWrapper, int index) {
        // endOfDay is the next midnight after the change time; a change exactly at midnight gets
        // the following midnight.
        long endDate = activityChangeInfoWrapper[index].offset;
        long endOfDay = roundDown(endDate, dayLengthSeconds) + dayLengthSeconds;
        ActivityChangeInfoIf activityChangeInfo = activityChangeInfoWrapper[index].activityChangeInfo;
        int i=index + 1;

        if (i < activityChangeInfoWrapper.length) {
            // Only card-inserted entries, or withdrawn entries without the single-driving flag,
            // run until the next change; others keep their own offset as end and become
            // zero-length.
            if (activityChangeInfo.isCardInserted() || !activityChangeInfo.isSingleDriving()) {
                endDate = activityChangeInfoWrapper[i].offset;
            }
        } else {
            endDate = activityChangeInfoWrapper[index].offset;
        }

        // Clamps the end to midnight. For example, a change at 22:00 followed by one at 01:00 ends
        // at 00:00, and buildActivityItems fills 00:00–01:00 with an unknown item.
        endDate = (endDate <= endOfDay) ? endDate : endOfDay;
        return endDate;
    }

    /**
     * Berechnet die Dauer des anrechenbaren Zeitraumes der Fähre.
     */
    private long computeFerryDuration(ArrayList activities, ArrayList breakList, int index) {
        // Adds up earlier ferry-overlapping breaks from breakList that precede the break at index.
        // The break's own duration is not included.
        ActivityItem item = (ActivityItem) activities.get(((Integer) breakList.get(index)).intValue());
        long ferryDuration = 0;

        if (item.isOverlapsFerry()) {
            if (index >= 0) {
                int ferryCount = 1;
                long interruptDuration = 0;
                long startTime = item.getStart();

                // Walks back while the last visited break overlaps a ferry, at most three are
                // counted, and the summed gaps stay within an hour. For example, a current break
                // at 20:00 with a ferry break from 14:00 to 16:00 adds 2 h, then the 4 h gap stops
                // the walk.
                for (int i = index - 1; (i >= 0) && (ferryCount <= 3) && (interruptDuration <= oneHourSeconds)
                                && item.isOverlapsFerry(); i--) {
                    item = (ActivityItem) activities.get(((Integer) breakList.get(i)).intValue());
                    if (item.isOverlapsFerry()) {
                        ferryDuration += item.getDuration();
                        interruptDuration += startTime - item.getEnd();
                        startTime = item.getStart();
                        ferryCount++;
                    }
                }
            }
        }
        return ferryDuration;
    }

    /**
     * Prüft die Pause an Position lastBreakToBeChecked der Pausenliste auf eine Tagesruhe
     * und liefert den Index der Tätigkeit, die die Schicht beendet, oder -1.
     */
    private int applyBreakRule(ArrayList activities, ArrayList breakList, long endOfPeriod, int lastBreakToBeChecked) {

        ActivityItem activityItem = (ActivityItem) activities.get(((Integer) breakList.get(lastBreakToBeChecked)).intValue());
        // Only the part of the break lying before endOfPeriod counts toward the daily rest.
        long duration = activityItem.getDurationBefore(endOfPeriod);

        if (activityItem.isOverlapsFerry()) {
            duration += computeFerryDuration(activities, breakList, lastBreakToBeChecked);
        }
        // With a tolerance of 900 s, a break of at least 38700 s is a regular daily rest. A
        // 10-hour break (36000 s) falls into the reduced band, whose lower limit is 31500 s.
        // Breaks below that band get no flag here.
        if (duration >= (elevenHoursSeconds - this.dailyRestTolerance)) {
            activityItem.setShiftEndFlags(true, false);
        }
        else {
            if (duration >= (nineHoursSeconds - this.dailyRestTolerance)) {
                int i = lastBreakToBeChecked - 1;
                boolean found = false;

                // Searches back for an earlier break whose ferry-counted duration is under 3 h.
                // Non-ferry breaks give 0 from computeFerryDuration, so any earlier non-ferry
                // break qualifies.
                while ((i >= 0) && !found) {
                    found = computeFerryDuration(activities, breakList, i) < threeHoursSeconds;
                    i--;
                }
                // Undoes the decrement made after the matching break, so i is the index of the
                // qualifying earlier break.
                i++;
                if (found && (i >= 0)) {
                    activityItem.setShiftEndFlags(true, true);
                }
                else {
                    activityItem.setShiftEndFlags(true, false);
                }
            }
        }
        // A break that is the last item of the list never starts a new shift, even if it was
        // flagged.
        if (((Integer) breakList.get(lastBreakToBeChecked)).intValue() + 1 == activities.size()) {
            return -1;
        }
        // The flag may also be left over from an earlier call, so a previously flagged break can
        // end the shift here.
        return activityItem.isShiftEnd() ? ((Integer) breakList.get(lastBreakToBeChecked)).intValue() : -1;
    }

    /**
     * Führt zusammenhängende Tätigkeitsabschnitte gleicher Art zusammen.
     */
    private ArrayList mergeActivities(ArrayList activities) {
        // Placeholder so the loop has a predecessor; it is never used when the list is empty,
        // because the loop does not run.
        ActivityItem lastActivityItem = new ActivityItem(0, 0, 1);

        if (activities.size() > 0) {
            lastActivityItem = (ActivityItem) activities.get(0);
        }
        for (int i = 1; i < activities.size();) {
            ActivityItem activityItem = (ActivityItem) activities.get(i);

            // Only touching items merge. After a gap, the scan moves on from the later item.
            if (lastActivityItem.getEnd() == activityItem.getStart()) {
                if (lastActivityItem.getType() == activityItem.getType()) {
                    // Items of type 0 merge regardless of their crew and ferry flags; all other
                    // types merge only when both flags agree.
                    if (lastActivityItem.getType() == 0) {
                        lastActivityItem.setEnd(activityItem.getEnd());
                        // i is not advanced after a removal, so the next item is compared with the
                        // extended item and a whole run collapses into one.
                        activities.remove(i);
                    } else {
                        if ((lastActivityItem.isDrivingWithoutCard() == activityItem
                                        .isDrivingWithoutCard())
                                        && (lastActivityItem.isOverlapsFerry() == activityItem
                                                        .isOverlapsFerry())) {
                            lastActivityItem.setEnd(activityItem.getEnd());
                            activities.remove(i);
                        } else {
                            lastActivityItem = activityItem;
                            i++;
                        }
                    }
                } else {
                    lastActivityItem = activityItem;
                    i++;
                }
            } else {
                System.out.println("Gap between two activities found!");
                lastActivityItem = activityItem;
                i++;
            }
        }
        return activities;
    }

    /**
     * Generates an ActivityItem out of a ActivityChangeInfoWrapper.
     */
    private ActivityItem createActivityItem(
                    ActivityChangeInfoWrapper activityChangeInfoWrapper, int index) {
        long startDate = activityChangeInfoWrapper.offset;
        long endDate = getActivityEnd(changeInfoWrappers, index);
        // 4 is used as the unknown marker before it is mapped to unknownGroup.
        int activityType = 4;

        // A withdrawn-card entry with the single-driving flag set gets no activity of its own and
        // is treated as unknown.
        if (!activityChangeInfoWrapper.activityChangeInfo.isCardInserted()) {
            if (activityChangeInfoWrapper.activityChangeInfo.isSingleDriving()) {
                // Then it's unknown ...
                activityType = 4;
            } else {
                activityType = activityChangeInfoWrapper.activityChangeInfo.getActivity();
            }
        } else {
            activityType = activityChangeInfoWrapper.activityChangeInfo.getActivity();
        }
        if (activityType == 4) {
            activityType = this.unknownGroup;
        }

        ActivityItem activityItem = new ActivityItem(startDate, endDate, activityType);

        activityItem.setCardAndDrivingState(
                        activityChangeInfoWrapper.activityChangeInfo.getCardState(),
                        activityChangeInfoWrapper.activityChangeInfo.getDrivingType());
        return activityItem;
    }

    /**
     * Überprüft den Eintrag EF.SpecificConditions nach Out-of-Scope- und Fähreinträgen.
     */
    private void collectSpecificConditions(ArrayList activities) {
        // Without these records no ferry or out-of-scope periods are collected, and the later
        // passes leave the timeline unchanged in these respects.
        if (specificRecords == null) {
            System.err.println("No EF.SpecificConditions found in " + cardIdentifier);
            return;
        }
        try {
            int i = 0;
            int k = 0;

            // iterate and collect the out of scope and ferry items:
            FerryItem lastFerryItem = null;
            int ferryBreakCount = 0;

            for (i = 0; i < specificRecords.length; i++) {
                if ((specificRecords[i].getSpecificConditionType() == outOfScopeBeginType) ||
                                (specificRecords[i].getSpecificConditionType() == outOfScopeEndType)) {
                    OutOfScopeItem outOfScope = new OutOfScopeItem();

                    outOfScope.time = specificRecords[i].getEntryTime();
                    outOfScope.flagged = (specificRecords[i].getSpecificConditionType() == outOfScopeBeginType);
                    outOfScopeItems.add(outOfScope);
                } else {
                    if (specificRecords[i].getSpecificConditionType() == ferryBeginType) {
                        FerryItem ferryItem = new FerryItem();

                        ferryItem.startTime = specificRecords[i].getEntryTime();
                        ferryItems.add(ferryItem);
                        lastFerryItem = ferryItem;
                        // Finds the first activity that ends after the ferry begins, then the
                        // first driving activity from there. That driving activity's start is
                        // taken as the ferry end unless a later end entry overrides it.
                        for (k = 0; (k < activities.size())
                                        && (((ActivityItem) activities.get(k)).getEnd() <= ferryItem.startTime); k++);
                        for (; (k < activities.size())
                                        && (!((ActivityItem) activities.get(k)).isDrive()); k++);
                        // No driving follows, so the ferry runs to the end of the last activity,
                        // or has zero length when the list is empty.
                        if (k == activities.size()) {
                            ferryItem.endTime = (k > 0) ? ((ActivityItem) activities
                                            .get(k - 1)).getEnd() : ferryItem.startTime;
                        } else {
                            ferryItem.endTime = ((ActivityItem) activities.get(k))
                                            .getStart();
                        }
                    } else if ((specificRecords[i].getSpecificConditionType() == ferryEndType)
                                    && (lastFerryItem != null)) {
                        // An end entry overrides the inferred end of the most recent begin entry;
                        // an end entry before any begin is ignored.
                        lastFerryItem.endTime = specificRecords[i].getEntryTime();
                    }
                }
            }
            printActivities(ferryItems);

            // Fährabschnitte mit höchstens einem Tag Abstand zusammenfassen (höchstens drei in Folge)
            if (this.ferryItems.size() > 1) {
                ArrayList ferry = new ArrayList();
                FerryItem actFerryItem;
                Iterator it = this.ferryItems.iterator();
                lastFerryItem = (FerryItem) it.next();

                ferry.add(lastFerryItem);
                while (it.hasNext()) {
                    actFerryItem = (FerryItem) it.next();
                    // Joins ferry periods in set order when the next one starts at most 24 h after
                    // the current end. For example, one ending at 10:00 and one starting at 20:00
                    // the same day join. After three joins the next period opens a new group and
                    // the counter resets.
                    if (((actFerryItem.startTime - lastFerryItem.endTime) <= dayLengthSeconds)
                                    && (ferryBreakCount < 3)) {
                        lastFerryItem.endTime = actFerryItem.endTime;
                        ferryBreakCount++;
                    } else {
                        ferry.add(actFerryItem);
                        lastFerryItem = actFerryItem;
                        ferryBreakCount = 0;
                    }
                }

                this.ferryItems.clear();
                this.ferryItems.addAll(ferry);
            }
            // drop a leading out of scope entry that is not a begin entry
            if (this.outOfScopeItems.size() > 0 &&
            	!((OutOfScopeItem)this.outOfScopeItems.first()).flagged) {
            	this.outOfScopeItems.remove(this.outOfScopeItems.first());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies shift rules.
     */
    private ArrayList applyShiftRules(ArrayList activities) {
        ArrayList retVal = activities;

        if (retVal.size() == 0) {
            return retVal;
        }
        int startOfShift = 0;

        // Leading rest items are skipped so the first shift starts at the first non-rest item.
        if (((ActivityItem) activities.get(0)).isRest()) {
            do {
                startOfShift++;
            }
            while ((startOfShift < activities.size()) &&
                            ((ActivityItem) activities.get(startOfShift)).isRest());
        }

        if (startOfShift == activities.size()) {
            return retVal; // complete file is rest.
        }

        ActivityItem lastActivitiy = ((ActivityItem) activities.get(activities.size() - 1));
        ActivityItem firstActivitiy = ((ActivityItem) activities.get(startOfShift));

        // A non-rest span shorter than one day is treated as a single open shift and closed by
        // completeShift.
        if ((lastActivitiy.getEnd() - firstActivitiy.getStart()) < dayLengthSeconds) {
            return completeShift(retVal);
        }
        do {
            int i = 0;
            long endOfPeriod = 0;
            long endOfThirtyHourPeriod =
                            ((ActivityItem) activities.get(startOfShift)).getStart() + thirtyHoursSeconds;
            ActivityItem activityItem = null;
            long crewDuration = 0;

            i = startOfShift;
            // Sums consecutive crew-driving items from the shift start until one ends at or past
            // 30 h or is not crew driving. Only when they reach 30 h is the reference period 30 h
            // instead of 24 h.
            do {
                activityItem = (ActivityItem) activities.get(i);
                if (activityItem.isDrivingWithoutCard()) {
                    crewDuration += activityItem.getDuration();
                }
                i++;
            }
            while ((i < activities.size()) && (activityItem.getEnd() < endOfThirtyHourPeriod) &&
                            activityItem.isDrivingWithoutCard());

            if (crewDuration >= thirtyHoursSeconds) {
                endOfPeriod = ((ActivityItem) activities.get(startOfShift)).getStart() + thirtyHoursSeconds;
            } else {
                endOfPeriod = ((ActivityItem) activities.get(startOfShift)).getStart() + dayLengthSeconds;
            }

            ArrayList breakList = new ArrayList();

            // Collects indices of rest items of at least 3 h. It scans while item starts lie
            // within the period, and beyond the period only until the first such break is found.
            i = startOfShift;
            do {
                activityItem = (ActivityItem) activities.get(i);
                if (activityItem.isRest()) {
                    if (activityItem.getDuration() >= threeHoursSeconds) {
                        breakList.add(new Integer(i));
                    }
                }
                i++;
            }
            while ((i < activities.size()) &&
                            ((activityItem.getStart() <= endOfPeriod) ||
                             ((activityItem.getStart() > endOfPeriod) && (breakList.size() == 0))));
            // No qualifying break at all: the rest of the list is treated as the final shift.
            if (breakList.size() == 0) {
                return completeShift(retVal);
            }
            // The scan reached the list end, so the final shift is closed now; completeShift may
            // append an item, growing the list, and processing continues.
            if (i >= activities.size()) {
                retVal = completeShift(retVal);
            }
            int lastBreakCounter;
            int oldStartOfShift;
            int lastBreakToBeChecked = breakList.size() - 1;

            lastBreakCounter = lastBreakToBeChecked;
            oldStartOfShift = startOfShift;
            startOfShift = -1;
            // Tests breaks from the latest back; the first one flagged as a shift end becomes the
            // index from which the next shift starts.
            while ((lastBreakCounter >= 0) && (startOfShift < 0)) {
                startOfShift = this.applyBreakRule(activities, breakList, endOfPeriod,
                                lastBreakCounter);
                lastBreakCounter--;
            }

            if ((startOfShift < 0) && (lastBreakToBeChecked >= 0)) {
                boolean found = false;

                // Falls back to any item already flagged as a shift end that starts within 24 h of
                // the current shift's start.
                for (int t = oldStartOfShift; (t < activities.size()) &&
                                ((((ActivityItem) activities.get(t)).getStart() -
                                                                ((ActivityItem) activities
                                                                                .get(oldStartOfShift))
                                                                .getStart()) < dayLengthSeconds); t++) {
                    if (((ActivityItem) activities.get(t)).isShiftEnd()) {
                        found = true;
                        startOfShift = t;
                        break;
                    }
                }
                // As a last resort the latest qualifying break is forced to end the shift.
                if (!found) {
                    startOfShift = ((Integer) breakList.get(lastBreakToBeChecked)).intValue();

                    boolean isSplitRest = false;

                    // isSplitRest ends up reflecting the earliest listed break. Since breakList
                    // only holds breaks of 3 h or more, it is true whenever an earlier break
                    // exists.
                    for (int k = lastBreakToBeChecked - 1; k >= 0; k--) {
                        activityItem = (ActivityItem) activities
                                        .get(((Integer) breakList.get(k)).intValue());
                        isSplitRest = activityItem.getDuration() >= threeHoursSeconds;
                    }
                    ((ActivityItem) activities.get(startOfShift)).setShiftEndFlags(true, isSplitRest);
                }
            }
            lastBreakToBeChecked++;
            endOfPeriod = 0xFFFFFFFFL;
        }
        while ((++startOfShift > 0) && (startOfShift < activities.size()));
        return retVal;
    }

    private ArrayList completeShift(ArrayList activityStream) {
        int i;
        ActivityItem lastActivity = (ActivityItem) activityStream.get(activityStream.size() - 1);
        int firstActivityOfShift = -1;

        // The shift being completed starts after the last item flagged as a shift end, or, if none
        // is flagged, at the first non-rest item.
        for (i = activityStream.size() - 1; (i >= 0) &&
                        !((ActivityItem) activityStream.get(i)).isShiftEnd(); i--);
        if (i < 0) {
            for (i = 0; ((ActivityItem) activityStream.get(i)).isRest(); i++);
        } else {
            if (i < activityStream.size() - 1) {
                i++;
            }
        }
        firstActivityOfShift = i;

        // Negative spans are clamped to 0, so the padding below is then a full day.
        long duration = (lastActivity.getEnd() -
                        ((ActivityItem) activityStream.get(firstActivityOfShift)).getStart());

        if (duration < 0) {
            duration = 0;
        }
        if (lastActivity.isRest()) {
            if (duration < dayLengthSeconds) {
                // Extends a trailing rest so the shift spans exactly 24 h. For example, a shift
                // starting at 06:00 with rest ending at 20:00 (14 h) gains 10 h and ends at 06:00
                // next day.
                lastActivity.setEnd(lastActivity.getEnd() + (dayLengthSeconds - (duration % dayLengthSeconds)));
            }
        } else {
            // Appends a type-0 item up to the next multiple of 24 h from the shift start, e.g. a
            // 30 h span gets 18 h; an exact multiple gets a full extra day.
            ActivityItem newItem = new ActivityItem(lastActivity.getEnd(),
                            lastActivity.getEnd() + (dayLengthSeconds - (duration % dayLengthSeconds)), 0);

            // Continues the crew state into the appended item, using the same card state 0 and
            // driving type 1 that applyCrewRest uses.
            if (lastActivity.isDrivingWithoutCard() && !lastActivity.isShiftEnd()) {
                newItem.setCardAndDrivingState(0, 1);
            }
            activityStream.add(newItem);
        }
        ((ActivityItem) activityStream.get(activityStream.size() - 1)).setShiftEndFlags(true, false);

        // analyze a split:
        boolean endOfShiftBySplit = false;

        // Any unflagged rest of 3 h or more inside the shift makes the closing rest a split rest.
        for (int j = firstActivityOfShift; j < activityStream.size(); j++) {
            ActivityItem item = (ActivityItem) activityStream.get(j);

            if (item.isRest() && !item.isShiftEnd() && (item.getDuration() >= threeHoursSeconds)) {
                endOfShiftBySplit = true;
            }
        }
        if (endOfShiftBySplit) {
            ((ActivityItem) activityStream.get(activityStream.size() - 1)).setShiftEndFlags(true, true);
        }
        return activityStream;
    }

    private ArrayList applyFerries(ArrayList activities) {
        Iterator it = ferryItems.iterator();
        int i = 0;

        while (it.hasNext()) {
            FerryItem item = (FerryItem) it.next();

            // The index carries over between ferry periods, so each period is matched from where
            // the previous one stopped. An activity ending exactly at the ferry start still counts
            // as overlapping.
            while ((i < activities.size()) &&
                            (((ActivityItem) activities.get(i)).getEnd() < item.startTime)) {
                i++;
            }

            while ((i < activities.size()) &&
                            (((ActivityItem) activities.get(i)).getStart() < item.endTime)) {
                ((ActivityItem) activities.get(i)).extendFerryRange(item.startTime, item.endTime);
                i++;
            }
        }
        return activities;
    }

    private ArrayList applyCrewRest(ArrayList retVal) {
        if (retVal.size() <= 1) {
            return retVal;
        }

        // The first item is never taken as the start of crew driving.
        for (int i = 1; i < retVal.size(); i++) {
            if (((ActivityItem) retVal.get(i)).isDrivingWithoutCard()) {
                int k = i+1;

                while ((k < retVal.size())) {
                    // After a crew-driving item, later non-driving items and crew-driving items
                    // get the crew state, up to the first driving item with a card.
                    if (!((ActivityItem) retVal.get(k)).isDrive() ||
                            (((ActivityItem) retVal.get(k)).isDrive() && ((ActivityItem) retVal.get(k)).isDrivingWithoutCard())) {
                        ((ActivityItem) retVal.get(k)).setCardAndDrivingState(0, 1);
                    } else {
                        break;
                    }
                    k++;
                }
            }
        }
        return retVal;
    }

    private void applyOutOfScope(ArrayList retVal) {

        long startOfOutOfScope = 0;
        long endOfOutOfScope = 0xFFFFFFFFL;
        int i = 0;
        Iterator it = this.outOfScopeItems.iterator();

        // Entries are consumed in pairs. An unpaired final begin gives a zero-length window, which
        // marks nothing beyond a zero-length piece at its start.
        if (it.hasNext() && this.exchange) {
            do {
                startOfOutOfScope = ((OutOfScopeItem)it.next()).time;
                endOfOutOfScope = (it.hasNext()) ? ((OutOfScopeItem)it.next()).time : startOfOutOfScope;
                // The index is not reset between windows, so later windows are only matched
                // against items from where the previous window stopped.
                while ((i < retVal.size()) && (((ActivityItem) retVal.get(i)).getEnd() < startOfOutOfScope)) {
                    i++;
                }

                while ((i < retVal.size()) && (((ActivityItem) retVal.get(i)).getStart() < endOfOutOfScope)) {
                    ActivityItem item = (ActivityItem) retVal.get(i);
                    // Four overlap cases: fully inside is retyped; starting inside is cut at the
                    // window end; ending inside has its tail split off; spanning the window is cut
                    // into three. For example, 08:00–18:00 with window 10:00–12:00 becomes 08–10,
                    // 10–12 out of scope, and 12–18 original.
                    if (item.getStart() >= startOfOutOfScope) {
                        if (item.getEnd() <= endOfOutOfScope) {
                            item.setType(this.outOfScopeGroup);
                        } else {
                            retVal.add(i+1, new ActivityItem(endOfOutOfScope, item.getEnd(), item.getType()));
                            item.setEnd(endOfOutOfScope);
                            item.setType(this.outOfScopeGroup);
                        }
                    } else if (item.getEnd() <= endOfOutOfScope) {
                        retVal.add(i+1, new ActivityItem(startOfOutOfScope, item.getEnd(), this.outOfScopeGroup));
                        item.setEnd(startOfOutOfScope);
                    } else {
                        ActivityItem item1 = new ActivityItem(startOfOutOfScope, endOfOutOfScope, this.outOfScopeGroup);
                        ActivityItem item2 = new ActivityItem(endOfOutOfScope, item.getEnd(), item.getType());

                        item.setEnd(startOfOutOfScope);
                        retVal.add(i+1, item1);
                        retVal.add(i+2, item2);
                    }
                    // After a split, the next pass visits the inserted piece: the out-of-scope
                    // part is retyped again, and the trailing part ends the loop because it starts
                    // at the window end.
                    i++;
                }
            }
            while (it.hasNext());
        }
    }

    private void printActivities(Collection retVal) {
        // Prints each element's toString when the shared logger is at FINE.
        if (logger.getLevel() == Level.FINE){
            for (Object aRetVal : retVal) {
                System.out.println(aRetVal);
            }
        }
    }
}
