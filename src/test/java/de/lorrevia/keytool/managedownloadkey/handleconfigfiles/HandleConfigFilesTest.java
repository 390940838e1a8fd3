/*
 * Tests HandleConfigFiles as run on key insertion. Each load builds a DownloadData for the given
 * root and constructs the handler, which reads the config files and rewrites missing or broken
 * ones. The status recorder shows which files were rebuilt. The tests cover missing files, a
 * truncated XML file, a value split by a character reference, and an inspected_ng.xml rebuilt from
 * stored_ng.xml for a card with no vehicles.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.StatusRecorder;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The config files of a key (root = a temp dir ending in '/', "Config\X.xml" a flat file name in
 * it), loaded as the program does on key insertion.
 */
public class HandleConfigFilesTest {

	/**
	 * The six config files a first load must create, each non-empty.
	 */
	private static final String[] FILES = { "stored_ng.xml", "last_downloaded_ng.xml", "download_ng.xml",
			"inspection_ng.xml", "inspected_ng.xml", "KeyToolsNG.prop" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** the key data of the last load */
	private DownloadData data;

	private StatusRecorder load(String root) {
		// a default locale without country counts as unset country and rewrites the files each time
		Locale.setDefault(Locale.UK);
		// A fresh recorder each time, so the messages belong to this load only.
		StatusRecorder status = new StatusRecorder();
		data = new DownloadData(root, root, "4711");
		// Constructing the handler performs the whole load; data keeps what it read for later
		// assertions.
		new HandleConfigFiles(data, status, Translation.getInstance());
		return status;
	}

	private File config(String name) {
		return new File(folder.getRoot(), "Config\\" + name);
	}

	@Test
	public void missingFilesAreRebuiltAndReadBack() throws Exception {
		String root = folder.getRoot().getAbsolutePath() + "/";
		StatusRecorder first = load(root);
		for (String name : FILES) {
			assertTrue(name, config(name).length() > 0);
		}
		assertTrue(first.messages.contains("COMMON_KEYTOOLS_REBUILD_STOREDXML"));
		assertTrue(first.messages.contains("COMMON_KEYTOOLS_REBUILD_INSPECTEDXML"));

		// On a second load nothing is rebuilt, and exactly six messages are shown.
		StatusRecorder second = load(root);
		for (String message : second.messages) {
			assertFalse(message, message.startsWith("COMMON_KEYTOOLS_REBUILD"));
		}
		assertEquals(6, second.messages.size());
	}

	@Test
	public void corruptXmlIsRebuilt() throws Exception {
		String root = folder.getRoot().getAbsolutePath() + "/";
		load(root);
		// Cuts the file off inside an element so that parsing fails.
		Files.write(config("stored_ng.xml").toPath(), "<stored version=\"1.3\"><download".getBytes(StandardCharsets.UTF_8));

		StatusRecorder status = load(root);
		assertTrue(status.messages.contains("COMMON_KEYTOOLS_REBUILD_STOREDXML"));
		String stored = new String(Files.readAllBytes(config("stored_ng.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(stored, stored.contains("<stored") && stored.trim().endsWith("</stored>"));
	}

	@Test
	public void inspectionValuesAreReadWhole() throws Exception {
		String root = folder.getRoot().getAbsolutePath() + "/";
		load(root);
		// a character reference makes the parser hand the value over in several pieces
		Files.write(config("inspection_ng.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<inspections><inspection name=\"Fleet\" isDefault=\"true\"><tolerances>"
				+ "<daily_driving_time>9&#48;0</daily_driving_time></tolerances></inspection></inspections>")
				.getBytes(StandardCharsets.UTF_8));

		load(root);
		// The three pieces "9", "&#48;" (the character 0) and "0" must be joined into "900".
		assertEquals("900", data.getDefaultInspectionConfig().getProperty("daily_driving_time"));
	}

	@Test
	public void inspectedXmlIsRebuiltForACardWithoutVehicles() throws Exception {
		String root = folder.getRoot().getAbsolutePath() + "/";
		load(root);
		long day = 1700006400L; // 2023-11-15 00:00 UTC
		String card = "C_20231115_0800_M_Muster_DF000000123450.DDD";
		// a driver card with a day of rest and no vehicle used, known from stored_ng.xml
		new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 0, 1))
				.add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", day, day + 1000, 0x19800115))
				.add(0x0504, GEN1, driverActivity(100, new long[] { day, activityChange(0, 0, 0, 0, 480) }))
				.add(0x0505, GEN1, withPointer(2))
				.write(folder.getRoot(), "Download\\" + card);
		// The card is registered in stored_ng.xml by hand, so the rebuild has an entry to start
		// from.
		Files.write(config("stored_ng.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<stored version=\"1.3\">\n"
				+ "  <download filename=\"" + card + "\" vin=\"Muster, Max\" vrn=\"DF000000123450\" startdate=\"" + day
				+ "\" enddate=\"" + day + "\" timestamp=\"" + (day + 28800) + "\" content=\"NAM_CARD\" equipmenttype=\"1\" renewal=\""
				+ (day + 1000) + "\" gentype=\"1\" />\n</stored>").getBytes(StandardCharsets.UTF_8));
		// Deleting the file makes the next load rebuild it.
		config("inspected_ng.xml").delete();

		load(root);
		String inspected = new String(Files.readAllBytes(config("inspected_ng.xml").toPath()), StandardCharsets.UTF_8);
		// The rebuilt file must hold a driver inspection carrying the card's last name.
		assertTrue(inspected, inspected.contains("<inspection_driver") && inspected.contains("lastname=\"Muster\""));
	}
}
