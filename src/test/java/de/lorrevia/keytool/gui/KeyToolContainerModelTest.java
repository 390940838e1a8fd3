/*
 * Starts the whole program once for the class. A temporary folder gets the starting drive's serial
 * and config files, a system property points at a key file with the same serial, and
 * KeyToolContainerModel.main runs against that root. The setup then takes the shown window and the
 * model, reports the key drives to the private ManageDownloadkey and builds the key's modules into
 * the private wrapper set. All tests share that window, model and DialogCloser, so tests that
 * change settings or files restore them, and dialog texts come through nextDialog. The last test
 * starts child JVMs to check exit codes.
 */
package de.lorrevia.keytool.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.ixsavio.tools.guielement.RoundButton;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.ManageDownloadkey;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.managedownloadkey.loadmodules.LoadModules;
import de.lorrevia.keytool.managedownloadkey.loadmodules.model.Module;
import de.lorrevia.keytool.modules.DialogCloser;
import de.lorrevia.keytool.modules.ModuleManagementIf;
import de.lorrevia.keytool.modules.keyconfiguration.KeyConfiguration;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start of the program with a starting key (stand-in key type 8, no licence) and the jobs of
 * its main window.
 */
public class KeyToolContainerModelTest {

	private static final Translation translation = Translation.getInstance();
	/**
	 * Drive root with a trailing slash; files on the drive are addressed as root plus a name.
	 */
	private static String root;
	private static KeyToolContainer container;
	private static KeyToolContainerModel model;
	private static int modulesLoadedByStart;
	private static TreeSet<ModuleWrapper> wrappers;
	/**
	 * Closes dialogs and collects their texts; its texts list is cleared and read here under its
	 * own lock.
	 */
	private static DialogCloser closer;

	/**
	 * Writes US-ASCII text, replacing any existing file, and returns the file for further use.
	 */
	private static File write(File folder, String name, String text) throws Exception {
		File file = new File(folder, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
		return file;
	}

	@BeforeClass
	public static void start() throws Exception {
		// A failed assumption in @BeforeClass skips every test of the class, since all of them
		// need real windows.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// not deleted: the program ends the JVM with 88 once its starting drive is gone
		File drive = Files.createTempDirectory("drive").toFile();
		root = drive.getAbsolutePath() + "/";
		// Serial 4711 matches the key file below and the SERIAL_NUMBER checked in the first test.
		write(drive, "\\serial_ng.txt", "4711\n");
		write(drive, "Config\\KeyToolsNG.prop", "common.country=GB\ncommon.language=en\ncommon.archivepath=\n");
		write(drive, "Config\\Advertisment.prop", "advertisment.url=http://127.0.0.1:9\n");
		// The key file sits in its own temporary folder, apart from the drive; unplug clears the
		// property again.
		System.setProperty("standin.downloadkey", write(Files.createTempDirectory("key").toFile(), "key", "serial=4711\ntype=8\n").getPath());
		String userHome = System.getProperty("user.home");
		// user.home points at an empty temporary folder for the start only, and finally restores
		// it even if main throws.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		try {
			KeyToolContainerModel.main(new String[] { root });
		} finally {
			System.setProperty("user.home", userHome);
		}
		// Keeps the showing KeyToolContainer; if none is showing, container stays null and the
		// first test fails on it.
		for (Window window : Window.getWindows()) {
			if (window instanceof KeyToolContainer && window.isShowing()) {
				container = (KeyToolContainer) window;
			}
		}
		model = KeyToolContainerModel.instance;
		// the starting key is found (the drive scan's report)
		Field field = KeyToolContainerModel.class.getDeclaredField("manage");
		field.setAccessible(true);
		// The report goes straight to the private ManageDownloadkey read by reflection, with the
		// root under both prefixes.
		ManageDownloadkey manage = (ManageDownloadkey) field.get(model);
		manage.newDownloadkeysAvailable(new String[] { "KEYTOOLS\\" + root, "DOWNLOAD\\" + root });
		// Counted before the setup adds modules, so the first test can show that the start loaded
		// none.
		modulesLoadedByStart = model.getModuleVersion().length;

		// the modules of the key as newModulesAvailable builds them once the licence check passed
		field = KeyToolContainerModel.class.getDeclaredField("moduleWrappers");
		field.setAccessible(true);
		wrappers = (TreeSet<ModuleWrapper>) field.get(model);
		// Each module with a class name is created by reflection through its five-argument
		// constructor. The container serves as status logger and frame, and the model as licence
		// source. Entries with an empty class name are skipped.
		for (Object item : new LoadModules(root).getModules()) {
			Module module = (Module) item;
			if (module.getClassName().length() > 0) {
				ModuleManagementIf moduleIf = (ModuleManagementIf) Class.forName(module.getClassName())
						.getConstructor(Translation.class, StatusLoggerIf.class, Module.class, JFrame.class, LicenseIf.class)
						.newInstance(translation, container, module, container, model);
				moduleIf.setStoreInterface(manage);
				moduleIf.setResourceBundle(translation);
				moduleIf.setLocale(translation.getActLocale());
				wrappers.add(new ModuleWrapper(moduleIf, true, module.getOrderId()));
				container.addTabPanel(moduleIf.getModuleName(), moduleIf.getSmallIconUrl(), moduleIf.getToolTipText());
			}
		}
		// invokeAndWait makes sure the first module is selected on the event thread before any
		// test runs.
		SwingUtilities.invokeAndWait(() -> container.selectModule(wrappers.first().module.getModuleName()));
		closer = new DialogCloser();
	}

	@AfterClass
	public static void unplug() {
		// Only the key property is cleared; user.home was already restored in start.
		System.clearProperty("standin.downloadkey");
	}

	/** The texts of the next dialog the program shows (closed by the closer). */
	private static String nextDialog(Runnable click) throws Exception {
		synchronized (closer.texts) {
			closer.texts.clear();
		}
		// invokeLater rather than invokeAndWait, since a modal dialog would hold the click until
		// it closes; the texts are polled from this thread instead.
		SwingUtilities.invokeLater(click);
		// Polls every 100 ms, up to 30 times (about 3 seconds). An empty string means no dialog
		// appeared, which the help test relies on.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			synchronized (closer.texts) {
				if (!closer.texts.isEmpty()) {
					return String.join("\n", closer.texts);
				}
			}
		}
		return "";
	}

	private static JButton moduleButton(String name) {
		for (Component button : container.modulesButtonPanel.getComponents()) {
			// Every component of the panel is cast to JButton; null comes back when no button has
			// the text.
			if (((JButton) button).getText().equals(name)) {
				return (JButton) button;
			}
		}
		return null;
	}

	@Test
	public void startOpensTheWindowAndLoadsNoUnlicensedModule() throws Exception {
		assertNotNull(container);
		assertEquals(KeyToolContainerModel.getTitle(), container.getTitle());
		assertTrue(container.getTitle().endsWith(KeyToolContainerModel.MODULE_VERSION));
		assertSame(model, KeyToolContainer.keyToolContainerModel);
		assertEquals("4711", KeyToolContainerModel.SERIAL_NUMBER);
		assertSame(model.getStartingDrive(), model.getStartingDriveDownloadDataIf());
		assertEquals(0, modulesLoadedByStart);
		// navigation, function toolbar and status bar with the card reader icon of the key
		assertTrue(container.modulesButtonPanel.isShowing());
		assertSame(container, SwingUtilities.getWindowAncestor(FunctionalPanel.getInstance()));
		assertTrue(container.statusBar.isShowing());
		assertTrue(container.buttonStatusBarItemCardReader.isVisible());
	}

	@Test
	public void aboutShowsTheKeyAndTheModuleVersions() throws Exception {
		String about = nextDialog(() -> container.buttonStatusBarItemAbout.doClick());
		assertTrue(about, about.contains(KeyToolContainerModel.PRODUCT_NAME + "\n"));
		assertTrue(about, about.contains("4711\n"));
		// Each module row's second and third fields must appear as consecutive lines of the
		// dialog.
		assertEquals(5, model.getModuleVersion().length);
		for (String[] row : model.getModuleVersion()) {
			assertTrue(about, about.contains(row[1] + "\n" + row[2] + "\n"));
		}
	}

	@Test
	public void cardReaderIconOpensTheLogOfTheReader() throws Exception {
		// The two states put a start line and a reading-file line for EF_ICC into the reader's log
		// before the click.
		container.setCardreaderState("", container.STATE_START_READING);
		container.setCardreaderState("EF_ICC", container.STATE_READING_FILE);
		String log = nextDialog(() -> container.buttonStatusBarItemCardReader.doClick());
		assertTrue(log, log.contains("*************** Start: "));
		assertTrue(log, log.contains(translation.getString("CARDREADER_READING_FILE_MSG") + " EF_ICC\n"));
	}

	@Test
	public void helpOpensTheManualOfTheKeyOrOffersTheOnlineManual() throws Exception {
		// The first RoundButton found in the toolbar is taken as the help button.
		RoundButton help = DialogCloser.find(FunctionalPanel.getInstance(), RoundButton.class).get(0);
		// the manual of a download key on the key is handed to the host's PDF viewer
		File manual = write(new File(root), "Support\\DownloadKey_EN.pdf", "%PDF-1.4\n");
		// No dialog means the manual was handed on. Once it is deleted, the same click offers the
		// online manual.
		assertEquals("", nextDialog(() -> help.doClick()));
		manual.delete();
		String offer = nextDialog(() -> help.doClick());
		assertTrue(offer, offer.contains(translation.getString("HELPBUTTON_MESSAGE")));
	}

	@Test
	public void selectingAModuleSwitchesItsPanelsAndTheToolbar() throws Exception {
		// The print button is the first child of the toolbar's first child; its first action
		// listener must follow the selected module.
		JButton print = (JButton) ((JComponent) FunctionalPanel.getInstance().getComponent(0)).getComponent(0);
		for (ModuleWrapper wrapper : wrappers) {
			// Clicked through invokeAndWait so the panels have switched before the asserts.
			SwingUtilities.invokeAndWait(() -> moduleButton(wrapper.module.getModuleName()).doClick());
			assertEquals(wrapper.module.getModuleName(), container.getSelectedTabName());
			assertSame(wrapper.module.getContentComponent(), container.detailPanel.getComponent(0));
			assertSame(wrapper.module.getActionListener(), print.getActionListeners()[0]);
		}
	}

	@Test
	public void languageOfTheKeyNeedsItsLicence() throws Exception {
		DownloadDataIf key = model.getStartingDrive();
		Properties language = new Properties();
		language.setProperty("common.language", "de");
		language.setProperty("common.country", "DE");
		key.setProperties(language);
		// The texts are read as soon as newDriveAvailable returns, without polling.
		synchronized (closer.texts) {
			closer.texts.clear();
		}
		try {
			// the starting key reported again: its language is set
			model.newDriveAvailable(key);
		} finally {
			// English is restored so later tests see the original language.
			language.setProperty("common.language", "en");
			language.setProperty("common.country", "GB");
			key.setProperties(language);
		}
		String dialogs = String.join("\n", closer.texts);
		assertTrue(dialogs, dialogs.contains(translation.getString("KEYTOOLS_COMMON_LANGUAGE_NOT_LICENSED_MSG")));
		// the unlock key is asked for
		assertTrue(dialogs, dialogs.contains(translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_TITLE")));
		assertEquals("en", translation.getActLocale().getLanguage());
	}

	@Test
	public void failingToStoreTheToleranceProfilesIsReported() throws Exception {
		DownloadDataIf key = model.getStartingDrive();
		File inspection = new File(key.getConfigFolder() + "inspection_ng.xml");
		// The original bytes are kept so the file can be written back.
		byte[] stored = Files.readAllBytes(inspection.toPath());
		// the file cannot be written: a folder stands in its place
		inspection.delete();
		inspection.mkdir();
		try {
			String report = nextDialog(() -> model.storeBreachTolerances(key));
			assertTrue(report, report.contains(translation.getString("KEYTOOL_MSG_FILE_NOT_STORED")));
		} finally {
			// The empty folder is removed and the saved bytes restored, whatever the assertion
			// did.
			inspection.delete();
			Files.write(inspection.toPath(), stored);
		}
	}

	@Test
	public void tisWebButtonOpensThePortalOfTheKey() throws Exception {
		// Runs only where the desktop cannot browse, so opening the portal must fail and be
		// reported.
		Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		for (ModuleWrapper wrapper : wrappers) {
			// The KeyConfiguration module is selected first; the last button with the
			// advertisement command is taken.
			if (wrapper.module instanceof KeyConfiguration) {
				SwingUtilities.invokeAndWait(() -> moduleButton(wrapper.module.getModuleName()).doClick());
			}
		}
		JButton tisWeb = null;
		for (JButton button : DialogCloser.find(FunctionalPanel.getInstance(), JButton.class)) {
			if (FunctionalPanel.STR_CMD_OPEN_ADVERTISMENT.equals(button.getActionCommand())) {
				tisWeb = button;
			}
		}
		assertTrue(tisWeb.isVisible());
		final JButton button = tisWeb;
		// no browser here: the failure is reported
		String report = nextDialog(() -> button.doClick());
		assertTrue(report, report.contains(translation.getString("KEYTOOLS_COMMON_OPEN_URL_MSG")));
	}

	/** Started in a child JVM by exitCodes: the start, then the main window is closed. */
	public static void main(String[] args) throws Exception {
		KeyToolContainerModel.main(args);
		// main returns with the window up; the close is queued on the event thread afterwards and
		// goes through the normal window closing path.
		SwingUtilities.invokeLater(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof KeyToolContainer) {
					window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
				}
			}
		});
	}

	private static Process child(Class<?> main, File home, String root) throws Exception {
		// Starts java from this JVM's java.home with the same class path, the given user.home and
		// the drive root as argument. inheritIO puts the child's output into the test log.
		return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-exports",
				"java.desktop/sun.awt.shell=ALL-UNNAMED", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
				main.getName(), root).inheritIO().start();
	}

	@Test
	public void closingExitsWith0AndLosingTheStartingDriveWith88() throws Exception {
		// A separate temporary drive with serial 4712, not the one the class started on.
		File drive = Files.createTempDirectory("drive").toFile();
		write(drive, "\\serial_ng.txt", "4712\n");
		File home = Files.createTempDirectory("home").toFile();
		Process closed = child(KeyToolContainerModelTest.class, home, drive.getAbsolutePath() + "/");
		// The test main closes the window, and the child must exit with 0 within 60 seconds.
		assertTrue(closed.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, closed.exitValue());

		// This child runs the program itself and ends only when its drive is removed; both
		// children share one home folder.
		Process running = child(KeyToolContainerModel.class, home, drive.getAbsolutePath() + "/");
		File lock = new File(home.getPath() + "\\KeyToolsNG.lck");
		// Waits up to 100 × 100 ms for the lock file in the home folder while the process lives,
		// then 2 more seconds before checking it still runs.
		for (int i = 0; i < 100 && !(lock.exists() && running.isAlive()); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(2000);
		assertTrue(running.isAlive());
		// Removing the drive's files and then the folder takes the starting drive away; the child
		// must then exit with 88 within 60 seconds.
		for (File file : drive.listFiles()) {
			file.delete();
		}
		drive.delete();
		assertTrue(running.waitFor(60, TimeUnit.SECONDS));
		assertEquals(88, running.exitValue());
	}
}
