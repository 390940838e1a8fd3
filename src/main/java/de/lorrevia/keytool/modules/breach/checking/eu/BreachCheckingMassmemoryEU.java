/*
 * Runs the vehicle-unit checks on one downloaded DeviceMaster and collects their results in the
 * inherited breach sets, which the base class later filters by time. startChecking builds six
 * checkers in a fixed order and runs each one at once. Five of them are handed breachListEvents,
 * and two of them are handed overspeedingBreaches. No checker here is handed dailyBreaches or
 * exceptionsList, so the drive/rest and exception queries of the base class return empty results
 * for this kind of download. No activity list is kept, so the activity-bound getters fall back to
 * the current time.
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

/**
 * This module calls the controls for massmemory data
 *
 */
public class BreachCheckingMassmemoryEU extends AbstractBreachCheckingEU implements BreachCheckingIf
  {
    /** Data structure from massmemory download */
    protected DeviceMaster massmemoryDownload;

    
    /**
     * Constructor to initialize the checking modules
     * @param massmemoryDownload Contains the downloaded massmemory data
     * @param translation Translation interface
     * @param inspectionConfig Configuration
     * @param timeZone The time zone of the driver download
     */
    public BreachCheckingMassmemoryEU(DeviceMaster massmemoryDownload, Translation translation, InspectionConfig inspectionConfig, TimeZone timeZone)
      {
        // The base constructor sets the time zone on BreachItem, so it must run before any checker
        // creates items.
        super(translation, inspectionConfig, timeZone);
        this.massmemoryDownload = massmemoryDownload;
      }


    /**
     * Starts all the checks from this module
     */
    public void startChecking()
      {
        // The only checker given both target sets, so it can sort what it finds into event
        // breaches or overspeeding breaches.
        CheckForEventsFaultsMassmemory checkForEventsFaultsMassmemory = new CheckForEventsFaultsMassmemory(massmemoryDownload, breachListEvents, overspeedingBreaches, inspectionConfig);
        checkForEventsFaultsMassmemory.doChecking();
        
        CheckForNoOfCalibrations checkForNoOfCalibrations = new CheckForNoOfCalibrations(massmemoryDownload, breachListEvents, inspectionConfig);
        checkForNoOfCalibrations.doChecking();
        
        CheckForAccelerationValues checkForAccelerationValues = new CheckForAccelerationValues(massmemoryDownload, breachListEvents, inspectionConfig);
        checkForAccelerationValues.doChecking();

        // Writes only into overspeedingBreaches, so its results appear through getOverspeedings
        // and hasOverspeedingBreaches, not through the event queries.
        CheckForMaxSpeedValues checkForMaxSpeedValues = new CheckForMaxSpeedValues(massmemoryDownload, overspeedingBreaches, inspectionConfig);
        checkForMaxSpeedValues.doChecking();
       
        CheckForNoOfTimeAdjustments checkForNoOfTimeAdjusts = new CheckForNoOfTimeAdjustments(massmemoryDownload, breachListEvents, inspectionConfig);
        checkForNoOfTimeAdjusts.doChecking();

        CheckForActivityType checkForActivityType = new CheckForActivityType(massmemoryDownload, breachListEvents, inspectionConfig);
        checkForActivityType.doChecking();
      }

    @Override
    public CardDataInterface getCardDataInterface()
      {
        // A mass memory download has no card data, so callers should test isCardDownload before
        // using this value.
        return null;
      }


    @Override
    public DeviceMaster getMassmemoryDownload()
      {
        return massmemoryDownload;
      }
    
    
    @Override
    public boolean isCardDownload()
      {
        return false;
      }


    @Override
    public long getStartOfFirstActivity()
      {
        // The current Unix time in seconds (milliseconds divided by 1000) stands in, because this
        // class holds no activities. For example, 1700000000123 ms gives 1700000000.
        return System.currentTimeMillis() / 1000;
      }


    @Override
    public long getEndOfLastActivity()
      {
        return System.currentTimeMillis() / 1000;
      }    
  }
