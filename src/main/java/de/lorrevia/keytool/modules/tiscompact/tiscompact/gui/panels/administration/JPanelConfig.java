/*
 * A Swing settings panel for this module's options: logo path, export path, export delimiter,
 * grouping by card number, banner printing and two three-character speed values. The constructor
 * builds the layout, fills the delimiter combo and loads the fields from a ConfigDataProvider that
 * the panel creates itself. Checkbox and combo actions write straight into that provider, while
 * text edits reach it through the document listeners, and only after enableSave has supplied a
 * save button. setProperties swaps in a copy of the given properties and reloads the widgets, and
 * getProperties writes the current widget values back under dlkpro.* keys.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.administration;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.MaskFormatter;

public class JPanelConfig extends JPanel implements ActionListener,
		OptionPaneIf, DocumentListener {

	/*******************************************************************
	 * Quasi-Constants.
	 *******************************************************************/
	private static final long serialVersionUID = 1L;
	/**
	 * Choices shown in the delimiter combo, in this order. setDelimitterCombo matches the stored
	 * delimiter against these by string equality, so a stored value not in this list leaves the
	 * combo with no selection.
	 */
	private static final String[] delimitter = { ";", ",", ":", "\t", "!",
			"$", "&" };

	/*******************************************************************
	 * Member vars.
	 *******************************************************************/

	private JPanel jPanel1 = new JPanel();
	/**
	 * Created in initDialog. It holds the working values that fillFields reads and that user
	 * changes are written into.
	 */
	private ConfigDataProvider configDataProvider;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * jbInit replaces this instance. The title is a translation key, which setText swaps for
	 * translated text when a Translation is present.
	 */
	private TitledBorder border1 = new TitledBorder(BorderFactory
			.createEtchedBorder(Color.white, new Color(165, 163, 151)),
			"TISCOMPACT_II_OPTION_TITLE");
	private JLabel jLabelLogoPath = new JLabel();
	private JTextField jTextFieldLogoPath = new JTextField();
	private JideButton jButtonLogoPath = new JideButton();
	private JCheckBox jCheckBoxCardNumbering = new JCheckBox();
	private JLabel jLabelGroupByCard = new JLabel();
	private JLabel jLabelPrintBanner = new JLabel();
	private JCheckBox jCheckBoxPrintBanner = new JCheckBox();
	private Translation translation;
	private JLabel jLabelExportPath = new JLabel();
	private JTextField jTextFieldExportPath = new JTextField();
	private JideButton jButtonSelExportPath = new JideButton();
	private JLabel jLabelDelimitter = new JLabel();
	private JComboBox jComboBoxDelimiter = new JComboBox();
	private JLabel jLabelSpeedSettings = new JLabel();
	/**
	 * jbInit replaces both speed fields with mask-formatted instances before they are laid out or
	 * given listeners, so these initial objects are never displayed.
	 */
	private JFormattedTextField jTextFieldV1 = new JFormattedTextField();
	private JFormattedTextField jTextFieldV2 = new JFormattedTextField();
	/**
	 * Holds the copy made in setProperties. getProperties fills its argument, not this field.
	 */
	private Properties prop = new Properties();
	private Font font = new Font("SansSerif", Font.PLAIN, 12);
	/**
	 * Null until enableSave is called. The document listeners skip both the enable and the copy
	 * into the provider while it is null.
	 */
	private JButton saveButton;

	/**
	 * With no Translation, setText falls back to the raw key-like texts.
	 */
	public JPanelConfig() {
		this(null);
	}

	/**
	 * Any exception while building, for example from the MaskFormatter pattern, is only printed,
	 * and the panel stays partly initialised.
	 */
	public JPanelConfig(Translation translation) {
		try {
			this.translation = translation;
			initDialog();

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Dispatches on the action commands assigned in jbInit. A chosen path only replaces the text
	 * field's content, and the field's document listener then copies it into the provider.
	 * Checkbox and combo changes are written to the provider directly.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		String actionCommand = actionEvent.getActionCommand();
		String selectedPath;

		if (actionCommand.equals("SEL_LOGO_PATH")) {
			selectedPath = selectLogoFile();
			// selectLogoFile returns the provider's current path when the chooser is cancelled, so
			// this comparison leaves the field untouched in that case.
			if (!configDataProvider.getLogoPath().equals(selectedPath)) {
				jTextFieldLogoPath.setText(selectedPath);
			}
		} else if (actionCommand.equals("SEL_EXPORT_PATH")) {
			selectedPath = selectExportPath();
			if (!configDataProvider.getExportPath().equals(selectedPath)) {
				jTextFieldExportPath.setText(selectedPath);
			}
		} else if (actionCommand.equals("PRINT_BANNER")) {
			configDataProvider.printBannerPage(jCheckBoxPrintBanner
					.isSelected());
			saveButton.setEnabled(true);
		} else if (actionCommand.equals("GROUP_CARD_NUMBER")) {
			configDataProvider.groupByCardNumber(jCheckBoxCardNumbering
					.isSelected());
			saveButton.setEnabled(true);
		} else if (actionCommand.equals("DELIMITTER_SELECTED")) {
			// The combo also fires this when items are selected from code, such as in
			// setDelimitterCombo. The equality check keeps a reselection of the stored value from
			// enabling save, and saveButton may still be null at that point.
			if (!configDataProvider.getDelimitter().equals(
					(String) jComboBoxDelimiter.getSelectedItem())) {
				// Exchange delimitter here
				configDataProvider.setDelimitter((String) jComboBoxDelimiter
						.getSelectedItem());
				if (saveButton != null) {
					saveButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Returns the path unchanged when it exists. Otherwise it asks whether to create it, and on
	 * any answer other than Yes it warns and switches to defaultPath. Example: a missing chosen
	 * directory with the answer No returns defaultPath, and that directory is then created if it
	 * is absent.
	 */
	private String checkPath(String path, String defaultPath) {
		String retVal = path;
		File file = new File(path);
		int result;

		// Check if selected path exists.
		if (!file.exists()) {
			result = JOptionPane
					.showConfirmDialog(
							this,
							translation
									.getString("TISCOMPACT_II_OPTION_MSG_CREATE_PATH_CONFIRMATION"),
							translation
									.getString("TISCOMPACT_II_OPTION_CREATE_PATH"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE);

			if (result != JOptionPane.YES_OPTION) {
				JOptionPane.showMessageDialog(this, translation
						.getString("TISCOMPACT_II_OPTION_MSG_DEFAULT_PATH_USED"),
						translation.getString("KEYTOOL_COMMON_HINT"),
						JOptionPane.WARNING_MESSAGE);
				retVal = defaultPath;
			}

			// Last chance to create path.
			createPath(retVal);
		}

		return (retVal);
	}

	/**
	 * Creates the directory and any missing parents. If mkdirs fails, an error dialog with Yes/No
	 * buttons is shown and its answer is not used.
	 */
	private void createPath(String selectedFile) {
		File file = new File(selectedFile);

		if (!file.exists()) {
			if (!file.mkdirs()) {
				JOptionPane
						.showConfirmDialog(
								this,
								translation
										.getString("TISCOMPACT_II_OPTION_MSG_CREATE_PATH_FAILED"),
								translation
										.getString("TISCOMPACT_II_OPTION_CREATE_PATH"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/* For delimiter */

	private void fillCombo() {
		// Clearing first keeps repeated calls from adding the delimiters twice.
		jComboBoxDelimiter.removeAllItems();

		for (String aDelimitter : delimitter) {
			jComboBoxDelimiter.addItem(aDelimitter);
		}

		setDelimitterCombo();
	}

	/**
	 * Besides the listener removal noted below, JTextComponent.setText performs a remove followed
	 * by an insert, which would otherwise fire removeUpdate and insertUpdate and write the loaded
	 * values straight back. The checkboxes need no such guard because setSelected does not fire
	 * ActionEvents.
	 */
	private void fillFields() {
		// Remove document listeners to avoid unnessary updates to configure.
		jTextFieldLogoPath.getDocument().removeDocumentListener(this);
		jTextFieldExportPath.getDocument().removeDocumentListener(this);
		jTextFieldV1.getDocument().removeDocumentListener(this);
		jTextFieldV2.getDocument().removeDocumentListener(this);

		jTextFieldLogoPath.setText(configDataProvider.getLogoPath());
		jTextFieldExportPath.setText(configDataProvider.getExportPath());
		jCheckBoxCardNumbering.setSelected(configDataProvider
				.hasTobeGroupedByCardNumber());
		jCheckBoxPrintBanner.setSelected(configDataProvider
				.hasToPrintBannerPage());
		jTextFieldV1.setText(configDataProvider.getV1());
		jTextFieldV2.setText(configDataProvider.getV2());

		// Adding document listeners again to allow dynamic change of values.
		jTextFieldLogoPath.getDocument().addDocumentListener(this);
		jTextFieldExportPath.getDocument().addDocumentListener(this);
		jTextFieldV1.getDocument().addDocumentListener(this);
		jTextFieldV2.getDocument().addDocumentListener(this);
	}

	public int getModuleId() {
		return 17;
	}

	/**
	 * Overrides Component.getName so the panel's name is its display label from toString.
	 */
	public String getName() {
		return (toString());
	}

	/**
	 * Fills and returns the caller's Properties object. Every value is taken from the widgets, not
	 * from the provider, so it reflects edits even when the listeners could not apply them because
	 * no save button was set.
	 */
	public Properties getProperties(Properties prop) {
		prop.put("dlkpro.grouping",
				Boolean.toString(jCheckBoxCardNumbering.isSelected()));
		prop.put("dlkpro.print_banner",
				Boolean.toString(jCheckBoxPrintBanner.isSelected()));
		prop.put("dlkpro.export_sepsign", jComboBoxDelimiter.getSelectedItem()
				.toString());
		prop.put("dlkpro.print_logo.path", jTextFieldLogoPath.getText());
		prop.put("dlkpro.export_path", jTextFieldExportPath.getText());
		prop.put("dlkpro.v1", jTextFieldV1.getText());
		prop.put("dlkpro.v2", jTextFieldV2.getText());
		return (prop);
	}

	public int getSubModuleId() {
		return (4);
	}

	/**
	 * The order matters. The provider must exist before fillCombo and fillFields read it, and
	 * jbInit must run first because it creates the speed fields that fillFields writes to.
	 */
	private void initDialog() throws Exception {
		configDataProvider = new ConfigDataProvider();
		jbInit();
		fillCombo();
		fillFields();
	}

	private void jbInit() throws Exception {
		// Discards the border created by the field initializer.
		border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(165, 163, 151)), "TISCOMPACT_II_OPTION_TITLE");
		setLayout(gridBagLayout1);
		setBackground(java.awt.Color.WHITE);
		jButtonLogoPath.setButtonStyle(1);
		jButtonLogoPath.setBackgroundOfState(0, new Color(239, 239, 239));
		jButtonLogoPath.setOpaque(true);
		jButtonLogoPath.setPreferredSize(new Dimension(50, 20));
		jButtonSelExportPath.setButtonStyle(1);
		jButtonSelExportPath.setBackgroundOfState(0, new Color(239, 239, 239));
		jButtonSelExportPath.setOpaque(true);
		jButtonSelExportPath.setPreferredSize(new Dimension(50, 20));
		border1.setTitleFont(font);
		jPanel1.setLayout(gridBagLayout2);
		jPanel1.setBorder(border1);
		jPanel1.setBackground(java.awt.Color.WHITE);
		jLabelPrintBanner.setFont(font);
		jLabelPrintBanner.setMaximumSize(new Dimension(93, 14));
		jLabelPrintBanner.setMinimumSize(new Dimension(93, 14));
		jLabelPrintBanner.setPreferredSize(new Dimension(93, 14));
		jButtonSelExportPath.setToolTipText("");
		jButtonSelExportPath.setActionCommand("SEL_EXPORT_PATH");
		jButtonSelExportPath.setText("...");
		jCheckBoxCardNumbering.setBackground(java.awt.Color.WHITE);
		jCheckBoxPrintBanner.setBackground(java.awt.Color.WHITE);
		jLabelLogoPath.setFont(font);
		jLabelExportPath.setFont(font);
		jLabelDelimitter.setFont(font);
		jLabelGroupByCard.setFont(font);
		// The mask "***" accepts exactly three characters of any kind in each speed field.
		MaskFormatter maskFormatterSpeedV1 = new MaskFormatter("***");
		MaskFormatter maskFormatterSpeedV2 = new MaskFormatter("***");
		// The fields are reassigned here, before the document listeners are registered below, so
		// the listeners attach to the visible instances.
		jTextFieldV2 = new JFormattedTextField(maskFormatterSpeedV2);
		jTextFieldV1 = new JFormattedTextField(maskFormatterSpeedV1);
		JPanel speedPanel = new JPanel();
		speedPanel.setLayout(new GridBagLayout());
		speedPanel.setBackground(Color.WHITE);
		jPanel1.add(jLabelLogoPath, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 4, 4), 0, 0));
		jPanel1.add(jTextFieldLogoPath, new GridBagConstraints(1, 1, 1, 1,
				100.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
		jPanel1.add(jButtonLogoPath, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 4, 4), 0, 0));
		jPanel1.add(jLabelExportPath, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 4, 4), 0, 0));
		jPanel1.add(jTextFieldExportPath, new GridBagConstraints(1, 2, 1, 1,
				100.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
		jPanel1.add(jButtonSelExportPath, new GridBagConstraints(2, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 4, 4), 0, 0));
		jPanel1.add(jLabelDelimitter, new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 4, 4), 0, 0));
		jPanel1.add(jLabelGroupByCard, new GridBagConstraints(0, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 4, 4, 4), 0, 0));
		jPanel1.add(jLabelPrintBanner, new GridBagConstraints(0, 5, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 4, 4), 0, 0));
		// The large negative ipadx stops the combo's own preferred width from widening the
		// columns. HORIZONTAL fill then stretches it across the two columns it spans.
		jPanel1.add(jComboBoxDelimiter, new GridBagConstraints(1, 3, 2, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 4, 4), -1000, 0));
		jPanel1.add(jCheckBoxCardNumbering, new GridBagConstraints(1, 4, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
		jPanel1.add(jCheckBoxPrintBanner, new GridBagConstraints(1, 5, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 4), 0, 0));
		jPanel1.add(jLabelSpeedSettings, new GridBagConstraints(0, 6, 1, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		speedPanel.add(jTextFieldV1, new GridBagConstraints(0, 0, 1, 1, 5.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));
		speedPanel.add(jTextFieldV2, new GridBagConstraints(1, 0, 1, 1, 5.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 0, 4, 4), 0, 0));
		jPanel1.add(speedPanel, new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		add(jPanel1, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 2, 0), 0, 0));
		// These command strings must match the ones tested in actionPerformed.
		jButtonLogoPath.setActionCommand("SEL_LOGO_PATH");
		jCheckBoxPrintBanner.setActionCommand("PRINT_BANNER");
		jCheckBoxCardNumbering.setActionCommand("GROUP_CARD_NUMBER");
		jComboBoxDelimiter.setActionCommand("DELIMITTER_SELECTED");
		jButtonLogoPath.addActionListener(this);
		jCheckBoxPrintBanner.addActionListener(this);
		jButtonSelExportPath.addActionListener(this);
		jComboBoxDelimiter.addActionListener(this);
		jCheckBoxCardNumbering.addActionListener(this);
		jTextFieldLogoPath.getDocument().addDocumentListener(this);
		jTextFieldExportPath.getDocument().addDocumentListener(this);
		jTextFieldV1.getDocument().addDocumentListener(this);
		jTextFieldV2.getDocument().addDocumentListener(this);
		setText();

	}

	public JPanel returnPanel() {
		return (this);
	}

	/**
	 * The fallback used by checkPath is a translated value, not a fixed path.
	 */
	private String selectExportPath() {
		String title = "TISCOMPACT_II_OPTION_SEL_EXPORT_PATH";
		String selectedFile = configDataProvider.getExportPath();
		String defaultPath = translation
				.getString("TISCOMPACT_II_OPTION_VAL_EXPORT_PATH");

		return (selectPath(title, selectedFile, defaultPath));
	}

	/**
	 * Returns the provider's current logo path if the chooser is cancelled. If the user approves a
	 * path that does not exist, it warns and returns an empty string, which clears the logo field.
	 */
	private String selectLogoFile() {
		JFileChooser fc = new JFileChooser();
		FileFilter fileFilter;
		String title = "TISCOMPACT_II_OPTION_LOGO_PATH";
		String selectedFile = configDataProvider.getLogoPath();
		int approvedButton = -1;

		/*
		 * Compose all strings
		 */
		title = translation.getString(title);
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setMultiSelectionEnabled(false);
		fc.setDialogTitle(title);
		fileFilter = new OwnFilter();
		fc.setFileFilter(fileFilter);
		fc.setSelectedFile(new File(selectedFile));
		approvedButton = fc.showDialog(this.getParent(),
				translation.getString("KEYTOOL_COMMON_OK"));

		/*
		 * Show and evaluate OK button
		 */
		if (approvedButton == JFileChooser.APPROVE_OPTION) {
			selectedFile = fc.getSelectedFile().getAbsolutePath();
			File file = new File(selectedFile);

			// Check if selected logo exists.
			if (!file.exists()) {
				JideOptionPane
						.showMessageDialog(
								this,
								translation
										.getString("TISCOMPACT_II_OPTION_MSG_LOGO_NOT_FOUND"),
								translation
										.getString("TISCOMPACT_II_OPTION_TITLE_LOGO_NOT_FOUND"),
								JOptionPane.WARNING_MESSAGE);
				selectedFile = ""; // Reset logo path.
			}
		}

		return (selectedFile);
	}

	/**
	 * Before the chooser opens, the current directory is created if it is missing, and the result
	 * of mkdirs is ignored. An approved choice goes through checkPath. A cancel returns
	 * selectedFile unchanged, which actionPerformed treats as no change.
	 */
	private String selectPath(String title, String selectedFile,
			String defaultPath) {
		String retVal = "";
		JFileChooser fc = new JFileChooser();
		int approvedButton = -1;

		/*
		 * Compose all strings
		 */
		title = translation.getString(title);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setDialogTitle(title);

		File selFile = new File(selectedFile);

		if (!selFile.exists()) {
			selFile.mkdirs();
		}

		fc.setSelectedFile(new File(selectedFile));
		approvedButton = fc.showDialog(this.getParent(),
				translation.getString("KEYTOOL_COMMON_OK"));

		/*
		 * Show and evaluate OK button
		 */
		if (approvedButton == JFileChooser.APPROVE_OPTION) {
			retVal = fc.getSelectedFile().getAbsolutePath();
			retVal = checkPath(retVal, defaultPath);
		} else {
			retVal = selectedFile;
		}

		return (retVal);
	}

	/**
	 * Searches from the last item down, and i ends at -1 when nothing matches. Example: a stored
	 * delimiter not in the list, or a null one, leaves i at -1 and clears the selection.
	 */
	private void setDelimitterCombo() {
		String storedDelimitter = configDataProvider.getDelimitter();
		int i;

		for (i = jComboBoxDelimiter.getItemCount() - 1; i >= 0; i--) {
			if ((((String) jComboBoxDelimiter.getItemAt(i))
					.equals(storedDelimitter))) {
				break;
			}
		}

		if (i >= 0) {
			jComboBoxDelimiter.setSelectedIndex(i);
		} else {
			jComboBoxDelimiter.setSelectedIndex(-1);
		}
	}

	/**
	 * The provider receives a copy, so its later changes do not alter the caller's object. The
	 * fields and the combo are then reloaded from the provider. The combo event fired by the
	 * reselection finds the values equal and does not enable save.
	 */
	public void setProperties(Properties props) {

		prop = copyProperties(props);
		configDataProvider.setProperties(prop);
		fillFields();
		setDelimitterCombo();
	}

	/**
	 * Shallow copy. Entries are independent but the key and value objects are shared. keys() lists
	 * only the table's own entries, so any defaults of src are not carried over.
	 */
	public Properties copyProperties(Properties src) {
		Properties prop = new Properties();
		Object propKey;

		Enumeration<Object> keys = src.keys();

		while (keys.hasMoreElements()) {
			propKey = keys.nextElement();
			prop.put(propKey, src.get(propKey));
		}

		return (prop);
	}

	/**
	 * Runs during jbInit. Without a Translation, the labels show fixed placeholder texts instead.
	 */
	private void setText() {
		if (translation != null) {
			jLabelLogoPath.setText(translation
					.getString("TISCOMPACT_II_OPTION_LOGO_PATH"));
			jLabelGroupByCard.setText(translation
					.getString("TISCOMPACT_II_OPTION_CARD_NUMBERING"));
			jLabelPrintBanner.setText(translation
					.getString("TISCOMPACT_II_OPTION_PRINT_BANNER"));
			border1.setTitle(translation
					.getString("TISCOMPACT_II_OPTION_TITLE"));
			jLabelExportPath.setText(translation
					.getString("TISCOMPACT_II_OPTION_EXPORT_PATH"));
			jLabelDelimitter.setText(translation
					.getString("TISCOMPACT_II_OPTION_DELIMITTER_SEL"));
			jLabelSpeedSettings.setText(translation
					.getString("TISCOMPACT_II_OPTION_V1_V2"));
		} else {
			jLabelLogoPath.setText("LOGO_PATH");
			jLabelGroupByCard.setText("CARD_NUMBERING");
			jLabelPrintBanner.setText("PRINT_BANNER");
			border1.setTitle("TISCOMPACT_II_OPTION_TITLE");
			jLabelExportPath.setText("EXPORT_PATH");
			jLabelDelimitter.setText("DELIMITTER_SEL");
			jLabelSpeedSettings.setText("TISCOMPACT_II_OPTION_V1_V2");
		}
		jButtonLogoPath.setText("...");
	}

	/**
	 * Display name of the panel, also returned by getName.
	 */
	public String toString() {
		return ("TIS-Compact II");
	}

	/**
	 * If any of the four text fields differs from the provider, it enables save and copies all
	 * four values into the provider. With no save button set, nothing is copied, and the provider
	 * keeps its old values until a later edit.
	 */
	private void checkChange() {
		if ((!jTextFieldExportPath.getText().equals(
				configDataProvider.getExportPath()))
				|| (!jTextFieldLogoPath.getText().equals(
						configDataProvider.getLogoPath()))
				|| (!jTextFieldV1.getText().equals(configDataProvider.getV1()))
				|| (!jTextFieldV2.getText().equals(configDataProvider.getV2()))) {

			if (saveButton != null) {
				saveButton.setEnabled(true);

				// Apply changed values
				configDataProvider.setExportPath(jTextFieldExportPath.getText());
				configDataProvider.setLogoPath(jTextFieldLogoPath.getText());
				configDataProvider.setV1(jTextFieldV1.getText());
				configDataProvider.setV2(jTextFieldV2.getText());
			}
		}
	}

	public void insertUpdate(DocumentEvent e) {
		checkChange();
	}

	/**
	 * Compares only the two path fields, so a deletion made in V1 or V2 alone is not copied to the
	 * provider here.
	 */
	public void removeUpdate(DocumentEvent e) {

		if ((!jTextFieldExportPath.getText().equals(
				configDataProvider.getExportPath()))
				|| (!jTextFieldLogoPath.getText().equals(
						configDataProvider.getLogoPath()))) {

			if (saveButton != null) {
				saveButton.setEnabled(true);

				// Apply changed values
				configDataProvider.setExportPath(jTextFieldExportPath.getText());
				configDataProvider.setLogoPath(jTextFieldLogoPath.getText());
			}
		}
	}

	/**
	 * Plain-text documents such as these fields seldom fire attribute changes, so this mainly
	 * mirrors insertUpdate.
	 */
	public void changedUpdate(DocumentEvent e) {
		checkChange();
	}

	/**
	 * Supplying the button is what lets the document listeners enable saving and copy text edits
	 * into the provider.
	 */
	public void enableSave(JideButton saveButton) {
		this.saveButton = saveButton;
	}
}
