// Stand-in for the commercial JIDE com.jidesoft.combobox.DateModel: the dates a DateChooserPanel/DateComboBox offers.
package com.jidesoft.combobox;

import java.util.Calendar;
import java.util.TimeZone;

public interface DateModel {
    void setTimeZone(TimeZone timeZone);

    TimeZone getTimeZone();

    void setMinDate(Calendar minDate);

    Calendar getMinDate();

    Calendar getMaxDate();

    /** Whether the day starting at the given instant can be picked. */
    boolean isValidDate(Calendar date);
}
