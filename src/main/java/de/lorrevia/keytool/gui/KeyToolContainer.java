package de.lorrevia.keytool.gui;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.status.ButtonStatusBarItem;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.gui.dialog.LanguageLicensingDialog;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.usb.hid.KeyException;
import de.lorrevia.usb.hid.SystemException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Haupt GUI Klasse der Keytools. Diese Klasse beinhaltet alle wichtigen Methoden, um die Applikation zu steuern.
 */
public class KeyToolContainer
extends JFrame implements StatusLoggerIf {

  private static final long   serialVersionUID        = 7654801409354970387L;
  private static final String className               = KeyToolContainer.class.getName();
  private static final Logger logger                  = Logger.getLogger(KeyToolContainer.className);

  public static final String STR_TITLE_KEYTOOL = "VDO - DownloadTools " + KeyToolContainerModel.MODULE_VERSION;

  protected Locale actLocale = Locale.getDefault();

  /**
   * Beim click auf das About Icon wird ein Dialog mit der
   * Modulversion angezeigt
   */
  final ButtonStatusBarItem buttonStatusBarItemAbout = new ButtonStatusBarItem();

  /**
   * Entspricht einem Icon, welches auf der Statusleiste zu sehen ist. Dies
   * signalisiert dem Benutzer wenn auf die Karte geschrieben oder gelesen wird.
   * 
   */
  final ButtonStatusBarItem buttonStatusBarItemCardReader = new ButtonStatusBarItem();

  /**
   * Handler, für alle Icons die hier benötigt werden
   */
  protected IconHandling iconHandling = IconHandling.getInstance();

  /**
   * Thread für das Blinken des Icons auf der Statusleiste
   */
  BlinkingButtonThread blinkingButtonThread = new BlinkingButtonThread(buttonStatusBarItemCardReader, iconHandling.getCardReaderOK(0, false), iconHandling.getCardReaderDisabled(0, false));

  /**
   * Log Fenster, welches mit einem Klick auf das Kartenlesegerät Icon geöffnet wird.
   */
  CardReaderLog cardReaderLog;

  /**
   * Temporäre Liste, um die Logs zwischen zu speichern. Dies ist notwendig, weil die Instanz des cardReaderLog neu erstellt wird.
   */
  ArrayList cardReaderLogText = new ArrayList();

  /**
   * Der Navigationsbereich mit der Übersicht und den Modul Buttons
   */
  protected JPanel navigationPanel;
  
  /**
   * Der Freiraum oberhalb der Navigation 
   */
  protected JPanel overviewBasePanel;
  
  /**
   * Die Anzeige der möglichen Module Buttons
   */
  protected ModulesButtonPanel modulesButtonPanel;

  /**
   * Allgemeiner Bereich des GUIs, allerdings rechts neben dem Navigationsbereich
   */
  protected JPanel contentPanel;
  
  /**
   * Allgemeiner Detailbereich in der Mitte des GUIs
   */
  protected JPanel detailPanel;

  /**
   * Static, so setModel on any instance replaces the model for all of them; it stays null until
   * setModel is called, which stopCardPolling checks for and getModuleVersion does not.
   */
  public static KeyToolContainerModel keyToolContainerModel = null;

  /**
   * Anzeige der Meldungen und des Dateinamens auf der Statusleiste
   */
  final LabelStatusBarItem label = new LabelStatusBarItem("");
  final LabelStatusBarItem labelFileName = new LabelStatusBarItem("");

  /**
   * showMessage hands this timer the display time of the message label; it runs on its own thread
   * started in the constructor.
   */
  ClearStatusBarTimer messageClearingThread = new ClearStatusBarTimer(this, ClearStatusBarTimer.ID_MESSAGE);
  /**
   * Darstellung des Fortschrittsbalkens
   */
  ProgressStatusBarItem progress = new ProgressStatusBarItem();

  /**
   * Enthält alle Komponenten, die auf der Statusleiste angezeigt werden sollen/können.
   */
  StatusBar statusBar = new StatusBar();
  
  /**
   * setProgressStatus hands this timer the display time of the progress item.
   */
  ClearStatusBarTimer statusClearingThread = new ClearStatusBarTimer(this, ClearStatusBarTimer.ID_PROGRESSSTATUS);

  private Translation translation = Translation.getInstance(this);

  /**
   * Allgemeine Hintergrundfarbe, die in der Anwendung verwendet wird
   */
  protected static final Color BG_COLOR = new Color(239, 239, 239);

  public KeyToolContainer() throws HeadlessException {
    super(KeyToolContainerModel.getTitle());
    logger.entering(className, "KeyToolContainer");
    // Both timers get their own named threads before any component exists.
    Thread th = new Thread(messageClearingThread);
    Thread th1 = new Thread(statusClearingThread);
    th.setName("KeyTools - MessageClearing");
    th1.setName("KeyTools - StatusClearing");
    th.start();
    th1.start();
    initGuiComponents();
    // Created once here so that logCardReaderState and the card reader button can call isVisible
    // before the log was ever opened.
    cardReaderLog = new CardReaderLog(translation.getString("CARDREADER_LOG_TITLE"), translation.getString("CARDREADER_LOG_MSG"), iconHandling.getCardReaderOK(2, false));
    logger.exiting(className, "KeyToolContainer");
  }

  public void addTabPanel(String name, Icon icon, String tooltip) {
    logger.entering(className, "addTabPanel");
    modulesButtonPanel.addButton(name, icon);
    logger.exiting(className, "addTabPanel");
  }

  public void addTabPanel(String name, String picOption, String toolTip) {
    logger.entering(className, "addTabPanel");
    Icon icon = null;
    InputStream inSmallIcon;
    try {     
      inSmallIcon = getClass().getResourceAsStream(picOption);     
      if(inSmallIcon != null) {
        // Read to the end of the stream, whatever available() reports.
        byte[] image = inSmallIcon.readAllBytes();
        inSmallIcon.close();
        icon = new ImageIcon(image);
      } else {
        // A missing resource only prints the path; icon stays null.
        System.out.println("Null: " + picOption);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      logger.throwing(className, "addTabPanel", ex);
    }
    // Runs even when loading failed, so the module button is then added with a null icon.
    addTabPanel(name, icon, toolTip);
    logger.exiting(className, "addTabPanel");
  }

  public void componentHidden(ComponentEvent e) {
    ; // do nothing, no special action required
  }

  public void componentMoved(ComponentEvent e) {
    ; // do nothing, no special action required
  }

  public void componentShown(ComponentEvent e) {
    ; // do nothing, no special action required
  }

  private void initAboutButton() {
    buttonStatusBarItemAbout.setIcon(iconHandling.getIcon(iconHandling.getInformation(0, false)));

    buttonStatusBarItemAbout.setVisible(true);

    final KeyToolContainer keyToolContainer = this;
    buttonStatusBarItemAbout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each click builds a new dialog with the current module versions.
        AboutDialog aboutDialog = new AboutDialog(KeyToolContainer.this.translation,iconHandling.getCardReaderOK(2, false),keyToolContainer.getModuleVersion());
        
        
        aboutDialog.setPreferredSize(new Dimension(500, 480));
        aboutDialog.pack();
        aboutDialog.setLocationRelativeTo(keyToolContainer);
        // Modal, so setVisible blocks this listener until the dialog is closed.
        aboutDialog.setModal(true);
        aboutDialog.setVisible(true);
      }
    });

    // createStatusBar calls this after initCardReaderButton, so the About item comes after the
    // card reader item.
    statusBar.add(buttonStatusBarItemAbout, "flexible");
  }

  private void initCardReaderButton() {
    buttonStatusBarItemCardReader.setIcon(iconHandling.getIcon(iconHandling.getCardReaderDisabled(0, false)));
    // Hidden until enableCardReaderIcon(true) is called.
    buttonStatusBarItemCardReader.setVisible(false);

    final Component parent = this;
    buttonStatusBarItemCardReader.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Clicking toggles the log: an open log is closed and disposed, a closed one is rebuilt
        // from scratch.
        if(cardReaderLog.isVisible()) {
          cardReaderLog.setVisible(false);
          cardReaderLog.dispose();
        } else {
          cardReaderLog = new CardReaderLog(translation.getString("CARDREADER_LOG_TITLE"), translation.getString("CARDREADER_LOG_MSG"), iconHandling.getCardReaderOK(2, false));
          // The new log is filled from cardReaderLogText, which keeps every entry across these
          // rebuilds.
          cardReaderLog.clearText();
          cardReaderLog.addStrings(cardReaderLogText);
          cardReaderLog.setPreferredSize(new Dimension(400, 600));
          cardReaderLog.pack();
          cardReaderLog.setLocationRelativeTo(parent);
          cardReaderLog.setVisible(true);
        }
      }
    });

    statusBar.add(buttonStatusBarItemCardReader, "flexible");
  }

  /**
   * Herstellen des Buttons, welche das Aussehen eines Links besitzt
   * 
   * @param name der Button
   * @param pictureOption das Icon vom Button
   * @param actionListener der ActionListener des Buttons
   * @param actionCommand der Befehl, welcher dem ActionListener mit übergeben wird.
   * @return der Button
   */
  protected JButton createHyperlinkButton(String name, String pictureOption, ActionListener actionListener, String actionCommand) {
    logger.entering(className, "createHyperlinkButton");
    // getIcon returns null for a missing or unreadable resource; the button then shows only its
    // text.
    Icon icon = getIcon(pictureOption);

    JideButton button = new JideButton(name, icon);
    button.setButtonStyle(JideButton.HYPERLINK_STYLE);
    button.setOpaque(false);
    button.setPreferredSize(new Dimension(0, 20));
    button.setHorizontalAlignment(SwingConstants.LEADING);
    button.setRequestFocusEnabled(true);
    button.setFocusable(true);
    // Dem Button wird beim Überfahren der Button mit der Maus zu einer Hand.
    button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    button.addActionListener(actionListener);
    button.setActionCommand(actionCommand);
    logger.exiting(className, "createHyperlinkButton");
    return button;
  }
  
  /**
   * Erstellen des Fussbereiches
   * 
   * @return die leere Statusleiste mit all ihren Komponenten.
   */
  private StatusBar createStatusBar() {

    statusBar.setBorder(BorderFactory.createLineBorder(BG_COLOR, 1));
    progress.setPreferredSize(new Dimension(100, 30));
    // Shown until setProgressStatus replaces it with an empty default.
    progress.setDefaultStatus("Finished");

    // Items are added left to right: progress, message, file name, card reader, About.
    statusBar.add(progress, "vary");

    label.setText("");
    label.setPreferredSize(new Dimension(100, 30));
    label.setAlignment(SwingConstants.CENTER);

    labelFileName.setText("");
    labelFileName.setAlignment(SwingConstants.LEFT);

    statusBar.add(label, "flexible");
    statusBar.add(labelFileName, "flexible");

    initCardReaderButton();

    initAboutButton();

    statusBar.setPreferredSize(new Dimension(300, 65));

    return statusBar;
  }

  /**
   * Aktiviert oder deaktiviert das Icon auf der Statusleiste, welches signalisiert, wenn mit dem Kartenlesegerät auf die Karte zugegriffen wird.
   * 
   * @param active
   */
  public void enableCardReaderIcon(boolean active) {
    buttonStatusBarItemCardReader.setVisible(active);
  }

  /**
   * Navigation sperren um keine Modulwechsel zu zulassen.
   * 
   * @param enable
   */
  public void enableNavigationComponent(boolean enable) {
    modulesButtonPanel.setEnabled(enable);
  }

  /**
   * Ohne Funktion.
   */
  @Override
  public void enableProgressBar(boolean enable) {
    
  }

  public Locale getActLocale() {
    return actLocale;
  }

  /**
   * Laden eines Icons
   * 
   * @param pictureOption der Dateiname inkl. Pfad
   * @return das Icon
   */
  protected Icon getIcon(String pictureOption) {
    logger.entering(className, "getIcon");
    Icon icon = null;
    InputStream in;
    try {
      in = getClass().getResourceAsStream(pictureOption);
      if(in != null) {
        byte[] image = in.readAllBytes();
        in.close();
        icon = new ImageIcon(image);
      }
    } catch (Exception ex) {
      logger.throwing(className, "getIcon", ex);
    }
    logger.exiting(className, "getIcon");
    return icon;
  }

  /**
   * Gibt die aktuelle Modulversion für das GUI zurück 
   * 
   * @return die Modulversion der Gui Komponente
   */
  public String[][] getModuleVersion() {
    // Requires setModel to have been called; the static model is null before that.
    return keyToolContainerModel.getModuleVersion();
  }

  /**
   * Initialisiere alle Gui Komponenten
   */
  private void initGuiComponents() {
    logger.entering(className, "initGuiComponents");

    Insets insets = getToolkit().getScreenInsets(getGraphicsConfiguration());
    Dimension size = getToolkit().getScreenSize();
    // Screen size minus the insets: a 1920x1080 screen with a 40-pixel bottom inset gives a
    // 1920x1040 window.
    int width = (int) size.getWidth() - insets.right - insets.left;
    int height = (int) size.getHeight() - insets.top - insets.bottom;
    setIconImage(iconHandling.getIcon(iconHandling.getApplicationIcon(4, false)).getImage());
    setLocation(0, 0);
    setSize(new Dimension(width, height));
    setPreferredSize(new Dimension(width, height));
    setLayout(new BorderLayout());
    getContentPane().setBackground(BG_COLOR);

    navigationPanel = new JPanel(new GridBagLayout());
    JPanel emptyPanel = new JPanel();
    emptyPanel.setBackground(BG_COLOR);
    // Fixed spacer in row 0; its preferred width of 210 keeps the navigation column at least that
    // wide when space allows.
    emptyPanel.setPreferredSize(new Dimension(210, 87));
    JPanel emptyPanel2 = new JPanel();
    emptyPanel2.setBackground(BG_COLOR);
    overviewBasePanel = new JPanel();
    modulesButtonPanel = new ModulesButtonPanel();
    overviewBasePanel.setOpaque(false);

    detailPanel = new JPanel();
    detailPanel.setLayout(new GridBagLayout());
      
    FunctionalPanel functionalPanel = FunctionalPanel.getInstance();
    functionalPanel.addHelpButton(this);

    overviewBasePanel.setBackground(BG_COLOR);
    navigationPanel.add(emptyPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    navigationPanel.add(overviewBasePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    // The only navigation cell with weight 1.0, so it takes all spare height and pushes the module
    // buttons down to the bottom row.
    navigationPanel.add(emptyPanel2, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    navigationPanel.add(modulesButtonPanel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    navigationPanel.setBackground(BG_COLOR);
    navigationPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalGuiParameters.BORDER_LIGHT_COLOR));

    detailPanel.setBackground(BG_COLOR);
    detailPanel.setBorder(BorderFactory.createLineBorder(BG_COLOR, 1));

    functionalPanel.setBackground(BG_COLOR);
    
    contentPanel = new JPanel();
    contentPanel.setLayout(new GridBagLayout());
    contentPanel.setBackground(BG_COLOR);
    contentPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalGuiParameters.BORDER_LIGHT_COLOR));
    
    // weighty 0 keeps the functional panel at its preferred height; the detail panel below takes
    // the rest.
    contentPanel.add(functionalPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    contentPanel.add(detailPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    
    // createStatusBar fills and returns this same field, so the instance is kept.
    statusBar = createStatusBar();
    statusBar.setOpaque(false);
    statusBar.setBackground(BG_COLOR);

    logger.log(Level.FINER, "Creating WindowListener");
    // add a window listener      
    super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    super.addWindowListener(new WindowListener() {
      
      public void windowActivated(WindowEvent e) {
        // do nothing
      }
      public void windowClosed(WindowEvent e) {
        // do nothing
      }
      public void windowClosing(WindowEvent e) {
        // Card polling is told to stop before the window is hidden and the JVM exits.
        stopCardPolling();
        setVisible(false);
        System.exit(0);
      }
      public void windowDeactivated(WindowEvent e) {
        // do nothing
      }
      public void windowDeiconified(WindowEvent e) {
        // do nothing
      }
      public void windowIconified(WindowEvent e) {
        // do nothing
      }
      public void windowOpened(WindowEvent e) {
        // do nothing
      }
      
    });
    
    add(navigationPanel, BorderLayout.LINE_START);
    add(contentPanel, BorderLayout.CENTER);
    add(statusBar, BorderLayout.PAGE_END);
    logger.exiting(className, "createBannerPanel");
  }
  
  /**
   * Stoppt das Cardpolling des Models, falls ein Model gesetzt ist.
   */
  private void stopCardPolling() {
    if(keyToolContainerModel != null) {
      keyToolContainerModel.stopControllCardPolling();
    }
  }

  /**
   * Entfernt alle Modul Buttons
   */
  public void removeAllTabs() {
    modulesButtonPanel.removeAll();
  }

  /**
   * Fuehre die Selektion des uebergebenen Moduls durch
   * @param moduleName der Name des zu seletierenden Moduls.
   */
  public void selectModule(String moduleName) {
    selectModule(moduleName, true);
  }

  /**
   * Fuehre die Selektion des uebergebenen Moduls durch
   * @param moduleName der Name des zu seletierenden Moduls.
   */
  public void selectModule(String moduleName, boolean fireAction) {
    modulesButtonPanel.setSelectedButton(moduleName);
  }

  /**
   * Zeigt das Icon fuer das Kartenlesegeraet an. 
   */
  @Override
  public void setCardreaderState(String message, int state) {
    logCardReaderState(message, state);
    if(state == STATE_DISABLED) {
      blinkingButtonThread.stoppBlinking();
    } else if(state == STATE_READING || state == STATE_WRITING || state == STATE_SELECTING_READER) {
      // The same Runnable is started again only when it is not blinking, so repeated READING,
      // WRITING or SELECTING_READER states start no second thread.
      if(!blinkingButtonThread.isBlinking()) {
        Thread th = new Thread(blinkingButtonThread);
        th.setName("KeyTools - BlinkingButtonThread");
        th.start();
      }
    } else if((state == STATE_FINISHED_OK) || (state == STATE_FINISHED_NOK)) {
      blinkingButtonThread.stoppBlinking();
      // Blocks the calling thread, checking every 500 ms, until blinking has ended, so the result
      // icon below is set only after that.
      while (blinkingButtonThread.isBlinking()) {
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          // An interrupt is printed and the wait goes on.
          e.printStackTrace();
        }
      }

      ImageIcon icon;
      if(state == STATE_FINISHED_OK) {
        icon = iconHandling.getIcon(iconHandling.getCardReaderOK(0, false));
      } else {
        icon = iconHandling.getIcon(iconHandling.getCardReaderNOK(0, false));
      }

      buttonStatusBarItemCardReader.setIcon(icon);

      /*
       * Erzeuge einen neuen Thread, welcher das Icon nach 5 Sekunden deaktiviert.
       */
      Thread disableIconThread = new Thread(new Runnable() {
        public void run() {
          try {
            // An interrupt only cuts the 5-second wait short.
            Thread.sleep(5000);
          } catch (InterruptedException ignore) {
          }

          // If a new read or write started blinking in the meantime, the icon is left alone.
          if(!blinkingButtonThread.isBlinking()) {
            buttonStatusBarItemCardReader.setIcon(iconHandling.getIcon(iconHandling.getCardReaderDisabled(0, false)));
          }
        }
      });
      disableIconThread.setName("KeyTools - DisableIcon");
      disableIconThread.start();
    } else {
      // do nothing - e.g. in case of state = STATE_READING_FILE or ...
    }
  }

  /**
   * Schreibt einen Eintrag zum Kartenleser Zustand in das Log.
   * 
   * @param message
   * @param state
   */
  private void logCardReaderState(String message, int state) {
    String label = "";
    String msg = message;
    // START and STOP entries replace the message with separator lines and add a date and time in
    // the default locale.
    if(state == STATE_START_READING) {
      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
      label = "\n\n*************** Start: " + df.format(new Date(System.currentTimeMillis()));
      msg = "***************\n";
    } else if(state == STATE_STOPP_READING) {
      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
      label = "*************** Stop: " + df.format(new Date(System.currentTimeMillis()));
      msg = "***************\n\n\n\n";
    } else if(state == STATE_DISABLED || state == STATE_READING) {
      label = "";
    } else if(state == STATE_READING_FILE) {
      // For READING_FILE and WRITING the message is used as a translation key, not as text.
      label = translation.getString("CARDREADER_READING_FILE_MSG");
      msg = translation.getString(message);
    } else if(state == STATE_FINISHED_OK) {
      label = translation.getString("CARDREADER_READING_CARD_FINISHED_OK_MSG");
    } else if(state == STATE_FINISHED_NOK) {
      label = translation.getString("CARDREADER_READING_CARD_FINISHED_NOK_MSG");
    } else if(state == STATE_WRITING) {
      label = translation.getString("CARDREADER_WRITING_FILE_MSG");
      msg = translation.getString(message);
    } else if(state == STATE_SELECTING_READER) {
      label = translation.getString("CARDREADER_SELECTING_READER_MSG");
    } else if(state == STATE_FILE_WRITTEN_TO_DISK) {
      label = translation.getString("CARD_READER_FILE_WRITTEN_TO_DISK");
    }

    // Label and message are always joined by a space, so an empty label leaves a leading space;
    // states not listed keep the raw message.
    String logEntry = label + " " + msg;
    // Every state is appended here, whether or not the log window is open.
    cardReaderLogText.add(logEntry);
    System.out.println(logEntry);
    // A closed log gets the entry only when it is rebuilt from cardReaderLogText on the next
    // click.
    if(cardReaderLog.isVisible()) {
      cardReaderLog.addString(logEntry);
    }
  }

  /**
   * Laden der jeweiligen DetailBereiche bei der Moduselektion.
   */
  public void setDetailPanel(JComponent comp) {
    logger.entering(className, "setDetailPanel");
    if(detailPanel == null || comp == null) {
      System.out.println("Flop. Gone.");
    }
    
    detailPanel.removeAll();
    detailPanel.updateUI();
    // detailPanel holds only this one component, filling cell 0,0 with both weights 1.0.
    detailPanel.add(comp, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    logger.exiting(className, "setDetailPanel");
  }

  public void setModel(KeyToolContainerModel keyToolContainerModel) {
    KeyToolContainer.keyToolContainerModel = keyToolContainerModel;
    // The button panel receives the same model that is stored statically.
    modulesButtonPanel.setKeytoolContainerModel(keyToolContainerModel);
  }

  protected boolean setNewLocale(Locale locale, DownloadDataIf media) {
    boolean isAETR = false;
    boolean retVal = translation.setNewLocale(this, locale, media, isAETR);
    // A false result leads to asking the user for a key to unlock the language.
    if(!retVal) {
      /*
       * Sprache nicht freigeschaltet: neuen Schlüssel zur Freischaltung der Sprache abfragen
       */

      String oldKey = media.getProperty("common.license.pin", "");
      LanguageLicensingDialog languageLicensing = new LanguageLicensingDialog(translation, oldKey, media);
      languageLicensing.pack();
      languageLicensing.setLocationRelativeTo(this);
      languageLicensing.setModal(true);
      languageLicensing.setVisible(true);
      String newKey = languageLicensing.getKey();
      // An empty key skips licensing, but the locale change below is still tried a second time.
      if(newKey.length() > 0) {
        boolean status = true;
        try {
          // Hyphens are removed before the bytes are taken in the platform default charset:
          // "AB-CD-EF" becomes "ABCDEF".
          newKey = newKey.replaceAll("-", "");
          status = media.setLanguage(newKey.getBytes());
        } catch (SystemException e) {
          e.printStackTrace();
        } catch (KeyException e) {
          e.printStackTrace();
        } catch (KeyToolException e) {
          e.printStackTrace();
        }

        if(status) {
          JideOptionPane.showMessageDialog(this, translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_SUCCESS_MSG"), translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_SUCCESS_TITLE"), JOptionPane.INFORMATION_MESSAGE);
        }
      }
      // The result of this second attempt is what the method returns.
      retVal = translation.setNewLocale(this, locale, media, isAETR);
    }
    actLocale = locale;
    repaint();
    return retVal;

  }

  /**
   * Setzt eine meldung, welche durch einen Ladebalken, auf einer Statusleiste dem User signalisert, dass hierbei eine Operation ausgeführt wird.
   * 
   * @param message die Meldung für den Benutzer, unter welchem Namen der Balken anzuzeigen ist.
   */
  @Override
  public void setProgressStatus(String message, int time) {
    // A null message changes nothing, and no clearing time is set either.
    if(message == null) {
      return;
    }
    if(message.length() > 0) {
      progress.setProgressStatus(message);
      progress.setDefaultStatus("");
      progress.setIndeterminate(true);
    } else {
      // An empty message sets the bar to 100 instead of showing text.
      progress.setProgress(100);
    }
    // A time of 0 or less leaves the status up until the next call.
    if(time > 0) {
      statusClearingThread.setTime(time);
    }
  }

  /**
   * Zeigt den Namen der zu bearbeitenden Datei auf der Statusleiste an.
   * 
   * @param fileName die zu bearbeitende Datei
   */
  @Override
  public void showFilename(String fileName) {
    labelFileName.setText(fileName);
  }

  /**
   * Zeigt jeweilige Nachricht auf der Statusleiste an.
   * 
   * @param msg die Nachricht die angezeigt werden soll
   */
  @Override
  public void showMessage(String msg, int time) {
    // Same as the two-part form with an empty second part.
    showMessage(msg, "", time);
  }

  @Override
  public void showMessage(String msg, String msg2, int time) {
    if(msg == null) {
      return;
    }
    System.out.println(msg + ": " + msg2);
    String tmp = "";
    // A blank first part shows as empty; if translation throws, the raw text is shown instead.
    if(msg.trim().length() > 0) {
      try {
        tmp = translation.getString(msg);
      } catch (Exception e) {
        tmp = msg;
      }
    }

    String tmp2 = "";
    if(msg2 != null && msg2.trim().length() > 0) {
      try {
        tmp2 = translation.getString(msg2);
      } catch (Exception e) {
        tmp2 = msg2;
      }
    }
    // Both parts are joined with no separator.
    label.setText(tmp + tmp2);
    if(time > 0) {
      messageClearingThread.setTime(time);
    }
  }

  /**
   * Gibt den Namen des ausgewählten Moduls zurück.
   * @return der Name des Moduls.
   */
  public String getSelectedTabName() {
    return modulesButtonPanel.getSelectedModuleName();
  }
  
  /**
   * Ersetzt den Inhalt des Übersichtsbereiches oberhalb der Navigation.
   */
  public void setOverviewPanel(JPanel overviewPanel) {
    if(overviewBasePanel == null || overviewPanel == null) {
      System.out.println("Flop. Gone.");
    }
    overviewBasePanel.removeAll();
    // After removeAll, overviewPanel is the only content of the overview area.
    overviewBasePanel.add(overviewPanel);
    navigationPanel.updateUI();
  }
}
