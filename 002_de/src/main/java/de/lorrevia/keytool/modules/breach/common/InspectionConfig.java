package de.lorrevia.keytool.modules.breach.common;

import java.util.Properties;

/**
 * Clear transfer object for inspection configuration. The object is build from
 * the properties received during initialization. Getters and setters are
 * provided for possible values. Finally the object can create a formated
 * properties object, which can be used in different cases.
 *
 */
public class InspectionConfig implements Cloneable {

  /**
   * These are the property names read by the constructor and written by toProperties. Renaming a
   * string means Properties that still use the old name fall back to defaults for that entry.
   */
  public static final String UNNORMAL_ACCELERATION_KEY = "unnormal_acceleration";
  public static final String ACTIVITY_TYPE_KEY = "activity_type";
  public static final String DISTANCE_ACTIVITY_TYPE_CHECKING_KEY = "distance_activity_type_checking";
  public static final String DURATION_ACTIVITY_TYPE_CHECKING_KEY = "duration_activity_type_checking";
  public static final String CONTINOUS_DRIVING_TIME_KEY = "continous_driving_time";
  public static final String CONTINOUS_REST_TIME_KEY = "continous_rest_time";
  public static final String DAILY_DRIVING_TIME_KEY = "daily_driving_time";
  public static final String DAILY_REST_TIME_KEY = "daily_rest_time";

  public static final String DATA_INTEGRITY_ERROR_KEY = "data_integrity_error";
  public static final String DOUBLE_WEEKLY_DRIVING_TIME_KEY = "double_weekly_driving_time";
  public static final String MOTION_DATA_ERROR_KEY = "motion_data_error";
  public static final String THRESHOLD_OVERSPEEDING_KEY = "threshold_overspeeding";
  public static final String DISTANCE_OVERSPEED_CHECKING_KEY = "distance_overspeed_checking";
  public static final String DURATION_OVERSPEED_CHECKING_KEY = "duration_overspeed_checking";
  public static final String PERIOD_OF_TIMEADJUSTMENTS_KEY = "period_of_timeadjustments";
  public static final String PERIOD_OF_CALIBRATIONS_KEY = "period_of_calibrations";
  public static final String POWER_SUPPLY_INTERRUPTION_KEY = "power_supply_interruption";
  public static final String NO_OF_CALIBRATIONS_KEY = "no_of_calibrations";
  public static final String SECURITY_BREACH_KEY = "security_breach";
  public static final String NO_OF_TIMEADJUSTMENTS_KEY = "no_of_timeadjustments";
  public static final String WEEKLY_DRIVING_TIME_KEY = "weekly_driving_time";
  public static final String WEEKLY_REST_TIME_KEY = "weekly_rest_time";
  public static final String USE_SWISS_MODE_KEY = "use_swiss_mode";
  public static final String MOTION_CONFLICT_KEY = "motion_conflict";
  public static final String IMS_ERROR_KEY = "ims_error";

  /**
   * Each constant is a distinct bit so they can be ORed into the mask taken by applyDefaults.
   */
  protected final static int RESET_GENERAL = 0x01;
  protected final static int RESET_OVERSPEED = 0x02;
  protected final static int RESET_TIME = 0x04;

  /**
   * These initializers are the defaults seen by an object built through the private constructor,
   * which is how defaults() and clone() start out.
   */
  private int unnormalAcceleration = Integer.parseInt("10");
  private int distanceActivityTypeChecking = Integer.parseInt("500");
  private long durationActivityTypeChecking = Long.parseLong("120");
  private int activityType = Integer.parseInt("3");

  private int dataIntegrityError = Integer.parseInt("1");
  private int motionDataError = Integer.parseInt("1");
  private int powerSupplyInterruption = Integer.parseInt("1");
  private int securityBreach = Integer.parseInt("1");
  private int noOfTimeAdjustments = Integer.parseInt("2");

  private long continousDrivingTime = Long.parseLong("300");
  private long continousRestTime = Long.parseLong("300");

  private long dailyDrivingTime = Long.parseLong("900");
  private long dailyRestTime = Long.parseLong("300");

  private long doubleWeeklyDrivingTime = Long.parseLong("7200");

  /**
   * For each either-or pair, true means the duration value applies and false means the distance
   * value applies. The flag also decides which key toProperties writes.
   */
  private boolean durationActivityTypeCheckEnabled = true;
  private boolean durationOverspeedCheckEnabled = true;
  private int thresholdOverspeeding = Integer.parseInt("90");
  private int distanceOverspeedChecking = Integer.parseInt("500");
  private int noOfOverspeedings = Integer.parseInt("1");
  private long durationOverspeedChecking = Long.parseLong("120");
  private long periodOfCalibrations = Long.parseLong("180");
  private long periodOfTimeAdjustments = Long.parseLong("7");
  private int noOfCalibrations = Integer.parseInt("2");
  private long weeklyDrivingTime = Long.parseLong("3600");
  private long weeklyRestTime = Long.parseLong("7200");

  private int replacementActivity = Integer.parseInt("4");
  private int handleOutOfScope = Integer.parseInt("0");
  private int deltaK = Integer.parseInt("8");
  private int motionConflict = Integer.parseInt("1");
  private int imsError = Integer.parseInt("1");
  private boolean swissModeEnabled = false;

  /**
   * Leaves every field at its initializer, so the object built here holds the default values.
   */
  private InspectionConfig() {

  }

  /**
   * Builds a new Properties object on each call, so callers may change the result. Both either-or
   * pairs come out in duration mode, with both duration keys at 120 and no distance keys.
   */
  public static final Properties defaults() {
    return new InspectionConfig().toProperties();
  }

  /**
   * Each field is read independently, so a Properties object containing only some keys is accepted
   * and the rest take their defaults. Unknown keys are ignored.
   */
  public InspectionConfig(Properties values) {
    // A missing key falls back to the default string given here. A value that is present but not a
    // number, including an empty string, throws NumberFormatException, and a null values argument
    // throws NullPointerException. The fallback strings must stay equal to the field initializers
    // and to applyDefaults, or a missing key, a fresh object and a reset will disagree.
    continousDrivingTime = Long.parseLong(values.getProperty(CONTINOUS_DRIVING_TIME_KEY, "300"));
    continousRestTime = Long.parseLong(values.getProperty(CONTINOUS_REST_TIME_KEY, "300"));
    dailyDrivingTime = Long.parseLong(values.getProperty(DAILY_DRIVING_TIME_KEY, "900"));
    dailyRestTime = Long.parseLong(values.getProperty(DAILY_REST_TIME_KEY, "300"));
    weeklyDrivingTime = Long.parseLong(values.getProperty(WEEKLY_DRIVING_TIME_KEY, "3600"));
    doubleWeeklyDrivingTime = Long.parseLong(values.getProperty(DOUBLE_WEEKLY_DRIVING_TIME_KEY, "7200"));
    weeklyRestTime = Long.parseLong(values.getProperty(WEEKLY_REST_TIME_KEY, "7200"));
    securityBreach = Integer.parseInt(values.getProperty(SECURITY_BREACH_KEY, "1"));
    powerSupplyInterruption = Integer.parseInt(values.getProperty(POWER_SUPPLY_INTERRUPTION_KEY, "1"));
    dataIntegrityError = Integer.parseInt(values.getProperty(DATA_INTEGRITY_ERROR_KEY, "1"));
    motionDataError = Integer.parseInt(values.getProperty(MOTION_DATA_ERROR_KEY, "1"));
    noOfTimeAdjustments = Integer.parseInt(values.getProperty(NO_OF_TIMEADJUSTMENTS_KEY, "2"));
    periodOfTimeAdjustments = Long.parseLong(values.getProperty(PERIOD_OF_TIMEADJUSTMENTS_KEY, "7"));
    noOfCalibrations = Integer.parseInt(values.getProperty(NO_OF_CALIBRATIONS_KEY, "2"));
    periodOfCalibrations = Long.parseLong(values.getProperty(PERIOD_OF_CALIBRATIONS_KEY, "180"));
    unnormalAcceleration = Integer.parseInt(values.getProperty(UNNORMAL_ACCELERATION_KEY, "10"));
    thresholdOverspeeding = Integer.parseInt(values.getProperty(THRESHOLD_OVERSPEEDING_KEY, "90"));
    // This key and the three other literal keys below have no public constant. The same literals
    // are used in toProperties and must stay identical for a round trip to keep their values.
    noOfOverspeedings = Integer.parseInt(values.getProperty("no_of_overspeedings", "1"));
    deltaK = Integer.parseInt(values.getProperty("deltak", "8"));
    motionConflict = Integer.parseInt(values.getProperty(MOTION_CONFLICT_KEY, "1"));
    imsError = Integer.parseInt(values.getProperty(IMS_ERROR_KEY, "1"));
    replacementActivity = Integer.parseInt(values.getProperty("replacement_activity", "4"));
    handleOutOfScope = Integer.parseInt(values.getProperty("handle_out_of_scope", "0"));

    // either or attributes!
    String dummyTime = values.getProperty(DURATION_OVERSPEED_CHECKING_KEY);
    String dummyDistance = values.getProperty(DISTANCE_OVERSPEED_CHECKING_KEY);
    // A key that is present but empty counts as absent here. The single-value keys above work
    // differently: an empty value reaches the parser and throws NumberFormatException. When both
    // keys are set, the duration key wins and the distance value is never read.
    if ((dummyTime == null || dummyTime.length() == 0) && (dummyDistance == null || dummyDistance.length() == 0)) {
      durationOverspeedChecking = Long.parseLong("120");
      durationOverspeedCheckEnabled = true; // 120 = default fallback
    } else if (dummyTime != null && dummyTime.length() != 0) {
      // Any distance value given alongside is ignored, so distanceOverspeedChecking keeps its
      // initializer value of 500.
      durationOverspeedChecking = Long.parseLong(values.getProperty(DURATION_OVERSPEED_CHECKING_KEY, "120"));
      durationOverspeedCheckEnabled = true;
    } else { // distance!
      // Only the distance value is read in this branch. durationOverspeedChecking keeps its
      // initializer value of 120, and the false flag makes toProperties write the distance key
      // instead of the duration key.
      distanceOverspeedChecking = Integer.parseInt(values.getProperty(DISTANCE_OVERSPEED_CHECKING_KEY, "500"));
      durationOverspeedCheckEnabled = false;
    }

    // activityType is read between the two either-or blocks but does not depend on either of them.
    activityType = Integer.parseInt(values.getProperty(ACTIVITY_TYPE_KEY, "3"));

    // either or attributes: here distance OR else time metric will decide when the activity type change
    dummyTime = values.getProperty(DURATION_ACTIVITY_TYPE_CHECKING_KEY);
    dummyDistance = values.getProperty(DISTANCE_ACTIVITY_TYPE_CHECKING_KEY);

    // Same rule as for overspeed checking: empty counts as absent, duration wins over distance,
    // and with neither key present duration mode with 120 is used.
    if ((dummyTime == null || dummyTime.length() == 0) && (dummyDistance == null || dummyDistance.length() == 0)) {
      durationActivityTypeChecking = Long.parseLong("120");
      durationActivityTypeCheckEnabled = true; // 120 = default fallback
    } else if (dummyTime != null && dummyTime.length() != 0) {
      durationActivityTypeChecking = Long.parseLong(values.getProperty(DURATION_ACTIVITY_TYPE_CHECKING_KEY, "120"));
      durationActivityTypeCheckEnabled = true;
    } else { // distance!
      // durationActivityTypeChecking keeps its initializer value of 120 in distance mode.
      distanceActivityTypeChecking = Integer.parseInt(values.getProperty(DISTANCE_ACTIVITY_TYPE_CHECKING_KEY, "500"));
      durationActivityTypeCheckEnabled = false;
    }

  }

  /**
   * Returns the unnormalAcceleration into the class.
   * 
   * @return the unnormalAcceleration
   */
  public int getUnnormalAcceleration() {
    return unnormalAcceleration;
  }

  /**
   * Returns the distanceActivityTypeChecking into the class.
   * 
   * @return the distanceActivityTypeChecking
   */
  public int getDistanceActivityTypeChecking() {
    return distanceActivityTypeChecking;
  }

  /**
   * Returns the durationActivityTypeChecking into the class.
   * 
   * @return the durationActivityTypeChecking
   */
  public long getDurationActivityTypeChecking() {
    return durationActivityTypeChecking;
  }

  /**
   * Returns the activityType into the class.
   * 
   * @return the activityType
   */
  public int getActivityType() {
    return activityType;
  }

  /**
   * Returns the dataIntegrityError into the class.
   * 
   * @return the dataIntegrityError
   */
  public int getDataIntegrityError() {
    return dataIntegrityError;
  }

  /**
   * Returns the motionDataError into the class.
   * 
   * @return the motionDataError
   */
  public int getMotionDataError() {
    return motionDataError;
  }

  /**
   * Returns the powerSupplyInterruption into the class.
   * 
   * @return the powerSupplyInterruption
   */
  public int getPowerSupplyInterruption() {
    return powerSupplyInterruption;
  }

  /**
   * Returns the securityBreach into the class.
   * 
   * @return the securityBreach
   */
  public int getSecurityBreach() {
    return securityBreach;
  }

  /**
   * Returns the noOfTimeAdjustments into the class.
   * 
   * @return the noOfTimeAdjustments
   */
  public int getNoOfTimeAdjustments() {
    return noOfTimeAdjustments;
  }

  /**
   * Returns the continousDrivingTime into the class.
   * 
   * @return the continousDrivingTime
   */
  public long getContinousDrivingTime() {
    return continousDrivingTime;
  }

  /**
   * Returns the continousRestTime into the class.
   * 
   * @return the continousRestTime
   */
  public long getContinousRestTime() {
    return continousRestTime;
  }

  /**
   * Returns the dailyDrivingTime into the class.
   * 
   * @return the dailyDrivingTime
   */
  public long getDailyDrivingTime() {
    return dailyDrivingTime;
  }

  /**
   * Returns the dailyRestTime into the class.
   * 
   * @return the dailyRestTime
   */
  public long getDailyRestTime() {
    return dailyRestTime;
  }

  /**
   * Returns the doubleWeeklyDrivingTime into the class.
   * 
   * @return the doubleWeeklyDrivingTime
   */
  public long getDoubleWeeklyDrivingTime() {
    return doubleWeeklyDrivingTime;
  }

  /**
   * Returns the thresholdOverspeeding into the class.
   * 
   * @return the thresholdOverspeeding
   */
  public int getThresholdOverspeeding() {
    return thresholdOverspeeding;
  }

  /**
   * Returns the noOfOverspeedings into the class.
   * 
   * @return the noOfOverspeedings
   */
  public int getNoOfOverspeedings() {
    return noOfOverspeedings;
  }

  /**
   * noOfOverspeedings is reset only by RESET_OVERSPEED and is read and written under the literal
   * key "no_of_overspeedings".
   */
  public void setNoOfOverspeedings(int cntOverspeedingBreaches) {
    noOfOverspeedings = cntOverspeedingBreaches;
  }

  /**
   * Returns the distanceOverspeedChecking into the class.
   * 
   * @return the distanceOverspeedChecking
   */
  public int getDistanceOverspeedChecking() {
    return distanceOverspeedChecking;
  }

  /**
   * Returns the durationOverspeedChecking into the class.
   * 
   * @return the durationOverspeedChecking
   */
  public long getDurationOverspeedChecking() {
    return durationOverspeedChecking;
  }

  /**
   * Returns the periodOfCalibrations into the class.
   * 
   * @return the periodOfCalibrations
   */
  public long getPeriodOfCalibrations() {
    return periodOfCalibrations;
  }

  /**
   * Returns the periodOfTimeAdjustments into the class.
   * 
   * @return the periodOfTimeAdjustments
   */
  public long getPeriodOfTimeAdjustments() {
    return periodOfTimeAdjustments;
  }

  /**
   * Returns the noOfCalibrations into the class.
   * 
   * @return the noOfCalibrations
   */
  public int getNoOfCalibrations() {
    return noOfCalibrations;
  }

  /**
   * Getter for the deltaK into the class.
   * 
   * @return the deltaK
   */
  public int getDeltaK() {
    return deltaK;
  }

  /**
   * Setter for the deltaK into the class.
   */
  public void setDeltaK(int deltaK) {
    // deltaK is reset by RESET_GENERAL to 8 and travels through Properties under the literal key
    // "deltak".
    this.deltaK = deltaK;
  }

  /**
   * Getter for the motionConflict into the class.
   * 
   * @return the motionConflict
   */
  public int getMotionConflict() {
    return motionConflict;
  }

  /**
   * Setter for the motionConflict into the class.
   */
  public void setMotionConflict(int mc) {
    motionConflict = mc;
  }

  /**
   * Getter for the IMS error into the class.
   * 
   * @return the ims error
   */
  public int getImsError() {
    return imsError;
  }

  /**
   * Setter for the ims error into the class.
   */
  public void setImsError(int ie) {
    imsError = ie;
  }

  /**
   * Converts the local values into a property object. All available values will
   * be added to the property output.
   * 
   * @return the converted properties based on the current configuration
   *         settings
   */
  public Properties toProperties() {
    Properties values = new Properties();

    // The time values are written as plain decimal text, for example 300 becomes "300", which is
    // exactly what Long.parseLong in the constructor accepts.
    values.setProperty(CONTINOUS_DRIVING_TIME_KEY, Long.toString(continousDrivingTime));
    values.setProperty(CONTINOUS_REST_TIME_KEY, Long.toString(continousRestTime));
    values.setProperty(DAILY_DRIVING_TIME_KEY, Long.toString(dailyDrivingTime));
    values.setProperty(DAILY_REST_TIME_KEY, Long.toString(dailyRestTime));
    values.setProperty(WEEKLY_DRIVING_TIME_KEY, Long.toString(weeklyDrivingTime));
    values.setProperty(DOUBLE_WEEKLY_DRIVING_TIME_KEY, Long.toString(doubleWeeklyDrivingTime));
    values.setProperty(WEEKLY_REST_TIME_KEY, Long.toString(weeklyRestTime));
    values.setProperty(SECURITY_BREACH_KEY, Integer.toString(securityBreach));
    values.setProperty(POWER_SUPPLY_INTERRUPTION_KEY, Integer.toString(powerSupplyInterruption));
    values.setProperty(DATA_INTEGRITY_ERROR_KEY, Integer.toString(dataIntegrityError));
    values.setProperty(MOTION_DATA_ERROR_KEY, Integer.toString(motionDataError));
    values.setProperty(NO_OF_TIMEADJUSTMENTS_KEY, Integer.toString(noOfTimeAdjustments));
    values.setProperty(PERIOD_OF_TIMEADJUSTMENTS_KEY, Long.toString(periodOfTimeAdjustments));
    values.setProperty(NO_OF_CALIBRATIONS_KEY, Integer.toString(noOfCalibrations));
    values.setProperty(PERIOD_OF_CALIBRATIONS_KEY, Long.toString(periodOfCalibrations));
    values.setProperty(UNNORMAL_ACCELERATION_KEY, Integer.toString(unnormalAcceleration));
    values.setProperty(THRESHOLD_OVERSPEEDING_KEY, Integer.toString(thresholdOverspeeding));
    // This literal must match the one read in the constructor, or the value is lost on the way
    // back.
    values.setProperty("no_of_overspeedings", Integer.toString(noOfOverspeedings));
    values.setProperty("deltak", Integer.toString(deltaK));
    values.setProperty(MOTION_CONFLICT_KEY, Integer.toString(motionConflict));
    values.setProperty(IMS_ERROR_KEY, Integer.toString(imsError));
    values.setProperty(ACTIVITY_TYPE_KEY, Integer.toString(activityType));
    values.setProperty("replacement_activity", Integer.toString(replacementActivity));
    // Long.toString on this int gives the same text as Integer.toString, for example 0 gives "0",
    // so the constructor parses it back unchanged.
    values.setProperty("handle_out_of_scope", Long.toString(handleOutOfScope));

    // Exactly one key of each either-or pair is written, chosen by the flag, so feeding this
    // output back into the constructor restores the same mode. The value of the unused alternative
    // is not exported. When read back it starts again from its initializer, for example 120 for
    // the duration in distance mode.
    if (durationOverspeedCheckEnabled) {
      values.setProperty(DURATION_OVERSPEED_CHECKING_KEY, Long.toString(durationOverspeedChecking));
      values.remove(DISTANCE_OVERSPEED_CHECKING_KEY);
    } else {
      values.setProperty(DISTANCE_OVERSPEED_CHECKING_KEY, Integer.toString(distanceOverspeedChecking));
      values.remove(DURATION_OVERSPEED_CHECKING_KEY);
    }

    if (durationActivityTypeCheckEnabled) {
      values.setProperty(DURATION_ACTIVITY_TYPE_CHECKING_KEY, Long.toString(durationActivityTypeChecking));
      values.remove(DISTANCE_ACTIVITY_TYPE_CHECKING_KEY);
    } else {
      values.setProperty(DISTANCE_ACTIVITY_TYPE_CHECKING_KEY, Integer.toString(distanceActivityTypeChecking));
      values.remove(DURATION_ACTIVITY_TYPE_CHECKING_KEY);
    }

    return values;
  }

  /**
   * Returns the weeklyDrivingTime into the class.
   * 
   * @return the weeklyDrivingTime
   */
  public long getWeeklyDrivingTime() {
    return weeklyDrivingTime;
  }

  /**
   * Returns the weeklyRestTime into the class.
   * 
   * @return the weeklyRestTime
   */
  public long getWeeklyRestTime() {
    return weeklyRestTime;
  }

  /**
   * Returns the durationActivityTypeCheckEnabled into the class.
   * 
   * @return the durationActivityTypeCheckEnabled
   */
  public boolean isDurationActivityTypeCheckEnabled() {
    return durationActivityTypeCheckEnabled;
  }

  /**
   * Returns the durationOverspeedCheckEnabled into the class.
   * 
   * @return the durationOverspeedCheckEnabled
   */
  public boolean isDurationOverspeedCheckEnabled() {
    return durationOverspeedCheckEnabled;
  }

  /**
   * Set the unnormalAcceleration into the class.
   * 
   * @param acceleration
   *          the unnormalAcceleration to set
   */
  public void setUnnormalAcceleration(int acceleration) {
    this.unnormalAcceleration = acceleration;
  }

  /**
   * Set the distanceActivityTypeChecking into the class.
   * 
   * @param activityDistance
   *          the distanceActivityTypeChecking to set
   */
  public void setDistanceActivityTypeChecking(int activityDistance) {
    this.distanceActivityTypeChecking = activityDistance;
  }

  /**
   * Set the durationActivityTypeChecking into the class.
   * 
   * @param activityPeriod
   *          the durationActivityTypeChecking to set
   */
  public void setDurationActivityTypeChecking(long activityPeriod) {
    this.durationActivityTypeChecking = activityPeriod;
  }

  /**
   * Set the durationActivityTypeCheckEnabled into the class.
   * 
   * @param activityTimeCheck
   *          the durationActivityTypeCheckEnabled to set
   */
  public void setDurationActivityTypeCheckEnabled(boolean activityTimeCheck) {
    // Changing the flag leaves both stored values untouched; it only selects which one of the pair
    // is used and exported.
    this.durationActivityTypeCheckEnabled = activityTimeCheck;
  }

  /**
   * Set the activityType into the class.
   * 
   * @param activityType
   *          the activityType to set
   */
  public void setActivityType(int activityType) {
    this.activityType = activityType;
  }

  /**
   * Set the dataIntegrityError into the class.
   * 
   * @param cntDataIntegrityError
   *          the dataIntegrityError to set
   */
  public void setDataIntegrityError(int cntDataIntegrityError) {
    this.dataIntegrityError = cntDataIntegrityError;
  }

  /**
   * Set the motionDataError into the class.
   * 
   * @param cntMotionDataError
   *          the motionDataError to set
   */
  public void setMotionDataError(int cntMotionDataError) {
    this.motionDataError = cntMotionDataError;
  }

  /**
   * Set the powerSupplyInterruption into the class.
   * 
   * @param cntPowerSupplyBreaches
   *          the powerSupplyInterruption to set
   */
  public void setPowerSupplyInterruption(int cntPowerSupplyBreaches) {
    this.powerSupplyInterruption = cntPowerSupplyBreaches;
  }

  /**
   * Set the securityBreach into the class.
   * 
   * @param cntSecurityBreaches
   *          the securityBreach to set
   */
  public void setSecurityBreach(int cntSecurityBreaches) {
    this.securityBreach = cntSecurityBreaches;
  }

  /**
   * Set the noOfTimeAdjustments into the class.
   * 
   * @param cntTimeAdjustments
   *          the noOfTimeAdjustments to set
   */
  public void setNoOfTimeAdjustments(int cntTimeAdjustments) {
    this.noOfTimeAdjustments = cntTimeAdjustments;
  }

  /**
   * Set the continousDrivingTime into the class.
   * 
   * @param continousDrivingTime
   *          the continousDrivingTime to set
   */
  public void setContinousDrivingTime(long continousDrivingTime) {
    this.continousDrivingTime = continousDrivingTime;
  }

  /**
   * Set the continousRestTime into the class.
   * 
   * @param continousRestTime
   *          the continousRestTime to set
   */
  public void setContinousRestTime(long continousRestTime) {
    this.continousRestTime = continousRestTime;
  }

  /**
   * Set the dailyDrivingTime into the class.
   * 
   * @param dailyDrivingTime
   *          the dailyDrivingTime to set
   */
  public void setDailyDrivingTime(long dailyDrivingTime) {
    this.dailyDrivingTime = dailyDrivingTime;
  }

  /**
   * Set the dailyRestTime into the class.
   * 
   * @param dailyRestTime
   *          the dailyRestTime to set
   */
  public void setDailyRestTime(long dailyRestTime) {
    this.dailyRestTime = dailyRestTime;
  }

  /**
   * Set the doubleWeeklyDrivingTime into the class.
   * 
   * @param dblWeeklyDrivingTime
   *          the doubleWeeklyDrivingTime to set
   */
  public void setDoubleWeeklyDrivingTime(long dblWeeklyDrivingTime) {
    this.doubleWeeklyDrivingTime = dblWeeklyDrivingTime;
  }

  /**
   * Set the thresholdOverspeeding into the class.
   * 
   * @param overspeeding
   *          the thresholdOverspeeding to set
   */
  public void setThresholdOverspeeding(int overspeeding) {
    this.thresholdOverspeeding = overspeeding;
  }

  /**
   * Set the distanceOverspeedChecking into the class.
   * 
   * @param overspeedingDistance
   *          the distanceOverspeedChecking to set
   */
  public void setDistanceOverspeedChecking(int overspeedingDistance) {
    this.distanceOverspeedChecking = overspeedingDistance;
  }

  /**
   * Set the durationOverspeedChecking into the class.
   * 
   * @param overspeedingPeriod
   *          the durationOverspeedChecking to set
   */
  public void setDurationOverspeedChecking(long overspeedingPeriod) {
    this.durationOverspeedChecking = overspeedingPeriod;
  }

  /**
   * Set the durationOverspeedCheckEnabled into the class.
   * 
   * @param isOverspeedingTimeCheck
   *          the durationOverspeedCheckEnabled to set
   */
  public void setDurationOverspeedCheckEnabled(boolean isOverspeedingTimeCheck) {
    // Changing the flag leaves both stored values untouched; it only selects which one of the pair
    // is used and exported.
    this.durationOverspeedCheckEnabled = isOverspeedingTimeCheck;
  }

  /**
   * Set the periodOfCalibrations into the class.
   * 
   * @param periodOfRecalibrations
   *          the periodOfCalibrations to set
   */
  public void setPeriodOfCalibrations(long periodOfRecalibrations) {
    this.periodOfCalibrations = periodOfRecalibrations;
  }

  /**
   * Set the periodOfTimeAdjustments into the class.
   * 
   * @param periodOfTimeAdjustments
   *          the periodOfTimeAdjustments to set
   */
  public void setPeriodOfTimeAdjustments(long periodOfTimeAdjustments) {
    this.periodOfTimeAdjustments = periodOfTimeAdjustments;
  }

  /**
   * Set the noOfCalibrations into the class.
   * 
   * @param recalibrations
   *          the noOfCalibrations to set
   */
  public void setNoOfCalibrations(int recalibrations) {
    this.noOfCalibrations = recalibrations;
  }

  /**
   * Set the weeklyDrivingTime into the class.
   * 
   * @param weeklyDrivingTime
   *          the weeklyDrivingTime to set
   */
  public void setWeeklyDrivingTime(long weeklyDrivingTime) {
    this.weeklyDrivingTime = weeklyDrivingTime;
  }

  /**
   * Set the weeklyRestTime into the class.
   * 
   * @param weeklyRestTime
   *          the weeklyRestTime to set
   */
  public void setWeeklyRestTime(long weeklyRestTime) {
    this.weeklyRestTime = weeklyRestTime;
  }

  /**
   * Restores groups of fields to their defaults. valuePart is a bit mask of RESET_GENERAL,
   * RESET_OVERSPEED and RESET_TIME, and the flags can be combined. For example, RESET_TIME |
   * RESET_OVERSPEED = 0x06 resets both of those groups and leaves the general group alone. Zero
   * changes nothing, bits outside 0x07 are ignored, and fields listed in no group keep their
   * current value.
   */
  public void applyDefaults(int valuePart) {

    // The groups are checked independently, so their order does not matter; no field is reset by
    // more than one group.
    if ((valuePart & RESET_TIME) != 0) {
      continousDrivingTime = Long.parseLong("300");
      continousRestTime = Long.parseLong("300");
      dailyDrivingTime = Long.parseLong("900");
      dailyRestTime = Long.parseLong("300");
      doubleWeeklyDrivingTime = Long.parseLong("7200");
      weeklyDrivingTime = Long.parseLong("3600");
      weeklyRestTime = Long.parseLong("7200");
      // replacementActivity and handleOutOfScope belong to the time group, not the general one.
      replacementActivity = Integer.parseInt("4");
      handleOutOfScope = Integer.parseInt("0");
    }

    if ((valuePart & RESET_GENERAL) != 0) {
      dataIntegrityError = Integer.parseInt("1");
      motionDataError = Integer.parseInt("1");
      powerSupplyInterruption = Integer.parseInt("1");
      securityBreach = Integer.parseInt("1");
      noOfTimeAdjustments = Integer.parseInt("2");
      periodOfCalibrations = Long.parseLong("180");
      periodOfTimeAdjustments = Long.parseLong("7");
      deltaK = Integer.parseInt("8");
      noOfCalibrations = Integer.parseInt("2");
      activityType = Integer.parseInt("3");
      // The activity-type either-or pair is reset here as a whole, both values plus the flag,
      // which returns it to duration mode.
      durationActivityTypeChecking = Long.parseLong("120");
      unnormalAcceleration = Integer.parseInt("10");
      distanceActivityTypeChecking = Integer.parseInt("500");
      motionConflict = Integer.parseInt("1");
      imsError = Integer.parseInt("1");
      durationActivityTypeCheckEnabled = true;
    }
    if ((valuePart & RESET_OVERSPEED) != 0) {
      // Returns overspeed checking to duration mode. The distance value is reset too, so switching
      // the flag off later starts from 500.
      durationOverspeedCheckEnabled = true;
      noOfOverspeedings = Integer.parseInt("1");
      thresholdOverspeeding = Integer.parseInt("90");
      distanceOverspeedChecking = Integer.parseInt("500");
      durationOverspeedChecking = Long.parseLong("120");
    }
  }

  @Override
  public Object clone() {
    // Copies field by field instead of calling super.clone(), so no CloneNotSupportedException can
    // arise. A field added to the class is lost in copies unless it is also copied here.
    InspectionConfig clone = new InspectionConfig();
    clone.unnormalAcceleration = this.unnormalAcceleration;
    clone.distanceActivityTypeChecking = this.distanceActivityTypeChecking;
    clone.durationActivityTypeChecking = this.durationActivityTypeChecking;
    clone.activityType = this.activityType;
    clone.replacementActivity = this.replacementActivity;
    clone.handleOutOfScope = this.handleOutOfScope;

    clone.dataIntegrityError = this.dataIntegrityError;
    clone.motionDataError = this.motionDataError;
    clone.powerSupplyInterruption = this.powerSupplyInterruption;
    clone.securityBreach = this.securityBreach;
    clone.noOfTimeAdjustments = this.noOfTimeAdjustments;

    clone.continousDrivingTime = this.continousDrivingTime;
    clone.continousRestTime = this.continousRestTime;
    clone.dailyDrivingTime = this.dailyDrivingTime;
    clone.dailyRestTime = this.dailyRestTime;
    clone.doubleWeeklyDrivingTime = this.doubleWeeklyDrivingTime;
    clone.durationActivityTypeCheckEnabled = this.durationActivityTypeCheckEnabled;
    clone.motionConflict = this.motionConflict;
    clone.imsError = this.imsError;
    clone.durationOverspeedCheckEnabled = this.durationOverspeedCheckEnabled;
    clone.thresholdOverspeeding = this.thresholdOverspeeding;
    clone.distanceOverspeedChecking = this.distanceOverspeedChecking;
    clone.durationOverspeedChecking = this.durationOverspeedChecking;
    clone.periodOfCalibrations = this.periodOfCalibrations;
    clone.periodOfTimeAdjustments = this.periodOfTimeAdjustments;
    clone.noOfCalibrations = this.noOfCalibrations;
    clone.weeklyDrivingTime = this.weeklyDrivingTime;
    clone.weeklyRestTime = this.weeklyRestTime;
    clone.swissModeEnabled = this.swissModeEnabled;
    clone.deltaK = this.deltaK;
    clone.noOfOverspeedings = this.noOfOverspeedings;
    return clone;
  }

  /**
   * replacementActivity is reset by RESET_TIME to 4, not by RESET_GENERAL.
   */
  public void setReplacementActivity(int replacement) {
    this.replacementActivity = replacement;
  }

  /**
   * handleOutOfScope is reset by RESET_TIME to 0.
   */
  public void setHandleOutOfScope(int replacement) {
    this.handleOutOfScope = replacement;
  }

  public int getReplacementActivity() {
    return this.replacementActivity;
  }

  public int getHandleOutOfScope() {
    return this.handleOutOfScope;
  }

  @Override
  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    result = PRIME * result + unnormalAcceleration;
    result = PRIME * result + distanceActivityTypeChecking;
    // Folds the 64-bit value into an int the same way Long.hashCode does. For values below 2^32
    // the upper half is zero, so 120 ^ (120 >>> 32) = 120.
    result = PRIME * result + (int) (durationActivityTypeChecking ^ (durationActivityTypeChecking >>> 32));
    result = PRIME * result + activityType;
    result = PRIME * result + dataIntegrityError;
    result = PRIME * result + motionDataError;
    result = PRIME * result + noOfOverspeedings;
    result = PRIME * result + powerSupplyInterruption;
    result = PRIME * result + securityBreach;
    result = PRIME * result + noOfTimeAdjustments;
    result = PRIME * result + (int) (continousDrivingTime ^ (continousDrivingTime >>> 32));
    result = PRIME * result + (int) (continousRestTime ^ (continousRestTime >>> 32));
    result = PRIME * result + (int) (dailyDrivingTime ^ (dailyDrivingTime >>> 32));
    result = PRIME * result + (int) (dailyRestTime ^ (dailyRestTime >>> 32));
    result = PRIME * result + (int) (doubleWeeklyDrivingTime ^ (doubleWeeklyDrivingTime >>> 32));
    result = PRIME * result + deltaK;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = PRIME * result + (durationActivityTypeCheckEnabled ? 1231 : 1237);
    result = PRIME * result + (durationOverspeedCheckEnabled ? 1231 : 1237);
    result = PRIME * result + (swissModeEnabled ? 1231 : 1237);
    result = PRIME * result + thresholdOverspeeding;
    result = PRIME * result + distanceOverspeedChecking;
    result = PRIME * result + (int) (durationOverspeedChecking ^ (durationOverspeedChecking >>> 32));
    result = PRIME * result + (int) (periodOfCalibrations ^ (periodOfCalibrations >>> 32));
    result = PRIME * result + (int) (periodOfTimeAdjustments ^ (periodOfTimeAdjustments >>> 32));
    result = PRIME * result + noOfCalibrations;
    result = PRIME * result + replacementActivity;
    result = PRIME * result + handleOutOfScope;
    result = PRIME * result + (int) (weeklyDrivingTime ^ (weeklyDrivingTime >>> 32));
    result = PRIME * result + (int) (weeklyRestTime ^ (weeklyRestTime >>> 32));
    result = PRIME * result + motionConflict;
    result = PRIME * result + imsError;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing exact classes means an instance of a subclass never equals a plain
    // InspectionConfig, which keeps equals symmetric.
    if (getClass() != obj.getClass())
      return false;
    InspectionConfig other = (InspectionConfig) obj;
    // Every field compared here also enters hashCode, so equal objects get equal hash codes. A new
    // field belongs in both places.
    if (unnormalAcceleration != other.unnormalAcceleration)
      return false;
    if (distanceActivityTypeChecking != other.distanceActivityTypeChecking)
      return false;
    if (durationActivityTypeChecking != other.durationActivityTypeChecking)
      return false;
    if (activityType != other.activityType)
      return false;
    if (dataIntegrityError != other.dataIntegrityError)
      return false;
    if (motionDataError != other.motionDataError)
      return false;
    if (noOfOverspeedings != other.noOfOverspeedings)
      return false;
    if (powerSupplyInterruption != other.powerSupplyInterruption)
      return false;
    if (securityBreach != other.securityBreach)
      return false;
    if (noOfTimeAdjustments != other.noOfTimeAdjustments)
      return false;
    if (continousDrivingTime != other.continousDrivingTime)
      return false;
    if (continousRestTime != other.continousRestTime)
      return false;
    if (dailyDrivingTime != other.dailyDrivingTime)
      return false;
    if (dailyRestTime != other.dailyRestTime)
      return false;
    if (doubleWeeklyDrivingTime != other.doubleWeeklyDrivingTime)
      return false;
    if (deltaK != other.deltaK)
      return false;
    if (durationActivityTypeCheckEnabled != other.durationActivityTypeCheckEnabled)
      return false;
    if (durationOverspeedCheckEnabled != other.durationOverspeedCheckEnabled)
      return false;
    if (!(thresholdOverspeeding == other.thresholdOverspeeding))
      return false;
    if (distanceOverspeedChecking != other.distanceOverspeedChecking)
      return false;
    if (motionConflict != other.motionConflict)
      return false;
    if (imsError != other.imsError)
      return false;
    if (durationOverspeedChecking != other.durationOverspeedChecking)
      return false;
    if (periodOfCalibrations != other.periodOfCalibrations)
      return false;
    if (periodOfTimeAdjustments != other.periodOfTimeAdjustments)
      return false;
    if (noOfCalibrations != other.noOfCalibrations)
      return false;
    if (replacementActivity != other.replacementActivity)
      return false;
    if (handleOutOfScope != other.handleOutOfScope)
      return false;
    if (weeklyDrivingTime != other.weeklyDrivingTime)
      return false;
    if (weeklyRestTime != other.weeklyRestTime)
      return false;
    return true;
  }

}
