/*
 * Watches a set of folders for files whose names match a fixed list of extensions, and tells
 * registered listeners when such files appear or disappear. Each folder path maps to its own
 * non-recursive DirectoryVisitor. The constructor gives a PeriodicalInspection this object both as
 * its item source through getItems and as its informer, then runs the inspection on its own
 * thread. The newItemsAvailable and removedItemsAvailable callbacks ask the inspection for changes
 * since the previous call's start time and forward them to every CheckDownloadkeyInformerIf.
 * Folders can be added or removed at runtime, and lock and unlock are passed straight to the
 * inspection.
 */
package de.lorrevia.keytool.managedownloadkey.checkdownloadkey;

import de.ixsavio.tools.filehandling.DirectoryVisitor;
import de.ixsavio.tools.inspection.PeriodicalInspection;
import de.ixsavio.tools.inspection.PeriodicalInspectionIf;
import de.ixsavio.tools.inspection.PeriodicalInspectionInformerIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.tools.Annex1BFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.logging.Logger;

public class CheckDownloadkey 
extends Thread
implements PeriodicalInspectionIf, PeriodicalInspectionInformerIf
{
	private static final String CLASSNAME = CheckDownloadkey.class.getName();
	private static final 
		Logger                  LOGGER    = Logger.getLogger(CheckDownloadkey.CLASSNAME);
	
	/**
	 * The constant refers to the name of a directory on a drive. The directory will be used for Annex-1B download.
	 */
	public  static final String STR_FOLDER_DOWNLOAD = "Download";
	           /**
	            * Keyed by folder path. Because initDirectoryVisitor only creates an entry when the
	            * path is absent, adding the same path twice keeps the first visitor.
	            */
	           Hashtable<String,DirectoryVisitor> directoryVisitors  = new Hashtable<String,DirectoryVisitor>();
	           /**
	            * These extensions and the empty suffixes array are handed to every
	            * Annex1BFileFilter created in initDirectoryVisitor.
	            */
	           String[] appendixes                  = {".DDD",".A1B",".V1B",".C1B",".TGD",".V1C",".C1C"};
	           String[]            suffixes                   = {};
	private PeriodicalInspection inspection                 = new PeriodicalInspection(this);
	/**
	 * Passed on the first call to getNewItems. After that, each callback replaces it with its own
	 * start time.
	 */
	private   long               lastInsertionUpdateIntervall = Long.MIN_VALUE;
	private   long               lastRemovalUpdateIntervall   = Long.MIN_VALUE;
	private LinkedList<CheckDownloadkeyInformerIf> informers                    = new LinkedList<CheckDownloadkeyInformerIf>();
	/**
	 * Thread that runs the inspection, started at the end of the constructor.
	 */
	private Thread       th;
	
	/**************************************************************************/
	
	public CheckDownloadkey(String[] drives)
	{
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "CheckDownloadkey");
		// Each drive is watched in its Download subfolder with a hard-coded backslash, so the
		// drive "G:\" becomes the path "G:\\Download".
		for (int i=0;i<drives.length;i++) {
			initDirectoryVisitor(drives[i]+"\\"+CheckDownloadkey.STR_FOLDER_DOWNLOAD);
		}
		// The informer is registered before the thread starts, so inspection callbacks can reach
		// this object from the first poll.
		this.inspection.addInformer(this);
		this.th = new Thread(this.inspection);
		this.th.setName("KeyTools - Inspection");
		this.th.start();
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "CheckDownloadkey");
	}

	/**************************************************************************/
	
	public void lock()
	{
		this.inspection.lock();
	}

	/**************************************************************************/
	
	public void unlock()
	{
		this.inspection.unlock();
	}
	
	/**************************************************************************/

	public void addDrives(ArrayList<DownloadDataIf> newDrives) {
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "addDrives", newDrives);
		for (int i=0;i<newDrives.size();i++) {
			// Archive entries are watched at their archive folder and other entries at their
			// download folder. removeDrives makes the same choice, so it removes the same key.
			if (newDrives.get(i).isArchiveFolder()) {
				initDirectoryVisitor(newDrives.get(i).getArchiveFolder());
			} else {
				initDirectoryVisitor(newDrives.get(i).getDownloadFolder());
			}
		}
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "addDrives");
	}

	/**************************************************************************/

	public synchronized void removeDrives(ArrayList<DownloadDataIf> newDrives) {
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "removeDrives", newDrives);
		for (int i=0;i<newDrives.size();i++) {
			if (newDrives.get(i).isArchiveFolder()) {
				// Removing a path that was never added changes nothing, because Hashtable.remove
				// simply returns null.
				directoryVisitors.remove(newDrives.get(i).getArchiveFolder());
			} else {
				directoryVisitors.remove(newDrives.get(i).getDownloadFolder());
			}
		}
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "removeDrives");
	}

	/**************************************************************************/
	
	/**
	 * Use this method within archive mode, to pass new paths to folders, where
	 * downloaded files are periodically inserted to.
	 * @param folder
	 */
	public synchronized void addFolder(String folder) {
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "addFolder", folder);
		initDirectoryVisitor(folder);
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "addFolder");
	}

	/**************************************************************************/
	
	/**
	 * Use this method to remove a previously added folder, for which periodical
	 * checks should not be done anymore.
	 * @param folder
	 */
	public synchronized void removeFolder(String folder) {
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "removeFolder", folder);
		// The key must equal the added path exactly, since paths are not normalised.
		directoryVisitors.remove(folder);
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "removeFolder");
	}

	/**************************************************************************/
	
	/**
	 * @return All matching files found in the registered folders.
	 */
	@Override
	public synchronized String[] getItems() {
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "getItems");
		ArrayList<String>  foundFiles = new ArrayList<String>();
		Enumeration<String> keys = this.directoryVisitors.keys();
		String path = "";
		while (keys.hasMoreElements()) {
			path = keys.nextElement();
			DirectoryVisitor directoryVisitor = this.directoryVisitors.get(path);
			// The visitor is cleared before each traversal so the list holds only the folder's
			// current contents rather than piling up results from earlier scans.
			directoryVisitor.clearFileList();
			directoryVisitor.traverse(new File(path));
			String[] files = directoryVisitor.getFilenames();
			// Results from all folders are concatenated in the hashtable's enumeration order, with
			// no sorting or de-duplication.
			Collections.addAll(foundFiles, files);
		}
		String[] retVal = foundFiles.toArray(new String[foundFiles.size()]);
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "getItems", retVal);
		return retVal;
	}
	
	/**************************************************************************/
	
	private void initDirectoryVisitor(String path) {
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "initDirectoryVisitor", path);
		
		// The lookup keeps an existing visitor for the path instead of replacing it.
		if (directoryVisitors.get(path) == null) {
			DirectoryVisitor directoryVisitor = new DirectoryVisitor(new Annex1BFileFilter(this.suffixes, this.appendixes));
			// Only files directly in the folder are matched, not files in its subfolders.
			directoryVisitor.enableSubFolderSearching(false);
			directoryVisitors.put(path, directoryVisitor);
		}
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "initDirectoryVisitor");
	}
	
	/**************************************************************************/
	
	@Override
	public synchronized void newItemsAvailable() 
	{
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "newItemsAvailable");
		// The time is taken before the query and stored only after it. The next call therefore
		// passes this call's start time rather than its end time.
		long       updateStart = System.currentTimeMillis();
		String[] newItems    = this.inspection.getNewItems(this.lastInsertionUpdateIntervall);
		this.lastInsertionUpdateIntervall = updateStart;
		inform(newItems, true);
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "newItemsAvailable");
	}

	/**************************************************************************/
	
	@Override
	public synchronized void removedItemsAvailable() 
	{
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "removedItemsAvailable");
		long       updateStart   = System.currentTimeMillis();
		// This mirrors newItemsAvailable but uses a separate timestamp, so the insertion and
		// removal windows advance independently.
		String[] removedItems  = this.inspection.getRemovedItems(this.lastRemovalUpdateIntervall);
		this.lastRemovalUpdateIntervall = updateStart;
		inform(removedItems, false);
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "removedItemsAvailable");
	}

	/**************************************************************************/
	
	private void inform(String[] items, boolean informNewItems) 
	{
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "inform", Boolean.toString(informNewItems));
		// The flag selects the callback. The same array goes to every informer in the order they
		// were added.
		if (informNewItems) {
			for (int i=0;i<this.informers.size();i++) {
				informers.get(i).newDownloadFilesAvailable(items);
			}
		} else {
			for (int i=0;i<this.informers.size();i++) {
				informers.get(i).removedDownloadFilesAvailable(items);
			}
		}
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "inform");
	}

	/**************************************************************************/
	
	public synchronized void addInformer(CheckDownloadkeyInformerIf informer) 
	{
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "addInformer");
		// Duplicates are not checked, so an informer added twice is notified twice.
		// LinkedList.remove in removeInformer drops only one occurrence.
		this.informers.add(informer);
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "addInformer");
	}

	/**************************************************************************/
	
	public synchronized void removeInformer(CheckDownloadkeyInformerIf informer) 
	{
		CheckDownloadkey.LOGGER.entering(CheckDownloadkey.CLASSNAME, "removeInformer");
		this.informers.remove(informer);
		CheckDownloadkey.LOGGER.exiting(CheckDownloadkey.CLASSNAME, "removeInformer");
	}

	public static void main(String[] args) {
		// The demo watches only G:\Download.
		String[] drives = {"G:\\"};
		CheckDownloadkey dlk = new CheckDownloadkey(drives);
		Thread th = new Thread(dlk);
		th.start();
		try {
			// Sleeps 100000000 ms, about 27.8 hours, to keep main alive while the inspection runs.
			Thread.sleep(100000000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
