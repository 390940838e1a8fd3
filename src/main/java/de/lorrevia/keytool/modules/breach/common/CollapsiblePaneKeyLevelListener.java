/*
 * Forwards only the expanding event of a collapsible pane to the owning grouping panel, which
 * fills the pane's content at that moment; collapsed, collapsing and expanded events are ignored.
 */
package de.lorrevia.keytool.modules.breach.common;

import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;

class CollapsiblePaneKeyLevelListener implements CollapsiblePaneListener {

	JPanelBreachContentGrouping parent = null;

	public CollapsiblePaneKeyLevelListener(JPanelBreachContentGrouping parent) {
		this.parent = parent;
	}
	public void paneCollapsed(CollapsiblePaneEvent collapsiblePaneevent) {
	}
	public void paneCollapsing(CollapsiblePaneEvent collapsiblePaneevent) {
	}
	public void paneExpanded(CollapsiblePaneEvent collapsiblePaneevent) {
	}
	public void paneExpanding(CollapsiblePaneEvent collapsiblePaneEvent) {
		// The cast holds because this listener is only registered on BreachCollapsiblePane
		// instances.
		BreachCollapsiblePane panel = (BreachCollapsiblePane) collapsiblePaneEvent.getSource();
		parent.paneExpanding(panel, panel.isDayLevel(), panel.getPreCmd());
			
	}	
}
