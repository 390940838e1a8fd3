package de.lorrevia.keytool.smartcard.ui;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixsavio.tools.chipcard.annex1b.CardStatus;
import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.lorrevia.keytool.modules.DialogCloser;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.cardreader.StandInProvider;

/**
 * Card reading as the program runs it: CardPolling, Annex1bCard, the card classes and
 * CardPollingFacade, which stores the download in the key's download folder. The card sits in the
 * stand-in reader (stubs/java/standin/cardreader) while its image file exists.
 */
public class CardPollingFacadeTest {

	private static final long DAY = 1700006400L; // 2023-11-15 00:00 UTC

	private static final BlockingQueue<Object[]> cardreaderStates = new LinkedBlockingQueue<Object[]>();

	/** what the last card's read reported to the status logger: message and state */
	private static final List<Object[]> reported = new ArrayList<Object[]>();

	/** the PIN of the Russian card, typed into the program's PIN dialog */
	private static final String PIN = "1234";

	/** the key's DOWNLOAD partition, laid out as the program's path strings expect */
	private static String root;

	private static File image;

	@BeforeClass
	public static void startCardReading() throws Exception {
		Security.addProvider(new StandInProvider());
		System.setProperty("javax.smartcardio.TerminalFactory.DefaultType", "StandIn");
		File dir = Files.createTempDirectory("download").toFile();
		root = dir.getPath() + "/";
		image = new File(dir, "card.img");
		System.setProperty("standin.cardreader", image.getPath());

		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", root); // for the lock file of the key search
		DownloadData downloadData = new DownloadData(root, root, "1234567");
		System.setProperty("user.home", userHome);
		CardPollingFacade.start(null, Translation.getInstance(), new StatusLoggerIf() {
			public void enableProgressBar(boolean enabled) {
			}

			public void setProgressStatus(String message, int kdLkwState) {
			}

			public void showMessage(String message, int delay) {
			}

			public void showMessage(String color, String message, int kdLkwState) {
			}

			public void setCardreaderState(String cardType, int state) {
				cardreaderStates.add(new Object[] { cardType, state });
			}

			public void showFilename(String file) {
			}
		}, downloadData, downloadData.hasLicense(80, 4));
		// a card counts as inserted once the reader has been polled without it
		Thread.sleep(1000);
	}

	@After
	public void pullCard() throws Exception {
		Files.deleteIfExists(image.toPath());
		Thread.sleep(500);
	}

	@Test
	public void gen1DriverCardIsStoredUnderTheKeysNameAndItsDownloadTimeWritten() throws Exception {
		byte[] card = driverCardGen1(true, GEN1_SIGNATURE).toByteArray();
		long before = System.currentTimeMillis() / 1000;

		File stored = insertAndWaitForFile(card);

		assertTrue(stored.getName(), stored.getName().matches("Download\\\\C_\\d{8}_\\d{4}_J_Doe_D1234567890123\\.DDD"));
		assertArrayEquals(card, Files.readAllBytes(stored.toPath()));
		long written = ByteBuffer.wrap(record(Files.readAllBytes(image.toPath()), 0x050E, GEN1)).getInt() & 0xFFFFFFFFL;
		assertTrue(written >= before && written <= System.currentTimeMillis() / 1000);
	}

	@Test
	public void gen2DriverCardWithoutTheGen2LicenceStoresTheGen1Part() throws Exception {
		Assume.assumeFalse("the missing licence is told in a dialog", GraphicsEnvironment.isHeadless());
		byte[] gen1 = driverCardGen1(true, GEN1_SIGNATURE).toByteArray();
		byte[] card = driverCardGen1(true, GEN1_SIGNATURE)
				.add(0x0501, GEN2, appIdDriverGen2(1, 1, 100, 2, 2, 2, 2, 2))
				.add(0x0501, GEN2_SIGNATURE, signature(0x0501, 64))
				.toByteArray();

		assertArrayEquals(gen1, Files.readAllBytes(insertAndWaitForFile(card).toPath()));
	}

	@Test
	public void workshopCardIsStoredAndItsCalibrationCounterReset() throws Exception {
		CardFileBuilder workshop = new CardFileBuilder()
				.add(0x0002, GEN1, icc())
				.add(0x0005, GEN1, new byte[8]);
		signed(workshop, 0x0501, appIdWorkshopGen1(1, 1, 249, 2, 2, 2));
		workshop.add(0xC100, GEN1, new byte[194]).add(0xC108, GEN1, new byte[194]);
		signed(workshop, 0x0520, identificationWorkshop(13, "W123456789012001", "Werkstatt", "Meier", "Eva", DAY, DAY + 1000));
		signed(workshop, 0x0509, new byte[] { 0x00, 0x03 });
		signed(workshop, 0x050A, withPointer(3, calibrationRecordGen1(1, "WDB12345678901234", 13, "B-AB 123", DAY, DAY, DAY),
				new byte[105]));
		activityFiles(workshop, GEN1_SIGNATURE);
		signed(workshop, 0x0522, new byte[10]);
		byte[] card = workshop.toByteArray();

		File stored = insertAndWaitForFile(card);

		assertTrue(stored.getName(), stored.getName().matches("Download\\\\C_\\d{8}_\\d{4}_E_Meier_W1234567890120\\.DDD"));
		assertArrayEquals(card, Files.readAllBytes(stored.toPath()));
		assertArrayEquals(new byte[2], record(Files.readAllBytes(image.toPath()), 0x0509, GEN1));
	}

	@Test
	public void controlCardIsNamedAsAuthorityCard() throws Exception {
		CardFileBuilder control = new CardFileBuilder()
				.add(0x0002, GEN1, icc())
				.add(0x0005, GEN1, new byte[8]);
		signed(control, 0x0501, appIdControl(1));
		control.add(0xC100, GEN1, new byte[194]).add(0xC108, GEN1, new byte[194]);
		signed(control, 0x050C, withPointer(2, activityRecord(0x80, DAY, DRIVER_CARD, 13, "D123456789012301", 13, "B-AB 123", DAY, DAY)));

		File stored = insertAndWaitForFile(control.toByteArray());

		assertTrue(stored.getName(), stored.getName().matches("Download\\\\C_\\d{8}_\\d{4}__Authority card_11223344012405\\.DDD"));
	}

	@Test
	public void companyCardIsReadWithItsActivityFile050D() throws Exception {
		CardFileBuilder company = new CardFileBuilder()
				.add(0x0002, GEN1, icc())
				.add(0x0005, GEN1, new byte[8]);
		signed(company, 0x0501, appIdCompany(1));
		company.add(0xC100, GEN1, new byte[194]).add(0xC108, GEN1, new byte[194]);
		signed(company, 0x050D, withPointer(2, activityRecord(1, DAY, DRIVER_CARD, 13, "D123456789012301", 13, "B-AB 123", DAY, DAY)));
		byte[] card = company.toByteArray();

		assertArrayEquals(card, Files.readAllBytes(insertAndWaitForFile(card).toPath()));
	}

	@Test
	public void russianDriverCardIsReadWithItsPinAndItsLogNamesTheFilesInWords() throws Exception {
		Assume.assumeFalse("the PIN is asked in a dialog", GraphicsEnvironment.isHeadless());
		byte[] certificate = content().u16(0x7F21).u8(10).fill(10, 0x21).toByteArray();
		byte[] card = driverCardGen1(true, RU_SIGNATURE).add(0xC200, GEN1, certificate)
				.add(0xC201, GEN1, new byte[16]).add(0xC208, GEN1, certificate).toByteArray();
		System.setProperty("standin.cardreader.pin", PIN);
		try {
			insertAndWaitForFile(card);
		} finally {
			System.clearProperty("standin.cardreader.pin");
		}

		// the reader log shows the names of the files read and written through the translation
		List<String> log = new ArrayList<String>();
		for (Object[] state : reported) {
			if (state[1].equals(CardStatus.STATE_READING_FILE.getStatus()) || state[1].equals(CardStatus.STATE_WRITING.getStatus())) {
				log.add(Translation.getInstance().getString((String) state[0]));
			}
		}
		assertEquals(log.toString(), 18, log.size());
		assertFalse(log.toString(), log.toString().contains("ANNEX1"));
	}

	@Test
	public void cardFailingInTheMiddleOfTheReadIsReportedNotOk() throws Exception {
		byte[] card = driverCardGen1(false, GEN1_SIGNATURE).toByteArray();
		int stored = new File(root).list().length;

		Object[] state = insertAndWait(card);

		assertEquals(CardStatus.STATE_FINISHED_NOK.getStatus(), state[1]);
		assertEquals(stored + 1, new File(root).list().length); // the card image only
	}

	@Test
	public void downloadThatCannotBeWrittenIsReportedNotOk() throws Exception {
		byte[] card = driverCardGen1(true, GEN1_SIGNATURE).toByteArray();
		String tempFolder = System.getProperty("java.io.tmpdir");
		// the download is written to the temp folder first, which is missing now
		System.setProperty("java.io.tmpdir", new File(root, "missing").getPath());
		Object[] state;
		try {
			state = insertAndWait(card);
		} finally {
			System.setProperty("java.io.tmpdir", tempFolder);
		}

		assertEquals(CardStatus.STATE_FINISHED_NOK.getStatus(), state[1]);
	}

	/**
	 * A Gen1 driver card in the order the program reads it, its files signed as the type says (a
	 * Russian card has the same files); without the activity file 0504 the card fails in the
	 * middle of the read.
	 */
	private static CardFileBuilder driverCardGen1(boolean withActivities, int signatureType) {
		CardFileBuilder driver = new CardFileBuilder()
				.add(0x0002, GEN1, icc())
				.add(0x0005, GEN1, new byte[8]);
		signed(driver, 0x0501, appIdDriverGen1(1, 1, 249, 2, 2), signatureType);
		driver.add(0xC100, GEN1, new byte[194]).add(0xC108, GEN1, new byte[194]);
		signed(driver, 0x0520, identificationDriver(13, "D123456789012301", "Doe", "John", DAY, DAY + 1000, 0x19800115), signatureType);
		signed(driver, 0x050E, content().u32(DAY).toByteArray(), signatureType);
		signed(driver, 0x0521, content().name("Amt").u8(13).ascii("B072RRE2I55", 16).toByteArray(), signatureType);
		if (withActivities) {
			activityFiles(driver, signatureType);
		}
		signed(driver, 0x0522, new byte[280], signatureType);
		return driver;
	}

	/**
	 * the files 0502 to 0508 for one event and fault per type, two vehicles and places; the activity
	 * file 0504 has 253 bytes, exactly one READ BINARY
	 */
	private static void activityFiles(CardFileBuilder card, int signatureType) {
		signed(card, 0x0502, new byte[6 * 24], signatureType);
		signed(card, 0x0503, new byte[2 * 24], signatureType);
		signed(card, 0x0504, driverActivity(249, new long[] { DAY, activityChange(0, 0, 0, 3, 480) }), signatureType);
		signed(card, 0x0505, withPointer(2, new byte[2 * 31]), signatureType);
		signed(card, 0x0506, withPointer(1, new byte[2 * 10]), signatureType);
		signed(card, 0x0507, content().u32(DAY).vrn(13, "B-AB 123").toByteArray(), signatureType);
		signed(card, 0x0508, new byte[46], signatureType);
	}

	/** ICC with the extended serial number 11223344 0124 05 99 */
	private static byte[] icc() {
		return content().u8(0).u32(0x11223344).u16(0x0124).u8(0x05).u8(0x99).fill(16, 0).toByteArray();
	}

	private static void signed(CardFileBuilder card, int fid, byte[] data) {
		signed(card, fid, data, GEN1_SIGNATURE);
	}

	/** a Russian card signs with 64 bytes */
	private static void signed(CardFileBuilder card, int fid, byte[] data, int signatureType) {
		card.add(fid, GEN1, data).add(fid, signatureType, signature(fid, signatureType == RU_SIGNATURE ? 64 : 128));
	}

	private static byte[] signature(int fid, int length) {
		byte[] signature = new byte[length];
		Arrays.fill(signature, (byte) fid);
		return signature;
	}

	/** the content of one record of a card download */
	private static byte[] record(byte[] card, int fid, int type) {
		ByteBuffer records = ByteBuffer.wrap(card);
		while (records.hasRemaining()) {
			int recordFid = records.getShort() & 0xFFFF;
			int recordType = records.get();
			byte[] data = new byte[records.getShort() & 0xFFFF];
			records.get(data);
			if (recordFid == fid && recordType == type) {
				return data;
			}
		}
		throw new AssertionError("no record " + Integer.toHexString(fid));
	}

	private static File insertAndWaitForFile(byte[] card) throws Exception {
		Object[] state = insertAndWait(card);
		assertEquals(String.valueOf(state[0]), CardStatus.STATE_FILE_WRITTEN_TO_DISK.getStatus(), state[1]);
		return new File((String) state[0]);
	}

	/**
	 * Puts the card into the reader and waits until the program has stored it or given up; the
	 * PIN is typed into the PIN dialog, other dialogs the program opens meanwhile are closed.
	 */
	private static Object[] insertAndWait(byte[] card) throws Exception {
		cardreaderStates.clear();
		reported.clear();
		// the whole card goes in at once: the reader reads the image when the card is connected
		File next = new File(image.getPath() + ".next");
		Files.write(next.toPath(), card);
		Files.move(next.toPath(), image.toPath(), StandardCopyOption.ATOMIC_MOVE);
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			Object[] state = cardreaderStates.poll(100, TimeUnit.MILLISECONDS);
			if (state != null) {
				reported.add(state);
			}
			if (state != null && (state[1].equals(CardStatus.STATE_FILE_WRITTEN_TO_DISK.getStatus())
					|| state[1].equals(CardStatus.STATE_FINISHED_NOK.getStatus()))) {
				return state;
			}
			for (final Window window : Window.getWindows()) {
				if (window instanceof DialogPinRequest && window.isShowing()) {
					SwingUtilities.invokeAndWait(() -> {
						DialogCloser.find(window, JPasswordField.class).get(0).setText(PIN);
						((DialogPinRequest) window).getRootPane().getDefaultButton().doClick();
					});
				} else if (window instanceof JDialog && window.isShowing()) {
					SwingUtilities.invokeLater(window::dispose);
				}
			}
		}
		throw new AssertionError("the card was not read");
	}
}
