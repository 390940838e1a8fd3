/*
 * Scans the per-second speed samples of a tachograph's detailed speed blocks and records a BR7
 * breach item for each one-second speed change whose magnitude exceeds the configured acceleration
 * limit. The constructor loads all blocks and keeps the caller's breach set, so checkAcceleration
 * adds its results straight into that set. Only pairs of samples where both speeds are below 200
 * are judged.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeSet;

public class CheckForAccelerationValues {
    private TreeSet speedBlocks = new TreeSet();
    protected TreeSet breachItems = new TreeSet();
    protected TreeSet pendingBreaches = new TreeSet();
    protected Translation translation;
    /**
     * Default of 10 m/s² that the constructor always replaces with the configured value.
     */
    float accelerationLimit = 10.0f;
    DeviceMaster deviceMaster;


    public CheckForAccelerationValues(DeviceMaster deviceMaster,
                                      TreeSet breachListEvents, InspectionConfig inspectionConfig) {
        this.deviceMaster = deviceMaster;
        accelerationLimit = inspectionConfig.getUnnormalAcceleration();
        // The caller's set is kept, not copied, so breaches reported later appear in it.
        this.breachItems = breachListEvents;
        if (deviceMaster.hasDetailedSpeed()) {
            VuDetailedSpeedBlock[] detailedSpeedBlocks =
                    deviceMaster.getDetailedSpeed().getAllDetailedSpeedBlocks();
            Collections.addAll(speedBlocks, detailedSpeedBlocks);
        }
    }

    public void checkAcceleration() {
        if (speedBlocks.isEmpty()) {

            return;
        }
        Iterator it = speedBlocks.iterator();
        VuDetailedSpeedBlock speedBlock = (VuDetailedSpeedBlock) speedBlocks.first();
        long blockBeginDate = speedBlock.getSpeedBlockBeginDate();
        // Starting one second before the first block makes that block count as directly following,
        // and its first sample is then compared with itself, giving a change of 0.
        long lastTimeValue = blockBeginDate - 1;
        int lastSpeedValue = speedBlock.getSpeedsPerSecond()[0];
        float dV = 0;
        float acceleration = 0;
        do {
            speedBlock = (VuDetailedSpeedBlock) it.next();
            blockBeginDate = speedBlock.getSpeedBlockBeginDate();
            int[] speedValues = speedBlock.getSpeedsPerSecond();
            // A block that does not follow the previous sample directly starts a new comparison.
            if (blockBeginDate != lastTimeValue + 1 && speedValues.length > 0) {
                lastSpeedValue = speedValues[0];
            }

            for (int i = 0; i < speedValues.length; i++) {
                int currentSpeed = speedValues[i];
                if (currentSpeed == 255) {//Invalid data check
                    // A 255 sample is replaced by the previous speed, so it yields no change and
                    // that previous speed carries on to the next sample.
                    currentSpeed = lastSpeedValue;
                }
                dV = currentSpeed - lastSpeedValue;
                // Samples are km/h one second apart, so dividing the change by 3.6 gives m/s²: 50
                // to 90 km/h gives 40 / 3.6 ≈ 11.11, above a limit of 10.
                acceleration = dV / 3.6f;
                // Both braking and speeding up count, but only when the earlier and the current
                // speed are each below 200.
                if ((acceleration > accelerationLimit ||
                        acceleration < -accelerationLimit) && lastSpeedValue < 200
                        && currentSpeed < 200) {
                    this.reportBreach(blockBeginDate + i, lastSpeedValue, currentSpeed,
                            acceleration);
                }
                lastTimeValue = blockBeginDate + i;
                lastSpeedValue = currentSpeed;

            }
        } while (it.hasNext());
    }

    private void reportBreach(long utcBreachTime, int lastSpeedValue, int newSpeedValue,
                              float acceleration) {
        // Two decimals with a literal unit suffix: 11.111 becomes "11.11 m/s²".
        NumberFormat nf = new DecimalFormat("###.00 m/s\u00B2");
        String descr = TranslationBreach.translate("BREACH_7_DESCR");
        String shortDescr = TranslationBreach.translate("BREACH_7_SHORT");
        String title = TranslationBreach.translate("BREACH_7_TITLE");
        descr = BreachItem.formatDescriptionWithExtras(descr, 0l, utcBreachTime, 0l,
                nf.format(acceleration), Integer.toString(lastSpeedValue),
                Integer.toString(newSpeedValue), Float.toString(accelerationLimit), true);
        shortDescr =
                BreachItem.formatDescriptionTextsSeconds(shortDescr, 0l, utcBreachTime, 0l,
                        nf.format(acceleration), Integer.toString(lastSpeedValue),
                        Integer.toString(newSpeedValue), true);
        BreachItem breachItem = new BreachItem(utcBreachTime, "BR7", title, shortDescr, descr);
        // The breach covers the 60 seconds starting at the sample time.
        breachItem.setEndTime(utcBreachTime + 60);
        breachItems.add(breachItem);


    }
}
