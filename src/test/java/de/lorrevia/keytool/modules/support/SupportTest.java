/*
 * Exercises the Support module's actions on a test key built by ModuleHarness. Buttons are found
 * by their action command and clicked on the event thread. Result dialogs are either captured by a
 * DialogCloser or found among the showing windows and read through their tables, with polling
 * because the signature check's dialog appears later. The sign-in test looks for the new page in
 * the system temp folder and checks its POSIX permissions. The upload test runs FtpUpload in a
 * child JVM through main, since the upload ends the JVM, and points it at a local HttpServer that
 * records each request.
 */
package de.lorrevia.keytool.modules.support;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jidesoft.icons.JideIconsFactory;
import com.sun.net.httpserver.HttpServer;

import de.ixsavio.tools.convert.PasswordCrypt;
import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.modules.DialogCloser;
import de.lorrevia.keytool.modules.ModuleHarness;

import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * "Collect and open support files" zips the key's config files into the support folder; "Check
 * signatures" lists every download file of the key with the state of its signature check. The
 * portal is signed in to through a temporary page; an upload sends a file from %TEMP% to the
 * update server (one on this machine).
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
			// Only the collect button is clicked; the DialogCloser captures the text of the dialog
			// it opens.
			if (Support.STR_CMD_COLLECT_AND_OPEN.equals(button.getActionCommand())) {
				SwingUtilities.invokeAndWait(button::doClick);
			}
		}
		dialogs.interrupt();

		List<String> zips = new ArrayList<String>();
		for (String name : folder.getRoot().list()) {
			// The doubled backslash in the regex matches the literal backslash in the name, so the
			// zip is one file in the root whose name carries the Support folder, the number 4711
			// and a stamp of four digits and five two-digit groups.
			if (name.matches("Support\\\\support_4711_\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.zip")) {
				zips.add(name);
			}
		}
		assertEquals(1, zips.size());
		List<String> entries = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(new File(folder.getRoot(), zips.get(0)))) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				// Keeps what follows the last slash, which still holds the Config backslash prefix
				// that the check below expects.
				entries.add(entry.getName().substring(entry.getName().lastIndexOf('/') + 1));
			}
		}
		for (String file : new String[] { "stored_ng.xml", "download_ng.xml", "last_downloaded_ng.xml", "KeyToolsNG.prop" }) {
			assertTrue(entries.toString(), entries.contains("Config\\" + file));
		}
		// The reported text names the zip without its Support folder prefix.
		assertTrue(dialogs.texts.toString(), dialogs.texts.get(0).contains(zips.get(0).substring("Support\\".length())));
	}

	@Test
	public void checkFilesListsTheFilesWithTheirStates() throws Exception {
		ModuleHarness harness = new ModuleHarness(folder.getRoot(), "common.archivepath=\n");
		long day = 1700438400L;
		String card = "C_20231123_1400_M_Muster_DF000000123450.DDD";
		new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 1))
				.add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", day, day + 86400L, 0x19800115))
				.add(0x0504, GEN1, driverActivity(100, new long[] { day, activityChange(0, 0, 0, 3, 480) }))
				.write(folder.getRoot(), "Download\\" + card);
		String vehicle = "M_20231121_0930_B-AB_123_WDB00000000000001.DDD";
		new VuFileBuilder().overviewGen1("WDB00000000000001", 13, "B-AB 123", day + 86400, day, day + 86400)
				.writeTo(new File(folder.getRoot(), "Download\\" + vehicle));
		// Both files are registered with the key before the module is created.
		harness.manage.newDownloadFilesAvailable(new String[] { harness.root + "Download\\" + card, harness.root + "Download\\" + vehicle });
		Support support = harness.module(Support.class);
		for (AbstractButton button : DialogCloser.find(support.getContentComponent(), AbstractButton.class)) {
			if (Support.STR_CMD_CHECK_FILES.equals(button.getActionCommand())) {
				SwingUtilities.invokeAndWait(button::doClick);
			}
		}

		// the result dialog: state icon, file name, folder, generation per file; failed checks first
		List<String> rows = new ArrayList<String>();
		// Polls up to 100 times at 100 ms, about ten seconds, until the result dialog has given
		// rows.
		for (int i = 0; i < 100 && rows.isEmpty(); i++) {
			Thread.sleep(100);
			// Runs on the event thread; an assertion failing here reaches the test as the cause of
			// the InvocationTargetException that invokeAndWait throws.
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						JTable table = DialogCloser.find((JDialog) window, JTable.class).get(0);
						for (int row = 0; row < table.getRowCount(); row++) {
							rows.add(table.getValueAt(row, 1) + " | " + table.getValueAt(row, 3));
						}
						IconHandling icons = IconHandling.getInstance();
						// Row 0, the vehicle file, must show the not-ok icon and row 1, the card
						// file, the unknown icon; assertSame compares the icon objects themselves.
						assertSame(JideIconsFactory.getImageIcon(icons.getSignatureNotOk(4, false)), table.getValueAt(0, 0));
						assertSame(JideIconsFactory.getImageIcon(icons.getSignatureUnknown(4, false)), table.getValueAt(1, 0));
						// Disposing the dialog keeps it from being read again, and the filled rows
						// end the polling loop.
						window.dispose();
					}
				}
			});
		}
		assertEquals("[" + vehicle + " | EU (1st generation), " + card + " | EU (1st generation)]", rows.toString());
	}

	@Test
	public void checkFilesListsTheOtherFilesWhenOneCannotBeRead() throws Exception {
		ModuleHarness harness = new ModuleHarness(folder.getRoot(), "common.archivepath=\n");
		long day = 1700438400L;
		String broken = "M_20231121_0930_B-AB_123_WDB00000000000001.DDD";
		String vehicle = "M_20231121_0930_B-CD_456_WDB00000000000002.DDD";
		new VuFileBuilder().overviewGen1("WDB00000000000001", 13, "B-AB 123", day + 86400, day, day + 86400)
				.writeTo(new File(folder.getRoot(), "Download\\" + broken));
		new VuFileBuilder().overviewGen1("WDB00000000000002", 13, "B-CD 456", day + 86400, day, day + 86400)
				.writeTo(new File(folder.getRoot(), "Download\\" + vehicle));
		harness.manage.newDownloadFilesAvailable(new String[] { harness.root + "Download\\" + broken, harness.root + "Download\\" + vehicle });
		// the first file (in the order checked) is there but cannot be opened
		File brokenFile = new File(folder.getRoot(), "Download\\" + broken);
		// Replaces the file with a directory of the same name, so it still exists for the key but
		// cannot be read as a file.
		assertTrue(brokenFile.delete() && brokenFile.mkdir());
		Support support = harness.module(Support.class);
		for (AbstractButton button : DialogCloser.find(support.getContentComponent(), AbstractButton.class)) {
			if (Support.STR_CMD_CHECK_FILES.equals(button.getActionCommand())) {
				SwingUtilities.invokeAndWait(button::doClick);
			}
		}

		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 100 && rows.isEmpty(); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						JTable table = DialogCloser.find((JDialog) window, JTable.class).get(0);
						for (int row = 0; row < table.getRowCount(); row++) {
							rows.add(String.valueOf(table.getValueAt(row, 1)));
						}
						window.dispose();
					}
				}
			});
		}
		assertEquals("[" + vehicle + "]", rows.toString());
	}

	@Test
	public void tisWebSignInPageIsReadableByTheUserAlone() throws Exception {
		// no browser here: the page is written, then the failure to open it is reported
		Assume.assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		// The advertisement URL points at a local port, and the sign-in account, user and
		// encrypted password come from the key's configuration.
		Files.write(new File(folder.getRoot(), "Config\\Advertisment.prop").toPath(), "advertisment.url=http://127.0.0.1:9\n".getBytes(StandardCharsets.US_ASCII));
		ModuleHarness harness = new ModuleHarness(folder.getRoot(), "common.archivepath=\ndlkpro.tiswebaccountname=Fleet\n"
				+ "dlkpro.tiswebusername=Max\ndlkpro.tiswebpassword=" + PasswordCrypt.encrypt("secret") + "\n");
		Support support = harness.module(Support.class);
		File temp = new File(System.getProperty("java.io.tmpdir"));
		// A listing of the temp folder taken before the action, so that only pages the action
		// creates are counted.
		List<String> before = Arrays.asList(temp.list());
		DialogCloser dialogs = new DialogCloser();
		// The action is fired straight through the module's listener on the event thread.
		SwingUtilities.invokeAndWait(() -> support.getActionListener().actionPerformed(new ActionEvent(this, 0, "OPEN_ADVERTISMENT")));
		dialogs.interrupt();

		List<File> pages = new ArrayList<File>();
		for (String name : temp.list()) {
			File page = new File(temp, name);
			// A page counts only if it is new, its name starts with login, and it holds the
			// decrypted password in a value attribute.
			if (name.startsWith("login") && !before.contains(name)
					&& new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("value='secret'")) {
				pages.add(page);
			}
		}
		assertEquals(1, pages.size());
		// Owner read and write only; getPosixFilePermissions needs a POSIX file system.
		assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(pages.get(0).toPath())));
	}

	/** Started in a child JVM by uploadSendsTheFileOrEndsWithTheFailure: the upload ends the JVM. */
	public static void main(String[] args) throws Exception {
		new DialogCloser();
		// args[0] is the update.prop path and args[1] the file name, as upload passes them; how
		// the upload ends sets the exit code the parent reads.
		FtpUpload.upload(null, args[0], args[1], "");
	}

	/** The exit code of an upload of the file from %TEMP% to the given update.host. */
	private int upload(String host, String name) throws Exception {
		File prop = new File(folder.getRoot(), "update.prop");
		Files.write(prop.toPath(), ("update.host=" + host + "\n").getBytes(StandardCharsets.US_ASCII));
		// Same java binary and class path as the test, with SupportTest as main class, so the
		// child runs main above.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), SupportTest.class.getName(), prop.getPath(), name).inheritIO();
		// TEMP points at the test folder with a trailing slash.
		builder.environment().put("TEMP", folder.getRoot().getPath() + "/");
		Process process = builder.start();
		// Fails the test if the child has not ended within 60 seconds.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return process.exitValue();
	}

	@Test
	public void uploadSendsTheFileOrEndsWithTheFailure() throws Exception {
		List<String> received = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port on the loopback address; the handler stores the
		// query and the body of each request it gets.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/request-json", exchange -> {
			received.add(exchange.getRequestURI().getQuery() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
			// Status 200 with length -1 sends no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			String name = "support_4711.zip";
			// The name begins with a backslash, so on this file system it is one file in the
			// folder the child gets as TEMP.
			Files.write(new File(folder.getRoot(), "\\" + name).toPath(), "PK".getBytes(StandardCharsets.US_ASCII));
			// The first upload goes to a path with no context, which HttpServer answers with 404;
			// an exit of -1 shows up as 255 because an exit status keeps only its low eight bits.
			String host = "http://127.0.0.1:" + server.getAddress().getPort();
			// no upload page there: the program ends with -1
			assertEquals(255, upload(host + "/missing?file=", name));
			// Only this call reaches the handler, so exactly one request is recorded: the query
			// file=name and the two-byte body.
			assertEquals(0, upload(host + "/request-json?file=", name));
			assertEquals("[file=" + name + " PK]", received.toString());
		} finally {
			// Stopped without delay, even when an assertion fails.
			server.stop(0);
		}
	}
}
