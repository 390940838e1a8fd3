/*
 * Manages the key option settings: it loads a key's properties into the option panel and every
 * extra option pane, collects their edits back, and saves them through KeyConfiguration.
 * setOptionPanel must be called first, then setDataFromProperties, because the change-tracking
 * PropertyWrapper is only created there and every later method relies on it. Edits flow from the
 * panes into the wrapper, which compares them against the loaded values to decide whether anything
 * changed. Action commands from the panel arrive in actionPerformed; most just enable the apply
 * button, and STORE_CONFIG triggers the save.
 */
package de.lorrevia.keytool.modules.keyconfiguration;

import de.lorrevia.keytool.gui.dialog.PropertyWrapper;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Controller f&uuml;r die Optionseinstellungen
 */
public class OptionPanelCtrl implements ActionListener
{

  private OptionPanel m_optionPanel;
  private Properties m_defaultProps = new Properties();
  private PropertyWrapper m_defaultPropWrapper;
  private KeyConfiguration m_keyConfiguration;
  private ArrayList<OptionPaneIf> m_optionPanels;

  public OptionPanelCtrl(KeyConfiguration keyConfiguration, ArrayList<OptionPaneIf> optionPanels)
  {
    m_keyConfiguration = keyConfiguration;
    m_optionPanels = optionPanels;
  }

  /**
   * Each extra pane gets the panel's apply button, so its own edits can enable saving.
   */
  public void setOptionPanel(OptionPanel optionPanel)
  {
    m_optionPanel = optionPanel;

    for (OptionPaneIf option : m_optionPanels)
    {
      option.enableSave(m_optionPanel.getApplyButton());

    }
  }

  public boolean hasChangedData()
  {
    return m_defaultPropWrapper.hasChangedValues();
  }

  public Properties getProperties()
  {
    return m_defaultPropWrapper.getProperties();
  }

  /**
   * Chains the properties object through every pane in list order, so each pane adds or overrides
   * keys on top of the panel's values and of earlier panes' values.
   */
  public void storeDataToProperties()
  {
    Properties prop = m_optionPanel.getProperties();

    for (OptionPaneIf option : m_optionPanels)
    {
      prop = option.getProperties(prop);
    }

    m_defaultPropWrapper.setProperties(prop);
  }

  /**
   * The source properties are copied first, so the keys added below do not change the object owned
   * by downloadDataIf.
   */
  public void setDataFromProperties(DownloadDataIf downloadDataIf)
  {
    m_defaultProps = copyProperties(downloadDataIf.getProperties());

    // setzen des Naming convention
    int nameScheme = downloadDataIf.getNamingConvention();
    m_defaultProps.put("common.filenamescheme", Integer.toString(nameScheme));

    // Only a missing archive path gets the fixed default; an existing value, even an empty string,
    // is kept.
    if (m_defaultProps.getProperty("common.archivepath") == null)
    {
      m_defaultProps.put("common.archivepath", "C:\\DLKPro\\DownloadArchive");
    }

    m_defaultPropWrapper = new PropertyWrapper(m_defaultProps);

    m_optionPanel.setProperties(m_defaultPropWrapper.getProperties());

    for (OptionPaneIf option : m_optionPanels)
    {
      option.setProperties(m_defaultPropWrapper.getProperties());

    }
  }


  /**
   * Copies only the table's own entries, because keys() does not enumerate a Properties defaults
   * table; keys and values are shared with src, not cloned.
   */
  public Properties copyProperties(Properties src)
  {
    Properties prop = new Properties();
    Enumeration<Object> keys = src.keys();
    while (keys.hasMoreElements())
    {
      Object propKey = keys.nextElement();
      prop.put(propKey, src.get(propKey));
    }

    return prop;
  }

  public void undoChanges()
  {
    m_defaultPropWrapper.resetProperties();
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    if (cmd.equals("SEL_ARCHIVE_PATH"))
    {
      m_optionPanel.openFileChooser();
    }
    else if (cmd.equals("STORE_CONFIG"))
    {
      // After a store, the stored state becomes the new baseline, so a later hasChangedData
      // compares against it and the apply button is disabled again.
      storeDataToProperties();

      if (m_defaultPropWrapper.hasChangedValues())
      {
        m_keyConfiguration.storeOptions();
        m_optionPanel.setProperties(m_optionPanel.getProperties());
      }

      m_defaultPropWrapper.setNewPropertiesAsInitial();

      m_optionPanel.setApplyButtonEnabled(false);

    }
    else if (cmd.equals("LANGUAGE"))
    {
      // The apply button is enabled only if the language really changed and KeyConfiguration
      // accepts the licence for the chosen locale.
      if (m_optionPanel.hasLanguageChanged())
      {

        if (m_keyConfiguration.checkLanguageLicence(m_optionPanel.getLanguageLocale()))
          m_optionPanel.setApplyButtonEnabled(true);
      }
    }
    else if (cmd.equals("SEL_ACTIVITY_REPLACEMENT"))
    {
      m_optionPanel.setApplyButtonEnabled(true);
    }
    else if (cmd.equals("FILE_NAME_SCHEME"))
    {
      m_optionPanel.setApplyButtonEnabled(true);
    }
    else if (cmd.equals("SEL_TIMEZONE"))
    {
      m_optionPanel.setApplyButtonEnabled(true);
    }
    else if (cmd.equals("ACCOUNT_NAME"))
    {
      m_optionPanel.setApplyButtonEnabled(true);
    }
    else if (cmd.equals("PASSWORD"))
    {
      m_optionPanel.setApplyButtonEnabled(true);
    }
    else if (cmd.equals("USER_NAME"))
    {
      m_optionPanel.setApplyButtonEnabled(true);
    }
    else if (cmd.equals("SEL_SPLASHSCREEN"))
    {
      m_optionPanel.splashScreenChooser();
    }
    else if (cmd.equals("SEL_RESET_SPLASHSCREEN"))
    {
      m_optionPanel.resetSplashScreen();
    }

  }

}
