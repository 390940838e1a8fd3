/*
 * Turns the activity data read from a driver card into an activity chart, per-day tables and a
 * table of specific conditions. The constructor reads the card's daily activity records and
 * flattens them into one sorted array of wrappers, adding a closing entry at the end. It then
 * gives each wrapper a duration and calls setData, which takes one of two paths. The EU path uses
 * a single chart plus a date combo box. The other path builds one collapsible pane per recorded
 * day. A date change from the combo box, the chart or the pane setup runs dateChanged, which
 * filters dayActivityList to that day and rebuilds the tooltips and both tables. The initializing
 * flag is set around those setup calls so that activityRecordSelected does not filter again
 * meanwhile. Pane expand events keep activePane current, and getSubHeadlines and getActiveDate
 * read it.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DefaultDateModel;
import com.jidesoft.pane.event.CollapsiblePaneEvent;
import com.jidesoft.pane.event.CollapsiblePaneListener;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityChangeInfoRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardSpecificRecordIf;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.keytool.gui.components.ActivityChart;
import de.lorrevia.keytool.gui.components.ActivityPoint;
import de.lorrevia.keytool.gui.components.ActivityPointExtended;
import de.lorrevia.keytool.gui.components.ActivityTooltip;
import de.lorrevia.keytool.gui.components.ActivityType;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.renderer.DateRenderer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities.JPanelControlCardActivities;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.MassmemoryActivitiesDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Controller for the display the activities.
 */
public class ControlCardActivitiesDataProvider extends BaseDataProvider implements ActionListener,
        ListSelectionListener, CollapsiblePaneListener
{
    /**
     * Panel that supplies the chart, the date combo box and the tables, and that receives every
     * computed value.
     */
    private JPanelControlCardActivities jPanelControlCardActivities;

    /**
     * All activity changes of all daily records in TreeSet order, followed by one extra trailing
     * slot. The slot holds a closing entry when at least one change exists and stays null
     * otherwise. The constructor fills in each duration, in seconds.
     */
    private ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrappers;
    /**
     * Vehicle usage records that getVehicleUseInfo scans for insertion and withdrawal times. This
     * is an empty array when the card file fails to parse.
     */
    CardVehicleRecordIf[] cardVehicleRecords = null;

    private CardActivityDailyRecord[] cardActivityDailyRecord;

    /**
     * Rows of the specific-conditions table. dateChanged clears the list and
     * createSpecConditionTooltip appends to it, so row i belongs to the tooltip with index i.
     */
    private ArrayList<TooltipData> tooltipTableRowList = new ArrayList<TooltipData>();
    /**
     * Wrappers of the currently selected day. Row numbers in the activity table are 1-based
     * positions in this list, and activityRecordSelected maps them back that way.
     */
    private ArrayList<ControlCardActivityChangeInfoWrapper> dayActivityList;

    /**
     * Stays null when parsing fails before it is assigned; dateChanged then builds no tooltips.
     */
    private EfSpecificConditions specificConditions;
    private Locale actLocale;
    private String timeZoneId;
    /**
     * Medium-date, short-time formatter in timeZoneId. It also builds the keys of the panes map.
     */
    private DateFormat df;
    /**
     * Download time in milliseconds; the constructor multiplies the given seconds by 1000. It ends
     * the last activity when that activity lies on the download day.
     */
    private long timeStamp;
    private boolean isEuTacho = true;
    /**
     * True only while setup code calls dateChanged. It keeps activityRecordSelected from filtering
     * the day list again with this.chart during that call.
     */
    private boolean initializing = false;

    /**
     * Assigned in initializeRUS and paneExpanded; activityRecordSelected reads its date.
     */
    ActivityChart chart;
    /**
     * getSubHeadlines treats the last element as the first printed day and the first element as
     * the last printed day.
     */
    private Calendar[] printCalendar = null;
    /**
     * Day panes keyed by df's text for the day's calendar time. getPane formats the same way, so a
     * key depends on df's locale and time zone.
     */
    private Hashtable<String, ActivityCollapsiblePane> panes = new Hashtable<String, ActivityCollapsiblePane>();

    /**
     * Chart model points. initializeEU and initializeRUS each append one point per non-null
     * wrapper.
     */
    ArrayList<ActivityPoint> activities = new ArrayList<ActivityPoint>();

    /**
     * Creates a new ControlCardActivitiesDataProvider object.
     * 
     * @param translationInterface translation
     * @param cardDataInterface card data interface
     * @param jPanelControlCardActivities activities panel.
     * @param timeZoneId time zone id
     * @param downloadTimestamp download timestamp
     * @param isEUTacho true if EUTacho
     */
    public ControlCardActivitiesDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface,
            JPanelControlCardActivities jPanelControlCardActivities, String timeZoneId, long downloadTimestamp,
            boolean isEUTacho)
    {
        super(translationInterface, cardDataInterface);
        this.jPanelControlCardActivities = jPanelControlCardActivities;
        this.timeZoneId = timeZoneId;
        this.isEuTacho = isEUTacho;
        dataPanel = jPanelControlCardActivities;
        actLocale = translationInterface.getActLocale();
        this.df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT, translationInterface
                .getActLocale());
        df.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        // Converts the download timestamp from seconds to milliseconds.
        this.timeStamp = downloadTimestamp * 1000;

        try
        {
            // If this fails, the empty array set below means no vehicle withdrawal ever changes an
            // activity end.
            this.cardVehicleRecords = cardDataInterface.getEfVehicleUsed().getCardVehicleRecords();
        }
        catch (ParsingException ex)
        {
            cardVehicleRecords = new CardVehicleRecordIf[0];
        }

        try
        {
            // The steps share one try block. Whatever ran before a ParsingException keeps its
            // result, and only the wrapper array gets a fallback below.
            this.cardActivityDailyRecord = cardDataInterface.getEfDriverActivityData().getAllActivityDailyRecords();
            this.activityChangeInfoWrappers = createActivityChangeInfoWrapper();
            this.specificConditions = cardDataInterface.getEfSpecificConditions();
            setExportFileName(cardDataInterface);
        }
        catch (ParsingException ex)
        {
            GlobalData.getInstance().showInLogViewer(ex);

            if (this.activityChangeInfoWrappers == null)
            {
                // An empty array lets the duration loop, the chart and the tables proceed with no
                // activities.
                this.activityChangeInfoWrappers = new ControlCardActivityChangeInfoWrapper[0];
            }
        }

        // Gives each wrapper its duration in seconds. Example: a change at 08:00 followed by one
        // at 10:30 the same day ends at 10:30, so the duration is 9000 s. The last real change
        // shares its start with the closing entry, so its end equals the next start and its
        // duration is 0. The closing entry then runs up to the download time.
        for (int i = 0; i < activityChangeInfoWrappers.length; i++)
        {
            long endDate = calcActivityEndDate(activityChangeInfoWrappers, i);
            // The next midnight after endDate plus one second. It is used when the computed end
            // does not meet the next change's start.
            long endDay = endDate - (endDate % 86400000L) + 86400000L + 1000L;

            if (i == activityChangeInfoWrappers.length - 1)
            {
                endDate = this.timeStamp;

                if (this.activityChangeInfoWrappers[i] == null)
                {
                    continue;
                }

                // Keeps the duration from going negative when the last entry starts after the
                // download time.
                if (this.activityChangeInfoWrappers[i].activityDate > endDate)
                {
                    endDate = this.activityChangeInfoWrappers[i].activityDate;
                }
            }
            else if (endDate != this.activityChangeInfoWrappers[i + 1].activityDate)
            {
                // An end that does not meet the next start, for example one clipped at the end of
                // the day, is stretched to one second past the following midnight.
                endDate = endDay;
            }

            long duration = (endDate - this.activityChangeInfoWrappers[i].activityDate) / 1000L;
            this.activityChangeInfoWrappers[i].duration = duration;
        }

        setData();
    }

    public void setPrintCalendar(Calendar[] cal)
    {
        this.printCalendar = cal;
    }

    public Calendar[] getPrintCalendar()
    {
        return this.printCalendar;
    }

    /**
     * Sets the data of the data provider.<br>
     * Initialize of the data provider. Creation of all the data which must be displayed.
     */
    public void setData()
    {
        // Only the EU path registers this object as an action listener on the chart and the combo
        // box. The other path passes this object to each day pane in initializeRUS.
        if (isEuTacho)
        {
            setDataEU();
        }
        else
        {
            setDataRUS();
        }
    }

    public ArrayList<ActivityPoint> getActivityPoints()
    {
        return (activities);
    }

    public ActivityCollapsiblePane getActivePane()
    {
        return (activePane);
    }

    /**
     * Sets the data of the data provider.<br>
     * Initialize of the data provider. Creation of all the data which must be displayed.
     */
    public void setDataRUS()
    {
        initializeRUS();
    }

    /**
     * Sets the data of the data provider.<br>
     * Initialize of the data provider. Creation of all the data which must be displayed.
     */
    public void setDataEU()
    {
        // Must run first so that the chart model and the combo box date model exist before the
        // listeners are added and the durations are read.
        initializeEU();

        ActivityChart chart = jPanelControlCardActivities.getChart();
        DateComboBox dateComboBox = jPanelControlCardActivities.getDateComboBox();

        chart.addActionListener(this);
        dateComboBox.addActionListener(this);

        setDurations(chart);
    }

    /**
     * Reads the first five values of the chart's duration array and writes each one, formatted by
     * convertDuration, to the matching panel field. The array must hold at least five entries.
     */
    public void setDurations(ActivityChart chart)
    {
        long[] durations = chart.getDurations();
        jPanelControlCardActivities.setDurations(MassmemoryActivitiesDataProvider.convertDuration(durations[0], false),
                MassmemoryActivitiesDataProvider.convertDuration(durations[1], false),
                MassmemoryActivitiesDataProvider.convertDuration(durations[2], false),
                MassmemoryActivitiesDataProvider.convertDuration(durations[3], false),
                MassmemoryActivitiesDataProvider.convertDuration(durations[4], false));
    }

    /**
     * Builds the chart points and then one pane per recorded day, newest first. For each day it
     * points the panel's chart at that day, runs dateChanged, and writes the durations and the
     * pane title. The newest day's pane is handled last.
     */
    public void initializeRUS()
    {
        Locale actLocale = translationInterface.getActLocale();
        GregorianCalendar date = new GregorianCalendar(actLocale);
        // The calendar only turns epoch milliseconds into a Date, so the UTC zone does not change
        // the instant.
        date.setTimeZone(TimeZone.getTimeZone("UTC"));

        GregorianCalendar endActivityDate = new GregorianCalendar(actLocale);
        endActivityDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        for (ControlCardActivityChangeInfoWrapper activity : activityChangeInfoWrappers)
        {
            if (activity == null)
            {
                continue;
            }

            date.setTimeInMillis(activity.activityDate);
            // The end is the start plus the duration, converted from seconds to milliseconds.
            endActivityDate.setTimeInMillis(activity.activityDate + (activity.duration * 1000));

            activities.add(new ActivityPointExtended(date.getTime(), endActivityDate.getTime(), ActivityType.fromActivity(
                    activity.activityChangeInfo)));
        }

        try
        {
            // Copies the card's activity dates into a list so they can be sorted without changing
            // the card's list.
            ArrayList<Calendar> calendar = new ArrayList<Calendar>(cardDataInterface.getEfDriverActivityData()
                    .getActivityDates());

            // newest day first
            Collections.sort(calendar, new Comparator<Calendar>()
            {
                @Override
                public int compare(Calendar cal1, Calendar cal2)
                {
                    return (-cal1.compareTo(cal2));
                }
            });

            Iterator<Calendar> itCal = calendar.iterator();
            Calendar cal = null;
            boolean firstDayDone = false;
            Calendar firstCal = null;
            ActivityCollapsiblePane pane = null;
            ActivityCollapsiblePane firstPane = null;

            while (itCal.hasNext())
            {
                cal = itCal.next();

                // addDayPanel may return null. Such a day gets no map entry but is still drawn
                // into the chart and tables below.
                pane = jPanelControlCardActivities.addDayPanel(cal, activities, this);

                if (pane != null)
                {
                    panes.put(df.format(cal.getTime()), pane);
                }

                if (pane != null)
                {
                    // After the loop this holds the last non-null pane, which is the oldest day
                    // because of the sort.
                    activePane = pane;
                }

                // Remembers the newest day's pane so that it can be handled after every pane
                // exists.
                if (!firstDayDone)
                {
                    firstCal = (Calendar) cal.clone();
                    firstPane = pane;
                }

                firstDayDone = true;

                chart = this.jPanelControlCardActivities.getChart();
                chart.setModel(activities);
                chart.setDate(cal.getTime());

                // Marks setup so that a row selection fired during dateChanged does not filter the
                // day list again.
                initializing = true;
                dateChanged(chart);
                initializing = false;

                setDurations(chart);

                jPanelControlCardActivities.setTitleComponent(cal);
            }

            if (firstPane != null)
            {
                // Calls collapse(false) on the newest day's pane. paneExpanding calls
                // collapse(true) on the pane that was active before.
                firstPane.collapse(false);
            }
        }
        catch (ParsingException e)
        {
            // A parse failure is only printed; panes already built stay in place.
            e.printStackTrace();
        }
    }

    /**
     * Looks up a pane by the same df text used when storing it, so the date and the time down to
     * the minute must match.
     */
    public ActivityCollapsiblePane getPane(Calendar cal)
    {
        return (this.panes.get(df.format(cal.getTime())));
    }

    /**
     * Builds the chart points, sets them as the chart model and bounds the combo box to the
     * chart's first and last dates. It then shows the day the chart currently holds.
     */
    public void initializeEU()
    {
        ActivityChart chart = this.jPanelControlCardActivities.getChart();
        DateComboBox dateComboBox = this.jPanelControlCardActivities.getDateComboBox();

        Locale actLocale = translationInterface.getActLocale();
        GregorianCalendar date = new GregorianCalendar(actLocale);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));

        GregorianCalendar endActivityDate = new GregorianCalendar(actLocale);
        endActivityDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        for (ControlCardActivityChangeInfoWrapper activity : activityChangeInfoWrappers)
        {
            if (activity == null)
            {
                continue;
            }

            date.setTimeInMillis(activity.activityDate);
            endActivityDate.setTimeInMillis(activity.activityDate + (activity.duration * 1000));

            activities.add(new ActivityPointExtended(date.getTime(), endActivityDate.getTime(), ActivityType.fromActivity(
                    activity.activityChangeInfo)));
        }

        chart.setModel(activities);

        Date startDate = chart.getMinDate();
        Date endDate = chart.getMaxDate();

        // The calendar bounds use the configured time zone, while the date model below is set to
        // timeZoneId.
        TimeZone tz = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());

        Calendar startCalendar = new GregorianCalendar(actLocale);
        startCalendar.setTimeZone(tz);

        Calendar endCalendar = new GregorianCalendar(actLocale);
        endCalendar.setTimeZone(tz);

        // With no chart data the start calendar keeps the current time.
        if (startDate != null)
        {
            startCalendar.setTime(startDate);
        }

        if (endDate != null)
        {
            endCalendar.setTime(endDate);

            // An end at exactly midnight belongs to the day before. Example: a maximum of
            // 00:00:00.000 on day 5 makes day 4 the last selectable day.
            if ((endCalendar.get(Calendar.HOUR_OF_DAY) == 0) && (endCalendar.get(Calendar.MINUTE) == 0)
                    && (endCalendar.get(Calendar.SECOND) == 0) && (endCalendar.get(Calendar.MILLISECOND) == 0))
            {
                // the supplied date corresponds to the first midnight of this date.
                // So we have to cheat a little
                endCalendar.add(Calendar.DAY_OF_MONTH, -1);
            }
        }

        DefaultDateModel model = new DefaultDateModel(startCalendar, endCalendar);
        model.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        dateComboBox.setDateModel(model);
        dateComboBox.setLocale(actLocale);
        // Preselects the last day in the combo box; dateChanged then fills the tables for the
        // chart's current date.
        dateComboBox.setCalendar(endCalendar);

        initializing = true;
        dateChanged(chart);
        initializing = false;
    }

    /**
     * Handle action performed of the chart.
     * 
     * @param e action event
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Dispatches on the event source: the date combo box, or one of the chart's command
        // strings.
        ActivityChart chart = this.jPanelControlCardActivities.getChart();
        DateComboBox dateComboBox = this.jPanelControlCardActivities.getDateComboBox();

        if (e.getSource() instanceof DateComboBox)
        {
            // copy selected date to chart
            chart.setDate(dateComboBox.getDate());
            // Order matters: the chart date is set first, then dateChanged refilters the day and
            // rebuilds the tables, then the durations are read from the chart.
            dateChanged(chart);
            setDurations(chart);
        }
        else if (e.getSource() instanceof ActivityChart)
        {
            // respective actions for chart commands
            String action = e.getActionCommand();

            if (action.equals(ActivityChart.CMD_TOOLTIP_PRESSED))
            {
                // A tooltip's index matches its row in the specific-conditions table, because both
                // come from createSpecConditionTooltip in the same order.
                int index = ((ActivityChart) e.getSource()).getIndexFromTooltip();
                this.jPanelControlCardActivities.selectRowSpecConditions(index);

                return;
            }
            else if (action.equals(ActivityChart.CMD_INCREASED) || action.equals(ActivityChart.CMD_DECREASED))
            {
                // switched to a neighbour day. So change the datecombobox to the respective date
                // (which has been already set by the chart internally)
                dateComboBox.setDate(chart.getDate());
            }
            else if (action.equals(ActivityChart.CMD_ZOOM) || action.equals(ActivityChart.CMD_UNZOOM)
                    || action.equals(ActivityChart.CMD_ZOOM_0))
            {
                // just ignore, for now anyway.
            }
        }
    }

    /**
     * Puts every wrapper, in array order and with no day filter, into the day list.
     */
    public void selectAllDayActivities()
    {
        dayActivityList = new ArrayList<ControlCardActivityChangeInfoWrapper>();

        for (ControlCardActivityChangeInfoWrapper activity : activityChangeInfoWrappers)
        {
            dayActivityList.add(activity);
        }
    }

    /**
     * Keeps the wrappers whose start lies in [time, time + 24 h); only time decides, the calendar
     * parameter does not. Example: time at midnight of day D keeps changes from 00:00 through
     * 23:59:59.999 of D. The closing entry shares the last change's start, so it lands on the same
     * day.
     */
    public void selectActivityList(Calendar calua, long time)
    {
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

        dayActivityList = new ArrayList<ControlCardActivityChangeInfoWrapper>();

        for (ControlCardActivityChangeInfoWrapper activity : activityChangeInfoWrappers)
        {
            if (activity == null)
            {
                continue;
            }

            cal.setTimeInMillis(activity.activityDate);

            // The calendar round trip returns the same milliseconds, so this compares raw
            // instants.
            if (cal.getTimeInMillis() >= time && cal.getTimeInMillis() < (time + 86400000L))
            {
                dayActivityList.add(activity);
            }
        }
    }

    /**
     * Rebuilds everything for the chart's current date. First the day list is filtered, then
     * matching specific conditions become tooltips and table rows, and finally both tables are
     * pushed to the panel.
     */
    public void dateChanged(ActivityChart chart)
    {
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

        // create activity table values for this day
        selectActivityList(cal, chart.getDate().getTime());
        // create the tooltips for a day
        // check which tooltips should be shown (belonging to this day).
        ArrayList<ActivityTooltip> tooltips = new ArrayList<ActivityTooltip>();

        // The list must be empty before createSpecConditionTooltip appends, or rows from the
        // previous day would remain.
        tooltipTableRowList.clear();

        if (this.specificConditions != null)
        {
            CardSpecificRecordIf[] specificConditionRecords = this.specificConditions.getCardSpecificRecords();
            // Counts only matched records, so the tooltip indexes run 0 to n-1 in row order.
            int index = 0;

            for (CardSpecificRecordIf record : specificConditionRecords)
            {
                // read and create spec. conditions..
                long entryTime = record.getEntryTime();
                // The chart date in seconds, the same unit as entryTime.
                long date = chart.getDate().getTime() / 1000;

                // load the spec.conditions for the day which has been selected in the chart (from midnight (-2h OFFSET) to next
                // midnight (+2h OFFSET)
                if (entryTime != 0 && entryTime >= date - 7200 && entryTime < date + 93600)
                {
                    tooltips.add(createSpecConditionTooltip(record, index++));
                }
            }
        }

        if (!tooltips.isEmpty())
        {
            // setTooltips is called only when at least one record matched.
            chart.setTooltips(tooltips);
        }

        createTooltipDetailsTableValues();
        createActivityTableValues(this.dayActivityList.toArray(new ControlCardActivityChangeInfoWrapper[this.dayActivityList
                .size()]), false, true);
    }

    /**
     * Create the table values for the spec.conditions table.
     */
    public void createTooltipDetailsTableValues()
    {
        // Columns are row number, icon, entry time text and description; the first two headers are
        // blank.
        int colSize = 4;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = "";
        colHeaders[1] = "";
        colHeaders[2] = translationInterface.getElementText("ENTRY_TIME");
        colHeaders[3] = translationInterface.getElementText("DESCRIPTION");

        Object[][] values = null;

        if (tooltipTableRowList.size() > 0)
        {
            values = new Object[tooltipTableRowList.size()][colSize];

            for (int i = 0; i < tooltipTableRowList.size(); i++)
            {
                TooltipData tooltipData = tooltipTableRowList.get(i);

                values[i][0] = Integer.toString(i + 1);
                values[i][1] = tooltipData.getIcon();
                values[i][2] = tooltipData.getEntryTime();
                values[i][3] = tooltipData.getDescription();
            }
        }

        // The table is pushed and its first row selected only when rows exist; otherwise the table
        // is hidden below.
        if (values != null)
        {

            TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
            int[] columnSizes = new int[colSize];

            for (int i = 0; i < colSize; i++)
            {
                tableCellRenderers[i] = null;
                columnSizes[i] = -1;
            }

            // The row number column gets size 0, while the other columns keep -1.
            columnSizes[0] = 0;

            TableValues[] tvs = { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2) };
            tvs[0].setSortingOrder(true);

            this.jPanelControlCardActivities.setTableValuesSpecConditions(tvs[0], null, 50, true, 2, true, tableCellRenderers,
                    columnSizes, 24, false);

            jPanelControlCardActivities.selectRowSpecConditions(0);
        }

        this.jPanelControlCardActivities.setTooltipDetailsTableVisible(values != null);
    }

    /**
     * Builds one row per wrapper and computes each end and duration again. Within the filtered day
     * list the next element is the next change of that day, so the last change of the day follows
     * the no-successor rules in calcActivityEndDate. Durations are also summed per activity into
     * one Duration per midnight.
     */
    public TableValues[] createActivityTableValues(ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrapper,
            boolean print, boolean setDataValues)
    {
        ArrayList<TableValueWrapper> tableValues = new ArrayList<TableValueWrapper>();

        if (activityChangeInfoWrapper != null && activityChangeInfoWrapper.length > 0)
        {
            long lastActivityDate = 0;
            Duration durations = new Duration();

            for (int i = 0; i < activityChangeInfoWrapper.length; i++)
            {
                TableValueWrapper tableValueWrapper = fillTableValueWrapper(activityChangeInfoWrapper, i, print);

                long endDate = calcActivityEndDate(activityChangeInfoWrapper, i);

                // For a zero-length last row, the end becomes the download time when the start's
                // time of day equals the download's time of day; otherwise it becomes the next
                // midnight. Example: a start at 14:00 and a download at 09:00 three days later
                // give the next midnight. Only the time of day is compared, not the date.
                if (endDate == activityChangeInfoWrapper[i].activityDate)
                {
                    if (i == activityChangeInfoWrapper.length - 1)
                    {
                        if (endDate % 86400000L == this.timeStamp % 86400000L)
                        {
                            endDate = this.timeStamp;
                        }
                        else
                        {
                            endDate = endDate - (endDate % 86400000L) + 86400000L;
                        }
                    }
                }

                // The duration in seconds, formatted into val9, with the end date in val10 for the
                // END_TIME column.
                long duration = (endDate - activityChangeInfoWrapper[i].activityDate) / 1000L;
                tableValueWrapper.val9 = MassmemoryActivitiesDataProvider.convertDuration(duration, false);
                tableValueWrapper.val10 = new Date(endDate);
                tableValues.add(tableValueWrapper);

                // The rows are in date order, so a new Duration starts whenever the row's midnight
                // changes, which gives one accumulator per day.
                if (!(lastActivityDate == activityChangeInfoWrapper[i].midnightDateTime))
                {
                    durations = new Duration();
                    durations.activityDate = activityChangeInfoWrapper[i].midnightDateTime;
                    lastActivityDate = activityChangeInfoWrapper[i].midnightDateTime;
                }

                calcActivityTime(duration, activityChangeInfoWrapper[i].activityChangeInfo, durations);
            }
        }

        return createTableValuesActivity(activityChangeInfoWrapper, tableValues, print, setDataValues);
    }

    /**
     * Uses the activity code as an index into durations.durations, so the code must lie within
     * that array.
     */
    private static void calcActivityTime(long duration, ActivityChangeInfoIf activityChangeInfoIf, Duration durations)
    {
        int durationPtr = activityChangeInfoIf.getActivity();
        durations.durations[durationPtr] += duration;
    }

    private TableValues[] createTableValuesActivity(ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrapper,
            ArrayList<TableValueWrapper> tableValues, boolean print, boolean setDataValues)
    {
        // Seven columns for display, or nine when printing, which adds card state and driving
        // status.
        int colSize = 7;

        if (print)
        {
            colSize = 9;
        }

        Object[][] values = new Object[activityChangeInfoWrapper.length][colSize];
        String[] colHeaders = new String[colSize];
        colHeaders[0] = " ";
        colHeaders[1] = translationInterface.getElementText("SYMBOL");
        colHeaders[2] = translationInterface.getElementText("ENTRY_TIME");
        colHeaders[3] = translationInterface.getElementText("END_TIME");
        colHeaders[4] = translationInterface.getElementText("DURATION");
        colHeaders[5] = translationInterface.getElementText("CARD_SLOT");
        colHeaders[6] = translationInterface.getElementText("DESCRIPTION");

        if (print)
        {
            colHeaders[7] = translationInterface.getElementText("CARD_STATE");
            colHeaders[8] = translationInterface.getElementText("VEHICLE_LEADING_STATE");
        }

        values = new Object[tableValues.size()][colSize];

        if (tableValues.size() > 0)
        {
            for (int i = 0; i < tableValues.size(); i++)
            {
                TableValueWrapper tableValueWrapper = tableValues.get(i);

                // Maps the wrapper fields to columns: row number, icon, start, end, duration, slot
                // and description.
                values[i][0] = tableValueWrapper.val1;
                values[i][1] = tableValueWrapper.val2;
                values[i][2] = tableValueWrapper.val3;
                values[i][3] = tableValueWrapper.val10;
                values[i][4] = tableValueWrapper.val9;
                values[i][5] = tableValueWrapper.val4;
                values[i][6] = tableValueWrapper.val5;

                if (print)
                {
                    values[i][7] = tableValueWrapper.val7;
                    values[i][8] = tableValueWrapper.val8;
                }
            }
        }
        else
        {
            // An empty day still shows ten rows of blank strings. activityRecordSelected treats a
            // blank first cell as no selection.
            values = new Object[10][colSize];

            for (int i = 0; i < 10; i++)
            {
                for (int j = 0; j < colSize; j++)
                {
                    values[i][j] = "";
                }
            }
        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];

        for (int i = 0; i < colSize; i++)
        {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }

        // The start and end columns use DateRenderer with medium date, short time and timeZoneId,
        // the same style as df.
        tableCellRenderers[2] = new DateRenderer(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT, actLocale,
                TimeZone.getTimeZone(timeZoneId));
        tableCellRenderers[3] = new DateRenderer(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT, actLocale,
                TimeZone.getTimeZone(timeZoneId));

        columnSizes[0] = 0;

        TableValues[] tvs = { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2) };
        tvs[0].setSortingOrder(true);

        // Only when the values should be shown: pushes the table, registers this object for row
        // selection and selects row 0. Selecting the row fills the detail fields through
        // valueChanged.
        if (setDataValues)
        {
            this.jPanelControlCardActivities.setTableValues(tvs[0], (TableValues) null, 50, true, 2, true, tableCellRenderers,
                    columnSizes, 24, false);
            this.jPanelControlCardActivities.addListSelectionListener(this);
            jPanelControlCardActivities.selectRow(0);
        }

        return tvs;
    }

    /**
     * Builds the table for the currently selected day list, with the caller choosing print columns
     * and whether to push them to the panel.
     */
    @Override
    public TableValues[] createTableValues(boolean print, boolean setDataValues)
    {
        return createActivityTableValues(this.dayActivityList.toArray(new ControlCardActivityChangeInfoWrapper[dayActivityList
                .size()]), print, setDataValues);
    }

    private TableValueWrapper fillTableValueWrapper(ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrapper, int index,
            boolean printValues)
    {
        ActivityChangeInfoIf activityChangeInfo = activityChangeInfoWrapper[index].activityChangeInfo;
        TableValueWrapper tableValueWrapper = new TableValueWrapper();

        // This 1-based number is the text activityRecordSelected parses back into a day list
        // position.
        tableValueWrapper.val1 = Integer.toString(index + 1);
        tableValueWrapper.val2 = globalImageHandling.getActivityImage(activityChangeInfo.getActivity(), activityChangeInfo
                .isCardInserted(), activityChangeInfo.isSingleDriving());
        tableValueWrapper.val3 = new Date(activityChangeInfoWrapper[index].activityDate);
        tableValueWrapper.val4 = annex1bValueTranslation.getSlot(activityChangeInfo.getSlotUsed());
        tableValueWrapper.val5 = annex1bValueTranslation.getActivityDescription(activityChangeInfo.getActivity());

        // With no card inserted, single driving blanks the description, and the missing card
        // always blanks the slot.
        if (!activityChangeInfo.isCardInserted() && activityChangeInfo.isSingleDriving())
        {
            tableValueWrapper.val5 = "";
        }

        if (!activityChangeInfo.isCardInserted())
        {
            tableValueWrapper.val4 = "";
        }

        // Print-only fields. val8 stays null when no card is inserted and single driving is set.
        if (printValues)
        {
            if (activityChangeInfoWrapper[index].cardNumber == null)
            {
                tableValueWrapper.val6 = "";
            }
            else
            {
                tableValueWrapper.val6 = deviceMaster.convertCardNumber(activityChangeInfoWrapper[index].cardNumber);
            }

            tableValueWrapper.val7 = annex1bValueTranslation.getCardState(activityChangeInfo.getCardState());

            if (activityChangeInfo.isCardInserted())
            {
                // The driving status gets 0 as its second argument here, while
                // activityRecordSelected passes the card state.
                tableValueWrapper.val8 = annex1bValueTranslation.getDrivingStatus(activityChangeInfo.getDrivingType(), 0);
            }
            else
            {
                if (!activityChangeInfo.isSingleDriving())
                {
                    tableValueWrapper.val8 = annex1bValueTranslation.getManualEntries(activityChangeInfo.getCardState());
                }
            }
        }

        return tableValueWrapper;
    }

    /**
     * Creates a activity change info wrapper.
     * 
     * @return activity change info wrapper.
     */
    private ControlCardActivityChangeInfoWrapper[] createActivityChangeInfoWrapper()
    {
        // The TreeSet sorts the wrappers and drops any that compare equal under the wrapper's
        // compareTo.
        ControlCardActivityChangeInfoWrapper activityChangeInfoWrapper;
        TreeSet<ControlCardActivityChangeInfoWrapper> activityChangeInfos = new TreeSet<ControlCardActivityChangeInfoWrapper>();

        for (int j = 0; j < cardActivityDailyRecord.length; j++)
        {
            if (cardActivityDailyRecord[j] != null)
            {
                ActivityChangeInfoIf[] tempActivityChangeInfos = cardActivityDailyRecord[j].getActivityChangeInfo();
                long activityDate = cardActivityDailyRecord[j].getActivityRecordDate();

                if (tempActivityChangeInfos != null)
                {
                    for (int i = 0; i < tempActivityChangeInfos.length; i++)
                    {
                        activityChangeInfoWrapper = new ControlCardActivityChangeInfoWrapper();
                        activityChangeInfoWrapper.activityChangeInfo = tempActivityChangeInfos[i];
                        // The record date is in seconds since the epoch and the change time is in
                        // minutes after that midnight. Example: a change time of 510 puts the
                        // change 8 h 30 min after midnight.
                        activityChangeInfoWrapper.midnightDateTime = activityDate * 1000;
                        activityChangeInfoWrapper.activityDate = activityDate * 1000 + tempActivityChangeInfos[i].getTimeOfChange()
                                * 60 * 1000;

                        GregorianCalendar gc = new GregorianCalendar();
                        gc.setTimeZone(TimeZone.getTimeZone("UTC"));
                        gc.setTimeInMillis(activityChangeInfoWrapper.activityDate);

                        activityChangeInfos.add(activityChangeInfoWrapper);
                    }
                }
            }
        }

        // one extra slot at the end for a closing entry
        ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrapper2 = activityChangeInfos
                .toArray(new ControlCardActivityChangeInfoWrapper[activityChangeInfos.size() + 1]);
        // By the Collection.toArray contract the array is one larger than the set, and its last
        // slot starts as null.
        int l = activityChangeInfoWrapper2.length;
        CardActivityChangeInfoRecord info;
        info = new CardActivityChangeInfoRecord();

        // With at least one real change, the closing entry copies the last change's midnight and
        // start and gets a masked copy of its change value. This cast requires the card's entries
        // to be CardActivityChangeInfoRecord.
        if (l > 1)
        {
            info.activityChangeInfo = ((CardActivityChangeInfoRecord) activityChangeInfoWrapper2[l - 2].activityChangeInfo).activityChangeInfo & 0x67ff;

            activityChangeInfoWrapper2[l - 1] = new ControlCardActivityChangeInfoWrapper();
            activityChangeInfoWrapper2[l - 1].midnightDateTime = activityChangeInfoWrapper2[l - 2].midnightDateTime;
            activityChangeInfoWrapper2[l - 1].activityDate = activityChangeInfoWrapper2[l - 2].activityDate;
            activityChangeInfoWrapper2[l - 1].activityChangeInfo = info;
        }
        else if (activityChangeInfoWrapper2[0] != null)
        {
            info.activityChangeInfo = ((CardActivityChangeInfoRecord) activityChangeInfoWrapper2[0].activityChangeInfo).activityChangeInfo & 0x67ff;
        }

        return activityChangeInfoWrapper2;
    }

    /**
     * Class to write the vehicle usage data.
     */
    private class VehicleUseInfo
    {
        public long lastWithdrawal = 0;
        public long lastInsert = 0;
    }

    /**
     * Returns the vehicle usage data of a day.
     * 
     * @param beginOfDay begin date of the day.
     * 
     * @return usage data.
     */
    private VehicleUseInfo getVehicleUseInfo(long beginOfDay)
    {
        long endOfDay = beginOfDay + 86400000L;
        VehicleUseInfo info = new VehicleUseInfo();

        endOfDay /= 1000L;
        beginOfDay /= 1000L;

        if (cardVehicleRecords != null)
        {
            for (CardVehicleRecordIf record : cardVehicleRecords)
            {
                if ((record.getVehicleFirstUse() >= beginOfDay) && (record.getVehicleFirstUse() < endOfDay))
                {
                    if (info.lastInsert < record.getVehicleFirstUse())
                    {
                        info.lastInsert = record.getVehicleFirstUse();
                    }
                }

                if ((record.getVehicleLastUse() >= beginOfDay) && (record.getVehicleLastUse() < endOfDay))
                {
                    if (info.lastWithdrawal < record.getVehicleLastUse())
                    {
                        info.lastWithdrawal = record.getVehicleLastUse();
                    }
                }
            }
        }

        info.lastInsert *= 1000L;
        info.lastWithdrawal *= 1000L;
        return (info);
    }

    /**
     * Calculates the end date of a activity.
     * 
     * @param activityChangeInfoWrapper activity change info wrapper.
     * @param index index of the activity.
     * 
     * @return end date of the activity.
     */
    private long calcActivityEndDate(ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrapper, int index)
    {
        if (activityChangeInfoWrapper.length <= index)
        {
            return (0);
        }

        if (activityChangeInfoWrapper[index] == null)
        {
            return (0);
        }

        long endDate = activityChangeInfoWrapper[index].activityDate;
        // The day bounds come from normalizeDate with a one-day step; endOfDay lies one day and
        // one second after beginDay.
        long beginDay = normalizeDate(endDate, 86400000L);
        long normalizedTimeStamp = normalizeDate(this.timeStamp, 86400000L);
        long endOfDay = beginDay + 86400000L + 1000L;
        VehicleUseInfo useInfo = getVehicleUseInfo(normalizeDate(endDate, 86400000L));

        int i = index + 1;
        long origEndDate = activityChangeInfoWrapper[index].activityDate;

        // With a successor, the end is the successor's start, clipped to endOfDay when the
        // successor starts later.
        if (i < activityChangeInfoWrapper.length)
        {
            if (activityChangeInfoWrapper[i].activityDate < endOfDay)
            {
                endDate = activityChangeInfoWrapper[i].activityDate;
            }
            else
            {
                endDate = endOfDay;
            }
        }
        else
        {
            endDate = activityChangeInfoWrapper[index].activityDate;

            // Without a successor the end depends on the day. On the download day it is the
            // download time. On other days it is one day after the normalized start when a card is
            // inserted or single driving is not set. Otherwise it stays at the start, which gives
            // zero length.
            if (beginDay == normalizedTimeStamp)
            {
                endDate = this.timeStamp;
            }
            else
            {
                if (activityChangeInfoWrapper[index].activityChangeInfo.isCardInserted()
                        || !activityChangeInfoWrapper[index].activityChangeInfo.isSingleDriving())
                {
                    endDate = normalizeDate(endDate, 86400000L) + 86400000L;
                }
            }
        }

        // Clips every end to endOfDay.
        endDate = (endDate <= endOfDay) ? endDate : endOfDay;

        if (endDate == endOfDay)
        {
            // An end clipped to the day's end moves back to that day's last withdrawal if the
            // withdrawal comes after the start. Example: a start at 20:00, the next change on the
            // following day and a withdrawal at 22:15 give an end of 22:15.
            if (useInfo.lastWithdrawal > origEndDate)
            {
                endDate = useInfo.lastWithdrawal;
            }
        }

        return (endDate);
    }

    /**
     * Creates a tooltip for the special conditions.
     * 
     * @param record card specific record.
     * @param index index of the record.
     * 
     * @return tooltip.
     */
    private ActivityTooltip createSpecConditionTooltip(CardSpecificRecordIf record, int index)
    {
        // Builds an HTML tooltip from the title, the specific condition's description and the
        // entry time. The entry time is formatted by DateWrapper in timeZoneId.
        String tooltip = "<html><b>" + translationInterface.getElementText("TITLE_SPECIFIC_CONDITIONS") + "</b><br/>";

        tooltip += annex1bValueTranslation.getSpecificCondDescriptionRu(record.getSpecificConditionType()) + " : ";

        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        cal.setTimeInMillis(record.getEntryTime() * 1000);

        DateWrapper dateWrapper = new DateWrapper(cal, 0, actLocale);
        tooltip += dateWrapper + "</html>";

        // Adds the matching table row with the same icon, time text and description, so the row
        // position equals the tooltip index.
        tooltipTableRowList.add(new TooltipData(GlobalImageHandling.getInstance().getSpecificCondImage(record
                .getSpecificConditionType()), dateWrapper.toString(), annex1bValueTranslation
                .getSpecificCondDescriptionRu(record.getSpecificConditionType())));

        // The entry time is stored in seconds, so it is converted to milliseconds for the chart.
        return new ActivityTooltip(new Date(record.getEntryTime() * 1000), tooltip, index);
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Ignores intermediate events while the selection is still changing.
        if (e.getValueIsAdjusting())
        {
            return;
        }

        activityRecordSelected();
    }

    /**
     * Fills the detail fields from the selected activity row. When a pane exists and setup is not
     * running, it first filters the day list again by this.chart's date. The pane's calendar is
     * read but does not decide the day.
     */
    protected void activityRecordSelected()
    {
        ActivityCollapsiblePane acPane = this.jPanelControlCardActivities.getActivityCollapsiblePane();

        if (acPane != null)
        {
            Calendar cal = acPane.getCalendar();

            if (!this.initializing)
            {
                selectActivityList(cal, this.chart.getDate().getTime());
            }
        }

        Object obj = jPanelControlCardActivities.getRowSelectedItem(0);

        if ((obj instanceof String) && (((String) obj).length() > 0))
        {
            // The first column holds the 1-based row number, so "3" selects day list position 2.
            int changeInfoId = Integer.parseInt(((String) obj)) - 1;

            // Skips rows whose number is past the current day list.
            if (changeInfoId < this.dayActivityList.size())
            {
                ControlCardActivityChangeInfoWrapper activity = this.dayActivityList.get(changeInfoId);
                ActivityChangeInfoIf activityChangeInfo = activity.activityChangeInfo;

                jPanelControlCardActivities.setEntryTime(getDateTime(activity.activityDate));

                if (!activityChangeInfo.isCardInserted() && activityChangeInfo.isSingleDriving())
                {
                    jPanelControlCardActivities.setWork("");
                }
                else
                {
                    jPanelControlCardActivities.setWork(annex1bValueTranslation.getActivityDescription(activityChangeInfo
                            .getActivity()));
                }

                if (activityChangeInfo.isCardInserted())
                {
                    jPanelControlCardActivities.setCardSlot(annex1bValueTranslation.getSlot(activityChangeInfo.getSlotUsed()));
                }
                else
                {
                    jPanelControlCardActivities.setCardSlot("");
                }

                jPanelControlCardActivities.setCardState(annex1bValueTranslation.getCardState(activityChangeInfo.getCardState()));
                // Unlike the print column in fillTableValueWrapper, this passes the card state as
                // the second argument.
                jPanelControlCardActivities.setVehicleLeadingState(annex1bValueTranslation.getDrivingStatus(activityChangeInfo
                        .getDrivingType(), activityChangeInfo.getCardState()));
            }
        }
        else
        {
            jPanelControlCardActivities.setEntryTime("");
            jPanelControlCardActivities.setWork("");
            jPanelControlCardActivities.setCardSlot("");
            jPanelControlCardActivities.setCardState("");
            jPanelControlCardActivities.setVehicleLeadingState("");
        }
    }

    /**
     * Sets the export file name.
     * 
     * @param cardDataInterface card data interface.
     * 
     * @throws ParsingException error while parsing the ef.identification data.
     */
    private void setExportFileName(CardDataInterface cardDataInterface) throws ParsingException
    {
        EfIdentificationDriver efIdentification;

        efIdentification = cardDataInterface.getEfIdentificationDriver();

        // Without identification data the export name is left unchanged. The name keeps a literal
        // _%_ segment before the suffix.
        if (efIdentification != null)
        {
            exportFileName = "EXP_" + efIdentification.getCardHolderSureName() + "_"
                    + efIdentification.getCardHolderFirstName() + "_" + Common.getCardNumber(efIdentification) + "_%_"
                    + "Activities.csv";
        }
    }

    /**
     * Returns the card data interface.
     * 
     * @return card data interface.
     */
    public CardDataInterface getInterface()
    {
        return cardDataInterface;
    }

    /**
     * Returns the main headline.
     * 
     * @return main headline.
     * 
     * @see BaseDataProvider#getMainHeadline()
     */
    @Override
    public String getMainHeadline()
    {
        return (translationInterface.getElementText("TITLE_ACTIVITY_CHANGES"));
    }

    @Override
    public String[] getMainHeadlines()
    {
        String[] retVal = new String[2];
        retVal[0] = translationInterface.getElementText("TITLE_ACTIVITY_CHANGES");
        retVal[1] = translationInterface.getElementText("TITLE_ACTIVITY_DURATION");
        return retVal;
    }

    /**
     * Returns one period line, from a begin day to one day after an end day. The line is formatted
     * as medium date and medium time in the configured time zone.
     */
    @Override
    public String[] getSubHeadlines()
    {
        String[] retVal = new String[1];

        // getting the config data
        ConfigDataProvider configDataProvider = GlobalData.getInstance().getConfigDataProvider();

        DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, translationInterface
                .getActLocale());
        df.setTimeZone(TimeZone.getTimeZone(configDataProvider.getTimeZone()));

        if (printCalendar != null)
        {
            // The print calendars are read newest first, the same order initializeRUS sorts into,
            // so the last element is the begin.
            Calendar beginCalendar = printCalendar[printCalendar.length - 1];
            Calendar endCalendar = (Calendar) printCalendar[0].clone();
            endCalendar.add(Calendar.DATE, 1);

            retVal[0] = df.format(beginCalendar.getTime()) + " - " + df.format(endCalendar.getTime());
        }
        else
        {
            // Without print calendars the period is the active pane's day, which needs activePane
            // to be set.
            Calendar beginCalendar = activePane.cal;
            Calendar endCalendar = (Calendar) beginCalendar.clone();
            endCalendar.add(Calendar.DATE, 1);

            retVal[0] = df.format(beginCalendar.getTime()) + " - " + df.format(endCalendar.getTime());
        }

        return retVal;
    }

    public Calendar getActiveDate()
    {
        // The day of the pane expanded or set most recently.
        return (activePane.cal);
    }

    /**
     * Inner class for displaying the tooltip table data.
     */
    public class TooltipData
    {
        private ImageIcon icon;
        private String entryTime;
        private String description;

        /**
         * Creates a new table data for the tooltip table.
         * 
         * @param icon icon.
         * @param entryTime entry time.
         * @param description description.
         */
        public TooltipData(ImageIcon icon, String entryTime, String description)
        {
            this.icon = icon;
            this.entryTime = entryTime;
            this.description = description;
        }

        public ImageIcon getIcon()
        {
            return icon;
        }

        public void setIcon(ImageIcon icon)
        {
            this.icon = icon;
        }

        public String getEntryTime()
        {
            return entryTime;
        }

        public void setEntryTime(String entryTime)
        {
            this.entryTime = entryTime;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }
    }

    public void paneCollapsed(CollapsiblePaneEvent event)
    {
    }

    public void paneCollapsing(CollapsiblePaneEvent event)
    {
    }

    /**
     * Writes a trace line to standard output, makes the pane's day the panel's active one and
     * reloads the chart field from the panel. activityRecordSelected then uses that day's chart.
     */
    public void paneExpanded(CollapsiblePaneEvent event)
    {
        DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT, translationInterface.getActLocale());
        ActivityCollapsiblePane colPane = (ActivityCollapsiblePane) event.getSource();
        Calendar cal = colPane.getCalendar();
        System.out.print("-- " + System.identityHashCode(colPane) + " " + df.format(cal.getTime()) + ">");

        jPanelControlCardActivities.setActPanel(cal);
        chart = jPanelControlCardActivities.getChart();
    }

    /**
     * Set by initializeRUS and paneExpanding; read by getSubHeadlines and getActiveDate.
     */
    private ActivityCollapsiblePane activePane = null;

    public void paneExpanding(CollapsiblePaneEvent event)
    {
        // only one day pane is expanded at a time
        if (activePane != null)
        {
            // Collapses the previously active pane before the new one becomes active.
            activePane.collapse(true);
        }

        activePane = (ActivityCollapsiblePane) event.getSource();
    }
}
