package de.lorrevia.keytool.gui;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;

import de.ixsavio.tools.mswindows.OSOperation;
import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.gui.dialog.PasswordDialog;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.DataChangedInformerIf;
import de.lorrevia.keytool.managedownloadkey.ManageDownloadkey;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;
import de.lorrevia.keytool.modules.ModuleManagementIf;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.resources.ModuleVersions;
import de.lorrevia.usb.hid.KeyException;

import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Model of the main window and start of the application: it loads the modules of the starting key,
 * switches between them and answers the questions of the modules about the starting key.
 */
public class KeyToolContainerModel implements DataChangedInformerIf, LicenseIf {

  private static final String className = KeyToolContainerModel.class.getName();
  private static final Logger logger = Logger.getLogger(KeyToolContainerModel.className);

  public static final String MODULE_VERSION = ModuleVersions.getVersionMain();

  /** Root of the drive the application was started from, e.g. "E:\". */
  public static String startingDrive;

  public static KeyToolContainerModel instance;

  /** Product name, serial number and firmware version of the starting key (About dialog). */
  public static String PRODUCT_NAME = "";
  public static String SERIAL_NUMBER = "";
  public static String FIRMWARE_VERSION = "";

  /** Held for the life of the application: one instance runs, and the autostart tasks see it running. */
  private static FileLock applicationLock;

  /** True while the starting key is locked by its password. */
  private static boolean passwordProtected = false;

  private KeyToolContainer container;
  private Translation translation;
  private ManageDownloadkey manage;

  /** The loaded modules, sorted by their order id. */
  private TreeSet<ModuleWrapper> moduleWrappers = new TreeSet<ModuleWrapper>();
  private ModuleManagementIf selectedModule = null;

  public KeyToolContainerModel(KeyToolContainer container, Translation translation) {
    this.container = container;
    this.translation = translation;
  }

  /**
   * Starts the application.
   * 
   * @param args args[0] is the root of the starting drive
   */
  public static void main(String[] args) {
    startingDrive = args[0];
    Translation translation = Translation.getInstance();
    try {
      applicationLock = new OSOperation().createFileLock("KeyToolsNG.lck");
    } catch (KeyToolException ex) {
      JideOptionPane.showMessageDialog(null, translation.getString(ex.getMessage()), getTitle(), JOptionPane.ERROR_MESSAGE);
      return;
    }
    KeyToolContainer container = new KeyToolContainer();
    KeyToolContainerModel model = new KeyToolContainerModel(container, Translation.getInstance(container));
    instance = model;
    container.setModel(model);
    GlobalData.getInstance().setConfigDataProvider(new ConfigDataProvider());
    // the key search calls back at once: the model waits for manage until it is set
    synchronized (model) {
      model.manage = new ManageDownloadkey(model, container, model.translation, container, true);
    }
    Thread existanceChecker = new Thread(new ExistanceChecker(startingDrive, model));
    existanceChecker.setName("KeyTools - ExistanceChecker");
    existanceChecker.setDaemon(true);
    existanceChecker.start();
    container.setVisible(true);
  }

  private synchronized ManageDownloadkey getManage() {
    return manage;
  }

  public static String getTitle() {
    return KeyToolContainer.STR_TITLE_KEYTOOL;
  }

  /** Version of the Java runtime. */
  public static String getReleaseVersion() {
    return System.getProperty("java.version");
  }

  public static boolean isPasswordProtected() {
    return passwordProtected;
  }

  /**
   * Takes the lock state of the key, e.g. after its password protection was removed.
   */
  public static void setPasswordProtected(DownloadDataIf downloadData) {
    passwordProtected = downloadData.isKeyLocked();
  }

  /** True if the infringement (breach) module is licensed. */
  public static boolean hasInfringement() {
    return instance.isLicenseAvailable(8, 1);
  }

  /**
   * A licence is available if one of the attached keys has it.
   */
  public boolean isLicenseAvailable(int moduleId, int subModuleId) {
    return getManage().isLicenseAvailable(moduleId, subModuleId);
  }

  public DownloadDataIf getStartingDrive() {
    return getManage().getDownloadDataIfForAppDrive(startingDrive);
  }

  public DownloadDataIf getStartingDriveDownloadDataIf() {
    return getStartingDrive();
  }

  /**
   * Asks for the password of a locked key until it is unlocked or the user gives up.
   */
  public void checkProtectedKey(DownloadDataIf downloadData) {
    boolean retry = true;
    while (downloadData.isKeyLocked() && retry) {
      PasswordDialog password = new PasswordDialog(translation, false, downloadData);
      password.pack();
      password.setLocationRelativeTo(container);
      password.setModal(true);
      password.setVisible(true);
      if (password.getDialogResult() == StandardDialog.RESULT_AFFIRMED) {
        try {
          downloadData.unlockKey(password.getPassword());
        } catch (KeyException ex) {
          // 17: wrong password
          retry = ex.getErrorCode() == KeyException.HID_STAT_REJECTED_SECURITY && JideOptionPane.showConfirmDialog(container,
              translation.getString("KEYTOOL_COMMON_LOGIN_WRONG_PW_MSG"),
              translation.getString("KEYTOOL_COMMON_LOGIN_WRONG_PW_TITLE"),
              JideOptionPane.YES_NO_OPTION) == JideOptionPane.YES_OPTION;
        } catch (Exception ex) {
          ex.printStackTrace();
          retry = false;
        }
      } else {
        retry = JideOptionPane.showConfirmDialog(container,
            translation.getString("KEYTOOL_COMMON_LOGIN_NO_PW_MSG"),
            translation.getString("KEYTOOL_COMMON_LOGIN_NO_PW_TITLE"),
            JideOptionPane.YES_NO_OPTION) == JideOptionPane.YES_OPTION;
      }
    }
    if (downloadData.getApplicationDriveName().equalsIgnoreCase(startingDrive)) {
      setPasswordProtected(downloadData);
    }
  }

  /**
   * Rows {icon, name, version} of the loaded modules.
   */
  public String[][] getModuleVersion() {
    String[][] retVal = new String[moduleWrappers.size()][];
    int i = 0;
    for (ModuleWrapper wrapper : moduleWrappers) {
      retVal[i++] = new String[] { wrapper.module.getSmallIconUrl(), wrapper.module.getModuleName(), wrapper.module.getModuleVersion() };
    }
    return retVal;
  }

  public ArrayList<OptionPaneIf> getOptionPanels() {
    ArrayList<OptionPaneIf> retVal = new ArrayList<OptionPaneIf>();
    for (ModuleWrapper wrapper : moduleWrappers) {
      if (wrapper.module.hasOptionPanel()) {
        retVal.add(wrapper.module.getOptionPanel());
      }
    }
    return retVal;
  }

  /**
   * Writes the options to KeyToolsNG.prop of the key and tells the modules.
   */
  public boolean saveOptions(Properties newProps, DownloadDataIf downloadData) {
    try {
      getManage().storeKeyToolConfig(downloadData.getPropFolder(), downloadData.getSerialNumber(), newProps);
    } catch (Exception ex) {
      ex.printStackTrace();
      return false;
    }
    for (ModuleWrapper wrapper : moduleWrappers) {
      wrapper.module.refreshGuiByConfigChange();
    }
    return true;
  }

  public void storeBreachTolerances(DownloadDataIf downloadData) {
    try {
      getManage().storeInspectionXml(downloadData);
    } catch (Exception ex) {
      ex.printStackTrace();
      String msg = translation.getString("KEYTOOL_MSG_FILE_NOT_STORED");
      if (ex.getLocalizedMessage() != null && ex.getLocalizedMessage().length() > 0) {
        msg += "\n" + translation.getString("KEYTOOL_MSG_REASON") + ex.getLocalizedMessage();
      }
      JideOptionPane.showMessageDialog(container, msg, translation.getString("KEYTOOL_TITLE_ERROR"), JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Takes a deleted download file out of the config files of its key and tells the modules.
   */
  public void deleteDownloadFile(DownloadDataIf downloadData, String fileName) {
    getManage().removedDownloadFilesAvailable(new String[] { downloadData.getDownloadFolder() + fileName });
  }

  public void stopControllCardPolling() {
    ManageDownloadkey manage = getManage();
    if (manage != null) {
      manage.stopControllCardPolling();
    }
  }

  /**
   * Switches the detail and overview panels to the module with the given name.
   */
  public boolean newTabSelected(String moduleName) {
    for (ModuleWrapper wrapper : moduleWrappers) {
      if (wrapper.module.getModuleName().equals(moduleName)) {
        if (selectedModule != null) {
          getManage().removeInformer((DataChangedInformerIf) selectedModule);
          selectedModule.deselectModule();
        }
        selectedModule = wrapper.module;
        // the shown module alone is told about drives and files: it gets the drives attached now
        getManage().addInformer((DataChangedInformerIf) selectedModule);
        ((DataChangedInformerIf) selectedModule).newDrivesAvailable(getManage().getAllDownloadDrives());
        container.setDetailPanel(selectedModule.getContentComponent());
        container.setOverviewPanel(selectedModule.getOverviewPanel());
        // the toolbar as the module left it (hidden or disabled buttons) is reset; every module's
        // listener opens the TIS-Web portal of its key
        FunctionalPanel.getInstance().setVisibleFunctionalButtons(false);
        FunctionalPanel.getInstance().setEnableFunctionalButtons(true);
        FunctionalPanel.getInstance().setVisibleTisWebButton(true);
        FunctionalPanel.getInstance().setActionListener(selectedModule.getActionListener());
        selectedModule.selectModule();
        selectedModule.updateGui();
        return true;
      }
    }
    return false;
  }

  /**
   * Builds the modules of the starting key, each with the constructor all modules share, and adds
   * the licensed ones to the navigation.
   */
  public void newModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
    ManageDownloadkey manage = getManage();
    // loaded once: the starting key is reported again when another of its partitions appears
    if (!moduleWrappers.isEmpty()) {
      return;
    }
    for (Iterator it = modules.iterator(); it.hasNext();) {
      Module module = (Module) it.next();
      if (module.getClassName().length() == 0) {
        continue;
      }
      ModuleManagementIf moduleIf;
      try {
        moduleIf = (ModuleManagementIf) Class.forName(module.getClassName())
            .getConstructor(Translation.class, StatusLoggerIf.class, Module.class, JFrame.class, LicenseIf.class)
            .newInstance(translation, container, module, container, this);
      } catch (Exception ex) {
        ex.printStackTrace();
        continue;
      }
      if (!isLicenseAvailable(moduleIf.getModuleId(), moduleIf.getSubModuleId())) {
        logger.info("Module not licensed: " + module.getName());
        continue;
      }
      moduleIf.setStoreInterface(manage);
      moduleIf.setResourceBundle(translation);
      moduleIf.setLocale(translation.getActLocale());
      moduleWrappers.add(new ModuleWrapper(moduleIf, true, module.getOrderId()));
      container.addTabPanel(moduleIf.getModuleName(), moduleIf.getSmallIconUrl(), moduleIf.getToolTipText());
    }
    if (!moduleWrappers.isEmpty()) {
      // after the key scan has told all its informers: the selection adds the module as one
      final String first = moduleWrappers.first().module.getModuleName();
      SwingUtilities.invokeLater(() -> container.selectModule(first));
    }
  }

  public void removedModulesAvailable(TreeSet modules, DownloadDataIf downloadData) {
  }

  public void newDrivesAvailable(List<DownloadDataIf> newDrives) {
    for (DownloadDataIf downloadData : newDrives) {
      newDriveAvailable(downloadData);
    }
  }

  /**
   * The starting key gives the data of the About dialog, the settings, the language and the card
   * reader icon.
   */
  public void newDriveAvailable(DownloadDataIf downloadData) {
    if (!downloadData.getApplicationDriveName().equalsIgnoreCase(startingDrive)) {
      return;
    }
    SERIAL_NUMBER = downloadData.getSerialNumber();
    FIRMWARE_VERSION = downloadData.getFirmwareVersion();
    PRODUCT_NAME = translation.getProdName(getProductKey(downloadData));
    FunctionalPanel.getInstance().setStartingDrive(downloadData);
    ConfigDataProvider configDataProvider = new ConfigDataProvider();
    configDataProvider.setProperties(downloadData.getProperties());
    GlobalData.getInstance().setConfigDataProvider(configDataProvider);
    Locale locale = new Locale(downloadData.getProperty("common.language", ""), downloadData.getProperty("common.country", ""));
    if (!locale.getLanguage().equals(translation.getActLocale().getLanguage())) {
      container.setNewLocale(locale, downloadData);
    }
    container.enableCardReaderIcon(downloadData.hasBothDrivesAvailable());
  }

  private static String getProductKey(DownloadDataIf downloadData) {
    String retVal = "";
    if (downloadData.isDLKProDownloadKey())
      retVal = "PROD_DOWNLOADKEY_NG";
    else if (downloadData.isDLKProCompact())
      retVal = "PROD_COMPACT_NG";
    else if (downloadData.isDLKProInspectionKey())
      retVal = "PROD_INSPECTIONKEY_NG";
    else if (downloadData.isDLKProCompactEE())
      retVal = "PROD_COMPACT_EE_NG";
    else if (downloadData.isDLKProCompactEERussia())
      retVal = "PROD_COMPACT_EE_RUS_NG";
    else if (downloadData.isTISCompactKey_III())
      retVal = "PROD_TIS_COMPACT_III";
    else if (downloadData.isDownloadKey_II())
      retVal = "PROD_DOWNLOADKEY_II";
    else if (downloadData.isInspectionkey())
      retVal = "PROD_INSPECTIONKEY";
    return retVal;
  }

  public void removedDrivesAvailable(ArrayList<DownloadDataIf> removedDrives) {
  }

  public void newFilesAvailable(String[] fileNames, DownloadDataIf keyData) {
  }

  public void removedFilesAvailable(String[] fileNames, DownloadDataIf keyData) {
  }
}
