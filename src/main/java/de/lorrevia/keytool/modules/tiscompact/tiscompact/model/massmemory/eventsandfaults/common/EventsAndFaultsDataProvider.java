/*
 * Turns the event and fault records of a downloaded device into table rows for screen, print and
 * CSV export, and fills a detail panel for the selected row. The constructor loads the block,
 * merges event and fault records into one array through setData, and builds the screen table.
 * Building it registers the provider as the panel's selection listener, so each later selection
 * reaches eventFaultSelected. That method finds the record again through the 1-based number kept
 * in column 0 of each row. getDate scans the same merged array to give the sub-headline its time
 * span.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults.common;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.EventsAndFaults;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.TcoCountryVersion;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.common.StringHelper;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsEventsFaultData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class EventsAndFaultsDataProvider extends BaseDataProvider implements ListSelectionListener {
    /**
     * Events and faults in one array, set by setData. Row numbers in column 0 and the selection
     * lookup both index into this array, so it must not be rebuilt without also rebuilding the
     * table.
     */
    private EventsAndFaults[] vuEventsAndFaultsRecords;
    protected JPanelEventsFaultsEventsFaultData jPanelEventsFaultsEventsFaultData;
    protected EventsAndFaultsBlock eventsAndFaultsBlock;
    /**
     * Built from the id given to the constructor and used for every date shown or formatted here.
     * For an id it does not know, TimeZone.getTimeZone falls back to GMT rather than failing.
     */
    protected TimeZone timeZone;

    public EventsAndFaultsDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster, JPanelEventsFaultsEventsFaultData jPanelEventsFaultsEventsFaultData, String timeZoneId) {
        super(translationInterface, deviceMaster);
        this.jPanelEventsFaultsEventsFaultData = jPanelEventsFaultsEventsFaultData;
        // The same panel is also stored in the inherited dataPanel field, so base-class code and
        // this class both act on one panel.
        this.dataPanel = jPanelEventsFaultsEventsFaultData;
        this.timeZone = TimeZone.getTimeZone(timeZoneId);
        // This must be set before setData runs below, because setData reads both record arrays
        // from this block.
        eventsAndFaultsBlock = deviceMaster.getEventsAndFaults();
        // If setExportFileName throws, the records are still loaded. The exception goes only to
        // the log viewer.
        try {
            setExportFileName(deviceMaster);
        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);

        }
        // Called last so that the block, panel and time zone are all in place. It builds the
        // screen table at once, which pushes the rows to the panel and registers this provider for
        // selection events.
        setData();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Runs on every selection change from the panel table. The selected row, not the event,
        // decides which record is shown.
        eventFaultSelected();
    }

    @Override
    public String[] getSubHeadlines() {
        String[] retVal = new String[1];
        // One line made of the earliest begin and the latest end, for example "earliest - latest".
        // If no record has a usable time, both parts are empty and the result is " - ".
        retVal[0] = getDate(0) + " - " + getDate(1);
        return retVal;
    }

    protected void setData() {
        // Each record array is copied into an EventsAndFaults array so the two can be joined as
        // one type. Events are passed first and faults second.
        VuEventRecord[] events = eventsAndFaultsBlock.getVuEventRecords();
        EventsAndFaults[] eventsCasted = new EventsAndFaults[events.length];
        for (int i = 0; i < events.length; ++i) {
            eventsCasted[i] = events[i];
        }

        VuFaultRecord[] faults = eventsAndFaultsBlock.getVuFaultRecords();
        EventsAndFaults[] faultsCasted = new EventsAndFaults[faults.length];
        for (int i = 0; i < faults.length; ++i) {
            faultsCasted[i] = faults[i];
        }

        vuEventsAndFaultsRecords = concat(eventsCasted, faultsCasted);
        // The screen layout is built here with setDataValues true, so the panel gets its rows as
        // soon as the data is loaded.
        createTableValues();
    }

    public TableValues createTableValues() {
        // Screen layout: print false, export false and setDataValues true, which gives six columns
        // and updates the panel. Only the single table in the result is returned.
        return createTableValues(false, true)[0];
    }

    @Override
    public TableValues[] createTableValues(boolean print, boolean setDataValues) {
        return createTableValues(print, false, setDataValues);
    }

    @Override
    public TableValues[] createTableValuesExport(boolean export, boolean setDataValues) {
        // Print is forced to false here, so an export call never falls into the print layout.
        return createTableValues(false, export, setDataValues);
    }


    public TableValues[] createTableValues(boolean print, boolean export, boolean setDataValues) {
        // The column count sets the layout: 6 for screen, 11 for print and 18 for export. Print is
        // checked first, so with print and export both true the 11-column print layout wins.
        int colSize = 6;
        if (print) {
            colSize = 11;
        } else if (export) {
            colSize = 18;
        }
        String[] colHeaders = new String[colSize];
        // Headers 0 to 5 hold the same texts in every layout. In the print layout, headers 6 to 9
        // name the four card slots and header 10 names the purpose.
        colHeaders[0] = " ";
        colHeaders[1] = translationInterface.getElementText("SYMBOL");
        colHeaders[2] = translationInterface.getElementText("BEGIN_TIME");
        colHeaders[3] = translationInterface.getElementText("END_TIME");
        colHeaders[4] = translationInterface.getElementText("DESCRIPTION");
        colHeaders[5] = translationInterface.getElementText("SIMILAR");

        if (print) {
            colHeaders[6] = translationInterface.getElementText("CARD_NUMBER_SLOT1_BEGIN");
            colHeaders[7] = translationInterface.getElementText("CARD_NUMBER_SLOT1_END");
            colHeaders[8] = translationInterface.getElementText("CARD_NUMBER_SLOT2_BEGIN");
            colHeaders[9] = translationInterface.getElementText("CARD_NUMBER_SLOT2_END");
            colHeaders[10] = translationInterface.getElementText("EVENT_PURPOSE");
        } else if (export) {
            // The export layout leaves headers 6 to 17 empty. The export row cells are laid out
            // differently from the screen cells under headers 0 to 5.
            colHeaders[6] = "";
            colHeaders[7] = "";
            colHeaders[8] = "";
            colHeaders[9] = "";
            colHeaders[10] = "";
            colHeaders[11] = "";
            colHeaders[12] = "";
            colHeaders[13] = "";
            colHeaders[14] = "";
            colHeaders[15] = "";
            colHeaders[16] = "";
            colHeaders[17] = "";
        }

        // True only for a generation 2 or newer device with the EU country version. This flag
        // chooses which description text, and which symbol image on screen, each event or fault
        // type gets.
        boolean isEuGen2 = (deviceMaster.getTcoGeneration().isSameOrNewerGeneration(TcoGeneration.GENERATION_2) &&
                deviceMaster.getTcoCountryVersion().equals(TcoCountryVersion.EU));

        Object[][] values;
        if ((vuEventsAndFaultsRecords != null) && (vuEventsAndFaultsRecords.length > 0)) {
            values = new Object[vuEventsAndFaultsRecords.length][colSize];

            for (int i = 0; i < vuEventsAndFaultsRecords.length; ++i) {
                // Export rows are built only when print is false. Screen and print rows share the
                // else branch below.
                if (!print && export) {
                    if (export) {
                        // Export row layout: 0 number, 1 begin, 2 end, 3 description, then three
                        // cells per card slot (nation, card number, owner) for driver begin,
                        // driver end, codriver begin and codriver end in cells 4 to 15, then 16
                        // similar count and 17 purpose.
                        values[i][0] = Integer.toString(i + 1);
                        // Record times are taken as seconds and multiplied by 1000 to get the
                        // milliseconds Date expects. For example, 1,000,000 s becomes
                        // 1,000,000,000 ms.
                        values[i][1] = (new DateWrapper(new Date(vuEventsAndFaultsRecords[i].getEventFaultBeginTime() * 1000), 0, globalData.getActLocale(), timeZone));
                        values[i][2] = (new DateWrapper(new Date(vuEventsAndFaultsRecords[i].getEventFaultEndTime() * 1000), 0, globalData.getActLocale(), timeZone));
                        values[i][3] = annex1bValueTranslation.getEventFaultDescription(isEuGen2, vuEventsAndFaultsRecords[i].getEventFaultType());

                        // A slot whose card identification fails the string check gets three empty
                        // cells, so every row keeps all 18 cells filled.
                        if (StringHelper.isCorrectString(vuEventsAndFaultsRecords[i].getFullCardIdentificationDriverSlotBegin())) {
                            values[i][4] = annex1bValueTranslation.getNationAlphaShort(vuEventsAndFaultsRecords[i].getCardIssuingMemberstateDriverSlotBegin());
                            values[i][5] = Common.getCardNumber(vuEventsAndFaultsRecords[i].getFullCardIdentificationDriverSlotBegin());
                            values[i][6] = Common.getCardOwner(vuEventsAndFaultsRecords[i].getFullCardIdentificationDriverSlotBegin(), deviceMaster, false);
                        } else {
                            values[i][4] = "";
                            values[i][5] = "";
                            values[i][6] = "";
                        }
                        if (StringHelper.isCorrectString(vuEventsAndFaultsRecords[i].getFullCardIdentificationDriverSlotEnd())) {
                            values[i][7] = annex1bValueTranslation.getNationAlphaShort(vuEventsAndFaultsRecords[i].getCardIssuingMemberstateDriverSlotEnd());
                            values[i][8] = Common.getCardNumber(vuEventsAndFaultsRecords[i].getFullCardIdentificationDriverSlotEnd());
                            values[i][9] = Common.getCardOwner(vuEventsAndFaultsRecords[i].getFullCardIdentificationDriverSlotEnd(), deviceMaster, false);
                        } else {
                            values[i][7] = "";
                            values[i][8] = "";
                            values[i][9] = "";
                        }
                        if (StringHelper.isCorrectString(vuEventsAndFaultsRecords[i].getFullCardIdentificationCodriverSlotBegin())) {
                            values[i][10] = annex1bValueTranslation.getNationAlphaShort(vuEventsAndFaultsRecords[i].getCardIssuingMemberstateCodriverSlotBegin());
                            values[i][11] = Common.getCardNumber(vuEventsAndFaultsRecords[i].getFullCardIdentificationCodriverSlotBegin());
                            values[i][12] = Common.getCardOwner(vuEventsAndFaultsRecords[i].getFullCardIdentificationCodriverSlotBegin(), deviceMaster, false);
                        } else {
                            values[i][10] = "";
                            values[i][11] = "";
                            values[i][12] = "";
                        }
                        if (StringHelper.isCorrectString(vuEventsAndFaultsRecords[i].getFullCardIdentificationCodriverSlotEnd())) {
                            values[i][13] = annex1bValueTranslation.getNationAlphaShort(vuEventsAndFaultsRecords[i].getCardIssuingMemberstateCodriverSlotEnd());
                            values[i][14] = Common.getCardNumber(vuEventsAndFaultsRecords[i].getFullCardIdentificationCodriverSlotEnd());
                            values[i][15] = Common.getCardOwner(vuEventsAndFaultsRecords[i].getFullCardIdentificationCodriverSlotEnd(), deviceMaster, false);
                        } else {
                            values[i][13] = "";
                            values[i][14] = "";
                            values[i][15] = "";
                        }

                        if (vuEventsAndFaultsRecords[i] instanceof VuEventRecord) {
                            // In export, an event's similar count is stored as
                            // getSimilarEventsNumber returns it. Faults have no such count and get
                            // the string "0".
                            values[i][16] = ((VuEventRecord) vuEventsAndFaultsRecords[i]).getSimilarEventsNumber();
                        } else {
                            values[i][16] = "0";
                        }
                        values[i][17] = annex1bValueTranslation.getEventFaultPurpose(vuEventsAndFaultsRecords[i].getEventFaultRecordPurpose());
                    }
                } else {
                    // Column 0 holds the 1-based row number as a String. eventFaultSelected reads
                    // it back and subtracts 1 to find the record, so this format must not change.
                    values[i][0] = Integer.toString(i + 1);
                    values[i][1] = globalImageHandling.getEventAndFaultImage(isEuGen2, vuEventsAndFaultsRecords[i].getEventFaultType());
                    values[i][2] = (new DateWrapper(new Date(vuEventsAndFaultsRecords[i].getEventFaultBeginTime() * 1000), 0, globalData.getActLocale(), timeZone));
                    values[i][3] = (new DateWrapper(new Date(vuEventsAndFaultsRecords[i].getEventFaultEndTime() * 1000), 0, globalData.getActLocale(), timeZone));
                    values[i][4] = annex1bValueTranslation.getEventFaultDescription(isEuGen2, vuEventsAndFaultsRecords[i].getEventFaultType());
                    if (vuEventsAndFaultsRecords[i] instanceof VuEventRecord) {
                        // On screen and in print the similar count becomes a string. Faults show
                        // "0" because only VuEventRecord carries this count.
                        values[i][5] = Integer.toString(((VuEventRecord) vuEventsAndFaultsRecords[i]).getSimilarEventsNumber());
                    } else {
                        values[i][5] = "0";
                    }

                    if (print) {
                        if (StringHelper.isCorrectString(vuEventsAndFaultsRecords[i].getFullCardIdentificationDriverSlotBegin())) {
                            // In print, each slot takes a single "nation / owner" cell, for
                            // example "D / owner", instead of the three export cells. The card
                            // number is not printed.
                            values[i][6] = (annex1bValueTranslation.getNationAlphaShort(vuEventsAndFaultsRecords[i].getCardIssuingMemberstateDriverSlotBegin()) + " / " + Common.getCardOwner(vuEventsAndFaultsRecords[i].getFullCardIdentificationDriverSlotBegin(), deviceMaster, false));
                        } else {
                            values[i][6] = "";
                        }
                        if (StringHelper.isCorrectString(vuEventsAndFaultsRecords[i].getFullCardIdentificationDriverSlotEnd())) {
                            values[i][7] = (annex1bValueTranslation.getNationAlphaShort(vuEventsAndFaultsRecords[i].getCardIssuingMemberstateDriverSlotEnd()) + " / " + Common.getCardOwner(vuEventsAndFaultsRecords[i].getFullCardIdentificationDriverSlotEnd(), deviceMaster, false));
                        } else {
                            values[i][7] = "";
                        }
                        if (StringHelper.isCorrectString(vuEventsAndFaultsRecords[i].getFullCardIdentificationCodriverSlotBegin())) {
                            values[i][8] = (annex1bValueTranslation.getNationAlphaShort(vuEventsAndFaultsRecords[i].getCardIssuingMemberstateCodriverSlotBegin()) + " / " + Common.getCardOwner(vuEventsAndFaultsRecords[i].getFullCardIdentificationCodriverSlotBegin(), deviceMaster, false));
                        } else {
                            values[i][8] = "";
                        }
                        if (StringHelper.isCorrectString(vuEventsAndFaultsRecords[i].getFullCardIdentificationCodriverSlotEnd())) {
                            values[i][9] = (annex1bValueTranslation.getNationAlphaShort(vuEventsAndFaultsRecords[i].getCardIssuingMemberstateCodriverSlotEnd()) + " / " + Common.getCardOwner(vuEventsAndFaultsRecords[i].getFullCardIdentificationCodriverSlotEnd(), deviceMaster, false));
                        } else {
                            values[i][9] = "";
                        }

                        values[i][10] = annex1bValueTranslation.getEventFaultPurpose(vuEventsAndFaultsRecords[i].getEventFaultRecordPurpose());
                    }
                }
            }
        } else {
            // With no records, ten rows of empty strings keep the table's shape.
            // eventFaultSelected ignores empty strings, so selecting one of these rows changes
            // nothing.
            values = new Object[10][colSize];
            for (int i = 0; i < colSize; ++i) {
                for (int k = 0; k < 10; ++k) {
                    values[k][i] = "";
                }
            }
        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];

        int[] columnSizes = new int[colSize];

        // No column gets its own renderer and every width starts at -1. Only column 0, the
        // row-number column, is then set to width 0.
        for (int i = 0; i < colSize; ++i) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }

        columnSizes[0] = 0;
        TableValues[] tvs = new TableValues[]{new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2)};
        tvs[0].setSortingOrder(true);


        // Only the screen path passes true. Print and export calls pass false, so they build their
        // tables without touching the panel or its selection.
        if (setDataValues) {
            jPanelEventsFaultsEventsFaultData.setTableValues(tvs[0], 2, true, tableCellRenderers, columnSizes);
            jPanelEventsFaultsEventsFaultData.addListSelectionListener(this);
            // Row 0 is selected so the detail fields start from the first row. eventFaultSelected
            // fills them from whatever row is selected.
            jPanelEventsFaultsEventsFaultData.selectRow(0);
        }
        return tvs;
    }

    protected void eventFaultSelected() {
        // The record is found through the row's column 0 value and not the table row index. This
        // keeps the link right after the table is sorted.
        Object obj = jPanelEventsFaultsEventsFaultData.getRowSelectedItem(0);
        // Non-String values and the empty strings of placeholder rows are skipped, so the detail
        // fields keep their previous values.
        if ((obj instanceof String) && !((String) obj).isEmpty()) {
            // Turns the shown 1-based number back into an array index. For example, "3" gives
            // index 2.
            int eventId = Integer.parseInt((String) obj) - 1;

            // Numbers past the end of the merged array are ignored. This guards against rows that
            // no longer match the array.
            if (eventId < vuEventsAndFaultsRecords.length) {
                EventsAndFaults vuEventFaultRecord = vuEventsAndFaultsRecords[eventId];

                // Each of the four slots is handled the same way. With a valid card
                // identification, the owner (flag true here, where the tables pass false), the
                // nation and the card number are shown. Otherwise all three fields are cleared, so
                // values from the last selected record do not remain.
                if (StringHelper.isCorrectString(vuEventFaultRecord.getFullCardIdentificationDriverSlotBegin())) {
                    jPanelEventsFaultsEventsFaultData.setSlot1BeginDate(Common.getCardOwner(vuEventFaultRecord.getFullCardIdentificationDriverSlotBegin(), deviceMaster, true));
                    jPanelEventsFaultsEventsFaultData.setSlot1BeginValue(annex1bValueTranslation.getNationAlphaShort(vuEventFaultRecord.getCardIssuingMemberstateDriverSlotBegin()));
                    jPanelEventsFaultsEventsFaultData.setSlot1BeginNote(Common.getCardNumber(vuEventFaultRecord.getFullCardIdentificationDriverSlotBegin()));
                } else {
                    jPanelEventsFaultsEventsFaultData.setSlot1BeginDate("");
                    jPanelEventsFaultsEventsFaultData.setSlot1BeginValue("");
                    jPanelEventsFaultsEventsFaultData.setSlot1BeginNote("");
                }

                if (StringHelper.isCorrectString(vuEventFaultRecord.getFullCardIdentificationDriverSlotEnd())) {
                    jPanelEventsFaultsEventsFaultData.setSlot1EndDate(Common.getCardOwner(vuEventFaultRecord.getFullCardIdentificationDriverSlotEnd(), deviceMaster, true));
                    jPanelEventsFaultsEventsFaultData.setSlot1EndValue(annex1bValueTranslation.getNationAlphaShort(vuEventFaultRecord.getCardIssuingMemberstateDriverSlotEnd()));
                    jPanelEventsFaultsEventsFaultData.setSlot1EndNote(Common.getCardNumber(vuEventFaultRecord.getFullCardIdentificationDriverSlotEnd()));
                } else {
                    jPanelEventsFaultsEventsFaultData.setSlot1EndDate("");
                    jPanelEventsFaultsEventsFaultData.setSlot1EndValue("");
                    jPanelEventsFaultsEventsFaultData.setSlot1EndNote("");
                }

                if (StringHelper.isCorrectString(vuEventFaultRecord.getFullCardIdentificationCodriverSlotBegin())) {
                    jPanelEventsFaultsEventsFaultData.setSlot2BeginDate(Common.getCardOwner(vuEventFaultRecord.getFullCardIdentificationCodriverSlotBegin(), deviceMaster, true));
                    jPanelEventsFaultsEventsFaultData.setSlot2BeginValue(annex1bValueTranslation.getNationAlphaShort(vuEventFaultRecord.getCardIssuingMemberstateCodriverSlotBegin()));
                    jPanelEventsFaultsEventsFaultData.setSlot2BeginNote(Common.getCardNumber(vuEventFaultRecord.getFullCardIdentificationCodriverSlotBegin()));
                } else {
                    jPanelEventsFaultsEventsFaultData.setSlot2BeginDate("");
                    jPanelEventsFaultsEventsFaultData.setSlot2BeginValue("");
                    jPanelEventsFaultsEventsFaultData.setSlot2BeginNote("");
                }

                if (StringHelper.isCorrectString(vuEventFaultRecord.getFullCardIdentificationCodriverSlotEnd())) {
                    jPanelEventsFaultsEventsFaultData.setSlot2EndDate(Common.getCardOwner(vuEventFaultRecord.getFullCardIdentificationCodriverSlotEnd(), deviceMaster, true));
                    jPanelEventsFaultsEventsFaultData.setSlot2EndValue(annex1bValueTranslation.getNationAlphaShort(vuEventFaultRecord.getCardIssuingMemberstateCodriverSlotEnd()));
                    jPanelEventsFaultsEventsFaultData.setSlot2EndNote(Common.getCardNumber(vuEventFaultRecord.getFullCardIdentificationCodriverSlotEnd()));
                } else {
                    jPanelEventsFaultsEventsFaultData.setSlot2EndDate("");
                    jPanelEventsFaultsEventsFaultData.setSlot2EndValue("");
                    jPanelEventsFaultsEventsFaultData.setSlot2EndNote("");
                }

                if (vuEventFaultRecord instanceof VuEventRecord) {
                    // Faults carry no similar count, so "0" is shown for them, as in the tables.
                    jPanelEventsFaultsEventsFaultData.setSimilarValue(Integer.toString(((VuEventRecord) vuEventFaultRecord).getSimilarEventsNumber()));
                } else {
                    jPanelEventsFaultsEventsFaultData.setSimilarValue("0");
                }

                jPanelEventsFaultsEventsFaultData.setEventPurposeValue(annex1bValueTranslation.getEventFaultPurpose(vuEventFaultRecord.getEventFaultRecordPurpose()));
            }
        }
    }

    @Override
    public String getMainHeadline() {
        return translationInterface.getElementText("TITLE_EVENT_DATA");
    }

    /**
     * Returns the earliest begin time when dateRange is 0, and the latest end time for any other
     * value. The result is formatted as a date string. With no usable record an empty string is
     * returned.
     */
    protected String getDate(int dateRange) {
        // The scan runs from the last record down to index 0. Direction does not matter for a
        // minimum or maximum. With an empty array the index starts at -1 and the loop does not
        // run.
        int noOfDatasets = vuEventsAndFaultsRecords.length - 1;
        long compDateVal = 0;
        long actDateVal = 0;

        if (dateRange == 0) {
            // Starting at Long.MAX_VALUE means any real begin time replaces it. Begin times of 0
            // are skipped. For example, begin times 500, 0 and 300 give 300.
            compDateVal = Long.MAX_VALUE;

            for (; noOfDatasets >= 0; --noOfDatasets) {
                actDateVal = vuEventsAndFaultsRecords[noOfDatasets].getEventFaultBeginTime();
                if ((actDateVal < compDateVal) && (actDateVal != 0)) {
                    compDateVal = actDateVal;
                }
            }
        } else {
            // Starting at Long.MIN_VALUE means any real end time replaces it. End times equal to
            // 0xFFFFFFFFL are skipped.
            compDateVal = Long.MIN_VALUE;

            for (; noOfDatasets >= 0; --noOfDatasets) {
                actDateVal = vuEventsAndFaultsRecords[noOfDatasets].getEventFaultEndTime();
                if ((actDateVal > compDateVal) && (actDateVal != 0xFFFFFFFFL)) {
                    compDateVal = actDateVal;
                }
            }
        }

        // A start value that was never replaced means no record gave a usable time, which includes
        // the empty case, so an empty string is returned.
        if ((compDateVal == Long.MAX_VALUE) || (compDateVal == Long.MIN_VALUE)) {
            return "";
        }

        // Medium date and time style in the translation locale, shifted to the provider's time
        // zone. The stored seconds are turned into milliseconds as in the table cells.
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, translationInterface.getActLocale());
        df.setTimeZone(timeZone);
        return df.format(new Date(compDateVal * 1000));

    }

    private void setExportFileName(DeviceMaster deviceMaster) throws ParsingException {
        OverviewBlock overview = deviceMaster.getOverview();
        if (overview != null) {
            // The name is built from the overview's VRN and VIN around a literal % that stays in
            // the text, for example "EXP_<vrn>_<vin>_%_EventsFaults.csv". Without an overview the
            // inherited exportFileName is left unchanged, and a ParsingException goes to the
            // constructor.
            exportFileName = "EXP_" + overview.getVrn() + "_" + overview.getVin() + "_%_EventsFaults.csv";
        }
    }
}
