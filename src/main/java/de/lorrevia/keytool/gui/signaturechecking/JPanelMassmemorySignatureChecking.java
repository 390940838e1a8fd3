/*
 * Displays the results of a signature check as read-only text fields in two titled sections: the
 * parsing state on top, and the signature results below, which take the remaining height. The
 * constructor flag fixes the layout once. When the flag is false, rows for technical data, events
 * and faults, detailed speed and activities are added, along with a scrolling text area. When it
 * is true, only the two certificate rows and the overview row appear, followed by an empty filler.
 * Callers fill values through the public setters and addActivitiesText, and setText reapplies the
 * labels from the translation source. getTextPane turns the current field texts and the collected
 * activity entries into an HTML table.
 */
package de.lorrevia.keytool.gui.signaturechecking;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractDataPanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

/**
 * Zeigt alle Daten zum Signaturcheck eines File Container Objekts an.
 * <br>
 *
 */
public class JPanelMassmemorySignatureChecking
  extends AbstractDataPanel {

    JPanel jPanelParent = new JPanel();

    /**
     * Source of label texts; it is null when the one-argument constructor is used, and setText
     * then shows the lookup keys themselves.
     */
    TranslationInterface translationInterface;

    /**
     * Lower section holding the certificate and overview rows and, in the full layout, the further
     * result rows; it sits in grid row 1 with both weights 1.0, so it takes all leftover space.
     */
    JPanel jPanelCardIdentification = new JPanel();
	
    /**
     * Replaced in initLayout by an etched border titled TITLE_SIGNATURE_CHECKING; setText then
     * overwrites the title with the translated text.
     */
    TitledBorder titledBorder1 = new TitledBorder("");

    JLabel jLabeOverview = new JLabel();

    JLabel jLabelTechnicalData = new JLabel();

    JLabel jLabelEventsAndFaults = new JLabel();

    /**
     * Replaced in initLayout by an etched border for the parsing section; its title is set by
     * setText like the other one.
     */
    TitledBorder titledBorder2 = new TitledBorder("");

    JLabel jLabelDetailedSpeed = new JLabel();

    JLabel jLabelActivities = new JLabel();

    JLabel jLabelMemberstateCertificate = new JLabel();

    JLabel jLabelVuCertificate = new JLabel();

    TitledBorder titledBorder5 = new TitledBorder("");

	/**
	 * All result fields are read-only; their text changes only through the setters below and is
	 * read back by getTextPane.
	 */
	private JTextField overviewField = new JTextField();

	private JTextField technicalDataField = new JTextField();

	private JTextField eventsAndFaultsField = new JTextField();

	private JTextField activitiesField = new JTextField();

	private JTextField detailedSpeedField = new JTextField();

	private JTextField memberstateCertificateField = new JTextField();

	private JTextField vuCertificateField = new JTextField();

	/**
	 * Three separate grid layouts: the first for this panel, the second for the signature section
	 * and the third for the parsing section.
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * Upper section with the parsing state label and field, laid out by gridBagLayout3.
	 */
	JPanel jPanel1 = new JPanel();

	GridBagLayout gridBagLayout3 = new GridBagLayout();

	JLabel jLabelParsing = new JLabel();

	JTextField jTextFieldParsing = new JTextField();

	/**
	 * Shows the text written by addActivitiesText; it lives in jScrollPane1, which is only placed
	 * on screen in the full layout.
	 */
	JTextArea jTextArea1 = new JTextArea();

	JScrollPane jScrollPane1 = new JScrollPane();

	/**
	 * Set once in the constructor; true selects the reduced layout without technical data, events,
	 * speed and activity rows and without the text area.
	 */
	boolean isCheckedVDOData = false;

	/**
	 * Collects activity entries as StringWrapper objects; the TreeSet keeps them in their
	 * comparison order and stores entries that compare equal only once.
	 */
	TreeSet activities = new TreeSet();

    /**
     * Builds the panel without a translation source, so every label and border title shows its
     * lookup key.
     */
    public JPanelMassmemorySignatureChecking(boolean isCheckedVDOData) {
        this(null, isCheckedVDOData);
    }

    public JPanelMassmemorySignatureChecking(TranslationInterface translationInterface, boolean isCheckedVDOData) {
        // Any exception from initLayout is printed and the constructor still returns, so the panel
        // stays built only up to the failing step.
        try {
            this.translationInterface = translationInterface;
			this.isCheckedVDOData = isCheckedVDOData;
            initLayout();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Creates the borders, then places the components in the grid, then applies texts, fonts and
     * transparency; setText must run after the borders are created because it sets titles on these
     * new border instances.
     */
    private void initLayout() throws Exception {
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)), "TITLE_PARSING_STATE");
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)), "TITLE_SIGNATURE_CHECKING");
        this.setLayout(gridBagLayout1);
        jPanelParent.setLayout(new GridBagLayout());

        titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        titledBorder2.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        jPanelCardIdentification.setBorder(titledBorder1);
		// Preferred size of 183 by 366 pixels; the grid weights still let the section grow with
		// the panel.
		jPanelCardIdentification.setPreferredSize(new Dimension(183, 366));
        jPanelCardIdentification.setLayout(gridBagLayout2);
		overviewField.setEditable(false);
		technicalDataField.setEditable(false);
		eventsAndFaultsField.setEditable(false);
		activitiesField.setEditable(false);
		detailedSpeedField.setEditable(false);
		memberstateCertificateField.setEditable(false);
		vuCertificateField.setEditable(false);
		jPanel1.setBorder(titledBorder2);
		jPanel1.setLayout(gridBagLayout3);
		jTextFieldParsing.setEditable(false);
		jScrollPane1.setEnabled(false);
		jScrollPane1.getViewport().add(jTextArea1);
		// Parsing row: the label sits in column 0 with no horizontal weight, and the field sits in
		// column 1 with weight 1.0, so the field takes all extra width.
		jPanel1.add(jLabelParsing, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanel1.add(jTextFieldParsing, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        // The signature section is placed below the parsing section and gets both weights; the
        // parsing section in row 0 has weighty 0 and only stretches horizontally, so it keeps its
        // natural height.
        this.add(jPanelCardIdentification, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(9, 4, 2, 4), 0, 0));
        this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 1, 0));
        // Rows 0 to 2 appear in both layouts: member state certificate, VU certificate and
        // overview, with the labels in column 0 and the fields in column 1.
        jPanelCardIdentification.add(jLabelMemberstateCertificate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanelCardIdentification.add(jLabelVuCertificate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanelCardIdentification.add(jLabeOverview, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		jPanelCardIdentification.add(memberstateCertificateField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		jPanelCardIdentification.add(vuCertificateField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		jPanelCardIdentification.add(overviewField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // Full layout: rows 3 to 6 hold the further results, and the text area starts at row 7,
        // spanning five rows with weighty 1.0, so it absorbs the spare height.
        if (!isCheckedVDOData) {
            jPanelCardIdentification.add(jLabelTechnicalData, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelCardIdentification.add(jLabelEventsAndFaults, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelCardIdentification.add(jLabelDetailedSpeed, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelCardIdentification.add(jLabelActivities, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
			jPanelCardIdentification.add(technicalDataField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
			jPanelCardIdentification.add(eventsAndFaultsField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
			jPanelCardIdentification.add(detailedSpeedField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
			jPanelCardIdentification.add(activitiesField, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
			jScrollPane1.getViewport().add(jTextArea1);
			jPanelCardIdentification.add(jScrollPane1, new GridBagConstraints(1, 7, 1, 5, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        }
        else {
			//legt einen Abstand zwischen oberem Panel und unterem Panel in der GUI
			JPanel dummy = new JPanel();
			dummy.setOpaque(false);
			// The filler at row 3 carries both weights 1.0; without it, every row would have
			// weighty 0 and GridBagLayout would centre rows 0 to 2 vertically instead of keeping
			// them at the top.
			jPanelCardIdentification.add(dummy, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        }
        // Labels get their texts here, before fonts are set; both calls only set properties, so
        // the visible result does not depend on their order.
        setText();

        jLabeOverview.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelTechnicalData.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelEventsAndFaults.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelDetailedSpeed.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelActivities.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelParsing.setFont(GlobalGuiParameters.LABEL_FONT);

		overviewField.setFont(GlobalGuiParameters.DIALOG_FONT);
		technicalDataField.setFont(GlobalGuiParameters.DIALOG_FONT);
		eventsAndFaultsField.setFont(GlobalGuiParameters.DIALOG_FONT);
		activitiesField.setFont(GlobalGuiParameters.DIALOG_FONT);
		detailedSpeedField.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldParsing.setFont(GlobalGuiParameters.DIALOG_FONT);
		memberstateCertificateField.setFont(GlobalGuiParameters.DIALOG_FONT);
		vuCertificateField.setFont(GlobalGuiParameters.DIALOG_FONT);
		jLabelMemberstateCertificate.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelVuCertificate.setFont(GlobalGuiParameters.LABEL_FONT);
        setComponentsOpaque();
    }

    /**
     * Makes the panel, its sections, the fields and the text area transparent so the containing
     * component's background shows through; only the scroll pane viewport gets a white background.
     */
    private void setComponentsOpaque() {
		super.setOpaque(false);

        jPanelCardIdentification.setOpaque(false);

		overviewField.setOpaque(false);

		technicalDataField.setOpaque(false);

		eventsAndFaultsField.setOpaque(false);

		activitiesField.setOpaque(false);

		detailedSpeedField.setOpaque(false);

		memberstateCertificateField.setOpaque(false);

		vuCertificateField.setOpaque(false);

		jPanel1.setOpaque(false);

		jTextFieldParsing.setOpaque(false);

		jTextArea1.setOpaque(false);

		jScrollPane1.getViewport().setBackground(java.awt.Color.WHITE);

		jPanelParent.setOpaque(false);
    }

    /**
     * Erneuert alle GUI Bezeichnungen dieses Panels.
     */
    public void setText() {
        // With a translation source every label gets its translated text; without one the raw keys
        // are set, so no label is left empty.
        if (translationInterface != null) {
            titledBorder1.setTitle(translationInterface.getElementText("TITLE_SIGNATURE_CHECKING"));
            titledBorder2.setTitle(translationInterface.getElementText("TITLE_PARSING_STATE"));
            jLabelDetailedSpeed.setText(translationInterface.getElementText("SIGN_DETAILED_SPEED"));
            jLabelActivities.setText(translationInterface.getElementText("SIGN_ACTIVITIES"));
            jLabeOverview.setText(translationInterface.getElementText("SIGN_OVERVIEW"));
            jLabelTechnicalData.setText(translationInterface.getElementText("SIGN_TECHNICAL_DATA"));
            jLabelEventsAndFaults.setText(translationInterface.getElementText("SIGN_EVENTS_AND_FAULTS"));
			jLabelParsing.setText(translationInterface.getElementText("PARSING_STATE"));
			jLabelMemberstateCertificate.setText(translationInterface.getElementText("MEMBERSTATE_CERTIFICATE"));
			jLabelVuCertificate.setText(translationInterface.getElementText("VU_CERTIFICATE"));
        }
        else {
            titledBorder1.setTitle("TITLE_SIGNATURE_CHECKING");
            titledBorder2.setTitle("TITLE_PARSING_STATE");
            jLabelDetailedSpeed.setText("SIGN_DETAILED_SPEED");
            jLabelActivities.setText("SIGN_ACTIVITIES");
            jLabeOverview.setText("SIGN_OVERVIEW");
            jLabelTechnicalData.setText("SIGN_TECHNICAL_DATA");
            jLabelEventsAndFaults.setText("SIGN_EVENTS_AND_FAULTS");
			jLabelParsing.setText("PARSING_STATE");
			jLabelMemberstateCertificate.setText("MEMBERSTATE_CERTIFICATE");
			jLabelVuCertificate.setText("VU_CERTIFICATE");
        }
    }

    /**
     * Setzt den entsprechenden Informationstext in das Feld.
     * <br>
     *
     * @param text String
     */
    public void setOverview(String text) {
		// The overview field is shown in both layouts.
		setTextField(overviewField, text);
    }

    /**
     * Setzt den entsprechenden Informationstext in das Feld.
     * <br>
     *
     * @param text String
     */
    public void setTechnicalData(String text) {
		// This field is only on screen in the full layout; in the reduced layout the value is
		// still stored and appears in getTextPane.
		setTextField(technicalDataField, text);
    }

    /**
     * Setzt den entsprechenden Informationstext in das Feld.
     * <br>
     *
     * @param text String
     */
    public void setActivities(String text) {
		// Like the technical data field, this one is only visible in the full layout but always
		// feeds getTextPane.
		setTextField(activitiesField, text);
    }

    /**
     * Setzt den entsprechenden Informationstext in das Feld.
     * <br>
     *
     * @param text String
     */
    public void setDetailedSpeed(String text) {
		// Only visible in the full layout; the value is still used by getTextPane.
		setTextField(detailedSpeedField, text);
    }

    /**
     * Setzt den entsprechenden Informationstext in das Feld.
     * <br>
     *
     * @param text String
     */
    public void setEventsAndFaults(String text) {
		// Only visible in the full layout; the value is still used by getTextPane.
		setTextField(eventsAndFaultsField, text);
    }

    /**
     * Setzt den entsprechenden Informationstext in das Feld.
     * <br>
     *
     * @param text String
     */
    public void setParsingState(String text) {
		// Writes the parsing result into the upper section, which is present in both layouts.
		setTextField(jTextFieldParsing, text);
	}

	/**
	 * Adds one entry to the activity set. Only the call with lastEntry true writes the whole set
	 * into the text area, each date directly followed by its status text. Text already in the area
	 * stays, so a second final call appends the whole set again.
	 */
	public void addActivitiesText(DateWrapper date, String status, boolean lastEntry) {
		activities.add(new StringWrapper(date, status));
        if (lastEntry) {
			Iterator it = activities.iterator();
            while (it.hasNext()) {
				StringWrapper data = (StringWrapper) it.next();
				jTextArea1.append(data.date.toString() + data.text2);
                // Moving the caret to 0 keeps the text area scrolled to its first line after
                // appending.
                jTextArea1.setCaretPosition(0);
            }
        }
	}

	/**
	 * Empties only the visible text; the activity set keeps its entries, so getTextPane and the
	 * next final addActivitiesText still include them.
	 */
	public void clearActivitiesText() {
		jTextArea1.setText("");
	}

	/**
	 * Erzeugt einen JTextPane, in welchem die Werte dieses Panels anstatt
	 * in Textfeldern in dem Pane zu sehen sind.
	 * <br>
	 *
	 * @return Enthaelt die Daten dieses Panels als Java.swing.JTextPane.
	 */
	public JTextPane getTextPane() {
        // Builds a three-column HTML table of translated label, empty spacer cell and current
        // field text: the parsing state first, then the signature results. The technical data,
        // events, speed and activity rows are included in both layouts. Field texts are inserted
        // exactly as they stand.
        JTextPane retVal = new JTextPane();
        retVal.setContentType( "text/html" );
		String text = 
					"<html>" +
					"<dir>"+
					"<table>"+
					"<tr>"+
					"<td><h1>" +
					translationInterface.getElementText( "TITLE_PARSING_STATE" ) + 
					"</h1></td>" +
					"<td></td>" +
                    "<td></td>" +
					"</tr>" +
					"<tr>" +
					"<td>" + 
						translationInterface.getElementText( "PARSING_STATE" ) + 
					"</td>" +
					"<td></td>" +
					"<td>" +
					jTextFieldParsing.getText() +
					"</td>" +
					"</tr>"+
					"<tr>" +
					"<td><h1>" + 
						translationInterface.getElementText( "TITLE_SIGNATURE_CHECKING" ) + 
					"</h1></td>" +
					"<td></td>" +
					"<td></td>" +
					"</tr>" +
					"<tr>" +
					"<td>" + 
						translationInterface.getElementText( "MEMBERSTATE_CERTIFICATE" ) + 
					"</td>" +
					"<td></td>" +
					"<td>" +
					memberstateCertificateField.getText() +
					"</td>" +
					"</tr>"+
					"<tr>" +
					"<td>" + 
						translationInterface.getElementText( "VU_CERTIFICATE" ) + 
					"</td>" +
					"<td></td>" +
					"<td>" +
					vuCertificateField.getText() +
					"</td>" +
					"</tr>"+
					"<tr>" +
					"<td>" + 
						translationInterface.getElementText( "SIGN_OVERVIEW" ) +
					"</td>" +
					"<td></td>" +
					"<td>" +
					overviewField.getText() +
					"</td>" +
					"</tr>"+
					"<tr>" +
					"<td>" + 
						translationInterface.getElementText( "SIGN_TECHNICAL_DATA" ) +
					"</td>" +
					"<td></td>" +
					"<td>"+
					technicalDataField.getText()+
					"</td>" +
					"</tr>" +
					"<tr>" +
					"<td>" + 
						translationInterface.getElementText( "SIGN_EVENTS_AND_FAULTS" ) +
					"</td>" +
					"<td></td>" +
					"<td>" + 
					eventsAndFaultsField.getText() +
					"</td>" +
					"</tr>" +
					"<tr>" +
					"<td>" + 
						translationInterface.getElementText( "SIGN_DETAILED_SPEED" ) +
					"</td>" +
					"<td></td>" +
					"<td>" +
					detailedSpeedField.getText() +
					"</td>" +
					"</tr>" +
					"<tr>" +
					"<td>" + 
						translationInterface.getElementText( "SIGN_ACTIVITIES" ) + 
					"</td>" +
					"<td></td>" +
					"<td>" +
					activitiesField.getText() +
					"</td>" +
					"</tr>";
		// Each collected activity becomes its own row: the date goes in the first column, indented
		// by six non-breaking spaces, and the status text goes in the third column.
		Iterator it = activities.iterator();
		while (it.hasNext()) {
			StringWrapper data = (StringWrapper) it.next();
			text +=
					"<tr height=\"2\">" +
					"<td height=\"2\">" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
					data.date.toString() +
					"</td>" +
					"<td>" +
					"</td>" +
					"<td>" + 
					data.text2 +
					"</td>" +
					"</tr>";
		}
		// Closes the table and the document that the fixed rows opened, after all activity rows.
		text +=
					"</table>"+
					"</dir>"+
					"</html>";
        retVal.setText(text);
        return retVal;    }

	/**
	 * Sets the member state certificate result, which is shown in both layouts.
	 */
	public void setMemberstateCertificateStatusText(String text) {
		setTextField(memberstateCertificateField, text);
	}

	/**
	 * Sets the VU certificate result, which is shown in both layouts.
	 */
	public void setVuCertificateStatusText(String text) {
		setTextField(vuCertificateField, text);
	}
}
