package de.lorrevia.keytool.modules.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lorrevia.keytool.modules.DialogCloser;
import de.lorrevia.keytool.modules.ModuleHarness;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * "Collect and open support files" zips the key's config files into the support folder.
 */
public class SupportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void collectsSupportFilesIntoZip() throws Exception {
		ModuleHarness harness = new ModuleHarness(folder.getRoot(), "common.archivepath=\n");
		Support support = harness.module(Support.class);
		DialogCloser dialogs = new DialogCloser();
		for (AbstractButton button : DialogCloser.find(support.getContentComponent(), AbstractButton.class)) {
			if (Support.STR_CMD_COLLECT_AND_OPEN.equals(button.getActionCommand())) {
				SwingUtilities.invokeAndWait(button::doClick);
			}
		}
		dialogs.interrupt();

		List<String> zips = new ArrayList<String>();
		for (String name : folder.getRoot().list()) {
			if (name.matches("Support\\\\support_4711_\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.zip")) {
				zips.add(name);
			}
		}
		assertEquals(1, zips.size());
		List<String> entries = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(new File(folder.getRoot(), zips.get(0)))) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				entries.add(entry.getName().substring(entry.getName().lastIndexOf('/') + 1));
			}
		}
		for (String file : new String[] { "stored_ng.xml", "download_ng.xml", "last_downloaded_ng.xml", "KeyToolsNG.prop" }) {
			assertTrue(entries.toString(), entries.contains("Config\\" + file));
		}
		assertTrue(dialogs.texts.toString(), dialogs.texts.get(0).contains(zips.get(0).substring("Support\\".length())));
	}
}
