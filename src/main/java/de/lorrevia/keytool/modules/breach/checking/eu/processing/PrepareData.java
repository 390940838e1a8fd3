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

/**
 * Converts the base data from the CardActivityDailyRecords to the needed
 * model of ActivityItems. The following special conditions are handled here.
 * <ul> <li> Ferry/Train Crossing </li> <li> Outside of Scope </li> </ul>
 *
 * Besides the conversion, the begin and end of the shifts are detected and
 * marked on the activities, depending on the breaks and the ferry/train
 * crossing entries.
 */
public class PrepareData {

    /**
     * All durations are in seconds, like the timestamps: 30 h = 108000, 24 h = 86400, 11 h =
     * 39600, 9 h = 32400, 3 h = 10800, 1 h = 3600.
     */
    private static final long VALUE_30_HOURS  = 30 * (60 * 60);
    private static final long VALUE_24_HOURS = 24 * (60 * 60);
    private static final long VALUE_11_HOURS = 11 * (60 * 60);
    private static final long VALUE_9_HOURS = 9 * (60 * 60);
    private static final long VALUE_3_HOURS = 3 * (60 * 60);
    private static final long VALUE_1_HOURS = (60 * 60);

    private static final int SPECIFIC_CONDITION_OUT_OF_SCOPE_START = 1;
    private static final int SPECIFIC_CONDITION_OUT_OF_SCOPE_END = 2;
    private static final int SPECIFIC_CONDITION_FERRY = 3;
    private static final int SPECIFIC_CONDITION_FERRY_END = 4;

    private static final String CLASSNAME = PrepareData.class.getName();
    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

    private ActivityChangeInfoWrapper[] activityChangeInfoWrappers;

    private CardActivityDailyRecord[] cardActivityDailyRecord;
    private boolean exchangeOutOfScope = false;
    private TreeSet<FerryItem> ferrieEntries = new TreeSet<FerryItem>();
    private TreeSet<OutOfScopeItem> outOfScopeEntries = new TreeSet<OutOfScopeItem>();

    /**
     * Both default to activity type 0 unless the setters are called before prepareData.
     */
    private int useForOutOfScope = 0;
    private int useForUnknownActivity = 0;
    private CardSpecificRecordIf[] cardSpecificRecords = null;
    private String cardIdentifier;
    private ArrayList<ActivityItem> testActivities = null;
    private boolean testData = false;
    private long tolDailyRest;

    public PrepareData(CardDataInterface cardData, long tolDailyRest) {

        // Setting FINE here makes every LOGGER.getLevel() == Level.FINE check in this class true,
        // so the System.out output always runs. The level is set on the logger shared by this
        // class name.
        LOGGER.setLevel(Level.FINE);
        this.tolDailyRest = tolDailyRest;
        this.cardIdentifier = cardData.toString();

        if (cardData.hasEfSpecificConditions()) {
            try {
                this.cardSpecificRecords =
                        cardData.getEfSpecificConditions().getCardSpecificRecords();
            } catch (Exception ex) {
                // On failure cardSpecificRecords stays null, and createFerryOutOfScopeStructure
                // then reports this and skips ferry and out-of-scope handling.
                ex.printStackTrace();
            }
        }

        try {
            this.cardActivityDailyRecord = cardData.getEfDriverActivityData().getAllActivityDailyRecords();
        } catch (ParsingException e) {
            // On a parsing failure one default record replaces the data, so the array is never
            // null for the loops that follow.
            this.cardActivityDailyRecord = new CardActivityDailyRecord[1];
            cardActivityDailyRecord[0] = new CardActivityDailyRecord();
        }

        if (LOGGER.getLevel() == Level.FINE) {
            for (int i = 0; i < this.cardActivityDailyRecord.length; i++) {
                int x = 0;
                try {
                    byte[] data = cardActivityDailyRecord[i].getActivityDailyPresenceCounter().getBytes();
                    if (data.length >= 2) {
                        // Reads the first two bytes as an unsigned big-endian number, so 0x01,
                        // 0x2C give 300. The masks undo the sign extension of the bytes.
                        x = (0xFF00 & ((int) data[ 0] << 8)) | (0xFF & data[ 1]);
                    } else {
                        // -1 marks a counter that could not be read.
                        x = -1;
                    }

                } catch (Exception e) {
                    x = -1;
                }

                // Record dates are in seconds, hence the multiplication by 1000L to get
                // milliseconds.
                System.out.println(String.format(" %1$4d : %2$tY-%2$tm-%2$td %2$tH:%2$tM ", x,
                        new Date(cardActivityDailyRecord[i].getActivityRecordDate() * 1000L)));
            }

        }

    }

    /**
     * cardActivityDailyRecord stays null here, so _prepareData1 must not be called on such an
     * instance; prepareData uses testActivities instead.
     */
    public PrepareData(CardSpecificRecordIf[] cardSpecificRecords, ArrayList<ActivityItem> testActivities,
            String cardIdentifier, long tolDailyRest) {
        LOGGER.setLevel(Level.FINE);
        testData =
                true;

        this.tolDailyRest = tolDailyRest;
        this.cardIdentifier = cardIdentifier;
        this.cardSpecificRecords = cardSpecificRecords;
        this.testActivities = testActivities;

    }

    private ArrayList<ActivityItem> convertActiviyChangeInfoItems() {
        ActivityItem unknownActivityItem;
        ArrayList<ActivityItem> retVal = new ArrayList<ActivityItem>();

        if (this.activityChangeInfoWrappers != null && this.activityChangeInfoWrappers.length > 0) {
            ActivityItem lastActivityItem =
                    createActivityItem(activityChangeInfoWrappers[0], 0);
            // The first item keeps only its start and type, with zero length and no crew mark. The
            // time up to the next change therefore appears as a gap.
            lastActivityItem =
                    new ActivityItem(lastActivityItem.getStart(), lastActivityItem.getStart(), lastActivityItem.getActivityType());
            retVal.add(lastActivityItem);

            for (int i = 1; i < this.activityChangeInfoWrappers.length; i++) {

                ActivityItem activityItem =
                        createActivityItem(activityChangeInfoWrappers[i], i);

                // Gaps come from zero-length items and from ends cut at the day boundary, and are
                // filled with useForUnknownActivity.
                if (lastActivityItem.getEnd() != activityItem.getStart()) {
                    /*
                     * There is a gap between the last and the new one.
                     */
                    unknownActivityItem =
                            new ActivityItem(lastActivityItem.getEnd(), activityItem.getStart(),
                            this.useForUnknownActivity);
                    retVal.add(unknownActivityItem);
                }

                retVal.add(activityItem);
                lastActivityItem =
                        activityItem;

            }
        }

        return retVal;
    }

    /**
     * Creates a sorted array of wrapped ActivityChangeInfoIf out of the
     * CardActivityDailyRecord[].
     *
     * <pre>
     *  for each CardActivityDailyRecord
     *        for each activity change information (ActivityChangeInfo)
     *                   ActivityChangeInfoWrapper.midnightDateTime = record date
     *                   ActivityChangeInfoWrapper.activityDate     = record date +
     *                                                                activitychangeinfo.minutes * 60
     * </pre>
     */
    private void createBaseDataStructure() {

        // The TreeSet orders the wrappers and drops any that compare equal to one already added.
        TreeSet<ActivityChangeInfoWrapper> activityChangeInfos =
                new TreeSet<ActivityChangeInfoWrapper>();
        int activities = 0;

        for (int j = 0; j < cardActivityDailyRecord.length; j++) {

            if (cardActivityDailyRecord[j] == null) {
                continue;
            }

            ActivityChangeInfoIf[] tempActivityChangeInfos = cardActivityDailyRecord[j].getActivityChangeInfo();

            long activityDate = cardActivityDailyRecord[j].getActivityRecordDate();

            if (tempActivityChangeInfos != null) {
                activities += tempActivityChangeInfos.length;

                for (int i = 0; i < tempActivityChangeInfos.length; i++) {
                    ActivityChangeInfoWrapper activityChangeInfoWrapper =
                            new ActivityChangeInfoWrapper();
                    activityChangeInfoWrapper.activityChangeInfo = tempActivityChangeInfos[i];
                    activityChangeInfoWrapper.midnightDateTime = activityDate;
                    // getTimeOfChange is in minutes from the record date, so 90 minutes adds 5400
                    // s.
                    activityChangeInfoWrapper.activityDate = activityDate + tempActivityChangeInfos[i].getTimeOfChange() * 60;

                    activityChangeInfos.add(activityChangeInfoWrapper);
                }

            }
        }

        this.activityChangeInfoWrappers = activityChangeInfos.toArray(new ActivityChangeInfoWrapper[0]);

        if (LOGGER.getLevel() == Level.FINE) {
            System.out.println(activities);
        }

    }

    /**
     * Rounds down to a multiple of offset: 90000 with 86400 gives 86400. For negative values
     * Java's remainder is negative, so the result moves toward zero.
     */
    private long normalizeDate(long timeValue, long offset) {

        return timeValue - timeValue % offset;
    }

    /**
     * Converts the card data (or the test activities) to an
     * ArrayList<ActivityItem> structure. Special conditions like "Out-Of-Scope"
     * or Ferry/Train crossing are handled here and the shifts are detected.
     *
     * @return ArrayList<ActivityItem> model structure
     */
    public ArrayList<ActivityItem> prepareData() {
        ArrayList<ActivityItem> retVal = null;

        // In test mode the given testActivities list is used itself, not copied, and the later
        // steps change it in place.
        if (!testData) {
            retVal =
                    _prepareData1();
        } else {
            retVal =
                    this.testActivities;
        }

        // Ferry and out-of-scope entries are instance fields that are added to on each call, so a
        // second call on one instance also sees the entries of the first.
        retVal =
                this._prepareData2(retVal);

        return retVal;
    }

    protected ArrayList<ActivityItem> _prepareData1() {

        createBaseDataStructure();

        return convertActiviyChangeInfoItems();
    }

    ArrayList<ActivityItem> _prepareData2(ArrayList<ActivityItem> retVal) {
        // Ferry ends are derived from driving activities before prepareOutOfScope can retype them.
        // Out-of-scope splitting comes before the first compressData so the split pieces merge.
        // The second compressData joins items made equal by the ferry and team marks, which
        // detectShifts then reads.
        this.createFerryOutOfScopeStructure(retVal);

        // Handle special items like "outside of scope"
        prepareOutOfScope(retVal);

        retVal =
                compressData(retVal);

        // Mark ferry/train periods and team driving
        retVal =
                markFerryTrainPeriod(retVal);
        retVal =
                markTeamDriving(retVal);
        retVal =
                compressData(retVal);

        retVal =
                detectShifts(retVal);

        return retVal;
    }

    /**
     * Parameter to exchange the activities within "Out of scope" periods by the
     * activity group set with setUsedActivityGroupForOutOfScope.
     *
     * @param exchange true activate feature
     */
    public void setExchangeOutOfScope(boolean exchange) {
        this.exchangeOutOfScope = exchange;
    }

    /**
     * Parameter for defining the ActivityItem activity type used for "Out of
     * scope" periods.
     *
     * @param activityGroup activity type
     */
    public void setUsedActivityGroupForOutOfScope(int activityGroup) {
        this.useForOutOfScope = activityGroup;
    }

    /**
     * Parameter for defining the ActivityItem activity type used for unknown
     * activities.
     *
     * @param activityGroup activity type
     */
    public void setUsedActivityGroupForUnkown(int activityGroup) {
        this.useForUnknownActivity = activityGroup;
    }

    /**
     * Calculates the end of an activity. If the card is inserted or the
     * driving is not single, the activity ends with the start of the next one.
     * The end is limited to the end of the day of the activity.
     *
     * @param activityChangeInfoWrapper sorted activities
     * @param index index of the activitywrapper array to be check
     * @return timestamp of end of the activity
     */
    private long calcActivityEndDate(ActivityChangeInfoWrapper[] activityChangeInfoWrapper, int index) {

        long endDate = activityChangeInfoWrapper[index].activityDate;

        // The day boundary is the next multiple of 86400 after the start, so 90000 gives 172800
        // and a start of exactly 86400 also gives 172800.
        long endOfDay = normalizeDate(endDate, PrepareData.VALUE_24_HOURS) + PrepareData.VALUE_24_HOURS;

        ActivityChangeInfoIf activityChangeInfo = activityChangeInfoWrapper[index].activityChangeInfo;

        // A change with card not inserted and single driving, like the last change, gets an end
        // equal to its start. This leaves the time to the next change as a gap.
        if (index + 1 < activityChangeInfoWrapper.length) {
            if (activityChangeInfo.isCardInserted() || !activityChangeInfo.isSingleDriving()) {
                endDate =
                        activityChangeInfoWrapper[index + 1].activityDate;
            }
        } else {
            endDate =
                    activityChangeInfoWrapper[index].activityDate;
        }

        endDate =
                endDate <= endOfDay ? endDate : endOfDay;

        return endDate;

    }

    /**
     * Returns the summed durations of the ferry/train breaks listed before breakList[index], not
     * including that break itself. Returns 0 when that break is not a ferry/train period. Walking
     * back stops at the first break outside a ferry/train period, or once the gaps between the
     * breaks exceed 3600 s.
     */
    private long calcDuration(ArrayList<ActivityItem> activities, ArrayList<Integer> breakList, int index) {

        ActivityItem item = activities.get(breakList.get(index).intValue());
        long ferryDuration = 0;

        if (item.isFerryTrainPeriod() && index >= 0) {
            long interruptDuration;
            int ferryCount = 1;
            interruptDuration =
                    0;
            long startTime = item.getStart();

            // Sum up the preceding ferry/train breaks as long as the
            // interruptions between them stay within 1 hour.
            for (int i = index - 1; i >= 0 && ferryCount <= 3 && interruptDuration <= VALUE_1_HOURS
                    && item.isFerryTrainPeriod(); i--) {
                item =
                        activities.get(breakList.get(i).intValue());
                if (item.isFerryTrainPeriod()) {
                    // The limit is checked before each step, so the break whose gap pushes the sum
                    // past 3600 s is still counted. Example: a break ending at 10:00 followed by
                    // one starting at 10:40 adds a 2400 s gap.
                    ferryDuration +=
                            item.getDuration();

                    // calc the ferry interrupt
                    interruptDuration +=
                            startTime - item.getEnd();
                    startTime =
                            item.getStart();
                    ferryCount++;

                }

            }

        }
        return ferryDuration;
    }

    /**
     * Controls and set shift-end (and split items).
     *
     * @param activities array of activities
     * @param breakList list of all breaks in the section
     * @param endOfPeriod time threshold
     * @param lastBreakToBeChecked actual pointer in breakList
     * @return index of the activity ending the shift, or -1
     */
    private int checkForEndOfShift(ArrayList<ActivityItem> activities, ArrayList<Integer> breakList, long endOfPeriod,
            int lastBreakToBeChecked) {

        ActivityItem activityItem = activities.get(breakList.get(lastBreakToBeChecked).intValue());

        long duration = activityItem.getBorderedDuration(endOfPeriod);

        if (activityItem.isFerryTrainPeriod()) {
            duration += this.calcDuration(activities, breakList, lastBreakToBeChecked);
        }

        // With tolDailyRest = 1800 the thresholds are 37800 s for a regular rest and 30600 s for a
        // reduced one. For ferry/train breaks the preceding ferry/train breaks from calcDuration
        // are added.
        if (duration >= VALUE_11_HOURS - tolDailyRest) {

            activityItem.setEndOfShift(true, false);
        } else if (duration >= VALUE_9_HOURS - tolDailyRest) {

            // Search for a preceding break with a ferry duration below 3 hours
            boolean found = false;
            boolean hasShortFerryDuration;

            int i = lastBreakToBeChecked - 1;
            while (i >= 0 && !found) {
                // calcDuration returns 0 for a break outside a ferry/train period, so any earlier
                // such break satisfies the search and the shift end is marked as split.
                hasShortFerryDuration = this.calcDuration(activities, breakList, i) < VALUE_3_HOURS;
                found =
                        hasShortFerryDuration;
                i--;
            }

            if (found && (i + 1) >= 0) {
                activityItem.setEndOfShift(true, true);
            } else {
                activityItem.setEndOfShift(true, false);
            }
        }

        // A break that is the last activity keeps its marker but returns -1, so the caller goes on
        // with earlier breaks.
        if (breakList.get(lastBreakToBeChecked).intValue() + 1 == activities.size()) {
            return -1;
        }

        if (activityItem.isEndOfShift()) {
            return breakList.get(lastBreakToBeChecked).intValue();
        } else {
            return -1;
        }

    }

    /**
     * Merges adjacent activities of the same type (and same crew and
     * ferry/train state) into one activity.
     *
     * @param activities list of activities
     * @return compressed list of activities
     */
    private ArrayList<ActivityItem> compressData(ArrayList<ActivityItem> activities) {
        // This placeholder is only used for an empty list, where the loop does not run. Merging
        // extends the kept item in place and removes the later one, so the caller's list shrinks.
        ActivityItem lastActivityItem = new ActivityItem(0, 0, 1);

        if (activities.size() > 0) {
            lastActivityItem =
                    activities.get(0);
        }

        int i = 1;
        while (i < activities.size()) {
            ActivityItem activityItem = activities.get(i);

            // Items that do not touch stay apart; only end == start joins.
            if (lastActivityItem.getEnd() != activityItem.getStart()) {
                System.out.println("Gap between two activities found!");
                lastActivityItem =
                        activityItem;
                i++;
            } else {
                if (lastActivityItem.getActivityType() == activityItem.getActivityType()) {
                    // Type 0 items join regardless of crew and ferry/train marks; other types need
                    // both marks to match.
                    if (lastActivityItem.getActivityType() == 0) {
                        lastActivityItem.setEnd(activityItem.getEnd());
                        activities.remove(i);
                    } else {
                        if (lastActivityItem.isCrewDriving() == activityItem.isCrewDriving()
                                && lastActivityItem.isFerryTrainPeriod() == activityItem.isFerryTrainPeriod()) {
                            lastActivityItem.setEnd(activityItem.getEnd());
                            activities.remove(i);
                        } else {
                            lastActivityItem =
                                    activityItem;
                            i++;
                        }
                    }
                } else {
                    lastActivityItem =
                            activityItem;
                    i++;
                }
            }
        }

        return activities;
    }

    private ActivityItem createActivityItem(ActivityChangeInfoWrapper activityChangeInfoWrapper, int index) {
        ActivityItem activityItem;
        long startDate = activityChangeInfoWrapper.activityDate;
        long endDate = calcActivityEndDate(this.activityChangeInfoWrappers, index);
        // When the card is not inserted and driving is single, the type stays 4 and so becomes
        // useForUnknownActivity.
        int activityType = 4;

        if (!activityChangeInfoWrapper.activityChangeInfo.isCardInserted()) {
            if (!activityChangeInfoWrapper.activityChangeInfo.isSingleDriving()) {
                activityType =
                        activityChangeInfoWrapper.activityChangeInfo.getActivity();
            } else {
                activityType =
                        4;
            }
        } else {
            activityType =
                    activityChangeInfoWrapper.activityChangeInfo.getActivity();
        }

        // Type 4 is replaced by the activity group for unknown activities
        if (activityType == 4) {
            activityType =
                    this.useForUnknownActivity;
        }

        activityItem =
                new ActivityItem(startDate, endDate, activityType);
        activityItem.setCrewDriving(activityChangeInfoWrapper.activityChangeInfo.getCardState(),
                activityChangeInfoWrapper.activityChangeInfo.getDrivingType());
        return activityItem;
    }

    /**
     * Create the lists of ferry/train crossings and out of scope markers. The
     * data will be used to mark the ferry/train crossing within all activities
     * and to handle the out of scope periods.
     */
    private void createFerryOutOfScopeStructure(ArrayList<ActivityItem> activities) {
        int k = 0;
        FerryItem lastFerryItem = null;

        if (cardSpecificRecords == null) {
            System.err.println("No EF.SpecificConditions found in " + this.cardIdentifier);
            return;
        }

        try {
            int ferryBreakCount = 0;

            for (int i = 0; i < cardSpecificRecords.length; i++) {
                if (cardSpecificRecords[ i].getSpecificConditionType() == SPECIFIC_CONDITION_OUT_OF_SCOPE_START
                        || cardSpecificRecords[ i].getSpecificConditionType() == SPECIFIC_CONDITION_OUT_OF_SCOPE_END) {

                    OutOfScopeItem outOfScope = new OutOfScopeItem();
                    outOfScope.utc =
                            cardSpecificRecords[ i].getEntryTime();
                    outOfScope.isStart =
                            cardSpecificRecords[ i].getSpecificConditionType() == SPECIFIC_CONDITION_OUT_OF_SCOPE_START;
                    outOfScopeEntries.add(outOfScope);

                } else if (cardSpecificRecords[ i].getSpecificConditionType() == SPECIFIC_CONDITION_FERRY) {

                    // The ferry ends with the next driving activity, unless a ferry end entry follows
                    FerryItem ferryItem = new FerryItem();
                    ferryItem.utcStart = cardSpecificRecords[ i].getEntryTime();
                    ferrieEntries.add(ferryItem);
                    lastFerryItem =
                            ferryItem;

                    // Activities ending before the ferry start are skipped. The ferry then ends at
                    // the start of the first driving activity from there, or at the end of the
                    // last activity when none follows.
                    for (k = 0; k < activities.size() && activities.get(k).getEnd() <= ferryItem.utcStart; k++) {
                    }

                    for (; k < activities.size() && !activities.get(k).isDrivingTime(); k++) {
                    }
                    if (k == activities.size()) {
                        ferryItem.utcEnd =
                                k > 0 ? activities.get(k - 1).getEnd() : ferryItem.utcStart;
                    } else {
                        ferryItem.utcEnd =
                                activities.get(k).getStart();
                    }

                } else if (cardSpecificRecords[ i].getSpecificConditionType() == SPECIFIC_CONDITION_FERRY_END) {
                    if (lastFerryItem != null) {
                        // An end entry replaces the derived end of the latest ferry start only;
                        // one before any ferry start is ignored.
                        lastFerryItem.utcEnd = cardSpecificRecords[ i].getEntryTime();
                    }
                }
            }

            this.printOut(ferrieEntries);

            // Merge ferry crossings if the time in between is at most 24 h and
            // less than 3 crossings have been merged into the entry
            if (ferrieEntries.size() > 1) {
                FerryItem actFerryItem;
                ArrayList<FerryItem> ferry = new ArrayList<FerryItem>();
                Iterator<FerryItem> it = this.ferrieEntries.iterator();

                lastFerryItem =
                        it.next();
                ferry.add(lastFerryItem);

                while (it.hasNext()) {

                    actFerryItem =
                            it.next();

                    // ferryBreakCount counts merges into the current entry, so at most four
                    // crossings form one entry; with crossings each 2 hours apart, the fifth
                    // starts a new one. The merged end is the end of the last merged crossing.
                    if (actFerryItem.utcStart - lastFerryItem.utcEnd <= PrepareData.VALUE_24_HOURS
                            && ferryBreakCount < 3) {
                        // Compress the data, and stay at same entry.
                        lastFerryItem.utcEnd =
                                actFerryItem.utcEnd;
                        ferryBreakCount++;

                    } else {
                        ferry.add(actFerryItem);
                        lastFerryItem =
                                actFerryItem;
                        ferryBreakCount =
                                0;
                    }
                }

                this.ferrieEntries.clear();
                this.ferrieEntries.addAll(ferry);

            }

            // Remove out of scope end if it is first ...
            if (this.outOfScopeEntries.size() > 0) {
                // Only one leading end marker is dropped, so prepareOutOfScope reads the entries
                // as start/end pairs from the first one.
                if (!this.outOfScopeEntries.first().isStart) {
                    this.outOfScopeEntries.remove(outOfScopeEntries.first());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Automatically detect of 24 hour periods and set the end of shift markers.
     * Breaks with minimum 10800 sec length (3 hours) are taken into account and
     * the ferry exception rule is handled.
     *
     * @param activities list of activities
     * @return list of activities with end/split markers
     */
    private ArrayList<ActivityItem> detectShifts(ArrayList<ActivityItem> activities) {
        ArrayList<ActivityItem> retVal = activities;

        if (retVal.size() == 0) {
            return retVal;
        }

        int i;
        int startOfShift = 0;

        // Leading breaks do not start a shift; if all items are breaks, the list is returned
        // unchanged.
        if (activities.get(0).isBreak()) {
            for (; startOfShift < activities.size() && activities.get(startOfShift).isBreak(); startOfShift++) {
                ;
            }

        }
        if (startOfShift == activities.size()) {
            return retVal;
        }

        long endOfPeriod;
        ArrayList<Integer> breakList;

        ActivityItem activityItem;

        int lastBreakCounter;

        /*
         *  If the activities cover less than 24 hours, only finish the stream.
         */
        ActivityItem lastActivitiy = activities.get(activities.size() - 1);
        ActivityItem firstActivitiy = activities.get(startOfShift);
        // Less than 86400 s from the first non-break start to the last end means a single period,
        // which finishActivityStream completes.
        if (lastActivitiy.getEnd() - firstActivitiy.getStart() < PrepareData.VALUE_24_HOURS) {
            return finishActivityStream(retVal);
        }

        do {

            // get matching breaks between start of shift and 24hour period. (incl longest break)
            // get the worst case sequence of crew driving within one shift, if greater
            // than 30 than period = 30 else period =24
            i = 0;
            endOfPeriod = 0;
            long endOfThirtyHourPeriod = activities.get(startOfShift).getStart() + PrepareData.VALUE_30_HOURS;
            long crewDuration = 0;

            i =
                    startOfShift;
            // The first item is always counted. Summing goes on only while the current item is
            // crew driving and ends before the 30-hour mark, and that item's full duration is
            // counted.
            do {
                activityItem =
                        activities.get(i);

                if (activityItem.isCrewDriving()) {
                    crewDuration +=
                            activityItem.getDuration();
                }

                ++i;
            } while (i < activities.size() && activityItem.getEnd() < endOfThirtyHourPeriod
                    && activityItem.isCrewDriving());

            // The window is 30 hours only when consecutive crew driving from the shift start adds
            // up to at least 108000 s; otherwise it is 24 hours (86400 s).
            if (crewDuration >= PrepareData.VALUE_30_HOURS) {
                endOfPeriod =
                        activities.get(startOfShift).getStart() + PrepareData.VALUE_30_HOURS;
            } else {
                endOfPeriod =
                        activities.get(startOfShift).getStart() + PrepareData.VALUE_24_HOURS;
            }

            breakList =
                    new ArrayList<Integer>();

            i =
                    startOfShift;
            do {
                activityItem =
                        activities.get(i);

                // Only breaks of at least 10800 s can end a shift.
                if (activityItem.isBreak() && activityItem.getDuration() >= PrepareData.VALUE_3_HOURS) {
                    breakList.add(new Integer(i));
                }
                i++;
            } while (i < activities.size()
                    && (activityItem.getStart() <= endOfPeriod || (activityItem.getStart() > endOfPeriod && breakList.size() == 0)));

            // If there is no break of at least 3 hours, finish.
            if (breakList.size() == 0) {

                return finishActivityStream(retVal);

            }

            // The collection reached the list end, so the final period is completed now. retVal
            // and activities are the same list, so items appended by finishActivityStream are seen
            // by the rest of this loop.
            if (i >= activities.size()) {

                retVal =
                        finishActivityStream(retVal);
            }

            // Get the latest valid break in list.
            int lastBreakToBeChecked = breakList.size() - 1;

            // Check the breaks from the last one backwards for the end of the shift
            lastBreakCounter =
                    lastBreakToBeChecked;
            {
                int oldStartOfShift = startOfShift;

                // Breaks are tried from the latest backwards. The first one accepted by
                // checkForEndOfShift ends the shift, and its index becomes startOfShift. The loop
                // condition then advances startOfShift to the item after that break.
                for (startOfShift = -1; lastBreakCounter >= 0 && startOfShift < 0; lastBreakCounter--) {
                    startOfShift =
                            checkForEndOfShift(activities, breakList, endOfPeriod, lastBreakCounter);
                }

                // No break ends the shift: use an already marked shift end within
                // 24 hours, otherwise mark the last break as end of shift.
                if (startOfShift < 0 && lastBreakToBeChecked >= 0) {
                    boolean found = false;
                    int t = oldStartOfShift;
                    while (t < activities.size()
                            && (activities.get(t).getStart() - activities.get(oldStartOfShift).getStart()) < PrepareData.VALUE_24_HOURS) {
                        if (activities.get(t).isEndOfShift()) {
                            found =
                                    true;
                            startOfShift =
                                    t;
                            break;
                        }
                        t++;
                    }
                    if (!found) {
                        startOfShift =
                                breakList.get(lastBreakToBeChecked);
                        boolean isSplitRest = false;
                        for (int k = lastBreakToBeChecked - 1; k >= 0; k--) {
                            activityItem =
                                    activities.get(breakList.get(k).intValue());
                            // Every entry in breakList is a break of at least 3 hours, and the
                            // value from the last pass (k = 0) remains. So this ends true exactly
                            // when an earlier break is in the list.
                            isSplitRest =
                                    activityItem.getDuration() >= PrepareData.VALUE_3_HOURS;
                        }
                        activities.get(startOfShift).setEndOfShift(true, isSplitRest);
                    }

                }

            }

            lastBreakToBeChecked++;
            endOfPeriod =
                    0xFFFFFFFFL;

        } while (++startOfShift > 0 && startOfShift < activities.size());

        return retVal;
    }

    /**
     * Completes the last period of the activities. A last break is extended,
     * otherwise a break entry is appended, so that the last shift is filled
     * up to a multiple of 24 hours. The last entry is marked as end of shift.
     *
     * @param activityStream list of activities
     * @return completed list of activities for the last period
     */
    private ArrayList<ActivityItem> finishActivityStream(ArrayList<ActivityItem> activityStream) {

        ActivityItem lastActivity = activityStream.get(activityStream.size() - 1);
        int i;

        int firstActivityOfShift = -1;

        // get latest shift ends has one.
        for (i = activityStream.size() - 1; i >= 0 && !activityStream.get(i).isEndOfShift(); i--) {
            ;
        }

        if (i < 0) {
            // Callers reach this only after detectShifts found a non-break item, so the scan stops
            // inside the list.
            for (i = 0; activityStream.get(i).isBreak(); i++) {
                ;
            }
        } else if (i < activityStream.size() - 1) {
            // The final shift starts after the last end-of-shift marker; when that marker is on
            // the last item, it stays there.
            i++;
        }

        firstActivityOfShift =
                i;

        long duration = lastActivity.getEnd() - activityStream.get(firstActivityOfShift).getStart();
        if (duration < 0) {
            duration =
                    0;
        }

        //if last activity is a break expand it to 24h.
        if (lastActivity.isBreak()) {
            if (duration < PrepareData.VALUE_24_HOURS) {
                // Pads up to the next multiple of 24 hours, so a 20-hour shift gets 4 hours more.
                // A last break is extended only while the shift is shorter than 86400 s.
                lastActivity.setEnd(lastActivity.getEnd() + (PrepareData.VALUE_24_HOURS - duration % PrepareData.VALUE_24_HOURS));
            }
        } else {
            // The appended break has length 86400 - duration % 86400 and is never zero. A 30-hour
            // shift (108000 s) gets 64800 s, and an exact 24 hours gets a full 86400 s.
            ActivityItem newItem = new ActivityItem(lastActivity.getEnd(),
                    lastActivity.getEnd() + (PrepareData.VALUE_24_HOURS - duration % PrepareData.VALUE_24_HOURS),
                    0);

            if (lastActivity.isCrewDriving() && (!lastActivity.isEndOfShift())) {
                // Padding after crew driving that is not a shift end keeps the crew mark, using
                // the same arguments as markTeamDriving.
                newItem.setCrewDriving(0, 1);
            }

            // append the marker for period finish
            activityStream.add(newItem);
        }

        activityStream.get(activityStream.size() - 1).setEndOfShift(true, false);

        // The shift end is a split one if the shift contains another break of at least 3 hours
        boolean endOfShiftBySplit = false;
        for (int j = firstActivityOfShift; j < activityStream.size(); j++) {
            ActivityItem item = activityStream.get(j);

            // The last item is itself end of shift, so only other breaks of at least 10800 s make
            // the end a split one.
            if (item.isBreak() && !item.isEndOfShift() && item.getDuration() >= PrepareData.VALUE_3_HOURS) {
                endOfShiftBySplit =
                        true;
            }
        }

        if (endOfShiftBySplit) {
            activityStream.get(activityStream.size() - 1).setEndOfShift(true, true);
        }

        return activityStream;
    }

    /**
     * One index runs over all ferry entries, so entries and activities must be in ascending time.
     * Every activity overlapping [utcStart, utcEnd) is marked whole, not split, and one ending
     * exactly at utcStart is marked too.
     */
    private ArrayList<ActivityItem> markFerryTrainPeriod(ArrayList<ActivityItem> activities) {
        FerryItem item;
        Iterator<FerryItem> it = this.ferrieEntries.iterator();
        int i = 0;

        while (it.hasNext()) {
            item =
                    it.next();
            while (i < activities.size() && activities.get(i).getEnd() < item.utcStart) {
                i++;
            }

            while (i < activities.size() && activities.get(i).getStart() < item.utcEnd) {
                activities.get(i).setFerrytrainActivity(item.utcStart, item.utcEnd);
                i++;
            }

        }
        return activities;
    }

    private ArrayList<ActivityItem> markTeamDriving(ArrayList<ActivityItem> retVal) {

        int i, counter;

        if (retVal.size() <= 1) {
            return retVal;
        }
        // Starts at index 1, so a crew mark on the first item alone does not spread. From each
        // crew-driving item, all following items, breaks included, are marked as crew until a
        // driving item without crew mark.
        for (i = 1; i < retVal.size(); i++) {
            if (retVal.get(i).isCrewDriving()) {
                // Mark the following activities as crew until a driving without crew is found
                counter = i + 1;
                while (counter < retVal.size()) {
                    if (retVal.get(counter).isDrivingTime() && !retVal.get(counter).isCrewDriving()) {
                        break;
                    }
                    retVal.get(counter).setCrewDriving(0, 1);

                    counter++;
                }
            }

        }

        return retVal;

    }

    /**
     * Runs only after setExchangeOutOfScope(true). Entries are taken pairwise in TreeSet order as
     * start and end; with an odd count the last one pairs with itself, so end equals start. The
     * index i carries over between pairs, so pairs must come in ascending time.
     */
    private void prepareOutOfScope(ArrayList<ActivityItem> retVal) {

        ActivityItem item;

        long startOfOutOfScope = 0;
        long endOfOutOfScope = 0xFFFFFFFFL;
        int i = 0;

        Iterator<OutOfScopeItem> it = this.outOfScopeEntries.iterator();
        if (it.hasNext() && this.exchangeOutOfScope) {
            do {
                // get start
                startOfOutOfScope =
                        it.next().utc;

                // get end
                endOfOutOfScope =
                        it.hasNext() ? it.next().utc : startOfOutOfScope;

                // Rewrite the data accordingly.
                for (; i < retVal.size() && retVal.get(i).getEnd() < startOfOutOfScope; i++) {
                    ;
                }
                if (i >= retVal.size()) {
                    break;
                }

                item =
                        retVal.get(i);
                // Four cases are handled. An item inside the interval is retyped, one crossing the
                // end is split at the end, one crossing the start is split at the start, and one
                // spanning the interval is split in three. Example: an item 08:00–12:00 with out
                // of scope 09:00–10:00 gives 08–09 original, 09–10 out of scope, 10–12 original.
                // Inserted pieces are visited next and either are retyped or stop the loop.
                while (item.getStart() < endOfOutOfScope && i < retVal.size()) {
                    if (item.getStart() >= startOfOutOfScope) {
                        if (item.getEnd() <= endOfOutOfScope) {
                            item.setActivityType(this.useForOutOfScope);
                        } else {
                            retVal.add(i + 1,
                                    new ActivityItem(endOfOutOfScope, item.getEnd(), item.getActivityType()));

                            item.setEnd(endOfOutOfScope);
                            item.setActivityType(this.useForOutOfScope);
                        }
                    } else {
                        if (item.getEnd() <= endOfOutOfScope) {
                            retVal.add(i + 1,
                                    new ActivityItem(startOfOutOfScope, item.getEnd(), this.useForOutOfScope));
                            item.setEnd(startOfOutOfScope);
                        } else {
                            ActivityItem item1 =
                                    new ActivityItem(startOfOutOfScope, endOfOutOfScope, this.useForOutOfScope);
                            ActivityItem item2 = new ActivityItem(endOfOutOfScope, item.getEnd(), item.getActivityType());

                            item.setEnd(startOfOutOfScope);

                            retVal.add(i + 1, item1);
                            retVal.add(i + 2, item2);
                        }
                    }
                    i++;
                    if (i < retVal.size()) {
                        item =
                                retVal.get(i);
                    }
                }
            } while (it.hasNext());
        }

    }

    private void printOut(Collection retVal) {
        if (LOGGER.getLevel() == Level.FINE) {
            for (Object aRetVal : retVal) {
                System.out.println(aRetVal);
            }
        }

    }

}
