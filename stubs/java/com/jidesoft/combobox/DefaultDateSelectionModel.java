// Stand-in for the commercial JIDE com.jidesoft.combobox.DefaultDateSelectionModel: the date selected in a
// DateChooserPanel; listeners hear every change. The date is kept as given.
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultDateSelectionModel {
    public static final int SINGLE_SELECTION = 0;

    private final List<DateSelectionListener> listeners = new ArrayList<DateSelectionListener>();
    private Date selectedDate;
    /** Only single selection exists here (every caller asks for it). */
    public void setSelectionMode(int selectionMode) {
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date date) {
        if (date == null ? selectedDate == null : date.equals(selectedDate)) {
            return;
        }
        selectedDate = date;
        DateSelectionEvent e = new DateSelectionEvent(this);
        for (DateSelectionListener l : new ArrayList<DateSelectionListener>(listeners)) {
            l.valueChanged(e);
        }
    }

    public void clearSelection() {
        setSelectedDate(null);
    }

    public void addDateSelectionListener(DateSelectionListener listener) {
        listeners.add(listener);
    }

    public void removeDateSelectionListener(DateSelectionListener listener) {
        listeners.remove(listener);
    }
}
