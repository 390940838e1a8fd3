/*
 * Checks whether, in a window reaching back from the last moment of movement in the detailed speed
 * data, the recorded driver-slot activity matched the configured type for at least 80% of the
 * window; if not, one breach covering the window goes into the caller's set. The window is either
 * a fixed number of seconds or the time needed to cover a configured distance, found by summing
 * per-second speeds backwards. The constructor loads configuration, speed blocks and download
 * bounds. doChecking then derives the window, clamps it to the downloadable range, rebuilds
 * activity durations from activity changes and sums the matching overlap.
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
	 * Indexed by activityType in createBreach to pick a translation key, so the configured type
	 * has to be 0 to 3.
	 */
	private String[] strActivityType = { "BREAK_REST", "AVAILABILITY", "WORK", "DRIVING" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private Translation translation;
	private TreeSet<BreachItem> breachList = new TreeSet<BreachItem>();

	/**
	 * The comparator negates the begin-date order, so iteration and first() start at the latest
	 * block; blocks sharing a begin date count as one, and only the first one added is kept.
	 */
	private TreeSet<VuDetailedSpeedBlock> speedData = new TreeSet<VuDetailedSpeedBlock>(
			new Comparator<VuDetailedSpeedBlock>() {
				public int compare(VuDetailedSpeedBlock o1, VuDetailedSpeedBlock o2) {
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
					return -retVal;
				}
			});

	private DeviceMaster deviceMaster;
	/**
	 * Defaults to the current time in seconds and is replaced by the overview's date when present;
	 * it serves as the end of the latest activity.
	 */
	private long downloadDate = System.currentTimeMillis() / 1000;
	private boolean searchByTime = true;
	/**
	 * Seconds in time mode; a distance in distance mode, converted by doChecking.
	 */
	private long distanceTime = 300;

	private int activityType = 3;

	private long minDownloadablePeriod = 0;
	private long maxDownloadablePeriod = 0;

	/**
	 * Konstruktor
	 *
	 */
	public CheckForActivityType(DeviceMaster deviceMaster, TreeSet<BreachItem> breachList,
			InspectionConfig inspectionConfig) {
		this.deviceMaster = deviceMaster;
		this.breachList = breachList;

		searchByTime = inspectionConfig.isActivityTimeCheck();
		activityType = inspectionConfig.getActivityType();

		if (searchByTime) {
			distanceTime = inspectionConfig.getActivityPeriod();
		} else {
			distanceTime = inspectionConfig.getActivityDistance();
		}

		// detailedSpeed
		if (deviceMaster.hasDetailedSpeed()) {
			VuDetailedSpeedBlock[] detailedSpeedBlocks = deviceMaster.getDetailedSpeed()
					.getAllDetailedSpeedBlocks();
			Collections.addAll(speedData, detailedSpeedBlocks);
		}
		// Overview
		if (deviceMaster.hasOverviewBlock()) {
			downloadDate = deviceMaster.getOverview().getCurrentDateTime();
			minDownloadablePeriod = deviceMaster.getOverview().getMinDownloadablePeriod();
			maxDownloadablePeriod = deviceMaster.getOverview().getMaxDownloadablePeriod();
			maxDownloadablePeriod = (maxDownloadablePeriod > downloadDate) ? maxDownloadablePeriod
					: downloadDate;
		}
	}

	/**
	 * Durchführen der Berechnung
	 *
	 */
	public void doChecking() {
		if (speedData.isEmpty()) {
			return;
		}
		long endOfCheckingPeriod = 0;

		VuDetailedSpeedBlock speedBlock;

		Iterator<VuDetailedSpeedBlock> it = speedData.iterator();
		speedBlock = speedData.first();

		int[] speedValues = speedBlock.getSpeedsPerSecond();
		long speedBlockBeginDate = speedBlock.getSpeedBlockBeginDate();

		long overSpeeding = 0;

		int i;
		for (i = speedValues.length - 1; i >= 0; i--) {
			if (speedValues[i] == 0) {
				continue;
			} else {
				break;
			}
		}

		// The latest second with non-zero speed. Checking runs backwards from here, so start is
		// the later bound and end the earlier bound of the window.
		long startOfCheckingPeriod = getStartOfChecking();

		if (searchByTime == false) {// distance check, sum up speeds backwards
			// Provisional earliest time, 3.7 seconds per unit of distance before the start; the
			// backward walk stops once a block begins before it, even if the distance is not
			// reached.
			endOfCheckingPeriod = startOfCheckingPeriod
					- ((long) (distanceTime * 3.7));

			long calcDistance = 0;
			long convDistance = (long) (distanceTime * 3.6); // metres to summed km/h-per-second values
			// Blocks are walked from the latest backwards, adding samples from each block's end;
			// e.g. 300 gives a target of 1080, reached by 12 seconds at 90 km/h.
			do {
				speedBlock = it.next();
				speedBlockBeginDate = speedBlock.getSpeedBlockBeginDate();
				speedValues = speedBlock.getSpeedsPerSecond();
				for (i = speedValues.length - 1; i >= 0 && calcDistance < convDistance; i--) {
					calcDistance += speedValues[i];
				}
				if ((!it.hasNext()) || (calcDistance >= convDistance)
						|| (speedBlockBeginDate < endOfCheckingPeriod)) {
					break;
				}
			} while (true);
			// After the inner loop i is one below the sample that reached the target, so this is
			// that sample's second; if the block ran out, i is -1 and the window ends at the
			// block's begin date.
			endOfCheckingPeriod = speedBlock.getSpeedBlockBeginDate() + i + 1;
		} else {
			endOfCheckingPeriod = startOfCheckingPeriod - distanceTime;

		}
		long duration = 0;
		// Pruefe auf Aktivitaeten
		long checkBorder = (long) (0.8 * (startOfCheckingPeriod - endOfCheckingPeriod)); // 80%
		try {
			endOfCheckingPeriod = (endOfCheckingPeriod > minDownloadablePeriod) ? endOfCheckingPeriod
					: minDownloadablePeriod;
			// A maximum of 0 turns this clamp off.
			startOfCheckingPeriod = (maxDownloadablePeriod == 0 || startOfCheckingPeriod < maxDownloadablePeriod) ? startOfCheckingPeriod
					: maxDownloadablePeriod;
			// The swap keeps end at or before start, which the day-floored fetch and the overlap
			// sums rely on.
			if (startOfCheckingPeriod < endOfCheckingPeriod) {
				long tmp = startOfCheckingPeriod;
				startOfCheckingPeriod = endOfCheckingPeriod;
				endOfCheckingPeriod = tmp;
			}
			// Both bounds are floored to whole multiples of 86400 seconds, so the activity records
			// for every day the window touches are requested.
			ActivitiesBlock[] activities = deviceMaster.getActivitiesBetween(normalizeDate(
					endOfCheckingPeriod, 86400), normalizeDate(startOfCheckingPeriod,
					86400));
			TreeSet<ActivityWrapper> sortedActivities = new TreeSet<ActivityWrapper>();
			// No activity records at all yields no breach, while records without a single
			// driver-slot change do yield one through the else branch below.
			if (activities.length > 0) {
				long timeOfChange = 0;
				for (i = 0; i < activities.length; i++) {
					ActivitiesBlock activity = activities[i];
					if (activity != null) {
						ActivityChangeInfoIf[] activityChanges = activity
								.getActivityChangeInfos();
						for (int k = 0; k < activityChanges.length; k++) {
							// Change times are minutes after the record's date, hence the factor
							// 60.
							timeOfChange = activity.getActivityDate()
									+ (activityChanges[k].getTimeOfChange() * 60);
							if (activityChanges[k].isDriverSlotUsed()) {
								if (activityChanges[k].isCardInserted()) {
									ActivityWrapper activityWrapper = new ActivityWrapper(
											timeOfChange, activityChanges[k].getActivity());
									// Changes with equal time and type collapse into one entry,
									// because every duration is still 0 when it is added.
									sortedActivities.add(activityWrapper);
								} else {
									// Without an inserted card the change is stored as type -1; it
									// still ends the duration of the activity before it.
									ActivityWrapper activityWrapper = new ActivityWrapper(
											timeOfChange, -1);
									sortedActivities.add(activityWrapper);
								}
							}
						}
					}
				}
				// The set iterates latest first: the latest activity lasts until downloadDate and
				// each earlier one until the next later one begins; e.g. download 1000 with starts
				// 900 and 600 gives 100 and 300 seconds.
				Iterator<ActivityWrapper> itActivity = sortedActivities.iterator();
				long endOfLastAct = downloadDate;
				while (itActivity.hasNext()) {
					ActivityWrapper activityWrapper = itActivity.next();
					activityWrapper.duration = endOfLastAct - activityWrapper.startOfActivity;
					endOfLastAct = activityWrapper.startOfActivity;
				}
				duration = 0;
				if (sortedActivities.isEmpty() == false) {
					itActivity = sortedActivities.iterator();
					ActivityWrapper activityWrapper = itActivity.next();
					int actType = activityWrapper.activityType;
					// Only the part of a matching activity that lies inside the window counts.
					if (actType == activityType
							&& activityWrapper.getEnd() > endOfCheckingPeriod) {
						duration += overlap(activityWrapper, endOfCheckingPeriod, startOfCheckingPeriod);
					}

					// Summing stops as soon as the 80% border is reached, since the outcome cannot
					// change after that.
					while (itActivity.hasNext() && duration < checkBorder) {
						activityWrapper = itActivity.next();
						actType = activityWrapper.activityType;
						if (actType == activityType
								&& activityWrapper.getEnd() > endOfCheckingPeriod) {
							duration += overlap(activityWrapper, endOfCheckingPeriod, startOfCheckingPeriod);
						}
					}
					if (duration < checkBorder) {
						// The breach runs from the window's earlier bound to its later one, with
						// distanceTime passed both as distance and as duration.
						createBreach(endOfCheckingPeriod, endOfCheckingPeriod,
								startOfCheckingPeriod, distanceTime, distanceTime,
								searchByTime);
					}
				} else {
					createBreach(endOfCheckingPeriod, endOfCheckingPeriod,
							startOfCheckingPeriod, distanceTime, distanceTime,
							searchByTime);
				}
			}
		} catch (ActivityOutOfRangeException e) {
			// An out-of-range request only prints the stack trace, and no breach is added.
			e.printStackTrace();
		}
	} // doChecking

	/**
	 * Letztes Datum mit Geschwindigkeit ungleich 0 im Detailed Speed
	 *
	 * @return
	 */
	private long getStartOfChecking() {
		// Falls back to the maximum downloadable period, which is 0 without an overview, when the
		// latest block holds only zero speeds.
		long retVal = maxDownloadablePeriod;

		VuDetailedSpeedBlock speedBlockData;
		speedBlockData = speedData.first();

		int[] speed = speedBlockData.getSpeedsPerSecond();

		for (int i = speed.length - 1; i >= 0; i--) {
			if (speed[i] == 0) {
				continue;
			} else {
				retVal = speedBlockData.getSpeedBlockBeginDate() + i;
				// Setting i to -1 ends the loop after the first non-zero sample counted from the
				// end.
				i = -1;
			}
		}
		return retVal;
	} // getStartOfChecking

	/**
	 * Seconds of the activity that lie between from and to.
	 */
	private long overlap(ActivityWrapper activityWrapper, long from, long to) {
		// Clips the activity to the window; e.g. activity 100–400 with window 200–300 gives 100,
		// and an activity outside the window gives 0.
		long begin = Math.max(activityWrapper.startOfActivity, from);
		long end = Math.min(activityWrapper.getEnd(), to);
		return (end > begin) ? end - begin : 0;
	}

	/**
	 * Berechnen Aktivitaetsdatum
	 *
	 * @param timeValue
	 * @param offset
	 * @return
	 */
	private long normalizeDate(long timeValue, long offset) {
		// Floors to a multiple of offset, e.g. 90000 with 86400 gives 86400.
		return timeValue - (timeValue % offset);
	} // normalizeDate

	/**
	 * Erzeugen des Breaches
	 *
	 * @param utcBreachTime
	 * @param utcStart
	 * @param utcEnd
	 * @param dist
	 * @param duration
	 * @param isTimeChecked
	 */
	private void createBreach(long utcBreachTime, long utcStart, long utcEnd,
			long dist, long duration, boolean isTimeChecked) {
		String descr = TranslationBreach.getString("BREACH_9_DESCR");
		String shortDescr = TranslationBreach.getString("BREACH_9_SHORT");
		String title = TranslationBreach.getString("BREACH_9_TITLE");
		// The translated activity name and the distance or period fill the placeholders in both
		// texts.
		descr = BreachItem.exchangePlaceHoldersInEventBreach(descr, duration,
				utcStart, utcEnd, TranslationBreach
						.getString(strActivityType[activityType]),
				Integer.toString((int) dist), "", true);
		shortDescr = BreachItem.exchangePlaceHoldersInEventBreach(shortDescr, duration,
				utcStart, utcEnd, TranslationBreach
						.getString(strActivityType[activityType]),
				Integer.toString((int) dist), "", true);
		BreachItem breachItem = new BreachItem(utcBreachTime, "BR9", title,
				shortDescr, descr);
		// The breach ends at utcEnd, which doChecking passes as the later window bound.
		breachItem.setUTCBreachEndTime(utcEnd);
		breachList.add(breachItem);

	} // createBreach

}
