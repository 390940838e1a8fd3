/*
 * Makes a status bar button blink by switching between two icons once a second on its own thread
 * until stoppBlinking is called. isBlinking is true only while run's loop is active. Both flags
 * are volatile so the GUI thread and the blinking thread see each other's writes.
 */
package de.lorrevia.keytool.gui;

import com.jidesoft.status.ButtonStatusBarItem;

import javax.swing.ImageIcon;

class BlinkingButtonThread extends Thread {
	ImageIcon blink1Icon = null;
	ImageIcon blink2Icon = null;
	ButtonStatusBarItem buttonStatusBarItem;
	volatile boolean isBlinking = false;
	volatile boolean stop = false;
	
	public BlinkingButtonThread(ButtonStatusBarItem button, String iconUrlBlink1, String iconUrlBlink2) {
		super();
		this.blink1Icon = IconHandling.getInstance().getIcon(iconUrlBlink1);
		this.blink2Icon = IconHandling.getInstance().getIcon(iconUrlBlink2);
		this.buttonStatusBarItem = button;
	}
	
	public boolean isBlinking() {
		return this.isBlinking;
	}
	
	public void run() {
		boolean useBlink1 = true;
		this.isBlinking = true;
		this.stop = false;
		while (!this.stop) {
			try {
				if (useBlink1)
					this.buttonStatusBarItem.setIcon(this.blink1Icon);
				else
					this.buttonStatusBarItem.setIcon(this.blink2Icon);
				// Flips which icon is shown next, so the two icons take turns each second.
				useBlink1 = !useBlink1;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Cleared only after the loop ends, which can be up to one second after stoppBlinking.
		this.isBlinking = false;
	}
	
	public void stoppBlinking() {
		this.stop = true;
	}
}
