/*
 * Clears a status bar message or progress status after a set number of seconds. A background loop
 * wakes every 100 ms and counts down a tick counter that setTime loads. When the counter reaches
 * zero, it clears the chosen part once through the StatusLoggerIf and goes idle at -1. The counter
 * is read and written under the class object's lock, so that lock is shared by all instances.
 */
package de.lorrevia.keytool.gui;

import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;

/**
 * Timer for automatic delete the status or progress information 
 *  after a predetermined time
 *	
 */

class ClearStatusBarTimer extends Thread {
	public static final int ID_MESSAGE = 0;
	public static final int ID_PROGRESSSTATUS = 1;

	volatile boolean loop = true;

	StatusLoggerIf statusLogger;
	int statusPart = ClearStatusBarTimer.ID_PROGRESSSTATUS;
	/**
	 * -1 means idle. A positive value is the number of 100 ms ticks left before the status is
	 * cleared.
	 */
	int remainingTicks = -1;
	
	public ClearStatusBarTimer(StatusLoggerIf statusLogger, int statusPart) {
		super();
		this.statusLogger = statusLogger;
		this.statusPart = statusPart;
	}
	
	public void run(){
		while (this.loop) {
			try {
				synchronized (this.getClass()) {
					if (this.remainingTicks > 0) {
						this.remainingTicks--;
					} else if (this.remainingTicks == 0) {
						// A message is blanked with a single space and the progress status with an
						// empty string; any other statusPart value clears nothing but still resets
						// the counter.
						if (this.statusPart == ID_MESSAGE)
							this.statusLogger.showMessage(" ", -1);
						else if (this.statusPart == ID_PROGRESSSTATUS)
							this.statusLogger.setProgressStatus("", -1);
						this.remainingTicks = -1;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
	
	public synchronized void setTime(int time) {
		synchronized (this.getClass()) {
			// Seconds are converted to 100 ms ticks; for example, setTime(3) loads 30 ticks and
			// the status is cleared about three seconds later.
			this.remainingTicks = time * 10;
		}
	}
	
	public void stopThread() {
		// -1 seconds becomes -10 ticks, which is neither positive nor zero, so nothing more is
		// cleared before the loop ends after its current sleep.
		this.setTime(-1);
		this.loop = false;
	}
}
