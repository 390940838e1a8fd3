package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Prüfung für Breach Nr 5 Calibrations
 *
 */
public class CheckForNoOfCalibrations {
    /**
     * Liste der Calibrations aus den Memory Download ..
     */
    private CalibrationRecord[] calibrationRecord;
    /**
     * Liste der BreachItems wird hier abgelegt
     */
    private TreeSet<BreachItem> breachList = new TreeSet<BreachItem>();

    /**
     * allowed recalibration per period
     */
    private int noOfCalibrations = 2;

    /**
     * Period of recalibrations in seconds, normally 180 days.
     */
    private long period = 180L * 24L * 3600L;
    
    /**
     * Allowed differnce between K and L, normally 8% with 2% tolerance for L.
     */
    private static final float LTOL = 0.02f;
    /**
     * The default is replaced in the constructor by the configured percentage divided by 100, so a
     * configured 8 gives 0.08.
     */
    private float deltaKAllowed = 0.08f;
   

    /**
     * Reads the calibration records, or none when the download has no technical data, and takes
     * the period, allowed count and K tolerance from the config. Breaches go into the set passed
     * in, so the caller sees them without calling getBreachList.
     */
    public CheckForNoOfCalibrations(DeviceMaster deviceMaster, TreeSet<BreachItem> breachListEvents,
            InspectionConfig inspectionConfig) {
        super();

        if (deviceMaster.hasTechnicalData()) {
            this.calibrationRecord = deviceMaster.getTechnicalData().getCalibrationRecords();
        } else {
            this.calibrationRecord = new CalibrationRecord[0];
        }

        // Converts days to seconds: 180 days gives 15,552,000 seconds, the unit of the dates built
        // in doChecking.
        this.period = inspectionConfig.getPeriodOfRecalibrations() * 24L * 3600L;

        this.noOfCalibrations = inspectionConfig.getCntRecalibrations();

        this.deltaKAllowed = inspectionConfig.getDeltaK() / 100.0f;

        this.breachList = breachListEvents;
    }

    /**
     * Reports one count breach for each run of recalibrations (purpose 4) above the allowed
     * number. It also reports one K/L breach for each recalibration whose values jump too far from
     * the previous one. Each gap is measured from the previous calibration, not from the run
     * start, so a run can span far more than period. Example with 180 days and 2 allowed:
     * calibrations on days 0, 100 and 200 form one run of 3 and give one breach from day 0 to day
     * 200.
     */
    public void doChecking() {

        // Nur Rekalibrierungen (Zweck 4) übernehmen.
        // Zurückverstellungen u.s.w. werden ausgeschlossen

        TreeSet<CalibrationItem> reCalibrations = new TreeSet<CalibrationItem>();

        for (int i = 0; i < calibrationRecord.length; i++) {
            // nur für Rekalibrierungen ...
            if (calibrationRecord[i].getCalibrationPurpose().intValue() == 4) {
                CalibrationItem item = new CalibrationItem();
                // nach dem Sort müssen wir nur die Zeiten vor der jeweiligen Kalibrierung
                // beachten, die neue Zeit interessiert nicht, da sie = der nächsten alten Zeit
                // sein muss
                // Unterscheidung alte / neue Zeit soll für eine mögliche Ausgabe
                // gebraucht werden.
                item.nextCalDate = calibrationRecord[i].getNextCalibrationDate() / 1000L;
                // All three record times are divided by 1000 so they share the seconds unit of
                // period. The 0 and 0xFFFFFFFF checks below test the divided value.
                item.newDate = calibrationRecord[i].getNewTimeValue() / 1000L;
                item.oldDate = calibrationRecord[i].getOldTimeValue() / 1000L;

                // Wenn Null oder -1 dann die NextCalibrationDate
                if (item.newDate == 0 || item.newDate == 0xFFFFFFFFL) {
                    item.newDate = item.nextCalDate;
                }

                if (item.oldDate == 0 || item.oldDate == 0xFFFFFFFFL) {
                    item.oldDate = item.nextCalDate;
                }

                // K is taken as is. L is divided by 8 with integer division, so any remainder is
                // dropped.
                item.k = calibrationRecord[i].getK();
                // Bytes liefert nicht Bit .. daher 
                item.l = calibrationRecord[i].getL().intValue() / 8;

                item.idx = i;
                reCalibrations.add(item);
            }
        }

        Iterator<CalibrationItem> it = reCalibrations.iterator();
        // Starting at 0 makes the first gap the whole oldDate, normally larger than period. The
        // first recalibration then takes the else branch and opens a run with calCount 1.
        long lastCalibrationDate = 0L;

        int calCount = 0;
        // 0xFFFFFFFFFFL marks that no run start is set. It is larger than any seconds timestamp,
        // so the first in-period gap replaces it with the previous calibration date.
        long startCalibrationDate = 0xFFFFFFFFFFL;
        // -1 means there is no previous recalibration. The K/L comparison runs only when kOld > 0,
        // so a previous K of 0 also skips it.
        int kOld = -1;
        int lOld = -1;

        while (it.hasNext()) {
            CalibrationItem item = it.next();

            if ((item.oldDate - lastCalibrationDate) <= period) {
                if (startCalibrationDate > lastCalibrationDate) {
                    startCalibrationDate = lastCalibrationDate;
                }
                calCount++;
            } else {
                // Breach erzeugen
                // müssen drin bleiben, und es können mehrere solche schlechte Perioden
                // kommen ( je 1 Breach)
                // zusätzlich kommen mehrere ( je 1 Breach)
                if (calCount > noOfCalibrations) {
                    // The start is still the marker only when the run had no in-period gap. Such a
                    // run can exceed the limit only if the allowed count is below 1.
                    if (startCalibrationDate == 0xFFFFFFFFFFL)
                        startCalibrationDate = lastCalibrationDate;
                    createBreach(startCalibrationDate, lastCalibrationDate, calCount);
                }
                startCalibrationDate = 0xFFFFFFFFFFL;
                // The current calibration opens the new run, so it counts as 1.
                calCount = 1;
            }

            // Prüfung Verhalten der Kalibrierwerte

            float deltaK = 0.0f;
            float deltaL = 0.0f;

            int minL = 0;
            int maxL = 0;
            int minK = 0;
            int maxK = 0;

            // Bei der ersten Kalibrierung .. kein Vergleich möglich
            if (kOld > 0) {
                // Berechnung Delta

                deltaK = (float) item.k / (float) kOld;
                deltaL = (float) item.l / (float) lOld;

                // Min / Max Berechnung

                // Umlaufdynamik nur ca. 8%
                float dummyDeltaK = deltaK;
                // The K ratio is clamped to 0.92..1.08 before L is estimated, so larger K jumps
                // give the same L band.
                if (Math.abs(deltaK) < 0.92) {
                    dummyDeltaK = 0.92f;
                } 
                else if (Math.abs(deltaK) > 1.08) {
                    dummyDeltaK = 1.08f;
                }

                // minK and maxK appear only in the breach text. The test below compares the K
                // ratio with 1 - deltaKAllowed and 1 + deltaKAllowed.
                minK = (int) (kOld * (1.0f - this.deltaKAllowed));
                maxK = (int) (kOld * (1.0f + this.deltaKAllowed));

                // L is expected to move opposite to K. Example: kOld 8000 and k 8400 give 1.05,
                // mirrored to 0.95. With lOld 3000 the band is 2790 to 2910.
                dummyDeltaK =  2.0f - dummyDeltaK;
                // L schätzen
                maxL = (int) (lOld * (dummyDeltaK + LTOL));
                minL = (int) (lOld * (dummyDeltaK - LTOL));

                // The percentages passed are |100 * (1 - ratio)|, so a K ratio of 1.05 is reported
                // as 5.00.
                if (Math.abs(deltaK) > (1.0f + this.deltaKAllowed) || 
                    Math.abs(deltaK) < (1.0f - this.deltaKAllowed) ||
                	(item.l > maxL) ||
                    (item.l < minL) ) {
                    // K / L Breach
                	
                    createCalibrationBreach(lastCalibrationDate, item.oldDate, kOld, item.k, lOld, item.l, minK, maxK,
                            Math.abs(100.0f * (1.0f - deltaK)), minL, maxL, Math.abs(100.0f * (1.0f - deltaL)));
                }
            }

            // The next gap and the next comparison refer to this calibration's old time and
            // values.
            lastCalibrationDate = item.oldDate;
            kOld = item.k;
            lOld = item.l;

        }
        // Closes the last run, which never reaches the else branch inside the loop.
        if (calCount > noOfCalibrations) {
            if (startCalibrationDate == 0xFFFFFFFFFFL)
                startCalibrationDate = lastCalibrationDate;
            createBreach(startCalibrationDate, lastCalibrationDate, calCount);
        }

    }

    /**
     * Builds a BR5 breach for a K/L jump, stamped with the calibration time.
     */
    private void createCalibrationBreach(long lastCalibrationDate, long calibrationDate, int kOld, int k, int lOld,
            int l, int kMin, int kMax, float deltaK, int lMin, int lMax, float deltaL) {
        String descr = TranslationBreach.getString("BREACH_51_DESCR");
        String shortDescr = TranslationBreach.getString("BREACH_51_SHORT");
        String title = TranslationBreach.getString("BREACH_51_TITLE");

        // Uses the default-locale format with exactly two decimals for the percentages.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        descr = BreachItem.exchangePlaceHoldersInEventBreach(descr, 0L, lastCalibrationDate, calibrationDate,
                Integer.toString(kOld), Integer.toString(k), nf.format(deltaK), Integer.toString(lOld),
                Integer.toString(l), nf.format(deltaL), Integer.toString(kMin), Integer.toString(kMax),
                Integer.toString(lMin), Integer.toString(lMax), false);

        BreachItem breachItem = new BreachItem(calibrationDate, "BR5", title, shortDescr, descr);

        // Event Zeitraum ist Kunstprodukt (60 s)
        // UTC
        breachItem.setUTCBreachEndTime(calibrationDate + 60);

        // The TreeSet adds the item only if no present item compares equal to it.
        breachList.add(breachItem);

    }

    public TreeSet<BreachItem> getBreachList() {
        return breachList;
    }

    private void createBreach(long startCalibrationDate, long lastCalibrationDate, int calCount) {

        String descr = TranslationBreach.getString("BREACH_5_DESCR");
        String shortDescr = TranslationBreach.getString("BREACH_5_SHORT");
        String title = TranslationBreach.getString("BREACH_5_TITLE");

        descr = BreachItem.exchangePlaceHoldersInEventBreach(descr, 0L, startCalibrationDate, lastCalibrationDate,
                Integer.toString(calCount), "", "");
        // The short text receives calCount where the long text receives 0.
        shortDescr = BreachItem.exchangePlaceHoldersInEventBreach(shortDescr, calCount, startCalibrationDate,
                lastCalibrationDate, Integer.toString(calCount), "", "");
        BreachItem breachItem = new BreachItem(startCalibrationDate, "BR5", title, shortDescr, descr);

        // Event Zeitraum ist Kunstprodukt (60 s)
        // UTC
        breachItem.setUTCBreachEndTime(startCalibrationDate + 60);

        breachList.add(breachItem);
    }
}
