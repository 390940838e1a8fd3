package de.lorrevia.keytool.modules.breach;

import com.jidesoft.combobox.DefaultDateModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class provides a data model
 *
 */
public class BreachDateModel extends DefaultDateModel {
  /**
   * Epoch seconds, as given to the constructor.
   */
  private ArrayList<Long> dateList;
  private Long maxInspectionDate;

  /**
   * Constructor
   * 
   * @param dateList List with epoch seconds
   */
  public BreachDateModel(ArrayList<Long> dateList) {
    super();
    setTimeZone(TimeZone.getTimeZone("UTC"));

    this.dateList = dateList;
    // In milliseconds. It is 0 when the list is empty.
    this.maxInspectionDate = getMaxInspectionDateLong();
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    calendar.setTimeInMillis(this.maxInspectionDate);
    // The upper limit is moved to the last day of that month, so the whole month stays selectable.
    // For example, an inspection on 10 March allows up to 31 March.
    calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
    if (calendar.getTimeInMillis() != 0L) { // Inspektion gefunden
      setMaxDate(calendar);
    } else { // keine Inspektion gefunden, maxDate auf heute setzen
      setMaxDate(Calendar.getInstance());
    }
    calendar.setTimeInMillis(getMinInspectionDate());
    // The lower limit is moved to the first day of the earliest inspection's month.
    calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
    // With no inspections, only the current date can be chosen.
    if (dateList.isEmpty() || calendar.getTimeInMillis() == Long.MAX_VALUE) {
      Calendar cal = Calendar.getInstance();
      setMaxDate(cal);
      setMinDate(cal); // Nur aktuelles Datum ist freigeschaltet
    } else if (getMaxDate() != null) {
      setMinDate(calendar);
    }
  }

  private Long getMinInspectionDate() {
    // Long.MAX_VALUE is returned for an empty list.
    Long minDate = Long.MAX_VALUE;

    for (Long date : dateList) {
      // Seconds to milliseconds.
      long tmpDate = date * 1000;

      if (tmpDate < minDate) {
        minDate = tmpDate;
      }
    }
    return minDate;
  }

  /**
   * @return Maximum date in dateList
   */
  private Long getMaxInspectionDateLong() {
    Long maxDate = 0L;

    for (Long date : dateList) {
      long tmpDate = date * 1000;

      if (tmpDate > maxDate) {
        maxDate = tmpDate;
      }
    }

    return maxDate;
  }

  /**
   * @return Maximum date of inspections
   */
  public Long getMaxInspectionDate() {
    return this.maxInspectionDate;
  }

  /**
   * A given Date holds a Breach?
   * 
   * @param date
   * @return True if yes, else false
   */
  public boolean hasInspection(Date date) {
    Long tmpDate;

    for (Long value : dateList) {
      tmpDate = value;
      // The value is cut to the start of its UTC day before comparing. For example, 90000 s
      // becomes 86400 s, i.e. 86400000 ms. A match therefore needs a date at exactly UTC midnight.
      tmpDate = (tmpDate - tmpDate % (24 * 3600)) * 1000;
      if (tmpDate == date.getTime()) {
        return true;
      }
    }

    return false;
  }
}
