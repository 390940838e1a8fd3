/*
 * Builds a Swing settings panel for general options: language, archive folder, file name scheme,
 * time zone, splash screen image, replacement for unknown activities, and web account credentials.
 * The constructor fills the combo boxes, lays out a bordered grid of controls, stacks each
 * supplied option panel below it, and puts an apply button at the bottom. It then routes combo box
 * and button actions to an OptionPanelCtrl and listens to its own text fields. setProperties loads
 * stored values into the controls and into a ConfigDataProvider, and getProperties reads the
 * controls back into a Properties object. Text edits are compared with the provider to enable the
 * apply button, whose enabled state also serves as the unsaved-changes flag.
 */
package de.lorrevia.keytool.modules.keyconfiguration;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideButton;

import de.ixsavio.tools.convert.PasswordCrypt;
import de.ixsavio.tools.filehandling.Tools;
import de.ixsavio.tools.gui.comboboxmodel.NameWrapper;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.dialog.KeyToolFolderChooser;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.translation.Annex1bValueTranslation;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.DownloadOverviewPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * Panel that also acts as the DocumentListener on its five text fields; every document event ends
 * in checkChange.
 */
public class OptionPanel extends JPanel implements DocumentListener
{
    private static final long    serialVersionUID                   = 1L;

    /**
     * Action command strings set on the controls so the shared controller can tell which control
     * fired; LANGUAGE and FILE_NAME_SCHEME are also set as literals with the same text in
     * initKeyConfigPanel.
     */
    public static final String   STR_LANGUAGE                       = "LANGUAGE";
    public static final String   STR_FILE_NAME_SCHEME               = "FILE_NAME_SCHEME";
    public static final String   STR_ARCHIVE_PATH                   = "SEL_ARCHIVE_PATH";
    public static final String   STR_TIMEZONE                       = "SEL_TIMEZONE";
    public static final String   STR_SPLASHSCREEN_PATH              = "SEL_SPLASHSCREEN";
    public static final String   STR_RESET_SPLASHSCREEN             = "SEL_RESET_SPLASHSCREEN";
    public static final String   STR_ACTIVITY_REPLAMENT             = "SEL_ACTIVITY_REPLACEMENT";
    public static final String   STR_TIS_WEB_ACCOUNT_NAME           = "ACCOUNT_NAME";
    public static final String   STR_TIS_WEB_USER_NAME              = "USER_NAME";
    public static final String   STR_TIS_WEB_PASSWORD               = "PASSWORD";

    /**
     * The two "..." buttons open the archive folder and splash file choosers; the reset button
     * gets its translated text in initGuiText.
     */
    private JideButton           archiveFolderButton                = new JideButton("...");
    private JideButton           splashScreenPathButton             = new JideButton("...");
    private JideButton           resetSplashScreenButton            = new JideButton();

    /**
     * Placeholder with id Integer.MAX_VALUE until setProperties replaces it, so before loading
     * hasLanguageChanged reports a change for any language whose id is smaller.
     */
    private NameWrapper          initialLangSelection               = new NameWrapper("", Integer.MAX_VALUE);

    private JComboBox<NameWrapper> jComboBoxFileName                  = new JComboBox<NameWrapper>();
    private JComboBox<Object> jComboBoxLang                          = new JComboBox<Object>();
    private JComboBox<Object> jComboBoxTimeZoneOffset                = new JComboBox<Object>();
    private JTextField           jTextFieldArchive                  = new JTextField();
    private JTextField           jTextFieldSplashscreenPath         = new JTextField();
    private JTextField           jTextFieldAccountName              = new JTextField();
    private JTextField           jTextFieldUserName                 = new JTextField();
    /**
     * Declared as JTextField but created as a JPasswordField, so input is masked while getText
     * still returns the plain string.
     */
    private JTextField           jTextFieldPassword                 = new JPasswordField();
    private JComboBox<Object> jComboBoxActivityReplacement           = new JComboBox<Object>();

    private JPanel               keyConfigPanel                     = new JPanel();
    private JLabel               labelArchiveFolder                 = new JLabel();
    private JLabel               labelFileNameLabel                 = new JLabel();
    private JLabel               labelLanguage                      = new JLabel();
    private JLabel               labelTimezone                      = new JLabel();
    private JLabel               labelSplashscreenPath              = new JLabel();
    private JLabel               labelActivityReplacement           = new JLabel();
    private JLabel               labelAccountName                   = new JLabel();
    private JLabel               labelUserName                      = new JLabel();
    private JLabel               labelPassword                      = new JLabel();

    /**
     * Receives the action events of the combo boxes and buttons once addActionListener has run at
     * the end of initContentPane.
     */
    private OptionPanelCtrl      optionPanelCtrl;

    private ArrayList<String>    recentList                         = new ArrayList<String>();

    /**
     * Created in initKeyConfigPanel; initGuiText sets its font and title, so it must run after
     * that method or the border would still be null.
     */
    private TitledBorder         titledBorder;

    private Translation          translation;
    /**
     * Singleton that supplies the four activity descriptions listed in the activity replacement
     * combo box.
     */
    private Annex1bValueTranslation annex1bValueTranslation         = Annex1bValueTranslation.getInstance();
    private Font                 font                               = new Font("SansSerif",
                                                                               Font.PLAIN, 12);
    /**
     * Forwarded to loadLanguages during construction to choose which languages are offered.
     */
    private boolean              isTISCompactIIConnected;

    private JideButton           btnApply                           = new JideButton();
    /**
     * Holds the last loaded or saved values; checkChange compares the text fields against it to
     * decide whether the apply button becomes enabled.
     */
    private ConfigDataProvider   configDataProvider                 = new ConfigDataProvider();

    /**
     * Only stores the arguments and delegates to initContentPane, so the panel is fully built and
     * wired when the constructor returns.
     */
    public OptionPanel(Translation translation, ArrayList<OptionPaneIf> optionPanels,
            boolean isTISCompactIIConnected, OptionPanelCtrl optionPanelCtrl)
    {
        this.translation = translation;
        this.isTISCompactIIConnected = isTISCompactIIConnected;
        this.optionPanelCtrl = optionPanelCtrl;
        initContentPane(optionPanels);
    }

    /**
     * Translates the title and message keys, shows a modal KeyToolFolderChooser that starts at
     * lastPath, and returns the chosen folder on OK or an empty string on any other result.
     */
    protected String folderChooser(JComponent parent, String title, String message, String lastPath,
            String iconUrl)
    {
        String retVal = "";
        String lTitle = translation.getString(title);
        String lMessage = translation.getString(message);
        KeyToolFolderChooser folderChooser = new KeyToolFolderChooser(parent, lTitle, lMessage,
                iconUrl, translation, recentList, lastPath);
        folderChooser.setModal(true);
        folderChooser.pack();
        folderChooser.setLocationRelativeTo(parent);
        // The dialog is modal, so this call blocks until it closes and the result read next is
        // final.
        folderChooser.setVisible(true);
        int result = folderChooser.getDialogResult();
        if (result == JOptionPane.OK_OPTION)
            retVal = folderChooser.getFolder();
        return retVal;
    }

    public String getArchivePath()
    {
        return jTextFieldArchive.getText();
    }

    public String getSplashscreenPath()
    {
        return jTextFieldSplashscreenPath.getText();
    }

    public String getAccountName()
    {
        return jTextFieldAccountName.getText();
    }

    public String getUserName()
    {
        return jTextFieldUserName.getText();
    }

    public String getPassword()
    {
        return jTextFieldPassword.getText();
    }

    /**
     * Collects the current control values under fixed keys for saving. For example, a locale of
     * language "de" with no country on a machine whose default locale is en_GB stores
     * common.language=de and common.country=GB.
     */
    public Properties getProperties()
    {
        Properties properties = new Properties();
        // The archive path is written only when the folder exists, so a mistyped path leaves the
        // key out of the result.
        if(new File(jTextFieldArchive.getText()).exists())
        {
            properties.put("common.archivepath", jTextFieldArchive.getText());
        }
        // Requires a selected item in the language combo box; the cast assumes its items are
        // NameWrapper objects as supplied by translation.getLanugages.
        int localeId = ((NameWrapper)jComboBoxLang.getSelectedItem()).getId();
        Locale locale = translation.getLocale(localeId);
        properties.put("common.language", locale.getLanguage());
        // If the locale has no country, use the country of the default locale
        String country = locale.getCountry();
        if (country.length() == 0)
            country = Locale.getDefault().getCountry();
        properties.put("common.country", country);
        // Stores the scheme id as a string ("0", "1" or "2") from the NameWrapper ids that
        // loadFilenameSchemes creates.
        properties.put("common.filenamescheme", ((NameWrapper)jComboBoxFileName.getSelectedItem()).getId().toString());
        // Stores the selected time zone ID string, such as "UTC", which setProperties selects
        // again by the same value.
        properties.put("common.timezone.offset", jComboBoxTimeZoneOffset.getSelectedItem());
        properties.put("dlkpro.splashscreen", jTextFieldSplashscreenPath.getText());
        // Stores the selected index 0 to 4: indexes 0 to 3 are the activity descriptions and 4 is
        // the neutralization entry, matching the order in initKeyConfigPanel.
        properties.put("dlkpro.activityreplacement", "" + jComboBoxActivityReplacement.getSelectedIndex());
        properties.put("dlkpro.tiswebaccountname", jTextFieldAccountName.getText());
        properties.put("dlkpro.tiswebusername", jTextFieldUserName.getText());
        // The password is stored only in encrypted form; setProperties and checkChange decrypt it
        // again with PasswordCrypt.decrypt.
        properties.put("dlkpro.tiswebpassword", PasswordCrypt.encrypt(jTextFieldPassword.getText()));
        return properties;
    }

    public Locale getLanguageLocale()
    {
        int localeId = ((NameWrapper)jComboBoxLang.getSelectedItem()).getId();
        return translation.getLocale(localeId);
    }

    /**
     * Returns the fixed id 1 for this panel.
     */
    public int getSubModuleId()
    {
        return 1;
    }

    /**
     * Compares the ids of the selected language and the language selected by setProperties, so
     * reselecting the original language reports no change.
     */
    public boolean hasLanguageChanged()
    {
        NameWrapper actValue = (NameWrapper)jComboBoxLang.getSelectedItem();
        return actValue.getId().intValue() != initialLangSelection.getId().intValue();
    }

    /**
     * Places the bordered settings panel at grid row 0, each option panel at rows 1 to n, and the
     * apply button panel at row n+1. With two option panels, for example, they take rows 1 and 2
     * and the buttons take row 3.
     */
    private void initContentPane(ArrayList<OptionPaneIf> optionPanels)
    {
        // Must run before initGuiText because it creates titledBorder and fills the combo boxes.
        initKeyConfigPanel();
        archiveFolderButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
        archiveFolderButton.setBackgroundOfState(0, new Color(239, 239, 239));
        archiveFolderButton.setOpaque(true);
        archiveFolderButton.setActionCommand(STR_ARCHIVE_PATH);
        archiveFolderButton.setPreferredSize(new java.awt.Dimension(50, 20));
        setBackground(Color.WHITE);
        setLayout(new GridBagLayout());
        add(keyConfigPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 0, 4), 0, 0));
        // Runs after initKeyConfigPanel so that titledBorder exists when its font and title are
        // set.
        initGuiText();
        for (int i = 0; i < optionPanels.size(); i++)
            add(optionPanels.get(i).returnPanel(), new GridBagConstraints(0, (i + 1), 1, 1,
                    1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 4, 2, 4), 0, 0));
        btnApply.setButtonStyle(JideButton.TOOLBOX_STYLE);
        btnApply.setBackgroundOfState(0, new Color(239, 239, 239));
        btnApply.setOpaque(true);
        btnApply.setPreferredSize(new java.awt.Dimension(40, 35));
        btnApply.setActionCommand("STORE_CONFIG");
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.setBackground(Color.WHITE);
        buttonPanel.setOpaque(false);
        buttonPanel.addButton(btnApply, "AFFIRMATIVE");
        buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
        // The button row is the only one with weighty 1.0, so it absorbs extra height and keeps
        // the settings packed at the top.
        add(buttonPanel, new GridBagConstraints(0, (optionPanels.size() + 1), 1, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(8, 0, 4, 7), 0, 0));
        // These buttons were already added to the grid in initKeyConfigPanel; styling them
        // afterwards still affects the same instances.
        splashScreenPathButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
        splashScreenPathButton.setBackgroundOfState(0, new Color(239, 239, 239));
        splashScreenPathButton.setOpaque(true);
        splashScreenPathButton.setActionCommand(STR_SPLASHSCREEN_PATH);
        splashScreenPathButton.setPreferredSize(new java.awt.Dimension(50, 20));
        resetSplashScreenButton.setButtonStyle(JideButton.TOOLBOX_STYLE);
        resetSplashScreenButton.setBackgroundOfState(0, new Color(239, 239, 239));
        resetSplashScreenButton.setOpaque(true);
        resetSplashScreenButton.setActionCommand(STR_RESET_SPLASHSCREEN);
        resetSplashScreenButton.setPreferredSize(new java.awt.Dimension(140, 20));
        // Listeners are attached last, after the combo boxes are filled, so the selection events
        // caused by the first addItem calls do not reach the controller; later selection changes,
        // including those made in setProperties, do.
        addActionListener(optionPanelCtrl);
    }

    /**
     * Sends combo box and button actions to the controller and text edits to this panel; combo box
     * changes therefore never pass through checkChange.
     */
    private void addActionListener(OptionPanelCtrl optionPanelCtrl)
    {
        jComboBoxLang.addActionListener(optionPanelCtrl);
        jComboBoxFileName.addActionListener(optionPanelCtrl);
        archiveFolderButton.addActionListener(optionPanelCtrl);
        jComboBoxTimeZoneOffset.addActionListener(optionPanelCtrl);
        splashScreenPathButton.addActionListener(optionPanelCtrl);
        resetSplashScreenButton.addActionListener(optionPanelCtrl);
        btnApply.addActionListener(optionPanelCtrl);
        jComboBoxActivityReplacement.addActionListener(optionPanelCtrl);
        this.jTextFieldArchive.getDocument().addDocumentListener(this);
        this.jTextFieldSplashscreenPath.getDocument().addDocumentListener(this);
        jTextFieldAccountName.getDocument().addDocumentListener(this);
        jTextFieldUserName.getDocument().addDocumentListener(this);
        jTextFieldPassword.getDocument().addDocumentListener(this);
    }

    /**
     * Applies the shared 12 point SansSerif font to most labels, the border title and the apply
     * button, and replaces their texts with translations of fixed keys.
     */
    private void initGuiText()
    {
        labelFileNameLabel.setFont(font);
        labelLanguage.setFont(font);
        labelArchiveFolder.setFont(font);
        labelTimezone.setFont(font);
        labelSplashscreenPath.setFont(font);
        labelActivityReplacement.setFont(font);
        titledBorder.setTitleFont(font);
        btnApply.setFont(font);
        labelFileNameLabel.setText(translation.getString("KEYTOOL_OPTION_FILENAME_SCHEME"));
        labelLanguage.setText(translation.getString("KEYTOOL_OPTION_LANGUAGE"));
        labelArchiveFolder.setText(translation
                .getString("KEYTOOL_OPTION_ARCHIVE_FOLDER"));
        labelTimezone.setText(translation.getString("KEYCONFIG_TIMEZONE"));
        labelSplashscreenPath.setText(translation.getString("KEYCONFIG_SPLASHSCREEN_PATH"));
        labelActivityReplacement.setText(translation.getString("BREACH_DLG_TOL_UNKNOWN_ACTIVITY"));
        titledBorder.setTitle(translation
                .getString("KEYTOOL_OPTION_COMMON_SETTINGS_TITLE"));
        resetSplashScreenButton.setText(translation
                .getString("KEYCONFIG_RESET_SPLASH_SCREEN"));
        btnApply.setText(translation.getString("KEYCONFIG_STORE_CONFIG"));
        labelAccountName.setText(translation.getString("KEYTOOL_OPTION_TISWEB_ACCOUNT_NAME"));
        labelUserName.setText(translation.getString("KEYTOOL_OPTION_TISWEB_USER_NAME"));
        labelPassword.setText(translation.getString("KEYTOOL_OPTION_TISWEB_PASSWORD"));
    }

    /**
     * Fills the language, file name scheme and time zone lists, then lays out a grid with labels
     * in column 0, fields in column 1 and "..." buttons in column 2, using rows 0 to 8, where row
     * 5 is filled only in the case described below.
     */
    private void initKeyConfigPanel()
    {
        loadLanguages(isTISCompactIIConnected);
        loadFilenameSchemes();
        loadTimeZoneOffsets();
        keyConfigPanel.setBackground(Color.WHITE);
        keyConfigPanel.setLayout(new GridBagLayout());
        jComboBoxLang.setActionCommand("LANGUAGE");
        jComboBoxFileName.setActionCommand("FILE_NAME_SCHEME");
        jComboBoxTimeZoneOffset.setActionCommand(STR_TIMEZONE);
        jTextFieldArchive.setActionCommand(STR_ARCHIVE_PATH);
        jTextFieldArchive.setActionCommand(STR_SPLASHSCREEN_PATH);
        jTextFieldAccountName.setActionCommand(STR_TIS_WEB_ACCOUNT_NAME);
        jTextFieldUserName.setActionCommand(STR_TIS_WEB_USER_NAME);
        jTextFieldPassword.setActionCommand(STR_TIS_WEB_PASSWORD);
        jComboBoxActivityReplacement.setActionCommand(STR_ACTIVITY_REPLAMENT);
        // The title starts out as the untranslated key; initGuiText replaces it with the
        // translated text.
        titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)), "KEYTOOL_OPTION_COMMON_SETTINGS_TITLE");
        keyConfigPanel.setBorder(titledBorder);
        keyConfigPanel.add(labelLanguage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4,
                        4, 4), 0, 0));
        // gridwidth 2 lets the language combo box span both the field and the button columns.
        keyConfigPanel.add(jComboBoxLang, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4,
                        4, 4), 0, 0));
        keyConfigPanel.add(labelArchiveFolder, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
                        4, 4, 4), 0, 0));
        keyConfigPanel.add(jTextFieldArchive, new GridBagConstraints(1, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
                        4, 4, 4), 0, 0));
        keyConfigPanel.add(archiveFolderButton, new GridBagConstraints(2, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 4, 4), 0, 0));
        // weighty 1.0 on this row and several others shares any extra height of the settings panel
        // among them.
        keyConfigPanel.add(labelFileNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,
                        4, 4, 4), 0, 0));
        keyConfigPanel.add(jComboBoxFileName, new GridBagConstraints(1, 2, 2, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
                        4, 4, 4), 0, 0));
        keyConfigPanel.add(labelTimezone, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 4,
                        4, 4), 0, 0));
        keyConfigPanel
                .add(jComboBoxTimeZoneOffset, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(2, 4, 4, 4), 0, 0));
        keyConfigPanel.add(labelSplashscreenPath, new GridBagConstraints(0, 4, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 4, 4), 0, 0));
        //
        // adding controls for resetting splash screen,
        // it's nested inside of a panel to keep the
        // reset-button placed close to the splash screen path
        //
        JPanel splashPanel = new JPanel(new GridBagLayout());
        // The nested splash panel fills column 1 of row 4 so the reset button sits right next to
        // the path field, while the "..." button keeps column 2 like in the archive row.
        keyConfigPanel.add(splashPanel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        splashPanel.setBackground(Color.white);
        // The small preferred width stops the path text from setting the column width; horizontal
        // fill with weightx 1.0 stretches the field instead.
        jTextFieldSplashscreenPath.setPreferredSize(new Dimension(30, 20));
        splashPanel.add(jTextFieldSplashscreenPath, new GridBagConstraints(0, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 4, 4), 0, 0));
        splashPanel.add(resetSplashScreenButton, new GridBagConstraints(1, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(2, 4, 4, 4), 0, 0));
        keyConfigPanel.add(splashScreenPathButton, new GridBagConstraints(2, 4, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 4, 4), 0, 0));
        // Account, user and password occupy rows 6 to 8, leaving row 5 for the optional activity
        // replacement controls.
        keyConfigPanel.add(labelAccountName, new GridBagConstraints(0, 6, 1, 1, 0.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
                        4, 4, 4), 0, 0));
        keyConfigPanel.add(jTextFieldAccountName, new GridBagConstraints(1, 6, 1, 1,
                1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 4, 4), 0, 0));
        keyConfigPanel.add(labelUserName, new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4,
                        4, 4), 0, 0));
        keyConfigPanel.add(jTextFieldUserName, new GridBagConstraints(1, 7, 1, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
                        4, 4, 4), 0, 0));
        keyConfigPanel.add(labelPassword, new GridBagConstraints(0, 8, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4,
                        4, 4), 0, 0));
        keyConfigPanel.add(jTextFieldPassword, new GridBagConstraints(1, 8, 1, 1, 1.0,
                1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,
                        4, 4, 4), 0, 0));
        // The five entries in this order define the indexes 0 to 4 that getProperties stores and
        // setProperties selects.
        jComboBoxActivityReplacement.addItem(annex1bValueTranslation.getActivityDescription(0));
        jComboBoxActivityReplacement.addItem(annex1bValueTranslation.getActivityDescription(1));
        jComboBoxActivityReplacement.addItem(annex1bValueTranslation.getActivityDescription(2));
        jComboBoxActivityReplacement.addItem(annex1bValueTranslation.getActivityDescription(3));
        jComboBoxActivityReplacement.addItem(translation.getString("BREACH_DLG_NEUTRALIZATION"));
        // Uses the model's starting drive to decide whether the activity replacement controls are
        // shown.
        DownloadDataIf downloadData = KeyToolContainerModel.instance.getStartingDrive();
        boolean hasLicense = false;
        try
        {
            // Any exception from the license check is printed and leaves hasLicense false, which
            // shows the controls on a compact key.
            hasLicense = KeyToolContainerModel.instance.getStartingDrive()
                                                       .hasLicense(8, 1);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // When this condition fails the combo box is still created and filled, and getProperties
        // still writes its index, which then stays at whatever setProperties selected.
        if(downloadData.isDLKProCompact() && !hasLicense)
        {
            // Compact keys without this licence get the controls for selecting
            // an activity to replace unknown activity breaches.
            keyConfigPanel.add(labelActivityReplacement, new GridBagConstraints(0, 5, 1,
                    1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 4, 4, 4), 0, 0));
            keyConfigPanel.add(jComboBoxActivityReplacement, new GridBagConstraints(1, 5,
                    2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
        }
    }

    /**
     * Inits language combo box
     * 
     * @param isDownloadkeyII passed on to the translation when listing the languages
     */
    public void loadLanguages(boolean isDownloadkeyII)
    {
        // Clears and refills the list; once the controller is attached, this fires selection
        // events to it.
        Object[] languages = translation.getLanugages(isDownloadkeyII);
        jComboBoxLang.removeAllItems();
        for (Object language : languages)
            jComboBoxLang.addItem(language);
    }

    /**
     * Lists every time zone ID known to the Java runtime in alphabetical order; the stored value
     * is the ID string, not a numeric offset.
     */
    public void loadTimeZoneOffsets()
    {
        String[] timeZoneIds = TimeZone.getAvailableIDs();
        Arrays.sort(timeZoneIds);
        jComboBoxTimeZoneOffset.removeAllItems();
        for (String timeZoneId : timeZoneIds)
            jComboBoxTimeZoneOffset.addItem(timeZoneId);
    }

    /**
     * Starts the folder chooser at the current archive text; a cancelled dialog returns an empty
     * string and leaves the field as it is.
     */
    public void openFileChooser()
    {
        String targetFolder = folderChooser(this, "CALENDAR_COPY_SELECT_FOLDER_TITLE",
                "CALENDAR_COPY_SELECT_FOLDER_MSG", jTextFieldArchive.getText(),
                IconHandling.getInstance().getConfiguration(1, false));
        // Setting the text fires document events, so checkChange runs and may enable the apply
        // button.
        if (targetFolder.length() != 0)
            jTextFieldArchive.setText(targetFolder);
    }

    /**
     * Lets the user pick a PNG and copies it to the fixed target "Update\splash_ng.png" below the
     * starting drive. Cancelling returns the current field text, which equals the field, so
     * nothing is copied.
     */
    public void splashScreenChooser()
    {
        String targetFile = selectSplashFile();
        if(targetFile.length() != 0)
        {
            try
            {
                // copy selected file when it does not save selected splash screen
                if(!jTextFieldSplashscreenPath.getText().equals(targetFile))
                {
                    // The copy happens before the field is updated, so a failed copy leaves the
                    // previous path shown.
                    Tools.copyFile(targetFile, KeyToolContainerModel.startingDrive + "Update\\splash_ng.png");
                    jTextFieldSplashscreenPath.setText(targetFile);
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
                // The error dialog shows the exception text under the translated splash screen
                // title.
                JideOptionPane.showMessageDialog(this, e.toString(), translation
                        .getString("KEYCONFIG_SPLASHSCREEN_PATH_TITLE"),
                        JideOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Restores the bundled default splash image by redrawing it into an ARGB BufferedImage and
     * writing that as PNG over the same target file that splashScreenChooser writes.
     */
    public void resetSplashScreen()
    {
        // just load the splash screen icon
        ImageIcon icon = IconHandling.getInstance().getIcon("/de/lorrevia/keytool/modules/keyconfiguration/resources/splash.png", false);
        // we need an image to write with ImageIO
        // so get its underlying image object
        Image img = icon.getImage();
        // as a next step we would create a buffered image
        // buffered images are identical to images, but allow some more
        // operations, such as modifying single pixels
        BufferedImage bufferedImg = new BufferedImage(img.getWidth(null), img
                .getHeight(null), BufferedImage.TYPE_INT_ARGB);
        // to draw the old image onto a new one, we need a new graphic object first
        // so get it from the new image
        Graphics2D g2 = bufferedImg.createGraphics();
        // now draw
        g2.drawImage(img, 0, 0, null);
        // we have no further use of the graphic object, so dispose it to free system resources
        g2.dispose();
        // we would like to write the new image, so pass it to ImageIO
        try
        {
            // Writes to the same target path as splashScreenChooser, built by string concatenation
            // with a backslash separator.
            ImageIO.write(bufferedImg, "png", new File(KeyToolContainerModel.startingDrive + "Update\\splash_ng.png"));
            // Clearing the path marks the default image as active; the document event runs
            // checkChange, which disables the reset button when it detects a difference.
            jTextFieldSplashscreenPath.setText("");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            JideOptionPane.showMessageDialog(this, e.toString(), translation
                    .getString("KEYCONFIG_RESET_SPLASH_SCREEN"),
                    JideOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Show file selection dialog for selecting a png file.
     * 
     * @return Path to selected file, "" when the selected file does not exist
     */
    private String selectSplashFile()
    {
        // Returns the chosen absolute path, an empty string if the chosen file does not exist, or
        // the unchanged current field text if the dialog is not approved.
        JFileChooser fc = new JFileChooser();
        String selectedFile = jTextFieldSplashscreenPath.getText();
        String message = null;
        String title = translation.getString("KEYCONFIG_SPLASHSCREEN_PATH_TITLE");
        // Directories stay selectable and PngFilter accepts them, so the user can browse through
        // folders while only PNG files are listed.
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle(title);
        FileFilter fileFilter = this.new PngFilter();
        fc.setFileFilter(fileFilter);
        // Preselects the current splash path so the dialog opens at its location.
        fc.setSelectedFile(new File(selectedFile));
        // Shows the dialog with a translated approve button text, attached to this panel's parent.
        int approvedButton = fc.showDialog(getParent(), translation
                .getString("KEYTOOL_COMMON_OK"));
        if(approvedButton == JFileChooser.APPROVE_OPTION)
        {
            selectedFile = fc.getSelectedFile().getAbsolutePath();
            File file = new File(selectedFile);
            if(file.exists() == false)
            {
                message = translation.getString("KEYCONFIG_SPLASHSCREEN_MSG_FILE_NOT_FOUND");
                JideOptionPane.showMessageDialog(this, message, translation
                        .getString("KEYCONFIG_FILE_NOT_FOUND_TITLE"),
                        JideOptionPane.WARNING_MESSAGE);
                selectedFile = "";
            }
        }
        return selectedFile;
    }

    /**
     * Returns only the inner bordered settings panel, without the option panels and the apply
     * button that this panel holds.
     */
    public JPanel returnPanel()
    {
        return this.keyConfigPanel;
    }

    /**
     * The ids 0, 1 and 2 equal the combo box indexes, which lets setProperties select a stored
     * scheme with setSelectedIndex.
     */
    private void loadFilenameSchemes()
    {
        NameWrapper[] filenameSchemes = new NameWrapper[3];
        filenameSchemes[0] = new NameWrapper(translation.getString("KEYCONFIG_COMMON_FILEFORMAT_EUROPE"), 0);
        filenameSchemes[1] = new NameWrapper(translation.getString("KEYCONFIG_COMMON_FILEFORMAT_FRANCE"), 1);
        filenameSchemes[2] = new NameWrapper(translation.getString("KEYCONFIG_COMMON_FILEFORMAT_SPAIN"), 2);
        for (NameWrapper filenameScheme : filenameSchemes)
            jComboBoxFileName.addItem(filenameScheme);
    }

    /**
     * Fills the controls from stored properties, using defaults for missing keys. For example,
     * with no common.filenamescheme the default "0" selects index 0. A non-numeric value throws
     * NumberFormatException, and an index outside the list makes setSelectedIndex throw
     * IllegalArgumentException.
     */
    public void setProperties(Properties props)
    {
        String language = props.getProperty("common.language", "en");
        props.getProperty("common.country","GB");
        // The loaded language becomes the reference that hasLanguageChanged compares against.
        this.initialLangSelection = (NameWrapper)translation.getLanguage(language);
        this.jTextFieldArchive.setText(props.getProperty("common.archivepath",
                                                    "C:\\DLKPro\\DownloadArchive"));
        this.jComboBoxLang.setSelectedItem(this.initialLangSelection);
        int fileNameScheme = Integer.parseInt(props.getProperty("common.filenamescheme", "0"));
        this.jComboBoxFileName.setSelectedIndex(fileNameScheme);
        this.jComboBoxTimeZoneOffset.setSelectedItem(props.getProperty("common.timezone.offset",
                                                                        "UTC"));
        this.jTextFieldSplashscreenPath.setText(props.getProperty("dlkpro.splashscreen", ""));
        // The reset button is enabled only when a custom splash path is stored.
        resetSplashScreenButton.setEnabled(jTextFieldSplashscreenPath.getText().length() != 0);
        int activityReplace = Integer.parseInt(props.getProperty("dlkpro.activityreplacement", "0"));
        // Selects the stored index 0 to 4 in the five-entry activity combo box.
        jComboBoxActivityReplacement.setSelectedIndex(activityReplace);
        jTextFieldAccountName.setText(props.getProperty("dlkpro.tiswebaccountname", ""));
        jTextFieldUserName.setText(props.getProperty("dlkpro.tiswebusername", ""));
        jTextFieldPassword.setText(PasswordCrypt.decrypt(props.getProperty("dlkpro.tiswebpassword", "")));
        // The provider receives the properties only after the text fields are filled, so the
        // document events fired by the setText calls above are compared against the provider's
        // previous values.
        configDataProvider.setProperties(props);
    }

    /**
     * Lets the controller enable or disable the apply button, for example after storing the
     * configuration.
     */
    public void setApplyButtonEnabled(boolean enable)
    {
        btnApply.setEnabled(enable);
    }

    public JideButton getApplyButton()
    {
        return btnApply;
    }

    /**
     * The enabled state of the apply button is the only record of unsaved changes.
     */
    public boolean hasToSave()
    {
        return btnApply.isEnabled();
    }

    ////////////////////////////////////////////////////////////
    // INNER CLASS
    ////////////////////////////////////////////////////////////

    public class PngFilter extends javax.swing.filechooser.FileFilter
    {
        /**
         * Accepts directories for navigation, and files only when the extension reported by
         * DownloadOverviewPanel.Utils.getExtension equals "png"; a file without an extension is
         * rejected.
         */
        @Override
        public boolean accept(File f)
        {
            if (f.isDirectory())
            {
                return true;
            }
            String extension = DownloadOverviewPanel.Utils.getExtension(f);
            if (extension != null)
                return (extension.equals("png"));
            return false;
        }

        @Override
        public String getDescription()
        {
            // Text shown for this filter in the file chooser's file type list.
            return translation.getString("PNG_FILES");
        }
    }

    ////////////////////////////////////////////////////////////
    // DocumentListener methods
    ////////////////////////////////////////////////////////////
    private void checkChange()
    {
        // check only for differences in the string-based text fields
        if(!jTextFieldArchive.getText().equals(configDataProvider.getArchivePath()) || 
           !jTextFieldSplashscreenPath.getText().equals(configDataProvider.getSplashScreenPath()) ||
           !jTextFieldAccountName.getText().equals(configDataProvider.tisWebAccountName()) || 
           !jTextFieldUserName.getText().equals(configDataProvider.tisWebUserName()) || 
           !jTextFieldPassword.getText().equals(PasswordCrypt.decrypt(configDataProvider.tisWebPassword())))
        {
            // On any difference the apply button is enabled and the archive and splash paths are
            // written into the provider at once, but the three account fields are not. For
            // example, typing a character into the user name enables the button; deleting it again
            // finds no difference and leaves the button enabled.
            if(btnApply != null)
            {
                btnApply.setEnabled(true);
                // save the new paths immediately
                configDataProvider.setArchivePath(jTextFieldArchive.getText());
                configDataProvider.setSplashScreenPath(jTextFieldSplashscreenPath.getText());
                // Keeps the reset button in step with the splash path: it is enabled only while
                // the field is not empty.
                resetSplashScreenButton.setEnabled(jTextFieldSplashscreenPath.getText().length() != 0);
            }
        }
    }
    
    
    /**
     * Inserts, removes and attribute changes on any of the five text field documents all lead to
     * the same check.
     */
    public void insertUpdate(DocumentEvent e)
    {
        checkChange();
    }

    /**
     * Called for deletions, including the removal that setText performs before inserting new text.
     */
    public void removeUpdate(DocumentEvent e)
    {
        checkChange();


    }

    /**
     * Called for attribute changes, which plain text field documents do not normally produce.
     */
    public void changedUpdate(DocumentEvent e)
    {
        checkChange();
    }
}
