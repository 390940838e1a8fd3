package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.speedprofile;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.SpeedProfilesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.speedprofiles.datablock.SpeedProfileRecord;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.speedprofile.JPanelSpeedProfile;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Supplies the speed profile table and listens for its row selection, so the side fields follow
 * the selected row. The records are loaded once in the constructor and shared by the table
 * builder, the selection handler and the headline date range.
 */
public class SpeedProfileDataProvider extends BaseDataProvider
        implements
            ListSelectionListener {

    /**
    *Range is all
    */
    public static final int RANGE_ALL = 0;

    /**
    *Range is a special month
    */
    public static final int RANGE_MONTH = 1;

    /**
    *Range is a special day
    */
    public static final int RANGE_DAY = 2;

    /**
    *Range is custom
    */
    public static final int RANGE_CUSTOM = 3;

    /**
     * Receives the table values, the selection listener registration and the card fields shown for
     * the selected record.
     */
    JPanelSpeedProfile panel;

    /**
     * Read once in the constructor and used only for the zone values in the column headers.
     */
    SpeedProfilesBlock speedProfilesBlock;

    /**
     * The table rows follow this array's order, and updateSelectedRecord maps the 1-based row
     * number in column 0 back to an index here, so both depend on the same array.
     */
    SpeedProfileRecord[] records;

    int rangeType = RANGE_ALL;

    /**
     * Milliseconds since the epoch, since loadRecords passes it to setTimeInMillis.
     */
    long speedProfileStartDate = 0;

    /**
     *Constructor
     *
     * @param translator Translator Class
     * @param masterProxy MasterProxy Class
     * @param panel The JPanelSpeedProfile
     * @param _speedProfileStartDate Start Date of the Speed Profile
     * @param rangeType RANGE_ALL ... all datasets <br>RANGE_MONTH ... the displayed datas are restricted to the month of the start date <br>RANGE_DAY ... the displayed datas are restricted to the day of the start date <br>any other value ... all datasets
    */
    public SpeedProfileDataProvider(TranslationInterface translator,
            DeviceMaster masterProxy,
            JPanelSpeedProfile panel,
            long _speedProfileStartDate,
            int rangeType) {
        super(translator, masterProxy);

        this.panel = panel;
        // The base class keeps its own reference to the same panel in dataPanel.
        dataPanel = panel;
        // rangeType and the start date must be set before loadRecords runs, because it reads the
        // start date to build its range.
        this.rangeType = rangeType;

        this.speedProfileStartDate = _speedProfileStartDate;

        //copy the infos
        speedProfilesBlock = masterProxy.getSpeedProfilesBlock();

        // Records must exist before refresh, which builds every table row from them.
        records = loadRecords(this.rangeType);
        // Builds the table, pushes it to the panel, registers this listener and selects the first
        // row.
        refresh();
    }

    /**
     * Loads all speed profile records. They are filtered if necessary.
     * @param speedRangeType the type of range like RANGE_ALL or RANGE_DAY
     * @return the found SpeedProfileRecords or a empty array
     */
    private SpeedProfileRecord[] loadRecords(int speedRangeType) {
        // Both calendars start at the same instant in UTC and are then widened. For an instant on
        // the 15th at 10:30 UTC, RANGE_MONTH gives the 1st at 00:00:00 to the last day of that
        // month at 23:59:59, and RANGE_DAY gives the 15th at 00:00:00 to the 15th at 23:59:59.
        GregorianCalendar startDate = new GregorianCalendar();
        GregorianCalendar endDate = new GregorianCalendar();
        startDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        endDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        startDate.setTimeInMillis(this.speedProfileStartDate);
        endDate.setTimeInMillis(this.speedProfileStartDate);

        // Any other value, including RANGE_ALL and RANGE_CUSTOM, leaves both calendars unchanged,
        // and they are not used further.
        switch (speedRangeType) {
            case RANGE_MONTH :

                startDate.set(Calendar.DAY_OF_MONTH, 1);
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 0);

                // getActualMaximum returns the length of the calendar's own month, so the end
                // bound is the 28th, 29th, 30th or 31st as that month requires.
                endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
                endDate.set(Calendar.HOUR_OF_DAY, 23);
                endDate.set(Calendar.MINUTE, 59);
                endDate.set(Calendar.SECOND, 59);

                break;

            case RANGE_DAY :
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 0);

                endDate.set(Calendar.HOUR_OF_DAY, 23);
                endDate.set(Calendar.MINUTE, 59);
                endDate.set(Calendar.SECOND, 59);
                break;
        }

        SpeedProfileRecord[] retVal;

        // For month or day ranges the collection is copied into an array in iterator order, sized
        // from the collection. Every other range takes all records of the block, fetched again
        // from deviceMaster.
        if (speedRangeType == RANGE_MONTH || speedRangeType == RANGE_DAY) {
        	Collection col = deviceMaster.getSpeedProfileDataByDate(startDate.getTimeInMillis(), endDate.getTimeInMillis());
        	Iterator it = col.iterator();
        	retVal = new SpeedProfileRecord[col.size()];
        	for (int i = 0; i < retVal.length; i++) {
        		retVal[i] = (SpeedProfileRecord) it.next();
        	}
        } else {
        	retVal = deviceMaster.getSpeedProfilesBlock().getSpeedProfileRecords();
        }

		return retVal;
	}

	/**
	 * Builds with setValues true, so each call pushes the table to the panel again and calls
	 * addListSelectionListener again.
	 */
	public TableValues getFirstTableValues() {
        return createTableValues(false, true)[0];
    }

    @Override
    public TableValues[] createTableValues(boolean print, boolean setValues) {
        // Column 0 holds the row number, column 1 the card insertion time, and columns 2 to 17 the
        // sixteen zone durations. From column 3 on, each header shows the block zone value one
        // below the record zone in that column; for example, column 3 holds record zone 2 under
        // block zone 1.
        String[] colHeaders = new String[18];

        //get colheaders
        colHeaders[0] = " ";
        colHeaders[1] = " ";
        colHeaders[2] = "0 - ";
        colHeaders[3] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone1());
        colHeaders[4] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone2());
        colHeaders[5] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone3());
        colHeaders[6] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone4());
        colHeaders[7] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone5());
        colHeaders[8] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone6());
        colHeaders[9] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone7());
        colHeaders[10] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone8());
        colHeaders[11] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone9());
        colHeaders[12] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone10());
        colHeaders[13] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone11());
        colHeaders[14] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone12());
        colHeaders[15] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone13());
        colHeaders[16] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone14());
        colHeaders[17] = Integer.toString(speedProfilesBlock.getSpeedPeriodZone15());

        Object[][] values;

        // With no records, ten rows of empty strings are shown. Their empty row number makes
        // updateSelectedRecord ignore a selection of them.
        if (records.length > 0) {
            values = new Object[records.length][colHeaders.length];

            for (int i = 0; i < records.length; i++) {
                // Stored as a 1-based string, which updateSelectedRecord parses back into an array
                // index.
                values[i][0] = Integer.toString(i + 1);
                // The insertion time is in seconds and is scaled to milliseconds with a long
                // multiplier.
                values[i][1] = new DateWrapper(
                        new Date(records[i]
                        .getCardInstertionTime() * 1000L),
                        0,
                        globalData.getActLocale());
                values[i][2] = formatZoneTime(records[i].getSpeedPeriodZone1());
                values[i][3] = formatZoneTime(records[i].getSpeedPeriodZone2());
                values[i][4] = formatZoneTime(records[i].getSpeedPeriodZone3());
                values[i][5] = formatZoneTime(records[i].getSpeedPeriodZone4());
                values[i][6] = formatZoneTime(records[i].getSpeedPeriodZone5());
                values[i][7] = formatZoneTime(records[i].getSpeedPeriodZone6());
                values[i][8] = formatZoneTime(records[i].getSpeedPeriodZone7());
                values[i][9] = formatZoneTime(records[i].getSpeedPeriodZone8());
                values[i][10] = formatZoneTime(records[i].getSpeedPeriodZone9());
                values[i][11] = formatZoneTime(records[i].getSpeedPeriodZone10());
                values[i][12] = formatZoneTime(records[i].getSpeedPeriodZone11());
                values[i][13] = formatZoneTime(records[i].getSpeedPeriodZone12());
                values[i][14] = formatZoneTime(records[i].getSpeedPeriodZone13());
                values[i][15] = formatZoneTime(records[i].getSpeedPeriodZone14());
                values[i][16] = formatZoneTime(records[i].getSpeedPeriodZone15());
                values[i][17] = formatZoneTime(records[i].getSpeedPeriodZone16());
            }
        } else {
            values = new Object[10][colHeaders.length];

            for (int i = 0; i < 10; i++) {
                for (int k = 0; k < colHeaders.length; k++) {
                    values[i][k] = "";
                }
            }
        }

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colHeaders.length];
        int[] columnSizes = new int[colHeaders.length];

        // Every column starts with no renderer and size -1. Only column 0 is then given a
        // different size value.
        for (int i = 0; i < colHeaders.length; i++) {
            tableCellRenderers[i] = null;
            columnSizes[i] = -1;
        }
        columnSizes[0] = 0;

        TableValues[] tvs = new TableValues[]{new TableValues(values,
                colHeaders,
                tableCellRenderers,
                columnSizes,
                1,
                null,
                null,
                false)};
        tvs[0].setSortingOrder(true);
        if (setValues) {
            //Set the Values
            panel.setTableValues(tvs[0],
                    null,
                    50,
                    true,
                    1,
                    true,
                    tableCellRenderers,
                    columnSizes,
                    24,
                    true);
            // The listener is added before row 0 is selected, so a selection event raised by
            // selectRow reaches valueChanged.
            panel.addListSelectionListener(this);

            //select the first record.
            panel.selectRow(0);
        }
        return tvs;
    }

    /**
     * Treats value as a count of 3-second units, formatted as HH:mm:ss in UTC so the local zone
     * adds no offset. For example, 20 becomes 60000 ms, shown as "00:01:00". Because HH wraps at a
     * full day, 28800 units show as "00:00:00". Zero or negative values show "-".
     */
    private String formatZoneTime(int value) {
        String retVal = "";

        if (value > 0) {
            DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss",
                    globalData.getActLocale());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            retVal = (dateFormat.format(new Date(value * 1000 * 3)));
        } else {
            retVal = "-";
        }

        return retVal;
    }

    /**
     * Refresh the Panel
     */
    public void refresh() {
    	// The returned table values are discarded. The call is made only for its effect of pushing
    	// the values to the panel.
    	getFirstTableValues();
    }

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Runs on every selection change and refreshes the card fields from the selected row.
		this.updateSelectedRecord();
	}

	/**
     * Updates the SpeedProfileRecord information located on the right side panel.
     */
    private void updateSelectedRecord() {
        //get the selected value
        Object obj = panel.getRowSelectedItem(0);

        // Rejects non-string values and the empty placeholder rows before the row number is
        // parsed.
        if (obj instanceof String && ((String) obj).length() > 0) {
            //convert the value to an array index, because items start with "1".
            int placeRecordId = Integer.parseInt((String) obj) - 1;

            // Guards against a row number that is larger than the current records array.
            if (placeRecordId < records.length) {
                SpeedProfileRecord speedProfileRecord = records[placeRecordId];

                //set all infos on panel
                panel.setCardInsertionTime(getDateTime(speedProfileRecord.getCardInstertionTime() * 1000L));
                panel.setCardWithdrawalTime(getDateTime(speedProfileRecord.getCardWithdrawalTime() * 1000L));
                panel.setCardNation(annex1bValueTranslation.getNationAlphaShort(speedProfileRecord.getCardIssuingMemberState()));
                panel.setCardNumber(Common.getCardNumber(speedProfileRecord.getFullCardNumber()));
            }
        }
    }

    /**
     * Returns the Main Headline
     * @return Main Headline
     */
    @Override
    public String getMainHeadline() {
        // The title and the date range are joined with no separator added here.
        return this.translationInterface.getElementText("TITLE_SPEED_PROFILE") + this.getSubHeadlines()[0];
    }

    /**
     * Returns the Subheadlines. The Subheadlines consits of
     * <br>-From Date
     * <br>-To Date
     * @return Subheadlines
     */
    @Override
    public String[] getSubHeadlines() {
        String retVal[] = new String[1];

        // Joins the earliest insertion time and the latest withdrawal time. If neither bound is
        // found, the result is " - ".
        retVal[0] = this.formatBoundaryDate(0) + " - " + this.formatBoundaryDate(1);

        return retVal;
    }

    /**
     * Formats a min or max dateTime to a string and returns it
     * @param dateRange 0 - min time <br>1 - max time
     * @return formated date
     */
    private String formatBoundaryDate(int dateRange) {
        // The loop walks the records from last to first. It takes the earliest insertion time,
        // skipping 0, or the latest withdrawal time, skipping 0xFFFFFFFF, so those marker values
        // never set a bound. If no record qualifies, an empty string is returned.
        int noOfDatasets = this.records.length - 1;
        long compDateVal = 0;
        long actDateVal = 0;

        // For example, insertion times 0, 500 and 300 give 300, since the 0 is skipped.
        if (dateRange == 0) {
            compDateVal = Long.MAX_VALUE;

            for (; noOfDatasets >= 0; noOfDatasets--) {
                actDateVal = this.records[noOfDatasets].getCardInstertionTime();

                if (actDateVal < compDateVal && actDateVal != 0L) {
                    compDateVal = actDateVal;
                }
            }
        } else {
            compDateVal = Long.MIN_VALUE;

            for (; noOfDatasets >= 0; noOfDatasets--) {
                actDateVal = this.records[noOfDatasets].getCardWithdrawalTime();

                if (actDateVal > compDateVal && actDateVal != 0xffffffffL) {
                    compDateVal = actDateVal;
                }
            }
        }

        if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
            return "";
        }

        // Formats in the translator's locale. No time zone is set on this format, so it uses the
        // JVM default, unlike the UTC formatting used for the zone columns.
        DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                DateFormat.MEDIUM,
                this.translationInterface.getActLocale());

        // The seconds value is a long, so scaling it by 1000 stays in long arithmetic.
        return df.format(new Date(compDateVal * 1000));
    }

    /**
     * Returns the filename
     * @return filename
     */
    @Override
    public String getFilename() {
        // The export file name is looked up from the translator under a fixed key.
        return this.translationInterface.getFilenames("EXP_SVA_SPEED_PROFILE");
    }
}
