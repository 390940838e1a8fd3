/*
 * Checks that Translation.setNewLocale applies the language licence of a download key. The key is
 * described by a properties file whose path goes into the system property standin.downloadkey. A
 * helper thread hides and records each dialog shown during the call so the tests can count them.
 * Both tests need a display and are skipped when headless. Translation is a singleton, so the
 * property and the locale are reset after each test.
 */
package de.lorrevia.keytool.gui.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The language licence of the key (stand-in key: every module value 0, so no language is licensed).
 */
public class TranslationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The singleton keeps its locale across tests, which is why reset restores it.
	 */
	private final Translation translation = Translation.getInstance();
	/**
	 * Filled on the event thread by the closer and read after setNewLocale returns.
	 */
	private final List<String> dialogTitles = new ArrayList<String>();

	@After
	public void reset() {
		System.clearProperty("standin.downloadkey");
		// UK is the locale every test starts from.
		translation.setNewLocale(Locale.UK);
	}

	/** Plugs in the stand-in key of the given type and returns its data. */
	private DownloadData key(int type) throws Exception {
		File memory = folder.newFile();
		// The properties give the serial, matching the DownloadData below, and the key type that
		// decides licensing.
		Files.write(memory.toPath(), ("serial=4711\ntype=" + type + "\n").getBytes(StandardCharsets.US_ASCII));
		System.setProperty("standin.downloadkey", memory.getAbsolutePath());
		return new DownloadData("", "", "4711");
	}

	/** Closes the dialogs shown while the locale is set, keeping their titles. */
	private boolean setLocale(final Locale locale, final DownloadData key) throws Exception {
		// Polls 100 times at 100 ms intervals, so it closes dialogs for at most about 10 seconds.
		Thread closer = new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				try {
					Thread.sleep(100);
					// invokeAndWait runs the window scan on the Swing event thread, where windows
					// must be read and hidden.
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							if (window instanceof JDialog && window.isShowing()) {
								dialogTitles.add(((JDialog) window).getTitle());
								window.setVisible(false);
							}
						}
					});
				} catch (Exception ex) {
					// interrupt arrives during sleep or invokeAndWait and ends the thread here.
					return;
				}
			}
		});
		// As a daemon the thread never keeps the JVM alive if it outlives the test.
		closer.setDaemon(true);
		closer.start();
		boolean retVal = translation.setNewLocale(null, locale, key, false);
		// Stops the polling once the locale call has returned.
		closer.interrupt();
		return retVal;
	}

	@Test
	public void unlicensedLanguageFallsBackToEnglish() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// A type 8 key has no French licence: the call returns false, the locale stays English,
		// and exactly one dialog appears, titled with the not-licensed message.
		assertFalse(setLocale(Locale.FRANCE, key(8)));
		assertEquals("en", translation.getActLocale().getLanguage());
		assertEquals(1, dialogTitles.size());
		assertEquals(translation.getString("KEYTOOLS_COMMON_LANGUAGE_NOT_LICENSED_TITLE"), dialogTitles.get(0));
	}

	@Test
	public void downloadKeyIINeedsNoLanguageLicence() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// A type 0 key gets French without a dialog.
		assertTrue(setLocale(Locale.FRANCE, key(0)));
		assertEquals(Locale.FRANCE, translation.getActLocale());
		assertTrue(dialogTitles.isEmpty());
	}
}
