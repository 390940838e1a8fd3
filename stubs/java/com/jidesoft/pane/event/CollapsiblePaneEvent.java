// Stand-in for the commercial JIDE com.jidesoft.pane.event.CollapsiblePaneEvent: its source is the CollapsiblePane.
package com.jidesoft.pane.event;

import java.util.EventObject;

public class CollapsiblePaneEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public CollapsiblePaneEvent(Object source) {
        super(source);
    }
}
