package de.lorrevia.autostart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixsavio.tools.mswindows.OSOperation;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The autostart tasks for a new key drive: the start command of the drive runs unless the program
 * runs already (KeyToolsNG.lck held), and the password dialog only for a locked key.
 */
public class TaskStackTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String userHome;
	private String root;
	private File started;
	private final List<String> keyCalls = new ArrayList<String>();
	private final TaskStack taskStack = new TaskStack(Translation.getInstance());

	@Before
	public void drive() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", folder.newFolder("home").getAbsolutePath());
		root = folder.getRoot().getAbsolutePath() + "/";
		started = new File(folder.getRoot(), "started");
		// the drive's start command: <drive>\start.exe <drive>
		File startExe = new File(folder.getRoot(), "\\start.exe");
		Files.write(startExe.toPath(), ("#!/bin/sh\ntouch \"$1started\"\n").getBytes(StandardCharsets.US_ASCII));
		startExe.setExecutable(true);
	}

	@After
	public void restore() {
		System.setProperty("user.home", userHome);
	}

	/** An unlocked key on the drive, keeping the names of the methods called on it. */
	private DownloadDataIf key() {
		return (DownloadDataIf) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DownloadDataIf.class },
				(proxy, method, args) -> {
					keyCalls.add(method.getName());
					switch (method.getName()) {
					case "getApplicationDriveName":
						return root;
					case "isKeyLocked":
					case "isArchiveFolder":
						return false;
					default:
						return null;
					}
				});
	}

	private boolean newDrive() throws Exception {
		taskStack.newDrivesAvailable(Collections.singletonList(key()));
		for (int i = 0; i < 20 && !started.exists(); i++) {
			Thread.sleep(100);
		}
		return started.exists();
	}

	@Test
	public void startsTheProgramOfANewUnlockedKeyDrive() throws Exception {
		assertTrue(newDrive());
		// the key is not locked: the password task asks for nothing
		assertTrue(keyCalls.contains("isKeyLocked"));
		assertFalse(keyCalls.contains("unlockKey"));
	}

	@Test
	public void skipsTheStartWhileTheProgramRuns() throws Exception {
		FileLock lock = new OSOperation().createFileLock("KeyToolsNG.lck");
		try {
			assertFalse(newDrive());
		} finally {
			lock.release();
		}
	}

	@Test
	public void disabledTaskDoesNotRun() throws Exception {
		taskStack.toggleTask("CMD_START_KEYTOOLS");
		assertEquals("false", taskStack.getProperties().getProperty("CMD_START_KEYTOOLS.state"));
		assertFalse(newDrive());
	}
}
