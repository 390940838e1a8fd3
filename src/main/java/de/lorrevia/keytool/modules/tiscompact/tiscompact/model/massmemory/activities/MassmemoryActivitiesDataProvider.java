/*
 * Turns the activity blocks of a tachograph vehicle unit download into one list of driver-slot
 * activity changes, each with a start time and a duration, and uses that list to fill a chart, an
 * owner combo box, a date combo box, a tooltip detail table and an activity table on the panel.
 * The constructor loads the blocks, builds the list and calls setData, which fills the controls
 * and only then registers this object as their listener. In grouping mode the owner combo box
 * picks one card and the chart shows that card's activities; otherwise the date combo box picks a
 * day and the chart shows every owner around it. Each control event reaches actionPerformed, which
 * rebuilds the tooltips, the selected day's activity list and the table. The fields cardNumber and
 * dayActivityList carry state between these steps: createTooltipsWithoutGrouping sets cardNumber
 * before each table build, and createTableValues and activityRecordSelected read both fields
 * later.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableModel;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.VuPlaceDailyWorkPeriodRecord;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.SpecificConditionRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.VuPlaceDailyWorkPeriodRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.TcoCountryVersion;
import de.lorrevia.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.calendar.ActivityDateModel;
import de.lorrevia.keytool.gui.components.ActivityChart;
import de.lorrevia.keytool.gui.components.ActivityChartByOwner;
import de.lorrevia.keytool.gui.components.ActivityPoint;
import de.lorrevia.keytool.gui.components.ActivityPointByOwner;
import de.lorrevia.keytool.gui.components.ActivityPointExtended;
import de.lorrevia.keytool.gui.components.ActivityTooltip;
import de.lorrevia.keytool.gui.components.ActivityType;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.common.StringHelper;
import de.lorrevia.keytool.modules.renderer.DateRenderer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelMassmemoryActivities;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper.ActivityChangeInfoWrapper;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Listens to its own panel's chart, combo boxes and activity table, so every user change is routed
 * back into the rebuild methods of this class.
 */
public class MassmemoryActivitiesDataProvider extends BaseDataProvider
    implements ActionListener, ListSelectionListener
{
    /**
     * Tags each TooltipTableDetails entry with the kind of record it came from, so a single detail
     * list can hold place, specific condition and card insertion entries side by side.
     */
    public static enum TooltipDetailType
    {
        PLACE_DATA, SPEC_CONDITIONS, CARD_IW
    };

    GlobalImageHandling globalImageHandling = GlobalImageHandling.getInstance();
    /**
     * Fixed at construction; it selects which of the two control flows setData and actionPerformed
     * follow for the whole life of the object.
     */
    private boolean grouping;
    /**
     * Stands as the end of an activity whose card was never withdrawn; calcActivityEndDate
     * compares it directly with millisecond timestamps.
     */
    private long downloadTime;
    /**
     * Raw blocks from the device; they stay null if the constructor's try block fails before they
     * are loaded, which is why the record lookups check for null.
     */
    private ActivitiesBlock[] activitiesBlocks;
    /**
     * Every driver-slot activity change of the download, with its duration in seconds; set once in
     * the constructor and empty when loading failed.
     */
    private ActivityChangeInfoWrapper[] changeInfoWrappers;
    /**
     * Rows of the tooltip detail table, kept parallel to tooltipTableDetailsList: the n-th chart
     * tooltip index, the n-th row and the n-th detail entry all come from the same record.
     */
    private ArrayList<TooltipData> tooltipTableRowList = new ArrayList<>();
    private ArrayList<TooltipTableDetails> tooltipTableDetailsList = new ArrayList<>();
    /**
     * Activities of the selected day in wrapper order; the # column of the activity table holds
     * index+1 into this list, and activityRecordSelected maps it back.
     */
    private ArrayList<ActivityChangeInfoWrapper> dayActivityList;
    /**
     * Card of the current selection as set by createTooltipsWithoutGrouping, 'n/a' when there is
     * none; table building, the banner and createTableValues all reuse it.
     */
    private String cardNumber;
    private JPanelMassmemoryActivities jPanelMassmemoryActivities;
    private Locale actLocale;
    private String timeZoneId;
    /**
     * Medium date with short time, in the display time zone; used only for the sub-headline range.
     */
    private DateFormat df;

    /** 'Driving without card' string token value */
    public static String DRIVING_WITHOUT_CARD_STR = "";

    /**
     * Worker method to initialize data-provider
     * @param translationInterface a reference to the translator interface
     * @param deviceMaster a reference to the devicemaster
     * @param downloadTime the download date/time
     * @param jPanelMassmemoryActivities a reference to data-panel
     * @param grouping flag to indicate whether grouping data by card & date or not
     * @param timeZoneId the id of the time zone used for display
     */
    public MassmemoryActivitiesDataProvider(TranslationInterface translationInterface,
        DeviceMaster deviceMaster,
        long downloadTime,
        JPanelMassmemoryActivities jPanelMassmemoryActivities,
        boolean grouping,
        String timeZoneId)
    {
        super(translationInterface, deviceMaster);

        this.downloadTime = downloadTime;
        // dataPanel belongs to the base class; the same panel is also kept under its concrete type
        // for the calls specific to this panel.
        this.dataPanel = jPanelMassmemoryActivities;
        this.jPanelMassmemoryActivities = jPanelMassmemoryActivities;
        this.grouping = grouping;
        this.timeZoneId = timeZoneId;

        // The static token is rewritten by every instance, so all instances see the text of the
        // most recently constructed one; initialize and dateComboBoxChanged show it in place of
        // 'n/a' owners.
        DRIVING_WITHOUT_CARD_STR = translationInterface.getElementText("DRIVING_WITHOUT_CARD");

        actLocale = translationInterface.getActLocale();

        // Date and time style follow the translator's locale, and the time zone is the display
        // zone rather than UTC.
        df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, translationInterface.getActLocale());
        df.setTimeZone(TimeZone.getTimeZone(timeZoneId));

        // If getAllActivities or the wrapper build throws ActivityOutOfRangeException, the error
        // is logged and an empty wrapper array is used, so setData still runs on an empty
        // download.
        try
        {
            setExportFileName(deviceMaster);

            activitiesBlocks = deviceMaster.getAllActivities();

            changeInfoWrappers = createActivityChangeInfoWrapper(activitiesBlocks);
        }
        catch (ActivityOutOfRangeException ex)
        {
            GlobalData.getInstance().showInLogViewer(ex);
            changeInfoWrappers = new ActivityChangeInfoWrapper[0];
        }

        // setData reads changeInfoWrappers, so it has to run after the wrappers exist.
        setData();
    }

    /**
     * Set the data to the data panel.
     */
    public void setData()
    {
        ActivityChart chart = jPanelMassmemoryActivities.getChart();
        JComboBox comboBox = jPanelMassmemoryActivities.getGroupingComboBox();
        DateComboBox dateComboBox = jPanelMassmemoryActivities.getDateComboBox();

        // The controls are filled before this object is registered as their listener below.
        initialize(chart, comboBox, dateComboBox);

        chart.addActionListener(this);
        comboBox.addActionListener(this);
        dateComboBox.addActionListener(this);

        // Grouping starts from the entry the owner combo box selected when its model was set,
        // otherwise from the day selected by the date combo box; both paths set cardNumber and
        // dayActivityList.
        if (grouping)
        {
            comboBoxChanged(chart, comboBox, dateComboBox);
        }
        else
        {
            dateComboBoxChanged(chart, comboBox, dateComboBox);
        }

        // The totals shown on the panel are read from the chart, so this must come after the chart
        // model is set.
        setDurations(chart);
    }

    /**
     * Initialize the data-panel by specified chart, combobox, and datecombobox.
     * @param chart ActivityChart
     * @param comboBox JComboBox
     * @param dateComboBox DateComboBox
     */
    public void initialize(ActivityChart chart, JComboBox comboBox, DateComboBox dateComboBox)
    {
        if (grouping)
        {
            TreeSet<ComboBoxObject> owners = new TreeSet<>();

            // One owner entry per wrapper's card; cards the device master renders as 'n/a' get the
            // translated driving-without-card label, and entries that compare equal in the TreeSet
            // are kept once.
            for (ActivityChangeInfoWrapper activity : changeInfoWrappers)
            {
                String ownerTmp = deviceMaster.convertCardNumber(activity.cardNumber, true);
                // driving without card or there was no card insertion before this value
                if (ownerTmp.equals("n/a"))
                {
                    ownerTmp = DRIVING_WITHOUT_CARD_STR;
                }

                owners.add(new ComboBoxObject(activity.cardNumber, ownerTmp.trim()));
            }

            setComboBox(comboBox, owners);
        }
        else
        {
            // Without grouping, the date combo box range runs from the first wrapper's start to
            // the last wrapper's end; the duration in seconds is turned into the end timestamp by
            // multiplying by 1000.
            GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            GregorianCalendar endActivityDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            ArrayList<ActivityPoint> activities = new ArrayList<>();

            for (ActivityChangeInfoWrapper activity : changeInfoWrappers)
            {
                date.setTimeInMillis((activity.activityDate));
                endActivityDate.setTimeInMillis((activity.activityDate) + activity.duration * 1000);

                activities.add(new ActivityPointExtended(date.getTime(), endActivityDate.getTime(),
                    ActivityType.fromVuActivity(activity.activityChangeInfo)));
            }

            // An empty download gives null bounds, which setDateComboBox leaves at the current
            // time.
            Date startDate = activities.isEmpty() ? null : activities.get(0).getDate();
            Date endDate = activities.isEmpty() ? null : ((ActivityPointExtended)activities.get(activities.size() - 1)).getEndDate();
            setDateComboBox(dateComboBox, startDate, endDate, activities);
        }
    }

    /**
     * Create activity-change-info-wrapper from the activities blocks.
     * @param activitiesBlocks ActivitiesBlock[]
     * @return ActivityChangeInfoWrapper[]
     */
    public ActivityChangeInfoWrapper[] createActivityChangeInfoWrapper(ActivitiesBlock[] activitiesBlocks)
    {
        // Wrappers are gathered in a TreeSet, so their order and the dropping of duplicates follow
        // ActivityChangeInfoWrapper's own comparison.
        TreeSet<ActivityChangeInfoWrapper> activityChangeInfos = new TreeSet<>();

        for (int j = 0; j < activitiesBlocks.length; j++)
        {
            if (activitiesBlocks[j] == null)
            {
                continue;
            }

            ActivityChangeInfoIf[] tempActivityChangeInfos = activitiesBlocks[j].getActivityChangeInfos();
            if (tempActivityChangeInfos != null)
            {
                // The block date is in seconds and is cut to the UTC day start just below: 90061 %
                // 86400 = 3661, so 90061 becomes 86400.
                long activityDate = activitiesBlocks[j].getActivityDate();

                // normalize date to UTC 00:00:00
                activityDate -= activityDate % 86400L;

                for (int i = 0; i < tempActivityChangeInfos.length; i++)
                {
                    ActivityChangeInfoIf activityChangeInfo = tempActivityChangeInfos[i];

                    // The time of change counts minutes after midnight: day start 86400 s and 90
                    // minutes give 86400000 + 5400000 = 91800000 ms, 01:30 UTC; gc carries this
                    // instant for the card lookup.
                    GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    gc.setTimeInMillis((activityDate * 1000) + ((long)activityChangeInfo.getTimeOfChange() * 60000));

                    // note: only entries of the driver slot are taken
                    if (activityChangeInfo.isDriverSlotUsed())
                    {
                        // midnightDateTime keeps the day start in milliseconds so
                        // createActivityTableValues can tell when a new day begins.
                        ActivityChangeInfoWrapper activityChangeInfoWrapper = new ActivityChangeInfoWrapper();
                        activityChangeInfoWrapper.activityChangeInfo = activityChangeInfo;
                        activityChangeInfoWrapper.midnightDateTime = (activityDate * 1000);
                        activityChangeInfoWrapper.activityDate = (activityDate * 1000)
                                                                 + ((long)activityChangeInfo.getTimeOfChange() * 60000);
                        // The card is resolved by the device master from the instant of the change
                        // and the slot it used.
                        activityChangeInfoWrapper.cardNumber =
                            deviceMaster.getCardnumberForActivity(gc, activityChangeInfo.getSlotUsed(), false);
                        // The owning block is kept so activityRecordSelected can show its midnight
                        // odometer value.
                        activityChangeInfoWrapper.activityBlock = activitiesBlocks[j];

                        activityChangeInfos.add(activityChangeInfoWrapper);
                    }
                }
            }
        }

        ActivityChangeInfoWrapper activityChangeInfoWrapper[] = activityChangeInfos
            .toArray(new ActivityChangeInfoWrapper[activityChangeInfos.size()]);

        // Durations need the complete ordered array, because an entry ends where the next entry of
        // the same slot starts; this is why they are computed only after the set is turned into an
        // array.
        for (int i = 0; i < activityChangeInfoWrapper.length; i++)
        {
            long endDate = calcActivityEndDate(activityChangeInfoWrapper, i, downloadTime);
            // Milliseconds divided by 1000, so duration is in seconds: an entry from 08:00 to
            // 10:30 gives 9000.
            long duration = (endDate - activityChangeInfoWrapper[i].activityDate) / 1000;

            activityChangeInfoWrapper[i].duration = duration;
        }

        return activityChangeInfoWrapper;
    }

    /**
     * This method converts the duration parameter (in seconds) passed
     * to a printable string value depending on the parameter
     * 'roundUpToMinute'.
     * 
     * @param duration
     *          Total time in seconds which
     *          should be converted <i>(a negative duration is
     *          prefixed with '-')</i>
     * @param roundUpToMinute
     *          If this value is set to true
     *          remaining seconds always round the minutes up,
     *          otherwise they are cut off
     * @return The total activities duration as formated string value
     *         <i>hh:mm</i> representing the time value.
     */
    public static String convertDuration(long duration, boolean roundUpToMinute)
    {
        // The pattern '00' pads to two digits but never truncates, so 125 hours prints as 125.
        NumberFormat nf = new DecimalFormat("00");

        String retVal = "";
        // The sign is taken off first so that the division below works on a positive value; -90 s
        // prints as -00:01.
        if (duration < 0L)
        {
            retVal = "-";
            duration = -duration;
        }
        // Example 3725 s: 3725 / 3600 = 1 hour, (3725 - 3600) / 60 = 2 minutes, with 5 seconds
        // left over.
        long durationHour = duration / 3600L;
        long durationMinute = (duration - (3600L * durationHour)) / 60L;

        // With rounding, the 5 leftover seconds of 3725 give 01:03, without it 01:02; 3599 s
        // rounds 59 minutes up to 60, which carries to 01:00.
        if (roundUpToMinute)
        {
            long durationSecond = duration - (3600L * durationHour) - (durationMinute * 60L);

            if (durationSecond > 0)
            {
                durationMinute++;
                if (durationMinute == 60L)
                {
                    durationHour++;
                    durationMinute = 0;
                }
            }
        }

        retVal +=
            nf.format(durationHour) + ":" + nf.format(durationMinute);

        return retVal;
    }

    /**
     * Calculate end date for the specified activityWrapper.
     * @param activityChangeInfoWrapper ActivityChangeInfoWrapper[]
     * @param index int
     * @param downloadTime long
     * @return long
     */
    private long calcActivityEndDate(ActivityChangeInfoWrapper activityChangeInfoWrapper[], int index, long downloadTime)
    {
        // Uses the entry's own card for the removal lookup.
        return calcActivityEndDate(activityChangeInfoWrapper, index, downloadTime,
            activityChangeInfoWrapper[index].cardNumber);
    }

    /**
     * Calculate end date for the specified activityWrapper.
     * @param activityChangeInfoWrapper ActivityChangeInfoWrapper[]
     * @param index int
     * @param downloadTime long
     * @param cardNumber String
     * @return long
     */
    private long calcActivityEndDate(ActivityChangeInfoWrapper activityChangeInfoWrapper[], int index, long downloadTime,
        String cardNumber)
    {
        // if this activity is the last activity of the slot:
        // end date is the card removal or the end of the day

        long retVal;
        // Starting from the entry's own start means an end that is never moved gives a duration of
        // zero.
        long endDate = activityChangeInfoWrapper[index].activityDate;
        // Either a real withdrawal time or, for a card still inserted, the download time.
        long cardRemovalDate = getCardRemovalDate(activityChangeInfoWrapper[index].activityDate, cardNumber, downloadTime);

        int usedSlot = activityChangeInfoWrapper[index].activityChangeInfo.getSlotUsed();

        long startOfDay = 0;
        long endOfDay = 0;

        // search for next activity in the same slot
        int i;
        // Scans forward for the next entry of the same slot; i equals the array length when there
        // is none. The passed array may be the whole download or only one day, which changes what
        // counts as next.
        for (i = index + 1; i < activityChangeInfoWrapper.length; i++)
        {
            if (activityChangeInfoWrapper[i].activityChangeInfo.getSlotUsed() == usedSlot)
            {
                break;
            }
        }
        if (i < activityChangeInfoWrapper.length)
        {
            long activityTimeDiff = (activityChangeInfoWrapper[i].activityDate
                                     - activityChangeInfoWrapper[index].activityDate)
                                    / 1000;
            // A next entry at most one day later ends this one: start 08:00 and next 10:30 give an
            // end of 10:30.
            if (activityTimeDiff <= 86400L)
            {
                // set end date to the start date of the next activity
                endDate = activityChangeInfoWrapper[i].activityDate;
            }
            else
            {
                // next date(s) missing
                startOfDay = normalizeDate(activityChangeInfoWrapper[index].activityDate / 1000, 86400L) * 1000;
                endOfDay = startOfDay + 86400L * 1000;

                // With a gap of more than a day, the entry ends at the card removal if that lies
                // before the next entry, otherwise at the end of its own day as derived by
                // normalizeDate.
                endDate = cardRemovalDate < activityChangeInfoWrapper[i].activityDate
                    ? cardRemovalDate
                    : endOfDay;
            }
        }
        else
        {
            // end date is the end of the day or an earlier card removal
            endOfDay = (normalizeDate(activityChangeInfoWrapper[index].activityDate / 1000, 86400L) + 86400L) * 1000;
            // With no next entry, the end is the earlier of card removal and day end: if the day
            // ends at 24:00 and the card came out at 23:15, an entry starting at 22:00 ends at
            // 23:15 and lasts 4500 s.
            if (cardRemovalDate > endOfDay)
            {
                endDate = endOfDay;
            }
            else
            {
                endDate = cardRemovalDate;
            }
        }

        // A removal recorded before the entry's start would give a negative duration, so the end
        // is pulled up to the start and the duration becomes 0.
        if (endDate < activityChangeInfoWrapper[index].activityDate)
        {
            // set same date for endate and start date
            endDate = activityChangeInfoWrapper[index].activityDate;
        }

        retVal = endDate;

        return retVal;
    }

    /**
     * Get the card-removal-date for the specified parameter.
     * @param activityDate long
     * @param cardNumber String
     * @param downloadTime long
     * @return long
     */
    private long getCardRemovalDate(long activityDate, String cardNumber, long downloadTime)
    {
        long cardRemovalDate = getCardRemovalFor(activityDate, cardNumber);

        long retVal = cardRemovalDate;
        // getCardRemovalFor returns 0xFFFFFFFF seconds in milliseconds when no covering insertion
        // was found or the covering one is still open; dividing by 1000 recovers that marker, and
        // the download time is used instead.
        if ((cardRemovalDate / 1000) == 0xFFFFFFFFL)
        {
            // not removed: set current download time as card removal date
            retVal = downloadTime;
        }

        return retVal;
    }

    /**
     * Retrieves the cardRemoval date in milliseconds, or 0xFFFFFFFF seconds
     * (in milliseconds) if there is no card removal date found
     * @param activityDate long
     * @param cardNumber String
     * @return long
     */
    private long getCardRemovalFor(long activityDate, String cardNumber)
    {
        // Starts as the not-removed marker in seconds; it is converted to milliseconds only on
        // return.
        long retVal = 0xFFFFFFFFL;
        long actDate = activityDate / 1000;

        // set calendar to start date of the day
        GregorianCalendar gc = new GregorianCalendar();
        // The insertion lookup is made for the UTC day start of the activity, computed with the
        // same modulo as in the wrapper build.
        gc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long dummy = actDate - (actDate % 86400);
        gc.setTimeInMillis(dummy * 1000L);

        VuCardIWRecordIf[] vuCardIwRecord = deviceMaster.getCardInsertionsForDate(gc, cardNumber);

        long startDate = 0L;
        long endDate = 0L;
        for (int i = 0; i < vuCardIwRecord.length; i++)
        {
            // card can be normalized to minute...
            startDate = normalizeDate(vuCardIwRecord[i].getCardInsertionDate(), 60);
            // A withdrawal of 0xFFFFFFFF marks a card still inserted and is kept unchanged so it
            // survives as the marker; any other withdrawal gets the same 60-second normalization
            // as the insertion.
            endDate = vuCardIwRecord[i].getCardWithdrawalTime();
            if (endDate != 0xFFFFFFFFL)
            {
                endDate = normalizeDate(vuCardIwRecord[i].getCardWithdrawalTime(), 60);
            }

            // Matches when insertion <= activity <= withdrawal, except the zero-length case where
            // all three are equal; insertion 08:00 and withdrawal 12:00 cover activities at 08:00
            // and at 12:00. A later matching record overwrites an earlier one.
            if ((startDate <= actDate && endDate > actDate) || (startDate < actDate && endDate >= actDate))
            {
                retVal = endDate;
            }
        }

        // Seconds become milliseconds, and the marker is scaled along with them.
        return retVal * 1000L;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The controls are fetched from the panel on each event rather than kept in fields.
        ActivityChart chart = jPanelMassmemoryActivities.getChart();
        JComboBox comboBox = jPanelMassmemoryActivities.getGroupingComboBox();
        DateComboBox dateComboBox = jPanelMassmemoryActivities.getDateComboBox();

        if (grouping)
        {
            // Grouping with a new day: the chart jumps to the day, the tooltips are rebuilt (which
            // also sets the cardNumber field), then the day list and a table limited to the
            // selected card.
            if (e.getSource() instanceof DateComboBox)
            {
                chart.setDate(dateComboBox.getDate());
                createTooltipsWithoutGrouping(chart, comboBox, dateComboBox);

                getActivitiesForDate(dateComboBox.getDate());

                // This local value shadows the field; it stays empty when nothing is selected, and
                // an empty card number makes createActivityTableValues keep every card.
                String cardNumber = "";
                if (comboBox.getSelectedIndex() != -1)
                {
                    cardNumber = ((ComboBoxObject)comboBox.getSelectedItem()).getCardNumber();
                }

                createActivityTableValues(cardNumber,
                    dayActivityList.toArray(new ActivityChangeInfoWrapper[dayActivityList.size()]), false, true);
            }
            else if (e.getSource() instanceof ActivityChart)
            {
                String action = e.getActionCommand();
                // Stepping the chart forward or back moves the date combo box to the chart's new
                // day.
                if (action.equals(ActivityChart.CMD_INCREASED) || action.equals(ActivityChart.CMD_DECREASED))
                {
                    dateComboBox.setDate(chart.getDate());
                }
                else if (action.equals(ActivityChart.CMD_TOOLTIP_PRESSED))
                {
                    // The chart reports the index of the clicked tooltip, which addresses the same
                    // position in tooltipTableRowList.
                    tooltipPressed(((ActivityChart)e.getSource()).getIndexFromTooltip());
                }
                else if (action.equals(ActivityChart.CMD_ZOOM) || action.equals(ActivityChart.CMD_UNZOOM)
                         || action.equals(ActivityChart.CMD_ZOOM_0))
                {
                    // zoom events leave the durations unchanged
                    return;
                }
            }
            else if (e.getSource() instanceof JComboBox)
            {
                // The owner changed, so chart, date range, tooltips and table are all rebuilt for
                // the new card.
                comboBoxChanged(chart, comboBox, dateComboBox);
            }
        }
        else
        {
            // Without grouping the date combo box drives everything, and the owner combo box only
            // picks a row in the chart.
            if (e.getSource() instanceof DateComboBox)
            {
                dateComboBoxChanged(chart, comboBox, dateComboBox);
            }
            else if (e.getSource() instanceof ActivityChart)
            {
                String action = e.getActionCommand();
                if (action.equals(ActivityChart.CMD_INCREASED) || action.equals(ActivityChart.CMD_DECREASED))
                {
                    // Stepping the chart in this mode moves to another owner, and the combo box
                    // follows by matching the owner's display text; the cast requires the panel's
                    // chart to be an ActivityChartByOwner in this mode.
                    changeComboBoxOwner(comboBox, ((ActivityChartByOwner)chart).getOwner());
                }
                else if (action.equals(ActivityChart.CMD_TOOLTIP_PRESSED))
                {
                    tooltipPressed(((ActivityChart)e.getSource()).getIndexFromTooltip());
                }
            }
            else if (e.getSource() instanceof JComboBox)
            {
                ((ActivityChartByOwner)chart).setOwner(comboBox.getSelectedItem().toString());
                // After the chart switches to the selected owner's text, the tooltips, the day
                // list and the table follow for the newly selected card.
                createTooltipsWithoutGrouping(chart, comboBox, dateComboBox);

                getActivitiesForDate(dateComboBox.getDate());

                createActivityTableValues(((ComboBoxObject)comboBox.getSelectedItem()).getCardNumber(),
                    dayActivityList.toArray(new ActivityChangeInfoWrapper[dayActivityList.size()]), false, true);
            }
        }

        // Runs after every event except zoom, so the totals always reflect the chart's current
        // model.
        setDurations(chart);
    }

    /**
     * Select the targeted item in the tooltip-detail-table.
     * @param tooltipIndex int
     */
    private void tooltipPressed(int tooltipIndex)
    {
        // Tooltip indices are handed out in the same order in which rows are appended to
        // tooltipTableRowList, so the index reaches its row directly.
        TooltipData tooltipData = tooltipTableRowList.get(tooltipIndex);
        HierarchicalTable table = jPanelMassmemoryActivities.getTooltipDetailTable();

        // Finds the detail table row by the text of start date, end date and description in
        // columns 1 to 3; the first match is added to the current selection and scrolled into
        // view, and with no match nothing changes.
        for (int i = 0; i < table.getRowCount(); i++)
        {
            if (table.getValueAt(i, 1).toString().equals(tooltipData.getStartDate())
                && table.getValueAt(i, 2).toString().equals(tooltipData.getEndDate())
                && table.getValueAt(i, 3).toString().equals(tooltipData.getDescription()))
            {
                table.addRowSelectionInterval(i, i);
                table.scrollRowToVisible(i);

                return;
            }
        }
    }

    /**
     * Change selected item of the specified combobox.
     * @param comboBox JComboBox
     * @param owner String
     */
    private void changeComboBoxOwner(JComboBox comboBox, String owner)
    {
        // Selects the first item whose owner text equals the given one; with no match the
        // selection stays as it was.
        for (int i = 0; i < comboBox.getItemCount(); i++)
        {
            ComboBoxObject comboBoxObject = (ComboBoxObject)comboBox.getItemAt(i);

            if (comboBoxObject.getCardOwner().equals(owner))
            {
                comboBox.setSelectedIndex(i);
                return;
            }
        }
    }

    /**
     * Executes comboBox-changed operations.
     * @param chart ActivityChart
     * @param comboBox JComboBox
     * @param dateComboBox DateComboBox
     */
    private void comboBoxChanged(ActivityChart chart, JComboBox comboBox, DateComboBox dateComboBox)
    {
        // The selected entry decides which card's activities reach the chart.
        ComboBoxObject comboBoxObject = (ComboBoxObject)comboBox.getSelectedItem();

        GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        GregorianCalendar endActivityDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        ArrayList<ActivityPoint> activities = new ArrayList<>();

        dayActivityList = new ArrayList<>();
        // Only this card's entries go into the chart, compared on the raw card number rather than
        // the display text.
        for (ActivityChangeInfoWrapper activity : changeInfoWrappers)
        {
            if (activity.cardNumber.equals(comboBoxObject.getCardNumber()))
            {
                date.setTimeInMillis((activity.activityDate));
                endActivityDate.setTimeInMillis((activity.activityDate) + activity.duration * 1000);

                activities.add(new ActivityPointExtended(date.getTime(), endActivityDate.getTime(),
                    ActivityType.fromVuActivity(activity.activityChangeInfo)));
            }
        }

        chart.setModel(activities);

        // The date range is read from the chart, so the chart model must be set first.
        Date startDate = chart.getMinDate();
        Date endDate = chart.getMaxDate();
        setDateComboBox(dateComboBox, startDate, endDate, activities);

        // Tooltips come before the table because they set the cardNumber field passed below, and
        // getActivitiesForDate replaces dayActivityList with the selected day's entries.
        createTooltipsWithoutGrouping(chart, comboBox, dateComboBox);

        getActivitiesForDate(dateComboBox.getDate());

        createActivityTableValues(cardNumber,
            dayActivityList.toArray(new ActivityChangeInfoWrapper[dayActivityList.size()]), false, true);
    }

    /**
     * Executes dateComboBox-changed operations.
     * @param chart ActivityChart
     * @param comboBox JComboBox
     * @param dateComboBox DateComboBox
     */
    private void dateComboBoxChanged(ActivityChart chart, JComboBox comboBox, DateComboBox dateComboBox)
    {
        GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        GregorianCalendar endActivityDate = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        ArrayList<ActivityPoint> activities = new ArrayList<>();
        TreeSet<ComboBoxObject> owners = new TreeSet<>();

        String drivingWithoutCard = DRIVING_WITHOUT_CARD_STR;
        // Taken once, so every test in the loop uses the same selected day start.
        Date comboBoxDate = dateComboBox.getDate();

        dayActivityList = new ArrayList<>();
        // Chart window from one day before the selected day start to two days after it, both ends
        // inclusive; for day D at 00:00 that is D-1 00:00 to D+2 00:00 (172800000 ms = 2 days).
        for (ActivityChangeInfoWrapper activity : changeInfoWrappers)
        {
            date.setTimeInMillis((activity.activityDate));

            // chart activities from one day before until two days after the selected date
            if ((date.getTimeInMillis() >= comboBoxDate.getTime() - 86400000L)
                && (date.getTimeInMillis() <= (comboBoxDate.getTime() + 172800000L)))
            {
                String ownerTmp = deviceMaster.convertCardNumber(activity.cardNumber, true);
                // driving without card or there was no card insertion before this value
                if (ownerTmp.equals("n/a"))
                {
                    ownerTmp = drivingWithoutCard;
                }

                // Only entries within [D, D+1 day) add an owner and join dayActivityList; the
                // other entries of the window appear only in the chart.
                if ((date.getTimeInMillis() >= comboBoxDate.getTime())
                    && (date.getTimeInMillis() < (comboBoxDate.getTime() + 86400000L)))
                {
                    owners.add(new ComboBoxObject(activity.cardNumber, ownerTmp.trim()));
                    dayActivityList.add(activity);
                }

                endActivityDate.setTimeInMillis((activity.activityDate) + activity.duration * 1000);

                // Each chart point carries its owner label so the chart can place it on that
                // owner's row.
                activities.add(new ActivityPointByOwner(date.getTime(), endActivityDate.getTime(),
                    ActivityType.intToActivityType(activity.activityChangeInfo.getActivity()), ownerTmp));
            }
        }

        // A day without activities still gets one owner entry with a null card number, so combo
        // box and chart have a row; createTooltipsWithoutGrouping turns the null card into 'n/a'.
        if (owners.isEmpty())
        {
            owners.add(new ComboBoxObject(null, drivingWithoutCard));
        }

        // The chart's owner rows follow the comparator-sorted combo order, so both list the owners
        // in the same order.
        ComboBoxObject[] ownersArray = setComboBox(comboBox, owners);

        ArrayList<String> cardOwnerList = new ArrayList<>();
        for (ComboBoxObject owner : ownersArray)
        {
            cardOwnerList.add(owner.getCardOwner());
        }

        ((ActivityChartByOwner)chart).setModel(comboBoxDate, cardOwnerList, activities);

        // Also sets the cardNumber field to the owner the combo box now selects, before the table
        // below is built with it.
        createTooltipsWithoutGrouping(chart, comboBox, dateComboBox);

        createActivityTableValues(cardNumber,
            dayActivityList.toArray(new ActivityChangeInfoWrapper[dayActivityList.size()]), false, true);
    }

    /**
     * Create tooltips without grouping for specified chart.
     * @param chart ActivityChart
     * @param comboBox JComboBox
     * @param dateComboBox DateComboBox
     */
    private void createTooltipsWithoutGrouping(ActivityChart chart, JComboBox comboBox, DateComboBox dateComboBox)
    {
        ComboBoxObject comboBoxObject = (ComboBoxObject)comboBox.getSelectedItem();
        Date comboBoxDate = dateComboBox.getDate();

        // A null selection or a null card becomes 'n/a'; every later table build and the banner
        // reuse this field.
        cardNumber = (comboBoxObject == null || comboBoxObject.getCardNumber() == null)
            ? "n/a"
            : comboBoxObject.getCardNumber();

        // Each of the three record kinds is fetched for the chosen card; for 'n/a' they come back
        // filtered against that text as well.
        VuPlaceDailyWorkPeriodRecordIf[] vuPlaceDailyWorkPeriodRecords = getPlaceRecordData(cardNumber);
        SpecificConditionRecordIf[] specificConditionRecords = getSpecificConditionData(cardNumber);
        VuCardIWRecordIf[] vuCardIWRecords = getCardWithdrawalData(cardNumber);

        ArrayList<ActivityTooltip> tooltips = new ArrayList<ActivityTooltip>();

        // Both lists are cleared together so their indices stay parallel; each create*Tooltip call
        // appends exactly one row and one detail entry.
        tooltipTableDetailsList.clear();
        tooltipTableRowList.clear();

        // tooltips from two hours before until two hours after the selected day
        int index = 0;
        // The window runs from 2 hours before the selected day start to 26 hours after it
        // (93600000 ms = 24 h + 2 h), and records with a zero time are skipped. Indices count only
        // accepted records, in the order places, specific conditions, card insertions, not in time
        // order.
        for (VuPlaceDailyWorkPeriodRecordIf record : vuPlaceDailyWorkPeriodRecords)
        {
            long entryTime = record.getEntryTime() * 1000L;

            if (entryTime != 0
                && entryTime >= comboBoxDate.getTime() - 7200000L
                && entryTime <= comboBoxDate.getTime() + 93600000L)
            {
                tooltips.add(createPlaceDataTooltip(record, index++));
            }
        }

        for (SpecificConditionRecordIf record : specificConditionRecords)
        {
            long entryTime = record.getEntryTime() * 1000L;

            if (entryTime != 0
                && entryTime >= comboBoxDate.getTime() - 7200000L
                && entryTime <= comboBoxDate.getTime() + 93600000L)
            {
                tooltips.add(createSpecConditionTooltip(record, index++));
            }
        }

        // Card records are placed by their insertion time.
        for (VuCardIWRecordIf record : vuCardIWRecords)
        {
            long insertionTime = record.getCardInsertionDate() * 1000L;

            if (insertionTime != 0
                && insertionTime >= comboBoxDate.getTime() - 7200000L
                && insertionTime <= comboBoxDate.getTime() + 93600000L)
            {
                tooltips.add(createCardIWTooltip(record, index++));
            }
        }

        // The tooltips are handed to the chart first, then the detail table is rebuilt from the
        // lists filled above.
        chart.setTooltips(tooltips);

        createTooltipDetailsTableValues();
    }

    /**
     * Get the list of activities for the specified comboBoxDate.
     * @param comboBoxDate Date
     */
    private void getActivitiesForDate(Date comboBoxDate)
    {
        GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

        dayActivityList = new ArrayList<>();
        for (ActivityChangeInfoWrapper activity : changeInfoWrappers)
        {
            date.setTimeInMillis(activity.activityDate);

            // The inner test [date, date+1 day) is narrower than the outer window, so it alone
            // decides membership: with date at D 00:00 an entry at D 23:59 is included and one at
            // D+1 00:00 is not.
            if ((date.getTimeInMillis() >= comboBoxDate.getTime() - 86400000L)
                && (date.getTimeInMillis() <= (comboBoxDate.getTime() + 172800000L)))
            {
                if ((date.getTimeInMillis() >= comboBoxDate.getTime())
                    && (date.getTimeInMillis() < (comboBoxDate.getTime() + 86400000L)))
                {
                    dayActivityList.add(activity);
                }
            }
        }
    }

    /**
     * Set data by startDate and endDate to the dateComboBox.
     * @param dateComboBox DateComboBox
     * @param startDate Date
     * @param endDate Date
     * @param activities ArrayList
     */
    private void setDateComboBox(DateComboBox dateComboBox, Date startDate, Date endDate, ArrayList<ActivityPoint> activities)
    {
        // A calendar whose date is null keeps the current time.
        Calendar startCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        Calendar endCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

        if (startDate != null)
        {
            startCalendar.setTime(startDate);
        }

        if (endDate != null)
        {
            endCalendar.setTime(endDate);

            // set last seen date to last day
            if (endCalendar.get(Calendar.HOUR_OF_DAY) == 0 && endCalendar.get(Calendar.MINUTE) == 0
                && endCalendar.get(Calendar.SECOND) == 0 && endCalendar.get(Calendar.MILLISECOND) == 0)
            {
                endCalendar.add(Calendar.DATE, -1);
            }
        }

        // The bounds are UTC calendars, while the model is given the display time zone.
        ActivityDateModel model = new ActivityDateModel(activities, startCalendar, endCalendar);
        model.setTimeZone(TimeZone.getTimeZone(timeZoneId));

        dateComboBox.setDateModel(model);
        // The initial selection is the last day with data.
        dateComboBox.setCalendar(endCalendar);
    }

    /**
     * Set the owners to the specified comboBox.
     * @param comboBox JComboBox
     * @param owners TreeSet
     * @return ComboBoxObject[]
     */
    private ComboBoxObject[] setComboBox(JComboBox comboBox, TreeSet<ComboBoxObject> owners)
    {
        // The TreeSet order is replaced by ComboBoxComparator for display; the sorted array is
        // returned so dateComboBoxChanged can build the chart owner list in the same order.
        // DefaultComboBoxModel selects the first element of a non-empty array.
        ComboBoxObject[] ownerArray = owners.toArray(new ComboBoxObject[owners.size()]);
        Arrays.sort(ownerArray, new ComboBoxComparator());

        DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel<>(ownerArray);
        comboBox.setModel(comboBoxModel);

        return ownerArray;
    }

    /**
     * Set the durations by the specified chart.
     * @param chart ActivityChart
     */
    private void setDurations(ActivityChart chart)
    {
        // Reads the first five totals from the chart; each is taken as seconds and printed hh:mm
        // with leftover seconds dropped, so 3725 gives 01:02.
        long[] durations = chart.getDurations();

        jPanelMassmemoryActivities.setDurations(
            convertDuration(durations[0], false),
            convertDuration(durations[1], false),
            convertDuration(durations[2], false),
            convertDuration(durations[3], false),
            convertDuration(durations[4], false));
    }

    /**
     * Create place-data tooltip for the specified record and index.
     * @param record VuPlaceDailyWorkPeriodRecordIf
     * @param index int
     * @return ActivityTooltip
     */
    private ActivityTooltip createPlaceDataTooltip(VuPlaceDailyWorkPeriodRecordIf record, int index)
    {
        // HTML so that the Swing tooltip shows a bold title and a line break.
        String tooltip = "<html><b>" + translationInterface.getElementText("PLACE_DATA") + "</b>"
                         + "<br/>";
        tooltip += annex1bValueTranslation.getPlaceEntryType(record.getEntryTypeDailyWorkPeriod()) + " : ";

        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        cal.setTimeInMillis(record.getEntryTime() * 1000L);

        // The same formatted text goes into the tooltip and the table row, in the display locale
        // and time zone.
        DateWrapper dateWrapper = new DateWrapper(cal.getTime(), 0, actLocale,
            TimeZone.getTimeZone(timeZoneId));
        tooltip += dateWrapper + "/"
                   + annex1bValueTranslation.getNationAlphaShort(record.getDailyWorkPeriodCountry());
        // The region is appended only when its short text is non-empty.
        if (annex1bValueTranslation.getRegionAlphaShort(record.getDailyWorkPeriodRegion()).length() > 0)
        {
            tooltip += " / " + annex1bValueTranslation.getRegionAlphaShort(record.getDailyWorkPeriodRegion());
        }
        tooltip += "</html>";

        ImageIcon image = null;
        // Entry types 0x00 and 0x02 get the start-of-working icon, 0x01 and 0x03 the
        // end-of-working icon; any other type gets no icon.
        if (record.getEntryTypeDailyWorkPeriod() == 0x00 || record.getEntryTypeDailyWorkPeriod() == 0x02)
        {
            image = globalImageHandling.getStartOfWorking();
        }
        else if (record.getEntryTypeDailyWorkPeriod() == 0x01 || record.getEntryTypeDailyWorkPeriod() == 0x03)
        {
            image = globalImageHandling.getEndOfWorking();
        }

        // Place rows have no end date, so that column is an empty string.
        tooltipTableRowList.add(new TooltipData(image, dateWrapper.toString(), "",
                annex1bValueTranslation.getPlaceEntryType(record.getEntryTypeDailyWorkPeriod())));

        createPlaceDataDetails(record);

        // Seconds and milliseconds are dropped so that the tooltip sits on the minute of the
        // entry.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return new ActivityTooltip(cal.getTime(), tooltip, index);
    }

    /**
     * Create spec-condition tooltip for the specified record at targeted index.
     * @param record SpecificConditionRecordIf
     * @param index int
     * @return ActivityTooltip
     */
    private ActivityTooltip createSpecConditionTooltip(SpecificConditionRecordIf record, int index)
    {
        // Units of the RUSSIAN country version use a separate description table, for the tooltip
        // text and the row text alike.
        boolean isRussian = deviceMaster.getTcoCountryVersion().equals(TcoCountryVersion.RUSSIAN);

        String tooltip = "<html><b>" + translationInterface.getElementText("TITLE_SPECIFIC_CONDITIONS")
                         + "</b>" + "<br/>";
        if (isRussian)
        {
            tooltip += annex1bValueTranslation.getSpecificCondDescriptionRu(record.getSpecificConditionType()) + " : ";
        }
        else
        {
            tooltip += annex1bValueTranslation.getSpecificCondDescription(record.getSpecificConditionType()) + " : ";
        }

        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        cal.setTimeInMillis(record.getEntryTime() * 1000L);

        DateWrapper dateWrapper = new DateWrapper(cal.getTime(), 0, actLocale,
            TimeZone.getTimeZone(timeZoneId));
        tooltip += dateWrapper + "</html>";

        if (isRussian)
        {
            tooltipTableRowList.add(new TooltipData(
                globalImageHandling.getSpecificCondImage(record.getSpecificConditionType()), dateWrapper.toString(), "",
                annex1bValueTranslation.getSpecificCondDescriptionRu(record.getSpecificConditionType())));
        }
        else
        {
            tooltipTableRowList.add(new TooltipData(
                globalImageHandling.getSpecificCondImage(record.getSpecificConditionType()), dateWrapper.toString(), "",
                annex1bValueTranslation.getSpecificCondDescription(record.getSpecificConditionType())));
        }

        // Appends the matching detail entry, keeping the detail list parallel to the rows.
        createSpecConditionDetails(record);

        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return new ActivityTooltip(cal.getTime(), tooltip, index);
    }

    /**
     * Create card-insertion-withdrawal tooltip for the specified record at targeted index.
     * @param record VuCardIWRecordIf
     * @param index int
     * @return ActivityTooltip
     */
    private ActivityTooltip createCardIWTooltip(VuCardIWRecordIf record, int index)
    {
        String tooltip = "<html><b>" + translationInterface.getElementText("TITLE_CARD_WITHDRAWAL") + "</b>" + "<br/>";

        // Insertion and withdrawal times are both shown in the display time zone.
        Calendar cardInsertationCalendar = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        cardInsertationCalendar.setTimeInMillis(record.getCardInsertionDate() * 1000L);

        Calendar cardWithdrawalCalendar = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        cardWithdrawalCalendar.setTimeInMillis(record.getCardWithdrawalTime() * 1000L);

        DateWrapper insertionDate = new DateWrapper(cardInsertationCalendar.getTime(), 0,
            actLocale, TimeZone.getTimeZone(timeZoneId));
        DateWrapper withdrawalDate = new DateWrapper(cardWithdrawalCalendar.getTime(), 0,
            actLocale, TimeZone.getTimeZone(timeZoneId));

        tooltip += insertionDate + " - ";
        tooltip += withdrawalDate + " : ";
        tooltip += annex1bValueTranslation.getSlot(record.getCardSlotNumber()) + "</html>";

        Calendar cal = null;
        String actionType = null;
        ImageIcon image = null;
        // A zero insertion time makes the withdrawal the anchor, label and icon; otherwise the
        // insertion is used.
        if (record.getCardInsertionDate() != 0L)
        {
            cal = cardInsertationCalendar;
            actionType = translationInterface.getElementText("INSERTION");
            image = globalImageHandling.getCardInsertionIcon();
        }
        else
        {
            cal = cardWithdrawalCalendar;
            actionType = translationInterface.getElementText("WITHDRAWAL");
            image = globalImageHandling.getCardWithdrawalIcon();
        }

        // Card rows are the only ones that fill both the start and the end column.
        tooltipTableRowList.add(new TooltipData(image, insertionDate.toString(), withdrawalDate.toString(), actionType));

        createCardIWDetails(record);

        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return new ActivityTooltip(cal.getTime(), tooltip, index);
    }

    /**
     * Create detail-data for the specified place-record.
     * @param record VuPlaceDailyWorkPeriodRecordIf
     */
    private void createPlaceDataDetails(VuPlaceDailyWorkPeriodRecordIf record)
    {
        TooltipTableDetails detail = new TooltipTableDetails();

        detail.type = TooltipDetailType.PLACE_DATA;

        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
        cal.setTimeInMillis(record.getEntryTime() * 1000L);

        DateWrapper dateWrapper = new DateWrapper(cal.getTime(), 0, actLocale,
            TimeZone.getTimeZone(timeZoneId));

        // Fills slots 0 to 4 with card type, issuing nation and card number, odometer, entry time,
        // and country with optional region; the other five stay null.
        detail.details[0] = annex1bValueTranslation.getEquipmentType(record.getCardType());
        detail.details[1] = annex1bValueTranslation.getNationAlphaShort(record.getCardIssuingMemberstate()) + " / "
                            + deviceMaster.convertCardNumber(record.getFullCardIdentification(), true);
        detail.details[2] = getCorrectLongValueString(record.getVehicleOdometerValue());
        detail.details[3] = dateWrapper.toString();
        detail.details[4] = annex1bValueTranslation.getNationAlphaShort(record.getDailyWorkPeriodCountry());
        if (annex1bValueTranslation.getRegionAlphaShort(record.getDailyWorkPeriodRegion()).length() > 0)
        {
            detail.details[4] += " / " + annex1bValueTranslation.getRegionAlphaShort(record.getDailyWorkPeriodRegion());
        }

        tooltipTableDetailsList.add(detail);
    }

    /**
     * Create detail-data for the specified spec-condition-record.
     * @param record SpecificConditionRecordIf
     */
    private void createSpecConditionDetails(SpecificConditionRecordIf record)
    {
        // Only the type is set, and every detail slot stays null.
        TooltipTableDetails detail = new TooltipTableDetails();

        detail.type = TooltipDetailType.SPEC_CONDITIONS;

        tooltipTableDetailsList.add(detail);
    }

    /**
     * Create detail-data for the specified card-insertion-withdrawal-record.
     * @param record VuCardIWRecordIf
     */
    private void createCardIWDetails(VuCardIWRecordIf record)
    {
        TooltipTableDetails detail = new TooltipTableDetails();

        detail.type = TooltipDetailType.CARD_IW;

        // Fills slots 0 to 7 with slot, card type, card id, holder name, expiry, odometer at
        // insertion and at withdrawal, and the manual input flag text.
        detail.details[0] = annex1bValueTranslation.getSlot(record.getCardSlotNumber());
        detail.details[1] = annex1bValueTranslation.getEquipmentType(record.getCardType());
        // The card id is shown only when StringHelper accepts it, otherwise an empty string.
        if (StringHelper.isCorrectString(record.getFullCardIdentification()))
        {
            detail.details[2] = annex1bValueTranslation.getNationAlphaShort(record.getCardIssuingMemberstate()) + " / "
                                + Common.getCardNumber(record.getFullCardIdentification());
        }
        else
        {
            detail.details[2] = "";
        }

        detail.details[3] = record.getCardHolderFirstNames() + " " + record.getCardHolderSurName();
        // The expiry is stored in seconds and is scaled to milliseconds for Date.
        detail.details[4] = new DateWrapper(new Date(record.getCardExpiryDate() * 1000L),
            0, actLocale, TimeZone.getTimeZone(timeZoneId)).toString();
        detail.details[5] = getCorrectIntValueString(record.getVehicleOdometerValueAtInsertion());
        detail.details[6] = getCorrectIntValueString(record.getVehicleOdometerValueAtWithdrawal());
        detail.details[7] = annex1bValueTranslation.getManualEntries(record.getManualInputFlag());

        tooltipTableDetailsList.add(detail);
    }

    /**
     * Retrieves an array of VuPlaceDailyWorkPeriodRecord elements which matches on card number
     * @param cardNumber the cardnumber to be searched
     * @return an array of {@link VuPlaceDailyWorkPeriodRecord} or an empty array with 0 length if no
     *         elements matches
     */
    private VuPlaceDailyWorkPeriodRecordIf[] getPlaceRecordData(String cardNumber)
    {
        ArrayList<VuPlaceDailyWorkPeriodRecordIf> arrayList = new ArrayList<>();

        // Stays empty when the blocks never loaded; null blocks are skipped.
        if (activitiesBlocks != null)
        {
            for (int j = 0; j < activitiesBlocks.length; j++)
            {
                if (activitiesBlocks[j] == null)
                {
                    continue;
                }
                VuPlaceDailyWorkPeriodRecordIf localVuPlaceDailyWorkPeriodRecords[] = activitiesBlocks[j].getVuPlaceDailyWorkPeriodRecords();
                for (int i = 0; i < localVuPlaceDailyWorkPeriodRecords.length; i++)
                {
                    // Exact match on the full card number; a null or empty search card returns no
                    // records.
                    String localCardNumber = localVuPlaceDailyWorkPeriodRecords[i].getFullCardNumber();
                    // do not add elements if there is no card number set
                    if (cardNumber != null && cardNumber.length() > 0 && cardNumber.equals(localCardNumber))
                    {
                        arrayList.add(localVuPlaceDailyWorkPeriodRecords[i]);
                    }
                }
            }
        }

        return arrayList.toArray(new VuPlaceDailyWorkPeriodRecord[arrayList.size()]);
    }

    /**
     * Retrieves an array of SpecificConditionRecords
     * @param cardNumber the VU cardnumber
     * @return an array of {@link SpecificConditionRecordIf} or an empty array with 0 length
     */
    private SpecificConditionRecordIf[] getSpecificConditionData(String cardNumber)
    {
        ArrayList<SpecificConditionRecordIf> arrayList = new ArrayList<>();

        if (activitiesBlocks != null)
        {
            for (int j = 0; j < activitiesBlocks.length; j++)
            {
                if (activitiesBlocks[j] == null)
                {
                    continue;
                }
                SpecificConditionRecordIf localSpecificConditionRecords[] = activitiesBlocks[j].getSpecificConditionRecords();
                for (int i = 0; i < localSpecificConditionRecords.length; i++)
                {
                    // These records are not filtered by a card number of their own; each is kept
                    // only if hasWithdrawalData finds the card inserted at its entry time.
                    long timeReal = localSpecificConditionRecords[i].getEntryTime();
                    // do not add elements if there is no card number set
                    if (cardNumber != null && cardNumber.length() > 0)
                    {
                        // tooltip not visible without card presented
                        if (hasWithdrawalData(timeReal, cardNumber))
                        {
                            arrayList.add(localSpecificConditionRecords[i]);
                        }
                    }
                }
            }
        }

        return arrayList.toArray(new SpecificConditionRecordIf[arrayList.size()]);
    }

    /**
     * Retrieves an array of VuCardIWRecord elements which matches on card number
     * @param cardNumber the VU cardnumber
     * @return an array of {@link VuCardIWRecordIf} or an empty array with length 0
     */
    private VuCardIWRecordIf[] getCardWithdrawalData(String cardNumber)
    {
        ArrayList<VuCardIWRecordIf> arrayList = new ArrayList<>();

        if (activitiesBlocks != null)
        {
            for (int j = 0; j < activitiesBlocks.length; j++)
            {
                if (activitiesBlocks[j] == null)
                {
                    continue;
                }
                // note: checked against NULL-value
                VuCardIWRecordIf[] localVuCardIWRecords = activitiesBlocks[j].getVuCardIWRecords();
                if (localVuCardIWRecords != null)
                {
                    for (int i = 0; i < localVuCardIWRecords.length; i++)
                    {
                        // Exact match on the full card number, as in getPlaceRecordData.
                        String localCardNumber = localVuCardIWRecords[i].getFullCardNumber();
                        // do not add elements if there is no card number set
                        if (cardNumber != null && cardNumber.length() > 0
                            && cardNumber.equals(localCardNumber))
                        {
                            arrayList.add(localVuCardIWRecords[i]);
                        }
                    }
                }
            }
        }

        return arrayList.toArray(new VuCardIWRecordIf[arrayList.size()]);
    }

    /**
     * Check withdrawal data status for cardNumber and corresponding datetime
     * @param dateTimeReal The date&time as long value in seconds
     * @param cardNumber the VU cardnumber
     * @return true if there was a card insertion on given date&time or the date&time is invalid,
     *         false in all other cases
     */
    private boolean hasWithdrawalData(long dateTimeReal, String cardNumber)
    {
        boolean retVal = false;

        try
        {
            // Without any activity blocks the result is false.
            if (deviceMaster.hasActivityBlocks())
            {
                VuCardIWRecordIf[] vuCardIWRecords = null;
                if (dateTimeReal > 0)
                {
                    // note: always map prior date to normalized value
                    long temp = ((dateTimeReal / 86400) * 86400);
                    // The entry time is cut to its UTC day start, so 90061 s gives 86400 s, to
                    // pick that day's block; if there is none, the record list stays null and the
                    // result false.
                    ActivitiesBlock activity = deviceMaster.getActivitieFrom(temp);
                    if (activity != null)
                    {
                        // retrieve VuCardIWRecords for this Date
                        vuCardIWRecords = activity.getVuCardIWRecords();
                    }
                }
                else
                {
                    // always show details
                    // when date for checkup is invalid
                    retVal = true;
                }

                // True when any record of that day has insertion <= time <= withdrawal for the
                // same card; the 0xFFFFFFFF still-inserted marker passes the upper bound. An empty
                // record list gives false.
                if (vuCardIWRecords != null && vuCardIWRecords.length > 0)
                {
                    // check if there was an insertion at given date&time
                    boolean found = false;
                    for (int i = 0; !found && i < vuCardIWRecords.length; i++)
                    {
                        found = ((vuCardIWRecords[i].getCardInsertionDate() <= dateTimeReal)
                                 && (vuCardIWRecords[i].getCardWithdrawalTime() >= dateTimeReal) && (vuCardIWRecords[i]
                                     .getFullCardNumber().equals(cardNumber)));
                    }
                    retVal = found;
                }
            }
        }
        catch (Exception eX)
        {
            // Exceptions are logged, and the result then stays false.
            GlobalData.getInstance().showInLogViewer(eX);
        }

        return retVal;
    }

    /**
     * Create tooltip-table-values for the tooltip detail table.
     */
    public void createTooltipDetailsTableValues()
    {
        // icon; start-date; end-date; description
        int colSize = 4;

        String[] colHeaders = new String[colSize];
        colHeaders[0] = "";
        colHeaders[1] = translationInterface.getElementText("START_DATE");
        colHeaders[2] = translationInterface.getElementText("END_DATE");
        colHeaders[3] = translationInterface.getElementText("DESCRIPTION");

        Object[][] values = null;
        // Without tooltips no new model is built; the table is only hidden and keeps its old
        // model.
        if (tooltipTableRowList.size() > 0)
        {
            values = new Object[tooltipTableRowList.size()][colSize];

            for (int i = 0; i < tooltipTableRowList.size(); i++)
            {
                TooltipData tooltipData = tooltipTableRowList.get(i);
                values[i][0] = tooltipData.getIcon();
                values[i][1] = tooltipData.getStartDate();
                values[i][2] = tooltipData.getEndDate();
                values[i][3] = tooltipData.getDescription();
            }
        }

        if (values != null)
        {
            MassmemoryActivitiesTableModel tableModel = new MassmemoryActivitiesTableModel(values, colHeaders);

            jPanelMassmemoryActivities.setTooltipDetailTable(tableModel);

            // The same list object that the next rebuild clears and refills is handed over,
            // indexed like the rows.
            jPanelMassmemoryActivities.setTooltipTableDetails(tooltipTableDetailsList);
        }

        jPanelMassmemoryActivities.setTooltipDetailsTableVisible(values != null);
    }

    /**
     * Creates the activities table values for the given card number.
     * @param cardNumber String
     * @param activityChangeInfoWrapper ActivityChangeInfoWrapper[]
     * @param print boolean
     * @param setDataValues boolean
     * @return TableValues[]
     */
    public TableValues[] createActivityTableValues(String cardNumber,
        ActivityChangeInfoWrapper[] activityChangeInfoWrapper, boolean print, boolean setDataValues)
    {
        ArrayList<TableValueWrapper> tableValues = new ArrayList<>();

        if (activityChangeInfoWrapper != null && activityChangeInfoWrapper.length > 0)
        {
            long lastActivityDate = 0L;
            Duration durations = new Duration();
            for (int i = 0; i < activityChangeInfoWrapper.length; i++)
            {
                // An empty card number keeps every entry, otherwise only that card's; cardNumber
                // must not be null here.
                if (cardNumber.length() == 0
                    || (cardNumber.length() > 0
                        && cardNumber.equals(activityChangeInfoWrapper[i].cardNumber)))
                {
                    // Row numbers are index+1 in the passed array; callers pass dayActivityList's
                    // contents, so activityRecordSelected can map # back into that list.
                    TableValueWrapper tableValueWrapper = fillTableValueWrapper(activityChangeInfoWrapper, i,
                        print);
                    // End and duration are recomputed against the passed array, not the whole
                    // download: the next same-slot entry is searched only within it, so the day's
                    // last entry ends at card removal or day end.
                    long endDate = calcActivityEndDate(activityChangeInfoWrapper, i, downloadTime);
                    long duration = (endDate - activityChangeInfoWrapper[i].activityDate) / 1000;
                    tableValueWrapper.val9 = convertDuration(duration, false);
                    tableValueWrapper.val10 = new Date(endDate);
                    tableValues.add(tableValueWrapper);

                    // Per-day totals restart whenever an entry's midnight differs from the
                    // previous one.
                    if (lastActivityDate != activityChangeInfoWrapper[i].midnightDateTime)
                    {
                        durations = new Duration();
                        durations.activityDate = activityChangeInfoWrapper[i].midnightDateTime;
                        lastActivityDate = activityChangeInfoWrapper[i].midnightDateTime;
                    }
                    // note: in case of 'n/a' we take only driver activities into account...
                    if (!cardNumber.equals("n/a")
                        || (cardNumber.equals("n/a")
                            && activityChangeInfoWrapper[i].activityChangeInfo.getSlotUsed() == 0))
                    {
                        calcActivityTime(duration, activityChangeInfoWrapper[i].activityChangeInfo, durations);
                    }
                }
            }
        }

        // The rows kept above decide the table size.
        return createTableValuesActivity(activityChangeInfoWrapper, tableValues, print, setDataValues);
    }

    /**
     * Fill the Values ...
     * @param activityChangeInfoWrapper ActivityChangeInfoWrapper[]
     * @param index int
     * @param printValues boolean
     * @return TableValueWrapper
     */
    private TableValueWrapper fillTableValueWrapper(ActivityChangeInfoWrapper activityChangeInfoWrapper[], int index,
        boolean printValues)
    {
        ActivityChangeInfoIf activityChangeInfo = activityChangeInfoWrapper[index].activityChangeInfo;

        TableValueWrapper tableValueWrapper = new TableValueWrapper();

        // Large table section
        tableValueWrapper.val1 = Integer.toString(index + 1); // #
        // The icon and the description both come from the activity code.
        tableValueWrapper.val2 = globalImageHandling.getVuActivityImage(activityChangeInfo.getActivity());
        tableValueWrapper.val3 = new Date(activityChangeInfoWrapper[index].activityDate);
        tableValueWrapper.val4 = annex1bValueTranslation.getSlot(activityChangeInfo.getSlotUsed());
        tableValueWrapper.val5 = annex1bValueTranslation.getActivityDescription(activityChangeInfo.getActivity());

        // Reduced table section
        if (printValues)
        {
            // Columns for print only; a null card prints as empty.
            if (activityChangeInfoWrapper[index].cardNumber == null)
            {
                tableValueWrapper.val6 = "";
            }
            else
            {
                tableValueWrapper.val6 = deviceMaster.convertCardNumber(activityChangeInfoWrapper[index].cardNumber);
            }
            tableValueWrapper.val7 = annex1bValueTranslation.getCardState(activityChangeInfo.getCardState());
            // With a card inserted the column shows the driving status; otherwise the card state
            // is translated through the manual entries table.
            if (activityChangeInfo.isCardInserted())
            {
                tableValueWrapper.val8 = annex1bValueTranslation
                    .getDrivingStatus(activityChangeInfo.getDrivingType(), 0);
            }
            else
            {
                // here use CardState directly
                tableValueWrapper.val8 = annex1bValueTranslation.getManualEntries(activityChangeInfo.getCardState());
            }
        }

        return tableValueWrapper;
    }

    /**
     * Create the Table Values from the given list and passed values ...
     * @param activityChangeInfoWrapper ActivityChangeInfoWrapper[]
     * @param tableValues ArrayList
     * @param print boolean
     * @param setDataValues boolean
     * @return TableValues[]
     */
    private TableValues[] createTableValuesActivity(ActivityChangeInfoWrapper activityChangeInfoWrapper[],
        ArrayList<TableValueWrapper> tableValues,
        boolean print,
        boolean setDataValues)
    {
        // Seven screen columns, ten when printing.
        int colSize = 7;

        // Values for the printing table ...
        if (print)
        {
            colSize = 10;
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
            colHeaders[7] = translationInterface.getElementText("CARDHOLDER_NAME");
            colHeaders[8] = translationInterface.getElementText("CARD_STATE");
            colHeaders[9] = translationInterface.getElementText("VEHICLE_LEADING_STATE");
        }

        // Rows are sized to the entries kept by createActivityTableValues, not to the wrapper
        // array.
        values = new Object[tableValues.size()][colSize];

        if (tableValues.size() > 0)
        {
            for (int i = 0; i < tableValues.size(); i++)
            {
                TableValueWrapper tableValueWrapper = tableValues.get(i);
                values[i][0] = tableValueWrapper.val1; // #
                values[i][1] = tableValueWrapper.val2;
                values[i][2] = tableValueWrapper.val3;
                values[i][3] = tableValueWrapper.val10;
                values[i][4] = tableValueWrapper.val9;
                values[i][5] = tableValueWrapper.val4;
                values[i][6] = tableValueWrapper.val5;

                if (print)
                {
                    values[i][7] = tableValueWrapper.val6;
                    values[i][8] = tableValueWrapper.val7;
                    values[i][9] = tableValueWrapper.val8;
                }
            }
        }
        else
        {
            // No entries gives ten rows of empty strings, so the table still has a body; selecting
            // one of them makes activityRecordSelected clear the detail fields.
            values = new Object[10][colSize];

            for (int i = 0; i < 10; i++)
            {
                for (int j = 0; j < colSize; j++)
                {
                    values[i][j] = "";
                }
            }
        }

        // Null renderers and -1 sizes are defaults for every column; the date columns and the #
        // column are then set apart.
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        for (int i = 0; i < colSize; i++)
        {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }

        // Special renderer for date
        tableCellRenderers[2] = new DateRenderer(java.text.DateFormat.MEDIUM, DateFormat.SHORT, actLocale,
            TimeZone.getTimeZone(timeZoneId));
        // Start and end columns render Date values in the display locale and time zone.
        tableCellRenderers[3] = new DateRenderer(java.text.DateFormat.MEDIUM, DateFormat.SHORT, actLocale,
            TimeZone.getTimeZone(timeZoneId));
        // The # column gets size 0 while the others keep -1.
        columnSizes[0] = 0;

        TableValues[] tvs = new TableValues[]
        {
            new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2)
        };

        tvs[0].setSortingOrder(true);

        if (setDataValues)
        {
            // Pushing to the panel also registers this object for row selection and selects row 0,
            // whose selection event reaches valueChanged.
            jPanelMassmemoryActivities.setTableValues(tvs[0], null, 50, true,
                2, true, tableCellRenderers, columnSizes,
                24, false);

            jPanelMassmemoryActivities.addListSelectionListener(this);
            jPanelMassmemoryActivities.selectRow(0);
        }

        return tvs;
    }

    /**
     * Creates the activities table values for the current card number and day.
     * @param print boolean
     * @param setDataValues boolean
     * @return TableValues[]
     */
    @Override
    public TableValues[] createTableValues(boolean print, boolean setDataValues)
    {
        // Rebuilds from the state left by the last control event, cardNumber and dayActivityList,
        // with print columns when asked.
        return createActivityTableValues(cardNumber,
            dayActivityList.toArray(new ActivityChangeInfoWrapper[dayActivityList.size()]), print, setDataValues);
    }

    /**
     * Calculate the duration of the specified infos.
     * @param duration long
     * @param activityChangeInfoIf ActivityChangeInfoIf
     * @param durations Duration
     */
    private static void calcActivityTime(long duration, ActivityChangeInfoIf activityChangeInfoIf, Duration durations)
    {
        // The activity code is used directly as an index into the totals array, and the duration
        // in seconds is added there.
        int durationPtr = activityChangeInfoIf.getActivity();
        durations.durations[durationPtr] += duration;
    }

    /*
     * ListSelectionListener
     */
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Events that are still adjusting are ignored, so a drag produces a single update.
        if (e.getValueIsAdjusting())
        {
            return;
        }

        activityRecordSelected();
    }

    protected void activityRecordSelected()
    {
        // Column 0 of the selected row holds the 1-based # text: '3' selects dayActivityList index
        // 2.
        Object obj = jPanelMassmemoryActivities.getRowSelectedItem(0);

        if (obj instanceof String && ((String)obj).length() > 0)
        {
            int changeInfoId = Integer.parseInt((String)obj) - 1;
            // The number is checked against the size of the day list before it is used.
            if (changeInfoId < dayActivityList.size())
            {
                ActivityChangeInfoWrapper activity = dayActivityList.get(changeInfoId);
                ActivityChangeInfoIf activityChangeInfo = activity.activityChangeInfo;

                jPanelMassmemoryActivities.setCardOwner(deviceMaster.convertCardNumber(activity.cardNumber, true));
                jPanelMassmemoryActivities.setCardNumber(Common.getCardNumber(activity.cardNumber));
                jPanelMassmemoryActivities.setEntryTime(getDateTime(activity.activityDate));
                jPanelMassmemoryActivities
                    .setWork(annex1bValueTranslation.getActivityDescription(activityChangeInfo.getActivity()));
                jPanelMassmemoryActivities.setCardSlot(annex1bValueTranslation.getSlot(activityChangeInfo.getSlotUsed()));
                jPanelMassmemoryActivities
                    .setCardState(annex1bValueTranslation.getCardState(activityChangeInfo.getCardState()));
                jPanelMassmemoryActivities
                    .setOdometerValueAtMidnight(getCorrectLongValueString(activity.activityBlock.getOdometerValueMidnight()));
                jPanelMassmemoryActivities.setVehicleLeadingState(
                    annex1bValueTranslation.getDrivingStatus(activityChangeInfo.getDrivingType(), 0));
            }
        }
        else
        {
            // Empty or non-String cells, such as the placeholder rows, clear every detail field.
            jPanelMassmemoryActivities.setCardOwner("");
            jPanelMassmemoryActivities.setCardNumber("");
            jPanelMassmemoryActivities.setEntryTime("");
            jPanelMassmemoryActivities.setWork("");
            jPanelMassmemoryActivities.setCardSlot("");
            jPanelMassmemoryActivities.setCardState("");
            jPanelMassmemoryActivities.setOdometerValueAtMidnight("");
            jPanelMassmemoryActivities.setVehicleLeadingState("");
        }
    }

    // Additional Set methods ...
    /**
     * Sets the export file name
     * @param deviceMaster the reference to the corresponding device master
     */
    private void setExportFileName(DeviceMaster deviceMaster)
    {
        // note: create export name for activity
        OverviewBlock overview = deviceMaster.getOverview();

        // Without an overview the name stays as the base class has it; otherwise it is built from
        // the vehicle's registration and identification numbers with a '%' placed between them.
        if (overview != null)
        {
            this.exportFileName =
                "EXP_" + overview.getVrn() + "_" + overview.getVin() + "_%" + "_Activities.csv";
        }
    }

    /**
     * Get the appropriate main headline string.
     * @return String
     */
    @Override
    public String getMainHeadline()
    {
        return translationInterface.getElementText("TITLE_ACTIVITY_CHANGES");
    }

    @Override
    public String[] getMainHeadlines()
    {
        // Two headlines, for the activity change table and the activity duration table.
        String[] retVal = new String[2];

        retVal[0] = translationInterface.getElementText("TITLE_ACTIVITY_CHANGES");
        retVal[1] = translationInterface.getElementText("TITLE_ACTIVITY_DURATION");

        return retVal;
    }

    @Override
    public String[][] getBannerValues()
    {
        // Copies the base rows and adds one cardholder row; this assumes at least one base row
        // with two or more columns, since the width of the new row comes from row 0.
        String[][] temp = super.getBannerValues();

        String[][] ret = new String[temp.length + 1][temp[0].length];
        // Uses the card from the current selection, so the banner reflects the last control event.
        String ownerTmp = deviceMaster.convertCardNumber(cardNumber, true);

        for (int i = 0; i < temp.length; i++)
        {
            for (int j = 0; j < temp[0].length; j++)
            {
                ret[i][j] = temp[i][j];
            }
        }

        ret[temp.length][0] = translationInterface.getElementText("CARDHOLDER_NAME");
        ret[temp.length][1] = ownerTmp;

        return ret;
    }

    /**
     * Get the appropriate sub-headline string.
     * @return String
     */
    @Override
    public String[] getSubHeadlines()
    {
        String[] retVal = new String[1];

        // Formats the selected day and the next day in the display time zone; add moves the
        // calendar returned by the combo box one day forward after the first date has been
        // formatted.
        Calendar calendar = jPanelMassmemoryActivities.getDateComboBox().getCalendar();
        String dateString = df.format(calendar.getTime());
        calendar.add(Calendar.DATE, 1);

        retVal[0] = dateString + " - " + df.format(calendar.getTime());

        return retVal;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    // Custom class
    // /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Custom table model to support hierarchical-table.
     */
    public class MassmemoryActivitiesTableModel extends DefaultTableModel implements HierarchicalTableModel
    {
        private static final long serialVersionUID = -7175411742547532775L;

        public MassmemoryActivitiesTableModel(Object[][] data, Object[] columnNames)
        {
            super(data, columnNames);
        }

        /**
         * Cells are never editable.
         */
        @Override
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }

        /**
         * Every row reports a child and is expandable and hierarchical, while getChildValueAt
         * itself supplies no value.
         */
        public boolean hasChild(int row)
        {
            return true;
        }

        public boolean isExpandable(int row)
        {
            return true;
        }

        public boolean isHierarchical(int row)
        {
            return true;
        }

        public Object getChildValueAt(int row)
        {
            return null;
        }
    }

    /**
     * tooltip data class.
     */
    public class TooltipData
    {
        /**
         * The dates are stored as formatted strings; tooltipPressed compares these texts with the
         * table cells.
         */
        private ImageIcon icon;
        private String startDate;
        private String endDate;
        private String description;

        /**
         * Constructor ...
         * @param icon
         * @param startDate
         * @param endDate
         * @param description
         */
        public TooltipData(ImageIcon icon, String startDate, String endDate, String description)
        {
            this.icon = icon;
            this.startDate = startDate;
            this.endDate = endDate;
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

        public String getStartDate()
        {
            return startDate;
        }

        public void setStartDate(String startDate)
        {
            this.startDate = startDate;
        }

        public String getEndDate()
        {
            return endDate;
        }

        public void setEndDate(String endDate)
        {
            this.endDate = endDate;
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

    /**
     * tooltip extra table details data class.
     */
    public class TooltipTableDetails
    {
        /**
         * Decides which of the filled slots apply: card insertion details use 0 to 7, place
         * details 0 to 4, and specific conditions none.
         */
        public TooltipDetailType type;
        /**
         * Fixed at ten slots whatever the type; unfilled slots stay null.
         */
        public String[] details = new String[10];
    }
}
