/*
 * Runs the EU breach checks on a vehicle unit mass memory download. processData hands the download
 * to six checks in a fixed order: events and faults, calibration count, acceleration values,
 * maximum speed, time adjustment count and activity type. Each check adds its findings to the
 * inherited sets it is given. The driving and rest sets are never passed to any of them, so this
 * class produces only event and speed breaches.
 */
package de.lorrevia.keytool.modules.breach.checking.eu;

import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory.CheckForAccelerationValues;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory.CheckForActivityType;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory.CheckForEventsFaultsMassmemory;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory.CheckForMaxSpeedValues;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory.CheckForNoOfCalibrations;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory.CheckForNoOfTimeAdjustments;
import de.lorrevia.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;

import java.util.TimeZone;

public class BreachCheckingMassmemoryEU extends AbstractBreachCheckingEU implements BreachCheckingIf {

	protected DeviceMaster massmemoryDownload;

	public BreachCheckingMassmemoryEU(DeviceMaster _massmemoryDownload, Translation translation, InspectionConfig _inspectionConfig, TimeZone _timezone) {
		super(translation, _inspectionConfig, _timezone);
		
		massmemoryDownload = _massmemoryDownload;
	}

	@Override
	public void processData() {
        // Let all the checks process the data. They will fill out the collection
        // with our breach data.
		CheckForEventsFaultsMassmemory checkForEventsFaultsMassmemory = new CheckForEventsFaultsMassmemory(massmemoryDownload, eventBreaches, speedBreaches, inspectionConfig);
		checkForEventsFaultsMassmemory.collectBreaches();
		CheckForNoOfCalibrations checkForNoOfCalibrations = new CheckForNoOfCalibrations(massmemoryDownload, eventBreaches, inspectionConfig);
		checkForNoOfCalibrations.check();
		CheckForAccelerationValues checkForAccelerationValues = new CheckForAccelerationValues(massmemoryDownload, eventBreaches, inspectionConfig);
		checkForAccelerationValues.check();
		// Over-speeding findings go to speedBreaches rather than eventBreaches, so they show up
		// through the speed getters.
		CheckForMaxSpeedValues checkForMaxSpeedValues = new CheckForMaxSpeedValues(massmemoryDownload, speedBreaches, inspectionConfig);
		checkForMaxSpeedValues.checkOverSpeeding();
		CheckForNoOfTimeAdjustments checkForNoOfTimeAdjusts = new CheckForNoOfTimeAdjustments(massmemoryDownload, eventBreaches, inspectionConfig);
		checkForNoOfTimeAdjusts.check();
		CheckForActivityType checkForActivityType = new CheckForActivityType(massmemoryDownload, eventBreaches, inspectionConfig);
		checkForActivityType.check();
	}

	@Override
	public CardDataInterface getCardData() {
		// Returns null because this source carries a download, not card data.
		return null;
	}

	@Override
	public DeviceMaster getDeviceMaster() {
		return massmemoryDownload;
	}

	@Override
	public boolean isCardBased() {
		return false;
	}

	@Override
	public long getStartTimestamp() {
		// Start and end both report the current time in whole seconds, not a time taken from the
		// download.
		return System.currentTimeMillis()/1000;
	}

	@Override
	public long getEndTimestamp() {
		return System.currentTimeMillis()/1000;
	}
}
