/*
 * Records the first message key of each showMessage call in a public list that tests inspect. The
 * two-argument form drops its second text, and every other status method ignores its input.
 */
package de.lorrevia.keytool.managedownloadkey;

import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the message keys the program shows on the status bar.
 */
public class StatusRecorder implements StatusLoggerIf {

	public final List<String> messages = new ArrayList<String>();

	public void enableProgressBar(boolean enabled) {
	}

	public void setProgressStatus(String message, int time) {
	}

	/**
	 * Both add methods are synchronized, so concurrent callers cannot corrupt the list. Tests read
	 * it only after the code under test has returned.
	 */
	public synchronized void showMessage(String message, int time) {
		messages.add(message);
	}

	public synchronized void showMessage(String message, String message2, int time) {
		messages.add(message);
	}

	public void setCardreaderState(String message, int state) {
	}

	public void showFilename(String file) {
	}
}
