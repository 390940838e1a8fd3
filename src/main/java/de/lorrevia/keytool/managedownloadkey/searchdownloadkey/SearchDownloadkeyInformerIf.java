package de.lorrevia.keytool.managedownloadkey.searchdownloadkey;

/**
 * Receives entries built by SearchDownloadkey.getItems as type + "\" + drive root, e.g.
 * "KEYCARD\E:\". Both methods are called from synchronized methods, so one SearchDownloadkey never
 * runs them at the same time.
 */
public interface SearchDownloadkeyInformerIf {
	
	/**
	 * informs the informer about the availability of new downloadkeys.
	 * In case of USB-drive insertion, it will search for new drives found and send
	 * them once when a new USB-drive is added. 
	 * The drive-string can be then used in a program to access the drive.
	 * Easiest method to check is by opening a file to read/write/append.
	 * I.E. <br/>
	 * <code>
	 * <br/>
	 * BufferedReader inFile;<br/>
	 * String fileInDrive=drives[0]+"\pfad\file.txt"<br/><br/>
	 * try {<br/>
	 * 		inFile= new BufferedReader (new FileReader(fileInDrive);<br/><br/>
	 * }<br/>
	 * catch (IOException ioe) {<br/>
	 * 		drive-not-responding!;<br/>
	 * }
	 * <br/></code>
      * @param drives The available new downloadkeys containing the absolute name. 
	 */
	public void newDownloadkeysAvailable (String[] drives);
	
	/**
	 * informs the informer about the availability of downloadkeys.
	 * If a USB-drive was removed, the driveString is sent once with the drive to be removed
	 * @param drives The available downloadkeys containing the absolute name and path.
	 * In this case the absolute names refer to drives not available anymore . 
	 */
	public void removedDownloadkeysAvailable (String[] drives);
}
