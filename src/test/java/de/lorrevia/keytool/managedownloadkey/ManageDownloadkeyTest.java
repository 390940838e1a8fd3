/*
 * Tests ManageDownloadkey on a key whose files live in a temporary folder. Names like "Download\x"
 * are single file names there, because the backslash is not a path separator on the file systems
 * these tests expect. Before each test, a serial file and settings are written, the key is
 * reported as two drive strings, and the first drive is taken as the key. newFiles reports files
 * the way the drive scan does and reads back the names the call wrote into the array. The tests
 * check renaming per naming scheme, quarantine of unreadable files, key type and clock over HID,
 * removal, and an archive folder drive.
 */
package de.lorrevia.keytool.managedownloadkey;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameFactory;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * New download files on a key, reported through the seam the drive scan feeds:
 * newDownloadkeysAvailable for the key, newDownloadFilesAvailable for the files.
 */
public class ManageDownloadkeyTest {

	private static final long DAY = 1700006400L; // 2023-11-15 00:00 UTC

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String root;
	private ManageDownloadkey manage;
	private DownloadDataIf key;

	@Before
	public void insertKey() throws Exception {
		// A default locale without a country would make the config files be rewritten on each
		// load.
		Locale.setDefault(Locale.UK);
		// The root ends in "/" so that appended backslash names stay inside the temporary folder.
		root = folder.getRoot().getAbsolutePath() + "/";
		write("\\serial_ng.txt", "4711\n".getBytes(StandardCharsets.US_ASCII));
		write("Config\\KeyToolsNG.prop", "common.country=GB\ncommon.language=en\ncommon.archivepath=\n".getBytes(StandardCharsets.US_ASCII));
		manage = new ManageDownloadkey(new DataChangedAdapter(), new StatusRecorder(), Translation.getInstance(), null, false);
		// Each drive string is a role prefix plus the root, so one folder serves as both drives of
		// the key.
		manage.newDownloadkeysAvailable(new String[] { "KEYTOOLS\\" + root, "DOWNLOAD\\" + root });
		key = (DownloadDataIf) manage.getAllDownloadDrives().get(0);
	}

	private void write(String name, byte[] data) throws Exception {
		Files.write(new File(folder.getRoot(), name).toPath(), data);
	}

	private String[] newFiles(String... names) {
		String[] paths = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			// Paths end in "Download\" plus the name, so they match the files written by write.
			paths[i] = root + "Download\\" + names[i];
		}
		// The call renames each file and writes its new path back into the array, or an empty one
		// for a file it cannot parse.
		manage.newDownloadFilesAvailable(paths);
		for (int i = 0; i < paths.length; i++) {
			// Keeps the part after the last backslash; an empty entry has none and stays "".
			paths[i] = paths[i].substring(paths[i].lastIndexOf('\\') + 1);
		}
		return paths;
	}

	/** The filename attributes of the given elements of a config file. */
	private List<String> fileNames(String configFile, String element) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(folder.getRoot(), "Config\\" + configFile)).getElementsByTagName(element);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			names.add(((Element) nodes.item(i)).getAttribute("filename"));
		}
		return names;
	}

	private void downloads() throws Exception {
		// A Gen1 driver card: application id, identification, one activity day, empty event and
		// fault records, one vehicle record, one place record and a chip id.
		write("Download\\C_card.DDD", new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 1))
				.add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", DAY, DAY + 1000, 0x19800115))
				.add(0x0504, GEN1, driverActivity(100, new long[] { DAY, activityChange(0, 0, 0, 3, 480) }))
				.add(0x0502, GEN1, new byte[6 * 24])
				.add(0x0503, GEN1, new byte[2 * 24])
				.add(0x0505, GEN1, withPointer(2, vehicleRecord(1000, 1200, DAY + 28800, DAY + 36000, 13, "B-AB 123", null)))
				.add(0x0506, GEN1, withPointer(1, placeRecord(DAY + 28800, 0, 13, 3, 1000, false)))
				.add(0x0002, GEN1, content().u8(0).u32(0xABCDEF).fill(20, 0).toByteArray())
				.toByteArray());
		write("Download\\M_vu.DDD", new VuFileBuilder()
				.overviewGen1("WDB9634031L123456", 0x0D, "B-AB 123", DAY + 86000, DAY, DAY + 86399)
				.activitiesGen1(DAY, 1000, Collections.<VuFileBuilder.CardIW>emptyList(), VuFileBuilder.change(0, false, true, 3, 480))
				.bytes());
	}

	@Test
	public void downloadsAreRenamedByTheSchemeAndRegistered() throws Exception {
		// Row i holds the card and VU name patterns expected under scheme i.
		String[][] patterns = {
				{ "C_\\d{8}_\\d{4}_.*\\.DDD", "M_\\d{8}_\\d{4}_.*\\.DDD" },
				{ ".*\\d{10}\\.C1B", ".*\\d{10}\\.V1B" },
				{ "C_.*\\.TGD", ".*\\.TGD" } };
		int[] schemes = { CountrySpecificFileNameFactory.SCHEME_REST_OF_EUROPE, CountrySpecificFileNameFactory.SCHEME_FRANCE,
				CountrySpecificFileNameFactory.SCHEME_SPAIN };
		for (int i = 0; i < schemes.length; i++) {
			key.setNamingConvention(schemes[i]);
			// The files are written again on each pass, because the previous pass renamed them
			// away.
			downloads();
			String[] names = newFiles("C_card.DDD", "M_vu.DDD");
			assertTrue(names[0], names[0].matches(patterns[i][0]));
			assertTrue(names[1], names[1].matches(patterns[i][1]));
			assertTrue(new File(folder.getRoot(), "Download\\" + names[0]).exists());
			// The original name must be gone, so the file was moved rather than copied.
			assertFalse(new File(folder.getRoot(), "Download\\C_card.DDD").exists());
			assertTrue(fileNames("stored_ng.xml", "download").containsAll(Arrays.asList(names)));
			// Only the VU file must show up as an inspected vehicle.
			assertTrue(fileNames("inspected_ng.xml", "inspection_vehicle").contains(names[1]));
		}
	}

	@Test
	public void unparseableFileGoesToQuarantine() throws Exception {
		write("Download\\bad.DDD", "no tachograph data".getBytes(StandardCharsets.US_ASCII));
		// An unreadable file gets no new name, leaves the download folder and is not registered.
		assertEquals("", newFiles("bad.DDD")[0]);
		assertFalse(new File(folder.getRoot(), "Download\\bad.DDD").exists());
		ArrayList<String> quarantined = new ArrayList<String>();
		for (String name : folder.getRoot().list()) {
			// The quarantined name ends in "_bad.DDD" after a prefix the test does not check, so
			// it is matched by prefix and suffix.
			if (name.startsWith("Download\\quarantine\\") && name.endsWith("_bad.DDD")) {
				quarantined.add(name);
			}
		}
		assertEquals(1, quarantined.size());
		assertTrue(fileNames("stored_ng.xml", "download").isEmpty());
	}

	/** a key the drive scan reports: its type comes over HID, its clock is set, pulling it is told */
	@Test
	public void keyIsKnownByItsHidTypeGetsItsClockSetAndIsGoneWhenPulled() throws Exception {
		File hid = folder.newFile("key.properties");
		Files.write(hid.toPath(), "serial=4711\ntype=8\n".getBytes(StandardCharsets.US_ASCII));
		// The property points the key lookup at this properties file; the finally block clears it
		// so later tests see no key.
		System.setProperty("standin.downloadkey", hid.getPath());
		try {
			final List<DownloadDataIf> pulled = new ArrayList<DownloadDataIf>();
			// Only the removal callback is overridden, collecting what the manager reports as
			// pulled.
			ManageDownloadkey manage = new ManageDownloadkey(new DataChangedAdapter() {
				public void removedDrivesAvailable(ArrayList<DownloadDataIf> removedDrives) {
					pulled.addAll(removedDrives);
				}
			}, new StatusRecorder(), Translation.getInstance(), null, false);
			String[] drives = { "KEYTOOLS\\" + root, "DOWNLOAD\\" + root };
			manage.newDownloadkeysAvailable(drives);
			DownloadDataIf key = (DownloadDataIf) manage.getAllDownloadDrives().get(0);

			assertTrue(key.isDLKProDownloadKey());
			assertFalse(key.isDownloadKey_II());
			assertEquals("1.0.0", key.getFirmwareVersion());
			// The key clock must be within 60 seconds of the system clock, in seconds.
			assertTrue(Math.abs(key.getRTC() - System.currentTimeMillis() / 1000) < 60);

			manage.removedDownloadkeysAvailable(drives);
			// Pulling must report exactly this key, and the manager must then list no drives.
			assertEquals(Arrays.asList(key), pulled);
			assertTrue(manage.getAllDownloadDrives().isEmpty());
		} finally {
			System.clearProperty("standin.downloadkey");
		}
	}

	/** the archive folder of the settings is one more drive; its downloads are handled as the key's */
	@Test
	public void archiveFolderOfTheSettingsIsADriveWhoseDownloadsAreRenamedAndRegistered() throws Exception {
		// The archive path ends in "/", and the manager adds a backslash, as checked below.
		String archivePath = folder.newFolder("archive").getAbsolutePath() + "/";
		write("Config\\KeyToolsNG.prop", ("common.country=GB\ncommon.language=en\ncommon.archivepath=" + archivePath + "\n")
				.getBytes(StandardCharsets.US_ASCII));
		final List<DownloadDataIf> drives = new ArrayList<DownloadDataIf>();
		// Records the drives the manager announces; the archive folder is expected as the first
		// one.
		ManageDownloadkey manage = new ManageDownloadkey(new DataChangedAdapter() {
			public void newDrivesAvailable(List<DownloadDataIf> newDrives) {
				drives.addAll(newDrives);
			}
		}, new StatusRecorder(), Translation.getInstance(), null, false);
		manage.newDownloadkeysAvailable(new String[] { "KEYTOOLS\\" + root, "DOWNLOAD\\" + root });
		DownloadDataIf archive = drives.get(0);
		assertTrue(archive.isArchiveFolder());
		assertEquals(archivePath + "\\", archive.getDownloadFolder());

		// The array entry is rewritten in place with the renamed path, so name is read from it
		// after the call.
		String[] files = { archive.getDownloadFolder() + "M_vu.DDD" };
		Files.write(Paths.get(files[0]), new VuFileBuilder()
				.overviewGen1("WDB9634031L123456", 0x0D, "B-AB 123", DAY + 86000, DAY, DAY + 86399)
				.activitiesGen1(DAY, 1000, Collections.<VuFileBuilder.CardIW>emptyList(), VuFileBuilder.change(0, false, true, 3, 480))
				.bytes());
		manage.newDownloadFilesAvailable(files);
		String name = files[0].substring(files[0].lastIndexOf('\\') + 1);

		assertTrue(name, name.matches("M_\\d{8}_\\d{4}_.*\\.DDD"));
		assertTrue(new File(archive.getDownloadFolder() + name).exists());
		NodeList stored = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(archive.getConfigFolder() + "stored_ng.xml")).getElementsByTagName("download");
		// Registration goes to the stored_ng.xml in the archive's own config folder.
		assertEquals(name, ((Element) stored.item(0)).getAttribute("filename"));
	}
}
