/*
 * Builds a read-only panel that shows a table in a scroll pane above a single row with a label and
 * two text fields for a vehicle registration's nation and number. The constructor stores the
 * optional translation source, then `jbInit` lays out the components, sets the label text and
 * makes most parts transparent. Any exception during that setup goes to the log viewer instead of
 * escaping the constructor. Callers fill the two fields through the setters, and the table, scroll
 * pane and field helper come from the superclass.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.eventsandfaults;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelEventsAndFaultsEventsAndFaults extends AbstractTablePanel {

    JPanel jPanel1 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelVehicleRegistrationNumber = new JLabel();
    JTextField jTextFieldVehicleRegistrationNumber = new JTextField();
    JTextField jTextFieldVehicleRegistrationNation = new JTextField();
    TranslationInterface translationInterface = null;

    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    public JPanelEventsAndFaultsEventsAndFaults() {
        // Passing null makes the label fall back to the untranslated key.
        this(null);

    }

    public JPanelEventsAndFaultsEventsAndFaults(TranslationInterface translationInterface) {
        super();
        try {
            this.translationInterface = translationInterface;
            // The translation source must be assigned before `jbInit`, because `setText` reads it
            // during setup.
            jbInit();
        } catch (Exception ex) {
            // The exception is swallowed, so construction always returns, possibly with a partly
            // built panel.
            GlobalData.getInstance().showInLogViewer(ex);
        }

    }

    private void jbInit() {
        this.setLayout(gridBagLayout2);
        jPanel1.setLayout(gridBagLayout3);

        jLabelVehicleRegistrationNumber.setFont(GlobalGuiParameters.LABEL_FONT);

        jTextFieldVehicleRegistrationNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldVehicleRegistrationNumber.setDoubleBuffered(true);
        jTextFieldVehicleRegistrationNumber.setEditable(false);
        jTextFieldVehicleRegistrationNation.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldVehicleRegistrationNation.setEditable(false);

        jScrollPane1.getViewport().add(jTable1);

        // The scroll pane fills rows 0–4 across all three columns, and row 5 holds the label,
        // nation and number. Extra width goes 0.5 : 9.5 to nation and number and none to the
        // label, so 200 spare pixels give nation 10 and number 190.
        jPanel1.add(jLabelVehicleRegistrationNumber, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(jTextFieldVehicleRegistrationNation, new GridBagConstraints(1, 5, 1, 1, 0.5, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(jTextFieldVehicleRegistrationNumber, new GridBagConstraints(2, 5, 1, 1, 9.5, 0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Only this component has a non-zero `weighty`, so it takes all spare height and row 5
        // stays at its preferred height.
        jPanel1.add(jScrollPane1, new GridBagConstraints(0, 0, 3, 5, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));

        this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));

        // Being public, `setText` can be called again later to reapply the label text.
        this.setText();

        this.setOpaque();

    }

    private void setOpaque() {
        super.setOpaque(false);
        jPanel1.setOpaque(false);
        jTextFieldVehicleRegistrationNumber.setOpaque(false);
        jTextFieldVehicleRegistrationNation.setOpaque(false);
        jTable1.setOpaque(false);
        // The surrounding parts are transparent so the parent's background shows through, while
        // the viewport is painted white behind the table.
        jScrollPane1.getViewport().setBackground(Color.WHITE);
    }

    public void setText() {
        // Without a translation source, the raw key is shown as the label text.
        if (translationInterface != null) {
            jLabelVehicleRegistrationNumber.setText(translationInterface.getElementText("VEHICLE_REG_NUMBER"));
        } else {
            jLabelVehicleRegistrationNumber.setText("VEHICLE_REG_NUMBER");
        }
    }

    public void setVehicleRegistrationNumber(String value) {
        this.setTextField(jTextFieldVehicleRegistrationNumber, value);
    }

    public void setVehicleRegistrationNation(String value) {
        this.setTextField(jTextFieldVehicleRegistrationNation, value);
    }
}
