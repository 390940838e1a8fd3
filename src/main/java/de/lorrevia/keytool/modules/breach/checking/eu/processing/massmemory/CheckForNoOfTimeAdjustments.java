/*
 * Finds runs of VU time adjustments that follow each other too closely and reports each run that
 * has more than the configured number of adjustments as a BR6 breach. The constructor reads the
 * records, the period and the allowed count, and keeps the caller's breach set. doChecking then
 * sorts the records by time value, walks them in order while counting each run, and has
 * createBreach add one BreachItem per run that is too long.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuTimeAdjustmentRecord;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.util.Iterator;
import java.util.TreeSet;

public class CheckForNoOfTimeAdjustments {
    
    
    /**
     * Liste der BreachItems wird hier abgelegt
     */
    private TreeSet<BreachItem> breachList = new TreeSet<BreachItem>();
    
    /**
     * Time Adjustment Records liste from the memory download
     */
    private VuTimeAdjustmentRecord[] timeAdjusts;
    
    /**
     * Period of time adjustments in seconds, set from the configured number of days.
     */
    private long period = 180L * 24L * 3600L;
    
    
    /**
     * allowed time adjustments per period
     */
    private int noOfTimeAdjusts = 2;
    
    

    /**
     * This is the same set object the constructor was given, so the caller's set already holds the
     * breaches once doChecking has run.
     */
    public TreeSet<BreachItem> getBreachList() {
        return breachList;
    }
    
    public CheckForNoOfTimeAdjustments(DeviceMaster deviceMaster, TreeSet<BreachItem> breachListEvents,
            InspectionConfig inspectionConfig) {
        super();
        
        // Without events and faults data the empty array leaves doChecking with no items, so
        // calCount stays 0 and no breach is created.
        if ( deviceMaster.hasEventsAndFaults()) {
            this.timeAdjusts =  deviceMaster.getEventsAndFaults().getVuTimeAdjustmentRecords();
        } else {
            this.timeAdjusts =  new VuTimeAdjustmentRecord[0];
        }
        
        // The configured days are turned into seconds, so 180 days gives 180 * 86400 = 15552000.
        this.period = inspectionConfig.getPeriodOfTimeAdjustments() * 24L * 3600L;

        this.noOfTimeAdjusts = inspectionConfig.getCntTimeAdjustments();

        this.breachList = breachListEvents;
    }
    
    
    public void doChecking() {
        
        // The set sorts items by time value and then by record index, so two records with the same
        // time are both kept.
        TreeSet<TimeAdjustmentItem> tempTimeAdjusts = new TreeSet<TimeAdjustmentItem>();
        
        for (int i=0; i < timeAdjusts.length; i++) {
            TimeAdjustmentItem item = new TimeAdjustmentItem();
            
            item.newDatevalue = timeAdjusts[i].getOldTimeValue();
            item.idx = i;
            
            tempTimeAdjusts.add(item);            
            System.out.println(item.newDatevalue);
        }
        
        
        Iterator<TimeAdjustmentItem> it = tempTimeAdjusts.iterator();
        long lastnewDatevalue = 0L;
        
        int calCount = 0;
        // This sentinel means no run start is set yet, and the comparison at the next step
        // replaces it with the previous time value.
        long startnewDatevalue = 0xFFFFFFFFFFL;
          
        while (it.hasNext())  {
            TimeAdjustmentItem item = it.next();
            
            // The gap is measured from the previous adjustment and not from the start of the run,
            // so a run can stretch past one period as long as each single gap stays within it.
            if ( (item.newDatevalue - lastnewDatevalue) <= period) {
                if ( startnewDatevalue > lastnewDatevalue) {
                    startnewDatevalue = lastnewDatevalue;
                }
                calCount++;
            } else {
                // Breach erzeugen
                // müssen drin bleiben, und es können mehrere solche schlechte Perioden
                // kommen ( je 1 Breach)
                // zusätzlich kommen mehrere ( je 1 Breach)
                if ( calCount > noOfTimeAdjusts) {
                    // Only the run that has just ended is reported here, before the current item
                    // opens a new run.
                    createBreach(startnewDatevalue, lastnewDatevalue, calCount);                
                }
                
                // For the first item the gap is taken from 0, which for a typical time value is
                // larger than the period, so this branch opens the first run with calCount 1.
                startnewDatevalue = item.newDatevalue;
                // The adjustment that opens a run is counted as its first. With 2 allowed, three
                // adjustments within the period give calCount 3 and a breach.
                calCount = 1;
            }
            
            // Die Zeit des aktuellen alten Datums 
            lastnewDatevalue = item.newDatevalue;
        }
        
        // The last run has no later gap to close it, so it is checked here. With no records
        // calCount is still 0 and no breach is created.
        if ( calCount > noOfTimeAdjusts) {
            createBreach(startnewDatevalue, lastnewDatevalue, calCount);
        }
        
        
    }

    
    private void createBreach(long startnewDatevalue, long lastnewDatevalue, int calCount) {
        
        String descr = TranslationBreach.getString("BREACH_6_DESCR");
        String shortDescr = TranslationBreach.getString("BREACH_6_SHORT");
        String title = TranslationBreach.getString("BREACH_6_TITLE");
        
        descr = BreachItem.exchangePlaceHoldersInEventBreach(descr, 0L,
                startnewDatevalue,
                lastnewDatevalue,
                Integer.toString(calCount), "", "");
        shortDescr = BreachItem.exchangePlaceHoldersInEventBreach(shortDescr,calCount,
                startnewDatevalue,
                lastnewDatevalue,
                Integer.toString(calCount), "", "");
        // The breach is dated at the start of the run, and its texts carry the run's first and
        // last time values and the count.
        BreachItem breachItem = new BreachItem(startnewDatevalue,"BR6",title,
                shortDescr,descr);
        breachList.add(breachItem);
    }

}
