/*
 * Holds the thresholds and counters used when inspecting for breaches, in three groups: drive and
 * rest times, security breaches and overspeeding. It converts them to and from
 * java.util.Properties, keyed by the XML_TAG_* names plus four literal keys. An instance comes
 * either from the private constructor, which keeps the field initializers, or from a Properties
 * object, where each missing key falls back to the same default text. getValues writes the fields
 * back under the same keys, so its output can be fed to the public constructor again. For
 * overspeeding and activity-type checking, a boolean picks whether a time period or a distance
 * applies, and only the matching key is written.
 */
package de.lorrevia.keytool.modules.breach.common;

import java.util.Properties;

/**
 * This class is for inspection time intervals
 */
@SuppressWarnings("boxing")
public class InspectionConfig implements Cloneable {

    /** Security breaches tag */
    public static final String XML_TAG_SECURITYBREACH = "security_breach";

    /** No of times the time is adjusted */
    public static final String XML_TAG_TIMEADJUSTMENTS = "no_of_timeadjustments";

    /** Period between time adjustments */
    public static final String XML_TAG_PERIODADJUSTMENTS = "period_of_timeadjustments";

    /** No of calibrations */
    public static final String XML_TAG_RECALIBRATIONS = "no_of_calibrations";

    /** Period between recalibration */
    public static final String XML_TAG_PERIODRECALIBRATIONS = "period_of_calibrations";

    /** Acceleration */
    public static final String XML_TAG_ACCELERATION = "unnormal_acceleration";

    /** Overspeeding */
    public static final String XML_TAG_OVERSPEEDING = "threshold_overspeeding";

    /** Activity type */
    public static final String XML_TAG_ACTIVITYTYPE = "activity_type";

    public static final String XML_TAG_SWISSMODE = "use_swiss_mode";

    /** Activity type checking distance */
    public static final String XML_TAG_ACTIVITYTYPEDISTANCE = "distance_activity_type_checking";

    /**
     * Activity type checking time
     */
    public static final String XML_TAG_ACTIVITYTYPETIME = "duration_activity_type_checking";

    /** Overspeeding checking distance */
    public static final String XML_TAG_OVERSPEEDINGDISTANCE = "distance_overspeed_checking";

    /** Overspeeding checking time */
    public static final String XML_TAG_OVERSPEEDINGTIME = "duration_overspeed_checking";

    /** Motion Data Error No of Breaches */
    public static final String XML_TAG_MOTIONDATAERROR = "motion_data_error";
    /** Conflict Data Error No of Breaches */
    public static final String XML_TAG_MOTIONCONFLICT = "motion_conflict";
    /** IMS error No of breaches */
    public static final String XML_TAG_IMSERROR = "ims_error";

    /** Data Integrity Error No of Breaches */
    public static final String XML_TAG_DATAINTEGRITYERROR = "data_integrity_error";

    /** Power supply breach error */
    public static final String XML_TAG_POWERSUPPLYBREACH = "power_supply_interruption";

    /** Daily driving */
    public static final String XML_TAG_DAILYDRIVING = "daily_driving_time";

    /** Daily rest */
    public static final String XML_TAG_DAILYTEST = "daily_rest_time";

    /** Weekly driving */
    public static final String XML_TAG_WEEKLYDRIVING = "weekly_driving_time";

    /** Continuous driving */
    public static final String XML_TAG_CONTINOUSDRIVING = "continous_driving_time";

    /** Continuous reset */
    public static final String XML_TAG_CONTINOUSRESET = "continous_rest_time";

    /** Double weekly driving */
    public static final String XML_TAG_DBLWEEKLYDRIVING = "double_weekly_driving_time";

    /** Weekly rest time */
    public static final String XML_TAG_WEEKLYRESTTIME = "weekly_rest_time";

    /**
     * Testcases: 0 = default 1 = Security Breaches 2 = OverSpeeding 4 = Drive and Rest Times
     */
    protected static final int SECURITY_BREACHES = 0x01;
    /**
     * Each flag is a separate bit, so callers can combine them with OR; for example
     * SECURITY_BREACHES | DRIVE_REST_TIME_BREACHES gives 0x05, and resetToDefault then restores
     * both of those groups.
     */
    protected static final int OVERSPEEDING_BREACHES = 0x02;
    protected static final int DRIVE_REST_TIME_BREACHES = 0x04;

    /**
     * Defaults are parsed from string literals, and the same literals appear again as fallbacks in
     * the Properties constructor and in resetToDefault, so changing a default means changing all
     * three places.
     */
    private int acceleration = Integer.parseInt("10");

    private int activityDistance = Integer.parseInt("500");

    /**
     * Property key for the duration within which the quantum of activity type 'relevant travelling' shall be detected
     */
    private long activityPeriod = Long.parseLong("120");

    /** Specifies the activity type which shall be detected */
    private int activityType = Integer.parseInt("3"); // TODO: use constants

    /**
     * Count read from and written to the data_integrity_error key; reset to 1 with the security
     * group.
     */
    private int cntDataIntegrityError = Integer.parseInt("1");

    /**
     * Count stored under motion_data_error; part of the security reset group.
     */
    private int cntMotionDataError = Integer.parseInt("1");

    /**
     * Count stored under power_supply_interruption; part of the security reset group.
     */
    private int cntPowerSupplyBreaches = Integer.parseInt("1");

    /**
     * Count stored under security_breach; part of the security reset group.
     */
    private int cntSecurityBreaches = Integer.parseInt("1");

    /**
     * Count stored under no_of_timeadjustments, paired with periodOfTimeAdjustments; its default
     * of 2 differs from the other security counters, which default to 1.
     */
    private int cntTimeAdjustments = Integer.parseInt("2");

    /**
     * Drive and rest time values from here to dblWeeklyDrivingTime, plus the two weekly values
     * below, are restored together when DRIVE_REST_TIME_BREACHES is passed to resetToDefault.
     */
    private long continousDrivingTime = Long.parseLong("300");

    private long continousRestTime = Long.parseLong("300");

    private long dailyDrivingTime = Long.parseLong("900");

    private long dailyRestTime = Long.parseLong("300");

    private long dblWeeklyDrivingTime = Long.parseLong("7200");

    /**
     * When true the activity-type check uses activityPeriod and getValues writes the duration key;
     * when false it uses activityDistance and writes the distance key instead.
     */
    private boolean activityTimeCheck = true;

    /**
     * Specifies if the detection of overspeeding breaches shall be calculated on the base of time or distance
     */
    private boolean isOverspeedingTimeCheck = true;

    /**
     * Property key for the speed limit above which speeding shall be detected
     */
    private int overspeeding = Integer.parseInt("90");

    /**
     * Property key for the distance within which extreme speeding (overspeeding in restricted areas) shall be detected
     */
    private int overspeedingDistance = Integer.parseInt("500");

    /**
     * Property key for the number of minimum breaches before a new breach is added
     */
    private int cntOverspeedingBreaches = Integer.parseInt("1");

    /**
     * Property key for the duration within which extreme speeding (overspeeding in restricted areas) shall be detected
     */
    private long overspeedingPeriod = Long.parseLong("120");

    /**
     * Property for the minimum recalibration period
     */
    private long periodOfRecalibrations = Long.parseLong("180");

    /**
     * Property for the minium time adjustment period;
     */
    private long periodOfTimeAdjustments = Long.parseLong("7");

    /**
     * Property for the maximum number of allowed recalibrations within a certain period
     */
    private int recalibrations = Integer.parseInt("2");

    /**
     * Stored under weekly_driving_time; part of the drive and rest reset group.
     */
    private long weeklyDrivingTime = Long.parseLong("3600");

    /**
     * Stored under weekly_rest_time; part of the drive and rest reset group.
     */
    private long weeklyRestTime = Long.parseLong("7200");

    /** Property key for motion unknown replacement period */
    private int replacementAct = Integer.parseInt("4"); // TODO: use constants

    /** Property key for motion out of scope replacement period */
    private int replacementOutOfScope = Integer.parseInt("0");

    /**
     * Property for the maximum acceptable value for k_delta ("delta k" breach threshold)
     */
    private int deltaK = Integer.parseInt("8");

    /**
     * Number of motion conflict breaches
     **/
    private int motionConflict = Integer.parseInt("1");

    /**
     * Number of ims error breaches
     **/
    private int imsError = Integer.parseInt("1");

    /**
     * Copied by clone and mixed into hashCode, but neither read from Properties by the constructor
     * nor written by getValues, so it never survives a Properties round trip.
     */
    private boolean useSwissMode = false;

    /**
     * Private constructor creating an instance with the default values.
     */
    private InspectionConfig() {
        // Leaves every field at its initializer value; getDefaultValues and clone both start from
        // an instance built here.
        super();
    }

    /**
     * @return the default values, if nothing was set
     */
    public static final Properties getDefaultValues() {
        // Both time-check flags start true here, so the returned Properties hold
        // duration_overspeed_checking and duration_activity_type_checking with 120 and contain
        // neither distance key. Each call builds a new Properties object.
        return new InspectionConfig().getValues();
    }

    /**
     * Reads every value from the given Properties, using the default text when a key is absent;
     * values must not be null. A key that is present but empty or not a decimal number makes
     * Integer.parseInt or Long.parseLong throw NumberFormatException. The only exception is the
     * time/distance pairs below, where an empty string counts as absent.
     */
    public InspectionConfig(Properties values) {
        this.continousDrivingTime = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_CONTINOUSDRIVING, "300"));
        this.continousRestTime = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_CONTINOUSRESET, "300"));
        this.dailyDrivingTime = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_DAILYDRIVING, "900"));
        this.dailyRestTime = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_DAILYTEST, "300"));
        this.weeklyDrivingTime = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_WEEKLYDRIVING, "3600"));
        this.dblWeeklyDrivingTime = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_DBLWEEKLYDRIVING, "7200"));
        this.weeklyRestTime = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_WEEKLYRESTTIME, "7200"));

        this.cntSecurityBreaches = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_SECURITYBREACH, "1"));
        this.cntPowerSupplyBreaches = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_POWERSUPPLYBREACH, "1"));
        this.cntDataIntegrityError = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_DATAINTEGRITYERROR, "1"));
        this.cntMotionDataError = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_MOTIONDATAERROR, "1"));
        this.cntTimeAdjustments = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_TIMEADJUSTMENTS, "2"));
        this.periodOfTimeAdjustments = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_PERIODADJUSTMENTS, "7"));
        this.recalibrations = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_RECALIBRATIONS, "2"));
        this.periodOfRecalibrations = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_PERIODRECALIBRATIONS, "180"));

        this.acceleration = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_ACCELERATION, "10"));
        this.overspeeding = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_OVERSPEEDING, "90"));
        // These four keys are written as literals rather than constants; getValues uses the same
        // literals, and both must change together to keep round trips working.
        this.cntOverspeedingBreaches = Integer.parseInt(values.getProperty("no_of_overspeedings", "1"));
        this.deltaK = Integer.parseInt(values.getProperty("deltak", "8"));
        this.motionConflict = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_MOTIONCONFLICT, "1"));
        this.imsError = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_IMSERROR, "1"));

        this.replacementAct = Integer.parseInt(values.getProperty("replacement_activity", "4"));
        this.replacementOutOfScope = Integer.parseInt(values.getProperty("handle_out_of_scope", "0"));

        // Chooses time or distance for overspeeding. If both keys are missing or empty, the period
        // is 120 with time checking. If the time key has text, it wins even when a distance is
        // also given. Only a lone distance switches to distance checking. Example: time "" and
        // distance "800" give overspeedingDistance 800 and a false flag. Time "60" and distance
        // "800" give period 60 and a true flag, with distance left at its initializer 500.
        String dummyTime = values.getProperty(InspectionConfig.XML_TAG_OVERSPEEDINGTIME);
        String dummyDistance = values.getProperty(InspectionConfig.XML_TAG_OVERSPEEDINGDISTANCE);
        if ((dummyTime == null || dummyTime.length() == 0) && (dummyDistance == null || dummyDistance.length() == 0)) {
            this.overspeedingPeriod = Long.parseLong("120");
            this.isOverspeedingTimeCheck = true;
        } else if (dummyTime != null && dummyTime.length() != 0) {
            this.overspeedingPeriod = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_OVERSPEEDINGTIME, "120"));
            this.isOverspeedingTimeCheck = true;
        } else {
            this.overspeedingDistance = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_OVERSPEEDINGDISTANCE, "500"));
            this.isOverspeedingTimeCheck = false;
        }

        // Same rule as for overspeeding: time key with text wins, a lone distance switches
        // activityTimeCheck to false, and neither leaves period 120 with time checking. The
        // unchosen value keeps its field initializer.
        this.activityType = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_ACTIVITYTYPE, "3"));
        dummyTime = values.getProperty(InspectionConfig.XML_TAG_ACTIVITYTYPETIME);
        dummyDistance = values.getProperty(InspectionConfig.XML_TAG_ACTIVITYTYPEDISTANCE);
        if ((dummyTime == null || dummyTime.length() == 0) && (dummyDistance == null || dummyDistance.length() == 0)) {
            this.activityPeriod = Long.parseLong("120");
            this.activityTimeCheck = true;
        } else if (dummyTime != null && dummyTime.length() != 0) {
            this.activityPeriod = Long.parseLong(values.getProperty(InspectionConfig.XML_TAG_ACTIVITYTYPETIME, "120"));
            this.activityTimeCheck = true;
        } else {
            this.activityDistance = Integer.parseInt(values.getProperty(InspectionConfig.XML_TAG_ACTIVITYTYPEDISTANCE, "500"));
            this.activityTimeCheck = false;
        }

    }

    public int getAcceleration() {
        return this.acceleration;
    }

    public int getActivityDistance() {
        return this.activityDistance;
    }

    public long getActivityPeriod() {
        return this.activityPeriod;
    }

    public int getActivityType() {
        return this.activityType;
    }

    public int getCntDataIntegrityError() {
        return this.cntDataIntegrityError;
    }

    public int getCntMotionDataError() {
        return this.cntMotionDataError;
    }

    public int getCntPowerSupplyBreaches() {
        return this.cntPowerSupplyBreaches;
    }

    public int getCntSecurityBreaches() {
        return this.cntSecurityBreaches;
    }

    public int getCntTimeAdjustments() {
        return this.cntTimeAdjustments;
    }

    public long getContinousDrivingTime() {
        return this.continousDrivingTime;
    }

    public long getContinousRestTime() {
        return this.continousRestTime;
    }

    public long getDailyDrivingTime() {
        return this.dailyDrivingTime;
    }

    public long getDailyRestTime() {
        return this.dailyRestTime;
    }

    public long getDblWeeklyDrivingTime() {
        return this.dblWeeklyDrivingTime;
    }

    public int getOverspeeding() {
        return this.overspeeding;
    }

    public int getCntOverspeedingBreaches() {
        return this.cntOverspeedingBreaches;
    }

    /**
     * No range check; any int, including zero or negative, is stored and later written by
     * getValues under no_of_overspeedings.
     */
    public void setCntOverspeedingBreaches(int cntOverspeedingBreaches) {
        this.cntOverspeedingBreaches = cntOverspeedingBreaches;
    }

    public int getOverspeedingDistance() {
        return this.overspeedingDistance;
    }

    public long getOverspeedingPeriod() {
        return this.overspeedingPeriod;
    }

    public long getPeriodOfRecalibrations() {
        return this.periodOfRecalibrations;
    }

    public long getPeriodOfTimeAdjustments() {
        return this.periodOfTimeAdjustments;
    }

    /**
     * Returns the recalibrations field, which the Properties use under the no_of_calibrations key.
     */
    public int getCntRecalibrations() {
        return this.recalibrations;
    }

    /**
     * Stored in Properties under the literal key deltak.
     */
    public int getDeltaK() {
        return this.deltaK;
    }

    public void setDeltaK(int deltaK) {
        this.deltaK = deltaK;
    }

    public int getMotionConflict() {
        return this.motionConflict;
    }

    public void setMotionConflict(int mc) {
        this.motionConflict = mc;
    }

    public int getIMSError() {
        return this.imsError;
    }

    public void setIMSError(int ie) {
        this.imsError = ie;
    }

    /**
     * Builds a new Properties object on each call, so the caller may change it freely. Numbers are
     * written in decimal so the public constructor can parse them back. Only one key of each
     * time/distance pair is written.
     */
    public Properties getValues() {
        Properties values = new Properties();

        values.setProperty(InspectionConfig.XML_TAG_CONTINOUSDRIVING, Long.toString(this.continousDrivingTime));
        values.setProperty(InspectionConfig.XML_TAG_CONTINOUSRESET, Long.toString(this.continousRestTime));
        values.setProperty(InspectionConfig.XML_TAG_DAILYDRIVING, Long.toString(this.dailyDrivingTime));
        values.setProperty(InspectionConfig.XML_TAG_DAILYTEST, Long.toString(this.dailyRestTime));
        values.setProperty(InspectionConfig.XML_TAG_WEEKLYDRIVING, Long.toString(this.weeklyDrivingTime));
        values.setProperty(InspectionConfig.XML_TAG_DBLWEEKLYDRIVING, Long.toString(this.dblWeeklyDrivingTime));
        values.setProperty(InspectionConfig.XML_TAG_WEEKLYRESTTIME, Long.toString(this.weeklyRestTime));

        values.setProperty(InspectionConfig.XML_TAG_SECURITYBREACH, Integer.toString(this.cntSecurityBreaches));
        values.setProperty(InspectionConfig.XML_TAG_POWERSUPPLYBREACH, Integer.toString(this.cntPowerSupplyBreaches));
        values.setProperty(InspectionConfig.XML_TAG_DATAINTEGRITYERROR, Integer.toString(this.cntDataIntegrityError));
        values.setProperty(InspectionConfig.XML_TAG_MOTIONDATAERROR, Integer.toString(this.cntMotionDataError));
        values.setProperty(InspectionConfig.XML_TAG_TIMEADJUSTMENTS, Integer.toString(this.cntTimeAdjustments));
        values.setProperty(InspectionConfig.XML_TAG_PERIODADJUSTMENTS, Long.toString(this.periodOfTimeAdjustments));
        values.setProperty(InspectionConfig.XML_TAG_RECALIBRATIONS, Integer.toString(this.recalibrations));
        values.setProperty(InspectionConfig.XML_TAG_PERIODRECALIBRATIONS, Long.toString(this.periodOfRecalibrations));
        values.setProperty(InspectionConfig.XML_TAG_ACCELERATION, Integer.toString(this.acceleration));
        values.setProperty(InspectionConfig.XML_TAG_OVERSPEEDING, Integer.toString(this.overspeeding));
        values.setProperty("no_of_overspeedings", Integer.toString(this.cntOverspeedingBreaches));
        values.setProperty("deltak", Integer.toString(this.deltaK));
        values.setProperty(InspectionConfig.XML_TAG_MOTIONCONFLICT, Integer.toString(this.motionConflict));
        values.setProperty(InspectionConfig.XML_TAG_IMSERROR, Integer.toString(this.imsError));

        values.setProperty(InspectionConfig.XML_TAG_ACTIVITYTYPE, Integer.toString(this.activityType));

        values.setProperty("replacement_activity", Integer.toString(this.replacementAct));
        // The int is widened to long, which gives the same decimal text that Integer.toString
        // would.
        values.setProperty("handle_out_of_scope", Long.toString(this.replacementOutOfScope));

        // The flag decides which key is emitted, so the constructor's time-or-distance choice
        // reproduces it. Example: flag false and distance 700 produce
        // distance_overspeed_checking=700 with no time key. Reading that back takes the distance
        // branch, giving 700 and false, while overspeedingPeriod comes back as the initializer 120
        // rather than the current value.
        if (this.isOverspeedingTimeCheck) {
            values.setProperty(InspectionConfig.XML_TAG_OVERSPEEDINGTIME, Long.toString(this.overspeedingPeriod));
            /* Remove Distance Property from Properties */
            values.remove(InspectionConfig.XML_TAG_OVERSPEEDINGDISTANCE);
        } else {
            values.setProperty(InspectionConfig.XML_TAG_OVERSPEEDINGDISTANCE, Integer.toString(this.overspeedingDistance));
            /* Remove Time Property from Properties */
            values.remove(InspectionConfig.XML_TAG_OVERSPEEDINGTIME);
        }

        // Same pairing for activity-type checking: the flag picks the duration or distance key,
        // and the value left out is not preserved across a round trip.
        if (this.activityTimeCheck) {
            values.setProperty(InspectionConfig.XML_TAG_ACTIVITYTYPETIME, Long.toString(this.activityPeriod));
            /* Remove Distance Property from Properties */
            values.remove(InspectionConfig.XML_TAG_ACTIVITYTYPEDISTANCE);
        } else {
            values.setProperty(InspectionConfig.XML_TAG_ACTIVITYTYPEDISTANCE, Integer.toString(this.activityDistance));
            /* Remove Time Property from Properties */
            values.remove(InspectionConfig.XML_TAG_ACTIVITYTYPETIME);
        }

        return values;
    }

    public long getWeeklyDrivingTime() {
        return this.weeklyDrivingTime;
    }

    public long getWeeklyRestTime() {
        return this.weeklyRestTime;
    }

    /**
     * Tells callers whether getActivityPeriod or getActivityDistance is the value that getValues
     * will write.
     */
    public boolean isActivityTimeCheck() {
        return this.activityTimeCheck;
    }

    /**
     * Tells callers whether getOverspeedingPeriod or getOverspeedingDistance is the value that
     * getValues will write.
     */
    public boolean isOverspeedingTimeCheck() {
        return this.isOverspeedingTimeCheck;
    }

    public void setAcceleration(int acceleration) {
        this.acceleration = acceleration;
    }

    /**
     * Setting a distance does not change activityTimeCheck; setActivityTimeCheck(false) is also
     * needed for getValues to write this value.
     */
    public void setActivityDistance(int activityDistance) {
        this.activityDistance = activityDistance;
    }

    /**
     * Setting a period does not change activityTimeCheck; the period is only written by getValues
     * while that flag is true.
     */
    public void setActivityPeriod(long activityPeriod) {
        this.activityPeriod = activityPeriod;
    }

    public void setActivityTimeCheck(boolean activityTimeCheck) {
        this.activityTimeCheck = activityTimeCheck;
    }

    /**
     * @param activityType
     *            value
     */
    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setCntDataIntegrityError(int cntDataIntegrityError) {
        this.cntDataIntegrityError = cntDataIntegrityError;
    }

    public void setCntMotionDataError(int cntMotionDataError) {
        this.cntMotionDataError = cntMotionDataError;
    }

    public void setCntPowerSupplyBreaches(int cntPowerSupplyBreaches) {
        this.cntPowerSupplyBreaches = cntPowerSupplyBreaches;
    }

    public void setCntSecurityBreaches(int cntSecurityBreaches) {
        this.cntSecurityBreaches = cntSecurityBreaches;
    }

    public void setCntTimeAdjustments(int cntTimeAdjustments) {
        this.cntTimeAdjustments = cntTimeAdjustments;
    }

    public void setContinousDrivingTime(long continousDrivingTime) {
        this.continousDrivingTime = continousDrivingTime;
    }

    public void setContinousRestTime(long continousRestTime) {
        this.continousRestTime = continousRestTime;
    }

    public void setDailyDrivingTime(long dailyDrivingTime) {
        this.dailyDrivingTime = dailyDrivingTime;
    }

    public void setDailyRestTime(long dailyRestTime) {
        this.dailyRestTime = dailyRestTime;
    }

    public void setDblWeeklyDrivingTime(long dblWeeklyDrivingTime) {
        this.dblWeeklyDrivingTime = dblWeeklyDrivingTime;
    }

    public void setOverspeeding(int overspeeding) {
        this.overspeeding = overspeeding;
    }

    /**
     * Does not clear isOverspeedingTimeCheck; the distance only reaches getValues output after
     * setOverspeedingTimeCheck(false).
     */
    public void setOverspeedingDistance(int overspeedingDistance) {
        this.overspeedingDistance = overspeedingDistance;
    }

    /**
     * Written by getValues only while isOverspeedingTimeCheck is true.
     */
    public void setOverspeedingPeriod(long overspeedingPeriod) {
        this.overspeedingPeriod = overspeedingPeriod;
    }

    /**
     * @param isOverspeedingTimeCheck
     *            to set
     */
    public void setOverspeedingTimeCheck(boolean isOverspeedingTimeCheck) {
        this.isOverspeedingTimeCheck = isOverspeedingTimeCheck;
    }

    public void setPeriodOfRecalibrations(long periodOfRecalibrations) {
        this.periodOfRecalibrations = periodOfRecalibrations;
    }

    public void setPeriodOfTimeAdjustments(long periodOfTimeAdjustments) {
        this.periodOfTimeAdjustments = periodOfTimeAdjustments;
    }

    /**
     * @param recalibrations
     *            the recalibrations to set
     */
    public void setCntRecalibrations(int recalibrations) {
        this.recalibrations = recalibrations;
    }

    public void setWeeklyDrivingTime(long weeklyDrivingTime) {
        this.weeklyDrivingTime = weeklyDrivingTime;
    }

    public void setWeeklyRestTime(long weeklyRestTime) {
        this.weeklyRestTime = weeklyRestTime;
    }

    /**
     * Resets the inspection values of the inspection part which is described by the impact field.
     * 
     * @param valuePart
     *            part bit field. use {@link #SECURITY_BREACHES}, {@link #OVERSPEEDING_BREACHES} or
     *            {@link #DRIVE_REST_TIME_BREACHES} flags.
     */
    public void resetToDefault(int valuePart) {

        // Each group is tested independently, so a value with several bits set resets several
        // groups. A value of 0 matches no group and changes nothing. The drive and rest group also
        // restores the two replacement settings.
        if ((valuePart & DRIVE_REST_TIME_BREACHES) != 0) {
            this.continousDrivingTime = Long.parseLong("300");
            this.continousRestTime = Long.parseLong("300");
            this.dailyDrivingTime = Long.parseLong("900");
            this.dailyRestTime = Long.parseLong("300");
            this.dblWeeklyDrivingTime = Long.parseLong("7200");
            this.weeklyDrivingTime = Long.parseLong("3600");
            this.weeklyRestTime = Long.parseLong("7200");
            this.replacementAct = Integer.parseInt("4");
            this.replacementOutOfScope = Integer.parseInt("0");
        }
        // Besides the breach counters, this group restores deltaK, acceleration and all
        // activity-type settings, including the switch back to time checking with period 120.
        if ((valuePart & SECURITY_BREACHES) != 0) {
            this.cntDataIntegrityError = Integer.parseInt("1");
            this.cntMotionDataError = Integer.parseInt("1");
            this.cntPowerSupplyBreaches = Integer.parseInt("1");
            this.cntSecurityBreaches = Integer.parseInt("1");
            this.cntTimeAdjustments = Integer.parseInt("2");
            this.periodOfRecalibrations = Long.parseLong("180");
            this.periodOfTimeAdjustments = Long.parseLong("7");
            this.deltaK = Integer.parseInt("8");
            this.recalibrations = Integer.parseInt("2");
            this.activityType = Integer.parseInt("3");
            this.activityPeriod = Long.parseLong("120");
            this.acceleration = Integer.parseInt("10");
            this.activityDistance = Integer.parseInt("500");
            this.motionConflict = Integer.parseInt("1");
            this.imsError = Integer.parseInt("1");
            this.activityTimeCheck = true;
        }
        // Restores overspeeding to time checking with period 120, and also resets the distance
        // value, so both halves of the pair return to their initializers.
        if ((valuePart & OVERSPEEDING_BREACHES) != 0) {
            this.isOverspeedingTimeCheck = true;
            this.cntOverspeedingBreaches = Integer.parseInt("1");
            this.overspeeding = Integer.parseInt("90");
            this.overspeedingDistance = Integer.parseInt("500");
            this.overspeedingPeriod = Long.parseLong("120");
        }
    }

    @Override
    public Object clone() {
        // Starts from the private constructor instead of Object.clone, so no
        // CloneNotSupportedException can arise. It then copies all 31 instance fields one by one,
        // including useSwissMode; any new field must be added here by hand.
        InspectionConfig o = new InspectionConfig();

        o.acceleration = this.acceleration;
        o.activityDistance = this.activityDistance;
        o.activityPeriod = this.activityPeriod;
        o.activityType = this.activityType;
        o.replacementAct = this.replacementAct;
        o.replacementOutOfScope = this.replacementOutOfScope;
        o.cntDataIntegrityError = this.cntDataIntegrityError;
        o.cntMotionDataError = this.cntMotionDataError;
        o.cntPowerSupplyBreaches = this.cntPowerSupplyBreaches;
        o.cntSecurityBreaches = this.cntSecurityBreaches;
        o.cntTimeAdjustments = this.cntTimeAdjustments;
        o.continousDrivingTime = this.continousDrivingTime;
        o.continousRestTime = this.continousRestTime;
        o.dailyDrivingTime = this.dailyDrivingTime;
        o.dailyRestTime = this.dailyRestTime;
        o.dblWeeklyDrivingTime = this.dblWeeklyDrivingTime;
        o.activityTimeCheck = this.activityTimeCheck;
        o.motionConflict = this.motionConflict;
        o.imsError = this.imsError;
        o.isOverspeedingTimeCheck = this.isOverspeedingTimeCheck;
        o.overspeeding = this.overspeeding;
        o.overspeedingDistance = this.overspeedingDistance;

        o.overspeedingPeriod = this.overspeedingPeriod;
        o.periodOfRecalibrations = this.periodOfRecalibrations;
        o.periodOfTimeAdjustments = this.periodOfTimeAdjustments;
        o.recalibrations = this.recalibrations;

        o.weeklyDrivingTime = this.weeklyDrivingTime;
        o.weeklyRestTime = this.weeklyRestTime;

        o.useSwissMode = this.useSwissMode;

        o.deltaK = this.deltaK;
        o.cntOverspeedingBreaches = this.cntOverspeedingBreaches;

        return o;
    }

    public void setReplacementUnknown(int replacement) {
        this.replacementAct = replacement;
    }

    public void setReplacementOutOfScope(int replacement) {
        this.replacementOutOfScope = replacement;
    }

    public int getReplacementUnknown() {
        return this.replacementAct;
    }

    public int getReplacementOutOfScope() {
        return this.replacementOutOfScope;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 accumulation; int overflow simply wraps.
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + this.acceleration;
        result = PRIME * result + this.activityDistance;
        // Each long is folded into an int by XOR-ing its high and low 32 bits. For activityPeriod
        // 120 the high half is 0, so it contributes 120.
        result = PRIME * result + (int) (this.activityPeriod ^ (this.activityPeriod >>> 32));
        result = PRIME * result + this.activityType;
        result = PRIME * result + this.cntDataIntegrityError;
        result = PRIME * result + this.cntMotionDataError;
        result = PRIME * result + this.cntOverspeedingBreaches;
        result = PRIME * result + this.cntPowerSupplyBreaches;
        result = PRIME * result + this.cntSecurityBreaches;
        result = PRIME * result + this.cntTimeAdjustments;
        result = PRIME * result + (int) (this.continousDrivingTime ^ (this.continousDrivingTime >>> 32));
        result = PRIME * result + (int) (this.continousRestTime ^ (this.continousRestTime >>> 32));
        result = PRIME * result + (int) (this.dailyDrivingTime ^ (this.dailyDrivingTime >>> 32));
        result = PRIME * result + (int) (this.dailyRestTime ^ (this.dailyRestTime >>> 32));
        result = PRIME * result + (int) (this.dblWeeklyDrivingTime ^ (this.dblWeeklyDrivingTime >>> 32));
        result = PRIME * result + this.deltaK;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        result = PRIME * result + (this.activityTimeCheck ? 1231 : 1237);
        result = PRIME * result + (this.isOverspeedingTimeCheck ? 1231 : 1237);
        result = PRIME * result + (this.useSwissMode ? 1231 : 1237);
        result = PRIME * result + this.overspeeding;
        result = PRIME * result + this.overspeedingDistance;
        result = PRIME * result + (int) (this.overspeedingPeriod ^ (this.overspeedingPeriod >>> 32));
        result = PRIME * result + (int) (this.periodOfRecalibrations ^ (this.periodOfRecalibrations >>> 32));
        result = PRIME * result + (int) (this.periodOfTimeAdjustments ^ (this.periodOfTimeAdjustments >>> 32));
        result = PRIME * result + this.recalibrations;
        result = PRIME * result + this.replacementAct;
        result = PRIME * result + this.replacementOutOfScope;
        result = PRIME * result + (int) (this.weeklyDrivingTime ^ (this.weeklyDrivingTime >>> 32));
        result = PRIME * result + (int) (this.weeklyRestTime ^ (this.weeklyRestTime >>> 32));
        result = PRIME * result + this.motionConflict;
        result = PRIME * result + this.imsError;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares field by field and returns false at the first difference.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses an exact class match, so an instance of a subclass never equals an
        // InspectionConfig, even with identical values.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final InspectionConfig other = (InspectionConfig) obj;
        if (this.acceleration != other.acceleration) {
            return false;
        }
        if (this.activityDistance != other.activityDistance) {
            return false;
        }
        if (this.activityPeriod != other.activityPeriod) {
            return false;
        }
        if (this.activityType != other.activityType) {
            return false;
        }
        if (this.cntDataIntegrityError != other.cntDataIntegrityError) {
            return false;
        }
        if (this.cntMotionDataError != other.cntMotionDataError) {
            return false;
        }
        if (this.cntOverspeedingBreaches != other.cntOverspeedingBreaches) {
            return false;
        }
        if (this.cntPowerSupplyBreaches != other.cntPowerSupplyBreaches) {
            return false;
        }
        if (this.cntSecurityBreaches != other.cntSecurityBreaches) {
            return false;
        }
        if (this.cntTimeAdjustments != other.cntTimeAdjustments) {
            return false;
        }
        if (this.continousDrivingTime != other.continousDrivingTime) {
            return false;
        }
        if (this.continousRestTime != other.continousRestTime) {
            return false;
        }
        if (this.dailyDrivingTime != other.dailyDrivingTime) {
            return false;
        }
        if (this.dailyRestTime != other.dailyRestTime) {
            return false;
        }
        if (this.dblWeeklyDrivingTime != other.dblWeeklyDrivingTime) {
            return false;
        }
        if (this.deltaK != other.deltaK) {
            return false;
        }
        if (this.activityTimeCheck != other.activityTimeCheck) {
            return false;
        }
        if (this.isOverspeedingTimeCheck != other.isOverspeedingTimeCheck) {
            return false;
        }
        if (this.overspeeding != other.overspeeding) {
            return false;
        }
        if (this.overspeedingDistance != other.overspeedingDistance) {
            return false;
        }
        if (this.motionConflict != other.motionConflict) {
            return false;
        }
        if (this.imsError != other.imsError) {
            return false;
        }
        if (this.overspeedingPeriod != other.overspeedingPeriod) {
            return false;
        }
        if (this.periodOfRecalibrations != other.periodOfRecalibrations) {
            return false;
        }
        if (this.periodOfTimeAdjustments != other.periodOfTimeAdjustments) {
            return false;
        }
        if (this.recalibrations != other.recalibrations) {
            return false;
        }
        if (this.replacementAct != other.replacementAct) {
            return false;
        }
        if (this.replacementOutOfScope != other.replacementOutOfScope) {
            return false;
        }
        if (this.weeklyDrivingTime != other.weeklyDrivingTime) {
            return false;
        }
        if (this.weeklyRestTime != other.weeklyRestTime) {
            return false;
        }
        return true;
    }

}
