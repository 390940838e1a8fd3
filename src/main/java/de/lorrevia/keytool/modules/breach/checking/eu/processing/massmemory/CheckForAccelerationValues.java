/*
 * Scans per-second detailed speed records for changes between consecutive seconds whose
 * acceleration or deceleration exceeds a configured limit, and adds one breach per offending
 * second to the caller's breach set. The constructor reads the limit, keeps the passed set and
 * loads every detailed speed block. doChecking then walks the blocks in set order, carrying the
 * last speed across block borders, and calls createBreach for each hit.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeSet;

public class CheckForAccelerationValues {

	private TreeSet<VuDetailedSpeedBlock> speedData = new TreeSet<VuDetailedSpeedBlock>();
	protected TreeSet<BreachItem> breachList = new TreeSet<BreachItem>();
	protected TreeSet<BreachItem> exceptionList = new TreeSet<BreachItem>();
	protected Translation translation;
	/**
	 * Limit in m/s²; the default 10 is replaced by the configured value in the constructor.
	 */
	float accelValue = 10.0f;
	DeviceMaster deviceMaster;

	/**
	 * Konstruktor
	 *
	 */
	public CheckForAccelerationValues(DeviceMaster deviceMaster,
			TreeSet<BreachItem> breachListEvents, InspectionConfig inspectionConfig) {
		this.deviceMaster = deviceMaster;
		accelValue = inspectionConfig.getAcceleration();
		// The passed set is kept rather than copied, so breaches appear directly in the caller's
		// collection.
		breachList = breachListEvents;

		// detailedSpeed
		if (deviceMaster.hasDetailedSpeed()) {
			VuDetailedSpeedBlock[] detailedSpeedBlocks = deviceMaster.getDetailedSpeed()
					.getAllDetailedSpeedBlocks();

			// Blocks are held in the speed block type's natural order, and doChecking walks them
			// in that order.
			Collections.addAll(speedData, detailedSpeedBlocks);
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
		Iterator<VuDetailedSpeedBlock> it = speedData.iterator();
		VuDetailedSpeedBlock speedBlock = speedData.first();
		long blockBeginDate = speedBlock.getSpeedBlockBeginDate();
		// Set one second before the first block so that block counts as continuing; with
		// lastSpeedValue taken from its first sample, the first comparison yields a change of
		// zero.
		long lastTimeValue = blockBeginDate - 1;
		int lastSpeedValue = speedBlock.getSpeedsPerSecond()[0];
		float dV = 0.0f;
		float a = 0.0f;
		do {
			speedBlock = it.next();
			blockBeginDate = speedBlock.getSpeedBlockBeginDate();
			int[] speedValues = speedBlock.getSpeedsPerSecond();
			// A block that does not follow the previous sample directly starts a new comparison.
			if (blockBeginDate != lastTimeValue + 1 && speedValues.length > 0) {
				lastSpeedValue = speedValues[0];
			}
			for (int i = 0; i < speedValues.length; i++) {
				int currentSpeed = speedValues[i];
				// A raw 0xFF sample takes over the previous speed, so it produces no change and is
				// carried forward.
				if (currentSpeed == 0xFF) {
					currentSpeed = lastSpeedValue;
				}
				dV = currentSpeed - lastSpeedValue;
				// Samples are one second apart in km/h, so dividing the difference by 3.6 gives
				// m/s²; e.g. 50 then 90 gives 40 / 3.6 ≈ 11.1, above the default limit 10.
				a = dV / 3.6f;
				// Decelerations count as well as accelerations; a pair is skipped if either speed
				// is 200 or more.
				if ((a > accelValue || a < (-accelValue))
						&& (lastSpeedValue < 200) && (currentSpeed < 200)) {
					// The breach is stamped at the second of the later sample.
					createBreach(blockBeginDate + i, lastSpeedValue,
							currentSpeed, a);
				}
				// The current sample becomes the base for the next second and, through
				// lastTimeValue, for the contiguity test of the next block.
				lastTimeValue = blockBeginDate + i;
				lastSpeedValue = currentSpeed;
			}
		} while (it.hasNext());
	} // doChecking

	/**
	 * Erstellen des Breaches
	 *
	 * @param utcBreachTime
	 * @param lastSpeedValue
	 * @param newSpeedValue
	 * @param a
	 */
	private void createBreach(long utcBreachTime, int lastSpeedValue,
			int newSpeedValue, float a) {
		// The pattern prints a with two decimals followed by the unit suffix.
		NumberFormat nf = new DecimalFormat("###.00 m/s\u00B2");
		String descr = TranslationBreach.getString("BREACH_7_DESCR");
		String shortDescr = TranslationBreach.getString("BREACH_7_SHORT");
		String title = TranslationBreach.getString("BREACH_7_TITLE");
		descr = BreachItem.exchangePlaceHoldersInEventBreach(descr, 0,
				utcBreachTime, 0, nf.format(a), Integer.toString(lastSpeedValue),
				Integer.toString(newSpeedValue), Float.toString(accelValue), true);
		shortDescr = BreachItem.exchangePlaceHoldersInEventBreach(shortDescr, 0,
				utcBreachTime, 0, nf.format(a), Integer.toString(lastSpeedValue),
				Integer.toString(newSpeedValue), true);

		BreachItem breachItem = new BreachItem(utcBreachTime, "BR7", title,
				shortDescr, descr); //$NON-NLS-1$
		// Each breach spans 60 seconds from the offending second.
		breachItem.setUTCBreachEndTime(utcBreachTime + 60);
		breachList.add(breachItem);

	} // createBreach

}
