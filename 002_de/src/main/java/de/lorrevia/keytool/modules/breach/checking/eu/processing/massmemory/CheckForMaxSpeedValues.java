/*
 * Scans a vehicle unit's per-second detailed speed data backwards from its latest recorded
 * movement and reports at most one BR8 breach for that recent window. The constructor reads from
 * InspectionConfig whether the window is bounded by time or by distance, the window size and the
 * speed threshold. It also loads all speed blocks into a set ordered newest first.
 * checkOverSpeeding then counts the seconds above the threshold in the window and adds one item to
 * the caller's set if it finds any.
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

public class CheckForMaxSpeedValues {
	/**
	 * Because this ordering treats equal begin dates as duplicates, Collections.addAll keeps only
	 * one block per begin date.
	 */
	private TreeSet sortedSpeedBlocks = new TreeSet(new Comparator() {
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
			// sort items by begin date, latest first;
			// blocks with the same begin date count as equal
			return -retVal;
		}

		@Override
		public int compare(Object o, Object o1) {
			return compareBeginDates(((VuDetailedSpeedBlock) o), ((VuDetailedSpeedBlock) o1));
		}

	});
	private TreeSet breaches = new TreeSet();
	/**
	 * The constructor replaces this with either a duration or a distance setting, depending on
	 * timeBasedChecking.
	 */
	private long checkingPeriod = 5 * 60;
	private int overSpeedThreshold = 80;

	private boolean timeBasedChecking = true;

	public CheckForMaxSpeedValues(DeviceMaster deviceMaster, TreeSet breachList, InspectionConfig inspectionConfig) {
		this.breaches = breachList;

		this.timeBasedChecking = inspectionConfig.isDurationOverspeedCheckEnabled();
		if (timeBasedChecking) {
			this.checkingPeriod = inspectionConfig.getDurationOverspeedChecking();
		} else {
			this.checkingPeriod = inspectionConfig.getDistanceOverspeedChecking();
		}
		this.overSpeedThreshold = inspectionConfig.getThresholdOverspeeding();

		if (deviceMaster.hasDetailedSpeed()) {
			VuDetailedSpeedBlock[] detailedSpeedBlocks = deviceMaster.getDetailedSpeed().getAllDetailedSpeedBlocks();
			Collections.addAll(sortedSpeedBlocks, detailedSpeedBlocks);
		}
	}

	public void checkOverSpeeding() {
		long startOfChecking;
		int startSecondOfChecking;
		long endOfCheckingPeriod;
		long initStartOfChecking;
		long overSpeeding;
		int maxDrivenSpeed;

		// With no detailed speed data there is no window and no breach.
		if (sortedSpeedBlocks.isEmpty())
			return;

		initStartOfChecking = 0;
		overSpeeding = 0;
		endOfCheckingPeriod = 0;
		maxDrivenSpeed = 0;

		Iterator it = sortedSpeedBlocks.iterator();

		VuDetailedSpeedBlock speedBlock = (VuDetailedSpeedBlock) sortedSpeedBlocks.first();
		int i;
		int[] speedValues = speedBlock.getSpeedsPerSecond();
		long blockBeginDate = speedBlock.getSpeedBlockBeginDate();

		// skip trailing zero speeds of the latest block
		for (i = speedValues.length - 1; (i >= 0) && (speedValues[i] == 0); i--) {
		}

		// i is the index of the last non-zero sample, or -1 if the latest block is all zero, so
		// the window starts at the latest moment of movement.
		startOfChecking = blockBeginDate + i;
		initStartOfChecking = startOfChecking;
		startSecondOfChecking = i;

		if (!timeBasedChecking) {
			// Long.MIN_VALUE makes the begin-date condition of the loop always true, so only the
			// distance sum and the end of the blocks stop it.
			endOfCheckingPeriod = Long.MIN_VALUE;

			long calcDistance = 0;
			// The stop value is the configured distance times 3.6, compared with the running sum
			// of per-second speed values; for example, 1000 gives 3600.
			long convDistance = (long) (checkingPeriod * 3.6);

			// Scans backwards until the sum reaches the distance or the blocks run out.
			do {
				// The iterator has not been advanced yet, so the first pass re-reads the latest
				// block, this time from its final sample rather than from the last non-zero one.
				speedBlock = (VuDetailedSpeedBlock) it.next();
				blockBeginDate = speedBlock.getSpeedBlockBeginDate();
				speedValues = speedBlock.getSpeedsPerSecond();

				for (i = speedValues.length - 1; i >= 0 && calcDistance < convDistance; i--) {
					calcDistance += speedValues[i];

					// Samples of 255 or more are never counted, and the maximum follows only the
					// counted samples.
					if ((speedValues[i] > overSpeedThreshold) && (speedValues[i] < 255)) {
						maxDrivenSpeed = (speedValues[i] > maxDrivenSpeed) ? speedValues[i] : maxDrivenSpeed;
						overSpeeding++;
					}
				}

			} while (it.hasNext() && (calcDistance < convDistance) && blockBeginDate >= endOfCheckingPeriod);

			// time of the earliest sample summed
			endOfCheckingPeriod = blockBeginDate + i + 1;

			if (overSpeeding > 0) {
				addSpeedingBreach(initStartOfChecking, endOfCheckingPeriod, initStartOfChecking, overSpeeding, maxDrivenSpeed, overSpeedThreshold, false);
			}

			return;
		}

		endOfCheckingPeriod = speedBlock.getSpeedBlockBeginDate() - checkingPeriod;

		// Together these lines give startOfChecking minus checkingPeriod. For example, begin 1000,
		// last non-zero index 40 and 300 seconds give a window from 1040 down to 740 inclusive.
		endOfCheckingPeriod = endOfCheckingPeriod + i;

		while (it.hasNext() && startOfChecking >= endOfCheckingPeriod) {
			// The first pass again yields the latest block and resumes at startSecondOfChecking;
			// later blocks start at index 59 because of the reset below.
			speedBlock = (VuDetailedSpeedBlock) it.next();

			blockBeginDate = speedBlock.getSpeedBlockBeginDate();
			speedValues = speedBlock.getSpeedsPerSecond();

			startOfChecking = blockBeginDate + (i = startSecondOfChecking);

			for (; (i >= 0) && (startOfChecking >= endOfCheckingPeriod); startOfChecking--, i--) {
				if ((speedValues[i] > overSpeedThreshold) && (speedValues[i] < 255)) {
					maxDrivenSpeed = (speedValues[i] > maxDrivenSpeed) ? speedValues[i] : maxDrivenSpeed;
					overSpeeding++;
				}
			}

			startSecondOfChecking = 59;
		}

		if (overSpeeding > 0) {
			// overSpeeding counts the seconds above the threshold and is passed as the duration.
			// The window's earliest time is passed as the start, and its latest time as both the
			// breach time and the end.
			addSpeedingBreach(initStartOfChecking, endOfCheckingPeriod, initStartOfChecking, overSpeeding, maxDrivenSpeed, overSpeedThreshold, true);
		}
	}

	private void addSpeedingBreach(long utcBreachTime, long utcStart, long utcEnd, long distDuration, long maxDrivenSpeed, int maxSpeed, boolean isTimeChecked) {
		// Drops the result when the highest counted speed is 250 or more.
		if (maxDrivenSpeed >= 250)
			return;

		String descr = TranslationBreach.translate("BREACH_8_DESCR");
		String shortDescr = TranslationBreach.translate("BREACH_8_SHORT");
		String title = TranslationBreach.translate("BREACH_8_TITLE");

		descr = BreachItem.formatDescriptionTextsSeconds(descr, distDuration, utcStart, utcEnd, Integer.toString(maxSpeed), Integer.toString((int) maxDrivenSpeed), "", true);
		shortDescr = BreachItem.formatDescriptionTextsSeconds(shortDescr, distDuration, utcStart, utcEnd, Integer.toString(maxSpeed), Integer.toString((int) maxDrivenSpeed), "", true);

		BreachItem breachItem = new BreachItem(utcBreachTime, "BR8", title, shortDescr, descr);
		breaches.add(breachItem);
	}
}
