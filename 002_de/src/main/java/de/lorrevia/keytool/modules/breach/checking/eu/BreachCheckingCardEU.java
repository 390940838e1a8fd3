/*
 * Runs the EU breach checks on driver card data. The constructor fixes the group used for unknown
 * activity. processData then prepares the card's activity list and passes it through the
 * continuous driving, daily driving and daily rest checks, which fill the inherited driving and
 * rest sets. Afterwards it collects events and faults into the event set. The prepared list is
 * kept so the timestamp getters can read its first and last items, and the counters only mean
 * something once processActivities has run.
 */
package de.lorrevia.keytool.modules.breach.checking.eu;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.CheckForContinousDrivingTime;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.CheckForDailyDrivingTime;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.CheckForDailyRestTimes;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.CheckForEventsFaultsCarddata;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.PrepareData;
import de.lorrevia.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;

import java.util.ArrayList;
import java.util.TimeZone;

public class BreachCheckingCardEU extends AbstractBreachCheckingEU implements BreachCheckingIf {

	/**
	 * Breach count reported by the daily rest check in the last processActivities run.
	 */
	private int restBreachCount = 0;
	/**
	 * Size of drivingBreaches taken right after the continuous driving check, before the daily
	 * checks run with the same sets.
	 */
	private int continuousBreachCount = 0;
	
	protected CardDataInterface cardData = null;
	/**
	 * Prepared activity list, replaced on each processActivities call; while it is empty the
	 * timestamp getters fall back to the current time.
	 */
	protected ArrayList activityItems = new ArrayList();

	/**
	 * Group handed to PrepareData.setUnknownGroup before the activities are prepared.
	 */
	private int activityReplacement = 0;

	public BreachCheckingCardEU(CardDataInterface _cardData, Translation translation, InspectionConfig _inspectionConfig, TimeZone _timezone) {
		super(translation, _inspectionConfig, _timezone);
		
		cardData = _cardData;
		activityReplacement = readActivityReplacement();
	}

	/**
	 * Leaves cardData null, so getCardData returns null; the replacement comes straight from the
	 * inspection configuration, without the drive-based override or the range check in
	 * readActivityReplacement.
	 */
	public BreachCheckingCardEU(Translation translation, InspectionConfig _inspectionConfig, TimeZone _timezone) {
		super(translation, _inspectionConfig, _timezone);
		
		cardData = null;
		activityReplacement = _inspectionConfig.getReplacementActivity();
	}
	
	/**
	 * Read the configuration value for the out of scope or unknown replacement 
	 * activity.
	 */
	private int readActivityReplacement() {
		// Starts from the inspection configuration; the stored config value replaces it only when
		// the starting drive meets both conditions below.
		int replacement = inspectionConfig.getReplacementActivity();
		ConfigDataProvider config = new ConfigDataProvider();
		try {
			if(KeyToolContainerModel.instance.getStartingDrive().isDLKProCompact() &&
					!KeyToolContainerModel.instance.getStartingDrive().hasLicense(8,1)) {
				replacement=config.getActivityReplacement();
			}
		} catch (Exception e) {
			// A failure while querying the drive or the config keeps the value set so far instead
			// of aborting construction.
			e.printStackTrace();
		}
		// Values above 3 fall back to 0, e.g. 5 becomes 0 while 2 is kept; negative values pass
		// unchanged.
		replacement = replacement > 3 ? 0 : replacement;
		return replacement;
	}
	
	/**
	 * Process all the data and collect the breach items 
	 */
	@Override
	public void processData() {
        // Let all the checks process the data. They will fill out the collection
        // with our breach data.
		processActivities(new PrepareData(cardData, inspectionConfig.getDailyRestTime()));

		// Activities are handled first, so a parsing failure in events or faults leaves the
		// activity breaches already found in place.
		try {
			CheckForEventsFaultsCarddata checkForEventsFaults = 
			    new CheckForEventsFaultsCarddata(cardData.getEfEventsData(), cardData.getEfFaultsData(), eventBreaches, inspectionConfig);
			checkForEventsFaults.processRecords();
		} catch (ParsingException e) {
			// Clears the shared parsing flag; because updateParsingStatus ANDs, it stays false for
			// the life of this object.
			updateParsingStatus(false);
			e.printStackTrace();
		}
	}

	public void processActivities(PrepareData prepareData) {
		prepareData.setUnknownGroup(activityReplacement);
		prepareData.setOutOfScopeGroup(inspectionConfig.getHandleOutOfScope());
		// Both groups must be set before process(), since its result is the list every check below
		// reads.
		activityItems = prepareData.process();

		CheckForContinousDrivingTime checkForContinousDrivingTime = 
		    new CheckForContinousDrivingTime(activityItems, translation, drivingBreaches, restBreaches, inspectionConfig, false);
		checkForContinousDrivingTime.check();
		continuousBreachCount = drivingBreaches.size();
		CheckForDailyDrivingTime checkForDailyDrivingTime = 
		    new CheckForDailyDrivingTime(activityItems, translation, drivingBreaches, restBreaches, inspectionConfig);
		checkForDailyDrivingTime.check();
		CheckForDailyRestTimes checkForDailyRestTimes = 
		    new CheckForDailyRestTimes(activityItems, translation, drivingBreaches, restBreaches, inspectionConfig);
		checkForDailyRestTimes.check();
		restBreachCount = checkForDailyRestTimes.getBreachCount();
	}

	public int getContinuousBreachCount() {
		return continuousBreachCount;
	}

	public int getRestBreachCount() {
		return restBreachCount;
	}

	/**
	 * Adds the two counters set in processActivities; both are 0 before it runs.
	 */
	public int getTotalBreachCount() {
		return continuousBreachCount + restBreachCount;
	}

	@Override
	public CardDataInterface getCardData() {
		return cardData;
	}

	@Override
	public DeviceMaster getDeviceMaster() {
		return null;
	}

	@Override
	public boolean isCardBased() {
		return true;
	}

	@Override
	public long getStartTimestamp() {
		// Fallback when no activities were prepared: the current time in whole seconds.
		long retVal = System.currentTimeMillis()/1000;
		if(activityItems.size()>0) {
			retVal = ((ActivityItem)activityItems.get(0)).getStart();
		}
		return retVal;
	}

	@Override
	public long getEndTimestamp() {
		long retVal = System.currentTimeMillis()/1000;
		if(activityItems.size()>0) {
			// Takes the end of the last item in list order, mirroring getStartTimestamp, which
			// uses the first item's start.
			retVal = ((ActivityItem)activityItems.get(activityItems.size()-1)).getEnd();
		}
		return retVal;
	}
}
