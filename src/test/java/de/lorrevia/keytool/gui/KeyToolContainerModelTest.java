package de.lorrevia.keytool.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.lorrevia.keytool.managedownloadkey.ManageDownloadkey;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The start of the program with a starting drive.
 */
public class KeyToolContainerModelTest {

	@Test
	public void mainOpensTheWindowAndLoadsNoUnlicensedModule() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		// not deleted: the program ends the JVM with 88 once its starting drive is gone
		File drive = Files.createTempDirectory("drive").toFile();
		String root = drive.getAbsolutePath() + "/";
		Files.write(new File(drive, "\\serial_ng.txt").toPath(), "4711\n".getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(drive, "Config\\KeyToolsNG.prop").toPath(),
				"common.country=GB\ncommon.language=en\ncommon.archivepath=\n".getBytes(StandardCharsets.US_ASCII));
		try {
			KeyToolContainerModel.main(new String[] { root });
		} finally {
			System.setProperty("user.home", userHome);
		}

		KeyToolContainer container = null;
		for (Window window : Window.getWindows()) {
			if (window instanceof KeyToolContainer && window.isShowing()) {
				container = (KeyToolContainer) window;
			}
		}
		assertNotNull(container);
		assertEquals(KeyToolContainerModel.getTitle(), container.getTitle());
		assertTrue(container.getTitle().endsWith(KeyToolContainerModel.MODULE_VERSION));
		assertNotNull(KeyToolContainerModel.instance);
		assertSame(KeyToolContainerModel.instance, KeyToolContainer.keyToolContainerModel);

		// the starting key is found (the drive scan's report): its modules are loaded, but the key
		// holds no module licence
		Field manage = KeyToolContainerModel.class.getDeclaredField("manage");
		manage.setAccessible(true);
		((ManageDownloadkey) manage.get(KeyToolContainerModel.instance)).newDownloadkeysAvailable(new String[] { "KEYTOOLS\\" + root, "DOWNLOAD\\" + root });
		assertEquals("4711", KeyToolContainerModel.SERIAL_NUMBER);
		assertSame(KeyToolContainerModel.instance.getStartingDrive(), KeyToolContainerModel.instance.getStartingDriveDownloadDataIf());
		assertEquals(0, KeyToolContainerModel.instance.getModuleVersion().length);
		assertEquals("", container.getSelectedTabName());

		final KeyToolContainer frame = container;
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}
}
