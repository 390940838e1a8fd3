/*
 * Exercises the Breach module at several levels: the background check of one inspected card file
 * run directly on DownloadData, a test case generated from a card file, the overview panel fed two
 * drives, and the full module on a key from ModuleHarness with a card and a vehicle download built
 * in code. The GUI tests drive Swing through SwingUtilities.invokeAndWait and reach components by
 * type with DialogCloser.find, choosing among several by their position in the component tree.
 * DialogCloser instances also close and read the dialogs that print and store open.
 */
package de.lorrevia.keytool.modules.breach;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.swing.JideTabbedPane;

import de.ixsavio.test.eg561_2006.CardTestCase;
import de.ixsavio.test.eg561_2006.createXMLs.CreateXmlCase;
import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.gui.KeyToolContainerModel;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.helper.FileOperation;
import de.lorrevia.keytool.gui.interfaces.LicenseIf;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.ManageDownloadkey;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildInspectionXml;
import de.lorrevia.keytool.modules.DialogCloser;
import de.lorrevia.keytool.modules.ModuleHarness;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.keyconfiguration.KeyConfiguration;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Breach module on a key: background check of an inspected card file (flags stored in
 * inspected_ng.xml), the overview of inspections, the infringement and summary tabs, print and
 * options (GUI, run under Xvfb).
 */
public class BreachTest {

	/**
	 * Every time below is DAY plus seconds: DAY + 50400 is 14:00 that Monday and DAY + 86400 is
	 * Tuesday 00:00.
	 */
	private static final long DAY = 1700438400L; // Monday 2023-11-20 00:00 UTC

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so each key and its files
	 * start empty.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@SuppressWarnings("unchecked")
	private static <T> T silent(Class<T> type) {
		// Every boolean method of the proxy returns false and every other method returns null. A
		// called method that returns another primitive type would fail with a
		// NullPointerException, so this suits only interfaces whose called methods return boolean,
		// objects or void.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	@Test
	public void checkInspectionFileStoresTheFlags() throws Exception {
		GlobalData.getInstance().setConfigDataProvider(new ConfigDataProvider());
		Translation translation = Translation.getInstance();
		StatusLoggerIf statusLogger = silent(StatusLoggerIf.class);

		// the key's DOWNLOAD partition: root + "Download\" + name, root + "Config\" + name
		String root = folder.getRoot().getAbsolutePath() + "/";
		String name = "C_20231120_1400_M_Muster_DF000000123450.DDD";
		driverCard()
				.add(0x0502, GEN1, new byte[6 * 24])
				.add(0x0503, GEN1, new byte[2 * 24])
				.write(folder.getRoot(), "Download\\" + name);

		DownloadData downloadData = new DownloadData(root, root, "");
		// the key's inspection profile with the default tolerances
		downloadData.setInspectionConfig("Standard", InspectionConfig.getDefaultValues());
		EquipmentDownload equipment = downloadData.addEquipmentDownload("DF000000123450", "Muster, Max", 1);
		// DAY to DAY + 86400 is that Monday; DAY + 50400 is 14:00, the time in the file name and
		// the time of the inspection below.
		equipment.addDownload(name, DAY, DAY + 86400L, DAY + 50400L, "", 1, 0, 0, 0, "", 1);
		long inspectionTime = DAY + 50400L;
		InspectedObject inspected = new InspectedObject(name, "DF000000123450", "Max", "Muster");
		inspected.setInspectionTime(inspectionTime);
		downloadData.createInspection(inspectionTime);
		downloadData.putInspectedDevice(inspectionTime, inspected);

		Breach breach = new Breach(translation, statusLogger, null, silent(LicenseIf.class));
		breach.setStoreInterface(new ManageDownloadkey(breach, statusLogger, translation, null, false));
		breach.checkInspectionFile(downloadData, inspected, name);

		// The card has 290 minutes of driving without a break, so only the driving and rest flag
		// is set and the other two stay 0.
		assertEquals(1, inspected.getCheckedDrivingRestTime());
		assertEquals(0, inspected.getCheckedEventsFaults());
		assertEquals(0, inspected.getCheckedOverspeeding());
		String xml = new String(Files.readAllBytes(new File(root + "Config\\inspected_ng.xml").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("cardnumber=\"DF000000123450\""));
		// (?s) lets . span line breaks; the three elements must appear in this order, with only
		// whitespace between them and around the values.
		assertTrue(xml, xml.matches("(?s).*<driving_rest_time>\\s*1\\s*</driving_rest_time>\\s*<event_fault>\\s*0\\s*"
				+ "</event_fault>\\s*<overspeeding>\\s*0\\s*</overspeeding>.*"));
	}
	/** A Gen1 driver card with 4 h 50 of driving without a break. */
	private static CardFileBuilder driverCard() throws Exception {
		// Activity changes are counted in minutes after midnight: the change to 3 at 480 (08:00)
		// lasts until the change to 0 at 770 (12:50), which is 290 minutes.
		return new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 200, 1, 1))
				.add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", DAY - 86400L,
						DAY + 1000 * 86400L, 0x19800115))
				.add(0x0504, GEN1, driverActivity(200, new long[] { DAY, activityChange(0, 0, 0, 0, 0), activityChange(0, 0, 0, 3, 480),
						activityChange(0, 0, 0, 0, 770) }));
	}

	@Test
	public void testCaseWrittenFromACardFileIsCheckedAgain() throws Exception {
		File dir = folder.newFolder("case");
		String name = "C_20231120_1400_M_Muster_DF000000123450.DDD";
		driverCard()
				// a ferry crossing in the evening
				.add(0x0522, GEN1, content().u32(DAY + 64800).u8(3).toByteArray())
				.write(dir, name);
		Hashtable<String, Properties> profiles = new Hashtable<String, Properties>();
		profiles.put("Standard", InspectionConfig.getDefaultValues());
		// The inspection profile the cases read holds the default tolerances under the name
		// Standard.
		Files.write(new File(dir, CardTestCase.INSPECTION_XML).toPath(), RebuildInspectionXml.buildXmlString(profiles).getBytes(StandardCharsets.UTF_8));
		// read before the case writes its own
		Files.write(new File(dir, CardTestCase.CONFIG_PROP).toPath(), new byte[0]);
		// The default time zone and locale are saved here and put back in finally, so any change
		// made while the cases run cannot reach later tests.
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		try {
			// CardData.xml and ExpectedResults.xml are written from the card file, then read back and checked
			assertTrue(new CreateXmlCase(new File(dir, name)).run().wasSuccessful());
			// Depends on the first case, because it reads the CardData.xml that the first case
			// wrote into dir.
			assertTrue(new CardTestCase(new File(dir, CardTestCase.CARDDATA_XML)).run().wasSuccessful());
			String expected = new String(Files.readAllBytes(new File(dir, CardTestCase.EXPECTED_XML).toPath()), StandardCharsets.UTF_8);
			assertTrue(expected, expected.contains("<code>C1</code>"));
		} finally {
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}

	@Test
	public void fileOperationsUseTheSelectedDownload() throws Exception {
		GlobalData.getInstance().setConfigDataProvider(new ConfigDataProvider());
		// the key and its archive hold the same download with the same inspection
		String name = "C_20231120_1400_M_Muster_DF000000123450.DDD";
		// Index 0 is the key and index 1 is the archive, in the order the loop creates them.
		ArrayList<DownloadData> drives = new ArrayList<DownloadData>();
		for (String drive : new String[] { "key", "archive" }) {
			String root = folder.newFolder(drive).getAbsolutePath() + "/";
			DownloadData downloadData = new DownloadData(root, root, "");
			downloadData.setInspectionConfig("Standard", InspectionConfig.getDefaultValues());
			downloadData.addEquipmentDownload("DF000000123450", "Muster, Max", 1)
					.addDownload(name, DAY, DAY + 86400L, DAY + 50400L, "", 1, 0, 0, 0, "", 1);
			InspectedObject inspected = new InspectedObject(name, "DF000000123450", "Max", "Muster");
			inspected.setInspectionTime(DAY + 50400L);
			downloadData.createInspection(DAY + 50400L);
			downloadData.putInspectedDevice(DAY + 50400L, inspected);
			drives.add(downloadData);
		}
		Breach breach = new Breach(Translation.getInstance(), silent(StatusLoggerIf.class), null, silent(LicenseIf.class));
		DownloadOverviewBreachPanel overview = new DownloadOverviewBreachPanel(breach);
		overview.setDownloadData(drives);

		// the archive's entry of that time is chosen: copy, move and delete act on the archive's file
		List<JComboBox> combos = DialogCloser.find(overview, JComboBox.class);
		// The times combo is the second-to-last combo box in find's depth-first order and the
		// files combo is the last; adding another combo box after them would shift these picks.
		JComboBox<?> times = combos.get(combos.size() - 2);
		// Both drives hold an inspection at DAY + 50400, so the combo holds two entries for the
		// same time.
		assertEquals(2, times.getItemCount());
		SwingUtilities.invokeAndWait(() -> times.setSelectedIndex(1));
		FileOperation.FileOperationData file = (FileOperation.FileOperationData) overview.getFileOperationData().get(0);
		// Compared by download folder, which is what differs between the two DownloadData objects.
		assertEquals(drives.get(1).getDownloadFolder(), file.getDownloadData().getDownloadFolder());
	}

	private static long at(int activity, int hour, int minute) {
		// Minutes after midnight: at(3, 10, 50) gives the change to activity 3 at 650.
		return activityChange(0, 0, 0, activity, hour * 60 + minute);
	}

	private static long[] day(int dayIndex, long... changes) {
		long[] day = new long[changes.length + 1];
		// The record starts with that day's midnight: day(2, ...) starts at DAY + 172800, which is
		// Wednesday.
		day[0] = DAY + dayIndex * 86400L;
		System.arraycopy(changes, 0, day, 1, changes.length);
		return day;
	}

	/**
	 * A key that registers two new downloads, as it does when they arrive: a card downloaded on
	 * Thursday 14:00 (C1 on Monday, B4 on Tuesday, D4 on Thursday) and a vehicle on Tuesday 09:30
	 * (overspeeding twice on Monday, once on Tuesday); the Breach module built behind the licence check
	 * and selected.
	 */
	private Breach breachOnKey(ModuleHarness harness) throws Exception {
		String card = "C_20231123_1400_M_Muster_DF000000123450.DDD";
		// Monday has 08:00–10:30 and 10:50–13:10 in activity 3 with only a 20-minute gap, 290
		// minutes in all. Tuesday has 4 h + 4 h + 2 h 30 = 10 h 30. Wednesday's last change to 0
		// at 16:00 leaves 8 h before Thursday's activity 2 at 00:00.
		new CardFileBuilder()
				.add(0x0501, GEN1, appIdDriverGen1(1, 1, 2000, 1, 1))
				.add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", DAY - 86400L,
						DAY + 1000 * 86400L, 0x19800115))
				.add(0x0504, GEN1, driverActivity(2000,
						day(0, at(0, 0, 0), at(3, 8, 0), at(0, 10, 30), at(3, 10, 50), at(0, 13, 10)),
						day(1, at(0, 0, 0), at(3, 6, 0), at(0, 10, 0), at(3, 10, 45), at(0, 14, 45), at(3, 15, 30), at(0, 18, 0)),
						day(2, at(0, 0, 0), at(3, 8, 0), at(0, 12, 0), at(3, 12, 45), at(0, 16, 0)),
						day(3, at(2, 0, 0), at(3, 6, 0), at(2, 10, 0), at(0, 11, 0))))
				.add(0x0502, GEN1, new byte[6 * 24])
				.add(0x0503, GEN1, new byte[2 * 24])
				.add(0x0505, GEN1, withPointer(2, vehicleRecord(1000, 1200, DAY + 28800, DAY + 36000, 13, "B-AB 123", null)))
				.add(0x0506, GEN1, withPointer(1, placeRecord(DAY + 28800, 0, 13, 3, 1000, false)))
				.write(folder.getRoot(), "Download\\" + card);
		// The name carries Tuesday 09:30, and the overview's end DAY + 120600 = DAY + 86400 +
		// 34200 (9 h 30) is that same time.
		String vehicle = "M_20231121_0930_B-AB_123_WDB00000000000001.DDD";
		VuFileBuilder.EventsAndFaults events = new VuFileBuilder.EventsAndFaults();
		events.overSpeeds.add(new VuFileBuilder.OverSpeed(DAY + 36000, DAY + 36120, 110, 95, "DF000000123450"));
		events.overSpeeds.add(new VuFileBuilder.OverSpeed(DAY + 40000, DAY + 40300, 105, 93, "DF000000123450"));
		// DAY + 115200 is Tuesday 08:00; the other two, DAY + 36000 and DAY + 40000, fall on
		// Monday at 10:00 and 11:06.
		events.overSpeeds.add(new VuFileBuilder.OverSpeed(DAY + 115200, DAY + 115400, 105, 93, "DF000000123450"));
		new VuFileBuilder()
				.overviewGen1("WDB00000000000001", 13, "B-AB 123", DAY + 120600, DAY, DAY + 120600)
				.activitiesGen1(DAY, 1000, Collections.<VuFileBuilder.CardIW>emptyList(), VuFileBuilder.change(0, false, true, 3, 600))
				.eventsAndFaultsGen1(events)
				.writeTo(new File(folder.getRoot(), "Download\\" + vehicle));
		// The files are registered before the module is built, so the module finds both downloads
		// when it receives the drives.
		harness.manage.newDownloadFilesAvailable(new String[] { harness.root + "Download\\" + card, harness.root + "Download\\" + vehicle });
		Breach breach = harness.module(Breach.class);
		// updateGui runs on the event thread and the test waits for it, so the panels are filled
		// before the tests look at them.
		SwingUtilities.invokeAndWait(breach::updateGui);
		return breach;
	}

	private static String selected(JComboBox<?> combo) {
		return String.valueOf(combo.getSelectedItem());
	}

	@Test
	public void overviewShowsInspectionDaysTimesAndFiles() throws Exception {
		Breach breach = breachOnKey(new ModuleHarness(folder.getRoot(), "common.archivepath=\n"));
		BreachDateChooserPanel calendar = DialogCloser.find(breach.getOverviewPanel(), BreachDateChooserPanel.class).get(0);
		List<JComboBox> combos = DialogCloser.find(breach.getOverviewPanel(), JComboBox.class);
		// The same positions as in fileOperationsUseTheSelectedDownload: times is second-to-last
		// and files is last.
		JComboBox<?> times = combos.get(combos.size() - 2);
		JComboBox<?> files = combos.get(combos.size() - 1);

		// the latest inspection day is selected: the card's time and holder
		assertEquals(new Date((DAY + 3 * 86400L) * 1000L), calendar.getSelectedDate());
		assertEquals("14:00:00", selected(times));
		assertEquals("Muster, Max", selected(files));

		// the vehicle's day is highlighted and can be clicked
		for (AbstractButton button : DialogCloser.find(calendar, AbstractButton.class)) {
			// Every button labelled "21" (Tuesday, Nov 21, the vehicle download's day) is clicked;
			// the loop does not stop at the first one.
			if ("21".equals(button.getText())) {
				SwingUtilities.invokeAndWait(button::doClick);
			}
		}
		assertEquals("09:30:00", selected(times));
		// For the vehicle download the files combo shows the registration, where for the card it
		// showed the holder.
		assertEquals("B-AB 123", selected(files));

		// the vehicle's two days with breaches: each chosen day lists its own, also one with fewer rows
		InfrengementPanel infringements = DialogCloser.find(breach.getContentComponent(), InfrengementPanel.class).get(0);
		JTable days = infringements.getTable();
		HierarchicalTable breaches = DialogCloser.find(infringements, HierarchicalTable.class).get(0);
		assertEquals(2, days.getRowCount());
		// Row 1 holds Monday's two overspeedings and row 0 Tuesday's one; going back to row 1
		// after the one-row day checks that the list grows again.
		for (int row : new int[] { 1, 0, 1 }) {
			SwingUtilities.invokeAndWait(() -> days.getSelectionModel().setSelectionInterval(row, row));
			assertEquals(row == 1 ? 2 : 1, breaches.getRowCount());
		}
	}

	@Test
	public void infringementTableAndSummaryTab() throws Exception {
		Breach breach = breachOnKey(new ModuleHarness(folder.getRoot(), "common.archivepath=\n"));
		JideTabbedPane tabs = DialogCloser.find(breach.getContentComponent(), JideTabbedPane.class).get(0);
		// The summary is the tab at index 1, which is read below.
		assertEquals(2, tabs.getTabCount());
		InfrengementPanel infringements = DialogCloser.find(tabs, InfrengementPanel.class).get(0);
		JTable days = infringements.getTable();
		HierarchicalTable breaches = DialogCloser.find(infringements, HierarchicalTable.class).get(0);

		// one row per day with breaches, newest first, with the count icon of the day
		assertEquals(3, days.getRowCount());
		assertEquals("Nov 20, 2023", days.getValueAt(2, 0).toString());
		IconHandling icons = IconHandling.getInstance();
		// Monday has one breach, so it shows the icon for a count of 1.
		assertEquals(icons.getIcon(icons.getBreachIconCnt(1, false, 1), true), days.getValueAt(2, 1));

		// choosing a day lists its breaches; the rows are at once as high as their wrapped text
		SwingUtilities.invokeAndWait(() -> {
			days.getSelectionModel().setSelectionInterval(2, 2);
			assertEquals("C1", breaches.getValueAt(0, 1));
			// A row height larger than the table's default shows that row 0 was sized to its text.
			assertTrue(breaches.getRowHeight(0) > breaches.getRowHeight());
		});

		// a shift chosen in the summary tab selects its day in the infringement table
		JComboBox<?> shifts = DialogCloser.find((java.awt.Container) tabs.getComponentAt(1), JComboBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> shifts.setSelectedIndex(1));
		assertEquals(1, days.getSelectedRow());
		assertEquals("B4", breaches.getValueAt(0, 1));
	}

	@Test
	public void printShowsTheBreachesInThePreview() throws Exception {
		Breach breach = breachOnKey(new ModuleHarness(folder.getRoot(), "common.archivepath=\n"));
		// Started before PRINT, so the preview dialog is closed as soon as it shows.
		DialogCloser closer = new DialogCloser();
		SwingUtilities.invokeAndWait(() -> breach.getActionListener().actionPerformed(new ActionEvent(this, 0, "PRINT")));
		// Waits at most 100 × 100 ms, which is 10 s, for the first dialog text; if none arrives,
		// get(0) below fails.
		for (int i = 0; i < 100 && closer.texts.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// Stops the closer so it cannot close dialogs of later tests, since the daemon flag alone
		// would leave it running.
		closer.interrupt();
		synchronized (closer.texts) {
			// the banner page and the page of driving and rest time breaches
			assertEquals("1 / 2", closer.texts.get(0).trim());
		}
	}

	@Test
	public void printShowsThePreviewOfASheetWithASmallTable() throws Exception {
		BreachPrinting printing = new BreachPrinting(new String[] { "Sheet" }, "", "", "Sheet");
		printing.addTable("Sheet", new String[0], true, 0, 0, new String[][] { { "VRN", "B-AB 123" } });
		DialogCloser closer = new DialogCloser();
		// as the module does: on a worker thread, which waits while the preview is open
		printing.print();
		closer.interrupt();
		synchronized (closer.texts) {
			assertEquals("1 / 2", closer.texts.get(0).trim());
		}
	}

	@Test
	public void optionsAreStoredOnTheKey() throws Exception {
		ModuleHarness harness = new ModuleHarness(folder.getRoot(), "common.archivepath=\n");
		Breach breach = harness.module(Breach.class);
		// the model lists the option panels of the modules it has loaded
		Constructor<?> wrapper = Class.forName("de.lorrevia.keytool.gui.ModuleWrapper").getDeclaredConstructors()[0];
		wrapper.setAccessible(true);
		Field modules = KeyToolContainerModel.class.getDeclaredField("moduleWrappers");
		modules.setAccessible(true);
		((Collection<Object>) modules.get(harness.model)).add(wrapper.newInstance(breach, true, 2));
		KeyConfiguration keyConfiguration = harness.module(KeyConfiguration.class);
		// Closes any dialog that storing the configuration shows, so clicking STORE_CONFIG does
		// not block the test thread.
		DialogCloser closer = new DialogCloser();

		BreachOptionPanel options = DialogCloser.find(keyConfiguration.getContentComponent(), BreachOptionPanel.class).get(0);
		// Each check box is clicked once, so each flips from its starting state; the two options
		// read below must end up true.
		for (JCheckBox box : DialogCloser.find(options, JCheckBox.class)) {
			SwingUtilities.invokeAndWait(box::doClick);
		}
		for (JButton button : DialogCloser.find(keyConfiguration.getContentComponent(), JButton.class)) {
			if ("STORE_CONFIG".equals(button.getActionCommand())) {
				SwingUtilities.invokeAndWait(button::doClick);
			}
		}
		closer.interrupt();

		Properties stored = new Properties();
		// Read back from the same literal backslash name the harness wrote, so the new values must
		// have been saved to the key's file.
		try (FileInputStream in = new FileInputStream(new File(harness.root, "Config\\KeyToolsNG.prop"))) {
			stored.load(in);
		}
		assertEquals("true", stored.getProperty("breach.print.vo561"));
		assertEquals("true", stored.getProperty("breach.check.28days"));
		ConfigDataProvider config = GlobalData.getInstance().getConfigDataProvider();
		// The in-memory configuration in GlobalData must report the same two options as the file.
		assertTrue(config.hasToPrintEUVO561() && config.hasToCheck28Days());
	}
}
