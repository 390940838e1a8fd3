/*
 * Checks whether driver-slot activity in a window ending at the last moment of movement contains
 * enough of one configured activity type, and records a BR9 breach item when it does not. The
 * window is either a fixed number of seconds or the time needed to cover a configured distance,
 * found by summing detailed speed samples backwards. The constructor loads the speed blocks, the
 * device's time bounds and the caller's breach set. checkActivityType then clamps the window,
 * turns the activity changes of the covered days into periods and compares the time of matching
 * periods inside the window with 80 % of its length.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class CheckForActivityType {

    /**
     * Indexed by activityIndex in reportBreach, so the configured type has to lie between 0 and 3.
     */
    private String[] activityKeys = {"BREAK_REST", "AVAILABILITY", "WORK", "DRIVING"};
    private Translation translation;
    private TreeSet breachItems = new TreeSet();
    private TreeSet speedBlocks = new TreeSet(new Comparator() {
        public int compareBeginDates(VuDetailedSpeedBlock o1, VuDetailedSpeedBlock o2) {
            int retVal = 0;
            long date1 = o1.getSpeedBlockBeginDate();
            long date2 = o2.getSpeedBlockBeginDate();
            if (date1 > date2) {
                retVal = 1;
            } else if (date1 < date2) {
                retVal = -1;
            } else {
                retVal = 0;
            }
            // Negated so the set runs from the latest block to the earliest, making first() the
            // newest block. Blocks with the same begin date compare as 0, so only the first one
            // added is kept.
            return -retVal;

        }

        public int compare(Object o, Object o1) {
            return compareBeginDates((VuDetailedSpeedBlock) o, (VuDetailedSpeedBlock) o1);
        }
    });
    private DeviceMaster deviceMaster;
    /**
     * Seconds since the epoch; replaced by the device's current time when an overview block
     * exists, and used as the end of the newest activity.
     */
    private long currentTime = System.currentTimeMillis() / 1000;
    private boolean timeChecked = true;
    private long checkPeriod = 300;
    private int activityIndex = 3;
    private long minDownloadable = 0;
    private long maxDownloadable = currentTime;


    public CheckForActivityType(DeviceMaster deviceMaster, TreeSet breachList,
                                InspectionConfig inspectionConfig) {
        this.deviceMaster = deviceMaster;
        this.breachItems = breachList;
        timeChecked = inspectionConfig.isDurationActivityTypeCheckEnabled();
        activityIndex = inspectionConfig.getActivityType();
        if (timeChecked) {
            checkPeriod =
                    inspectionConfig.getDurationActivityTypeChecking();
        } else {
            checkPeriod =
                    inspectionConfig.getDistanceActivityTypeChecking();
        }

        if (deviceMaster.hasDetailedSpeed()) {
            VuDetailedSpeedBlock[] detailedSpeedBlocks =
                    deviceMaster.getDetailedSpeed().getAllDetailedSpeedBlocks();
            Collections.addAll(speedBlocks, detailedSpeedBlocks);
        }
        if (deviceMaster.hasOverviewBlock()) {
            currentTime = deviceMaster.getOverview().getCurrentDateTime();
            minDownloadable = deviceMaster.getOverview().getMinDownloadablePeriod();
            maxDownloadable = deviceMaster.getOverview().getMaxDownloadablePeriod();
            maxDownloadable = (maxDownloadable > currentTime) ? maxDownloadable : currentTime;
        }
    }


    public void checkActivityType() {
        if (speedBlocks.isEmpty()) {

            return;
        }
        long endOfCheckingPeriod = 0;
        Iterator it = speedBlocks.iterator();
        VuDetailedSpeedBlock speedBlock = (VuDetailedSpeedBlock) speedBlocks.first();
        int[] speedValues = speedBlock.getSpeedsPerSecond();
        long blockBeginDate = speedBlock.getSpeedBlockBeginDate();
        long overSpeeding = 0;
        int i = speedValues.length - 1;
        for (; i >= 0; i--) {
            if (speedValues[i] != 0) {
                break;
            }
        }
        // The window reaches back from the last second with nonzero speed in the newest block.
        long startOfCheckingPeriod = lastActiveTime();
        if (!timeChecked) {
            /* subtract average time */
            endOfCheckingPeriod = startOfCheckingPeriod - (long) (3.7 * checkPeriod);
            // The lower limit just set stops the block search once a block begins before it, e.g.
            // 3700 s before the start for a checkPeriod of 1000.
            long calcDistance = 0;
            // One km/h over one second covers 1/3.6 m, so summing samples up to checkPeriod × 3.6
            // measures checkPeriod meters: 1000 gives 3600, reached after 50 s at 72 km/h.
            long convDistance = (long) (checkPeriod * 3.6);
            do {
                speedBlock = (VuDetailedSpeedBlock) it.next();
                blockBeginDate = speedBlock.getSpeedBlockBeginDate();
                speedValues = speedBlock.getSpeedsPerSecond();
                i = speedValues.length - 1;
                // Samples are added from the end of each block backwards; afterwards i is one
                // below the earliest counted sample, or -1 when the block ran out.
                for (; (i >= 0) && (calcDistance < convDistance); i--) {
                    calcDistance += speedValues[i];
                }
                if (it.hasNext() != true || // finish search at the last block of VuDetailedBlocks
                        (calcDistance >= convDistance) || // searched distance value has been found
                        (blockBeginDate < endOfCheckingPeriod)) // lower boundary (the start time of the checked time)
                {
                    break;
                }
            }

            while (it.hasNext());
            // i + 1 is the earliest counted sample, so with i = -1 the window ends at the block's
            // begin date; if the distance was never reached, this is the oldest block examined.
            endOfCheckingPeriod = speedBlock.getSpeedBlockBeginDate()
                    + i + 1;
        } else {
            endOfCheckingPeriod = startOfCheckingPeriod - checkPeriod;

        }
        // Taken from the unclamped window: a 300 s window needs 240 s of the activity.
        long checkBorder = (long) ((startOfCheckingPeriod - endOfCheckingPeriod) * 0.8);


        try {
            endOfCheckingPeriod =
                    (endOfCheckingPeriod > minDownloadable) ? endOfCheckingPeriod :
                            minDownloadable;
            startOfCheckingPeriod =
                    (startOfCheckingPeriod < maxDownloadable) ? startOfCheckingPeriod :
                            maxDownloadable;
            // Clamping both ends can make them cross, so they are swapped to keep
            // startOfCheckingPeriod as the later time.
            if (startOfCheckingPeriod < endOfCheckingPeriod) {
                long tmp = startOfCheckingPeriod;
                startOfCheckingPeriod = endOfCheckingPeriod;
                endOfCheckingPeriod = tmp;
            }
            // Both bounds are rounded down to a multiple of 86400 s, so whole days are requested:
            // 90000 becomes 86400.
            ActivitiesBlock[] activities =
                    deviceMaster.getActivitiesBetween(alignToOffset(endOfCheckingPeriod, 24 * 3600),
                            alignToOffset(startOfCheckingPeriod, 24 * 3600));
            TreeSet sortedActivities = new TreeSet();
            if (activities.length > 0) {
                long duration = 0;
                long timeOfChange = 0;
                for (i = 0; i < activities.length; i++) {
                    ActivitiesBlock activity = activities[i];

                    if (activity != null) {
                        ActivityChangeInfoIf[] activityChanges = activity.getActivityChangeInfos();
                        for (int k = 0; k < activityChanges.length; k++) {

                            timeOfChange =
                                    activity.getActivityDate() + activityChanges[k].getTimeOfChange() * 60;

                            if (activityChanges[k].isDriverSlotUsed()) {
                                if (activityChanges[k].isCardInserted()) {
                                    ActivityWrapper activityWrapper =
                                            new ActivityWrapper(timeOfChange, activityChanges[k].getActivity());
                                    sortedActivities.add(activityWrapper);
                                } else {
                                    // Driver-slot changes without an inserted card still close the
                                    // previous period but carry type -1 instead of a recorded
                                    // activity.
                                    ActivityWrapper activityWrapper = new ActivityWrapper(timeOfChange, -1);
                                    sortedActivities.add(activityWrapper);
                                }
                            }
                        }
                    }

                }
                Iterator itActivity = sortedActivities.iterator();
                long endOfLastAct = currentTime;
                while (itActivity.hasNext()) {
                    ActivityWrapper activityWrapper = (ActivityWrapper) itActivity.next();
                    // Newest first, each period lasts until the start of the next newer one, and
                    // the newest until currentTime: with changes at 1000 and 1600 and currentTime
                    // 2000, 1600 gets 400 s and 1000 gets 600 s.
                    activityWrapper.duration = endOfLastAct - activityWrapper.startTime;
                    endOfLastAct = activityWrapper.startTime;

                }
                duration = 0;
                if (!sortedActivities.isEmpty()) {
                    itActivity = sortedActivities.iterator();
                    ActivityWrapper activityWrapper = (ActivityWrapper) itActivity.next();
                    int actType;
                    // Only the part of a matching activity that lies inside the window counts.
                    if (((actType = activityWrapper.activityType) == activityIndex) &&
                            activityWrapper.endTime() > endOfCheckingPeriod) {
                        duration += overlap(activityWrapper, endOfCheckingPeriod, startOfCheckingPeriod);
                    }
                    // Summing stops as soon as the required amount is reached.
                    while ((itActivity.hasNext() == true) && (duration < checkBorder)) {
                        activityWrapper = (ActivityWrapper) itActivity.next();
                        if (((actType = activityWrapper.activityType) == activityIndex) &&
                                activityWrapper.endTime() > endOfCheckingPeriod) {
                            duration += overlap(activityWrapper, endOfCheckingPeriod, startOfCheckingPeriod);
                        }
                    }
                    if (duration < checkBorder) {
                        reportBreach(endOfCheckingPeriod, endOfCheckingPeriod,
                                startOfCheckingPeriod, checkPeriod, checkPeriod,
                                timeChecked);
                    }
                } else {
                    // Days without any driver-slot change also give a breach, while an empty
                    // activities array reports nothing.
                    reportBreach(endOfCheckingPeriod, endOfCheckingPeriod,
                            startOfCheckingPeriod, checkPeriod, checkPeriod,
                            timeChecked);
                }
            }
        } catch (ActivityOutOfRangeException e) {
            // When the device rejects the range, the trace is printed and no breach is reported.
            e.printStackTrace();
        }

    }

    private long lastActiveTime() {
        // Falls back to maxDownloadable when every sample of the newest block is 0.
        long retVal = maxDownloadable;
        VuDetailedSpeedBlock speedBlockData =
                (VuDetailedSpeedBlock) speedBlocks.first();
        int[] speed = speedBlockData.getSpeedsPerSecond();
        for (int i = speed.length - 1; i >= 0; i--) {
            if (speed[i] != 0) {
                // Scanning from the end, a last nonzero sample at index 57 of a block beginning at
                // 1000 gives 1057; setting i to -1 ends the loop.
                retVal = speedBlockData.getSpeedBlockBeginDate() + i;
                i = -1;
            }
        }
        return retVal;
    }

    private long alignToOffset(long timeValue, long offset) {
        return timeValue - (timeValue % offset);
    }

    /**
     * Seconds of the activity that lie between from and to.
     */
    private long overlap(ActivityWrapper activityWrapper, long from, long to) {
        long begin = Math.max(activityWrapper.startTime, from);
        long end = Math.min(activityWrapper.endTime(), to);
        // An activity from 1000 to 1600 in the window 1200 to 2000 contributes 400; one lying
        // wholly outside gives 0.
        return (end > begin) ? end - begin : 0;
    }

    private void reportBreach(long utcBreachTime, long utcStart, long utcEnd, long dist,
                              long duration, boolean isTimeChecked) {


        String descr = TranslationBreach.translate("BREACH_9_DESCR");
        String shortDescr = TranslationBreach.translate("BREACH_9_SHORT");
        String title = TranslationBreach.translate("BREACH_9_TITLE");
        descr = BreachItem.formatDescriptionTextsSeconds(descr, duration, utcStart, utcEnd,
                TranslationBreach.translate(
                        activityKeys[activityIndex]), Integer.toString((int) dist), "", true);
        shortDescr =
                BreachItem.formatDescriptionTextsSeconds(shortDescr, duration, utcStart, utcEnd,
                        TranslationBreach.translate(activityKeys[activityIndex]),
                        Integer.toString((int) dist), "", true);
        // The breach starts at the window's earlier bound and ends at the later one, and
        // checkPeriod is passed both as the distance text and as the duration.
        BreachItem breachItem = new BreachItem(utcBreachTime, "BR9", title, shortDescr, descr);
        breachItem.setEndTime(utcEnd);
        breachItems.add(breachItem);


    }
}
