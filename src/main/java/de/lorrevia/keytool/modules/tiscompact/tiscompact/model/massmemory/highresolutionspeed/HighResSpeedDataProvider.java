package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.highresolutionspeed;

import de.lorrevia.devices.digitaltachograph.common.block.highresolutionspeed.HighResolutionSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.highresolutionspeed.datablock.HighResSpeedRecord;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.renderer.DateRenderer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.JPanelDetailedSpeedDetailedSpeed;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class HighResSpeedDataProvider extends BaseDataProvider implements ListSelectionListener, SpeedGraphModelIf {

    public static final int ID_DETAILED_SPEED_MINUTE = 0;

    public static final int ID_DETAILED_SPEED_HOUR = 1;

    public static final int ID_DETAILED_SPEED_DAY = 2;

    public static final int ID_DETAILED_SPEED_ALL = 3;

    protected JPanelDetailedSpeedDetailedSpeed jPanelDetailedSpeedDetailedSpeed;

    protected HighResolutionSpeedBlock highResSpeedBlock;

    HighResSpeedRecord highResSpeedRecord;

    // trigger time of the selected record in seconds
    long timeValue = 0;

    int maxY = Integer.MIN_VALUE;

    int maxX = 60;

    int rangeType = 3;

    int maxRangeType = 3;

    // Flag to settle, if the netto driving time should be used (else the activity
    // time)
    public static final boolean NETTO_DRIVIGIN_TIME = true;

    private ArrayList oldTimeValue = new ArrayList();

    public HighResSpeedDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
            JPanelDetailedSpeedDetailedSpeed jPanelDetailedSpeedDetailedSpeed, long timeValue, int rangeType) {
        super(translationInterface, deviceMaster);

        this.jPanelDetailedSpeedDetailedSpeed = jPanelDetailedSpeedDetailedSpeed;
        dataPanel = jPanelDetailedSpeedDetailedSpeed;

        // The caller passes milliseconds, but trigger times are compared in seconds, so 5000
        // becomes 5. Only an exact match is taken, and with several matches the last one wins. If
        // none matches, highResSpeedRecord stays null.
        this.timeValue = timeValue / 1000;
        this.rangeType = rangeType;
        maxRangeType = rangeType;

        highResSpeedBlock = deviceMaster.getHighResolutionSpeedBlock();

        HighResSpeedRecord[] highResSpeedRecords = highResSpeedBlock.getHighResSpeedRecords();

        for (int i = 0; i < highResSpeedRecords.length; i++) {
            if (highResSpeedRecords[i].getHighResTriggerTime() == this.timeValue) {
                highResSpeedRecord = highResSpeedRecords[i];
            }
        }

        // The table and title are built right away, and the title reads the trigger time of the
        // matched record.
        setData();

    }

    public void setData() {
        createTableAndRowValues();
        setTitle();
    }

    private void setTitle() {
        String title = createTitle();
        jPanelDetailedSpeedDetailedSpeed.setTitleText(title);
    }

    private String createTitle() {
        String titleAddOn = "";

        if (highResSpeedRecord == null) {
            return titleAddOn;
        }

        // get extrem Date for this activity
        long startDate = highResSpeedRecord.getHighResTriggerTime() * 1000L - 60000L;

        long endDate = highResSpeedRecord.getHighResTriggerTime() * 1000L + 60000L;

        DateFormat timeFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        titleAddOn += timeFormat.format(new Date(startDate)) + " - " + timeFormat.format(new Date(endDate));

        return titleAddOn;
    }

    /**
     * Generate TableHeader+Values out of the datamodel
     */
    private void createTableAndRowValues() {
        TableValues tableValues = createTableValues();
        TableValues rowHeader = createTableRowHeaders(true, false);
        jPanelDetailedSpeedDetailedSpeed.setTableValues(tableValues, rowHeader);
    }

    public TableValues createTableValues() {
        return createTableValues(false, true)[0];
    }

    /**
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.model.reports.BaseReport#
     *      createTableValues(boolean, boolean)
     */
    @Override
    public TableValues[] createTableValues(boolean print, boolean setDataValues) {
        return createTableValues(print, false, setDataValues);
    }

    @Override
    public TableValues[] createTableValuesExport(boolean export, boolean setDataValues) {
        return createTableValues(false, export, setDataValues);
    }

    public TableValues[] createTableValues(boolean print, boolean export, boolean setDataValues) {
        Object[][] values;
        // create headers
        int colSize = 16;

        int addOn = print ? 1 : 0;

        // Export turns the single 1×481 row into 481 rows of one column. Row 0 holds the start
        // time text and the rows after it hold the samples, so each sample becomes its own export
        // line. No column headers are built for export.
        if (export) { // transpose the single export row into one column
            Object[][] speedValues = getValuesExport();
            values =  new Object[speedValues[0].length][speedValues.length];

            for (int i = 0; i < values.length; i++) {
                for (int k = 0; k < values[0].length; k++) {
                    values[i][k] = speedValues[k][i];
                }
            }

        } else {
            values = getValues(colSize, print, setDataValues);
        }

        // From here colSize follows the built array: 16 for the display table (17 when printed), 1 for the export.
        colSize = values[0].length;

        String[] colHeaders = new String[0];
        if (!export) {
            if (highResSpeedRecord != null) {
                colHeaders = new String[colSize];
                // When printing, column 0 holds the row time, so the sample headers start at
                // column 1 but are still numbered from 0.
                int startingVal = print ? 1 : 0;
                for (int i = startingVal; i < colSize; i++) {
                    colHeaders[i] = Integer.toString(i - startingVal);
                }
            } else {
                colHeaders = new String[colSize];
                for (int i = addOn; i < colSize; i++) {
                    colHeaders[i] = Integer.toString(i);
                }
            }
        }

        if (print) {
            TableValues tv = createTableRowHeaders(setDataValues, print);

            // Column 0 of each row is replaced by that row's start time from the row headers,
            // rendered with the DateRenderer set below.
            for (int i = 0; i < values.length; i++) {
                values[i][0] = tv.getValueAt(i, 0);
            }
        }
        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        for (int i = 0; i < colSize; i++) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }
        if (print) {
            tableCellRenderers[0] = new DateRenderer(DateFormat.MEDIUM, DateFormat.MEDIUM, globalData.getActLocale());
        }

        TableValues tvs[] = new TableValues[1];
        tvs[0] = new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 0);
        tvs[0].setSortingOrder(true);

        return tvs;
    }

    /**
     * Fill the TableValues with Values
     */
    private Object[][] getValues(int colSize, boolean print, boolean setTableValues) {
        int rows = 0;

        DecimalFormat decFormat = new DecimalFormat("##0");
        // Fill row values
        rows = 481 / colSize;
        int offset = print ? 1 : 0;
        Object[][] values = new Object[rows][colSize + offset];

        if (highResSpeedRecord != null) {
            int rowCount = 0;
            int colCount = offset;

            int[] speedData = highResSpeedRecord.getSpeedRecord();

            for (int i = 0; i < speedData.length; i++) {
                if (colCount == colSize + offset) {
                    rowCount++;
                    colCount = offset;
                }
                values[rowCount][colCount] = Integer.toString(speedData[i]);
                colCount++;
            }
        } else {
            // Without a record, only the first row gets "0" from column 1 to its last column; all other cells
            // stay null.
            for (int i = 0; i < values[0].length - 1; i++) {
                values[0][i + 1] = "0";
            }
        }
        return values;
    }

    private Object[][] getValuesExport() {
        DecimalFormat decFormat = new DecimalFormat("##0");
        // Fill row values
        Object[][] values = new Object[1][481];

        if (highResSpeedRecord != null) {
            // Cell 0 holds the window start, 60 s before the trigger, and the samples follow from
            // index 1.
            values[0][0] = super.getDateTime((highResSpeedRecord.getHighResTriggerTime() - 60L) * 1000L); 
            int[] speedData = highResSpeedRecord.getSpeedRecord();

            for (int i = 0; i < speedData.length; i++) {
                values[0][i + 1] = Integer.toString(speedData[i]);
            }
        } else {
            for (int i = 0; i < values[0].length - 1; i++) {
                values[0][i + 1] = "0";
            }
        }
        return values;

    }

    /**
     * Generates TableValues for the rows containing the dates of the datamodel
     * 
     * @return TableValues with row headers
     */
    public TableValues createTableRowHeaders(boolean setTableValues, boolean print) {
        int colSize = 1;

        int rows = getNumberOfRows(0);

        String[] colHeaders = new String[colSize];
        colHeaders[0] = " ";
        Object[][] values = new Object[rows][colSize];

        if (highResSpeedRecord != null) {
            // Each row covers 16 samples at 250 ms, so row starts are 4 s apart. Rows 0, 1 and 2
            // start 0 s, 4 s and 8 s after the window start, and 30 rows span 120 s.
            long startDate = (highResSpeedRecord.getHighResTriggerTime() - 60L) * 1000L;

            for (int i = 0; i < rows; i++) {
                values[i][0] = new Date(startDate + i * 16 * 250);
            }
        } else {
            // Without a record, six blank row headers replace the 30 dated rows.
            values = new Object[6][colSize];
            for (int i = 0; i < values.length; i++) {
                values[i][0] = "";
            }
        }

        boolean[] editable = new boolean[colSize];
        for (int i = 0; i < colSize; i++) {
            editable[i] = false;
        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[1];
        tableCellRenderers[0] = new DateRenderer(DateFormat.MEDIUM, DateFormat.MEDIUM, globalData.getActLocale());

        TableValues tv = new TableValues(values, colHeaders, tableCellRenderers, editable, 0);
        if (setTableValues) {
            jPanelDetailedSpeedDetailedSpeed.setTableValues(tv);
        }

        return tv;
    }

    /**
     * calculates the Number of rows for the Table
     */
    public int getNumberOfRows(int rangeType) {
        int rows = 30;
        return rows;
    }

    /**
     * Method to catch Listselection Events on the table... should have done here
     * nothing ......
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {

    }

    /**
     * BaseReport function
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.model.reports.BaseReport#
     *      getMainHeadline()
     */
    @Override
    public String getMainHeadline() {
        return translationInterface.getElementText("TITLE_HIGH_RES_SPEED") + ": " + createTitle(); // Add timestamp of
                                                                                                   // high res speed
                                                                                                   // entry
    }

    /**
     * BaseReport function
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.model.reports.BaseReport#
     *      getSubHeadlines()
     */
    @Override
    public String[] getSubHeadlines() {
        String retVal[] = new String[1];

        retVal[0] = getDate(0) + " - " + getDate(1);

        return retVal;
    }

    private String getDate(int dateRange) {
        long compDateVal = 0;

        if (dateRange == 0) {
            // The trigger time is in seconds. The offset of 60 is applied in seconds, before the
            // conversion to milliseconds below.
            compDateVal = highResSpeedRecord.getHighResTriggerTime() - 60;

        } else {
            compDateVal = highResSpeedRecord.getHighResTriggerTime() + 60;
        }

        // add Time
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                translationInterface.getActLocale());
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(compDateVal * 1000));
    }

    /**
     * BaseReport function
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.model.reports.BaseReport#
     *      getFilename()
     */
    @Override
    public String getFilename() {
        return translationInterface.getFilenames("EXP_SVA_HIGHRES_SPEED");
    }

    /**
     * SpeedGraphModelif method
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf#
     *      onSecondaryClick(int)
     */
    @Override
    public boolean onSecondaryClick(int groupingId) {
        return false;

    }

    /**
     * SpeedGraphModelif method
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf#
     *      onPrimaryClick(int)
     */
    @Override
    public boolean onPrimaryClick(int groupingId) {
        return false; // int canZoomIn with given grouping

    }

    /**
     * SpeedGraphModelif method
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf#
     *      getValues()
     */
    @Override
    public int[] getValues() {
        // maxY is a running maximum kept in the field. It only grows across calls and is raised to
        // at least 100. maxX becomes the number of samples.
        int[] speedValues = highResSpeedRecord.getSpeedRecord();

        // get extrem Values
        maxX = speedValues.length;
        for (int i = 0; i < maxX; i++) {
            maxY = maxY >= speedValues[i] ? maxY : speedValues[i];
        }

        maxY = maxY > 100 ? maxY : 100;

        return highResSpeedRecord.getSpeedRecord();
    }

    /**
     * SpeedGraphModelif method
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf#
     *      getBarSpacing()
     */
    @Override
    public int getBarSpacing() {

        return 3;
    }

    /**
     * SpeedGraphModelif method
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf#
     *      getGroupSpacing()
     */
    @Override
    public int getGroupSpacing() {
        // With getMaxValue() at 120, this gives 12 per Y step.
        return (getMaxValue() / 10); // 10 Y-Graphitems

    }

    /**
     * SpeedGraphModelif method
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf#
     *      getMaxValue()
     */
    @Override
    public int getMaxValue() {

        // maxY is rounded down to a multiple of ten and 20 of headroom is added: maxY 100 gives
        // 120, and maxY 134 gives 150. getValues must run first, because before it maxY is
        // Integer.MIN_VALUE and the result is negative.
        return 10 * (2 + maxY / 10);

    }

    /**
     * SpeedGraphModelif method
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf#
     *      getScaleHeight()
     */
    @Override
    public int getScaleHeight() {
        return maxX;
    }

    /**
     * SpeedGraphModelif method
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf#
     *      getGroupingLabels()
     */
    @Override
    public String[] getGroupingLabels() {
        String[] retVal;

        // There are three labels, matching getBarSpacing: window start, trigger and window end,
        // each 60 s apart.
        retVal = new String[getBarSpacing()];

        retVal[0] = globalData.getDateTime((highResSpeedRecord.getHighResTriggerTime() - 60L) * 1000L);
        retVal[1] = globalData.getDateTime((highResSpeedRecord.getHighResTriggerTime()) * 1000L);
        retVal[2] = globalData.getDateTime((highResSpeedRecord.getHighResTriggerTime() + 60L) * 1000L);

        return retVal;

    }

    /**
     * SpeedGraphModelif method
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf#
     *      onGroupingHover()
     */
    @Override
    public void onGroupingHover(int value) {

    }

    /**
     * Invoked by the export. Adds one line per table row to the given list, the
     * values separated by sepSign, and returns the column headers.
     *
     * @param sepSign A value delimiter determined by the locale
     * @return the column headers without the icon column
     */
    @Override
    public String[] getExportData(ArrayList headerValues, String sepSign) {

        // Get table values
        TableValues tableValues = createTableValuesExport(true, false)[0];

        // Preset of dataModel
        String[] colHeaders = new String[0];
        // The table comes from the transposed export, so each line carries one value: the start
        // time first, then one line per sample.
        int rowCount = tableValues.getRowCount();
        int columnCount = tableValues.getColumnCount();
        StringBuffer dummy = new StringBuffer();
        int colHeadersLen;
        Object obj = null;

        // Check dummy conditions
        if (rowCount > 0) {

            // Get correct column headers
            int iconColIndex = -1;
            // The search stops at the first ImageIcon column; iconColIndex stays -1 if there is
            // none.
            for (int col = 0; iconColIndex < 0 && col < columnCount; col++) { // searching the column with the icons
                if (tableValues.getColumnClass(col).getName().equals("javax.swing.ImageIcon")) {
                    iconColIndex = col;
                }
            }

            Object[] objects = tableValues.getCellHeaders(); // getting the Headers
            colHeadersLen = objects.length; // is the header Values.length
            // The header count drops by one only when an icon column was found.
            colHeadersLen -= (iconColIndex < 0) ? 0 : 1; // the icon column is left out
            colHeaders = new String[colHeadersLen];
            for (int col = 0, headerIndex = 0; col < objects.length; col++) {
                if (col != iconColIndex) { // skips the icon column
                    colHeaders[headerIndex] = (String) objects[col];
                    headerIndex++;
                }
            }

            // It only comes here if we have > 0 rows. Get correct row contents.
            for (int i = 0; i < rowCount; i++) { // For each row create a new line
                // The buffer is reused across rows, so it is cleared before each one.
                dummy.delete(0, dummy.length());

                for (int col = 0; col < columnCount; col++) {

                    obj = tableValues.getValueAt(i, col);
                    // Every value, the last one included, is followed by sepSign, so each line
                    // ends with the separator. Date cells go through getDateTime, and ImageIcon
                    // cells are dropped.
                    if (obj instanceof Date) { // If it is date convert to correct format
                        dummy.append(super.getDateTime(((Date) tableValues.getValueAt(i, col)).getTime()));
                        dummy.append(sepSign);
                    } else if (!(obj instanceof ImageIcon)) {
                        dummy.append(tableValues.getValueAt(i, col));
                        dummy.append(sepSign);
                    }
                }
                headerValues.add(dummy.toString()); // Add the whole entry to the ArrayList
            }
        }
        return colHeaders;
    }

    /**
     * SpeedGraphModelif method
     * 
     * @see de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph.SpeedGraphModelIf#
     *      getLeftMargin()
     */
    @Override
    public int getLeftMargin() {
        return 0;
    }

}
