/*
 * Builds a read-only Swing view in four sections: a table holder taken from the superclass, a
 * last-calibration record, a VU identification block and a sensor block, laid out with nested
 * GridBagLayouts. The constructor stores an optional TranslationInterface, aliases the inherited
 * table and scroll pane, then runs jbInit. jbInit creates the borders, sets fonts, makes every
 * value field non-editable, places each component, and ends by calling setText and then setOpaque.
 * After construction, callers fill the fields through one-line public setters, each of which
 * passes its text field to setTextField. Sections can be hidden again with
 * setVisibleCalibrationRecord or hideTable.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Every widget is a package-private field created at its declaration, so jbInit only configures
 * and places them. The table and scroll pane are the exception: they come from AbstractTablePanel
 * and are only aliased here.
 */
public class JPanelTechnicalData extends AbstractTablePanel {

    /**
     * Fixed serialization identifier, needed because Swing components implement Serializable;
     * changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = -525566295162958839L;
    /**
     * Calibration-record section. jbInit gives it titledBorder1 and gridBagLayout3 and places it
     * in outer column 0, spanning rows 1 and 2. Both setVisibleCalibrationRecord and hideTable
     * change its visibility.
     */
    JPanel jPanel1 = new JPanel();
    /**
     * jbInit replaces this with an etched border, and setText later sets its title, so the empty
     * title given here is never shown.
     */
    TitledBorder titledBorder1 = new TitledBorder("");
    /**
     * Layout of jPanel3, the holder of the scroll pane. Each of the five GridBagLayout fields is
     * set on exactly one container in jbInit.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Calibration labels. Each sits in column 0 of jPanel1, and setText assigns its text.
     */
    JLabel jLabelVehicleRegistration = new JLabel();
    JLabel jLabelWorkshopname = new JLabel();
    JLabel jLabelworkshopCardNumber = new JLabel();
    JLabel jLabelWorkshopCardExpiryDate = new JLabel();
    /**
     * Null when the no-argument constructor is used. setText then falls back to showing the
     * resource keys themselves as label text.
     */
    TranslationInterface translationInterface = null;
    /**
     * A single label for row 8 of jPanel1, a row that carries two value fields, jTextFieldW and
     * jTextFieldK.
     */
    JLabel jLabelW_K = new JLabel();
    JLabel jLabelWorkshopAddress = new JLabel();
    JLabel jLabelVehicleIdentification = new JLabel();
    JLabel jLabelL = new JLabel();
    JLabel jLabelTyreSize = new JLabel();
    JLabel jLabelAuthorisedSpeed = new JLabel();
    JLabel jLabelOldOdometerValue = new JLabel();
    JLabel jLabelNewOdometerValue = new JLabel();
    JLabel jLabelOldTimeValue = new JLabel();
    JLabel jLabelNewTimeValue = new JLabel();
    JLabel jLabelNextCalibrationDate = new JLabel();
    JLabel jLabelCalibrationPurpose = new JLabel();
    /**
     * Value fields of the calibration record. jbInit makes each one non-editable and gives it
     * DIALOG_FONT, and only the public setters below change their text.
     */
    JTextField jTextFieldCalibrationPurpose = new JTextField();
    JTextField jTextFieldWorkshopName = new JTextField();
    JTextField jTextFieldWorkshopAddress = new JTextField();
    JTextField jTextFielVrn = new JTextField();
    JTextField jTextFieldVrnNation = new JTextField();
    JTextField jTextFieldVIN = new JTextField();
    JTextField jTextFieldCardNumber = new JTextField();
    JTextField jTextFieldCardExpiry = new JTextField();
    JTextField jTextFieldNextCalibrationDate = new JTextField();
    JTextField jTextFieldOldOdometerValue = new JTextField();
    JTextField jTextFieldAuthorisedSpeed = new JTextField();
    JTextField jTextFieldTyreSize = new JTextField();
    JTextField jTextFieldL = new JTextField();
    JTextField jTextFieldW = new JTextField();
    JTextField jTextFieldK = new JTextField();
    JTextField jTextFieldNewTimeValue = new JTextField();
    JTextField jTextFieldOldtimeValue = new JTextField();
    JTextField jTextFieldNewOdometerValue = new JTextField();
    /**
     * Layout of the panel itself. It holds jPanel3, jPanel1, jPanel2 and jPanel4 in a grid of
     * three rows.
     */
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Layout of jPanel1: a label column 0 followed by value columns 1 to 3.
     */
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    /**
     * Layout of jPanel4, the sensor section: labels in column 0 and values in column 1.
     */
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    /**
     * VU identification section. It sits in outer column 1 of row 1, to the right of the
     * calibration record.
     */
    JPanel jPanel2 = new JPanel();
    /**
     * Borderless holder for the inherited scroll pane, placed on the top outer row across two
     * columns. hideTable makes it invisible.
     */
    JPanel jPanel3 = new JPanel();
    /**
     * Replaced in jbInit like titledBorder1; setText later overwrites its title.
     */
    TitledBorder titledBorder2 = new TitledBorder("");
    /**
     * Layout of jPanel2, the VU identification section.
     */
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    /**
     * VU labels. They sit in column 0 of jPanel2, rows 0 to 8, in declaration order, except that
     * the software date label takes row 5 before the manufacturing date label in row 6.
     */
    JLabel jLabelVuManufacturingName = new JLabel();
    JLabel jLabelVuManufacturingAddress = new JLabel();
    JLabel jLabelVuPartNumber = new JLabel();
    JLabel jLabelVuSerialNumber = new JLabel();
    JLabel jLabelVuSoftwareIdentification = new JLabel();
    JLabel jLabelVuSoftwareDate = new JLabel();
    JLabel jLabelManufacturingDate = new JLabel();
    JLabel jLabelApprovalNumber = new JLabel();
    JLabel jLabelCardGenerationType = new JLabel();
    /**
     * VU value fields. Each sits in column 1 of jPanel2, in the row of its label.
     */
    JTextField jTextFieldVuManufacturerName = new JTextField();
    JTextField jTextFieldVuManufacturerAddress = new JTextField();
    JTextField jTextFieldVuPartnumber = new JTextField();
    JTextField jTextFieldVuSerialNumber = new JTextField();
    JTextField jTextFieldVuSoftwareVersion = new JTextField();
    JTextField jTextFieldVuManufacturingDate = new JTextField();
    JTextField jTextFieldVuApprovalNumber = new JTextField();
    JTextField jTextFieldCardGenerationType = new JTextField();
    JTextField jTextFieldVuSoftwareInstallation = new JTextField();
    /**
     * Alias of the superclass table, assigned in the constructor before jbInit. Both jbInit, which
     * adds it to the viewport, and setOpaque dereference it, so the inherited field must already
     * be set by then.
     */
    JTable table1;
    /**
     * Alias of the superclass scroll pane. jbInit calls getViewport on it and places it inside
     * jPanel3.
     */
    JScrollPane jScrollPane;
    /**
     * Unlike the other borders, this one has no initializer and stays null until jbInit creates
     * it. Nothing may use it before jbInit has run.
     */
    TitledBorder titledBorder4;
    /**
     * Sensor section. It sits on the bottom outer row, starting at column 1 and spanning two
     * columns.
     */
    JPanel jPanel4 = new JPanel();
    /**
     * Sensor value fields. jbInit gives them LABEL_FONT, not the DIALOG_FONT used by the
     * calibration and VU value fields, and makes them non-editable like the others.
     */
    JTextField jTextFieldSensorSerial = new JTextField();
    JTextField jTextFieldSensorManufacturer = new JTextField();
    JTextField jTextFieldSensorApprovalNumber = new JTextField();
    JTextField jTextFieldSensorPairingDate = new JTextField();
    JTextField jTextFieldSensorProductionDate = new JTextField();
    /**
     * Sensor labels, placed in rows 0 to 4 of jPanel4 in the order declared here.
     */
    JLabel jLabelSensorSerial = new JLabel();
    JLabel jLabelSensorManufacturer = new JLabel();
    JLabel jLabelSensorApprovalNumber = new JLabel();
    JLabel jLabelSensorPairingDate = new JLabel();
    JLabel jLabelSensorProductionDate = new JLabel();

    /**
     * Builds the panel with no translation source, so every label and border title shows its
     * resource key.
     */
    public JPanelTechnicalData() {
        this(null);
    }

    /**
     * Stores the translation source first, because jbInit ends with setText, which reads it. Any
     * exception during construction is caught and sent to the GlobalData log viewer instead of
     * propagating. The caller therefore always gets an instance, but its layout may stop partway
     * if jbInit failed.
     */
    public JPanelTechnicalData(final TranslationInterface translationInterface) {

        try {
            this.translationInterface = translationInterface;
            // The aliases must be taken before jbInit, which uses both to place the table.
            this.table1 = super.jTable1;
            this.jScrollPane = super.jScrollPane1;
            // All component setup happens here. Text fields are filled only later, through the
            // setters.
            this.jbInit();
        } catch (final Exception ex) {
            // The error is logged and the constructor then completes normally; nothing is
            // rethrown.
            GlobalData.getInstance().showInLogViewer(ex);
        }

    }

    /**
     * Configures and places all components in a fixed order: borders, the sensor section, the
     * table holder, the calibration record, the VU section, then texts via setText and
     * transparency via setOpaque. Those last two calls come after everything else because setText
     * writes to the borders created at the top, and setOpaque reaches every panel, field, the
     * table and the scroll pane.
     */
    private void jbInit() {
        // Each titled border gets an etched edge with a white highlight and starts with its
        // resource key as its title. setText replaces these titles at the end of jbInit.
        this.titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "TITLE_VU_IDENTIFICATION");
        // The calibration border uses the same etched edge and key-as-title pattern.
        this.titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "TITLE_LAST_CALIBRATION_RECORD");
        // The sensor border is created here, which is the first point at which titledBorder4 stops
        // being null.
        this.titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "TITLE_SENSOR_INFORMATION");
        // All three section titles use LABEL_FONT.
        this.titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        this.titledBorder2.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        this.titledBorder4.setTitleFont(GlobalGuiParameters.LABEL_FONT);

        // Outer grid: jPanel3 at (0,0) with width 2, jPanel1 at (0,1) with height 2, jPanel2 at
        // (1,1), and jPanel4 at (1,2) with width 2. The calibration record therefore runs down the
        // left beside both the VU and sensor sections.
        this.setLayout(this.gridBagLayout2);
        // Sensor section setup: border and layout first, then fonts, then non-editable fields,
        // then placement.
        this.jPanel4.setBorder(this.titledBorder4);
        this.jPanel4.setLayout(this.gridBagLayout5);
        this.jLabelSensorSerial.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelSensorManufacturer.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelSensorApprovalNumber.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelSensorPairingDate.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelSensorProductionDate.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jTextFieldSensorSerial.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jTextFieldSensorManufacturer.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jTextFieldSensorApprovalNumber.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jTextFieldSensorPairingDate.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jTextFieldSensorProductionDate.setFont(GlobalGuiParameters.LABEL_FONT);
        // Sensor values are display-only; the setters are the only way to change them.
        this.jTextFieldSensorSerial.setEditable(false);
        this.jTextFieldSensorManufacturer.setEditable(false);
        this.jTextFieldSensorApprovalNumber.setEditable(false);
        this.jTextFieldSensorPairingDate.setEditable(false);
        this.jTextFieldSensorProductionDate.setEditable(false);

        // Labels take column 0 with weightx 0, so they keep their preferred width while the value
        // column takes the spare width.
        this.jPanel4.add(this.jLabelSensorSerial,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel4.add(this.jLabelSensorManufacturer,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel4.add(this.jLabelSensorApprovalNumber,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel4.add(this.jLabelSensorPairingDate,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel4.add(this.jLabelSensorProductionDate,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        // The first three sensor fields carry weightx 1.0, which gives column 1 its horizontal
        // stretch.
        this.jPanel4.add(this.jTextFieldSensorSerial,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel4.add(this.jTextFieldSensorManufacturer,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel4.add(this.jTextFieldSensorApprovalNumber,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        // The pairing date and production date fields carry weighty 1.0 instead. Column 1 still
        // stretches through the three fields above, and in jPanel4's own grid these two rows are
        // the only ones with vertical weight, so any height beyond the preferred size goes to
        // them.
        this.jPanel4.add(this.jTextFieldSensorPairingDate,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel4.add(this.jTextFieldSensorProductionDate,
                new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));

        // The outer HORIZONTAL fill stretches each section across its cells but keeps its
        // preferred height. All four sections are added with this same fill.
        this.add(this.jPanel4, new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // Places the inherited table in the scroll pane's viewport; jPanel3 later displays that
        // scroll pane.
        this.jScrollPane.getViewport().add(this.table1);

        // Calibration section: every label gets LABEL_FONT, and every value field gets DIALOG_FONT
        // and is made non-editable.
        this.jPanel1.setBorder(this.titledBorder1);
        this.jPanel1.setLayout(this.gridBagLayout3);
        this.jLabelVehicleRegistration.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelWorkshopname.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelworkshopCardNumber.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelWorkshopCardExpiryDate.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jTextFieldCalibrationPurpose.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldCalibrationPurpose.setEditable(false);
        this.jTextFieldWorkshopName.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldWorkshopName.setEditable(false);
        this.jTextFieldWorkshopAddress.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldWorkshopAddress.setEditable(false);
        this.jTextFielVrn.setFont(GlobalGuiParameters.DIALOG_FONT);
        // Only the registration field turns on double buffering explicitly; the other fields keep
        // their default.
        this.jTextFielVrn.setDoubleBuffered(true);
        this.jTextFielVrn.setEditable(false);
        this.jTextFieldVrnNation.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldVrnNation.setEditable(false);
        this.jLabelW_K.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelWorkshopAddress.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jTextFieldVIN.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldVIN.setEditable(false);
        this.jTextFieldCardNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldCardNumber.setEditable(false);
        this.jTextFieldCardExpiry.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldCardExpiry.setEditable(false);
        this.jLabelVehicleIdentification.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelL.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelTyreSize.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelAuthorisedSpeed.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelOldOdometerValue.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelNewOdometerValue.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelOldTimeValue.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelNewTimeValue.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelNextCalibrationDate.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelCalibrationPurpose.setFont(GlobalGuiParameters.LABEL_FONT);
        // Same treatment for the date, odometer, speed, tyre, L, W, K and time fields as for the
        // ones above.
        this.jTextFieldNextCalibrationDate.setEditable(false);
        this.jTextFieldNextCalibrationDate.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldOldOdometerValue.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldOldOdometerValue.setEditable(false);
        this.jTextFieldAuthorisedSpeed.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldAuthorisedSpeed.setEditable(false);
        this.jTextFieldTyreSize.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldTyreSize.setEditable(false);
        this.jTextFieldL.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldL.setEditable(false);
        this.jTextFieldW.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldW.setEditable(false);
        this.jTextFieldK.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldK.setEditable(false);
        this.jTextFieldNewTimeValue.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldNewTimeValue.setEditable(false);
        this.jTextFieldOldtimeValue.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldOldtimeValue.setEditable(false);
        this.jTextFieldNewOdometerValue.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldNewOdometerValue.setEditable(false);

        // VU section: its fields are first made non-editable, then given DIALOG_FONT, and its
        // labels are given LABEL_FONT. The order within this block does not change the result.
        this.jPanel2.setBorder(this.titledBorder2);
        this.jPanel2.setLayout(this.gridBagLayout4);
        this.jTextFieldVuManufacturerName.setEditable(false);
        this.jTextFieldVuManufacturerAddress.setEditable(false);
        this.jTextFieldVuApprovalNumber.setEditable(false);
        this.jTextFieldVuManufacturingDate.setEditable(false);
        this.jTextFieldVuSoftwareVersion.setEditable(false);
        this.jTextFieldVuSerialNumber.setEditable(false);
        this.jTextFieldVuPartnumber.setEditable(false);
        this.jTextFieldVuSoftwareInstallation.setEditable(false);
        this.jTextFieldCardGenerationType.setEditable(false);
        this.jTextFieldVuManufacturerName.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldVuManufacturerAddress.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldVuApprovalNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldVuManufacturingDate.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldVuSoftwareVersion.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldVuSerialNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldVuPartnumber.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldVuSoftwareInstallation.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jTextFieldCardGenerationType.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.jLabelVuManufacturingName.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelVuManufacturingAddress.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelVuPartNumber.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelVuSerialNumber.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelVuSoftwareIdentification.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelVuSoftwareDate.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelManufacturingDate.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelApprovalNumber.setFont(GlobalGuiParameters.LABEL_FONT);
        this.jLabelCardGenerationType.setFont(GlobalGuiParameters.LABEL_FONT);

        // jPanel3 holds only the scroll pane. With weightx 1.0 and HORIZONTAL fill, the scroll
        // pane takes the full width while keeping its preferred height.
        this.jPanel3.setLayout(this.gridBagLayout1);
        this.jPanel3.add(this.jScrollPane, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // Table holder on the top outer row, across both outer columns.
        this.add(this.jPanel3, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // The calibration rows are added out of order, but their gridy values fix what is shown.
        // The rows are: 0 next calibration date, 1 VIN, 2 registration, 3 purpose, 4 workshop
        // name, 5 address, 6 card number, 7 expiry, 8 the jTextFieldW and jTextFieldK pair, 9 L,
        // 10 tyre size, 11 speed, 12 and 13 old and new odometer, and 14 and 15 old and new time.
        this.jPanel1.add(this.jLabelCalibrationPurpose, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelVehicleRegistration, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelWorkshopname, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelworkshopCardNumber, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelWorkshopCardExpiryDate, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Single value fields start at column 1 and span three columns, so they line up with rows
        // 2 and 8, which split columns 1 to 3 between two fields.
        this.jPanel1.add(this.jTextFieldCalibrationPurpose, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldWorkshopName, new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldWorkshopAddress, new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Time and odometer labels, placed bottom-up from row 15 to row 12.
        this.jPanel1.add(this.jLabelNewTimeValue, new GridBagConstraints(0, 15, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelOldTimeValue, new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelNewOdometerValue, new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelOldOdometerValue, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelAuthorisedSpeed, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelTyreSize, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelL, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelW_K, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelWorkshopAddress, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Row 0 holds the next calibration date and row 1 the VIN, both using the full
        // three-column span.
        this.jPanel1.add(this.jTextFieldNextCalibrationDate, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldVIN, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldCardNumber, new GridBagConstraints(1, 6, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldL, new GridBagConstraints(1, 9, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldTyreSize, new GridBagConstraints(1, 10, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldAuthorisedSpeed, new GridBagConstraints(1, 11, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldNewOdometerValue, new GridBagConstraints(1, 13, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldOldtimeValue, new GridBagConstraints(1, 14, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldNewTimeValue, new GridBagConstraints(1, 15, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldOldOdometerValue, new GridBagConstraints(1, 12, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldCardExpiry, new GridBagConstraints(1, 7, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // The labels for rows 0 and 1 are added last, but gridy still puts them at the top of the
        // section.
        this.jPanel1.add(this.jLabelNextCalibrationDate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jLabelVehicleIdentification, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Row 2 splits the width. The nation field sits alone in column 1 with weight 2.0, and the
        // registration field starts at column 2, spans three columns and has weight 8.0, which
        // biases spare width toward the registration number.
        this.jPanel1.add(this.jTextFieldVrnNation, new GridBagConstraints(1, 2, 1, 1, 2.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFielVrn, new GridBagConstraints(2, 2, 3, 1, 8.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Row 8 puts jTextFieldW in column 1 and jTextFieldK in column 3, each with weight 5.0,
        // which leaves column 2 empty in that row.
        this.jPanel1.add(this.jTextFieldW, new GridBagConstraints(1, 8, 1, 1, 5.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel1.add(this.jTextFieldK, new GridBagConstraints(3, 8, 1, 1, 5.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Calibration record in outer column 0, spanning rows 1 and 2, with weightx 0.6 and a
        // wider left inset of 6; jPanel2 beside it has weightx 0.4.
        this.add(this.jPanel1, new GridBagConstraints(0, 1, 1, 2, 0.6, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 6, 2, 2), 0, 0));
        // VU labels go in column 0, rows 0 to 8; their values sit in column 1 of the same rows.
        this.jPanel2.add(this.jLabelVuManufacturingName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jLabelVuManufacturingAddress, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jLabelVuPartNumber, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jLabelVuSerialNumber, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jLabelVuSoftwareIdentification, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jLabelVuSoftwareDate, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jLabelManufacturingDate, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jLabelApprovalNumber, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jLabelCardGenerationType, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // The first VU field uses anchor CENTER while the rest use NORTHWEST. With fill BOTH the
        // field fills its cell either way.
        this.jPanel2.add(this.jTextFieldVuManufacturerName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jTextFieldVuManufacturerAddress, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jTextFieldVuPartnumber, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jTextFieldVuSerialNumber, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jTextFieldVuSoftwareVersion, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Row 5 pairs the label that setText fills from key VU_SOFTWARE_INST_DATE with
        // jTextFieldVuSoftwareInstallation; jTextFieldVuManufacturingDate follows in row 6.
        this.jPanel2.add(this.jTextFieldVuSoftwareInstallation, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jTextFieldVuManufacturingDate, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jTextFieldVuApprovalNumber, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        this.jPanel2.add(this.jTextFieldCardGenerationType, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // VU section in outer column 1 on row 1, directly above the sensor section.
        this.add(this.jPanel2, new GridBagConstraints(1, 1, 1, 1, 0.4, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 6, 2, 4), 0, 0));
        // setText needs the borders created at the top, and setOpaque needs the table aliases, so
        // both calls come last.
        this.setText();
        this.setOpaque();
    }

    /**
     * Clears opacity on this panel, its four section panels, every text field, the table and the
     * scroll pane. These components then skip filling their backgrounds, so whatever lies
     * underneath shows through. Labels are not listed because a JLabel is non-opaque by default.
     */
    private void setOpaque() {
        // Calls the inherited setOpaque(boolean); this private method takes no arguments, so it
        // overloads that method rather than overriding it.
        super.setOpaque(false);
        // Calibration section panel and its eighteen value fields.
        this.jPanel1.setOpaque(false);
        this.jTextFieldCalibrationPurpose.setOpaque(false);
        this.jTextFieldWorkshopName.setOpaque(false);
        this.jTextFieldWorkshopAddress.setOpaque(false);
        this.jTextFielVrn.setOpaque(false);
        this.jTextFieldVrnNation.setOpaque(false);
        this.jTextFieldVIN.setOpaque(false);
        this.jTextFieldCardNumber.setOpaque(false);
        this.jTextFieldCardExpiry.setOpaque(false);
        this.jTextFieldNextCalibrationDate.setOpaque(false);
        this.jTextFieldOldOdometerValue.setOpaque(false);
        this.jTextFieldAuthorisedSpeed.setOpaque(false);
        this.jTextFieldTyreSize.setOpaque(false);
        this.jTextFieldL.setOpaque(false);
        this.jTextFieldW.setOpaque(false);
        this.jTextFieldK.setOpaque(false);
        this.jTextFieldNewTimeValue.setOpaque(false);
        this.jTextFieldOldtimeValue.setOpaque(false);
        this.jTextFieldNewOdometerValue.setOpaque(false);
        // VU section panel and its nine value fields.
        this.jPanel2.setOpaque(false);
        this.jTextFieldVuManufacturerName.setOpaque(false);
        this.jTextFieldVuManufacturerAddress.setOpaque(false);
        this.jTextFieldVuPartnumber.setOpaque(false);
        this.jTextFieldVuSerialNumber.setOpaque(false);
        this.jTextFieldVuSoftwareVersion.setOpaque(false);
        this.jTextFieldVuManufacturingDate.setOpaque(false);
        this.jTextFieldVuApprovalNumber.setOpaque(false);
        this.jTextFieldCardGenerationType.setOpaque(false);
        this.jTextFieldVuSoftwareInstallation.setOpaque(false);
        // Sensor value fields, then the table holder and sensor panels.
        this.jTextFieldSensorSerial.setOpaque(false);
        this.jTextFieldSensorManufacturer.setOpaque(false);
        this.jTextFieldSensorApprovalNumber.setOpaque(false);
        this.jTextFieldSensorPairingDate.setOpaque(false);
        this.jTextFieldSensorProductionDate.setOpaque(false);
        this.jPanel3.setOpaque(false);
        this.jPanel4.setOpaque(false);
        // Both aliases must be set by now; a null table or scroll pane would throw here.
        this.table1.setOpaque(false);
        this.jScrollPane.setOpaque(false);
    }

    /**
     * Assigns every label and all three border titles from resource keys. With a translation
     * interface, each key goes through getElementText; without one, the key string itself is
     * shown, so for example the tyre-size label reads TYRE_SIZE. Because the method is public, it
     * can be called again after construction to reapply the texts.
     */
    public void setText() {
        // Both branches set the same labels and borders. A label added to only one branch would
        // keep its old text in the other case.
        if (this.translationInterface != null) {
            // Border titles are changed on the existing TitledBorder objects, so the panels keep
            // using the same borders.
            this.titledBorder1.setTitle(this.translationInterface.getElementText("TITLE_LAST_CALIBRATION_RECORD"));
            this.titledBorder2.setTitle(this.translationInterface.getElementText("TITLE_VU_IDENTIFICATION"));
            // Key VEHICLE_IDENT_NUMBER2 labels the VIN row, row 1.
            this.jLabelVehicleIdentification.setText(this.translationInterface.getElementText("VEHICLE_IDENT_NUMBER2"));
            this.jLabelVehicleRegistration.setText(this.translationInterface.getElementText("VEHICLE_REG_NUMBER"));
            this.jLabelWorkshopname.setText(this.translationInterface.getElementText("WORKSHOP_NAME"));
            this.jLabelworkshopCardNumber.setText(this.translationInterface.getElementText("CARD_NUMBER"));
            this.jLabelWorkshopCardExpiryDate.setText(this.translationInterface.getElementText("CARD_EXPIRY_DATE"));
            // One translated text covers both fields of row 8.
            this.jLabelW_K.setText(this.translationInterface.getElementText("W_AND_K"));
            this.jLabelWorkshopAddress.setText(this.translationInterface.getElementText("WORKSHOP_ADDRESS"));
            this.jLabelL.setText(this.translationInterface.getElementText("L"));
            this.jLabelTyreSize.setText(this.translationInterface.getElementText("TYRE_SIZE"));
            this.jLabelAuthorisedSpeed.setText(this.translationInterface.getElementText("AUTHORISED_SPEED"));
            this.jLabelOldOdometerValue.setText(this.translationInterface.getElementText("OLD_ODOMETER_VALUE"));
            this.jLabelNewOdometerValue.setText(this.translationInterface.getElementText("NEW_ODOMETER_VALUE"));
            this.jLabelOldTimeValue.setText(this.translationInterface.getElementText("OLD_TIME_VALUE"));
            this.jLabelNewTimeValue.setText(this.translationInterface.getElementText("NEW_TIME_VALUE"));
            this.jLabelNextCalibrationDate.setText(this.translationInterface.getElementText("NEXT_CALIBRATION_DATE"));
            this.jLabelCalibrationPurpose.setText(this.translationInterface.getElementText("CALIBRATION_PURPOSE"));
            this.jLabelVuManufacturingName.setText(this.translationInterface.getElementText("VU_MANUFACTURER_NAME"));
            this.jLabelVuManufacturingAddress
                    .setText(this.translationInterface.getElementText("VU_MANUFACTURER_ADDRESS"));
            this.jLabelVuPartNumber.setText(this.translationInterface.getElementText("VU_PART_NUMBER"));
            this.jLabelVuSerialNumber.setText(this.translationInterface.getElementText("VU_SERIAL_NUMBER"));
            this.jLabelVuSoftwareIdentification
                    .setText(this.translationInterface.getElementText("VU_SOFTWARE_VERSION"));
            this.jLabelVuSoftwareDate.setText(this.translationInterface.getElementText("VU_SOFTWARE_INST_DATE"));
            this.jLabelManufacturingDate.setText(this.translationInterface.getElementText("VU_MANUFACTURING_DATE"));
            this.jLabelApprovalNumber.setText(this.translationInterface.getElementText("VU_APPROVAL_NUMBER"));
            this.jLabelCardGenerationType.setText(this.translationInterface.getElementText("VU_GENERATION_TYPE"));
            // The sensor border title is set here, after the VU labels, in both branches.
            this.titledBorder4.setTitle(this.translationInterface.getElementText("TITLE_SENSOR_INFORMATION"));
            this.jLabelSensorSerial.setText(this.translationInterface.getElementText("SENSOR_SERIAL_NUMBER"));
            this.jLabelSensorManufacturer.setText(this.translationInterface.getElementText("SENSOR_MANUFACTURER"));
            this.jLabelSensorApprovalNumber
                    .setText(this.translationInterface.getElementText("SENSOR_APPROVAL_NUMBER"));
            this.jLabelSensorPairingDate.setText(this.translationInterface.getElementText("SENSOR_PAIRING_DATE"));
            this.jLabelSensorProductionDate
                    .setText(this.translationInterface.getElementText("SENSOR_PRODUCTION_DATE"));
        } else {
            // The fallback writes the keys verbatim, covering the same set as the branch above, so
            // an untranslated panel still shows one text per label.
            this.titledBorder1.setTitle("TITLE_LAST_CALIBRATION_RECORD");
            this.titledBorder2.setTitle("TITLE_VU_IDENTIFICATION");
            this.jLabelVehicleIdentification.setText("VEHICLE_IDENT_NUMBER2");
            this.jLabelVehicleRegistration.setText("VEHICLE_REG_NUMBER");
            this.jLabelWorkshopname.setText("WORKSHOP_NAME");
            this.jLabelworkshopCardNumber.setText("CARD_NUMBER");
            this.jLabelWorkshopCardExpiryDate.setText("CARD_EXPIRY_DATE");
            this.jLabelW_K.setText("W_AND_K");
            this.jLabelWorkshopAddress.setText("WORKSHOP_ADDRESS");
            this.jLabelL.setText("L");
            this.jLabelTyreSize.setText("TYRE_SIZE");
            this.jLabelAuthorisedSpeed.setText("AUTHORISED_SPEED");
            this.jLabelOldOdometerValue.setText("OLD_ODOMETER_VALUE");
            this.jLabelNewOdometerValue.setText("NEW_ODOMETER_VALUE");
            this.jLabelOldTimeValue.setText("OLD_TIME_VALUE");
            this.jLabelNewTimeValue.setText("NEW_TIME_VALUE");
            this.jLabelNextCalibrationDate.setText("NEXT_CALIBRATION_DATE");
            this.jLabelCalibrationPurpose.setText("CALIBRATION_PURPOSE");
            this.jLabelVuManufacturingName.setText("VU_MANUFACTURER_NAME");
            this.jLabelVuManufacturingAddress.setText("VU_MANUFACTURER_ADDRESS");
            this.jLabelVuSoftwareIdentification.setText("VU_SOFTWARE_VERSION");
            this.jLabelVuSoftwareDate.setText("VU_SOFTWARE_INST_DATE");
            this.jLabelVuPartNumber.setText("VU_PART_NUMBER");
            this.jLabelVuSerialNumber.setText("VU_SERIAL_NUMBER");
            this.jLabelManufacturingDate.setText("VU_MANUFACTURING_DATE");
            this.jLabelApprovalNumber.setText("VU_APPROVAL_NUMBER");
            this.jLabelCardGenerationType.setText("VU_GENERATION_TYPE");
            // The sensor title and labels are set last here, matching the translated branch.
            this.titledBorder4.setTitle("TITLE_SENSOR_INFORMATION");

            this.jLabelSensorSerial.setText("SENSOR_SERIAL_NUMBER");
            this.jLabelSensorManufacturer.setText("SENSOR_MANUFACTURER");
            this.jLabelSensorApprovalNumber.setText("SENSOR_APPROVAL_NUMBER");
            this.jLabelSensorPairingDate.setText("SENSOR_PAIRING_DATE");
            this.jLabelSensorProductionDate.setText("SENSOR_PRODUCTION_DATE");
        }
    }

    /**
     * Public setters, one per value field, each passing its value and the matching field to
     * setTextField, a method this class inherits. These setters neither validate nor format the
     * string; how null or empty values are shown is decided in setTextField.
     */
    public void setCalibrationPurpose(final String value) {
        setTextField(this.jTextFieldCalibrationPurpose, value);
    }

    public void setWorkshopName(final String value) {
        setTextField(this.jTextFieldWorkshopName, value);
    }

    public void setWorkshopAddress(final String value) {
        setTextField(this.jTextFieldWorkshopAddress, value);
    }

    /**
     * The registration number and its nation go to separate fields, both on row 2 of the
     * calibration section.
     */
    public void setVrn(final String value) {
        setTextField(this.jTextFielVrn, value);
    }

    public void setVrnNation(final String value) {
        setTextField(this.jTextFieldVrnNation, value);
    }

    public void setVin(final String value) {
        setTextField(this.jTextFieldVIN, value);
    }

    /**
     * Card number and card expiry fill rows 6 and 7.
     */
    public void setCardNumber(final String value) {
        setTextField(this.jTextFieldCardNumber, value);
    }

    public void setCardExpiryDate(final String value) {
        setTextField(this.jTextFieldCardExpiry, value);
    }

    /**
     * Fills row 0, the top row of the calibration section.
     */
    public void setNextCalibrationDate(final String value) {
        setTextField(this.jTextFieldNextCalibrationDate, value);
    }

    /**
     * The old odometer value goes to row 12 and the new one to row 13.
     */
    public void setOldOdometerValue(final String value) {
        setTextField(this.jTextFieldOldOdometerValue, value);
    }

    /**
     * Authorised speed and tyre size fill rows 11 and 10.
     */
    public void setAuthorisedSpeed(final String value) {
        setTextField(this.jTextFieldAuthorisedSpeed, value);
    }

    public void setTyreSize(final String value) {
        setTextField(this.jTextFieldTyreSize, value);
    }

    /**
     * setL fills row 9; setW and setK fill the two fields of row 8.
     */
    public void setL(final String value) {
        setTextField(this.jTextFieldL, value);
    }

    public void setW(final String value) {
        setTextField(this.jTextFieldW, value);
    }

    public void setK(final String value) {
        setTextField(this.jTextFieldK, value);
    }

    /**
     * The new time value goes to row 15 and the old one to row 14.
     */
    public void setNewTimeValue(final String value) {
        setTextField(this.jTextFieldNewTimeValue, value);
    }

    /**
     * Writes to jTextFieldOldtimeValue in row 14.
     */
    public void setOldTimeValue(final String value) {
        setTextField(this.jTextFieldOldtimeValue, value);
    }

    public void setNewOdometerValue(final String value) {
        setTextField(this.jTextFieldNewOdometerValue, value);
    }

    /**
     * Shows or hides only the calibration section; the table holder, VU and sensor sections are
     * not touched.
     */
    public void setVisibleCalibrationRecord(final boolean value) {
        this.jPanel1.setVisible(value);
    }

    /**
     * VU setters. Each fills the column-1 field in the row of its label.
     */
    public void setVuManufacturerNameValue(final String value) {
        setTextField(this.jTextFieldVuManufacturerName, value);
    }

    /**
     * Writes the manufacturer address field in row 1.
     */
    public void setVuManufacturingAddressValue(final String value) {
        setTextField(this.jTextFieldVuManufacturerAddress, value);
    }

    public void setVuApprovalNumberValue(final String value) {
        setTextField(this.jTextFieldVuApprovalNumber, value);
    }

    /**
     * Fills the field whose label comes from key VU_GENERATION_TYPE, row 8 of the VU section.
     */
    public void setCardGenerationType(final String value) {
        setTextField(this.jTextFieldCardGenerationType, value);
    }

    public void setVuManufacturingDateValue(final String value) {
        setTextField(this.jTextFieldVuManufacturingDate, value);
    }

    /**
     * Software version goes to row 4, serial number to row 3 and part number to row 2.
     */
    public void setVuSoftwareVersionValue(final String value) {
        setTextField(this.jTextFieldVuSoftwareVersion, value);
    }

    public void setVuSerialNumberValue(final String value) {
        setTextField(this.jTextFieldVuSerialNumber, value);
    }

    public void setVuPartNumberValue(final String value) {
        setTextField(this.jTextFieldVuPartnumber, value);
    }

    /**
     * Fills row 5, the field whose label comes from VU_SOFTWARE_INST_DATE.
     */
    public void setVuSoftwareInstallationValue(final String value) {
        setTextField(this.jTextFieldVuSoftwareInstallation, value);
    }

    /**
     * Sensor setters fill rows 0 to 4 of jPanel4, in the same order as they appear here.
     */
    public void setSensorSerial(final String value) {
        setTextField(this.jTextFieldSensorSerial, value);
    }

    public void setSensorManufacturer(final String value) {
        setTextField(this.jTextFieldSensorManufacturer, value);
    }

    public void setSensorApprovalNumber(final String value) {
        setTextField(this.jTextFieldSensorApprovalNumber, value);
    }

    public void setSensorPairingDate(final String value) {
        setTextField(this.jTextFieldSensorPairingDate, value);
    }

    /**
     * Fills row 4, the last sensor row, which together with row 3 takes any extra height.
     */
    public void setSensorProductionDate(final String value) {
        setTextField(this.jTextFieldSensorProductionDate, value);
    }

    /**
     * Hides both the table holder and the calibration section, leaving the VU and sensor sections
     * visible. GridBagLayout skips invisible children when laying out, so those cells take no
     * space on the next layout pass. Nothing in this class shows jPanel3 again;
     * setVisibleCalibrationRecord(true) restores only the calibration section.
     */
    public void hideTable() {
        this.jPanel3.setVisible(false);
        this.jPanel1.setVisible(false);
    }
}
