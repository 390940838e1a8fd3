/*
 * Turns the overspeeding event records of a downloaded tachograph's events-and-faults block into
 * table rows for its panel and for print or export. The constructor stores the panel and time
 * zone, fetches the block, builds the export file name and then calls setData. setData loads the
 * record array and pushes a screen table to the panel, registering this object as selection
 * listener. Each selection change maps the row-number column back to an array index and fills the
 * panel's detail fields. The headline range comes from the smallest begin time and largest end
 * time of the same array.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.TcoCountryVersion;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.common.StringHelper;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsOverspeeding;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 *  Data handling for {@link JPanelEventsFaultsOverspeeding}
 *
 */
public class EventsAndFaultsOverspeeding extends BaseDataProvider implements ListSelectionListener {
    /**
     * Target panel for table values and detail fields; the same object is also assigned to the
     * inherited dataPanel.
     */
    protected JPanelEventsFaultsOverspeeding jPanelEventsFaultsOverspeeding;
    protected EventsAndFaultsBlock eventsAndFaultsBlock;
    /**
     * Shared by table building, row selection and headline dates; index i is shown as row number
     * i+1.
     */
    protected VuOverSpeedingEventRecord[] vuOverSpeedingRecords;
    /**
     * Used for every date shown; TimeZone.getTimeZone falls back to GMT when the ID is not
     * recognised.
     */
    protected TimeZone timeZone;

    /**
     * Creates an Object of {@link EventsAndFaultsOverspeeding}.
     *
     * @param translationInterface   TranslationInterface
     * @param deviceMaster           DeviceMaster
     * @param jPanelEventsAndFaults  JPanelEventsFaultsOverspeeding
     * @param timeZoneId             String
     */
    public EventsAndFaultsOverspeeding(TranslationInterface translationInterface,
                                       DeviceMaster deviceMaster,
                                       JPanelEventsFaultsOverspeeding jPanelEventsAndFaults,
                                       String timeZoneId) {
        super(translationInterface, deviceMaster);
        this.jPanelEventsFaultsOverspeeding = jPanelEventsAndFaults;
        this.timeZone = TimeZone.getTimeZone(timeZoneId);
        dataPanel = jPanelEventsAndFaults;
        eventsAndFaultsBlock = deviceMaster.getEventsAndFaults();
        // If reading the overview throws, the records are still loaded; the exception only goes
        // to the log viewer.
        try {
            setExportFileName(deviceMaster);
        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
        // Must run after eventsAndFaultsBlock is assigned, because setData reads it and
        // immediately fills the panel.
        setData();
    }

    /**
     * Sets the data to available {@link VuOverSpeedingEventRecord} and calls {@link #createTableValues()}.
     */
    public void setData() {
        vuOverSpeedingRecords = eventsAndFaultsBlock.getVuOverSpeedingEventRecords();
        createTableValues();
    }

    /**
     * Creates the standard table values to display on screen.
     *
     * @return TableValues
     */
    public TableValues createTableValues() {
        // print=false gives the six screen columns, and setDataValues=true hands the table to the
        // panel; only one table is ever built, so index 0 is the whole result.
        return createTableValues(false, true)[0];
    }

    /**
     * Creates one table value. If <b>print</b> is true, the table additionally
     * contains the card number of slot 1 at begin, the average and the maximum speed.
     *
     * @param print boolean: table for printing/export
     * @param setDataValues boolean: pass the table to the panel
     * @return TableValues[]
     */
    @Override
    public TableValues[] createTableValues(boolean print, boolean setDataValues) {
        // Six columns on screen; printing adds card number, average speed and maximum speed for
        // nine.
        int colSize = 6;
        String[] colHeaders;

        // True only for generation 2 or newer units with the EU country version; it selects the
        // symbol and description variant for each event type.
        boolean isEuGen2 = deviceMaster.getTcoGeneration().isSameOrNewerGeneration(TcoGeneration.GENERATION_2) &&
                            deviceMaster.getTcoCountryVersion().equals(TcoCountryVersion.EU);
        if (print) {
            colSize = 9;
        }

        colHeaders = new String[colSize];
        colHeaders[0] = " "; // Column containing row no.
        colHeaders[1] = this.translationInterface.getElementText("SYMBOL");
        colHeaders[2] = this.translationInterface.getElementText("BEGIN_TIME");
        colHeaders[3] = this.translationInterface.getElementText("END_TIME");
        colHeaders[4] = this.translationInterface.getElementText("DESCRIPTION");
        colHeaders[5] = this.translationInterface.getElementText("SIMILAR");
        if (print) {
            colHeaders[6] = this.translationInterface.getElementText("CARD_NUMBER_SLOT1_BEGIN");
            colHeaders[7] = this.translationInterface.getElementText("AVERAGE_SPEED_VALUE");
            colHeaders[8] = this.translationInterface.getElementText("MAX_SPEED_VALUE");
        }

        Object[][] values;

        if ((vuOverSpeedingRecords != null) &&
            (vuOverSpeedingRecords.length > 0)) {
            values = new Object[vuOverSpeedingRecords.length][colSize];
            for (int i=0; i < vuOverSpeedingRecords.length; i++) {
                // Kept as a one-based String because overSpeedingEventSelected parses this column
                // back to an index, e.g. row "3" selects record 2.
                values[i][0] = Integer.toString(i+1);
                values[i][1] = globalImageHandling.getEventAndFaultImage(isEuGen2, vuOverSpeedingRecords[i].getEventType());
                // Record times are seconds; multiplying by 1000L gives the long milliseconds Date
                // expects, e.g. 1000000000 s becomes 1000000000000 ms.
                values[i][2] = new DateWrapper(new Date(vuOverSpeedingRecords[i].getEventBeginTime() * 1000L),
                        DateFormat.FULL,
                        globalData.getActLocale(),
                        timeZone);
                values[i][3] = new DateWrapper(new Date(vuOverSpeedingRecords[i].getEventEndTime() * 1000L),
                        DateFormat.FULL,
                        globalData.getActLocale(),
                        timeZone);
                values[i][4] = this.annex1bValueTranslation.getEventFaultDescription(isEuGen2, vuOverSpeedingRecords[i].getEventType());
                values[i][5] = Integer.toString(vuOverSpeedingRecords[i].getSimilarEventNumber());

                if (print) {
                    // The card column is filled only when the card identification passes
                    // isCorrectString; otherwise it stays an empty string rather than null.
                    if (StringHelper.isCorrectString(vuOverSpeedingRecords[i].getFullCardIdentificationDriverSlotBegin())) {
                        // Shown as "<nation short code> / <converted card number>".
                        values[i][6] = this.annex1bValueTranslation.getNationAlphaShort(vuOverSpeedingRecords[i].getCardIssuingMemberstateDriverSlotBegin()) + " / " +
                                       this.deviceMaster.convertCardNumber(Common.getCardNumber(vuOverSpeedingRecords[i].getFullCardIdentificationDriverSlotBegin()));
                    } else {
                        values[i][6] = "";
                    }


                    values[i][7] = Integer.toString(vuOverSpeedingRecords[i].getAverageSpeedValue());
                    values[i][8] = Integer.toString(vuOverSpeedingRecords[i].getMaxSpeedValue());
                }
            }
        } else {
            // Without records, ten rows of empty strings keep a blank grid visible; their empty
            // row-number cells make the selection handler ignore them.
            values = new Object[10][colSize];
            for (int i = 0; i < colSize; i++)
                for (int k = 0; k < 10; k++) {
                    values[k][i] = "";
                }
        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        // Each column starts with no custom renderer and size -1; only the row-number column is
        // then overridden.
        for (int i=0; i < colSize; i++) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }

        columnSizes[0] = 0; // Column for row no.


        TableValues[] tvs = {
                new TableValues(values,
                              colHeaders,
                              tableCellRenderers,
                              columnSizes,
                              3
                )
        };
        tvs[0].setSortingOrder(true);

        if (setDataValues) {
            // The listener is registered before the first row is selected, so a selection event
            // raised by selectRow can reach valueChanged and fill the details.
            this.jPanelEventsFaultsOverspeeding.setTableValues(tvs[0], 3, true, tableCellRenderers, columnSizes);

            this.jPanelEventsFaultsOverspeeding.addListSelectionListener(this);
            this.jPanelEventsFaultsOverspeeding.selectRow(0);
        }

        return tvs;
    }

    /**
     * Action method which is called when a table row is selected.
     */
    protected void overSpeedingEventSelected() {
        VuOverSpeedingEventRecord vuOverspeedingRecord;
        // Column 0 holds the one-based row number written by createTableValues.
        Object obj = this.jPanelEventsFaultsOverspeeding.getRowSelectedItem(0);
        // Placeholder rows contain "", which fails this check, so nothing is parsed or shown for
        // them.
        if ((obj instanceof String) && !((String) obj).isEmpty()) {
            int eventId = Integer.parseInt((String)obj) - 1; //subtract 1 to get right index
            // Guards against row numbers beyond the current array, e.g. row "1" gives index 0,
            // valid for any non-empty array.
            if (eventId < this.vuOverSpeedingRecords.length) {
                vuOverspeedingRecord = vuOverSpeedingRecords[eventId];
                this.jPanelEventsFaultsOverspeeding.setMaxSpeedValue(Integer.toString(vuOverspeedingRecord.getMaxSpeedValue()));
                this.jPanelEventsFaultsOverspeeding.setAverageSpeedValue(Integer.toString(vuOverspeedingRecord.getAverageSpeedValue()));
                this.jPanelEventsFaultsOverspeeding.setSimilarValue(Integer.toString(vuOverspeedingRecord.getSimilarEventNumber()));

                // Same card validity rule as the print column; both detail fields are cleared when
                // it fails, so values from a previously selected row do not remain.
                if (StringHelper.isCorrectString(vuOverspeedingRecord.getFullCardIdentificationDriverSlotBegin())) {
                    this.jPanelEventsFaultsOverspeeding.setCardNumberNote(this.deviceMaster.convertCardNumber(Common.getCardNumber(vuOverspeedingRecord.getFullCardIdentificationDriverSlotBegin())));
                    this.jPanelEventsFaultsOverspeeding.setCardNumberValue(this.annex1bValueTranslation.getNationAlphaShort(vuOverspeedingRecord.getCardIssuingMemberstateDriverSlotBegin()));
                } else {
                    this.jPanelEventsFaultsOverspeeding.setCardNumberNote("");
                    this.jPanelEventsFaultsOverspeeding.setCardNumberValue("");
                }

                // These three values belong to the whole block, not the selected record, so they
                // read the same for every row; times are converted from seconds to milliseconds.
                this.jPanelEventsFaultsOverspeeding.setLastControlValue(getDateTime(this.eventsAndFaultsBlock.getLastOverspeedControlTime() * 1000L));
                this.jPanelEventsFaultsOverspeeding.setFirstOverspeedValue(getDateTime(this.eventsAndFaultsBlock.getFirstOverspeedSince() * 1000L));
                this.jPanelEventsFaultsOverspeeding.setOverspeedCountValue(Integer.toString(this.eventsAndFaultsBlock.getNumberOfOverspeedSince()));
            }
        }
    }

    /**
     * The action method if user selects items in the table.
     *
     * @param e ListSelectionEvent
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Every selection event, intermediate ones included, re-reads the selected row, so
        // repeated calls only overwrite the same fields.
        overSpeedingEventSelected();
    }

    /**
     * Returns main heading title of the <b>Overspeeding</b> table.
     *
     * @return String
     */
    @Override
    public String getMainHeadline() {
        return this.translationInterface.getElementText("TITLE_OVERSPEEDING_EVENTS");
    }

    /**
     * Returns sub heading of <b>Overspeeding</b> title panel in <b>mass memory</b>
     * as "minTime - maxTime".
     *
     * @return String[]
     */
    @Override
    public String[] getSubHeadlines() {
        // One subheadline holding "earliest begin - latest end".
        String[] retVal = new String[1];
        // (0)  min database value
        retVal[0] = getDate(0) + " - " +
                // (1) max database value
                getDate(1);

        return retVal;
    }

    /**
     * Returns date String from <b>minTime</b> or <b>maxTime</b> depending on
     * <b>{@literal dateRange}</b> value.
     * <ul>
     *     <li><b>0</b> => minTime</li>
     *     <li><b>1</b> => maxTime</li>
     * </ul>
     *
     * @param dateRange int
     * @return String
     */
    private String getDate(int dateRange) {
        // Walks the array from the last index down to 0; an empty array leaves the start values
        // untouched.
        int noOfDatasets = vuOverSpeedingRecords.length - 1;
        long compDateVal = 0L;
        long actDateVal = 0L;

        // Keeps the smallest begin time, ignoring 0; e.g. begins {0, 500, 300} give 300.
        if (dateRange == 0) { // Min value
            compDateVal = Long.MAX_VALUE;
            while (noOfDatasets >= 0) {
                actDateVal = vuOverSpeedingRecords[noOfDatasets].getEventBeginTime();
                if ((actDateVal < compDateVal) &&
                    (actDateVal != 0L)) {
                        compDateVal = actDateVal;
                }
                noOfDatasets--;
            }
        } else { // Max value
            // Keeps the largest end time; e.g. ends {200, 0xFFFFFFFF, 700} give 700.
            compDateVal = Long.MIN_VALUE;
            while (noOfDatasets >= 0) {
                actDateVal = vuOverSpeedingRecords[noOfDatasets].getEventEndTime();
                // end time 0xFFFFFFFF is skipped
                if ((actDateVal > compDateVal) &&
                    (actDateVal != 0xffffffffL)) {
                        compDateVal = actDateVal;
                }
                noOfDatasets--;
            }
        }

        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, this.translationInterface.getActLocale());
        df.setTimeZone(this.timeZone);

        // A sentinel that survives means no record qualified, so the headline side is empty
        // instead of showing an extreme date.
        if ((compDateVal == Long.MAX_VALUE) || (compDateVal == Long.MIN_VALUE)) {
            return "";
        }

        // Uses the translation interface's locale with MEDIUM date and time styles, unlike the
        // FULL style of the table cells.
        return df.format(new Date(compDateVal * 1000L));
    }

    /**
     * Sets the exported file name from {@link DeviceMaster}.
     *
     * @param deviceMaster  DeviceMaster
     * @throws ParsingException if the overview cannot be read
     */
    private void setExportFileName(DeviceMaster deviceMaster) throws ParsingException {
        OverviewBlock overview = deviceMaster.getOverview();
        if (overview != null) {
            // The "%" stays literal in the name; e.g. VRN "AB12" and VIN "X9" give
            // "EXP_AB12_X9_%_Overspeeding.csv". With no overview the inherited name is left
            // unchanged.
            exportFileName = "EXP_" + overview.getVrn() + "_" + overview.getVin() + "_%_Overspeeding.csv";
        }
    }
}
