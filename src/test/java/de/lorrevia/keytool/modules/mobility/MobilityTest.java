/*
 * Imports a generated vehicle unit download into a test key, marks the download's attributes for
 * international driving and checks the Mobility module's first reminder table. The expected
 * days-left value is whole days from today's UTC midnight to a fixed deadline timestamp. Turning
 * the reminder flag off and refreshing the module must leave the vehicle cell of the first row
 * empty.
 */
package de.lorrevia.keytool.modules.mobility;

import static org.junit.Assert.assertEquals;

import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.DownloadAttributes;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.DialogCloser;
import de.lorrevia.keytool.modules.ModuleHarness;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A vehicle downloaded with international driving and the reminder left on is listed with the days
 * left to the first deadline of the mobility package (2024-12-31).
 */
public class MobilityTest {

	private static final long DAY = 1700006400L; // 2023-11-15 00:00 UTC

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsVehicleWithInternationalDriving() throws Exception {
		ModuleHarness harness = new ModuleHarness(folder.getRoot(), "common.archivepath=\n");
		// One day of activities starting at DAY; the backslash makes this one file in the key root
		// on file systems that do not treat it as a separator.
		Files.write(new File(folder.getRoot(), "Download\\M_vu.DDD").toPath(), new VuFileBuilder()
				.overviewGen1("WDB9634031L123456", 0x0D, "B-AB 123", DAY + 86000, DAY, DAY + 86399)
				.activitiesGen1(DAY, 1000, Collections.<VuFileBuilder.CardIW>emptyList(), VuFileBuilder.change(0, false, true, 3, 480))
				.bytes());
		harness.manage.newDownloadFilesAvailable(new String[] { harness.root + "Download\\M_vu.DDD" });
		// The import registers the vehicle under equipment type 6, and the test takes the first
		// such entry and the attributes of its first file.
		EquipmentDownload vehicle = harness.key.getEquipmentDownloadByType(6).iterator().next();
		DownloadAttributes attributes = vehicle.getDownloadAttribute((String) vehicle.getFileNames().nextElement());
		attributes.internationalDriving = 2;

		Mobility mobility = harness.module(Mobility.class);
		List<JTable> tables = DialogCloser.find(mobility.getContentComponent(), JTable.class);
		JTable reminder1 = tables.get(0);
		long today = System.currentTimeMillis() / 1000L;
		// Rounded down to midnight UTC, e.g. 172900 becomes 172800, so the integer division below
		// counts whole days.
		today -= today % 86400L;
		assertEquals("B-AB 123", reminder1.getValueAt(0, 1));
		assertEquals(Long.toString((1735603200L - today) / 86400L), reminder1.getValueAt(0, 3));

		attributes.rememberMobility1 = false;
		// The flag is changed directly on the attributes, then the module is refreshed on the
		// event thread with no new files.
		SwingUtilities.invokeAndWait(() -> mobility.newFilesAvailable(new String[0], harness.key));
		assertEquals("", reminder1.getValueAt(0, 1));
	}
}
