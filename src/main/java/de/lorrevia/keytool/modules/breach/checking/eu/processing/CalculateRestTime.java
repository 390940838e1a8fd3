package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ControlCardActivityChangeInfoWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Shifts are scanned from the newest (last) entry backwards, so the list must be ordered by time.
 */
public class CalculateRestTime {

  private ArrayList<ActivityItem> activities;

  private long dailyRestDuration = 0;

  private long doubleWeeklyRests = 0;

  private long weeklyRestDuration = 0;


  ArrayList<Shifts> shifts;

  public CalculateRestTime(ArrayList<ActivityItem> activityItems, ArrayList<Shifts> tempShifts,
      ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrappers) {
    this.activities = activityItems;
    this.shifts = tempShifts;
  }

  public void calculate(Date shiftStart, Date shiftEnd) {
    // weekly rests
    // group activities by weeks
    // start = UTC of the previous week's monday 00:00:00.000
    GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    gc.setFirstDayOfWeek(Calendar.MONDAY);
    gc.setTime(shiftStart);
    gc.set(GregorianCalendar.DAY_OF_WEEK, Calendar.MONDAY);
    gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
    gc.set(GregorianCalendar.MINUTE, 0);
    gc.set(GregorianCalendar.SECOND, 0);
    gc.set(GregorianCalendar.MILLISECOND, 0);
    // Monday 00:00 UTC of the previous week, in seconds. For example, a shift in the week of
    // Monday M gives M - 604800.
    long start = gc.getTimeInMillis() / 1000 - CheckForBreaches.WEEKLY_PERIOD;

    // determinePreviousRest
    this.dailyRestDuration = calculateDailyRest((shiftStart.getTime() / 1000), (shiftEnd.getTime()) / 1000);

    this.weeklyRestDuration = calculateWeeklyRest(start, (shiftEnd.getTime()) / 1000);

    // count daily rests of at least 11h; end lies two weeks after start
    long end = start + 1209600L;
    this.doubleWeeklyRests = this.countDailyRest(start, end);
  }


  /**
   * Determines the daily-rest period (i.e. the time between two shifts, not the rest-time
   * within one shift) of the latest shift lying within the given range.
   */
  private long calculateDailyRest(long start, long end) {
    long restTime = 0;

    //calculate rest time between shift end and start ( shift = driving period )
    int i = shifts.size() - 1;

    // A single shift gives 0. An empty list makes i = -1, so the loop is skipped and 0 is also
    // returned.
    if (i == 0) {
      return restTime; // don't start with just one shift!
    }

    // Takes the newest shift fully inside [start, end] and stops at the first nonzero rest. A rest
    // of 0 keeps searching older shifts.
    for (; i >= 0 && restTime == 0; i--) {
      if (shifts.get(i).utcStartShift >= start && shifts.get(i).utcEndShift <= end) {
        // Rest is measured within 24 h of the shift start, or within 30 h for team driving.
        Long shiftTime = CheckForBreaches.TWENTYFOUR_HOURS_PERIOD;
        if (shifts.get(i).isTeamDrivingShift) {
          shiftTime = CheckForBreaches.THIRTY_HOURS_PERIOD;
        }
        restTime = shifts.get(i).getBorderedDuration(shifts.get(i).utcStartShift + shiftTime);
      }
    }

    return restTime;
  }

  /**
   * Determines the duration of the latest weekly-rest period of the shifts
   * ending after the given start.
   */

  private long calculateWeeklyRest(long start, long end) {
    long restTime = 0;

    if (activities.size() == 0) {
      return restTime;
    }

    //calculate rest time between shift end and start ( shift = driving period )
    int i = shifts.size() - 1;
    if (i == 0) {
      return restTime; // don't start with just one shift!
    }

    // Stops at the first shift ending at or before start, even if older shifts are flagged as
    // weekly rest.
    for (; i >= 0 && shifts.get(i).utcEndShift > start && restTime == 0; i--) {
      if (shifts.get(i).isWeeklyRest) {
        restTime = shifts.get(i).getBorderedDuration(end);
      }
    }

    return restTime;
  }

  /**
   * Counts the daily-rest periods of at least 11h within the given range.
   *
   */
  private long countDailyRest(long start, long end) {
    long rests = 0;
    if (activities.size() == 0) {
      return 0; // don't start with empty activities!
    }

    //calculate rest time between shift end and start ( shift = driving period )
    int i = shifts.size() - 1;
    if (i == 0) {
      return 0; // don't start with just one shift!
    }
    // The loop already stops at the first shift starting at or before start, so in the test below
    // only the end bound can exclude a shift.
    for (; i >= 0 && shifts.get(i).utcStartShift > start; i--) {
      if (shifts.get(i).utcStartShift >= start && shifts.get(i).utcEndShift <= end) {
        // 1228462453 13:34:13
        // +86400     1228548853 13:34:13 next day
        long restTime = shifts.get(i).getBorderedDuration(shifts.get(i).utcStartShift + CheckForBreaches.TWENTYFOUR_HOURS_PERIOD);
        // Counts only rests of at least 39600 s (11 h) within 24 h of the shift start.
        // Team-driving shifts get no 30 h window here.
        if (restTime >= CheckForBreaches.ELEVEN_HOURS_PERIOD) {
          rests++;
        }
      }
    }

    return rests;
  }

  public long getDailyRestDuration() {
    return this.dailyRestDuration;
  }

  public long getWeeklyRestDuration() {
    return this.weeklyRestDuration;
  }

  public long getDoubleWeeklyRests() {
    return this.doubleWeeklyRests;
  }

}
