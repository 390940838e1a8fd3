package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.speedprofile;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

/**
 * This class is an extended JPanel class containing the components for display of the speed profile
 */
public class JPanelSpeedProfile extends AbstractTablePanel {


    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1 = new TitledBorder("");
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel jLabelCard = new JLabel();
    JLabel jLabelCardInsertionTime = new JLabel();
    JLabel jLabelCardWithdrawalTime = new JLabel();

    JTextField jTextFieldjTextFieldCardWithdrawalTime = new JTextField();
    JTextField jTextFielCArdNumber = new JTextField();
    JTextField jTextFieldCardNation = new JTextField();

    TranslationInterface translationInterface = null;

    String title = "";
    JTextField jTextFieldCardInsertionTime = new JTextField();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();

    JTable table1;
    JScrollPane jScrollPane;

    /**
     * Default constructor.
     */
    public JPanelSpeedProfile() {

        // Uses an empty title key and no translation interface, so the border title is empty.
        this(null, "");
    }

    /**
     * Constructor with translation interface and title key.
     *
     * @param translationInterface source of language-depending texts, may be null
     * @param title title of the panel's border
     */
    public JPanelSpeedProfile(TranslationInterface translationInterface, String title) {
        this.translationInterface = translationInterface;
        this.title = title;
        // Aliases for the inherited jTable1 and jScrollPane1. Both names refer to the same
        // objects, so a change made through either name affects the same components.
        this.table1 = super.jTable1;
        this.jScrollPane = super.jScrollPane1;
        try {
            jbInit();
        } catch (Exception e) {
            GlobalData.getInstance().showInLogViewer(e);
        }
    }

    /**
     * Gui-Editor method for component creation and placement.
     */
    private void jbInit() throws Exception {
        // setText, which runs later in jbInit, overwrites this placeholder title with the title
        // argument or its translation.
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "TITLE_SPEED_PROFILE");
        this.setLayout(gridBagLayout2);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setLayout(gridBagLayout3);
        jLabelCard.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelCardInsertionTime.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelCardWithdrawalTime.setFont(GlobalGuiParameters.LABEL_FONT);
        jTextFieldjTextFieldCardWithdrawalTime.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldjTextFieldCardWithdrawalTime.setEditable(false);
        jTextFielCArdNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFielCArdNumber.setDoubleBuffered(true);
        jTextFielCArdNumber.setEditable(false);
        jTextFieldCardNation.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCardNation.setEditable(false);
        jTextFieldCardInsertionTime.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCardInsertionTime.setEditable(false);
        jScrollPane.getViewport().add(table1);

        // jPanel1 grid layout: row 0 holds the table, spanning three columns. Row 1 holds the
        // label, the nation field and the number field. Rows 2 and 3 each hold a label and a time
        // field spanning columns 1 and 2.
        this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(jLabelCard, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(jLabelCardInsertionTime, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
        jPanel1.add(jLabelCardWithdrawalTime, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
        // The column weights end up as 0, 0.5 and 9.5, so extra width is split 1:19 between the
        // nation and number fields. For example, 200 extra pixels give 10 to the nation field and
        // 190 to the number field. The label column keeps its preferred width. The weights of the
        // spanning fields fit within 0.5 + 9.5 and do not change this split.
        jPanel1.add(jTextFieldCardNation, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(jTextFielCArdNumber, new GridBagConstraints(2, 1, 1, 1, 9.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Only row 0 has a vertical weight, so all extra height goes to the table.
        jPanel1.add(jScrollPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(jTextFieldCardInsertionTime, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(jTextFieldjTextFieldCardWithdrawalTime, new GridBagConstraints(1, 3, 2, 1, 9.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        // --- set language-depending texts
        setText();

        // --- set opaque
        setOpaque();

        // --- always show horizontal scrollbar
        jScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

    }

    /**
     * Sets all relevant panels and elements to transparent
     * and sets the background color to white
     */
    private void setOpaque() {

        super.setOpaque(false);

        jPanel1.setOpaque(false);

        jTextFieldjTextFieldCardWithdrawalTime.setOpaque(false);
        jTextFielCArdNumber.setOpaque(false);
        jTextFieldCardNation.setOpaque(false);
        jTextFieldCardInsertionTime.setOpaque(false);

        // The table paints no background of its own; the white comes from the viewport set below.
        table1.setOpaque(false);

        jScrollPane.getViewport().setBackground(Color.WHITE);

    }

    /**
     * This method is used to set texts on the components of this panel.
     */
    public void setText() {
        // The title is looked up as a translation key; without a translation interface it is shown
        // as given.
        if (translationInterface != null) {
            // --- get languages-depending text elements and set them into the according components
            // --- set texts on the panel's components
            titledBorder1.setTitle(translationInterface.getElementText(title));
            jLabelCard.setText(translationInterface.getElementText("CARD_NUMBER_SLOT1_BEGIN"));
            jLabelCardInsertionTime.setText(translationInterface.getElementText("CARD_INSERTION_DATE"));
            jLabelCardWithdrawalTime.setText(translationInterface.getElementText("CARD_WITHDRAWAL_TIME"));
        }
        else {
            titledBorder1.setTitle(title);
            jLabelCard.setText("CARD_NUMBER_SLOT1_BEGIN");
            jLabelCardInsertionTime.setText("CARD_INSERTION_DATE");
            jLabelCardWithdrawalTime.setText("CARD_WITHDRAWAL_TIME");
        }
    }


    /**
     * Sets 'Card withdrawal time'
     * in corresponding text field.
     *
     * @param text card withdrawal time
     */
    public void setCardWithdrawalTime(String text) {
        // All four card setters go through the inherited setTextField.
        setTextField(jTextFieldjTextFieldCardWithdrawalTime, text);
    }

    /**
     * Sets 'Card number'
     * in corresponding text field.
     *
     * @param text card number
     */
    public void setCardNumber(String text) {
        setTextField(jTextFielCArdNumber, text);
    }

    /**
     * Sets 'Card nation'
     * in corresponding text field.
     *
     * @param text card nation
     */
    public void setCardNation(String text) {
        setTextField(jTextFieldCardNation, text);
    }

    /**
     * Sets 'Card insertion time'
     * in corresponding text field.
     *
     * @param text card insertion time
     */
    public void setCardInsertionTime(String text) {
        setTextField(jTextFieldCardInsertionTime, text);
    }
}
