/*
 * Implements the key configuration module: a tabbed Swing view for editing a drive's download
 * configuration, general options and password protection, plus inspection tolerance profiles when
 * a license or drive variant allows them. A drive becomes active only through newDriveAvailable,
 * which stores it in actDownloadData and pushes its values into every panel. Until then
 * actDownloadData is null, so the store and password methods need a drive first. The public
 * methods store, storeOptions, changePassword, protectKey, unprotectKey and storeToleranceValues
 * write panel edits back to the drive. Download configuration edits are applied to a clone and
 * written only when its hash differs, and leaving the module asks once about any unsaved edits.
 */
package de.lorrevia.keytool.modules.keyconfiguration;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideTabbedPane;

import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.KeyToolContainer;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.components.OverviewPanel;
import de.lorrevia.keytool.gui.dialog.LanguageLicensingDialog;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.DataChangedInformerIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;
import de.lorrevia.keytool.modules.AbstractModule;
import de.lorrevia.keytool.modules.breach.common.ToleranceProfiles;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.resources.ModuleVersions;
import de.lorrevia.usb.hid.KeyException;
import de.lorrevia.usb.hid.SystemException;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Module shown as tabs inside the inherited contentPanel; it also receives drive and file change
 * notifications through DataChangedInformerIf.
 */
public class KeyConfiguration extends AbstractModule implements DataChangedInformerIf
{
	public static final String STR_CMD_CHANGE_DOWNLOAD_TYPE   = "CHANGE_DOWNLOAD_TYPE";
	public static final String STR_CMD_CONFIG_MODULES   = "CONFIG_DOWNLOADKEY";
	public static final String STR_CMD_UNPROTECT   = "UNPROTECT";
	public static final String STR_CMD_SET_PASSWORD_PROTECTION   = "SET_PW_PROTECTION";
	public static final String STR_CMD_STORE_CONFIG = "STORE_CONFIG";
	public static final String STR_CMD_TISCOMPACT_SET_KEY   = "SET_LANGUAGE_KEY";

	private static final String  MODULE_VERSION =  ModuleVersions.getVersionConfiguration();

	/**
	 * Starts false and is reset on deselection and before each license query, so a failed
	 * hasLicense call leaves it false.
	 */
	private boolean vdoTraceBufferIsLicensed = false;

	/**
	 * The drive currently shown; null until newDriveAvailable accepts a drive, and shared by every
	 * store and protection method.
	 */
	private DownloadDataIf actDownloadData;
	private KeyConfigurationPanel configPanel;
	private KeyConfigurationCtrl configPanelCtrl;
	private OptionPanel optionPanel;
	private OptionPanelCtrl optionPanelCtrl;
	private PasswordPanel passwordPanel;
	/**
	 * Created in the constructor before jbInit and reused for every drive; its tab is added only
	 * in newDriveAvailable.
	 */
	private ToleranceProfiles inspectionPanel = null;
	private boolean isFirstTime = false;

	public KeyConfiguration(Translation translation,StatusLoggerIf statusLogger, Module module, JFrame mainFrame, LicenseIf licenseHandler)
	{
		super(translation,module,mainFrame,licenseHandler);
		// The inspection panel must exist before jbInit runs, because checkSave and
		// setDownloadConfig read it.
		this.inspectionPanel = new ToleranceProfiles(this.translation,this.mainFrame,this);

		this.statusLogger = statusLogger;
		jbInit(KeyToolContainer.keyToolContainerModel.getOptionPanels());
	}

	/**
	 * Field initializers run after the super call and before the constructor body, so this pane
	 * already exists when jbInit adds tabs to it.
	 */
	private CustomTabbedPane tabbedPane = new CustomTabbedPane();
	private void jbInit(ArrayList<OptionPaneIf> optionPanels) {
		// The controller and panel reference each other, so the controller is built first, handed
		// to the panel, and then given the panel back. The password panel is wired to the same
		// controller.
		configPanelCtrl = new KeyConfigurationCtrl(this);
		configPanel = new KeyConfigurationPanel(translation,this,configPanelCtrl, KeyToolContainerModel.hasInfringement());
		configPanelCtrl.setKeyConfigurationPanel(configPanel);

		configPanel.resetDisplay();

		optionPanelCtrl = new OptionPanelCtrl(this, optionPanels);
		optionPanel = new OptionPanel(translation, optionPanels, true,optionPanelCtrl);
		optionPanelCtrl.setOptionPanel(optionPanel);

		passwordPanel = new PasswordPanel(translation,configPanelCtrl);
		configPanelCtrl.setPasswordPanel(passwordPanel);
		JScrollPane jSPaneConf = new JScrollPane();
		jSPaneConf.getViewport().add(configPanel);

		JScrollPane jSPaneOptions = new JScrollPane();
		jSPaneOptions.getViewport().add(optionPanel);

		// Fixed tab order is download config, common options, then protection; an inspection tab,
		// if any, is appended later as the fourth.
		tabbedPane.addTab(translation.getString("KEYCONFIG_DOWNLOAD_CONFIG"), jSPaneConf);
		tabbedPane.addTab(translation.getString("KEYTOOL_COMMON_CONFIGURATION"), jSPaneOptions);
		tabbedPane.addTab(translation.getString("KEYTOOL_OPTION_PROTECT_KEY"), passwordPanel);

		contentPanel.add(tabbedPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

	}

	private class CustomTabbedPane extends JideTabbedPane
	{
		private static final long	serialVersionUID	= -8269315116659215560L;

		public CustomTabbedPane()
		{
			super();
		}

		/**
		 * Reports a focus component unconditionally, overriding the answer of JideTabbedPane.
		 */
		public boolean hasFocusComponent()
		{
			return true;
		}
	}

	/**
	 * Only a KeyException produces a dialog, which shows the key's message as the reason.
	 * SystemException and KeyToolException are only printed, and the panel's protected state is
	 * left as it was.
	 */
	public void changePassword(char[] oldPassword, char[] newPassword) {
		try {
			actDownloadData.changePassword(new String(oldPassword), new String(newPassword));
			JideOptionPane.showMessageDialog(configPanel, translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_OK"), translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE"), JideOptionPane.INFORMATION_MESSAGE);
			passwordPanel.setAlreadyProtected(true);
		} catch (KeyException ex) {
			JideOptionPane.showMessageDialog(configPanel,translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD") + "\nReason: " + ex.getMessage(),
					translation.getString("KEYTOOL_COMMON_CHANGE_PASSWORD_TITLE_ERR"), JideOptionPane.WARNING_MESSAGE);
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (KeyToolException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A wrong password (code 17) shows a warning and returns false, and system or tool errors
	 * return false silently. A KeyException with any other code falls through to return true, as
	 * does a successful unlock.
	 */
	public boolean checkPassword(char[] password) {
		try {
			actDownloadData.unlockKey(new String(password));
		} catch (KeyException ex) {
			// 17: wrong password
			if (ex.getErrorCode() == 17) {
				JideOptionPane.showMessageDialog(configPanel, translation.getString("KEYTOOL_COMMON_LOGIN_WRONG_PW_MSG"),
						translation.getString("KEYTOOL_COMMON_LOGIN_WRONG_PW_TITLE"), JideOptionPane.WARNING_MESSAGE);
				return false;
			}
		} catch (SystemException e) {
			e.printStackTrace();
			return false;
		} catch (KeyToolException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * A null array makes new String throw before the inner try, which lands in the outer catch
	 * with no dialog. Any failure inside enableProtection shows its localized message and keeps
	 * the panel's protected state unchanged.
	 */
	public void protectKey(char[] password) {
		try {
			String strPassword = new String(password);
			try {
				actDownloadData.enableProtection(strPassword);
				JideOptionPane.showMessageDialog(mainFrame,
					translation.getString("KEYTOOL_COMMON_SET_PASSWORD_SUCCESS_MSG"),
					translation.getString("KEYTOOL_COMMON_SET_PASSWORD_SUCCESS_TITLE"),
					JideOptionPane.WARNING_MESSAGE);
				passwordPanel.setAlreadyProtected(true);
			} catch (Exception	 ex) {
				JideOptionPane
					.showMessageDialog(
						mainFrame,
						translation.getString("KEYTOOL_COMMON_SET_PASSWORD_FAILED_MSG") + " " + ex.getLocalizedMessage(),
						translation.getString("KEYTOOL_COMMON_SET_PASSWORD_FAILED_TITLE"),
						JideOptionPane.WARNING_MESSAGE);
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing when the key is not protected. On "yes" protection is removed and the panel and
	 * the container model are updated. On "no" the panel is set back to protected, undoing the
	 * user's selection.
	 */
	public void unprotectKey() {
		try {
			if (actDownloadData.isKeyProtected()) {
				int result = JideOptionPane.showConfirmDialog(mainFrame,
					translation.getString("KEYCONFIGURATION_KEY_PROTECTION_ENABLED_MSG"),
					translation.getString("KEYCONFIGURATION_KEY_PROTECTION_ENABLED_TITLE"),
					JideOptionPane.YES_NO_OPTION, JideOptionPane.INFORMATION_MESSAGE);
				if (result == JideOptionPane.YES_OPTION) {
					actDownloadData.disableProtection();
					passwordPanel.setAlreadyProtected(false);
					KeyToolContainerModel.setPasswordProtected(actDownloadData);
				} else {
					passwordPanel.setAlreadyProtected(true);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void deselectModule() {
		checkSave();
		this.configPanelCtrl.incInitCnt();
		super.deselectModule();
		this.statusLogger.showFilename("");
		this.vdoTraceBufferIsLicensed = false;
		this.configPanelCtrl.decInitCnt();
	}

	/**
	 * checkForChanges runs first so hasDataChanged reflects the inspection panel's current state.
	 * A single confirmation covers all three parts. On "yes" only the dirty parts are stored; on
	 * "no" nothing is written.
	 */
	private void checkSave() {
		if (this.inspectionPanel != null) {
			this.inspectionPanel.checkForChanges();
		}
		if (configPanel.hasToSave() ||
		optionPanel.hasToSave() || (this.inspectionPanel != null && this.inspectionPanel.hasDataChanged())) {
			int result = JOptionPane.showConfirmDialog(configPanel,
					this.translation.getString("KEYTOOL_COMMON_DATA_CHANGED_MSG"),
					this.translation.getString("KEYTOOL_COMMON_DATA_CHANGED_TITLE"),
					JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				if (configPanel.hasToSave()) {
					store(true);
				}
				if (optionPanel.hasToSave()) {
					// Panel values must be copied into the controller's properties before
					// storeOptions reads them through getProperties.
					optionPanelCtrl.storeDataToProperties();
					storeOptions();
				}
				if (this.inspectionPanel != null && this.inspectionPanel.hasDataChanged())
				{
					this.storeToleranceValues(this.inspectionPanel.getInspectionProfiles());
					this.inspectionPanel.clearDataChanged();
				}
			}
		}
	}

	@Override
	public int getModuleId() {
		return 2;
	}

	@Override
	public String getModuleIdentifier() {
		return "KEYCONFIGURATION_MODULENAME";
	}

	@Override
	public String getModuleVersion() {
		return MODULE_VERSION;
	}

	@Override
	public String getIconUrl()
	{
		return this.iconHandling.getConfiguration(3, false);
	}

	@Override
	public String getSmallIconUrl() {
		return this.iconHandling.getConfiguration(0,false);
	}

	public int getSubModuleId()
	{
		return 1;
	}
	public String getToolTipText()
	{
		return this.translation.getString("KEYCONFIGURATION_TOOLTIP");
	}

	public boolean isVDOTraceBufferLicensed()
	{
	return this.vdoTraceBufferIsLicensed;
	}

	/**
	 * Only the drive matching startingDrive is taken. setDownloadConfig runs before the license
	 * query, so the default config gets the flag as it stood before, while storeData later applies
	 * the updated flag to its clone. The inspection tab is added when the handler reports license
	 * (8, 1) or the drive is either DLKProCompactEE variant, and it is added again on each
	 * accepted drive.
	 */
	public void newDriveAvailable(DownloadDataIf downloadData)
	{
		if (downloadData.getApplicationDriveName().equals(KeyToolContainerModel.startingDrive))	{
			setDownloadConfig(downloadData);
			try {
				this.vdoTraceBufferIsLicensed = false;
				this.vdoTraceBufferIsLicensed = downloadData.hasLicense(1, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (licenseHandler.isLicenseAvailable(8, 1) ||
				downloadData.isDLKProCompactEE() || downloadData.isDLKProCompactEERussia()) {
				this.tabbedPane.addTab(translation.getString("INSPECTION_PROFILE"),
						this.inspectionPanel);
			}
		}
	}

	/**
	 * Each drive goes through newDriveAvailable, so only the one matching startingDrive changes
	 * state.
	 */
	public void newDrivesAvailable(List<DownloadDataIf> drives) {
		for (DownloadDataIf drive : drives) {
			newDriveAvailable(drive);
		}
	}

	public void newFilesAvailable(String[] fileNames, DownloadDataIf downloadData) {
	}

	public void refreshGuiByConfigChange() {
	}

	public void removedDrivesAvailable(ArrayList<DownloadDataIf> drives) {
	}

	public void removedFilesAvailable(String[] fileNames, DownloadDataIf downloadData) {
	}

	public void setLanguageKey()
	{

	}

	@Override
	public void setLocale(java.util.Locale locale)
	{
		super.setLocale(locale);
	}

	/**
	 * If the locale cannot be set, a modal dialog asks for a language license key. Dashes are
	 * removed before storing, e.g. "AB-12-CD" becomes "AB12CD". An empty key skips storing. The
	 * locale is tried a second time whatever happened, and that second result is returned.
	 */
	public boolean checkLanguageLicence(Locale locale) {
		boolean success = this.translation.setNewLocale(mainFrame, locale, this.actDownloadData, false);
		if (!success) {
			LanguageLicensingDialog ll = new LanguageLicensingDialog(translation, "", this.actDownloadData);
			ll.pack();
			ll.setLocationRelativeTo(this.mainFrame);
			ll.setModal(true);
			ll.setVisible(true);
			String newKey = ll.getKey();
			boolean storeSuccess = false;
			if (newKey.length() > 0){
				try {
					newKey = newKey.replaceAll("-", "");
					storeSuccess = this.actDownloadData.setLanguage(newKey.getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (storeSuccess) {
					JideOptionPane.showMessageDialog(mainFrame,
							translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_SUCCESS_MSG"),
							translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_SUCCESS_TITLE"),
							JideOptionPane.INFORMATION_MESSAGE);
				}
			}
			success = this.translation.setNewLocale(mainFrame, locale, this.actDownloadData, false);
		}
		return success;
	}

	/**
	 * Delegates to storeData with the active drive; a dialog appears only if the configuration
	 * actually changed.
	 */
	public void store(boolean buttonPressed)
	{
		// Save as download.xml
		storeData(actDownloadData,buttonPressed);
	}

	/**
	 * The wait cursor is restored after the save attempt. When saveOptions returns false, no
	 * global properties change and no message is shown; otherwise the message depends on whether
	 * the language changed.
	 */
	public void storeOptions()
	{
		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Properties newProperties = optionPanelCtrl.getProperties();
		if (KeyToolContainer.keyToolContainerModel.saveOptions(newProperties, actDownloadData))
		{
			setGlobalProperties(newProperties);

			if (optionPanel.hasLanguageChanged())
			{
				JideOptionPane.showMessageDialog(optionPanel,
					translation.getString("KEYCONFIGURATION_SUCCESS_SAVING_PROPERTIES_MESSAGE"),
					translation.getString("KEYCONFIGURATION_SUCCESS_SAVING_PROPERTIES_TITLE"),
					JideOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				JideOptionPane.showMessageDialog(optionPanel,
						translation.getString("KEYCONFIGURATION_SUCCESS_SAVING_PROPERTIES_WITHOUT_LANGUAGE_MESSAGE"),
						translation.getString("KEYCONFIGURATION_SUCCESS_SAVING_PROPERTIES_TITLE"),
						JideOptionPane.INFORMATION_MESSAGE);
			}
		}
		mainFrame.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * A new ConfigDataProvider is placed in the GlobalData singleton, so code reading
	 * configuration through GlobalData sees the new properties.
	 */
	private void setGlobalProperties(Properties newProperties)
	{
		//###########################################################################
		// save the properties into the data para.
		//###########################################################################
		actDownloadData.setProperties(newProperties);

		ConfigDataProvider configDataProvider = new ConfigDataProvider();
		configDataProvider.setProperties(newProperties);

		GlobalData.getInstance().setConfigDataProvider(configDataProvider);
	}


	/**
	 * Profiles are set on the drive first because storeBreachTolerances persists them from that
	 * drive object.
	 */
	public void storeToleranceValues(Hashtable<String, Properties> profiles) {
		this.actDownloadData.setInspectionProfiles(profiles);
		KeyToolContainer.keyToolContainerModel.storeBreachTolerances(this.actDownloadData);
	}

	/**
	 * Loads a stored config into the panel through the controller. Grouping and card checkboxes
	 * are first forced to true and then set to the stored value, so each passes through the
	 * checked state. The apply button is disabled at the end, so loading does not look like an
	 * unsaved edit.
	 */
	private void setDownloadBlocks(DownloadConfig downloadConfig)
	{
		configPanelCtrl.checkVDOGrouping(true);
		configPanelCtrl.checkMassmemoryGrouping(true);
		configPanelCtrl.checkCardDownload(true);

		configPanelCtrl.checkQuickCheck(downloadConfig.isEnableQuickCheck());

		configPanelCtrl.checkMassmemoryGrouping(downloadConfig.isEnableMassMemory());
		configPanelCtrl.checkVDOGrouping(downloadConfig.isEnableVDOSpecific());

		configPanelCtrl.checkCardDownload(downloadConfig.isDownloadCard());

		if (downloadConfig.isDownloadActivities())
		{
			configPanelCtrl.checkActivities(true);
			// Unknown activity types fall to the default branch and show "since last download".
			int activityType = downloadConfig.getActivityType();
			switch (activityType)
			{
				case DownloadConfig.ID_ALL:
				{
					configPanelCtrl.allActivitiesSelected(true);
					break;
				}
				case DownloadConfig.ID_LAST_DAYS:
				{
					configPanelCtrl.lastDaysSelected(true);
					configPanelCtrl.setLastDays(Integer.toString(downloadConfig.getLastDays()));
					break;
				}
				case DownloadConfig.ID_FROM_TO:
				{
					configPanelCtrl.fromToSelected(true);
					configPanelCtrl.incInitCnt();
					// Stored times are seconds and Date wants milliseconds; the 1000L makes the
					// product long, e.g. 3,000,000 s gives 3,000,000,000 ms, which would overflow
					// int. The from date is set inside an incInitCnt/decInitCnt pair and the to
					// date outside it.
					configPanelCtrl.setFromDate(new Date(downloadConfig.getFrom() * 1000L));
					configPanelCtrl.decInitCnt();
					configPanelCtrl.setToDate(new Date(downloadConfig.getTo() * 1000L));
					break;
				}
				default:
				{
					configPanelCtrl.sinceLastSelected(true);
				}
			}
		}
		else
		{
			configPanelCtrl.checkActivities(false);
		}

		configPanelCtrl.checkDetailedSpeed(downloadConfig.isDownloadDetailedSpeed());

		if (downloadConfig.isDownloadNCMData())
		{
			configPanelCtrl.checkNcmDownload(true);
			int activityTypeNCM = downloadConfig.getNCMType();
			switch (activityTypeNCM)
			{
				case DownloadConfig.ID_ALL_NCM:
				{
					configPanelCtrl.allActivitiesSelectedNCM(true);
					break;
				}
				case DownloadConfig.ID_LAST_DAYS_NCM:
				{
					configPanelCtrl.lastDaysSelectedNCM(true);
					configPanelCtrl.setLastDaysNCM(Integer.toString(downloadConfig.getLastDaysNCM()));
					break;
				}
				case DownloadConfig.ID_FROM_TO_NCM:
				{
					configPanelCtrl.fromToSelectedNCM(true);
					configPanelCtrl.incInitCnt();
					configPanelCtrl.setFromDateNCM(new Date(downloadConfig.getFromNCM() * 1000L));
					configPanelCtrl.decInitCnt();
					configPanelCtrl.setToDateNCM(new Date(downloadConfig.getToNCM() * 1000L));
					break;
				}
				default:
				{
					configPanelCtrl.sinceLastSelectedNCM(true);
				}
			}
		}
		else
		{
			configPanelCtrl.checkNcmDownload(false);
		}
		// Overrides the NCM branch above: only the Russia variant keeps the stored NCM setting and
		// shows the option, while every other drive has it unchecked and hidden.
		if (this.actDownloadData.isDLKProCompactEERussia()) {
			configPanelCtrl.checkNcmDownload(downloadConfig.isDownloadNCMData());
			configPanelCtrl.setVisibleNcmDownload(true);
		} else {
			configPanelCtrl.checkNcmDownload(false);
			configPanelCtrl.setVisibleNcmDownload(false);
		}

		configPanelCtrl.checkEventsFaults(downloadConfig.isDownloadEventsAndFaults());
		configPanelCtrl.checkOverview(downloadConfig.isDownloadOverview());
		configPanelCtrl.checkTechnicalData(downloadConfig.isDownloadTechnicalData());
		// VDO overview is always checked on load, whatever the stored config holds.
		configPanelCtrl.checkVDOOverview(true);
		configPanelCtrl.checkVDO168HrsSpeedRecording(downloadConfig.isDownload168HrsSpeedRecording());
		// One checkbox stands for two stored flags and is checked if either is set; storeData
		// writes the single checkbox back to both.
		configPanelCtrl.checkVDOProfile(downloadConfig.isDownloadSpeedProfile() || downloadConfig.isDownloadRevolutionProfile());
		configPanelCtrl.checkVDOStatus(downloadConfig.isDownloadAdditionalInput() || downloadConfig.isDownloadAdditionalInputAtVehicleStop());
		configPanelCtrl.checkIMSignal(downloadConfig.isDownloadIndependentMovementSignal());
		configPanelCtrl.checkMultiPurposeData(downloadConfig.isDownloadMultiPurposeData());
		configPanelCtrl.checkConfiguration(downloadConfig.isDownloadConfiguration());

		this.configPanel.setApplyButtonEnabled(false);
	}

	/**
	 * Makes the drive active and fills the download, option and password panels from it, plus the
	 * inspection panel when one exists.
	 */
	private void setDownloadConfig(DownloadDataIf downloadData)
	{
		if (isFirstTime){

		}
		this.actDownloadData = downloadData;
		this.actDownloadData.getDefaultConfig().setVdoTraceBufferLicensed(this.vdoTraceBufferIsLicensed);
		setDownloadBlocks(this.actDownloadData.getDefaultConfig());
		setOptionPanelData(this.actDownloadData);
		passwordPanel.setRdbProtect(this.actDownloadData.isKeyProtected());
		if (this.inspectionPanel != null)
			this.inspectionPanel.setInspectionProfiles(this.actDownloadData.getInspectionProfiles());
	}

	private void setOptionPanelData(DownloadDataIf downloadData) {
		optionPanelCtrl.setDataFromProperties(downloadData);
		// Disabled after loading so the freshly loaded values do not count as pending edits.
		optionPanel.setApplyButtonEnabled(false);
	}

	/**
	 * Writes download_ng.xml when the flag is true, otherwise stored_ng.xml. On IOException the
	 * reason is the localized message, falling back to getMessage when that is empty or null. The
	 * chosen file name replaces CODE_FILENAME in whichever message is shown.
	 */
	private void store(DownloadDataIf downloadData, boolean storeDownloadxml) {
		String msg = "";
		String title = "";
		int messageType = JOptionPane.INFORMATION_MESSAGE;
		String fileName = "download_ng.xml";
		try {
			if (storeDownloadxml)
				this.storeDataIf.storeDownloadXml(downloadData);
			else {
				fileName = "stored_ng.xml";
				this.storeDataIf.storeStoredXml(downloadData, false);
			}

			msg = translation.getString("KEYTOOL_MSG_FILE_SAVED");
			title = translation.getString("KEYTOOL_TITLE_FILE_SAVED");

		} catch (IOException ex) {
			String		localizedMessage = ex.getLocalizedMessage();
			msg = translation.getString("KEYTOOL_MSG_FILE_NOT_STORED");
			if (localizedMessage != null && localizedMessage.length() > 0)
				msg += "\n" + translation.getString("KEYTOOL_MSG_REASON") + localizedMessage;
			else if (ex.getMessage() != null && ex.getMessage().length() > 0)
				msg += "\n" + translation.getString("KEYTOOL_MSG_REASON") + ex.getMessage();
			title = translation.getString("KEYTOOL_TITLE_ERROR");
			messageType = JOptionPane.ERROR_MESSAGE;
		}
		msg = msg.replaceAll("CODE_FILENAME", fileName);

		JOptionPane.showMessageDialog(configPanel, msg, title, messageType);
	}

	/**
	 * Returns false without a dialog when the drive has no default config or when nothing changed.
	 * The panel state is applied to a clone, and the original is left untouched unless the hashes
	 * differ. Then the clone is copied back, the drive is marked changed and download_ng.xml is
	 * written.
	 */
	private boolean storeData(DownloadDataIf downloadData,boolean buttonPressed)
	{
		boolean stored = false;

		int oldHash;
		int newHash;
		DownloadConfig downloadConfig = downloadData.getDefaultConfig();

		if (downloadConfig == null)
		{
			return stored;
		}

		oldHash = downloadConfig.hashCode();
		DownloadConfig dldConfig = (DownloadConfig)downloadConfig.clone();

		dldConfig.setVdoTraceBufferLicensed(this.vdoTraceBufferIsLicensed);

		if (configPanel.isActivitiesChecked())
		{
			dldConfig.setDownloadActivities(true);
			if (configPanel.isAllSelected())
			{
				dldConfig.setActivityType(DownloadConfig.ID_ALL);
			}
			else if (configPanel.isLastDaysSelected())
			{
				dldConfig.setActivityType(DownloadConfig.ID_LAST_DAYS);
				try
				{
					// Non-numeric input falls back to DEFAULT_LAST_DAYS instead of keeping the
					// previous value.
					dldConfig.setLastDays(Integer.parseInt(configPanel.getLastDays()));	// !!! NumberFormatException !!!
				}
				catch (Exception ex)
				{
					dldConfig.setLastDays(DownloadConfig.DEFAULT_LAST_DAYS);
				}
			}
			else if (configPanel.isLastDownloadSelected())
			{
				dldConfig.setActivityType(DownloadConfig.ID_SINCE_LAST_DOWNLOAD);
			}
			else if (configPanel.isBetweenSelected())
			{
				dldConfig.setActivityType(DownloadConfig.ID_FROM_TO);
				Date fromDate = configPanel.getFromDate();
				Date toDate = configPanel.getToDate();

				// A "between" choice with either date missing is saved as "since last download".
				if (fromDate != null && toDate != null)
				{
					// Milliseconds are cut to whole seconds, e.g. 5,000,999 ms becomes 5,000 s.
					dldConfig.setFromTo(configPanel.getFromDate().getTime() / 1000, configPanel.getToDate().getTime() / 1000);
				}
				else
				{
					dldConfig.setActivityType(DownloadConfig.ID_SINCE_LAST_DOWNLOAD);
				}
			}
		else
			{
				// No radio button selected is also saved as "since last download".
				dldConfig.setActivityType(DownloadConfig.ID_SINCE_LAST_DOWNLOAD);
			}
		}
		else
		{
			dldConfig.setDownloadActivities(false);
		}
		if (configPanel.isNCMDownloadChecked())
		{
			dldConfig.setDownloadActivitiesNCM(true);
			if (configPanel.isAllSelectedNCM())
			{
				dldConfig.setNCMType(DownloadConfig.ID_ALL_NCM);
			}
			else if (configPanel.isLastDaysSelectedNCM())
			{
				dldConfig.setNCMType(DownloadConfig.ID_LAST_DAYS_NCM);
				try
				{
					dldConfig.setLastDaysNCM(Integer.parseInt(configPanel.getLastDaysNCM()));	// !!! NumberFormatException !!!
				}
				catch (Exception ex)
				{
					dldConfig.setLastDaysNCM(DownloadConfig.DEFAULT_LAST_DAYS_NCM);
				}
			}
			else if (configPanel.isLastDownloadSelectedNCM())
			{
				dldConfig.setNCMType(DownloadConfig.ID_SINCE_LAST_DOWNLOAD_NCM);
			}
			else if (configPanel.isBetweenSelectedNCM())
			{
				dldConfig.setNCMType(DownloadConfig.ID_FROM_TO_NCM);
				Date fromDate = configPanel.getFromDateNCM();
				Date toDate = configPanel.getToDateNCM();

				if (fromDate != null && toDate != null)
				{
					dldConfig.setFromTo(configPanel.getFromDateNCM().getTime() / 1000, configPanel.getToDateNCM().getTime() / 1000);
				}
				else
				{
					dldConfig.setNCMType(DownloadConfig.ID_SINCE_LAST_DOWNLOAD_NCM);
				}
			}
		else
			{
				dldConfig.setNCMType(DownloadConfig.ID_SINCE_LAST_DOWNLOAD_NCM);
			}
		}
		else
		{
			dldConfig.setDownloadActivitiesNCM(false);
		}
		dldConfig.setEnableQuickCheck(configPanel.isQuickCheckChecked());
		dldConfig.setEnableMassMemory(configPanel.isMassmemoryGroupingChecked());
		dldConfig.setEnableVDOSpecific(configPanel.isVDOGroupingChecked());
		dldConfig.setDownloadDetailedSpeed(configPanel.isDetailedSpeedChecked());
		dldConfig.setDownloadEventsAndFaults(configPanel.isEventsFaultsChecked());
		dldConfig.setDownloadTechnicalData(configPanel.isTechnicalDataChecked());
		dldConfig.setDownloadCard(configPanel.isCardDownloadChecked());

		// VDO
		dldConfig.setDownloadHighResolutionSpeed(configPanel.isVDOOverviewChecked());
		dldConfig.setDownload168HrsSpeedRecording(configPanel.isVDO168HourSpeedRecordingChecked());
		dldConfig.setDownloadSpeedProfile(configPanel.isVDOProfilesChecked());
		dldConfig.setDownloadRevolutionProfile(configPanel.isVDOProfilesChecked());
		dldConfig.setDownloadAdditionalInput(configPanel.isVDOStatusChecked());
		dldConfig.setDownloadAdditionalInputAtVehicleStop(configPanel.isVDOStatusChecked());
		dldConfig.setDownloadNcmData(configPanel.isNCMDownloadChecked());
		// Overview is downloaded if either the plain or the VDO overview box is checked, which
		// matches the load side forcing VDO overview on.
		dldConfig.setDownloadOverview(configPanel.isOverviewChecked() || configPanel.isVDOOverviewChecked());
		dldConfig.setDownloadIndependentMovementSignal(configPanel.isIMSignalChecked());
		dldConfig.setDownloadMultiPurposeData(configPanel.isMultiPurposeDataChecked());
		dldConfig.setDownloadConfiguration(configPanel.isConfigurationChecked());

		newHash = dldConfig.hashCode();

		// Unequal hashes mean a change; equal hashes, including a collision between different
		// configs, skip storing.
		if ((oldHash - newHash) != 0)
		{
			dldConfig.copyTo(downloadConfig);
			downloadData.setDataChanged(true);

			store(downloadData,true);
			stored = true;
		}

		return stored;
	}

	/**
	 * Exposes the download panel's controller, which handles the module's button commands.
	 */
	public ActionListener getActionListener()
	{
		return this.configPanelCtrl;
	}

	public DownloadDataIf getDownloadData() {
		return this.actDownloadData;
	}

	@Override
	public void setModuleIdentifier(String moduleIdentifier) {

	}

	/**
	 * Builds a new overview panel with the module icon and translated name on every call.
	 */
	@Override
	public JPanel getOverviewPanel()
	{
		IconHandling iconHandling = IconHandling.getInstance();
		ImageIcon icon = iconHandling.getIcon(iconHandling.getConfiguration(
			4,false));
		OverviewPanel mainContentPanel = new OverviewPanel(icon,translation
				.getString("KEYCONFIGURATION_MODULENAME"));
		return mainContentPanel;
	}

}
