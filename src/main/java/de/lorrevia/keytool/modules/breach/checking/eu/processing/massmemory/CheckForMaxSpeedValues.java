/*
 * Checks the newest stretch of detailed speed data in a mass-memory download for speeds above the
 * configured limit and adds at most one "BR8" breach per doChecking call to the caller's set. The
 * constructor reads the limit and either a time period or a distance from the inspection config,
 * then loads the speed blocks sorted newest first. doChecking walks backwards from the newest
 * recorded second, counting seconds above the limit and tracking the peak, until the period or
 * distance is used up. It then hands the result to createBreach, which builds the translated
 * texts.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class CheckForMaxSpeedValues
{
    // contain all sorted detailed speed blocks from mass memory
    // speed blocks are sorted by the begin date in reverse order
    private TreeSet<VuDetailedSpeedBlock> speedData = new TreeSet<VuDetailedSpeedBlock>(new Comparator<VuDetailedSpeedBlock>()
    {
        // Sorts blocks by begin date, descending, so first() and the iterator give the newest
        // minute first; blocks with equal begin dates compare as equal, so the set keeps only the
        // first one added.
        @Override
        public int compare(VuDetailedSpeedBlock o1, VuDetailedSpeedBlock o2)
        {
            int retVal = 0;
            long date1 = o1.getSpeedBlockBeginDate();
            long date2 = o2.getSpeedBlockBeginDate();
            if (date1 > date2)
            {
                retVal = 1;
            }
            else if (date1 < date2)
            {
                retVal = -1;
            }
            else
            {
                retVal = 0;
            }
            return -retVal;
        }
    });

    // here we store the breaches
    private TreeSet<BreachItem> breachList = new TreeSet<BreachItem>();

    // distance time/distance
    private long distanceTime = 300L;
    // speed check
    private int maxSpeed = 80;
    // search by time/distance
    private boolean searchByTime = true;

    /**
     * Constructor
     * 
     * @param deviceMaster Object from mass memory file
     * @param breachList Breach list to add found breaches
     * @param inspectionConfig Configuration values from inspection
     */
    public CheckForMaxSpeedValues(DeviceMaster deviceMaster, TreeSet<BreachItem> breachList, InspectionConfig inspectionConfig)
    {
        // The caller's set is stored by reference, so breaches added later appear directly in it.
        this.breachList = breachList;
        this.searchByTime = inspectionConfig.isOverspeedingTimeCheck();
        if (this.searchByTime)
        {
            // distanceTime holds either the period or the distance, chosen by the time check flag;
            // doChecking reads it in the unit of the chosen mode.
            this.distanceTime = inspectionConfig.getOverspeedingPeriod();
        }
        else
        {
            this.distanceTime = inspectionConfig.getOverspeedingDistance();
        }
        this.maxSpeed = inspectionConfig.getOverspeeding();
        if (deviceMaster.hasDetailedSpeed())
        {
            // get all speed blocks and enter it in a sorted list
            VuDetailedSpeedBlock[] detailedSpeedBlocks = deviceMaster.getDetailedSpeed().getAllDetailedSpeedBlocks();
            Collections.addAll(speedData, detailedSpeedBlocks);
        }
    }

    /**
     * Create overspeeding breaches from the detailed speed data and add them to breachList
     */
    public void doChecking()
    {
        if (speedData.isEmpty())
            return;

        int i;
        long overSpeeding = 0;
        int maxDrivenSpeed = 0;
        long endOfCheckingPeriod = 0;
        Iterator<VuDetailedSpeedBlock> it = speedData.iterator();
        VuDetailedSpeedBlock speedBlock = speedData.first();
        int speedValues[] = speedBlock.getSpeedsPerSecond();
        long blockBeginDate = speedBlock.getSpeedBlockBeginDate();

        // search for last valid record in speed array
        for (i = (speedValues.length - 1); (i >= 0) && (speedValues[i] == 0); i--)
        {
        }
        // After the empty loop above, i is the index of the newest block's last non-zero speed, or
        // -1 if all are zero; e.g. begin 1000 with last non-zero index 40 gives 1040.
        long startOfChecking = blockBeginDate + i;
        long initStartOfChecking = startOfChecking;
        int startSecondOfChecking = i;
        if (!this.searchByTime)
        {
            //
            // Distance based check process
            //
            endOfCheckingPeriod = Long.MIN_VALUE;
            long calcDistance = 0;
            // Speeds are summed once per second until the sum reaches distance times 3.6, e.g. 300
            // gives 1080; the Long.MIN_VALUE border means the date condition never ends the loop.
            long convDistance = (long) (this.distanceTime * (3.6));
            do
            {
                // The iterator has not moved yet, so the first call returns the newest block
                // again, and the distance scan starts at its second 59, not at the last valid
                // second.
                speedBlock = it.next();
                blockBeginDate = speedBlock.getSpeedBlockBeginDate();
                speedValues = speedBlock.getSpeedsPerSecond();
                for (i = speedValues.length - 1; (i >= 0) && (calcDistance < convDistance); i--)
                {
                    calcDistance += speedValues[i];
                    // Values of 255 and above are not counted as speed.
                    if ((speedValues[i] > this.maxSpeed) && (speedValues[i] < 255))
                    {
                        maxDrivenSpeed = (speedValues[i] > maxDrivenSpeed) ? speedValues[i] : maxDrivenSpeed;
                        overSpeeding++;
                    }
                }
            }
            while (it.hasNext() && (calcDistance < convDistance) && (blockBeginDate >= endOfCheckingPeriod));
            // The for loop leaves i one below the last summed index, so adding 1 gives the time of
            // the oldest second scanned.
            endOfCheckingPeriod = blockBeginDate + i + 1;
            if (overSpeeding > 0)
            {
                // The scan runs backwards, so the oldest time goes in as the start and the newest
                // as the end; overSpeeding is the number of seconds above the limit.
                createBreach(initStartOfChecking, endOfCheckingPeriod, initStartOfChecking, overSpeeding, maxDrivenSpeed, this.maxSpeed, false);
            }
            return;
        }
        //
        // Time based check process
        //
        endOfCheckingPeriod = speedBlock.getSpeedBlockBeginDate() - this.distanceTime + i;
        while (it.hasNext() && (startOfChecking >= endOfCheckingPeriod))
        {
            speedBlock = it.next();
            blockBeginDate = speedBlock.getSpeedBlockBeginDate();
            speedValues = speedBlock.getSpeedsPerSecond();
            // startOfChecking is recomputed from each block's begin date, so when a gap puts a
            // block's last second before the border, neither loop runs again.
            for (i = startSecondOfChecking, startOfChecking = blockBeginDate + i; (i >= 0) && (startOfChecking >= endOfCheckingPeriod); i--, startOfChecking--)
            {
                if ((speedValues[i] > this.maxSpeed) && (speedValues[i] < 255))
                {
                    maxDrivenSpeed = (speedValues[i] > maxDrivenSpeed) ? speedValues[i] : maxDrivenSpeed;
                    overSpeeding++;
                }
            }
            // Only the newest block starts below second 59; each older block is scanned from its
            // last second.
            startSecondOfChecking = 59;
        }
        if (overSpeeding > 0)
        {
            createBreach(initStartOfChecking, endOfCheckingPeriod, initStartOfChecking, overSpeeding, maxDrivenSpeed, this.maxSpeed, true);
        }
    }

    /**
     * Create speeding breach
     */
    private void createBreach(long utcBreachTime, long utcStart, long utcEnd, long distDuration, long maxDrivenSpeed, int maxSpeed, boolean isTimeChecked)
    {
        // do not report breach if we have faulty data
        //
        if (maxDrivenSpeed >= 250)
            return;

        // Counted speeds are always below 255, so the return above skips only peaks from 250 to
        // 254; the placeholders receive the limit, the peak and the second count.
        String descr = TranslationBreach.getString("BREACH_8_DESCR");
        String shortDescr = TranslationBreach.getString("BREACH_8_SHORT");
        String title = TranslationBreach.getString("BREACH_8_TITLE");
        descr = BreachItem.exchangePlaceHoldersInEventBreach(descr, distDuration, utcStart, utcEnd, Integer.toString(maxSpeed), Integer.toString((int) maxDrivenSpeed), "", true);
        shortDescr = BreachItem.exchangePlaceHoldersInEventBreach(shortDescr, distDuration, utcStart, utcEnd, Integer.toString(maxSpeed), Integer.toString((int) maxDrivenSpeed), "", true);
        BreachItem bi = new BreachItem(utcBreachTime, "BR8", title, shortDescr, descr);
        breachList.add(bi);
    }
}
