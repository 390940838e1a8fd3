/*
 * Asks for the key's password when a newly reported drive's key is locked, repeating a modal
 * dialog until the key unlocks, the user gives up, communication fails or the key is removed. For
 * each dialog a background ExistanceChecker polls the drive path once a second and, if it
 * vanishes, sets cancelled and hides the dialog, which ends the wait. Its priority of 50 sorts it
 * before StartKeyTools at 60.
 */
package de.lorrevia.autostart.tasks;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;

import de.ixsavio.tools.mswindows.OSOperation;
import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.gui.dialog.PasswordDialog;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.usb.hid.KeyException;
import de.lorrevia.usb.hid.SystemException;

import java.nio.channels.FileLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordTask implements TaskInterface, Comparable {

	private static final String CLASS_NAME = PasswordTask.class.getName();
	
	/**
	 * Set if the dialog start process was cancelled
	 */
	protected boolean cancelled = false;
	
	/**
	 * Translation to print message
	 */
	Translation translation = null;
	
	/**
	 * Checked first in execute; TaskStack sets it from stored properties and toggles it by
	 * command.
	 */
	boolean enabled=true;

	/**
	 * Constructor of one dialog to enter the password for the key
	 */
	public PasswordTask(Translation translation) {
		this.translation = translation;
	}

	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	OSOperation osOperation = new OSOperation();
	
	public boolean execute(DownloadDataIf downloadData) {
		LOGGER.entering(CLASS_NAME, "execute");
		if (!enabled) return true;
		// Reset on every run, since a checker from an earlier drive may have left it true.
		cancelled = false;
		
		FileLock fileLock;
		try {
			LOGGER.log(Level.FINE, "Try to obtain a file lock to communicate with the key");
			// The lock is taken and released at once; a KeyToolException here skips all prompting
			// and still returns true.
			fileLock = osOperation.createFileLock("KeyToolsNG.lck");
			osOperation.releaseLock(fileLock);
		
			boolean communicationError = false;
			if (downloadData.isKeyLocked()) {
				boolean wrongPassword = true;
				// Example exits: a wrong password reported as HID_STAT_REJECTED_SECURITY followed
				// by No sets wrongPassword false, while Yes loops to a fresh dialog. Other
				// KeyException codes leave wrongPassword true, so the dialog reappears while the
				// key stays locked.
				while (downloadData.isKeyLocked() && wrongPassword && !communicationError && !cancelled) {
					try {
						final PasswordDialog password = new PasswordDialog(translation, false, downloadData);
						ExistanceChecker existance = new ExistanceChecker(
							downloadData.getApplicationDriveName(), this, password);
						
						Thread t = new Thread(existance, "ExistanceChecker");
						LOGGER.log(Level.FINE, "Turn on all lights on key");
						password.pack();
						password.setLocationRelativeTo(null);
						password.setModal(true);
						// The checker starts before the modal setVisible, which blocks until the
						// dialog closes; the interrupt afterwards ends the checker's sleep so it
						// stops polling.
						t.start();
						password.setVisible(true);
						t.interrupt();
						if (password.getDialogResult() == StandardDialog.RESULT_AFFIRMED) {
							String pwd = password.getPassword();
							try {
								LOGGER.log(Level.FINE, "Unlock the key");
								downloadData.unlockKey(pwd);
								wrongPassword = false;
							} catch (KeyException ex) {
								LOGGER.throwing(CLASS_NAME, "newDrivesAvailable", ex);
								if (ex.getErrorCode() == KeyException.HID_STAT_REJECTED_SECURITY) {
									int result = JideOptionPane.showConfirmDialog(null,
											translation.getString("KEYTOOL_COMMON_LOGIN_WRONG_PW_MSG"),
											translation.getString("KEYTOOL_COMMON_LOGIN_WRONG_PW_TITLE"),
											JideOptionPane.YES_NO_OPTION);
									if (result == JideOptionPane.NO_OPTION) wrongPassword = false; 
								}
							}
						} else if (password.getDialogResult() == StandardDialog.RESULT_CANCELLED && !cancelled) {
							// Reached only when the user cancelled; a dialog hidden by the checker
							// also sets cancelled, so this question is skipped and the loop ends.
							int result = JideOptionPane.showConfirmDialog(null,
									translation.getString("KEYTOOL_COMMON_LOGIN_NO_PW_MSG"),
									translation.getString("KEYTOOL_COMMON_LOGIN_NO_PW_TITLE"),
									JideOptionPane.YES_NO_OPTION);
							if (result == JideOptionPane.NO_OPTION) wrongPassword = false; 				                	
						
						}
						LOGGER.log(Level.FINE, "Turn off all lights on key");
					} catch (SystemException e) {
						// A SystemException ends the loop without further prompts.
						communicationError = true;
						wrongPassword = false;
						LOGGER.throwing(CLASS_NAME, "newDrivesAvailable", e);
					}
				}
			}
		} catch (KeyToolException ex) {}
	
		LOGGER.exiting(CLASS_NAME, "execute");
		// Always true, whatever the outcome of the prompting.
		return true;
	}

	public int getPriority() {
		return 50;
	}

	/**
	 * Orders by priority ascending; against StartKeyTools, 50 versus 60 returns -1. The argument
	 * is cast to TaskInterface, so any other type throws ClassCastException.
	 */
	public int compareTo(Object o) {
		TaskInterface t = (TaskInterface) o;
		if(this.getPriority() < t.getPriority()) {
			return -1;
		} else if(this.getPriority() == t.getPriority()) {
			return 0;
		} else {
			return 1;
		}
	}
	public String getTaskCmd() {
		return "CMD_PASSWORDTOOL";
	}

	public String getTaskName() {
		return "START_PASSWORD_DIALOG";
	}
	
	  public void toggle() {
			enabled=!enabled;
	    }

	    public boolean isEnabled() {
	        return enabled;
	    }

	    public void setEnabled(boolean enabled) {
	        this.enabled = enabled;
	    }

}
