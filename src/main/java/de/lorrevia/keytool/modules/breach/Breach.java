/*
 * Implements the breach module: it tracks the drives reported to it, checks inspected download
 * files for breaches through a BreachCheckingIf built by BreachCheckingFactory, and shows the
 * results in a content panel with a breach tab and a summary tab. Drive and file callbacks keep
 * downloadDataList and driveNodes up to date and push the list to the overview panel. Selecting an
 * inspected object calls showDataPanel, which replaces breachChecking, cardData, detailPanel and
 * inspectionTime. getBannerValues and print then read that latest checker state, so they only give
 * results after showDataPanel or prepareDataPanel has run. Printing builds HTML and runs
 * BreachPrinting on a SwingWorker.
 */
package de.lorrevia.keytool.modules.breach;

import com.jidesoft.swing.JideTabbedPane;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.ByteArrayDownload;
import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.gui.FunctionalPanel;
import de.lorrevia.keytool.gui.KeyToolContainer;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.dialog.FileChooser;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.FileOperation;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.translation.Annex1bValueTranslation;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.DataChangedInformerIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;
import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;
import de.lorrevia.keytool.modules.AbstractModule;
import de.lorrevia.keytool.modules.ModuleManagementIf;
import de.lorrevia.keytool.modules.breach.checking.BreachCheckingFactory;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.DataRetrieverInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.ObjectID;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.ControlCardSummaryDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.Massmemory;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.overview.MassmemorySummaryDataProvider;
import de.lorrevia.keytool.resources.ModuleVersions;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as the module itself, as the receiver of drive and file change callbacks, as the change
 * listener of its own tabbed pane (to toggle the print button), and as the action listener for
 * dates sent by summary data providers.
 */
public class Breach extends AbstractModule implements ModuleManagementIf, DataChangedInformerIf, ChangeListener,
		ActionListener {

	/**
	 * Read once, when the class is loaded; getModuleVersion returns this value unchanged.
	 */
	private static final String version = ModuleVersions.getVersionBreach();
	/**
	 * Shared singleton that supplies the active locale, the config data provider and date-time
	 * formatting for getDateTime.
	 */
	public GlobalData globalData = GlobalData.getInstance();
	/**
	 * Only the constructor that takes a Module creates this panel; the four-argument constructor
	 * leaves it null.
	 */
	private DownloadOverviewBreachPanel overviewPanel;
	/**
	 * Checker for the file most recently shown or prepared; showDataPanel and prepareDataPanel
	 * replace it, and getBannerValues and print read it.
	 */
	private BreachCheckingIf breachChecking;
	/**
	 * Receives this module in its constructor; it is locked while the drive lists are cleared or
	 * pruned, and it is the listener returned by getActionListener.
	 */
	private BreachCtrl breachController;
	/**
	 * Card data of the last checked file, taken from the checker; getBannerValues reads it for
	 * card downloads.
	 */
	private CardDataInterface cardData;
	private ConfigDataProvider configProvider;
	/**
	 * Content of the breach tab; actionPerformed forwards dates to it only while it holds an
	 * InfrengementPanel.
	 */
	private JPanel detailPanel = new JPanel();
	/** DownloadDataIf Objects. */
	private ArrayList downloadDataList = new ArrayList();
	/**
	 * Assigned in getBannerValues before use, and used there to turn the card issuing member state
	 * into a short nation code.
	 */
	protected Annex1bValueTranslation valueTranslation;

	/**
	 * Seconds subtracted from the inspection time to set the checker's background limitation in
	 * showDataPanel and prepareDataPanel, and in checkInspectionFile when the 28-day check is off.
	 */
	public static final long longCheckPeriod = 47088000L;
	/**
	 * 24 * 28 * 60 * 60 = 2,419,200 seconds, which is 28 days, used when the configuration asks
	 * for the 28-day check.
	 */
	public static final long shortCheckPeriod = 24 * 28 * 60 * 60;
	/**
	 * Held in seconds since the epoch; it starts as the construction time and showDataPanel
	 * overwrites it with the inspected object's time, and it is multiplied by 1000 before
	 * formatting because getDateTime takes milliseconds.
	 */
	private long inspectionTime = (System.currentTimeMillis() / 1000);

	/**
	 * The config provider is fetched before initialize, and the controller and overview panel are
	 * created last because both receive this fully set-up module.
	 */
	public Breach(Translation translation, StatusLoggerIf statusLogger, Module module, JFrame frame,
			LicenseIf licenseHandler) {
		// Passes the module on to the superclass; the other constructor passes null there.
		super(translation, module, frame, licenseHandler);
		this.statusLogger = statusLogger;
		this.translation = translation;
		this.configProvider = GlobalData.getInstance().getConfigDataProvider();
		this.initialize();
		this.breachController = new BreachCtrl(this);
		this.overviewPanel = new DownloadOverviewBreachPanel(this);
	}

	/**
	 * Creates the controller but no overview panel, so overviewPanel stays null with this
	 * constructor.
	 */
	public Breach(Translation translation, StatusLoggerIf statusLogger, JFrame frame, LicenseIf licenseHandler) {
		super(translation, null, frame, licenseHandler);
		this.statusLogger = statusLogger;
		this.translation = translation;
		this.configProvider = GlobalData.getInstance().getConfigDataProvider();
		this.initialize();
		this.breachController = new BreachCtrl(this);
	}

	/**
	 * Treats the hex digits of a BCD value as an eight-digit yyyyMMdd text and reformats it as a
	 * MEDIUM date in the active locale of GlobalData.
	 */
	public String buildDateF(long bcdVal) {

		// Long.toHexString writes the BCD nibbles as decimal-looking digits, which is why the hex
		// text can be parsed with a decimal date pattern.
		String str = Long.toHexString(bcdVal);
		DateFormat df;
		try {
			df = new SimpleDateFormat("yyyyMMdd");
			// A text that does not parse throws ParseException; the catch falls through and the
			// raw hex text is returned unchanged.
			Date date = df.parse(str);
			// The second formatter uses the locale from GlobalData, so the output follows the
			// user's language and not the fixed pattern above.
			df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, globalData.getActLocale());
			return df.format(date);
		} catch (ParseException ex) {
			// do nothing
		}
		return str;
	}

	/**
	 * Check the specified inspected file for breaches and store the results.
	 * 
	 * @param downloadData Download data
	 * @param inspectedObject Current inspected object
	 * @param fileName Name of the inspected file
	 */
	public void checkInspectionFile(DownloadDataIf downloadData, InspectedObject inspectedObject, String fileName) {

		// The path is built by plain string concatenation, so the download folder must already end
		// with a separator.
		File file = new File(downloadData.getDownloadFolder() + fileName);
		// Fetched again on each call so that time zone and 28-day settings changed since
		// construction are used.
		configProvider = GlobalData.getInstance().getConfigDataProvider();

		// A missing file returns at once: the inspected object keeps its flags and nothing is
		// stored.
		if (!file.exists()) {
			// File not found
			return;
		}

		try {
			this.statusLogger.enableProgressBar(true);
			this.statusLogger.setProgressStatus(
					this.translation.getString("BREACH_CHECKING_FILE") + " - " + fileName, 5);

			TimeZone timeZone = TimeZone.getTimeZone(configProvider.getTimeZone());
			// The checker reads the file named by the inspected object, while the timestamp comes
			// from the equipment download registered under fileName; the default inspection config
			// is wrapped in a new InspectionConfig for each check.
			BreachCheckingIf breachChecking = BreachCheckingFactory.getInstance(Locale.getDefault(),
					downloadData.getDownloadFolder() + inspectedObject.getFileName(), translation,
					new InspectionConfig(downloadData.getDefaultInspectionConfig()),
					downloadData.getEquipmentDownload(fileName).getTimestampDate(fileName), timeZone);
			// The background limitation is the inspection time minus 28 days when the 28-day check
			// is on, else minus longCheckPeriod; for an inspection time of 3,000,000 the 28-day
			// case gives 3,000,000 - 2,419,200 = 580,800.
			if (configProvider.hasToCheck28Days()) {
				breachChecking.setBackgroundLimitation(inspectedObject.getInspectionTime() - shortCheckPeriod);
			} else {
				breachChecking.setBackgroundLimitation(inspectedObject.getInspectionTime() - longCheckPeriod);
			}

			// Must run before the has...Breaches queries below, which read the results of this
			// run.
			breachChecking.startChecking();

			// Each flag is stored as 1 or 0; getPanelBreachOverview later shows a line for each
			// flag above 0.
			inspectedObject.setCheckedDrivingRestTime(breachChecking.hasLenkRuhezeitBreaches() ? 1 : 0);
			inspectedObject.setCheckedEventsFaults(breachChecking.hasEventFaultsBreaches() ? 1 : 0);
			inspectedObject.setCheckedOverspeeding(breachChecking.hasOverspeedingBreaches() ? 1 : 0);

			// Saves the updated inspected objects of this download so the flags survive when the
			// file is gone later.
			try {
				storeDataIf.storeInspectedXml(downloadData);
			} catch (IOException ex) {
				// The localized message is preferred, then the plain message; when both are null
				// or empty the dialog shows only the generic not-stored text.
				String localizedMessage = ex.getLocalizedMessage();
				String msg = this.translation.getString("KEYTOOL_MSG_FILE_NOT_STORED");

				if (localizedMessage != null && localizedMessage.length() > 0) {
					msg += "\n" + this.translation.getString("KEYTOOL_MSG_REASON") + localizedMessage;
				} else if (ex.getMessage() != null && ex.getMessage().length() > 0) {
					msg += "\n" + this.translation.getString("KEYTOOL_MSG_REASON") + ex.getMessage();
				}
				JOptionPane.showMessageDialog(this.overviewPanel, msg,
						this.translation.getString("KEYTOOL_TITLE_ERROR"), JOptionPane.ERROR_MESSAGE);
			}

			// Runs after a failed store too, because the IOException is handled inside the try
			// above.
			this.statusLogger.enableProgressBar(false);
		} catch (CommonChipcardException e) {
			// Chipcard and key tool errors are only printed; the inspected object keeps its
			// earlier flags and nothing is stored.
			e.printStackTrace();
			this.statusLogger.enableProgressBar(false);
		} catch (KeyToolException e) {
			e.printStackTrace();
			this.statusLogger.enableProgressBar(false);
		}
	}

	@Override
	public void deselectModule() {

		this.breachController.lock();
		super.deselectModule();
		this.driveNodes.clear();
		this.breachController.unlock();
		this.statusLogger.showFilename("");
		// Cleared after unlocking, so the overview keeps its old list until it is given new data.
		this.downloadDataList.clear();
	}

	/**
	 * Gets the values from banner.
	 * @return the values from banner
	 */
	public String[][] getBannerValues() {

		String[][] retVal;
		TranslationInterface translationInterface = GlobalTranslation.getInstance();
		valueTranslation = Annex1bValueTranslation.getInstance();

		// For vehicle downloads, labels and values come from the overview block and from the
		// newest activity block of the mass memory download.
		if (!breachChecking.isCardDownload()) {
			DeviceMaster deviceMaster = breachChecking.getMassmemoryDownload();
			retVal = new String[5][2];

			// Without an overview block the label column stays null, and only the odometer value
			// may be filled below.
			if (deviceMaster.hasOverviewBlock()) {

				OverviewBlock overviewBlock = deviceMaster.getOverview();
				retVal[0][0] = "<b>" + translationInterface.getElementText("VRN") + "</b>";
				retVal[1][0] = translationInterface.getElementText("VEHICLE_IDENT_NUMBER");
				retVal[2][0] = translationInterface.getElementText("ODOMETER");
				// Row 3 is an empty spacer line between the identification rows and the control
				// date.
				retVal[3][0] = "<br></br>";
				retVal[4][0] = "<b>" + translationInterface.getElementText("CONTROL_DATE") + "</b>";

				retVal[0][1] = "<b>" + overviewBlock.getVrn() + "</b>";
				retVal[1][1] = overviewBlock.getVin();
				retVal[3][1] = "";
				// inspectionTime is in seconds and getDateTime takes milliseconds, hence the
				// factor 1000.
				retVal[4][1] = "<b>" + getDateTime(inspectionTime * 1000L) + "</b>";
			}

			if (deviceMaster.hasActivityBlocks()) {

				try {
					// Keeps the activity block with the greatest date; with dates 10, 12 and 11
					// the block with 12 wins, and on equal dates the first one found is kept.
					ActivitiesBlock[] activities = deviceMaster.getAllActivities();
					// Starting at 0 means blocks dated 0 or earlier are never chosen, and activity
					// stays null if every block is like that.
					long maxActivityDate = 0;
					ActivitiesBlock activity = null;

					for (int i = 0; i < activities.length; i++) {
						if (activities[i].getActivityDate() > maxActivityDate) {
							maxActivityDate = activities[i].getActivityDate();
							activity = activities[i];
						}
					}

					if (activity != null) {
						// The midnight odometer value is cast to int before being turned into
						// text.
						retVal[2][1] = "</b>" + Integer.toString((int) activity.getOdometerValueMidnight())
								+ "</b>";
					}
				} catch (ActivityOutOfRangeException e) {
					e.printStackTrace();
				}
			}
		} else {

			// For card downloads, the rows are the cardholder name, card number, card validity, a
			// spacer and the control date.
			retVal = new String[5][2];
			ConfigDataProvider configDataProvider = GlobalData.getInstance().getConfigDataProvider();
			DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
					translationInterface.getActLocale());
			df.setTimeZone(TimeZone.getTimeZone(configDataProvider.getTimeZone()));

			try {
				// A card without EF identification gets empty strings in all ten cells instead of
				// nulls.
				if (cardData.hasEfIdentification()) {

					retVal[0][0] = "<b>" + translationInterface.getElementText("CARDHOLDER_NAME") + "</b>";
					retVal[1][0] = translationInterface.getElementText("CARD_NUMBER");
					retVal[2][0] = translationInterface.getElementText("CARD_VALIDITY");
					retVal[3][0] = "<br></br>";
					retVal[4][0] = "<b>" + translationInterface.getElementText("CONTROL_DATE") + "</b>";

					retVal[4][1] = "<b>" + getDateTime(inspectionTime * 1000L) + "</b>";
					// Driver identification is preferred; workshop identification is used only
					// when no driver identification exists. The driver expiry date is in seconds and is
					// scaled to milliseconds.
					if (cardData.getEfIdentificationDriver() != null) {
						EfIdentificationDriver efIdentification = cardData.getEfIdentificationDriver();

						retVal[0][1] = "<b>" + efIdentification.getCardHolderFirstName() + " "
								+ efIdentification.getCardHolderSureName() + "</b>";
						// The card number cell is the short nation code of the issuing member
						// state, " / ", and the card number built by Common.getCardNumber.
						retVal[1][1] = this.valueTranslation.getNationAlphaShort(cardData
								.getEfIdentificationDriver().getCardIssuingMemberstate())
								+ " / " + Common.getCardNumber(efIdentification);
						retVal[2][1] = getDateTime(efIdentification.getCardExpiryDate() * 1000L);
						retVal[3][1] = "";
					} else if (cardData.getEfIdentificationWorkshop() != null) {

						EfIdentificationWorkshop efIdentification = cardData.getEfIdentificationWorkshop();

						retVal[0][1] = "<b>" + efIdentification.getCardHolderFirstName() + " "
								+ efIdentification.getCardHolderSureName() + "</b>";
						retVal[1][1] = this.valueTranslation.getNationAlphaShort(cardData
								.getEfIdentificationWorkshop().getCardIssuingMemberstate())
								+ " / " + Common.getCardNumber(efIdentification);
						// workshop identification dates are in milliseconds
						retVal[2][1] = getDateTime(efIdentification.getCardExpiryDate());
						retVal[3][1] = "";

					}

				} else {
					// Fills both columns of all five rows with empty text.
					for (int i = 0; i < retVal.length; i++) {
						retVal[i][0] = "";
						retVal[i][1] = "";
					}
				}
			} catch (ParsingException e) {
			}

		}
		// A ParsingException in the card branch is swallowed, so the result holds whatever cells
		// were filled before it occurred.
		return retVal;
	}

	/**
	 * Takes milliseconds since the epoch; all formatting is done by GlobalData.
	 */
	public String getDateTime(long timeInMillis) {
		return this.globalData.getDateTime(timeInMillis);
	}

	/**
	 * Get the download data of the starting drive.
	 * @return the download data or null if none belongs to the starting drive
	 */
	public DownloadDataIf getDownloadData() {

		// Returns the first download whose application drive name equals
		// KeyToolContainerModel.startingDrive, tested in the order the drives were added.
		for (DownloadDataIf tmpDownloadData : (ArrayList<DownloadDataIf>) this.downloadDataList) {

			if (tmpDownloadData.getApplicationDriveName().equals(KeyToolContainerModel.startingDrive)) {
				return tmpDownloadData;
			}
		}

		return null;
	}

	@Override
	public int getModuleId() {
		// Fixed module id returned to the module framework.
		return 8;
	}

	@Override
	public String getModuleIdentifier() {

		return "BREACH_MODULENAME";
	}

	@Override
	public String getModuleVersion() {

		return version;
	}

	/**
	 * Gets the panel breach overview.
	 * @param inspectedObject Current inspected object
	 * @return the panel breach overview
	 */
	public JPanel getPanelBreachOverview(InspectedObject inspectedObject) {

		// Builds a summary from the flags stored on the inspected object, used when its download
		// file no longer exists: one description row, then an indented row for each flagged breach
		// group.
		int rowCount = 0;
		String descr = "";
		String descr1 = "";
		JPanel actPane = new JPanel();
		actPane.setLayout(new GridBagLayout());

		// The opening sentence depends only on hasBreaches of the inspected object, not on the
		// three flags below.
		if (inspectedObject.hasBreaches()) {
			descr = this.translation.getString("BREACH_FOUND_DESCR");
		} else {
			descr = this.translation.getString("BREACH_NO_BREACHES_FOUND_DESCR");
		}

		JLabel labelDescr = new JLabel(descr);
		labelDescr.setPreferredSize(new Dimension(400, 24));
		// rowCount++ puts each added label on the next grid row, so rows stay in order with no
		// gaps even when some groups are skipped.
		actPane.add(labelDescr, new GridBagConstraints(1, rowCount++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		// Driving and rest time breaches, shown only when checkInspectionFile set the flag above
		// 0.
		if (inspectedObject.getCheckedDrivingRestTime() > 0) {
			descr1 = (inspectedObject.getCheckedDrivingRestTime() > 0) ? this.translation
					.getString("BREACH_DLG_TOL_STEP1") : "";
			JLabel label = new JLabel(descr1);
			label.setPreferredSize(new Dimension(400, 24));
			// The left inset of 40 indents the group rows under the description, which uses an
			// inset of 4.
			actPane.add(label, new GridBagConstraints(1, rowCount++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
		}

		// Events and faults breaches, shown only when the flag is above 0.
		if (inspectedObject.getCheckedEventsFaults() > 0) {
			descr1 = (inspectedObject.getCheckedEventsFaults() > 0) ? this.translation
					.getString("BREACH_DLG_TOL_STEP2") : "";
			JLabel label = new JLabel(descr1);
			label.setPreferredSize(new Dimension(400, 24));
			actPane.add(label, new GridBagConstraints(1, rowCount++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
		}

		// Overspeeding breaches, shown only when the flag is above 0.
		if (inspectedObject.getCheckedOverspeeding() > 0) {
			descr1 = (inspectedObject.getCheckedOverspeeding() > 0) ? this.translation
					.getString("BREACH_DLG_TOL_STEP3") : "";
			JLabel label = new JLabel(descr1);
			label.setPreferredSize(new Dimension(400, 24));
			actPane.add(label, new GridBagConstraints(1, rowCount++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(2, 40, 2, 4), 0, 0));
		}

		// Non-opaque so the background of the parent scroll pane shows through.
		actPane.setOpaque(false);
		return actPane;
	}

	@Override
	public String getIconUrl() {

		// The large icon uses index 3 and the small icon index 0 of the same icon handler call.
		return iconHandling.getInfringementEvaluate(3, false);
	}

	@Override
	public String getSmallIconUrl() {

		return iconHandling.getInfringementEvaluate(0, false);
	}

	@Override
	public int getSubModuleId() {
		// Fixed sub-module id returned to the module framework.
		return 1;
	}

	@Override
	public String getToolTipText() {

		return this.translation.getString("BREACH_TOOLTIP");
	}

	@Override
	public boolean hasOptionPanel() {

		return true;
	}

	@Override
	public OptionPaneIf getOptionPanel() {

		// A new option panel is created on each call.
		return new BreachOptionPanel(this.translation);
	}

	@Override
	public void newDriveAvailable(DownloadDataIf downloadData) {

		// Console trace of entry; the closing trace is printed at the end of the method.
		System.out.println("--> newDriveAvailable");

		// Skipped when the drive is not an archive folder while the container is password
		// protected, or when a drive with the same toString text is already registered, so one
		// drive is never added twice.
		if ((!downloadData.isArchiveFolder() && KeyToolContainerModel.isPasswordProtected())
				|| driveNodes.contains(downloadData.toString())) {
			return;
		}
		// Sets the overview panel's breach filter from two license queries: it is true only when
		// the first is missing and the second is present.
		this.overviewPanel
				.setBreachFilter(!this.licenseHandler.isLicenseAvailable(1048576, 1)
						&& this.licenseHandler.isLicenseAvailable(1048576, 2));
		// driveNodes holds the toString keys for the duplicate test, and downloadDataList holds
		// the drive objects themselves.
		this.driveNodes.add(downloadData.toString());
		this.downloadDataList.add(downloadData);

		// Remove all inspected objects that belong to non-existing files
		Iterator itDate = downloadData.getAllInspectionDates(true).iterator();
		// The controller stays locked while inspection entries are pruned, and the finally block
		// unlocks it even when a lookup throws.
		this.breachController.lock();
		try {
		while (itDate.hasNext()) {
			// The inspection dates are held as Long objects and unboxed for the device lookup.
			long date = ((Long) itDate.next()).longValue();
			Iterator itInspectedObject = downloadData.getAllInspectedDevices(date).iterator();
			// File names are collected first and removed after the inner loop, so the
			// inspected-device collection is not changed while its iterator is in use.
			ArrayList<String> removedFiles = new ArrayList<String>();
			while (itInspectedObject.hasNext()) {
				InspectedObject inspectedObject = (InspectedObject) itInspectedObject.next();
				// The initial 1 is overwritten in both branches below.
				int eqType = 1;
				// When no equipment download is registered under the file name, it is found
				// instead by cardholder and card number or by VIN and VRN.
				if (downloadData.getEquipmentDownload(inspectedObject.getFileName()) == null) {
					eqType = findEquipmentDownload(downloadData, inspectedObject).getEquipmentType();
				} else {
					eqType = downloadData.getEquipmentDownload(inspectedObject.getFileName()).getEquipmentType();
				}

				// Only driver card and mass memory files are checked on disk; entries for the
				// other equipment types are always kept.
				if ((eqType == EquipmentDownload.ID_DOWNLOAD_DRIVER) || (eqType == EquipmentDownload.ID_DOWNLOAD_MASSMEMORY)) {
					File file = new File(downloadData.getDownloadFolder() + inspectedObject.getFileName());
					if (!file.exists()) {
						removedFiles.add(inspectedObject.getFileName());
					}
					// The File reference is dropped before the next inspected object is examined.
					file = null;
				}
			}

			// Remove all elements discovered in the loop above
			for (String removedFile : removedFiles) {
				// Removes the inspection entry of each vanished driver card or mass memory file
				// from this download's data.
				downloadData.removeInspectionFile(removedFile);
			}
		}
		} finally {
			this.breachController.unlock();
		}

		System.out.println("<-- newDriveAvailable");
	}

	/**
	 * Retrieve the corresponding equipment download.
	 * @param downloadData The download data object
	 * @param inspectedObject The inspected object for which an equipment download should be found
	 * @return The first equipment download object found
	 */
	private EquipmentDownload findEquipmentDownload(DownloadDataIf downloadData, InspectedObject inspectedObject) {

		// Card downloads are looked up by "last name, first name" plus card number, vehicle
		// downloads by VIN and VRN; the first entry of the returned list is used, so the lookup
		// must find at least one.
		if (inspectedObject.isCardDownload()) {

			return (EquipmentDownload) downloadData.getEquipmentDownload(
					inspectedObject.getLastName() + ", " + inspectedObject.getFirstName(),
					inspectedObject.getCardNumber()).get(0);
		} else {
			return (EquipmentDownload) downloadData.getEquipmentDownload(inspectedObject.getVin(),
					inspectedObject.getVrn()).get(0);
		}
	}

	@Override
	public void newDrivesAvailable(List drives) {

		// Handles each drive in list order through newDriveAvailable, which also skips drives that
		// are already known.
		for (Iterator iter = drives.iterator(); iter.hasNext();) {
			DownloadDataIf element = (DownloadDataIf) iter.next();
			newDriveAvailable(element);
		}
	}

	@Override
	public void newFilesAvailable(String[] fileNames, DownloadDataIf downloadData) {
		// The file names and the download are not used; the overview is refreshed from the whole
		// drive list.
		this.overviewPanel.setDownloadData(this.downloadDataList);
	}

	@Override
	public void removedDrivesAvailable(ArrayList drives) {

		// Each removed drive leaves both the duplicate key set and the drive list, and the
		// overview is refreshed once after the loop.
		for (Iterator iter = drives.iterator(); iter.hasNext();) {
			DownloadDataIf element = (DownloadDataIf) iter.next();
			this.driveNodes.remove(element.toString());
			this.downloadDataList.remove(element);
		}
		this.overviewPanel.setDownloadData(this.downloadDataList);
	}

	@Override
	public void removedFilesAvailable(String[] fileNames, DownloadDataIf downloadData) {
		// Drops the inspection entry for each removed file name, then refreshes the overview from
		// the whole drive list.
		for (String removedFile : fileNames) {
			downloadData.removeInspectionFile(removedFile);
		}
		this.overviewPanel.setDownloadData(this.downloadDataList);
	}

	/**
	 * Builds the vo561 html.
	 * @return the string
	 */
	private String buildVo561Html() {

		// Builds the optional regulation appendix as HTML from translation keys in a fixed order:
		// a title, a chapter heading, then centered bold section titles, each followed by
		// paragraphs separated by "</p><p>".
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append("<html><body>");
		strBuffer.append("<font face=\"Avalon,Wide Latin\" size=\"-2\">");
		strBuffer.append("<h1 align=\"left\" color=\"#17365D\">");
		// The document title is followed by a horizontal rule inside the heading.
		strBuffer.append(this.translation.getString("VO561"));
		strBuffer.append("<hr>");
		strBuffer.append("</H1>");
		strBuffer.append("<font face=\"Avalon,Wide Latin\">");
		strBuffer.append("<h2 align=\"center\">"
				+ this.translation.getString("VO561_CHAPTER_II") + "</h2>");
		strBuffer.append("<font size=\"-2\"><p align=\"center\"><b>"
				+ this.translation.getString("VO561_TITLE1") + "</h4>");
		// Closes the bold text and opens the paragraph that the next section title reuses.
		strBuffer.append("</b></p><p>");

		strBuffer.append("<font size=\"-2\"><p align=\"center\"><b>");
		strBuffer.append(this.translation.getString("VO561_TITLE2"));
		strBuffer.append("</b></p><p>");

		// Satz 6 + 1
		strBuffer.append(this.translation.getString("VO561_SATZ6_1"));
		strBuffer.append("</p><p>");
		// Satz 6 + 1.1
		strBuffer.append(this.translation.getString("VO561_SATZ6_11"));
		strBuffer.append("</p><p>");
		// Satz 6 + 2
		strBuffer.append(this.translation.getString("VO561_SATZ6_2"));
		strBuffer.append("</p><p>");
		// Satz 6 + 3
		strBuffer.append(this.translation.getString("VO561_SATZ6_3"));
		strBuffer.append("</p><p>");
		// Satz 6 + 4
		strBuffer.append(this.translation.getString("VO561_SATZ6_4"));
		strBuffer.append("</p><p>");
		// Satz 6 + 5
		strBuffer.append(this.translation.getString("VO561_SATZ6_5"));

		// Starts the next section: each block closes the last paragraph, adds a centered bold
		// title, then opens a new paragraph.
		strBuffer.append("</p><p align=\"center\"><b>");
		strBuffer.append(this.translation.getString("VO561_TITLE3"));
		strBuffer.append("</b></p><p>");
		// Satz 7 + 1
		strBuffer.append(this.translation.getString("VO561_SATZ7_1"));
		strBuffer.append("</p><p>");
		// Satz 7 + 2
		strBuffer.append(this.translation.getString("VO561_SATZ7_2"));

		strBuffer.append("</p><p align=\"center\"><b>");
		strBuffer.append(this.translation.getString("VO561_TITLE4"));
		strBuffer.append("</b></p><p>");
		// Satz 8 + 1
		strBuffer.append(this.translation.getString("VO561_SATZ8_1"));
		strBuffer.append("</p><p>");
		// Satz 8 + 2
		strBuffer.append(this.translation.getString("VO561_SATZ8_2"));
		// This key is appended to the previous text with no separator, so both print as one
		// paragraph.
		strBuffer.append(this.translation.getString("VO561_SATZ8_21"));
		strBuffer.append("</p><p>");
		// Satz 8 + 3
		strBuffer.append(this.translation.getString("VO561_SATZ8_3"));
		strBuffer.append("</p><p>");
		// Satz 8 + 4
		strBuffer.append(this.translation.getString("VO561_SATZ8_4"));
		strBuffer.append("</p><p>");
		// Satz 8 + 5
		strBuffer.append(this.translation.getString("VO561_SATZ8_5"));
		strBuffer.append("</p><p>");
		// Satz 8 + 6
		strBuffer.append(this.translation.getString("VO561_SATZ8_6"));
		// The three keys after this are appended with no separator, so all four print as one
		// paragraph.
		strBuffer.append(this.translation.getString("VO561_SATZ8_61"));
		strBuffer.append(this.translation.getString("VO561_SATZ8_62"));
		strBuffer.append(this.translation.getString("VO561_SATZ8_63"));
		strBuffer.append("</p><p>");
		// Satz 8 + 7
		strBuffer.append(this.translation.getString("VO561_SATZ8_7"));
		strBuffer.append("</p><p>");
		// Satz 8 + 8
		strBuffer.append(this.translation.getString("VO561_SATZ8_8"));
		strBuffer.append("</p><p>"); // Satz 8 + 9
		strBuffer.append(this.translation.getString("VO561_SATZ8_9"));

		strBuffer.append("</p><p align=\"center\"><b>");
		strBuffer.append(this.translation.getString("VO561_TITLE5"));
		strBuffer.append("</b></p><p>");
		// Satz 9 + 1
		strBuffer.append(this.translation.getString("VO561_SATZ9_1"));
		strBuffer.append("</p><p>");
		// Satz 9 + 2
		strBuffer.append(this.translation.getString("VO561_SATZ9_2"));
		strBuffer.append("</p><p>");
		// Satz 9 + 3
		strBuffer.append(this.translation.getString("VO561_SATZ9_3"));

		// Closes the last paragraph and the document.
		strBuffer.append("</p></body></html>");

		return strBuffer.toString();
	}

	/**
	 * Initialize.
	 */
	private void initialize() {

	}

	@Override
	public void updateGui() {
		// Pushes the current drive list to the overview panel.
		this.overviewPanel.setDownloadData(downloadDataList);
	}

	/**
	 * Display data in correct data panel.
	 * @param downloadData Download data
	 * @param inspectedObject Current inspected object
	 */
	public synchronized void showDataPanel(DownloadDataIf downloadData, InspectedObject inspectedObject) {

		// A new tabbed pane is built on each call; the old content at index 0 is removed first, so
		// contentPanel holds a single component for stateChanged to read at index 0.
		CustomTabbedPane tabbedPane = new CustomTabbedPane();

		if (this.contentPanel.getComponentCount() > 0) {
			this.contentPanel.remove(0);
		}

		// Fetched again so the time zone and 28-day setting are current.
		this.configProvider = GlobalData.getInstance().getConfigDataProvider();

		// With no download or no inspected object, one summary tab with a no-data notice is shown
		// and the print button stays visible.
		if (downloadData == null || inspectedObject == null) {

			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			panel.setBackground(Color.WHITE);
			panel.add(new JPanelNoDataToDisplay(translation, "TISCOMPACT_II_NO_DATA_TO_DISPLAY_TITLE",
					"TISCOMPACT_II_NO_DATA_TO_DISPLAY"), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
			tabbedPane.addTab(this.translation.getString("BREACH_SUMMARY_TITLE"), panel);
			this.contentPanel.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
			FunctionalPanel functPanel = FunctionalPanel.getInstance();
			functPanel.setVisiblePrintButton(true);
		} else {

			// Absolute path of the inspected file inside the download folder.
			String fileName = downloadData.getDownloadFolder() + inspectedObject.getFileName();
			InspectionConfig inspectionConfig = new InspectionConfig(downloadData.getDefaultInspectionConfig());

			// detailPanel and summaryPanel start as empty panels, so a failed check below still
			// leaves two blank tabs.
			this.detailPanel = new JPanel();
			JPanel summaryPanel = new JPanel();
			// Set before checking so the banner's control date shows the inspected object's time
			// and not the construction time.
			this.inspectionTime = inspectedObject.getInspectionTime();

			if (fileName.length() > 0) {

				// An existing file is checked in full; a missing one falls back to the flags
				// stored on the inspected object.
				if (new File(fileName).exists()) {

					try {
						TimeZone timeZone = TimeZone.getTimeZone(this.configProvider.getTimeZone());
						this.statusLogger.enableProgressBar(true);
						this.statusLogger.setProgressStatus(
								this.translation.getString("BREACH_CHECKING_FILE") + " - " + fileName, 5);
						this.statusLogger.showFilename(fileName);

						// Keeps the text after the last backslash to look up the equipment
						// download and its timestamp; for "dl\x.ddd" this gives "x.ddd", and a
						// path with no backslash is kept whole.
						String relFileName = fileName.substring(fileName.lastIndexOf('\\') + 1);
						this.breachChecking = BreachCheckingFactory.getInstance(this.actLocale, fileName,
								this.translation, inspectionConfig,
								downloadData.getEquipmentDownload(relFileName).getTimestampDate(relFileName),
								timeZone);
						// The card data is taken from the new checker so getBannerValues matches
						// the file on screen.
						this.cardData = this.breachChecking.getCardDataInterface();

						// The retriever is chosen by the equipment type of the inspected object
						// and supplies the summary tab.
						DataRetrieverInterface dataRetriever = createDataRetriever(downloadData,
								inspectedObject.getFileName(), findEquipmentDownload(downloadData, inspectedObject));
						BaseDataProvider dataProvider = (BaseDataProvider) dataRetriever.downloadFileSelected(ObjectID.ID_SUMMARY, null, null,
									null);

						// Registering this module lets a date chosen in the summary reach
						// actionPerformed, which selects it in the infringement panel.
						if (dataProvider instanceof MassmemorySummaryDataProvider) {

							((MassmemorySummaryDataProvider) dataProvider).addActionListener(this);
						}

						else if (dataProvider instanceof ControlCardSummaryDataProvider) {

							((ControlCardSummaryDataProvider) dataProvider).addActionListener(this);
						}
						// The summary tab gets the panel built by the provider.
						summaryPanel = dataProvider.getDataPanel();

						// Here the background limitation always uses longCheckPeriod; the 28-day
						// limit is passed to the panel below instead.
						this.breachChecking.setBackgroundLimitation(inspectedObject.getInspectionTime() - longCheckPeriod);

						this.breachChecking.startChecking();
						// The panel limitation is the inspection time minus 28 days when the
						// 28-day check is on, and 0 when it is off.
						long limitation = (this.configProvider.hasToCheck28Days()) ? inspectedObject
								.getInspectionTime() - shortCheckPeriod : 0;

						this.detailPanel = new InfrengementPanel(this, this.translation, this.breachChecking,
								limitation);
					} catch (Exception e) {
						// Any failure is only printed; the tabs show whatever panels had been
						// assigned before the failure.
						e.printStackTrace();
					}

					// Runs after both success and failure, since the catch above handles every
					// Exception.
					this.statusLogger.enableProgressBar(false);
				} else {
					this.detailPanel = getPanelBreachOverview(inspectedObject);
				}

				// The archive button is disabled for drives that already are archive folders.
				boolean enableArchive = true;
				if (downloadData.isArchiveFolder()) {
					enableArchive = false;
				}
				FunctionalPanel functPanel = FunctionalPanel.getInstance();
				functPanel.setEnableArchiveButton(enableArchive);

				// The breach tab is index 0 and the summary tab index 1; stateChanged shows the
				// print button only for index 0.
				tabbedPane.addTab(this.translation.getString("BREACH_PANEL_TITLE"),
						getScrollPane(this.detailPanel));
				tabbedPane.addTab(this.translation.getString("BREACH_SUMMARY_TITLE"),
						getScrollPane(summaryPanel));
				// Added after both tabs exist, so selecting a tab updates the print button.
				tabbedPane.addChangeListener(this);
				this.contentPanel.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
			}
		}

		// Refreshes the content panel, then calls stateChanged directly to set the print button
		// for the tab selected at first.
		this.contentPanel.updateUI();
		this.stateChanged(null);
	}

	/**
	 * Display data in correct data panel.
	 * @param downloadData Download data
	 * @param inspectedObject Current inspected object
	 * @return JPanel
	 */
	public JPanel prepareDataPanel(DownloadDataIf downloadData, InspectedObject inspectedObject) {

		// Runs the same check as showDataPanel without changing the content panel, status logger
		// or inspectionTime, and returns the breach panel, which is also stored in detailPanel.
		String fileName = downloadData.getDownloadFolder() + inspectedObject.getFileName();
		InspectionConfig inspectionConfig = new InspectionConfig(downloadData.getDefaultInspectionConfig());

		this.detailPanel = new JPanel();
		this.configProvider = GlobalData.getInstance().getConfigDataProvider();

		if (fileName.length() > 0) {

			if (new File(fileName).exists()) {

				try {
					TimeZone timeZone = TimeZone.getTimeZone(this.configProvider.getTimeZone());

					// Text after the last backslash, used to look up the equipment download and
					// its timestamp.
					String pureFilename = fileName.substring(fileName.lastIndexOf('\\') + 1);

					this.breachChecking = BreachCheckingFactory.getInstance(this.actLocale, fileName,
							this.translation, inspectionConfig,
							downloadData.getEquipmentDownload(pureFilename).getTimestampDate(pureFilename),
							timeZone);
					// Uses the long background limitation, as showDataPanel does; the 28-day limit
					// goes to the panel.
					this.breachChecking.setBackgroundLimitation(inspectedObject.getInspectionTime() - longCheckPeriod);
					this.breachChecking.startChecking();

					// Read after checking; the card data then belongs to the new checker as in
					// showDataPanel.
					this.cardData = this.breachChecking.getCardDataInterface();
					long limitation = (this.configProvider.hasToCheck28Days()) ? inspectedObject
							.getInspectionTime() - shortCheckPeriod : 0;

					this.detailPanel = new InfrengementPanel(this, this.translation, this.breachChecking,
							limitation);
				} catch (Exception e) {
					// A failure is only printed, and the method returns the empty panel created
					// above.
					e.printStackTrace();
				}

			} else {
				// Missing file: the panel is built from the flags stored on the inspected object.
				this.detailPanel = getPanelBreachOverview(inspectedObject);
			}
		}

		return this.detailPanel;
	}

	/**
	 * Creates the data retriever.
	 * @param downloadData the download data
	 * @param fileName the file name
	 * @param equipmentDownload the equipment download
	 * @return the data retriever interface
	 */
	private DataRetrieverInterface createDataRetriever(DownloadDataIf downloadData, String fileName,
			EquipmentDownload equipmentDownload) {

		// Picks the summary data source by equipment type and reports whether a copy of the file
		// exists in the archive folder.
		Object o = null;
		boolean archived = false;
		// The archive path is joined with a backslash, while the download path below is joined
		// with nothing.
		String archivedName = downloadData.getArchiveFolder() + "\\" + fileName;
		File file = new File(archivedName);

		archived = file.exists();

		String absFilename = downloadData.getDownloadFolder() + fileName;
		// The four card types share the card retriever and mass memory gets a Massmemory object;
		// any other type leaves the result null.
		switch (equipmentDownload.getEquipmentType()) {

			case EquipmentDownload.ID_DOWNLOAD_DRIVER:
			case EquipmentDownload.ID_DOWNLOAD_WORKSHOP:
			case EquipmentDownload.ID_DOWNLOAD_AUTHORITY:
			case EquipmentDownload.ID_DOWNLOAD_COMPANY:
				o = getCardRetrieverInterface(downloadData, equipmentDownload, absFilename, archived);
			break;

			case EquipmentDownload.ID_DOWNLOAD_MASSMEMORY:
				try {
					// The download is created by the factory from the absolute file path and cast
					// to ByteArrayDownload.
					ByteArrayDownload fileDownload = (ByteArrayDownload) DownloadDeviceFactory.getInstance(absFilename);

					// reset is called on the download before it is wrapped in the Massmemory
					// retriever.
					fileDownload.reset();
					o = new Massmemory(fileDownload, downloadData, equipmentDownload, archived, this.statusLogger,
							this.translation);
				} catch (IOException ex) {
					// An IOException is only printed and leaves the result null.
					ex.printStackTrace();
				}
			break;

		}
		// The locale is set only on a retriever that was created.
		if (o != null) {
			((DataRetrieverInterface) o).setLocale(this.translation.getActLocale());
		}
		return (DataRetrieverInterface) o;
	}

	/**
	 * (non-Javadoc).
	 * @see javax.swing.event.ChangeListener
	 *      #stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		// Assumes the first component of contentPanel is the tabbed pane that showDataPanel added;
		// the print button is visible only while the breach tab, index 0, is selected.
		JideTabbedPane tabbedPane = (JideTabbedPane) this.contentPanel.getComponent(0);
		FunctionalPanel functPanel = FunctionalPanel.getInstance();
		functPanel.setVisiblePrintButton(tabbedPane.getSelectedIndex() == 0);
	}

	/**
	 * Sort breaches.
	 * @param col The collection that contains all vio items
	 * @return The sorted collection
	 */
	private Collection sortBreaches(Collection col) {

		// Orders breach items in descending order by negating their natural compareTo.
		class BreachItemComparator implements Comparator {

			public BreachItemComparator() {

			}

			public int compareBreachItems(BreachItem o1, BreachItem o2) {
				// Sort in descending order
				return -(o1.compareTo(o2));
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareBreachItems((BreachItem) o1, (BreachItem) o2);
			}
		}

		// Items whose comparison returns 0 are kept only once, since a TreeSet drops equal
		// elements.
		TreeSet retVal = new TreeSet(new BreachItemComparator());
		Iterator itCol = col.iterator();

		while (itCol.hasNext()) {
			retVal.add((BreachItem) itCol.next());
		}

		return retVal;
	}

	/**
	 * Get inspection date.
	 * @return Inspection date
	 */
	public long getInspectionDate() {
		// Returns the inspection time in seconds since the epoch.
		return this.inspectionTime;
	}

	/**
	 * Print.
	 * @param dlTime Download time
	 */
	public void print(long dlTime) {

		// Nothing is printed until a file has been checked, because every section reads the
		// current checker.
		if (this.breachChecking == null) {
			return;
		}

		this.configProvider = GlobalData.getInstance().getConfigDataProvider();

		// Both flags are read from the current configuration on each print.
		boolean print561 = this.configProvider.hasToPrintEUVO561();
		boolean print28d = this.configProvider.hasToCheck28Days();
		String nodeName = "";

		String logoFile = this.configProvider.getLogoPath();
		String[] mainHeadLines = {this.translation.getString("BREACH_PRINT_HEADLINE")};
		String[] subHeadlines = {""};
		// Banner cells come from the current checker and card data, so they describe the file
		// shown last.
		String[][] values = getBannerValues();

		JTextPane textPane = new JTextPane();
		textPane.setContentType("text/html");

		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append("<HTML>\n<BODY font size=\"-2\">\n");

		int i;
		Collection col;
		Iterator itBreach;
		String headLine = "";
		BreachItem breachItem;

		// Report markers are cleared before the three collections are read.
		this.breachChecking.clearReportMarkers();
		// With the 28-day check on, items start at dlTime minus 2,419,200 seconds, so a dlTime of
		// 5,000,000 gives 2,580,800; otherwise the range starts at 0.
		long beginTime = (print28d) ? (dlTime - 24 * 28 * 60 * 60) : 0;
		// Three sections in order: driving and rest breaches for cards or overspeeding for
		// vehicles, then events and faults, then exceptions.
		for (i = 0; i < 3; i++) {

			switch (i) {
				case 1:
					// Each query uses 0xffffffffL as the fixed end of its time range.
					col = this.breachChecking.getEventFaultsIntervalBreaches(beginTime, 0xffffffffL);
					headLine = this.translation.getString("BREACH_EVENTS_FAULTS");
				break;
				case 2:
					col = this.breachChecking.getExceptions(beginTime, 0xffffffffL);
					headLine = this.translation.getString("BREACH_EXCEPTIONS");
				break;
				default:
					if (this.breachChecking.isCardDownload()) {
						col = this.breachChecking.getLenkRuhezeitVerstoss(beginTime, 0xffffffffL);
						headLine = this.translation.getString("BREACH_DAYTIME_DRIVING");
					} else {
						col = this.breachChecking.getOverspeedings(beginTime, 0xffffffffL);
						headLine = this.translation.getString("BREACH_OVERSPEEDING");
					}
				break;
			}

			// The heading is written only for a section with items, but the basefont tag and the
			// spacer paragraph are appended in every case.
			itBreach = sortBreaches(col).iterator();
			if (itBreach.hasNext()) {
				strBuffer.append("<H1 color=\"#17365D\">");
				strBuffer.append("<font face=\"Avalon,Wide Latin\">");
				strBuffer.append(headLine + "\n\n");
				strBuffer.append("<hr color=\"#17365D\">");
				strBuffer.append("</H1>");
			}

			strBuffer.append("<basefont size=\"-1\">");
			while (itBreach.hasNext()) {
				breachItem = (BreachItem) itBreach.next();
				strBuffer.append("<p>");
				strBuffer.append("<font face=\"Avalon,Wide Latin\" size=\"-1\">");
				strBuffer.append("<b>");
				// Each item prints as time, code and title in bold, then its short description on
				// the next line.
				strBuffer.append(getDateString(breachItem.getUtcBreachTime(), false));
				strBuffer.append(" - ");
				strBuffer.append(breachItem.getCode());
				strBuffer.append(" - " + breachItem.getTitle() + ":<br></b>");
				strBuffer.append(breachItem.getShortDescr());
				strBuffer.append("<br>");
				strBuffer.append("</p>");
			}

			strBuffer.append("<p>");
			strBuffer.append("<br>");
			strBuffer.append("</p>");

		}

		strBuffer.append("</BODY>\n</HTML>\n");
		textPane.setText(strBuffer.toString());

		// The appendix pane is built only when the configuration asks for it; otherwise null is
		// handed to BreachPrinting.
		JTextPane textPane2 = null;
		if (print561) {
			textPane2 = new JTextPane();
			textPane2.setContentType("text/html");
			textPane2.setText(buildVo561Html());
		}

		// The first main headline serves both as the headline list entry and as the title of the
		// printout; nodeName is always empty here.
		final BreachPrinting breachPrinting = new BreachPrinting(mainHeadLines, nodeName, logoFile,
				mainHeadLines[0], textPane, textPane2);
		if (this.configProvider.hasToPrintBannerPage()) {
			// The banner table, with its two columns of getBannerValues cells, is added only when
			// the configuration asks for a banner page.
			breachPrinting.addTable(mainHeadLines[0], subHeadlines, true, 2, 2, values);
		}

		// Printing runs on a SwingWorker thread so the Swing event thread is not blocked while
		// BreachPrinting prints.
		class _1PrintSW extends SwingWorker {

			@Override
			public Void doInBackground() {

				breachPrinting.print();
				return null;
			}
		}

		_1PrintSW swingWorker = new _1PrintSW();
		// execute returns at once; print ends before the printing itself is finished.
		swingWorker.execute();
	}

	@Override
	public JPanel getOverviewPanel() {
		return this.overviewPanel;
	}

	@Override
	public ActionListener getActionListener() {
		// Makes the print, archive, move, copy and delete buttons visible whenever the controller
		// is requested as listener.
		FunctionalPanel functPanel = FunctionalPanel.getInstance();
		functPanel.setVisiblePrintButton(true);
		functPanel.setVisibleArchiveButton(true);
		functPanel.setVisibleMoveButton(true);
		functPanel.setVisibleCopyButton(true);
		functPanel.setVisibleDeleteButton(true);
		return this.breachController;
	}

	/**
	 * (non-Javadoc).
	 * @see java.awt.event.ActionListener
	 *      #actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A date sent by a summary data provider selects the details
		// shown in the infringement panel
		if (e.getSource() instanceof Date && this.detailPanel instanceof InfrengementPanel) {
			((InfrengementPanel) this.detailPanel).selectDate((Date) e.getSource());
		}
	}

	/**
	 * The identifier is fixed by getModuleIdentifier, so the given value is ignored.
	 */
	@Override
	public void setModuleIdentifier(String moduleIdentifier) {

	}

	/**
	 * Tabbed pane whose hasFocusComponent always returns true.
	 */
	private class CustomTabbedPane extends JideTabbedPane {

		/**
		 * Fixed serial version id for this Serializable Swing subclass.
		 */
		private static final long serialVersionUID = -8269315116659215560L;

		public CustomTabbedPane() {
			super();
		}

		public boolean hasFocusComponent() {
			return true;
		}
	}

	/**
	 * Nothing happens when the user cancels the selection dialog (null) or when no files are
	 * selected.
	 */
	public void fileOperation(FileOperation.Operation operation) {
		ArrayList fileOperationData = selectFileOperationData(operation);

		if (fileOperationData == null || fileOperationData.isEmpty()) {
			return;
		}

		FileOperation fileOperation = new FileOperation(this.contentPanel, this.translation);
		switch (operation) {

			case COPY:
				fileOperation.copyFiles(fileOperationData);
			break;

			case DELETE:

				// After deleteFiles returns a nonzero result, each file is also removed from the
				// container model and the overview is refreshed once.
				if (fileOperation.deleteFiles(fileOperationData) != 0) {

					for (FileOperation.FileOperationData fileData : (ArrayList<FileOperation.FileOperationData>) fileOperationData) {
						KeyToolContainer.keyToolContainerModel.deleteDownloadFile(fileData.getDownloadData(),
								fileData.getFileName());
					}
					this.overviewPanel.setDownloadData(this.downloadDataList);
				}
			break;

			case ARCHIVE:
				// After archiving, the overview reloads its data through reloadDownloadData
				// instead of setDownloadData.
				fileOperation.archiveFiles(fileOperationData);
				this.overviewPanel.reloadDownloadData(this.downloadDataList);
			break;

			case MOVE:

				// The overview is refreshed only when moveFiles returns 0.
				if (fileOperation.moveFiles(fileOperationData) == 0) {
					this.overviewPanel.setDownloadData(this.downloadDataList);
				}
			break;
		}
	}

	/**
	 * Select file operation data by opening a dialog with a list that contains all data.
	 * If the content of the list contains one or less than one entry the entries will be returned without any user interaction.
	 * 
	 * @return An list containing all file operation data selected by the user or null
	 *         if the user cancels the dialog
	 */
	@SuppressWarnings("unchecked")
	private ArrayList selectFileOperationData(FileOperation.Operation operation) {
		ArrayList fileOperationDataList = this.overviewPanel.getFileOperationData();

		// With two or more entries the user picks from a dialog; a list of zero or one entry is
		// returned as it stands.
		if (fileOperationDataList.size() > 1) {
			FileChooser fileChooser = new FileChooser(operation, fileOperationDataList, this.translation,
					this.contentPanel);
			if (fileChooser.getDialogResult()) {
				ArrayList selectedFilesList = new ArrayList();
				Object[][] selectedFiles = fileChooser.getSelectedFiles();

				for (int i = 0; i < selectedFiles.length; i++) {
					// Each dialog row holds the checkbox state in column 0, the download folder in
					// column 1 and the file name in column 2; a checked row selects the first
					// entry matching both file name and folder.
					if (((Boolean) selectedFiles[i][0]).booleanValue()) {

						for (FileOperation.FileOperationData fileOperationData : (ArrayList<FileOperation.FileOperationData>) fileOperationDataList) {
							if (fileOperationData.getFileName().equals((String) selectedFiles[i][2])
									&& fileOperationData.getDownloadData().getDownloadFolder()
											.equals((String) selectedFiles[i][1])) {
								selectedFilesList.add(fileOperationData);
								break;
							}
						}
					}
				}
				// Rows with no matching entry add nothing, so the result may hold fewer entries
				// than the checked rows.
				return selectedFilesList;
			} else {// Dialog was canceled by user
				// null tells fileOperation that the user canceled, which it treats the same as an
				// empty selection.
				return null;
			}
		} else {
			return fileOperationDataList;
		}
	}
}
