/*
 * A white panel with two labelled checkboxes whose states map to the boolean properties
 * "breach.print.vo561" and "breach.check.28days". setProperties loads both checkboxes from a
 * Properties object, and getProperties writes them back. Any change to either checkbox enables the
 * save button that was handed in through enableSave. Because JCheckBox.setSelected fires an item
 * event when the state really changes, calling setProperties after enableSave can enable the save
 * button just by loading values.
 */
package de.lorrevia.keytool.modules.breach;

import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This class provides option for the breach module.
 *
 */
public class BreachOptionPanel extends JPanel implements OptionPaneIf, ItemListener {

  /**
   * Keep on compatible
   */
  private static final long serialVersionUID = -5578445476807130593L;

  private Translation translation;

  /**
   * The title starts out holding the translation key; jbInit later swaps it for the translated
   * text.
   */
  private TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(
      165, 163, 151)), "BREACH_OPTION_TITLE");

  private Font font = new Font("SansSerif", Font.PLAIN, 12);

  private JLabel jLabelPrintRegulation;
  private JLabel jLabelDisplay28Days;
  private JCheckBox jCheckboxPrintRegulation;
  private JCheckBox jCheckboxDisplay28Days;

  private JButton saveButton = null;
  private ConfigDataProvider configDataProvider;

  /**
   * Constructor to init Object
   * 
   * @param translation Translation object of the actual language setting.
   */
  public BreachOptionPanel(Translation translation) {
    this.translation = translation;
    // jbInit reads the translation field, so it must be assigned before this call.
    jbInit();
  }

  private void jbInit() {
    this.setBackground(Color.WHITE);
    this.setBorder(this.titledBorder);
    this.setLayout(new GridBagLayout());

    // Reads the key stored as the current title and replaces it with its translation. Running this
    // a second time would look up the already translated text as a key.
    this.titledBorder.setTitle(translation.getString(this.titledBorder.getTitle()));
    this.titledBorder.setTitleFont(font);
    this.jLabelPrintRegulation = new JLabel(translation.getString("BREACH_OPTION_PRINT_EC_REGULATION"));
    this.jLabelPrintRegulation.setFont(this.font);
    this.jCheckboxPrintRegulation = new JCheckBox();
    this.jCheckboxPrintRegulation.setBackground(Color.WHITE);
    // Both checkboxes report to this panel's own itemStateChanged.
    this.jCheckboxPrintRegulation.addItemListener(this);
    this.jLabelDisplay28Days = new JLabel(translation.getString("BREACH_OPTION_DISPLAY_28_DAYS"));
    this.jLabelDisplay28Days.setFont(this.font);
    this.jCheckboxDisplay28Days = new JCheckBox();
    this.jCheckboxDisplay28Days.setBackground(Color.WHITE);
    this.jCheckboxDisplay28Days.addItemListener(this);

    // The layout is a 2x2 grid, with labels in column 0 and checkboxes in column 1, both columns
    // weighted equally.
    this.add(this.jLabelPrintRegulation, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
    this.add(this.jCheckboxPrintRegulation, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
    this.add(this.jLabelDisplay28Days, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
    this.add(this.jCheckboxDisplay28Days, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
  }

  @Override
  public void setProperties(Properties properties) {
    // Only the exact string "true" selects a box. A missing key, "TRUE" or any other value clears
    // it.
    jCheckboxPrintRegulation.setSelected(properties.getProperty("breach.print.vo561", "false").equals("true"));
    jCheckboxDisplay28Days.setSelected(properties.getProperty("breach.check.28days", "false").equals("true"));
  }

  @Override
  public Properties getProperties(Properties prop) {
    // Stores the states as "true" or "false" in the caller's object and returns that same object,
    // so the result round-trips through setProperties.
    prop.put("breach.print.vo561", Boolean.toString(jCheckboxPrintRegulation.isSelected()));
    prop.put("breach.check.28days", Boolean.toString(jCheckboxDisplay28Days.isSelected()));
    return prop;
  }

  @Override
  public JPanel returnPanel() {
    return this;
  }

  public int getModuleId() {
    return 8;
  }

  public int getSubModuleId() {
    return 1;
  }

  @Override
  public void enableSave(JideButton saveButton) {
    // Until this is called, itemStateChanged does nothing.
    this.saveButton = saveButton;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // Dialog has been changed
    if (this.saveButton != null) {
      // Both selecting and deselecting enable the button. Nothing in this class disables it again.
      this.saveButton.setEnabled(true);
    }
  }
}
