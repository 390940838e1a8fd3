/*
 * Shows seven card configuration values as read-only label and text-field pairs in a grid inside a
 * titled, etched border. The constructors store an optional translation interface and call jbInit,
 * which styles and places every component, then sets the captions and transparency. If setup
 * throws, the exception goes to the log viewer instead of the caller, so the panel can come back
 * partly built. setText picks translated captions, or the raw keys when there is no translation
 * interface. Callers fill the fields after construction through the public setters, each of which
 * passes its value to setTextField from AbstractDataPanel.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.cardparameters;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractDataPanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * 
 * CardConfiguration for the controlcard
 * 
 * 
 */
public class CardConfiguration extends AbstractDataPanel {
    /**
     * To avoid warnings
     */
	static final long serialVersionUID = -6803159439231523478L;
	/**
	 * For translation
	 */
	TranslationInterface translationInterface;

	/**
	 * Holds the label/field grid of the card configuration values.
	 */
	JPanel jPanelCardConfiguration = new JPanel();

	/**
	 * This empty border is only a placeholder: jbInit assigns a new etched TitledBorder to this
	 * field before attaching it, and setText later sets the title on whatever instance the field
	 * holds, so setText must run after that assignment.
	 */
	TitledBorder titledBorder1 = new TitledBorder("");

	/**
	 * Labels sit in grid column 0 and text fields in column 1, with rows fixed by gridy rather
	 * than by declaration or add order: type of card 0, structure version 1, events per type 2,
	 * faults per type 3, activity structure length 4, vehicle records 5, place records 6.
	 */
	JLabel jLabelTypeOfTachographId = new JLabel();

	JLabel jLabelCardStructureVersion = new JLabel();

	JLabel jLabelNoOfEventsPerType = new JLabel();

	/**
	 * jbInit makes every text field non-editable, so their contents change only through the
	 * setters below.
	 */
	JTextField jTextFieldTypeOfTachographCard = new JTextField();

	JTextField jTextFieldCardStructureVersion = new JTextField();

	JTextField jTextFieldNoOfEventsPerType = new JTextField();

	JLabel jLabelNoOfFaultsPerType = new JLabel();

	JLabel jLabelActivityStructureLength = new JLabel();

	JLabel jLabelNoOfCardVehicleRecords = new JLabel();

	JTextField jTextFieldNoOfCardVehicleRecords = new JTextField();

	JTextField jTextFieldActivityStructureLength = new JTextField();

	JTextField jTextFieldNoOfFaultsPerType = new JTextField();

	JLabel jLabelNoOfCardPlaceRecords = new JLabel();

	JTextField jTextFieldNoOfCardPlaceRecords = new JTextField();

	/**
	 * gridBagLayout1 lays out this outer panel, which holds only jPanelCardConfiguration;
	 * gridBagLayout2 lays out the label and field grid inside it.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * CTor for CardConfiguration
	 */
	public CardConfiguration() {
		// With a null translation interface, setText falls back to showing the raw keys as
		// captions.
		this(null);
	}

	/**
	 * CTor for CardConfiguration taking translation interface.
	 * 
	 * @param translationInterface -
	 *            the translation interface to be used for translation
	 */
	public CardConfiguration(TranslationInterface translationInterface) {
		// The assignment must come before jbInit, because jbInit ends by calling setText, which
		// reads translationInterface.
		try {
			this.translationInterface = translationInterface;
			jbInit();
		} catch (Exception ex) {
			// The constructor still returns normally here, so components placed after the failing
			// step are missing from the panel.
			GlobalData.getInstance().showInLogViewer(ex);
		}
	}

	private void jbInit() throws Exception {
		// Etched border with a white highlight and a grey shadow; the key given as the initial
		// title is replaced by setText at the end of jbInit.
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), "TITLE_CARD_CONFIGURATION");
		this.setLayout(gridBagLayout1);
		titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		jPanelCardConfiguration.setBorder(titledBorder1);
		jPanelCardConfiguration.setLayout(gridBagLayout2);
		jLabelTypeOfTachographId.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelCardStructureVersion.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelNoOfEventsPerType.setFont(GlobalGuiParameters.LABEL_FONT);
		jTextFieldTypeOfTachographCard.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldTypeOfTachographCard.setEditable(false);
		jTextFieldCardStructureVersion.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldCardStructureVersion.setEditable(false);
		jTextFieldNoOfEventsPerType.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldNoOfEventsPerType.setEditable(false);
		jLabelNoOfFaultsPerType.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelActivityStructureLength.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelNoOfCardVehicleRecords.setFont(GlobalGuiParameters.LABEL_FONT);
		jTextFieldNoOfCardVehicleRecords.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldNoOfCardVehicleRecords.setEditable(false);
		jTextFieldActivityStructureLength.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldActivityStructureLength.setEditable(false);
		jTextFieldNoOfFaultsPerType.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldNoOfFaultsPerType.setEditable(false);
		jLabelNoOfCardPlaceRecords.setFont(GlobalGuiParameters.LABEL_FONT);
		jTextFieldNoOfCardPlaceRecords.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldNoOfCardPlaceRecords.setEditable(false);
		// Labels get weightx 0.0 and fields 1.0 (from the column 1 adds on), so when the panel
		// widens, all extra width goes to the text fields and the labels keep their preferred
		// width.
		jPanelCardConfiguration.add(jLabelTypeOfTachographId, new GridBagConstraints(0, 0, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						2, 4, 2, 4), 0, 0));
		jPanelCardConfiguration.add(jLabelCardStructureVersion, new GridBagConstraints(0, 1, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						2, 4, 2, 4), 0, 0));
		jPanelCardConfiguration.add(jLabelNoOfCardPlaceRecords, new GridBagConstraints(0, 6, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						2, 4, 2, 4), 0, 0));
		jPanelCardConfiguration.add(jLabelNoOfCardVehicleRecords, new GridBagConstraints(0, 5,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 4, 2), 0, 0));
		jPanelCardConfiguration.add(jLabelActivityStructureLength, new GridBagConstraints(0, 4,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		jPanelCardConfiguration.add(jLabelNoOfFaultsPerType, new GridBagConstraints(0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4,
						2, 4), 0, 0));
		jPanelCardConfiguration.add(jLabelNoOfEventsPerType, new GridBagConstraints(0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4,
						2, 4), 0, 0));
		// The row of each field must match the gridy of its label above; changing one without the
		// other would put a value next to the wrong caption.
		jPanelCardConfiguration.add(jTextFieldTypeOfTachographCard, new GridBagConstraints(1, 0,
				1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		jPanelCardConfiguration.add(jTextFieldCardStructureVersion, new GridBagConstraints(1, 1,
				1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		jPanelCardConfiguration.add(jTextFieldNoOfFaultsPerType, new GridBagConstraints(1, 3, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,
						4, 2, 4), 0, 0));
		jPanelCardConfiguration.add(jTextFieldActivityStructureLength, new GridBagConstraints(1,
				4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		jPanelCardConfiguration.add(jTextFieldNoOfCardPlaceRecords, new GridBagConstraints(1, 6,
				1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		jPanelCardConfiguration.add(jTextFieldNoOfCardVehicleRecords, new GridBagConstraints(1,
				5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		jPanelCardConfiguration.add(jTextFieldNoOfEventsPerType, new GridBagConstraints(1, 2, 1,
				1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2,
						4, 2, 4), 0, 0));
		// weighty 1.0 with HORIZONTAL fill and a NORTHWEST anchor lets the inner panel stretch in
		// width while staying at its preferred height at the top, leaving any extra vertical space
		// empty below it.
		this.add(jPanelCardConfiguration, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		// Set texts
		setText();
		// Transparency is applied last, after every component exists and has been added, so the
		// parent's background shows through the panel and the read-only fields.
		setOpaque();
	}

	/**
	 * Initial properties for opaque.
	 */
	private void setOpaque() {
		// The call goes to the inherited setOpaque(boolean); the private no-argument setOpaque of
		// this class is a separate overload, so there is no recursion.
		super.setOpaque(false);
		jPanelCardConfiguration.setOpaque(false);
		jTextFieldTypeOfTachographCard.setOpaque(false);
		jTextFieldCardStructureVersion.setOpaque(false);
		jTextFieldNoOfEventsPerType.setOpaque(false);
		jTextFieldNoOfCardVehicleRecords.setOpaque(false);
		jTextFieldActivityStructureLength.setOpaque(false);
		jTextFieldNoOfFaultsPerType.setOpaque(false);
		jTextFieldNoOfCardPlaceRecords.setOpaque(false);
	}

	/**
	 * Method to set the texts of the <code>CardConfiguration</code>.
	 */
	public void setText() {
		// Both branches use the same seven keys plus the title key; adding a new label means
		// adding its key in both places.
		if (translationInterface != null) {
			titledBorder1.setTitle(translationInterface.getElementText("TITLE_CARD_CONFIGURATION"));
			jLabelTypeOfTachographId.setText(translationInterface
					.getElementText("TYPE_OF_TACHOGRAPH_CARD"));
			jLabelCardStructureVersion.setText(translationInterface
					.getElementText("CARD_STRUCTURE_VERSION"));
			jLabelNoOfEventsPerType.setText(translationInterface
					.getElementText("NO_OF_EVENTS_PER_TYPE"));
			jLabelNoOfFaultsPerType.setText(translationInterface
					.getElementText("NO_OF_FAULTS_PER_TYPE"));
			jLabelActivityStructureLength.setText(translationInterface
					.getElementText("ACTIVITY_STRUCTURE_LENGTH"));
			jLabelNoOfCardVehicleRecords.setText(translationInterface
					.getElementText("NO_OF_CARD_VEHICLE_RECORDS"));
			jLabelNoOfCardPlaceRecords.setText(translationInterface
					.getElementText("NO_OF_CARD_PLACE_RECORDS"));
		} else {
			/*
			 * no translation
			 */
			titledBorder1.setTitle("TITLE_CARD_CONFIGURATION");
			// Without translation, the keys themselves appear as label text.
			jLabelTypeOfTachographId.setText("TYPE_OF_TACHOGRAPH_CARD");
			jLabelCardStructureVersion.setText("CARD_STRUCTURE_VERSION");
			jLabelNoOfEventsPerType.setText("NO_OF_EVENTS_PER_TYPE");
			jLabelNoOfFaultsPerType.setText("NO_OF_FAULTS_PER_TYPE");
			jLabelActivityStructureLength.setText("ACTIVITY_STRUCTURE_LENGTH");
			jLabelNoOfCardVehicleRecords.setText("NO_OF_CARD_VEHICLE_RECORDS");
			jLabelNoOfCardPlaceRecords.setText("NO_OF_CARD_PLACE_RECORDS");
		}
	}

	/**
	 * Setter method for jTextFieldTypeOfTachographCard
	 * 
	 * @param text -
	 *            the text to set
	 */
	public void setTypeOfTachographCard(String text) {
		// Each setter only forwards its text to the inherited setTextField helper, so how null or
		// empty text is shown is decided there, not in this class.
		setTextField(jTextFieldTypeOfTachographCard, text);
	}

	/**
	 * Setter method for jTextFieldCardStructureVersion
	 * 
	 * @param text -
	 *            the text to set
	 */
	public void setCardStructureVersion(String text) {
		setTextField(jTextFieldCardStructureVersion, text);
	}

	/**
	 * Setter method for jTextFieldNoOfEventsPerType
	 * 
	 * @param text -
	 *            the text to set
	 */
	public void setNoOfEventsPerType(String text) {
		setTextField(jTextFieldNoOfEventsPerType, text);
	}

	/**
	 * Setter method for jTextFieldNoOfCardVehicleRecords
	 * 
	 * @param text -
	 *            the text to set
	 */
	public void setNoOfCardVehicleRecords(String text) {
		setTextField(jTextFieldNoOfCardVehicleRecords, text);
	}

	/**
	 * Setter method for jTextFieldActivityStructureLength
	 * 
	 * @param text -
	 *            the text to set
	 */
	public void setActivityStructureLength(String text) {
		setTextField(jTextFieldActivityStructureLength, text);
	}

	/**
	 * Setter method for jTextFieldNoOfFaultsPerType
	 * 
	 * @param text -
	 *            the text to set
	 */
	public void setNoOfFaultsPerType(String text) {
		setTextField(jTextFieldNoOfFaultsPerType, text);
	}

	/**
	 * Setter method for jTextFieldNoOfCardPlaceRecords
	 * 
	 * @param text -
	 *            the text to set
	 */
	public void setNoOfCardPlaceRecords(String text) {
		setTextField(jTextFieldNoOfCardPlaceRecords, text);
	}
}
