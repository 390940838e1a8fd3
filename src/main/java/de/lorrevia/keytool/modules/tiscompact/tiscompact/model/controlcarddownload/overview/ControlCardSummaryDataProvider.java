/*
 * Builds the data behind a control-card summary panel. The constructor reads the card's daily
 * activity, vehicles-used and places records, turns activity changes into timed wrapper entries,
 * prepares activity items and shifts for the driving and rest calculations, and runs an EU breach
 * check. initialize loads the shifts and activities into the shift chart and a shift combo box. A
 * shift chosen in either control goes through actionPerformed to shiftChanged, which filters
 * vehicles and places to that shift and refreshes the dials before both tables are rebuilt. Row
 * selections fill detail fields, and listeners added through addActionListener receive
 * CMD_DATE_CHANGED with the new shift's start date.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import com.jidesoft.gauge.Dial;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardPlaceRecordIf;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.components.ActivityChart;
import de.lorrevia.keytool.gui.components.ActivityChartByShift;
import de.lorrevia.keytool.gui.components.ActivityPoint;
import de.lorrevia.keytool.gui.components.ActivityPointExtended;
import de.lorrevia.keytool.gui.components.ActivityType;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;
import de.lorrevia.keytool.modules.breach.checking.eu.BreachCheckingCardEU;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.CalculateDrivingTime;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.CalculateRestTime;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.CheckForDailyRestTimes;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.PrepareData;
import de.lorrevia.keytool.modules.breach.checking.eu.processing.Shifts;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.renderer.DateRenderer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelControlCardSummary;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ControlCardActivityChangeInfoWrapper;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Listens for actions from both the chart and the shift combo box, and for selections in the
 * vehicle table; setData and createTableValuesVehicleUsed register it.
 */
public class ControlCardSummaryDataProvider extends BaseDataProvider implements ActionListener, ListSelectionListener {

    private JPanelControlCardSummary jPanelControlCardSummary;
    /**
     * Activity changes from every daily record, in TreeSet order, each with its start time in
     * milliseconds and its duration in seconds; stays null if parsing fails.
     */
    private ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrappers;
    private CardActivityDailyRecord[] cardActivityDailyRecord;
    /**
     * Subset of allVehiclesUsed whose first use falls inside the current shift; shiftChanged
     * reassigns it and the vehicle table is built from it.
     */
    private CardVehicleRecordIf[] vehiclesUsed;
    private CardVehicleRecordIf[] allVehiclesUsed;
    private CardPlaceRecordIf[] allCardPlaceRecords;
    /**
     * Subset of allCardPlaceRecords whose entry time falls inside the current shift; the place
     * table and the place detail lookup index into it.
     */
    private CardPlaceRecordIf[] cardPlaceRecords;
    private List<ActionListener> actionListenerList = new ArrayList<>();
    private ArrayList<ActivityItem> activityItems = new ArrayList<>();
    private CalculateDrivingTime drivingTime;
    private CalculateRestTime restTime;
    /**
     * Command string passed to external listeners when the combo box selects another shift; the
     * event source is that shift's start Date.
     */
    public static String CMD_DATE_CHANGED = "date_changed";
    /**
     * Used by ShiftFromTo.toString, so the combo box shows shift bounds in timeZoneId with the
     * translation locale.
     */
    public DateFormat dateFormat;
    public ArrayList<Shifts> shifts;
    /**
     * Zone for the shift labels and the table date renderers; the chart and the wrapper times are
     * built in UTC instead.
     */
    public String timeZoneId;
    private BreachCheckingCardEU breachChecking;
    private ConfigDataProvider configDataProvider = new ConfigDataProvider();

    public ControlCardSummaryDataProvider(TranslationInterface translationInterface, Translation translation, CardDataInterface cardDataInterface, JPanelControlCardSummary jPanelControlCardSummary, String timeZoneId,
            InspectionConfig inspectionConfig) {
        super(translationInterface, cardDataInterface);

        this.jPanelControlCardSummary = jPanelControlCardSummary;

        this.timeZoneId = timeZoneId;

        // Hands the panel to the base class field as well, so inherited code works on the same
        // panel.
        dataPanel = jPanelControlCardSummary;

        dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, translation.getActLocale());
        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));

        // Loads the properties before the activity replacement is read from configDataProvider
        // further down; without them that lookup would use an empty configuration.
        configDataProvider.setProperties(KeyToolContainerModel.instance.getStartingDrive().getProperties());

        try {

            cardActivityDailyRecord = cardDataInterface.getEfDriverActivityData().getAllActivityDailyRecords();

            allVehiclesUsed = cardDataInterface.getEfVehicleUsed().getCardVehicleRecords();

            allCardPlaceRecords = cardDataInterface.getEfPlaces().getCardPlaceRecords();

            // Must follow the read of cardActivityDailyRecord, because
            // createActivityChangeInfoWrapper iterates over that field.
            activityChangeInfoWrappers = createActivityChangeInfoWrapper();

            // The inspection config supplies the default group for unknown activities; the block
            // below may override it.
            int replacement = inspectionConfig.getReplacementUnknown();

            try {

                /*
                 * In case of an unknown activity we must replace this unknown activity with the
                 * value defined in the configuration (Preferences).
                 */
                if (KeyToolContainerModel.instance.getStartingDrive().isDLKProCompact()) {
                    // Only on the compact drive variant that lacks this license does the
                    // configured replacement win. Any exception in the check is printed and the
                    // inspection config value stays.
                    if (!KeyToolContainerModel.instance.getStartingDrive().hasLicense(8, 1)) {
                        replacement = configDataProvider.getActivityReplacement();
                    }
                }

            } catch (Exception e1) {

                e1.printStackTrace();

            }

            // Values above 3 fall back to 0; for example 5 becomes 0, while 0 to 3 and negative
            // values pass through unchanged.
            replacement = replacement > 3 ? 0 : replacement;

            // PrepareData gets both replacement groups before prepareData runs, so the items it
            // returns already carry the substitutions.
            PrepareData prepareData = new PrepareData(cardDataInterface, inspectionConfig.getDailyRestTime());

            prepareData.setUsedActivityGroupForUnkown(replacement);

            prepareData.setUsedActivityGroupForOutOfScope(inspectionConfig.getReplacementOutOfScope());

            activityItems = prepareData.prepareData();

            // Shifts are derived from the prepared items, so this must run after prepareData.
            shifts = prepareShiftList(activityItems);

            // The breach check uses the zone from the global configuration, not the timeZoneId
            // passed to this constructor.
            TimeZone timeZone = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());

            breachChecking = new BreachCheckingCardEU(cardDataInterface, translation, inspectionConfig, timeZone);

            breachChecking.startChecking();

        } catch (ParsingException ex) {

            // On a parse failure the four record arrays become empty, so the tables and filters
            // find nothing. activityChangeInfoWrappers and shifts stay null, and initialize skips
            // them.
            allVehiclesUsed = new CardVehicleRecordIf[0];

            allCardPlaceRecords = new CardPlaceRecordIf[0];

            vehiclesUsed = new CardVehicleRecordIf[0];

            cardPlaceRecords = new CardPlaceRecordIf[0];

        }

        // Runs on both the normal and the parse-failure path, so the panel is always filled from
        // whatever state was reached.
        setData();

    }

    /**
     * initialize runs before the listeners are added, so its own combo box selection does not
     * reach actionPerformed. The tables are built afterwards because they read vehiclesUsed and
     * cardPlaceRecords, which shiftChanged assigns on both of its branches. Each call registers
     * this provider on the chart and the combo box again.
     */
    public void setData() {

        initialize();

        jPanelControlCardSummary.getChart().addActionListener(this);

        jPanelControlCardSummary.getShiftComboBox().addActionListener(this);

        createTableValuesVehicleUsed();

        createTablePlaceData();

    }

    /**
     * Turns the wrappers into chart points and the shifts into ShiftFromTo entries, gives both to
     * the chart and the combo box, selects the last shift and computes its figures.
     */
    public void initialize() {

        Locale actLocale = translationInterface.getActLocale();

        GregorianCalendar date = new GregorianCalendar();

        // Both calendars are reused for every entry; getTime returns a new Date each time, so the
        // points do not share instances.
        date.setTimeZone(TimeZone.getTimeZone("UTC"));

        GregorianCalendar endActivityDate = new GregorianCalendar();

        endActivityDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        ArrayList<ActivityPoint> activities = new ArrayList<ActivityPoint>();

        if (activityChangeInfoWrappers != null) {

            for (ControlCardActivityChangeInfoWrapper activity : activityChangeInfoWrappers) {

                date.setTimeInMillis(activity.activityDate);

                // duration is in seconds. An activity starting 08:00 with duration 5400 ends at
                // 09:30.
                endActivityDate.setTimeInMillis(activity.activityDate + (activity.duration * 1000));

                activities.add(
                        new ActivityPointExtended(date.getTime(), endActivityDate.getTime(), ActivityType.fromActivity(activity.activityChangeInfo)));

            }

        }

        ArrayList<ShiftFromTo> shiftFromToList = new ArrayList<ShiftFromTo>();

        GregorianCalendar startShift = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        GregorianCalendar endShift = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

        if (shifts != null) {

            for (Shifts shift : shifts) {

                // Shift bounds are in seconds since the epoch, hence the factor 1000.
                startShift.setTimeInMillis(shift.utcStartShift * 1000);
                endShift.setTimeInMillis(shift.utcEndShift * 1000);

                shiftFromToList.add(new ShiftFromTo(startShift.getTime(), endShift.getTime()));

            }

        }

        ActivityChartByShift chart = jPanelControlCardSummary.getChart();
        JComboBox shiftComboBox = jPanelControlCardSummary.getShiftComboBox();

        chart.setModel(shiftFromToList, activities);

        // The combo box holds the same ShiftFromTo objects as the chart, so chart.getShift() can
        // later be passed to setSelectedItem.
        ShiftFromTo[] shiftArray = shiftFromToList.toArray(new ShiftFromTo[shiftFromToList.size()]);

        DefaultComboBoxModel model = new DefaultComboBoxModel(shiftArray);

        shiftComboBox.setModel(model);

        shiftComboBox.setLocale(actLocale);

        // try to select last shift
        shiftComboBox.setSelectedIndex(shiftFromToList.size() - 1);

        // Reads the chart's current shift, because on the first call the combo box is not yet
        // wired to this provider. A null result makes shiftChanged empty the lists and zero the
        // dials.
        shiftChanged(chart.getShift());

    }

    /**
     * Collects every activity change from all non-null daily records into a TreeSet, which orders
     * them and drops entries that the wrapper's own comparison treats as equal. It then gives each
     * entry a duration that ends at the next entry's start.
     */
    private ControlCardActivityChangeInfoWrapper[] createActivityChangeInfoWrapper() {

        TreeSet<ControlCardActivityChangeInfoWrapper> activityChangeInfos = new TreeSet<ControlCardActivityChangeInfoWrapper>();

        for (int j = 0; j < this.cardActivityDailyRecord.length; j++) {

            if (this.cardActivityDailyRecord[j] == null)
                continue;

            ActivityChangeInfoIf[] tempActivityChangeInfos = this.cardActivityDailyRecord[j].getActivityChangeInfo();

            long activityDate = this.cardActivityDailyRecord[j].getActivityRecordDate();

            if (tempActivityChangeInfos != null) {

                for (int i = 0; i < tempActivityChangeInfos.length; i++) {

                    ControlCardActivityChangeInfoWrapper activityChangeInfoWrapper = new ControlCardActivityChangeInfoWrapper();

                    activityChangeInfoWrapper.activityChangeInfo = tempActivityChangeInfos[i];
                    // The record date is in seconds and the time of change in minutes after it.
                    // For example, 90 minutes adds 5,400,000 ms, so the change falls 01:30 after
                    // the record date.
                    activityChangeInfoWrapper.midnightDateTime = activityDate * 1000;
                    activityChangeInfoWrapper.activityDate = (activityDate * 1000) + (tempActivityChangeInfos[i].getTimeOfChange() * 60000);

                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTimeZone(TimeZone.getTimeZone("UTC"));
                    gc.setTimeInMillis(activityChangeInfoWrapper.activityDate);

                    activityChangeInfos.add(activityChangeInfoWrapper);

                }

            }

        }

        ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrapper =
                activityChangeInfos.toArray(new ControlCardActivityChangeInfoWrapper[activityChangeInfos.size()]);

        // Durations can only be computed after sorting, because each one depends on the following
        // element of the array.
        for (int i = 0; i < activityChangeInfoWrapper.length; i++) {

            long endDate = calcActivityEndDate(activityChangeInfoWrapper, i);

            // Converts the millisecond span to seconds. A span of 2,700,000 ms gives a duration of
            // 2700.
            long duration = (endDate - activityChangeInfoWrapper[i].activityDate) / 1000;

            activityChangeInfoWrapper[i].duration = duration;

        }

        return activityChangeInfoWrapper;

    }

    /**
     * The end is the next entry's start, limited to endOfDay. The last entry ends at its own start
     * and so gets duration 0.
     */
    private long calcActivityEndDate(ControlCardActivityChangeInfoWrapper[] activityChangeInfoWrapper, int n) {

        long endDate = activityChangeInfoWrapper[n].activityDate;

        // endOfDay is normalizeDate's result for a one-day period of 86,400,000 ms, plus one more
        // day.
        long endOfDay = normalizeDate(endDate, 24 * 3600 * 1000) + (24 * 3600 * 1000);

        if ((n + 1) < activityChangeInfoWrapper.length) {

            endDate = activityChangeInfoWrapper[n + 1].activityDate;

        } else {

            endDate = activityChangeInfoWrapper[n].activityDate;

        }

        // If the next start lies two hours past endOfDay, the activity ends at endOfDay, so no
        // duration crosses that boundary.
        endDate = (endDate <= endOfDay) ? endDate : endOfDay;

        return endDate;

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        ActivityChartByShift chart = jPanelControlCardSummary.getChart();
        JComboBox shiftComboBox = jPanelControlCardSummary.getShiftComboBox();

        // A combo box change is the path that recomputes everything. Chart navigation only moves
        // the combo box, which then comes back through this branch.
        if (e.getSource() instanceof JComboBox) {

            ShiftFromTo shift = (ShiftFromTo) shiftComboBox.getSelectedItem();

            chart.setShift(shift);

            // External listeners hear about the change before the dials and tables are refreshed.
            fireEvent(CMD_DATE_CHANGED, shift.getDateFrom());

            shiftChanged(chart.getShift());

            createTableValuesVehicleUsed();

            createTablePlaceData();

        } else if (e.getSource() instanceof ActivityChartByShift) {

            String action = e.getActionCommand();

            if (action.equals(ActivityChart.CMD_INCREASED) || action.equals(ActivityChart.CMD_DECREASED)) {

                // Swing's setSelectedItem fires the combo box's action event, so the first branch
                // performs the refresh for the chart's new shift.
                shiftComboBox.setSelectedItem(chart.getShift());

            } else if (action.equals(ActivityChart.CMD_ZOOM) || action.equals(ActivityChart.CMD_UNZOOM) || action.equals(ActivityChart.CMD_ZOOM_0)) {

                // Zoom commands change only the chart's view and need no recomputation; any other
                // chart command is ignored too.
                return;

            }

        }

    }

    /**
     * Treats time as seconds and prints hours and minutes, dropping leftover seconds and not
     * wrapping at 24 hours. For example, 34,200 gives "09:30" and 180,000 gives "50:00".
     */
    private String formatTime(long time) {

        long hours = time / 3600L;
        long minutes = (time % 3600L) / 60L;

        return String.format("%02d:%02d", hours, minutes);

    }

    /**
     * Calculates driving and rest figures for the shift's time span and shows each on a dial
     * scaled 0 to 100 with a red or green face, plus a label in hours and minutes.
     */
    private void calculateDrivingAndRestTime(ShiftFromTo shift) {

        drivingTime = new CalculateDrivingTime(activityItems);

        drivingTime.calculate(shift.getDateFrom(), shift.getDateTo());

        /* DailyDrivingTime */
        double dailyDrivingTime = drivingTime.getDailyDrivingTime() / 324D;
        // Dividing by 324 gives percent of 32,400 s (9 h). For example, 36,000 s gives 111.1: the
        // dial is capped at 100, the face turns red, and the label reads "10:00".
        double boundValue = (dailyDrivingTime < 100D) ? dailyDrivingTime : 100D;

        Dial dial = jPanelControlCardSummary.getChartDailyDrivingTime();

        // The named "value" and the main dial value are both set to the capped figure.
        dial.setValue("value", boundValue);
        dial.setValue(boundValue);
        dial.getAxis().setRangeEnd(100D);
        dial.setFacePaint(dailyDrivingTime > 100D ? new Color(222, 44, 44) : new Color(30, 120, 30));

        jPanelControlCardSummary.getLabelDailyDrivingTime().setText(formatTime(drivingTime.getDailyDrivingTime()));

        /* WeeklyDrivingTime */
        double weeklyDrivingTime = drivingTime.getWeeklyDrivingTime() / 2016D;
        // 2016 puts 100 % at 201,600 s (56 h); above that the face is red.
        boundValue = (weeklyDrivingTime < 100D) ? weeklyDrivingTime : 100D;

        dial = jPanelControlCardSummary.getChartWeeklyDrivingTime();

        dial.setValue("value", boundValue);
        dial.setValue(boundValue);
        dial.getAxis().setRangeEnd(100D);
        dial.setFacePaint(weeklyDrivingTime > 100D ? new Color(222, 44, 44) : new Color(30, 120, 30));

        jPanelControlCardSummary.getLabelWeeklyDrivingTime().setText(formatTime(drivingTime.getWeeklyDrivingTime()));

        /* TwoWeeksDrivingTime */
        double twoWeeksDrivingTime = drivingTime.getTwoWeeksDrivingTime() / 3240D;
        // 3240 puts 100 % at 324,000 s (90 h); above that the face is red.
        boundValue = (twoWeeksDrivingTime < 100D) ? twoWeeksDrivingTime : 100D;

        dial = jPanelControlCardSummary.getChartTwoWeeksDrivingTime();

        dial.setValue("value", boundValue);
        dial.setValue(boundValue);
        dial.getAxis().setRangeEnd(100D);
        dial.setFacePaint(twoWeeksDrivingTime > 100D ? new Color(222, 44, 44) : new Color(30, 120, 30));

        jPanelControlCardSummary.getLabelTwoWeeksDrivingTime().setText(formatTime(drivingTime.getTwoWeeksDrivingTime()));

        // Rest time uses the prepared items together with the shift list and the wrappers, unlike
        // the driving calculation, which uses only the items.
        restTime = new CalculateRestTime(activityItems, shifts, activityChangeInfoWrappers);

        restTime.calculate(shift.getDateFrom(), shift.getDateTo());

        /* DailyRestTime */
        double dailyRestTime = restTime.getDailyRestDuration() / 396D;
        // 396 puts 100 % at 39,600 s (11 h). For rest the colors are reversed: below 100 is red
        // and reaching it is green.
        boundValue = (dailyRestTime < 100D) ? dailyRestTime : 100D;

        dial = jPanelControlCardSummary.getChartDailyRestTime();

        dial.setValue("value", boundValue);
        dial.setValue(boundValue);
        dial.getAxis().setRangeEnd(100D);
        dial.setFacePaint(dailyRestTime < 100D ? new Color(222, 44, 44) : new Color(30, 120, 30));

        jPanelControlCardSummary.getLabelDailyRestTime().setText(formatTime(restTime.getDailyRestDuration()));

        /* WeeklyRestTime */
        double weeklyRestTime = restTime.getWeeklyRestDuration() / 1620D;
        // 1620 puts 100 % at 162,000 s (45 h); below that the face is red.
        boundValue = (weeklyRestTime < 100D) ? weeklyRestTime : 100D;

        dial = jPanelControlCardSummary.getChartWeeklyRestTime();

        dial.setValue("value", boundValue);
        dial.setValue(boundValue);
        dial.getAxis().setRangeEnd(100D);
        dial.setFacePaint(weeklyRestTime < 100D ? new Color(222, 44, 44) : new Color(30, 120, 30));

        jPanelControlCardSummary.getLabelWeeklyRestTime().setText(formatTime(restTime.getWeeklyRestDuration()));

        /* NumberOfValidRests */
        double numberOfValidRests = 0;

        if (breachChecking.getNoOfRests() > 0) {

            numberOfValidRests = breachChecking.getNotValidRest() / (breachChecking.getNoOfRests() / 100.0);

        }

        // This dial shows restTime's double weekly rest count, capped at 10 on a 0 to 10 scale.
        // Its face is red below 10, while the label shows the uncapped integer count.
        dial = jPanelControlCardSummary.getChartNumberOfValidRests();

        int val = (int)restTime.getDoubleWeeklyRests();

        if (val > 10) {

            val = 10;

        }

        dial.setValue("value", Double.valueOf(val));
        dial.setValue(Double.valueOf(val));

        // Resets the range to 10, because initDialCharts leaves this dial at 100.
        dial.getAxis().setRangeEnd(10D);
        dial.getAxis().setMajorTickInterval(2D);
        dial.getAxis().setMinorTickInterval(1D);

        if (restTime.getDoubleWeeklyRests() < 10) {

            dial.setFacePaint(new Color(222, 44, 44));

        } else {

            dial.setFacePaint(new Color(30, 120, 30));

        }

        jPanelControlCardSummary.getLabelNumberOfValidRests().setText(Integer.toString((int)restTime.getDoubleWeeklyRests()));

    }

    /**
     * Calls the listeners synchronously in the order they were added, each with a new event whose
     * source is the given object.
     */
    private void fireEvent(String command, Object source) {

        for (ActionListener listener : actionListenerList) {

            listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));

        }

    }

    public void addActionListener(ActionListener listener) {

        actionListenerList.add(listener);

    }

    /**
     * With no shift, both per-shift arrays are emptied and the dials are zeroed. Otherwise
     * vehicles and places are kept when their start time lies within the shift, bounds included.
     */
    private void shiftChanged(ShiftFromTo shift) {

        if (shift == null) {

            vehiclesUsed = new CardVehicleRecordIf[0];
            cardPlaceRecords = new CardPlaceRecordIf[0];

            initDialCharts();

            return;

        }

        ArrayList<CardVehicleRecordIf> vehiclesUsedArray = new ArrayList<CardVehicleRecordIf>();
        ArrayList<CardPlaceRecordIf> placeDataArray = new ArrayList<CardPlaceRecordIf>();

        for (int i = 0; i < allVehiclesUsed.length; i++) {

            // Only the vehicle's first use is tested, so a vehicle first used before the shift is
            // left out even if it was used during it.
            long timeReal = allVehiclesUsed[i].getVehicleFirstUse() * 1000;

            if (timeReal >= shift.getDateFrom().getTime() && timeReal <= shift.getDateTo().getTime()) {

                vehiclesUsedArray.add(allVehiclesUsed[i]);

            }

        }

        vehiclesUsed = vehiclesUsedArray.toArray(new CardVehicleRecordIf[vehiclesUsedArray.size()]);

        for (int i = 0; i < allCardPlaceRecords.length; i++) {

            long timeReal = allCardPlaceRecords[i].getEntryTime() * 1000;

            if (timeReal >= shift.getDateFrom().getTime() && timeReal <= shift.getDateTo().getTime()) {

                placeDataArray.add(allCardPlaceRecords[i]);

            }

        }

        cardPlaceRecords = placeDataArray.toArray(new CardPlaceRecordIf[placeDataArray.size()]);

        // Runs after the filtering; the caller rebuilds the tables from the arrays set above.
        calculateDrivingAndRestTime(shift);

    }

    /**
     * Puts every dial at 0 with a green face. Labels read "0%" or "0" instead of the
     * hours-and-minutes text that calculateDrivingAndRestTime writes.
     */
    private void initDialCharts() {

        Dial dial = jPanelControlCardSummary.getChartDailyDrivingTime();

        dial.setValue("value", 0);
        dial.setValue(0);
        dial.getAxis().setRangeEnd(100D);
        dial.setFacePaint(new Color(30, 120, 30));

        jPanelControlCardSummary.getLabelDailyDrivingTime().setText(Integer.toString(0) + "%");

        dial = jPanelControlCardSummary.getChartWeeklyDrivingTime();

        dial.setValue("value", 0);
        dial.setValue(0);
        dial.getAxis().setRangeEnd(100D);
        dial.setFacePaint(new Color(30, 120, 30));

        jPanelControlCardSummary.getLabelWeeklyDrivingTime().setText(Integer.toString(0) + "%");

        dial = jPanelControlCardSummary.getChartTwoWeeksDrivingTime();

        dial.setValue("value", 0);
        dial.setValue(0);
        dial.getAxis().setRangeEnd(100D);
        dial.setFacePaint(new Color(30, 120, 30));

        jPanelControlCardSummary.getLabelTwoWeeksDrivingTime().setText(Integer.toString(0) + "%");

        dial = jPanelControlCardSummary.getChartDailyRestTime();

        dial.setValue("value", 0);
        dial.setValue(0);
        dial.getAxis().setRangeEnd(100D);
        dial.setFacePaint(new Color(30, 120, 30));

        jPanelControlCardSummary.getLabelDailyRestTime().setText(Integer.toString(0) + "%");

        dial = jPanelControlCardSummary.getChartWeeklyRestTime();

        dial.setValue("value", 0);
        dial.setValue(0);
        dial.getAxis().setRangeEnd(100D);
        dial.setFacePaint(new Color(30, 120, 30));

        jPanelControlCardSummary.getLabelWeeklyRestTime().setText(Integer.toString(0) + "%");

        dial = jPanelControlCardSummary.getChartNumberOfValidRests();

        dial.setValue("value", 0);
        dial.setValue(0);
        dial.setFacePaint(new Color(30, 120, 30));
        dial.getAxis().setRangeEnd(100D);

        jPanelControlCardSummary.getLabelNumberOfValidRests().setText(Integer.toString(0));

    }

    /**
     * Builds the vehicle table from vehiclesUsed, skipping records whose first use is 0 or less.
     * Column 0 holds the record's index plus one as a string, which vehicleRecordSelected parses
     * back into an index.
     */
    public void createTableValuesVehicleUsed() {

        Object[][] values = new Object[0][0];

        int colSize = 7;

        String[] colHeaders = new String[colSize];

        colHeaders[0] = " ";
        colHeaders[1] = translationInterface.getElementText("VEHICLE_FIRST_USE");
        colHeaders[2] = translationInterface.getElementText("VEHICLE_LAST_USE");
        colHeaders[3] = translationInterface.getElementText("VEHICLE_ODOMETER_BEGIN");
        colHeaders[4] = translationInterface.getElementText("VEHICLE_ODOMETER_END");
        colHeaders[5] = translationInterface.getElementText("VEHICLE_REG_NUMBER");
        colHeaders[6] = translationInterface.getElementText("VU_DATA_BLOCK_COUNTER");

        if (vehiclesUsed.length > 0) {

            ArrayList<VehicleData> valueArray = new ArrayList<VehicleData>();

            int j = 0;

            for (int i = 0; i < vehiclesUsed.length; i++) {

                if (vehiclesUsed[i].getVehicleFirstUse() > 0) {

                    String odometerBegin = Integer.toString(vehiclesUsed[i].getVehicleOdometerBegin());
                    String odometerEnd = Integer.toString(vehiclesUsed[i].getVehicleOdometerEnd());

                    // The row key comes from i, not from the row count. If vehiclesUsed[1] is
                    // skipped, vehiclesUsed[2] still gets key "3", so selecting it looks up index
                    // 2.
                    VehicleData vehicleData = new VehicleData(Integer.toString((i + 1)), new Date(vehiclesUsed[i].getVehicleFirstUse() * 1000),
                            new Date(vehiclesUsed[i].getVehicleLastUse() * 1000),
                            annex1bValueTranslation.getNationAlphaShort(vehiclesUsed[i].getVehicleRegistrationNation()) + " / "
                                    + vehiclesUsed[i].getVehicleRegistrationNumber(), odometerBegin, odometerEnd,
                            vehiclesUsed[i].getVuDataBlockCounter());

                    valueArray.add(vehicleData);

                    j++;

                }

            }

            values = new Object[valueArray.size()][colSize];

            j = 0;

            for (VehicleData vehicle : valueArray) {

                values[j][0] = vehicle.vehNo;
                values[j][1] = vehicle.vehicleFirstUse;
                values[j][2] = vehicle.vehicleLastUse;

                int odometerBeginInt = Integer.parseInt(vehicle.odometerBegin);
                int odometerEndInt = Integer.parseInt(vehicle.odometerEnd);

                // An odometer value of 16777215 is shown as an empty cell.
                if (odometerBeginInt != 16777215) {

                    values[j][3] = vehicle.odometerBegin;

                } else {

                    values[j][3] = "";

                }
                if (odometerEndInt != 16777215) {

                    values[j][4] = vehicle.odometerEnd;

                } else {

                    values[j][4] = "";

                }

                values[j][5] = vehicle.vrn;
                values[j][6] = vehicle.blockCounter;

                j++;

            }

        }

        // If every record was skipped, values is empty; no table data is set, and the table is
        // hidden below.
        if (values.length != 0) {

            TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
            int[] columnSizes = new int[colSize];

            for (int i = 0; i < colSize; i++) {

                tableCellRenderers[i] = null;
                columnSizes[i] = -1;

            }

            // Column 0, which holds the row keys, gets size 0 and every other column -1; only the
            // two date columns get a renderer, in timeZoneId.
            columnSizes[0] = 0;

            tableCellRenderers[1] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, globalData.getActLocale(), TimeZone.getTimeZone(timeZoneId));
            tableCellRenderers[2] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, globalData.getActLocale(), TimeZone.getTimeZone(timeZoneId));

            TableValues[] tvs = new TableValues[] {new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1)};

            jPanelControlCardSummary.setTableValues(tvs[0], 1, true, tableCellRenderers, columnSizes);

            jPanelControlCardSummary.addListSelectionListener(this);

            // Selects the first row so that the detail fields follow the table through the
            // selection listener.
            jPanelControlCardSummary.selectRow(0);

        }

        jPanelControlCardSummary.setVehiclesUsedVisible(values.length != 0);

    }

    /**
     * Builds the place table from cardPlaceRecords without further filtering. Column 0 holds the
     * index plus one, which placeRecordSelected turns back into an index.
     */
    public void createTablePlaceData() {

        Object[][] values = new Object[0][0];

        int colSize = 6;

        String[] colHeaders = new String[colSize];

        colHeaders[0] = " ";
        colHeaders[1] = translationInterface.getElementText("PLACE_DATE");
        colHeaders[2] = translationInterface.getElementText("PLACEENTRY_TYPE");
        colHeaders[3] = translationInterface.getElementText("ODOMETER_VALUE");
        colHeaders[4] = translationInterface.getElementText("NATION");
        colHeaders[5] = translationInterface.getElementText("REGION");

        if (cardPlaceRecords.length > 0) {

            values = new Object[cardPlaceRecords.length][colSize];

            for (int i = 0; i < cardPlaceRecords.length; i++) {

                values[i][0] = Integer.toString((i + 1));
                values[i][1] = new Date(cardPlaceRecords[i].getEntryTime() * 1000);
                values[i][2] = annex1bValueTranslation.getPlaceEntryType(cardPlaceRecords[i].getEntryTypeDailyWorkPeriod());
                values[i][3] = getCorrectLongValueString(cardPlaceRecords[i].getVehicleOdometerValue());
                values[i][4] = annex1bValueTranslation.getNationAlphaShort(cardPlaceRecords[i].getDailyWorkPeriodCountry());
                values[i][5] = annex1bValueTranslation.getRegionAlphaShort(cardPlaceRecords[i].getDailyWorkPeriodRegion());

            }

        }

        if (cardPlaceRecords.length != 0) {

            TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
            int[] columnSizes = new int[colSize];

            for (int i = 0; i < colSize; i++) {

                tableCellRenderers[i] = null;
                columnSizes[i] = -1;

            }

            columnSizes[0] = 0;

            tableCellRenderers[1] = new DateRenderer(DateFormat.MEDIUM, DateFormat.SHORT, globalData.getActLocale(), TimeZone.getTimeZone(timeZoneId));

            TableValues[] tvs = new TableValues[] {new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1)};
            tvs[0].setSortingOrder(true);

            jPanelControlCardSummary.setTableValuesPlaceData(tvs[0], null, 50, true, 1, true, tableCellRenderers, columnSizes, 24, false);

            // This listener reacts to every selection event, including adjusting ones, unlike
            // valueChanged for the vehicle table.
            jPanelControlCardSummary.addListSelectionListenerPlaceData(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {

                    placeRecordSelected();

                }

            });

            jPanelControlCardSummary.selectRowPlaceData(0);

        }

        jPanelControlCardSummary.setPlaceDataVisible(cardPlaceRecords.length != 0);

    }

    /**
     * Ignores events during an ongoing adjustment, so the vehicle details update once per finished
     * selection.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {

        if (e.getValueIsAdjusting()) {

            return;

        }

        vehicleRecordSelected();

    }

    /**
     * Reads the row key from column 0 of the selected row. For example, "3" selects
     * vehiclesUsed[2]; a key outside the array leaves the fields unchanged.
     */
    protected void vehicleRecordSelected() {

        Object obj = jPanelControlCardSummary.getRowSelectedItem(0);

        if ((obj instanceof String) && (((String)obj).length() > 0)) {

            int n = Integer.parseInt((String)obj) - 1;

            if (n < vehiclesUsed.length) {

                CardVehicleRecordIf r = vehiclesUsed[n];

                // The values are seconds despite the names; they are multiplied by 1000 before
                // formatting.
                long timeInMillisStart = r.getVehicleFirstUse();
                long timeInMillisEnd = r.getVehicleLastUse();

                // A time of 0xFFFFFFFF blanks both that time and its odometer field.
                if (timeInMillisStart != 0xFFFFFFFFL) {

                    jPanelControlCardSummary.setVehicleFirstUse(getDateTime(timeInMillisStart * 1000));
                    jPanelControlCardSummary.setVehicleOdometerBegin(getCorrectIntValueString(r.getVehicleOdometerBegin()));

                } else {

                    jPanelControlCardSummary.setVehicleFirstUse("");
                    jPanelControlCardSummary.setVehicleOdometerBegin("");

                }

                if (timeInMillisEnd != 0xFFFFFFFFL) {

                    jPanelControlCardSummary.setVehicleLastUse(getDateTime(timeInMillisEnd * 1000));
                    jPanelControlCardSummary.setVehicleOdometerEnd(getCorrectIntValueString(r.getVehicleOdometerEnd()));

                } else {

                    jPanelControlCardSummary.setVehicleLastUse("");
                    jPanelControlCardSummary.setVehicleOdometerEnd("");

                }

                jPanelControlCardSummary.setVehicleRegistrationNumber(r.getVehicleRegistrationNumber());
                jPanelControlCardSummary.setVuDataBlockCounter(r.getVuDataBlockCounter());

                jPanelControlCardSummary.setVrnNation(annex1bValueTranslation.getNationAlphaShort(r.getVehicleRegistrationNation()));

            }

        }

    }

    /**
     * Fills the place detail fields for the selected row from the key in column 0, using the long
     * nation and region names where the table shows the short forms.
     */
    private void placeRecordSelected() {

        Object obj = jPanelControlCardSummary.getPlaceDataRowSelectedItem(0);

        if ((obj instanceof String) && (((String)obj).length() > 0)) {

            int n = Integer.parseInt((String)obj) - 1;

            if (n < cardPlaceRecords.length) {

                CardPlaceRecordIf r = cardPlaceRecords[n];

                jPanelControlCardSummary.setEntryTime(getDateTime(r.getEntryTime() * 1000));

                jPanelControlCardSummary.setDailyWorkPeriodCountry(annex1bValueTranslation.getNationAlphaLong(r.getDailyWorkPeriodCountry()));

                jPanelControlCardSummary.setDailyWorkPeriodRegion(annex1bValueTranslation.getRegionAlphaLong(r.getDailyWorkPeriodRegion()));

                jPanelControlCardSummary.setOdometerValue(getCorrectLongValueString(r.getVehicleOdometerValue()));

                jPanelControlCardSummary.setPlaceEntryType(annex1bValueTranslation.getPlaceEntryType(r.getEntryTypeDailyWorkPeriod()));

            }

        }

    }

    /**
     * Delegates to CheckForDailyRestTimes; the shift bounds it returns are read as seconds in
     * initialize.
     */
    private ArrayList<Shifts> prepareShiftList(ArrayList<ActivityItem> activities) {

        return CheckForDailyRestTimes.prepareShiftList(activities);

    }

    /**
     * A non-static inner class, so toString can use the enclosing provider's dateFormat. The combo
     * box displays this text, and the chart and combo box share the same instances.
     */
    public class ShiftFromTo {

        private Date dateFrom;
        private Date dateTo;

        public ShiftFromTo(Date dateFrom, Date dateTo) {

            this.dateFrom = dateFrom;
            this.dateTo = dateTo;

        }

        public Date getDateFrom() {

            return dateFrom;

        }

        public Date getDateTo() {

            return dateTo;

        }

        @Override
        public String toString() {

            return dateFormat.format(dateFrom) + " - " + dateFormat.format(dateTo);

        }

    }

}
