package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata;

import de.lorrevia.keytool.gui.interfaces.TranslationInterface;

import javax.swing.JTextField;

/**
 * The latest calibration record of a workshop card: the record fields of the calibration panel
 * without its table, plus the VU part and serial number.
 */
public class JPanelTechnicalDataSummary extends JPanelTechnicalDataCalibration {

    private static final long serialVersionUID = 1L;

    JTextField jTextFieldVuPartNumber = new JTextField();
    JTextField jTextFieldVuSerialNumber = new JTextField();

    public JPanelTechnicalDataSummary(TranslationInterface translationInterface) {
        super(translationInterface);
        hideTable();
        recordTitleKey = "TITLE_LAST_CALIBRATION_RECORD";
        addRow("VU_PART_NUMBER", jTextFieldVuPartNumber, null);
        addRow("VU_SERIAL_NUMBER", jTextFieldVuSerialNumber, null);
        setText();
    }

    public void setVuPartNumberValue(String value) {
        setTextField(jTextFieldVuPartNumber, value);
    }

    public void setVuSerialNumberValue(String value) {
        setTextField(jTextFieldVuSerialNumber, value);
    }
}
