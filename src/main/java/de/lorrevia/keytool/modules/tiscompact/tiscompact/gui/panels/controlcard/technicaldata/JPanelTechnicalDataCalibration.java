/*
 * Builds a read-only view of calibration records, with a table panel above a record panel of
 * labelled text fields. The constructor stores the translator and runs jbInit. jbInit sets up the
 * borders and the inherited table, then calls addRow for each field, which lays out the row and
 * records its label and key. setText later reads those pairs to translate every label and both
 * titles. The public setters hand each value to the inherited setTextField of one field. A
 * subclass can add rows, hide the table or change recordTitleKey, and must then call setText
 * again.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Calibration records of a workshop card: the table of records on top and the fields of the
 * selected record below. Every value field is read-only and filled through the setters.
 */
public class JPanelTechnicalDataCalibration extends AbstractTablePanel {

    private static final long serialVersionUID = 1L;

    /**
     * When this stays null, getText returns each key unchanged, so the labels and titles show
     * their raw keys.
     */
    TranslationInterface translationInterface = null;

    JPanel jPanelTable = new JPanel();
    JPanel jPanelRecord = new JPanel();
    TitledBorder titledBorderTable;
    TitledBorder titledBorderRecord;

    JTextField jTextFieldNextCalibrationDate = new JTextField();
    JTextField jTextFieldVIN = new JTextField();
    JTextField jTextFieldVrnNation = new JTextField();
    JTextField jTextFieldVrn = new JTextField();
    JTextField jTextFieldCalibrationPurpose = new JTextField();
    JTextField jTextFieldW = new JTextField();
    JTextField jTextFieldK = new JTextField();
    JTextField jTextFieldL = new JTextField();
    JTextField jTextFieldTyreSize = new JTextField();
    JTextField jTextFieldAuthorisedSpeed = new JTextField();
    JTextField jTextFieldOldOdometerValue = new JTextField();
    JTextField jTextFieldNewOdometerValue = new JTextField();
    JTextField jTextFieldOldTimeValue = new JTextField();
    JTextField jTextFieldNewTimeValue = new JTextField();

    /** Labels with the keys of their texts, in the order setText reads them. */
    ArrayList<JLabel> labels = new ArrayList<JLabel>();
    /**
     * Kept index-aligned with labels: addRow appends to both lists together, so setText pairs
     * label i with key i.
     */
    ArrayList<String> labelKeys = new ArrayList<String>();

    /**
     * The grid row the next addRow call fills. Rows added after jbInit, as by a subclass, continue
     * below the last row.
     */
    int nextRow = 0;

    /** Key of the record panel's title. */
    String recordTitleKey = "CALIBRATIONS";

    public JPanelTechnicalDataCalibration(TranslationInterface translationInterface) {
        // Set before jbInit, because jbInit ends with setText, which reads the translator.
        this.translationInterface = translationInterface;
        jbInit();
    }

    private void jbInit() {
        // The titles start as keys and are replaced by setText at the end of jbInit.
        titledBorderTable = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "TITLE_CALIBRATION_RECORDS");
        titledBorderRecord = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "CALIBRATIONS");
        titledBorderTable.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        titledBorderRecord.setTitleFont(GlobalGuiParameters.LABEL_FONT);

        this.setLayout(new GridBagLayout());
        jPanelTable.setLayout(new GridBagLayout());
        jPanelTable.setBorder(titledBorderTable);
        jPanelRecord.setLayout(new GridBagLayout());
        jPanelRecord.setBorder(titledBorderRecord);

        // jScrollPane1 and jTable1 are inherited from AbstractTablePanel.
        jScrollPane1.getViewport().add(jTable1);
        jScrollPane1.getViewport().setBackground(Color.WHITE);
        jPanelTable.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        addRow("NEXT_CALIBRATION_DATE", jTextFieldNextCalibrationDate, null);
        addRow("VEHICLE_IDENT_NUMBER2", jTextFieldVIN, null);
        addRow("VEHICLE_REG_NUMBER", jTextFieldVrnNation, jTextFieldVrn);
        addRow("CALIBRATION_PURPOSE", jTextFieldCalibrationPurpose, null);
        addRow("W_AND_K", jTextFieldW, jTextFieldK);
        addRow("L", jTextFieldL, null);
        addRow("TYRE_SIZE", jTextFieldTyreSize, null);
        addRow("AUTHORISED_SPEED", jTextFieldAuthorisedSpeed, null);
        addRow("OLD_ODOMETER_VALUE", jTextFieldOldOdometerValue, null);
        addRow("NEW_ODOMETER_VALUE", jTextFieldNewOdometerValue, null);
        addRow("OLD_TIME_VALUE", jTextFieldOldTimeValue, null);
        addRow("NEW_TIME_VALUE", jTextFieldNewTimeValue, null);

        // The table panel has no vertical weight, so it keeps its preferred height. The record
        // panel's cell takes the spare height, and the panel sits at the top of that cell.
        this.add(jPanelTable, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        this.add(jPanelRecord, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // Runs after every row is added, so each label gets its text. Field initializers have
        // already set recordTitleKey to its default here, so a subclass that changes the key must
        // call setText again.
        setText();
        super.setOpaque(false);
        jPanelTable.setOpaque(false);
        jPanelRecord.setOpaque(false);
    }

    /**
     * Adds one labelled row to the record panel. A second field shares the row: the first then
     * takes a fifth of the width, as the nation does beside the VRN.
     */
    protected void addRow(String key, JTextField field, JTextField secondField) {
        JLabel label = new JLabel(key);
        label.setFont(GlobalGuiParameters.LABEL_FONT);
        labels.add(label);
        labelKeys.add(key);
        // Column 0 with no horizontal weight, so the labels keep their preferred width and the
        // fields take the rest.
        jPanelRecord.add(label, new GridBagConstraints(0, nextRow, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        initField(field);
        if (secondField == null) {
            // A lone field spans columns 1 and 2, so it lines up with the two fields of a shared
            // row.
            jPanelRecord.add(field, new GridBagConstraints(1, nextRow, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        } else {
            initField(secondField);
            // Spare width is split 2:8 between the two fields. For example, 100 spare pixels give
            // the first field 20 and the second 80.
            jPanelRecord.add(field, new GridBagConstraints(1, nextRow, 1, 1, 2.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanelRecord.add(secondField, new GridBagConstraints(2, nextRow, 1, 1, 8.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        }
        // Advanced after both fields are placed, so a shared row uses one grid row.
        nextRow++;
    }

    private void initField(JTextField field) {
        field.setFont(GlobalGuiParameters.DIALOG_FONT);
        field.setEditable(false);
        field.setOpaque(false);
    }

    /**
     * Sets the border titles and labels from the translation, or shows the keys without one.
     */
    public void setText() {
        titledBorderTable.setTitle(getText("TITLE_CALIBRATION_RECORDS"));
        // Read on each call, so a subclass's new key takes effect at its next setText call.
        titledBorderRecord.setTitle(getText(recordTitleKey));
        for (int i = 0; i < labels.size(); i++) {
            // Text set here replaces whatever text the label was built with in addRow.
            labels.get(i).setText(getText(labelKeys.get(i)));
        }
    }

    private String getText(String key) {
        if (translationInterface != null) {
            return translationInterface.getElementText(key);
        }
        return key;
    }

    /** Shows only the record fields, without the table of records. */
    protected void hideTable() {
        // The panel stays in the layout but is invisible, leaving the record panel as the visible
        // content.
        jPanelTable.setVisible(false);
    }

    public void setNextCalibrationDate(String value) {
        setTextField(jTextFieldNextCalibrationDate, value);
    }

    public void setVin(String value) {
        setTextField(jTextFieldVIN, value);
    }

    /**
     * Fills the narrow field to the left of the VRN in their shared row.
     */
    public void setVrnNation(String value) {
        setTextField(jTextFieldVrnNation, value);
    }

    public void setVrn(String value) {
        setTextField(jTextFieldVrn, value);
    }

    public void setCalibrationPurpose(String value) {
        setTextField(jTextFieldCalibrationPurpose, value);
    }

    /**
     * W and K share one row: this fills the narrow left field and setK fills the wide right one.
     */
    public void setW(String value) {
        setTextField(jTextFieldW, value);
    }

    public void setK(String value) {
        setTextField(jTextFieldK, value);
    }

    public void setL(String value) {
        setTextField(jTextFieldL, value);
    }

    public void setTyreSize(String value) {
        setTextField(jTextFieldTyreSize, value);
    }

    public void setAuthorisedSpeed(String value) {
        setTextField(jTextFieldAuthorisedSpeed, value);
    }

    public void setOldOdometerValue(String value) {
        setTextField(jTextFieldOldOdometerValue, value);
    }

    public void setNewOdometerValue(String value) {
        setTextField(jTextFieldNewOdometerValue, value);
    }

    public void setOldTimeValue(String value) {
        setTextField(jTextFieldOldTimeValue, value);
    }

    /**
     * Like every setter here, this only changes the field's text, so it can be called at any time
     * after construction.
     */
    public void setNewTimeValue(String value) {
        setTextField(jTextFieldNewTimeValue, value);
    }
}
