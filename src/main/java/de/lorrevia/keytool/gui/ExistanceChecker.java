/*
 * Checks once a second whether the given path still exists. If the path is gone, it stops control
 * card polling through the model and ends the JVM with exit status 88.
 */
package de.lorrevia.keytool.gui;

import java.io.File;

/**
 * Kill application if lunching drive is removed
 *
 */

class ExistanceChecker implements Runnable {
	private String path = "C:\\";
	private boolean stopped = false;
	File file = new File(path);
	KeyToolContainerModel model;

	public ExistanceChecker(String path, KeyToolContainerModel model) {
		// The assertion is checked only when the JVM runs with assertions enabled.
		assert (path != null) : "ExistanceChecker: Path is null";
		this.path = path;
		this.model = model;
		this.file = new File(this.path);
	}

	public void run() {
		while (!stopped) {
			try {
				if (!file.exists()) {
					System.out.println("System terminated by missing lunching drive!");
					// Polling is stopped before System.exit, which does not return.
					this.model.stopControllCardPolling();
					System.exit(88);	
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
