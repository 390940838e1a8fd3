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

/**
 * This module calls the controls for card data
 *
 */
public class BreachCheckingCardEU extends AbstractBreachCheckingEU implements BreachCheckingIf
  {
    /**
     * Rest counters from the last startCheckingDrivingTimes run; they stay 0 until that method has
     * run.
     */
    private int cntNotValidRest = 0; 
    private int cntValidRest = 0;
    /** Data structure from card download */
    protected CardDataInterface cardDataInterface = null;
    /** Holds all activities from card to break them for following controls */
    protected ArrayList<ActivityItem> activities = new ArrayList<ActivityItem>();
    
    /**
     * Activity group used for unknown periods; fixed once construction finishes.
     */
    private int replacementValue = 0;

    /**
     * Constructor to initialize the checking modules
     * @param cardDataInterface Contains the downloaded card data
     * @param translation Translation interface
     * @param inspectionConfig Configuration
     * @param timeZone The time zone of the driver download
     */
    public BreachCheckingCardEU(CardDataInterface cardDataInterface, Translation translation, InspectionConfig inspectionConfig, TimeZone timeZone)
      {
        super(translation, inspectionConfig, timeZone);
        this.cardDataInterface = cardDataInterface;
        // Runs after super(), so inspectionConfig is already set when getReplacementValue reads
        // it.
        replacementValue = getReplacementValue();
        
      }
    
    
    /**
     * Without card data, startChecking would dereference a null cardDataInterface. Use this
     * constructor only with startCheckingDrivingTimes and a PrepareData built elsewhere. The
     * config value is taken as is, with no device override and no cap at 3.
     */
    public BreachCheckingCardEU(Translation translation, InspectionConfig inspectionConfig, TimeZone timeZone)
      {
        super(translation, inspectionConfig, timeZone);
        this.cardDataInterface = null;
        replacementValue = inspectionConfig.getReplacementUnknown();
      }
    
    
    /**
     * Returns the unknown value depending on the used hardware and its activity control behavior.
     * Replacement values above 3 fall back to 0.
     * @return Replacement value
     */
    private int getReplacementValue()
      {
        int replacement = inspectionConfig.getReplacementUnknown();
        ConfigDataProvider configDataProvider = new ConfigDataProvider();
        try
          {
            // The device-specific replacement overrides the configured one only for a
            // DLKProCompact starting drive without that license.
            if(KeyToolContainerModel.instance.getStartingDrive().isDLKProCompact() && !KeyToolContainerModel.instance.getStartingDrive().hasLicense(8, 1))
                replacement = configDataProvider.getActivityReplacement();
          }
        catch(Exception e)
          {
            // On any failure the configured value is kept.
            e.printStackTrace();
          }
        // values above 3 are not allowed and fall back to 0
        replacement = replacement > 3 ? 0 : replacement;
        return replacement;
      }

    /**
     * Starts all the checks from this module
     */
    public void startChecking()
      {
        // Activities first because this data is needed for other checks
        startCheckingDrivingTimes(new PrepareData(cardDataInterface, inspectionConfig.getDailyRestTime()));
        
        // A parsing failure here only clears the parsing state. The driving and rest time breaches
        // already stored stay in the lists.
        try
          {
            CheckForEventsFaultsCarddata checkForEventsFaults = new CheckForEventsFaultsCarddata(cardDataInterface.getEfEventsData(), cardDataInterface.getEfFaultsData(), breachListEvents, inspectionConfig);
            checkForEventsFaults.doChecking();
          }
        catch(ParsingException e)
          {
            setParsingState(false);
            e.printStackTrace();
          }
      }
    


    /**
     * Execute start an following checking regarding the driving times.
     * @param prepareData Preparation object which processes all card data
     */
    public void startCheckingDrivingTimes(PrepareData prepareData)
      {
        // Both replacement groups must be set before prepareData(), which builds the activity
        // list.
        prepareData.setUsedActivityGroupForUnkown(replacementValue);
        prepareData.setUsedActivityGroupForOutOfScope(inspectionConfig.getReplacementOutOfScope());
        // Replaces the previous activity list instead of appending to it.
        activities = prepareData.prepareData();

        // --- Checked Continous Driving Breaks
        CheckForContinousDrivingTime checkForContinousDrivingTime = new CheckForContinousDrivingTime(activities, translation,
        		dailyBreaches, exceptionsList, inspectionConfig, false);

        // All three checks add to the same dailyBreaches and exceptionsList sets.
        checkForContinousDrivingTime.doChecking();

        // --- Checked Daily Driving Breaks
        CheckForDailyDrivingTime checkForDailyDrivingTime = new CheckForDailyDrivingTime(activities, translation,
        		dailyBreaches, exceptionsList, inspectionConfig);
        checkForDailyDrivingTime.doChecking();
        
        // --- Checked Daily Rest Breaks 
        CheckForDailyRestTimes checkForDailyRestTimes = new CheckForDailyRestTimes(activities, translation,
        		dailyBreaches, exceptionsList, inspectionConfig);
        checkForDailyRestTimes.doChecking();
        
        // Overwritten on each run, not accumulated.
        cntValidRest = checkForDailyRestTimes.getValidRest();
        cntNotValidRest = checkForDailyRestTimes.getNotValidRest();
      }

    public int getValidRest() {
      return cntValidRest;
    }


    public int getNotValidRest() {
      return cntNotValidRest;
    }

    /**
     * Total of valid and not valid daily rests from the last run.
     */
    public int getNoOfRests() {
      return cntValidRest + cntNotValidRest;
    }

    @Override
    public CardDataInterface getCardDataInterface()
      {
        return cardDataInterface;
      }

    
    @Override
    public DeviceMaster getMassmemoryDownload()
      {
        return null;
      }
    
    
    @Override
    public boolean isCardDownload()
      {
        return true;
      }

    
    @Override
    public long getStartOfFirstActivity()
      {
        // With no activities, the current time in seconds is returned. Otherwise the first list
        // element is used, which is the earliest start only if the list is in time order.
        long retVal = System.currentTimeMillis() / 1000;
        
        if(activities.size() > 0)
            retVal = activities.get(0).getStart();
        return retVal;
      }

    
    @Override
    public long getEndOfLastActivity()
      {
        // Same fallback; uses the end of the last list element.
        long retVal = System.currentTimeMillis() / 1000;
        
        if(activities.size() > 0)
            retVal = activities.get(activities.size() - 1).getEnd();
        return retVal;
      }
    
 
 
}
