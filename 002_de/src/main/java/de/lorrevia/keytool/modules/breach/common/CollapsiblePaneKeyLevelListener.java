/*
 * Fills a BreachCollapsiblePane just before it expands by calling populatePane on the grouping
 * panel with the pane's day-level flag and preCmd; the other three callbacks do nothing.
 */
package de.lorrevia.keytool.modules.breach.common;

import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;

class CollapsiblePaneKeyLevelListener implements CollapsiblePaneListener {
  JPanelBreachContentGrouping breach;

  public CollapsiblePaneKeyLevelListener(JPanelBreachContentGrouping breach) {
    super();
    this.breach = breach;
  }

  public void paneCollapsed(CollapsiblePaneEvent arg0) {
  }

  public void paneCollapsing(CollapsiblePaneEvent arg0) {
  }

  public void paneExpanded(CollapsiblePaneEvent arg0) {
  }

  public void paneExpanding(CollapsiblePaneEvent arg0) {
    // The event source is cast, so this listener must only be registered on BreachCollapsiblePane
    // instances.
    BreachCollapsiblePane panel = (BreachCollapsiblePane)arg0.getSource();
    breach.populatePane(panel ,panel.isDayLevel(), panel.getPreCmd());
  }
}
