/*
 * Runs the Processing module against a temporary key directory. The helper processing builds a
 * ModuleHarness and writes two generated VU downloads of one vehicle, five days apart, into the
 * key's Download folder. It announces each download to the harness's download manager before
 * fetching the module, so every test starts with both downloads registered. The tests drive the
 * module's GUI on the Swing event thread by updating it, picking a calendar day and printing. They
 * check that option panes write their settings back to the key's property file, and they test the
 * download-files overview panel's selection and sorting on their own.
 */
package de.lorrevia.keytool.modules.tiscompact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jidesoft.swing.JideButton;

import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder;
import de.lorrevia.keytool.gui.calendar.CustomDateChooserPanel;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.interfaces.OptionPaneIf;
import de.lorrevia.keytool.modules.DialogCloser;
import de.lorrevia.keytool.modules.ModuleHarness;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelDownloadFilesOverview;

/**
 * The Processing module on a key with two downloads of one vehicle on two days.
 */
public class TisCompactTest {

    /**
     * Epoch seconds, not milliseconds: multiply by 1000 wherever a java.util.Date is built, and
     * shift it in whole days of 86400 seconds.
     */
    private static final long DAY = 1700006400L; // 2023-11-15 00:00 UTC
    /**
     * Both generated downloads carry this vehicle identification, and the overview panel is
     * expected to show it after updateGui.
     */
    private static final String VIN = "WDB9634031L123456";

    /**
     * Each test gets a fresh root, so the downloads and the property file one test writes never
     * reach another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by processing() and used afterwards for the key, its model and the download manager; it
     * stays null until processing is called.
     */
    private ModuleHarness harness;

    /**
     * keyToolsProp goes to the harness unchanged; the tests pass either the empty string or a
     * single property line ending in a newline.
     */
    private TisCompact processing(String keyToolsProp) throws Exception {
        harness = new ModuleHarness(tmp.getRoot(), keyToolsProp);
        // the downloads come onto the key as new files: parsed, renamed and registered
        for (long day : new long[] { DAY - 5 * 86400L, DAY }) {
            // Every timestamp is an offset from the loop's day, so the two files differ only in
            // their dates. The name embeds that day's epoch seconds, for example M_1700006400.DDD
            // for DAY and M_1699574400.DDD for the day 432000 seconds earlier.
            new VuFileBuilder().overviewGen1(VIN, 13, "B-AB 123", day + 3600, day - 86400, day + 3600)
                    .activitiesGen1(day, 1000, Collections.<VuFileBuilder.CardIW>emptyList(), VuFileBuilder.change(0, false, true, 3, 480))
                    .writeTo(new File(harness.root, "Download\\M_" + day + ".DDD"));
            // The path string must name the file written just above, so that the manager registers
            // that file as a new download.
            harness.manage.newDownloadFilesAvailable(new String[] { harness.root + "Download\\M_" + day + ".DDD" });
        }
        // The module is fetched only after both downloads are registered, so it sees both of them.
        TisCompact processing = harness.module(TisCompact.class);
        // behind the licence check: the tabs a licensed key shows (the stand-in key licenses none)
        processing.displayAllRegister = true;
        return processing;
    }

    @Test
    public void selectingShowsTheLastDownloadAndADayChosenInTheCalendarOpensItsFile() throws Exception {
        TisCompact processing = processing("");
        // what selecting the module does once it has the drives
        SwingUtilities.invokeAndWait(processing::updateGui);
        // After the update, the overview names the vehicle and the content carries the later day's
        // date, so the newer of the two files is the one opened.
        assertTrue(PanelTexts.shows(processing.getOverviewPanel(), VIN));
        assertTrue(PanelTexts.of(processing.getContentComponent()).contains("15 Nov 2023"));

        // Takes the first calendar found in the overview panel; choosing a date in it is how a
        // different download gets opened.
        CustomDateChooserPanel calendar = DialogCloser.find(processing.getOverviewPanel(), CustomDateChooserPanel.class).get(0);
        // Converts seconds to the milliseconds Date expects: 1699574400 becomes 1699574400000, the
        // earlier file's day.
        SwingUtilities.invokeAndWait(() -> calendar.setSelectedDate(new Date((DAY - 5 * 86400L) * 1000L)));
        // The content must now show the earlier day both in the day-month-year form and in the
        // month-day-year form, not the later one.
        assertTrue(PanelTexts.of(processing.getContentComponent()).contains("10 Nov 2023"));
        assertTrue(PanelTexts.shows(processing.getContentComponent(), "Nov 10, 2023"));
    }

    @Test
    public void printShowsThePreviewOfTheSelectedTab() throws Exception {
        TisCompact processing = processing("");
        SwingUtilities.invokeAndWait(processing::updateGui);
        // Expects the content component's first child to be the tab pane; any other component
        // makes this cast throw ClassCastException.
        JTabbedPane tabs = (JTabbedPane) processing.getContentComponent().getComponent(0);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.getTabCount() - 1));
        // The closer is created before print runs. Its texts list is filled from another thread,
        // which is why the test polls it below.
        DialogCloser closer = new DialogCloser();
        SwingUtilities.invokeAndWait(processing::print);
        // Up to 100 polls of 100 ms each, so the test waits about ten seconds at most for the
        // first text before asserting.
        for (int i = 0; i < 100 && closer.texts.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Locks the list that the other thread fills; on failure the message prints every text
        // collected.
        synchronized (closer.texts) {
            assertTrue(closer.texts.toString(), closer.texts.get(0).startsWith("1 / "));
        }
    }

    @Test
    public void optionPanesStoreTheirSettingsOnTheKey() throws Exception {
        // a key without an archive path (as the README's start advises) that gets one set
        TisCompact processing = processing("common.archivepath=\n");
        // Taken from the same harness, so both option panes work against the same key.
        Reminder reminder = harness.module(Reminder.class);
        // Panes read from and write into this copy; only saveOptions below puts the settings onto
        // the key.
        Properties props = new Properties();
        props.putAll(harness.key.getProperties());
        // values[i] goes into the first text field of panes[i], so the two arrays must stay in the
        // same order.
        OptionPaneIf[] panes = { processing.getOptionPanel(), reminder.getOptionPanel() };
        String[] values = { tmp.getRoot().getPath(), "14" };
        for (int i = 0; i < panes.length; i++) {
            OptionPaneIf pane = panes[i];
            String value = values[i];
            // Each pane is loaded from the current copy and then given a save button. After its
            // field is edited, getProperties returns the updated set, which becomes the input of
            // the next pane.
            pane.setProperties(props);
            pane.enableSave(new JideButton());
            // the first field: the logo path / the days before a recalibration
            JTextField field = DialogCloser.find(pane.returnPanel(), JTextField.class).get(0);
            // The field is edited on the event thread and the edit is complete before
            // getProperties reads the pane.
            SwingUtilities.invokeAndWait(() -> field.setText(value));
            props = pane.getProperties(props);
        }
        // Set after both panes ran, so neither pane can overwrite it; newFolder creates the
        // directory on disk.
        String archive = tmp.newFolder("archive").getPath();
        props.setProperty("common.archivepath", archive);
        // A true result means the save succeeded; the test then reads the file on disk rather than
        // the key in memory.
        assertTrue(harness.model.saveOptions(props, harness.key));

        Properties stored = new Properties();
        // The stored settings are loaded from the key's Config folder under its root.
        try (java.io.InputStream in = new java.io.FileInputStream(new File(harness.root, "Config\\KeyToolsNG.prop"))) {
            stored.load(in);
        }
        assertEquals(tmp.getRoot().getPath(), stored.getProperty("dlkpro.print_logo.path"));
        assertEquals("14", stored.getProperty("dlkpro.reminder.vehicle_calibration"));
        assertEquals(archive, stored.getProperty("common.archivepath"));
        // the key and the archive drive registered for the new folder
        assertEquals(2, harness.manage.getAllDownloadDrives().size());
    }

    @Test
    public void downloadFilesOverviewForgetsTheCheckedFilesOfAnEarlierRefresh() throws Exception {
        // Uses the panel on its own, without a harness or module.
        JPanelDownloadFilesOverview overview = new JPanelDownloadFilesOverview();
        Object[] headers = { "", "FILE" };
        // First refresh: the file is checked in the first table, so it comes back as the only
        // selected name.
        overview.setTableValues(new TableValues(new Object[][] { { Boolean.TRUE, "M_1.DDD" } }, headers),
                new TableValues(new Object[0][0], headers));
        assertEquals(Arrays.asList("M_1.DDD"), Arrays.asList(overview.getSelectedFilenames()));
        // the file was archived: no file left to choose
        overview.setTableValues(new TableValues(new Object[0][0], headers),
                new TableValues(new Object[][] { { Boolean.FALSE, "M_1.DDD" } }, headers));
        // After a refresh in which the file appears only unchecked in the second table, no earlier
        // check may remain selected.
        assertEquals(0, overview.getSelectedFilenames().length);
    }

    @Test
    public void sortingAColumnKeepsTheRowsTogether() {
        // The rows start in descending file order, so an ascending sort on column 0 has to move
        // them.
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { "M_2.DDD", "B-CD 2" }, { "M_1.DDD", "B-AB 1" } },
                new Object[] { "FILE", "VRN" });
        // true gives ascending order, as the assertions show. Checking column 1 of row 0 catches a
        // sort that reorders the sorted column alone.
        new JPanelDownloadFilesOverview().sortColumn(model, 0, true);
        assertEquals("M_1.DDD", model.getValueAt(0, 0));
        assertEquals("B-AB 1", model.getValueAt(0, 1));
    }
}
