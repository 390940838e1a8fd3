package de.lorrevia.keytool.managedownloadkey.handleconfigfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

	private static final String[] FILES = { "stored_ng.xml", "last_downloaded_ng.xml", "download_ng.xml",
			"inspection_ng.xml", "inspected_ng.xml", "KeyToolsNG.prop" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StatusRecorder load(String root) {
		// a default locale without country counts as unset country and rewrites the files each time
		Locale.setDefault(Locale.UK);
		StatusRecorder status = new StatusRecorder();
		new HandleConfigFiles(new DownloadData(root, root, "4711"), status, Translation.getInstance());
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
		Files.write(config("stored_ng.xml").toPath(), "<stored version=\"1.3\"><download".getBytes(StandardCharsets.UTF_8));

		StatusRecorder status = load(root);
		assertTrue(status.messages.contains("COMMON_KEYTOOLS_REBUILD_STOREDXML"));
		String stored = new String(Files.readAllBytes(config("stored_ng.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(stored, stored.contains("<stored") && stored.trim().endsWith("</stored>"));
	}
}
