package de.lorrevia.autostart.tasks;

import de.lorrevia.keytool.gui.dialog.PasswordDialog;

import java.io.File;

/**
 * This class checks periodically the existence of the key. If the key is removed,
 * the password dialog is hidden and the password task is marked as cancelled.
 * 
 */
class ExistanceChecker implements Runnable {
	
	/**
	 * Path to the key
	 */
	private String path = "C:\\";
	
	/**
	 * Class which reference to the key
	 */
	File file = new File(path);
	
	/**
	 * Flag that ends the polling loop
	 */
	private boolean stopped = false;

	/**
	 * Reference to parent class, to set cancelled value
	 */
	PasswordTask p;
	
	private PasswordDialog passworddialog = null;
	

	public ExistanceChecker(String path, PasswordTask p, PasswordDialog passworddialog) {
		assert path != null : "ExistanceChecker: Path is null"; 
		this.path = path;
		// This passworddialog will be closed in case of a removement of the key
		this.passworddialog = passworddialog;
		this.p = p;
		file = new File(path);
	}
	
	public void run() {

		while (!stopped) {
			// if key is removed end function
			if (!file.exists()) {
				System.out.println("Function terminated by missing key!");
				//set p to cancelled
				p.cancelled = true;
				passworddialog.setVisible(false);
				stopped = true;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				stopped = true;
			}
		}
	}
}
