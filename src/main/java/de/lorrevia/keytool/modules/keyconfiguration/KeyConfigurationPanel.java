/*
 * Builds the Swing form in which the user picks the data blocks to download and the time ranges
 * for them. Data blocks are the mass-memory group, driver card, VDO group and NCM download. There
 * are two time ranges, one for the tachograph and one for NCM, and each offers
 * since-last-download, last N days, a from/to date pair or all data. Every checkbox, radio button,
 * date combo, text field and the apply button reports to a single KeyConfigurationCtrl, which
 * drives the panel back through its check, enable, select, get and set methods. The constructor
 * stores its collaborators and then calls jbInit, which builds the layout, wires the listeners and
 * sets the translated labels. The enabled state of the apply button doubles as the unsaved-changes
 * flag: edits to either last-days field switch it on, and hasToSave reads it.
 */
package de.lorrevia.keytool.modules.keyconfiguration;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DateModel;
import com.jidesoft.combobox.DefaultDateModel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * GUI for the key configuration. This GUI defines the data blocks
 * which should be displayed. The user can select this data blocks
 * in different combinations and areas.
 */
public class KeyConfigurationPanel extends JPanel implements
    DocumentListener {
  private static final long serialVersionUID = -9055369314105146527L;

  /** 1985-01-01 00:00:00 UTC in seconds, not possible to read data before this date */
  public static final int DATE_MIN_TACHO_TIME = 473385600;

  /**
   * Numeric ids for the two download modes, complete and selective. This panel does not read them
   * itself; they are public for other code to use.
   */
  public static final int ID_COMPLETE_DOWNLOAD = 0;
  public static final int ID_SELECTIVE_DOWNLOAD = 1;

  /**
   * Most of these strings are assigned in jbInit as action commands of buttons, or as component
   * names of the date combos and last-days fields. The controller can therefore tell which control
   * fired by comparing the event's command or source name against these constants. Each NCM
   * variant carries the suffix _NCM so that it stays distinct from its tachograph counterpart.
   */
  public static final String STR_ACTIVITIES = "ACTIVITIES";
  public static final String STR_ACTIVITIES_NCM = "ACTIVITIES_NCM";
  public static final String STR_ALL = "ALL";
  public static final String STR_ALL_NCM = "ALL_NCM";
  public static final String STR_COMPLETE = "COMPLETE";
  public static final String STR_DETAILED_SPEED = "DETAILEDSPEED";
  public static final String STR_DRIVER_CARD = "DRIVERCARD";
  public static final String STR_EVENTS_AND_FAULTS = "EVENTFAULTS";
  public static final String STR_QUICK_CHECK = "QUICKCHECK";
  public static final String STR_FROMTO = "FROMTO";
  public static final String STR_FROMTO_FROM = "FROMTO_FROM";
  public static final String STR_FROMTO_TO = "FROMTO_TO";
  public static final String STR_FROMTO_NCM = "FROMTO_NCM";
  public static final String STR_FROMTO_FROM_NCM = "FROMTO_FROM_NCM";
  public static final String STR_FROMTO_TO_NCM = "FROMTO_TO_NCM";
  public static final String STR_GHOST_TIMEBLOCK = "GHOST_TIME";
  public static final String STR_LASTDAYS = "LASTDAYS";
  public static final String STR_LASTDAYS_NCM = "LASTDAYS_NCM";
  public static final String STR_LASTDOWNLOAD = "LASTDOWNLOAD";
  public static final String STR_LASTDOWNLOAD_NCM = "LASTDOWNLOAD_NCM";
  public static final String STR_MASSMEMORY_DOWNLOAD_GROUPING = "MASSMEMORY_DOWNLOAD_GROUPING";
  public static final String STR_SELECTIVE = "SELECTIVE";
  public static final String STR_TECHNICAL_DATA = "TECHNICALDATA";
  public static final String STR_VDO_168_HOURS_SPEED_RECORDING = "VDO_168_HOURS_SPEED_RECORDING";
  public static final String STR_VDO_DOWNLOAD = "VDO_DOWNLOAD";
  public static final String STR_VDO_DOWNLOAD_GROUPING = "VDO_DOWNLOAD_GROUPING";
  public static final String STR_VDO_OVERVIEW = "VDO_OVERVIEW";
  public static final String STR_VDO_PROFILES = "VDO_PROFILES";
  public static final String STR_VDO_STATUS = "VDO_STATUS";
  public static final String STR_VDO_IMSIGNAL = "VDO_IMSIGNAL";
  public static final String STR_NCM_DOWNLOAD = "NCM_DOWNLOAD";
  public static final String STR_VDO_MULTI_PURPOSE_DATA = "VDO_MULTI_PURPOSE_DATA";
  public static final String STR_VDO_CONFIGURATION = "VDO_CONFIGURATION";

  /**
   * Locale handed to the four date combos in jbInit. It starts as the JVM default, and setLocale
   * replaces it.
   */
  private Locale actLocale = Locale.getDefault();
  
  /**
   * Radio group for the tachograph time range. Because the four buttons share it, selecting one
   * deselects the other three.
   */
  private ButtonGroup btnGrpTimeConfig = new ButtonGroup();
  /**
   * Holds the four NCM period options, so at most one of them is selected at a time.
   */
  private ButtonGroup btnGrpTimeConfigNCM = new ButtonGroup();
  /**
   * Outer container that holds dataBlocks and carries the titled data-block border.
   * setVisibleCarSpecificPanel hides this whole block at once.
   */
  private JPanel carSpecificPanel = new JPanel();
  private JCheckBox ckbActivities = new JCheckBox();
  private JCheckBox ckbCardDownload = new JCheckBox();
  private JCheckBox ckbDetailedSpeed = new JCheckBox();
  private JCheckBox ckbEventsFaults = new JCheckBox();
  private JCheckBox ckbQuickCheck = new JCheckBox();
  private JCheckBox ckbMassMemoryDownloadGrouping = new JCheckBox();
  private JCheckBox ckbOverview = new JCheckBox();
  private JCheckBox ckbTechnicalData = new JCheckBox();
  private JCheckBox ckbVDO168HourSpeedRecording = new JCheckBox();
  private JCheckBox ckbVDODownloadGrouping = new JCheckBox();
  private JCheckBox ckbVDOOverview = new JCheckBox();
  private JCheckBox ckbVDOProfiles = new JCheckBox();
  private JCheckBox ckbVDOStatus = new JCheckBox();
  private JCheckBox ckbIMSignal = new JCheckBox();
  private JCheckBox ckbMultiPurposeData = new JCheckBox();
  private JCheckBox ckbConfiguration = new JCheckBox();
  private JCheckBox ckbNCMDownload = new JCheckBox();
  /**
   * From/to date pickers for the tachograph range. jbInit gives each one a date model that starts
   * at DATE_MIN_TACHO_TIME and names it so the controller can recognise its item events.
   */
  private DateComboBox comboFrom = new DateComboBox();
  private DateComboBox comboTo = new DateComboBox();
  private DateComboBox comboFromNCM = new DateComboBox();
  private DateComboBox comboToNCM = new DateComboBox();
  /**
   * Grid that stacks the quick-check box (only when hasInfringement is set), the two grouping
   * boxes with their sub-panels, the card box, the NCM box and the NCM time panel, in rows 0 to 7.
   */
  private JPanel dataBlocks = new JPanel();
  private KeyConfiguration keyConfiguration;
  /**
   * Receives every action, item and focus event the panel registers. jbInit and initGuiNames also
   * call its incInitCnt and decInitCnt around their work.
   */
  private KeyConfigurationCtrl keyConfigurationCtrl;
  private JLabel labelDays = new JLabel();
  private JLabel labelDaysNCM = new JLabel();
  private JLabel labelFrom = new JLabel();
  private JLabel labelFromNCM = new JLabel();
  private JLabel labelTo = new JLabel();
  private JLabel labelToNCM = new JLabel();
  private JPanel panelMassMemoryConfiguration = new JPanel();
  private JPanel panelVDODownloadConfiguration = new JPanel();
  private JRadioButton rdbAll = new JRadioButton();
  private JRadioButton rdbAllNCM = new JRadioButton();
  private JRadioButton rdbBetween = new JRadioButton();
  private JRadioButton rdbBetweenNCM = new JRadioButton();
  private JRadioButton rdbLastDays = new JRadioButton();
  private JRadioButton rdbLastDaysNCM = new JRadioButton();
  private JRadioButton rdbLastDownload = new JRadioButton();
  private JRadioButton rdbLastDownloadNCM = new JRadioButton();
  /**
   * Free-text day count for the last-days option. It is disabled and read-only until
   * enableLastDaysData(true) is called, and this panel listens to its document so that any edit
   * enables btnApply.
   */
  private JTextField tfLastDays = new JTextField();
  private JTextField tfLastDaysNCM = new JTextField();
  /**
   * Box with the four tachograph range options. It sits inside the mass-memory panel, between the
   * activities checkbox and the events checkbox, and enableTimeConfig shows or hides it.
   */
  private JPanel timeConfig = new JPanel();
  private JPanel timeConfigNCM = new JPanel();
  /**
   * Border of carSpecificPanel. It is built in jbInit with a placeholder title, which initGuiNames
   * replaces with the translated one.
   */
  private TitledBorder titledBorder2;
  /**
   * A single border instance set on both timeConfig and timeConfigNCM, so one setTitle call in
   * initGuiNames retitles both range boxes.
   */
  private TitledBorder titledBorder3;
  private Translation translation;
  /**
   * Apply/store button, with action command STORE_CONFIG. Its enabled flag is what hasToSave
   * reports, so enabling it marks the form as having unsaved changes.
   */
  private JideButton btnApply = new JideButton();
  /**
   * Shared plain 12-point font, applied in jbInit to every checkbox, radio button, label and
   * border title.
   */
  private Font font = new Font("SansSerif", Font.PLAIN, 12);
  /**
   * Set once by the constructor. jbInit reads it only to decide whether the quick-check checkbox
   * is added to the layout at all.
   */
  private boolean hasInfringement = false;

  /**
   * Constructor; initializes all GUI data sets
   */
  public KeyConfigurationPanel(Translation translation,
      KeyConfiguration keyConfiguration, KeyConfigurationCtrl keyConfigurationCtrl,  
          boolean hasInfringement) {
    // All four fields must be assigned before jbInit runs. jbInit registers keyConfigurationCtrl
    // as a listener, reads translation through initGuiNames and tests hasInfringement, so
    // reordering these lines would break construction.
    this.translation = translation;
    this.keyConfiguration = keyConfiguration;
    this.keyConfigurationCtrl = keyConfigurationCtrl;
    this.hasInfringement = hasInfringement;
    // Builds the whole component tree inside the constructor, so a new panel is fully laid out,
    // labelled and wired before it is returned.
    jbInit();
  }
  
  /**
   * Adds the button listener to gui elements
   */
  private void addActionListener(KeyConfigurationCtrl keyConfigurationCtrl) {
    // Registers the one controller as action listener on every checkbox except ckbOverview, on all
    // eight radio buttons and on the apply button. The date combos and text fields are wired
    // separately in jbInit through item and focus listeners. The controller tells the sources
    // apart by the action commands set in jbInit.
    ckbActivities.addActionListener(keyConfigurationCtrl);
    ckbCardDownload.addActionListener(keyConfigurationCtrl);
    ckbDetailedSpeed.addActionListener(keyConfigurationCtrl);
    ckbEventsFaults.addActionListener(keyConfigurationCtrl);
    ckbQuickCheck.addActionListener(keyConfigurationCtrl);
    ckbVDOOverview.addActionListener(keyConfigurationCtrl);
    ckbVDO168HourSpeedRecording.addActionListener(keyConfigurationCtrl);
    ckbVDOProfiles.addActionListener(keyConfigurationCtrl);
    ckbVDOStatus.addActionListener(keyConfigurationCtrl);
    ckbIMSignal.addActionListener(keyConfigurationCtrl);
    ckbMultiPurposeData.addActionListener(keyConfigurationCtrl);
    ckbConfiguration.addActionListener(keyConfigurationCtrl);
    ckbTechnicalData.addActionListener(keyConfigurationCtrl);
    ckbVDODownloadGrouping.addActionListener(keyConfigurationCtrl);
    ckbMassMemoryDownloadGrouping.addActionListener(keyConfigurationCtrl);
    rdbLastDays.addActionListener(keyConfigurationCtrl);
    rdbAll.addActionListener(keyConfigurationCtrl);
    rdbLastDownload.addActionListener(keyConfigurationCtrl);
    rdbBetween.addActionListener(keyConfigurationCtrl);
    ckbNCMDownload.addActionListener(keyConfigurationCtrl);
    rdbLastDaysNCM.addActionListener(keyConfigurationCtrl);
    rdbAllNCM.addActionListener(keyConfigurationCtrl);
    rdbLastDownloadNCM.addActionListener(keyConfigurationCtrl);
    rdbBetweenNCM.addActionListener(keyConfigurationCtrl);
    btnApply.addActionListener(keyConfigurationCtrl);
  }

  /**
   * Checks the activities checkbox
   */
  public void checkActivities(boolean checked) {
    // The check methods change selection programmatically. In Swing, setSelected does not fire
    // ActionEvents, so the controller's actionPerformed is not called for these changes. The
    // controller can use them to mirror a stored configuration without triggering its own
    // handlers.
    ckbActivities.setSelected(checked);
  }

  /**
   * Checks the card download checkbox
   */
  public void checkCardDownload(boolean checked) {
    ckbCardDownload.setSelected(checked);
  }

  /**
   * Checks the detailed speed checkbox
   */
  public void checkDetailedSpeed(boolean checked) {
    ckbDetailedSpeed.setSelected(checked);
  }
  
  /*
   * shows an info dialog if the specified days are greater than one year
   */
  private void checkDownloadPeriod(long days) {
    
    // Informational only: the entered value is left as it is. For example, 400 opens the
    // over-one-year dialog, while 365 opens nothing.
    if(days > 365) {
      JideOptionPane.showMessageDialog(this, 
          translation.getString("KEYCONFIGURATION_LASTDAYS_EXCEED_ONE_YEAR_MESSAGE"), 
          translation.getString("KEYCONFIGURATION_LASTDAYS_EXCEED_ONE_YEAR_TITLE"), 
          JideOptionPane.INFORMATION_MESSAGE);
    
    }
    
  }

  /*
   * checks for a valid download range (from-time must have a lower date than to-time)
   */
  public boolean checkDownloadRange(boolean newValueIsFromDate) {

    // An empty msg means no dialog. The branches below fill it with a translation key only when
    // they correct one of the combos.
    String msg = "";
    boolean retVal = true;
    Date fromDate = comboFrom.getDate();
    Date toDate = comboTo.getDate();
    
    // With both dates empty there is nothing to correct, so the method returns false without a
    // dialog. It checks only the tachograph combos, never the NCM pair.
    if(fromDate == null && toDate == null) return false;
    
    // the entry from date must have a lower value than the input to date
    if(fromDate == null) {
      // A missing from date is filled with the to date, which makes an empty range of one day
      // instead of an open one. The branch below mirrors this for a missing to date.
      msg = "KEYCONFIGURATION_FROM_TO_WRONG_RANGE_FROM_MESSAGE";
      comboFrom.setDate(toDate);
      retVal = false;
    } else if(toDate == null) {
      msg = "KEYCONFIGURATION_FROM_TO_WRONG_RANGE_TO_MESSAGE";
      comboTo.setDate(fromDate);
      retVal = false;
    } else if(fromDate.compareTo(toDate) > 0) {

      // The argument says which combo the user just changed, and that one is overwritten. For
      // example, if the from date is set to the 10th while to is the 5th, from is reset to the
      // 5th. If the to date is moved to the 5th while from is the 10th, to becomes the 10th. Equal
      // dates pass, because only compareTo greater than 0 is treated as wrong.
      if(newValueIsFromDate) {
        msg = "KEYCONFIGURATION_FROM_TO_WRONG_RANGE_FROM_MESSAGE";
        comboFrom.setDate(toDate);
      } else {
        msg = "KEYCONFIGURATION_FROM_TO_WRONG_RANGE_TO_MESSAGE";
        comboTo.setDate(fromDate);
      }
      
      retVal = false;
    
    }
  
    // display message
    if(msg.length() > 0) {
      JideOptionPane.showMessageDialog(
          this, 
          translation.getString(msg), 
          translation.getString("KEYCONFIGURATION_FROM_TO_WRONG_RANGE_TITLE"), 
          JideOptionPane.INFORMATION_MESSAGE);
    }
    
    // Returns false whenever a value was corrected or both dates were empty, and true otherwise.
    return retVal;
  
  }

  /**
   * Checks the events checkbox
   */
  public void checkEventsFaults(boolean checked) {
    ckbEventsFaults.setSelected(checked);
  }

  /**
   * Checks the content of tfLastDays textField (is empty == no valid number)
   * 
   * @return true --> valid number
   */
  public boolean checkLastDaysEntry() {

    // Returns false only when the text is not a whole number. A value that is too large is
    // shortened in place, with a dialog, but the method still returns true.
    boolean retVal = true;

    try {

      // parseLong throws NumberFormatException on empty text, spaces, decimals or values beyond
      // the long range, and all of these reach the catch below. A leading minus sign parses, so
      // negative counts pass this step.
      long lastDays = Long.parseLong(tfLastDays.getText());
      // The one-year notice comes before the minimum-date check, so a very large entry can open
      // two dialogs in a row.
      checkDownloadPeriod(lastDays);
      
      // Current time in whole seconds since the epoch, the same unit as DATE_MIN_TACHO_TIME.
      long actDate = System.currentTimeMillis() / 1000L;
      //normalize time to day length seconds -> 12:00 AM corresponds with midnight
      actDate = actDate - (actDate % (60 * 60 * 24));
      
      // Start of the requested period = today's midnight minus lastDays full days of 86400
      // seconds. A start equal to the minimum is still accepted; only an earlier one triggers the
      // correction.
      if (actDate - (lastDays * 60 * 60 * 24) < DATE_MIN_TACHO_TIME) {
        JideOptionPane.showMessageDialog(this, 
            translation.getString("KEYCONFIGURATION_LASTDAYS_EXCEED_19850101_MESSAGE"), 
            translation.getString("KEYCONFIGURATION_LASTDAYS_EXCEED_19850101_TITLE"), 
            JideOptionPane.INFORMATION_MESSAGE);
            
        // update entered days to correct output
        lastDays = (actDate - DATE_MIN_TACHO_TIME) / (60 * 60 * 24) - 1; 
            
        // Writing the corrected text fires this panel's document listener, so the apply button
        // becomes enabled. For example, if today's midnight is exactly 10000 days after the
        // minimum, an entry of 12000 is rewritten to (10000 × 86400) / 86400 − 1 = 9999.
        tfLastDays.setText(Long.toString(lastDays));
        
      }
      
    } catch (NumberFormatException ex) {

      JideOptionPane.showMessageDialog(this,
          translation.getString("KEYCONFIGURATION_LASTDAYS_WRONG_INPUT_MESSAGE"),
          translation.getString("KEYCONFIGURATION_LASTDAYS_WRONG_INPUT_TITLE"),
          JideOptionPane.INFORMATION_MESSAGE);
      // Bad input is replaced by the default 14 days. This also fires the document listener and
      // enables btnApply.
      tfLastDays.setText("14");
      retVal = false;
    
    }

    return retVal;

  }

  /**
   * Checks the overview checkbox
   */
  public void checkOverview(boolean checked) {
    ckbOverview.setSelected(checked);
  }
  
  /**
   * Sets the same value on all eight VDO checkboxes at once, including the VDO grouping box and
   * the VDO overview. Enabled states are left unchanged.
   */
  public void checkSvaSpecific(boolean checked) {

    ckbVDO168HourSpeedRecording.setSelected(checked);
    ckbVDODownloadGrouping.setSelected(checked);
    ckbVDOOverview.setSelected(checked);
    ckbVDOProfiles.setSelected(checked);
    ckbVDOStatus.setSelected(checked);
    ckbIMSignal.setSelected(checked);
    ckbMultiPurposeData.setSelected(checked);
    ckbConfiguration.setSelected(checked);
  
  }

  /**
   * Selection only. The enabled state is handled separately by enableNcmDownload.
   */
  public void checkNcmDownload(boolean checked) {
    ckbNCMDownload.setSelected(checked);
  }

  /**
   * Touches only the VDO overview box. checkVDOGrouping sets it together with the grouping box.
   */
  public void checkVDOOverview(boolean check) {
    ckbVDOOverview.setSelected(check);
  }
  
  public void checkVDO168HourSpeedRecording(boolean check) {
    ckbVDO168HourSpeedRecording.setSelected(check);
  }
  
  public void checkVDOProfiles(boolean check) {
    ckbVDOProfiles.setSelected(check);
  }
  
  public void checkVDOStatus(boolean check) {
    ckbVDOStatus.setSelected(check);
  }
  
  public void checkIMSignal(boolean check) {
    ckbIMSignal.setSelected(check);
  }
  
  public void checkMultiPurposeData(boolean check) {
    ckbMultiPurposeData.setSelected(check);
  }
  
  public void checkConfiguration(boolean check) {
    ckbConfiguration.setSelected(check);
  }
  
  /**
   * Checks the technical data checkbox
   */
  public void checkTechnicalData(boolean checked) {
    ckbTechnicalData.setSelected(checked);
  }

  /**
   * Generates a DateModel for the GUI date elements (from/to)
   * 
   * @return DateModel
   */
  private DateModel createDateModel() {

    // 1985-01-01 00:00:00 UTC, not possible to read data before this date
    GregorianCalendar calendar = new GregorianCalendar();
    // The calendar is pinned to UTC, so the limit falls at midnight UTC whatever the user's
    // default time zone is.
    calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
    // The constant is in seconds. Multiplying by 1000L in long arithmetic gives milliseconds
    // without int overflow.
    calendar.setTimeInMillis(DATE_MIN_TACHO_TIME * 1000L);

    // A new model is created on each call, and the UTC zone and minimum date are set on it. The
    // combos using it therefore cannot be moved before the minimum date.
    DateModel dateModel = new DefaultDateModel();
    dateModel.setTimeZone(TimeZone.getTimeZone("UTC"));
    dateModel.setMinDate(calendar);

    return dateModel;

  }

  /** 
   * Enables the activities checkbox
   */
  public void enableActivities(boolean enable) {
    // Every enable method in this group clears the selection before disabling. A disabled control
    // therefore never stays checked and never adds its data block to the configuration. Enabling
    // leaves the selection unchanged.
    if (enable == false) {
      ckbActivities.setSelected(false);
    }
    ckbActivities.setEnabled(enable);
  }

  /**
   * Enables the all radio button
   */
  public void enableAll(boolean enable) {
    if (enable == false) {
      rdbAll.setSelected(false);
    }
    rdbAll.setEnabled(enable);
  }

  /**
   * Enables the all radio button (NCM download)
   */
  public void enableAllNCM(boolean enable) {
    if (enable == false) {
      rdbAllNCM.setSelected(false);
    }
    rdbAllNCM.setEnabled(enable);
  }

  /**
   * Enables the between radio button
   */
  public void enableBetween(boolean enable) {
    if (enable == false) {
      rdbBetween.setSelected(false);
    }
    rdbBetween.setEnabled(enable);
  }

  /** 
   * Enables the DateComboBoxes (from, to)
   */
  public void enableBetweenData(boolean enable) {
    // Turns the two date pickers and their labels on or off together. The Between radio button
    // itself is handled by enableBetween.
    comboFrom.setEnabled(enable);
    comboTo.setEnabled(enable);
    comboFrom.setEditable(enable);
    comboTo.setEditable(enable);
    labelFrom.setEnabled(enable);
    labelTo.setEnabled(enable);
  }

  /**
   * Enables the DateComboBoxes (from, to) (NCM download)
   */
  public void enableBetweenDataNCM(boolean enable) {
    // Same as enableBetweenData, but for the NCM date pickers and labels.
    comboFromNCM.setEnabled(enable);
    comboToNCM.setEnabled(enable);
    comboFromNCM.setEditable(enable);
    comboToNCM.setEditable(enable);
    labelFromNCM.setEnabled(enable);
    labelToNCM.setEnabled(enable);
  }

  /** 
   * Enables the between radio button (NCM download)
   */
  public void enableBetweenNCM(boolean enable) {
    if (enable == false) {
      rdbBetweenNCM.setSelected(false);
    }
    rdbBetweenNCM.setEnabled(enable);
  }

  /**
   * Enables the card download checkbox
   */
  public void enableCardDownload(boolean enable) {
    if (enable == false) {
      ckbCardDownload.setSelected(false);
    }
    ckbCardDownload.setEnabled(enable);
  }

  /**
   * Enables the detailed speed checkbox
   */
  public void enableDetailedSpeed(boolean enable) {
    if (enable == false) {
      ckbDetailedSpeed.setSelected(false);
    }
    ckbDetailedSpeed.setEnabled(enable);
  }

  /**
   * Enables the events checkbox
   */
  public void enableEventsFaults(boolean enable) {
    if (enable == false) {
      ckbEventsFaults.setSelected(false);
    }
    ckbEventsFaults.setEnabled(enable);
  }
  
  /**
   * Enables the lastDays radio button
   */
  public void enableLastDays(boolean enable) {
    if (enable == false) {
      rdbLastDays.setSelected(false);
    }
    rdbLastDays.setEnabled(enable);
  }

  /**
   * Enables the lastDays textField and the related label
   */
  public void enableLastDaysData(boolean enable) {
    // Both enabled and editable are switched, matching the disabled, read-only start state set in
    // jbInit.
    tfLastDays.setEnabled(enable);
    tfLastDays.setEditable(enable);
    labelDays.setEnabled(enable);
  }

  /**
   * Enables the lastDays radio button (NCM download)
   */
  public void enableLastDaysNCM(boolean enable) {
    if (enable == false) {
      rdbLastDaysNCM.setSelected(false);
    }
    rdbLastDaysNCM.setEnabled(enable);
  }

  /**
   * Enables the lastDays textField and the related label (NCM download)
   */
  public void enableLastDaysDataNCM(boolean enable) {
    // Same as enableLastDaysData, but for the NCM day field and its label.
    tfLastDaysNCM.setEnabled(enable);
    tfLastDaysNCM.setEditable(enable);
    labelDaysNCM.setEnabled(enable);
  }
  
  /**
   * Enables the lastDownloaded radio button
   */
  public void enableLastDownload(boolean enable) {
    if (enable == false) {
      rdbLastDownload.setSelected(false);
    }
    rdbLastDownload.setEnabled(enable);
  }
  
  /**
   * Enables the lastDownloaded radio button (NCM download)
   */
  public void enableLastDownloadNCM(boolean enable) {
    if (enable == false) {
      rdbLastDownloadNCM.setSelected(false);
    }
    rdbLastDownloadNCM.setEnabled(enable);
  }
  
  /**
   * Clears all eight VDO checkboxes when enable is false. It never changes their enabled state,
   * and true does nothing at all.
   */
  public void enableSvaSpecific(boolean enable) {

    if(enable == false) {

      ckbVDO168HourSpeedRecording.setSelected(false);
      ckbVDODownloadGrouping.setSelected(false);
      ckbVDOOverview.setSelected(false);
      ckbVDOProfiles.setSelected(false);
      ckbVDOStatus.setSelected(false);
      ckbIMSignal.setSelected(false);
      ckbMultiPurposeData.setSelected(false);
      ckbConfiguration.setSelected(false);
    
    }
    
  }

  /**
   * enables the ncm download checkBox
   */
  public void enableNcmDownload(boolean enable) {

    // Unlike enableSvaSpecific, this method both clears the NCM box and changes its enabled state.
    if(enable == false) {

      ckbNCMDownload.setSelected(false);
    
    }
    
    ckbNCMDownload.setEnabled(enable);
    
  }
  
  /**
   * Hides or shows only the NCM checkbox. The NCM time panel below it is controlled by
   * enableTimeConfigNCM.
   */
  public void setVisibleNcmDownload(boolean visible) {
    ckbNCMDownload.setVisible(visible);
  }
  
  /**
   * Enables the technical data checkbox
   */
  public void enableTechnicalData(boolean enable) {
    if (enable == false) {
      ckbTechnicalData.setSelected(false);
    }
    ckbTechnicalData.setEnabled(enable);
  }
  
  public void enableVDO168HourSpeedRecording(boolean enable) {
    if (enable == false) {
      ckbVDO168HourSpeedRecording.setSelected(false);
    }
    ckbVDO168HourSpeedRecording.setEnabled(enable);
  }
  
  public void enableVDOProfiles(boolean enable) {
    if (enable == false) {
      ckbVDOProfiles.setSelected(false);
    }
    ckbVDOProfiles.setEnabled(enable);
  }
  
  public void enableVDOStatus(boolean enable) {
    if (enable == false) {
      ckbVDOStatus.setSelected(false);
    }
    ckbVDOStatus.setEnabled(enable);
  }
  
  public void enableIMSignal(boolean enable) {
    if (enable == false) {
      ckbIMSignal.setSelected(false);
    }
    ckbIMSignal.setEnabled(enable);
  }
  
  public void enableMultiPurposeData(boolean enable) {
    if (enable == false) {
      ckbMultiPurposeData.setSelected(false);
    }
    ckbMultiPurposeData.setEnabled(enable);
  }

  public void enableConfiguration(boolean enable) {
    if (enable == false) {
      ckbConfiguration.setSelected(false);
    }
    ckbConfiguration.setEnabled(enable);
  }
  
  /**
   * Shows or hides the time configuration panel
   */
  public void enableTimeConfig(boolean enable) {
    // Despite the method name, this changes visibility, not the enabled state: false removes the
    // tachograph range box from the layout.
    timeConfig.setVisible(enable);
  }

  /**
   * Shows or hides the NCM range box in row 7 of dataBlocks.
   */
  public void enableTimeConfigNCM(boolean enable) {
    timeConfigNCM.setVisible(enable);
  }

  /**
   * May return null, because resetDisplay clears both combos to null and checkDownloadRange treats
   * null as possible.
   */
  public Date getFromDate() {
    return comboFrom.getDate();
  }

  /**
   * Gets the entered lastDays value
   * 
   * @return text of this JTextField
   */
  public String getLastDays() {
    // Returns the raw text, which is not checked here; after resetDisplay it is empty.
    // checkLastDaysEntry is the method that parses it.
    return tfLastDays.getText();
  }

  public Date getToDate() {
    return comboTo.getDate();
  }

  public Date getFromDateNCM() {
    return comboFromNCM.getDate();
  }

  /**
   * Gets the entered lastDays value (NCM download)
   * 
   * @return text of this JTextField
   */
  public String getLastDaysNCM() {
    // Raw NCM day text. No method in this panel parses or corrects it.
    return tfLastDaysNCM.getText();
  }

  public Date getToDateNCM() {
    return comboToNCM.getDate();
  }

  /**
   * initializes the GUI name
   */
  public void initGuiNames() {
    
    // Every incInitCnt here is paired with a decInitCnt at the end. When jbInit calls this method,
    // the counter rises to two and falls back to one before jbInit makes its own final decrement.
    keyConfigurationCtrl.incInitCnt();

    // Translated texts come from translation, the field that setResourceBundle replaces, so
    // calling this method again relabels every control in the new language.
    ckbMassMemoryDownloadGrouping.setText(translation
        .getString("KEYCONFIG_MASSMEMORY_DOWNLOAD_GROUPING"));
    ckbVDODownloadGrouping.setText(translation
        .getString("KEYCONFIG_VDO_DOWNLOAD_GROUPING"));  
    ckbNCMDownload.setText(translation
        .getString("KEYCONFIG_NCM_DOWNLOAD"));  
    ckbOverview.setText(translation.getString("ANNEX1B_OVERVIEW"));
    ckbActivities.setText(translation.getString("ANNEX1B_ACTIVITIES"));
    ckbEventsFaults.setText(translation.getString("ANNEX1B_EVENTS_AND_FAULTS"));
    ckbDetailedSpeed.setText(translation.getString("ANNEX1B_DETAILED_SPEED"));
    ckbTechnicalData.setText(translation.getString("ANNEX1B_TECHNICAL_DATA"));
    ckbCardDownload.setText(translation.getString("ANNEX1B_CARD_DOWNLOAD"));
    ckbQuickCheck.setText(translation.getString("ANNEX1B_QUICK_CHECK"));

    ckbVDOOverview.setText(translation.getString("ANNEX1B_VDO_OVERVIEW"));
    ckbVDO168HourSpeedRecording.setText(translation.getString("ANNEX1B_VDO_168_HOURS_SPEED_RECORDING"));
    ckbVDOProfiles.setText(translation.getString("ANNEX1B_VDO_PROFILES"));
    ckbVDOStatus.setText(translation.getString("ANNEX1B_VDO_STATUS"));
    ckbIMSignal.setText(translation.getString("ANNEX1B_VDO_IM_SIGNAL"));
    ckbMultiPurposeData.setText(translation.getString("ANNEX1B_VDO_MULTI_PURPOSE_DATA"));
    ckbConfiguration.setText(translation.getString("ANNEX1B_VDO_CONFIGURATION"));

    labelDays.setText(translation.getString("KEYCONFIG_LAST_DAYS_DAYS"));
    rdbLastDays.setText(translation.getString("KEYCONFIG_LAST_DAYS_LAST"));
    rdbLastDownload.setText(translation.getString("KEYCONFIG_SINCE_LAST_DOWNLOAD"));
    labelFrom.setText(translation.getString("KEYCONFIG_TIME_PERIOD_FROM"));
    labelTo.setText(translation.getString("KEYCONFIG_TIME_PERIOD_TO"));
    rdbBetween.setText(translation.getString("KEYCONFIG_TIME_PERIOD"));
    rdbAll.setText(translation.getString("KEYCONFIG_ALL_ACTIVITIES"));

    // The NCM range controls reuse the same translation keys as the tachograph ones, so both range
    // boxes read the same.
    labelDaysNCM.setText(translation.getString("KEYCONFIG_LAST_DAYS_DAYS"));
    rdbLastDaysNCM.setText(translation.getString("KEYCONFIG_LAST_DAYS_LAST"));
    rdbLastDownloadNCM.setText(translation.getString("KEYCONFIG_SINCE_LAST_DOWNLOAD"));
    labelFromNCM.setText(translation.getString("KEYCONFIG_TIME_PERIOD_FROM"));
    labelToNCM.setText(translation.getString("KEYCONFIG_TIME_PERIOD_TO"));
    rdbBetweenNCM.setText(translation.getString("KEYCONFIG_TIME_PERIOD"));
    rdbAllNCM.setText(translation.getString("KEYCONFIG_ALL_ACTIVITIES"));

    // Changing a TitledBorder's title does not by itself trigger a repaint; the new titles show
    // when the panel is next painted.
    titledBorder2.setTitle(translation.getString("KEYCONFIG_TITLE_DATABLOCKS"));
    titledBorder3.setTitle(translation.getString("KEYCONFIG_TITLE_TIMERANGE"));

    btnApply.setText(translation.getString("KEYCONFIG_STORE_CONFIG"));
  
    keyConfigurationCtrl.decInitCnt();
    
  }

  /**
   * Checks for activities checkbox
   * 
   * @return true --> selected
   */
  public boolean isActivitiesChecked() {
    // The is-methods read the current Swing selection state directly. Nothing is cached, so they
    // reflect both user clicks and programmatic check and select calls.
    return ckbActivities.isSelected();
  }

  /**
   * Checks for all radio button
   * 
   * @return true --> selected
   */
  public boolean isAllSelected() {
    return rdbAll.isSelected();
  }

  /**
   * Checks for between radio button
   * 
   * @return true --> selected
   */
  public boolean isBetweenSelected() {
    return rdbBetween.isSelected();
  }

  /**
   * Checks for all radio button (NCM download)
   * 
   * @return true --> selected
   */
  public boolean isAllSelectedNCM() {
    return rdbAllNCM.isSelected();
  }

  /**
   * Checks for between radio button (NCM download)
   * 
   * @return true --> selected
   */
  public boolean isBetweenSelectedNCM() {
    return rdbBetweenNCM.isSelected();
  }

  /**
   * Checks for card download checkbox
   * 
   * @return true --> selected
   */
  public boolean isCardDownloadChecked() {
    return ckbCardDownload.isSelected();
  }

  /**
   * Checks for detailed speed checkbox
   * 
   * @return true --> selected
   */
  public boolean isDetailedSpeedChecked() {
    return ckbDetailedSpeed.isSelected();
  }

  /**
   * Checks for events and faults checkbox
   * 
   * @return true --> selected
   */
  public boolean isEventsFaultsChecked() {
    return ckbEventsFaults.isSelected();
  }
  
  /**
   * Checks for quick check checkbox
   * 
   * @return true --> selected
   */
  public boolean isQuickCheckChecked() {
    return ckbQuickCheck.isSelected();
  }

  /**
   * Checks for lastDays radio button
   * 
   * @return true --> selected
   */
  public boolean isLastDaysSelected() {
    return rdbLastDays.isSelected();
  }

  /**
   * Checks for lastdownload radio button
   * 
   * @return true --> selected
   */
  public boolean isLastDownloadSelected() {
    return rdbLastDownload.isSelected();
  }

  /**
   * Checks for overview checkbox
   * 
   * @return true --> selected
   */
  public boolean isOverviewChecked() {
    return ckbOverview.isSelected();
  }

  public boolean isLastDownloadSelectedNCM() {
    return rdbLastDownloadNCM.isSelected();
  }

  /**
   * Checks for lastDays radio button (NCM download)
   * 
   * @return true --> selected
   */
  public boolean isLastDaysSelectedNCM() {
    return rdbLastDaysNCM.isSelected();
  }

  public boolean isVDO168HourSpeedRecordingChecked() {
    return ckbVDO168HourSpeedRecording.isSelected();
  }

  public boolean isNCMDownloadChecked() {
    return ckbNCMDownload.isSelected();
  }

  public boolean isVDOOverviewChecked() {
    return ckbVDOOverview.isSelected();
  }

  public boolean isVDOProfilesChecked() {
    return ckbVDOProfiles.isSelected();
  }

  public boolean isVDOStatusChecked() {
    return ckbVDOStatus.isSelected();
  }

  public boolean isIMSignalChecked() {
    return ckbIMSignal.isSelected();
  }

  public boolean isMultiPurposeDataChecked() {
    return ckbMultiPurposeData.isSelected();
  }

  public boolean isConfigurationChecked() {
    return ckbConfiguration.isSelected();
  }

  /**
   * Checks for technical data checkbox
   * 
   * @return true --> selected
   */
  public boolean isTechnicalDataChecked() {
    return ckbTechnicalData.isSelected();
  }

  /**
   * Initializes the GUI elements; displays this GUI
   */
  public void jbInit() {

    // Opens the init bracket. The matching decInitCnt is the last controller call in this method,
    // after the listeners are registered and the labels are set.
    keyConfigurationCtrl.incInitCnt();

    setLayout(new GridBagLayout());
    carSpecificPanel.setLayout(new GridBagLayout());
    panelMassMemoryConfiguration.setLayout(new GridBagLayout());
    panelVDODownloadConfiguration.setLayout(new GridBagLayout());
    dataBlocks.setLayout(new GridBagLayout());
    timeConfig.setLayout(new GridBagLayout());
    timeConfigNCM.setLayout(new GridBagLayout());

    // titled border for group
    titledBorder2 =
        new TitledBorder(
            BorderFactory.createEtchedBorder(Color.white, new Color(148, 145,
                140)), "TITLE_DATABLOCKS");
    titledBorder2.setTitleFont(font);

    /* Massmemory-Configuration Panel */

    // massmemory overview
    ckbOverview.setFont(font);
    // The mass-memory overview starts checked and disabled, so it cannot be unticked. It also gets
    // no action listener in addActionListener.
    ckbOverview.setSelected(true);
    ckbOverview.setEnabled(false);

    ckbActivities.setFont(font);
    // The data-block boxes start disabled. The controller enables them, for example through the
    // enable methods or resetDisplay.
    ckbActivities.setEnabled(false);

    // events and faults
    ckbEventsFaults.setFont(font);
    ckbEventsFaults.setEnabled(false);

    ckbQuickCheck.setFont(font);
    ckbQuickCheck.setEnabled(false);
    
    // detailed speed
    ckbDetailedSpeed.setFont(font);
    ckbDetailedSpeed.setEnabled(false);

    // technical data
    ckbTechnicalData.setFont(font);
    ckbTechnicalData.setEnabled(false);

    // driver card
    ckbCardDownload.setFont(font);
    ckbCardDownload.setEnabled(false);
    
    
    /* VDO-Download-Configuration Panel */
    
    // VDO overview
    ckbVDOOverview.setFont(font);
    // The VDO overview likewise starts checked and locked.
    ckbVDOOverview.setSelected(true);
    ckbVDOOverview.setEnabled(false);
    
    ckbVDO168HourSpeedRecording.setFont(font);
    ckbVDO168HourSpeedRecording.setEnabled(false);
    
    ckbVDOProfiles.setFont(font);
    ckbVDOProfiles.setEnabled(false);
    
    ckbVDOStatus.setFont(font);
    ckbVDOStatus.setEnabled(false);
    
    ckbIMSignal.setFont(font);
    ckbIMSignal.setEnabled(false);
    
    ckbMultiPurposeData.setFont(font);
    ckbMultiPurposeData.setEnabled(false);
    
    ckbConfiguration.setFont(font);
    ckbConfiguration.setEnabled(false);
    
    
    
    /* Mass Memory Download Grouping, VDO Download Grouping */
    
    ckbMassMemoryDownloadGrouping.setFont(font);
    ckbMassMemoryDownloadGrouping.setEnabled(false);
    
    ckbVDODownloadGrouping.setFont(font);
    ckbVDODownloadGrouping.setEnabled(false);

    // NCM download
    ckbNCMDownload.setFont(font);
    ckbNCMDownload.setEnabled(true);
    ckbNCMDownload.setEnabled(false);

    /* GRP VDO Time Configuration panel */

    titledBorder3 =
        new TitledBorder(
            BorderFactory.createEtchedBorder(Color.white, new Color(148, 145,
                140)), "TITLE_TIMERANGE");
    titledBorder3.setTitleFont(font);

       
    /* Tachograph-period radio button */
    
    // between (from/to)
    rdbBetween.setEnabled(true);
    rdbBetween.setFont(font);
    rdbBetween.setSelected(false);

    // last days
    rdbLastDays.setFont(font);

    // lastDownloaded
    rdbLastDownload.setEnabled(true);
    rdbLastDownload.setFont(font);
    rdbLastDownload.setFocusPainted(true);
    // Both rdbLastDownload and rdbAll are selected here, before the ButtonGroup exists.
    // ButtonGroup.add keeps the first selected button it receives and deselects later ones, so
    // after the group is filled below, rdbLastDownload is the selected default and rdbAll ends up
    // unselected.
    rdbLastDownload.setSelected(true);

    // all data
    rdbAll.setEnabled(true);
    rdbAll.setFont(font);
    rdbAll.setFocusPainted(true);
    rdbAll.setSelected(true);

    /* NCM-period radio button */

    // between (from/to)
    rdbBetweenNCM.setEnabled(true);
    rdbBetweenNCM.setFont(font);
    rdbBetweenNCM.setSelected(false);

    // last days
    rdbLastDaysNCM.setFont(font);

    // lastDownloaded
    rdbLastDownloadNCM.setEnabled(true);
    rdbLastDownloadNCM.setFont(font);
    rdbLastDownloadNCM.setFocusPainted(true);
    // The same order applies in the NCM group: rdbLastDownloadNCM stays selected and rdbAllNCM is
    // cleared when added.
    rdbLastDownloadNCM.setSelected(true);

    // all data
    rdbAllNCM.setEnabled(true);
    rdbAllNCM.setFont(font);
    rdbAllNCM.setFocusPainted(true);
    rdbAllNCM.setSelected(true);

    // from and to date (between)
    DateModel dateModelFrom = createDateModel();
    DateModel dateModelTo = createDateModel();

    // from date (between tachographs)
    comboFrom.setEnabled(false);
    comboFrom.setEditable(false);
    comboFrom.setDateModel(dateModelFrom);
    // The name lets the controller tell this picker's item and focus events apart from the other
    // three; the names match the STR_FROMTO_* constants.
    comboFrom.setName(STR_FROMTO_FROM);
    comboFrom.addItemListener(keyConfigurationCtrl);
    comboFrom.setLocale(actLocale);
    // Only the From pickers, this one and comboFromNCM, get a focus listener on their editor
    // component. The To pickers report through item events alone.
    comboFrom.getEditor().getEditorComponent().addFocusListener(keyConfigurationCtrl);

    
    // to date (between tachographs)
    comboTo.setEnabled(false);
    comboTo.setEditable(false);
    comboTo.setDateModel(dateModelTo);
    comboTo.setName(STR_FROMTO_TO);
    comboTo.addItemListener(keyConfigurationCtrl);
    comboTo.setLocale(actLocale);
    
    // from date (between NCM connections)
    comboFromNCM.setEnabled(false);
    comboFromNCM.setEditable(false);
    comboFromNCM.setDateModel(dateModelFrom);
    comboFromNCM.setName(STR_FROMTO_FROM_NCM);
    comboFromNCM.addItemListener(keyConfigurationCtrl);
    comboFromNCM.setLocale(actLocale);
    comboFromNCM.getEditor().getEditorComponent().addFocusListener(keyConfigurationCtrl);

    // to date (between NCM connections)
    comboToNCM.setEnabled(false);
    comboToNCM.setEditable(false);
    comboToNCM.setDateModel(dateModelTo);
    comboToNCM.setName(STR_FROMTO_TO_NCM);
    comboToNCM.addItemListener(keyConfigurationCtrl);
    comboToNCM.setLocale(actLocale);
  
    // The groups are filled only after the default selections are set. That ordering is what
    // resolves the two preselected buttons per group described above.
    btnGrpTimeConfig.add(rdbBetween);
    btnGrpTimeConfig.add(rdbLastDays);
    btnGrpTimeConfig.add(rdbLastDownload);
    btnGrpTimeConfig.add(rdbAll);

    btnGrpTimeConfigNCM.add(rdbBetweenNCM);
    btnGrpTimeConfigNCM.add(rdbLastDaysNCM);
    btnGrpTimeConfigNCM.add(rdbLastDownloadNCM);
    btnGrpTimeConfigNCM.add(rdbAllNCM);

    // number of days to check
    tfLastDays.setEnabled(false);
    tfLastDays.setEditable(false);
    // The focus listener lets the controller react when the user leaves the day field, for example
    // to validate the entry with checkLastDaysEntry.
    tfLastDays.addFocusListener(keyConfigurationCtrl);
    tfLastDays.setName(STR_LASTDAYS);
    // The panel listens to this document so that edits enable btnApply; see insertUpdate,
    // removeUpdate and changedUpdate.
    tfLastDays.getDocument().addDocumentListener(this);
    labelDays.setEnabled(false);
    labelDays.setFont(font);

    // labels
    labelFrom.setEnabled(false);
    labelFrom.setFont(font);
    labelTo.setEnabled(false);
    labelTo.setFont(font);

    // number of days to check
    tfLastDaysNCM.setEnabled(false);
    tfLastDaysNCM.setEditable(false);
    tfLastDaysNCM.addFocusListener(keyConfigurationCtrl);
    tfLastDaysNCM.setName(STR_LASTDAYS_NCM);
    // Same document wiring for the NCM day field: any insert, removal or attribute change enables
    // btnApply.
    tfLastDaysNCM.getDocument().addDocumentListener(this);
    labelDaysNCM.setEnabled(false);
    labelDaysNCM.setFont(font);

    // labels
    labelFromNCM.setEnabled(false);
    labelFromNCM.setFont(font);
    labelToNCM.setEnabled(false);
    labelToNCM.setFont(font);
    
    timeConfig.setBorder(titledBorder3);
    // Both range boxes get the same titledBorder3 instance, so they share one title.
    timeConfigNCM.setBorder(titledBorder3);
    
    // buttonIds for keyConfigActionListener
    rdbBetween.setActionCommand(STR_FROMTO);
    rdbLastDays.setActionCommand(STR_LASTDAYS);
    rdbAll.setActionCommand(STR_ALL);
    rdbLastDownload.setActionCommand(STR_LASTDOWNLOAD);
    ckbActivities.setActionCommand(STR_ACTIVITIES);
    ckbCardDownload.setActionCommand(STR_DRIVER_CARD);
    ckbDetailedSpeed.setActionCommand(STR_DETAILED_SPEED);
    ckbEventsFaults.setActionCommand(STR_EVENTS_AND_FAULTS);
    ckbQuickCheck.setActionCommand(STR_QUICK_CHECK);
    ckbTechnicalData.setActionCommand(STR_TECHNICAL_DATA);
    ckbVDODownloadGrouping.setActionCommand(STR_VDO_DOWNLOAD_GROUPING);
    ckbNCMDownload.setActionCommand(STR_NCM_DOWNLOAD);
    rdbBetweenNCM.setActionCommand(STR_FROMTO_NCM);
    rdbLastDaysNCM.setActionCommand(STR_LASTDAYS_NCM);
    rdbAllNCM.setActionCommand(STR_ALL_NCM);
    rdbLastDownloadNCM.setActionCommand(STR_LASTDOWNLOAD_NCM);
    ckbMassMemoryDownloadGrouping.setActionCommand(STR_MASSMEMORY_DOWNLOAD_GROUPING);
    
    ckbVDOOverview.setActionCommand(STR_VDO_OVERVIEW);
    ckbVDO168HourSpeedRecording.setActionCommand(STR_VDO_168_HOURS_SPEED_RECORDING);
    ckbVDOProfiles.setActionCommand(STR_VDO_PROFILES);
    ckbVDOStatus.setActionCommand(STR_VDO_STATUS);
    ckbIMSignal.setActionCommand(STR_VDO_IMSIGNAL);
    ckbMultiPurposeData.setActionCommand(STR_VDO_MULTI_PURPOSE_DATA);
    ckbConfiguration.setActionCommand(STR_VDO_CONFIGURATION);
    
    // A literal command, not a constant, so the controller must match this exact string to react
    // to the apply button.
    btnApply.setActionCommand("STORE_CONFIG");

    // add buttons and checkboxes to panels
    if(hasInfringement) {
      //display
      dataBlocks.add(
        ckbQuickCheck, 
        new GridBagConstraints(0, 0, 2, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
      
    }
    
    // Rows 1 to 7 are always filled. Row 0 holds the quick-check box only when hasInfringement is
    // set, and otherwise the row stays empty and GridBagLayout collapses it.
    dataBlocks.add(
        ckbMassMemoryDownloadGrouping, 
        new GridBagConstraints(0, 1, 2, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    // Each grouping checkbox is followed by its own sub-panel on the next row.
    // setVisibleMassmemoryDownloadGrouping and setVisibleVDODownloadGrouping can hide these
    // sub-panels while the grouping boxes above them stay visible.
    dataBlocks.add(
        panelMassMemoryConfiguration, 
        new GridBagConstraints(0, 2, 2, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    dataBlocks.add(
        ckbCardDownload, 
        new GridBagConstraints(0, 3, 2, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    
    dataBlocks.add(
        ckbVDODownloadGrouping, 
        new GridBagConstraints(0, 4, 2, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    dataBlocks.add(
        panelVDODownloadConfiguration, 
        new GridBagConstraints(0, 5, 2, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    
    // NCM download
    dataBlocks.add(
        ckbNCMDownload, 
        new GridBagConstraints(0, 6, 2, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    dataBlocks.add(
        timeConfigNCM, 
        new GridBagConstraints(0, 7, 2, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST, 
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    
    // The left inset of 25 indents the mass-memory boxes under their grouping checkbox. The time
    // box below gets 50, which nests it one step further under the activities box.
    panelMassMemoryConfiguration.add(
        ckbOverview,
        new GridBagConstraints(0, 0, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    panelMassMemoryConfiguration.add(
        ckbActivities, 
        new GridBagConstraints(0, 1, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    // The tachograph range box sits in row 2, directly below the activities checkbox.
    panelMassMemoryConfiguration.add(
        timeConfig, 
        new GridBagConstraints(0, 2, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 50, 2, 0), 0, 0));
    panelMassMemoryConfiguration.add(
        ckbEventsFaults, 
        new GridBagConstraints(0, 3, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    panelMassMemoryConfiguration.add(
        ckbDetailedSpeed, 
        new GridBagConstraints(0, 4, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    panelMassMemoryConfiguration.add(
        ckbTechnicalData, 
        new GridBagConstraints(0, 5, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    
    
    
    panelVDODownloadConfiguration.add(
        ckbVDOOverview, 
        new GridBagConstraints(0, 0, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    panelVDODownloadConfiguration.add(
        ckbVDO168HourSpeedRecording, 
        new GridBagConstraints(0, 1, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    panelVDODownloadConfiguration.add(
        ckbVDOProfiles, 
        new GridBagConstraints(0, 2, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    panelVDODownloadConfiguration.add(
        ckbVDOStatus, 
        new GridBagConstraints(0, 3, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    panelVDODownloadConfiguration.add(
        ckbIMSignal, 
        new GridBagConstraints(0, 4, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    panelVDODownloadConfiguration.add(
        ckbMultiPurposeData, 
        new GridBagConstraints(0, 5, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    panelVDODownloadConfiguration.add(
        ckbConfiguration, 
        new GridBagConstraints(0, 6, 1, 1, 8.0, 0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(2, 25, 2, 4), 0, 0));
    

    // VDO time configuration
    timeConfig.add(
        rdbLastDownload, 
        new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    // Layout of the range box: column 0 holds the radio buttons, spanning four columns. Rows 2 and
    // 4 put an indented label in column 1 next to its field. The from/to row uses columns 1 to 4,
    // and its weights of 1 and 4 give the pickers most of the width.
    timeConfig.add(
        rdbLastDays, 
        new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfig.add(
        labelDays, 
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 4), 0, 0));
    timeConfig.add(
        tfLastDays, 
        new GridBagConstraints(2, 2, 2, 1, 4.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfig.add(
        rdbBetween, 
        new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfig.add(
        labelFrom, 
        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 4), 0, 0));
    timeConfig.add(
        comboFrom, 
        new GridBagConstraints(2, 4, 1, 1, 4.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfig.add(
        labelTo, 
        new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 4), 0, 0));
    timeConfig.add(
        comboTo, 
        new GridBagConstraints(4, 4, 1, 1, 4.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfig.add(
        rdbAll, 
        new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

    // The NCM range box uses the same grid as timeConfig, so both read alike.
    timeConfigNCM.add(
        rdbLastDownloadNCM, 
        new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfigNCM.add(
        rdbLastDaysNCM, 
        new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfigNCM.add(
        labelDaysNCM, 
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 4), 0, 0));
    timeConfigNCM.add(
        tfLastDaysNCM, 
        new GridBagConstraints(2, 2, 2, 1, 4.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfigNCM.add(
        rdbBetweenNCM, 
        new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfigNCM.add(
        labelFromNCM, 
        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 4), 0, 0));
    timeConfigNCM.add(
        comboFromNCM, 
        new GridBagConstraints(2, 4, 1, 1, 4.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfigNCM.add(
        labelToNCM, 
        new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 25, 2, 4), 0, 0));
    timeConfigNCM.add(
        comboToNCM, 
        new GridBagConstraints(4, 4, 1, 1, 4.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    timeConfigNCM.add(
        rdbAllNCM, 
        new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

    // dataBlocks fills the titled outer panel with a left inset of 15, and the outer panel becomes
    // row 0 of this panel.
    carSpecificPanel.add(
        dataBlocks, 
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 0, 0));
    carSpecificPanel.setBorder(titledBorder2);

    add(
        carSpecificPanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 2, 4), 0, 0));
    
    // button Apply
    btnApply.setButtonStyle(JideButton.TOOLBOX_STYLE);
    // State index 0 gets a light grey background; with setOpaque, this makes the toolbox-style
    // button stand out against the white panel.
    btnApply.setBackgroundOfState(0, new Color(239, 239, 239));
    btnApply.setOpaque(true);
    btnApply.setPreferredSize(new Dimension(40, 35));
    btnApply.setFont(font);
    
    // display button
    ButtonPanel buttonPanel = new ButtonPanel();
    buttonPanel.setBackground(Color.white);
    buttonPanel.setOpaque(false);

    // Registered as the affirmative button. NO_LESS_THAN keeps the button from shrinking below its
    // 40 by 35 preferred size.
    buttonPanel.addButton(btnApply, "AFFIRMATIVE");
    buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);

    add(
        buttonPanel, 
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(8, 0, 4, 7), 0, 0));

    // listener for check buttons
    addActionListener(keyConfigurationCtrl);

    // initialize gui names
    initGuiNames();

    // Closes the bracket opened at the top of jbInit, returning the init counter to its starting
    // value.
    keyConfigurationCtrl.decInitCnt();
    
    // Runs last, once every child exists, so each container and control gets its background in one
    // pass.
    setBackgroundColor(Color.white);
    
  }

  /**
   * Resets the displayed GUI data
   */
  public void resetDisplay() {
    // Selecting since-last-download through its group clears whichever option was chosen before in
    // each range.
    rdbLastDownload.setSelected(true);
    rdbLastDownloadNCM.setSelected(true);

    // Clearing the text fires the document listener, so a reset also enables btnApply.
    tfLastDays.setText("");
    tfLastDaysNCM.setText("");

    // Null dates leave the pickers empty. getFromDate and getToDate then return null until the
    // user picks a date.
    comboFrom.setDate(null);
    comboTo.setDate(null);
    comboFromNCM.setDate(null);
    comboToNCM.setDate(null);

    // The reset default selects the mass-memory blocks, the driver card and NCM, and clears the
    // optional VDO blocks. ckbOverview and ckbVDOOverview keep whatever enabled state they had,
    // since neither is re-enabled here.
    ckbMassMemoryDownloadGrouping.setSelected(true);
    ckbVDODownloadGrouping.setSelected(true);
    
    ckbOverview.setSelected(true);
    ckbActivities.setSelected(true);
    ckbQuickCheck.setSelected(true);
    ckbEventsFaults.setSelected(true);
    ckbDetailedSpeed.setSelected(true);
    ckbTechnicalData.setSelected(true);
    ckbCardDownload.setSelected(true);
    ckbNCMDownload.setSelected(true);
    
    ckbVDODownloadGrouping.setEnabled(true);
    
    // The VDO overview is unchecked here even though jbInit starts it checked, so
    // checkVDOGrouping(true) or checkSvaSpecific(true) is needed to tick it again.
    ckbVDOOverview.setSelected(false);
    ckbVDO168HourSpeedRecording.setSelected(false);
    ckbVDOProfiles.setSelected(false);
    ckbVDOStatus.setSelected(false);
    ckbIMSignal.setSelected(false);
    ckbMultiPurposeData.setSelected(false);
    ckbConfiguration.setSelected(false);

    ckbMassMemoryDownloadGrouping.setEnabled(true);
    
    // This turns on all data-block checkboxes that jbInit created disabled, apart from the two
    // overview boxes.
    ckbActivities.setEnabled(true);
    ckbQuickCheck.setEnabled(true);
    ckbEventsFaults.setEnabled(true);
    ckbDetailedSpeed.setEnabled(true);
    ckbTechnicalData.setEnabled(true);
    ckbCardDownload.setEnabled(true);
    ckbNCMDownload.setEnabled(true);
    
    ckbVDO168HourSpeedRecording.setEnabled(true);
    ckbVDOProfiles.setEnabled(true);
    ckbVDOStatus.setEnabled(true);
    ckbIMSignal.setEnabled(true);
    ckbMultiPurposeData.setEnabled(true);
    ckbConfiguration.setEnabled(true);

  }

  /**
   * Sets the all radio button
   */
  public void selectAll(boolean checked) {
    // The select methods set the Swing selection directly. Since all four buttons of a range share
    // a ButtonGroup, selecting one here deselects the previous choice, and no ActionEvent reaches
    // the controller.
    rdbAll.setSelected(checked);
  }

  /**
   * sets the between radio button
   */
  public void selectBetween(boolean checked) {
    rdbBetween.setSelected(checked);
  }

  /** 
   * sets the lastDays radio button
   */
  public void selectLastDays(boolean checked) {
    rdbLastDays.setSelected(checked);
  }

  /**
   * sets the lastDownload radio button
   */
  public void selectLastDownload(boolean checked) {
    rdbLastDownload.setSelected(checked);
  }

  /**
   * sets the lastDownload radio button
   */
  public void selectSinceLast(boolean selected) {
    // Behaves exactly like selectLastDownload; both set rdbLastDownload.
    rdbLastDownload.setSelected(selected);
  }

  /**
   * sets the all radio button (NCM download)
   */
  public void selectAllNCM(boolean checked) {
    rdbAllNCM.setSelected(checked);
  }

  /** 
   * sets the between radio button (NCM download)
   */
  public void selectBetweenNCM(boolean checked) {
    rdbBetweenNCM.setSelected(checked);
  }

  /** 
   * sets the lastDays radio button (NCM download)
   */
  public void selectLastDaysNCM(boolean checked) {
    rdbLastDaysNCM.setSelected(checked);
  }

  /**
   * sets the lastDownload radio button (NCM download)
   */
  public void selectLastDownloadNCM(boolean checked) {
    rdbLastDownloadNCM.setSelected(checked);
  }

  /**
   * sets the lastDownload radio button (NCM download)
   */
  public void selectSinceLastNCM(boolean selected) {
    // Behaves exactly like selectLastDownloadNCM.
    rdbLastDownloadNCM.setSelected(selected);
  }

  /**
   * sets the objects background color
   */
  public void setBackgroundColor(Color color) {
    // The outer containers (this panel, carSpecificPanel and the two grouping sub-panels) are
    // always set to white. The argument colour is applied only to dataBlocks, the two range boxes
    // and the individual controls.
    super.setBackground(color);
    setBackground(Color.white);
    carSpecificPanel.setBackground(Color.white);
    panelMassMemoryConfiguration.setBackground(Color.white);
    panelVDODownloadConfiguration.setBackground(Color.white);
    dataBlocks.setBackground(color);
    timeConfig.setBackground(color);
    timeConfigNCM.setBackground(color);

    ckbOverview.setBackground(color);
    ckbTechnicalData.setBackground(color);
    ckbVDODownloadGrouping.setBackground(color);
    ckbNCMDownload.setBackground(color);
    ckbMassMemoryDownloadGrouping.setBackground(color);
    ckbEventsFaults.setBackground(color);
    ckbDetailedSpeed.setBackground(color);
    ckbCardDownload.setBackground(color);
    ckbActivities.setBackground(color);
    ckbQuickCheck.setBackground(color);

    ckbVDOOverview.setBackground(color);
    ckbVDO168HourSpeedRecording.setBackground(color);
    ckbVDOProfiles.setBackground(color);
    ckbVDOStatus.setBackground(color);
    ckbIMSignal.setBackground(color);
    ckbMultiPurposeData.setBackground(color);
    ckbConfiguration.setBackground(color);

    rdbBetween.setBackground(color);
    rdbLastDays.setBackground(color);
    rdbAll.setBackground(color);
    rdbLastDownload.setBackground(color);
    labelDays.setBackground(color);
    labelFrom.setBackground(color);
    labelTo.setBackground(color);

    rdbBetweenNCM.setBackground(color);
    rdbLastDaysNCM.setBackground(color);
    rdbAllNCM.setBackground(color);
    rdbLastDownloadNCM.setBackground(color);
    labelDaysNCM.setBackground(color);
    labelFromNCM.setBackground(color);
    labelToNCM.setBackground(color);

  }

  /** 
   * Sets the displayed from date
   * 
   * @param date specified date
   */
  public void setFromDate(Date date) {
    // Writing a date here updates the picker only; checkDownloadRange is not run.
    comboFrom.setDate(date);
  }

  /**
   * Sets the displayed days value
   * 
   * @param lastDays number of days
   */
  public void setLastDays(String lastDays) {
    // Writing the text fires the document listener, so loading a stored value also enables
    // btnApply. A caller can switch the button off afterwards with setApplyButtonEnabled(false).
    tfLastDays.setText(lastDays);
  }

  /** 
   * Sets the displayed from date (NCM download)
   * 
   * @param date specified date
   */
  public void setFromDateNCM(Date date) {
    comboFromNCM.setDate(date);
  }

  /**
   * Sets the displayed days value (NCM download)
   * 
   * @param lastDays number of days
   */
  public void setLastDaysNCM(String lastDays) {
    tfLastDaysNCM.setText(lastDays);
  }

  /**
   * Sets the locale for this component. This locale is used in combo boxes (from - to)
   * 
   * @param locale
   */
  @Override
  public void setLocale(Locale locale) {
    // Stores the locale for the date pickers. jbInit reads actLocale when it sets up the combos,
    // and this method does not call the superclass.
    this.actLocale = locale;
  }

  /**
   * Sets the used language; intializes the GUI names
   */
  public void setResourceBundle(Translation translation) {
    // The new translation must be stored before initGuiNames runs, because initGuiNames reads
    // every label from this field.
    this.translation = translation;
    initGuiNames();
  }

  /** 
   * sets the displayed to date
   * 
   * @param date specified date
   */
  public void setToDate(Date date) {
    comboTo.setDate(date);
  }

  /**
   * sets the displayed to date (NCM download)
   * 
   * @param date specified date
   */
  public void setToDateNCM(Date date) {
    comboToNCM.setDate(date);
  }

  /**
   * Hides or shows the whole data-block area, including both range boxes, while the apply button
   * row stays visible.
   */
  public void setVisibleCarSpecificPanel(boolean isVisible) {
    carSpecificPanel.setVisible(isVisible);
  }

  /**
   * sets the visible attribute for the MASSMEMORY_DOWNLOAD_GROUPING panel
   * 
   * @param visible Object on the screen is visible
   */
  public void setVisibleMassmemoryDownloadGrouping(boolean visible) {
    panelMassMemoryConfiguration.setVisible(visible);
  }

  /**
   * sets the visible attribute for the VDO_DOWNLOAD_GROUPING panel
   * 
   * @param visible Object on the screen is visible
   */
  public void setVisibleVDODownloadGrouping(boolean visible) {
    panelVDODownloadConfiguration.setVisible(visible);
  }
  
  public void enableVDODownloadGrouping(boolean enable) {
    // Unlike most enable methods, this one changes only the enabled flag and leaves the checkbox's
    // selection untouched when disabling.
    ckbVDODownloadGrouping.setEnabled(enable);
  }
  
  public void enableMassMemoryDownloadGrouping(boolean enable) {
    // Same as enableVDODownloadGrouping: the enabled flag changes but the selection is kept.
    ckbMassMemoryDownloadGrouping.setEnabled(enable);
  }
  
  public void checkMassmemoryGrouping(boolean check) {
    ckbMassMemoryDownloadGrouping.setSelected(check);
  }
  
  public void checkQuickCheck(boolean check) {
    ckbQuickCheck.setSelected(check);
  }
  
  /**
   * checks or unchecks the VDO-GRouping and the VDO-Overview checkbox at the same time
   * 
   * @param check
   */
  public void checkVDOGrouping(boolean check) {
    // The VDO grouping box and the VDO overview always receive the same value here, so the
    // overview follows the group.
    ckbVDODownloadGrouping.setSelected(check);
    ckbVDOOverview.setSelected(check);
  }
  
  public boolean isVDOGroupingChecked() {
    return ckbVDODownloadGrouping.isSelected();
  }
  
  public boolean isMassmemoryGroupingChecked() {
    return ckbMassMemoryDownloadGrouping.isSelected();
  }
  
  public void setApplyButtonEnabled(boolean enable) {
    // Setting this flag also changes what hasToSave reports.
    btnApply.setEnabled(enable);
  }
  
  public JideButton getAppliyButton() {
    // Returns the live button itself, so callers can change its state or listeners directly.
    return btnApply;
  }
  
  public boolean hasToSave() {
    // Unsaved changes are signalled only by the apply button's enabled flag. The document
    // listeners below set it, and the controller is expected to clear it after storing.
    return btnApply.isEnabled();
  }

  public void insertUpdate(DocumentEvent e) {
    // All three DocumentListener callbacks do the same thing, so any change in either last-days
    // field, whether typed by the user or set through setText, marks the form dirty.
    btnApply.setEnabled(true);
  }

  public void removeUpdate(DocumentEvent e) {
    // Also fires when setText replaces existing text, because the old content is removed before
    // the new text is inserted.
    btnApply.setEnabled(true);
  }

  public void changedUpdate(DocumentEvent e) {
    // Attribute changes are rare for a plain JTextField, but they are treated as edits as well.
    btnApply.setEnabled(true);
  }
  
}
