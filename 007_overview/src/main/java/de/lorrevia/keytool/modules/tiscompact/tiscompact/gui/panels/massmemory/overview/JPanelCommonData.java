/*
 * Builds a read-only Swing overview panel. It has four titled sections of labelled text fields
 * and, below them, two titled table areas. The constructor first takes over the inherited table
 * and scroll pane for the company locks area and then runs jbInit. jbInit creates the borders,
 * lays out every component, fills in titles and label texts through setText, and finally makes the
 * components transparent. After that, callers push display strings through the setter methods,
 * which all delegate to setTextField. Callers fill the control activity table with
 * setControlActivityTableValues, which builds a new JTable on each call and swaps it into
 * jScrollPane2. They can also hide either table area or the download activity section.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview;

import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.RowHeader;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.helper.TextAndIconCellRenderer;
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
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Diese Klasse stellt allgemeine Informationen aus dem Massenspeicher zur
 * Verfügung.
 */
public class JPanelCommonData extends AbstractTablePanel {
	private static final long serialVersionUID = -5844023520410171799L;
	/**
     * Das Uebersetzungsinterface
     */
    TranslationInterface translationInterface;
    
    /********************* Hauptpanel **************************/
    JPanel jPanelParent = new JPanel();


    /************************ Panel, mit denn den Daten **********************/
    JPanel jPanelVehicleIdentification = new JPanel();
    JPanel jPanelDownloadPeriod = new JPanel();
    JPanel jPanelDownloadActivity = new JPanel();
    JPanel jPanelOther = new JPanel();
    JPanel jPanelCompanyLocks = new JPanel();
    JPanel jPanelControlActivities = new JPanel();
    /**
     * These text fields are only for display: jbInit makes each one non-editable, and the setter
     * methods further down are the only way this class writes to them.
     */
    JTextField jTextFieldVin = new JTextField();
    JTextField jTextFieldVrnNation = new JTextField();
    JTextField jTextFieldVrn = new JTextField();
    JTextField jTextFieldMinDownloadPeriod = new JTextField();
    JTextField jTextFieldMaxDownloadPeriod = new JTextField();
    JTextField jTextFieldDownloadingTime = new JTextField();
    JTextField jTextFieldCardEquipmentType = new JTextField();
    JTextField jTextFieldCardNumber = new JTextField();
    JTextField jTextFieldCompanyName = new JTextField();
    JTextField jTextFieldCurrentDateTime = new JTextField();
    JTextField jTextFieldCardSlotStatus = new JTextField();
    JTextField jTextFieldCardGenerationType = new JTextField();
    JTextField jTextFieldCardIssuingNation = new JTextField();

    /**
     * The four section borders and titledBorder5/6 are created here with an empty title, but
     * jbInit replaces every one of them before use. The instances that setText retitles are
     * therefore always the ones created in jbInit.
     */
    TitledBorder titledBorder1 = new TitledBorder("");
    JLabel jLabelVIN = new JLabel();
    JLabel jLabelVrnNation = new JLabel();
    /**
     * jLabel3 sits in row 2 of the vehicle identification section, next to jTextFieldVrn, and
     * setText gives it the VEHICLE_REG_NUMBER text.
     */
    JLabel jLabel3 = new JLabel();

    TitledBorder titledBorder2 = new TitledBorder("");
    JLabel jLabelMinDownloadPeriod = new JLabel();
    JLabel jLabelMaxDownloadPeriod = new JLabel();

    TitledBorder titledBorder3 = new TitledBorder("");
    JLabel jLabelDownloadTime = new JLabel();
    JLabel jLabelCardType = new JLabel();
    JLabel jLabelCardNumber = new JLabel();
    JLabel jLabelCompanyName = new JLabel();

    TitledBorder titledBorder4 = new TitledBorder("");
    JLabel jLabelCurrentDateTime = new JLabel();
    JLabel jLabelCardSlotsStatus = new JLabel();
    JLabel jLabelCardGenerationType = new JLabel();
    /**
     * gridBagLayout1 lays out this panel itself, gridBagLayout2 to 5 the four data sections in
     * order, and gridBagLayout6/7 the two table panels.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();

    private TitledBorder titledBorder5 = new TitledBorder("");
    /**
     * This field has the same name as the inherited jScrollPane1, so it hides it. The constructor
     * overwrites this initial instance with the inherited scroll pane, so both names refer to the
     * same component afterwards.
     */
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel panelCompanyLocks;
    /**
     * This field is null until the constructor copies the inherited jTable1 into it. jbInit and
     * setOpaque dereference it, so that copy has to happen first.
     */
    private JTable companyLocksTable;
    private TitledBorder titledBorder6 = new TitledBorder("");
    /**
     * jScrollPane2 stays the same for the panel's whole life, while the table it shows is swapped
     * on each call to setControlActivityTableValues.
     */
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JPanel panelControlActivities;
    /**
     * This starts as an empty placeholder so that jbInit and setOpaque have a non-null table to
     * configure. setControlActivityTableValues replaces it with a table built on the caller's
     * model.
     */
    private JTable controlActivityTable = new JTable();
    
    /**
     * Kontruktor
     */
    public JPanelCommonData() {
        // With no translation interface, setText falls back to showing the raw key strings as
        // titles and labels.
        this(null);
    }
    
    /**
     * Kontruktor
     * 
     * @param translationInterface	Das Uebersetzungsinterface
     */
    public JPanelCommonData(TranslationInterface translationInterface) {
        try {
            this.translationInterface = translationInterface;
            // The inherited table and scroll pane must be copied before jbInit runs. jbInit adds
            // companyLocksTable to jScrollPane1's viewport and places jScrollPane1 in the company
            // locks panel, and without the copy companyLocksTable would still be null.
            this.companyLocksTable = super.jTable1;
            this.jScrollPane1 = super.jScrollPane1;
            jbInit();
        }
        catch (Exception e) {
        	// Any exception from jbInit is only sent to the global log viewer and is not rethrown.
        	// In that case the caller gets a panel that may be only partly built.
        	GlobalData.getInstance().showInLogViewer(e);
        }
    }
    
    /**
     * Builds the whole component tree. The last two steps are setText, which overwrites the
     * key-string titles set at the start, and setOpaque, which overrides the opacity settings made
     * earlier in this method.
     */
    private void jbInit() throws Exception {
        // Each border gets an etched edge and its translation key as a first title. setText,
        // called at the end of this method, replaces these titles with translated text or leaves
        // the key text in place.
        titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140)), "TITLE_OTHER");
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140)), "TITLE_DOWNLOAD_ACTIVITY_DATA");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140)), "TITLE_DOWNLOADABLE_PERIOD");
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140)), "TITLE_VEHICLE_IDENTIFICATION");
        titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140)), "TITLE_COMPANY_LOCKS");
        titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140)), "TITLE_CONTROL_ACTIVITY");
        this.setOpaque(false);
        this.setLayout(gridBagLayout1);
        // jPanelParent holds all six sections, and it is itself added as the only child of this
        // panel near the end of this method.
        jPanelParent.setLayout(new GridBagLayout());

        // Borders
        titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        titledBorder2.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        titledBorder3.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        titledBorder4.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        titledBorder5.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        titledBorder6.setTitleFont(GlobalGuiParameters.LABEL_FONT);

        // Hauptpanel
        jPanelVehicleIdentification.setBackground(Color.WHITE);
        jPanelVehicleIdentification.setBorder(titledBorder1);
        jPanelVehicleIdentification.setLayout(gridBagLayout2);
        jPanelDownloadPeriod.setBorder(titledBorder2);
        jPanelDownloadPeriod.setLayout(gridBagLayout3);
        jPanelDownloadActivity.setFont(GlobalGuiParameters.LABEL_FONT);
        jPanelDownloadActivity.setBorder(titledBorder3);
        jPanelDownloadActivity.setLayout(gridBagLayout4);
        jPanelOther.setBorder(titledBorder4);
        jPanelOther.setLayout(gridBagLayout5);
        jPanelCompanyLocks.setBackground(Color.WHITE);
        jPanelControlActivities.setBackground(Color.WHITE);

        // Labels
        jLabelVIN.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelVrnNation.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabel3.setFont(GlobalGuiParameters.LABEL_FONT);

        // Textfelder
        jTextFieldVin.setFont(GlobalGuiParameters.DIALOG_FONT);
        // Every data field is set non-editable, so the panel only shows values and never takes
        // user input.
        jTextFieldVin.setEditable(false);
        jTextFieldVrnNation.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldVrnNation.setEditable(false);
        jTextFieldVrn.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldVrn.setEditable(false);
        jLabelMinDownloadPeriod.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelMaxDownloadPeriod.setFont(GlobalGuiParameters.LABEL_FONT);
        jTextFieldMinDownloadPeriod.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldMaxDownloadPeriod.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldMinDownloadPeriod.setEditable(false);
        jTextFieldMaxDownloadPeriod.setEditable(false);
               
        // Panels
        panelCompanyLocks = new JPanel(gridBagLayout6);
        // panelCompanyLocks and panelControlActivities are the panels that actually wrap the two
        // scroll panes and get placed in rows 2 and 3 of jPanelParent.
        panelCompanyLocks.setBorder(titledBorder5);
        panelCompanyLocks.setBackground(Color.WHITE);
        
        panelControlActivities = new JPanel(gridBagLayout7);
        panelControlActivities.setBorder(titledBorder6);
        panelControlActivities.setBackground(Color.WHITE);
        
        jLabelDownloadTime.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelCardType.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelCardNumber.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelCompanyName.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelCardGenerationType.setFont(GlobalGuiParameters.LABEL_FONT);
        jTextFieldDownloadingTime.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldDownloadingTime.setEditable(false);
        jTextFieldCardEquipmentType.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCardEquipmentType.setEditable(false);
        jTextFieldCardNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCardNumber.setEditable(false);
        jTextFieldCompanyName.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCompanyName.setEditable(false);
        jLabelCurrentDateTime.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelCurrentDateTime.setName("");
        jLabelCardSlotsStatus.setFont(GlobalGuiParameters.LABEL_FONT);
        jTextFieldCurrentDateTime.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCurrentDateTime.setEditable(false);
        jTextFieldCardSlotStatus.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCardSlotStatus.setEditable(false);
        jTextFieldCardIssuingNation.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCardIssuingNation.setEditable(false);
        jTextFieldCardGenerationType.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCardGenerationType.setEditable(false);
       
        // Tabellen
        jScrollPane1.getViewport().setOpaque(false);
        jScrollPane1.getViewport().setBackground(Color.WHITE);
        jScrollPane1.setBackground(Color.WHITE);
        // A JViewport holds a single child, so adding the table to it makes the table the
        // viewport's view.
        jScrollPane1.getViewport().add(companyLocksTable);
        
        jScrollPane2.getViewport().setOpaque(false);
        jScrollPane2.getViewport().setBackground(Color.WHITE);
        jScrollPane2.setBackground(Color.WHITE);
        // This puts the placeholder table into view. Each call to setControlActivityTableValues
        // later adds a new table to this same viewport, which replaces the view.
        jScrollPane2.getViewport().add(controlActivityTable);
        
        // Vehicle Identification
        jPanelVehicleIdentification.add(jLabelVIN, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH, 
        									 new Insets(-2, 4, 2, 4), 0, 0));
        // In each section, labels go in column 0 with weightx 0.0 and keep their preferred width,
        // while the matching text fields go in column 1. The first row uses a top inset of -2
        // instead of 2, which moves it two pixels closer to the border title.
        jPanelVehicleIdentification.add(jLabelVrnNation, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelVehicleIdentification.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        // With weightx 1.0 only in column 1, all extra horizontal space in this section goes to
        // the text fields.
        jPanelVehicleIdentification.add(jTextFieldVin, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(-2, 4, 2, 4), 0, 0));
        jPanelVehicleIdentification.add(jTextFieldVrnNation, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelVehicleIdentification.add(jTextFieldVrn, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        
        // Downloadable period
        jPanelDownloadPeriod.add(jLabelMinDownloadPeriod, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelDownloadPeriod.add(jLabelMaxDownloadPeriod, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelDownloadPeriod.add(jTextFieldMinDownloadPeriod, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(-2, 4, 2, 4), 0, 0));
        jPanelDownloadPeriod.add(jTextFieldMaxDownloadPeriod, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        
        // Download Activities
        jPanelDownloadActivity.add(jLabelDownloadTime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(-2, 4, 2, 4), 0, 0));
        jPanelDownloadActivity.add(jLabelCardType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelDownloadActivity.add(jLabelCardNumber, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelDownloadActivity.add(jLabelCompanyName, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        // In the download activity section, three text fields span columns 1 and 2 (gridwidth 2).
        // Only row 2 splits that width, between the issuing nation and the card number.
        jPanelDownloadActivity.add(jTextFieldDownloadingTime, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(-2, 4, 2, 4), 0, 0));
        jPanelDownloadActivity.add(jTextFieldCardEquipmentType, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelDownloadActivity.add(jTextFieldCompanyName, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        // The issuing nation and card number fields share row 2 with weights 0.5 and 9.5. Column
        // weights come from these single-column cells, so extra width splits 5% to 95%: 200 spare
        // pixels give the nation field 10 and the card number field 190.
        jPanelDownloadActivity.add(jTextFieldCardIssuingNation, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0,
        				 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        				 new Insets(2, 4, 2, 4), 0, 0));
        jPanelDownloadActivity.add(jTextFieldCardNumber, new GridBagConstraints(2, 2, 1, 1, 9.5, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        
        // Other
        jPanelOther.add(jLabelCurrentDateTime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(-2, 4, 2, 4), 0, 0));
        jPanelOther.add(jLabelCardSlotsStatus, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelOther.add(jLabelCardGenerationType, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        									 GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelOther.add(jTextFieldCurrentDateTime, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
        									GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									new Insets(-2, 4, 2, 4), 0, 0));
        jPanelOther.add(jTextFieldCardSlotStatus, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        									GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									new Insets(2, 4, 2, 4), 0, 0));
        jPanelOther.add(jTextFieldCardGenerationType, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        									GridBagConstraints.WEST, GridBagConstraints.BOTH,
        									new Insets(2, 4, 2, 4), 0, 0));
        
        // The scroll pane fills its table panel in both directions (weights 1.0), so the table
        // area grows with whatever height the panel is given.
        panelCompanyLocks.add(jScrollPane1, new GridBagConstraints(0,0,1,1,1.0,1.0,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				 new Insets(2,4,2,4),0,0));
        
        // Control Activity
        panelControlActivities.add(jScrollPane2, new GridBagConstraints(0,0,1,1,1.0,1.0,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				 new Insets(2,4,2,4),0,0));
        
        // Hauptpanel
        jPanelParent.add(jPanelVehicleIdentification, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        									 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        									 new Insets(2, 4, 2, 4), 0, 0));
        // GridBagLayout takes a row's weight from the largest weighty in that row, so row 1 gets
        // 1000 against 1 each for rows 0, 2 and 3. Of 100 spare pixels, about 99.7 go to row 1.
        // These panels use HORIZONTAL fill and a NORTHWEST anchor, so they stay at the top of that
        // taller cell.
        jPanelParent.add(jPanelDownloadPeriod, new GridBagConstraints(0, 1, 1, 1, 1.0, 1000.0,
        									 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelParent.add(jPanelDownloadActivity, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        									 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelParent.add(jPanelOther, new GridBagConstraints(1, 1, 1, 1, 1.0, 1000.0,
        									 GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        									 new Insets(2, 4, 2, 4), 0, 0));
        // Both table panels span the two section columns (gridwidth 2) and fill their cells in
        // both directions.
        jPanelParent.add(panelCompanyLocks, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
        									 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        jPanelParent.add(panelControlActivities, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
        									 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        									 new Insets(2, 4, 2, 4), 0, 0));
        this.add(jPanelParent, new GridBagConstraints(0,0,1,1,1.0,1.0,
				 GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				 new Insets(2,4,2,4),0,0));
        // setText runs after all borders exist, so every titledBorder field it retitles has
        // already been replaced. setOpaque runs last so its false values win over any earlier
        // opacity setting.
        setText();
        setOpaque();
    }
    
    /**
     * setzt die Komponenten transparent
     */
    private void setOpaque() {
		// This no-argument private method overloads JComponent.setOpaque(boolean). It uses
		// super.setOpaque(false) to make the panel itself transparent and then clears opacity on
		// every child.
		super.setOpaque(false);
        jTextFieldVin.setOpaque(false);
        jTextFieldVrnNation.setOpaque(false);
        jTextFieldVrn.setOpaque(false);
        jTextFieldMinDownloadPeriod.setOpaque(false);
        jTextFieldMaxDownloadPeriod.setOpaque(false);
        jTextFieldDownloadingTime.setOpaque(false);
        jTextFieldCardEquipmentType.setOpaque(false);
        jTextFieldCardNumber.setOpaque(false);
        jTextFieldCompanyName.setOpaque(false);
        jTextFieldCurrentDateTime.setOpaque(false);
        jTextFieldCardSlotStatus.setOpaque(false);
        jTextFieldCardGenerationType.setOpaque(false);
        jTextFieldCardIssuingNation.setOpaque(false);
        jPanelParent.setOpaque(false);
        jPanelVehicleIdentification.setOpaque(false);
        jPanelDownloadPeriod.setOpaque(false);
        jPanelDownloadActivity.setOpaque(false);
        jPanelOther.setOpaque(false);
        jPanelCompanyLocks.setOpaque(false);
        jPanelControlActivities.setOpaque(false);
		jScrollPane1.setOpaque(false);
		jScrollPane2.setOpaque(false);
		// Here companyLocksTable is the inherited table, so it must have been assigned in the
		// constructor before jbInit reached this call.
		companyLocksTable.setOpaque(false);
		// This only reaches the placeholder table. setControlActivityTableValues clears opacity
		// again on each table it builds.
		controlActivityTable.setOpaque(false);
    }
    
    /**
     * setzt die Texte in das zutreffende System
     */
    public void setText() {
        // setText can be called again after construction, because it only reassigns titles and
        // label texts. Each title or label is looked up by its key through the translation
        // interface.
        if (translationInterface != null) {
        	titledBorder4.setTitle(translationInterface.getElementText("TITLE_OTHER"));
        	titledBorder3.setTitle(translationInterface.getElementText("TITLE_DOWNLOAD_ACTIVITY_DATA"));
        	titledBorder2.setTitle(translationInterface.getElementText("TITLE_DOWNLOADABLE_PERIOD"));
        	titledBorder1.setTitle(translationInterface.getElementText("TITLE_VEHICLE_IDENTIFICATION"));
        	titledBorder5.setTitle(translationInterface.getElementText("TITLE_COMPANY_LOCKS"));
        	titledBorder6.setTitle(translationInterface.getElementText("TITLE_CONTROL_ACTIVITY"));
            jLabelVIN.setText(translationInterface.getElementText("VEHICLE_IDENT_NUMBER2"));
            jLabelVrnNation.setText(translationInterface.getElementText("VEHICLE_REG_NATION"));
            jLabel3.setText(translationInterface.getElementText("VEHICLE_REG_NUMBER"));
            jLabelMinDownloadPeriod.setText(translationInterface.getElementText("MIN_DOWNLOADABLE_PERIOD"));
            jLabelMaxDownloadPeriod.setText(translationInterface.getElementText("MAX_DOWNLOADABLE_PERIOD"));
            jLabelDownloadTime.setText(translationInterface.getElementText("DOWNLOADING_TIME"));
            jLabelCardType.setText(translationInterface.getElementText("CARD_EQUIPMENT_TYPE"));
            jLabelCardNumber.setText(translationInterface.getElementText("CARD_NUMBER"));
            jLabelCompanyName.setText(translationInterface.getElementText("COMPANY_NAME"));
            jLabelCurrentDateTime.setText(translationInterface.getElementText("CURRENT_DATE_TIME"));
            jLabelCardSlotsStatus.setText(translationInterface.getElementText("CARD_SLOTS_STATUS"));
            jLabelCardGenerationType.setText(translationInterface.getElementText("TACHO_GENERATION_TYPE"));

        }
        else {
        	// Without a translation interface, the key strings themselves become the visible
        	// titles and labels.
        	titledBorder4.setTitle("TITLE_OTHER");
        	titledBorder3.setTitle("TITLE_DOWNLOAD_ACTIVITY_DATA");
        	titledBorder2.setTitle("TITLE_DOWNLOADABLE_PERIOD");
        	titledBorder1.setTitle("TITLE_VEHICLE_IDENTIFICATION");
        	titledBorder5.setTitle("TITLE_COMPANY_LOCKS");
        	titledBorder6.setTitle("TITLE_CONTROL_ACTIVITY");
            jLabelVIN.setText("VEHICLE_IDENT_NUMBER");
            jLabelVrnNation.setText("VEHICLE_REG_NATION");
            jLabel3.setText("VEHICLE_REG_NUMBER");
            jLabelMinDownloadPeriod.setText("MIN_DOWNLOADABLE_PERIOD");
            jLabelMaxDownloadPeriod.setText("MAX_DOWNLOADABLE_PERIOD");
            jLabelDownloadTime.setText("DOWNLOADING_TIME");
            jLabelCardType.setText("CARD_EQUIPMENT_TYPE");
            jLabelCardNumber.setText("CARD_NUMBER");
            jLabelCompanyName.setText("COMPANY_NAME");
            jLabelCurrentDateTime.setText("CURRENT_DATE_TIME");
            jLabelCardSlotsStatus.setText("CARD_SLOTS_STATUS");
            jLabelCardGenerationType.setText("TACHO_GENERATION_TYPE");
        }
    }

    /**
     * setzt die Vin
     * 
     * @param text	Vin in Textform
     */
    public void setVin(String text) {
        // Each setter here just passes its target field and the text to the inherited
        // setTextField.
        setTextField(jTextFieldVin, text);
    }
    
    /**
     * setzt die VrnNation
     * 
     * @param text VrnNation in Textform
     */
    public void setVrnNation(String text) {
        setTextField(jTextFieldVrnNation, text);
    }
    
    /**
     * setzt die VRN
     * 
     * @param text VRN in Textform
     */
    public void setVrn(String text) {
        setTextField(jTextFieldVrn, text);
    }
    
    /**
     * setzt den Mindesten Downloadzeitraum
     * 
     * @param text Mindester Download Zeitraum in Textform
     */
    public void setMinDownloadablePeriod(String text) {
        setTextField(jTextFieldMinDownloadPeriod, text);
    }
    
    /**
     * setzt den Maximalen Downloadzeitraum
     * 
     * @param text Maximaler Download Zeitraum in Textform
     */
    public void setMaxDownloadablePeriod(String text) {
        setTextField(jTextFieldMaxDownloadPeriod, text);
    }
    
    /**
     * setzt die Downloadzeit
     * 
     * @param text Downloadzeit in Textform
     */
    public void setDownloadingTime(String text) {
        setTextField(jTextFieldDownloadingTime, text);
    }
    
    /**
     * setzt den Kartentyp
     * 
     * @param text 	Kartentyp in Textform
     */
    public void setCardEquipmentType(String text) {
        setTextField(jTextFieldCardEquipmentType, text);
    }
       
    /**
     * setzt die Downloadingcardnumber
     * 
     * @param text Downloadingcardnumber
     */
    public void setDownloadingCardNumber(String text) {
        setTextField(jTextFieldCardNumber, text);
    }
    
    /**
     * setzt den Downloadingcompanynamen
     * 
     * @param text 	Downloadingcompanyname
     */
    public void setDownloadingCompanyName(String text) {
        setTextField(jTextFieldCompanyName, text);
    }

    /**
     * setzt das aktuelle Datum
     * 
     * @param text aktuelles Datum
     */
    public void setCurrentDateTime(String text) {
        setTextField(jTextFieldCurrentDateTime, text);
    }
    
    /**
     * setzt den Kartenschlitzsttatus
     * 
     * @param text Kartenschlitzstatusinformationen
     */
    public void setCardSlotStatus(String text) {
        setTextField(jTextFieldCardSlotStatus, text);
    }
    
    /**
     * setzt den Generationstyp
     * 
     * @param text Generationstyp
     */
    public void setCardGenerationType(String text) {
        setTextField(jTextFieldCardGenerationType, text);
    }
    
    /**
     * setzt die Kartennation in Textform
     * 
     * @param text	Kartennation in Text
     */
    public void setDownloadingCardIssuingNation(String text) {
        setTextField(jTextFieldCardIssuingNation, text);       
    }    
    
    /**
     * setzt die Visibility für den PrevPendDownload Panel
     * 
     * @param enable True: UI anzeigen
     * 				  False: UI nicht anzeigen
     */
    public void setVisiblePrevDownload(boolean enable){
    	// This shows or hides the whole download activity section. The other sections in the grid
    	// keep their cells.
    	jPanelDownloadActivity.setVisible(enable);
    }
    
    /**
     * Versteckt die Tabelle mit den ControlActivityData
     * 
     */
    public void hideControlActivityTable() {
    	// This only hides the panel. No method in this class makes it visible again.
    	panelControlActivities.setVisible(false);
    }
    
    /**
     * Versteckt die Tabelle mit den CompanyLocksData
     * 
     */
    public void hideCompanyLockTable() {
    	panelCompanyLocks.setVisible(false);
    }
    
    /**
     * Markiert eine bestimmte Reihe in der ControlActivityTabelle
     * 
     * @param rowCount	Reihe, die markiert werden soll
     */
    public void selectControlActivityRow(int rowCount) {
    	// setSelectionInterval with the same start and end selects exactly that one row and
    	// replaces any earlier selection. It acts on the table currently in the field, so it has
    	// to be called after setControlActivityTableValues. The index refers to rows of the model
    	// that table was built on, in sorted order when sorting was requested.
    	controlActivityTable.getSelectionModel().setSelectionInterval(rowCount,rowCount);
    }

    /**
     * Setzt die ControlActivityTabelle mit den werten, wobei sie nach der Sortierung angezeigt werden
     * kann
     * 
     * @param tv				Model für die Tabelle 
     * @param rowheader			Model für den RowHeader
     * @param colsizes			Spaltengrößen der Tabelle
     * @param sort				soll die Tabelle sortiert werden
     * @param sortcolumn		Spalte, nach der sortiert wird
     * @param ascending			In aufsteigender reihenfolge
     */
    public void setControlActivityTableValues(TableValues tv, TableValues rowheader, int minWidth, boolean sort,
            int sortcolumn, boolean ascending, TableCellRenderer[] renderer, int[] colsizes, int rowheight, boolean fittowidth){
    	// A TextAndIconCellRenderer is created for every column of tv, and this array is passed on
    	// as the header renderers. The renderer parameter stays the set of cell renderers.
    	TableCellRenderer[] cellRenderer =	new TableCellRenderer[tv.getColumnCount()];
    	for (int i=0; i<cellRenderer.length; i++){
    		cellRenderer[i] = new TextAndIconCellRenderer();
    	}
    	
    	// The argument order matters: renderer fills the cell-renderer slot and cellRenderer fills
    	// the header-renderer slot of the full overload.
    	setControlActivityTableValues(tv, rowheader, minWidth, sort, sortcolumn, ascending, 
    								  renderer, colsizes, rowheight, fittowidth, cellRenderer);
    }
    /**
     * Setzt die ControlActivityTabelle mit den werten, wobei sie nach der Sortierung angezeigt werden
     * kann
     * 
     * @param tv				Model für die Tabelle 
     * @param rowheader			Model für den RowHeader
     * @param colsizes			Spaltengrößen der Tabelle
     * @param sort				soll die Tabelle sortiert werden
     * @param sortcolumn		Spalte, nach der sortiert wird
     * @param ascending			In aufsteigender reihenfolge
     * @param headerRenderer	Renderer für die Spaltenköpfe
     */
    public void setControlActivityTableValues(TableValues tv, TableValues rowheader, int minWidth, boolean sort,
            int sortcolumn, boolean ascending, TableCellRenderer[] renderer, int[] colsizes, int rowheight, boolean fittowidth,
            TableCellRenderer[] headerRenderer){
    	// Each call builds a fresh JTable, so any settings and selection on the previous table are
    	// lost. Only what this method sets again carries over.
    	SortedTableModel stm;
    	if (sort){
    		stm = new SortedTableModel(tv);
    		// sortRows is called once here, with the given column and direction, before the JTable
    		// is created on the sorted model.
    		stm.sortRows(sortcolumn, ascending);
    		controlActivityTable = new JTable(stm);
    	}else{
    		// Without sorting, the JTable shows tv directly, in tv's own row order.
    		controlActivityTable = new JTable(tv);
    	}
    	
    	// renderer[i] goes to view column i. A null entry keeps that column's default renderer,
    	// and the array must not be longer than the table's column count, or getColumn fails.
    	if (renderer != null) {
    		if (renderer.length>0 ){
    			TableColumnModel tcm = controlActivityTable.getColumnModel();
    			for (int i=0; i<renderer.length ; i++) {
    				if (renderer[i] != null) {
    					TableColumn tc = tcm.getColumn(i);
    					tc.setCellRenderer(renderer[i]);
    				}
    			}
    		}
    	}
        
        // Only whether an entry in colsizes is zero matters here, not its value. colsizes must not
        // have more entries than the table has columns.
        if (colsizes!=null){
        	int maxColWidth = 0;
        	// ratseln über die breite der Spalten
        	for (int i=0;i<colsizes.length;i++){
        		TableColumn column = controlActivityTable.getColumnModel().getColumn(i);
        		// A zero entry hides its column: min, max, preferred and current width are all
        		// forced to 0.
        		if (colsizes[i] == 0) {
        			column.setMinWidth(0);
                	column.setMaxWidth(0);
                	column.setPreferredWidth(0);
                	column.setWidth(0);
        		} else {
        			if (fittowidth){
        				// With fittowidth, the inherited getMinColumnWidth is asked for each
        				// visible column, and only the largest result is kept in maxColWidth.
        				int minColWidth = getMinColumnWidth(tv, i, minWidth);
        				if (minColWidth > maxColWidth)
        					maxColWidth = minColWidth;
        			}
        		}
        	}
        	// setzen der breiten der Spalten
        	for (int i=0;i<colsizes.length;i++){
        		// Every visible column gets the same width, maxColWidth. For example, colsizes {0,
        		// 5, 3} with minimum widths 40 and 70 hides column 0 and sets columns 1 and 2 to
        		// 70. Without fittowidth, maxColWidth stays 0, so the widths are left to the
        		// auto-resize mode.
        		if (colsizes[i] != 0) {
	        		TableColumn column = controlActivityTable.getColumnModel().getColumn(i);
	            	column.setPreferredWidth(maxColWidth);
	            	column.setMinWidth(maxColWidth);
        		}
        	}
        }
        controlActivityTable.repaint();
        controlActivityTable.setColumnSelectionAllowed(false);
        controlActivityTable.setDragEnabled(false);
        controlActivityTable.setRowSelectionAllowed(true);
        // rowheight is applied to both the table and the row header, so their rows stay the same
        // height and line up.
        controlActivityTable.setRowHeight(rowheight);
        // AUTO_RESIZE_OFF keeps the equal widths computed above, and JScrollPane then scrolls
        // horizontally when they overflow. AUTO_RESIZE_ALL_COLUMNS stretches or shrinks the
        // columns to the viewport width instead.
        if (fittowidth)
        	controlActivityTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        else
        	controlActivityTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        controlActivityTable.setFont(GlobalGuiParameters.LABEL_FONT);
        
        
        // The row header is optional. When rowheader is null, jScrollPane2 keeps whatever row
        // header an earlier call installed.
        if (rowheader != null) {
            JViewport jviewport = new JViewport();
            // The RowHeader is built from the rowheader values together with the newly created
            // table.
            RowHeader rowHeader = new RowHeader(rowheader, controlActivityTable);
            rowHeader.setRowHeight(rowheight);
            // The row header's per-column renderers come from the rowheader values themselves,
            // applied by index with nulls skipped, the same way as for the main table.
            TableCellRenderer[] rowCellRenderer = rowheader.getTableCellRenderer();
        	
            if (rowCellRenderer != null) {
        		if (rowCellRenderer.length>0 ){
        			TableColumnModel tcm = rowHeader.getColumnModel();
        			for (int i=0; i<rowCellRenderer.length ; i++) {
        				if (rowCellRenderer[i] != null) {
        					TableColumn tc = tcm.getColumn(i);
        					tc.setCellRenderer(rowCellRenderer[i]);
        				}
        			}
        		}
        	}
            
            rowHeader.setDragEnabled(false);
            rowHeader.setRowSelectionAllowed(true);
            if (fittowidth)
            	rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            else
            	rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            rowHeader.setFont(GlobalGuiParameters.LABEL_FONT);
            rowHeader.repaint();
            jviewport.setView(rowHeader);
            jviewport.getView().setBackground(Color.WHITE);
            jviewport.setOpaque(false);
    		jviewport.setBackground(Color.WHITE);
            // A JScrollPane scrolls its row header viewport vertically together with the main
            // view, which keeps the row header aligned with the table rows.
            jScrollPane2.setRowHeader(jviewport);
        }
        // A non-null headerRenderer entry also resets that column's header value to
        // tv.getColumnObject(i), so header text always comes from the unsorted tv.
        if (headerRenderer != null) {
        	if (headerRenderer.length>0 ){
    			TableColumnModel tcm = controlActivityTable.getColumnModel();
    			for (int i=0; i<headerRenderer.length ; i++) {
    				if (headerRenderer[i] != null){
    					tcm.getColumn(i).setHeaderRenderer(headerRenderer[i]);
    					tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
    				}
    			}
    		}
	    }
        // With reordering disabled, view column i stays model column i, so the renderer, colsizes
        // and header arrays indexed by i keep pointing at the right columns.
        controlActivityTable.getTableHeader().setReorderingAllowed(false);
        controlActivityTable.getTableHeader().setBackground(Color.WHITE);
        controlActivityTable.getTableHeader().setOpaque(false);
        jScrollPane2.getViewport().setOpaque(false);
        jScrollPane2.getViewport().setBackground(Color.WHITE);
        jScrollPane2.setOpaque(false);
        jScrollPane2.setBackground(Color.WHITE);
        controlActivityTable.setOpaque(false);
        // Adding the new table to the viewport replaces the previous view. Without this step, the
        // scroll pane would keep showing the old table.
        jScrollPane2.getViewport().add(controlActivityTable);
    }
}
