/*
 * Builds card downloads in memory with CardFileBuilder, writes them to a temporary folder and
 * reads them back through CardFactory, checking the getters of Gen1 and Gen2 driver cards and of
 * Gen1 workshop, control and company cards. getInstance picks the card class from the application
 * identification (EF 0501), so a file without it is already rejected there. The records are parsed
 * only when readDataFromFile is called afterwards. The ring test feeds EfDriverActivityData a
 * hand-rotated buffer directly, and the failure tests expect CommonChipcardException from
 * readDataFromFile for files whose lengths do not fit what EF 0501 announces.
 */
package de.lorrevia.devices.chipcard.annex1b.common;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.lorrevia.devices.chipcard.annex1b.companycard.CompanyCardData;
import de.lorrevia.devices.chipcard.annex1b.controlcard.ControlCardData;
import de.lorrevia.devices.chipcard.annex1b.controlcard.efrecords.ControlActivityRecordIf;
import de.lorrevia.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.annex1b.workshop.WorkshopCardData;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.efrecords.CalibrationRecord;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Card download files built in code, read as the program reads them: CardFactory.getInstance, then
 * readDataFromFile, then the getters.
 */
public class CardFactoryTest {

	private static final long DAY = 1700006400L; // 2023-11-15 00:00 UTC

	/**
	 * Activity 3 shifted left by 11, plus 480 minutes, gives 3 << 11 | 480 = 6624; slot, crew and
	 * card bits are 0.
	 */
	private static final int DRIVE_0800 = activityChange(0, 0, 0, 3, 480);

	/**
	 * Activity 0 at minute 600: the value is just 600, with all flag bits clear.
	 */
	private static final int REST_1000 = activityChange(0, 0, 0, 0, 600);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every file is written under the same name in the test folder, so a second call in one test
	 * overwrites the first; getInstance receives a second value one day after DAY.
	 */
	private CardDataInterface read(CardFileBuilder file) throws Exception {
		CardDataInterface card = CardFactory.getInstance(file.write(folder.getRoot(), "C_card.DDD"), DAY + 86400);
		// getInstance only returns the card object; the elementary files are parsed by this call,
		// which every getter below depends on.
		card.readDataFromFile();
		return card;
	}

	@Test
	public void gen1DriverCard() throws Exception {
		// EF 0501 announces 1 event and 1 fault per type, a 100-byte activity ring, 1 vehicle and
		// 1 place record; the files below are sized to match, e.g. the events file holds one real
		// record plus 5 zeroed 24-byte records.
		CardDataInterface card = read(new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 1))
				.add(0x0501, GEN1_SIGNATURE, new byte[128])
				.add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", DAY, DAY + 1000, 0x19800115))
				.add(0x0504, GEN1, driverActivity(100, new long[] { DAY, DRIVE_0800, REST_1000 }))
				.add(0x0502, GEN1, withPointer(0, eventRecord(5, DAY + 100, DAY + 200, 13, "B-AB 123"), new byte[5 * 24]))
				.add(0x0503, GEN1, new byte[2 * 24])
				.add(0x0505, GEN1, withPointer(2, vehicleRecord(1000, 1200, DAY + 28800, DAY + 36000, 13, "B-AB 123", null)))
				.add(0x0506, GEN1, withPointer(1, placeRecord(DAY + 28800, 0, 13, 3, 1000, false)))
				.add(0x0002, GEN1, content().u8(0).u32(0xABCDEF).fill(20, 0).toByteArray())
				.add(0xC100, GEN1, new byte[194])
				.add(0xC108, GEN1, new byte[194])
				.add(0x050E, GEN1, content().u32(DAY + 7200).toByteArray())
				.add(0x0521, GEN1, content().name("Amt").u8(13).ascii("B072RRE2I55", 16).toByteArray())
				.add(0x0507, GEN1, content().u32(DAY + 300).vrn(13, "B-AB 123").toByteArray())
				.add(0x0508, GEN1, activityRecord(0x80, DAY + 400, CONTROL_CARD, 13, "D000000000000100", 13, "B-AB 123", DAY, DAY))
				.add(0x0522, GEN1, content().u32(DAY + 3600).u8(1).u32(DAY + 7200).u8(2).toByteArray()));

		assertTrue(card instanceof DriverCardData);
		assertEquals(0xABCDEF, card.getEfIcc().getCardSerialNumber());
		assertEquals(194, card.getEfCardCertificate().getCaCertificate().length);
		assertEquals(194, card.getEfCaCertificate().getCaCertificate().length);
		assertEquals(DAY + 7200, card.getEfCardDownloadDriver().getLastDownload());
		assertEquals("B072RRE2I55", card.getEfDrivingLicenseInfo().getDrivingLicenceNumber());
		assertEquals(DAY + 300, card.getEfCurrentUssage().getSessionOpenTime());
		assertEquals(DAY + 400, card.getEfControlActivityData().getControlTime());
		// Index 1 is the second 5-byte record of EF 0522 (time 4, type 1), whose type was written
		// as 2.
		assertEquals(2, card.getEfSpecificConditions().getCardSpecificRecords()[1].getSpecificConditionType());
		EfIdentificationDriver identification = card.getEfIdentificationDriver();
		assertEquals("DF000000123450", identification.getCardNumber().trim());
		assertEquals("Muster", identification.getCardHolderSureName());
		assertEquals(13, identification.getCardIssuingMemberstate());
		assertEquals(DAY + 1000, identification.getCardExpiryDate());
		// The birth date comes back as the raw BCD value 0x19800115, not as a converted date.
		assertEquals(0x19800115L, identification.getCardHolderBirthdate());

		CardActivityDailyRecord[] days = card.getEfDriverActivityData().getAllActivityDailyRecords();
		// The ring holds one 16-byte day (12 header bytes plus 2 changes of 2 bytes); the 84 fill
		// bytes after it produce no second day.
		assertEquals(1, days.length);
		assertEquals(DAY, days[0].getActivityRecordDate());
		ActivityChangeInfoIf[] changes = days[0].getActivityChangeInfo();
		assertEquals(2, changes.length);
		assertEquals(3, changes[0].getActivity());
		assertEquals(480, changes[0].getTimeOfChange());
		// REST_1000 has slot and card bits clear, which the reader reports as driver slot used and
		// card inserted.
		assertTrue(changes[1].isCardInserted() && changes[1].isDriverSlotUsed());

		CardEventFaultRecordIf event = card.getEfEventsData().getCardEventData()[0];
		// The events file is 6 × 24 bytes, so 6 records come back; the five zeroed ones still
		// count in the array.
		assertEquals(6, card.getEfEventsData().getCardEventData().length);
		assertEquals(5, event.getEventFaultType());
		assertEquals(DAY + 100, event.getEventFaultBeginTime());

		CardVehicleRecordIf vehicle = card.getEfVehicleUsed().getCardVehicleRecords()[0];
		assertEquals("B-AB 123", vehicle.getVehicleRegistrationNumber());
		assertEquals(1200, vehicle.getVehicleOdometerEnd());
		// The Gen1 places file has a 1-byte pointer in front of its 10-byte record.
		assertEquals(DAY + 28800, card.getEfPlaces().getCardPlaceRecords()[0].getEntryTime());
		assertEquals(3, card.getEfPlaces().getCardPlaceRecords()[0].getDailyWorkPeriodRegion());
	}

	@Test
	public void gen2DriverCard() throws Exception {
		// Gen2 files use a 2-byte pointer before the 48-byte vehicle record with VIN and before
		// the 21-byte place record with its GNSS part.
		CardDataInterface card = read(new CardFileBuilder()
				.add(0x0501, GEN2, appIdDriverGen2(1, 1, 100, 1, 1, 1, 1, 1))
				.add(0x0520, GEN2, identificationDriver(1, "A000000000000101", "Doe", "Jane", DAY, DAY + 1000, 0x19900230))
				.add(0x0504, GEN2, driverActivity(100, new long[] { DAY, DRIVE_0800 }))
				.add(0x0502, GEN2, withPointer(0, eventRecord(0x30, DAY, DAY + 60, 1, "W 1"), new byte[10 * 24]))
				.add(0x0505, GEN2, withPointer(2, vehicleRecord(5, 7, DAY, DAY + 60, 1, "W 1", "WDB00000000000001")))
				.add(0x0506, GEN2, withPointer(2, placeRecord(DAY + 60, 1, 1, 0, 7, true))));

		assertEquals(TcoGeneration.GENERATION_2, card.getGeneration());
		EfIdentificationDriver identification = card.getEfIdentificationDriver(GenerationType.GEN2);
		assertEquals("Doe", identification.getCardHolderSureName());
		// The last two of the 16 card number characters are the replacement and renewal index,
		// here '0' and '1'.
		assertEquals('0', identification.getCardReplacementIndex());
		assertEquals('1', identification.getCardRenewalIndex());
		assertEquals(DAY, card.getEfDriverActivityData(GenerationType.GEN2).getAllActivityDailyRecords()[0].getActivityRecordDate());
		// One built event plus ten zeroed 24-byte records gives 11.
		assertEquals(11, card.getEfEventsData(GenerationType.GEN2).getCardEventData().length);
		assertEquals(0x30, card.getEfEventsData(GenerationType.GEN2).getCardEventData()[0].getEventFaultType());
		assertEquals(7, card.getEfVehicleUsed(GenerationType.GEN2).getCardVehicleRecords()[0].getVehicleOdometerEnd());
		assertEquals(DAY + 60, card.getEfPlaces(GenerationType.GEN2).getCardPlaceRecords()[0].getEntryTime());
	}

	@Test
	public void workshopControlAndCompanyCard() throws Exception {
		// Two calibration records are announced; the file holds 3 pointer bytes, the built record
		// and a zeroed second record of 105 bytes.
		CardDataInterface workshop = read(new CardFileBuilder()
				.add(0x0501, GEN1, appIdWorkshopGen1(1, 1, 100, 1, 1, 2))
				.add(0x050A, GEN1, withPointer(3, calibrationRecordGen1(3, "WDB00000000000001", 13, "B-AB 123", DAY, DAY, DAY + 86400),
						new byte[105])));
		assertTrue(workshop instanceof WorkshopCardData);
		CalibrationRecord calibration = workshop.getEfCalibration().getCalibration()[0];
		assertEquals("WDB00000000000001", calibration.getVin());
		assertEquals("B-AB 123", calibration.getVrn());
		// The next calibration date comes back in milliseconds as a Long, hence the seconds times
		// 1000.
		assertEquals(Long.valueOf((DAY + 86400) * 1000L), calibration.getNextCalibrationDate());

		CardDataInterface control = read(new CardFileBuilder()
				.add(0x0501, GEN1, appIdControl(2))
				.add(0x050C, GEN1, withPointer(2, activityRecord(0x80, DAY, DRIVER_CARD, 13, "DF000000123450", 13, "B-AB 123", DAY - 86400, DAY),
						new byte[46])));
		assertTrue(control instanceof ControlCardData);
		ControlActivityRecordIf controlRecord = control.getEfControlerActivityData().getAllControlerActivityRecords()[0];
		assertEquals(DAY, controlRecord.getControlActivityTime());
		assertEquals("B-AB 123", controlRecord.getVrn());
		assertEquals("DF000000123450", controlRecord.getCardNumber().trim());
		// Two 46-byte slots are present, but only the built record is counted as an activity.
		assertEquals(1, control.getEfControlerActivityData().getNumberOfActivities());

		CardDataInterface company = read(new CardFileBuilder()
				.add(0x0501, GEN1, appIdCompany(1))
				.add(0x050D, GEN1, withPointer(2, activityRecord(1, DAY, WORKSHOP_CARD, 13, "D000000000010000", 13, "M-XY 9", DAY, DAY))));
		assertTrue(company instanceof CompanyCardData);
		assertEquals(1, company.getEfCompanyActivityData().getAllCompanyerActivityRecords()[0].getCompanyActivityType());
		assertEquals("M-XY 9", company.getEfCompanyActivityData().getAllCompanyerActivityRecords()[0].getVrn());
	}

	/**
	 * The activity file is a ring: the oldest day starts near its end and wraps to the start.
	 */
	@Test
	public void activityDaysWrapAroundTheRing() throws Exception {
		// Day one is 12 + 2 × 2 = 16 bytes and day two 12 + 2 = 14 bytes, 30 in all, so the
		// 40-byte ring gets 10 zero bytes; the result starts with 4 pointer bytes.
		byte[] file = driverActivity(40, new long[] { DAY, DRIVE_0800, REST_1000 }, new long[] { DAY + 86400, REST_1000 });
		// rotate the 40-byte ring by 30 so that the first day (16 bytes) starts at 30 and wraps
		byte[] ring = Arrays.copyOfRange(file, 4, 44);
		byte[] rotated = new byte[40];
		for (int i = 0; i < 40; i++) {
			// Ring byte i moves to (i + 30) % 40: day one lands at 30..39 and 0..5, day two at
			// 6..19, the padding at 20..29.
			rotated[(i + 30) % 40] = ring[i];
		}
		// Pointers to the oldest record (30) and the newest (6) after the rotation.
		byte[] content = CardFileBuilder.content().u16(30).u16(6).bytes(rotated).toByteArray();
		// Parsed directly, without CardFactory; parseData receives the whole record including its
		// 5-byte header, from offset 0.
		EfDriverActivityData activities = EfDriverActivityData.getInstance(40, 0);
		activities.parseData(new CardFileBuilder().add(0x0504, GEN1, content).toByteArray(), 0);

		CardActivityDailyRecord[] days = activities.getAllActivityDailyRecords();
		assertEquals(2, days.length);
		assertEquals(DAY, days[0].getActivityRecordDate());
		// The second change of day one is at bytes 14 and 15 of its record, rotated to ring
		// positions 4 and 5, so reading 600 shows the wrap was followed.
		assertEquals(600, days[0].getActivityChangeInfo()[1].getTimeOfChange());
		assertEquals(DAY + 86400, days[1].getActivityRecordDate());
		assertEquals(days[1], activities.getActivitieFrom(DAY + 86400));
		// No record exists for a date after the newest day, so null comes back.
		assertNull(activities.getActivitieFrom(DAY + 2 * 86400));
	}

	@Test
	public void truncatedOrMisfittingFileGivesTheParseException() throws Exception {
		byte[] whole = new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 1))
				.add(0x0505, GEN1, withPointer(2, vehicleRecord(1, 2, DAY, DAY, 1, "X", null)))
				.toByteArray();
		// Cutting 3 bytes from the end leaves the vehicle record shorter than the length in its
		// record header.
		assertParseFails(Arrays.copyOf(whole, whole.length - 3));
		// a vehicles file of 2 records where the application identification announces 1
		assertParseFails(new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 1))
				.add(0x0505, GEN1, withPointer(2, vehicleRecord(1, 2, DAY, DAY, 1, "X", null), vehicleRecord(1, 2, DAY, DAY, 1, "X", null)))
				.toByteArray());
	}

	/**
	 * Files that are read as far as they go: a Gen1 signature of the ICC, and specific conditions
	 * in a file without application identification, read by the DriverCardData fallback.
	 */
	@Test
	public void iccSignatureAndSpecificConditionsWithoutApplicationIdentification() throws Exception {
		// The ICC content is followed by a Gen1 signature record with the same file id; the serial
		// number must still be read.
		CardDataInterface card = read(new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 1))
				.add(0x0002, GEN1, content().u8(0).u32(0xABCDEF).fill(20, 0).toByteArray())
				.add(0x0002, GEN1_SIGNATURE, new byte[128]));
		assertEquals(0xABCDEF, card.getEfIcc().getCardSerialNumber());

		// Built directly, since CardFactory rejects a file without EF 0501; the specific
		// conditions file holds a single 5-byte record.
		DriverCardData fallback = new DriverCardData(new CardFileBuilder()
				.add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", DAY, DAY + 1000, 0x19800115))
				.add(0x0522, GEN1, content().u32(DAY + 3600).u8(1).toByteArray())
				.write(folder.getRoot(), "C_x.DDD"), DAY);
		fallback.readDataFromFile();
		assertEquals("Muster", fallback.getEfIdentificationDriver().getCardHolderSureName());
	}

	/**
	 * Without an application identification the card type is unknown; callers then fall back to
	 * DriverCardData.
	 */
	@Test(expected = CommonChipcardException.class)
	public void fileWithoutCardTypeIsRejected() throws Exception {
		// A single zeroed identification file and no EF 0501 record: getInstance itself throws.
		CardFactory.getInstance(new CardFileBuilder().add(0x0520, GEN1, new byte[143]).write(folder.getRoot(), "C_x.DDD"), DAY);
	}

	/**
	 * Each call writes to a new temporary file. getInstance must succeed; only readDataFromFile
	 * may throw, and any exception other than CommonChipcardException propagates and fails the
	 * test.
	 */
	private void assertParseFails(byte[] file) throws Exception {
		java.io.File path = folder.newFile();
		java.nio.file.Files.write(path.toPath(), file);
		CardDataInterface card = CardFactory.getInstance(path.getAbsolutePath(), DAY);
		try {
			card.readDataFromFile();
			fail("CommonChipcardException expected");
		}
		catch (CommonChipcardException expected) {
		}
	}
}
