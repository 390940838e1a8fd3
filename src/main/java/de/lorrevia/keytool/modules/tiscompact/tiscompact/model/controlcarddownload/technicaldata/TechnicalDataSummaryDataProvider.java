/*
 * Reads the workshop card's calibration records once in the constructor and keeps them in
 * calibrationRecords, which every later method reads. getLatestCalibrationId scans that array and
 * picks the index of the record with the latest next calibration date. setData writes that record
 * into the summary panel, or clears every field when there is none. createTableValues repeats the
 * same lookup to build a single export row, so the panel and the table show the same record as
 * long as the array is unchanged. The constructor must assign the panel before reading records,
 * because setData writes to it at once.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.efrecords.CalibrationRecord;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata.JPanelTechnicalDataSummary;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

/**
 * Shows the calibration record with the latest next calibration date. It appears on a summary
 * panel and in a one-row export table.
 */
public class TechnicalDataSummaryDataProvider extends BaseDataProvider {

    /**
     * The panel that setData fills. It is also stored in the inherited dataPanel field, so both
     * names refer to one object.
     */
    JPanelTechnicalDataSummary jPanelTechnicalDataSummary;
    /**
     * Stays null until the constructor's read succeeds, and stays null for good when that read
     * throws a ParsingException.
     */
    CalibrationRecord[] calibrationRecords;

    public TechnicalDataSummaryDataProvider(TranslationInterface translationInterface, 
            CardDataInterface cardDataInterface,
            JPanelTechnicalDataSummary jPanelTechnicalDataSummary) {
        super(translationInterface, cardDataInterface);
        this.jPanelTechnicalDataSummary = jPanelTechnicalDataSummary;
        // Assigned before the try block, so the panel is in place even when the read fails and
        // setData runs from the catch branch.
        this.dataPanel = jPanelTechnicalDataSummary;

        // On a ParsingException the error goes to the log viewer, calibrationRecords stays null,
        // setData clears the panel fields, and createTableValues returns a blank row.
        try {
            // The field is written only if getCalibration returns normally; an exception leaves
            // the previous value, which is null in the constructor.
            calibrationRecords = cardDataInterface.getEfCalibration().getCalibration();

            setData();
        } catch (ParsingException e) {
            GlobalData.getInstance().showInLogViewer(e);
            // With calibrationRecords still null, getLatestCalibrationId returns -1 here, so this
            // call takes the clearing branch of setData.
            setData();
        }
    }

    /**
     * Either every field comes from the chosen record or every field is cleared to "". The panel
     * never mixes values from two records.
     */
    private void setData() {
            // The index is recomputed on every call rather than cached, so it always reflects the
            // current calibrationRecords array.
            int calibrationId = getLatestCalibrationId();

            if (calibrationId >= 0) {
                CalibrationRecord calibrationRecord = calibrationRecords[calibrationId];

                // The panel gets the raw VRN and, further down, the nation in its own field, while
                // the export table joins nation and VRN in one cell.
                jPanelTechnicalDataSummary.setVrn(calibrationRecord.getVrn());
                jPanelTechnicalDataSummary.setVin(calibrationRecord.getVin());
                jPanelTechnicalDataSummary.setTyreSize(calibrationRecord
                    .getTyreSize());
                jPanelTechnicalDataSummary.setNextCalibrationDate(getDateTime(calibrationRecord
                    .getNextCalibrationDate()));
                jPanelTechnicalDataSummary.setNewTimeValue(getDateTime(calibrationRecord.getNewTimeValue()));
                jPanelTechnicalDataSummary.setOldTimeValue(getDateTime(calibrationRecord.getOldTimeValue()));
                jPanelTechnicalDataSummary.setNewOdometerValue(
                        getCorrectIntValueString(calibrationRecord.getNewOdometer()));
                jPanelTechnicalDataSummary.setOldOdometerValue(
                        getCorrectIntValueString(calibrationRecord.getOldOdometer()));
                jPanelTechnicalDataSummary.setAuthorisedSpeed(
                        calibrationRecord.getAuthorisedSpeedStr());
                // A null L becomes an empty string. Unlike the export table, the panel shows L
                // undivided.
                Integer l = calibrationRecord.getL();
                String lStr = "";
                if(l != null) {
                    lStr = Integer.toString(l);
                }
                jPanelTechnicalDataSummary.setL(lStr);
                jPanelTechnicalDataSummary.setW(calibrationRecord.getWStr());
                jPanelTechnicalDataSummary.setK(calibrationRecord.getKStr());
                jPanelTechnicalDataSummary.setCalibrationPurpose((
                        annex1bValueTranslation.getCalibrationPurpose(
                        calibrationRecord.getCalibrationPurpose())));
                jPanelTechnicalDataSummary.setVrnNation(annex1bValueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation()));
                // The VU part and serial numbers appear only on the panel; the export table has no
                // columns for them.
                jPanelTechnicalDataSummary.setVuPartNumberValue(calibrationRecord.getVuPartNumber());
                jPanelTechnicalDataSummary.setVuSerialNumberValue(calibrationRecord.getVuSerialNumberStr());
            } else {
                jPanelTechnicalDataSummary.setVrn("");
                jPanelTechnicalDataSummary.setVin("");
                jPanelTechnicalDataSummary.setTyreSize("");
                jPanelTechnicalDataSummary.setNextCalibrationDate("");
                jPanelTechnicalDataSummary.setNewTimeValue("");
                jPanelTechnicalDataSummary.setOldTimeValue("");
                jPanelTechnicalDataSummary.setNewOdometerValue("");
                jPanelTechnicalDataSummary.setOldOdometerValue("");
                jPanelTechnicalDataSummary.setAuthorisedSpeed("");
                jPanelTechnicalDataSummary.setL("");
                jPanelTechnicalDataSummary.setW("");
                jPanelTechnicalDataSummary.setK("");
                jPanelTechnicalDataSummary.setCalibrationPurpose("");
                jPanelTechnicalDataSummary.setVrnNation("");
                jPanelTechnicalDataSummary.setVuPartNumberValue("");
                jPanelTechnicalDataSummary.setVuSerialNumberValue("");
            }
    }

    /**
     * Returns -1 for null or empty records. Because the test is >=, a later record wins a tie.
     * Since latestDate starts at 0, a record dated 0 still qualifies. For example, dates [5, 0, 5]
     * give index 2, and all-zero dates give the last index.
     */
    private int getLatestCalibrationId() {
        // -1 is the "no record" result that setData and createTableValues both test with
        // calibrationId >= 0.
        int retVal = -1;

        if (calibrationRecords != null && calibrationRecords.length > 0) {
            long latestDate = 0;

            for (int i = 0; i < calibrationRecords.length; i++) {
                // A negative date never reaches the starting value of 0, so records dated below 0
                // are never picked. For example, dates [-3, -1] return -1, and both callers then
                // show empty values.
                if (calibrationRecords[i].getNextCalibrationDate() >= 
                        latestDate) {
                    latestDate = 
                            calibrationRecords[i].getNextCalibrationDate();
                    retVal = i;
                }
            }
        }

        return retVal;
    }

    public String getMainHeadline() {
        return translationInterface.getElementText("TITLE_LAST_CALIBRATION_RECORD");
    }

    /**
     * Returns one empty subheadline, since the summary covers a single record.
     */
    public String[] getSubHeadlines() {
        String[] retVal = new String[1];

        retVal[0] = "";

        return retVal;
    }

    /**
     * Always builds 17 columns and exactly one row. Every cell starts as "", so the row stays
     * blank when no record is found.
     */
    public TableValues[] createTableValues(boolean print, boolean setDataValues) {
        // The column count is fixed, and each header index from 0 to 16 below matches the value
        // index written for the record.
        int colSize = 17;

        String[] colHeaders = new String[colSize];
        colHeaders[0] = translationInterface.getElementText("VEHICLE_IDENT_NUMBER");
        colHeaders[1] = translationInterface.getElementText("VEHICLE_REG_NUMBER");
        colHeaders[2] = translationInterface.getElementText("WORKSHOP_NAME");
        colHeaders[3] = translationInterface.getElementText("WORKSHOP_ADDRESS");
        colHeaders[4] = translationInterface.getElementText("CARD_NUMBER");
        colHeaders[5] = translationInterface.getElementText("CARD_EXPIRY_DATE");
        colHeaders[6] = translationInterface.getElementText("W");
        colHeaders[7] = translationInterface.getElementText("K");
        colHeaders[8] = translationInterface.getElementText("L");
        colHeaders[9] = translationInterface.getElementText("TYRE_SIZE");
        colHeaders[10] = translationInterface.getElementText(
                "AUTHORISED_SPEED");
        colHeaders[11] = translationInterface.getElementText(
                "OLD_ODOMETER_VALUE");
        colHeaders[12] = translationInterface.getElementText(
                "NEW_ODOMETER_VALUE");
        colHeaders[13] = translationInterface.getElementText("OLD_TIME_VALUE");
        colHeaders[14] = translationInterface.getElementText("NEW_TIME_VALUE");
        colHeaders[15] = translationInterface.getElementText(
                "NEXT_CALIBRATION_DATE");
        colHeaders[16] = translationInterface.getElementText(
                "CALIBRATION_PURPOSE");

        // The row width is taken from colHeaders.length, so headers and cells cannot differ in
        // count.
        Object[][] values = new Object[1][colHeaders.length];

        for (int i = 0; i < colHeaders.length; i++) {
            values[0][i] = "";
        }

        // The lookup runs again here instead of reusing the index from setData, so the export
        // reads the current array.
        int calibrationId = getLatestCalibrationId();

        // When the index is -1, the row stays as 17 empty strings from the loop above.
        if (calibrationId >= 0) {
            CalibrationRecord calibrationRecord = calibrationRecords[calibrationId];

            Integer l = calibrationRecord.getL();
            String lStr = "";
            if (l != null) {
                // The table shows L divided by 8, truncated by integer division. For example, 1003
                // gives 125. The panel in setData shows L undivided.
                lStr = Integer.toString(l / 8);
            }

            // Column 0 holds the VIN as returned by the record, with no string correction applied.
            values[0][0] = calibrationRecord.getVin();
            // The nation short code and the VRN are joined as "<nation> / <vrn>".
            values[0][1] = annex1bValueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation().intValue()) + " / " + calibrationRecord.getVrn();
            // Workshop name, address, card number and card expiry are always left empty here.
            values[0][2] = "";
            values[0][3] = "";
            values[0][4] = "";
            values[0][5] = "";
            values[0][6] = calibrationRecord.getWStr();
            values[0][7] = calibrationRecord.getKStr();
            values[0][8] = lStr;
            // The raw tyre size value is used here, the same getter that setData passes to the
            // panel.
            values[0][9] = calibrationRecord.getTyreSize();
            values[0][10] = calibrationRecord.getAuthorisedSpeedStr();
            values[0][11] = getCorrectIntValueString(calibrationRecord.getOldOdometer());
            values[0][12] = getCorrectIntValueString(calibrationRecord.getNewOdometer());
            values[0][13] = getDateTime(calibrationRecord.getOldTimeValue());
            values[0][14] = getDateTime(calibrationRecord.getNewTimeValue());
            // The next calibration date goes in column 15 with the same getDateTime formatting as
            // the old and new time values before it.
            values[0][15] = getDateTime(calibrationRecord.getNextCalibrationDate());
            values[0][16] = ((annex1bValueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose())));
        }

        // No cell renderers or column sizes are passed for this table.
        TableValues[] tvs = new TableValues[] {
                                              new TableValues(values,
                        colHeaders, null, null)
                                      };

        return tvs;
    }

    /**
     * The export file name comes only from this translation lookup and carries no card holder or
     * card number data.
     */
    public String getFilename() {
        return translationInterface.getFilenames("EXP_MASS_TECHNICAL_DATA_SUMMARY");
    }
}
