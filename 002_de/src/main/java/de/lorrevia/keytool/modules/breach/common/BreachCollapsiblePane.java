/*
 * A collapsible pane that carries three values fixed at construction: an inspection value, a
 * day-level flag and the preCmd string. An expansion listener reads these back to fill the pane.
 */
package de.lorrevia.keytool.modules.breach.common;

import com.jidesoft.pane.CollapsiblePane;

/**
 * An extension with more information.
 * @see com.jidesoft.pane.CollapsiblePane
 */
class BreachCollapsiblePane extends CollapsiblePane {

  boolean dayLevel = false;
  
  private static final long serialVersionUID = -6333161736375601755L;
  
  long inspection = 0;
  String preCmd = "";

  public BreachCollapsiblePane(long inspection, boolean isDayLevel, String preCmd) {
    super();
    this.inspection = inspection;
    this.dayLevel = isDayLevel;
    this.preCmd = preCmd;
  }

  public boolean isDayLevel() {
    return dayLevel;
  }

  public String getPreCmd() {
    return preCmd;
  }

  public long getInspection() {
    return inspection;
  }
  
}
