/*
 * Shows the breach module's two report options as checkboxes inside a titled panel. initialize
 * builds the layout and then loads both boxes from a ConfigDataProvider. Each click writes the new
 * value straight back to that provider and enables the save button handed in through enableSave.
 * When a report is saved, getProperties writes both states under fixed keys; when one is opened,
 * setProperties hands the properties to the provider and reloads the boxes from it.
 */
package de.lorrevia.keytool.modules.breach.checking.eu;

import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This module displays report options for the breach module
 *
 */
public class JPanelOptionBreachEU extends JPanel 
implements ActionListener, OptionPaneIf {

	private static final long serialVersionUID = -1173160301863090432L;

	Translation translation;

	TitledBorder border;

	/**
	 * Holds both settings: loadSettings reads from it and actionPerformed writes to it.
	 */
	ConfigDataProvider	configDataProvider;
	JCheckBox printVo561CheckBox = new JCheckBox();
	JCheckBox check28DaysCheckBox = new JCheckBox();
	
	JLabel printVo561Label = new JLabel();
	JLabel check28DaysLabel = new JLabel();
	
	private Font font = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Supplied through enableSave and enabled by actionPerformed, so enableSave has to be called
	 * before the first checkbox click.
	 */
	private JButton saveButton;
	
	/**
	 * Constructor.
	 */
	public JPanelOptionBreachEU () {
		this(Translation.getInstance());
	}

	/**
	 * Constructor.
	 */
	public JPanelOptionBreachEU (Translation translation) {
		this.translation = translation;
		initialize();
	}

	/**
	 * Initialize the panel
	 */
	private void initialize() {
		configDataProvider = new ConfigDataProvider();
		buildLayout();
		loadSettings();
	}

	/**
	 * Initialize the checkboxes with the values from the properties files.
	 */
	private void loadSettings() {
		printVo561CheckBox.setSelected(configDataProvider.hasToPrintEUVO561());
		check28DaysCheckBox.setSelected(configDataProvider.hasToCheck28Days());
	}

	/**
	 * Build all the input fields on the panel 
	 */
	private void buildLayout() {
		// create a container for this module
		border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "BREACH_OPTION_TITLE");
		// The border starts with the key as a placeholder title; updateTitle at the end of
		// buildLayout replaces it with the translated text.
		border.setTitleFont(font);

		// Centres the panel for an assumed 600 by 100 size: on a 1920 by 1080 screen this gives x
		// = 660 and y = 490.
		int startX = (Toolkit.getDefaultToolkit().getScreenSize().width-600) /2;
		int startY = (Toolkit.getDefaultToolkit().getScreenSize().height-100)/2;
		setLocation(startX, startY);
		setLayout(new GridBagLayout());
		setBackground(Color.WHITE);

		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new GridBagLayout());
		jPanel1.setBackground(Color.WHITE);
		jPanel1.setBorder(border);

		printVo561Label.setFont(font);
		check28DaysLabel.setFont(font);
		printVo561Label.setText(translation.getString("CONFIG_BREACH_PRINT_EUVO561"));
		check28DaysLabel.setText(translation.getString("CONFIG_BREACH_CHECK28DAYS"));
		printVo561CheckBox.setBackground(Color.WHITE);
		check28DaysCheckBox.setBackground(Color.WHITE);

		// Labels take column 0 and checkboxes column 1, one row per option, each filling
		// horizontally with equal weight.
		jPanel1.add(printVo561Label, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(printVo561CheckBox, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));

		jPanel1.add(check28DaysLabel, new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(check28DaysCheckBox, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
		// The inner panel spans both columns and takes all the horizontal weight, so it stretches
		// with the outer panel.
		this.add(jPanel1, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,   GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));

		// These command strings must match the ones tested in actionPerformed, or clicks are
		// silently ignored.
		printVo561CheckBox.setActionCommand("PRINT_EUVO561");
		check28DaysCheckBox.setActionCommand("CHECK_28_DAYS");
		printVo561CheckBox.addActionListener(this);
		check28DaysCheckBox.addActionListener(this);
		
		updateTitle();
	}
	
	/**
	 * Update the translatable label and title fields. 
	 */
	private void updateTitle() {
		border.setTitle(translation.getString("BREACH_OPTION_TITLE"));
	}

	@Override
	public JPanel returnPanel() {
		return this;
	}

	public void setArchiveMode(boolean isArchive) {
		// not used
	}

    /**
     * Process all the user interface events from this panel
     */
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Only the changed setting is written to the provider, and the save button is enabled so
		// the change can be stored.
		if (cmd.equals("PRINT_EUVO561")) {
			configDataProvider.setPrintEUVO561(printVo561CheckBox.isSelected());
	        saveButton.setEnabled(true);
		} else if (cmd.equals("CHECK_28_DAYS")) {
			configDataProvider.setCheck28Days(check28DaysCheckBox.isSelected());
	        saveButton.setEnabled(true);
	    }
	}
	
	@Override
	public int getModuleId() {
		return 17;
	}

	// Whenever you save the report you need to store your data here so you can restore the 
	// report parameters later.
	@Override
	public Properties getProperties(Properties prop) {
		// Both states are stored as the strings true or false, added to the caller's object, which
		// is then returned.
		prop.put("breach.print.vo561", Boolean.toString(printVo561CheckBox.isSelected()));
		prop.put("breach.check.28days", Boolean.toString(check28DaysCheckBox.isSelected()));
		return prop;
	}

	@Override
	public int getSubModuleId() {
		return 4;
	}

	@Override
	public String getName() {
		// Returns the same translated module name as toString.
		return toString();
	}

	// Whenever you are opening a report and you need to restore your report data you need to 
	// provide the saved values in this method
	@Override
	public void setProperties(Properties properties) {
		// The provider takes the properties first, and loadSettings then reads both boxes back
		// from it, so the shown state follows what the provider keeps.
		configDataProvider.setProperties(properties);
		loadSettings();
	}

	@Override
	public String toString() {
		return translation.getString("BREACH_MODULENAME");
	}

	public void setConfigListener(ActionListener configCtrl) {
		// not used
	}

	@Override
	public void enableSave(JideButton saveButton) {
		this.saveButton = saveButton;
	}
}
