package de.lorrevia.keytool.modules.keyconfiguration;

import com.jidesoft.combobox.DateComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/**
 * The controller connecting the GUI events of {@link KeyConfigurationPanel} with the data of
 * {@link KeyConfiguration}
 * 
 * 
 */
public class KeyConfigurationCtrl implements ActionListener, FocusListener, ItemListener {

	private KeyConfigurationPanel myConfigPanel;

	private PasswordPanel passwordPanel;

	private KeyConfiguration myKeyConfiguration;

	/**
	 * Nesting counter: while it is above zero, all GUI events are ignored, so the panel can be
	 * filled from code without marking it changed. Every incInitCnt needs a matching decInitCnt.
	 */
	private int init;

	public KeyConfigurationCtrl(KeyConfiguration keyConfiguration) {
		super();
		this.init = 0;
		this.myKeyConfiguration = keyConfiguration;
	}

	public void setKeyConfigurationPanel(KeyConfigurationPanel configPanel) {
		this.myConfigPanel = configPanel;
	}

	public void setPasswordPanel(PasswordPanel passwordPanel) {
		this.passwordPanel = passwordPanel;
	}

	/**
	 * The source is cast to JCheckBox or JRadioButton by command. A command fired from another
	 * component type throws ClassCastException.
	 */
	public void actionPerformed(ActionEvent e) {
		if (this.init > 0) {
			return;
		}
		String cmd = e.getActionCommand();
		
		// NCM_DOWNLOAD also goes through the overview check at the end of this method.
		if (cmd.equals("NCM_DOWNLOAD")) {
			activitiesSelectedNCM(((JCheckBox) e.getSource()).isSelected());
			myConfigPanel.setApplyButtonEnabled(true);
		}
		else {
			if (cmd.equals("ACTIVITIES")) {
				activitiesSelected(((JCheckBox) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("FROMTO")) {
				fromToSelected(((JRadioButton) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("FROMTO_NCM")) {
				fromToSelectedNCM(((JRadioButton) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			}else if (cmd.equals("LASTDAYS")) {
				lastDaysSelected(((JRadioButton) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("LASTDAYS_NCM")) {
				lastDaysSelectedNCM(((JRadioButton) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("LASTDOWNLOAD")) {
				sinceLastSelected(((JRadioButton) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("LASTDOWNLOAD_NCM")) {
				sinceLastSelectedNCM(((JRadioButton) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("ALL")) {
				allActivitiesSelected(((JRadioButton) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("ALL_NCM")) {
				allActivitiesSelectedNCM(((JRadioButton) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("VDO_168_HOURS_SPEED_RECORDING")) {
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("VDO_IMSIGNAL")) {
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("VDO_MULTI_PURPOSE_DATA")) {
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("VDO_CONFIGURATION")) {
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("VDO_PROFILES")) {
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("VDO_STATUS")) {
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("STORE_CONFIG")) {
				this.myKeyConfiguration.store(true);
				myConfigPanel.setApplyButtonEnabled(false);
			} else if (cmd.equals("SET_PW_PROTECTION")) {
				char[] oldPassword = this.passwordPanel.getOldPassword();
				char[] newPassword = this.passwordPanel.getPassword();
				// An empty old password means the key is not protected yet, so it gets protected;
				// otherwise the password is changed.
				if (oldPassword.length != 0) {
					this.myKeyConfiguration.changePassword(oldPassword, newPassword);
				} else {
					this.myKeyConfiguration.protectKey(newPassword);
				}
			} else if (cmd.equals("UNPROTECT")) {
				// The key stays protected when the entered password is rejected.
				if (this.myKeyConfiguration.checkPassword(this.passwordPanel.getUnprotectPassword())) {
					this.myKeyConfiguration.unprotectKey();
				}
			} else if (cmd.equals("SET_LANGUAGE_KEY")) {
				this.myKeyConfiguration.setLanguageKey();
			} else if (cmd.equals("MASSMEMORY_DOWNLOAD_GROUPING")) {
				massmemoryDownloadGroupingSelected(((JCheckBox) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("QUICKCHECK")) {
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("VDO_DOWNLOAD_GROUPING")) {
				checkVDOGrouping(((JCheckBox) e.getSource()).isSelected());
				myConfigPanel.setApplyButtonEnabled(true);
			} else if (cmd.equals("DRIVERCARD")) {
				// The apply button for DRIVERCARD is enabled by the overview block below.
				checkDriverCard(((JCheckBox) e.getSource()).isSelected());
			} else if (cmd.equals("OPEN_ADVERTISMENT")) {
				this.myKeyConfiguration.startTISWebAdvertisment(this.myKeyConfiguration.getDownloadData());
			}
		}

		// Runs after the branch above. EVENTFAULTS, DETAILEDSPEED, TECHNICALDATA and VDO_DOWNLOAD
		// are handled only here.
		if (cmd.equals("ACTIVITIES") || cmd.equals("EVENTFAULTS") || cmd.equals("DETAILEDSPEED") || cmd.equals("TECHNICALDATA") || cmd.equals("DRIVERCARD") || cmd.equals("VDO_DOWNLOAD")|| cmd.equals("NCM_DOWNLOAD")) {
			checkForOverviewSelection();
			myConfigPanel.setApplyButtonEnabled(true);
		}
	}

	
	/**
	 * driver card download component must be switched on always as soon as the other save components are not switched on
	 * @param selected
	 */
	private void checkDriverCard(boolean selected) {
		// At least one of card download, mass memory grouping and VDO grouping always stays
		// checked. Unchecking the card while the other two are off checks it again.
		boolean atLeastOneOtherGroupingSelected = this.myConfigPanel.isMassmemoryGroupingChecked() || this.myConfigPanel.isVDOGroupingChecked();  
		if (!selected && !atLeastOneOtherGroupingSelected) {
			this.myConfigPanel.checkCardDownload(true);
		}
		else {
			this.myConfigPanel.checkCardDownload(selected);
		}
	}

	
	/**
	 * Same rule as for the driver card. While another grouping stays checked, only the visibility
	 * of the VDO grouping section follows the selection.
	 */
	private void vdoDownloadGroupingSelected(boolean selected){
		boolean atLeastOneOtherGroupingSelected = this.myConfigPanel.isCardDownloadChecked() || this.myConfigPanel.isMassmemoryGroupingChecked();  
		if (!selected && !atLeastOneOtherGroupingSelected) {
			this.myConfigPanel.checkVDOGrouping(true);
		}
		else {
			this.myConfigPanel.setVisibleVDODownloadGrouping(selected);
		}
	}

	
	/**
	 * Same rule as for the driver card, applied to the mass memory grouping.
	 */
	private void massmemoryDownloadGroupingSelected(boolean selected) {
		boolean atLeastOneOtherGroupingSelected = this.myConfigPanel.isCardDownloadChecked() || this.myConfigPanel.isVDOGroupingChecked();  
		if (!selected && !atLeastOneOtherGroupingSelected) {
			this.myConfigPanel.checkMassmemoryGrouping(true);
		}
		else {
			this.myConfigPanel.setVisibleMassmemoryDownloadGrouping(selected);
		}
	}

	
	
	
	/** check if the overview file can be downloaded or not */
	private void checkForOverviewSelection() {
		// The overview is only possible while the VDO or mass memory grouping is checked.
		this.myConfigPanel.checkOverview(this.myConfigPanel.isVDOGroupingChecked() || this.myConfigPanel.isMassmemoryGroupingChecked());
	}

	/**
	 * Called when the default configuration option has changed. If the option is checked, the car specific data,
	 * available of the key are shown in the data part
	 * 
	 * @param isDefaultSelected
	 *            Information of the default configuration parameter
	 */
	public void defaultConfigSelected(boolean isDefaultSelected) {
		this.myConfigPanel.setVisibleCarSpecificPanel(!isDefaultSelected);
	}

	/**
	 * Called when a new selection of the download interval is performed. The action is performed for both panels
	 * (download and overview) simultaneously.
	 * 
	 * @param selected
	 *            Information whether the download interval configuration is selected or not
	 */
	public void fromToSelected(boolean selected) {
		// The four interval options are mutually exclusive: selecting one deselects the other
		// three. The nested calls pass false, which skips their own deselect block, so the
		// recursion stops after one level.
		this.myConfigPanel.selectBetween(selected);

		if (selected) {
			lastDaysSelected(!selected);
			sinceLastSelected(!selected);
			allActivitiesSelected(!selected);
		}

		// The date fields are enabled only while this option is selected.
		this.myConfigPanel.enableBetweenData(selected);
	}
	
	/**
	 * NCM counterpart of fromToSelected, with the same exclusion and recursion rule.
	 */
	public void fromToSelectedNCM(boolean selected) {
		this.myConfigPanel.selectBetweenNCM(selected);

		if (selected) {
			lastDaysSelectedNCM(!selected);
			sinceLastSelectedNCM(!selected);
			allActivitiesSelectedNCM(!selected);
		}

		this.myConfigPanel.enableBetweenDataNCM(selected);
	}
	
	/**
	 * NCM counterpart of lastDaysSelected.
	 */
	public void lastDaysSelectedNCM(boolean selected) {

		this.myConfigPanel.selectLastDaysNCM(selected);

		if (selected) {
			fromToSelectedNCM(!selected);
			sinceLastSelectedNCM(!selected);
			allActivitiesSelectedNCM(!selected);
		}

		this.myConfigPanel.enableLastDaysDataNCM(selected);
	}
	
	public void setLastDaysNCM(String lastDays) {
		
		this.myConfigPanel.setLastDaysNCM(lastDays);		
	}
	
	public void setFromDateNCM(Date from) {
		
		this.myConfigPanel.setFromDateNCM(from);
	}
	
	public void setToDateNCM(Date to) {
		
		this.myConfigPanel.setToDateNCM(to);
	}
	
	/**
	 * NCM counterpart of sinceLastSelected. This option has no data fields to enable.
	 */
	public void sinceLastSelectedNCM(boolean selected) {

		this.myConfigPanel.selectLastDownloadNCM(selected);

		if (selected) {
			fromToSelectedNCM(!selected);
			lastDaysSelectedNCM(!selected);
			allActivitiesSelectedNCM(!selected);
		}

	}

	/**
	 * NCM counterpart of allActivitiesSelected.
	 */
	public void allActivitiesSelectedNCM(boolean selected) {

		this.myConfigPanel.selectAllNCM(selected);

		if (selected) {
			fromToSelectedNCM(!selected);
			lastDaysSelectedNCM(!selected);
			sinceLastSelectedNCM(!selected);
		}
	}
	
	/**
	 * Called when a new selection of the download last days is performed. The action is performed for both panels
	 * (download and overview) simultaneously.
	 * 
	 * @param selected
	 *            Information whether the number of last days configuration is selected or not
	 */
	public void lastDaysSelected(boolean selected) {

		this.myConfigPanel.selectLastDays(selected);

		if (selected) {
			fromToSelected(!selected);
			sinceLastSelected(!selected);
			allActivitiesSelected(!selected);
		}

		this.myConfigPanel.enableLastDaysData(selected);
	}

	/**
	 * called when the text field with the days has changed. The data for both panels (download and overview) is
	 * updated.
	 * 
	 * @param lastDays
	 *            The string containing the number of days
	 */
	public void setLastDays(String lastDays) {
		this.myConfigPanel.setLastDays(lastDays);
	}

	/**
	 * Method is called when the from date has changed. The start date is updated for the download and overview panel.
	 * 
	 * @param from
	 *            The new from date.
	 */
	public void setFromDate(Date from) {
		this.myConfigPanel.setFromDate(from);
	}

	/**
	 * Method is called when the to date has changed. The end date is updated for the download and overview panel.
	 * 
	 * @param to
	 *            The new to date.
	 */
	public void setToDate(Date to) {
		this.myConfigPanel.setToDate(to);
	}

	/**
	 * Called when a new selection of the download since last download is performed. The action is performed for both
	 * panels (download and overview) simultaneously.
	 * 
	 * @param selected
	 *            Information whether the since last download configuration is selected or not
	 */
	public void sinceLastSelected(boolean selected) {

		this.myConfigPanel.selectLastDownload(selected);

		if (selected) {
			fromToSelected(!selected);
			lastDaysSelected(!selected);
			allActivitiesSelected(!selected);
		}

	}

	/**
	 * Called when a new selection of the all download activton is performed. The action is performed for both panels
	 * (download and overview) simultaneously.
	 * 
	 * @param selected
	 *            Information whether the download all activity configuration is selected or not
	 */
	public void allActivitiesSelected(boolean selected) {

		this.myConfigPanel.selectAll(selected);

		if (selected) {
			fromToSelected(!selected);
			lastDaysSelected(!selected);
			sinceLastSelected(!selected);
		}

	}

	/**
	 * Called when a new selection of at least one activity is checked. The corresponding time configuration
	 * part in the overview panel are enabled.
	 * 
	 * @param enable
	 *            Information whether the at least one activity part is checked
	 */
	public void activitiesSelected(boolean enable) {

		// Turning activities off only disables the time controls and keeps their selection.
		// Turning them on restores exactly one option.
		this.myConfigPanel.enableTimeConfig(enable);

		this.myConfigPanel.enableBetween(enable);
		this.myConfigPanel.enableBetweenData(enable);

		this.myConfigPanel.enableLastDays(enable);
		this.myConfigPanel.enableLastDaysData(enable);

		this.myConfigPanel.enableLastDownload(enable);
		this.myConfigPanel.enableAll(enable);

		if (enable) {
			// Priority when several options are selected: all, then between, then last days, then
			// last download.
			if (this.myConfigPanel.isAllSelected()) {
				fromToSelected(false);
				lastDaysSelected(false);
				sinceLastSelected(false);
				allActivitiesSelected(true);
			}

			else if (this.myConfigPanel.isBetweenSelected()) {
				fromToSelected(true);
				lastDaysSelected(false);
				sinceLastSelected(false);
				allActivitiesSelected(false);
			}

			else if (this.myConfigPanel.isLastDaysSelected()) {
				fromToSelected(false);
				lastDaysSelected(true);
				sinceLastSelected(false);
				allActivitiesSelected(false);
			}

			else if (this.myConfigPanel.isLastDownloadSelected()) {
				fromToSelected(false);
				lastDaysSelected(false);
				sinceLastSelected(true);
				allActivitiesSelected(false);
			}

			else {
				// Nothing was selected, so all is the fallback. The other options are already off
				// here.
				allActivitiesSelected(true);
			}
		}
	}

	/**
	 * Unlike the activities version, only the whole NCM time block is enabled; the single options
	 * are not.
	 */
	public void activitiesSelectedNCM(boolean enable) {

		this.myConfigPanel.enableTimeConfigNCM(enable);

		if (enable) {
			if (this.myConfigPanel.isAllSelectedNCM()) {
				fromToSelectedNCM(false);
				lastDaysSelectedNCM(false);
				sinceLastSelectedNCM(false);
				allActivitiesSelectedNCM(true);
			}

			else if (this.myConfigPanel.isBetweenSelectedNCM()) {
				fromToSelectedNCM(true);
				lastDaysSelectedNCM(false);
				sinceLastSelectedNCM(false);
				allActivitiesSelectedNCM(false);
			}

			else if (this.myConfigPanel.isLastDaysSelectedNCM()) {
				fromToSelectedNCM(false);
				lastDaysSelectedNCM(true);
				sinceLastSelectedNCM(false);
				allActivitiesSelectedNCM(false);
			}

			else if (this.myConfigPanel.isLastDownloadSelectedNCM()) {
				fromToSelectedNCM(false);
				lastDaysSelectedNCM(false);
				sinceLastSelectedNCM(true);
				allActivitiesSelectedNCM(false);
			}

			else {
				this.myConfigPanel.selectAllNCM(true);
			}
		}
	}

	/**
	 * With the method the car specific panel in the download is made visible.
	 * 
	 * @param enable
	 *            not used, the car specific panel is always made visible.
	 */
	public void setVisibleDownloadSelector(boolean enable) {
		this.myConfigPanel.setVisibleCarSpecificPanel(true);
	}

	/**
	 * The dependent time controls are updated here directly rather than through actionPerformed.
	 */
	public void checkActivities(boolean check) {
		this.myConfigPanel.checkActivities(check);
		activitiesSelected(check);
	}

	/**
	 * 
	 * @param check
	 *            the selection state of the card download check box
	 */
	public void checkCardDownload(boolean check) {
		this.myConfigPanel.checkCardDownload(check);
	}

	public void checkDetailedSpeed(boolean check) {
		this.myConfigPanel.checkDetailedSpeed(check);
	}

	/**
	 * Updates the NCM time block the same way checkActivities updates the activity time controls.
	 */
	public void checkNcmDownload(boolean check) {
		this.myConfigPanel.checkNcmDownload(check);
		activitiesSelectedNCM(check);
	}

	public void checkEventsFaults(boolean check) {
		this.myConfigPanel.checkEventsFaults(check);
	}

	public void checkOverview(boolean check) {
		this.myConfigPanel.checkOverview(check);

	}

	public void checkSvaSpecific(boolean check) {
		this.myConfigPanel.checkSvaSpecific(check);
	}

	public void checkTechnicalData(boolean check) {
		this.myConfigPanel.checkTechnicalData(check);
	}

	public void incInitCnt() {
		this.init++;
	}

	public void decInitCnt() {
		this.init--;
	}

	public void focusGained(FocusEvent e) {

	}

	/**
	 * The component name picks the check: true for the to date, false for the from date. A
	 * component without a name throws NullPointerException.
	 */
	public void focusLost(FocusEvent e) {
		if (this.init > 0) {
			return;
		}
		String compName = e.getComponent().getName();
		if (compName.equals("LASTDAYS")) {
			this.myConfigPanel.checkLastDaysEntry();
		} else if (compName.equals("FROMTO_TO")) {
			this.myConfigPanel.checkDownloadRange(true);
		} else if (compName.equals("FROMTO_FROM")) {
			this.myConfigPanel.checkDownloadRange(false);
		}
	}

	public void itemStateChanged(ItemEvent e) {
		if (this.init > 0) {
			return;
		}
		// Only DateComboBox sources are expected here; any other source throws ClassCastException.
		String compName = ((DateComboBox) e.getSource()).getName();
		// Events without an item are ignored and do not enable the apply button.
		if (e.getItem() == null) {
			return;
		}
		if (compName.equals("FROMTO_TO")) {
			this.myConfigPanel.checkDownloadRange(true);
			this.myConfigPanel.setApplyButtonEnabled(true);
		} else if (compName.equals("FROMTO_FROM")) {
			this.myConfigPanel.checkDownloadRange(false);
			this.myConfigPanel.setApplyButtonEnabled(true);
		}
	}
	
	/**
	 * Checks the box and applies the grouping rule, which may check it again or change the section
	 * visibility.
	 */
	public void checkMassmemoryGrouping(boolean check) {
		this.myConfigPanel.checkMassmemoryGrouping(check);
		massmemoryDownloadGroupingSelected(check);
	}

	public void checkVDOGrouping(boolean check) {
		this.myConfigPanel.checkVDOGrouping(check);
		vdoDownloadGroupingSelected(check);
	}

	public void checkQuickCheck(boolean check) {
		this.myConfigPanel.checkQuickCheck(check);
	}

	public void checkVDOOverview(boolean check) {
		this.myConfigPanel.checkVDOOverview(check);
	}

	public void checkVDO168HrsSpeedRecording(boolean check) {
		this.myConfigPanel.checkVDO168HourSpeedRecording(check);
	}

	public void checkVDOProfile(boolean check) {
		this.myConfigPanel.checkVDOProfiles(check);
	}

	public void checkVDOStatus(boolean check) {
		this.myConfigPanel.checkVDOStatus(check);
	}

	public void checkIMSignal(boolean check) {
		this.myConfigPanel.checkIMSignal(check);
	}

	public void setVisibleNcmDownload(boolean visible) {
		this.myConfigPanel.setVisibleNcmDownload(visible);
	}

	public void checkMultiPurposeData(boolean check) {
		this.myConfigPanel.checkMultiPurposeData(check);
	}

	public void checkConfiguration(boolean check) {
		this.myConfigPanel.checkConfiguration(check);
	}

}
