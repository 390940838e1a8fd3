/*
 * Builds Gen1 and Gen2 vehicle unit downloads in memory with VuFileBuilder and writes each to the
 * temporary folder under Download. It opens the file through DownloadDeviceFactory and wraps it in
 * a Massmemory retriever, together with an EquipmentDownload for the same vehicle and file name.
 * Tests ask for one tab's provider and check its panel, export rows, print table or sub-headlines.
 * The shared GlobalData gets a fresh ConfigDataProvider once, before all tests. withGnssPlace
 * patches one extra place record into a generated Gen2 activities block.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder.Calibration;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder.CardIW;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder.Event;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder.EventsAndFaults;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder.OverSpeed;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.tiscompact.PanelTexts;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelMassmemoryActivities;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.ObjectID;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.imexport.Export;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;

/**
 * A VU download built in code, shown through the Processing module's retriever: each tab's
 * provider fills its panel with the values of the file.
 */
public class MassmemoryTest {

    /**
     * Epoch seconds; every time in the built files is an offset from this value.
     */
    private static final long DAY = 1700006400L; // 2023-11-15 00:00 UTC
    private static final String VIN = "WDB9634031L123456";
    private static final String VRN = "B-AB 123";
    /**
     * The card inserted, the event and the overspeed all name this number, so the event can be
     * matched to the inserted card holder.
     */
    private static final String CARD = "DF00000123456700";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once before any test, so every provider built below finds a configuration in
     * GlobalData.
     */
    @BeforeClass
    public static void config() {
        GlobalData.getInstance().setConfigDataProvider(new ConfigDataProvider());
    }

    private Massmemory retriever() throws Exception {
        // Sixty values, all 80; the same array goes into both detailed-speed blocks, so every
        // recorded speed is 80.
        int[] speeds = new int[60];
        java.util.Arrays.fill(speeds, 80);
        EventsAndFaults e = new EventsAndFaults();
        // The last argument, 2, is the count the events tab must show among the similar events of
        // the selected row.
        e.events.add(new Event(0x05, DAY + 3600, DAY + 3700, CARD, 2));
        // A fault with no card, so only the event row can show the card holder.
        e.faults.add(new Event(0x30, DAY + 7200, DAY + 7300, null, 0));
        // 112 and 95 are the maximum and the average the overspeeding tab and its export are
        // expected to show.
        e.overSpeeds.add(new OverSpeed(DAY + 60000, DAY + 60120, 112, 95, CARD));
        e.lastOverspeedControlTime = DAY + 40000;
        e.firstOverspeedSince = DAY + 30000;
        // The overspeed count the summary shows as 1.
        e.numberOfOverspeedSince = 1;
        // The card is inserted from 28000 to 50000 seconds after DAY. The driving changes at
        // minute 480 (28800 s) and minute 600 (36000 s) fall inside that span, so the driving is
        // credited to this card holder.
        List<CardIW> cards = Collections.singletonList(new CardIW("Muster", "Max", CARD, DAY + 28000, DAY + 50000, 0));
        // The calibration carries the odometer values 1000 and 1200; the technical tab must show
        // the latter.
        VuFileBuilder vu = new VuFileBuilder()
                .overviewGen1(VIN, 13, VRN, DAY + 86000, DAY, DAY + 86000)
                .activitiesGen1(DAY, 1000, cards, VuFileBuilder.change(0, false, false, 0, 0),
                        VuFileBuilder.change(0, false, true, 3, 480), VuFileBuilder.change(0, false, true, 0, 600))
                .eventsAndFaultsGen1(e)
                .detailedSpeedGen1(DAY + 14 * 3600, speeds, speeds)
                .technicalDataGen1(new Calibration(3, VIN, 13, VRN, 1000, 1200, DAY - 86400, DAY - 86400, DAY + 300 * 86400L));
        // laid out as on the key: the file "Download\<name>" in the key's root
        return retriever(vu, "M_20231115_0000_B-AB123_WDB9634031L123456.DDD");
    }

    /**
     * Unlike the card test, this helper returns the provider itself, so tests can reach export
     * data, table values and sub-headlines as well as the panel.
     */
    private static AbstractDataProvider tab(Massmemory retriever, ObjectID id) {
        return retriever.downloadFileSelected(id, null, new java.util.HashSet<>(), null);
    }

    @Test
    public void vuTabsShowTheValuesOfTheFile() throws Exception {
        Massmemory retriever = retriever();

        // summary from the end of the last activity: 2 minutes at 80 km/h, one overspeeding
        List<String> summary = PanelTexts.of(tab(retriever, ObjectID.ID_SUMMARY).getDataPanel());
        assertTrue(summary.contains("80"));
        assertTrue(summary.contains("1"));

        // activities of the card holder on the day picked: 2 hours driving, the card insertion
        JPanelMassmemoryActivities activities = (JPanelMassmemoryActivities) tab(retriever, ObjectID.ID_ACTIVITY).getDataPanel();
        // Date takes milliseconds, so DAY is multiplied by 1000.
        activities.getDateComboBox().setDate(new java.util.Date(DAY * 1000L));
        JComboBox owners = activities.getGroupingComboBox();
        // Picks the holder whose entry contains the surname; if several entries match, the last
        // one stays selected.
        for (int i = 0; i < owners.getItemCount(); i++) {
            if (owners.getItemAt(i).toString().contains("Muster")) {
                owners.setSelectedIndex(i);
            }
        }
        assertTrue(PanelTexts.of(activities).contains("02:00"));
        assertTrue(PanelTexts.shows(activities, "Muster"));

        // events and faults: both rows; the event selected shows the card in slot 1 at its begin
        // and its similar events
        AbstractTablePanel events = (AbstractTablePanel) tab(retriever, ObjectID.ID_EVENTS_AND_FAULTS).getDataPanel();
        // One event and one fault give two rows.
        assertEquals(2, events.getTable().getRowCount());
        boolean cardShown = false;
        // Each row is selected in turn; the row holding the event must show both the holder and
        // the count 2.
        for (int row = 0; row < 2; row++) {
            events.selectRow(row);
            cardShown |= PanelTexts.shows(events, "Muster") && PanelTexts.of(events).contains("2");
        }
        assertTrue(cardShown);

        // overspeeding: maximum and average speed, the overspeeding count
        AbstractDataProvider overspeeding = tab(retriever, ObjectID.ID_OVERSPEEDING);
        List<String> shown = PanelTexts.of(overspeeding.getDataPanel());
        assertTrue(shown.contains("112"));
        assertTrue(shown.contains("95"));

        // technical data: VU maker and the calibration with its odometer values
        AbstractDataProvider technical = tab(retriever, ObjectID.ID_TECHNICAL_DATA);
        assertTrue(PanelTexts.shows(technical.getDataPanel(), "VU Maker"));
        // Either form is accepted, because the odometer value may be shown with or without a
        // thousands separator.
        assertTrue(PanelTexts.shows(technical.getDataPanel(), "1.200") || PanelTexts.shows(technical.getDataPanel(), "1200"));

        // common data: vehicle identification
        AbstractDataProvider common = tab(retriever, ObjectID.ID_COMMON_DATA);
        assertTrue(PanelTexts.of(common.getDataPanel()).contains(VIN));
        assertTrue(PanelTexts.of(common.getDataPanel()).contains(VRN));
    }

    @Test
    public void exportWritesTheShownTable() throws Exception {
        AbstractDataProvider overspeeding = tab(retriever(), ObjectID.ID_OVERSPEEDING);
        ArrayList<String> rows = new ArrayList<String>();
        // Fills rows with one line per table row, joined by ";", and returns the column headers.
        String[] headers = overspeeding.getExportData(rows, ";");
        File csv = tmp.newFile("export.csv");
        new Export(headers, rows, ";").writeExportfile(csv.getAbsolutePath());

        // Read back with the platform default charset.
        List<String> lines = Files.readAllLines(csv.toPath(), java.nio.charset.Charset.defaultCharset());
        // One header line and one line for the single overspeeding.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).contains("Maximum speed;"));
        assertTrue(lines.get(1).contains("112;"));
    }

    @Test
    public void printOfTheActivitiesCarriesTheCardholderColumns() throws Exception {
        // as TisCompact.print asks the activities tab for its table
        AbstractDataProvider activities = tab(retriever(), ObjectID.ID_ACTIVITY);
        // The same date and holder are chosen as in the first test, so the printed table holds
        // that holder's rows.
        JPanelMassmemoryActivities panel = (JPanelMassmemoryActivities) activities.getDataPanel();
        panel.getDateComboBox().setDate(new java.util.Date(DAY * 1000L));
        JComboBox owners = panel.getGroupingComboBox();
        for (int i = 0; i < owners.getItemCount(); i++) {
            if (owners.getItemAt(i).toString().contains("Muster")) {
                owners.setSelectedIndex(i);
            }
        }
        // The first table of the print output; the two flags are passed the way the test expects a
        // print to request them.
        de.lorrevia.keytool.gui.helper.TableValues printed = activities.createTableValues(true, false)[0];

        // Ten columns are printed, and column index 7 must carry the card holder on at least one
        // row.
        assertEquals(10, printed.getColumnCount());
        boolean ownerPrinted = false;
        for (int row = 0; row < printed.getRowCount(); row++) {
            ownerPrinted |= String.valueOf(printed.getValueAt(row, 7)).contains("Muster");
        }
        assertTrue(ownerPrinted);
    }

    @Test
    public void eventsStillOpenAtDownloadGiveNoEpochDateInTheSubheadlines() throws Exception {
        // an event and an overspeeding that have not ended yet: end time 0xFFFFFFFF
        EventsAndFaults e = new EventsAndFaults();
        // An event that has not ended yet, with 0 as its last argument.
        e.events.add(new Event(0x05, DAY + 3600, 0xFFFFFFFFL, CARD, 0));
        e.overSpeeds.add(new OverSpeed(DAY + 60000, 0xFFFFFFFFL, 112, 95, CARD));
        List<CardIW> cards = Collections.singletonList(new CardIW("Muster", "Max", CARD, DAY + 28000, DAY + 50000, 0));
        VuFileBuilder vu = new VuFileBuilder()
                .overviewGen1(VIN, 13, VRN, DAY + 86000, DAY, DAY + 86000)
                .activitiesGen1(DAY, 1000, cards, VuFileBuilder.change(0, false, true, 0, 480))
                .eventsAndFaultsGen1(e);
        Massmemory retriever = retriever(vu, "M_20231115_0000_B-AB123_WDB9634031L123456.DDD");

        // Both tabs carry a date range in their first sub-headline. The range must name the
        // download's year and no year next to the epoch.
        for (ObjectID id : new ObjectID[] {ObjectID.ID_EVENTS_AND_FAULTS, ObjectID.ID_OVERSPEEDING}) {
            String subHeadline = tab(retriever, id).getSubHeadlines()[0];
            org.junit.Assert.assertFalse(subHeadline, subHeadline.contains("1970") || subHeadline.contains("1969"));
            assertTrue(subHeadline, subHeadline.contains("2023"));
        }
    }

    @Test
    public void gnssPlacesAreListedInTimeOrder() throws Exception {
        // The two days are 2678400 seconds, 31 days, apart.
        long january = 1705276800L; // 2024-01-15 00:00 UTC
        long february = 1707955200L; // 2024-02-15 00:00 UTC
        List<CardIW> cards = Collections.emptyList();
        // A Gen2 overview followed by two activity blocks, each given one place at 43200 seconds,
        // twelve hours, into its own day.
        VuFileBuilder vu = new VuFileBuilder()
                .overviewGen2(VIN, VRN, february + 86000, january, february + 86000)
                .raw(withGnssPlace(new VuFileBuilder().activitiesGen2(january, 1000, cards, VuFileBuilder.change(0, false, false, 0, 0)).bytes(), january + 43200))
                .raw(withGnssPlace(new VuFileBuilder().activitiesGen2(february, 1000, cards, VuFileBuilder.change(0, false, false, 0, 0)).bytes(), february + 43200));

        // the table is sorted on its time column: the January place (row number 1) comes first
        AbstractTablePanel places = (AbstractTablePanel) tab(retriever(vu, "M_20240215_0000_B-AB123_WDB9634031L123456.DDD"), ObjectID.ID_GNSS_PLACES).getDataPanel();
        // One row per patched place.
        assertEquals(2, places.getTable().getRowCount());
        assertEquals(1, places.getTable().getValueAt(0, 0));
        assertEquals(2, places.getTable().getValueAt(1, 0));
    }

    @Test
    public void technicalDataWithoutCalibrationsPrintsNoDateRange() throws Exception {
        // The technical-data block is built without calibration records.
        VuFileBuilder vu = new VuFileBuilder()
                .overviewGen1(VIN, 13, VRN, DAY + 86000, DAY, DAY + 86000)
                .technicalDataGen1();

        AbstractDataProvider technical = tab(retriever(vu, "M_20231115_0000_B-AB123_WDB9634031L123456.DDD"), ObjectID.ID_TECHNICAL_DATA);
        // As with the workshop card, the empty range is the text " - ".
        assertEquals(" - ", technical.getSubHeadlines()[0]);
    }

    /**
     * Writes the download under Download in the temporary root and opens it. Before constructing
     * the Massmemory with null for the two other references, it registers the file under its own
     * name with the fixed VIN, VRN and equipment type 6.
     */
    private Massmemory retriever(VuFileBuilder vu, String name) throws Exception {
        File file = vu.writeTo(new File(tmp.getRoot(), "Download\\" + name));
        DeviceMaster deviceMaster = DownloadDeviceFactory.getInstance(file.getAbsolutePath());
        // reset is called on the freshly opened device before it is handed to the retriever.
        deviceMaster.reset();
        EquipmentDownload equipment = new EquipmentDownload();
        equipment.setVin(VIN);
        equipment.setVrn(VRN);
        equipment.setEquipmentType(6);
        equipment.addDownload(name, DAY, DAY + 86000, DAY + 86000, "", 6, 0, 0, 0, VRN, 1);
        return new Massmemory(deviceMaster, null, equipment, false, null, Translation.getInstance());
    }

    /** The Gen2 activities block with one GNSS place (no cards in the slots) at the given time. */
    private static byte[] withGnssPlace(byte[] activities, long time) {
        // the empty GNSS record array comes before the specific conditions and the signature
        int at = activities.length - (5 + 64) - 5 - 5;
        // The record is zero except for the time at offset 0, the time again at offset 42 (4 + 2 *
        // 19), and the byte 1 at offset 46.
        java.nio.ByteBuffer record = java.nio.ByteBuffer.allocate(56);
        record.putInt((int) time).position(4 + 2 * 19);
        record.putInt((int) time).put((byte) 1);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(activities, 0, at);
        // Five header bytes, then all 56 record bytes.
        out.write(new byte[] { 0x16, 0, 56, 0, 1 }, 0, 5);
        out.write(record.array(), 0, 56);
        // Copies everything after the old five-byte header, so the block grows by exactly 56
        // bytes.
        out.write(activities, at + 5, activities.length - at - 5);
        return out.toByteArray();
    }
}
