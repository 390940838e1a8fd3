// Stand-in for the commercial JIDE com.jidesoft.combobox.DefaultDateModel: a time zone and an optional first and
// last day that can be picked (whole days, in the model's time zone).
package com.jidesoft.combobox;

import java.util.Calendar;
import java.util.TimeZone;

public class DefaultDateModel implements DateModel {
    private TimeZone timeZone = TimeZone.getDefault();
    private Calendar minDate;
    private Calendar maxDate;

    public DefaultDateModel() {
    }

    public DefaultDateModel(Calendar minDate, Calendar maxDate) {
        setMinDate(minDate);
        setMaxDate(maxDate);
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /** Keeps a copy: callers go on to change the calendar they pass. */
    public void setMinDate(Calendar minDate) {
        this.minDate = minDate == null ? null : (Calendar) minDate.clone();
    }

    public Calendar getMinDate() {
        return minDate;
    }

    /** Keeps a copy: callers go on to change the calendar they pass. */
    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate == null ? null : (Calendar) maxDate.clone();
    }

    public Calendar getMaxDate() {
        return maxDate;
    }

    public boolean isValidDate(Calendar date) {
        long time = date.getTimeInMillis();
        if (minDate != null && time < startOfDay(minDate, 0)) {
            return false;
        }
        return maxDate == null || time < startOfDay(maxDate, 1);
    }

    private long startOfDay(Calendar date, int addDays) {
        Calendar day = Calendar.getInstance(timeZone);
        day.setTimeInMillis(date.getTimeInMillis());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, addDays);
        return day.getTimeInMillis();
    }
}
