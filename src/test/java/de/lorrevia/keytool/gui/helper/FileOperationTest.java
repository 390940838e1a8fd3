/*
 * Runs FileOperation's copy, move, delete and archive against a temporary folder and checks the
 * folders' contents afterwards. Before each test, files() makes a fresh FileOperation on an
 * unshown panel and writes M_1.DDD into the key folder. Files are always named as folder,
 * backslash, file name, both when written and when checked. The archive test answers the overwrite
 * dialog from a helper thread.
 */
package de.lorrevia.keytool.gui.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.ArchiveData;
import de.lorrevia.keytool.modules.DialogCloser;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Copy, move and delete of download files as the calendar functions of the modules run them. The
 * confirm dialog is built even when it is not shown, so these need a display.
 */
public class FileOperationTest {

	/**
	 * Content compared byte for byte against each copied file.
	 */
	private static final byte[] DATA = { 0x76, 0x01, 0x02 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FileOperation fileOperation;
	private String source;
	private String target;

	@Before
	public void files() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		fileOperation = new FileOperation(new JPanel(), Translation.getInstance());
		source = folder.getRoot().getAbsolutePath() + "/key";
		target = folder.getRoot().getAbsolutePath() + "/archive";
		Files.write(new File(folder.getRoot(), "key\\M_1.DDD").toPath(), DATA);
	}

	private ArrayList<FileOperation.FileOperationData> file(String name) {
		ArrayList<FileOperation.FileOperationData> files = new ArrayList<FileOperation.FileOperationData>();
		files.add(fileOperation.new FileOperationData(new ArchiveData(source, false), name, 6));
		return files;
	}

	private File file(String folderName, String name) {
		return new File(folder.getRoot(), folderName + "\\" + name);
	}

	@Test
	public void copiesMovesAndDeletesDownloadFiles() throws Exception {
		// With the third argument false the source stays; the next call with true moves the file,
		// so the source is gone.
		assertTrue(fileOperation.copyFilesToTarget(target, file("M_1.DDD"), false, false));
		assertArrayEquals(DATA, Files.readAllBytes(file("archive", "M_1.DDD").toPath()));
		assertTrue(file("key", "M_1.DDD").exists());

		file("archive", "M_1.DDD").delete();
		assertTrue(fileOperation.copyFilesToTarget(target, file("M_1.DDD"), true, false));
		assertArrayEquals(DATA, Files.readAllBytes(file("archive", "M_1.DDD").toPath()));
		assertFalse(file("key", "M_1.DDD").exists());

		Files.write(file("key", "M_2.DDD").toPath(), DATA);
		// deleteFiles returns the number of deleted files, 1 here.
		assertEquals(1, fileOperation.deleteFiles(false, file("M_2.DDD")));
		assertFalse(file("key", "M_2.DDD").exists());
	}

	@Test
	public void archiveAfterNoToAllCopiesTheRestAndKeepsTheSkippedFile() throws Exception {
		Files.write(file("key", "M_2.DDD").toPath(), DATA);
		// An empty M_1.DDD already in the archive makes archiving M_1.DDD ask before overwriting.
		Files.write(file("archive", "M_1.DDD").toPath(), new byte[0]);
		// Points the archive folder of both entries at target.
		ArchiveData key = new ArchiveData(source, false) {
			@Override
			public String getArchiveFolder() {
				return target;
			}
		};
		ArrayList<FileOperation.FileOperationData> files = new ArrayList<FileOperation.FileOperationData>();
		files.add(fileOperation.new FileOperationData(key, "M_1.DDD", 6));
		files.add(fileOperation.new FileOperationData(key, "M_2.DDD", 6));
		// the user answers "no to all" when asked to overwrite M_1.DDD and closes the other dialogs
		Thread user = new Thread(() -> {
			try {
				// Every 100 ms, on the event thread, clicks any "no to all" button and hides each
				// showing dialog; the interrupt during sleep or invokeAndWait ends the loop.
				while (true) {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							if (window instanceof JDialog && window.isShowing()) {
								for (JButton button : DialogCloser.find((JDialog) window, JButton.class)) {
									if (Translation.getInstance().getString("KEYTOOL_COMMON_NO_ALL").equals(button.getText())) {
										button.doClick();
									}
								}
								window.setVisible(false);
							}
						}
					});
				}
			} catch (Exception ex) {
				return;
			}
		});
		// As a daemon the thread cannot keep the JVM alive if the interrupt is never reached.
		user.setDaemon(true);
		user.start();
		assertEquals(FileOperation.ID_OK, fileOperation.archiveFiles(files));
		user.interrupt();
		// M_2.DDD had no counterpart in the archive, so it was moved, while the skipped M_1.DDD
		// stays in the key folder.
		assertArrayEquals(DATA, Files.readAllBytes(file("archive", "M_2.DDD").toPath()));
		assertFalse(file("key", "M_2.DDD").exists());
		assertTrue(file("key", "M_1.DDD").exists());
	}
}
