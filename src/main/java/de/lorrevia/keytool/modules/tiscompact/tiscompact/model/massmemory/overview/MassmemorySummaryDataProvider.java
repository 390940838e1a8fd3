package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.overview;

import com.jidesoft.combobox.DateComboBox;

import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.interfaces.VuDetailedSpeedBlockIf;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.calendar.ActivityDateModel;
import de.lorrevia.keytool.gui.components.ActivityChart;
import de.lorrevia.keytool.gui.components.ActivityPoint;
import de.lorrevia.keytool.gui.components.ActivityPointExtended;
import de.lorrevia.keytool.gui.components.ActivityType;
import de.lorrevia.keytool.gui.components.SpeedChart;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview.JPanelMassmemorySummary;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper.ActivityChangeInfoWrapper;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * This class is part of the 'massmemory-based' data model. It is responsible
 * for initializing and maintaining data for the
 * JPanelMassmemorySummary component.
 * 
 */
public class MassmemorySummaryDataProvider extends BaseDataProvider implements ActionListener {
	private OverviewBlock overviewBlock;

	private long downloadTime;
	private ActivityChangeInfoWrapper[] changeInfoWrappers;

	/**
	 * holds the reference to the mass memory GUI
	 */
	private JPanelMassmemorySummary jPanelMassmemorySummary;
	private Locale actLocale;

	/**
	 * if the vehicle supports detailed speed data, this array holds the data
	 */
	private VuDetailedSpeedBlockIf[] vuDetailedSpeedBlocks;

	/**
	 * if the provider fires an event, this list contains the listeners that
	 * receive the events
	 */
	private List<ActionListener> actionListenerList = new ArrayList<ActionListener>();

	/**
	 * command change the date in the calendar dropdown
	 */
	public static String CMD_DATE_CHANGED = "date_changed";

	/**
	 * value of the time zone to display the data in
	 */
	public String timeZoneId;

	/**
	 * Creates a new instance of MassmemorySummaryDataProvider
	 * 
	 * @param translationInterface
	 *            to access the GUI translation values
	 * @param deviceMaster
	 *            to access the downloaded tachograph data
	 * @param downloadTime
	 *            date of data download
	 * @param jPanelMassmemorySummary
	 *            instance of the GUI panel, the initialized data shall be
	 *            displayed with
	 * @param timeZoneId
	 *            time zone id, in which the data shall be displayed
	 * @see de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster
	 */
	public MassmemorySummaryDataProvider(final TranslationInterface translationInterface,
			final DeviceMaster deviceMaster, long downloadTime,
			final JPanelMassmemorySummary jPanelMassmemorySummary, String timeZoneId) {
		super(translationInterface, deviceMaster);
		this.downloadTime = downloadTime;
		super.dataPanel = jPanelMassmemorySummary;
		this.jPanelMassmemorySummary = jPanelMassmemorySummary;
		this.timeZoneId = timeZoneId;
		this.overviewBlock = deviceMaster.getOverview();
		this.actLocale = translationInterface.getActLocale();

		try {
			final ActivitiesBlock[] allActivities = deviceMaster.getAllActivities();

			// create ActivityChangeInfoWrappers for all change info records
			changeInfoWrappers = this.createActivityChangeInfoWrapper(allActivities);

			// get detailed speed data, one detailed speed block for each
			// driver could be retrieved
			if (deviceMaster.hasDetailedSpeed()) {
				vuDetailedSpeedBlocks = deviceMaster.getDetailedSpeed().getAllDetailedSpeedBlocks();
			}

			// Runs inside the try, so if getAllActivities throws, the exception is only logged,
			// changeInfoWrappers stays null and no chart or listener is set up.
			setData();
		} catch (ActivityOutOfRangeException ex) {
			GlobalData.getInstance().showInLogViewer(ex);
		}
	}

	/**
	 * Sets the data and initializes all needed controls, if overview data is
	 * available. Called by the constructor.
	 */
	public void setData() {
		if (overviewBlock != null) {
			// Listeners are registered only after initialize, so nothing set up inside initialize
			// reaches actionPerformed.
			this.initialize();

			/* ... and add the action listeners */
			jPanelMassmemorySummary.getChart().addActionListener(this);
			jPanelMassmemorySummary.getDateComboBox().addActionListener(this);
		}
	}

	/**
	 * Initializes the GUI components of the activity chart and speed charts
	 */
	public void initialize() {
		// All calendars here are pinned to UTC because activity times are built as UTC epoch
		// values.
		GregorianCalendar date = new GregorianCalendar(actLocale);
		date.setTimeZone(TimeZone.getTimeZone("UTC"));
		GregorianCalendar endActivityDate = new GregorianCalendar(actLocale);
		endActivityDate.setTimeZone(TimeZone.getTimeZone("UTC"));

		ArrayList<ActivityPoint> activities = new ArrayList<ActivityPoint>();
		for (ActivityChangeInfoWrapper activity : changeInfoWrappers) {
			date.setTimeInMillis(activity.activityDate);

			// calculate duration
			endActivityDate.setTimeInMillis(activity.activityDate + activity.duration * 1000L);

			activities.add(new ActivityPointExtended(date.getTime(), endActivityDate.getTime(),
					ActivityType.fromVuActivity(activity.activityChangeInfo)));
		}

		final ActivityChart chart = jPanelMassmemorySummary.getChart();
		final DateComboBox dateComboBox = jPanelMassmemorySummary.getDateComboBox();
		chart.setModel(activities);
		
		// setup the date combo box
		Date startDate = chart.getMinDate();
		Date endDate = chart.getMaxDate();
		Calendar startCalendar = new GregorianCalendar(actLocale);

		startCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		Calendar endCalendar = new GregorianCalendar(actLocale);
		endCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		if (startDate != null) {
			startCalendar.setTime(startDate);
		}

		if (endDate != null) {
			endCalendar.setTime(endDate);
			// an end date of exactly 00:00:00.000 is treated as the end of the
			// previous day, so step back one day
			if ((endCalendar.get(Calendar.HOUR_OF_DAY) == 0) && (endCalendar.get(Calendar.MINUTE) == 0) && (endCalendar.get(Calendar.SECOND) == 0)
					&& (endCalendar.get(Calendar.MILLISECOND) == 0)) {
				endCalendar.add(Calendar.DATE, -1);
			}
		}

		// setup new date model with start, end and activities
		ActivityDateModel model = new ActivityDateModel(activities, startCalendar, endCalendar);
		// Dates are kept in UTC, but the date model presents them in the configured zone.
		model.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		dateComboBox.setDateModel(model);
		// The combo box starts on the last day that holds activity data.
		dateComboBox.setCalendar(endCalendar);
		dateComboBox.setLocale(actLocale);

		// Statistics are shown for the initially selected day, the same day the combo box shows.
		this.calculate(endCalendar);

		/*
		 * set up the speed chart only if detailed speed blocks are available
		 */
		if ((vuDetailedSpeedBlocks != null) && (vuDetailedSpeedBlocks.length > 0)) {
			final SpeedChart speedChart = jPanelMassmemorySummary.getSpeedChart();
			// initialize the SpeedChart
			speedChart.setModel(vuDetailedSpeedBlocks, chart.getDate());
			speedChart.setDate(chart.getDate());
			speedChart.addActionListener(this);
		}
	}

	/**
	 * Convenience method to create an array of ActivityChangeInfoWrapper's from
	 * the given ActivityBlocks. The calculation of the end date of each activity
	 * point is done here. Only activity changes of the driver slots are
	 * considered.
	 * 
	 * @param activitiesBlocks
	 *            the array of activities blocks
	 * @return an array of ActivityChangeInfoWrapper's with calculated durations
	 */
	public ActivityChangeInfoWrapper[] createActivityChangeInfoWrapper(
			ActivitiesBlock[] activitiesBlocks) {

		// The TreeSet keeps wrappers in their natural order, and calcActivityEndDate relies on
		// that order to find the next entry. An entry that compares equal to one already added is
		// dropped.
		TreeSet<ActivityChangeInfoWrapper> activityChangeInfos = new TreeSet<ActivityChangeInfoWrapper>();

		for (int j = 0; j < activitiesBlocks.length; j++) {

			if (activitiesBlocks[j] != null) {
				final ActivityChangeInfoIf[] tempActivityChangeInfos = activitiesBlocks[j].getActivityChangeInfos();
				String tempCardNumber = "";

				// The activity date is handled in seconds here; it is scaled to milliseconds only
				// when building times.
				long activityDate = activitiesBlocks[j].getActivityDate();
				// set start time to midnight of the activity date
				activityDate -= (activityDate % 86400);

				if (tempActivityChangeInfos != null) {
					for (int i = 0; i < tempActivityChangeInfos.length; i++) {
						GregorianCalendar gc = new GregorianCalendar();
						gc.setTimeZone(TimeZone.getTimeZone("UTC"));
						// The time of change is in minutes after midnight, e.g. 90 gives midnight
						// plus 5,400,000 ms (01:30 UTC).
						gc.setTimeInMillis((activityDate * 1000) + (tempActivityChangeInfos[i].getTimeOfChange() * 60 * 1000));

						// only consider records of the driver slots
						if (tempActivityChangeInfos[i].isDriverSlotUsed()) {
							if (tempActivityChangeInfos[i].isCardInserted()) {
								tempCardNumber = deviceMaster.getCardnumberForActivity(gc, tempActivityChangeInfos[i].getSlotUsed(), false);
							} else {
								tempCardNumber = "";
								tempCardNumber = deviceMaster.getCardnumberForActivity(gc, tempActivityChangeInfos[i].getSlotUsed(), false);
							}

							final ActivityChangeInfoWrapper activityChangeInfoWrapper = new ActivityChangeInfoWrapper();
							activityChangeInfoWrapper.activityChangeInfo = tempActivityChangeInfos[i];
							activityChangeInfoWrapper.midnightDateTime = activityDate * 1000;
							activityChangeInfoWrapper.activityDate = (activityDate * 1000)
									+ (tempActivityChangeInfos[i].getTimeOfChange() * 60 * 1000);
							activityChangeInfoWrapper.cardNumber = tempCardNumber;
							activityChangeInfoWrapper.activityBlock = activitiesBlocks[j];

							activityChangeInfos.add(activityChangeInfoWrapper);
						}
					}
				}
			}
		}

		// End dates can only be computed once every wrapper is collected and ordered, because each
		// end depends on the next entry of the same slot.
		ActivityChangeInfoWrapper[] activityChangeInfoWrapper = activityChangeInfos.toArray(new ActivityChangeInfoWrapper[activityChangeInfos.size()]);
		for (int i = 0; i < activityChangeInfoWrapper.length; i++) {
			long endDate = this.calcActivityEndDate(activityChangeInfoWrapper, i, downloadTime);
			// Duration is in seconds, e.g. a start of 08:00 and an end of 09:30 give 5400.
			long duration = (endDate - activityChangeInfoWrapper[i].activityDate) / 1000;
			activityChangeInfoWrapper[i].duration = duration;
		}

		return activityChangeInfoWrapper;
	}

	/**
	 * This method calculates the end time (date value) of an activity entry
	 * block
	 * 
	 * @param activityChangeInfoWrapper
	 *            the array of ActivityChangeInfoWrapper from which the end time
	 *            shall be calculated
	 * @param index
	 *            the ActivityChangeInfoWrapper for which the end time shall be
	 *            identified
	 * @param downloadTime
	 *            download time of the current tachograph data
	 * @return the calculated end time
	 */

	private long calcActivityEndDate(final ActivityChangeInfoWrapper[] activityChangeInfoWrapper, int index, long downloadTime) {
		// Uses the card number stored on the entry itself.
		return calcActivityEndDate(activityChangeInfoWrapper, index, downloadTime, activityChangeInfoWrapper[index].cardNumber);
	}

	/**
	 * This method calculates the end time (date value) of an activity entry
	 * block
	 * 
	 * @param activityChangeInfoWrapper
	 *            the array of ActivityChangeInfoWrapper from which the end time
	 *            shall be calculated
	 * @param index
	 *            the ActivityChangeInfoWrapper for which the end time shall be
	 *            identified
	 * @param downloadTime
	 *            download time of the current tachograph data
	 * @param cardNumber
	 *            the card number used to determine the card removal date
	 * @return the calculated end time
	 */

	private long calcActivityEndDate(final ActivityChangeInfoWrapper[] activityChangeInfoWrapper, int index, long downloadTime, String cardNumber) {
		long endDate = activityChangeInfoWrapper[index].activityDate;
		long cardRemovalDate = getCardRemovalDate(activityChangeInfoWrapper[index].activityDate, cardNumber, downloadTime);
		long midnightDate = 0;
		long nextMidnightDate = 0;
		int usedSlot = activityChangeInfoWrapper[index].activityChangeInfo.getSlotUsed();
		int i = index + 1;
		// Entries of the other slot are skipped, so each slot's activities end only at that slot's
		// next change.
		for (; ((i < activityChangeInfoWrapper.length) && (activityChangeInfoWrapper[i].activityChangeInfo.getSlotUsed() != usedSlot)); i++) {
			// search for the next entry belonging to same slot
		}

		if (i < activityChangeInfoWrapper.length) {

			// don't let the activity duration exceed 24 hours
			if (((activityChangeInfoWrapper[i].activityDate - activityChangeInfoWrapper[index].activityDate) / 1000) <= 24 * 60 * 60) {
				endDate = activityChangeInfoWrapper[i].activityDate;
			} else {// use the card removal date if it lies before the next
					// entry, otherwise the next midnight
				midnightDate = normalizeDate(activityChangeInfoWrapper[index].activityDate / 1000, 24 * 60 * 60) * 1000;
				nextMidnightDate = midnightDate + 1000 * 60 * 60 * 24;
				endDate = cardRemovalDate < activityChangeInfoWrapper[i].activityDate ? cardRemovalDate : nextMidnightDate;
			}
		} else {
			// special handling for the end day
			midnightDate = (normalizeDate(activityChangeInfoWrapper[index].activityDate / 1000, 24 * 60 * 60) + 24 * 60 * 60) * 1000;
			if (cardRemovalDate > midnightDate) {
				endDate = midnightDate;
			} else {
				endDate = cardRemovalDate;
			}
		}

		// Clamping keeps durations from going negative, e.g. when the removal date lies before the
		// start.
		if (endDate < activityChangeInfoWrapper[index].activityDate) {
			endDate = activityChangeInfoWrapper[index].activityDate;
		}
		return endDate;
	}

	/**
	 * This method gets the card removal date for the card in one slot at the
	 * given activity date
	 * 
	 * @param activityDate
	 *            the date for which the card removal shell be identified;
	 *            expected in milliseconds
	 * @param cardNumber
	 *            the card number for which the card removal shall be determined
	 * @param downloadTime
	 *            download time of the current tachograph data
	 * @return The date when the card was removed or the given download date, if
	 *         the card was not removed; the returned value is always in
	 *         milliseconds
	 */
	private long getCardRemovalDate(long activityDate, String cardNumber, long downloadTime) {
		long cardRemovalDate = getCardRemovalFor(activityDate, cardNumber);
		long retVal = cardRemovalDate;
		// 0xFFFFFFFF seconds marks "no withdrawal found". downloadTime is returned unchanged, so
		// it must be in milliseconds like the other results.
		if ((cardRemovalDate / 1000) == 0xFFFFFFFFl) {
			retVal = downloadTime;
		}
		return retVal;
	}

	/**
	 * This method returns the date (in milli seconds since January 01, 1970) at
	 * which the card with the given number was removed for the given activity
	 * date
	 * 
	 * @param activityDate
	 *            the date for which the card removal shall be determined
	 * @param cardNumber
	 *            the card number of the card
	 * @return the date in milliseconds since January 01, 1970, or 0xFFFFFFFF
	 *         seconds in milliseconds if no removal was found
	 */
	private long getCardRemovalFor(long activityDate, String cardNumber) {
		// Stays at the sentinel when no record matches; it is scaled to milliseconds at the end
		// like a real date.
		long retVal = 0xFFFFFFFFl;
		long actDate = activityDate / 1000;
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Queries insertions by the UTC day that contains the activity, in seconds, then converts
		// to milliseconds.
		long dummy = actDate - actDate % 86400;
		gc.setTimeInMillis(dummy * 1000);
		VuCardIWRecordIf[] vuCardIwRecord = deviceMaster.getCardInsertionsForDate(gc, cardNumber);
		long startDate = 0;
		long endDate = 0;
		for (int i = 0; i < vuCardIwRecord.length; i++) {
			startDate = normalizeDate(vuCardIwRecord[i].getCardInsertionDate(), 60);
			endDate = vuCardIwRecord[i].getCardWithdrawalTime();
			// The sentinel is left unnormalized so it still equals 0xFFFFFFFF at the check in
			// getCardRemovalDate.
			if (endDate != 0xFFFFFFFFl) {
				endDate = normalizeDate(vuCardIwRecord[i].getCardWithdrawalTime(), 60);
			}
			// A record matches if the card was in the slot at actDate. Only a record whose
			// insertion and withdrawal both equal actDate is excluded. If several match, the last
			// one in the array wins.
			if (((startDate <= actDate) && (endDate > actDate)) || ((startDate < actDate) && (endDate >= actDate))) {
				retVal = endDate;
			}
		}

		return retVal * 1000;
	}

	/**
	 * ActionListener interface implementation
	 * 
	 * @param e
	 *            The Action event the actionPerformed function catches and
	 *            reacts to.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// get the three GUI components (chart, combo box and speed chart,
		// if applicable)
		final ActivityChart chart = jPanelMassmemorySummary.getChart();
		final DateComboBox dateComboBox = jPanelMassmemorySummary.getDateComboBox();
		final SpeedChart speedChart = jPanelMassmemorySummary.getSpeedChart();

		if (e.getSource() instanceof DateComboBox) {
			Date dateComboBoxDate = dateComboBox.getDate();
			// set the date in the chart
			chart.setDate(dateComboBoxDate);
			// Only the date sent to listeners is shifted; the chart keeps the unshifted date. The
			// offset is taken at that instant, so daylight saving is included. Example: an offset
			// of +1 hour turns 00:00 into 01:00.
			if (! timeZoneId.equals("UTC")) {
				TimeZone tz = TimeZone.getTimeZone(timeZoneId);
				Calendar cal = new GregorianCalendar(tz);
				cal.setTime(dateComboBoxDate);
				int offsetFromUTC = tz.getOffset(dateComboBoxDate.getTime());
				cal.add(Calendar.MILLISECOND, offsetFromUTC);
				dateComboBoxDate = cal.getTime();
			}
			// fire an event to inform the registered listeners about the change
			fireEvent(CMD_DATE_CHANGED, dateComboBoxDate);

			// set the date in the speed chart
			speedChart.setDate(chart.getDate());

			// calculate the speed and distance
			this.calculate(dateComboBox.getCalendar());

		} else // the chart has changed, but this is only possible in the
		// ActivityChart
		if (e.getSource() instanceof ActivityChart) {
			dateComboBox.setDate(chart.getDate());

		} else // sent from SpeedChart
		{
			// Only zoom, unzoom and move commands are passed to the activity chart; any other
			// speed chart command is ignored.
			if (e.getActionCommand().equals(SpeedChart.CMD_ZOOM) || e.getActionCommand().equals(SpeedChart.CMD_UNZOOM)
					|| e.getActionCommand().equals(SpeedChart.CMD_ZOOM_0) || e.getActionCommand().equals(SpeedChart.CMD_MOVE)) {
				chart.setMinAndMax(speedChart.getMinDate(), speedChart.getMaxDate(), e.getActionCommand());
			}
		}
	}

	private void fireEvent(String command, Object source) {
		for (ActionListener listener : actionListenerList) {
			// The event source is the date itself, not this provider.
			listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
		}
	}

	/**
	 * Adds a listener object to the listeners list
	 * 
	 * @param listener
	 *            the listener being added to this object
	 */
	public void addActionListener(ActionListener listener) {
		actionListenerList.add(listener);
	}

	/**
	 * This method calculates and sets the average speed, the driven distance
	 * and the number of overspeedings for the day of the given calendar.
	 * 
	 * @param dateComboBoxCalendar
	 *            - the day for which the values are calculated
	 */
	private void calculate(final Calendar dateComboBoxCalendar) {
		// Uses the default time zone, not UTC. Adding one day keeps the wall-clock time, so the
		// window is 86400 seconds except on a daylight saving change day.
		Calendar date = new GregorianCalendar(actLocale);
		date.setTime(dateComboBoxCalendar.getTime());
		long startDate = date.getTimeInMillis() / 1000;
		date.add(Calendar.DATE, 1);
		long endDate = date.getTimeInMillis() / 1000;

		this.calculateAverageSpeedAndDistance(startDate, endDate);
		this.calculateOverspeedings(startDate, endDate);
	}

	/**
	 * This method calculates the average speed and driven distance in km for
	 * the given activity data; the values are read out from the detailed speed
	 * blocks.
	 * 
	 * @param startDate
	 *            - start date for the calculation
	 * @param endDate
	 *            end date for the calculation
	 */
	private void calculateAverageSpeedAndDistance(long startDate, long endDate) {
		if (deviceMaster.hasDetailedSpeed()) {
			DetailedSpeedBlock detailedSpeedBlock = deviceMaster.getDetailedSpeed();
			Collection<VuDetailedSpeedBlock> speedList = detailedSpeedBlock.getDetailedSpeedBlockByDate(startDate, endDate);
			Iterator<VuDetailedSpeedBlock> iterator = speedList.iterator();
			long averageSpeed = 0;
			long averageValuesNo = 0;
			double drivenDistance = 0;
			while (iterator.hasNext()) {
				VuDetailedSpeedBlock vuDetailedSpeedBlock = iterator.next();
				long beginDate = vuDetailedSpeedBlock.getSpeedBlockBeginDate();
				int[] speedVal = vuDetailedSpeedBlock.getSpeedsPerSecond();
				// Each block holds 60 per-second values starting at beginDate. Both bounds are
				// inclusive, so a second exactly at endDate is counted.
				for (int i = 0; i < 60; i++) {
					if (((beginDate + i) >= startDate) && ((beginDate + i) <= endDate)) {
						int speedValue = speedVal[i];
						// Values 0 and 0xFF are left out of both the average and the distance, so
						// the average covers only counted seconds.
						if ((speedValue != 0) && (speedValue != 0xFF)) {
							// Speeds are treated as km/h, so each second adds speed/3600 km.
							// Example: 90 for 60 seconds gives 60 × 90 / 3600 = 1.5 km.
							averageSpeed += speedValue;
							averageValuesNo++;
							// distance is calculated in km
							drivenDistance += ((double) speedValue / (double) 3600);
						}
					}
				}
			}
			if (averageValuesNo != 0) {
				// Integer division truncates, e.g. a sum of 250 over 3 values shows 83.
				jPanelMassmemorySummary.setAverageSpeedTextField(Long.toString(averageSpeed / averageValuesNo));
			} else {
				jPanelMassmemorySummary.setAverageSpeedTextField("");
			}
			if (drivenDistance > 0)
			{
				// Shows at most two decimals, with the default locale's decimal separator.
				DecimalFormat df = new DecimalFormat("#.##");
				jPanelMassmemorySummary.setDrivenDistanceTextField(df.format(drivenDistance));
			}
			else
			{
				jPanelMassmemorySummary.setDrivenDistanceTextField("0");
			}
		} else {
			jPanelMassmemorySummary.setAverageSpeedTextField("");
			jPanelMassmemorySummary.setDrivenDistanceTextField("0");
		}
	}

	/**
	 * This method calculates the number of overspeedings in the given day ->
	 * overspeedings are taken out from the EventsAndFaults block
	 * 
	 * @param startDate
	 * @param endDate
	 */
	private void calculateOverspeedings(long startDate, long endDate) {
		EventsAndFaultsBlock eventsAndFaults = deviceMaster.getEventsAndFaults();
		VuOverSpeedingEventRecord[] overspeedings = eventsAndFaults.getVuOverSpeedingEventRecords();
		int noOfOverspeedings = 0;
		for (VuOverSpeedingEventRecord overspeeding : overspeedings) {
			// Only events lying entirely inside the window are counted; an event that crosses
			// midnight counts for neither day.
			if ((overspeeding.getEventBeginTime() >= startDate) && (overspeeding.getEventEndTime() <= endDate)) {
				noOfOverspeedings++;
			}
		}
		jPanelMassmemorySummary.setNoOfOverspeedingsTextField(Integer.toString(noOfOverspeedings));
	}
}
