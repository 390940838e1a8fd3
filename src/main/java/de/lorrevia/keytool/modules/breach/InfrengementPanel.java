/*
 * Shows a per-day summary of breaches and, for the selected day, a detail table of the single
 * items. The constructor runs buildLayout, which loads the event and fault items once into
 * breachItems. If there is no infringement, event or overspeeding from startTime on, buildLayout
 * shows only an information text. Otherwise it fills the inherited day table jTable1 through
 * createTableValues. Selecting a day row calls valueChanged, which rebuilds the hierarchical
 * breachTable for that day, reusing breachItems. breachChecking.isCardDownload() decides
 * throughout whether driving and rest infringements or overspeedings are counted.
 */
package de.lorrevia.keytool.modules.breach;

import com.jidesoft.grid.HierarchicalPanel;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.ListSelectionModelGroup;
import com.jidesoft.grid.MultilineTableCellRenderer;
import com.jidesoft.pane.BookmarkPane;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialLineBorder;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.helper.TextAndIconCellRenderer;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.checking.interfaces.BreachCheckingIf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This view shows all out-of-compliance types and records.
 */

public class InfrengementPanel extends AbstractTablePanel implements
        ListSelectionListener {
    private static final long serialVersionUID = 1L;

    JPanel overviewPanel = new JPanel();

    JPanel eventsPanel = new JPanel();

    /**
     * Created with an empty title; buildLayout replaces it with an etched border whose title
     * updateTitles then sets.
     */
    TitledBorder overviewBorder = new TitledBorder("");

    TitledBorder eventsBorder = new TitledBorder("");

    GridBagLayout panelLayout = new GridBagLayout();

    GridBagLayout overviewLayout = new GridBagLayout();

    GridBagLayout eventsLayout = new GridBagLayout();

    Translation translation = null;

    HierarchicalTable breachTable = new HierarchicalTable();

    JScrollPane breachTableScrollPane = new JScrollPane();

    JScrollPane overviewScrollPane = new JScrollPane();

    /**
     * Receives breachTable's selection model in valueChanged; destroyChildComponent removes the
     * selection models of child tables from it.
     */
    private com.jidesoft.grid.ListSelectionModelGroup selectionGroup = new ListSelectionModelGroup();

    IconHandling iconHandling = IconHandling.getInstance();

    BreachCheckingIf breachChecking = null;

    Breach breach;

    /**
     * Seconds, the same unit as the UTC breach times; the constructor sets it to one day before
     * the value passed in.
     */
    long startTime = 0;

    /**
     * Event and fault items from startTime on, fetched once in buildLayout; createTableValues and
     * valueChanged both iterate it, so it must be loaded before either runs.
     */
    private Collection breachItems;

    /**
     * Creates a new InfrengementPanel object.
     *
     * @param translation
     */
    public InfrengementPanel(Breach breach, Translation translation,
            BreachCheckingIf breachChecking, long startTime) {
        this.translation = translation;
        this.breach = breach;
        // Uses the inherited jScrollPane1 instead of the pane created at the field, so jTable1 is
        // placed in the base class's scroll pane.
        overviewScrollPane = jScrollPane1;
        this.breachChecking = breachChecking;
        // 86400 seconds is one day, so a passed value of 1,000,000 becomes 913,600 and every query
        // also covers the previous day.
        this.startTime = startTime - 86400L;

        // Must come last, since buildLayout reads translation, breachChecking and startTime.
        buildLayout();
    }

    private void buildLayout() {
        // Both borders first get the same placeholder key as title; updateTitles sets the real,
        // translated titles right after.
        overviewBorder = new TitledBorder(
                BorderFactory.createEtchedBorder(Color.white, new Color(148,
                        145, 140)), "BREACH_PANEL_TITLE_OVERVIEW");
        eventsBorder = new TitledBorder(
                BorderFactory.createEtchedBorder(Color.white, new Color(148,
                        145, 140)), "BREACH_PANEL_TITLE_OVERVIEW");

        overviewBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);
        eventsBorder.setTitleFont(GlobalGuiParameters.LABEL_FONT);

        setLayout(panelLayout);

        overviewPanel.setBorder(overviewBorder);
        overviewPanel.setLayout(overviewLayout);

        eventsPanel.setBorder(eventsBorder);
        eventsPanel.setLayout(eventsLayout);

        overviewPanel.setOpaque(false);
        eventsPanel.setOpaque(false);

        setOpaque(false);

        updateTitles();


        breachChecking.clearReportMarkers();
        System.out.println("------ Filter Events&Faults start: " + startTime + " end: " + -1 + " -----------");
        // The result is kept in breachItems for the day table and the detail table instead of
        // being fetched again.
        breachItems = breachChecking.getEventFaultsIntervalBreaches(startTime,
                4294967295L);
        Iterator eventFaultDebugIterator = breachItems.iterator();
        while (eventFaultDebugIterator.hasNext()) {
        	BreachItem eventFaultDebugItem = (BreachItem) eventFaultDebugIterator.next();
        	 System.out.println( "EventFault start:" + eventFaultDebugItem.getUtcBreachTime() + " end:" + eventFaultDebugItem.getUTCBreachEndTime() + " " + eventFaultDebugItem.getCode() );
        }

        // Only when all three queries from startTime on are empty is the information text shown
        // instead of the tables.
        if ((breachChecking.getLenkRuhezeitVerstoss(startTime,
                4294967295L).size() == 0)
                && (breachItems.size() == 0)
                && (breachChecking.getOverspeedings(startTime,
                        4294967295L).size() == 0)) {
            // In this case the events panel is never added, so only the overview with the activity
            // text appears.
            overviewPanel.add(createInformationComponent(),
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

            add(overviewPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 4, 2, 4), 0, 0));
        } else {
            overviewScrollPane.getViewport().add(jTable1);
            breachTableScrollPane.getViewport().add(breachTable);

            overviewPanel.add(overviewScrollPane,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(2, 4, 2, 4), 0, 0));

            eventsPanel.add(breachTableScrollPane,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                            new Insets(2, 4, 2, 4), 0, 0));

            add(overviewPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 4, 2, 4), 0, 0));

            // A vertical weight of 1000 against 1.0 for the overview gives almost all extra height
            // to the events panel.
            add(eventsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1000.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 4, 2, 4), 0, 0));

            // Order matters: the day rows must exist and the listener must be registered before
            // row 0 is selected, because that selection fires valueChanged, which fills
            // breachTable for the first day.
            createTableValues(false, true);
            jTable1.getSelectionModel().addListSelectionListener(this);
            jTable1.getSelectionModel().setSelectionInterval(0, 0);
        }

    }

    /**
     * Fills the placeholders of INFORMATION_I00 with the start of the first and the end of the last
     * activity.
     */
    private JComponent createInformationComponent() {
        long startOfFirstActivity = breachChecking.getStartOfFirstActivity();
        long endOfLastActivity = breachChecking.getEndOfLastActivity();
        String description = translation.getString("INFORMATION_I00");
        description = BreachItem.exchangePlaceHoldersInBreach(description,
                startOfFirstActivity, startOfFirstActivity, endOfLastActivity,
                endOfLastActivity, endOfLastActivity, false);
        JTextArea information = new JTextArea(description);
        information.setLineWrap(true);
        // Not opaque, so the panel background shows through the text.
        information.setOpaque(false);
        return information;
    }

    /**
     * Builds one TableValues with one row per day and three columns: the date, an icon for that
     * day's infringement or overspeeding count, and an icon for its event and fault count. With
     * setDataValues false the values are only returned and not shown.
     */
    public TableValues[] createTableValues(boolean print, boolean setDataValues) {
        int colSize = 3;
        Object[][] values = null;
        String[] h = new String[colSize];

        h[0] = translation.getString("BREACH_START_OF_SHIFT");
        if (breachChecking.isCardDownload())
            h[1] = translation.getString("BREACH_DAYTIME_DRIVING");
        else
            h[1] = translation.getString("BREACH_DLG_TOL_STEP3");
        h[2] = translation.getString("BREACH_EVENTS_FAULTS");

        // The days come from getAllDaysWithBreaches; the loop below adds the day of each event and
        // fault item to this same collection.
        Collection col = breachChecking.getAllDaysWithBreaches(startTime);
        Iterator it;

        for (Iterator iterator = breachItems.iterator(); iterator.hasNext();) {
        	BreachItem breachItem = (BreachItem) iterator.next();
            // Integer division floors to the UTC day start, e.g. 100000 / 86400 * 86400 = 86400;
            // the contains check keeps each day in one row only, comparing as Long since day is
            // autoboxed.
            long day = breachItem.getUtcBreachTime() / 86400 * 86400;
            System.out.println("Day" + day);
            if (!col.contains(day)) col.add(day);
        }
        it = col.iterator();

		// Infringements
		values = new Object[col.size()][colSize];

		long t, t1;
		int i = 0;
		int breachCount1 = 0;				// Verstösse pro Tag
		int breachCount2 = 0;			// events & faults

		breachChecking.clearReportMarkers();
		while (it.hasNext()) {
		    t = ((Long) it.next()).longValue();
		    // Last second of the day, inclusive: for t = 86400 the range ends at 172799.
		    t1 = t + 24*60*60 - 1;

		    System.out.println("scan Day" + t);

		    // Days are in seconds, Date wants milliseconds.
		    values[i][0] = new DateWrapper(new Date(t * 1000),
		            7, translation.getActLocale());

		    if (t >= startTime) {
                if (breachChecking.isCardDownload())
                    breachCount1 = breachChecking.getLenkRuhezeitVerstoss( t, t1 ).size();
                else
                    breachCount1 = breachChecking.getOverspeedings( t, t1 ).size();

                // The count is turned into an icon through getBreachIconCnt instead of being shown
                // as a number.
                values[i][1] = iconHandling.getIcon(iconHandling.getBreachIconCnt(1, false, breachCount1), true);
		    }
            else {
                if (breachChecking.isCardDownload())
                    breachCount1 = breachChecking.getLenkRuhezeitVerstoss( t, t1 ).size();
                else
                    breachCount1 = breachChecking.getOverspeedings( t, t1 ).size();
                values[i][1] = iconHandling.getIcon(iconHandling.getBreachIconCnt(1, false, breachCount1), true);
            }

            // Counts the items of breachItems that fall into this day.
            breachCount2 = breachChecking.getEventFaultsBreaches( t, t1, breachItems).size();
            values[i][2] = iconHandling.getIcon(iconHandling.getBreachIconCnt(1, false, breachCount2), true);

		    i++;
		}

        TableCellRenderer[] rend = new TableCellRenderer[colSize];
        int[] sizes = new int[colSize];

        for (i = 0; i < colSize; i++) {
            rend[i] = null;
            sizes[i] = -1;
        }

        TableValues[] tvalues = { new TableValues(values, h, rend, sizes, 0) };
        tvalues[0].setSortingOrder(true);

        // buildLayout passes true, so the rows go straight into jTable1.
        if (setDataValues)
            setTableValues(tvalues[0], null, 50, true, 0, true, rend, sizes, 30);

        return tvalues;
    }

    public void updateTitles() {
        // Without a translation the raw keys are shown as titles.
        if (translation != null) {
            overviewBorder.setTitle(translation
                    .getString("BREACH_PANEL_TITLE_OVERVIEW"));
            eventsBorder.setTitle(translation.getString("BREACH_PANEL_TITLE"));
        } else {
            overviewBorder.setTitle("BREACH_PANEL_TITLE_OVERVIEW");
            eventsBorder.setTitle("BREACH_PANEL_TITLE");
        }
    }

    /**
     * Selects the row whose 24-hour window, 86,400,000 ms from the row's calendar time, contains
     * date. If several rows match, the last one stays selected because each call replaces the
     * selection; if none match, the selection stays as it was. A changed selection reaches
     * valueChanged.
     */
    public void selectDate(Date date) {
        TableModel model = jTable1.getModel();

        for (int i = 0; i < model.getRowCount(); i++) {
            DateWrapper rowDate = (DateWrapper) model.getValueAt(i, 0);

            long shiftTime = rowDate.getCalendar().getTimeInMillis();
            if (shiftTime <= date.getTime()
                    && shiftTime + 24 * 60 * 60 * 1000 > date.getTime())
                jTable1.getSelectionModel().setSelectionInterval(i, i);
        }
    }

	/**
	 * Rebuilds breachTable from the day in column 0 of the selected row; any other value there,
	 * null included, leaves the table unchanged.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Entry: local time of day
		Object obj = getRowSelectedItem(0);
		if (obj instanceof DateWrapper) {

			// Convert to UTC (date)
			DateWrapper dw = (DateWrapper) obj;
			Calendar cal = dw.getCalendar(true); // raw: don't correct time of day offset!
			// Milliseconds to seconds, matching the UTC times used by breachChecking.
			long day = cal.getTimeInMillis()/1000L;

			// cut date from hours: align to 24
			long startOfDay = alignToPeriod(day, 24*60*60);
			long endOfDay = startOfDay + 24*60*60-1;


			Collection col;
            if (breachChecking.isCardDownload())
                col = breachChecking.getLenkRuhezeitVerstoss( startOfDay, endOfDay );
            else
                col = breachChecking.getOverspeedings( startOfDay, endOfDay );

            Collection col2 = breachChecking.getEventFaultsBreaches( startOfDay, endOfDay, breachItems );  // Fault & Events

            // Exceptions are taken over the whole range from 0, not just the selected day, so the
            // same exceptions appear for every day.
            Collection colExceptionList = breachChecking.getExceptions(0,
                4294967295L);

            Iterator iter = col.iterator();
            Iterator iter2 = col2.iterator();
            Iterator iterException = colExceptionList.iterator();

            // The model gets the items in this order: infringements or overspeedings, then events
            // and faults, then exceptions.
            ArrayList breaches = new ArrayList();
            breaches.addAll(col);
            breaches.addAll(col2);
            breaches.addAll(colExceptionList);

            int indexBreach3 = 0;
            int cntDataRecords = col.size() + col2.size() + colExceptionList.size();
            int cntColumsPerRecord = 5;

            Object[][] data = new Object[cntDataRecords][cntColumsPerRecord];
            BreachItem el;

            while (iter.hasNext()) {
                el = (BreachItem) iter.next();
                data[indexBreach3][0] = indexBreach3;
                data[indexBreach3][1] = new DateWrapper(new Date(el.getUtcBreachTime() * 1000),
                        0, Locale.getDefault());
                data[indexBreach3][2] = el.getCode();
                data[indexBreach3][3] = el.getTitle();
                data[indexBreach3][4] = el.getShortDescr();
                indexBreach3++;
            }

            while (iter2.hasNext()) {
                el = (BreachItem) iter2.next();
                data[indexBreach3][0] = indexBreach3;
                data[indexBreach3][1] = new DateWrapper(new Date(el.getUtcBreachTime() * 1000),
                        0, Locale.getDefault());
                data[indexBreach3][2] = el.getCode();
                data[indexBreach3][3] = el.getTitle();
                data[indexBreach3][4] = el.getShortDescr();
                indexBreach3++;
            }

            while (iterException.hasNext()) {
                el = (BreachItem) iterException.next();
                data[indexBreach3][0] = indexBreach3;
                data[indexBreach3][1] = new DateWrapper(new Date(el.getUtcBreachTime() * 1000),
                        0, Locale.getDefault());
                data[indexBreach3][2] = el.getCode();
                data[indexBreach3][3] = el.getTitle();
                data[indexBreach3][4] = el.getShortDescr();
                indexBreach3++;
            }

			Object[] cellHeader = { translation.getString("BREACH_START_OF_BREACH"),
					translation.getString("BREACH_CODE"),
					translation.getString("BREACH_REF_LAW"),
					translation.getString("BREACH_SHORT_DESCR") };

            // The first two columns are fixed at 150 and 100 pixels by setting min, max and
            // preferred width alike; -1 leaves a column free. The loop needs at least four columns
            // in the model.
            int[] colSizes = { 150, 100, -1, -1 };

			BreachTableModel htm = new BreachTableModel(breaches);

			breachTable.setModel(htm);
			breachTable.setRowAutoResizes(true);
			breachTable.setDefaultRenderer(String.class, new MultilineTableCellRenderer());
			breachTable.setDefaultRenderer(DateWrapper.class, new MultilineTableCellRenderer());
			breachTable.setDefaultCellRenderer(new MultilineTableCellRenderer());

            for (int i = 0; i < colSizes.length; i++) {
                TableColumn column = breachTable.getColumnModel().getColumn(i);
                column.setHeaderRenderer(new TextAndIconCellRenderer());
                column.setHeaderValue(cellHeader[i]);

                if (colSizes[i] != -1) {
                    column.setWidth(colSizes[i]);
                    column.setMaxWidth(colSizes[i]);
                    column.setMinWidth(colSizes[i]);
                    column.setPreferredWidth(colSizes[i]);
                }
            }


			// Builds the panel shown when a row of breachTable is expanded.
			breachTable.setComponentFactory(new HierarchicalTableComponentFactory() {
                public Component createChildComponent(HierarchicalTable table, Object value, int row) {
                    // A row without a value expands to an empty panel.
                    if (value == null) {
                        return new JPanel();
                    }
					BookmarkPane pane = new BookmarkPane();
					HierarchicalPanel panel1 = new HierarchicalPanel();
					panel1.setLayout(new BorderLayout(4, 4));
                    panel1.setBorder(BorderFactory.createCompoundBorder(
                            new JideTitledBorder(
                                    new PartialLineBorder(UIDefaultsLookup.getColor("controlShadow"), 1, 1), translation.getString("BREACH_DETECTED_DESCRIPTION"), 3,
                                    2)
			                                , BorderFactory.createEmptyBorder(2, 2, 2, 2)));

					// Text

					JTextArea textArea = new JTextArea();
					textArea.setEditable(false);
					textArea.setWrapStyleWord(true);
					textArea.setLineWrap(true);
					// The expanded row shows the row value's text in a wrapping, read-only area.
					textArea.setText(value.toString());

					panel1.add(textArea);
					textArea.setOpaque(false);

					// CHART

					JPanelStreifen jPanelStreifen = new JPanelStreifen();
					jPanelStreifen.setBorder(BorderFactory.createCompoundBorder(
					        new JideTitledBorder(new PartialLineBorder(UIDefaultsLookup.getColor("controlShadow"), 1,
					                1), "Chart", 3, 2),
							BorderFactory.createEmptyBorder(2, 2, 2, 2)));

					pane.addTab(translation.getString("BREACH_DETECTED_DESCRIPTION"), panel1);
					jPanelStreifen.setOpaque(false);
					panel1.setOpaque(false);
					pane.setOpaque(false);
					HierarchicalPanel hierarchicalPanel = new HierarchicalPanel(pane, BorderFactory
							.createEmptyBorder());
					pane.setTabSelected(0, true);
					return hierarchicalPanel;
                }

                // When a child panel is removed, the selection model of any JTable inside it
                // leaves selectionGroup.
                public void destroyChildComponent(HierarchicalTable table, Component component, int row) {
                    Component t = JideSwingUtilities.getFirstChildOf(JTable.class, component);
                    if (t instanceof JTable) {
                        selectionGroup.remove(((JTable) t).getSelectionModel());
                    }
                }
            });
			breachTable.setColumnSelectionAllowed(false);
			breachTable.setDragEnabled(false);
			breachTable.setRowSelectionAllowed(true);
			breachTable.getTableHeader().setReorderingAllowed(false);

			breachTable.getTableHeader().setBackground(Color.WHITE);
			breachTable.getTableHeader().setOpaque(false);

			breachTableScrollPane.getViewport().setOpaque(false);
			breachTableScrollPane.getViewport().setBackground(Color.WHITE);
			breachTableScrollPane.setOpaque(false);
			breachTableScrollPane.setBackground(Color.WHITE);

			breachTable.setOpaque(false);

			// Links breachTable's selection model into selectionGroup.
			selectionGroup.add(breachTable.getSelectionModel());
		}
	}

    /**
     * Floors dateUTC to a multiple of secPeriod, e.g. (100000, 86400) gives 86400; because Java's
     * % keeps the sign, negative values round toward zero instead.
     */
    private long alignToPeriod(long dateUTC, long secPeriod) {
        return dateUTC - (dateUTC % secPeriod);
    }

    /**
     * Adds up the offsets of component and its parents until it reaches a JViewport marked with
     * the client property HierarchicalTable.mainViewport. It then shifts aRect into that
     * viewport's coordinates and scrolls it into view.
     */
    public static void scrollComponentIntoView(Component component, Rectangle aRect) {
        Rectangle bounds;
        int x = component.getX();
        int y = component.getY();
        Container parent = component.getParent();

        while (parent != null) {
            if (parent instanceof javax.swing.JViewport) {
                if (((JViewport) parent).getClientProperty("HierarchicalTable.mainViewport") != null)
                    break;
            }
            bounds = parent.getBounds();
            x += bounds.x;
            y += bounds.y;
            parent = parent.getParent();
        }

        // Without such a viewport the loop ends at null and nothing is scrolled.
        if (parent != null) {
            aRect.x += x;
            aRect.y += y;
            ((JComponent) parent).scrollRectToVisible(aRect);
            // Undoes the shift, so the caller's rectangle is unchanged afterwards.
            aRect.x -= x;
            aRect.y -= y;
        }
    }
}
