/*
 * Builds a Swing panel for one day of activities: a chart with a legend of per-activity durations,
 * a date picker and a grouping selector above it, an expandable detail table below it, and an
 * inherited table with read-only fields for card and vehicle state. The constructor stores the
 * translator, grouping mode and time zone, then jbInit assembles everything in a fixed order and
 * ends with setText and setOpaque. The panel loads no data itself: callers reach the chart, both
 * combo boxes and the detail table through getters, and push values in through setDurations, the
 * card field setters, setTooltipTableDetails and setTooltipDetailTable. Selecting a detail-table
 * row expands it, and the child panel is built from the entry at that row in the tooltip details
 * list, with a layout chosen by the entry's type. setTooltipDetailsTableVisible switches one grid
 * cell between that table and a fixed "no data" message panel.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.grid.HierarchicalPanel;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.calendar.ActivityDateComboBox;
import de.lorrevia.keytool.gui.components.ActivityChart;
import de.lorrevia.keytool.gui.components.ActivityChartByOwner;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.TextAndIconCellRenderer;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.MassmemoryActivitiesDataProvider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Panel um die Activities darzustellen.
 * 
 */
public class JPanelMassmemoryActivities extends AbstractTablePanel
{
  //********************************************************************************************
  //**  private Class Fields ******************************************************************
  //********************************************************************************************
  private static final long       serialVersionUID  = -2039806064345729793L;

  //********************************************************************************************
  //**  private Fields ************************************************************************
  //********************************************************************************************
  /** das Interface zur Uebersetzungen von RB-Konstanten */
  private TranslationInterface    translationInterface;

  /**
   * Holds the date picker and the grouping combo box in one row across the top of the panel.
   */
  private JPanel                                  jPanel1                     = new JPanel();
  /**
   * Layout of this panel itself, which arranges four rows: selectors, chart with legend, detail
   * table or no-data panel, and the activity change list.
   */
  private GridBagLayout                           gridBagLayout1              = new GridBagLayout();
  /**
   * Layout of jPanel1, where the order of the two combo boxes depends on tiscompactGrouping.
   */
  private GridBagLayout                           gridBagLayout2              = new GridBagLayout();

  /** eine Table mit den Details zu den Eintraegen der Chart */
  private HierarchicalTable                       tooltipDetailTable          = new HierarchicalTable();

  /** die Tooltip details */
  private ArrayList<MassmemoryActivitiesDataProvider.TooltipTableDetails> tooltipTableDetails;

  /** der Listener, der beim Selektieren einer Zeile der Tooltip-Tabelle die Zeile aufklappt */
  private ListSelectionListener                   tooltipSelectionListener;

  /**
   * Same object as the inherited scroll pane; it is wrapped, together with the table, into the
   * activity change panel by createActivityListPanel.
   */
  private JScrollPane                             jScrollPane1;

  /**
   * Same object as the inherited table; it is placed inside jScrollPane1 rather than created here.
   */
  private JTable                                  table1;

  /**
   * Date selection built with the panel's time zone; callers reach it through getDateComboBox and
   * react to its changes themselves.
   */
  private ActivityDateComboBox                    dateComboBox;
  /**
   * Grouping selector that is created empty here; its items and listeners come from callers
   * through getGroupingComboBox.
   */
  private JComboBox                               comboBox;

  /** die Chart mit den Fahrzeit-Darstellungen */
  private ActivityChart                           chart;

  /** ein Panel, das die Legende fuer die Chart darstellt */
  private JPanel                                  activityLabelsPanel         = new JPanel();

  /**
   * Legend captions in column 0 of activityLabelsPanel; setText fills them with the translated
   * activity name plus a colon.
   */
  private JLabel                                  drivingLabel                = new JLabel();
  private JLabel                                  workingLabel                = new JLabel();
  private JLabel                                  availabilityLabel           = new JLabel();
  private JLabel                                  restingLabel                = new JLabel();
  private JLabel                                  unknownLabel                = new JLabel();

  /**
   * Chooses both the chart class built in jbInit and whether the grouping combo box sits left
   * (true) or right (false) of the date picker.
   */
  private boolean                                 tiscompactGrouping;

  /**
   * Duration values in column 1 of the legend, each on the same grid row as its caption; filled
   * only by setDurations.
   */
  private JLabel                                  drivingTimeLabel            = new JLabel();
  private JLabel                                  workingTimeLabel            = new JLabel();
  private JLabel                                  availabilityTimeLabel       = new JLabel();
  private JLabel                                  restingTimeLabel            = new JLabel();
  private JLabel                                  unknownTimeLabel            = new JLabel();
  
  /**
   * Captions for the activity change fields; setText fills them, and createActivityListPanel puts
   * them in column 0 of panel2.
   */
  private JLabel                                  jLabelCardHoldername        = new JLabel(); 
  private JLabel                                  jLabelCardNo                = new JLabel(); 
  private JLabel                                  jLabelCardSlot              = new JLabel(); 
  private JLabel                                  jLabeVehicleLeadingState    = new JLabel(); 
  private JLabel                                  jLabelWork                  = new JLabel();
  private JLabel                                  jLabelChangeInfoEntryTime   = new JLabel();
  private JLabel                                  jLabelOdometerAtMidnight    = new JLabel();
  private JLabel                                  jLabelCardState             = new JLabel();
  
  /**
   * Read-only value fields shown next to the captions above; each is filled through one of the
   * public set... methods at the end of the class.
   */
  private JTextField                              jTextFielCardOwner          = new JTextField();
  private JTextField                              jTextFielCardNumber         = new JTextField();
  private JTextField                              jTextFieldCardSlot          = new JTextField(); 
  private JTextField                              jTextFieldCardState         = new JTextField(); 
  private JTextField                              jTextFieldVehicleLeadingState = new JTextField(); 
  private JTextField                              jTextFieldWork              = new JTextField();
  private JTextField                              jTextFieldChangeInfoEntryTime = new JTextField();
  private JTextField                              jTextFieldOdometerAtMidnight  = new JTextField();
  
  /**
   * Scrolls the detail table; it shares grid row 2 with noDataPanel and
   * setTooltipDetailsTableVisible shows exactly one of the two.
   */
  private JScrollPane                             jScrollPaneTooltipList      = new JScrollPane();

  /**
   * Border of the activity change panel; it exists only after createActivityListPanel runs, and
   * setText later replaces its placeholder title.
   */
  private TitledBorder                            titledBorder1;

  /** ein leeres Panel, wenn keine spezifischen Details angezeigt werden sollen (und somit das scroll-Panel leer bleiben muesste) */
  private JPanel                                  noDataPanel;
  
  /** die TimeZone Id, in der die Inhalte angezeigt werden sollen */
  private String                                  timeZoneId;
  
  //********************************************************************************************
  //**  Konstruktoren  ************************************************************************
  //********************************************************************************************
  /**
   * Konstruktor
   */
  public JPanelMassmemoryActivities(TranslationInterface translationInterface, boolean tiscompactGrouping, String timeZoneId)
  {
    // Any exception while building the panel is passed to the log viewer and the constructor
    // returns normally, so the panel may then be only partly built.
    try
    {
      this.translationInterface = translationInterface;
      this.tiscompactGrouping = tiscompactGrouping;
      this.timeZoneId = timeZoneId;

      // The inherited table and scroll pane are copied into local fields before jbInit, because
      // createActivityListPanel places table1 inside jScrollPane1.
      table1 = super.jTable1;
      jScrollPane1 = super.jScrollPane1;

      // Fields must be assigned first: jbInit reads tiscompactGrouping, timeZoneId and
      // translationInterface.
      jbInit();
    } catch (Exception ex)
    {
      // Logs through the shared GlobalData singleton instead of rethrowing the exception.
      GlobalData.getInstance().showInLogViewer(ex);
    }
  } // JPanelMassmemoryActivities

  //********************************************************************************************
  //**  private Methods  **********************************************************************
  //********************************************************************************************

  /**
   * Panel aufbauen
   */
  private void jbInit()
  {
    // All background colours are set white here, yet setOpaque at the end turns opacity off for
    // several components, so those show their parent's background instead.
    this.setLayout(gridBagLayout1);

    this.setBackground(Color.WHITE);

    jPanel1.setLayout(gridBagLayout2);
    jPanel1.setBackground(Color.WHITE);

    // The legend is a two-column grid: captions in column 0, durations in column 1, one row per
    // activity from driving (row 0) to unknown (row 4).
    activityLabelsPanel.setBackground(Color.WHITE);
    activityLabelsPanel.setLayout(new GridBagLayout());
    // Each row gets 5 pixels above and below; only the last row (unknown) uses a bottom inset of 2
    // so the legend ends tighter.
    activityLabelsPanel.add(drivingLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 3), 0, 0));
    activityLabelsPanel.add(workingLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 3), 0, 0));
    activityLabelsPanel.add(availabilityLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 3), 0, 0));
    activityLabelsPanel.add(restingLabel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 3), 0, 0));
    activityLabelsPanel.add(unknownLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 3), 0, 0));
    
    // Duration labels use a right inset of 1 instead of the captions' 3, keeping the value close
    // to the panel edge.
    activityLabelsPanel.add(drivingTimeLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 1), 0, 0));
    activityLabelsPanel.add(workingTimeLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 1), 0, 0));
    activityLabelsPanel.add(availabilityTimeLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 1), 0, 0));
    activityLabelsPanel.add(restingTimeLabel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 1), 0, 0));
    activityLabelsPanel.add(unknownTimeLabel, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 2, 1), 0, 0));

    // With grouping enabled a plain ActivityChart is used; otherwise an ActivityChartByOwner is
    // built starting from the current date.
    if(tiscompactGrouping)
      chart = new ActivityChart(null,null, true);
    else
      chart = new ActivityChartByOwner(new Date(), null, null, null);

    // Zooming, dragging, time zone, line stroke and colour are applied the same way to both chart
    // kinds, since both are used through the ActivityChart type.
    chart.enableZooming();
    chart.enableDragging();
    chart.setTimeZone(timeZoneId);
    // A 2-pixel line with round caps and mitred joins for the chart outline.
    BasicStroke stroke = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
    chart.setStroke(stroke);
    chart.setLineColor(GlobalGuiParameters.CHART_COLOR);
    
    // Left empty here; callers fill it through getGroupingComboBox.
    comboBox = new JComboBox<>();
    comboBox.setBackground(Color.WHITE);
    // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown timeZoneId
    // silently falls back to GMT in the date picker.
    dateComboBox = new ActivityDateComboBox(TimeZone.getTimeZone(timeZoneId));
    // Today, None and week numbers are hidden, so the popup offers only selection of a concrete
    // date.
    dateComboBox.setShowTodayButton(false);
    dateComboBox.setShowNoneButton(false);
    dateComboBox.setShowWeekNumbers(false);
    // A fixed preferred size of 100 by 20 pixels keeps the picker from growing with the width of
    // the selected text.
    dateComboBox.setPreferredSize(new Dimension(100, 20));

    // je nach tiscompactGrouping die Grouping-ComboBox links oder rechts neben der Datumsauswahl anzeigen
    if(tiscompactGrouping)
    {
      jPanel1.add(comboBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
      jPanel1.add(dateComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
    }
    else
    {
      // Without grouping the date picker comes first in column 0 and the grouping combo box second
      // in column 1.
      jPanel1.add(dateComboBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
      jPanel1.add(comboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
    }
    
    // Column reordering is disabled because setHeaderCellRenderer and the cell alignment rule bind
    // renderers to column indices.
    tooltipDetailTable.getTableHeader().setReorderingAllowed(false);
    tooltipDetailTable.getTableHeader().setBackground(Color.WHITE);
    tooltipDetailTable.getTableHeader().setOpaque(false);
    tooltipDetailTable.setFont(GlobalGuiParameters.LABEL_FONT);
    tooltipDetailTable.setRowHeight(24);
    tooltipDetailTable.setIntercellSpacing(new Dimension(0,0));
    // Single selection together with single expansion means at most one detail row is expanded at
    // a time; selecting another collapses the previous one.
    tooltipDetailTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tooltipDetailTable.setSingleExpansion(true);
    // The viewport is transparent, so the white background set on the next line only matters if
    // opacity is turned on later.
    jScrollPaneTooltipList.getViewport().setOpaque(false);
    jScrollPaneTooltipList.getViewport().setBackground(Color.WHITE);
    jScrollPaneTooltipList.setBackground(Color.WHITE);
    // The detail table becomes the scroll pane's view; its model and child factory are set later
    // by setTooltipDetailTable.
    jScrollPaneTooltipList.getViewport().add(tooltipDetailTable);

    // Built once with translated title and message and never changed afterwards; only its
    // visibility toggles.
    noDataPanel = createNoDataPanel(translationInterface.getElementText("NO_DATA_TO_DISPLAY_TITLE"), translationInterface.getElementText("MASSMEMORY_NO_SPECIFIC_CONDITION_TO_DISPLAY"));
    
    // Row 0 spans both columns and fills horizontally but takes no extra height (weighty 0).
    this.add(jPanel1, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    // The chart takes all extra width in column 0 (weightx 1) but fills only horizontally, so its
    // height stays at its preferred size.
    this.add(chart, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 6, 2, 4), 0, 0));
    // The legend sits right of the chart with weight 0, so it never stretches and always keeps its
    // preferred width.
    this.add(activityLabelsPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 5), 0, 0));
    // Both the scroll pane and noDataPanel occupy grid cell (0,2); both are visible until
    // setTooltipDetailsTableVisible hides one of them.
    this.add(jScrollPaneTooltipList, new GridBagConstraints(0, 2, 2, 1, 1.0, 100000.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 6, 2, 6), 0, 0));
    this.add(noDataPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 100000.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 4, 2, 4), 0, 0));
    // Row 3 has weighty 1E9 against 100000 in row 2, so nearly all extra height goes to the
    // activity change list: 1E9 / (1 + 100000 + 1E9) is about 0.9999.
    this.add(createActivityListPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1E9, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

    // Must run after createActivityListPanel above, because setText sets the title of
    // titledBorder1, which that method creates.
    setText();
    // Runs last so that opacity is switched off after every component exists and has been
    // configured.
    setOpaque();
  } // jbInit
  
  /**
   * Returns a transparent panel with an etched, titled border and one label showing the message,
   * placed top-left and stretched horizontally.
   */
  private JPanel createNoDataPanel(String title, String message)
  {
    JPanel panel = new JPanel();
    // The etched border uses white as highlight and a grey as shadow; the title gets the shared
    // label font on the next line.
    TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),title);
    titledBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);

    panel.setLayout(new GridBagLayout());
    panel.setBorder(titledBorder);
    panel.setBackground(Color.WHITE);
    // Opacity is turned off, so the white background set just above is not painted and the
    // parent's background shows through.
    panel.setOpaque(false);
    
    panel.add(new JLabel(message), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
    return panel;
  }
  
  /**
   * Creates titledBorder1 as a side effect, so it must be called before setText; the border starts
   * with the untranslated key as title.
   */
  private JPanel createActivityListPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());

    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"TITLE_ACTIVITY_CHANGES");
    titledBorder1.setTitleFont(GlobalGuiParameters.LABEL_FONT);
    panel.setBorder(titledBorder1);
    panel.setOpaque(false);

    jLabelCardHoldername.setFont(GlobalGuiParameters.LABEL_FONT); 
    jLabelCardNo.setFont(GlobalGuiParameters.LABEL_FONT); 
    jLabelCardSlot.setFont(GlobalGuiParameters.LABEL_FONT); 
    jLabeVehicleLeadingState.setFont(GlobalGuiParameters.LABEL_FONT); 
    jLabelWork.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelChangeInfoEntryTime.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelOdometerAtMidnight.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelCardState.setFont(GlobalGuiParameters.LABEL_FONT);

    // Every value field gets the dialog font and is read-only, so the user can select and copy
    // text but not change it.
    jTextFieldCardSlot.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextFieldCardSlot.setEditable(false);

    jTextFieldCardState.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextFieldCardState.setEditable(false);

    jTextFieldVehicleLeadingState.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextFieldVehicleLeadingState.setEditable(false);

    // Owner and card number fields are additionally double buffered, unlike the other value
    // fields.
    jTextFielCardOwner.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextFielCardOwner.setDoubleBuffered(true);
    jTextFielCardOwner.setEditable(false);

    jTextFielCardNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextFielCardNumber.setDoubleBuffered(true);
    jTextFielCardNumber.setEditable(false);

    jTextFieldWork.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextFieldWork.setEditable(false);

    jTextFieldChangeInfoEntryTime.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextFieldChangeInfoEntryTime.setEditable(false);
    
    jTextFieldOdometerAtMidnight.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextFieldOdometerAtMidnight.setEditable(false);
    
    
    // The inherited table is placed into the inherited scroll pane here, with a preferred size of
    // 200 by 200 pixels.
    jScrollPane1.getViewport().add(table1);
    jScrollPane1.setPreferredSize(new Dimension(200, 200));

    // panel2 is a two-column form: captions in column 0 and value fields in column 1, rows 0 to 7
    // in the same order in both columns.
    JPanel panel2 = new JPanel(new GridBagLayout());
    panel2.setOpaque(false);

    // Value fields have weightx 1 and captions weightx 0, so all extra width goes to the fields
    // while the captions keep their preferred width.
    panel2.add(jTextFielCardOwner, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jTextFielCardNumber, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jTextFieldCardSlot, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jTextFieldCardState, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jTextFieldVehicleLeadingState, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jTextFieldWork, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jTextFieldChangeInfoEntryTime, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jTextFieldOdometerAtMidnight, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    
    // The caption on row n labels the field on row n, so adding or moving a field means changing
    // both gridy values together.
    panel2.add(jLabelCardHoldername, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jLabelCardNo, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jLabelCardSlot, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
    panel2.add(jLabelCardState, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jLabeVehicleLeadingState, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jLabelWork, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jLabelChangeInfoEntryTime, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    panel2.add(jLabelOdometerAtMidnight, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
    
    // The table row gets weighty 1 and the form 10000, but both fill only horizontally, so neither
    // stretches vertically and the weights only decide where leftover space is placed.
    panel.add(jScrollPane1, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

    panel.add(panel2, new GridBagConstraints(0, 1, 2, 1, 1.0, 10000.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    return panel;
  } // createActivityListPanel

  /**
   * Panels transparent machen
   */
  private void setOpaque()
  {
    // Turns off painting of the panel's own background and of the value fields, so they blend into
    // whatever is behind them.
    super.setOpaque(false);
    jPanel1.setOpaque(false);
    tooltipDetailTable.setOpaque(false);
    
    jTextFieldCardSlot.setOpaque(false);
    jTextFieldCardState.setOpaque(false);
    jTextFieldVehicleLeadingState.setOpaque(false);
    jTextFielCardOwner.setOpaque(false);
    jTextFielCardNumber.setOpaque(false);
    jTextFieldWork.setOpaque(false);
    jTextFieldChangeInfoEntryTime.setOpaque(false);
    jTextFieldOdometerAtMidnight.setOpaque(false);
  } // setOpaque

  /**
   * Anzulegende Texte setzen
   */
  public void setText()
  {
    // With a translator, each text is looked up by its key; without one, the key itself is shown,
    // so the screen still labels every field.
    if (translationInterface != null)
    {
      // Legend captions get a trailing colon appended after translation; the change list captions
      // below do not.
      drivingLabel.setText(translationInterface.getElementText("DRIVING")+":");
      workingLabel.setText(translationInterface.getElementText("WORKING")+":");
      availabilityLabel.setText(translationInterface.getElementText("AVAILABILITY")+":");
      restingLabel.setText(translationInterface.getElementText("RESTING")+":");
      unknownLabel.setText(translationInterface.getElementText("UNKNOWN")+":");
      
      jLabelCardHoldername.setText(translationInterface.getElementText("CARDHOLDER_NAME"));
      jLabelCardNo.setText(translationInterface.getElementText("CARD_NUMBER"));
      jLabelCardSlot.setText(translationInterface.getElementText("CARD_SLOT")); 
      jLabeVehicleLeadingState.setText(translationInterface.getElementText("VEHICLE_LEADING_STATE")); 
      jLabelWork.setText(translationInterface.getElementText("WORK"));
      jLabelChangeInfoEntryTime.setText(translationInterface.getElementText("CHANGE_INFO_ENTRY_TIME"));
      jLabelOdometerAtMidnight.setText(translationInterface.getElementText("ODOMETER_VALUE"));
      jLabelCardState.setText(translationInterface.getElementText("CARD_STATE"));
      
      // Replaces the placeholder title given when titledBorder1 was created; changing a border
      // title does not repaint it, so a repaint may be needed when this is called again later.
      titledBorder1.setTitle(translationInterface.getElementText("TITLE_ACTIVITY_CHANGES"));
    }
    else
    {
      drivingLabel.setText("DRIVING:"); 
      workingLabel.setText("WORKING:");
      availabilityLabel.setText("AVAILABILITY:");
      restingLabel.setText("RESTING:");
      unknownLabel.setText("UNKNOWN:");
    
      jLabelCardHoldername.setText("CARDHOLDER_NAME");
      jLabelCardNo.setText("CARD_NUMBER");
      jLabelCardSlot.setText("CARD_SLOT"); 
      jLabeVehicleLeadingState.setText("VEHICLE_LEADING_STATE"); 
      jLabelWork.setText("WORK");
      jLabelChangeInfoEntryTime.setText("CHANGE_INFO_ENTRY_TIME");
      jLabelOdometerAtMidnight.setText("ODOMETER_VALUE");
      jLabelCardState.setText("CARD_STATE");
      
      titledBorder1.setTitle("TITLE_ACTIVITY_CHANGES");
    } // else
  } // setText

  /**
   * Callers feed the chart through this reference; its concrete class depends on
   * tiscompactGrouping.
   */
  public ActivityChart getChart()
  {
    return chart;
  } // getChart

  /**
   * Callers add items and selection listeners here; the panel registers none on this combo box.
   */
  public JComboBox getGroupingComboBox()
  {
    return comboBox;
  } // getGroupingComboBox

  /**
   * Returns the ActivityDateComboBox as its DateComboBox supertype; its time zone is the one
   * passed to the constructor.
   */
  public DateComboBox getDateComboBox()
  {
    return dateComboBox;
  } // getDateComboBox

  /**
   * Gives callers direct access to the detail table, for example to react to selection or scroll
   * to rows.
   */
  public HierarchicalTable getTooltipDetailTable()
  {
    return tooltipDetailTable;
  } // getTooltipDetailTable

  /**
   * die vier Zeiten Driving, Working, Availability, Resting + unknown anzeigen
   * 
   * @param driving
   * @param working
   * @param availability
   * @param resting
   * @param unknown
   */
  public void setDurations(String driving, String working, String availability, String resting, String unknown)
  {
    // The strings are shown as given, each next to its legend caption on the same row; no
    // formatting or checking happens here.
    drivingTimeLabel.setText(driving);
    workingTimeLabel.setText(working);
    availabilityTimeLabel.setText(availability);
    restingTimeLabel.setText(resting);
    unknownTimeLabel.setText(unknown);
  } // setDurations

  /**
   * Panel anlegen, das fuer eine Zeile in der eigentlichen Detailtabelle gezeigt werden kann (innerhalb der Cell)
   * 
   * @param panel
   * 
   * @return HierarchicalPanel
   */
  private HierarchicalPanel createHierarchicalPanel(JPanel panel)
  {
    // The child panel gets a 1-pixel bottom line in the look-and-feel's table grid colour as the
    // outer border.
    Border bottomBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Table.gridColor"));
    Border emptyBorder = BorderFactory.createEmptyBorder(2, 0, 4, 0);
    // The compound border puts the line outside and 2 pixels of top padding and 4 of bottom
    // padding inside, separating expanded rows visually.
    HierarchicalPanel hierarchicalPanel = new HierarchicalPanel(panel, BorderFactory.createCompoundBorder(bottomBorder, emptyBorder));
    hierarchicalPanel.setBackground(Color.WHITE);
    return hierarchicalPanel;
  } // createHierarchicalPanel

  /**
   * die Tabelle setzen, die zu einer Datenspalte die Details anzeigt
   * 
   * @param tableModel
   */
  public void setTooltipDetailTable(MassmemoryActivitiesDataProvider.MassmemoryActivitiesTableModel tableModel)
  {
    // Removing the previous listener first keeps one listener per table; otherwise every call
    // would add another one expanding the same row again.
    if (tooltipSelectionListener != null)
      tooltipDetailTable.getSelectionModel().removeListSelectionListener(tooltipSelectionListener);
    // Expands whatever row becomes selected; getSelectedRow returns -1 when the selection is
    // cleared, and that case is skipped.
    tooltipSelectionListener = new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        if (tooltipDetailTable.getSelectedRow() != -1)
          tooltipDetailTable.expandRow(tooltipDetailTable.getSelectedRow());
      } // valueChanged
    }; // tooltipSelectionListener
    tooltipDetailTable.getSelectionModel().addListSelectionListener(tooltipSelectionListener);

    // The new model replaces the old one; column-based settings below are reapplied because they
    // depend on the model's columns.
    tooltipDetailTable.setModel(tableModel);
    // The rows are sorted by column 1 once, then sorting is switched off so the user cannot change
    // that order by clicking headers.
    tooltipDetailTable.sortColumn(1, false, false);
    tooltipDetailTable.setShowSortOrderNumber(false);
    tooltipDetailTable.setSortingEnabled(false);

    // Must follow setModel, because the renderers are created per column of the new model and
    // installed on the table's current column model.
    setHeaderCellRenderer(tooltipDetailTable, tableModel);

    // The factory builds the panel shown below a row when it is expanded; it reads the
    // tooltipTableDetails field, so setTooltipTableDetails must have been called with a list that
    // has an entry for each row number the table passes in.
    tooltipDetailTable.setComponentFactory(new HierarchicalTableComponentFactory() {

      public Component createChildComponent(HierarchicalTable treeTable, Object value, int row)
      {
        // The row index is used directly as the list index, so the list order must match the
        // table's row order; a missing entry makes get throw.
        MassmemoryActivitiesDataProvider.TooltipTableDetails details = tooltipTableDetails.get(row);
        JPanel panel = null;
        
        // The entry's type picks the layout: place data, special conditions or card insertion and
        // withdrawal details.
        switch (details.type)
        {
          case PLACE_DATA:
            panel = createPlaceDataDetails(details); 
            break;
          case SPEC_CONDITIONS:
            panel = createSpecConditionDetails(details);
            break;
          case CARD_IW:
            panel = createCardIWDetails(details);
            break;
          default:
            break;
        } // switch

        // Every result is wrapped the same way, with a bottom line and padding, regardless of
        // type.
        return createHierarchicalPanel(panel);
      } // createChildComponent

      // The child panels hold no resources or listeners, so nothing has to be released when a row
      // collapses.
      public void destroyChildComponent(HierarchicalTable treeTable, Component component, int row)
      {
        // nothing todo
      } // destroyChildComponent
    });
  } // setTooltipDetailTable

  /**
   * Panel anlegen, das die PlaceData-Details darstellt
   * 
   * @param details TooltipTableDetails
   * @return JPanel
   */
  private JPanel createPlaceDataDetails(MassmemoryActivitiesDataProvider.TooltipTableDetails details)
  {
    // Builds a two-column form with five caption and value pairs; every text field is read-only
    // and transparent.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBackground(Color.WHITE);

    JLabel jLabelCardType = new JLabel();
    jLabelCardType.setFont(GlobalGuiParameters.LABEL_FONT);
    // Captions are translated through translationInterface at build time, each time a row is
    // expanded.
    jLabelCardType.setText(translationInterface.getElementText("CARD_EQUIPMENT_TYPE"));
    
    JLabel jLabelCardNumber = new JLabel();
    jLabelCardNumber.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelCardNumber.setText(translationInterface.getElementText("CARD_NUMBER"));
    
    JLabel jLabelOdometer = new JLabel();
    jLabelOdometer.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelOdometer.setText(translationInterface.getElementText("ODOMETER_VALUE"));
    
    JLabel jLabelEntryTime = new JLabel();
    jLabelEntryTime.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelEntryTime.setText(translationInterface.getElementText("PLACE_DATE"));
    
    JLabel jLabelNation = new JLabel();
    jLabelNation.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelNation.setText(translationInterface.getElementText("NATION"));
    
    
    JTextField jTextCardType = new JTextField();
    jTextCardType.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextCardType.setEditable(false);
    jTextCardType.setOpaque(false);
    
    JTextField jTextCardNumber = new JTextField();
    jTextCardNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextCardNumber.setEditable(false);
    jTextCardNumber.setOpaque(false);
    
    JTextField jTextOdometer = new JTextField();
    jTextOdometer.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextOdometer.setEditable(false);
    jTextOdometer.setOpaque(false);
    
    JTextField jTextEntryTime = new JTextField();
    jTextEntryTime.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextEntryTime.setEditable(false);
    jTextEntryTime.setOpaque(false);
    
    JTextField jTextNation = new JTextField();
    jTextNation.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextNation.setEditable(false);
    jTextNation.setOpaque(false);

    
    // details.details must hold at least five entries in this order: card type, card number,
    // odometer, place date, nation.
    jTextCardType.setText(details.details[0]);
    jTextCardNumber.setText(details.details[1]);
    jTextOdometer.setText(details.details[2]);
    jTextEntryTime.setText(details.details[3]);
    jTextNation.setText(details.details[4]);

    // Labels in column 0 and fields in column 1 share grid rows 0 to 4, each pair on the same row.
    panel.add(jLabelCardType, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelCardNumber, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelOdometer, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelEntryTime, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelNation, new GridBagConstraints(0, 4, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    
    panel.add(jTextCardType, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jTextCardNumber, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jTextOdometer, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jTextEntryTime, new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    // The last field has weightx 9.5, and GridBagLayout uses the largest weight in a column, so
    // extra width splits 0.5 to 9.5: 5 percent to the captions, 95 percent to the values.
    panel.add(jTextNation, new GridBagConstraints(1, 4, 1, 1, 9.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    
    
    return panel;
  } // createPlaceDataDetails
  
  /**
   * Panel anlegen, das die SpecCondition-Details darstellt
   * 
   * @param details TooltipTableDetails
   * @return JPanel
   */
  private JPanel createSpecConditionDetails(MassmemoryActivitiesDataProvider.TooltipTableDetails details)
  {
    // Returns only an empty white panel with a GridBagLayout; the details argument is not read
    // here.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBackground(Color.WHITE);

    return panel;
  } // createSpecConditionDetails
  
  /**
   * Panel anlegen, das die CardIW-Details darstellt
   * 
   * @param details TooltipTableDetails
   * @return JPanel
   */
  private JPanel createCardIWDetails(MassmemoryActivitiesDataProvider.TooltipTableDetails details)
  {
    // Builds an eight-row form for card insertion and withdrawal data with the same caption and
    // field styling as createPlaceDataDetails.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBackground(Color.WHITE);

    JLabel jLabelSlotNumber = new JLabel();
    jLabelSlotNumber.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelSlotNumber.setText(translationInterface.getElementText("CARD_SLOT"));
    
    JLabel jLabelCardType = new JLabel();
    jLabelCardType.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelCardType.setText(translationInterface.getElementText("CARD_EQUIPMENT_TYPE"));
    
    JLabel jLabelCardNumber = new JLabel();
    jLabelCardNumber.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelCardNumber.setText(translationInterface.getElementText("CARD_NUMBER"));
    
    JLabel jLabelCardHolder = new JLabel();
    jLabelCardHolder.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelCardHolder.setText(translationInterface.getElementText("CARDHOLDER_NAME"));
    
    JLabel jLabelExpiryDate = new JLabel();
    jLabelExpiryDate.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelExpiryDate.setText(translationInterface.getElementText("CARD_EXPIRY_DATE"));
    
    JLabel jLabelOdometerAtInsertion = new JLabel();
    jLabelOdometerAtInsertion.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelOdometerAtInsertion.setText(translationInterface.getElementText("ODOMETER_AT_INSERTION"));
    
    JLabel jLabelOdometerAtWithdrawal = new JLabel();
    jLabelOdometerAtWithdrawal.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelOdometerAtWithdrawal.setText(translationInterface.getElementText("ODOMETER_AT_WITHDRAWAL"));
    
    JLabel jLabelManualInput = new JLabel();
    jLabelManualInput.setFont(GlobalGuiParameters.LABEL_FONT);
    jLabelManualInput.setText(translationInterface.getElementText("MANUAL_INPUT"));
    
    
    JTextField jTextSlotNumber = new JTextField();
    jTextSlotNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextSlotNumber.setEditable(false);
    jTextSlotNumber.setOpaque(false);
    
    JTextField jTextCardType = new JTextField();
    jTextCardType.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextCardType.setEditable(false);
    jTextCardType.setOpaque(false);
    
    JTextField jTextCardNumber = new JTextField();
    jTextCardNumber.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextCardNumber.setEditable(false);
    jTextCardNumber.setOpaque(false);
    
    JTextField jTextCardHolder = new JTextField();
    jTextCardHolder.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextCardHolder.setEditable(false);
    jTextCardHolder.setOpaque(false);
    
    JTextField jTextExpiryDate = new JTextField();
    jTextExpiryDate.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextExpiryDate.setEditable(false);
    jTextExpiryDate.setOpaque(false);
    
    JTextField jTextOdometerAtInsertion = new JTextField();
    jTextOdometerAtInsertion.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextOdometerAtInsertion.setEditable(false);
    jTextOdometerAtInsertion.setOpaque(false);
    
    JTextField jTextOdometerAtWithdrawal = new JTextField();
    jTextOdometerAtWithdrawal.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextOdometerAtWithdrawal.setEditable(false);
    jTextOdometerAtWithdrawal.setOpaque(false);
    
    JTextField jTextManualInput = new JTextField();
    jTextManualInput.setFont(GlobalGuiParameters.DIALOG_FONT);
    jTextManualInput.setEditable(false);
    jTextManualInput.setOpaque(false);

    
    // details.details must hold at least eight entries in this order: slot, card type, card
    // number, holder, expiry date, odometer at insertion, odometer at withdrawal, manual input.
    jTextSlotNumber.setText(details.details[0]);
    jTextCardType.setText(details.details[1]);
    jTextCardNumber.setText(details.details[2]);
    jTextCardHolder.setText(details.details[3]);
    jTextExpiryDate.setText(details.details[4]);
    jTextOdometerAtInsertion.setText(details.details[5]);
    jTextOdometerAtWithdrawal.setText(details.details[6]);
    jTextManualInput.setText(details.details[7]);

    // Captions go in column 0 on rows 0 to 7, matching the row of the value field they label.
    panel.add(jLabelSlotNumber, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelCardType, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelCardNumber, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelCardHolder, new GridBagConstraints(0, 3, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelExpiryDate, new GridBagConstraints(0, 4, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelOdometerAtInsertion, new GridBagConstraints(0, 5, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelOdometerAtWithdrawal, new GridBagConstraints(0, 6, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jLabelManualInput, new GridBagConstraints(0, 7, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    
    
    panel.add(jTextSlotNumber, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jTextCardType, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jTextCardNumber, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    // From the holder row on, fields use weightx 9.5, so column 1 again takes about 95 percent of
    // extra width against column 0's 0.5.
    panel.add(jTextCardHolder, new GridBagConstraints(1, 3, 1, 1, 9.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jTextExpiryDate, new GridBagConstraints(1, 4, 1, 1, 9.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jTextOdometerAtInsertion, new GridBagConstraints(1, 5, 1, 1, 9.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jTextOdometerAtWithdrawal, new GridBagConstraints(1, 6, 1, 1, 9.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    panel.add(jTextManualInput, new GridBagConstraints(1, 7, 1, 1, 9.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(4, 4, 2, 2), 0, 0));
    
    
    return panel;
  } // createCardIWDetails

  /**
   * die Header-Renderer der Table setzen
   * 
   * @param table HierarchicalTable
   * @param tableModel
   */
  private void setHeaderCellRenderer(HierarchicalTable table, MassmemoryActivitiesDataProvider.MassmemoryActivitiesTableModel tableModel)
  {
    // One renderer per model column; a model with no columns yields an empty array and nothing is
    // installed.
    TableCellRenderer colHeaderRenderer[] = new TableCellRenderer[tableModel.getColumnCount()];

    for (int i = 0; i < colHeaderRenderer.length; i++)
    {
      TextAndIconCellRenderer renderer = new TextAndIconCellRenderer();
      renderer.setFont(GlobalGuiParameters.LABEL_FONT);
      colHeaderRenderer[i] = renderer;
    }

    if (colHeaderRenderer != null && colHeaderRenderer.length > 0)
    {
      // Renderers are installed by index on the table's column model, so it must have as many
      // columns as the model reports.
      TableColumnModel tcm = table.getColumnModel();

      for (int i = 0; i < colHeaderRenderer.length; i++)
        if (colHeaderRenderer[i] != null)
        {
          // The header renderer uses the shared label font for every column.
          tcm.getColumn(i).setHeaderRenderer(colHeaderRenderer[i]);
          // Each column also gets its own TextCellRenderer for body cells.
          TextCellRenderer cellRenderer = new TextCellRenderer();

          // Column 0 keeps the renderer's default alignment while columns 1 and up are centred;
          // with three columns, columns 1 and 2 are centred and column 0 is not.
          if (i > 0)
            cellRenderer.setHorizontalAlignment(SwingConstants.CENTER);

          tcm.getColumn(i).setCellRenderer(cellRenderer);
        }
    } // if
  } // setHeaderCellRenderer
  
  /**
   * die Tooltip-Daten setzen
   * 
   * @param tooltipTableDetails
   */
  public void setTooltipTableDetails(ArrayList<MassmemoryActivitiesDataProvider.TooltipTableDetails> tooltipTableDetails)
  {
    // Stores the list by reference; the child factory reads it only when a row is expanded, so it
    // may be set before or after setTooltipDetailTable but before expansion.
    this.tooltipTableDetails = tooltipTableDetails;
  } // setTooltipTableDetails

  /**
   * das Panel, das die Details enthalten muss, sichtbar/unsichtbar schalten
   *
   * @param state
   */
  public void setTooltipDetailsTableVisible(boolean state)
  {
    // Shows exactly one of the two components sharing grid cell (0,2): true shows the detail
    // table, false shows the no-data message.
    jScrollPaneTooltipList.setVisible(state);
    noDataPanel.setVisible(!state);
  } // setTooltipDetailsTableVisible

  /**
   * @param number
   */
  public void setCardNumber(String number)
  {
    // Delegates to the inherited setTextField helper, like every card field setter below.
    setTextField(jTextFielCardNumber, number);
  } // setCardNumber

  /**
   * @param owner
   */
  public void setCardOwner(String owner)
  {
    // Fills the read-only cardholder name field in row 0 of the activity change form.
    setTextField(jTextFielCardOwner, owner);
  } // setCardOwner
  
  /**
   * @param slot
   */
  public void setCardSlot(String slot)
  {
    // Fills the card slot field in row 2 of the activity change form.
    setTextField(jTextFieldCardSlot, slot);
  } // setCardSlot

  /**
   * @param vehicleLeadingState
   */
  public void setVehicleLeadingState(String vehicleLeadingState)
  {
    // Fills the vehicle leading state field in row 4 of the form.
    setTextField(jTextFieldVehicleLeadingState, vehicleLeadingState);
  } // setVehicleLeadingState

  /**
   * @param work
   */
  public void setWork(String work)
  {
    // Fills the work field in row 5 of the form.
    setTextField(jTextFieldWork, work);
  } // setWork
  
  /**
   * @param state
   */
  public void setCardState(String state)
  {
    // Fills the card state field in row 3 of the form.
    setTextField(jTextFieldCardState, state);
  } // setCardState

  /**
   * @param time
   */
  public void setEntryTime(String time)
  {
    // Fills the change info entry time field in row 6 of the form.
    setTextField(jTextFieldChangeInfoEntryTime, time);
  } // setEntryTime

  /**
   * @param midnight
   */
  public void setOdometerValueAtMidnight(String midnight)
  {
    // Fills the odometer field in row 7, whose caption is set from the ODOMETER_VALUE key.
    setTextField(jTextFieldOdometerAtMidnight, midnight);
  } // setOdometerValueAtMidnight
} // class JPanelMassmemoryActivities
