// Stand-in for the commercial JIDE com.jidesoft.combobox.DateSelectionEvent: its source is the DefaultDateSelectionModel.
package com.jidesoft.combobox;

import java.util.EventObject;

public class DateSelectionEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public DateSelectionEvent(Object source) {
        super(source);
    }
}
