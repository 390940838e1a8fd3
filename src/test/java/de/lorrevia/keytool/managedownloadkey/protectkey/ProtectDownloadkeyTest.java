/*
 * Tests ProtectDownloadkey and DownloadData against the download key reached over HID. The key
 * counts as plugged in while the properties file named by the system property standin.downloadkey
 * exists. Each test starts with a key of serial 4711 and type 8, with user.home pointed at a
 * temporary folder; both settings are restored afterwards. replugKey moves the file away and back,
 * which lets the protection state be checked as it is on a new plug-in.
 */
package de.lorrevia.keytool.managedownloadkey.protectkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.lorrevia.usb.hid.KeyException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The download key over HID, as ProtectDownloadkey and DownloadData use it. The key is the HID
 * stand-in (stubs/java/com/excelsior/xFunction), plugged in while its settings file exists.
 */
public class ProtectDownloadkeyTest {

	private static final String SETTING = "standin.downloadkey";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File key;

	private String root;

	private String userHome;

	@Before
	public void plugInKey() throws Exception {
		key = folder.newFile("key.properties");
		// Serial 4711 is the one every ProtectDownloadkey and DownloadData below asks for.
		Files.write(key.toPath(), "serial=4711\ntype=8\n".getBytes());
		System.setProperty(SETTING, key.getPath());
		root = folder.getRoot().getPath() + "/";
		// the lock files of the key communication go there
		userHome = System.getProperty("user.home");
		// The old value is kept so that forgetKey can restore it for the rest of the JVM.
		System.setProperty("user.home", root);
	}

	@After
	public void forgetKey() {
		System.clearProperty(SETTING);
		System.setProperty("user.home", userHome);
	}

	@Test
	public void keyIsFoundBySerialAndTellsItsType() throws Exception {
		ProtectDownloadkey protectKey = new ProtectDownloadkey("4711", "");

		// A type 8 key passes checkStatus8 and fails checkStatus0.
		assertTrue(protectKey.checkStatus8());
		assertFalse(protectKey.checkStatus0());
		assertFalse(protectKey.isProtected());
	}

	@Test
	public void passwordProtectsLocksOnPlugInAndUnlocksWithTheRightPasswordOnly() throws Exception {
		ProtectDownloadkey protectKey = new ProtectDownloadkey("4711", "");
		// Protecting does not lock the key as it sits; the lock shows only after a re-plug and a
		// new ProtectDownloadkey.
		protectKey.protectDownloadKey("secret");
		assertTrue(protectKey.isProtected());
		assertFalse(protectKey.isLocked());

		replugKey();
		protectKey = new ProtectDownloadkey("4711", "");
		assertTrue(protectKey.isLocked());
		try {
			protectKey.unlockKey("wrong");
			fail();
		} catch (KeyException ex) {
			// A wrong password is rejected with the security status and leaves the key locked.
			assertEquals(KeyException.HID_STAT_REJECTED_SECURITY, ex.getErrorCode());
		}
		assertTrue(protectKey.isLocked());
		protectKey.unlockKey("secret");
		assertFalse(protectKey.isLocked());

		protectKey.changePassword("secret", "other");
		replugKey();
		protectKey = new ProtectDownloadkey("4711", "");
		try {
			protectKey.unlockKey("secret");
			fail();
		} catch (KeyException ex) {
			// After the change, the old password fails with error code 17 rather than the security
			// status above.
			assertEquals(17, ex.getErrorCode());
		}
		protectKey.unlockKey("other");
		assertFalse(protectKey.isLocked());
	}

	@Test
	public void noModuleIsLicensed() throws Exception {
		DownloadData downloadData = new DownloadData(root, root, "4711");

		assertFalse(downloadData.hasLicense(8, 1));
		// This key licenses no module and reports a language key of 0.
		assertEquals(0, downloadData.getLanguageKey());
	}

	@Test
	public void withoutAKeyThereIsNoLicence() throws Exception {
		System.clearProperty(SETTING);
		try {
			new ProtectDownloadkey("4711", "");
			fail();
		} catch (IOException ex) {
			// Without the file the lookup fails with an IOException whose message ends in the
			// serial.
			assertEquals("KEY_NOT_FOUND_4711", ex.getMessage());
		}
		// DownloadData can still be built without a key and reports no licence.
		assertFalse(new DownloadData(root, root, "4711").hasLicense(8, 1));
	}

	/** pulls the key and plugs it in again: the program sees no key in between */
	private void replugKey() throws Exception {
		File away = new File(key.getPath() + ".away");
		// A failed rename would leave the key plugged in, so it is asserted.
		assertTrue(key.renameTo(away));
		try {
			new ProtectDownloadkey("4711", "");
			fail("key still present");
		} catch (IOException ex) {
			// not found while pulled
		}
		assertTrue(away.renameTo(key));
	}
}
