/*
 * Turns action commands from the reminder view into calls on Reminder. PRINT prints the selected
 * tab, and OPEN_ADVERTISMENT opens the advertisement for the current download data. Any other
 * command does nothing.
 */
package de.lorrevia.keytool.modules.tiscompact;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelVehicleReminder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ReminderCtrl implements ActionListener {

	private JPanelVehicleReminder reminderPanel;
	private Reminder reminder;

	public ReminderCtrl(JPanelVehicleReminder reminderPanel, Reminder reminder) {
		this.reminderPanel = reminderPanel;
		this.reminder = reminder;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if (cmd.equals("PRINT")) {
			reminder.print();
		} else if (cmd.equals("OPEN_ADVERTISMENT")) {
			DownloadDataIf downloadData = reminder.getDownloadData();
			// getDownloadData returns null when no reported drive matches the starting drive, and
			// then nothing is opened.
			if (downloadData != null) {
				reminder.startTISWebAdvertisment(downloadData);
			}
		}
	}
}
