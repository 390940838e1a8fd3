/*
 * A Swing summary view for control-card data, stacked in a single-column GridBagLayout: a shift
 * combo box, an activity chart by shift, a row of six dial gauges with value labels, a
 * vehicles-used section and a place-data section. The constructor takes the vehicles table and its
 * scroll pane from AbstractTablePanel, builds every component, then applies translated texts and
 * transparency. Callers fill the read-only text fields through the setters, drive the dials and
 * their labels through the getters, and load the place-data table with setTableValuesPlaceData.
 * Each data section shares its grid cell with a "no data" placeholder, and the two visibility
 * methods show one or the other.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview;

import com.jidesoft.gauge.Dial;
import com.jidesoft.gauge.DialAxis;
import com.jidesoft.gauge.DialFrame;
import com.jidesoft.gauge.DialRadialPaint;
import com.jidesoft.gauge.NeedleEndShape;
import com.jidesoft.gauge.NeedleStyle;
import com.jidesoft.gauge.Pivot;

import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.components.ActivityChartByShift;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.RowHeader;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.helper.TextAndIconCellRenderer;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JPanelControlCardSummary extends AbstractTablePanel {
	
	private static final long serialVersionUID = -8666036957765825653L;
	private TranslationInterface translationInterface;
	private ActivityChartByShift chart;
	private JComboBox shiftComboBox;
	/**
	 * Replaced in jbInit by a bordered version. That border keeps the raw key until setText
	 * translates it.
	 */
	private TitledBorder titledBorderVehiclesUsed = new TitledBorder("");
	private JTable vehiclesUsedTable;
	private JScrollPane jScrollPane1;
	/**
	 * Vehicles-used section: the superclass table on top and the vehicle detail grid (jPanel1)
	 * below.
	 */
	private JPanel jPanel2 = new JPanel();
	private JLabel jLabelVehicleRegistrationNumber = new JLabel();
	private JLabel jLabelVehicleFirstUse = new JLabel();
	private JLabel jLabelVehicleLastUse = new JLabel();
	private JLabel jLabelVehicleOdometerBegin = new JLabel();
	private JLabel jLabelVehicleOdometerEnd = new JLabel();
	private JTextField jTextFieldRegistrationNumber = new JTextField();
	private JTextField jTextFieldVehicleFirstUse = new JTextField();
	private JTextField jTextFieldVehicleLastUse = new JTextField();
	private JTextField jTextFieldVehicleOdometerBegin = new JTextField();
	private JTextField jTextFieldVehicleOdometerEnd = new JTextField();
	private JLabel jLabelVuDataBlockCounter = new JLabel();
	private JTextField jTextFieldVuDataBlockCounter = new JTextField();
	private JTextField jTextFieldVrnNation = new JTextField();
	/**
	 * Grid of label and field pairs for the selected vehicle; rows 5 to 10 are used.
	 */
	private JPanel jPanel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	/**
	 * Place-data section: the place-data table above a grid of its detail fields.
	 */
	private JPanel jPanel3 = new JPanel();
	private TitledBorder titledBorder1 = new TitledBorder("");
	/**
	 * Only a placeholder until setTableValuesPlaceData runs; every call to that method assigns a
	 * new JTable here.
	 */
	private JTable placeDataTable = new JTable();
	private JLabel jLabelEntryTime = new JLabel();
	private JLabel jLabeEntryType = new JLabel();
	private JLabel jLabelWorkPeriodCountry = new JLabel();
	private JLabel jLabelWorkPeriodRegion = new JLabel();
	/**
	 * Carries the odometer-value caption; setText sets its text.
	 */
	private JLabel jLabel2 = new JLabel();
	private JTextField jTextFieldEntryTime = new JTextField();
	private JTextField jTextFieldPlaceEntryType = new JTextField();
	private JTextField jTextFieldDailyWorkPeriodCountry = new JTextField();
	private JTextField jTextFieldDailyWorkPeriodRegion = new JTextField();
	private JTextField jTextFieldOdometerValue = new JTextField();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JPanel speedometerPanel;
	private Dial chartDailyDrivingTime, chartWeeklyDrivingTime, chartTwoWeeksDrivingTime, chartDailyRestTime, chartWeeklyRestTime, chartNumberOfValidRests;
	private JLabel labelDailyDrivingTime = new JLabel();
	private JLabel labelWeeklyDrivingTime = new JLabel();
	private JLabel labelTwoWeeksDrivingTime = new JLabel();
	private JLabel labelDailyRestTime = new JLabel();
	private JLabel labelWeeklyRestTime = new JLabel();
	private JLabel labelNumberOfValidRests = new JLabel();
	/**
	 * Shares grid row 3 with jPanel2; setVehiclesUsedVisible shows one of the two.
	 */
	private JPanel noUsedVehiclesPanel;
	/**
	 * Shares grid row 4 with jPanel3; setPlaceDataVisible shows one of the two.
	 */
	private JPanel noPlaceDataPanel;
	private String timeZoneId;
	
	/**
	 * Any exception during construction is sent to the log viewer and not rethrown, so a failed
	 * build still returns a panel, possibly only partly assembled.
	 */
	public JPanelControlCardSummary(TranslationInterface translationInterface, String timeZoneId){
		super();
		try {
			this.translationInterface = translationInterface;
			this.timeZoneId = timeZoneId;
			// These fields point at the superclass's table and scroll pane, so the layout, the
			// viewport and setOpaque all act on the same components the superclass uses.
			this.vehiclesUsedTable = super.jTable1;
			this.jScrollPane1 = super.jScrollPane1;
			// Must run after the fields above are set: jbInit reads timeZoneId, the aliased table
			// and the translation interface.
			jbInit();
		}
		catch(Exception e) {
			GlobalData.getInstance().showInLogViewer(e);
		}
	}
	
	private void jbInit() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		this.setLayout(gridBagLayout);
        this.setBackground(Color.WHITE);
		// The chart starts with no data (three null arguments). Callers reach it through getChart
		// to fill it.
		this.chart = new ActivityChartByShift(null, null, null);
		this.chart.enableZooming();
		this.chart.enableDragging();
		this.chart.setTimeZone(timeZoneId);
        // A 2-pixel line with round caps; the chart draws with it in
        // GlobalGuiParameters.CHART_COLOR.
        BasicStroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        this.chart.setStroke(stroke);
        this.chart.setLineColor(GlobalGuiParameters.CHART_COLOR);
		this.shiftComboBox = new JComboBox();
		
		
		// The title is the bare key at this point; setText, called at the end of jbInit, swaps in
		// the translated text.
		this.titledBorderVehiclesUsed = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), "TITLE_VEHICLES_USED");
		this.titledBorderVehiclesUsed.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		this.jPanel2.setLayout(gridBagLayout2);
		this.jPanel2.setBorder(this.titledBorderVehiclesUsed);
		this.jScrollPane1.getViewport().setBackground(Color.WHITE);
		// Puts the superclass table into the viewport as its single view.
		this.jScrollPane1.getViewport().add(this.vehiclesUsedTable);
        this.jScrollPane1.setPreferredSize(new Dimension(200, 150));
		this.jPanel1.setLayout(gridBagLayout1);
		this.jLabelVehicleRegistrationNumber.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jLabelVehicleFirstUse.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jLabelVehicleLastUse.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jTextFieldRegistrationNumber .setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldRegistrationNumber .setEditable(false);
		this.jTextFieldVehicleFirstUse.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldVehicleFirstUse.setEditable(false);
		this.jTextFieldVehicleLastUse.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldVehicleLastUse.setEditable(false);
		this.jLabelVehicleOdometerBegin.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jLabelVehicleOdometerEnd.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jTextFieldVehicleOdometerBegin.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldVehicleOdometerBegin.setEditable(false);
		this.jTextFieldVehicleOdometerEnd.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldVehicleOdometerEnd.setEditable(false);
		this.jLabelVuDataBlockCounter.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jTextFieldVuDataBlockCounter.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldVuDataBlockCounter.setEditable(false);
		this.jTextFieldVrnNation.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldVrnNation.setEditable(false);
		// Rows are placed by gridy, not by the order of the add calls. Labels sit in column 0 with
		// weightx 0, so the fields in columns 1 and 2 take all extra width.
		this.jPanel1.add(this.jLabelVehicleRegistrationNumber,
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jLabelVehicleFirstUse,
				new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jLabelVehicleLastUse,
				new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jTextFieldVehicleFirstUse,
				new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jTextFieldVehicleLastUse,
				new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jLabelVehicleOdometerBegin,
				new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jLabelVuDataBlockCounter,
				new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jLabelVehicleOdometerEnd,
				new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jTextFieldVehicleOdometerBegin,
				new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jTextFieldVuDataBlockCounter,
				new GridBagConstraints(1, 10, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jTextFieldVehicleOdometerEnd,
				new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// Row 5 splits its fields: the nation field in column 1 (weightx 0.5) and the registration
		// field in column 2 (weightx 9.5). Extra width is shared 0.5:9.5, so the registration
		// field gets 95 percent of it. The other rows span both columns with gridwidth 2.
		this.jPanel1.add(this.jTextFieldVrnNation,
				new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel1.add(this.jTextFieldRegistrationNumber,
				new GridBagConstraints(2, 5, 1, 1, 9.5, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// HORIZONTAL fill keeps the table at its 200x150 preferred height instead of stretching it
		// vertically.
		this.jPanel2.add(this.jScrollPane1,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel2.add(this.jPanel1,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
		
		this.titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), "PLACE_DATA");
		this.titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
		this.jPanel3.setBorder(this.titledBorder1);
		this.jPanel3.setLayout(this.gridBagLayout3);
		this.jLabelEntryTime.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jLabeEntryType.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jLabelWorkPeriodCountry.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jTextFieldEntryTime.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldEntryTime.setEditable(false);
		this.jTextFieldPlaceEntryType.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldPlaceEntryType.setEditable(false);
		this.jTextFieldDailyWorkPeriodCountry.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldDailyWorkPeriodCountry.setEditable(false);
		this.jLabelWorkPeriodRegion.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jLabel2.setFont(GlobalGuiParameters.LABEL_FONT);
		this.jTextFieldDailyWorkPeriodRegion.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldDailyWorkPeriodRegion.setEditable(false);
		this.jTextFieldOdometerValue.setFont(GlobalGuiParameters.DIALOG_FONT);
		this.jTextFieldOdometerValue.setEditable(false);	
		// Shows the initial empty table. setTableValuesPlaceData later puts each rebuilt table
		// into this same viewport.
		this.jScrollPane2.getViewport().add(this.placeDataTable);
		this.jScrollPane2.getViewport().setBackground(Color.WHITE);
        this.jScrollPane2.setPreferredSize(new Dimension(200, 150));
		this.jPanel3.add(this.jLabelEntryTime,
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel3.add(this.jLabeEntryType,
				new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel3.add(this.jLabelWorkPeriodCountry,
				new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel3.add(this.jTextFieldEntryTime,
				new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel3.add(this.jTextFieldPlaceEntryType,
				new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel3.add(this.jTextFieldDailyWorkPeriodCountry,
				new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel3.add(this.jLabelWorkPeriodRegion,
				new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel3.add(this.jLabel2,
				new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel3.add(this.jTextFieldDailyWorkPeriodRegion,
				new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		this.jPanel3.add(this.jTextFieldOdometerValue,
				new GridBagConstraints(1, 9, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		// The table spans rows 0 to 4 and both columns. The detail fields therefore start at row
		// 5, directly under it.
		this.jPanel3.add(this.jScrollPane2,
				new GridBagConstraints(0, 0, 2, 5, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		//placeholder panels if no vehicles data or place data available		
		this.noUsedVehiclesPanel = createNoDataPanel(elementText("NO_DATA_TO_DISPLAY_TITLE"), 
				elementText("CONTROLCARD_NO_USED_VEHICLES_TO_DISPLAY"));
		this.noPlaceDataPanel = createNoDataPanel(elementText("NO_DATA_TO_DISPLAY_TITLE"), 
				elementText("CONTROLCARD_NO_PLACE_DATA_TO_DISPLAY"));
		// Main column rows: 0 combo box, 1 chart, 2 gauges, 3 vehicles, 4 place data. The rising
		// weighty values (1E-7, 1E4, 1E7, 1E10) make GridBagLayout give nearly all extra height to
		// the last row. For example, row 4 gets 1E10 / (1E10 + 1E7 + 1E4 + 1E-7), about 99.9
		// percent. Every row uses HORIZONTAL fill and NORTHWEST anchor, so the sections stay at
		// their preferred heights and stack from the top.
		this.add(this.shiftComboBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
		this.add(this.chart, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0000001, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		this.add(createGaugeChart(),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 10000.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(4, 4, 0, 4), 0, 0));
		this.add(this.jPanel2, new GridBagConstraints(0, 3, 1, 1, 1.0, 1E07,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0));
		// Added to the same cell as jPanel2. Both remain visible until setVehiclesUsedVisible
		// chooses one.
		this.add(this.noUsedVehiclesPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1E07,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0));
		this.add(this.jPanel3, new GridBagConstraints(0, 4, 1, 1, 1.0, 1E10,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0));
		this.add(this.noPlaceDataPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 1E10,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 1), 0, 0));
		// Runs only after every label and border exists, because setText writes into them.
		this.setText();
		setOpaque();
	}
	
    /**
     * With no translation interface, the key itself is returned as the display text.
     */
    private String elementText(String key) {
    	return translationInterface != null ? translationInterface.getElementText(key) : key;
    }

    /**
     * Builds a titled, etched panel holding a single message label, used in place of a data
     * section when it has nothing to show.
     */
    private JPanel createNoDataPanel(String title, String message) {
    	JPanel panel = new JPanel();
    	TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), title);
    	titledBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);
    	panel.setLayout(new GridBagLayout());
    	panel.setBorder(titledBorder);
    	panel.setBackground(Color.WHITE);
    	// Opaque is false, so the white background set just above is not painted and whatever is
    	// behind the panel shows through.
    	panel.setOpaque(false);
    	panel.add(new JLabel(message ), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4,
                        2, 4), 0, 0));
    	
		return panel;
	}

	/**
	 * Builds three transparent sub-panels, each holding two gauges: daily driving and daily rest,
	 * weekly driving and weekly rest, then two-weeks driving and number of valid rests. It returns
	 * the panel that lays them out side by side.
	 */
	private JPanel createGaugeChart() {
		speedometerPanel = new JPanel(new GridBagLayout());
		speedometerPanel.setOpaque(false);
		
		// All six dials are built identically. Their values and scales are set by callers through
		// the getters.
		chartDailyDrivingTime = createChart();
		chartDailyRestTime = createChart();
		chartWeeklyDrivingTime = createChart();
        chartWeeklyRestTime = createChart();
        chartTwoWeeksDrivingTime = createChart();
        chartNumberOfValidRests = createChart();
        
        this.labelDailyDrivingTime.setHorizontalAlignment(SwingConstants.CENTER);
        this.labelWeeklyDrivingTime.setHorizontalAlignment(SwingConstants.CENTER);
        this.labelTwoWeeksDrivingTime.setHorizontalAlignment(SwingConstants.CENTER);
        this.labelDailyRestTime.setHorizontalAlignment(SwingConstants.CENTER);
        this.labelWeeklyRestTime.setHorizontalAlignment(SwingConstants.CENTER);
        this.labelNumberOfValidRests.setHorizontalAlignment(SwingConstants.CENTER);
        
        JPanel panel1 = new JPanel(new GridBagLayout());
        panel1.setOpaque(false);
        panel1.add(getChartPanel(chartDailyDrivingTime,  labelDailyDrivingTime,elementText("DAILY_DRIVING_TIME")),
        		new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        		        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
        		                0), 0, 0));
        panel1.add(getChartPanel(chartDailyRestTime,  labelDailyRestTime,elementText("DAILY_REST_TIME")),
        		new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
        		        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
        		                0), 0, 0));
        
        JPanel panel2 = new JPanel(new GridBagLayout());
        panel2.setOpaque(false);
        // The gridx values 3, 4, 6 and 7 are local to each sub-panel. Unused columns have no
        // width, so each pair still sits side by side.
        panel2.add(getChartPanel(chartWeeklyDrivingTime, labelWeeklyDrivingTime,elementText("WEEKLY_DRIVING_TIME")),
				new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
								0), 0, 0));
        panel2.add(getChartPanel(chartWeeklyRestTime,  labelWeeklyRestTime,elementText("WEEKLY_REST_TIME")),
				new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
								0), 0, 0));
        JPanel panel3 = new JPanel(new GridBagLayout());
        panel3.setOpaque(false);
        panel3.add(getChartPanel(chartTwoWeeksDrivingTime,  labelTwoWeeksDrivingTime,elementText("TWO_WEEKS_DRIVING_TIME")),
				new GridBagConstraints(6, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
								0), 0, 0));
        panel3.add(getChartPanel(chartNumberOfValidRests,  labelNumberOfValidRests,elementText("NUMBER_OF_VALID_RESTS")),
				new GridBagConstraints(7, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0,
								0), 0, 0));
		
		// Fill NONE keeps each sub-panel at its preferred size: two 130x150 gauge panels, giving
		// 260x150. Each is centered in its third of the row.
		speedometerPanel.add(panel1, new GridBagConstraints(0,
						0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		speedometerPanel.add(panel2, new GridBagConstraints(1,
				0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		speedometerPanel.add(panel3, new GridBagConstraints(2,
				0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		return speedometerPanel;
	}
	
	/**
	 * A no-argument helper, unlike JComponent.setOpaque(boolean). It clears opacity on the panel
	 * itself and its sections so the white background shows through. It touches the placeDataTable
	 * present at construction; tables built later are made transparent in setTableValuesPlaceData.
	 */
	private void setOpaque(){
		super.setOpaque(false);
		this.vehiclesUsedTable.setOpaque(false);
		this.jPanel1.setOpaque(false);
		this.jPanel2.setOpaque(false);
		this.jTextFieldRegistrationNumber.setOpaque(false);
		this.jTextFieldVehicleFirstUse.setOpaque(false);
		this.jTextFieldVehicleLastUse.setOpaque(false);
		this.jTextFieldVehicleOdometerBegin.setOpaque(false);
		this.jTextFieldVehicleOdometerEnd.setOpaque(false);
		this.jTextFieldVuDataBlockCounter.setOpaque(false);
		this.jTextFieldVrnNation.setOpaque(false);
		this.jPanel3.setOpaque(false);
		this.placeDataTable.setOpaque(false);
		this.jTextFieldEntryTime.setOpaque(false);
		this.jTextFieldPlaceEntryType.setOpaque(false);
		this.jTextFieldDailyWorkPeriodCountry.setOpaque(false);
		this.jTextFieldDailyWorkPeriodRegion.setOpaque(false);
		this.jTextFieldOdometerValue.setOpaque(false);
	}
	
	/**
	 * Public, so it can be called again to re-apply texts. It updates only the two section borders
	 * and the detail-field captions. Gauge titles and placeholder texts keep the text set at
	 * construction. With no translation interface, each caption shows its key.
	 */
	public void setText(){
		if(translationInterface != null) {
			this.titledBorderVehiclesUsed.setTitle(translationInterface.getElementText("TITLE_VEHICLES_USED"));
			this.jLabelVehicleRegistrationNumber.setText(translationInterface
					.getElementText("VEHICLE_REG_NUMBER"));
			this.jLabelVehicleFirstUse.setText(translationInterface
					.getElementText("VEHICLE_FIRST_USE"));
			this.jLabelVehicleLastUse.setText(translationInterface
					.getElementText("VEHICLE_LAST_USE"));
			this.jLabelVehicleOdometerBegin.setText(translationInterface
					.getElementText("VEHICLE_ODOMETER_BEGIN"));
			this.jLabelVehicleOdometerEnd.setText(translationInterface
					.getElementText("VEHICLE_ODOMETER_END"));
			this.jLabelVuDataBlockCounter.setText(translationInterface
					.getElementText("VU_DATA_BLOCK_COUNTER"));
			
			this.titledBorder1.setTitle(translationInterface.getElementText("PLACE_DATA"));
			this.jLabelEntryTime.setText(translationInterface
					.getElementText("ENTRY_TIME"));
			this.jLabeEntryType.setText(translationInterface
					.getElementText("PLACEENTRY_TYPE"));
			this.jLabelWorkPeriodCountry.setText(translationInterface
					.getElementText("DAILY_WORK_PERIOD_COUNTRY"));
			this.jLabelWorkPeriodRegion.setText(translationInterface
					.getElementText("DAILY_WORK_PERIOD_REGION"));
			this.jLabel2.setText(translationInterface.getElementText("ODOMETER_VALUE"));
		} else {
			this.titledBorderVehiclesUsed.setTitle("TITLE_VEHICLES_USED");
			this.jLabelVehicleRegistrationNumber.setText("VEHICLE_REG_NUMBER");
			this.jLabelVehicleFirstUse.setText("VEHICLE_FIRST_USE");
			this.jLabelVehicleLastUse.setText("VEHICLE_LAST_USE");
			this.jLabelVehicleOdometerBegin.setText("VEHICLE_ODOMETER_BEGIN");
			this.jLabelVehicleOdometerEnd.setText("VEHICLE_ODOMETER_END");
			this.jLabelVuDataBlockCounter.setText("VU_DATA_BLOCK_COUNTER");
			this.titledBorder1.setTitle("PLACE_DATA");
			this.jLabelEntryTime.setText("ENTRY_TIME");
			this.jLabeEntryType.setText("PLACEENTRY_TYPE");
			this.jLabelWorkPeriodCountry.setText("DAILY_WORK_PERIOD_COUNTRY");
			this.jLabelWorkPeriodRegion.setText("DAILY_WORK_PERIOD_REGION");
			this.jLabel2.setText("ODOMETER_VALUE");
		}
	}
	
	/**
	 * Each vehicle and place setter hands its field and value to the superclass's setTextField.
	 */
	public void setVehicleRegistrationNumber(String value){
		setTextField(this.jTextFieldRegistrationNumber, value);
	}
	
	public void setVehicleFirstUse(String value){
		setTextField(this.jTextFieldVehicleFirstUse, value);
	}
	
	public void setVehicleLastUse(String value){
		setTextField(this.jTextFieldVehicleLastUse, value);
	}
	
	public void setVehicleOdometerBegin(String value){
		setTextField(this.jTextFieldVehicleOdometerBegin, value);
	}
	
	public void setVehicleOdometerEnd(String value){
		setTextField(this.jTextFieldVehicleOdometerEnd, value);
	}
	
	public void setVuDataBlockCounter(String value){
		setTextField(this.jTextFieldVuDataBlockCounter, value);
	}
	
	public void setVrnNation(String value){
		setTextField(this.jTextFieldVrnNation, value);
	}
	
	/**
	 * Gives callers the activity chart created in jbInit, for loading data and reading its state.
	 */
	public ActivityChartByShift getChart(){
		return this.chart;
	}

	/**
	 * Callers set a gauge's needle through the key "value" that createChart and addNeedle use.
	 */
	public Dial getChartDailyDrivingTime() {
		return chartDailyDrivingTime;
	}

	public Dial getChartDailyRestTime() {
		return chartDailyRestTime;
	}

	public Dial getChartWeeklyDrivingTime() {
		return chartWeeklyDrivingTime;
	}

	public Dial getChartWeeklyRestTime() {
		return chartWeeklyRestTime;
	}

	public Dial getChartTwoWeeksDrivingTime() {
		return chartTwoWeeksDrivingTime;
	}

	public Dial getChartNumberOfValidRests() {
		return chartNumberOfValidRests;
	}

	public JLabel getLabelDailyDrivingTime() {
		return labelDailyDrivingTime;
	}

	public JLabel getLabelDailyRestTime() {
		return labelDailyRestTime;
	}

	public JLabel getLabelWeeklyDrivingTime() {
		return labelWeeklyDrivingTime;
	}

	public JLabel getLabelWeeklyRestTime() {
		return labelWeeklyRestTime;
	}

	public JLabel getLabelTwoWeeksDrivingTime() {
		return labelTwoWeeksDrivingTime;
	}

	public JLabel getLabelNumberOfValidRests() {
		return labelNumberOfValidRests;
	}

	/**
	 * The combo box comes with no items or listeners; callers fill it and react to its selection.
	 */
	public JComboBox getShiftComboBox(){
		return this.shiftComboBox;
	}
	
	/**
	 * Shows exactly one of the vehicles section and its placeholder in their shared grid cell.
	 */
	public void setVehiclesUsedVisible(boolean visible){
		this.jPanel2.setVisible(visible);
		this.noUsedVehiclesPanel.setVisible(!visible);
	}
	
	/**
	 * Shows exactly one of the place-data section and its placeholder in their shared grid cell.
	 */
	public void setPlaceDataVisible(boolean visible){
		this.jPanel3.setVisible(visible);
		this.noPlaceDataPanel.setVisible(!visible);
	}
	
	public void setEntryTime(String value){
		setTextField(this.jTextFieldEntryTime, value);
	}
	
	public void setPlaceEntryType(String value){
		setTextField(this.jTextFieldPlaceEntryType, value);
	}
	
	public void setDailyWorkPeriodCountry(String value){
		setTextField(this.jTextFieldDailyWorkPeriodCountry, value);
	}
	
	public void setDailyWorkPeriodRegion(String value){
		setTextField(this.jTextFieldDailyWorkPeriodRegion, value);
	}
	
	public void setOdometerValue(String value){
		setTextField(this.jTextFieldOdometerValue, value);
	}
	
	/**
	 * Convenience overload: builds one TextAndIconCellRenderer for each column of tv, then
	 * delegates to the full version.
	 */
	public void setTableValuesPlaceData(TableValues tv, TableValues rowHeaders, int minWidth, boolean sort, int sortingColumn,
			boolean ascending, TableCellRenderer[] cellRenderer, int[] colSizes, int rowHeight, boolean fitToWidth){
		
		TableCellRenderer[] colHeaderRenderer = new TableCellRenderer[tv.getColumnCount()];
		for (int i = 0; i < colHeaderRenderer.length; i++) {
			colHeaderRenderer[i] = new TextAndIconCellRenderer();
		}
		setTableValuesPlaceData(tv, rowHeaders, minWidth, sort, sortingColumn, ascending, cellRenderer, colSizes, rowHeight, fitToWidth, colHeaderRenderer);
	}
	
	/**
	 * Rebuilds the place-data table from tv and puts it into jScrollPane2. Renderer and size
	 * arrays are indexed by column and must not be longer than the table's column count, or
	 * getColumn fails. Because the JTable is new on each call, earlier selection listeners stay on
	 * the old table.
	 */
	public void setTableValuesPlaceData(TableValues tv, TableValues rowHeaders, int minWidth, boolean sort, int sortingColumn,
			boolean ascending, TableCellRenderer[] cellRenderer, int[] colSizes, int rowHeight, boolean fitToWidth,
			TableCellRenderer[] colHeaderRenderer){
		
		if (sort) {
			// Sorting happens once, in the model. The table gets no RowSorter, so view row indices
			// equal model row indices.
			SortedTableModel stm = new SortedTableModel(tv);
			stm.sortRows(sortingColumn, ascending);
			this.placeDataTable = new JTable(stm);
		} else{
			this.placeDataTable = new JTable(tv);
		}
		if (cellRenderer != null && cellRenderer.length > 0) {
			TableColumnModel tcm = this.placeDataTable.getColumnModel(); 
			// A null entry keeps the default renderer for that column.
			for (int i = 0; i < cellRenderer.length; i++) {
				if (cellRenderer[i] != null) {
					TableColumn tc = tcm.getColumn(i);
					tc.setCellRenderer(cellRenderer[i]);
				}
			}
		}
		// The colSizes values act only as flags: 0 hides a column, and any other value shows it.
		// Visible columns all get one shared width, the largest superclass getMinColumnWidth
		// result among them when fitToWidth is set, otherwise 0. For example, with colSizes {0,
		// 50, 80}, fitToWidth true and minimum widths 40 and 70, columns 1 and 2 both get 70 and
		// column 0 is hidden.
		if (colSizes != null) {
			int maxColWidth = 0;
			for (int i = 0; i < colSizes.length; i++) {
				TableColumn column = this.placeDataTable.getColumnModel().getColumn(i);
				if (colSizes[i] == 0) {
					// The minimum must drop to 0 before setMaxWidth(0). TableColumn keeps max at
					// least min, so with the default minimum the max would stay above zero. The
					// preferred width and width are then clamped into 0..0.
					column.setMinWidth(0);
					column.setMaxWidth(0);
					column.setPreferredWidth(0);
					column.setWidth(0);
				} else {
					if (fitToWidth) {
						int minColWidth = getMinColumnWidth(tv, i, minWidth);
						if (minColWidth > maxColWidth) {
							maxColWidth = minColWidth;
						}
					}
				}
			}
			// Second pass: the shared width is known only after the first loop has looked at every
			// visible column.
			for (int i = 0; i < colSizes.length; i++) {
				if (colSizes[i] != 0) {
					TableColumn column = this.placeDataTable.getColumnModel().getColumn(i);
					column.setPreferredWidth(maxColWidth);
					column.setMinWidth(maxColWidth);
				}
			}
		}
		this.placeDataTable.repaint();
		this.placeDataTable.setColumnSelectionAllowed(false);
		this.placeDataTable.setDragEnabled(false);

		this.placeDataTable.setRowSelectionAllowed(true);
		this.placeDataTable.setRowHeight(rowHeight);
		// With fitToWidth the fixed widths are kept and the scroll pane scrolls sideways. Without
		// it, the columns, whose widths are 0, are spread to fill the viewport.
		if (fitToWidth) {
			this.placeDataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		} else {
			this.placeDataTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
		this.placeDataTable.setFont(GlobalGuiParameters.LABEL_FONT);

		// RowHeader
		if (rowHeaders != null) {
			JViewport jViewPort = new JViewport();
			RowHeader rowHeader = new RowHeader(rowHeaders, this.placeDataTable);
			// Uses the same row height as the main table so header rows line up with data rows.
			rowHeader.setRowHeight(rowHeight);
			TableCellRenderer[] rowCellRenderer = rowHeaders.getTableCellRenderer();
			if (rowCellRenderer != null && rowCellRenderer.length > 0) {
				TableColumnModel tcm = rowHeader.getColumnModel(); 
				for (int i = 0; i < rowCellRenderer.length; i++) {
					if (rowCellRenderer[i] != null) {
						TableColumn tc = tcm.getColumn(i);
						tc.setCellRenderer(rowCellRenderer[i]);
					}
				}
			}
			rowHeader.setDragEnabled(false);
			rowHeader.setRowSelectionAllowed(true);
			if (fitToWidth) {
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
			this.jScrollPane2.setRowHeader(jViewPort);
		}

		// set header renderer
		if (colHeaderRenderer != null && colHeaderRenderer.length > 0) {
			TableColumnModel tcm = this.placeDataTable.getColumnModel(); 
			for (int i = 0; i < colHeaderRenderer.length; i++) {
				if (colHeaderRenderer[i] != null) {
					tcm.getColumn(i).setHeaderRenderer(colHeaderRenderer[i]);
					// Only columns with a non-null header renderer get a header value, taken from
					// tv.getColumnObject; the other columns keep the JTable default.
					tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
				}
			}
		}
		this.placeDataTable.getTableHeader().setReorderingAllowed(false);
		this.placeDataTable.getTableHeader().setBackground(Color.WHITE);
		this.placeDataTable.getTableHeader().setOpaque(false);
		this.jScrollPane2.getViewport().setOpaque(false);
		this.jScrollPane2.getViewport().setBackground(Color.WHITE);
		jScrollPane2.setOpaque(false);
		jScrollPane2.setBackground(Color.WHITE);
		this.placeDataTable.setOpaque(false);
		// JViewport holds a single view, so adding the new table replaces the one shown before.
		this.jScrollPane2.getViewport().add(this.placeDataTable);
	}
	
	/**
	 * Selects the single row at this view index and notifies the table's selection listeners.
	 */
	public void selectRowPlaceData(int rowCount) {
		this.placeDataTable.getSelectionModel().setSelectionInterval(rowCount,
				rowCount);
	}

	/**
	 * The listener attaches to the current table's selection model. setTableValuesPlaceData
	 * replaces the table, so listeners must be added after each rebuild.
	 */
	public void addListSelectionListenerPlaceData(
			ListSelectionListener listSelectionListener) {
		this.placeDataTable.getSelectionModel().addListSelectionListener(
				listSelectionListener);
	}
	
	/**
	 * Returns the model value at the selected row and the given model column. It returns null when
	 * no row is selected or column is not below the model's column count. View and model rows
	 * coincide because no RowSorter is set.
	 */
	public Object getPlaceDataRowSelectedItem(int column) {
		int rowSelected = this.placeDataTable.getSelectedRow();
		if (rowSelected >= 0 && rowSelected < this.placeDataTable.getRowCount()
				&& column < this.placeDataTable.getModel().getColumnCount()) {
			return this.placeDataTable.getModel().getValueAt(rowSelected,
					column);
		}
		return null;
	}
	
	/**
	 * Stacks title, dial and value label vertically in a transparent 130x150 panel. The weighty
	 * values 0.1, 1.0 and 0.1 give the dial about 83 percent (1.0 of 1.2) of any extra height.
	 */
	public Component getChartPanel(Dial chart, JLabel valueLabel, String title) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		panel.setPreferredSize(new Dimension(130, 150));
		JLabel titleLabel = new JLabel(title, SwingConstants.CENTER);
		titleLabel.setFont(GlobalGuiParameters.LABEL_FONT);
		
		panel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2,
						0, 0, 0), 0, 0));
		panel.add(chart, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,
						0, 0, 0), 0, 0));
		panel.add(valueLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2,
						0, 2, 0), 0, 0));
		return panel;
	}
	
	/**
	 * Builds one gauge. The value and the needle share the key "value", so a later
	 * setValue("value", ...) moves the needle. Animation is off, so a new value is drawn directly.
	 */
	private Dial createChart() {
		Dial chart = new Dial();
		chart.setAnimateOnChange(false);
        chart.setNeedleAnimationPeriod(100);
		chart.setStartAngle(0);
		chart.setEndAngle(360);
		chart.setBorder(new EmptyBorder(5,0,0,0));
		chart.setShadowVisible(true);
		// Starts every gauge at 0.0 until a caller sets a real value.
		chart.setValue("value", Double.valueOf(0.0));
		chart.setOpaque(false);

		// add a frame to dial
		DialFrame frame = createFrame();
		chart.setFrame(frame);

		// add a dial axis
		chart.setAxis(createAxis(chart));

		// add a needle to point to certain value
		addNeedle(chart);

		// add a pivot at the center of the dial
		addPivot(chart);
		
		return chart;
	}

	/**
	 * A frame with zero frame width.
	 */
	private DialFrame createFrame() {
		DialFrame frame = new DialFrame();
		frame.setMidChordRadius(0.2);
		frame.setArcEndAngle(11);
		frame.setFrameWidth(0.0);
		return frame;
	}

	/**
	 * The axis sweeps from 225 to -45 degrees, which is 270 degrees of arc. The dial itself spans
	 * the full 0 to 360. Tick labels use the look-and-feel label font at 10.5 points, in yellow.
	 */
	private DialAxis createAxis(Dial dial) {
		DialAxis axis = new DialAxis();
		axis.setBorderColor(Color.black);
		axis.setBorderStroke(new BasicStroke(1.0f));
		axis.setStartAngle(225);
		axis.setEndAngle(-45);
		axis.setLabelRadius(0.62);
		axis.setTickLabelColor(Color.yellow);
		axis.setTickLabelFont(UIManager.getFont("Label.font").deriveFont(10.5f));
		return axis;
	}

	/**
	 * Registers a triangular-headed needle under the key "value". Its head reaches 0.80 of the
	 * radius and it has no tail length. The fill runs radially from an opaque colour at 0.1 to the
	 * same colour at alpha 100 of 255 at 0.3.
	 */
	private void addNeedle(Dial dial) {
		// create a default needle
		NeedleStyle style = new NeedleStyle();
		BasicStroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		style.setOutlineStroke(stroke);
		style.setOutlineColor(Color.black);
        DialRadialPaint needlePaint = new DialRadialPaint(dial,
                new float[] { 0.1f, 0.3f }, new Color[] {
                        new Color(100, 100, 0), new Color(100, 100, 0, 100) });
		style.setFillPaint(needlePaint);
		style.setHeadLength(0.80);
		style.setHeadShape(NeedleEndShape.TRIANGULAR);
		style.setHeadWidth(0.08);
		style.setBaseWidth(0.08);
		style.setTailLength(0.0);
		style.setTailWidth(0.08);
		style.setTailShape(NeedleEndShape.ROUND);
		dial.addNeedle("value", style);
	}

	/**
	 * Adds three concentric pivots with radii 0.12, 0.10 and 0.08, largest first. Only the
	 * innermost gets an outline width of 2 and an explicit z-order of 100.
	 */
	private void addPivot(Dial dial) {
        DialRadialPaint pivot2Paint = new DialRadialPaint(dial, new float[] {
                0.15f, 0.2f }, new Color[] { new Color(125, 125, 50),
                new Color(255, 255, 255) });
		Pivot pivot2 = new Pivot(dial, 0.12, pivot2Paint);
		dial.addDrawable(pivot2);

		Pivot pivot = new Pivot(dial, 0.10, new Color(75, 75, 0));
		dial.addDrawable(pivot);

		Pivot innerPivot = new Pivot(dial, 0.08, new Color(100, 100, 0));
		innerPivot.setOutlineWidth(2);
		innerPivot.setZOrder(100);
		dial.addDrawable(innerPivot);
	}
	
}
