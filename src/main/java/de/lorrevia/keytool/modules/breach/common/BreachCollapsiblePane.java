/*
 * Collapsible pane that carries the three values its expansion handler needs: the period start in
 * epoch seconds, whether it is a day-level pane, and a command prefix for its buttons.
 */
package de.lorrevia.keytool.modules.breach.common;

import com.jidesoft.pane.CollapsiblePane;

class BreachCollapsiblePane extends CollapsiblePane {

	boolean isDayLevel = false;
	private static final long serialVersionUID = -6333161736375601755L;
	long inspection = 0;
	String preCmd = "";

	public BreachCollapsiblePane(long inspection, boolean isDayLevel, String preCmd) {
		super();
		this.inspection = inspection;
		this.isDayLevel = isDayLevel;
		this.preCmd = preCmd;
	}

	public boolean isDayLevel() {
		return isDayLevel;
	}
	public String getPreCmd() {
		return preCmd;
	}
	public long getInspection() {
		return inspection;
	}
	
	
	

}
