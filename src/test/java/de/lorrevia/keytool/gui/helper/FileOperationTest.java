package de.lorrevia.keytool.gui.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.ArchiveData;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JPanel;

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
		assertTrue(fileOperation.copyFilesToTarget(target, file("M_1.DDD"), false, false));
		assertArrayEquals(DATA, Files.readAllBytes(file("archive", "M_1.DDD").toPath()));
		assertTrue(file("key", "M_1.DDD").exists());

		file("archive", "M_1.DDD").delete();
		assertTrue(fileOperation.copyFilesToTarget(target, file("M_1.DDD"), true, false));
		assertArrayEquals(DATA, Files.readAllBytes(file("archive", "M_1.DDD").toPath()));
		assertFalse(file("key", "M_1.DDD").exists());

		Files.write(file("key", "M_2.DDD").toPath(), DATA);
		assertEquals(1, fileOperation.deleteFiles(false, file("M_2.DDD")));
		assertFalse(file("key", "M_2.DDD").exists());
	}
}
