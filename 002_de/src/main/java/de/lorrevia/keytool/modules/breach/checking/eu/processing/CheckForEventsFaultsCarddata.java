package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;
import de.lorrevia.keytool.modules.common.StringHelper;

import java.util.TreeSet;

/**
 * Checks the the events and faults data of a card. This means, that we check the event records for the types 8, 9, 16-47 and 53.
 */
public class CheckForEventsFaultsCarddata
{
    /**
     * Event and fault records go through the same classification by type.
     */
    private CardEventFaultRecordIf[] eventRecords;
    private CardEventFaultRecordIf[] faultRecords;
    
    private int type8Limit = 0;
    private int type9Limit = 0;
    private int rangeLimit = 0;
    private int type53Limit = 0;
    
    /**
     * Count all the events with type 8.
     */
    private int type8Count = 0;
    
    /**
     * Count all the events with type 9.
     */
    private int type9Count = 0;
    
    /**
     * Count all the events with type 16..47.
     */
    private int rangeCount = 0;
    
    /**
     * Count all the events with type 53.
     */
    private int type53Count = 0;
    
    /**
     * Breach list, where all the breaches, that were found are added.
     */
    protected TreeSet breachList;
    
    /**
     * breach list for all the events with type 8.
     */
    protected TreeSet type8Breaches = new TreeSet();
    
    /**
     * breach list for all the events with type 9.
     */
    protected TreeSet type9Breaches = new TreeSet();
    
    /**
     * Breach list for all the events with type 16..47.
     */
    protected TreeSet rangeBreaches = new TreeSet();
    
    /**
     * Breach list for all the events with type 53.
     */
    protected TreeSet type53Breaches = new TreeSet();
    
    /**
     * Constructor.
     * @param eventRecords event records
     * @param faultRecords fault Records
     * @param breachList breach list, to which all the breaches are added
     * @param inspectionConfig configuration with the limits
     */
    public CheckForEventsFaultsCarddata(final EfEventsData eventRecords,
            final EfFaultsData faultRecords,
            final TreeSet breachList,
            final InspectionConfig inspectionConfig)
    {
        // The getters must not return null, since processRecords reads the length of both arrays.
        this.eventRecords = eventRecords.getCardEventData();
        this.faultRecords = faultRecords.getCardFaultData();
        this.breachList = breachList;
        this.type8Limit = inspectionConfig.getType8Limit(); 
        this.type9Limit = inspectionConfig.getType9Limit(); 
        this.type53Limit = inspectionConfig.getType53Limit();
        this.rangeLimit = inspectionConfig.getRangeLimit();
    }
    
    /**
     * Go through the all records of the card and call addEventBreach for each record, that has to be checked.
     * At the end the counters are compared to the limits and then the breach list is assigned, if there are breaches.
     */
    public void processRecords()
    {
        for(int i = 0; i < eventRecords.length; i++)
        {
            // A fault record of type 8 counts the same as an event record of type 8.
            addEventBreach(eventRecords[i].getEventFaultType(),
                    eventRecords[i].getEventFaultBeginTime(),
                    eventRecords[i].getEventFaultEndTime(),
                    eventRecords[i].getVehicleRegistrationNumber());
        }
        
        for(int i = 0; i < faultRecords.length; i++)
        {
            addEventBreach(faultRecords[i].getEventFaultType(),
                    faultRecords[i].getEventFaultBeginTime(),
                    faultRecords[i].getEventFaultEndTime(),
                    faultRecords[i].getVehicleRegistrationNumber());
        }
        
        // A group is reported only when its count strictly exceeds its limit, and then as a whole.
        // With a limit of 2, three type 8 records add all three, while two add none.
        if(type8Count > type8Limit)
        {
            this.breachList.addAll(type8Breaches);
        }
        if(type9Count > type9Limit)
        {
            this.breachList.addAll(type9Breaches);
        }
        if(type53Count > type53Limit)
        {
            this.breachList.addAll(type53Breaches);
        }
        if(rangeCount > rangeLimit)
        {
            this.breachList.addAll(rangeBreaches);
        }
    }
    
    /**
     * Returns the breach list.
     * @return the breach list
     */
    public TreeSet getBreachList()
    {
        return breachList;
    }
    
    /**
     * All records come to this method via processRecords(). Here it is decided, where to put the breach, the breach code and the
     * description.
     * @param eventFaultType type of the event or fault
     * @param eventFaultBeginTime (long)
     * @param eventFaultEndTime (long)
     * @param vrn vehicle registration number
     */
    private void addEventBreach(final int eventFaultType, final long eventFaultBeginTime, final long eventFaultEndTime, final String vrn)
    {
        String title = "";
        String shortDescr = "";
        String descr = "";
        String replacement = "";
        String breachType = "";
        
        // Every type that sets breachType also switches the list. Types other than 8, 9, 53 and
        // 16–47 leave breachType empty and are dropped without being counted.
        TreeSet breachList = this.breachList;
        
        if(eventFaultType == 8) //fault
        {
            //Fault (Fehlercode 08)
            type8Count++;
            breachList = type8Breaches;
            breachType = "2";
        }
        else if(eventFaultType == 9) //fault
        { //card fault
            //Card Fault (Fehlercode 09)
            type9Count++;
            breachList = type9Breaches;
            breachType = "3";
        }
        else if(eventFaultType == 53) //fault
        {
            type53Count++;
            breachList = type53Breaches;
            breachType = "4";
        }
        else if(eventFaultType >= 16 && eventFaultType <= 47)   //events
        {
            breachList = rangeBreaches;
            
            // 25–31 and 38–47 share one text each.
            if(eventFaultType >= 25 && eventFaultType <= 31)
            {
                rangeCount++;
                breachType = "1";
                replacement = TranslationBreach.translate("EVT_1X_DESCR");
            }
            else if(eventFaultType >= 38 && eventFaultType <= 47)
            {
                rangeCount++;
                breachType = "1";
                replacement = TranslationBreach.translate("EVT_2X_DESCR");
            }
            else
            {
                rangeCount++;
                breachType = "1";
                // Keyed by the type in hex: type 20 looks up "EVT_14_DESCR".
                replacement = TranslationBreach.translate("EVT_"+Integer.toHexString(eventFaultType)+"_DESCR");
            }
        }
        
        
        // -------------Add breach to list:--------------
        if(breachType.length() > 0)
        {
            shortDescr = TranslationBreach.translate("BREACH_"+breachType+"_SHORT");
            title = TranslationBreach.translate("BREACH_"+breachType+"_TITLE");
            descr = TranslationBreach.translate("BREACH_"+breachType+"_DESCR");
            // An end time of 0xFFFFFFFF selects the DESCR2 text instead of DESCR1.
            if(eventFaultEndTime != 0xFFFFFFFFL)
            {
                descr += TranslationBreach.translate("BREACH_"+breachType+"_DESCR1");
            }
            else
            {
                descr += TranslationBreach.translate("BREACH_"+breachType+"_DESCR2");
            }
            // vrn must not be null. The vehicle text is added only for a non-blank vrn that passes
            // startsWithWideChars.
            if(vrn.trim().length() > 0 && StringHelper.startsWithWideChars(vrn))
            {
                descr += TranslationBreach.translate("BREACH_"+breachType+"_DESCR3");
            }
            
            shortDescr = BreachItem.formatDescriptionTexts(shortDescr,
                    //strings
                    0, eventFaultBeginTime, eventFaultEndTime, vrn, replacement, "");
            descr = BreachItem.formatDescriptionTexts(descr,
                    //strings
                    0, eventFaultBeginTime, eventFaultEndTime, vrn, replacement, "");
            
            // The code is "BR" plus the group digit, for example "BR2" for type 8.
            final BreachItem breachItem = new BreachItem(eventFaultBeginTime, "BR"+breachType, title, shortDescr, descr);
            breachItem.setEndTime(eventFaultEndTime);
            // Goes to the group list; processRecords copies it to the main list only once the
            // limit is exceeded.
            breachList.add(breachItem);
        }
    }
    
    
}
