/*
 * Relays page events for one DlgTolerance step: ID 3200 saves that step's fields, 3199 populates
 * them, and any other ID is printed with the step index.
 */
package de.lorrevia.keytool.modules.breach.common;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;

class TolPageListener implements PageListener {
	int stepIndex;
	DlgTolerance parent;

	public TolPageListener(DlgTolerance parent, int idxStepPane) {
		this.stepIndex = idxStepPane;
		this.parent = parent;
	}

	@Override
	public void pageEventFired(PageEvent arg0) {
		if (arg0.getID() == 3200) {
			parent.saveFields(stepIndex);
		} else if (arg0.getID() == 3199) {
			parent.populateFields(stepIndex);
		} else {
			System.out.println("Unknown: "+arg0.getID()+" / "+this.stepIndex);
		}
	}
}
