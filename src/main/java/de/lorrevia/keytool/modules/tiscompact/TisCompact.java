/*
 * Connects a module of the key tool to the download data found on drives and shows those downloads
 * in a tabbed data view. Drive and file events (newDriveAvailable, newFilesAvailable,
 * removedDrivesAvailable, removedFilesAvailable) keep the inherited equipmentDownloadList and the
 * set of used download data up to date, and the overview panel is refreshed from that list. When a
 * file is picked, showDataPanel builds a data retriever for its equipment type and adds one tab
 * per data provider, along with an optional inspection tab. Export, print and the copy, move,
 * delete and archive file operations all act on whatever is in the selected tab or the overview
 * selection. The module shares its state with TisCompactCtrl, which counts nested initialisations
 * through incInitCnt and decInitCnt.
 */
package de.lorrevia.keytool.modules.tiscompact;

import com.jidesoft.swing.JideTabbedPane;

import de.lorrevia.devices.digitaltachograph.download.ByteArrayDownload;
import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.devices.digitaltachograph.download.TcoCountryVersion;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;
import de.lorrevia.keytool.gui.ActivityChooser;
import de.lorrevia.keytool.gui.FunctionalPanel;
import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.KeyToolContainer;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.components.ActivityChart;
import de.lorrevia.keytool.gui.dialog.FileChooser;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.EquipmentDownloadFileName;
import de.lorrevia.keytool.gui.helper.FileOperation;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.printing.KeyToolsPrinting;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.DataChangedInformerIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;
import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;
import de.lorrevia.keytool.modules.AbstractModule;
import de.lorrevia.keytool.modules.breach.Breach;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.DownloadOverviewPanel;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.administration.JPanelConfig;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities.JPanelControlCardActivities;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.DataRetrieverInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.ObjectID;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.ControlCard;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ControlCardActivitiesDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.imexport.Export;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.Massmemory;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.SVASpecific;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;
import de.lorrevia.keytool.resources.ModuleVersions;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modulcontroller for TIS Compact Module.
 */
public class TisCompact extends AbstractModule implements DataChangedInformerIf, ChangeListener {

	private static final String CLASSNAME = TisCompact.class.getName();

	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

	private static final String MODULE_VERSION = ModuleVersions.getVersionViewer();

	/**
	 * Returned by getModuleIdentifier; setModuleIdentifier can replace it at runtime, so the
	 * literal is only the starting value.
	 */
	private String moduleIdentifier = "TISCOMPACT_II_MODULENAME";

	/**
	 * Recomputed from the license handler on every newDriveAvailable call; showDataPanel reads it
	 * to decide between the full tab set and the common-data-only view.
	 */
	boolean displayAllRegister = false;
	boolean displayCommonRegister = true;
	/**
	 * These three flags are set only when the drive that was added is the starting drive, and are
	 * never reset here. showDataPanel uses them to decide whether an inspection tab is added.
	 */
	boolean isDLKProTisCompactEE = false;
	boolean isDLKProInspectionKey = false;
	boolean isDLKProTisCompact = false;

	/**
	 * Action listener handed out by getActionListener; it also keeps the init counter that the
	 * drive and file handlers raise and lower around their bulk updates.
	 */
	private TisCompactCtrl tisCompactCtrl;

	private TranslationInterface translationInterface;
	private DownloadOverviewPanel overviewPanel;

	/**
	 * The file currently shown in the content panel. print, setFunctionalButtonsState and
	 * getDownloadData all read it, so showDataPanel must have set it first.
	 */
	private EquipmentDownloadFileName currentEquipmentFileName;

	/**
	 * Created again each time an inspection tab is built; print falls back to it when the selected
	 * tab has no data provider, which holds for the inspection tab.
	 */
	private Breach breach;

	/**
	 * Files that are being archived. newFilesAvailable consumes one matching entry when an
	 * archived file reappears, so that file is not counted as new and does not trigger an overview
	 * refresh.
	 */
	private ArrayList<FileOperation.FileOperationData> blockUpdateForFileList = new ArrayList<FileOperation.FileOperationData>();

	/**
	 * Every DownloadDataIf that took part in a drive event; storeStoredXml writes back each of
	 * them, and the set is handed to data providers in createTab.
	 */
	private HashSet<DownloadDataIf> usedDownloadDatas = new HashSet<DownloadDataIf>();

	/**
	 * Constructor
	 * 
	 * @param translation
	 * @param statusLogger
	 * @param module
	 * @param frame
	 * @param licenseHandler
	 */
	public TisCompact(final Translation translation, final StatusLoggerIf statusLogger, final Module module, final JFrame frame, final LicenseIf licenseHandler) {
		// The superclass receives everything except the status logger, so that field is assigned
		// here.
		super(translation, module, frame, licenseHandler);
		LOGGER.entering(CLASSNAME, "TisCompact");

		this.statusLogger = statusLogger;

		translationInterface = GlobalTranslation.getInstance();

		// The controller and the overview panel both take this instance and call back into it, so
		// they are created last, once the translation interface is in place.
		tisCompactCtrl = new TisCompactCtrl(this);

		overviewPanel = new DownloadOverviewPanel(this);

		LOGGER.exiting(CLASSNAME, "TisCompact");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lorrevia.keytool.modules.AbstractModule#deselectModule()
	 */
	@Override
	public void deselectModule() {
		LOGGER.entering(CLASSNAME, "deselectModule");

		// super.deselectModule runs between an increment and a decrement, and zeroCnt then resets
		// the counter whatever nesting is left over.
		tisCompactCtrl.incInitCnt();
		super.deselectModule();
		// Clearing driveNodes lets newDriveAvailable accept the same drives again when the module
		// is selected later.
		driveNodes.clear();
		tisCompactCtrl.decInitCnt();

		tisCompactCtrl.zeroCnt();

		statusLogger.showFilename("");

		// Both collections are emptied so a later selection rebuilds them from fresh drive events.
		equipmentDownloadList.clear();
		usedDownloadDatas.clear();
		LOGGER.exiting(CLASSNAME, "deselectModule");

	}

	/**
	 * Exports the data of the currently selected tab into a file chosen by the user.
	 */
	public void export() {
		LOGGER.entering(CLASSNAME, "export");
		// The delimiter and export path both come from the shared config provider; the rows and
		// headers come from the provider of the selected tab.
		ConfigDataProvider configDataProvider = GlobalData.getInstance().getConfigDataProvider();

		String sepSign = configDataProvider.getDelimitter();

		ArrayList<String> values = new ArrayList<String>();

		// The content panel holds a single component at index 0, the tabbed pane that
		// showDataPanel places there.
		CustomTabbedPane tabbedPane = (CustomTabbedPane) contentPanel.getComponent(0);
		BaseDataProvider dataProvider = tabbedPane.getCurrentDataProvider();

		// getExportData fills values with the rows and returns the column headers; an empty values
		// list ends the export without a dialog.
		String[] colHeaders = dataProvider.getExportData(values, sepSign);

		// Get name of the file to write
		String exportPath = configDataProvider.getExportPath();
		// The export directory is created up front so the file chooser opens in a folder that
		// exists.
		File fileDir = new File(exportPath);
		if (!fileDir.exists()) {
			fileDir.mkdirs(); // create the directory if not exists
		}

		if (!values.isEmpty()) {
			// The proposed path joins the export path and the provider's file name with a
			// backslash.
			String locFileName = exportPath + "\\" + dataProvider.getFilename();

			// selectFile returns an empty string when the dialog is cancelled, and the check below
			// turns that into writeFile = false.
			locFileName = selectFile(locFileName);
			boolean writeFile = true;
			if (locFileName != null && locFileName.trim().length() > 0) {
				// check if file already exists
				File file = new File(locFileName);
				// Overwriting an existing file needs a Yes from the user; No or closing the dialog
				// leaves writeFile false.
				if (file.exists()) {
					int result = JOptionPane.showConfirmDialog(contentPanel, translationInterface.getMessageText("ERR_MSG_EXPORT_FILE_EXISTS"), translationInterface
							.getMessageText("WARNING"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
					writeFile = (result == JOptionPane.YES_OPTION);
				}
			} else {
				writeFile = false;
			}

			if (writeFile) {
				final String fileName = locFileName;
				final Export export = new Export(colHeaders, values, sepSign);
				final JPanel parent = contentPanel;
				// The file is written on a SwingWorker thread, and the success or failure message
				// is shown once the write has ended; done has nothing to do.
				class ExportSW extends SwingWorker<Void, Object> {
					@Override
					public Void doInBackground() {
						try {
							export.writeExportfile(fileName);
							JOptionPane.showMessageDialog(parent, translationInterface.getMessageText("ERR_MSG_EXPORT_SUCCESSFUL"), translationInterface
									.getMessageText("ERR_MSG_HINT"), JOptionPane.INFORMATION_MESSAGE);
						} catch (IOException ex) {
							final int buttonOption = JOptionPane.OK_OPTION;
							JOptionPane.showMessageDialog(parent, translationInterface.getMessageText("ERR_MSG_EXPORT_FAILED"), translationInterface
									.getMessageText("ERR_MSG_ATTENTION"), buttonOption);
						}
						return null;
					}

					@Override
					protected void done() {
					}
				}
				new ExportSW().execute();
			}
		}
		LOGGER.exiting(CLASSNAME, "export");
	}

	@Override
	public String getIconUrl() {
		LOGGER.entering(CLASSNAME, "getLargeIconUrl");
		LOGGER.exiting(CLASSNAME, "getLargeIconUrl");
		return iconHandling.getViewer(3, false);
	}

	@Override
	public String getSmallIconUrl() {
		LOGGER.entering(CLASSNAME, "getLargeIconUrl");
		LOGGER.exiting(CLASSNAME, "getLargeIconUrl");
		return iconHandling.getViewer(0, false);
	}

	@Override
	public int getModuleId() {
		LOGGER.entering(CLASSNAME, "getModuleId");
		LOGGER.exiting(CLASSNAME, "getModuleId");
		// Fixed module number that the framework uses to identify this module; getSubModuleId
		// returns 1 alongside it.
		return 4;
	}

	@Override
	public String getModuleIdentifier() {
		LOGGER.entering(CLASSNAME, "getModuleIdentifier");
		LOGGER.exiting(CLASSNAME, "getModuleIdentifier");
		return moduleIdentifier;
	}

	@Override
	public String getModuleVersion() {
		LOGGER.entering(CLASSNAME, "getModuleVersion");
		LOGGER.exiting(CLASSNAME, "getModuleVersion");
		return MODULE_VERSION;
	}

	@Override
	public OptionPaneIf getOptionPanel() {
		LOGGER.entering(CLASSNAME, "getOptionPanel");
		LOGGER.exiting(CLASSNAME, "getOptionPanel");
		return new JPanelConfig(translation);
	}

	@Override
	public int getSubModuleId() {
		LOGGER.entering(CLASSNAME, "getSubModuleId");
		LOGGER.exiting(CLASSNAME, "getSubModuleId");
		return 1;
	}

	@Override
	public String getToolTipText() {
		LOGGER.entering(CLASSNAME, "getToolTipText");
		LOGGER.exiting(CLASSNAME, "getToolTipText");
		return translation.getString("TISCOMPACT_II_TOOLTIP");
	}

	@Override
	public boolean hasOptionPanel() {
		// The option panel is offered only when this license pair is present, the same check that
		// enables displayAllRegister.
		return licenseHandler.isLicenseAvailable(4, 4);
	}

	public void newDriveAvailable(final DownloadDataIf downloadData) {
		LOGGER.entering(CLASSNAME, "newDriveAvailable", downloadData.toString());

		// The license checks run again on each call, so a license change takes effect with the
		// next drive that is added.
		displayAllRegister = licenseHandler.isLicenseAvailable(4, 4);
		displayCommonRegister = licenseHandler.isLicenseAvailable(4, 2);
		
		// The overview is set to the Eastern Europe mode only when the first license in this pair
		// is absent and the second is present.
		overviewPanel.setAsEasternEurope(!licenseHandler.isLicenseAvailable(1048576, 1) && licenseHandler.isLicenseAvailable(1048576, 2));

		// Operator precedence makes this (non-archive drive and password protection) or (drive
		// already registered). A drive seen before is skipped whatever its type, so repeated
		// events add no duplicates.
		if (!downloadData.isArchiveFolder() && KeyToolContainerModel.isPasswordProtected() || driveNodes.contains(downloadData.toString()))
			return; // ignore drive when it's not an archive drive and secure data
			// is protected with a users password

		driveNodes.add(downloadData.toString());
		// The counter is raised here and lowered in the finally block, so an exception while
		// reading the drive still leaves it balanced.
		tisCompactCtrl.incInitCnt();

		// Only drives that pass the checks above are remembered for storeStoredXml and removal.
		usedDownloadDatas.add(downloadData);

		try {
			// Each key is looked up in the VIN, VRN and equipment-type tables; only keys that have
			// an equipment type produce a download, and a null download from getEquipmentDownload
			// is skipped.
			final Enumeration<String> vinvrnKeys = downloadData.getVinVrnKeys(false);
			String w_vin;
			String w_vrn;
			int equipmentType = 0;

			Hashtable<String, String> vinHash = downloadData.getVin(false);
			Hashtable<String, String> vrnHash = downloadData.getVrn(false);
			Hashtable<String, Integer> eqtTypeHash = downloadData.getEqtType(false);

			while (vinvrnKeys.hasMoreElements()) {
				final String key = vinvrnKeys.nextElement();
				w_vin = vinHash.get(key);
				w_vrn = vrnHash.get(key);
				if (eqtTypeHash.get(key) != null) {
					equipmentType = eqtTypeHash.get(key).intValue();
					final EquipmentDownload equipmentDownload = downloadData.getEquipmentDownload(w_vin, w_vrn, equipmentType);
					if (equipmentDownload != null) {
						equipmentDownloadList.addEquipmentDownload(equipmentDownload, downloadData);
					}
				}
			}
			// Only the drive the application started from decides the startup drive name in the
			// overview and the product flags that showDataPanel uses.
			if (downloadData.getApplicationDriveName().equals(KeyToolContainerModel.startingDrive)) {
				overviewPanel.setStartupDownloadDataDriveName(downloadData.getDownloadDataDriveName());
				isDLKProTisCompactEE = downloadData.isDLKProCompactEE() || downloadData.isDLKProCompactEERussia();
				isDLKProTisCompact = downloadData.isDLKProCompact();
				isDLKProInspectionKey = downloadData.isDLKProInspectionKey();
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		} finally {
			// The overview is not refreshed here; newDrivesAvailable only fills the list, and
			// updateGui or a later file event redraws it.
			tisCompactCtrl.decInitCnt();
		}
		LOGGER.exiting(CLASSNAME, "newDriveAvailable");
	}

	/**
	 * Each drive goes through the same filter on its own, so a password-protected non-archive
	 * drive in the list is skipped without affecting the others.
	 */
	public void newDrivesAvailable(final List<DownloadDataIf> drives) {
		LOGGER.entering(CLASSNAME, "newDrivesAvailable");
		for (DownloadDataIf drive : drives) {
			newDriveAvailable(drive);
		}
		LOGGER.exiting(CLASSNAME, "newDrivesAvailable");
	}

	public void newFilesAvailable(final String[] fileNames, final DownloadDataIf downloadData) {
		LOGGER.entering(CLASSNAME, "newFilesAvailable");

		// The same filter as for drives, but there is no check against driveNodes, so files from
		// any drive that passes are taken.
		if (!downloadData.isArchiveFolder() && KeyToolContainerModel.isPasswordProtected())
			return; // ignore drive when it's not an archive drive and secure data
		// is protected with a users password

		boolean hasNewFiles = false;

		tisCompactCtrl.incInitCnt();

		// SVA downloads are left out of the list here, while newDriveAvailable adds them;
		// addEquipmentDownload returning false, as for a file already listed, leaves hasNewFiles
		// untouched.
		for (String fileName : fileNames) {
			EquipmentDownload equipmentDownload = downloadData.getEquipmentDownload(fileName);
			if (equipmentDownload != null && equipmentDownload.getEquipmentType() != EquipmentDownload.ID_DOWNLOAD_SVA) {
				if (equipmentDownloadList.addEquipmentDownload(equipmentDownload, downloadData)) {
					// The block list is checked only for files that were really added, so an entry
					// is consumed only when its archived file shows up as new.
					if (!hasToBlockUpdateForFile(fileName)) {
						hasNewFiles = true;
					}
				}
			}
		}
		// One refresh covers the whole batch; if every new file was blocked by an archive
		// operation, the overview keeps its current state.
		if (hasNewFiles) {
			overviewPanel.update(equipmentDownloadList);
		}

		tisCompactCtrl.decInitCnt();

		LOGGER.exiting(CLASSNAME, "newFilesAvailable");
	}

	/**
	 * Returns true for the first entry with an equal file name and removes that entry. The
	 * immediate return after remove means the loop never goes on over the changed list, so a name
	 * that appears twice needs two calls.
	 */
	private boolean hasToBlockUpdateForFile(String fileName) {
		for (FileOperation.FileOperationData file : blockUpdateForFileList) {
			if (file.getFileName().equals(fileName)) {
				blockUpdateForFileList.remove(file);
				return true;
			}
		}
		return false;
	}

	/**
	 * Downloads are removed by drive name, and the drive also leaves usedDownloadDatas so its XML
	 * is no longer written; the overview is refreshed once after the loop.
	 */
	public void removedDrivesAvailable(final ArrayList<DownloadDataIf> drives) {
		LOGGER.entering(CLASSNAME, "removedDrivesAvailable");
		for (DownloadDataIf drive : drives) {
			equipmentDownloadList.removeAllEquipmentDownloads(drive.getDownloadDataDriveName());
			usedDownloadDatas.remove(drive);
		}
		overviewPanel.update(equipmentDownloadList);

		LOGGER.exiting(CLASSNAME, "removedDrivesAvailable");
	}

	/**
	 * Unlike drive removal, this refresh goes through updateOnRemove and does not touch
	 * usedDownloadDatas.
	 */
	public void removedFilesAvailable(final String[] fileNames, final DownloadDataIf downloadData) {
		LOGGER.entering(CLASSNAME, "removedFilesAvailable", fileNames);

		// remove files from List
		for (String fileName : fileNames) {
			equipmentDownloadList.removeEquipmentDownload(downloadData, fileName);
		}

		overviewPanel.updateOnRemove(equipmentDownloadList);

		LOGGER.exiting(CLASSNAME, "removedFilesAvailable");
	}

	/**
	 * Shared with the PrintSW worker in print, which reads it on a background thread; print
	 * rebuilds it on each call.
	 */
	KeyToolsPrinting printing = null;

	/**
	 * Prints all elements in data panel
	 */
	public void print() {
		// With no file shown, getDownloadData returns null and print does nothing.
		LOGGER.entering(CLASSNAME, "print");

		DownloadDataIf downloadData = getDownloadData();
		if (downloadData != null) {
			ConfigDataProvider configDataProvider = GlobalData.getInstance().getConfigDataProvider();

			String logoFile = configDataProvider.getLogoPath();

			CustomTabbedPane tabbedPane = (CustomTabbedPane) contentPanel.getComponent(0);
			BaseDataProvider dataProvider = tabbedPane.getCurrentDataProvider();
			// A tab without a provider is either the inspection tab or a placeholder; the breach
			// prints its own data using the file's timestamp in that case.
			if (dataProvider == null) {
				if (breach != null)
					breach.print(currentEquipmentFileName.getEquipmentDownload().getTimestampDate(currentEquipmentFileName.getFileName()));
				return;
			}
			// The previous job is dropped, so an activity print with no chosen days leaves
			// printing null and the worker below prints nothing.
			printing = null;

			// Card activities print one page per day the user chooses in ActivityChooser, instead
			// of the single table of the selected tab.
			if (dataProvider instanceof ControlCardActivitiesDataProvider) {
				boolean oldPrint = false;
				ControlCardActivitiesDataProvider cardData = (ControlCardActivitiesDataProvider) dataProvider;
				ActivityChooser chooser = new ActivityChooser(currentEquipmentFileName.getEquipment().getVin(), cardData, translation, contentPanel);

				if (chooser.getSelection() != null) {
					cardData.setPrintCalendar(chooser.getSelection());

					String mainHeadLines[] = dataProvider.getMainHeadlines();
					String subHeadlines[] = dataProvider.getSubHeadlines();

					String values[][] = dataProvider.getBannerValues();

					// One headline per chosen day, with only the first filled: for three days the
					// array is {main headline, "", ""}, so the title appears only on the first
					// page.
					String specialHeadLines[] = new String[chooser.getSelection().length];

					specialHeadLines[0] = mainHeadLines[0];

					for (int i = 1; i < chooser.getSelection().length; i++) {
						specialHeadLines[i] = "";
					}

					// The download timestamp is in seconds, so it is multiplied by 1000 for Date;
					// the line reads file name / date time VIN - VRN.
					String downloadFolderName = currentEquipmentFileName.getFileName() + " / "
							+ DateFormat.getDateTimeInstance().format(new Date(currentEquipmentFileName.getEquipmentDownload().getTimestampDate(currentEquipmentFileName.getFileName()) * 1000L))
							+ " " + currentEquipmentFileName.getEquipmentDownload().getVin() + " - " + currentEquipmentFileName.getEquipmentDownload().getDisplayVrn();

					// Each day gets its own panel and provider set to that day's time, fed with
					// the activity points of the selected card data, so each page shows the chart
					// and durations of one day.
					for (Calendar cal : chooser.getSelection()) {
						JPanelControlCardActivities act = new JPanelControlCardActivities(translationInterface, configDataProvider.getTimeZone(), false);
						ControlCardActivitiesDataProvider provider = new ControlCardActivitiesDataProvider(translationInterface, cardData.getInterface(), act, configDataProvider.getTimeZone(),
								cal.getTimeInMillis(), false);
						act.setTitleComponent(cal);
						ActivityChart chart = act.getChart();
						chart.setModel(cardData.getActivityPoints());
						chart.setDate(cal.getTime());
						provider.dateChanged(chart);
						provider.setDurations(chart);

						// The first day creates the print job with the main headline, and every
						// later day is appended through addData.
						if (printing == null) {
							printing = new KeyToolsPrinting(provider.createTableValues(true, false), act.getActivitiesPanel(), specialHeadLines, downloadFolderName, logoFile, dataProvider
									.getMainHeadline());
						} else {

							printing.addData(provider.createTableValues(true, false), act.getActivitiesPanel(), specialHeadLines, downloadFolderName, logoFile);
						}

					}

					// The banner uses the first main headline; with no day chosen this block is
					// skipped, so printing cannot be null here.
					if (configDataProvider.hasToPrintBannerPage()) {
						printing.createBanner(mainHeadLines[0], subHeadlines, true, 2, 2, values);
					}

				}

			} else {

				String mainHeadLines[] = dataProvider.getMainHeadlines();
				String subHeadlines[] = dataProvider.getSubHeadlines();

				String values[][] = dataProvider.getBannerValues();

				String downloadFolderName = currentEquipmentFileName.getFileName() + " / "
						+ DateFormat.getDateTimeInstance().format(new Date(currentEquipmentFileName.getEquipmentDownload().getTimestampDate(currentEquipmentFileName.getFileName()) * 1000L))
						+ " " + currentEquipmentFileName.getEquipmentDownload().getVin() + " - " + currentEquipmentFileName.getEquipmentDownload().getDisplayVrn();

				printing = new KeyToolsPrinting(dataProvider.createTableValues(true, false), dataProvider.getDataPanel(), mainHeadLines, downloadFolderName, logoFile, dataProvider
						.getMainHeadline());
				// A second table is added as a further section of the same job, with the
				// provider's table headlines.
				if (dataProvider.hasSecondTable()) {
					printing.addData(dataProvider.createSecondTableValues(true, false), dataProvider.getDataPanel(), dataProvider.getTableHeadlines(), downloadFolderName, logoFile);
				}

				if (configDataProvider.hasToPrintBannerPage()) {
					printing.createBanner(mainHeadLines[0], subHeadlines, true, 2, 2, values);
				}
			}

			// Printing runs on a SwingWorker so the GUI thread is not blocked; the null check
			// covers the activity case where the user chose no day.
			class PrintSW extends SwingWorker<Void, Object> {
				@Override
				public Void doInBackground() {
					if (printing != null) {
						printing.print();
					}
					return null;
				}
			}
			new PrintSW().execute();
		}
		LOGGER.exiting(CLASSNAME, "print");
	}

	/**
	 * Creates data panel for the specified file
	 * 
	 * @param fileName
	 */
	public synchronized void showDataPanel(final EquipmentDownloadFileName fileName) {
		LOGGER.entering(CLASSNAME, "showDataPanel");

		// The inspection tab is added when the product flag for the EE variant is set, or when the
		// breach license is present and the key is not an inspection key.
		boolean hasBreach = KeyToolContainerModel.instance.isLicenseAvailable(8, 1);

		// TabbedPane
		boolean checkBreach = false;

		// Stored before the panel is rebuilt because setFunctionalButtonsState, print and
		// getDownloadData read it.
		currentEquipmentFileName = fileName;

		// The old tabbed pane is removed so index 0 always holds the pane built below.
		if (contentPanel.getComponentCount() > 0) {
			contentPanel.remove(0);
		}

		CustomTabbedPane tabbedPane = new CustomTabbedPane();

		// Preparing tabs
		if (fileName != null) {
			// A null retriever, for example after an IOException while reading a mass memory or
			// SVA file, adds no tabs, so the pane is not placed.
			DataRetrieverInterface dataRetriever = createDataRetrieverInterface(fileName);

			if (dataRetriever != null) {
				switch (fileName.getEquipmentDownload().getEquipmentType()) {
				case EquipmentDownload.ID_DOWNLOAD_DRIVER:
					// With the full license the inspection tab comes second, right after the
					// summary; otherwise checkBreach defers it until after the common-data tab.
					if (displayAllRegister) {
						// Summary
						createTab(tabbedPane, dataRetriever, ObjectID.ID_SUMMARY);

						// Inspection Tab
						if (isDLKProTisCompactEE || (!isDLKProInspectionKey && hasBreach))
							createInspectionTab(tabbedPane, fileName);

						// Activities Data
						createTab(tabbedPane, dataRetriever, ObjectID.ID_ACTIVITY);

						// Events and Faults
						createTab(tabbedPane, dataRetriever, ObjectID.ID_EVENTS_AND_FAULTS);

						// Vehicle Used
						createTab(tabbedPane, dataRetriever, ObjectID.ID_VEHICLE_USED);

						// GNSS Places
						createTab(tabbedPane, dataRetriever, ObjectID.ID_GNSS_PLACES);
					} else
						checkBreach = true;

					// The common-data tab is shown under either license, so a user with only the
					// common license sees just this tab plus perhaps the inspection tab.
					if (displayCommonRegister || displayAllRegister)
						// Common
						createTab(tabbedPane, dataRetriever, ObjectID.ID_COMMON_DATA);

					if (checkBreach) {
						if (isDLKProTisCompactEE || (!isDLKProInspectionKey && hasBreach))
							createInspectionTab(tabbedPane, fileName);
					}
					break;
				case EquipmentDownload.ID_DOWNLOAD_WORKSHOP:
					// Workshop cards get calibration and technical data in place of the summary,
					// and no inspection tab is added for them.
					if (displayAllRegister) {
						// Calibration
						createTab(tabbedPane, dataRetriever, ObjectID.ID_CARD_CALIBRAITON);

						// Technical Data: the latest calibration record
						createTab(tabbedPane, dataRetriever, ObjectID.ID_TECHNICAL_DATA);

						// Activities Data
						createTab(tabbedPane, dataRetriever, ObjectID.ID_ACTIVITY);

						// Events and Faults
						createTab(tabbedPane, dataRetriever, ObjectID.ID_EVENTS_AND_FAULTS);

						// Vehicle Used
						createTab(tabbedPane, dataRetriever, ObjectID.ID_VEHICLE_USED);

						// GNSS Places
						createTab(tabbedPane, dataRetriever, ObjectID.ID_GNSS_PLACES);
					} else
						checkBreach = true;

					if (displayCommonRegister || displayAllRegister) {

						// Common
						createTab(tabbedPane, dataRetriever, ObjectID.ID_COMMON_DATA);

					}
					break;
				// Authority and company cards show only their activity tab, and only under one of
				// the two licenses.
				case EquipmentDownload.ID_DOWNLOAD_AUTHORITY:

					// Controller Activities
					if (displayCommonRegister || displayAllRegister)
						createTab(tabbedPane, dataRetriever, ObjectID.ID_CONTROLER_ACTIVITY_DATA);
					break;
				case EquipmentDownload.ID_DOWNLOAD_COMPANY:
					// Company Activities
					if (displayCommonRegister || displayAllRegister)
						createTab(tabbedPane, dataRetriever, ObjectID.ID_COMPANY_ACTIVITY_DATA);
					break;
				case EquipmentDownload.ID_DOWNLOAD_MASSMEMORY:
					if (displayAllRegister) {
						// Summary
						createTab(tabbedPane, dataRetriever, ObjectID.ID_SUMMARY);

						// Inspection Tab
						if (isDLKProTisCompactEE || (!isDLKProInspectionKey && hasBreach))
							createInspectionTab(tabbedPane, fileName);

						// Activities Data
						createTab(tabbedPane, dataRetriever, ObjectID.ID_ACTIVITY);

						// Events and Faults
						createTab(tabbedPane, dataRetriever, ObjectID.ID_EVENTS_AND_FAULTS);

						// Overspeeding Invents
						createTab(tabbedPane, dataRetriever, ObjectID.ID_OVERSPEEDING);

						// Technical Data
						createTab(tabbedPane, dataRetriever, ObjectID.ID_TECHNICAL_DATA);

						// GNSS Places
						createTab(tabbedPane, dataRetriever, ObjectID.ID_GNSS_PLACES);

					} else
						checkBreach = true;

					if (displayCommonRegister || displayAllRegister)
						// Common
						createTab(tabbedPane, dataRetriever, ObjectID.ID_COMMON_DATA);

					if (checkBreach) {
						if (isDLKProTisCompactEE || (!isDLKProInspectionKey && hasBreach))
							createInspectionTab(tabbedPane, fileName);
					}
					break;
				// SVA files never get a full tab set; both tabs need only the common license.
				case EquipmentDownload.ID_DOWNLOAD_SVA:
					if (displayCommonRegister || displayAllRegister) {
						// Additional Data to IMS
						createTab(tabbedPane, dataRetriever, ObjectID.ID_ADDITIONAL_DATA_TO_IMS);

						// Common
						createTab(tabbedPane, dataRetriever, ObjectID.ID_COMMON_DATA);
					}
					break;
				default:
					break;
				}
			}

			// The pane is added and the button state set only when some tab exists, since
			// setFunctionalButtonsState reads the selected tab's provider from component 0.
			if (tabbedPane.getTabCount() > 0) {
				// ChangeListener
				tabbedPane.addChangeListener(this);
				contentPanel.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

				setFunctionalButtonsState();
			}

			// The archive button is disabled for files that already come from an archive folder.
			boolean enableArchive = true;
			if (getDownloadData().isArchiveFolder()) {
				enableArchive = false;
			}

			FunctionalPanel functPanel = FunctionalPanel.getInstance();
			functPanel.setEnableArchiveButton(enableArchive);
			functPanel.setEnableFunctionalButtons(true);

			statusLogger.showFilename(fileName.getDownloadData().getDownloadFolder() + fileName.getFileName());
		} else {
			// A null file name shows one placeholder tab with no provider and disables the
			// functional buttons, leaving print visible.
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			panel.setBackground(Color.WHITE);
			panel.add(new JPanelNoDataToDisplay(translation, "TISCOMPACT_II_NO_DATA_TO_DISPLAY_TITLE", "TISCOMPACT_II_NO_DATA_TO_DISPLAY"), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

			tabbedPane.addTab(translationInterface.getElementText("SUMMARY"), panel, null);
			contentPanel.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

			FunctionalPanel functPanel = FunctionalPanel.getInstance();
			functPanel.setVisiblePrintButton(true);
			functPanel.setEnableFunctionalButtons(false);
		}
		contentPanel.updateUI();
		LOGGER.exiting(CLASSNAME, "showDataPanel");
	}

	private void storeStoredXml() {
		// An IOException for one download data does not stop the others from being stored.
		for (DownloadDataIf downloadData : usedDownloadDatas) {
			try {
				storeDataIf.storeStoredXml(downloadData, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates a single tab and adds it to the specified JTabbedPane.
	 * 
	 * @param tabbedPane The JTabbedPane in which to place the created tab
	 * @param dataRetriever
	 * @param objectId
	 */
	private void createTab(CustomTabbedPane tabbedPane, DataRetrieverInterface dataRetriever, ObjectID objectId) {
		// Maps the object id to a translation key; an id not listed keeps the empty key.
		String tabName = "";
		switch (objectId) {
		case ID_SUMMARY:
			tabName = "SUMMARY";
			break;
		case ID_OVERSPEEDING:
			tabName = "OVERSPEEDING";
			break;
		case ID_TECHNICAL_DATA:
			tabName = "TECHNICAL_DATA";
			break;
		case ID_COMMON_DATA:
			tabName = "COMMON_DATA";
			break;
		case ID_CARD_CALIBRAITON:
			tabName = "CALIBRATIONS";
			break;
		case ID_EVENTS_AND_FAULTS:
			tabName = "TITLE_EVENTS_AND_FAULTS";
			break;
		case ID_VEHICLE_USED:
			tabName = "VEHICLE_USED";
			break;
		case ID_ACTIVITY:
			tabName = "ACTIVITIES";
			break;
		case ID_CONTROLER_ACTIVITY_DATA:
		case ID_CONTROL_ACTIVITY:
			tabName = "TITLE_CONTROL_ACTIVITIES";
			break;
		case ID_COMPANY_ACTIVITY_DATA:
			tabName = "TITLE_COMPANY_ACTIVITIES";
			break;
		case ID_ADDITIONAL_DATA_TO_IMS:
			tabName = "TITLE_ADDITIONAL_DATA_TO_IMS";
			break;
		case ID_GNSS_PLACES:
			tabName = "TITLE_GNSS_PLACES";
			break;
		default:
			break;
		}

		// The Runnable lets the provider ask for storeStoredXml, which writes back every used
		// download data, not just this file's.
		BaseDataProvider dataProvider = (BaseDataProvider) dataRetriever.downloadFileSelected(objectId, null, usedDownloadDatas, new Runnable() {

			@Override
			public void run() {
				storeStoredXml();
			}
		});
		// A provider whose showDataToUser is false adds no tab. A null provider adds a placeholder
		// only for the control (controller) and company activity ids.
		if (dataProvider != null) {
			if (dataProvider.showDataToUser()) {
				// For company activity data the retriever is a ControlCard, and its card
				// generation panel sits above the data; for every other id the data panel is added
				// inside a scroll pane.
				if (objectId == ObjectID.ID_COMPANY_ACTIVITY_DATA) {
					JPanel panel = new JPanel();
					panel.setLayout(new GridBagLayout());

					// The cast relies on company activity data coming only from a card retriever,
					// which createDataRetrieverInterface makes for company downloads.
					ControlCard cc = (ControlCard) dataRetriever;

					panel.setBackground(Color.WHITE);
					panel.add(createGenTypePanel(cc.getGeneration(), cc.getCountryVersion()), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
							new Insets(2, 4, 2, 4), 0, 0));
					panel.add(createBorderedDataPanel(getScrollPane(dataProvider.getDataPanel())), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
							new Insets(2, 4, 2, 4), 0, 0));
					tabbedPane.addTab(translationInterface.getElementText(tabName), panel, dataProvider);

				} else
					tabbedPane.addTab(translationInterface.getElementText(tabName), getScrollPane(dataProvider.getDataPanel()), dataProvider);
			}
		} else {
			// Placeholders are built only for control and company activities, so those tabs still
			// appear when there is no data; for any other id a null provider adds no tab.
			switch (objectId) {
			case ID_CONTROLER_ACTIVITY_DATA:
			case ID_CONTROL_ACTIVITY:
				JPanel panel = new JPanel();
				panel.setLayout(new GridBagLayout());
				panel.setBackground(Color.WHITE);
				panel.add(new JPanelNoDataToDisplay(translation, "TISCOMPACT_II_NO_CONTROL_ACTIVITY_TO_DISPLAY_TITLE", "TISCOMPACT_II_NO_CONTROL_ACTIVITY_TO_DISPLAY"), new GridBagConstraints(0, 0, 1, 1,
						1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				tabbedPane.addTab(translationInterface.getElementText(tabName), panel, null);
				break;
			case ID_COMPANY_ACTIVITY_DATA:
				panel = new JPanel();
				panel.setLayout(new GridBagLayout());

				ControlCard cc = (ControlCard) dataRetriever;

				panel.setBackground(Color.WHITE);
				panel.add(createGenTypePanel(cc.getGeneration(), cc.getCountryVersion()), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));
				panel.add(new JPanelNoDataToDisplay(translation, "TISCOMPACT_II_NO_COMPANY_ACTIVITY_TO_DISPLAY_TITLE", "TISCOMPACT_II_NO_COMPANY_ACTIVITY_TO_DISPLAY"),
						new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
				tabbedPane.addTab(translationInterface.getElementText(tabName), panel, null);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Without a translation interface the raw key is returned instead of translated text.
	 */
	private final String getCardGenerationTypeLocalized(final TcoGeneration generation, final TcoCountryVersion countryVersion) {
		String key = "TACHO_LEGISLATION_EU_GEN1";

		// Russian wins over the generation; for the EU, generation 2 and its second version get
		// their own keys, and any other combination keeps the generation 1 key.
		if (countryVersion.equals(TcoCountryVersion.RUSSIAN)) {
			key = "TACHO_LEGISLATION_RU";
		} else if (countryVersion.equals(TcoCountryVersion.EU)) {
			if (generation.equals(TcoGeneration.GENERATION_2)) {
				key = "TACHO_LEGISLATION_EU_GEN2";
			} else if (generation.equals(TcoGeneration.GENERATION_2_V2)) {
				key = "TACHO_LEGISLATION_EU_GEN22";
			}
		}

		if (translationInterface != null) {
			return translationInterface.getElementText(key);
		} else {
			return key;
		}
	}

	/**
	 * Builds a titled, read-only field that shows the localized card generation, for the company
	 * activity tab.
	 */
	private JPanel createGenTypePanel(TcoGeneration generation, TcoCountryVersion countryVersion) {
		JPanel jPanelCardIdentification = new JPanel();
		jPanelCardIdentification.setOpaque(false);
		GridBagLayout gridBagLayout2 = new GridBagLayout();
		TitledBorder titledBorder1 = new TitledBorder("");
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), translationInterface.getElementText("TITLE_CARD_IDENTIFICATION"));
		titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		jPanelCardIdentification.setBorder(titledBorder1);
		jPanelCardIdentification.setLayout(gridBagLayout2);

		JTextField jTextFieldCardGenerationType = new JTextField();
		JLabel jLabelCardGenerationType = new JLabel();

		jTextFieldCardGenerationType.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldCardGenerationType.setEditable(false);
		jTextFieldCardGenerationType.setOpaque(false);
		jTextFieldCardGenerationType.setText(getCardGenerationTypeLocalized(generation, countryVersion));
		jLabelCardGenerationType.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelCardGenerationType.setText(translationInterface.getElementText("CARD_GENERATION_TYPE"));

		// The label keeps its natural width in column 0, while the text field takes all extra
		// width in column 1.
		jPanelCardIdentification.add(jLabelCardGenerationType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4),
				0, 0));
		jPanelCardIdentification.add(jTextFieldCardGenerationType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		return jPanelCardIdentification;
	}

	/**
	 * Wraps the company activity scroll pane in a titled border so it lines up under the card
	 * generation panel.
	 */
	private JPanel createBorderedDataPanel(JScrollPane dataPanel) {
		JPanel jDataPanel = new JPanel();
		jDataPanel.setOpaque(false);
		GridBagLayout gridBagLayout3 = new GridBagLayout();
		TitledBorder titledBorder2 = new TitledBorder("");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), translationInterface.getElementText("TITLE_COMPANY_ACTIVITIES"));
		titledBorder2.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		jDataPanel.setBorder(titledBorder2);
		jDataPanel.setLayout(gridBagLayout3);

		jDataPanel.add(dataPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		return jDataPanel;
	}

	/**
	 * Adds the inspection (breach) tab for the given file.
	 * 
	 * @param tabbedPane
	 * @param equipmentDownload
	 */
	private void createInspectionTab(CustomTabbedPane tabbedPane, EquipmentDownloadFileName equipmentDownload) {

		// A new Breach is created on every call and kept in the field, which print uses for the
		// inspection tab.
		breach = new Breach(translation, statusLogger, mainFrame, licenseHandler);
		breach.setStoreInterface(storeDataIf);
		DownloadDataIf downloadData = equipmentDownload.getDownloadData();
		// Only devices of the overall inspection date of this file are searched.
		Iterator<InspectedObject> itInspectedObject = downloadData.getAllInspectedDevices(downloadData.getOverallInspectionDate(equipmentDownload.getFileName())).iterator();
		InspectedObject inspectedObject = null;
		String fileName;
		// The loop stops at the first device with the same file name, and runs the check only if
		// that device is still unchecked. A device list with no matching device leaves
		// inspectedObject null and adds no tab.
		while (itInspectedObject.hasNext()) {
			inspectedObject = itInspectedObject.next();
			fileName = inspectedObject.getFileName();
			if (fileName.equals(equipmentDownload.getFileName())) {
				if (inspectedObject.isUnchecked()) {
					breach.checkInspectionFile(downloadData, inspectedObject, fileName);
				}
				break;
			}
			inspectedObject = null;
		}
		// The tab gets no data provider, so export is hidden on it and print falls back to the
		// breach.
		if (inspectedObject != null) {
			JPanel breachPanel = breach.prepareDataPanel(downloadData, inspectedObject);
			tabbedPane.addTab(translation.getString("BREACH_PANEL_TITLE"), getScrollPane(breachPanel), null);
		}
	}

	/**
	 * Lets the user choose the file to write.
	 * 
	 * @param fileName The proposed filename.
	 * @return The selected file path, or an empty string if the dialog was cancelled.
	 */
	private String selectFile(final String fileName) {
		// The file chooser opens with the proposed path preselected and allows one file only.
		LOGGER.entering(CLASSNAME, "selectFile", fileName);
		final JFileChooser fc = new JFileChooser();
		String title = "FILENAME";
		String selectedFile = fileName;

		int approvedButton = -1;
		title = translationInterface.getElementText(title);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setDialogTitle(title);

		fc.setSelectedFile(new File(selectedFile));

		// handle the return state of the confirm button
		approvedButton = fc.showDialog(contentPanel, translationInterface.getElementText("NAM_OK"));
		// Any result other than approval, such as cancel or an error, returns an empty string,
		// which export treats as no file.
		if (approvedButton == JFileChooser.APPROVE_OPTION) {
			selectedFile = fc.getSelectedFile().getAbsolutePath();
		} else {
			selectedFile = "";
		}
		LOGGER.exiting(CLASSNAME, "selectFile", selectedFile);
		return selectedFile;
	}

	/**
	 * Based on input parameter it creates instance of appropriate Elementary file
	 * 
	 * @param fileName
	 * @return
	 */
	protected DataRetrieverInterface createDataRetrieverInterface(final EquipmentDownloadFileName fileName) {
		// Builds the parser for one downloaded file from its equipment type, and sets the locale
		// on it when it was created.
		LOGGER.entering(CLASSNAME, "createDataRetrieverInterface");
		DataRetrieverInterface dataRetrieverInterface = null;
		boolean archived = false;

		final DownloadDataIf downloadData = fileName.getDownloadData();

		// The archive folder is joined with a backslash; the flag only records whether a copy
		// exists there.
		String archivedName = downloadData.getArchiveFolder() + "\\" + fileName.getFileName();
		final File file = new File(archivedName);
		if (file.exists()) {
			archived = true;
		}

		// The data is always read from the download folder, which is joined without a separator,
		// so that folder string must already end with one.
		archivedName = downloadData.getDownloadFolder() + fileName.getFileName();

		final EquipmentDownload equipmentDownload = fileName.getEquipmentDownload();

		// Card types go through the inherited card retriever, SVA gets SVASpecific, and every
		// other type, mass memory included, gets Massmemory.
		switch (equipmentDownload.getEquipmentType()) {
		case EquipmentDownload.ID_DOWNLOAD_DRIVER:
		case EquipmentDownload.ID_DOWNLOAD_WORKSHOP:
		case EquipmentDownload.ID_DOWNLOAD_AUTHORITY:
		case EquipmentDownload.ID_DOWNLOAD_COMPANY:
			dataRetrieverInterface = getCardRetrieverInterface(downloadData, equipmentDownload, archivedName, archived);
			break;
		case EquipmentDownload.ID_DOWNLOAD_SVA:
			try {
				// An IOException here is swallowed and leaves the retriever null, so showDataPanel
				// shows no tabs for the file.
				ByteArrayDownload fileDownload = (ByteArrayDownload) DownloadDeviceFactory.getInstance(archivedName);
				fileDownload.reset();
				dataRetrieverInterface = new SVASpecific(fileDownload, downloadData, equipmentDownload, archived, statusLogger, translation, false);
			} catch (final IOException ex) {
			}
			break;
		default:
			try {
				ByteArrayDownload fileDownload = (ByteArrayDownload) DownloadDeviceFactory.getInstance(archivedName);
				fileDownload.reset();
				dataRetrieverInterface = new Massmemory(fileDownload, downloadData, equipmentDownload, archived, statusLogger, translation);
			} catch (final IOException ex) {
			}
			break;
		}

		if (dataRetrieverInterface != null) {
			dataRetrieverInterface.setLocale(translation.getActLocale());
		}
		LOGGER.exiting(CLASSNAME, "createDataRetrieverInterface", dataRetrieverInterface);
		return dataRetrieverInterface;
	}

	public void fileOperation(FileOperation.Operation operation) {
		// chooseFiles returns null when the user cancels the chooser dialog, and then nothing
		// happens.
		ArrayList<FileOperation.FileOperationData> fileOperationData = chooseFiles(operation);
		if (fileOperationData != null && !fileOperationData.isEmpty()) {
			FileOperation fileOperation = new FileOperation(contentPanel, translation);
			boolean doWarning = false;
			switch (operation) {
			case COPY:
				fileOperation.copyFiles(fileOperationData);
				break;
			case DELETE:
				// The list and overview are updated only when deleteFiles returns a non-zero
				// result; the container model is told about each file so it drops it as well.
				if (fileOperation.deleteFiles(fileOperationData) != 0) {
					removeFilesFromList(fileOperationData);
					for (FileOperation.FileOperationData fileData : fileOperationData) {
						KeyToolContainer.keyToolContainerModel.deleteDownloadFile(fileData.getDownloadData(), fileData.getFileName());
					}
					overviewPanel.updateOnRemove(equipmentDownloadList);
				}
				break;
			case ARCHIVE:
				// Entries go onto the block list before archiving, so the newFilesAvailable events
				// caused by the archived files do not refresh the overview again; the overview
				// keeps the current download selected.
				blockUpdateForFileList.addAll(fileOperationData);
				fileOperation.archiveFiles(fileOperationData);
				overviewPanel.updateAndKeepCurrentDownload(equipmentDownloadList);
				break;
			case MOVE:
				// For a move, the list and overview are updated only when moveFiles returns 0.
				if (fileOperation.moveFiles(fileOperationData) == 0) {
					removeFilesFromList(fileOperationData);
					overviewPanel.update(equipmentDownloadList);
				}
				break;
			default:
				break;
			}
		}
	}

	private void removeFilesFromList(ArrayList<FileOperation.FileOperationData> fileNames) {
		for (FileOperation.FileOperationData fileOperationData : fileNames) {
			equipmentDownloadList.removeEquipmentDownload(fileOperationData.getDownloadData(), fileOperationData.getFileName());
		}
	}

	/**
	 * A single file in the overview selection is returned without a dialog, and an empty or null
	 * selection gives an empty list. With more than one file the user ticks files in a dialog, and
	 * cancelling returns null.
	 */
	private ArrayList<FileOperation.FileOperationData> chooseFiles(FileOperation.Operation operation) {
		ArrayList<EquipmentDownloadFileName> fileNames = overviewPanel.getDayFileNames();
		ArrayList<FileOperation.FileOperationData> fileOperationDataList = new ArrayList<FileOperation.FileOperationData>();
		if (fileNames != null) {
			for (EquipmentDownloadFileName fileName : fileNames) {
				FileOperation fileOperation = new FileOperation();
				fileOperationDataList.add(fileOperation.new FileOperationData(fileName.getEquipmentDownloadData().getDownloadData(), fileName.getFileName(), fileName.getEquipmentDownload()
						.getEquipmentType()));
			}
			if (fileNames.size() > 1) {
				FileChooser fileChooser = new FileChooser(operation, fileOperationDataList, translation, contentPanel);
				if (fileChooser.getDialogResult()) {
					ArrayList<FileOperation.FileOperationData> selectedFilesList = new ArrayList<FileOperation.FileOperationData>();
					Object[][] selectedFiles = fileChooser.getSelectedFiles();
					// Each dialog row holds the tick as a Boolean at index 0, the download folder
					// at 1 and the file name at 2; a row is matched back to an overview file by
					// both name and folder.
					for (Object[] selectedFile : selectedFiles) {
						if ((Boolean) selectedFile[0]) {
							for (EquipmentDownloadFileName fileName : fileNames) {
								if (fileName.getFileName().equals(selectedFile[2]) && fileName.getDownloadData().getDownloadFolder().equals(selectedFile[1])) {
									FileOperation fileOperation = new FileOperation();
									selectedFilesList.add(fileOperation.new FileOperationData(fileName.getEquipmentDownloadData().getDownloadData(), fileName.getFileName(), fileName
											.getEquipmentDownload().getEquipmentType()));
									break;
								}
							}
						}
					}
					return selectedFilesList;
				}
				return null;
			}
		}
		return fileOperationDataList;
	}

	@Override
	public JPanel getOverviewPanel() {
		return overviewPanel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Called on every tab change, so the export and print buttons follow the provider of the
		// selected tab.
		setFunctionalButtonsState();
	}

	@Override
	public void updateGui() {
		overviewPanel.update(equipmentDownloadList);
	}

	/**
	 * Precondition: showDataPanel has placed the tabbed pane at index 0 and set
	 * currentEquipmentFileName.
	 */
	private void setFunctionalButtonsState() {
		CustomTabbedPane customTabbedPane = (CustomTabbedPane) contentPanel.getComponent(0);
		FunctionalPanel functPanel = FunctionalPanel.getInstance();
		BaseDataProvider dataProvider = customTabbedPane.getCurrentDataProvider();
		// Export is shown only for a tab with a provider that has export data.
		functPanel.setVisibleExportButton(dataProvider != null && dataProvider.hasExportData());
		functPanel.setVisibleArchiveButton(true);
		JideTabbedPane tabbedPane = (JideTabbedPane) contentPanel.getComponent(0);
		switch (currentEquipmentFileName.getEquipmentDownload().getEquipmentType()) {
		case EquipmentDownload.ID_DOWNLOAD_DRIVER:
		case EquipmentDownload.ID_DOWNLOAD_MASSMEMORY:
			// For driver cards and mass memory, print is hidden on the first tab, the summary when
			// the full tab set is shown.
			functPanel.setVisiblePrintButton(tabbedPane.getSelectedIndex() != 0);
			break;
		case EquipmentDownload.ID_DOWNLOAD_WORKSHOP:
		case EquipmentDownload.ID_DOWNLOAD_AUTHORITY:
		case EquipmentDownload.ID_DOWNLOAD_COMPANY:
			// For these card types print needs a provider, so it is hidden on placeholder and
			// inspection tabs; SVA files leave the print button as it was.
			functPanel.setVisiblePrintButton(dataProvider != null);
			break;
		default:
			break;
		}
	}

	@Override
	public ActionListener getActionListener() {
		// Making the move, copy and delete buttons visible is a side effect of asking for the
		// listener; the controller handles their actions.
		FunctionalPanel functionalPanel = FunctionalPanel.getInstance();
		functionalPanel.setVisibleMoveButton(true);
		functionalPanel.setVisibleCopyButton(true);
		functionalPanel.setVisibleDeleteButton(true);
		return tisCompactCtrl;
	}

	/**
	 * Returns null until showDataPanel has been called with a file.
	 */
	public DownloadDataIf getDownloadData() {
		if (currentEquipmentFileName == null) {
			return null;
		}
		return currentEquipmentFileName.getDownloadData();
	}

	@Override
	public void setModuleIdentifier(String identifier) {
		this.moduleIdentifier = identifier;
	}

	/**
	 * Tabbed pane that keeps a data provider for each tab, so the module can find the provider
	 * behind the selected tab.
	 */
	private class CustomTabbedPane extends JideTabbedPane {

		private static final long serialVersionUID = -8269315116659215560L;
		/**
		 * Kept in step with the tab indexes: every tab added through the three-argument addTab
		 * adds an entry, null included, so entry i belongs to tab i.
		 */
		private List<BaseDataProvider> dataProviderList = new ArrayList<BaseDataProvider>();

		public CustomTabbedPane() {

		}

		/**
		 * Tabs must be added through this overload; the two-argument addTab of the superclass
		 * would add a tab without a list entry and shift every later index.
		 */
		public void addTab(final String title, final Component component, BaseDataProvider dataProvider) {
			super.addTab(title, component);
			dataProviderList.add(dataProvider);
		}

		/**
		 * Needs a selected tab; the selected index is used directly as the list index.
		 */
		public BaseDataProvider getCurrentDataProvider() {
			return dataProviderList.get(getSelectedIndex());
		}

		public boolean hasFocusComponent() {
			return true;
		}

	}
}
