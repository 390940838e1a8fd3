package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalculateDrivingTime {

  private long twoWeeklyDrivingTime = 0;
  private long dailyDrivingTime = 0;
  private long weeklyDrivingTime = 0;

  private ArrayList<ActivityItem> activities;


  public CalculateDrivingTime(ArrayList<ActivityItem> activities) {
    this.activities = activities;
  }

  /**
   * Results are in seconds. The week runs from a Monday 00:00 in UTC; the previous week is the
   * 604800 s before it.
   */
  public void calculate(Date shiftStart, Date shiftEnd) {
    // Combined driving time of the last 2 weeks.
    // Weeks from monday to sunday.

    // group activities by weeks
    GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
    gc.setFirstDayOfWeek(Calendar.MONDAY);
    gc.setTime(shiftStart);
    // Which Monday this picks follows the calendar's first day of week, which is set to Monday
    // above.
    gc.set(GregorianCalendar.DAY_OF_WEEK, Calendar.MONDAY);
    gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
    gc.set(GregorianCalendar.MINUTE, 0);
    gc.set(GregorianCalendar.SECOND, 0);
    gc.set(GregorianCalendar.MILLISECOND, 0);
    // startOfWeek = UTC of monday 00:00:00.000
    long startOfWeek = 0;
    long endOfWeek = 0;
    // Converted to seconds because activity start values are compared in seconds, as shiftStart /
    // 1000 is below.
    startOfWeek = gc.getTimeInMillis() / 1000;
    // For example, Monday 00:00 plus 604800 s is the next Monday 00:00, so the range is half-open.
    endOfWeek = startOfWeek + CheckForBreaches.WEEKLY_PERIOD;

    // calculate driving time for current day
    this.dailyDrivingTime = calcDrivingTime(shiftStart.getTime() / 1000, shiftEnd.getTime() / 1000);

    // calculate driving time for current week
    this.weeklyDrivingTime = calcDrivingTime(startOfWeek, endOfWeek);

    // calculate driving time for current + previous week
    this.twoWeeklyDrivingTime = this.weeklyDrivingTime + calcDrivingTime(startOfWeek - CheckForBreaches.WEEKLY_PERIOD, startOfWeek);
  }

  /**
   * Activities must be sorted by start. Only driving items starting in [shiftStart, shiftEnd)
   * count, each clipped at shiftEnd. A drive that began before shiftStart is not counted at all.
   */
  private long calcDrivingTime(long shiftStart, long shiftEnd) {
    long drivingTime = 0;
    if (activities.size() == 0) {
      return 0;
    }

    int i = 0;
    long border = shiftEnd;
    // go to first activity
    for (i = 0; i < activities.size() && activities.get(i).getStart() < shiftStart; i++) {
    }
    // what if shift ends in availability or work? not counted?
    // move down and sum driving time
    for (; i < activities.size() && activities.get(i).getStart() < shiftEnd; i++) {
      if (activities.get(i).isDrivingTime()) {
        drivingTime += activities.get(i).getBorderedDuration(border);
      }
    }

    return drivingTime;
  }

  public long getTwoWeeksDrivingTime() {
    return this.twoWeeklyDrivingTime;
  }

  public long getDailyDrivingTime() {
   return this.dailyDrivingTime;

  }

  public long getWeeklyDrivingTime(){
    return this.weeklyDrivingTime;

  }
}
