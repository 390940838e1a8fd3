package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.common.StringHelper;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Counts event, fault and overspeeding records per type and reports them only when a type occurs
 * more often than its threshold. Events and faults share the same counters, so five type 8 events
 * plus two type 8 faults count as seven.
 */
public class CheckForEventsFaultsMassmemory
{
    private DeviceMaster massMemory = null;
    /**
     * Per-type staging sets. A breach is built for every matching record, but the set is copied
     * into the caller's list only after doChecking has compared the count with the threshold.
     */
    private TreeSet<BreachItem> breachList0x04 = new TreeSet<BreachItem>();
    private TreeSet<BreachItem> breachList0x07 = new TreeSet<BreachItem>();
    private TreeSet<BreachItem> breachList0x08 = new TreeSet<BreachItem>();
    private TreeSet<BreachItem> breachList0x09 = new TreeSet<BreachItem>();
    private TreeSet<BreachItem> breachList0x1x = new TreeSet<BreachItem>();
    private TreeSet<BreachItem> breachList0x35 = new TreeSet<BreachItem>();
    private TreeSet<BreachItem> breachList0x0A = new TreeSet<BreachItem>();
    private TreeSet<BreachItem> breachList0x85 = new TreeSet<BreachItem>();
    private TreeSet<BreachItem> orgBreachList = new TreeSet<BreachItem>();
    private TreeSet<BreachItem> orgBreachListOverspeeding = new TreeSet<BreachItem>();
    private int eventFault0x04 = 0;
    private int eventFault0x07 = 0;
    private int eventFault0x08 = 0;
    private int eventFault0x09 = 0;
    private int eventFault0x1X = 0;
    private int eventFault0x35 = 0;
    private int eventFault0x0A = 0;
    private int eventFault0x85 = 0;
    private VuEventRecord[] events = null;
    private VuFaultRecord[] faults = null;
    private VuOverSpeedingEventRecord[] overSpeeding = null;
    private int threshold0x07 = 0;
    /**
     * Never taken from the inspection config, so it stays 0 and a single qualifying type 4 event
     * is enough to report that type.
     */
    private int threshold0x04 = 0;
    private int threshold0x08 = 0;
    private int threshold0x09 = 0;
    private int threshold0x1X = 0;
    private int threshold0x35 = 0;
    private int threshold0x0A = 0;
    private int threshold0x85 = 0;

    /**
     * In seconds. A type 4 event longer than this is reported without looking at speeds.
     */
    private long eventFourTimeBorder = 300;
    /**
     * Speed that some single second inside a shorter type 4 event must exceed for that event to be
     * reported.
     */
    private int eventFourSpeedBorder = 30;
    private long configMaxSpeed = 80;

    /**
     * Class constructor
     * @param massMemory Input data from mass memory 
     * @param breachList Breach list to be added breaches
     * @param breachListOverspeeding Breach list for overspeeding breaches
     * @param inspectionConfig Configuration values given from inspection
     */
    public CheckForEventsFaultsMassmemory(DeviceMaster massMemory, TreeSet<BreachItem> breachList, TreeSet<BreachItem> breachListOverspeeding, InspectionConfig inspectionConfig)
    {
        this.massMemory = massMemory;
        // Both sets belong to the caller and are filled in place by doChecking. getBreachList
        // returns this same object.
        this.orgBreachList = breachList;
        this.orgBreachListOverspeeding = breachListOverspeeding;
        //
        // Set threshold values for different events
        //
        this.threshold0x07 = inspectionConfig.getCntOverspeedingBreaches();
        this.threshold0x08 = inspectionConfig.getCntPowerSupplyBreaches();
        this.threshold0x09 = inspectionConfig.getCntDataIntegrityError();
        this.threshold0x35 = inspectionConfig.getCntMotionDataError();
        this.threshold0x1X = inspectionConfig.getCntSecurityBreaches();
        this.threshold0x0A = inspectionConfig.getMotionConflict();
        this.threshold0x85 = inspectionConfig.getIMSError();
        this.configMaxSpeed = inspectionConfig.getOverspeeding();
        //
        // Init events, faults and overspeeding for later scanning
        //
        if (massMemory.hasEventsAndFaults())
        {
            events = massMemory.getEventsAndFaults().getVuEventRecords();
            faults = massMemory.getEventsAndFaults().getVuFaultRecords();
            overSpeeding = massMemory.getEventsAndFaults().getVuOverSpeedingEventRecords();
        }
        else
        {
            // Empty arrays let doChecking run its loops without null checks when the file has no
            // event and fault block.
            events = new VuEventRecord[0];
            faults = new VuFaultRecord[0];
            overSpeeding = new VuOverSpeedingEventRecord[0];
        }
    }

    /**
     * Search for breaches in event/fault and overspeeding blocks
     * The method doChecking must call first before to use other methods.
     */
    public void doChecking()
    {
        //
        // Search for all events and faults in mass memory data file
        //
        int maxLength = events.length;
        for (int i = 0; i < maxLength; i++)
        {
            checkEventFault(events[i].getEventFaultType(), events[i].getEventFaultBeginTime(), events[i].getEventFaultEndTime(), events[i].getFullCardIdentificationDriverSlotBegin());
        }
        maxLength = faults.length;
        for (int i = 0; i < maxLength; i++)
        {
            checkEventFault(faults[i].getEventFaultType(), faults[i].getEventFaultBeginTime(), faults[i].getEventFaultEndTime(), faults[i].getFullCardIdentificationDriverSlotBegin());
        }
        //
        // Search all overspeeding events in mass memory
        //
        maxLength = overSpeeding.length;
        for (int i = 0; i < maxLength; i++)
        {
            // Only records whose maximum speed is above the configured limit are counted. A
            // maximum equal to the limit is not enough.
            if (overSpeeding[i].getMaxSpeedValue() > this.configMaxSpeed)
            {
                checkOverspeeding(overSpeeding[i].getEventType(), overSpeeding[i].getEventBeginTime(), overSpeeding[i].getEventEndTime(), overSpeeding[i].getFullCardIdentificationDriverSlotBegin(), overSpeeding[i].getMaxSpeedValue(), overSpeeding[i].getAverageSpeedValue());
            }
        }
        //
        // Search for special event 4 'Driving without card'
        //
        for (int i = 0; i < events.length; i++)
        {
            checkDrivingWithoutCard(events[i].getEventFaultType(), events[i].getEventFaultBeginTime(), events[i].getEventFaultEndTime(), events[i].getFullCardIdentificationDriverSlotBegin());
        }
        // Strictly greater, so a threshold of 2 needs three records of a type, and then all of
        // them are reported. A breach that compares equal to one already in the staging set is not
        // added but is still counted, so a set can hold fewer items than its count.
        if (eventFault0x04 > this.threshold0x04)
        {
            orgBreachList.addAll(this.breachList0x04);
        }
        if (eventFault0x07 > this.threshold0x07)
        {
            // Overspeeding breaches go to the separate overspeeding list, not to the main one.
            orgBreachListOverspeeding.addAll(this.breachList0x07);
        }
        if (eventFault0x08 > this.threshold0x08)
        {
            orgBreachList.addAll(this.breachList0x08);
        }
        if (eventFault0x09 > this.threshold0x09)
        {
            orgBreachList.addAll(this.breachList0x09);
        }
        if (eventFault0x35 > this.threshold0x35)
        {
            orgBreachList.addAll(this.breachList0x35);
        }
        if (eventFault0x1X > this.threshold0x1X)
        {
            orgBreachList.addAll(this.breachList0x1x);
        }
        if (eventFault0x0A > this.threshold0x0A)
        {
            orgBreachList.addAll(this.breachList0x0A);
        }
        if (eventFault0x85 > this.threshold0x85)
        {
            orgBreachList.addAll(this.breachList0x85);
        }
    }

    /**
     * Check for driven without card
     * Here we check for event 4 which is combined with speeding values on mass memory
     * @param eventFaultType Type of event fault: normally mus be 4. Another value does'nt create breach.
     * @param eventFaultBeginTime UTC time when the event begin (also as start time for every breach)
     * @param eventFaultEndTime UTC time when the event end (0xFFFFFFFF for not finished event)
     * @param fullCardID Full card identification contain card number type (not used here)
     */
    private void checkDrivingWithoutCard(int eventFaultType, long eventFaultBeginTime, long eventFaultEndTime, String fullCardID)
    {
        String title = "";
        String shortDescr = "";
        String descr = "";
        String breachType = "";
        TreeSet<BreachItem> breachList = this.orgBreachList;
        //
        // normal breach processing
        if (eventFaultType == 4)
        {
            // An unfinished event has end time 0xFFFFFFFF, so the difference is far above 300 and
            // the event is always reported. Example: begin 1000 and end 1301 give 301 seconds and
            // a breach, while end 1300 falls through to the speed check.
            if ((eventFaultEndTime - eventFaultBeginTime) > this.eventFourTimeBorder)
            {
                eventFault0x04++;
                breachList = breachList0x04;
                breachType = "41";
            }
            else if (isDrivenSpeedToHigh(eventFaultBeginTime, eventFaultEndTime, this.eventFourSpeedBorder))
            {
                eventFault0x04++;
                breachList = breachList0x04;
                breachType = "41";
            }
        }
        // Any type other than 4, or a short type 4 event with no second above the speed border,
        // leaves the type empty and adds nothing.
        if (breachType.length() > 0)
        {
            shortDescr = TranslationBreach.getString("BREACH_" + breachType + "_SHORT");
            title = TranslationBreach.getString("BREACH_" + breachType + "_TITLE");
            if (eventFaultEndTime != 0xFFFFFFFFL)
            {
                descr = descr + " " + TranslationBreach.getString("BREACH_" + breachType + "_DESCR1");
            }
            else
            {
                descr = descr + " " + TranslationBreach.getString("BREACH_" + breachType + "_DESCR2");
            }
            // The owner, extra text and card number are left empty, so this breach names no card.
            shortDescr = BreachItem.exchangePlaceHoldersInEventBreach(shortDescr, 0, eventFaultBeginTime, eventFaultEndTime, "", "", "");
            descr = BreachItem.exchangePlaceHoldersInEventBreach(descr, 0, eventFaultBeginTime, eventFaultEndTime, "", "", "");
            BreachItem bi = new BreachItem(eventFaultBeginTime, "BR" + breachType, title, shortDescr, descr);
            bi.setUTCBreachEndTime(eventFaultEndTime);
            breachList.add(bi);
        }
    }

    /**
     * Check whether any detailed speed value within the event period exceeds the speed border
     * @param eventFaultBeginTime UTC time when the event begin 
     * @param eventFaultEndTime UTC time when the event end
     * @param averageSpeed speed border when value must be higher
     * @return a speed value above the border was found (true) or not (false)
     */
    private boolean isDrivenSpeedToHigh(long eventFaultBeginTime, long eventFaultEndTime, int averageSpeed)
    {
        boolean retVal = false;
        if (this.massMemory.hasDetailedSpeed())
        {
            DetailedSpeedBlock dsb = this.massMemory.getDetailedSpeed();
            // The query is widened to whole minutes plus one extra minute on each side, so blocks
            // overlapping the event edges are returned. Example: begin 23:04:13 and end 23:06:40
            // ask for 23:03:00 to 23:07:00.
            Iterator<VuDetailedSpeedBlock> iter = dsb.getDetailedSpeedBlockByDate(normalizeDate(eventFaultBeginTime, 60) - 60, normalizeDate(eventFaultEndTime, 60) + 60).iterator();
            // only seconds inside the event period are checked
            while (iter.hasNext() && !retVal)
            {
                VuDetailedSpeedBlock vdsb = iter.next();
                long beginDate = vdsb.getSpeedBlockBeginDate();
                int[] speedVal = vdsb.getSpeedsPerSecond();
                // Assumes 60 values per block, with index i holding second beginDate + i. The
                // loops stop at the first value above the border.
                for (int i = 0; i < 60 && !retVal; i++)
                {
                    // Both edges are inclusive, and seconds the widened query returns outside the
                    // event are ignored.
                    if (((beginDate + i) >= eventFaultBeginTime) && ((beginDate + i) <= eventFaultEndTime))
                    {
                        retVal = retVal | (speedVal[i] > averageSpeed);
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Normalize the begin time to the given time offset. 
     * E.g. 23:04:13 / 60 = 23:04:00  
     * 
     * @param timeValue Time value to normalize
     * @param offset Offset value
     */
    private long normalizeDate(long timeValue, long offset)
    {
        // offset must not be 0. Example with offset 60: 1000 becomes 960.
        return timeValue - (timeValue % offset);
    }

    /**
     * Get breach list with found breaches
     * @return breach list with all breaches found  everything
     */
    public TreeSet<BreachItem> getBreachList()
    {
        return orgBreachList;
    }

    /**
     * Check for all events and other special events
     * @param eventFaultType Type of event fault 
     * @param eventFaultBeginTime UTC time when the event begin (also as start time for every breach)
     * @param eventFaultEndTime UTC time when the event end (0xFFFFFFFF for not finished event)
     * @param fullCardID Full card number type
     */
    private void checkEventFault(int eventFaultType, long eventFaultBeginTime, long eventFaultEndTime, String fullCardID)
    {
        String title = "";
        String shortDescr = "";
        String descr = "";
        String addDescr = "";
        String breachType = "";
        // Compared with the raw fullCardID below to choose between the DESCR5 and DESCR4 texts.
        String cardOwner = massMemory.convertCardNumber(fullCardID, true);
        TreeSet<BreachItem> breachList = this.orgBreachList;
        //
        // normal breach processing together with threshold limitation
        if (eventFaultType == 8)
        {
            eventFault0x08++;
            breachList = breachList0x08;
            breachType = "2";
        }
        else if (eventFaultType == 9)
        {
            eventFault0x09++;
            breachList = breachList0x09;
            breachType = "3";
        }
        else if (eventFaultType == 0x35)
        {
            eventFault0x35++;
            breachList = breachList0x35;
            breachType = "4";
        }
        else if (eventFaultType == 10)
        {
            eventFault0x0A++;
            breachList = breachList0x0A;
            breachType = "31";
        }
        else if (eventFaultType == 133)
        {
            eventFault0x85++;
            breachList = breachList0x85;
            breachType = "32";
        }
        else if ((eventFaultType >= 16) && (eventFaultType <= 47))
        {
            breachList = breachList0x1x;
            if ((eventFaultType >= 25) && (eventFaultType <= 31))
            {
                eventFault0x1X++;
                breachType = "1";
                addDescr = TranslationBreach.getString("EVT_1X_DESCR");
            }
            else if ((eventFaultType >= 38) && (eventFaultType <= 47))
            {
                eventFault0x1X++;
                breachType = "1";
                addDescr = TranslationBreach.getString("EVT_2X_DESCR");
            }
            else
            {
                eventFault0x1X++;
                breachType = "1";
                addDescr = TranslationBreach.getString("EVT_" + Integer.toHexString(eventFaultType) + "_DESCR");
            }
        }
        if (breachType.length() > 0)
        {
            shortDescr = TranslationBreach.getString("BREACH_" + breachType + "_SHORT");
            title = TranslationBreach.getString("BREACH_" + breachType + "_TITLE");
            descr = TranslationBreach.getString("BREACH_" + breachType + "_DESCR");
            if (eventFaultEndTime != 0xFFFFFFFFL)
            {
                descr = descr + " " + TranslationBreach.getString("BREACH_" + breachType + "_DESCR1");
            }
            else
            {
                descr = descr + " " + TranslationBreach.getString("BREACH_" + breachType + "_DESCR2");
            }
            // No card text is added for an empty id or one rejected by
            // StringHelper.isCorrectString. A null id would fail on length().
            if (fullCardID.length() > 0)
            {
                if (StringHelper.isCorrectString(fullCardID))
                {
                    if (fullCardID.equals(cardOwner))
                    {
                        descr = descr + " " + TranslationBreach.getString("BREACH_" + breachType + "_DESCR5");
                    }
                    else
                    {
                        descr = descr + " " + TranslationBreach.getString("BREACH_" + breachType + "_DESCR4");
                    }
                }
            }
            // The placeholders receive the reformatted card number, while the comparison above
            // used the raw id.
            fullCardID = Common.getCardNumber(fullCardID);
            shortDescr = BreachItem.exchangePlaceHoldersInEventBreach(shortDescr, 0, eventFaultBeginTime, eventFaultEndTime, cardOwner, addDescr, fullCardID);
            descr = BreachItem.exchangePlaceHoldersInEventBreach(descr, 0, eventFaultBeginTime, eventFaultEndTime, cardOwner, addDescr, fullCardID);
            BreachItem bi = new BreachItem(eventFaultBeginTime, "BR" + breachType, title, shortDescr, descr);
            bi.setUTCBreachEndTime(eventFaultEndTime);
            breachList.add(bi);
        }
    }

    /**
     * Check for overspeeding events
     * @param eventFaultType Type of event fault (not used here)
     * @param eventFaultBeginTime UTC time when the event begin
     * @param eventFaultEndTime UTC time when the event end (0xFFFFFFFF for not finished event)
     * @param fullCardID Full card identification
     * @param maxSpeed Maximal speed value recorded for the event
     * @param averageSpeed Average speed value recorded for the event (not used here)
     */
    private void checkOverspeeding(int eventFaultType, long eventFaultBeginTime, long eventFaultEndTime, String fullCardID, int maxSpeed, int averageSpeed)
    {
        // do not report breach if we have faulty data
        //
        if (maxSpeed > 250)
            return;

        String title = "";
        String shortDescr = "";
        String descr = "";
        String addDescr = "";
        String cardOwner = massMemory.convertCardNumber(fullCardID, true);

        // Counted only after the speed guard above, so records with a maximum over 250 never count
        // towards the threshold.
        eventFault0x07++;
        shortDescr = TranslationBreach.getString("BREACH_81_SHORT");
        title = TranslationBreach.getString("BREACH_81_TITLE");
        descr = TranslationBreach.getString("BREACH_81_DESCR");
        if (eventFaultEndTime != 0xFFFFFFFFL)
        {
            descr = descr + " " + TranslationBreach.getString("BREACH_81_DESCR1");
        }
        else
        {
            descr = descr + " " + TranslationBreach.getString("BREACH_81_DESCR2");
        }
        if (fullCardID.length() > 0)
        {
            if (StringHelper.isCorrectString(fullCardID))
            {
                if (fullCardID.equals(cardOwner))
                {
                    descr = descr + " " + TranslationBreach.getString("BREACH_81_DESCR5");
                }
                else
                {
                    descr = descr + " " + TranslationBreach.getString("BREACH_81_DESCR4");
                }
            }
        }
        fullCardID = Common.getCardNumber(fullCardID);
        // For an unfinished event, the end time 0xFFFFFFFF makes this duration very large.
        long duration = eventFaultEndTime - eventFaultBeginTime;
        descr = BreachItem.exchangePlaceHoldersInEventBreach(descr, duration, eventFaultBeginTime, eventFaultEndTime, cardOwner, Integer.toString(maxSpeed), fullCardID, true);
        // The short text gets the maximum speed in the owner slot and no card number.
        shortDescr = BreachItem.exchangePlaceHoldersInEventBreach(shortDescr, duration, eventFaultBeginTime, eventFaultEndTime, Integer.toString(maxSpeed), Integer.toString(maxSpeed), "", true);
        BreachItem bi = new BreachItem(eventFaultBeginTime, "BR8", title, shortDescr, descr);
        // Unlike the event breaches, this item gets no end time.
        breachList0x07.add(bi);
    }

}
