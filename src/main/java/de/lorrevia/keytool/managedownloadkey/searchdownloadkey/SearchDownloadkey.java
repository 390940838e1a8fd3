package de.lorrevia.keytool.managedownloadkey.searchdownloadkey;

import de.ixsavio.tools.inspection.PeriodicalInspection;
import de.ixsavio.tools.inspection.PeriodicalInspectionIf;
import de.ixsavio.tools.inspection.PeriodicalInspectionInformerIf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.filechooser.FileSystemView;

/**
 * This class searches for downloadkeys and informs its informers if
 * downloadkeys are found or removed.
 */
public class SearchDownloadkey extends Thread implements PeriodicalInspectionIf, PeriodicalInspectionInformerIf {

	/**
	 * Paths in this group use backslashes and are appended directly to a drive root's absolute
	 * path, which already ends in a separator, e.g. "E:\" + "Config\KeyTools.prop".
	 */
	private static final String className = SearchDownloadkey.class.getName();

	private static final Logger logger = Logger.getLogger(className);

	/*
	 * drive-types to be checked
	 */
	public static final String STR_DOWNLOADKEY = "DOWNLOAD";

	public static final String STR_TISCOMPACT = "TIS-COMPACT";

	public static final String STR_KEYTOOLS = "KEYTOOLS";

	public static final String STR_KEYCARD = "KEYCARD";

	/*
	 * files and folders to be checked
	 */

	public static final String STR_FOLDER_CONFIG = "Config";

	public static final String STR_FOLDER_DOWNLOAD = "Download";

	public static final String STR_KEYTOOLS_PROP = "Config\\KeyTools.prop";

	public static final String STR_STOREDXML = "Config\\stored_ng.xml";

	public static final String STR_DOWNLOADXML_CONFIG = "Configdownload_ng.xml";

	public static final String STR_DOWNLOADXML_DOWNLOAD = "Download\\stored_ng.xml";

	public static final String STR_STARTEXE = "start.exe";

	public static final String STR_SERIALTXT = "serial_ng.txt";

	LinkedList informers = new LinkedList();

	/**
	 * Must keep the same length and order as pathWeights; each path that exists adds the weight at
	 * the same index.
	 */
	private static final String[] searchPaths = { STR_FOLDER_CONFIG, // Config
			STR_FOLDER_DOWNLOAD, // Download
			STR_KEYTOOLS_PROP, // Config\KeyTools.prop
			STR_STOREDXML, // Config\stored_ng.xml
			STR_DOWNLOADXML_CONFIG, // Configdownload_ng.xml
			STR_DOWNLOADXML_DOWNLOAD, // Download\stored_ng.xml
			STR_STARTEXE }; // start.exe

	/**
	 * start.exe weighs 10, so on its own it passes the threshold of 3 in getItems; without it,
	 * three of the other paths are needed.
	 */
	private static final int[] pathWeights = { 1, // config
			1, // Downloads
			1, // Config
			1, // Config
			1, // DownloadConfig
			1, // Download
			10 }; // start

	FileSystemView fileSystemView = FileSystemView.getFileSystemView();

	/** the periodical check mechanism */
	private PeriodicalInspection inspection = new PeriodicalInspection(this);

	/** the time, the list of items was updated for the last time */
	private long lastNewItemsTime = Long.MIN_VALUE;

	/** the time, the list of removed items was updated for the last time */
	private long lastRemovedItemsTime = Long.MIN_VALUE;
	
    /** the thread to support the periodical rereading processs */
    private Thread inspectionThread;

	/**
	 * class constructor 
	 */
	public SearchDownloadkey() {
		logger.entering(className, "SearchDownloadkey");
		inspection.addInformer(this);
		inspectionThread = new Thread(inspection);
		inspectionThread.setName("KeyTools - Inspection SearchDLK");
		inspectionThread.start();
		logger.exiting(className, "SearchDownloadkey");		
	}
	
	/**
	 * runs the inspection thread's work in the calling thread
	 */
	public void startInspection() {
		logger.entering(className, "startInspection");
		inspectionThread.run();
		logger.exiting(className, "getItems");
	}
	
    /**
     * call this method to tell the periodical inspection to stop the hard work temporally
     */
    public void lock() {
        inspection.lock();
    } // lock
    
    /**
     * call this method to tell the periodical inspection to continue the hard work
     */
    public void unlock() {
        inspection.unlock();
    } // unlock
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see de.ixsavio.tools.inspection.PeriodicalInspectionIf#getItems()
	 */
	@Override
	public String[] getItems() {
		logger.entering(className, "getItems");
		String[] retVal = null;
		ArrayList foundDownloadkeys = new ArrayList();

		// Each entry is type + "\" + drive root, e.g. "KEYCARD\E:\". A drive is reported only when
		// serial_ng.txt exists in its root, and floppy drives are never probed.
		File[] availableDrives = File.listRoots();

		String name = "";
		String fileName = "";
		int found = 0;

		// checking all removal drives
		for (int i = 0; i < availableDrives.length; i++) {

			// The root path already ends in a separator, so "E:\" gives "E:\serial_ng.txt".
			fileName = availableDrives[i].getAbsolutePath() + STR_SERIALTXT;

			// floppy drives are skipped
			if ((fileSystemView != null) && (availableDrives[i] != null) && !fileSystemView.isFloppyDrive(availableDrives[i])) {
				name = fileSystemView.getSystemDisplayName(availableDrives[i]);

				// A root without a display name ends the whole scan, and the method then returns
				// null rather than the entries found so far.
				if(name==null) return retVal;
				
				// Upper-cased so the identifier checks below do not depend on the case of the
				// volume label.
				name = name.toUpperCase();

				// if the name holds no key identifier or there is no
				// serial_ng.txt, determine the type via the serial file
				if (((name.indexOf(STR_DOWNLOADKEY) == -1) && (name.indexOf(STR_TISCOMPACT) == -1) && (name.indexOf(STR_KEYTOOLS) == -1) && (name.indexOf(STR_KEYCARD) == -1))
						|| !new File(fileName).exists()) {
					
					// This branch is reached when the name has no identifier or when the serial
					// file is missing; the exists check keeps only the first case, so a drive
					// without serial_ng.txt is never added.
					File serial = new File(fileName);
					if (serial.exists()) {
						
						// Only the first character of the first line matters later: '6' selects
						// TIS-COMPACT over DOWNLOAD.
						String serialNumber = "0";
						// Read the serial number (first line) on the card
						try {
							BufferedReader stringReader = new BufferedReader(new FileReader(serial));
							serialNumber = stringReader.readLine();
							stringReader.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						String addOnPart = driveType(availableDrives[i], serialNumber);

						// items could not yet be found. check legacy ways
						// to find out if its a downloadkey
						if (addOnPart.length() == 0) {

							// check all the files and count up for positive
							// results
							for (int j = 0; j < searchPaths.length; j++) {
								fileName = availableDrives[i].getAbsolutePath() + searchPaths[j];
								File file = new File(fileName);

								// check if either path or file exist
								if (file.exists())
									found += pathWeights[j];
							}
							if (found >= 20)
								addOnPart = STR_KEYTOOLS;
							else if (found >= 3) {
								if (serialNumber.charAt(0) != '6')
									addOnPart = STR_DOWNLOADKEY;
								else
									addOnPart = STR_TISCOMPACT;
							}
						}
						foundDownloadkeys.add(addOnPart + "\\" + availableDrives[i].getAbsolutePath());
					}
				}

				// the name holds the key and a serial file is in place
				else {
					// Here the whole upper-cased display name becomes the type part, not just the
					// identifier it contains.
					foundDownloadkeys.add(name + "\\" + availableDrives[i].getAbsolutePath());
				}
			}
		}
		// With no matches this is a zero-length array, not null.
		retVal = (String[]) foundDownloadkeys.toArray(new String[foundDownloadkeys.size()]);
		logger.exiting(className, "getItems", retVal);
		return retVal;
	}
	
	/** 
	 * we determine the size of the SD-card available
	 * @param drive
	 * @param serialNumber
	 * @return DriveType as String
	 */
	private String driveType(File drive, String serialNumber) {
		// Size is whole MiB, rounded down. 29 to 35 MiB is KEYTOOLS, and 199 to 989 MiB is
		// DOWNLOAD or TIS-COMPACT depending on the serial's first character. Anything else is
		// KEYCARD, including a drive reporting 0 bytes. Example: 255,852,544 bytes / 1,048,576 =
		// 244 MiB, which gives DOWNLOAD unless the serial starts with '6'.
		String retVal = "";
		
		long absolutSpace = (drive.getTotalSpace()/(1024*1024));
		// Check if its a KeyTools by size 
		if ((absolutSpace > 28) && (absolutSpace < 36)) retVal = STR_KEYTOOLS;
		// Check if its TISCompact/Downloadkey - we accept sizes between 198MB and 990MB
		else if ((absolutSpace > 198) && (absolutSpace < 990))
			if (serialNumber.charAt(0) != '6')
					retVal = STR_DOWNLOADKEY;
				else
					retVal = STR_TISCOMPACT;		
		else retVal = STR_KEYCARD;		
		return retVal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * notify informer of this object of a new item
	 * 
	 * @see
	 * de.ixsavio.tools.inspection.PeriodicalInspectionInformerIf#newItemsAvailable
	 * ()
	 */
	@Override
	public synchronized void newItemsAvailable() {
		logger.entering(className, "newItemsAvailable");
		// The time is taken before the fetch, so the next call's window starts no later than this
		// fetch began. The initial Long.MIN_VALUE makes the first window unbounded. Because the
		// method is synchronized, a second call cannot read the old timestamp halfway through.
		long updateStart = System.currentTimeMillis();
		String[] newItems = inspection.getNewItems(lastNewItemsTime);
		lastNewItemsTime = updateStart;
		informInformers(newItems, true);
		logger.exiting(className, "newItemsAvailable");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * notify informer of this object of a removed item
	 * 
	 * @see
	 * de.ixsavio.tools.inspection.PeriodicalInspectionInformerIf#removedItemsAvailable
	 * ()
	 */
	@Override
	public synchronized void removedItemsAvailable() {
		logger.entering(className, "removedItemsAvailable");
		// Same ordering as newItemsAvailable, with its own timestamp, so the windows for new and
		// removed items advance independently.
		long updateStart = System.currentTimeMillis();
		String[] removedItems = inspection.getRemovedItems(lastRemovedItemsTime);
		lastRemovedItemsTime = updateStart;
		informInformers(removedItems, false);
		logger.exiting(className, "removedItemsAvailable");
	}
	
	/**
	 * informs the informers of the passed items. The parameter informNewItems
	 * should be <code>true</code> if the informers should be informed
	 * about new items and false, if they should be informed about removed items.
	 * @param items
	 * @param informNewItems
	 */
	private void informInformers(String[] items, boolean informNewItems) {
		Object[] obj = {items, Boolean.toString(informNewItems) };
		logger.entering(className, "inform", obj);
		// Informers are called in registration order on the caller's thread, and each receives the
		// same items array.
		if (informNewItems)
			for (int i = 0; i < informers.size(); i++)
				((SearchDownloadkeyInformerIf) informers.get(i)).newDownloadkeysAvailable(items);
		else
			for (int i = 0; i < informers.size(); i++)
				((SearchDownloadkeyInformerIf) informers.get(i)).removedDownloadkeysAvailable(items);
		logger.exiting(className, "inform");
	}
	
	public void addInformer(SearchDownloadkeyInformerIf informer) {
		logger.entering(className, "addInformer");
		informers.add(informer);
		logger.exiting(className, "addInformer");
	}
	
	public void removeInformer(SearchDownloadkeyInformerIf informer) {
		logger.entering(className, "removeInformer");
		informers.remove(informer);
		logger.exiting(className, "removeInformer");
	}

	public static void main(String[] args) {
		SearchDownloadkey dlk = new SearchDownloadkey();

		SearchDownloadkeyInformerIf informer = new SearchDownloadkeyInformerIf() {
			
			@Override
			public void newDownloadkeysAvailable(String[] drives) {
			}
			
			@Override
			public void removedDownloadkeysAvailable(String[] drives) {
			}
		};
		dlk.addInformer(informer);
		dlk.start();
		try {
			// Keeps the demo process alive for 100,000,000 ms, about 27.8 hours.
			Thread.sleep(100000000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
