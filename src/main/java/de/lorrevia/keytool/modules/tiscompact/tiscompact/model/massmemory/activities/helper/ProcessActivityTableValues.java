/*
 * Turns the activity change records of digital tachograph activity blocks into two tables: a list
 * of activity changes with start, end and duration, and per-day totals of time spent in each
 * activity. The constructor stores its inputs and calls setData, which flattens every block's
 * changes into an ActivityChangeInfoWrapper array with absolute millisecond times and a card
 * number looked up through DeviceMaster. createTableValues then walks that array, filtered by
 * cardNumber. It ends each change at the next change on the same slot or at the card withdrawal
 * read through DeviceMaster, and adds the resulting duration to a Duration entry for that day.
 * Block and card record times are in seconds, while wrapper times are in milliseconds.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.IconAndText;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.helper.TextAndIconCellRenderer;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.translation.Annex1bValueTranslation;
import de.lorrevia.keytool.modules.renderer.JButtonRenderer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.table.TableCellRenderer;

public class ProcessActivityTableValues {

    /**
     * Change records of all blocks with absolute times, rebuilt by setData; the table methods
     * address entries by their index in this array.
     */
    private ActivityChangeInfoWrapper[] activityChangeInfoWrapper;

    /**
     * Seconds; set by the constructor, then overwritten by createActivityChangeInfoWrapper with
     * each block's UTC midnight, so after setData it holds the midnight of the last non-null
     * block.
     */
    private long activityDate = 0;

    /**
     * One Duration per day, filled by createTableValues and emptied again by
     * createTableValuesActivity.
     */
    private ArrayList<Duration> activityDurations = new ArrayList<Duration>();

    private ActivitiesBlock[] activitiesBlocks;

    private Annex1bValueTranslation annex1bValueTranslation;

    /**
     * Filter for the activity rows: empty keeps every row and reduces the day table to driving
     * time; the value "n/a" limits the day totals to changes on slot 0.
     */
    private String cardNumber = "";

    private DeviceMaster deviceMaster;

    private DateFormat df;

    long minDownloadablePeriod = 0;

    /**
     * Returned by getCardRemovalDate in place of a withdrawal time when the card is still
     * inserted, so it is compared with millisecond activity times.
     */
    long downloadTime = 0;

    long maxDownloadablePeriod = -1;

    private GlobalData globalData = GlobalData.getInstance();

    private GlobalImageHandling globalImageHandling = GlobalImageHandling.getInstance();

    /**
     * Same singleton as globalImageHandling; used for the icons in the day table headers.
     */
    private GlobalImageHandling iconHandling = GlobalImageHandling.getInstance();

    private TranslationInterface translationInterface;

    /**
     * When true and not printing, the start time column and the date column are rendered with a
     * JButtonRenderer.
     */
    private boolean useHyperLink = false;

    /**
     * Stores the filter, translation and device inputs, then builds the change array at once via
     * setData; translationInterface must not be null, since its locale is read for the date
     * format.
     */
    public ProcessActivityTableValues(long activityDate, int activityRange, long downloadTime,
            long minDownloadablePeriod, long maxDownloadablePeriod, String cardNumber,
            DeviceMaster deviceMaster, TranslationInterface translationInterface,
            Annex1bValueTranslation annex1bValueTranslation, boolean useHyperLink) {
    	
        this.activityDate = activityDate;
        this.annex1bValueTranslation = annex1bValueTranslation;
        this.cardNumber = cardNumber;
        this.deviceMaster = deviceMaster;
        this.downloadTime = downloadTime;
        this.translationInterface = translationInterface;
        this.useHyperLink = useHyperLink;
        this.minDownloadablePeriod = minDownloadablePeriod;
        this.maxDownloadablePeriod = maxDownloadablePeriod;
        df = SimpleDateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.SHORT,
				translationInterface.getActLocale());

        // activitiesBlocks must be assigned before setData, which flattens these blocks into the
        // change array.
        activitiesBlocks = getActivities(activityRange);

        setData();
    }

    private ActivitiesBlock[] getActivities(int activityRange) {

        ActivitiesBlock[] retVal = null;
        return retVal;
    }

    private long getDateTimeInMillis(boolean needStartDate) {
        GregorianCalendar date = new GregorianCalendar();
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        date.setTimeInMillis(activityDate * 1000);

        long retVal = 0;

        if (date.getTimeInMillis() / 1000 > minDownloadablePeriod)
            retVal = date.getTimeInMillis() / 1000;
        else
            retVal = minDownloadablePeriod;

        return retVal;
    }

    public void setData() {
        // Rebuilds the change array from activitiesBlocks; createTableValues must run after it
        // because it reads that array by index.
        activityChangeInfoWrapper = createActivityChangeInfoWrapper(activitiesBlocks);

        createTableValues();
    }

    /**
     * Adds duration seconds to the day total selected by the change's activity code; the code must
     * be a valid index into durations.durations, and the day table reads indices 0 to 3.
     */
    private static void calcActivityTime(long duration, ActivityChangeInfoIf activityChangeInfoIf,
            Duration durations) {
        int durationPtr = activityChangeInfoIf.getActivity();

        durations.durations[durationPtr] += duration;
    }

    /**
     * Formats seconds as hh:mm, with a leading minus for negative input; hours above 99 print with
     * more digits. Example: 3725 s gives 01:02, or 01:03 when roundUpToMinute adds a minute for
     * the 5 seconds left over.
     */
    private static String convertDuration(long duration, boolean roundUpToMinute) {
        NumberFormat nf = new DecimalFormat("00");
        String retVal = "";

        if (duration < 0) {
            retVal = "-";
            duration = -duration;
        }

        long durationHour = duration / 3600;
        long durationMinute = (duration - (3600 * durationHour)) / 60;

        if (roundUpToMinute) {
            long durationSecond = duration - (3600 * durationHour) - (durationMinute * 60);

            if (durationSecond > 0) {
                durationMinute += 1;

                // Rounding up can push the minutes to 60, which carries into the hour: 3599 s
                // rounds to 01:00, and 86399 s to 24:00.
                if (durationMinute == 60) {
                    durationHour += 1;
                    durationMinute = 0;
                }
            }
        }

        retVal += nf.format(durationHour) + ":" + nf.format(durationMinute);

        return retVal;
    }

    /**
     * Uses the change's own card number for the withdrawal lookup, not the cardNumber filter
     * field.
     */
    private long calcActivityEndDate(ActivityChangeInfoWrapper[] activityChangeInfoWrapper, int index,
            long downloadTime) {

        return calcActivityEndDate(activityChangeInfoWrapper, index, downloadTime,
                activityChangeInfoWrapper[index].cardNumber);

    }

    /**
     * Computes the end of the change at index in milliseconds. If the next change on the same slot
     * starts within 24 hours, its start is the end; otherwise the end is the card withdrawal or
     * the following UTC midnight. Example: a change at 08:00 followed on its slot at 10:30 ends at
     * 10:30, a duration of 02:30.
     */
    private long calcActivityEndDate(ActivityChangeInfoWrapper[] activityChangeInfoWrapper, int index,
            long downloadTime, String cardNumber) {

        long endDate = activityChangeInfoWrapper[index].activityDate;
        // Withdrawal of the card whose insertion covers this start, or downloadTime if no
        // withdrawal is recorded.
        long cardRemovalDate = getCardRemovalDate(activityChangeInfoWrapper[index].activityDate,
                cardNumber, downloadTime);
        // Only later changes on this slot can end the change; changes on the other slot are
        // skipped over.
        int usedSlot = activityChangeInfoWrapper[index].activityChangeInfo.getSlotUsed();
        long startOfDay = 0;
        long endOfDay = 0;
        int i;

        // find the next activity change for the same card
        // i.e. it has to be the same slot used
        for (i = index + 1; i < activityChangeInfoWrapper.length; i++) {
            if (activityChangeInfoWrapper[i].activityChangeInfo.getSlotUsed() == usedSlot) {
                break;
            }
        }

        // i equals the array length when no later change uses this slot.
        if (i < activityChangeInfoWrapper.length) {
            // the next activity on the same slot is set to this date and this time
            if ((activityChangeInfoWrapper[i].activityDate
                    - activityChangeInfoWrapper[index].activityDate) / 1000 <= 24 * 60 * 60) {
                // The millisecond gap is divided down to seconds and compared with one day, so a
                // next change exactly 24 hours later still ends this one.
                endDate = activityChangeInfoWrapper[i].activityDate;
            } else {
                // If the gap is longer than a day, the change ends at the withdrawal when that
                // comes before the next change, otherwise at the UTC midnight following its start.
                startOfDay = normalizeDate(
                        activityChangeInfoWrapper[index].activityDate / 1000,
                        24 * 60 * 60) * 1000;
                endOfDay = startOfDay + (24 * 60 * 60 * 1000);

                // check if card was remove
                endDate = cardRemovalDate < activityChangeInfoWrapper[i].activityDate
                        ? cardRemovalDate
                        : endOfDay;
            }

        } else {
            // no further activity on this slot: end at the card removal,
            // but not later than the end of the day
            endOfDay = (normalizeDate(activityChangeInfoWrapper[index].activityDate / 1000,
                    24 * 60 * 60) + (24 * 60 * 60)) * 1000;
            // Takes the earlier of withdrawal and midnight; when the card is still inserted,
            // downloadTime competes with midnight.
            if (cardRemovalDate > endOfDay) {
                endDate = endOfDay;
            } else {
                endDate = cardRemovalDate;
            }
        }

        // check if we have a correct end date
        if (endDate < activityChangeInfoWrapper[index].activityDate) {
            // Clamps the end so that a withdrawal or downloadTime before the start gives a zero
            // duration instead of a negative one.
            endDate = activityChangeInfoWrapper[index].activityDate;
        }

        return endDate;
    }

    /********************************************************************************
     * Sorts the activity change list ascending
     * 
     ********************************************************************************/
    public ActivityChangeInfoWrapper[] createActivityChangeInfoWrapper(
            ActivitiesBlock[] activitiesBlocks) {
        // Wrappers are collected in a TreeSet, so their order, and the dropping of entries that
        // compare equal, follow ActivityChangeInfoWrapper's compareTo. Null blocks and blocks
        // without changes add nothing.
        ActivityChangeInfoIf tempActivityChangeInfos[];
        TreeSet<ActivityChangeInfoWrapper> activityChangeInfos = new TreeSet<ActivityChangeInfoWrapper>();
        String tempCardNumber = "";

        for (int j = 0; j < activitiesBlocks.length; j++) {

            if (activitiesBlocks[j] != null) {

                // save activity changes in local var
                tempActivityChangeInfos = activitiesBlocks[j].getActivityChangeInfos();

                // activity date of the block, truncated to midnight
                activityDate = activitiesBlocks[j].getActivityDate();
                // Block dates are in seconds; subtracting the remainder of a day gives UTC
                // midnight, e.g. 90061 becomes 86400. This also overwrites the activityDate field.
                activityDate = activityDate - (activityDate % (24 * 60 * 60));

                if (tempActivityChangeInfos != null) {
                    for (int i = 0; i < tempActivityChangeInfos.length; i++) {

                        GregorianCalendar gc = new GregorianCalendar();
                        gc.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // getTimeOfChange counts minutes after midnight, so the instant is the
                        // midnight seconds times 1000 plus the minutes times 60000.
                        gc.setTimeInMillis(activityDate * 1000
                                + tempActivityChangeInfos[i].getTimeOfChange() * 60 * 1000);

                        // if card has been inserted
                        if (tempActivityChangeInfos[i].isCardInserted()) {

                            // get card number
                            tempCardNumber = deviceMaster.getCardnumberForActivity(gc,
                                    tempActivityChangeInfos[i].getSlotUsed(), false);
                        } 
                        else {
                            tempCardNumber = deviceMaster.getCardnumberForActivity(gc,
                                    tempActivityChangeInfos[i].getSlotUsed(), false);
                        }

                        ActivityChangeInfoWrapper activityChangeInfoWrapper = new ActivityChangeInfoWrapper();
                        activityChangeInfoWrapper.activityChangeInfo = tempActivityChangeInfos[i];
                        activityChangeInfoWrapper.midnightDateTime = activityDate * 1000;
                        // Example: midnight 86400 s and a change at minute 75 give 86,400,000 +
                        // 4,500,000 = 90,900,000 ms.
                        activityChangeInfoWrapper.activityDate = (activityDate * 1000)
                                + (tempActivityChangeInfos[i].getTimeOfChange() * 60 * 1000);
                        activityChangeInfoWrapper.cardNumber = tempCardNumber;
                        activityChangeInfoWrapper.activityBlock = activitiesBlocks[j];
                        activityChangeInfos.add(activityChangeInfoWrapper);
                    }
                }
            }
        }

        ActivityChangeInfoWrapper[] activityChangeInfoWrapper = activityChangeInfos
                .toArray(new ActivityChangeInfoWrapper[activityChangeInfos.size()]);
        return activityChangeInfoWrapper;
    }

    public TableValues createTableValues() {
        // Only the activity table is returned; the day table built in the same run is discarded.
        return createTableValues(false)[0];
    }

    public TableValues[] createTableValues(boolean print) {

        ArrayList<TableValueWrapper> tableValues = new ArrayList<TableValueWrapper>();
        // Cleared first so that repeated calls do not append day totals left from an earlier run.
        activityDurations.clear();

        if (activityChangeInfoWrapper != null && activityChangeInfoWrapper.length > 0) {
            long lastActivityDate = 0;
            Duration durations = new Duration();

            for (int i = 0; i < activityChangeInfoWrapper.length; i++) {
                // && binds tighter than ||, so a change is kept when the filter is empty or equals
                // the change's card number.
                if (cardNumber.length() == 0 || cardNumber.length() > 0
                        && cardNumber.equals(activityChangeInfoWrapper[i].cardNumber)) {
                    // Row numbers come from the index in the full array, so changes removed by the
                    // filter leave gaps in the numbering.
                    TableValueWrapper tableValueWrapper = fillTableValueWrapper(
                            activityChangeInfoWrapper[i].activityChangeInfo, i, print);

                    // create a formatted end activity date
                    long endDate = calcActivityEndDate(activityChangeInfoWrapper, i, downloadTime);
                    // The end time is shown in the fourth column via val10.
                    DateWrapper dateWrapper = new DateWrapper(
                    		new Date(endDate), 0, globalData.getActLocale());

                    // create durations
                    long duration = (endDate - activityChangeInfoWrapper[i].activityDate) / 1000;
                    // Whole seconds between start and end; never negative because
                    // calcActivityEndDate clamps the end.
                    tableValueWrapper.val9 = convertDuration(duration, false);
                    tableValueWrapper.val10 = dateWrapper;

                    tableValues.add(tableValueWrapper);

                    // start a new duration entry for each new day
                    if (lastActivityDate != activityChangeInfoWrapper[i].midnightDateTime) {
                        // A new day entry starts whenever the midnight differs from that of the
                        // last kept change, so changes of one day share an entry only when they
                        // are adjacent in the array.
                        durations = new Duration();
                        durations.activityDate = activityChangeInfoWrapper[i].midnightDateTime;
                        lastActivityDate = activityChangeInfoWrapper[i].midnightDateTime;
                        activityDurations.add(durations);
                    }

                    // Counts the duration unless the filter is "n/a"; with "n/a", only changes on
                    // slot 0 are counted.
                    if (!cardNumber.equals("n/a") || cardNumber.equals("n/a")
                            && activityChangeInfoWrapper[i].activityChangeInfo.getSlotUsed() == 0)
                        calcActivityTime(duration, activityChangeInfoWrapper[i].activityChangeInfo,
                                durations);
                }
            }
        }

        // Create TableValues for driving times table
        TableValues tvDurations = createTableValuesDuration(activityDurations, print,
                (cardNumber.length() == 0) ? true : false);

        // Create TableValues for activity table
        TableValues tv = createTableValuesActivity(tableValues, print);

        // The day table was built from activityDurations before createTableValuesActivity cleared
        // that list; swapping the two calls would give an empty day table.
        tv.setSortingOrder(true);
        tvDurations.setSortingOrder(true);

        // Index 0 holds the activity table, index 1 the day table.
        TableValues[] tvs = new TableValues[2];
        tvs[0] = tv;
        tvs[1] = tvDurations;

        return tvs;
    }

    /**
     * Lays out the rows in display order: number, icon, start, end, duration, slot and
     * description. When printing, card number, card state and driving status follow.
     */
    private TableValues createTableValuesActivity(ArrayList tableValues, boolean print) {
        int colSize = 7;
        String[] colHeaders;
        Object[][] values;
        TableCellRenderer[] tableCellRenderers;
        int[] columnSizes = new int[8];

        // Empties the per-day list, which createTableValues has already turned into the day table.
        activityDurations.clear();

        if (print)
            colSize = 10;

        values = new Object[activityChangeInfoWrapper.length][colSize];
        colHeaders = new String[colSize];
        colHeaders[0] = " ";
        colHeaders[1] = translationInterface.getElementText("SYMBOL");
        colHeaders[2] = translationInterface.getElementText("ENTRY_TIME");
        colHeaders[3] = translationInterface.getElementText("END_TIME");
        colHeaders[4] = translationInterface.getElementText("DURATION");
        colHeaders[5] = translationInterface.getElementText("CARD_SLOT");
        colHeaders[6] = translationInterface.getElementText("DESCRIPTION");

        if (print) {
            colHeaders[7] = translationInterface.getElementText("CARDHOLDER_NAME");
            colHeaders[8] = translationInterface.getElementText("CARD_STATE");
            colHeaders[9] = translationInterface.getElementText("VEHICLE_LEADING_STATE");
        }

        // Sized by the rows that passed the filter, replacing the allocation above.
        values = new Object[tableValues.size()][colSize];

        if (tableValues.size() > 0) {
            for (int i = 0; i < tableValues.size(); i++) {
                TableValueWrapper tableValueWrapper = (TableValueWrapper) tableValues.get(i);

                values[i][0] = tableValueWrapper.val1;
                values[i][1] = tableValueWrapper.val2;
                values[i][2] = tableValueWrapper.val3;
                values[i][3] = tableValueWrapper.val10;
                values[i][4] = tableValueWrapper.val9;
                values[i][5] = tableValueWrapper.val4;
                values[i][6] = tableValueWrapper.val5;

                if (print) {
                    values[i][7] = tableValueWrapper.val6;
                    values[i][8] = tableValueWrapper.val7;
                    values[i][9] = tableValueWrapper.val8;
                }
            }
        } else {
            // With no rows, ten rows of empty strings are shown instead.
            values = new Object[10][colSize];
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < colSize; j++) {
                    values[i][j] = "";
                }
            }
        }

        // create cell renderer
        tableCellRenderers = new TableCellRenderer[colSize];

        for (int i = 0; i < tableCellRenderers.length; i++)
            tableCellRenderers[i] = null;

        // columnSizes has 8 entries whatever colSize is; all are -1 except the first, which is set
        // to 0 below.
        for (int i = 0; i < columnSizes.length; i++)
            columnSizes[i] = -1;

        if (useHyperLink && !print) {
            // Only the start time column gets a renderer; all other columns keep null.
            tableCellRenderers[2] = new JButtonRenderer(3);
        }

        columnSizes[0] = 0;
        return new TableValues(values, colHeaders, tableCellRenderers, columnSizes);
    }

    /**
     * Builds one row per Duration: date and weekday name, then either driving time alone, or
     * break/rest, availability, work, driving and unknown time, taken from durations indices 0 to
     * 3. drivingTimeOnly is true when the card filter is empty.
     */
    private TableValues createTableValuesDuration(ArrayList activityDurations, boolean print,
            boolean drivingTimeOnly) {
        int colSize = 7;

        if (drivingTimeOnly)
            colSize = 3;

        Object[][] values = new Object[activityDurations.size()][colSize];
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        TableCellRenderer[] colHeaderRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        Object[] colHeaders = new Object[colSize];
        long maxTime;
        long unknownTime;

        for (int i = 0; i < activityDurations.size(); i++) {
            Duration duration = (Duration) activityDurations.get(i);
            // Day midnights are UTC values, so the calendar uses UTC to show the same date.
            Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(duration.activityDate);

            DateWrapper dateWrapper = new DateWrapper(cal, 7, globalData.getActLocale());

            values[i][0] = dateWrapper;
            values[i][1] = getDateDay(cal.getTime().getTime());

            if (drivingTimeOnly)
                values[i][2] = convertDuration(duration.durations[3],
                        false);

            else {
                values[i][2] = convertDuration(duration.durations[0],
                        false);
                values[i][3] = convertDuration(duration.durations[1],
                        false);
                values[i][4] = convertDuration(duration.durations[2], false);
                values[i][5] = convertDuration(duration.durations[3],
                        false);

                // the unknown time is the rest of the day not covered by any activity;
                // it is zero once the activities sum up to at least a full day
                maxTime = normalizeDate(
                        duration.durations[0]
                                + duration.durations[1]
                                + duration.durations[2]
                                + duration.durations[3],
                        24 * 60 * 60);
                // maxTime is the sum rounded down to whole days. Unless it equals one day, 86399
                // is added and the sum subtracted. Example: 30000 s of activity leaves 56399 s,
                // shown as 15:40 after rounding up. With no activity, 86399 rounds up to 24:00,
                // which is why one second is subtracted and rounding is used here.
                if (maxTime != (24 * 60 * 60)) {
                    // normalize date to the next day
                    maxTime += (24 * 60 * 60) - 1;
                    // get the diff to max time
                    unknownTime = maxTime - duration.durations[0]
                            - duration.durations[1]
                            - duration.durations[2]
                            - duration.durations[3];
                } else {
                    unknownTime = 0;
                }
                values[i][6] = convertDuration(unknownTime, true);
            }

        }

        // the date column is rendered as a button when hyperlinks are used
        if (useHyperLink && !print) {
            // Date cells become buttons only on screen, not when printing.
            tableCellRenderers[0] = new JButtonRenderer(3);
        } else {
            tableCellRenderers[0] = null;
        }

        tableCellRenderers[1] = null;
        tableCellRenderers[2] = null;
        if (!drivingTimeOnly) {
            tableCellRenderers[3] = null;
            tableCellRenderers[4] = null;
            tableCellRenderers[5] = null;
            tableCellRenderers[6] = null;
        }

        colHeaders[0] = annex1bValueTranslation.getText("DATE");
        colHeaders[1] = annex1bValueTranslation.getText("DAY_OF_WEEK");

        columnSizes[0] = -1;
        columnSizes[1] = -1;
        columnSizes[2] = -1;

        // Header cells hold IconAndText objects, so each header column gets a
        // TextAndIconCellRenderer.
        colHeaderRenderers[0] = new TextAndIconCellRenderer();
        colHeaderRenderers[1] = new TextAndIconCellRenderer();
        colHeaderRenderers[2] = new TextAndIconCellRenderer();

        if (drivingTimeOnly) {
            // Icon codes 0 to 3 match the durations indices shown in the columns below them.
            colHeaders[2] = new IconAndText(annex1bValueTranslation.getText("DRIVING"),
                    iconHandling.getActivityImage(3, true, true));
        } else {
            colHeaders[2] = new IconAndText(annex1bValueTranslation.getText("BREAK_REST"),
                    iconHandling.getActivityImage(0, true, true));
            colHeaders[3] = new IconAndText(annex1bValueTranslation.getText("AVAILABILITY"),
                    iconHandling.getActivityImage(1, true, true));
            colHeaders[4] = new IconAndText(annex1bValueTranslation.getText("WORK"),
                    iconHandling.getActivityImage(2, true, true));
            colHeaders[5] = new IconAndText(annex1bValueTranslation.getText("DRIVING"),
                    iconHandling.getActivityImage(3, true, true));
            colHeaders[6] = new IconAndText(annex1bValueTranslation.getText("UNKNOWN"),
                    iconHandling.getActivityImage(0, false, true));

            columnSizes[3] = -1;
            columnSizes[4] = -1;
            columnSizes[5] = -1;
            columnSizes[6] = -1;

            colHeaderRenderers[3] = new TextAndIconCellRenderer();
            colHeaderRenderers[4] = new TextAndIconCellRenderer();
            colHeaderRenderers[5] = new TextAndIconCellRenderer();
            colHeaderRenderers[6] = new TextAndIconCellRenderer();
        }

        return new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 0, null,
                colHeaderRenderers);
    }

    /**
     * Builds the non-time cells of one row from the change at index; createTableValues adds the
     * end time and duration afterwards.
     */
    private TableValueWrapper fillTableValueWrapper(ActivityChangeInfoIf activityChangeInfo,
            int index, boolean printValues) {

        DateWrapper dateWrapper = new DateWrapper(new Date(activityChangeInfoWrapper[index].activityDate),
        		0, globalData.getActLocale());
        TableValueWrapper tableValueWrapper = new TableValueWrapper();

        tableValueWrapper.val1 = Integer.toString(index + 1);
        tableValueWrapper.val2 = globalImageHandling.getActivityImage(activityChangeInfo.getActivity(),
                activityChangeInfo.isCardInserted(), activityChangeInfo.isSingleDriving());
        tableValueWrapper.val3 = dateWrapper;
        tableValueWrapper.val4 = annex1bValueTranslation.getSlot(activityChangeInfo.getSlotUsed());
        tableValueWrapper.val5 = annex1bValueTranslation
                .getActivityDescription(activityChangeInfo.getActivity());

        if (printValues) {
            // A null card number prints as an empty cell; otherwise DeviceMaster formats it.
            if (activityChangeInfoWrapper[index].cardNumber == null) {
                tableValueWrapper.val6 = "";
            } else {
                tableValueWrapper.val6 = deviceMaster.convertCardNumber(
                		activityChangeInfoWrapper[index].cardNumber);
            }

            tableValueWrapper.val7 = annex1bValueTranslation
                    .getCardState(activityChangeInfo.getCardState());
            tableValueWrapper.val8 = annex1bValueTranslation
                    .getDrivingStatus(activityChangeInfo.getDrivingType(), 0);
        }
        return tableValueWrapper;
    }

    /********************************************************************************
     * Gets the valid card removal date. Falls back to the download time if no removal date exists.
     ********************************************************************************/
    private long getCardRemovalDate(long activityDate, String cardNumber, long downloadTime) {
        // Replaces the not-removed marker from getCardRemovalFor with downloadTime; a real
        // withdrawal is returned unchanged in milliseconds.
        long cardRemovalDate = getCardRemovalFor(activityDate, cardNumber);
        long retVal = cardRemovalDate;

        if (cardRemovalDate / 1000 == 0xFFFFFFFFL)
            retVal = downloadTime;

        return retVal;
    }

    /********************************************************************************
     * Gets the card removal time for the passed activity date and for the passed card.
     * 
     * @return long Returns the card removal time in milliseconds. 0xFFFFFFFF * 1000 if card was not removed for this activity date.
     ********************************************************************************/
    private long getCardRemovalFor(long activityDate, String cardNumber) {
        long retVal = 0xFFFFFFFFL;
        // The millisecond input is turned into seconds, the unit of the card records, and
        // truncated to UTC midnight so that DeviceMaster returns that day's insertions of this
        // card.
        long actDate = activityDate / 1000;
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeZone(TimeZone.getTimeZone("UTC"));

        long dummy = actDate - (actDate % (24 * 60 * 60));
        gc.setTimeInMillis(dummy * 1000);

        // get all card records for our card
        VuCardIWRecordIf[] vuCardIwRecord = deviceMaster.getCardInsertionsForDate(gc, cardNumber);
        long startDate = 0;
        long endDate = 0;

        for (int i = 0; i < vuCardIwRecord.length; i++) {
            // Insertion and withdrawal are rounded down to whole minutes, like activity change
            // times. A withdrawal equal to the marker is left unrounded, so an open insertion
            // covers any later time.
            startDate = normalizeDate(vuCardIwRecord[i].getCardInsertionDate(), 60);
            endDate = vuCardIwRecord[i].getCardWithdrawalTime();

            if (endDate != 0xFFFFFFFFL)
                endDate = normalizeDate(vuCardIwRecord[i].getCardWithdrawalTime(), 60);

            // Matches when the time lies within the insertion, both ends included, except for a
            // zero-length insertion at exactly that time; a later matching record overrides an
            // earlier one.
            if (startDate <= actDate && endDate > actDate
                    || (startDate < actDate && endDate >= actDate))
                retVal = endDate;
        }

        // return multiplied with 1000 because the record times are in seconds
        return retVal * 1000;
    }

    public String getDateDay(long timeInMillis) {
        return globalData.getDateDay(timeInMillis);
    }

    private boolean isCorrectCardNumber(String cardNumber1, String cardNumber2) {
        return (cardNumber1.length() == 0 || cardNumber1.length() > 0
                && cardNumber1.equals(cardNumber2));
    }

    /********************************************************************************
     * Rounds the passed time value down to a multiple of the offset.
     * 
     * @param Long
     *            <code>timeValue</code> - The time value to round
     * @param Long
     *            <code>offset</code> - If the timeValue is a day in seconds the offset has to be (24*60*60)
     ********************************************************************************/
    public long normalizeDate(long timeValue, long offset) {
        // Java's remainder keeps the sign, so negative values round toward zero; e.g. 90061 with
        // offset 86400 gives 86400.
        return timeValue - (timeValue % offset);
    }

    public ActivityChangeInfoWrapper[] getActivityChangeInfoWrapper() {
        return activityChangeInfoWrapper;
    }
}
