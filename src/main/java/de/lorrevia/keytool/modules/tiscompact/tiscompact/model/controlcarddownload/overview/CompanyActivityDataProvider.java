/*
 * Shows the company activity records read from a tachograph company card as a table and fills a
 * detail panel for the selected row. On construction the provider derives the CSV export file name
 * from the card's EF_ICC, then setData loads the records and calls createTableValues.
 * createTableValues builds the table, pushes it into the panel, registers this object as selection
 * listener and selects the first row. Each selection change then maps the row's number back to its
 * record and writes that record's fields into the panel. The record array and the panel are shared
 * by all these steps, so both must be set before any table or selection method runs.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIccCommon;
import de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.efrecords.CompanyActivityRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.common.StringHelper;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelCompanyActivityData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class CompanyActivityDataProvider extends BaseDataProvider implements ListSelectionListener {
    /**
     * Used as the selector in getDate. The same two values are also passed on to DateWrapper and
     * TableValues, whose meaning for them is defined by those classes.
     */
    private static final int MIN_DATE = 0;
    private static final int MAX_DATE = 1;
    private JPanelCompanyActivityData jPanelCompanyActivities;
    /**
     * Stays null until setData runs. After that it is never null, because a parsing failure leaves
     * an empty array instead.
     */
    protected CompanyActivityRecordIf[] controlActivityRecords = null;
    /**
     * Used for every date shown in the table, the headline and the detail fields.
     */
    private TimeZone timeZone;

    /**
     * Does no loading and leaves the panel, the time zone and the records unset. setData and
     * createTableValues would fail on such an instance until those fields are assigned.
     */
    protected CompanyActivityDataProvider() {
        super(null, (CardDataInterface) null);
    }

    public CompanyActivityDataProvider(
            TranslationInterface translationInterface,
            CardDataInterface cardDataInterface,
            JPanelCompanyActivityData jPanelCompanyActivityData,
            String timeZone) {
        super(translationInterface, cardDataInterface);
        this.jPanelCompanyActivities = jPanelCompanyActivityData;
        // TimeZone.getTimeZone falls back to GMT when the ID is unknown, so a bad ID gives GMT
        // times rather than an error.
        this.timeZone = TimeZone.getTimeZone(timeZone);
        // The base class keeps its own reference to the same panel.
        dataPanel = jPanelCompanyActivityData;

        // setData builds the table and pushes it into the panel, so the panel fields must be
        // assigned first. A ParsingException while reading EF_ICC is logged and setData still
        // runs.
        try {
            setExportFileName(cardDataInterface);
        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
        setData();
    }

    public TableValues createTableValues() {
        // Builds the on-screen variant (no print columns, panel updated) and unwraps the single
        // table that is returned.
        return createTableValues(false, true)[0];
    }

    @Override
    public TableValues[] createTableValues(boolean print, boolean setValues) {
        String[] colHeaders;
        Object[][] values;
        // The screen table has the row number, time, vehicle and card columns. Print adds the two
        // download period columns and one column for each of the four activity types.
        int colSize = 4;

        if (print) {
            colSize = 10;
        }

        colHeaders = new String[colSize];
        colHeaders[0] = " ";
        colHeaders[1] = translationInterface.getElementText("COMPANY_ACTIVITY_DATA");
        colHeaders[2] = translationInterface.getElementText("VEHICLE_REG_NUMBER");
        colHeaders[3] = translationInterface.getElementText("CARD_NUMBER");

        if (print) {
            colHeaders[4] = translationInterface.getElementText("MIN_DOWNLOADABLE_PERIOD");
            colHeaders[5] = translationInterface.getElementText("MAX_DOWNLOADABLE_PERIOD");
            colHeaders[6] = translationInterface.getElementText("CARD_DOWNLOAD");
            colHeaders[7] = translationInterface.getElementText("VU_DOWNLOAD");
            colHeaders[8] = translationInterface.getElementText("VU_LOCK_IN");
            colHeaders[9] = translationInterface.getElementText("VU_LOCK_OUT");
        }

        if (controlActivityRecords.length > 0) {

            ArrayList<CompanyData> valueArray = new ArrayList<CompanyData>();

            for (int i = 0; i < controlActivityRecords.length; i++) {
                // Entries with time 0 are skipped. The row number is still the record's array
                // position plus one, so numbers can have gaps, but each one points back to its own
                // record.
                if (controlActivityRecords[i].getCompanyActivityTime() > 0) {
                    CompanyData controlData = null;
                    // Card times are seconds since the epoch and Date needs milliseconds. For
                    // example, 3600 becomes 3600000 ms, which is 01:00 UTC on the first day of the
                    // epoch. The vehicle text is built as nation short code, " / ", then the
                    // registration number.
                    controlData =
                            new CompanyData(
                                    Integer.toString((i + 1)),
                                    controlActivityRecords[i].getCompanyActivityType(),
                                    new Date(1000 * controlActivityRecords[i].getCompanyActivityTime()),
                                    controlActivityRecords[i].getCardType(),
                                    controlActivityRecords[i].getCardIssuingMemberState(),
                                    controlActivityRecords[i].getCardNumber(),
                                    annex1bValueTranslation.getNationAlphaShort(
                                                    controlActivityRecords[i].getVrnNation())
                                            + " / "
                                            + controlActivityRecords[i].getVrn(),
                                    new Date(1000 * controlActivityRecords[i].getDownloadPeriodBegin()),
                                    new Date(1000 * controlActivityRecords[i].getDownloadPeriodEnd()));
                    valueArray.add(controlData);
                }
            }
            // The table has one row per kept record. If every record has time 0, the table has
            // zero rows and does not get the blank placeholder rows.
            values = new Object[valueArray.size()][colSize];

            Iterator<CompanyData> it = valueArray.iterator();
            int j = 0;
            while (it.hasNext()) {
                CompanyData controlData = it.next();
                // This number is read back in vehicleRecordSelected to find the record. Because it
                // is stored in the row itself, the mapping does not depend on row order.
                values[j][0] = controlData.controllNo;
                values[j][1] =
                        new DateWrapper(
                                controlData.controllTime, MIN_DATE, globalData.getActLocale(), timeZone);
                // When the string check fails, the cell is left empty instead of showing the raw
                // value.
                if (StringHelper.isCorrectString(controlData.vehicleRegistrationNumber)) {
                    values[j][2] = controlData.vehicleRegistrationNumber;
                } else {
                    values[j][2] = "";
                }
                if (StringHelper.isCorrectString(controlData.cardNumber)) {
                    // Shown as issuing nation short code, " / ", then the formatted card number.
                    values[j][3] =
                            annex1bValueTranslation.getNationAlphaShort(
                                            controlData.cardIssuingMemberstate)
                                    + " / "
                                    + Common.getCardNumber(
                                            StringHelper.getCorrectString(
                                                    controlData.cardNumber));
                } else {
                    values[j][3] = "";
                }
                if (print) {
                    values[j][4] =
                            new DateWrapper(
                                    controlData.controldownloadPeriodBegin,
                                    MIN_DATE,
                                    globalData.getActLocale(),
                                    timeZone);
                    values[j][5] =
                            new DateWrapper(
                                    controlData.controldownloadPeriodEnd,
                                    MIN_DATE,
                                    globalData.getActLocale(),
                                    timeZone);
                    // Exactly one of these flags is set for types 1 to 4. Any other type leaves
                    // all four columns blank.
                    values[j][6] = controlData.cardDownload ? "X" : " ";
                    values[j][7] = controlData.vuDownload ? "X" : " ";
                    values[j][8] = controlData.vuLockIn ? "X" : " ";
                    values[j][9] = controlData.vuLockOut ? "X" : " ";
                }
                j++;
            }
        } else {
            // Used only when the card holds no records at all: ten rows of empty strings keep the
            // table from collapsing.
            values = new Object[10][colSize];
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < colSize; j++) {
                    values[i][j] = "";
                }
            }
        }

        // A null renderer leaves the table's default rendering for that column.
        TableCellRenderer[] td = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        for (int counter = 0; counter < colSize; counter++) {
            td[counter] = null;
            columnSizes[counter] = -1;
        }

        columnSizes[0] = 0;

        TableValues[] tvs = new TableValues[1];
        tvs[0] = new TableValues(values, colHeaders, td, columnSizes, MAX_DATE);
        tvs[0].setSortingOrder(true);

        // The print variant returns without touching the panel or the listener.
        if (setValues) {
            jPanelCompanyActivities.setTableValues(
                    tvs[0], MAX_DATE, true, td, columnSizes);

            // ListSelectionListener hinzufügen
            jPanelCompanyActivities.addListSelectionListener(this);
            // Die erste Zeile der Tabelle wird selektiert.
            jPanelCompanyActivities.selectRow(0);
        }

        return tvs;
    }

    /**
     * Es werden die controlActivityRecords gesetzt.
     */
    public void setData() {
        // A ParsingException is logged and the records are replaced by an empty array, so the
        // table shows the blank placeholder rows instead of failing.
        try {
            controlActivityRecords =
                    cardDataInterface.getEfCompanyActivityData().getAllCompanyerActivityRecords();
        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            controlActivityRecords = new CompanyActivityRecordIf[0];
        }

        // Rebuilds the screen table from the records just loaded and pushes it into the panel.
        createTableValues();
    }

    /** Überschriften für Drucken und für den CSV-Export */
    @Override
    public String[] getSubHeadlines() {
        String[] retVal = new String[1];
        // If no record has a usable time, both parts are empty and the result is " - ".
        retVal[0] = getDate(MIN_DATE) + " - " + getDate(MAX_DATE);
        return retVal;
    }

    /**
     * Suche das hoechste/niedrigste Datum
     *
     * @param dateRange from these kind of date(MAX_DATE/MIN_DATE)
     * @return the min or max date as a string
     */
    private String getDate(int dateRange) {
        // Scans all records from last to first and keeps the smallest or the largest activity
        // time. For example, with times {0, 100, 250}, MIN_DATE gives 100 because 0 is ignored,
        // and MAX_DATE gives 250.
        int noOfDatasets = controlActivityRecords.length - 1;
        long compDateVal = 0;
        long actDateVal = 0;

        if (dateRange == MIN_DATE) {
            compDateVal = Long.MAX_VALUE;
            for (; noOfDatasets >= 0; noOfDatasets--) {
                actDateVal = controlActivityRecords[noOfDatasets].getCompanyActivityTime();
                // A time of 0 is ignored for the minimum.
                if (actDateVal < compDateVal && actDateVal != 0) {
                    compDateVal = actDateVal;
                }
            }
        } else {
            compDateVal = Long.MIN_VALUE;
            for (; noOfDatasets >= 0; noOfDatasets--) {
                actDateVal = controlActivityRecords[noOfDatasets].getCompanyActivityTime();
                // 0xFFFFFFFF is ignored for the maximum, the same value the detail view treats as
                // "no value".
                if (actDateVal > compDateVal && actDateVal != 0xffffffffL) {
                    compDateVal = actDateVal;
                }
            }
        }

        // The start value is still in place only when no record qualified, which includes an empty
        // array. In that case there is no date to show.
        if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
            return "";
        }

        DateFormat df =
                SimpleDateFormat.getDateTimeInstance(
                        SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, translationInterface.getActLocale());
        df.setTimeZone(timeZone);
        // Seconds are converted to milliseconds and formatted as a medium date and time, using the
        // translation locale and the provider's time zone.
        return df.format(new Date(1000 * compDateVal));
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Called on every selection change of the table, including the first-row selection made in
        // createTableValues.
        vehicleRecordSelected();
    }

    private void vehicleRecordSelected() {
        Object obj;
        // Reads column 0 of the selected row, which holds the 1-based record number as a string.
        obj = jPanelCompanyActivities.getRowSelectedItem(0);
        // Placeholder rows hold "" and are ignored, so the detail fields keep their previous
        // values. For example, "3" maps to index 2.
        if (obj instanceof String && ((String) obj).length() > 0) {
            int vehicleRecordId = Integer.parseInt((String) obj) - 1;
            // A number past the end of the current records clears every detail field and flag.
            if (vehicleRecordId < controlActivityRecords.length) {
                CompanyActivityRecordIf controlRecord = controlActivityRecords[vehicleRecordId];

                // Mindestens oder höchstens downloadbarer Zeitraum ist jeweils 0xFF 0xFF 0xFF 0xFF
                long timeInMillisStart = controlRecord.getDownloadPeriodBegin();
                long timeInMillisEnd = controlRecord.getDownloadPeriodEnd();
                // 0xFFFFFFFF marks an unset period bound and is shown as an empty field.
                if (timeInMillisStart != 0xFFFFFFFFL) {
                    jPanelCompanyActivities.setMinDownloadablePeriod(
                            getDateTime(1000 * timeInMillisStart));
                } else {
                    jPanelCompanyActivities.setMinDownloadablePeriod("");
                }
                if (timeInMillisEnd != 0xFFFFFFFFL) {
                    jPanelCompanyActivities.setMaxDownloadablePeriod(
                            getDateTime(1000 * timeInMillisEnd));
                } else {
                    jPanelCompanyActivities.setMaxDownloadablePeriod("");
                }
                if (StringHelper.isCorrectString(controlRecord.getCardNumber())) {
                    jPanelCompanyActivities.setCardNumber(
                            Common.getCardNumber(
                                    StringHelper.getCorrectString(controlRecord.getCardNumber())));
                    jPanelCompanyActivities.setCardIssuingNation(
                            annex1bValueTranslation.getNationAlphaShort(
                                    controlRecord.getCardIssuingMemberState()));
                } else {
                    jPanelCompanyActivities.setCardNumber("");
                    jPanelCompanyActivities.setCardIssuingNation("");
                }

                if (StringHelper.isCorrectString(controlRecord.getVrn())) {
                    jPanelCompanyActivities.setVehicleRegistrationNumber(controlRecord.getVrn());
                    jPanelCompanyActivities.setVehicleRegistrationNation(
                            annex1bValueTranslation.getNationAlphaShort(
                                    controlRecord.getVrnNation()));
                } else {
                    jPanelCompanyActivities.setVehicleRegistrationNumber("");
                    jPanelCompanyActivities.setVehicleRegistrationNation("");
                }
                // When the activity time is 0xFFFFFFFF, setActivityDate is not called, so the
                // field keeps its previous text.
                if (controlRecord.getCompanyActivityTime() != 0xFFFFFFFFL) {
                    jPanelCompanyActivities.setActivityDate(
                            getDateTime(1000 * controlRecord.getCompanyActivityTime()));
                }
                // Types 1 to 4 set card download, VU download, VU lock-in and VU lock-out. Any
                // other value clears all four.
                int controlType = controlRecord.getCompanyActivityType();
                jPanelCompanyActivities.selectCardDownloaded(controlType == 1);
                jPanelCompanyActivities.selectVuDownloaded(controlType == 2);
                jPanelCompanyActivities.selectVuLockIn(controlType == 3);
                jPanelCompanyActivities.selectVuLockOut(controlType == 4);

            } else { // Standardwerte (= kein Wert)
                jPanelCompanyActivities.setCardNumber("");
                jPanelCompanyActivities.setMinDownloadablePeriod("");
                jPanelCompanyActivities.setMaxDownloadablePeriod("");
                jPanelCompanyActivities.setCardIssuingNation("");
                jPanelCompanyActivities.setVehicleRegistrationNumber("");
                jPanelCompanyActivities.setVehicleRegistrationNation("");
                jPanelCompanyActivities.setActivityDate("");

                jPanelCompanyActivities.selectCardDownloaded(false);
                jPanelCompanyActivities.selectVuDownloaded(false);
                jPanelCompanyActivities.selectVuLockIn(false);
                jPanelCompanyActivities.selectVuLockOut(false);
            }
        }
    }

    /**
     * Gibt die Hauptueberschrift für das Drucken und für den CSV-Export zurück
     *
     * @return the main headline
     */
    @Override
    public String getMainHeadline() {
        return translationInterface.getElementText("TITLE_COMPANY_ACTIVITIES");
    }

    private void setExportFileName(CardDataInterface cardDataInterface)
            throws ParsingException {
        // When EF_ICC is null, the inherited export name is kept. Otherwise the name holds the
        // card serial number in hex, and the "%" is left in the name unchanged.
        EfIccCommon efIcc = cardDataInterface.getEfIcc();
        if (efIcc != null) {
            exportFileName =
                    "EXP_"
                            + Long.toHexString(efIcc.getCardSerialNumber())
                            + "_%_CompanyActivities.csv";
        }
    }
}
