/*
 * Builds a panel with a table in a scroll pane. When displaySelectionPart is true, a form of
 * read-only text fields and four check boxes is added below the table. Every constructor funnels
 * into the three-argument one, which copies the inherited table and scroll pane into local fields
 * and then runs jbInit. jbInit lays out the widgets, sets the label texts and makes the widgets
 * non-opaque. After construction, callers push values through the public setters. The four check
 * box setters also store a flag, and actionPerformed restores that flag after every user click, so
 * only code can change what the boxes show.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A table, optionally followed by read-only fields and four check boxes that the user cannot
 * change by clicking.
 */
public class JPanelCompanyActivityData extends AbstractTablePanel implements ActionListener {
    private static final long serialVersionUID = -7081497369112576944L;
    /**
     * Inner panel holding both the table and the form. The outer panel holds only this one child,
     * and the setVisible override hides or shows just this child.
     */
    JPanel jPanel1 = new JPanel();
    JLabel jLabelCardNumber = new JLabel();
    JLabel jLabelMinDownloadPeriod = new JLabel();
    JLabel jLabelMaxDownloadPeriod = new JLabel();
    protected TranslationInterface translationInterface;
    JLabel jLabelControlDate = new JLabel();
    JLabel jLabelControlType = new JLabel();
    JTextField jTextFieldCardNumber = new JTextField();
    JTextField jTextFieldMinDownloadPeriod = new JTextField();
    JTextField jTextFieldMaxDownloadPeriod = new JTextField();
    JTextField jTextFieldCardIssuingNation = new JTextField();
    JCheckBox jCheckBoxCardDownload = new JCheckBox();
    JCheckBox jCheckBoxVUDownload = new JCheckBox();
    JCheckBox jCheckBoxVuLockIn = new JCheckBox();
    JCheckBox jCheckBoxVuLockOut = new JCheckBox();
    /**
     * These four flags hold the check box state that code has set. A click toggles a box in Swing,
     * and actionPerformed then copies these values back over it.
     */
    boolean cardDownloaded = false;
    boolean vuDownlaoded = false;
    boolean vuLockOut = false;
    boolean vuLockIn = false;
    JTextField jTextFieldRegistrationNumber = new JTextField();
    JTextField jTextFieldRegistrationNation = new JTextField();
    JLabel jLabelVehicleRegistrationNumber = new JLabel();
    JTextField jTextFieldControlDate = new JTextField();
    /**
     * gridBagLayout1 arranges this outer panel around jPanel1, and gridBagLayout2 arranges the
     * table and form inside jPanel1.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Aliases for the inherited jTable1 and jScrollPane1. They stay null until the constructor
     * assigns them.
     */
    JTable table1;
    JScrollPane jScrollPane;
    /**
     * When false, only the table is laid out. The other widgets are still set up by setText and
     * setOpaque but are never added.
     */
    boolean displaySelectionPart = true;

    /**
     * Passes null, so setText falls back to the raw key strings. The selection part is still
     * shown.
     */
    public JPanelCompanyActivityData() {
        this(null, true);
    }

    /**
     * Keeps displaySelectionPart true, so the full form is laid out below the table.
     */
    public JPanelCompanyActivityData(TranslationInterface translationInterface) {
        this(translationInterface, true);
    }

    /**
     * table1, jScrollPane and displaySelectionPart must be assigned before jbInit, which reads all
     * three. If jScrollPane is still null, getViewport() throws, and the exception is only logged,
     * leaving an empty panel.
     */
    public JPanelCompanyActivityData(TranslationInterface translationInterface, boolean displaySelectionPart) {
        // The inherited jTable1 and jScrollPane1 are read only after the parent constructor has
        // run. That is why the aliasing happens here and not in the field initialisers.
        super();
        try {
            this.translationInterface = translationInterface;
            this.table1 = this.jTable1;
            this.displaySelectionPart = displaySelectionPart;
            this.jScrollPane = this.jScrollPane1;

            jbInit();
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }

    }

    private void jbInit() {
        this.setLayout(gridBagLayout1);
        jPanel1.setLayout(gridBagLayout2);

        // Puts the table in the scroll pane's viewport, so the table scrolls inside the grid cell
        // set up below.
        jScrollPane.getViewport().add(table1);

        // The table spans columns 0 to 2 and rows 0 to 4. It is the only cell with weighty 1, so
        // all extra height goes to it and rows 5 to 13 keep their preferred height.
        jPanel1.add(jScrollPane, new GridBagConstraints(0, 0, 3, 5, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));
        // Without the selection part, jPanel1 holds only the scroll pane, and the widgets
        // configured below never appear.
        if (this.displaySelectionPart) {

            jLabelCardNumber.setFont(GlobalGuiParameters.LABEL_FONT);
            jLabelCardNumber.setToolTipText("");
            jLabelMinDownloadPeriod.setFont(GlobalGuiParameters.LABEL_FONT);
            jLabelMaxDownloadPeriod.setFont(GlobalGuiParameters.LABEL_FONT);

            jTextFieldCardNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
            // Non-editable text fields still allow text selection and copying. Only typing is
            // blocked.
            jTextFieldCardNumber.setEditable(false);

            jTextFieldMinDownloadPeriod.setFont(GlobalGuiParameters.DIALOG_FONT);
            jTextFieldMinDownloadPeriod.setEditable(false);

            jTextFieldMaxDownloadPeriod.setFont(GlobalGuiParameters.DIALOG_FONT);
            jTextFieldMaxDownloadPeriod.setEditable(false);

            jLabelControlDate.setFont(GlobalGuiParameters.LABEL_FONT);;
            jLabelControlType.setFont(GlobalGuiParameters.LABEL_FONT);

            jTextFieldCardIssuingNation.setFont(GlobalGuiParameters.DIALOG_FONT);
            jTextFieldCardIssuingNation.setEditable(false);
            // The two nation fields are centred because their column gets a small share of spare
            // width, as the weights below show.
            jTextFieldCardIssuingNation.setHorizontalAlignment(SwingConstants.CENTER);

            // Check box fonts use the label font, so their captions match the labels in column 0.
            jCheckBoxCardDownload.setFont(GlobalGuiParameters.LABEL_FONT);;
            // Every check box reports clicks to actionPerformed, which undoes the click.
            jCheckBoxCardDownload.addActionListener(this);
            jCheckBoxVUDownload.setFont(GlobalGuiParameters.LABEL_FONT);;
            jCheckBoxVuLockIn.setFont(GlobalGuiParameters.LABEL_FONT);;
            jCheckBoxVuLockOut.setFont(GlobalGuiParameters.LABEL_FONT);;

            jCheckBoxVUDownload.addActionListener(this);
            jCheckBoxVuLockIn.addActionListener(this);
            jCheckBoxVuLockOut.addActionListener(this);

            jTextFieldRegistrationNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
            jTextFieldRegistrationNumber.setEditable(false);

            jTextFieldRegistrationNation.setFont(GlobalGuiParameters.DIALOG_FONT);
            jTextFieldRegistrationNation.setEditable(false);
            jTextFieldRegistrationNation.setHorizontalAlignment(SwingConstants.CENTER);

            jLabelVehicleRegistrationNumber.setFont(GlobalGuiParameters.LABEL_FONT);;
            jLabelVehicleRegistrationNumber.setToolTipText("");

            jTextFieldControlDate.setFont(GlobalGuiParameters.DIALOG_FONT);
            jTextFieldControlDate.setEditable(false);

            // The code adds rows bottom-up, but the grid reads: row 5 activity date, row 6 card
            // nation and number, row 7 registration nation and number, rows 8 and 9 download
            // periods, rows 10 to 13 check boxes, with the ACTIVITY label on row 10.
            jPanel1.add(jCheckBoxVuLockOut, new GridBagConstraints(1, 13, 2, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            // Each check box spans columns 1 and 2. Fill BOTH stretches it over the whole cell, so
            // the CENTER anchor does not move it.
            jPanel1.add(jCheckBoxVuLockIn, new GridBagConstraints(1, 12, 2, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanel1.add(jCheckBoxVUDownload, new GridBagConstraints(1, 11, 2, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanel1.add(jCheckBoxCardDownload, new GridBagConstraints(1, 10, 2, 1, 0, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            // The download period fields span both input columns, so their right edge lines up
            // with the number fields in rows 6 and 7.
            jPanel1.add(jTextFieldMaxDownloadPeriod, new GridBagConstraints(1, 9, 2, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanel1.add(jTextFieldMinDownloadPeriod, new GridBagConstraints(1, 8, 2, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            // Column weights 0.5 and 9.5 split spare width so that of 100 px, the nation fields
            // get 5 px and the number fields 95 px. The two-column cells with weight 1 do not
            // change this because the column sum is already above 1.
            jPanel1.add(jTextFieldRegistrationNumber, new GridBagConstraints(2, 7, 1, 1, 9.5, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
            jPanel1.add(jTextFieldCardNumber, new GridBagConstraints(2, 6, 1, 1, 9.5, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            // The activity date field also spans columns 1 and 2, like the download period fields.
            jPanel1.add(jTextFieldControlDate, new GridBagConstraints(1, 5, 2, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            // The nation fields sit in column 1, left of the number fields in column 2 on the same
            // row.
            jPanel1.add(jTextFieldRegistrationNation, new GridBagConstraints(1, 7, 1, 1, 0.5, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanel1.add(jTextFieldCardIssuingNation, new GridBagConstraints(1, 6, 1, 1, 0.5, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            // All labels in column 0 have weight 0. Column 0 therefore keeps the preferred width
            // of its widest label and never takes spare space.
            jPanel1.add(jLabelVehicleRegistrationNumber, new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanel1.add(jLabelCardNumber, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanel1.add(jLabelMinDownloadPeriod, new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanel1.add(jLabelMaxDownloadPeriod, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            jPanel1.add(jLabelControlDate, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
            // This label sits on row 10 beside the first check box. Rows 11 to 13 have nothing in
            // column 0.
            jPanel1.add(jLabelControlType, new GridBagConstraints(0, 10, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        }
        // Weights of 1 in both directions with fill BOTH let jPanel1 take all the space this panel
        // gets.
        this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));

        // setText runs even when the selection part is hidden, so every label always carries text.
        this.setText();

        // Runs after the layout, because it also touches the viewport of the scroll pane added
        // above.
        this.setOpaque();

    }

    /**
     * Non-opaque components let the parent background show through. The viewport stays white
     * behind the non-opaque table.
     */
    private void setOpaque() {
        // Calls the inherited setOpaque(boolean). The private no-argument method here is a
        // separate overload, so there is no recursion.
        super.setOpaque(false);
        jPanel1.setOpaque(false);
        jTextFieldCardNumber.setOpaque(false);
        jTextFieldMinDownloadPeriod.setOpaque(false);
        jTextFieldMaxDownloadPeriod.setOpaque(false);
        jTextFieldCardIssuingNation.setOpaque(false);
        jCheckBoxCardDownload.setOpaque(false);
        jCheckBoxVUDownload.setOpaque(false);
        jCheckBoxVuLockIn.setOpaque(false);
        jCheckBoxVuLockOut.setOpaque(false);
        jTextFieldRegistrationNumber.setOpaque(false);
        jTextFieldRegistrationNation.setOpaque(false);
        jTextFieldControlDate.setOpaque(false);
        // With the table transparent, the white viewport background set next is what shows behind
        // the rows.
        table1.setOpaque(false);
        this.jScrollPane.getViewport().setBackground(Color.WHITE);
    }

    /**
     * With no translation interface, each label and check box shows a key string literally.
     */
    public void setText() {
        // Each element is looked up by its key. The same keys appear as literal text in the else
        // branch.
        if (this.translationInterface != null) {
            jLabelCardNumber.setText(translationInterface.getElementText("CARD_NUMBER"));
            jLabelMinDownloadPeriod.setText(translationInterface.getElementText("MIN_DOWNLOADABLE_PERIOD"));
            jLabelMaxDownloadPeriod.setText(translationInterface.getElementText("MAX_DOWNLOADABLE_PERIOD"));
            jLabelControlType.setText(translationInterface.getElementText("ACTIVITY"));
            jCheckBoxCardDownload.setText(translationInterface.getElementText("CARD_DOWNLOAD"));
            jCheckBoxVUDownload.setText(translationInterface.getElementText("VU_DOWNLOAD"));
            jCheckBoxVuLockIn.setText(translationInterface.getElementText("VU_LOCK_IN"));
            jCheckBoxVuLockOut.setText(translationInterface.getElementText("VU_LOCK_OUT"));
            // The row-5 date label uses the COMPANY_ACTIVITY_DATA key, and the row-10 label uses
            // the ACTIVITY key.
            jLabelControlDate.setText(translationInterface.getElementText("COMPANY_ACTIVITY_DATA"));
            jLabelVehicleRegistrationNumber.setText(translationInterface.getElementText("VEHICLE_REG_NUMBER"));
        } else {
            jLabelCardNumber.setText("CARD_NUMBER");
            jLabelMinDownloadPeriod.setText("MIN_DOWNLOADABLE_PERIOD");
            jLabelMaxDownloadPeriod.setText("MAX_DOWNLOADABLE_PERIOD");
            jLabelControlDate.setText("COMPANY_ACTIVITY_DATA");
            jLabelControlType.setText("ACTIVITY");
            jCheckBoxCardDownload.setText("CARD_DOWNLOAD");
            jCheckBoxVUDownload.setText("VU_DOWNLOAD");
            jCheckBoxVuLockIn.setText("VU_LOCK_IN");
            jCheckBoxVuLockOut.setText("VU_LOCK_OUT");
            jLabelVehicleRegistrationNumber.setText("VEHICLE_REG_NUMBER");
        }

    }

    /**
     * Every value setter delegates to the inherited setTextField. These setters fill their fields
     * even when the form was never laid out.
     */
    public void setCardNumber(String value) {
        this.setTextField(jTextFieldCardNumber, value);
    }

    public void setMinDownloadablePeriod(String value) {
        this.setTextField(jTextFieldMinDownloadPeriod, value);
    }

    public void setMaxDownloadablePeriod(String value) {
        this.setTextField(jTextFieldMaxDownloadPeriod, value);
    }

    public void setCardIssuingNation(String value) {
        this.setTextField(jTextFieldCardIssuingNation, value);
    }

    public void setVehicleRegistrationNumber(String value) {
        this.setTextField(jTextFieldRegistrationNumber, value);
    }

    public void setVehicleRegistrationNation(String value) {
        this.setTextField(jTextFieldRegistrationNation, value);
    }

    /**
     * The stored flag is the value actionPerformed restores. setSelected fires no ActionEvent, so
     * this does not call back into actionPerformed.
     */
    public void selectCardDownloaded(boolean selected) {
        // The flag is written before the box, so a later click restores this value and not an
        // older one.
        this.cardDownloaded = selected;
        this.jCheckBoxCardDownload.setSelected(cardDownloaded);
    }

    /**
     * Same pattern as selectCardDownloaded: store the flag, then mirror it on the box.
     */
    public void selectVuDownloaded(boolean selected) {
        this.vuDownlaoded = selected;
        this.jCheckBoxVUDownload.setSelected(vuDownlaoded);
    }

    /**
     * Same store-then-mirror pattern for the lock-in box.
     */
    public void selectVuLockIn(boolean selected) {
        this.vuLockIn = selected;
        this.jCheckBoxVuLockIn.setSelected(vuLockIn);
    }

    /**
     * Same store-then-mirror pattern for the lock-out box.
     */
    public void selectVuLockOut(boolean selected) {
        this.vuLockOut = selected;
        this.jCheckBoxVuLockOut.setSelected(vuLockOut);
    }

    /**
     * The activity date goes into the field on row 5, next to the label that takes the
     * COMPANY_ACTIVITY_DATA text.
     */
    public void setActivityDate(String value) {
        this.setTextField(jTextFieldControlDate, value);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // All four boxes are reset, not just the clicked one, so one listener serves every box.
        // Example: after selectVuLockIn(true), a click unticks the box and fires an event, and
        // this line ticks it again. setSelected fires no ActionEvent, so there is no loop.
        jCheckBoxCardDownload.setSelected(this.cardDownloaded);
        jCheckBoxVUDownload.setSelected(this.vuDownlaoded);
        jCheckBoxVuLockIn.setSelected(this.vuLockIn);
        jCheckBoxVuLockOut.setSelected(this.vuLockOut);
    }

    @Override
    public void setVisible(boolean visible) {
        // Only the inner panel is hidden or shown, and super.setVisible is never called. This
        // panel itself stays visible, but GridBagLayout skips the hidden child, so the panel's
        // preferred size shrinks.
        this.jPanel1.setVisible(visible);
    }

}
