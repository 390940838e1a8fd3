/*
 * Implements the support module: a tabbed panel of five buttons whose action commands go to a
 * SupportCtrl listener, plus public actions that zip diagnostic files into a Support folder, open
 * that folder, install and launch an auto starter, start the PATH_NETVIEWER executable, run an
 * update and check download file signatures. Drive events fill downloadDataList, and most actions
 * work on the entry whose application drive equals KeyToolContainerModel.startingDrive, so a
 * matching newDriveAvailable call must come first. The signature check reads every known download
 * file on a SwingWorker thread, then sorts the results and shows them in a dialog on the event
 * thread.
 */
package de.lorrevia.keytool.modules.support;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTabbedPane;

import de.ixsavio.tools.mswindows.OSOperation;
import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.components.OverviewPanel;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.message.DisplayMessage;
import de.lorrevia.keytool.gui.signaturechecking.AbstractSignatureCheckDataProvider;
import de.lorrevia.keytool.gui.signaturechecking.JPanelSignatureChecking;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.DataChangedInformerIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;
import de.lorrevia.keytool.modules.AbstractModule;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.DataRetrieverInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.ObjectID;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.Massmemory;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.SVASpecific;
import de.lorrevia.keytool.resources.ModuleVersions;
import de.lorrevia.keytool.update.UpdateKey;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class Support extends AbstractModule implements
		DataChangedInformerIf
{
	/**
	 * Relative to KeyToolContainerModel.startingDrive; installAutoStarter runs this file with
	 * "-install" through cmd.
	 */
	public static final String PATH_AUTOSTARTER = "KeyToolsNG\\AutoStarterSetup.exe";

	/**
	 * Also relative to the starting drive; netViewerFileExist tests this file's existence to
	 * enable or disable netViewerBtn.
	 */
	public static final String PATH_NETVIEWER = "\\support\\FastClient.exe";

	/**
	 * Action command strings set on the buttons in jbInit, so the listener can tell which button
	 * fired.
	 */
	public static final String STR_CMD_COLLECT_AND_OPEN = "COLLECT_AND_OPEN";

	public static final String STR_CMD_INSTALL_AUTOSTART = "INSTALL_AUTOSTARTER";

	public static final String STR_CMD_START_NETVIEWER = "START_NETVIEWER";

	public static final String STR_CMD_CHECK_FILES = "CHECK_FILES";

	public static final String STR_CMD_UPDATE = "UPDATE";

	private static final String MODULE_VERSION = ModuleVersions.getVersionSupport();
	
	/**
	 * Background that createButton sets for button state 0 of every JideButton.
	 */
	protected static final Color BG_COLOR = new Color(239, 239, 239);

	/**
	 * Kept as a field, unlike the other buttons, because newDriveAvailable re-evaluates its
	 * enabled state on every drive event.
	 */
	private JideButton netViewerBtn;

	/**
	 * collectSupportFiles replaces each prefix and the backslash after it with a base path.
	 * DOWNLOAD maps to the download drive, APP to the application drive, and OUTPUTPATH to a fixed
	 * subfolder of the ALLUSERSPROFILE directory.
	 */
	private static final String[] SUPPORT_FILES = new String[] 
	{ 
    // if starts with DOWNLOAD - it is in the download-path
		// if starts with APP - it is in the keytool-path
		"DOWNLOAD\\Config\\stored_ng.xml",
		"DOWNLOAD\\Config\\download_ng.xml",
		"DOWNLOAD\\Config\\last_downloaded_ng.xml",
		"DOWNLOAD\\Config\\inspection_ng.xml",
		"DOWNLOAD\\Config\\inspected_ng.xml",
		"APP\\Config\\KeyToolsNG.prop",
		"APP\\support\\log.txt", // for protocol
		"OUTPUTPATH\\KeyToolNGOut.txt",
		"OUTPUTPATH\\KeyToolNGErr.txt",
		"OUTPUTPATH\\AutoStarterNGOut.txt",
		"OUTPUTPATH\\AutoStarterNGErr.txt" };

	/**
	 * Single listener shared by all buttons; it is also returned by getActionListener.
	 */
	private SupportCtrl supportPanelCtrl;

	/**
	 * Drives announced through newDriveAvailable, in arrival order; add does not check for
	 * duplicates, and getDownloadData returns the first match.
	 */
	private ArrayList<DownloadDataIf> downloadDataList = new ArrayList<DownloadDataIf>();

	private CustomTabbedPane tabbedPane = new CustomTabbedPane();
	
	/**
	 * Constructor
	 */
	public Support(Translation translation, StatusLoggerIf statusLogger,
			Module module, JFrame frame, LicenseIf licenseHandler)
	{
		super(translation, module, frame, licenseHandler);
		this.statusLogger = statusLogger;
		// The controller must exist before jbInit, because createButton registers it on every
		// button.
		supportPanelCtrl = new SupportCtrl(this);
		jbInit();
	}


	/**
	 * Collect support files.
	 * 
	 * @return The name of the generated support file.
	 */
	public String collectSupportFiles()
	{
		// Returns null when no announced drive matches the starting drive.
		DownloadDataIf downloadData = getDownloadData();
		String supportFolder = downloadData.getApplicationDriveName()
				+ "Support";
		
		// If the folder cannot be found or created, an error dialog names it and the method
		// returns "" without writing anything.
		if (!checkFolder(supportFolder))
		{
			String title = translation.getString("KEYTOOL_COMMON_FOLDER_TITLE_CREATING");
			String msg = this.translation.getString("KEYTOOL_COMMON_FOLDER_ERROR_CREATING");
			JideOptionPane.showMessageDialog(contentPanel, msg.replace("FOLDERNAME", supportFolder),
					title, JOptionPane.ERROR_MESSAGE); 
			return "";
		}

		// The name is built from the serial number and the current year, month, day, hour and
		// minute joined by underscores. Two collections in the same minute therefore overwrite one
		// file, since the stream opens with append false.
		DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
		String supportFile = "support_" + downloadData.getSerialNumber()
				+ "_" + df.format(new Date(System.currentTimeMillis()))
				+ ".zip";
		String fileName = supportFolder + "\\" + supportFile;
		ZipOutputStream zippedOutputStream = null;
		FileOutputStream fileOutputStream = null;
		try
		{
			// An empty download drive name means there is no download data; DOWNLOAD entries and
			// the quarantine folder are then not resolved.
			boolean isDownloadDataAvail = downloadData
					.getDownloadDataDriveName().length() > 0;
			fileOutputStream = new FileOutputStream(fileName, false);
			zippedOutputStream = new ZipOutputStream(fileOutputStream);
			zippedOutputStream.setLevel(Deflater.BEST_COMPRESSION);
			zippedOutputStream.setMethod(ZipOutputStream.DEFLATED);
			String tempFileName = "";
			String tempFolder = "";
			ArrayList<String[]> filesToBeZipped = new ArrayList<String[]>();
			
			// Each list element is a pair: a folder label and an absolute file name. Example: with
			// download drive "E:\", "DOWNLOAD\Config\stored_ng.xml" loses its 9-character prefix
			// and becomes "E:\Config\stored_ng.xml".
			for(String SUPPORT_FILE : SUPPORT_FILES)
			{
				tempFileName = SUPPORT_FILE;
				// When download data is missing, a DOWNLOAD entry matches no branch and keeps its
				// raw relative name, which the existence check below resolves against the working
				// directory.
				if (isDownloadDataAvail
						&& tempFileName.indexOf("DOWNLOAD") == 0)
				{
					tempFileName = downloadData.getDownloadDataDriveName()
							+ tempFileName.substring("DOWNLOAD".length() + 1);
					tempFolder = "download\\";
				} else if (tempFileName.indexOf("APP") == 0)
				{
					tempFileName = downloadData.getApplicationDriveName()
							+ tempFileName.substring("APP".length() + 1);
					tempFolder = "app\\";
				} else if( tempFileName.indexOf( "OUTPUTPATH" ) == 0)
				{
					final String path =  System.getenv("ALLUSERSPROFILE") + "\\Application Data\\Continental\\KeyTools NG\\"; 
					tempFileName = path + tempFileName.substring("OUTPUTPATH".length() + 1);
					tempFolder = "app\\";
				}
				
				String[] files =
				{ tempFolder, tempFileName };
				filesToBeZipped.add(files);
			}
			if (isDownloadDataAvail)
			{
				// Adds every entry of the quarantine folder, labelled with the download drive
				// letter, for example "E_quarantine" for drive "E:\".
				addFiles(filesToBeZipped, downloadData.getQuarantine(),
						downloadData.getDownloadDataDriveName().charAt(0)
								+ "_quarantine");
			}
			// Files that do not exist are only logged to standard output and skipped, so a missing
			// log never aborts the archive.
			for (int i=0; i < filesToBeZipped.size(); i++)
			{
				File file = new File(filesToBeZipped.get(i)[1]);
				if (file.exists())
				{
					byte data[] = new byte[1024];
					int dataRead = 0;
					// First pass over the file only computes its CRC32, so size, timestamp and CRC
					// are all set on the entry before putNextEntry; the second pass writes the
					// bytes.
					CRC32 crc32 = new CRC32();
					FileInputStream fileInputStream = new FileInputStream(file);
					try
					{
						while ((dataRead = fileInputStream.read(data)) > -1)
							crc32.update(data, 0, dataRead);
					} finally
					{
						fileInputStream.close();
					}
					// Dropping the first three characters removes a drive prefix such as "E:\", so
					// "E:\Config\KeyToolsNG.prop" is stored as "Config\KeyToolsNG.prop".
					ZipEntry zipentry = new ZipEntry(file.getAbsolutePath()
							.substring(3));
					zipentry.setSize(file.length());
					zipentry.setTime(file.lastModified());
					zipentry.setCrc(crc32.getValue());
					zippedOutputStream.putNextEntry(zipentry);
					fileInputStream = new FileInputStream(file);
					try
					{
						while ((dataRead = fileInputStream.read(data)) > -1)
							zippedOutputStream.write(data, 0, dataRead);
					} finally
					{
						fileInputStream.close();
					}
					zippedOutputStream.closeEntry();
				}
				else
				{
					System.out.println("Could not find " + file.getAbsolutePath() + " to add to zip file.");
				}
			}
			// Closing the zip stream finishes the archive and also closes the underlying file
			// stream.
			zippedOutputStream.close();
		} catch (Exception ex)
		{
			// Any failure closes both streams quietly, reports the error with the support file
			// name, and returns "".
			ex.printStackTrace();
			if (zippedOutputStream != null)
			{
				try
				{
					zippedOutputStream.close();
				} catch (IOException e)
				{
					// nothing more can be done
				}
			}
			if (fileOutputStream != null)
			{
				try
				{
					fileOutputStream.close();
				} catch (IOException e)
				{
					// nothing more can be done
				}
			}
			DisplayMessage.displayErrorMessage(
					contentPanel.getRootPane(),
					translation,
					"SUPPORT_ERROR_COLLECTING_SUPPORTFILES_TITLE",
					"SUPPORT_ERROR_COLLECTING_SUPPORTFILES_MESSAGE",
					"FILENAME", supportFile, ex);
			return "";
		}
		// Each "$" in the returned path is doubled, so "C:\a$b" comes back as "C:\a$$b".
		fileName = fileName.replaceAll("\\$", "\\$\\$\\$\\$"); // because of the replacement!
		// The dialog shows only the archive's short name, while the full path is returned.
		String msg = translation.getString("SUPPORT_COLLECTING_SUPPORTFILES_MESSAGE_FINISHED").replaceAll("FILENAME", supportFile);
		String title = translation.getString("SUPPORT_COLLECTING_SUPPORTFILES_TITLE_FINISHED");
		JideOptionPane.showMessageDialog(contentPanel.getRootPane(), msg, title, JOptionPane.INFORMATION_MESSAGE);
		
		return (fileName);
	}

	/**
	 * Get the download data of the starting drive.
	 * 
	 * @return The download data of the starting drive, or null if none.
	 */
	public DownloadDataIf getDownloadData()
	{
		// Comparison is exact string equality against the starting drive; the first match wins.
		for (DownloadDataIf downloadDataIf : downloadDataList)
		{
			if (downloadDataIf.getApplicationDriveName().equals(KeyToolContainerModel.startingDrive))
				return downloadDataIf;
		}
		return null;
	}

	/**
	 * Execute action when the 'Collect and open support files' button has been
	 * pressed.
	 */
	public void collectAndOpenSupportFiles()
	{
		// The folder is opened whatever the collection returned, including after an error.
		collectSupportFiles();
		
		openSupportFolder();
	}

	/**
	 * Update the KeyTool
	 */
	public void update()
	{
		UpdateKey.update(contentPanel, KeyToolContainerModel.startingDrive
				+ "Config\\update.prop", KeyToolContainerModel.MODULE_VERSION,
				IconHandling.getInstance().getFunctionUpdate(2,
						false), true);
	}

	/**
	 * This module is to be deselected.
	 */
	public void deselectModule()
	{
		super.deselectModule();
		// After this, getDownloadData returns null and the net viewer check fails until drives are
		// announced again.
		downloadDataList.clear();
		statusLogger.showFilename("");
	}

	/**
	 * Init the GUI-Components of the support module.
	 */
	private void jbInit()
	{
		contentPanel.setLayout(new GridBagLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.white);

		IconHandling iconHandling = IconHandling.getInstance();
		
		// Each button posts its command string to supportPanelCtrl; the tooltip key passed is
		// empty for all of them.
		netViewerBtn = createButton(
				translation.getString("SUPPORT_START_FASTVIEWER"),
				iconHandling.getNetViewer(4, false),
				STR_CMD_START_NETVIEWER,
				"");

		JideButton collectOpenBtn = createButton(
				translation.getString("SUPPORT_COLLECT_SUPPORT_FILES"),
				iconHandling.getCollectOpen(4, false),
				STR_CMD_COLLECT_AND_OPEN,
				"");
		
		JideButton autostarterBtn = createButton(
				translation.getString("SUPPORT_INSTALL_AUTOSTARTER"),
				iconHandling.getInstallAutostarter(4, false),
				STR_CMD_INSTALL_AUTOSTART,
				"");

		JideButton checkFilesBtn = createButton(
				translation.getString("SUPPORT_CHECK_FILES"),
				iconHandling.getCheckFiles(4, false),
				STR_CMD_CHECK_FILES,
				"");
		
		JideButton updateBtn = createButton(
				translation.getString("SUPPORT_UPDATE"),
				iconHandling.getFunctionUpdate(4, false),
				STR_CMD_UPDATE,
				"");
		
		
		// All buttons share one column; rows 0 to 4 fix the order from top to bottom: check files,
		// net viewer, collect and open, auto starter, update.
		panel.add(checkFilesBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						20, 20, 20, 20), 0, 0));
		panel.add(netViewerBtn, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						20, 20, 20, 20), 0, 0));
		panel.add(collectOpenBtn, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						20, 20, 20, 20), 0, 0));
		panel.add(autostarterBtn, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						20, 20, 20, 20), 0, 0));
		panel.add(updateBtn, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						20, 20, 20, 20), 0, 0));
		
		
		tabbedPane.addTab(translation.getString("SUPPORT_MODULENAME"), panel);

		// The tab pane fills the whole content panel with a 4-pixel margin.
		contentPanel.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(4, 4, 4, 4), 0, 0));
	}
	
	private JideButton createButton( final String text,
									 final String iconUrl,
									 final String cmd,
									 final String toolTip )
	{
		// iconUrl is resolved to an icon through the inherited iconHandling.
		final JideButton btn = new JideButton(text, iconHandling.getIcon(iconUrl));
		btn.setButtonStyle(JideButton.TOOLBOX_STYLE);
        btn.setBackgroundOfState(0, BG_COLOR);
        btn.setOpaque(true);
        // Setting both preferred and minimum size keeps the 300 by 100 button size when the
        // GridBagLayout has less room.
        btn.setPreferredSize(new Dimension(300, 100));
        btn.setMinimumSize(new Dimension(300, 100));
		btn.setVisible(true);
		btn.setActionCommand(cmd);
		btn.addActionListener(supportPanelCtrl);
		btn.setBackground( Color.WHITE );
		btn.setHorizontalAlignment(SwingConstants.LEFT);
		btn.setToolTipText(translation.getString(toolTip));
		return btn;
	}

	/**
	 * Returns the module id.
	 * 
	 * @return The module id.
	 */
	public int getModuleId()
	{
		return 32;
	}

	public String getModuleIdentifier()
	{
		return "SUPPORT_MODULENAME";
	}

	public String getModuleVersion()
	{
		return MODULE_VERSION;
	}

	/**
	 * Return the url of the support icon.
	 * 
	 * @return The url of the support icon.
	 */
	public String getIconUrl()
	{
		return iconHandling.getSupport(3, false);
	}

	/**
	 * Return the url of the small support icon.
	 * 
	 * @return The url of the small support icon.
	 */
	public String getSmallIconUrl()
	{
		return iconHandling.getSupport(0, false);
	}

	/**
	 * Returns the sub-module id.
	 * 
	 * @return The sub-module id.
	 */
	public int getSubModuleId()
	{
		return 1;
	}

	/**
	 * Returns the tool tip.
	 * 
	 * @return The tool tip.
	 */
	public String getToolTipText()
	{
		return this.translation.getString("SUPPORT_TOOLTIP");
	}

	public void installAutoStarter()
	{
		// Installer path on the starting drive, and the Program Files location from which the
		// installed executable is later started.
		String pathToAutoStarter = KeyToolContainerModel.startingDrive
				+ PATH_AUTOSTARTER;
		String targetPath = System.getenv("ProgramFiles");
		targetPath = targetPath + "\\Continental Trading GmbH\\AutoStarterNG";
		OSOperation osOperation = new OSOperation();
		FileLock fileLock = null;
		boolean found = false;
		// The loop body runs only once: a lock acquired sets found and exits, and a failed lock
		// returns. Acquiring and immediately releasing "AutoStarter.lck" probes whether the lock
		// is free; any exception is treated as an instance already running, and the user is only
		// told.
		do
		{
			try
			{
				fileLock = osOperation.createFileLock("AutoStarter.lck");
				found = true;
				osOperation.releaseLock(fileLock);
			} catch (Exception e)
			{
				JideOptionPane.showMessageDialog(null, translation
						.getString("SUPPORT_INSTALL_AUTOSTARTER_ALLREADY_RUNNING_MESSAGE"), translation
								.getString("SUPPORT_INSTALL_AUTOSTARTER_ALLREADY_RUNNING_TITLE"),
								JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} while (!found);

		try
		{
			Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
			contentPanel.setCursor(hourglassCursor);

			File file = new File(targetPath + "\\AutoStarter.exe");
			
			String[] cmd =
			{ file.getAbsolutePath() };
		
			// waitFor blocks until the installer command exits, so the executable at targetPath is
			// launched only after installation has finished.
			Process process =
					Runtime.getRuntime().exec("cmd /C " + pathToAutoStarter + " -install");
			process.waitFor();
			Runtime.getRuntime().exec(cmd);

			Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
			contentPanel.setCursor(normalCursor);
			JideOptionPane.showMessageDialog(null, translation
					.getString("SUPPORT_SUCCESS_STARTING_AUTOSTARTER_MESSAGE"), translation
							.getString("SUPPORT_SUCCESS_STARTING_AUTOSTARTER_TITLE"),
							JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception ex)
		{
			// The wait cursor is reset on failure as well, so the panel never keeps the hourglass.
			contentPanel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			DisplayMessage.displayErrorMessage(
					contentPanel.getRootPane(),
					translation,
					"SUPPORT_ERROR_STARTING_AUTOSTARTER_TITLE",
					"SUPPORT_ERROR_STARTING_AUTOSTARTER_MESSAGE", "", "", ex);
		}
	}

	/**
	 * This module will be displayed even if there are not downloaded files.
	 * @return True if this module is to display.
	 */
	public boolean isOneDriveAllowed()
	{
		return true;
	}

	/**
	 * New drive became available.
	 * 
	 * @param downloadData
	 *            The new drive that became available.
	 */
	public void newDriveAvailable(DownloadDataIf downloadData)
	{
		// The button state depends on the whole list, so it is recomputed after each added drive.
		downloadDataList.add(downloadData);
		netViewerBtn.setEnabled(netViewerFileExist());
	}

	/**
	 * New drives have become available.
	 * 
	 * @param drives
	 *            The new drives that became available.
	 */
	public void newDrivesAvailable(List<DownloadDataIf> drives)
	{
		for (DownloadDataIf drive : drives)
			newDriveAvailable(drive);
	}

	public void newFilesAvailable(String[] fileNames, DownloadDataIf downloadData)
	{
		// not interested in
	}

	/**
	 * Drives have been removed.
	 * 
	 * @param drives The removed drives.
	 */
	public void removedDrivesAvailable(ArrayList<DownloadDataIf> drives)
	{
		// Removal relies on the equals of the DownloadDataIf entries.
		downloadDataList.removeAll(drives);
	}

	public void removedFilesAvailable(String[] fileNames, DownloadDataIf downloadData)
	{
		// not interested in
	}

	/**
	 * Open the support folder
	 */
	public void openSupportFolder()
	{
		try
		{
			// A missing starting-drive entry is not caught here; only IOException from exec is
			// ignored.
			DownloadDataIf startupDownloadData = getDownloadData();
			String driveName = startupDownloadData.getApplicationDriveName();
			String supportFolder = driveName + "Support";			
			// Passing the folder to explorer.exe shows it in a window; exec returns without
			// waiting.
			Runtime.getRuntime().exec("explorer.exe " + supportFolder);
		} catch (IOException e)
		{
			// ignore it because if the file can't be shown
			// no other behaviour will succeed
		}
	}

	/**
	 * With a translation the legislation string of the file's download attribute is used as a key.
	 * Without one, genType is mapped directly: 2 gives "EU GEN 2V1", 3 gives "EU GEN 2V2", 7 gives
	 * "RU", and any other value, such as 0, falls back to "EU GEN 1".
	 */
	private String getCardGenerationTypeLocalized( EquipmentDownload equipmentDownload, 
			                                       String fileName )
	{
		String retVal = "";
		if( translation != null )
		{
			retVal = this.translation.getString( equipmentDownload.getDownloadAttribute( fileName ).getLegislation() );
		}
		else
		{
			switch(equipmentDownload.getDownloadAttribute(fileName).genType)
			{
			case 2:
				retVal = "EU GEN 2V1";
				break;
			case 3:
				retVal = "EU GEN 2V2";
				break;
			case 7:
				retVal = "RU";
				break;
			default:
				retVal =  "EU GEN 1";
				break;
			}
		}
		return retVal;
	}
	
	public void checkFiles()
	{
		// Results are filled on the worker thread and read in done, which runs only after
		// doInBackground has finished.
		final ArrayList<AbstractSignatureCheckDataProvider> dataProviderList =
				new ArrayList<AbstractSignatureCheckDataProvider>();
		// Snapshot of the drive list, so drive events on the event thread cannot change the
		// collection while the worker iterates it.
		final ArrayList<DownloadDataIf> downloads = new ArrayList<DownloadDataIf>(downloadDataList);
		statusLogger.enableProgressBar(true);
		// Every file of every equipment download on every drive is visited; files missing from the
		// download folder, or with no retriever, are skipped.
		class CheckFilesSW extends SwingWorker<Void, Object>
		{
			public Void doInBackground()
			{
				for (DownloadDataIf downloadData : downloads)
				{
					for (EquipmentDownload equipmentDownload : downloadData
							.getAllEquipmentDownloads())
					{
						Enumeration<String> enumFilenames = equipmentDownload
								.getFileNames();
						while (enumFilenames.hasMoreElements())
						{
							String fileName = enumFilenames.nextElement();
							String fullFileName = downloadData
									.getDownloadFolder()
									+ fileName;

							statusLogger.setProgressStatus(
									translation.getString("SUPPORT_CHECKING_MSG")
											+ " " + fullFileName, 5);
							File file = new File(fullFileName);
							if (file.exists())
							{
								DataRetrieverInterface dataRetriever = createDataRetrieverInterface(
										downloadData, equipmentDownload,
										fileName);
								if (dataRetriever == null)
									continue;
								// Loads the signature object of the file before a data provider is
								// built from it; the retriever is disposed once its provider has
								// been taken.
								dataRetriever
										.downloadFileSelected(
												ObjectID.ID_SIGNATURE,
												null, null, null);
								AbstractSignatureCheckDataProvider dataProvider = dataRetriever
										.getSignatureCheckingDataProviderWithData(downloads);
								dataProvider.setFileName(fileName);
								dataProvider.setFilePath(downloadData
										.getDownloadFolder());                                
								dataProvider.setCardGenType(getCardGenerationTypeLocalized(equipmentDownload, fileName));
								dataProviderList.add(dataProvider);
								dataRetriever.dispose();
							}
						}
					}
				}
				return null;
			}

			/**
			 * SwingWorker calls done() even if doInBackground ended with an exception. In that
			 * case an error message is shown instead of the dialog.
			 */
			protected void done()
			{
				// The progress bar is switched off before anything else, so it also goes away when
				// the worker failed.
				statusLogger.enableProgressBar(false);
				try
				{
					get();
				} catch (Exception e)
				{
					e.printStackTrace();
					JideOptionPane.showMessageDialog(contentPanel, e.toString(),
							translation.getString("TISCOMPACT_II_SIGNATURE_CHECK_TITLE"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Sorted before the table is built, so rows appear in SignatureComparator order.
				Collections.sort(dataProviderList,  new SignatureComparator());

				final JPanelSignatureChecking checkingPanel =
						new JPanelSignatureChecking(translation);
				checkingPanel.createTableValues(dataProviderList);
				checkFile(checkingPanel, null);
			}
		};

		new CheckFilesSW().execute();
	}

	/**
	 * Orders providers in descending order, first by integrity state and then by file name,
	 * because o2 is compared with o1. Example: with equal states, "b.ddd" comes before "a.ddd".
	 */
	public class SignatureComparator implements
			Comparator<AbstractSignatureCheckDataProvider>
	{
		public int compare( AbstractSignatureCheckDataProvider o1,
				            AbstractSignatureCheckDataProvider o2 )
		{
			int retVal =
					o2.getDataIntegrityState().compareTo(o1.getDataIntegrityState());
			if (retVal == 0)
			{
				retVal = o2.getFileName().compareTo(o1.getFileName());
			}
			return retVal;
		}
	}

	/**
	 * The parameter contentPanel hides the module's own contentPanel field; the given signature
	 * panel becomes the dialog body. The title and message are captured by the anonymous dialog's
	 * banner.
	 */
	public void checkFile( final JPanelSignatureChecking contentPanel,
			               String panelIconUrl )
	{
		String title = translation.getString("TISCOMPACT_II_SIGNATURE_CHECK_TITLE");
		String message = translation.getString("TISCOMPACT_II_SIGNATURE_CHECK_MSG");
		// StandardDialog calls the three create methods to build the banner, the content and the
		// button row.
		StandardDialog standardDialog = new StandardDialog(mainFrame)
		{
			public JComponent createBannerPanel()
			{
				BannerPanel bannerPanel = new BannerPanel(title, message);
				bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
						10));
				return bannerPanel;
			}

			public ButtonPanel createButtonPanel()
			{
				ButtonPanel buttonPanel = new ButtonPanel();
				JButton buttonOK = new JButton(
						UIDefaultsLookup.getString("OptionPane.okButtonText"));
				buttonOK.setAction(new AbstractAction("OK")
				{
					private static final long serialVersionUID = 1L;

					// OK records RESULT_AFFIRMED and hides the dialog; as the default button and
					// default action it also answers Enter.
					public void actionPerformed(ActionEvent e)
					{
						setDialogResult(RESULT_AFFIRMED);
						setVisible(false);
					}
				});
				buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
				buttonPanel.setSizeConstraint(com.jidesoft.dialog.ButtonPanel.NO_LESS_THAN);
				buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10,
						10));
				getRootPane().setDefaultButton(buttonOK);
				setDefaultAction(buttonOK.getAction());
				return buttonPanel;
			}

			public JComponent createContentPanel()
			{
				// Fixes the table panel at 600 by 530 before pack sizes the dialog around it.
				contentPanel.setPreferredSize(new Dimension(600, 530));
				return contentPanel;
			}
		};
		standardDialog.pack();
		standardDialog.setLocationRelativeTo(contentPanel);
		standardDialog.setVisible(true);
	}

	protected DataRetrieverInterface createDataRetrieverInterface(
			DownloadDataIf downloadData, EquipmentDownload equipmentDownload,
			String fileName)
	{
		DataRetrieverInterface dataRetrieverInterface = null;
		boolean archived = false;
		// A file is flagged as archived when a file of the same name exists in the archive folder;
		// the content is still read from the download folder.
		String archivedName = downloadData.getArchiveFolder() + "\\"
				+ fileName;
		File file = new File(archivedName);
		archived = file.exists();
		String absFilename = downloadData.getDownloadFolder() + fileName;
		
		// The four card types use the inherited card retriever; SVA downloads use SVASpecific, and
		// every other equipment type is read as mass memory.
		switch (equipmentDownload.getEquipmentType())
		{
		case EquipmentDownload.ID_DOWNLOAD_DRIVER:
			/* falls through */
		case EquipmentDownload.ID_DOWNLOAD_WORKSHOP:
			/* falls through */
		case EquipmentDownload.ID_DOWNLOAD_AUTHORITY:
			/* falls through */
		case EquipmentDownload.ID_DOWNLOAD_COMPANY:
			dataRetrieverInterface = getCardRetrieverInterface(downloadData,
					equipmentDownload, absFilename, archived);
			break;
		case EquipmentDownload.ID_DOWNLOAD_SVA:
			try
			{
				// If the factory throws IOException, the retriever stays null and checkFiles skips
				// the file.
				DeviceMaster fileDownload = DownloadDeviceFactory.getInstance(absFilename);
				fileDownload.reset(); // be careful on monster sva files
				dataRetrieverInterface = new SVASpecific(fileDownload,
						downloadData, equipmentDownload, archived, statusLogger, translation, false );				
			} catch (IOException e)
			{
				;
			}
			break;
		default:
			try
			{
				DeviceMaster fileDownload = DownloadDeviceFactory.getInstance(absFilename);
				fileDownload.reset(); // be careful on monster sva files
				dataRetrieverInterface = new Massmemory(fileDownload,
						downloadData, equipmentDownload, archived, statusLogger, translation );
			} catch (IOException e)
			{
				;
			}
			break;
		}
		// The retriever gets the translation's current locale, which the signature check results
		// then use.
		if (dataRetrieverInterface != null)
		{
			dataRetrieverInterface.setLocale(translation.getActLocale());
		}
		return dataRetrieverInterface;
	}

	public void setLocale(Locale locale)
	{
		super.setLocale(locale);
	}

	public void startNetViewer()
	{
		// The executable is started directly from the starting drive, without a shell.
		String pathToNetViewer = KeyToolContainerModel.startingDrive + PATH_NETVIEWER;
		
		try
		{
			Runtime.getRuntime().exec(pathToNetViewer);
		} catch (IOException ex)
		{
			DisplayMessage.displayErrorMessage(
					contentPanel,
					translation,
					"SUPPORT_ERROR_STARTING_NETVIEWER_TITLE",
					"SUPPORT_ERROR_STARTING_NETVIEWER_MESSAGE", "", "", ex);
		}
	}

	/**
	 * True only when a drive matching the starting drive is registered and the executable exists
	 * there; an empty list gives false.
	 */
	private boolean netViewerFileExist()
	{
		for (DownloadDataIf downloadData : downloadDataList)
		{
			if (downloadData.getApplicationDriveName().equals(
					KeyToolContainerModel.startingDrive))
			{
				File file = new File(KeyToolContainerModel.startingDrive + PATH_NETVIEWER);
				if (file.exists())
				{
					return true;
				}
			}
		}
		return false;
	}

	private void addFiles(ArrayList<String[]> files, String folder,
			String folderName)
	{
		// listFiles returns null when the folder is missing or not a directory, and then nothing
		// is added. Otherwise every entry is added, without recursing.
		File quarantineFolder = new File(folder);
		File[] quarantinedFiles = quarantineFolder.listFiles();
		if (quarantinedFiles == null)
			return;
		for (File quarantinedFile : quarantinedFiles)
		{
			String[] entry =
			{ folderName, quarantinedFile.getAbsolutePath() };
			files.add(entry);
		}
	}

	public ActionListener getActionListener()
	{
		return this.supportPanelCtrl;
	}

	/**
	 * Each call builds a new overview panel with the support icon and the translated module name.
	 */
	public JPanel getOverviewPanel()
	{
		IconHandling iconHandling = IconHandling.getInstance();
		ImageIcon icon =
				iconHandling.getIcon(iconHandling.getSupport(4, false));
		return new OverviewPanel(icon, translation.getString("SUPPORT_MODULENAME"));
	}

	public void setModuleIdentifier(String moduleIdentifier)
	{
		// parameter not used
	}
        
    /**
     * Tab pane used for the module's single tab; it reports having a focus component
     * unconditionally.
     */
    private class CustomTabbedPane extends JideTabbedPane
    {
		private static final long serialVersionUID = -8269315116659215560L;
	
		public CustomTabbedPane()
        {
            super();
        }
        
        public boolean hasFocusComponent()
        {
            return true;
        }
    }
}
