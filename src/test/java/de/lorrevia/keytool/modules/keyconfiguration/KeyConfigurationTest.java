/*
 * Drives the key configuration module's two tabs through Swing as a user would, then reads the
 * written files back. Each tab's STORE_CONFIG buttons are clicked on the event thread. The
 * download tab must then have written download_ng.xml without the technical data entry. The
 * options tab must have written KeyToolsNG.prop with the chosen time zone, and the module's
 * in-memory download data must carry that zone too. A DialogCloser created before the clicks
 * collects the texts of the dialogs the stores open.
 */
package de.lorrevia.keytool.modules.keyconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lorrevia.keytool.modules.DialogCloser;
import de.lorrevia.keytool.modules.ModuleHarness;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The download configuration goes to download_ng.xml and the common options to KeyToolsNG.prop of
 * the key the program was started from (GUI, run under Xvfb).
 */
public class KeyConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Clicks every STORE_CONFIG button under the tab, not only the first; invokeAndWait returns
	 * only after each click has run on the event thread, so the file exists when apply returns.
	 */
	private static void apply(JComponent tab) throws Exception {
		for (JButton button : DialogCloser.find(tab, JButton.class)) {
			if ("STORE_CONFIG".equals(button.getActionCommand())) {
				SwingUtilities.invokeAndWait(button::doClick);
			}
		}
	}

	@Test
	public void tabsStoreDownloadConfigurationAndOptions() throws Exception {
		String archive = folder.newFolder("archive").getAbsolutePath();
		// The key root is the temporary folder, and the only configured value is an archive path
		// pointing at a folder inside it.
		ModuleHarness harness = new ModuleHarness(folder.getRoot(), "common.archivepath=" + archive + "\n");
		KeyConfiguration keyConfiguration = harness.module(KeyConfiguration.class);
		DialogCloser dialogs = new DialogCloser();
		JComponent content = keyConfiguration.getContentComponent();

		// download configuration tab: technical data off, apply
		KeyConfigurationPanel configPanel = DialogCloser.find(content, KeyConfigurationPanel.class).get(0);
		for (JCheckBox box : DialogCloser.find(configPanel, JCheckBox.class)) {
			if ("TECHNICALDATA".equals(box.getActionCommand())) {
				SwingUtilities.invokeAndWait(box::doClick);
			}
		}
		apply(configPanel);
		// The name contains a backslash, so on a file system where that is no separator this is
		// one file in the key root, not a file in a Config subfolder.
		String xml = new String(Files.readAllBytes(new File(folder.getRoot(), "Config\\download_ng.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<download"));
		assertFalse(xml, xml.contains("technicaldata"));

		// common configuration tab: another time zone, apply
		OptionPanel optionPanel = DialogCloser.find(content, OptionPanel.class).get(0);
		for (JComboBox<?> combo : DialogCloser.find(optionPanel, JComboBox.class)) {
			for (int i = 0; i < combo.getItemCount(); i++) {
				if ("Europe/Berlin".equals(String.valueOf(combo.getItemAt(i)))) {
					// Copied to a final local because the lambda cannot capture the changing loop
					// variable.
					final int index = i;
					SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(index));
				}
			}
		}
		apply(optionPanel);
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(new File(folder.getRoot(), "Config\\KeyToolsNG.prop"))) {
			props.load(in);
		}
		assertEquals("Europe/Berlin", props.getProperty("common.timezone.offset"));
		assertEquals("Europe/Berlin", keyConfiguration.getDownloadData().getProperties().getProperty("common.timezone.offset"));
		dialogs.interrupt();
		// Two captured dialog texts are expected after the two applies, and the first must name
		// the download file.
		assertEquals(2, dialogs.texts.size());
		assertTrue(dialogs.texts.get(0), dialogs.texts.get(0).contains("download_ng.xml"));
	}
}
