/*
 * Takes a single-instance file lock, loads each task's on/off state from a properties file in the
 * user's home folder, and passes the task stack to ManageDownloadkey, which runs the key search.
 * Where a system tray is supported, each task gets a checkbox menu item that toggles it and at
 * once writes all states back to the same file. Status messages from the search are printed to
 * standard output.
 */
package de.lorrevia.autostart;

import de.ixsavio.tools.guielement.JXTrayIcon;
import de.ixsavio.tools.mswindows.OSOperation;
import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.ManageDownloadkey;

import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.Properties;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * The autostart program: for every download key inserted it runs the tasks of the TaskStack
 * (password dialog, start of the KeyTools). One instance runs at a time.
 */
public class AutoStarter {

	/** Held for the life of the program. */
	private static FileLock lock;

	public static void main(String[] args) {
		final Translation translation = Translation.getInstance();
		try {
			// If the lock cannot be taken, for example while another instance holds it, the
			// translated message is printed and the program ends before any task or tray is set
			// up.
			lock = new OSOperation().createFileLock("AutoStarter.lck");
		} catch (KeyToolException ex) {
			System.err.println("AutoStarter: " + translation.getString(ex.getMessage()));
			return;
		}
		final TaskStack taskStack = new TaskStack(translation);
		final String propFile = System.getProperty("user.home", "C:") + "\\AutoStarterNG.prop";
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(propFile)) {
			prop.load(in);
		} catch (IOException ex) {
			// no stored task states: all tasks enabled
		}
		// Runs before the menu is built, so each checkbox starts from the stored state through
		// isEnabled.
		taskStack.setProperties(prop);

		if (SystemTray.isSupported()) {
			JPopupMenu menu = new JPopupMenu();
			for (int i = 0; i < taskStack.size(); i++) {
				JCheckBoxMenuItem item = new JCheckBoxMenuItem(translation.getString(taskStack.getTaskname(i)), taskStack.isEnabled(i));
				// The task command travels as the action command, so the listener knows which task
				// to toggle.
				item.setActionCommand(taskStack.getTaskCmd(i));
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						taskStack.toggleTask(e.getActionCommand());
						try (FileOutputStream out = new FileOutputStream(propFile)) {
							// Every toggle rewrites the whole file with the full property set, not
							// only the changed task.
							taskStack.getProperties().store(out, "AutoStarter");
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				});
				menu.add(item);
			}
			IconHandling iconHandling = IconHandling.getInstance();
			try {
				// A failure to add the tray icon is only printed, and the key search below still
				// starts.
				SystemTray.getSystemTray().add(new JXTrayIcon(iconHandling.getIcon(iconHandling.getApplicationIcon(0, false)).getImage(), "AutoStarter", menu));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// the key search runs on its own threads and keeps the program alive
		new ManageDownloadkey(taskStack, new StatusLoggerIf() {
			public void enableProgressBar(boolean enabled) {
			}

			public void setProgressStatus(String message, int time) {
			}

			public void showMessage(String message, int time) {
				System.out.println(message);
			}

			public void showMessage(String message, String message2, int time) {
				System.out.println(message + ": " + message2);
			}

			public void setCardreaderState(String message, int state) {
			}

			public void showFilename(String file) {
			}
		}, translation, null, false);
	}
}
