/*
 * Builds a white GridBag panel with an activity chart, the five duration labels beside it, an
 * optional date picker above, a replaceable detail table below the chart and, at the bottom, a
 * titled section holding the inherited table plus five read-only card-info fields. The constructor
 * captures the inherited table and scroll pane, then jbInit lays everything out, applies the texts
 * and turns off opacity. After construction, callers supply data through the setters: setDurations
 * fills the duration labels, the card-info setters fill the text fields, and
 * setTableValuesSpecConditions builds a new detail table on each call and swaps it into its scroll
 * pane. The chart and date picker are handed out through getters so other code can drive them.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities;

import com.jidesoft.combobox.DateComboBox;

import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.components.ActivityChart;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.RowHeader;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.helper.TextAndIconCellRenderer;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Displays all infos concerning activity changes - chart with the durations beside it and the tables below. Also
 * shows additional infos like card slot or card state.
 * 
 */
public class JPanelCardActivities extends AbstractTablePanel
{
    private ActivityChart chart;
    
    /**
     * Created for every tacho type but added to the layout only when isEUTacho is true;
     * getDateComboBox returns it in both cases.
     */
    private DateComboBox dateComboBox;
    private JPanel activityLabelsPanel;
    private JLabel drivingLabel;
    private JLabel workingLabel;
    private JLabel availabilityLabel;
    private JLabel restingLabel;
    private JLabel unknownLabel;
    private JLabel drivingTimeLabel;
    private JLabel workingTimeLabel;
    private JLabel availabilityTimeLabel;
    private JLabel restingTimeLabel;
    private JLabel unknownTimeLabel;
    /**
     * Alias of the inherited jTable1, taken in the constructor; it is the table shown inside
     * jScrollPane1 in the bottom section.
     */
    private JTable table1;
    /**
     * Shadows the inherited field of the same name and holds the inherited scroll pane as it was
     * at construction time.
     */
    private JScrollPane jScrollPane1;
    private JLabel jLabelCardSlot;
    private JLabel jLabeVehicleLeadingState;
    private JLabel jLabelWork;
    private JLabel jLabelChangeInfoEntryTime;
    private JLabel jLabelCardState;
    private JTextField jTextFieldCardSlot;
    private JTextField jTextFieldCardState;
    private JTextField jTextFieldVehicleLeadingState;
    private JTextField jTextFieldWork;
    private JTextField jTextFieldChangeInfoEntryTime;
    /**
     * Replaced in createActivityListPanel by the etched border that is actually placed on the
     * bottom section; setText writes the title into whichever instance is current when it runs.
     */
    private TitledBorder titledBorder1;
    private JScrollPane jScrollPaneTooltipList;
    /**
     * A new JTable replaces this one on every setTableValuesSpecConditions call, so references
     * taken earlier through getTooltipDetailTable point at a table that is no longer displayed.
     */
    private JTable tooltipDetailTable;
    /**
     * Always overwritten by the constructor before any layout runs. It decides whether the date
     * picker is shown and is passed on to the chart.
     */
    private boolean isEUTacho = true;
    private TranslationInterface translationInterface;
    /**
     * Time zone identifier passed unchanged to the chart's setTimeZone during layout.
     */
    private String timeZoneId;
    
    /**
     * Creates a new JPanelCardActivities.
     */
    public JPanelCardActivities(TranslationInterface translationInterface, String timeZoneId, boolean isEUTacho)
    {
        // All five fields must be assigned before jbInit, because the layout code reads each of
        // them; calling jbInit first would fail on the still-null scroll pane in
        // createActivityListPanel.
        this.translationInterface = translationInterface;
        this.isEUTacho = isEUTacho;
        table1 = super.jTable1;
        jScrollPane1 = super.jScrollPane1;
        this.timeZoneId = timeZoneId;
        jbInit();
    }
    
    /**
     * Create all ui elements.
     */
    private void createUIElements()
    {
        // Only instantiates components; layout, fonts and texts are applied later in jbInitEU,
        // createActivityListPanel and setText.
        this.activityLabelsPanel = new JPanel();
        this.drivingLabel = new JLabel();
        this.workingLabel = new JLabel();
        this.availabilityLabel = new JLabel();
        this.restingLabel = new JLabel();
        this.unknownLabel = new JLabel();
        this.drivingTimeLabel = new JLabel();
        this.workingTimeLabel = new JLabel();
        this.availabilityTimeLabel = new JLabel();
        this.restingTimeLabel = new JLabel();
        this.unknownTimeLabel = new JLabel();
        
        this.jLabelCardSlot = new JLabel();
        this.jLabeVehicleLeadingState = new JLabel();
        this.jLabelWork = new JLabel();
        this.jLabelChangeInfoEntryTime = new JLabel();
        this.jLabelCardState = new JLabel();
        this.jTextFieldCardSlot = new JTextField();
        this.jTextFieldCardState = new JTextField();
        this.jTextFieldVehicleLeadingState = new JTextField();
        this.jTextFieldWork = new JTextField();
        this.jTextFieldChangeInfoEntryTime = new JTextField();
        
        // Placeholder border; createActivityListPanel replaces it before it is ever attached to a
        // component.
        this.titledBorder1 = new TitledBorder("");
        this.jScrollPaneTooltipList = new JScrollPane();
        this.tooltipDetailTable = new JTable();
    }
    
    /**
     * Creates and adds the gui components to this jpanel and sets the layout manager
     */
    private void jbInit()
    {
        GridBagLayout gridBagLayout = new GridBagLayout();
        this.setLayout(gridBagLayout);
        this.setBackground(Color.WHITE);
        // setText must follow jbInitEU so the title lands on the border created in
        // createActivityListPanel and not on the placeholder.
        jbInitEU();
        setText();
        setOpaque();
    }
    
    /**
     * Creates and adds the gui components to this jpanel and sets the layout manager for EU
     */
    private void jbInitEU()
    {
        // Components must exist before the configuration below touches them.
        createUIElements();
        
        // Two-column grid: activity names in column 0 and their durations in the same row of
        // column 1; the last row uses a bottom inset of 2 instead of 5.
        this.activityLabelsPanel.setBackground(Color.WHITE);
        activityLabelsPanel.setLayout(new GridBagLayout());
        activityLabelsPanel.add(drivingLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 3), 0, 0));
        activityLabelsPanel.add(workingLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 3), 0, 0));
        activityLabelsPanel.add(availabilityLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 3), 0, 0));
        activityLabelsPanel.add(restingLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 3), 0, 0));
        activityLabelsPanel.add(unknownLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 2, 3), 0, 0));
        activityLabelsPanel.add(drivingTimeLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 1), 0, 0));
        activityLabelsPanel.add(workingTimeLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 1), 0, 0));
        activityLabelsPanel.add(availabilityTimeLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 1), 0, 0));
        activityLabelsPanel.add(restingTimeLabel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 5, 1), 0, 0));
        activityLabelsPanel.add(unknownTimeLabel, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 2, 1), 0, 0));
        
        // create activity chart
        this.chart = new ActivityChart(null, null, isEUTacho);
        // Zooming and dragging are enabled here; callers reach the chart through getChart to load
        // its data.
        chart.enableZooming();
        chart.enableDragging();
        chart.setTimeZone(this.timeZoneId);
        // Draws the chart line with a 2-pixel stroke and round caps.
        BasicStroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        chart.setStroke(stroke);
        chart.setLineColor(GlobalGuiParameters.CHART_COLOR);
        
        // Today, none and week-number buttons are hidden, and the preferred size is 100 by 20
        // pixels.
        dateComboBox = new DateComboBox();
        dateComboBox.setShowTodayButton(false);
        dateComboBox.setShowNoneButton(false);
        dateComboBox.setShowWeekNumbers(false);
        dateComboBox.setPreferredSize(new Dimension(100, 20));
        
        // These header and viewport settings apply to the initial empty table only;
        // setTableValuesSpecConditions repeats them for each table it creates.
        tooltipDetailTable.getTableHeader().setReorderingAllowed(false);
        tooltipDetailTable.getTableHeader().setBackground(Color.WHITE);
        tooltipDetailTable.getTableHeader().setOpaque(false);
        tooltipDetailTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPaneTooltipList.getViewport().setOpaque(false);
        jScrollPaneTooltipList.getViewport().setBackground(Color.WHITE);
        jScrollPaneTooltipList.setBackground(Color.WHITE);
        jScrollPaneTooltipList.getViewport().add(tooltipDetailTable);
        jScrollPaneTooltipList.setPreferredSize(new Dimension(200, 200));
        
        // Grid rows are: 0 the date picker across both columns (EU only), 1 the chart and duration
        // labels, 2 the detail table, 3 the bottom section. When isEUTacho is false, row 0 holds
        // no component and gets zero height, so the chart sits at the top.
        if (isEUTacho)
            this.add(dateComboBox, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
        this.add(chart, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        this.add(activityLabelsPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(2, 4, 2, 5), 0, 0));
        // Vertical weights decide how extra height is shared: row 1 weighs 1, row 2 weighs 100000
        // and row 3 weighs 1E09. With 1000 extra pixels, the bottom section gets about 1000 × 1E09
        // / (1E09 + 100000 + 1) ≈ 999.9 pixels, so in practice only the bottom section grows and
        // the detail table keeps its preferred 200 pixels.
        this.add(jScrollPaneTooltipList, new GridBagConstraints(0, 2, 2, 1, 1.0, 100000, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(4, 4, 2, 4), 0, 0));
        // createActivityListPanel must run after createUIElements, because it configures
        // components created there and replaces titledBorder1.
        this.add(createActivityListPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1E09, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 1), 0, 0));
        
        setText();
        setOpaque();
    }
    
    /**
     * Public so the texts can be applied again later; it must run after createActivityListPanel so
     * the title reaches the visible border.
     */
    public void setText()
    {
        // Without a translation interface the lookup keys themselves are shown, so the first label
        // reads "DRIVING:".
        if (translationInterface != null)
        {
            // Activity labels get a trailing colon; the card-info labels and the border title do
            // not.
            drivingLabel.setText(translationInterface.getElementText("DRIVING") + ":");
            workingLabel.setText(translationInterface.getElementText("WORKING") + ":");
            availabilityLabel.setText(translationInterface.getElementText("AVAILABILITY") + ":");
            restingLabel.setText(translationInterface.getElementText("RESTING") + ":");
            unknownLabel.setText(translationInterface.getElementText("UNKNOWN") + ":");
            jLabelCardSlot.setText(translationInterface.getElementText("CARD_SLOT"));
            jLabeVehicleLeadingState.setText(translationInterface.getElementText("VEHICLE_LEADING_STATE"));
            jLabelWork.setText(translationInterface.getElementText("WORK"));
            jLabelChangeInfoEntryTime.setText(translationInterface.getElementText("CHANGE_INFO_ENTRY_TIME"));
            jLabelCardState.setText(translationInterface.getElementText("CARD_STATE"));
            titledBorder1.setTitle(translationInterface.getElementText("TITLE_ACTIVITY_CHANGES"));
        }
        else
        {
            drivingLabel.setText("DRIVING" + ":");
            workingLabel.setText("WORKING" + ":");
            availabilityLabel.setText("AVAILABILITY" + ":");
            restingLabel.setText("RESTING" + ":");
            unknownLabel.setText("UNKNOWN" + ":");
            jLabelCardSlot.setText("CARD_SLOT");
            jLabeVehicleLeadingState.setText("VEHICLE_LEADING_STATE");
            jLabelWork.setText("WORK");
            jLabelChangeInfoEntryTime.setText("CHANGE_INFO_ENTRY_TIME");
            jLabelCardState.setText("CARD_STATE");
            titledBorder1.setTitle("TITLE_ACTIVITY_CHANGES");
        }
    }
    
    /**
     * Creates the JPanel that contains a table for the activities and additional infos for the card slots that can be
     * displayed in the lower part of the JPanelCardActivities.
     */
    private JPanel createActivityListPanel()
    {
        // Bottom section: the inherited scroll pane on top and a label-and-field grid below it,
        // inside an etched titled border.
        JPanel panel = new JPanel(new GridBagLayout());
        // Replaces the placeholder from createUIElements; this instance is the one shown, so later
        // setTitle calls in setText change the visible title.
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "TITLE_ACTIVITY_CHANGES");
        titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        panel.setBorder(titledBorder1);
        panel.setOpaque(false);
        
        jLabelCardSlot.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabeVehicleLeadingState.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelWork.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelChangeInfoEntryTime.setFont(GlobalGuiParameters.LABEL_FONT);
        jLabelCardState.setFont(GlobalGuiParameters.LABEL_FONT);
        
        jTextFieldCardSlot.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCardSlot.setEditable(false);
        jTextFieldCardState.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldCardState.setEditable(false);
        jTextFieldVehicleLeadingState.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldVehicleLeadingState.setEditable(false);
        jTextFieldWork.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldWork.setEditable(false);
        jTextFieldChangeInfoEntryTime.setFont(GlobalGuiParameters.DIALOG_FONT);
        jTextFieldChangeInfoEntryTime.setEditable(false);
        // Adding to the viewport makes table1 the scroll pane's view.
        jScrollPane1.getViewport().add(table1);
        jScrollPane1.setPreferredSize(new Dimension(200, 200));
        
        // Labels sit in column 0 with no horizontal weight and fields in column 1 with weight 1,
        // so only the fields widen. Row order is card slot, card state, vehicle leading state,
        // work, entry time.
        JPanel panel2 = new JPanel(new GridBagLayout());
        panel2.setOpaque(false);
        panel2.add(jTextFieldCardSlot, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        panel2.add(jTextFieldCardState, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        panel2.add(jTextFieldVehicleLeadingState, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        panel2.add(jTextFieldWork, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        panel2.add(jTextFieldChangeInfoEntryTime, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        
        panel2.add(jLabelCardSlot, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
        panel2.add(jLabelCardState, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        panel2.add(jLabeVehicleLeadingState, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        panel2.add(jLabelWork, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        panel2.add(jLabelChangeInfoEntryTime, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // The scroll pane has weighty 1 and fills only horizontally, so it stays at its preferred
        // 200-pixel height, while panel2 with weighty 10000 takes nearly all extra height.
        panel.add(jScrollPane1, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        panel.add(panel2, new GridBagConstraints(0, 1, 2, 1, 1.0, 10000.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }
    
    /**
     * Takes no argument, so it overloads rather than overrides JComponent.setOpaque(boolean); the
     * super call clears this panel's own opacity.
     */
    private void setOpaque()
    {
        super.setOpaque(false);
        tooltipDetailTable.setOpaque(false);
        jTextFieldCardSlot.setOpaque(false);
        jTextFieldCardState.setOpaque(false);
        jTextFieldVehicleLeadingState.setOpaque(false);
        jTextFieldWork.setOpaque(false);
        jTextFieldChangeInfoEntryTime.setOpaque(false);
    }
    
    /**
     * Returns the single chart created in jbInitEU, already configured with zoom, drag, stroke,
     * colour and time zone; callers supply its data.
     */
    public ActivityChart getChart()
    {
        return chart;
    }
    
    /**
     * The strings are shown verbatim next to the matching activity labels, so formatting is up to
     * the caller; the argument order must match driving, working, availability, resting, unknown.
     */
    public void setDurations(String driving, String working, String availability, String resting, String unknown)
    {
        drivingTimeLabel.setText(driving);
        workingTimeLabel.setText(working);
        availabilityTimeLabel.setText(availability);
        restingTimeLabel.setText(resting);
        unknownTimeLabel.setText(unknown);
    }
    
    public void setTooltipDetailsTableVisible(boolean visible)
    {
        // Hides or shows the whole scroll pane, including any row header installed by
        // setTableValuesSpecConditions; a hidden component takes no space in GridBagLayout, so row
        // 2 then collapses.
        jScrollPaneTooltipList.setVisible(visible);
    }
    
    /**
     * Sets the text in jTextFieldCardSlot.
     * @param text the string to set for the card slot field
     */
    public void setCardSlot(String text)
    {
        // Each of the five card-info setters delegates to the inherited setTextField with its own
        // read-only field.
        setTextField(jTextFieldCardSlot, text);
    }
    
    /**
     * Sets the text in jTextFieldVehicleLeadingState.
     * @param text the string to set for the vehicle leading field
     */
    public void setVehicleLeadingState(String text)
    {
        setTextField(jTextFieldVehicleLeadingState, text);
    }
    
    /**
     * Sets the text in jTextFieldWork.
     * @param text the string to set for the work field
     */
    public void setWork(String text)
    {
        setTextField(jTextFieldWork, text);
    }
    
    /**
     * Sets the text in jTextFieldCardState.
     * @param text the string to set for the card state field
     */
    public void setCardState(String text)
    {
        setTextField(jTextFieldCardState, text);
    }
    
    /**
     * Sets the text in jTextFieldChangeInfoEntryTime.
     * @param text the string to set for the entry time field
     */
    public void setEntryTime(String text)
    {
        setTextField(jTextFieldChangeInfoEntryTime, text);
    }
    
    /**
     * Fill the table with values.
     * @param tv TableValues containing the TableValues.
     * @param rowHeaders TableValues containing the row header values.
     * @param minWidth minimum width used when computing the column widths
     * @param sort Sort the table
     * @param sortingColumn Column by witch the table will be sorted. The first column starts with 0.
     * @param ascending If true = ascending, else descending.
     * @param cellRenderer null (if not needed by this table) or an Array with TableCellRenderer for each column if
     *        needed.
     * @param colSizes null (if not needed by this table) or an Array with size for each column if needed
     * @param rowHeight height of the rows
     *
     */
    public void setTableValuesSpecConditions(TableValues tv, TableValues rowHeaders, int minWidth, boolean sort,
            int sortingColumn, boolean ascending, TableCellRenderer[] cellRenderer, int[] colSizes, int rowHeight,
            boolean fitToWidth)
    {
        // Builds one TextAndIconCellRenderer per column of tv, so this overload always gives every
        // header that renderer and a header value taken from tv; the other overload does the rest.
        TableCellRenderer[] colHeaderRenderer = new TableCellRenderer[tv.getColumnCount()];
        for (int i = 0; i < colHeaderRenderer.length; i++)
            colHeaderRenderer[i] = new TextAndIconCellRenderer();
        setTableValuesSpecConditions(tv, rowHeaders, minWidth, sort, sortingColumn, ascending, cellRenderer, colSizes,
                rowHeight, fitToWidth, colHeaderRenderer);
    }
    
    /**
     * Fill the table with values.
     * @param tv TableValues containing the TableValues.
     * @param rowHeaders TableValues containing the row header values.
     * @param minWidth minimum width used when computing the column widths
     * @param sort Sort the table
     * @param sortingColumn Column by witch the table will be sorted. The first column starts with 0.
     * @param ascending If true = ascending, else descending.
     * @param cellRenderer null (if not needed by this table) or an Array with TableCellRenderer for each column if
     *        needed.
     * @param colSizes null (if not needed by this table) or an Array with size for each column if needed
     * @param rowHeight height of the rows
     *
     */
    public void setTableValuesSpecConditions(TableValues tv, TableValues rowHeaders, int minWidth, boolean sort,
            int sortingColumn, boolean ascending, TableCellRenderer[] cellRenderer, int[] colSizes, int rowHeight,
            boolean fitToWidth, TableCellRenderer[] colHeaderRenderer)
    {
        // A fresh JTable is built on every call, so all configuration below has to be applied
        // anew.
        if (sort)
        {
            // With sort, the table shows the SortedTableModel wrapping tv, ordered once by
            // sortingColumn; without it, tv is the model directly.
            SortedTableModel stm = new SortedTableModel(tv);
            stm.sortRows(sortingColumn, ascending);
            
            tooltipDetailTable = new JTable(stm);
        }
        else
            tooltipDetailTable = new JTable(tv);
        // Renderer i goes to column i and null entries keep the default renderer; the array must
        // not be longer than the table's column count.
        if (cellRenderer != null && cellRenderer.length > 0)
        {
            TableColumnModel tcm = tooltipDetailTable.getColumnModel();
            for (int i = 0; i < cellRenderer.length; i++)
            {
                if (cellRenderer[i] != null)
                {
                    TableColumn tc = tcm.getColumn(i);
                    tc.setCellRenderer(cellRenderer[i]);
                }
            }
        }
        // For widths, only whether each colSizes entry is zero matters; any non-zero value is not
        // itself used as a width. Zero hides the column by forcing its minimum, maximum, preferred
        // and current width to 0, and the array must not be longer than the column count.
        if (colSizes != null)
        {
            // Holds the largest minimum width over the visible columns, computed only when
            // fitToWidth is set; otherwise it stays 0.
            int maxColWidth = 0;
            
            for (int i = 0; i < colSizes.length; i++)
            {
                TableColumn column = tooltipDetailTable.getColumnModel().getColumn(i);
                if (colSizes[i] == 0)
                {
                    column.setMinWidth(0);
                    column.setMaxWidth(0);
                    column.setPreferredWidth(0);
                    column.setWidth(0);
                    
                }
                else
                {
                    if (fitToWidth)
                    {
                        int minColWidth = getMinColumnWidth(tv, i, minWidth);
                        
                        if (minColWidth > maxColWidth)
                            maxColWidth = minColWidth;
                    }
                }
            }
            
            // Every visible column gets the same width. Example: with colSizes {0, 50, 80},
            // fitToWidth true and getMinColumnWidth giving 60 and 90 for columns 1 and 2, column 0
            // is hidden and columns 1 and 2 both get preferred and minimum width 90. Without
            // fitToWidth, both get 0 and auto-resizing spreads the viewport width.
            for (int i = 0; i < colSizes.length; i++)
            {
                if (colSizes[i] != 0)
                {
                    TableColumn column = tooltipDetailTable.getColumnModel().getColumn(i);
                    column.setPreferredWidth(maxColWidth);
                    column.setMinWidth(maxColWidth);
                }
            }
            
        }
        tooltipDetailTable.repaint();
        tooltipDetailTable.setColumnSelectionAllowed(false);
        tooltipDetailTable.setDragEnabled(false);
        tooltipDetailTable.setRowSelectionAllowed(true);
        tooltipDetailTable.setRowHeight(rowHeight);
        // AUTO_RESIZE_OFF keeps the computed widths and lets the scroll pane scroll horizontally;
        // otherwise all columns stretch or shrink to the viewport width.
        if (fitToWidth)
            tooltipDetailTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        else
            tooltipDetailTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tooltipDetailTable.setFont(GlobalGuiParameters.LABEL_FONT);
        
        // With null rowHeaders, the row header already on jScrollPaneTooltipList is left in place.
        if (rowHeaders != null)
        {
            JViewport jViewPort = new JViewport();
            // The RowHeader is bound to the new detail table and given the same row height so its
            // rows line up; a new viewport holding a new RowHeader is installed on each call.
            RowHeader rowHeader = new RowHeader(rowHeaders, tooltipDetailTable);
            rowHeader.setRowHeight(rowHeight);
            // Row-header renderer i goes to row-header column i, and null entries are skipped.
            TableCellRenderer[] rowCellRenderer = rowHeaders.getTableCellRenderer();
            if (rowCellRenderer != null && rowCellRenderer.length > 0)
            {
                TableColumnModel tcm = rowHeader.getColumnModel();
                for (int i = 0; i < rowCellRenderer.length; i++)
                {
                    if (rowCellRenderer[i] != null)
                    {
                        TableColumn tc = tcm.getColumn(i);
                        tc.setCellRenderer(rowCellRenderer[i]);
                    }
                }
            }
            rowHeader.setDragEnabled(false);
            rowHeader.setRowSelectionAllowed(true);
            if (fitToWidth)
                rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            else
                rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            rowHeader.setFont(GlobalGuiParameters.LABEL_FONT);
            rowHeader.repaint();
            jViewPort.setView(rowHeader);
            jViewPort.getView().setBackground(Color.WHITE);
            jViewPort.setOpaque(false);
            jViewPort.setBackground(Color.WHITE);
            jScrollPaneTooltipList.setRowHeader(jViewPort);
        }
        // The header value for column i comes from tv even when the table shows the sorted model;
        // entries beyond the column count are not allowed.
        if (colHeaderRenderer != null && colHeaderRenderer.length > 0)
        {
            TableColumnModel tcm = tooltipDetailTable.getColumnModel();
            for (int i = 0; i < colHeaderRenderer.length; i++)
            {
                if (colHeaderRenderer[i] != null)
                {
                    tcm.getColumn(i).setHeaderRenderer(colHeaderRenderer[i]);
                    tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
                }
            }
        }
        // The header and viewport settings from jbInitEU belonged to the previous table, so they
        // are applied again to the new one.
        tooltipDetailTable.getTableHeader().setReorderingAllowed(false);
        tooltipDetailTable.getTableHeader().setBackground(Color.WHITE);
        tooltipDetailTable.getTableHeader().setOpaque(false);
        jScrollPaneTooltipList.getViewport().setOpaque(false);
        jScrollPaneTooltipList.getViewport().setBackground(Color.WHITE);
        jScrollPaneTooltipList.setOpaque(false);
        jScrollPaneTooltipList.setBackground(Color.WHITE);
        tooltipDetailTable.setOpaque(false);
        // A viewport holds a single view, so adding the new table replaces the previous one on
        // screen.
        jScrollPaneTooltipList.getViewport().add(tooltipDetailTable);
    }
    
    public DateComboBox getDateComboBox()
    {
        return dateComboBox;
    }
    
    /**
     * Returns the table currently displayed, which changes after each setTableValuesSpecConditions
     * call.
     */
    public JTable getTooltipDetailTable()
    {
        return tooltipDetailTable;
    }
    
    public void selectRowSpecConditions(int rowCount)
    {
        // The argument is used as one row index in view order; the call selects exactly that row
        // and clears any other selection in this table.
        tooltipDetailTable.getSelectionModel().setSelectionInterval(rowCount, rowCount);
    }
    
    public void setScrollpane(JScrollPane scrollPane)
    {
        // Only the inherited field is reassigned; this class's own jScrollPane1 reference and the
        // scroll pane already in the layout stay unchanged.
        super.jScrollPane1 = scrollPane;
    }
    
}
