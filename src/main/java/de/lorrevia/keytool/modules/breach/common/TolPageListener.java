/*
 * Relays a page's events to its DlgTolerance parent: one event ID triggers storeData and another
 * setData for this page's index; any other ID is only printed.
 */
package de.lorrevia.keytool.modules.breach.common;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;

class TolPageListener implements PageListener {
	
	/**
	 * Fixed at construction; tells the parent which step to store or load.
	 */
	int idxStepPane = 0;
	DlgTolerance parent = null;
	
	public TolPageListener(DlgTolerance parent, int idxStepPane) {
		this.idxStepPane = idxStepPane;
		this.parent = parent;
	}

    public void pageEventFired(PageEvent event) {
        // 3200 stores the step's data, 3199 loads it into the step
        if (event.getID() == 3200) parent.storeData(idxStepPane);
        else if (event.getID() == 3199) parent.setData(idxStepPane);
        else System.out.println("Unknown: " + event.getID() + " / " + idxStepPane);
        
    }
}
