/*
 * Runs the update check in UpdateKey.update against a local HttpServer and reads the dialog it
 * opens on screen. Each test sets versionLine before the check. The handler records every
 * requested path. For /ver_keytools_ng it serves a two-line version file: a fixed 0.9 entry, then
 * the test's line. For any other path it serves a small HTML page. updateDialogText runs the check
 * on a worker thread, polls the open windows on the event thread, takes the dialog's text and
 * hides the dialog, then expects the check to return false. Without a display or a TEMP variable
 * the tests are skipped.
 */
package de.lorrevia.keytool.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.translation.Translation;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The update check against an update server on this machine (update.host in update.prop).
 */
public class UpdateKeyTest {

	/**
	 * The folder holds update.prop for one test; JUnit deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Read by the handler thread only when the version file is requested, so each test sets it
	 * before calling updateDialogText.
	 */
	private String versionLine;
	/**
	 * Filled on the server's handler thread. The tests read it only after the dialog has been
	 * handled.
	 */
	private final List<String> requests = new ArrayList<String>();
	private String updateProp;

	@Before
	public void startServer() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// the version file is stored as %TEMP%\Ver_KeyTools.txt
		Assume.assumeNotNull(System.getenv("TEMP"));
		// Port 0 lets the system pick a free port, and backlog 0 asks for the default. The real
		// port is read back in update.prop below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				requests.add(path);
				// In the newer-version test, the page requested after the version file is the
				// second field of the test's line (hint.html).
				byte[] body = (path.equals("/ver_keytools_ng") ? "0.9;old.html;Old.exe;10\n" + versionLine + "\n"
						: "<html>New functions</html>").getBytes(StandardCharsets.UTF_8);
				// The exact body length is announced before writing. Closing the stream ends the
				// exchange.
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		File prop = folder.newFile("update.prop");
		Files.write(prop.toPath(), ("update.host=http://127.0.0.1:" + server.getAddress().getPort() + "\n").getBytes(StandardCharsets.US_ASCII));
		updateProp = prop.getAbsolutePath();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Runs the update check and returns the text of the dialog it opens, then closes it. */
	private String updateDialogText(final Class<? extends Component> textComponent) throws Exception {
		// The check runs on its own thread so this thread can watch for its dialog. shutdown only
		// stops further tasks; the submitted one still runs.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<Boolean> result = executor.submit(() -> UpdateKey.update(new JPanel(), updateProp, KeyToolContainerModel.MODULE_VERSION,
				IconHandling.getInstance().getFunctionUpdate(2, false), true));
		executor.shutdown();
		final String[] text = new String[1];
		// Up to 100 rounds of 100 ms, about ten seconds. The loop stops as soon as a text has been
		// read, and text[0] stays null if no dialog showed.
		for (int i = 0; i < 100 && text[0] == null; i++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						Component component = find((JDialog) window, textComponent);
						// find returns the first match depth-first. A JOptionPane gives its
						// message; any other match is read as a JEditorPane.
						text[0] = component instanceof JOptionPane ? String.valueOf(((JOptionPane) component).getMessage())
								: ((JEditorPane) component).getText();
						window.setVisible(false);
					}
				}
			});
		}
		// Waits at most ten more seconds for the check to return, failing with a TimeoutException
		// otherwise.
		assertFalse(result.get(10, TimeUnit.SECONDS));
		return text[0];
	}

	/**
	 * Walks the component tree depth-first and returns the first component of the given type, or
	 * null if none exists.
	 */
	private static <T extends Component> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		// The page served for any path other than the version file must show up in an editor pane,
		// and it must be the last request made.
		versionLine = "9.9;hint.html;Updater.exe;1000";
		assertTrue(updateDialogText(JEditorPane.class).contains("New functions"));
		assertEquals("/hint.html", requests.get(requests.size() - 1));
	}

	@Test
	public void currentVersionSaysNoUpdate() throws Exception {
		// A line with the program's own version gives the translated no-update message, and only
		// the version file is fetched.
		versionLine = KeyToolContainerModel.MODULE_VERSION + ";hint.html;Updater.exe;1000";
		assertEquals(Translation.getInstance().getString("KEYTOOL_COMMON_NO_UPDATE_MSG"), updateDialogText(JOptionPane.class));
		assertEquals(1, requests.size());
	}
}
