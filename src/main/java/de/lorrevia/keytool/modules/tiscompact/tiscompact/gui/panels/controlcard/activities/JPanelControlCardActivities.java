package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.pane.event.CollapsiblePaneListener;

import de.lorrevia.keytool.gui.components.ActivityChart;
import de.lorrevia.keytool.gui.components.ActivityPoint;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ActivityCollapsiblePane;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.MassmemoryActivitiesDataProvider;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Contains the activities list and activities chart for one day
 * 
 * 
 */
public class JPanelControlCardActivities extends JPanel {
	private static final long serialVersionUID = -8666036957765825653L;

	/**
	 * Maps each day's Calendar to its pane. Lookups need a Calendar that equals the stored key,
	 * which compares the time and also calendar settings such as time zone. Hashtable accepts no
	 * null key.
	 */
	private TranslationInterface translationInterface;
	private Hashtable<Calendar, ActivityCollapsiblePane> hashColPane = new Hashtable<Calendar, ActivityCollapsiblePane>();


	private ActivityCollapsiblePane actColPane;
	/**
	 * Grid row for the next day pane. It also counts the panes added so far.
	 */
	private int colPaneRow = 0;

	private DateFormat dfDayPanel;
	private String timeZoneId;
	private boolean isEUTacho = true;
	/**
	 * The "current" activities panel. Every delegating method below acts on it. addDayPanel and
	 * setActPanel reassign it, so callers must select the day before filling it.
	 */
	private JPanelCardActivities jPanelCardActivities;
	private DateFormat timeFormat = SimpleDateFormat.getTimeInstance();

	protected GlobalImageHandling globalImageHandling = GlobalImageHandling.getInstance();

	/**
	 * 
	 * @param translationInterface -
	 *            interface for text translation
	 * @param timeZoneId - time zone
	 * @param isEUTacho - is a EU tacho
	 */
	public JPanelControlCardActivities(
			TranslationInterface translationInterface, String timeZoneId, boolean isEUTacho) {
		// Exceptions are logged, not thrown, so a failure leaves the panel partly built. A null
		// translationInterface fails at the date format, and jbInit is then never reached.
		try {
			this.translationInterface = translationInterface;
			this.timeZoneId = timeZoneId;
			this.isEUTacho = isEUTacho;
			// Day titles use the short date style of the translation locale.
			dfDayPanel = DateFormat.getDateInstance(DateFormat.SHORT, translationInterface
					.getActLocale());
			jbInit();

		} catch (Exception ex) {
			GlobalData.getInstance().showInLogViewer(ex);

		}
	}


	private void jbInit() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		this.setLayout(gridBagLayout);
		this.setBackground(Color.WHITE);
		setOpaque();

		// In non-EU mode this panel is created but not added. Only the day panes from addDayPanel
		// are then visible.
		jPanelCardActivities = new JPanelCardActivities(translationInterface, timeZoneId,
				isEUTacho);
		if (isEUTacho) {
			// show only one activities tab
			this.add(jPanelCardActivities, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
					0, 0));
		}
	}


	/**
	 * Initial properties for opaque.
	 */
	private void setOpaque() {
		// Non-opaque, so the parent shows through and the white background set in jbInit is
		// normally not painted.
		super.setOpaque(false);
	}


	/**
	 * adds a day panel (for controlcard) with collapsible pane
	 * 
	 * @param cal -
	 *            calendar for the day on panel
	 * @return ActivityCollapsiblePane - the pane if it is the first one, otherwise null
	 */
	public ActivityCollapsiblePane addDayPanel(final Calendar cal,
			ArrayList<ActivityPoint> activityPoints, CollapsiblePaneListener collapsiblePaneListener) {
        JPanel titelComponent = new JPanel(new GridBagLayout());
        titelComponent.setOpaque(true);
		// The pane title is the day's short date. setTitleComponent later reuses it as the first
		// label.
		actColPane = new ActivityCollapsiblePane(dfDayPanel.format(cal.getTime()), cal);
		actColPane.setLayout(new GridBagLayout());
		actColPane.setBackground(Color.WHITE);
		actColPane.setLayout(new GridBagLayout());

		// Each day gets its own activities panel. This replaces the current panel, so delegating
		// calls after this hit the newest day.
		jPanelCardActivities = new JPanelCardActivities(translationInterface, timeZoneId, isEUTacho);
		// Adding the same day twice replaces the map entry. The earlier pane stays in the layout
		// but can no longer be reached through setActPanel.
		hashColPane.put(cal, actColPane);
		actColPane.setPanel(jPanelCardActivities);

		// The pane is collapsed before the listener is attached, so the listener is not registered
		// during this initial collapse.
		actColPane.collapse(true);
		actColPane.addCollapsiblePaneListener(collapsiblePaneListener);

		actColPane.add(jPanelCardActivities, 
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

		// Each day pane takes the next row, in the order the days are added.
		add(actColPane, new GridBagConstraints(0, colPaneRow, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		colPaneRow++;
		
		// Only the first pane ever added is returned; every later call returns null.
		return colPaneRow == 1 ? actColPane : null;
	}



	/**
	 * 
	 * @return chart
	 */
	public ActivityChart getChart() {
		return jPanelCardActivities.getChart();
	}

	/**
	 * 
	 * @return the activity collapsible pane...
	 */
	public ActivityCollapsiblePane getActivityCollapsiblePane() {
		// The pane of the last added or last selected day, or null before any day was added.
		return actColPane;
	}

	/**
	 * 
	 * @return DateComboBox
	 */
	public DateComboBox getDateComboBox() {
		return jPanelCardActivities.getDateComboBox();
	}


	/**
	 * Gets the card panel.
	 * 
	 * @return the jPanelActivities
	 */
	public JPanelCardActivities getActivitiesPanel() {
		return jPanelCardActivities;
	}

	/**
	 * sets the different times...
	 * 
	 */
	public void setDurations(String driving, String work, String avail, String pause, String unknown) {
		jPanelCardActivities.setDurations(driving, work, avail, pause, unknown);
	}


	/**
	 * Selects a row of the special conditions table.
	 * 
	 * @param rowCount -
	 *            number of the table row to select
	 */
	public void selectRowSpecConditions(int rowCount) {
		jPanelCardActivities.selectRowSpecConditions(rowCount);
	}

	/**
	 * Does set the values for the table.
	 * 
	 * @param tv -
	 *            values to set
	 * @param rowHeaders -
	 *            headers of the rows
	 * @param minWidth -
	 *            used to fill up the table so no white background will be seen
	 *            under the table
	 * @param sort -
	 *            should the table be sorted?
	 * @param sortingColumn -
	 *            which column has to be sorted
	 * @param ascending -
	 *            sort ascending?
	 * @param colSizes -
	 * @param rowHeight -
	 * @param fitToWidth -
	 * @param cellRenderer -
	 *            for coloring purpose
	 */
	public void setTableValuesSpecConditions(TableValues tv, TableValues rowHeaders, int minWidth,
			boolean sort, int sortingColumn, boolean ascending, TableCellRenderer[] cellRenderer,
			int[] colSizes, int rowHeight, boolean fitToWidth) {
		jPanelCardActivities.setTableValuesSpecConditions(tv, rowHeaders, minWidth, sort, sortingColumn,
				ascending, cellRenderer, colSizes, rowHeight, fitToWidth);
	}


	/**
	 * 
	 * Does set the values for the table
	 * 
	 * @param tv
	 *            values to set
	 * @param rowHeaders
	 *            headers of the rows
	 * @param minWidth
	 *            used to fill up the table so no white background will be
	 *            seen under the table
	 * @param sort
	 *            should the table be sorted?
	 * @param sortingColumn
	 *            which column has to be sorted
	 * @param ascending
	 *            sort ascending?
	 * @param colSizes
	 * @param rowHeight
	 * @param fitToWidth
	 * @param cellRenderer
	 *            for coloring purpose
	 */
	public void setTableValues(TableValues tv, TableValues rowHeaders, int minWidth,
			boolean sort, int sortingColumn, boolean ascending, TableCellRenderer[] cellRenderer,
			int[] colSizes, int rowHeight, boolean fitToWidth) {
		jPanelCardActivities.setTableValues(tv, rowHeaders, minWidth, sort, sortingColumn, ascending,
				cellRenderer, colSizes, rowHeight, fitToWidth);
	}


	/**
	 * Show details in table
	 * 
	 * @param newTooltipDetailsTableVisible
	 */
	public void setTooltipDetailsTableVisible(boolean newTooltipDetailsTableVisible) {
		jPanelCardActivities.setTooltipDetailsTableVisible(newTooltipDetailsTableVisible);
	}


	/**
	 * 
	 * @param listSelectionListener
	 */
	public void addListSelectionListener(ListSelectionListener listSelectionListener) {
		jPanelCardActivities.addListSelectionListener(listSelectionListener);
	}

	/**
	 * Set the selected row.
	 * 
	 * @param rowCount -
	 *            which row
	 */
	public void selectRow(int rowCount) {
		jPanelCardActivities.selectRow(rowCount);
	}

	/**
	 * @param newEntryTime
	 */
	public void setEntryTime(String newEntryTime) {
		jPanelCardActivities.setEntryTime(newEntryTime);
	}

	/**
	 * @param newWork
	 */
	public void setWork(String newWork) {
		jPanelCardActivities.setWork(newWork);
	}

	/**
	 * @param newCardSlot
	 */
	public void setCardSlot(String newCardSlot) {
		jPanelCardActivities.setCardSlot(newCardSlot);
	}

	/**
	 * @param newCardState
	 */
	public void setCardState(String newCardState) {
		jPanelCardActivities.setCardState(newCardState);
	}

	/**
	 * @param newVuLeadingState
	 */
	public void setVehicleLeadingState(String newVuLeadingState) {
		jPanelCardActivities.setVehicleLeadingState(newVuLeadingState);
	}

	/**
	 * 
	 * @param row
	 * @return selected item
	 */
	public Object getRowSelectedItem(int row) {
		return jPanelCardActivities.getRowSelectedItem(row);
	}


	/**
	 * set the actPanel for given date
	 * 
	 * @param cal
	 */
	public void setActPanel(Calendar cal) {
		System.out.println(" setActPanel(" + dfDayPanel.format(cal.getTime()) + ")");
		// Precondition: cal must equal a key passed to addDayPanel. Otherwise get returns null and
		// the next line throws.
		actColPane = hashColPane.get(cal);
		jPanelCardActivities = hashColPane.get(cal).getPanel();
	}


	/**
	 * set the title of the actActivitiesPanel
	 * 
	 * @param cal
	 */
	public void setTitleComponent(Calendar cal) {
		// This selects the pane only. The chart below comes from the current panel, so
		// setActPanel(cal) must run first or the durations of another day are shown.
		actColPane = hashColPane.get(cal);
		ActivityChart chart = jPanelCardActivities.getChart();
        JPanel titlePanel = new JPanel(new GridBagLayout());
		// At least five entries are read, in the order driving, work, available, pause, unknown,
		// as in setDurations.
		long[] d = chart.getDurations();
        JLabel lblTitle = new JLabel(actColPane.getTitle());
		JLabel lblD = new JLabel(MassmemoryActivitiesDataProvider.convertDuration(d[0], false), 
				globalImageHandling.getActivityImage(3, true, true), SwingConstants.RIGHT);
		JLabel lblW = new JLabel(MassmemoryActivitiesDataProvider.convertDuration(d[1], false),
				globalImageHandling.getActivityImage(2, true, true), SwingConstants.RIGHT);
		JLabel lblA = new JLabel(MassmemoryActivitiesDataProvider.convertDuration(d[2], false),
				globalImageHandling.getActivityImage(1, true, true), SwingConstants.RIGHT);
		JLabel lblP = new JLabel(MassmemoryActivitiesDataProvider.convertDuration(d[3], false), 
				globalImageHandling.getActivityImage(0, true, true), SwingConstants.RIGHT);
		// Unknown reuses the image id of pause, with the second flag false.
		JLabel lblU = new JLabel(MassmemoryActivitiesDataProvider.convertDuration(d[4], false), 
				globalImageHandling.getActivityImage(0, false, true), SwingConstants.RIGHT);
		titlePanel.add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		titlePanel.add(lblD, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		titlePanel.add(lblW, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		titlePanel.add(lblA, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		titlePanel.add(lblP, new GridBagConstraints(4, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		titlePanel.add(lblU, new GridBagConstraints(5, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		// The title panel is rebuilt on every call and replaces the previous title component.
		actColPane.setTitleLabelComponent(titlePanel);
	}
	

}
