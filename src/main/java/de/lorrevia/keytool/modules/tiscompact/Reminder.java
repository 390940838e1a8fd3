/*
 * Shows vehicle and driver reminder tables in two tabs and prints the selected one. The download
 * data reported through the DataChangedInformerIf callbacks is kept in a set. After each callback,
 * setDownloadConfig rebuilds the tables for the entry whose application drive name equals
 * KeyToolContainerModel.startingDrive. Printing and reminder counting each build a fresh
 * ReminderDataProvider from the panels, the global config and the eastern-Europe flag set in
 * newDriveAvailable. ReminderCtrl sends PRINT and OPEN_ADVERTISMENT commands back into print and
 * getDownloadData.
 */
package de.lorrevia.keytool.modules.tiscompact;

import com.jidesoft.swing.JideTabbedPane;

import de.lorrevia.keytool.gui.FunctionalPanel;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.components.OverviewPanel;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.printing.KeyToolsPrinting;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.DataChangedInformerIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;
import de.lorrevia.keytool.modules.AbstractModule;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.administration.ReminderConfig;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelDriverReminder;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelVehicleReminder;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.reminder.ReminderDataProvider;
import de.lorrevia.keytool.resources.ModuleVersions;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class Reminder extends AbstractModule implements		
DataChangedInformerIf {
	private final static String MODULE_VERSION = ModuleVersions.getVersionReminder();
		
	private ReminderCtrl reminderCtrl;
	
	private JPanelVehicleReminder vehicleReminderPanel;
	private JPanelDriverReminder driverReminderPanel;

	private TranslationInterface translationInterface;

	/**
	 * Drives reported so far. As a HashSet, it holds a drive reported twice only once. It is
	 * emptied on deselect and reduced by removedDrivesAvailable.
	 */
	HashSet<DownloadDataIf> usedDownloadDatas = new HashSet<DownloadDataIf>();
	
	/**
	 * Passed to every ReminderDataProvider. It stays false until a drive arrives while the
	 * container is not password protected.
	 */
	private boolean easternEurope = false;

	/**
	 * Creates the reminder module.
	 * @param translation
	 * @param statusLogger
	 * @param module 
	 * @param frame
	 * @param licenseHandler
	 */
	public Reminder(Translation translation, StatusLoggerIf statusLogger, Module module, JFrame frame, LicenseIf licenseHandler) {
		super(translation, module, frame, licenseHandler);
		this.statusLogger = statusLogger;
		translationInterface = GlobalTranslation.getInstance();

		// The panels must exist before ReminderCtrl and jbInit, because both take them.
		vehicleReminderPanel = new JPanelVehicleReminder(translationInterface);
		driverReminderPanel = new JPanelDriverReminder(translationInterface);
		
		// add listener for actions
		reminderCtrl = new ReminderCtrl(vehicleReminderPanel, this);
		
		// jbInit makes the tabbed pane the first child of contentPanel, and print and
		// setDownloadConfig fetch it with getComponent(0).
		jbInit();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lorrevia.keytool.modules.AbstractModule#deselectModule()
	 */
	public void deselectModule() {
		super.deselectModule();

		statusLogger.showFilename("");
		
		// Forgetting the drives means the next selection starts with no data until new drives are
		// reported.
		usedDownloadDatas.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lorrevia.keytool.modules.AbstractModule#selectModule()
	 */
	@Override
	public void selectModule() {
        FunctionalPanel functPanel = FunctionalPanel.getInstance();

		functPanel.setVisiblePrintButton(true);
	}
	
	/**
	 * Init UI.
	 */
	private void jbInit() {
		// Tab order is relied on elsewhere: index 0 is vehicle and index 1 is driver, so
		// selectedIndex == 0 means the vehicle tab.
		final CustomTabbedPane tabbedPane = new CustomTabbedPane();
		tabbedPane.addTab(translation.getString("REMINDER_VEHICLE"), vehicleReminderPanel);
		tabbedPane.addTab(translation.getString("REMINDER_DRIVER"), driverReminderPanel);
		// Weights of 1.0 with BOTH fill let the tabs take the whole content area inside a 4-pixel
		// border.
		contentPanel.add(tabbedPane,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lorrevia.keytool.gui.interfaces.ModuleInterface#getModuleId()
	 */
	public int getModuleId() {
		return 16;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.lorrevia.keytool.gui.interfaces.ModuleInterface#getModuleIdentifier()
	 */
	public String getModuleIdentifier() {
		return "REMINDER_MODULENAME";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.lorrevia.keytool.gui.interfaces.ModuleInterface#getModuleVersion()
	 */
	public String getModuleVersion() {
		return MODULE_VERSION;
	}

	/**
	 * Counts reminders for this one download data only, not the whole set, using a throwaway
	 * provider.
	 */
	public int getNoOfReminderEntries(DownloadDataIf downloadData) {
		final ConfigDataProvider configDataProvider = GlobalData.getInstance().getConfigDataProvider();
		ReminderDataProvider reminderDataProvider = new ReminderDataProvider(translationInterface,
				vehicleReminderPanel, driverReminderPanel, downloadData, configDataProvider, easternEurope);

		return reminderDataProvider.getNoOfReminders();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lorrevia.keytool.gui.interfaces.ModuleInterface#getIconUrl()
	 */
	public String getIconUrl() {
		return iconHandling.getReminder(3, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lorrevia.keytool.gui.interfaces.ModuleInterface#getSmallIconUrl()
	 */
	public String getSmallIconUrl() {
		return iconHandling.getReminder(0, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.lorrevia.keytool.gui.interfaces.ModuleInterface#getSubModuleId()
	 */
	public int getSubModuleId() {
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.lorrevia.keytool.gui.interfaces.ModuleInterface#getToolTipText()
	 */
	public String getToolTipText() {
		return translation.getString("REMINDER_TOOLTIP");
	}

	/**
	 * The value argument is ignored. Any nonzero count is true, e.g. 2 gives true and 0 gives
	 * false.
	 */
	public boolean isTargetConditionFullfilled(String value,
			DownloadDataIf downloadData) {
		int noOfReminder = getNoOfReminderEntries(downloadData);
		if (noOfReminder != 0) {
			return true;
		}
		return false;
	}

	public void newDriveAvailable(DownloadDataIf downloadData) {
		// When password protected, the drive is not recorded, so getDownloadData and print find
		// nothing for it.
		if (KeyToolContainerModel.isPasswordProtected()) {
			return;
		}
		
		// eastern Europe data only when that license exists without the other one
		easternEurope = !licenseHandler.isLicenseAvailable(1048576, 1) 
		&& licenseHandler.isLicenseAvailable(1048576, 2); 
		
		// Re-adding a drive already in the set leaves the set unchanged, but the tables are still
		// rebuilt.
		usedDownloadDatas.add(downloadData);
		setDownloadConfig();
	}

	/**
	 * Each drive goes through newDriveAvailable, so n drives cause n license checks and n table
	 * rebuilds.
	 */
	public void newDrivesAvailable(List<DownloadDataIf> drives) {
		for (DownloadDataIf drive : drives) {
			newDriveAvailable(drive);
		}
	}

	/**
	 * File changes leave the drive set as it is and only rebuild the tables.
	 */
	public void newFilesAvailable(String[] fileNames,
			DownloadDataIf downloadData) {
		setDownloadConfig();
	}

	public void removedDrivesAvailable(ArrayList<DownloadDataIf> drives) {
		// Drives not in the set are ignored by removeAll.
		usedDownloadDatas.removeAll(drives);
		setDownloadConfig();
	}

	public void removedFilesAvailable(String[] fileNames, DownloadDataIf downloadData) {
		setDownloadConfig();
	}
	
	
	public void print() {
		DownloadDataIf downloadData = getDownloadData();
		// With no entry matching the starting drive, nothing is printed and the cursor is left
		// untouched.
		if (downloadData == null) {
			return;
		}
		
		JideTabbedPane tabbedPane = (JideTabbedPane) contentPanel.getComponent(0);
		AbstractTablePanel panel = null;

		TableValues[] secondTable = null;

		// The wait cursor covers only building the tables. It is reset right after the worker
		// starts, while printing still runs.
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String[] mainHeadLines;
		final ConfigDataProvider configDataProvider = GlobalData.getInstance().getConfigDataProvider();
		// Unlike getNoOfReminderEntries, this provider gets the whole drive set.
		ReminderDataProvider reminderDataProvider = new ReminderDataProvider(translationInterface,
				vehicleReminderPanel, driverReminderPanel, usedDownloadDatas, configDataProvider, easternEurope);		
		// The selected tab picks the panel, second table and headlines: vehicle pairs with
		// calibration, driver with card renewal.
		if (tabbedPane.getSelectedIndex() == 0) {
			panel = vehicleReminderPanel;
			secondTable = reminderDataProvider.createCalibrationTableValues(true, false);
			mainHeadLines = reminderDataProvider.getMainHeadlines();
		} else {
			panel = driverReminderPanel;
			secondTable = reminderDataProvider.createCardRenewalTableValues(true, false);
			mainHeadLines = reminderDataProvider.getDriverMainHeadlines();
		}

		String downloadFolderName = downloadData.getDownloadFolder();
		String logoFile = configDataProvider.getLogoPath();

		final String[] subHeadlines = reminderDataProvider.getSubHeadlines();
		final String[][] values = reminderDataProvider.getBannerValues();

		// The downloads table is printed first. Its third flag says whether the vehicle tab is
		// selected, matching the branch above.
		final KeyToolsPrinting reminderPrinting = new KeyToolsPrinting(reminderDataProvider
				.createDownloadsTableValues(true, false, tabbedPane.getSelectedIndex() == 0), panel,
				mainHeadLines, downloadFolderName, logoFile,
				reminderDataProvider.getMainHeadline());

		// The calibration or card renewal table is appended after the downloads table.
		reminderPrinting.addData(secondTable, panel, mainHeadLines, downloadFolderName,
				logoFile);
		
		// The banner page is added only when the configuration asks for it.
		if (configDataProvider.hasToPrintBannerPage()) {
			reminderPrinting.createBanner(reminderDataProvider.getMainHeadline(), subHeadlines, true,
					2, 2, values);
		}

		// Printing runs on a SwingWorker thread so the event dispatch thread is not blocked while
		// it runs.
		class PrintSW extends SwingWorker<Void, Object> {
			@Override
			public Void doInBackground() {
				reminderPrinting.print();
				return null;
			}
		}
		;
		new PrintSW().execute();
		// This runs as soon as execute returns, not when printing ends.
		mainFrame.setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Returns the first set entry on the starting drive, or null when none matches or the set is
	 * empty. HashSet order is unspecified, so if several entries match, which one is returned is
	 * not fixed.
	 */
	public DownloadDataIf getDownloadData() {
		for (DownloadDataIf tmpDownloadData : usedDownloadDatas) {
			if (tmpDownloadData.getApplicationDriveName().equals(KeyToolContainerModel.startingDrive)) {
				return tmpDownloadData;
			}
		}
		return null;
	}
	
	
	/**
	 * The body runs once for each entry on the starting drive. The provider is built from the
	 * whole set, not from the matched entry.
	 */
	private void setDownloadConfig() {
		
		for (DownloadDataIf downloadData : usedDownloadDatas) {
			if (downloadData.getApplicationDriveName().equals(KeyToolContainerModel.startingDrive)) {
				final ConfigDataProvider configDataProvider = GlobalData.getInstance().getConfigDataProvider();
				ReminderDataProvider reminderDataProvider = new ReminderDataProvider(translationInterface,
						vehicleReminderPanel, driverReminderPanel, usedDownloadDatas, configDataProvider, easternEurope);		
				JideTabbedPane tabbedPane = (JideTabbedPane) contentPanel.getComponent(0);
				// Download, calibration and card renewal tables are refilled together, so both
				// tabs stay current whichever one is selected.
				reminderDataProvider.createDownloadsTableValues(false, true, tabbedPane.getSelectedIndex() == 0);
				reminderDataProvider.createCalibrationTableValues();
				reminderDataProvider.createCardRenewalTableValues();
				// updateUI lets the content panel show the refilled tables.
				contentPanel.updateUI();
			}
		}
		
	}

	/**
	 * Returns the same controller created in the constructor each time.
	 */
	public ActionListener getActionListener() {
		return reminderCtrl;
	}
	
	@Override
	public boolean hasOptionPanel() {
		return true;
	}
	
	@Override
	public OptionPaneIf getOptionPanel() {
		// Each call creates a new configuration panel.
		return new ReminderConfig(translation);
	}
	
	@Override
	public JPanel getOverviewPanel() {
		IconHandling iconHandling = IconHandling.getInstance();
		ImageIcon icon = iconHandling.getIcon(iconHandling.getReminder(4, false));
		return new OverviewPanel(icon, translation.getString("REMINDER_MODULENAME"));
	}
	
	/**
	 * Calls are ignored, so getModuleIdentifier always returns the fixed key.
	 */
	@Override
	public void setModuleIdentifier(String moduleIdentifier) {
		// do nothing here, module identifier can not be changed for this module
	}

	private class CustomTabbedPane extends JideTabbedPane {
		private static final long serialVersionUID = -8269315116659215560L;
		
		public CustomTabbedPane() {
			super();
		}
		
		/**
		 * Always reports true.
		 */
		public boolean hasFocusComponent() {
			return true;
		}
	}
}
