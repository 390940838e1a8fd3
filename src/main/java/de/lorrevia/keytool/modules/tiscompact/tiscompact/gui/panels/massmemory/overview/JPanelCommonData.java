/*
 * Builds a read-only panel of titled boxes that show vehicle identification, downloadable period,
 * download activity and other status text, plus a company locks table and a control activity
 * table. The constructor takes the superclass's table and scroll pane for the company locks box.
 * It then runs jbInit, which lays everything out and then calls setText and setOpaque in that
 * order. Callers push display strings through the one-line setters and rebuild the control
 * activity table with setControlActivityTableValues. They set the mobility text and checkbox
 * through setMobilityData, which shares the mobilityDataSet flag with setText. User clicks on the
 * checkbox are reported through a single Runnable.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview;

import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.RowHeader;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.helper.TextAndIconCellRenderer;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.DownloadAttributes;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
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
 * Acts as its own ActionListener so that the mobility checkbox, the only component registered in
 * jbInit, can forward clicks to the stored callback.
 */
public class JPanelCommonData extends AbstractTablePanel implements ActionListener{
	private static final long	serialVersionUID	= -5844023520410171799L;
	/**
	 * Source of all visible texts; when null, setText shows the raw keys and setMobilityData
	 * cannot resolve its texts.
	 */
	private TranslationInterface		translationInterface;
	private JPanel				jPanelParent					= new JPanel();
	private JPanel				jPanelVehicleIdentification		= new JPanel();
	/**
	 * Titled borders are replaced in jbInit with etched ones, so these initial empty-title
	 * instances are never shown.
	 */
	private TitledBorder		titledBorder1					= new TitledBorder("");
	private JLabel				jLabelVIN						= new JLabel();
	private JLabel				jLabelVrnNation					= new JLabel();
	private JLabel				jLabelVrn						= new JLabel();
	private JTextField			jTextFieldVin					= new JTextField();
	private JTextField			jTextFieldVrnNation				= new JTextField();
	private JTextField			jTextFieldVrn					= new JTextField();
	private JPanel				jPanelDownloadPeriod			 = new JPanel();
	private TitledBorder		titledBorder2					= new TitledBorder("");
	private JLabel				jLabelMinDownloadPeriod		= new JLabel();
	private JLabel				jLabelMaxDownloadPeriod		= new JLabel();
	private JTextField			jTextFieldMinDownloadPeriod	= new JTextField();
	private JTextField			jTextFieldMaxDownloadPeriod	= new JTextField();
	private JPanel				jPanelDownloadActivity			= new JPanel();
	private TitledBorder		titledBorder3					= new TitledBorder("");
	private JLabel				jLabelDownloadTime				= new JLabel();
	private JLabel				jLabelCardType					= new JLabel();
	private JLabel				jLabelCardNumber				= new JLabel();
	private JLabel				jLabelCompanyName				= new JLabel();
	private JTextField			jTextFieldDownloadingTime		= new JTextField();
	private JTextField			jTextFieldCardEquipmentType	= new JTextField();
	private JTextField			jTextFieldCardIssuingNation	= new JTextField();
	private JTextField			jTextFieldCardNumber			= new JTextField();
	private JTextField			jTextFieldCompanyName			= new JTextField();
	private JPanel				jPanelOther					= new JPanel();
	private TitledBorder		titledBorder4					= new TitledBorder("");
	private JLabel				jLabelCurrentDateTime			= new JLabel();
	private JLabel				jLabelCardSlotsStatus			= new JLabel();
	private JLabel				jLabelCardGenerationType		= new JLabel();
	private JTextField			jTextFieldCurrentDateTime		= new JTextField();
	private JTextField			jTextFieldCardSlotStatus		= new JTextField();
	private JTextField			jTextFieldCardGenerationType	= new JTextField();
	private JLabel				jLabelVehicle					= new JLabel();
	private JTextField			jTextFieldMobility				= new JTextField();
	private JLabel				jLabelMobility					= new JLabel();
	private JCheckBox			jCheckboxMobility1				= new JCheckBox();
	private JPanel				jPanelCompanyLocks				= new JPanel();
	private JPanel				jPanelControlActivities		= new JPanel();
	/**
	 * Built in jbInit and holds jScrollPane1; this box, not jPanelCompanyLocks, is the one added
	 * to the layout and hidden by hideCompanyLockTable.
	 */
	private JPanel				panelCompanyLocks;
	private TitledBorder		titledBorder5					= new TitledBorder("");
	/**
	 * Overwritten in the constructor with the superclass's scroll pane before jbInit uses it, so
	 * this new instance is discarded.
	 */
	private JScrollPane			jScrollPane1					= new JScrollPane();
	/**
	 * Points to the superclass's jTable1, so that table's content appears inside the company locks
	 * box.
	 */
	private JTable				companyLocksTable;
	/**
	 * Box holding jScrollPane2; this box, not jPanelControlActivities, is added to the layout and
	 * hidden by hideControlActivityTable.
	 */
	private JPanel				panelControlActivities;
	private TitledBorder		titledBorder6					= new TitledBorder("");
	private JScrollPane			jScrollPane2					= new JScrollPane();
	/**
	 * Starts as an empty table; each call to setControlActivityTableValues replaces it with a new
	 * JTable, so any reference kept from earlier goes stale.
	 */
	private JTable				controlActivityTable			= new JTable();
	private JPanel				jPanelSpare					= new JPanel();
	
	/**
	 * Single callback run on user clicks of the mobility checkbox; a later registration replaces
	 * the earlier one.
	 */
	private Runnable			mobilityPackChanged;
	/**
	 * Set by setMobilityData so that a later setText does not overwrite the mobility text with the
	 * national default.
	 */
	private boolean				mobilityDataSet				= false;
	
	/**
	 * Without a translation source, labels show their keys, and setMobilityData must not be called
	 * for driving values 1 or 2.
	 */
	public JPanelCommonData() {
		this(null);
	}
	/**
	 * Any exception during construction is only logged, so the panel can come back partly built
	 * instead of failing.
	 */
	public JPanelCommonData( TranslationInterface translationInterface) {
		
		try {
			this.translationInterface = translationInterface;
			
			// Both fields must be taken from the superclass before jbInit, because jbInit styles
			// them, places the table in the scroll pane and adds the pane to the layout.
			companyLocksTable = super.jTable1;
			jScrollPane1 = super.jScrollPane1;
			
			jbInit();
			
		} catch (Exception exception) {
			GlobalData.getInstance().showInLogViewer(exception);
		}
	}
	/**
	 * Creates the borders, styles every label and field, builds the nested GridBagLayouts and only
	 * then sets texts and transparency. setText needs the final border objects, and setOpaque must
	 * come after the components exist.
	 */
	private void jbInit() throws Exception {
	    // Border titles start as the translation keys and are replaced by setText once a
	    // translation source is present.
	    this.titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),"TITLE_OTHER");
		this.titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),"TITLE_DOWNLOAD_ACTIVITY_DATA");
		this.titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),"TITLE_DOWNLOADABLE_PERIOD");
		this.titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),"TITLE_VEHICLE_IDENTIFICATION");
		this.titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),"TITLE_COMPANY_LOCKS");
		this.titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "TITLE_CONTROL_ACTIVITY");
		this.setOpaque(false); 
		this.setLayout(new GridBagLayout());
		jPanelParent.setLayout(new GridBagLayout());
	    
		titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		titledBorder2.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		titledBorder3.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		titledBorder4.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		titledBorder5.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		titledBorder6.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		
		jPanelVehicleIdentification.setBackground(Color.WHITE);
		jPanelVehicleIdentification.setBorder(titledBorder1);
		jPanelVehicleIdentification.setLayout(new GridBagLayout());
		jPanelDownloadPeriod.setBorder(titledBorder2);
		jPanelDownloadPeriod.setLayout(new GridBagLayout());
		jPanelDownloadActivity.setFont(GlobalGuiParameters.LABEL_FONT);
		jPanelDownloadActivity.setBorder(titledBorder3);
	    jPanelDownloadActivity.setLayout(new GridBagLayout());
		jPanelOther.setBorder(titledBorder4);
		jPanelOther.setLayout(new GridBagLayout());
		jPanelCompanyLocks.setBackground(Color.WHITE);
		jPanelControlActivities.setBackground(Color.WHITE);
		jLabelVIN.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelVrnNation.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelVrn.setFont(GlobalGuiParameters.LABEL_FONT);
		jTextFieldVin.setFont(GlobalGuiParameters.DIALOG_FONT);
		// All value fields are display-only; their content comes solely from the public setters.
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
		panelCompanyLocks = new JPanel(new GridBagLayout());
		panelCompanyLocks.setBorder(titledBorder5);
		panelCompanyLocks.setBackground(Color.WHITE);
		panelControlActivities = new JPanel(new GridBagLayout());
		panelControlActivities.setBorder(titledBorder6);
		panelControlActivities.setBackground(Color.WHITE);
		jPanelSpare.setBackground(Color.WHITE);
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
		jTextFieldMobility.setFont(GlobalGuiParameters.DIALOG_FONT);
		jTextFieldMobility.setEditable(false);
		jLabelVehicle.setFont(GlobalGuiParameters.LABEL_FONT);
		jCheckboxMobility1.setFont(GlobalGuiParameters.LABEL_FONT);
		jLabelMobility.setFont(GlobalGuiParameters.LABEL_FONT);
		// Registered once here; programmatic setSelected calls in setMobilityData do not fire
		// ActionEvents, so the callback runs only on user clicks.
		jCheckboxMobility1.addActionListener(this);
		
		// The viewport is made transparent yet given a white background, so the white shows only
		// if something later makes it opaque again.
		jScrollPane1.getViewport().setOpaque(false);
		jScrollPane1.getViewport().setBackground(Color.WHITE);
		jScrollPane1.setBackground(Color.WHITE);
		jScrollPane1.getViewport().add(companyLocksTable);
		
		jScrollPane2.getViewport().setOpaque(false);
		jScrollPane2.getViewport().setBackground(Color.WHITE);
		jScrollPane2.setBackground(Color.WHITE);
		jScrollPane2.getViewport().add(controlActivityTable);
		
		// Labels sit in column 0 with no horizontal weight and fields in column 1 with weight 1.0,
		// so all extra width goes to the fields. The first row uses a top inset of -2 to pull it
		// closer to the border title.
		jPanelVehicleIdentification.add(jLabelVIN, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(-2, 4, 2, 4), 0, 0));
		jPanelVehicleIdentification.add(jLabelVrnNation, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelVehicleIdentification.add(jLabelVrn, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelVehicleIdentification.add(jTextFieldVin, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(-2, 4, 2, 4), 0, 0));
		jPanelVehicleIdentification.add(jTextFieldVrnNation, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelVehicleIdentification.add(jTextFieldVrn, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		jPanelDownloadPeriod.add(jLabelMinDownloadPeriod, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelDownloadPeriod.add(jLabelMaxDownloadPeriod, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelDownloadPeriod.add(jTextFieldMinDownloadPeriod, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(-2, 4, 2, 4), 0, 0));
		jPanelDownloadPeriod.add(jTextFieldMaxDownloadPeriod, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		jPanelDownloadActivity.add(jLabelDownloadTime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(-2, 4, 2, 4), 0, 0));
		jPanelDownloadActivity.add(jLabelCardType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelDownloadActivity.add(jLabelCardNumber, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelDownloadActivity.add(jLabelCompanyName, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Fields in this box span columns 1 and 2, except the card row, which splits into issuing
		// nation and card number.
		jPanelDownloadActivity.add(jTextFieldDownloadingTime, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(-2, 4, 2, 4), 0, 0));
		jPanelDownloadActivity.add(jTextFieldCardEquipmentType, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelDownloadActivity.add(jTextFieldCompanyName, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Weights 0.5 and 9.5 share the row's extra width 1 to 19. For example, 200 extra pixels
		// give the nation field about 10 and the number field about 190.
		jPanelDownloadActivity.add(jTextFieldCardIssuingNation, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelDownloadActivity.add(jTextFieldCardNumber, new GridBagConstraints(2, 2, 1, 1, 9.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		jPanelOther.add(jLabelCurrentDateTime, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(-2, 4, 2, 4), 0, 0));
		jPanelOther.add(jLabelCardSlotsStatus, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelOther.add(jLabelCardGenerationType, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelOther.add(jLabelVehicle, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelOther.add(jLabelMobility, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelOther.add(jTextFieldCurrentDateTime, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(-2, 4, 2, 4), 0, 0));
		jPanelOther.add(jTextFieldCardSlotStatus, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelOther.add(jTextFieldCardGenerationType, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelOther.add(jTextFieldMobility, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// The checkbox spans only one column and has no left inset, so it lines up with the field
		// edge above it.
		jPanelOther.add(jCheckboxMobility1, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 2, 4), 0, 0));
		
		// Both tables fill their boxes in both directions with weight 1.0, so they take the
		// leftover height.
		panelCompanyLocks.add(jScrollPane1, 	new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		panelControlActivities.add(jScrollPane2, 	new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		// Parent grid: vehicle identification spans rows 0 and 1 on the left and download activity
		// sits in row 2 below it. Download period takes row 0 on the right and the other box spans
		// rows 1 and 2. The two table boxes span both columns in rows 3 and 4.
		jPanelParent.add(jPanelVehicleIdentification, new GridBagConstraints(0, 0, 1, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		jPanelParent.add(jPanelDownloadActivity, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		jPanelParent.add(jPanelDownloadPeriod, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		jPanelParent.add(jPanelOther, new GridBagConstraints(1, 1, 1, 2, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		jPanelParent.add(panelCompanyLocks, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		jPanelParent.add(panelControlActivities, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Spare panel in row 5 also has vertical weight 1.0, so it shares leftover height with the
		// two table boxes. It sits in one column, so it does not stretch them sideways.
		jPanelParent.add(jPanelSpare, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.add(jPanelParent, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
		
		// Texts are set after the borders exist, because setText writes titles into titledBorder1
		// to titledBorder6.
		setText();
		setOpaque();
	}
	/**
	 * Makes the panel, its boxes, fields, scroll panes and tables non-opaque so the background of
	 * the containing component shows through.
	 */
	private void setOpaque() {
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
		jTextFieldMobility.setOpaque(false);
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
		jCheckboxMobility1.setOpaque(false);
		// Only affects the first control activity table; setControlActivityTableValues makes its
		// replacement transparent itself.
		companyLocksTable.setOpaque(false);
		controlActivityTable.setOpaque(false);
		jPanelSpare.setOpaque(false);
	}
	/**
	 * Public so callers can refresh all labels after the language changes. Each key is looked up
	 * again on every call.
	 */
	public void setText() {
		if (translationInterface != null) {
			titledBorder4.setTitle(translationInterface.getElementText("TITLE_OTHER"));
			titledBorder3.setTitle(translationInterface.getElementText("TITLE_DOWNLOAD_ACTIVITY_DATA"));
			titledBorder2.setTitle(translationInterface.getElementText("TITLE_DOWNLOADABLE_PERIOD"));
			titledBorder1.setTitle(translationInterface.getElementText("TITLE_VEHICLE_IDENTIFICATION"));
			titledBorder5.setTitle(translationInterface.getElementText("TITLE_COMPANY_LOCKS"));
			titledBorder6.setTitle(translationInterface.getElementText("TITLE_CONTROL_ACTIVITY"));
			jLabelVIN.setText(translationInterface.getElementText("VEHICLE_IDENT_NUMBER2"));
			jLabelVrnNation.setText(translationInterface.getElementText("VEHICLE_REG_NATION"));
			jLabelVrn.setText(translationInterface.getElementText("VEHICLE_REG_NUMBER"));
			jLabelMinDownloadPeriod.setText(translationInterface.getElementText("MIN_DOWNLOADABLE_PERIOD"));
			jLabelMaxDownloadPeriod.setText(translationInterface.getElementText("MAX_DOWNLOADABLE_PERIOD"));
			jLabelDownloadTime.setText(translationInterface.getElementText("DOWNLOADING_TIME"));
			jLabelCardType.setText(translationInterface.getElementText("CARD_EQUIPMENT_TYPE"));
			jLabelCardNumber.setText(translationInterface.getElementText("CARD_NUMBER"));
			jLabelCompanyName.setText(translationInterface.getElementText("COMPANY_NAME"));
			jLabelCurrentDateTime.setText(translationInterface.getElementText("CURRENT_DATE_TIME"));
			jLabelCardSlotsStatus.setText(translationInterface.getElementText("CARD_SLOTS_STATUS"));
			jLabelCardGenerationType.setText(translationInterface.getElementText("TACHO_GENERATION_TYPE"));
			// The mobility label, field and checkbox texts are only set in this branch; without a
			// translation source they keep their empty defaults.
			jLabelVehicle.setText(translationInterface.getElementText("MOBILITY_VEHICLE_IS_DRIVING"));
			// Keeps a value set by setMobilityData; before that, the field shows the national
			// driving text as a default.
			if (!mobilityDataSet){
				jTextFieldMobility.setText(translationInterface.getElementText("MOBILITY_VEHICLE_IS_DRIVING_NATIONAL"));
			}
			jLabelMobility.setText(translationInterface.getElementText("MOBILITY_VEHICLE_REMINDER_GEN1"));
			// The checkbox has no own text; the label at its left in row 4 describes it.
			jCheckboxMobility1.setText("");
		} else {
			// Without a translation source the keys themselves are shown as text, which keeps the
			// layout usable.
			titledBorder4.setTitle("TITLE_OTHER");
			titledBorder3.setTitle("TITLE_DOWNLOAD_ACTIVITY_DATA");
			titledBorder2.setTitle("TITLE_DOWNLOADABLE_PERIOD");
			titledBorder1.setTitle("TITLE_VEHICLE_IDENTIFICATION");
			titledBorder5.setTitle("TITLE_COMPANY_LOCKS");
			titledBorder6.setTitle("TITLE_CONTROL_ACTIVITY");
			jLabelVIN.setText("VEHICLE_IDENT_NUMBER");
			jLabelVrnNation.setText("VEHICLE_REG_NATION");
			jLabelVrn.setText("VEHICLE_REG_NUMBER");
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
	 * All value setters delegate to the inherited setTextField with the matching field; they do no
	 * formatting of their own.
	 */
	public void setVin(String text) {
		setTextField(jTextFieldVin, text);
		
		
	}
	public void setVrnNation(String text) {
		setTextField(jTextFieldVrnNation, text);
		
		
	}
	public void setVrn(String text) {
		setTextField(jTextFieldVrn, text);
	}
	public void setMinDownloadablePeriod(String text) {
		setTextField(jTextFieldMinDownloadPeriod, text);
	}
	
	public void setMaxDownloadablePeriod(String text) {
		setTextField(jTextFieldMaxDownloadPeriod, text);
	}
	
	public void setDownloadingTime(String text) {
		setTextField(jTextFieldDownloadingTime, text);
	}
	
	public void setCardEquipmentType(String text) {
		setTextField(jTextFieldCardEquipmentType, text);
	}
	
	public void setDownloadingCardNumber(String text) {
		setTextField(jTextFieldCardNumber, text);
	}
	
	public void setDownloadingCompanyName(String text) {
		setTextField(jTextFieldCompanyName, text);
	}
	
	public void setCurrentDateTime(String text) {
		setTextField(jTextFieldCurrentDateTime, text);
	}
	
	public void setCardSlotStatus(String text) {
		setTextField(jTextFieldCardSlotStatus, text);
	}
	
	public void setCardGenerationType(String text) {
		setTextField(jTextFieldCardGenerationType, text);
	}
	
	
	public void setDownloadingCardIssuingNation(String text) {
		setTextField(jTextFieldCardIssuingNation, text);
	}
	/**
	 * Shows or hides the whole download activity box; the other boxes keep their grid cells.
	 */
	public void setVisiblePrevDownload(boolean enable) {
		jPanelDownloadActivity.setVisible(enable);
	}
	/**
	 * No method here shows the box again once hidden, so hiding it is final for this panel
	 * instance.
	 */
	public void hideControlActivityTable() {
		panelControlActivities.setVisible(false);
	}
	
	public void hideCompanyLockTable() {
		panelCompanyLocks.setVisible(false);
	}
	
	/**
	 * Selects exactly one row, by view index, in whatever table setControlActivityTableValues last
	 * installed. The argument is a row index despite its name.
	 */
	public void selectControlActivityRow (int rowCount){
		controlActivityTable.getSelectionModel().setSelectionInterval(rowCount, rowCount);
	}
	
	/**
	 * Reflects the checkbox state, which setMobilityData may have reset, restored from
	 * rememberMobility1, or the user may have changed.
	 */
	public boolean getMobilityPack1(){
		return jCheckboxMobility1.isSelected();
	}
	
	/**
	 * Resets the checkbox to unselected and disabled and clears the text first, so each call
	 * starts from the same state. downloadAttributes must not be null, and values 1 and 2 read
	 * texts through translationInterface.
	 */
	public void setMobilityData(DownloadAttributes downloadAttributes){
		mobilityDataSet = true;
		jCheckboxMobility1.setSelected(false);
		jCheckboxMobility1.setEnabled(false);
		jTextFieldMobility.setText("");

		// Value 1 shows the national text and leaves the checkbox disabled. Any value other than 1
		// or 2 leaves the field empty and the checkbox disabled.
		if (downloadAttributes.internationalDriving == 1){
			jCheckboxMobility1.setEnabled(false);
			jTextFieldMobility.setText(translationInterface.getElementText("MOBILITY_VEHICLE_IS_DRIVING_NATIONAL"));
		} else if (downloadAttributes.internationalDriving == 2){
			jTextFieldMobility.setText(translationInterface.getElementText("MOBILITY_VEHICLE_IS_DRIVING_INTERNATIONAL"));
			// genType 1 or 2 enables the checkbox and restores the remembered choice. genType 3,
			// and any other value, leaves it disabled and unselected from the reset above.
			switch (downloadAttributes.genType){
			case 1:
			case 2:
				jCheckboxMobility1.setEnabled(true);				
				jCheckboxMobility1.setSelected(downloadAttributes.rememberMobility1);
				break;
			case 3:
				jCheckboxMobility1.setEnabled(false);
				break;
			}
		}
	}
	public void setIniternationalDriving(){

	}
	
	/**
	 * Convenience overload that gives every column of tv a TextAndIconCellRenderer header, so each
	 * header shows tv.getColumnObject for that column.
	 */
	public void setControlActivityTableValues(TableValues tv, TableValues rowHeaders, int minWidth, boolean sort, int sortingColumn, boolean ascending, TableCellRenderer[] cellRenderer, int[] colSizes, int rowHeight, boolean fitToWidth){
		TableCellRenderer[] colHeaderRenderer = new TableCellRenderer[tv.getColumnCount()];
		
		for (int i=0;i<colHeaderRenderer.length;i++){
			colHeaderRenderer[i] = new TextAndIconCellRenderer();
		}
		
		setControlActivityTableValues(tv, rowHeaders, minWidth, sort, sortingColumn, ascending, cellRenderer, colSizes, rowHeight, fitToWidth, colHeaderRenderer);
	}
	
	/**
	 * Builds a new control activity table for each call and installs it in jScrollPane2. It
	 * applies cell renderers, column widths, resize mode, an optional row header and header
	 * renderers in that order. Renderer and size arrays are indexed by column, so they must not be
	 * longer than the table's column count.
	 */
	public void setControlActivityTableValues(TableValues tv, TableValues rowHeaders, int minWidth, boolean sort, int sortingColumn, boolean ascending, TableCellRenderer[] cellRenderer, int[] colSizes, int rowHeight, boolean fitToWidth, TableCellRenderer[] colHeaderRenderer){
		// Sorting happens once here on a SortedTableModel wrapped around tv; tv itself is shown
		// unsorted when sort is false.
		if (sort){
			SortedTableModel stm = new SortedTableModel(tv);
			stm.sortRows(sortingColumn, ascending);
			controlActivityTable = new JTable(stm);
		} else {
			controlActivityTable = new JTable(tv);
		}
		// Null entries keep the default renderer for that column; an empty or null array keeps
		// defaults for all.
		if ((cellRenderer != null)&&(cellRenderer.length>0)){
			TableColumnModel tcm = controlActivityTable.getColumnModel();
			
			for (int i=0;i<cellRenderer.length;i++){
				if (cellRenderer[i] != null){
					TableColumn tc = tcm.getColumn(i);
					tc.setCellRenderer(cellRenderer[i]);
				}
			}
		}
		
		// A colSizes entry of 0 hides its column; any nonzero entry only marks the column as
		// visible, and its value is not used as a width.
		if (colSizes != null){
			int maxColWidth = 0;
			
			for (int i=0;i<colSizes.length;i++){		
				TableColumn column = controlActivityTable.getColumnModel().getColumn(i);
				
				if (colSizes[i] == 0){
					column.setMinWidth(0);
					column.setMaxWidth(0);
					column.setPreferredWidth(0);
					column.setWidth(0);
				} else {
					if (fitToWidth){
						// With fitToWidth, the widest value of getMinColumnWidth over all visible
						// columns becomes the common width.
						int minColWidth = getMinColumnWidth(tv, i, minWidth);
						
						if (minColWidth > maxColWidth){
							maxColWidth = minColWidth;
						}
					}
				}
			}
			
			// Every visible column gets the same preferred and minimum width. Example: colSizes
			// {0, 50, 80} with minimum widths 40 and 120 hides column 0 and makes columns 1 and 2
			// both 120 wide. Without fitToWidth the width stays 0 and the resize mode spreads the
			// columns.
			for (int i=0;i<colSizes.length;i++){
				if (colSizes[i] != 0){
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
		// The row header below gets the same rowHeight so its rows stay aligned with the table's
		// rows.
		controlActivityTable.setRowHeight(rowHeight);
		
		// With auto-resize off, columns keep the widths set above and the scroll pane scrolls
		// sideways when they exceed the view. Otherwise all columns are stretched to the visible
		// width.
		if (fitToWidth){
			controlActivityTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		} else {
			controlActivityTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
		controlActivityTable.setFont(GlobalGuiParameters.LABEL_FONT);
		
		// A new row header replaces the scroll pane's earlier one only when rowHeaders is given;
		// passing null leaves any earlier row header in place.
		if (rowHeaders != null){
			JViewport jViewPort = new JViewport();
			// RowHeader takes the row header values and the table just built, so it must be
			// created after controlActivityTable is replaced.
			RowHeader rowHeader = new RowHeader(rowHeaders,controlActivityTable);
			rowHeader.setRowHeight(rowHeight);
			
			// Row header cell renderers come from the rowHeaders values themselves, again applied
			// by column index with null entries skipped.
			TableCellRenderer[] rowCellRenderer = rowHeaders.getTableCellRenderer();
			
			if ((rowCellRenderer != null)&&(rowCellRenderer.length>0)){
				TableColumnModel tcm = rowHeader.getColumnModel();
				
				for (int i=0;i<rowCellRenderer.length;i++){
					if (rowCellRenderer[i] != null){
						TableColumn tc = tcm.getColumn(i);
						tc.setCellRenderer(rowCellRenderer[i]);
					}
				}
			}
			
			rowHeader.setDragEnabled(false);
			rowHeader.setRowSelectionAllowed(true);
			
			// Uses the same resize mode as the main table, so both follow the fitToWidth choice.
			if (fitToWidth){
				rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			} else {
				rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			}
			rowHeader.setFont(GlobalGuiParameters.LABEL_FONT);
			rowHeader.repaint();
			jViewPort.setView(rowHeader);
			jViewPort.getView().setBackground(Color.WHITE);
			jViewPort.setOpaque(false);
			jViewPort.setBackground(Color.WHITE);
			jScrollPane2.setRowHeader(jViewPort);
		}
		
		// Header values come from tv even when a sorted model is shown; column order is the same
		// in both, so only the rows differ.
		if ((colHeaderRenderer != null)&&(colHeaderRenderer.length>0)){
			TableColumnModel tcm = controlActivityTable.getColumnModel();
			
			for (int i=0;i<colHeaderRenderer.length;i++){
				if (colHeaderRenderer[i] != null){
					tcm.getColumn(i).setHeaderRenderer(colHeaderRenderer[i]);
					tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
				}
			}
		}
		
		// Column reordering is disabled, which keeps the column indices used for renderers and
		// widths in line with tv.
		controlActivityTable.getTableHeader().setReorderingAllowed(false);
		controlActivityTable.getTableHeader().setBackground(Color.WHITE);
		controlActivityTable.getTableHeader().setOpaque(false);
		
		jScrollPane2.getViewport().setOpaque(false);
		jScrollPane2.getViewport().setBackground(Color.WHITE);
		jScrollPane2.setOpaque(false);
		jScrollPane2.setBackground(Color.WHITE);
		
		controlActivityTable.setOpaque(false);
		
		// Adding to the viewport replaces the previous table as its view, so the new table is
		// shown from now on.
		jScrollPane2.getViewport().add(controlActivityTable);
	}
	
	
	
	/**
	 * Only one listener is kept; passing null stops notifications.
	 */
	public void setMobilityPackChanchgeListener(Runnable mobilityPackChanged){
		this.mobilityPackChanged = mobilityPackChanged;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if (mobilityPackChanged != null){
			mobilityPackChanged.run();
		}
		
	}
}
