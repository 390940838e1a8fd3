package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Checks continuous driving against 4.5 h, which a 45 min break total resets. Tolerances are in
 * seconds, default 300, and are replaced by values from inspectionConfig.
 */
public class CheckForContinousDrivingTime extends CheckForBreaches {

  private long tolContinousDriving = 300;

  private long tolContinousRest = 300;

  private boolean useSwissMode = false;

  public CheckForContinousDrivingTime(ArrayList<ActivityItem> activities, Translation translation, TreeSet<BreachItem> breachList,
      TreeSet<BreachItem> exceptionList, InspectionConfig inspectionConfig, boolean useSwissMode) {
    super(activities, translation, breachList, exceptionList, inspectionConfig);
    this.tolContinousDriving = inspectionConfig.getContinousDrivingTime();
    this.tolContinousRest = inspectionConfig.getContinousRestTime();
    this.useSwissMode = useSwissMode;
  }

  /*
   * Art.7
   */
  @Override
  public void doChecking() {

    if (activities.size() <= 0) {
      return;
    }

    // contains how log is the current continous driving time
    long durationOfDriving = 0;

    // contains how log is the current continous drive rest
    long durationOfBreak = 0;

    // temporary duration, if current break is less then 15 minutes than break is not added!
    long tempDuration = 0;
    int i = 0;

    // seek to next driving entry
    for (i = 0; i < activities.size(); i++) {
      if (activities.get(i).isDrivingTime()) {
        break;
      }
    }

    long tolTempDuration = 0l;
    long startActivity = 0l;
    for (; i < activities.size(); i++) {
      ActivityItem activityItem = activities.get(i);

      startActivity = activityItem.getStart();
      tempDuration = activityItem.getDuration();

      // if currently driving, increment driving duration
      if (activityItem.isDrivingTime()) {
        // Tolerance stretches the limit. With 300 s, up to 16500 s of driving accumulates without
        // a check.
        if ((durationOfDriving + tempDuration - tolContinousDriving) <= FOUR_THIRTY_HOUR_PERIOD) {
          durationOfDriving += tempDuration;
          tempDuration = 0;
        } else {

          long breachTime = 0;
          // Breaks short of 45 min after tolerance. With 300 s, 2400 s or more of counted break
          // avoids a breach here.
          if ((durationOfBreak + tolContinousRest) < THREE_QUARTER_HOUR_PERIOD) {
            // Rule 1: after 270min of driving take a 15min break.
            // Rule 2: after 270min of driving there must follow a 45min break

            breachTime = activityItem.getStart() + (FOUR_THIRTY_HOUR_PERIOD - durationOfDriving);

            boolean wasIn = false;
            // collect the following activities until a sufficient break or the shift end
            for (; i < activities.size() && durationOfBreak < THREE_QUARTER_HOUR_PERIOD && !activityItem.isEndOfShift(); i++) {
              wasIn = true;

              activityItem = activities.get(i);
              tempDuration = activityItem.getDuration();

              // if current activity is driving, than increase driving duration
              if (activityItem.isDrivingTime()) {
                // if the driver does some work or other activities in a continous driving duration,
                // we skip these activities and increase driving duration.
                durationOfDriving += tempDuration;
                tempDuration = 0;
              } else if (activityItem.isBreak() || activityItem.isAvailabilityTime()) {
                tolTempDuration = tempDuration + tolContinousRest;
                // within 15min continous break allow 1 interuption
                if (tolTempDuration >= HALF_HOUR_PERIOD ||
                    (tolTempDuration >= QUARTER_HOUR_PERIOD && tolTempDuration < HALF_HOUR_PERIOD && durationOfBreak == 0) ||
                    (tolTempDuration >= QUARTER_HOUR_PERIOD && useSwissMode)) {
                  // current break higher or equal to 15minutes, can be count as a vaild break!
                  durationOfBreak += tempDuration;
                  tempDuration = 0;
                }
              }
            }

            // step back so that the outer loop continues after the last handled activity
            if (wasIn) {
              i--;
            }


            // if brach occur needs to add it to list!
              String shortDescription = "";
              String code = "";
              // Graded by total continuous driving: C1 below 5 h, C2 below 6 h, C3 from 6 h. The
              // placeholder gets the overrun, e.g. 17000 s gives 800 s.
              if (durationOfDriving < FIVE_HOUR_PERIOD) {
                shortDescription = TranslationBreach.getString("C1_701_SHORT");
                code = "C1";
              } else if (durationOfDriving < SIX_HOUR_PERIOD) {
                shortDescription = TranslationBreach.getString("C2_701_SHORT");
                code = "C2";
              } else {
                shortDescription = TranslationBreach.getString("C3_701_SHORT");
                code = "C3";
              }
              shortDescription = BreachItem.exchangePlaceHoldersInBreach(shortDescription, durationOfDriving - FOUR_THIRTY_HOUR_PERIOD, 0, 0, 0, 0, true);
              BreachItem breachItem = new BreachItem(breachTime, code, TranslationBreach.getString("C1_701_TITLE"), shortDescription, TranslationBreach.getString("C1_701_DESCR"));
              this.breachList.add(breachItem);
          }

          durationOfDriving = tempDuration;
          durationOfBreak = 0;

          // A single activity beyond the limit, e.g. one 6 h drive, is reported at its start plus
          // 4.5 h.
          if (durationOfDriving > FOUR_THIRTY_HOUR_PERIOD + tolContinousDriving) {
            breachTime = startActivity + FOUR_THIRTY_HOUR_PERIOD;
            String shortDescription = "";
            String code = "";
            if (durationOfDriving < FIVE_HOUR_PERIOD) {
              shortDescription = TranslationBreach.getString("C1_701_SHORT");
              code = "C1";
            } else if (durationOfDriving < SIX_HOUR_PERIOD) {
              shortDescription = TranslationBreach.getString("C2_701_SHORT");
              code = "C2";
            } else {
              shortDescription = TranslationBreach.getString("C3_701_SHORT");
              code = "C3";
            }
            shortDescription = BreachItem.exchangePlaceHoldersInBreach(shortDescription, durationOfDriving - FOUR_THIRTY_HOUR_PERIOD, 0, 0, 0, 0, true);
            BreachItem breachItem = new BreachItem(breachTime, code, TranslationBreach.getString("C1_701_TITLE"), shortDescription, TranslationBreach.getString("C1_701_DESCR"));
            this.breachList.add(breachItem);


            this.breachList.add(breachItem);

            durationOfDriving = 0;
          }

        }
      } else if (activityItem.isBreak() || activityItem.isAvailabilityTime()) {
        // if shift end occure, set new driving and break duration to 0!
        if (activityItem.isEndOfShift()) {
          durationOfDriving = 0;
          durationOfBreak = 0;
        } else {
          // Here tolerance is added before the thresholds. With 300 s, a 600 s break already
          // counts as a 15 min first part, and 1500 s counts as a 30 min part.
          tolTempDuration = tolContinousRest + tempDuration;
          // within 15min continous break allow 1 interuption
          if (tolTempDuration >= HALF_HOUR_PERIOD ||
              (tolTempDuration >= QUARTER_HOUR_PERIOD && tolTempDuration < HALF_HOUR_PERIOD && durationOfBreak == 0)) {
            // current break higher or equal to 15minutes, can be count as a vaild break!
            durationOfBreak += tempDuration;
          }
        }

        // Once 45 min of counted break is reached, a new driving period begins.
        if (durationOfBreak >= THREE_QUARTER_HOUR_PERIOD) {
          durationOfDriving = 0;
          durationOfBreak = 0;
        }
      }
    }

  }

}
