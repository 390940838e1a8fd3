/*
 * Settings panel for the breach module with two check boxes, bound to the properties
 * breach.print.vo561 and breach.check.28days. setProperties loads the boxes from stored
 * properties, and getProperties writes them back as "true" or "false" strings. After enableSave
 * has handed over a save button, any change of either box enables that button; the panel listens
 * to its own check boxes for this.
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

public class BreachOptionPanel extends JPanel implements OptionPaneIf, ItemListener
{

	private static final long serialVersionUID = -5578445476807130593L;

	private Translation translation;
	/**
	 * The title starts as a translation key and is replaced by its translated text in
	 * layoutComponents.
	 */
	private TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(
			165, 163, 151)), "BREACH_OPTION_TITLE");

	private Font font = new Font("SansSerif", Font.PLAIN, 12);

	private JLabel printLabel;
	private JLabel displayLabel;

	private JCheckBox printCheckBox;
	private JCheckBox displayCheckBox;

	private JButton saveButton = null;

	private ConfigDataProvider configDataProvider;




	public BreachOptionPanel(Translation translation){
		super();
		this.translation=translation;

		layoutComponents();
	}

	private void layoutComponents() {

		setBackground(Color.WHITE);
		setBorder(titledBorder);
		setLayout(new GridBagLayout());

		titledBorder.setTitle(translation.getString(titledBorder.getTitle()));
		titledBorder.setTitleFont(font);


		printLabel = new JLabel(translation.getString("BREACH_OPTION_PRINT_EC_REGULATION"));
		printLabel.setFont(font);
		printCheckBox = new JCheckBox();
		printCheckBox.setBackground(Color.WHITE);
		printCheckBox.addItemListener(this);

		displayLabel = new JLabel(translation.getString("BREACH_OPTION_DISPLAY_28_DAYS"));
		displayLabel.setFont(font);
		displayCheckBox = new JCheckBox();
		displayCheckBox.setBackground(Color.WHITE);
		displayCheckBox.addItemListener(this);

		// Add the labels and check boxes
		add(printLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));

		// Labels sit in column 0 and their check boxes in column 1, with one row per option.
		add(printCheckBox, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));

		add(displayLabel, new GridBagConstraints(0, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));

		add(displayCheckBox, new GridBagConstraints(1, 1, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
	}









	/* (non-Javadoc)
	 * @see de.lorrevia.keytool.gui.interfaces.OptionPaneIf#setProperties(java.util.Properties)
	 */
	public void setProperties(Properties properties) {
		// A missing key falls back to false, and only the exact lower-case value "true" selects a
		// box. If enableSave was called earlier, a change of selection here fires itemStateChanged
		// and enables the save button as well.
		printCheckBox.setSelected(properties.getProperty("breach.print.vo561", "false").equals("true"));
		displayCheckBox.setSelected(properties.getProperty("breach.check.28days", "false").equals("true"));
	}


	/* (non-Javadoc)
	 * @see de.lorrevia.keytool.gui.interfaces.OptionPaneIf#getProperties(java.util.Properties)
	 */
	public Properties getProperties(Properties prop) {
		// Writes into the caller's Properties, overwriting earlier values for the two keys, and
		// returns that same object.
		prop.put("breach.print.vo561", Boolean.toString(printCheckBox.isSelected()));
		prop.put("breach.check.28days", Boolean.toString(displayCheckBox.isSelected()));
		return prop;
	}


	/* (non-Javadoc)
	 * @see de.lorrevia.keytool.gui.interfaces.OptionPaneIf#returnPanel()
	 */
	public JPanel returnPanel()
	{
		return this;
	}


	public int getModuleId() {
		return 8;
	}

	public int getSubModuleId() {
		return 1;
	}


	/**
	 * Until this is called saveButton stays null, and check box changes enable nothing.
	 */
	public void enableSave(JideButton save){
		saveButton = save;
	}


	public void itemStateChanged(ItemEvent e) {
		if (saveButton != null)
			saveButton.setEnabled(true);
	}
}
