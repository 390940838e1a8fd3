/*
 * Looks for too many VU time adjustments close together and adds a breach for each such run to a
 * set shared with the caller. The constructor reads the adjustment records and the configured
 * limits. checkTimeAdjustments wraps each record's old time value in a TimeAdjustmentItem and
 * sorts the items in a TreeSet. It then makes one pass, chaining items whose gap to the previous
 * item is within the period.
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
  private TreeSet breachEvents = new TreeSet();
  private VuTimeAdjustmentRecord [] timeAdjustmentRecords;
  private long periodOfTimeAdjustments = (long)(180 * 24 * 3600L);
  private int noOfTimeAdjustments = 2;

  public CheckForNoOfTimeAdjustments(DeviceMaster deviceMaster, TreeSet breachListEvents, InspectionConfig inspectionConfig) {
    if (deviceMaster.hasEventsAndFaults())
      this.timeAdjustmentRecords = deviceMaster.getEventsAndFaults().getVuTimeAdjustmentRecords();
    else
      this.timeAdjustmentRecords = new VuTimeAdjustmentRecord[0];

    // The configured period times 24 × 3600; for example, 180 gives 15,552,000.
    this.periodOfTimeAdjustments = (long)(24 * 3600L * inspectionConfig.getPeriodOfTimeAdjustments());
    this.noOfTimeAdjustments = inspectionConfig.getNoOfTimeAdjustments();
    breachEvents = breachListEvents;
  }

  public TreeSet getBreachEvents() {
    return breachEvents;
  }
  
  public void checkTimeAdjustments() {
    // Sorted by time and then by position, so two adjustments with the same time are both kept.
    TreeSet tempTimeAdjusts = new TreeSet();
    for (int i = 0; i < timeAdjustmentRecords.length; i++) {
      TimeAdjustmentItem item = new TimeAdjustmentItem();
      item.timeValue = (timeAdjustmentRecords[i].getOldTimeValue());
      item.index = i;
      tempTimeAdjusts.add(item);
      // Each time value is also printed to standard output.
      System.out.println(item.timeValue);
    }
    Iterator it = tempTimeAdjusts.iterator();
    long lastnewDatevalue = 0;

    int calCount = 0;
    // sentinel value: no start date set yet
    long startnewDatevalue = 0xFFFFFFFFFFL;
    
    while (it.hasNext()) {
      TimeAdjustmentItem item = (TimeAdjustmentItem)it.next();
      // Only the gap to the previous item counts; the first item's gap is measured from 0.
      if (item.timeValue - lastnewDatevalue <= periodOfTimeAdjustments) {
        // Only true while the start still holds the sentinel, that is, when the very first item
        // already falls in the window, which sets the start to 0.
        if (startnewDatevalue > lastnewDatevalue)
          startnewDatevalue = lastnewDatevalue;
        calCount++;
      } else {
        if (calCount > noOfTimeAdjustments) {
          // BREACH != time-adjustment-record wo.: zulässige Anzahl der time-adjustment records gebrochen
          addTimeAdjustmentBreach(startnewDatevalue, lastnewDatevalue, calCount);
        }
        startnewDatevalue = item.timeValue;
        // The adjustment that breaks the window starts a new run and is counted as its first.
        calCount = 1;
      }
      
      lastnewDatevalue = item.timeValue; 
    }
    
    // No later item closes the last run, so it is checked once more here.
    if (calCount > noOfTimeAdjustments) {
      // BREACH != time-adjustment-record wo.: zulässige Anzahl der time-adjustment records gebrochen
      addTimeAdjustmentBreach(startnewDatevalue, lastnewDatevalue, calCount);
    }
  }
  
  private void addTimeAdjustmentBreach(long startnewDatevalue, long lastnewDatevalue, int calCount) {
    String descr = TranslationBreach.translate("BREACH_6_DESCR");
    String shortDescr = TranslationBreach.translate("BREACH_6_SHORT");
    String title = TranslationBreach.translate("BREACH_6_TITLE");
    descr = BreachItem.formatDescriptionTexts(descr, 0, startnewDatevalue, lastnewDatevalue, Integer.toString(calCount), "", "");
    shortDescr = BreachItem.formatDescriptionTexts(shortDescr, calCount, startnewDatevalue, lastnewDatevalue, Integer.toString(calCount), "", "");
    // Stamped at the run start; unlike the calibration breaches, no end time is set here.
    BreachItem breachItem = new BreachItem(startnewDatevalue, "BR6", title, shortDescr, descr);
    breachEvents.add(breachItem);
  }
}
