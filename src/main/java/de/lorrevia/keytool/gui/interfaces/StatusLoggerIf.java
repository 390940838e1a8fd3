/*
 * Declares a status sink for card reading, with calls to show progress, messages, card reader
 * state and a file name.
 */
package de.lorrevia.keytool.gui.interfaces;

import de.ixsavio.tools.chipcard.annex1b.CardStatus;

public interface StatusLoggerIf {
	
	/**
	 * Each state constant is set once, when the interface is loaded, from the matching CardStatus
	 * constant's getStatus value, so the ints always follow CardStatus rather than fixed numbers.
	 */
	public int STATE_START_READING = CardStatus.STATE_START_READING.getStatus();
	
	public int STATE_STOPP_READING = CardStatus.STATE_STOP_READING.getStatus();
	
	public int STATE_DISABLED = CardStatus.STATE_DISABLED.getStatus();
	
	public int STATE_READING = CardStatus.STATE_READING.getStatus();
	
	public int STATE_READING_FILE = CardStatus.STATE_READING_FILE.getStatus();
	
	public int STATE_FINISHED_OK = CardStatus.STATE_FINISHED_OK.getStatus();
	
	public int STATE_FINISHED_NOK = CardStatus.STATE_FINISHED_NOK.getStatus();
	
	public int STATE_WRITING = CardStatus.STATE_WRITING.getStatus();
	
	public int STATE_SELECTING_READER = CardStatus.STATE_SELECTING_READER.getStatus();
	
	public int STATE_FILE_WRITTEN_TO_DISK = CardStatus.STATE_FILE_WRITTEN_TO_DISK.getStatus();
	
	public void enableProgressBar(boolean enabled);

	public void setProgressStatus(String message, int kdLkwState);
	
	public void showMessage(String message, int delay);
	
	public void showMessage(String color, String message, int kdLkwState);
	
	public void setCardreaderState(String cardType, int state);
	
	public void showFilename(String file);
}
