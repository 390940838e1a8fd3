/*
 * Scans the calibration records of a downloaded device for two kinds of breach and adds them to a
 * breach set shared with the caller. The constructor reads the records and the limits from the
 * inspection config. checkCalibrations then takes the records with purpose code 4, wraps them as
 * CalibrationItem objects in a TreeSet so they are walked in that class's ordering, and makes one
 * pass over them. During that pass it counts runs of records whose gap to the previous record
 * stays within the configured period, and it compares each record's k and l with those of the
 * previous record.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.TreeSet;

public class CheckForNoOfCalibrations {
  private CalibrationRecord [] calibrationRecords;
  private TreeSet breachEvents = new TreeSet();
  /**
   * Defaults for the allowed count and the period; the constructor overwrites both from the
   * config.
   */
  private int noOfCalibrations = 2;
  private long periodOfCalibrations = (long)(180 * 24 * 3600L);
  private static final float L_TOLERANCE = 0.02F;
  private float deltaKTolerance = (float)0.08;

  public CheckForNoOfCalibrations(DeviceMaster deviceMaster, TreeSet breachListEvents, InspectionConfig inspectionConfig) {
    if (deviceMaster.hasTechnicalData())
      this.calibrationRecords = deviceMaster.getTechnicalData().getCalibrationRecords();
    else
      this.calibrationRecords = new CalibrationRecord[0];

    // The configured period times 24 × 3600; for example, 180 gives 15,552,000, the same as the
    // field's default.
    this.periodOfCalibrations = (long)( 24 * 3600L * inspectionConfig.getPeriodOfCalibrations());
    this.noOfCalibrations = inspectionConfig.getNoOfCalibrations();
    // The cast binds before the division, so the percentage is divided as a float: 8 becomes 0.08.
    this.deltaKTolerance = (float)inspectionConfig.getDeltaK() / 100;
    // Shares the caller's set, so every breach found here is added straight into it.
    breachEvents = breachListEvents;
  }
  
  public void checkCalibrations() {
    TreeSet reCalibrations = new TreeSet();
    for (int i = 0; i < calibrationRecords.length; i++) {
      if (calibrationRecords[i].getCalibrationPurpose().intValue() == 4) {
        CalibrationItem item = new CalibrationItem();
        item.nextCalibrationDate = calibrationRecords[i].getNextCalibrationDate() / 1000;
        item.newTimeValue = calibrationRecords[i].getNewTimeValue() / 1000;
        item.oldTimeValue = calibrationRecords[i].getOldTimeValue() / 1000;
        // A time value of 0 or 4294967295 is replaced by the next calibration date, so the run
        // logic below still gets a usable time.
        if (item.newTimeValue == 0 || item.newTimeValue == 4294967295L)
            item.newTimeValue = item.nextCalibrationDate;
        if (item.oldTimeValue == 0 || item.oldTimeValue == 4294967295L)
            item.oldTimeValue = item.nextCalibrationDate;

        item.k = calibrationRecords[i].getK();
        // Integer division, so an l of 8004 becomes 1000.
        item.l = calibrationRecords[i].getL().intValue()/8;
        item.index = i;
        reCalibrations.add(item);
      }
    }
    Iterator it = reCalibrations.iterator();
    long lastCalibrationDate = 0;

    int calCount = 0;
    // sentinel value: no start date set yet
    long startCalibrationDate = 0xFFFFFFFFFFL;
    int kOld = -1;
    int lOld = -1;
    
    while (it.hasNext()) {
      CalibrationItem item = (CalibrationItem)it.next();
      // Runs are chained by the gap to the previous record only, not by the distance from the
      // run's start. Example with a period of 15,552,000 and a limit of 2: times 100,000,000,
      // 105,000,000 and 110,000,000 give counts 1, 2 and 3, and the check after the loop reports a
      // breach from 100,000,000 to 110,000,000 with a count of 3.
      if (item.oldTimeValue - lastCalibrationDate<= periodOfCalibrations) {
        // The start still holds the sentinel, so the previous record becomes the first record of
        // the run.
        if (startCalibrationDate > lastCalibrationDate)
          startCalibrationDate = lastCalibrationDate;
        calCount++;
      } else {
        // The gap is too large, so the run that just ended is reported if it went over the limit,
        // and this record opens a new run counted as 1.
        if (calCount > noOfCalibrations) {
          // BREACH != calibration-record wo.: zulässige Kalibrieranzahl gebrochen
          if (startCalibrationDate == 0xFFFFFFFFFFL)
            startCalibrationDate = lastCalibrationDate;
          addCalibrationCountBreach(startCalibrationDate, lastCalibrationDate, calCount);
        }
        startCalibrationDate = 0xFFFFFFFFFFL;
        calCount = 1;
      }
      float deltaK = 0;
      float deltaL = 0;
      int minL = 0; 
      int maxL = 0;
      int minK = 0;
      int maxK = 0;
      // Skipped for the first record and whenever the previous k is not positive.
      if (kOld > 0) {
        deltaK = (float)item.k / kOld;
        deltaL = (float)item.l / lOld;
        float dummyDeltaK = deltaK;
        
        // Clamps the ratio used for the l bounds to 0.92..1.08; these bounds are fixed and do not
        // follow deltaKTolerance.
        if (Math.abs(deltaK) < 0.92) {
          dummyDeltaK = (float)0.92;
        } else if (Math.abs(deltaK) > 1.08) {
          dummyDeltaK = (float)1.08;
        }
        
        minK = (int)(kOld * (1 - deltaKTolerance));
        maxK = (int)(kOld * (1 + deltaKTolerance));
           
        // Mirrors the k ratio around 1, so a k that rose by 5% expects l to fall by about 5%.
        dummyDeltaK = (float)2 - dummyDeltaK;
        
        // Example: kOld 8000, k 8400, lOld 1000. The ratio is 1.05, mirrored to 0.95, so l must
        // lie between about 930 and 970 after truncation to int, and an l of 960 passes.
        maxL = (int)(lOld * (dummyDeltaK + L_TOLERANCE));
        minL = (int)(lOld * (dummyDeltaK - L_TOLERANCE));
        
        // k is tested against 1 - deltaKTolerance and 1 + deltaKTolerance. minK and maxK are only
        // reported.
        if (Math.abs(deltaK) > (1 + deltaKTolerance) || Math.abs(deltaK) < (1 - deltaKTolerance) || (item.l > maxL) || (item.l < minL)) {
          // Percentages are reported as the distance from 1; for example, a ratio of 1.05 shows as
          // 5.
          addCalibrationBreach(lastCalibrationDate, item.oldTimeValue, kOld, item.k, lOld, item.l, minK, maxK, Math.abs(100 * (1 - deltaK)), minL, maxL, Math.abs(100 * (1 - deltaL))); 
          // BREACH != calibration-record: Änderung zwischen Kaliberdaten unzulässig
        }
      }
      
      // Both the run gap and the breach dates use the old time value of each record.
      lastCalibrationDate = item.oldTimeValue; 
      kOld = item.k;
      lOld = item.l;
    }
    
    // No later record closes the final run, so it is checked here. A run of one record never sets
    // the start, which is why the sentinel falls back to the last date when the limit is below 1.
    if (calCount > noOfCalibrations) {
      // BREACH != calibration-record wo.: zulässige Kalibrieranzahl gebrochen
      if (startCalibrationDate == 0xFFFFFFFFFFL)
        startCalibrationDate = lastCalibrationDate;
      addCalibrationCountBreach(startCalibrationDate, lastCalibrationDate, calCount);
    }
  }
  
  private void addCalibrationBreach(long lastCalibrationDate, long calibrationDate, int kOld, int k, int lOld, int l, int kMin, int kMax, float deltaK, int lMin, int lMax, float deltaL ) {
    String descr = TranslationBreach.translate("BREACH_51_DESCR");
    String shortDescr = TranslationBreach.translate("BREACH_51_SHORT");
    String title = TranslationBreach.translate("BREACH_51_TITLE");
    // A locale-dependent number format with exactly two fraction digits, used for the two
    // percentages.
    NumberFormat nf = NumberFormat.getNumberInstance();
    nf.setMinimumFractionDigits(2);
    nf.setMaximumFractionDigits(2);
    descr = BreachItem.formatDescriptionFull(descr, 0, lastCalibrationDate, calibrationDate, Integer.toString(kOld), Integer.toString(k), nf.format(deltaK), Integer.toString(lOld), Integer.toString(l), nf.format(deltaL), Integer.toString(kMin), Integer.toString(kMax), Integer.toString(lMin), Integer.toString(lMax), false);
    BreachItem breachItem = new BreachItem(calibrationDate, "BR5", title, shortDescr, descr);
    // The breach gets an end time 60 after the calibration date.
    breachItem.setEndTime(calibrationDate+60);
    breachEvents.add(breachItem);
  }
  
  public TreeSet getBreachEvents() {
    return breachEvents;
  }
  
  /**
   * Reports a count breach stamped at the run start, with the count in both texts; it shares the
   * BR5 code with the k/l breach.
   */
  private void addCalibrationCountBreach(long startCalibrationDate, long lastCalibrationDate, int calCount) {
    String descr = TranslationBreach.translate("BREACH_5_DESCR");
    String shortDescr = TranslationBreach.translate("BREACH_5_SHORT");
    String title = TranslationBreach.translate("BREACH_5_TITLE");
    descr = BreachItem.formatDescriptionTexts(descr, 0, startCalibrationDate, lastCalibrationDate, Integer.toString(calCount), "", "");
    shortDescr = BreachItem.formatDescriptionTexts(shortDescr, calCount, startCalibrationDate, lastCalibrationDate, Integer.toString(calCount), "", "");
    BreachItem breachItem = new BreachItem(startCalibrationDate, "BR5", title, shortDescr, descr);
    breachItem.setEndTime(startCalibrationDate+60);
    breachEvents.add(breachItem);
  }
}
