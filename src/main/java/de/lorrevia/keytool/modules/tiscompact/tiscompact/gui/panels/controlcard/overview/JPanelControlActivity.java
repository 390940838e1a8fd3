/*
 * Shows a read-only summary of a control activity: a table at the top and, below it, text fields
 * for control time, card number, and minimum and maximum period, followed by four check boxes for
 * control types. The table and its scroll pane come from AbstractTablePanel and are placed in an
 * inner GridBagLayout panel, which is the only child of this panel. Callers fill the fields and
 * boxes through the public setters. Each boolean field holds the state its check box must show,
 * and actionPerformed puts the boxes back to those states whenever the user clicks one. Labels
 * come from the translation interface or, without one, from the raw keys.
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
 * Acts as its own ActionListener so that it can catch clicks on the four check boxes registered in
 * initComponents.
 */
public class JPanelControlActivity extends AbstractTablePanel
        implements ActionListener {
    JPanel contentPanel = new JPanel();

    JLabel cardNumberLabel = new JLabel();
    JLabel minPeriodLabel = new JLabel();
    JLabel maxPeriodLabel = new JLabel();
    TranslationInterface translation;
    JLabel controlTimeLabel = new JLabel();
    JLabel controlTypeLabel = new JLabel();
    JTextField cardNumberField = new JTextField();
    JTextField minPeriodField = new JTextField();
    JTextField maxPeriodField = new JTextField();
    JTextField cardNumberDetailField = new JTextField();
    JCheckBox cardDownloadBox = new JCheckBox();
    JCheckBox vuDownloadBox = new JCheckBox();
    JCheckBox printBox = new JCheckBox();
    JCheckBox displayBox = new JCheckBox();
    /**
     * These flags are what the check boxes should show; only the public setters change them, and
     * actionPerformed reads them to restore the boxes.
     */
    boolean cardDownloadSelected = false;
    boolean vuDownloadSelected = false;
    boolean displaySelected = false;
    boolean printSelected = false;
    GridBagLayout layout = new GridBagLayout();
    GridBagLayout panelLayout = new GridBagLayout();
    JTextField controlTimeField = new JTextField();
    JTable table;
    JScrollPane scrollPane;

    /**
     * With no translation, updateTexts falls back to showing the raw key strings as label texts.
     */
    public JPanelControlActivity() {
        this(null);
    }

    public JPanelControlActivity(final TranslationInterface translation) {
        try {
            this.translation = translation;
            // The table and scroll pane must be taken from the superclass before initComponents
            // runs, because initComponents adds the table to the scroll pane and uses the scroll
            // pane in the layout.
            this.table = super.jTable1;
            this.scrollPane = super.jScrollPane1;
            this.initComponents();
        } catch (final Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }

    private void initComponents() {
        this.setLayout(this.layout);
        this.contentPanel.setLayout(this.panelLayout);

        this.cardNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        this.cardNumberLabel.setToolTipText(""); //$NON-NLS-1$
        this.minPeriodLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        this.maxPeriodLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        this.cardNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
        // The text fields are not editable; their content comes only from the setters through
        // setTextField.
        this.cardNumberField.setEditable(false);
        this.minPeriodField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.minPeriodField.setEditable(false);
        this.maxPeriodField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.maxPeriodField.setEditable(false);
        this.controlTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        this.controlTypeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        this.cardNumberDetailField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.cardNumberDetailField.setEditable(false);
        this.cardNumberDetailField.setHorizontalAlignment(SwingConstants.CENTER);
        this.cardDownloadBox.setFont(GlobalGuiParameters.LABEL_FONT);
        // Each of the four boxes gets this panel as listener, so a user click on any of them ends
        // in actionPerformed.
        this.cardDownloadBox.addActionListener(this);
        this.vuDownloadBox.setFont(GlobalGuiParameters.LABEL_FONT);
        this.printBox.setFont(GlobalGuiParameters.LABEL_FONT);
        this.printBox.addActionListener(this);
        this.displayBox.setFont(GlobalGuiParameters.LABEL_FONT);
        this.vuDownloadBox.addActionListener(this);
        this.displayBox.addActionListener(this);
        this.controlTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.controlTimeField.setEditable(false);

        this.scrollPane.getViewport().add(this.table);

        // Rows 0 to 4 are taken by the scroll pane, so the form rows start at row 5: control time,
        // card number, minimum period, maximum period, then control type from row 9, with one
        // check box in each of rows 9 to 12.
        this.contentPanel.add(this.cardNumberLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));
        this.contentPanel.add(this.minPeriodLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));
        this.contentPanel.add(this.maxPeriodLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));
        // In row 6 two fields share columns 1 and 2 with weights 0.5 and 9.5; no other component
        // gives these columns more weight, so 200 spare pixels of width split about 10 to column 1
        // and 190 to column 2, while label column 0 (weight 0) gets none.
        this.contentPanel.add(this.cardNumberField, new GridBagConstraints(2, 6, 1, 1, 9.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));
        this.contentPanel.add(this.minPeriodField, new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));
        this.contentPanel.add(this.controlTimeField, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));
        this.contentPanel.add(this.maxPeriodField, new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));
        this.contentPanel.add(this.controlTimeLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));
        // This field sits in column 1 of the card number row and is filled by setCardNumberText;
        // its text is centered.
        this.contentPanel.add(this.cardNumberDetailField, new GridBagConstraints(1, 6, 1, 1, 0.5,
                0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.cardDownloadBox, new GridBagConstraints(1, 9, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.vuDownloadBox, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.printBox, new GridBagConstraints(1, 11, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.displayBox, new GridBagConstraints(1, 12, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.controlTypeLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));
        // The scroll pane spans three columns and five rows and is the only component with weighty
        // above 0, so all spare height goes to the table.
        this.contentPanel.add(this.scrollPane, new GridBagConstraints(0, 0, 3, 5, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));

        // The inner panel fills this panel completely, which lets the overridden setVisible show
        // or hide all content by toggling just the inner panel.
        this.add(this.contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0,
                0));

        // Texts are set once here; updateTexts is public so it can be called again later, for
        // example after the translation changes its texts.
        this.updateTexts();
        this.makeTransparent();
    }

    /**
     * Turns off opacity for this panel, the inner panel, the fields, the check boxes and the
     * table, so whatever lies behind the panel shows through them.
     */
    private void makeTransparent() {
        super.setOpaque(false);
        this.cardNumberField.setOpaque(false);
        this.minPeriodField.setOpaque(false);
        this.maxPeriodField.setOpaque(false);
        this.cardNumberDetailField.setOpaque(false);
        this.cardDownloadBox.setOpaque(false);
        this.vuDownloadBox.setOpaque(false);
        this.printBox.setOpaque(false);
        this.displayBox.setOpaque(false);
        this.contentPanel.setOpaque(false);
        this.controlTimeField.setOpaque(false);
        this.table.setOpaque(false);
        // The table itself is not opaque, so the viewport's white background is what shows behind
        // the table cells and in any empty space below the rows.
        this.scrollPane.getViewport().setBackground(Color.WHITE);
    }

    public void updateTexts() {
        // Each label and check box gets the text that the translation returns for its key; the
        // check box keys are the same in both branches.
        if (this.translation != null) {
            this.cardNumberLabel.setText(this.translation.getElementText("CARD_NUMBER")); //$NON-NLS-1$
            this.minPeriodLabel.setText(this.translation
                    .getElementText("MIN_DOWNLOADABLE_PERIOD")); //$NON-NLS-1$
            this.maxPeriodLabel.setText(this.translation
                    .getElementText("MAX_DOWNLOADABLE_PERIOD")); //$NON-NLS-1$
            this.controlTypeLabel.setText(this.translation.getElementText("CONTROL_TYPE")); //$NON-NLS-1$
            this.cardDownloadBox.setText(this.translation.getElementText("CARD_DOWNLOAD")); //$NON-NLS-1$
            this.vuDownloadBox.setText(this.translation.getElementText("VU_DOWNLOAD")); //$NON-NLS-1$
            this.printBox.setText(this.translation.getElementText("PRINT_DATA")); //$NON-NLS-1$
            this.displayBox.setText(this.translation.getElementText("DISPAY_DATA")); //$NON-NLS-1$
            this.controlTimeLabel.setText(this.translation.getElementText("CONTROL_TIME")); //$NON-NLS-1$
        } else {
            this.cardNumberLabel.setText("CARD_NUMBER"); //$NON-NLS-1$
            this.minPeriodLabel.setText("MIN_DOWNLOADABLE_PERIOD"); //$NON-NLS-1$
            this.maxPeriodLabel.setText("MAX_DOWNLOADABLE_PERIOD"); //$NON-NLS-1$
            this.controlTimeLabel.setText("CONTROL_TIME"); //$NON-NLS-1$
            this.controlTypeLabel.setText("CONTROL_TYPE"); //$NON-NLS-1$
            this.cardDownloadBox.setText("CARD_DOWNLOAD"); //$NON-NLS-1$
            this.vuDownloadBox.setText("VU_DOWNLOAD"); //$NON-NLS-1$
            this.printBox.setText("PRINT_DATA"); //$NON-NLS-1$
            this.displayBox.setText("DISPAY_DATA"); //$NON-NLS-1$
        }
    }

    /**
     * Writes into cardNumberField, the wide field in column 2 of the card number row.
     */
    public void setCardNumberDetailText(final String cardNumberDetail) {
        this.setTextField(this.cardNumberField, cardNumberDetail);
    }

    public void setMinPeriodText(final String minPeriod) {
        this.setTextField(this.minPeriodField, minPeriod);
    }

    public void setMaxPeriodText(final String maxPeriod) {
        this.setTextField(this.maxPeriodField, maxPeriod);
    }

    /**
     * Writes into cardNumberDetailField, the narrow centered field in column 1 of the card number
     * row.
     */
    public void setCardNumberText(final String cardNumber) {
        this.setTextField(this.cardNumberDetailField, cardNumber);
    }

    /**
     * Keeps the stored flag and the box in step, so a later user click is reverted to this value
     * and not to an earlier one.
     */
    public void setCardDownloadSelected(final boolean cardDownloadSelected) {
        this.cardDownloadSelected = cardDownloadSelected;
        this.cardDownloadBox.setSelected(this.cardDownloadSelected);
    }

    public void setVuDownloadSelected(final boolean vuDownloadSelected) {
        this.vuDownloadSelected = vuDownloadSelected;
        this.vuDownloadBox.setSelected(this.vuDownloadSelected);
    }

    public void setPrintSelected(final boolean printSelected) {
        this.printSelected = printSelected;
        this.printBox.setSelected(this.printSelected);
    }

    public void setDisplaySelected(final boolean displaySelected) {
        this.displaySelected = displaySelected;
        this.displayBox.setSelected(this.displaySelected);
    }

    public void setControlTimeText(final String controlTime) {
        this.setTextField(this.controlTimeField, controlTime);
    }

    // The check boxes are display-only: undo any user click by restoring the stored states.
    @Override
    public void actionPerformed(final ActionEvent e) {
        // JCheckBox.setSelected does not fire an ActionEvent, so restoring the boxes here does not
        // call this method again.
        this.cardDownloadBox.setSelected(this.cardDownloadSelected);
        this.vuDownloadBox.setSelected(this.vuDownloadSelected);
        this.printBox.setSelected(this.printSelected);
        this.displayBox.setSelected(this.displaySelected);
    }

    @Override
	public void setVisible(boolean visible) {
    	this.contentPanel.setVisible(visible);
    }
}
