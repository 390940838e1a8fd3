package de.lorrevia.keytool.modules.breach.checking;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * EU checks through BreachCheckingFactory on card files and vehicle unit downloads built in code,
 * laid out as in the key's download folder ("Download\" + name).
 */
public class BreachCheckingFactoryTest {

	private static final long DAY = 1700438400L; // Monday 2023-11-20 00:00 UTC

	private static final long MAX = 0xFFFFFFFFL;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An activity change of a driver card: card inserted, single driver. */
	private static long at(int activity, int hour, int minute) {
		return activityChange(0, 0, 0, activity, hour * 60 + minute);
	}

	/** A day record; like a card's, the first day begins with a change at 00:00. */
	private static long[] day(int dayIndex, long... changes) {
		long[] day = new long[changes.length + 1];
		day[0] = DAY + dayIndex * 86400L;
		System.arraycopy(changes, 0, day, 1, changes.length);
		return day;
	}

	private BreachCheckingIf check(String name, byte[] file) throws Exception {
		String path = new File(folder.getRoot(), "Download\\" + name).getAbsolutePath();
		java.nio.file.Files.write(new File(path).toPath(), file);
		BreachCheckingIf checking = BreachCheckingFactory.getInstance(Locale.ENGLISH, path, Translation.getInstance(),
				new InspectionConfig(new Properties()), DAY + 10 * 86400L, TimeZone.getTimeZone("UTC"));
		assertTrue(checking.isParsingOK());
		checking.startChecking();
		return checking;
	}

	private BreachCheckingIf checkCard(long[]... days) throws Exception {
		byte[] file = new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 2000, 1, 1))
				.add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", DAY - 86400L,
						DAY + 1000 * 86400L, 0x19800115))
				.add(0x0504, GEN1, driverActivity(2000, days))
				.add(0x0502, GEN1, new byte[6 * 24])
				.add(0x0503, GEN1, new byte[2 * 24])
				.toByteArray();
		return check("C_20231130_0800_M_Muster_DF000000123450.DDD", file);
	}

	private static List<String> codes(Collection<BreachItem> breaches) {
		List<String> codes = new ArrayList<String>();
		for (BreachItem item : breaches) {
			codes.add(item.getCode());
		}
		Collections.sort(codes);
		return codes;
	}

	private static List<String> codesStartingWith(Collection<BreachItem> breaches, String prefix) {
		List<String> codes = new ArrayList<String>();
		for (String code : codes(breaches)) {
			if (code.startsWith(prefix)) {
				codes.add(code);
			}
		}
		return codes;
	}

	@Test
	public void continuousDrivingNeedsA45MinuteBreak() throws Exception {
		// 2 h 30 driving, 20 min rest, 2 h 20 driving: 4 h 50 without 45 minutes of break
		BreachCheckingIf noBreak = checkCard(day(0, at(0, 0, 0), at(3, 8, 0), at(0, 10, 30), at(3, 10, 50), at(0, 13, 10)));
		Collection<BreachItem> breaches = noBreak.getLenkRuhezeitVerstoss(0, MAX);
		assertEquals("[C1]", codesStartingWith(breaches, "C").toString());
		assertTrue(noBreak.hasLenkRuhezeitBreaches());
		for (BreachItem item : breaches) {
			// the text comes from the infringement bundle with the excess filled in
			assertEquals("Continuous driving time of 4.5 h exceeded by 00:20 without a break of 45 min (less than 30 min)",
					item.getShortDescr());
		}

		// the same driving with a 45 minute break
		BreachCheckingIf withBreak = checkCard(day(0, at(0, 0, 0), at(3, 8, 0), at(0, 10, 30), at(3, 11, 15), at(0, 13, 35)));
		assertEquals("[]", codes(withBreak.getLenkRuhezeitVerstoss(0, MAX)).toString());
		assertFalse(withBreak.hasLenkRuhezeitBreaches());
	}

	@Test
	public void dailyDrivingOverTheLimit() throws Exception {
		// 4 h + 4 h + 2 h 30 with 45 minute breaks: 10 h 30 in one day
		BreachCheckingIf checking = checkCard(day(0, at(0, 0, 0), at(3, 6, 0), at(0, 10, 0), at(3, 10, 45), at(0, 14, 45),
				at(3, 15, 30), at(0, 18, 0)));
		assertEquals("[B4]", codes(checking.getLenkRuhezeitVerstoss(0, MAX)).toString());
	}

	@Test
	public void tooShortDailyRest() throws Exception {
		// 7 h 15 driving, then only 8 h rest (16:00-24:00) before the next duty; the long rest
		// follows on the second day
		BreachCheckingIf checking = checkCard(
				day(0, at(0, 0, 0), at(3, 8, 0), at(0, 12, 0), at(3, 12, 45), at(0, 16, 0)),
				day(1, at(2, 0, 0), at(3, 6, 0), at(2, 10, 0), at(0, 11, 0)),
				day(2, at(0, 0, 0), at(3, 8, 0), at(0, 9, 0)));
		List<String> rest = codesStartingWith(checking.getLenkRuhezeitVerstoss(0, MAX), "D");
		assertEquals("[D4]", rest.toString());
	}

	@Test
	public void weeklyRestIsTheLongestRestOfTheWeek() throws Exception {
		// a 30 h rest after the first shift, then daily 4 h shifts with 20 h rests between them
		long[][] days = new long[7][];
		days[0] = day(0, at(0, 0, 0), at(3, 8, 0), at(0, 12, 0));
		for (int i = 1; i < days.length; i++) {
			days[i] = day(i, at(0, 0, 0), at(3, 18, 0), at(0, 22, 0));
		}
		// the 30 h rest is the reduced weekly rest of the first week, not the last 20 h rest
		assertEquals("[]", codes(checkCard(days).getLenkRuhezeitVerstoss(0, MAX)).toString());
	}

	@Test
	public void vuOverspeeding() throws Exception {
		int[] fast = new int[60];
		java.util.Arrays.fill(fast, 100);
		VuFileBuilder.EventsAndFaults events = new VuFileBuilder.EventsAndFaults();
		events.overSpeeds.add(new VuFileBuilder.OverSpeed(DAY + 36000, DAY + 36120, 110, 95, "DF000000123450"));
		events.overSpeeds.add(new VuFileBuilder.OverSpeed(DAY + 40000, DAY + 40300, 105, 93, "DF000000123450"));
		byte[] file = new VuFileBuilder()
				.overviewGen1("WDB00000000000001", 13, "B-AB 123", DAY + 86400, DAY, DAY + 86400)
				.eventsAndFaultsGen1(events)
				.detailedSpeedGen1(DAY + 43200, fast, fast)
				.bytes();
		BreachCheckingIf checking = check("M_20231121_0000_B-AB_123_WDB00000000000001.DDD", file);

		assertFalse(checking.isCardDownload());
		assertTrue(checking.hasOverspeedingBreaches());
		// both events over 90 km/h (two are more than the one allowed) and the detailed speed
		List<String> codes = codes(checking.getOverspeedings(0, MAX));
		assertEquals("[BR8, BR8, BR8]", codes.toString());
	}

	@Test
	public void vuEventsCalibrationsAccelerationAndActivityType() throws Exception {
		// two power supply interruptions (more than the one allowed)
		VuFileBuilder.EventsAndFaults events = new VuFileBuilder.EventsAndFaults();
		events.events.add(new VuFileBuilder.Event(8, DAY + 3600, DAY + 3700, "", 0));
		events.events.add(new VuFileBuilder.Event(8, DAY + 7200, DAY + 7300, "", 0));
		// four recalibrations within 180 days (two allowed)
		VuFileBuilder.Calibration[] calibrations = new VuFileBuilder.Calibration[4];
		for (int i = 0; i < 4; i++) {
			long time = DAY - (4 - i) * 30 * 86400L;
			calibrations[i] = new VuFileBuilder.Calibration(4, "WDB00000000000001", 13, "B-AB 123", 1000, 1000, time, time,
					time + 700 * 86400L);
		}
		// from standstill to 60 km/h in one second, while the driver's activity is rest
		int[] speeds = new int[60];
		java.util.Arrays.fill(speeds, 30, 60, 60);
		byte[] file = new VuFileBuilder()
				.overviewGen1("WDB00000000000001", 13, "B-AB 123", DAY + 86400, DAY, DAY + 86400)
				.activitiesGen1(DAY, 1000, Collections.<VuFileBuilder.CardIW>emptyList(), VuFileBuilder.change(0, false, true, 0, 0))
				.eventsAndFaultsGen1(events)
				.detailedSpeedGen1(DAY + 43200, speeds)
				.technicalDataGen1(calibrations)
				.bytes();
		BreachCheckingIf checking = check("M_20231121_0000_B-AB_123_WDB00000000000001.DDD", file);

		assertEquals("[BR2, BR2, BR5, BR7, BR9]", codes(checking.getEventFaultsIntervalBreaches(0, MAX)).toString());
	}

	@Test
	public void vuSpeedAfterAStopAndActivityAfterTheLastMovement() throws Exception {
		// 60 km/h for a minute, then after a stop 5 km/h: no acceleration across the stop
		int[] fast = new int[60];
		java.util.Arrays.fill(fast, 60);
		int[] slow = new int[60];
		java.util.Arrays.fill(slow, 5);
		// rest while the vehicle moves; driving only from 13:00, after the last movement
		byte[] file = new VuFileBuilder()
				.overviewGen1("WDB00000000000001", 13, "B-AB 123", DAY + 86400, DAY, DAY + 86400)
				.activitiesGen1(DAY, 1000, Collections.<VuFileBuilder.CardIW>emptyList(),
						VuFileBuilder.change(0, false, true, 0, 0), VuFileBuilder.change(0, false, true, 3, 13 * 60))
				.detailedSpeedGen1(DAY + 43200, fast, slow)
				.bytes();
		// the second minute begins only at 12:30, after the stop
		java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(file);
		int at = 0;
		while (buffer.getInt(at) != (int) (DAY + 43260)) {
			at++;
		}
		buffer.putInt(at, (int) (DAY + 45000));
		BreachCheckingIf checking = check("M_20231121_0000_B-AB_123_WDB00000000000001.DDD", file);

		// asking whether there are event breaches, or for all breaches, hides none of them
		checking.setBackgroundLimitation(DAY);
		assertTrue(checking.hasEventFaultsBreaches());
		assertEquals("[BR9]", codesStartingWith(checking.getAllBreaches(), "BR9").toString());
		assertEquals("[BR9]", codes(checking.getEventFaultsIntervalBreaches(0, MAX)).toString());
	}

	@Test
	public void tooManyTimeAdjustments() throws Exception {
		VuFileBuilder.EventsAndFaults events = new VuFileBuilder.EventsAndFaults();
		for (int i = 0; i < 3; i++) {
			long time = DAY + i * 86400L;
			events.timeAdjustments.add(new long[] { time, time + 600 });
		}
		byte[] file = new VuFileBuilder()
				.overviewGen1("WDB00000000000001", 13, "B-AB 123", DAY + 5 * 86400, DAY, DAY + 5 * 86400)
				.eventsAndFaultsGen1(events)
				.bytes();
		BreachCheckingIf checking = check("M_20231125_0000_B-AB_123_WDB00000000000001.DDD", file);

		assertEquals("[BR6]", codesStartingWith(checking.getEventFaultsIntervalBreaches(0, MAX), "BR6").toString());
		assertTrue(checking.hasEventFaultsBreaches());

		// two adjustments a day apart stay within the two allowed
		events.timeAdjustments.remove(2);
		file = new VuFileBuilder()
				.overviewGen1("WDB00000000000001", 13, "B-AB 123", DAY + 5 * 86400, DAY, DAY + 5 * 86400)
				.eventsAndFaultsGen1(events)
				.bytes();
		checking = check("M_20231125_0000_B-AB_123_WDB00000000000001.DDD", file);
		assertEquals("[]", codesStartingWith(checking.getEventFaultsIntervalBreaches(0, MAX), "BR6").toString());
	}
}
