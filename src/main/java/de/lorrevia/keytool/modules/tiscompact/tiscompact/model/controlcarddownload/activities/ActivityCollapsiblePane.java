/*
 * A JIDE CollapsiblePane titled by the headline that carries a Calendar and, optionally, a
 * JPanelCardActivities, both held in plain fields with getters and setters; each constructor
 * switches on opaque painting.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

import com.jidesoft.pane.CollapsiblePane;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities.JPanelCardActivities;

import java.util.Calendar;

/**
 * Collapsable Pane for activities.<br>
 * Contains the activities panel and the headline.
 */
public class ActivityCollapsiblePane extends CollapsiblePane {

	/**
	 * Stays null after the two-argument constructor until setPanel is called.
	 */
	JPanelCardActivities panel = null;
	Calendar cal;

	public ActivityCollapsiblePane(String headline, Calendar cal) {
		super(headline);
		this.cal = cal;
		this.setOpaque(true);
	}

	public ActivityCollapsiblePane(String headline, Calendar cal, JPanelCardActivities panel) {
		super(headline);
		this.panel = panel;
		this.cal = cal;
		this.setOpaque(true);
	}

	public JPanelCardActivities getPanel() {
		return panel;
	}

	public void setPanel(JPanelCardActivities panel) {
		this.panel = panel;
	}

	public Calendar getCalendar() {
		return cal;
	}

	public void setCalendar(Calendar cal) {
		this.cal = cal;
	}
}
