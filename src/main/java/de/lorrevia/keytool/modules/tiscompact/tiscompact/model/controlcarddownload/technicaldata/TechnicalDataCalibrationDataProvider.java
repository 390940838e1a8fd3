/*
 * Reads the calibration records of a workshop card once, in the constructor, and turns them into
 * table values for the calibration panel, for export and for print. The constructor fills the
 * records and export file name, then calls setData, which builds the screen table, hands it to the
 * panel and registers this object as the row selection listener. Picking a row runs
 * calibrationSelected, which reads the row number in column 0 back into a record index and copies
 * that record's fields into the panel's detail fields. getMainHeadline and getSubHeadlines give
 * titles, the latter built from the earliest and latest next calibration dates.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.efrecords.CalibrationRecord;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.common.StringHelper;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata.JPanelTechnicalDataCalibration;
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
 * Shared state is the calibrationRecords array: it is filled once and then read by table building,
 * row selection and the date range, so all of them see the same record order.
 */
public class TechnicalDataCalibrationDataProvider extends BaseDataProvider
        implements ListSelectionListener {

    private JPanelTechnicalDataCalibration jPanelTechnicalDataCalibration;
    /**
     * Stays null if reading the calibration file throws; row i of the table and row label i + 1
     * both refer to element i.
     */
    private CalibrationRecord[] calibrationRecords;
    private Translation translation;
    private TimeZone timeZone;

    /**
     * If getEfCalibration or setExportFileName throws a ParsingException, the error goes to the
     * log viewer and setData is skipped, so the panel receives no table from this constructor.
     */
    public TechnicalDataCalibrationDataProvider(
            TranslationInterface translationInterface,
            CardDataInterface cardDataInterface,
            JPanelTechnicalDataCalibration jPanelTechnicalDataCalibration,
            Translation translation, String timeZone) {
        super(translationInterface, cardDataInterface);

        this.translation = translation;

        this.jPanelTechnicalDataCalibration = jPanelTechnicalDataCalibration;
        this.dataPanel = jPanelTechnicalDataCalibration;

        // The zone string is turned into a TimeZone once. It is used for the next calibration
        // date column of the table and the subheadline.
        this.timeZone = TimeZone.getTimeZone(timeZone);

        try {
            calibrationRecords = cardDataInterface.getEfCalibration().getCalibration();
            setExportFileName(cardDataInterface);
            setData();
        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
        }
    }

    /**
     * Creates the table values for display and fills the panel with them.
     * 
     * @return The created table structure.
     */
    public TableValues createTableValues() {
        // Screen mode with the panel update on; only one TableValues is ever built, so element 0
        // is the whole result.
        return createTableValues(false, true)[0];
    }

    @Override
    public TableValues[] createTableValues(boolean print, boolean setDataValues) {
        return createTableValues(print, false, setDataValues);
    }

    @Override
    public TableValues[] createTableValuesExport(boolean export, boolean setDataValues) {
        return createTableValues(false, export, setDataValues);
    }

    /**
     * Builds one table in one of two layouts: 7 columns for the screen, or 13 columns when print
     * or export is set. In the wide layout W and K share one column, which moves L to column 5 and
     * frees columns 6 to 12 for purpose, tyre size, speed, odometer and time values.
     */
    public TableValues[] createTableValues(boolean print, boolean export, boolean setDataValues) {

        Object[][] values = (Object[][]) null;

        int colSize = 7;
        if (export || print) {
            colSize = 13;
        }

        String[] colHeaders = new String[colSize];
        colHeaders[0] = "";
        colHeaders[1] = translationInterface.getElementText("NEXT_CALIBRATION_DATE");
        colHeaders[2] = translationInterface.getElementText("VRN");
        colHeaders[3] = translationInterface.getElementText("VIN");
        colHeaders[4] = translationInterface.getElementText("W");
        colHeaders[5] = translationInterface.getElementText("K");
        colHeaders[6] = translationInterface.getElementText("L");

        // Overwrites headers 4 to 6 of the screen layout, so the header order matches the wide row
        // layout filled below.
        if (export || print) {
            colHeaders[4] = translationInterface.getElementText("W_AND_K");
            colHeaders[5] = translationInterface.getElementText("L");
            colHeaders[6] = translationInterface.getElementText("CALIBRATION_PURPOSE");
            colHeaders[7] = translationInterface.getElementText("TYRE_SIZE");
            colHeaders[8] = translationInterface.getElementText("AUTHORISED_SPEED");
            colHeaders[9] = translationInterface.getElementText("OLD_ODOMETER_VALUE");
            colHeaders[10] = translationInterface.getElementText("NEW_ODOMETER_VALUE");
            colHeaders[11] = translationInterface.getElementText("OLD_TIME_VALUE");
            colHeaders[12] = translationInterface.getElementText("NEW_TIME_VALUE");
        }

        // Rows are sized to the full record count, so record i always lands in row i even when
        // earlier records are skipped.
        if (calibrationRecords != null && calibrationRecords.length > 0) {
            values = new Object[calibrationRecords.length][colSize];

            for (int i = 0; i < calibrationRecords.length; i++) {

               // Records whose next calibration date is 0 are left out, and their row keeps only
               // null cells.
               if (calibrationRecords[i].getNextCalibrationDate() == 0) {
                    continue;
               }

                CalibrationRecord calibrationRecord = calibrationRecords[i];

                // One-based row label; calibrationSelected subtracts 1 to get back to the array
                // index, e.g. label "3" selects calibrationRecords[2].
                values[i][0] = Integer.toString(i + 1);

                // The stored date value is passed to Date as milliseconds and shown in the locale
                // of globalData with the zone given to the constructor.
                values[i][1] = new DateWrapper(new Date(calibrationRecord.getNextCalibrationDate()), 0, globalData.getActLocale(), timeZone);

                if (!export && !print) {
                    values[i][2] = StringHelper.getCorrectString(calibrationRecord.getVrn());
                    values[i][3] = calibrationRecord.getVin();
                    values[i][4] = calibrationRecord.getWStr();
                    values[i][5] = calibrationRecord.getKStr();
                    Integer l = calibrationRecord.getL();
                    String lStr = "";
                    if (l != null) {
                        lStr = Integer.toString(l);
                    }
                    values[i][6] = lStr;
                } else {
                    // Wide layout prefixes the registration with the short nation code, so a
                    // nation code and a number give "code / number" in one cell.
                    values[i][2] =
                            annex1bValueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation().intValue())
                            + " / " +
                            calibrationRecord.getVrn();
                    values[i][3] = calibrationRecord.getVin();
                    // W and K are joined in one cell, e.g. W "8000" and K "8000" give "8000 /
                    // 8000".
                    values[i][4] = calibrationRecord.getWStr() + " / " +
                            calibrationRecord.getKStr();
                    Integer l = calibrationRecord.getL();
                    String lStr = "";
                    if (l != null) {
                        lStr = Integer.toString(l);
                    }
                    values[i][5] = lStr;
                    values[i][6] = annex1bValueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose());
                    values[i][7] = calibrationRecord.getTyreSizeStr();
                    values[i][8] = calibrationRecord.getAuthorisedSpeedStr();
                    values[i][9] = getCorrectIntValueString(calibrationRecord.getOldOdometer());
                    values[i][10] = getCorrectIntValueString(calibrationRecord.getNewOdometer());
                    values[i][11] = getDateTime(calibrationRecord.getOldTimeValue());
                    values[i][12] = getDateTime(calibrationRecord.getNewTimeValue());
                }

            }
        } else {

            // With no records a placeholder of 10 rows of empty strings is built in the current
            // layout; selecting such a row does nothing, since parsing "" throws a
            // NumberFormatException that calibrationSelected ignores.
            values = new Object[10][colSize];

            for (int i = 0; i < colSize; i++) {
                for (int k = 0; k < 10; k++) {
                    values[k][i] = "";
                }
            }

        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];

        // Every column starts with no renderer and size -1; only column 0, the row label, then
        // gets size 0.
        for (int i = 0; i < colSize; i++) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }

        columnSizes[0] = 0;

        TableValues[] tvs =
                new TableValues[] { new TableValues(values, colHeaders,
                tableCellRenderers, columnSizes, 1) };

        tvs[0].setSortingOrder(true);

        // The listener is added before row 0 is selected, so the selection made here can already
        // reach calibrationSelected and fill the detail fields.
        if (setDataValues) {
            jPanelTechnicalDataCalibration.setTableValues(tvs[0], 1, true,
                    tableCellRenderers, columnSizes);
            jPanelTechnicalDataCalibration.addListSelectionListener(this);
            jPanelTechnicalDataCalibration.selectRow(0);
        }

        return tvs;
    }

    public void setData() {
        createTableValues();
    }

    public void valueChanged(ListSelectionEvent e) {
        calibrationSelected();
    }

    private void calibrationSelected() {
        // Column 0 of the selected row holds the one-based label written by createTableValues; a
        // null cell from a skipped record is not a String and is ignored.
        Object obj = jPanelTechnicalDataCalibration.getRowSelectedItem(0);

        if (obj instanceof String) {
            try {
                int calibrationId = Integer.parseInt((String) obj) - 1;

                // Only the upper bound is checked here; the label is always at least 1 for rows
                // built from records.
                if (calibrationId < calibrationRecords.length) {
                    CalibrationRecord calibrationRecord =
                            calibrationRecords[calibrationId];

                    // The detail fields use the raw values and getDateTime, not the DateWrapper of
                    // the table, while the nation goes into its own field instead of being joined
                    // with the registration.
                    jPanelTechnicalDataCalibration.setVrn(StringHelper.getCorrectString(calibrationRecord.getVrn()));
                    jPanelTechnicalDataCalibration.setVin(calibrationRecord.getVin());
                    jPanelTechnicalDataCalibration.setTyreSize(
                            calibrationRecord.getTyreSize());
                    jPanelTechnicalDataCalibration.setNextCalibrationDate(
                            getDateTime(calibrationRecord.getNextCalibrationDate()));
                    jPanelTechnicalDataCalibration.setNewTimeValue(
                            getDateTime(calibrationRecord.getNewTimeValue()));
                    jPanelTechnicalDataCalibration.setOldTimeValue(
                            getDateTime(calibrationRecord.getOldTimeValue()));
                    jPanelTechnicalDataCalibration.setNewOdometerValue(
                           getCorrectIntValueString(
                            calibrationRecord.getNewOdometer()));
                    jPanelTechnicalDataCalibration.setOldOdometerValue(
                            getCorrectIntValueString(
                            calibrationRecord.getOldOdometer()));
                    jPanelTechnicalDataCalibration.setAuthorisedSpeed(
                            calibrationRecord.getAuthorisedSpeedStr());
                    Integer l = calibrationRecord.getL();
                    String lStr = "";
                    if (l != null) {
                        lStr = Integer.toString(l);
                    }
                    jPanelTechnicalDataCalibration.setL(lStr);
                    jPanelTechnicalDataCalibration.setW(calibrationRecord.getWStr());
                    jPanelTechnicalDataCalibration.setK(calibrationRecord.getKStr());
                    jPanelTechnicalDataCalibration.setCalibrationPurpose(annex1bValueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose()));
                    jPanelTechnicalDataCalibration.setVrnNation(annex1bValueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation()));
                }
            } catch (NumberFormatException nfe) {
            }
        }
    }

    public String getMainHeadline() {
        return translationInterface.getElementText("TITLE_CALIBRATION_RECORDS");
    }

    public String[] getSubHeadlines() {
        String[] retVal = new String[1];

        // Gives "begin - end"; when either side finds no usable date it is empty, e.g. no records
        // give " - ".
        retVal[0] = getDate(0) + " - " + getDate(1);

        return retVal;
    }

    /**
     * dateRange 0 looks for the earliest next calibration date, any other value for the latest,
     * walking the records from last to first.
     */
    private String getDate(int dateRange) {
        if (calibrationRecords == null) {
            return "";
        }
        int noOfDatasets = calibrationRecords.length - 1;

        long compDateVal = 0;
        long actDateVal = 0;

        // Zero dates are skipped, e.g. dates 0, 500 and 300 give 300.
        if (dateRange == 0) // begin
        {
            compDateVal = Long.MAX_VALUE;

            for (; noOfDatasets >= 0; noOfDatasets--) {
                actDateVal = calibrationRecords[noOfDatasets].getNextCalibrationDate();

                if (actDateVal < compDateVal && actDateVal != 0) {
                    compDateVal = actDateVal;
                }
            }
        } else // end
        {
            compDateVal = Long.MIN_VALUE;

            for (; noOfDatasets >= 0; noOfDatasets--) {
                actDateVal = calibrationRecords[noOfDatasets].getNextCalibrationDate();

                // Here the value 0xFFFFFFFFL is skipped instead of 0, so a 0 date cannot win but
                // is still compared; dates 0, 500 and 300 give 500.
                if (actDateVal > compDateVal && actDateVal != 0xFFFFFFFFL) {
                    compDateVal = actDateVal;
                }
            }
        }

        // Without a usable date an empty string is returned.
        if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE || compDateVal == 0) {
            return "";
        }

        // This formats in the locale of translationInterface and the timeZone field, as the table.
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                DateFormat.MEDIUM,
                translationInterface.getActLocale());
        df.setTimeZone(timeZone);

        return df.format(new Date(compDateVal - 172800));
    }

    /**
     * The name is only set when the identification file exists; otherwise the exportFileName kept
     * by the base class stays unchanged.
     */
    private void setExportFileName(CardDataInterface cardDataInterface) throws ParsingException {
        EfIdentificationWorkshop efIdentification = cardDataInterface.getEfIdentificationWorkshop();
        if (efIdentification != null) {
            // Holds surname, first name and card number, with the "%" kept literally in the name.
            exportFileName = "EXP_" + efIdentification.getCardHolderSureName() + "_" +
                    efIdentification.getCardHolderFirstName() + "_" +
            Common.getCardNumber(efIdentification) + "_%_Calibrations.csv";
        }
    }
}
