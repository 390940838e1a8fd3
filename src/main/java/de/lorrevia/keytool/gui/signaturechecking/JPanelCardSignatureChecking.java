/*
 * Builds a read-only panel with a parsing state line above a grid of signature check results, one
 * row per entry of ROW_KEYS and one column each for first and second generation text. The whole
 * layout is built once in the constructor. Afterwards the public setters write text into single
 * fields through setTextField. Each setter picks its field by one of the row constants, which
 * index both field arrays alike.
 */
package de.lorrevia.keytool.gui.signaturechecking;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractDataPanel;
import de.lorrevia.keytool.gui.translation.Translation;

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
 * Zeigt die Ergebnisse des Signaturchecks einer Karte an: je Zertifikat und EF eine Zeile mit
 * dem Ergebnis der ersten und der zweiten Generation.
 */
public class JPanelCardSignatureChecking extends AbstractDataPanel {
	private static final long serialVersionUID = 1L;

	// rows of the result panel
	private static final int CA_CERTIFICATE = 0, CARD_CERTIFICATE = 1, LINK_CERTIFICATE = 2, CARD_SIGN_CERTIFICATE = 3,
			APPLICATION_IDENTIFICATION = 4, DOWNLOAD_DRIVER = 5, SPECIFIC_COND = 6, CURRENT_USAGE = 7, DRIVER_ACTIVITY = 8,
			VEHICLE_USED = 9, DRIVING_LICENSE_INFO = 10, EVENTS_DATA = 11, FAULTS_DATA = 12, IDENTIFICATION = 13,
			PLACES = 14, GNSS_PLACES = 15;

	/**
	 * Translation keys of the row labels, in the order of the row constants: a key's position is
	 * the index of its fields, e.g. SIGN_PLACES at 14 matches PLACES = 14. The array length, 16,
	 * sizes both field arrays.
	 */
	private static final String[] ROW_KEYS = { "CA_CERTIFICATE", "CARD_CERTIFICATE", "LINK_CERTIFICATE",
			"CARD_SIGN_CERTIFICATE", "SIGN_APPLICATION_IDENTIFICATION", "SIGN_DOWNLOAD_DRIVER", "SIGN_SPECIFIC_COND",
			"SIGN_CURRENT_USAGE", "SIGN_DRIVER_ACTIVITY", "SIGN_VEHICLE_USED", "SIGN_DRIVING_LICENSE_INFO",
			"SIGN_EVENTS_DATA", "SIGN_FAULTS_DATA", "SIGN_IDENTIFICATION", "SIGN_PLACES", "SIGN_GNSS_PLACES" };

	/**
	 * First generation column; element i sits in grid row i + 1, below the heading row, and stays
	 * null until initLayout has created it.
	 */
	private JTextField[] gen1Fields = new JTextField[ROW_KEYS.length];
	private JTextField[] gen2Fields = new JTextField[ROW_KEYS.length];
	/**
	 * Single field for the overall parsing state, shown in its own section above the results.
	 */
	private JTextField parsingField = new JTextField();

	public JPanelCardSignatureChecking(Translation translation) {
		// An exception from building the layout is printed and not passed on, so the constructor
		// still returns the panel.
		try {
			initLayout(translation);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void initLayout(Translation translation) throws Exception {
		this.setLayout(new GridBagLayout());
		this.setOpaque(false);

		// Top section: the label in column 0 gets no extra width, and the field in column 1 takes
		// all of it (weightx 1.0).
		JPanel parsingPanel = new JPanel(new GridBagLayout());
		parsingPanel.setOpaque(false);
		parsingPanel.setBorder(titledBorder(translation.getString("PARSING_STATE")));
		parsingPanel.add(label(translation.getString("PARSING_STATE")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		parsingPanel.add(field(parsingField), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		JPanel resultPanel = new JPanel(new GridBagLayout());
		resultPanel.setOpaque(false);
		resultPanel.setBorder(titledBorder(translation.getString("SIGNATURE_CHECK_RESULTS")));
		// Row 0 of the result grid holds only the two generation headings over columns 1 and 2;
		// column 0 stays empty above the row labels.
		resultPanel.add(label(translation.getString("TACHO_LEGISLATION_EU_GEN1")), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		resultPanel.add(label(translation.getString("TACHO_LEGISLATION_EU_GEN2")), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		// Each pass adds label, generation 1 field and generation 2 field in grid row i + 1,
		// keeping array index and visual row aligned; both field columns have weightx 1.0 and
		// share extra width equally.
		for (int i = 0; i < ROW_KEYS.length; i++) {
			gen1Fields[i] = field(new JTextField());
			gen2Fields[i] = field(new JTextField());
			resultPanel.add(label(translation.getString(ROW_KEYS[i])), new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
			resultPanel.add(gen1Fields[i], new GridBagConstraints(1, i + 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
			resultPanel.add(gen2Fields[i], new GridBagConstraints(2, i + 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		}

		this.add(parsingPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		// Only the result panel has weighty 1.0, so it takes all extra height while the parsing
		// panel keeps its preferred height; the 9-pixel top inset separates the sections.
		this.add(resultPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(9, 4, 2, 4), 0, 0));
	}

	private TitledBorder titledBorder(String title) {
		// Etched border with a white highlight and a grey shadow, titled in the label font; both
		// sections use it.
		TitledBorder border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), title);
		border.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		return border;
	}

	private JLabel label(String text) {
		JLabel label = new JLabel(text);
		label.setFont(GlobalGuiParameters.LABEL_FONT);
		return label;
	}

	/**
	 * Makes the passed field read-only and transparent and returns the same instance, so a field
	 * can be created and configured in one expression.
	 */
	private JTextField field(JTextField field) {
		field.setEditable(false);
		field.setOpaque(false);
		field.setFont(GlobalGuiParameters.DIALOG_FONT);
		return field;
	}

	public void setParsingState(String text) { setTextField(parsingField, text); }

	/**
	 * First generation setters write the column 1 field of their row, e.g. setCaCertificate fills
	 * gen1Fields[0] in grid row 1.
	 */
	public void setCaCertificate(String text) { setTextField(gen1Fields[CA_CERTIFICATE], text); }
	public void setCardCertificate(String text) { setTextField(gen1Fields[CARD_CERTIFICATE], text); }
	public void setApplicationIdentification(String text) { setTextField(gen1Fields[APPLICATION_IDENTIFICATION], text); }
	public void setDownloadDriver(String text) { setTextField(gen1Fields[DOWNLOAD_DRIVER], text); }
	public void setSpecificCondition(String text) { setTextField(gen1Fields[SPECIFIC_COND], text); }
	public void setCurrentUsage(String text) { setTextField(gen1Fields[CURRENT_USAGE], text); }
	public void setDriverActivity(String text) { setTextField(gen1Fields[DRIVER_ACTIVITY], text); }
	public void setVehicleUsed(String text) { setTextField(gen1Fields[VEHICLE_USED], text); }
	public void setDrivingLicenseInfo(String text) { setTextField(gen1Fields[DRIVING_LICENSE_INFO], text); }
	public void setEventsData(String text) { setTextField(gen1Fields[EVENTS_DATA], text); }
	public void setFaultData(String text) { setTextField(gen1Fields[FAULTS_DATA], text); }
	public void setIdentification(String text) { setTextField(gen1Fields[IDENTIFICATION], text); }
	public void setPlaces(String text) { setTextField(gen1Fields[PLACES], text); }

	/**
	 * Second generation setters write the column 2 field of their row, e.g. setPlaces2 fills
	 * gen2Fields[14], shown in grid row 15.
	 */
	public void setCaCertificate2(String text) { setTextField(gen2Fields[CA_CERTIFICATE], text); }
	public void setLinkCertificate2(String text) { setTextField(gen2Fields[LINK_CERTIFICATE], text); }
	public void setCardSignCertificate2(String text) { setTextField(gen2Fields[CARD_SIGN_CERTIFICATE], text); }
	public void setApplicationIdentification2(String text) { setTextField(gen2Fields[APPLICATION_IDENTIFICATION], text); }
	public void setDownloadDriver2(String text) { setTextField(gen2Fields[DOWNLOAD_DRIVER], text); }
	public void setSpecificCondition2(String text) { setTextField(gen2Fields[SPECIFIC_COND], text); }
	public void setCurrentUsage2(String text) { setTextField(gen2Fields[CURRENT_USAGE], text); }
	public void setDriverActivity2(String text) { setTextField(gen2Fields[DRIVER_ACTIVITY], text); }
	public void setVehicleUsed2(String text) { setTextField(gen2Fields[VEHICLE_USED], text); }
	public void setDrivingLicenseInfo2(String text) { setTextField(gen2Fields[DRIVING_LICENSE_INFO], text); }
	public void setEventsData2(String text) { setTextField(gen2Fields[EVENTS_DATA], text); }
	public void setFaultData2(String text) { setTextField(gen2Fields[FAULTS_DATA], text); }
	public void setIdentification2(String text) { setTextField(gen2Fields[IDENTIFICATION], text); }
	public void setPlaces2(String text) { setTextField(gen2Fields[PLACES], text); }
	public void setGnssPlaces2(String text) { setTextField(gen2Fields[GNSS_PLACES], text); }
}
