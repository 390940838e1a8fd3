/*
 * Builds tachograph card files in memory with CardFileBuilder, writes each one to the temporary
 * folder, reads it back through CardFactory and wraps it in a ControlCard. The ControlCard also
 * gets the harness key and an EquipmentDownload that names the same file. Each test asks the
 * retriever for one tab's provider through downloadFileSelected and checks the panel, table or
 * sub-headlines it builds. The key is created before every test with a one-entry inspection
 * profile table. The time-zone test changes a setting on the shared GlobalData and resets it to
 * UTC in a finally block.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.GEN1;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.GEN1_SIGNATURE;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.GEN2;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.activityChange;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.activityRecord;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.appIdCompany;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.appIdControl;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.appIdDriverGen1;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.appIdDriverGen2;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.appIdWorkshopGen1;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.calibrationRecordGen1;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.content;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.driverActivity;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.eventRecord;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.identificationDriver;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.identificationWorkshop;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.placeRecord;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.vehicleRecord;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.withPointer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;
import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.keytool.gui.components.ActivityChart;
import de.lorrevia.keytool.gui.components.ActivityChartByShift;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.AbstractDownloadData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.DialogCloser;
import de.lorrevia.keytool.modules.ModuleHarness;
import de.lorrevia.keytool.modules.tiscompact.PanelTexts;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.ObjectID;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.AbstractDataProvider;

/**
 * Card files built in code, shown through the Processing module's card retriever: each tab's
 * provider fills its panel with the values of the file.
 */
public class ControlCardTest {

    /**
     * Epoch seconds; every card time below is an offset from this value in seconds or whole days.
     */
    private static final long DAY = 1700006400L; // 2023-11-15 00:00 UTC

    /**
     * The key lives in a subfolder of this root and the card files sit in the root, so the two
     * never mix.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt before each test by key().
     */
    private ModuleHarness harness;

    /** The key the program started from: its configuration and inspection profile. */
    @Before
    public void key() throws Exception {
        // The empty string passes no extra property text to the harness.
        harness = new ModuleHarness(tmp.newFolder("key"), "");
        // One profile named EU with empty properties is enough for the retrievers below. The cast
        // needs harness.key to be an AbstractDownloadData; anything else throws
        // ClassCastException.
        Hashtable<String, Properties> profiles = new Hashtable<String, Properties>();
        profiles.put("EU", new Properties());
        ((AbstractDownloadData) harness.key).setInspectionProfiles(profiles);
    }

    /**
     * Writes the built card, parses it with DAY + 86400 as the second argument, and registers a
     * single download of the same name that spans DAY to DAY + 86400. Every call uses the name
     * C_card.DDD, so a later call in the same test writes over the earlier file.
     */
    private ControlCard retriever(CardFileBuilder file) throws Exception {
        String path = file.write(tmp.getRoot(), "C_card.DDD");
        CardDataInterface card = CardFactory.getInstance(path, DAY + 86400);
        EquipmentDownload equipment = new EquipmentDownload();
        equipment.addDownload("C_card.DDD", DAY, DAY + 86400, DAY + 86400, "", 1, 0, 0, 0, "", 1);
        return new ControlCard(card, path, harness.key, equipment, false, null, Translation.getInstance());
    }

    /**
     * Returns null when the retriever gives no provider for the tab, which lets a test assert that
     * the tab is absent; otherwise it returns the provider's data panel.
     */
    private static JPanel tab(ControlCard retriever, ObjectID id) {
        AbstractDataProvider provider = retriever.downloadFileSelected(id, null, new HashSet<>(), null);
        return provider == null ? null : provider.getDataPanel();
    }

    /**
     * A driver card with one file per add call, each under its identifier. In the activity file
     * the changes at minutes 480 and 600 are 120 minutes apart, which is the 02:00 of driving the
     * summary and activity tabs must show. The event starts 100 seconds after DAY, and the vehicle
     * is used from 28800 to 36000 seconds after DAY.
     */
    private static CardFileBuilder driverCard() {
        return new CardFileBuilder()
                .add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 1))
                .add(0x0501, GEN1_SIGNATURE, new byte[128])
                .add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", DAY - 86400, DAY + 400 * 86400L, 0x19800115))
                .add(0x0504, GEN1, driverActivity(100, new long[] { DAY, activityChange(0, 0, 0, 0, 0), activityChange(0, 0, 0, 3, 480), activityChange(0, 0, 0, 0, 600) }))
                .add(0x0502, GEN1, withPointer(0, eventRecord(5, DAY + 100, DAY + 200, 13, "B-AB 123"), new byte[5 * 24]))
                .add(0x0503, GEN1, new byte[2 * 24])
                .add(0x0505, GEN1, withPointer(2, vehicleRecord(1000, 1200, DAY + 28800, DAY + 36000, 13, "B-AB 123", null)))
                .add(0x0506, GEN1, withPointer(1, placeRecord(DAY + 28800, 0, 13, 3, 1000, false)))
                .add(0x050E, GEN1, content().u32(DAY + 7200).toByteArray())
                .add(0x0521, GEN1, content().name("Amt").u8(13).ascii("B072RRE2I55", 16).toByteArray());
    }

    @Test
    public void driverCardTabsShowTheValuesOfTheFile() throws Exception {
        ControlCard retriever = retriever(driverCard());

        // summary: the dials of the last shift (2 hours driving), vehicles used
        List<String> summary = PanelTexts.of(tab(retriever, ObjectID.ID_SUMMARY));
        // On failure the message prints every text of the summary.
        assertTrue(summary.toString(), summary.contains("02:00"));
        assertTrue(summary.contains("B-AB 123"));

        // vehicles used and events
        assertTrue(PanelTexts.of(tab(retriever, ObjectID.ID_VEHICLE_USED)).contains("B-AB 123"));
        // The events tab is expected to build an AbstractTablePanel; any other panel makes the
        // cast fail.
        AbstractTablePanel events = (AbstractTablePanel) tab(retriever, ObjectID.ID_EVENTS_AND_FAULTS);
        assertTrue(PanelTexts.of(events).contains("B-AB 123"));

        // common data: card, driver and driving licence identification
        JPanel common = tab(retriever, ObjectID.ID_COMMON_DATA);
        // The surname and the number passed to the builder must both appear in the common-data
        // panel.
        assertTrue(PanelTexts.shows(common, "Muster"));
        assertTrue(PanelTexts.shows(common, "B072RRE2I55"));

        // activities of the day: 2 hours driving
        assertTrue(PanelTexts.of(tab(retriever, ObjectID.ID_ACTIVITY)).contains("02:00"));
    }

    /** The summary chart zoomed in twice by the wheel: each step out shows the range before it. */
    @Test
    public void summaryChartZoomsOutToThePreviousRange() throws Exception {
        // The first shift chart in the summary panel. The plot is the first child that has a mouse
        // wheel listener, and get() throws if there is none.
        ActivityChartByShift chart = DialogCloser.find(tab(retriever(driverCard()), ObjectID.ID_SUMMARY), ActivityChartByShift.class).get(0);
        JComponent plot = DialogCloser.find(chart, JComponent.class).stream().filter(c -> c.getMouseWheelListeners().length > 0).findFirst().get();
        // The plot is sized and painted once on an off-screen image before any wheel event reaches
        // it.
        plot.setSize(280, 100);
        plot.paint(new BufferedImage(280, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
        // xMin is a private field declared in ActivityChart, so reflection reads it on the
        // ActivityChartByShift instance.
        Field xMin = ActivityChart.class.getDeclaredField("xMin");
        xMin.setAccessible(true);
        List<Object> ranges = new ArrayList<>();
        // Two steps of -1 followed by two of +1. xMin is recorded before each step and once more
        // after the last, giving five values, indexes 0 to 4.
        for (int units : new int[] { -1, -1, 1, 1 }) {
            ranges.add(xMin.get(chart));
            // Each event sits at x 70, y 50 inside the 280 by 100 plot, with a scroll amount of 1
            // and the loop's value as the wheel rotation.
            plot.getMouseWheelListeners()[0].mouseWheelMoved(new MouseWheelEvent(plot, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 70, 50, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, units));
        }
        ranges.add(xMin.get(chart));
        // The first zoom step must change the range.
        assertTrue(!ranges.get(0).equals(ranges.get(1)));
        // Values 3 and 4, taken after each step out, must equal values 1 and 0: the first step out
        // restores the range after the first zoom, and the second restores the starting range.
        assertEquals(Arrays.asList(ranges.get(1), ranges.get(0)), ranges.subList(3, 5));
    }

    @Test
    public void workshopControlAndCompanyCardTabs() throws Exception {
        // A workshop card whose calibration file holds one built record followed by 105 zero
        // bytes, with 3 as its pointer.
        ControlCard workshop = retriever(new CardFileBuilder()
                .add(0x0501, GEN1, appIdWorkshopGen1(1, 1, 100, 1, 1, 2))
                .add(0x0520, GEN1, identificationWorkshop(13, "D0000000001000", "Werkstatt", "Meister", "Eva", DAY, DAY + 86400))
                .add(0x050A, GEN1, withPointer(3, calibrationRecordGen1(3, "WDB00000000000001", 13, "B-AB 123", DAY, DAY, DAY + 86400),
                        new byte[105])));
        // the table of records (the empty slot too); the record selected in the detail fields
        AbstractTablePanel calibrations = (AbstractTablePanel) tab(workshop, ObjectID.ID_CARD_CALIBRAITON);
        // The zero-filled slot still counts, so the table has two rows.
        assertEquals(2, calibrations.getTable().getRowCount());
        boolean recordShown = false;
        // Both rows are selected in turn because the test does not rely on which row holds the
        // record; a match in either row passes.
        for (int row = 0; row < 2; row++) {
            calibrations.selectRow(row);
            recordShown |= PanelTexts.shows(calibrations, "315/70 R 22.5");
        }
        assertTrue(recordShown);
        // the technical data tab: the latest record with the VU part number
        assertTrue(PanelTexts.shows(tab(workshop, ObjectID.ID_TECHNICAL_DATA), "VU-PART"));

        // A control card with one control record that names the same driver card number as
        // driverCard, followed by 46 zero bytes.
        ControlCard control = retriever(new CardFileBuilder()
                .add(0x0501, GEN1, appIdControl(2))
                .add(0x050C, GEN1, withPointer(2, activityRecord(0x80, DAY, CardFileBuilder.DRIVER_CARD, 13, "DF000000123450", 13,
                        "B-AB 123", DAY - 86400, DAY), new byte[46])));
        assertTrue(PanelTexts.shows(tab(control, ObjectID.ID_CONTROLER_ACTIVITY_DATA), "DF000000123450"));

        // A company card whose single activity record names a workshop card and the plate M-XY 9,
        // which the tab must list.
        ControlCard company = retriever(new CardFileBuilder()
                .add(0x0501, GEN1, appIdCompany(1))
                .add(0x050D, GEN1, withPointer(2, activityRecord(1, DAY, CardFileBuilder.WORKSHOP_CARD, 13, "D000000000010000", 13,
                        "M-XY 9", DAY, DAY))));
        assertTrue(PanelTexts.of(tab(company, ObjectID.ID_COMPANY_ACTIVITY_DATA)).contains("M-XY 9"));

        // a control card without control activities gives no tab (TisCompact shows its placeholder)
        assertNull(tab(retriever(new CardFileBuilder().add(0x0501, GEN1, appIdControl(2))
                .add(0x050C, GEN1, withPointer(2, new byte[46], new byte[46]))), ObjectID.ID_CONTROLER_ACTIVITY_DATA));
    }

    /** Printing the events tab: its date range is given in the configured time zone, like its cells. */
    @Test
    public void eventsRangeIsInTheConfiguredTimeZone() throws Exception {
        // The zone is set on the shared GlobalData configuration; the finally block resets it so
        // later tests do not run in Tokyo time.
        GlobalData.getInstance().getConfigDataProvider().setTimeZone("Asia/Tokyo");
        try {
            // The provider is used directly, without its panel; the first sub-headline holds the
            // printed range.
            AbstractDataProvider events = retriever(driverCard()).downloadFileSelected(ObjectID.ID_EVENTS_AND_FAULTS, null, new HashSet<>(), null);
            // the event begins at 00:01:40 UTC, 09:01:40 in Tokyo
            String range = events.getSubHeadlines()[0];
            assertTrue(range, range.contains("09:01:40"));
        } finally {
            GlobalData.getInstance().getConfigDataProvider().setTimeZone("UTC");
        }
    }

    /** The GNSS places of a Gen2 card are listed in time order: November before December. */
    @Test
    public void gnssPlacesAreListedInTimeOrder() throws Exception {
        // Twenty days, 1728000 seconds, after DAY, which is in the following month.
        long december = DAY + 20 * 86400L;
        // The card holds a Gen1 and a Gen2 application, each with the two places, the earlier one
        // first; the pointers are 1 for Gen1 and 2 for Gen2.
        ControlCard retriever = retriever(new CardFileBuilder()
                .add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 2))
                .add(0x0520, GEN1, identificationDriver(13, "DF000000123450", "Muster", "Max", DAY - 86400, DAY + 400 * 86400L, 0x19800115))
                .add(0x0506, GEN1, withPointer(1, placeRecord(DAY + 60, 0, 13, 3, 1000, false), placeRecord(december, 0, 13, 3, 1100, false)))
                .add(0x0501, GEN2, appIdDriverGen2(1, 1, 100, 1, 2, 1, 1, 1))
                .add(0x0506, GEN2, withPointer(2, placeRecord(DAY + 60, 0, 13, 3, 1000, true), placeRecord(december, 0, 13, 3, 1100, true))));
        // Column 0 holds each place's row number; 1 before 2 means the earlier place is listed
        // first.
        JTable table = ((AbstractTablePanel) tab(retriever, ObjectID.ID_GNSS_PLACES)).getTable();
        assertEquals(1, table.getValueAt(0, 0));
        assertEquals(2, table.getValueAt(1, 0));
    }

    @Test
    public void controlActivityDetailsShowTheRecordOfTheSelectedRow() throws Exception {
        // an empty slot ahead of the one control: the detail fields show the card of that control
        ControlCard control = retriever(new CardFileBuilder()
                .add(0x0501, GEN1, appIdControl(2))
                .add(0x050C, GEN1, withPointer(2, new byte[46], activityRecord(0x80, DAY, CardFileBuilder.DRIVER_CARD, 13,
                        "DF000000123450", 13, "B-AB 123", DAY - 86400, DAY))));
        boolean shown = false;
        // Every text field is searched because the test does not fix which field shows the card
        // number. The record sits in the second slot, behind an all-zero one, so finding it shows
        // the detail fields did not stop at the empty slot.
        for (JTextField field : DialogCloser.find(tab(control, ObjectID.ID_CONTROLER_ACTIVITY_DATA), JTextField.class)) {
            shown |= field.getText().contains("DF000000123450");
        }
        assertTrue(shown);
    }

    @Test
    public void printHeadlineOfWorkshopCardsWithoutCalibrationDatesIsEmpty() throws Exception {
        // no calibration file, then only empty calibration records
        byte[][] files = { null, withPointer(3, new byte[105], new byte[105]) };
        // Two cases: null leaves the calibration file out altogether, and the other case gives two
        // all-zero records with 3 as the pointer.
        for (byte[] calibrations : files) {
            CardFileBuilder file = new CardFileBuilder()
                    .add(0x0501, GEN1, appIdWorkshopGen1(1, 1, 100, 1, 1, 2))
                    .add(0x0520, GEN1, identificationWorkshop(13, "D0000000001000", "Werkstatt", "Meister", "Eva", DAY, DAY + 86400));
            // Only a non-null entry adds the calibration file.
            if (calibrations != null) {
                file.add(0x050A, GEN1, calibrations);
            }
            AbstractDataProvider provider = retriever(file).downloadFileSelected(ObjectID.ID_CARD_CALIBRAITON, null, new HashSet<>(), null);
            // With no calibration dates the range is the text " - ", with a space on each side.
            assertEquals(" - ", provider.getSubHeadlines()[0]);
        }
    }
}
