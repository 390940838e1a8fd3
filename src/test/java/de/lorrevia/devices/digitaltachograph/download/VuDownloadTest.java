/*
 * Builds vehicle unit downloads with VuFileBuilder for Gen1, Gen2, Gen2 v2 and the Russian
 * variant, writes them to temporary files and parses them through DownloadDeviceFactory, reset and
 * run. assertDownload holds the checks shared by the Gen1 and Gen2 builds: overview, one day of
 * activities with a card insertion, one event and one fault, two detailed speed blocks and a
 * calibration. Parse errors do not escape run; they are read back from getException, which the
 * truncation test relies on.
 */
package de.lorrevia.devices.digitaltachograph.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder.Calibration;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder.CardIW;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder.Event;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder.EventsAndFaults;
import de.lorrevia.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;

/**
 * Parses built VU downloads the way the program does: DownloadDeviceFactory, reset, run.
 */
public class VuDownloadTest {

    private static final long DAY = 1700006400L; // 2023-11-15 00:00 UTC
    /**
     * Sixteen characters, used as the card of the event and of the insertion, and as raw bytes in
     * the manufacturer record.
     */
    private static final String CARD = "DF00000123456700";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sixty values first, first + 1 … first + 59, one per second of a detailed speed block;
     * speeds(70) runs 70..129.
     */
    private static int[] speeds(int first) {
        int[] s = new int[60];
        for (int i = 0; i < 60; i++) {
            s[i] = first + i;
        }
        return s;
    }

    /**
     * One event of type 0x05 tied to CARD with a similar-events count of 2, and one fault of type
     * 0x30 with no card; assertDownload reads both back.
     */
    private static EventsAndFaults oneEvent() {
        EventsAndFaults e = new EventsAndFaults();
        e.events.add(new Event(0x05, DAY + 3600, DAY + 3700, CARD, 2));
        e.faults.add(new Event(0x30, DAY + 7200, DAY + 7300, null, 0));
        return e;
    }

    /**
     * A single insertion from DAY + 28000 to DAY + 50000, which contains the time DAY + 30000 used
     * for the card holder lookup.
     */
    private static final List<CardIW> CARDS = Collections.singletonList(
            new CardIW("Muster", "Max", CARD, DAY + 28000, DAY + 50000, 0));

    /**
     * Read back as: first change with the card not inserted, second as activity 3 at minute 480,
     * third as activity 2 at minute 600 on slot 0.
     */
    private static final int[] CHANGES = {
            VuFileBuilder.change(0, false, false, 0, 0),
            VuFileBuilder.change(0, false, true, 3, 480),
            VuFileBuilder.change(0, false, true, 2, 600) };

    /**
     * reset is called before every run; parsesGen2Download checks that a Gen1 file parsed after a
     * Gen2 one is again reported as Gen1.
     */
    private DeviceMaster parse(VuFileBuilder builder) throws Exception {
        File file = builder.writeTo(tmp.newFile());
        DeviceMaster deviceMaster = DownloadDeviceFactory.getInstance(file.getAbsolutePath());
        deviceMaster.reset();
        deviceMaster.run();
        return deviceMaster;
    }

    private void assertDownload(DeviceMaster dm) throws Exception {
        // Errors during run are stored, not thrown, so null means run finished without a recorded
        // error.
        assertNull(dm.getException());
        OverviewBlock overview = dm.getOverview();
        assertEquals("WDB9634031L123456", overview.getVin());
        assertEquals("B-AB 123", overview.getVrn());

        ActivitiesBlock day = dm.getActivitieFrom(DAY);
        ActivityChangeInfoIf[] changes = day.getActivityChangeInfos();
        assertEquals(3, changes.length);
        assertFalse(changes[0].isCardInserted());
        assertEquals(3, changes[1].getActivity());
        assertEquals(480, changes[1].getTimeOfChange());
        assertEquals(2, changes[2].getActivity());
        assertEquals(0, changes[2].getSlotUsed());
        // DAY + 30000 lies inside the single insertion, so that card's holder name is returned,
        // first name first.
        assertEquals("Max Muster", dm.getCardnumberForActivity(calendar(DAY + 30000), 0, true));

        EventsAndFaultsBlock ef = dm.getEventsAndFaults();
        assertEquals(0x05, ef.getVuEventRecords()[0].getEventFaultType());
        assertEquals(DAY + 3600, ef.getVuEventRecords()[0].getEventFaultBeginTime());
        assertEquals(CARD, ef.getVuEventRecords()[0].getFullCardIdentificationDriverSlotBegin());
        assertEquals(2, ef.getVuEventRecords()[0].getSimilarEventsNumber());
        assertEquals(0x30, ef.getVuFaultRecords()[0].getEventFaultType());

        VuDetailedSpeedBlock[] speed = dm.getDetailedSpeed().getAllDetailedSpeedBlocks();
        assertEquals(2, speed.length);
        // The second block starts 60 seconds after the first, at DAY + 28860.
        assertEquals(DAY + 28860, speed[1].getSpeedBlockBeginDate());
        assertArrayEquals(speeds(70), speed[1].getSpeedsPerSecond());
        // With 60 speeds each, the blocks cover DAY + 28800..28859 and DAY + 28860..28919, so the
        // window 28900..28910 hits only the second.
        assertEquals(1, dm.getDetailedSpeed().getDetailedSpeedBlockByDate(DAY + 28900, DAY + 28910).size());

        CalibrationRecord calibration = dm.getTechnicalData().getCalibrationRecords()[0];
        assertEquals(Integer.valueOf(3), calibration.getCalibrationPurpose());
        assertEquals("WDB9634031L123456", calibration.getVin());
        assertEquals(Integer.valueOf(12345), calibration.getNewOdometer());
    }

    /**
     * Calendar in UTC for the given seconds since 1970, as getCardnumberForActivity takes a
     * Calendar.
     */
    private static java.util.Calendar calendar(long seconds) {
        java.util.Calendar cal = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(seconds * 1000L);
        return cal;
    }

    private static Calibration calibration() {
        // Purpose 3 with the same VIN and VRN as the overview; 12345 is read back as the new
        // odometer, and the last time lies 2 × 365 × 86400 = 63072000 seconds after DAY.
        return new Calibration(3, "WDB9634031L123456", 0x0D, "B-AB 123", 0, 12345, 0, DAY, DAY + 2 * 365 * 86400L);
    }

    /**
     * Blocks are added in the order overview, activities, events and faults, detailed speed,
     * technical data; the truncation test relies on this order to find where the events block
     * ends.
     */
    private static VuFileBuilder gen1() {
        return new VuFileBuilder()
                .overviewGen1("WDB9634031L123456", 0x0D, "B-AB 123", DAY + 86000, DAY, DAY + 86399)
                .activitiesGen1(DAY, 1000, CARDS, CHANGES)
                .eventsAndFaultsGen1(oneEvent())
                .detailedSpeedGen1(DAY + 28800, speeds(10), speeds(70))
                .technicalDataGen1(calibration());
    }

    private static VuFileBuilder gen2() {
        return new VuFileBuilder()
                .overviewGen2("WDB9634031L123456", "B-AB 123", DAY + 86000, DAY, DAY + 86399)
                .activitiesGen2(DAY, 1000, CARDS, CHANGES)
                .eventsAndFaultsGen2(oneEvent())
                .detailedSpeedGen2(DAY + 28800, speeds(10), speeds(70))
                .technicalDataGen2(calibration());
    }

    @Test
    public void parsesGen1Download() throws Exception {
        DeviceMaster dm = parse(gen1());
        assertDownload(dm);
        // The Gen1 overview carries the VRN nation itself.
        assertEquals(0x0D, dm.getOverview().getVrnNation());
        assertEquals(TcoGeneration.GENERATION_1, dm.getTcoGeneration());
        assertFalse(dm.isEUTachoGen2());
        assertFalse(dm.isRUSTacho());
    }

    @Test
    public void parsesGen2Download() throws Exception {
        DeviceMaster dm = parse(gen2());
        assertDownload(dm);
        // The Gen2 VRN record has no nation; the calibration (purpose 3) supplies it.
        assertEquals(0x0D, dm.getOverview().getVrnNation());
        assertEquals(TcoGeneration.GENERATION_2, dm.getTcoGeneration());
        assertTrue(dm.isEUTachoGen2());

        // The same (singleton) parser then reads a Gen1 file as Gen1 again.
        assertFalse(parse(gen1()).isEUTachoGen2());
    }

    @Test
    public void parsesGen2v2RussianAndManufacturerBlocks() throws Exception {
        // A file with only the overview is enough for the generation and VRN checks.
        DeviceMaster dm = parse(new VuFileBuilder()
                .overviewGen2v2("WDB9634031L123456", 0x0D, "B-AB 123", DAY + 86000, DAY, DAY + 86399));
        assertNull(dm.getException());
        assertEquals(TcoGeneration.GENERATION_2_V2, dm.getTcoGeneration());
        assertEquals(0x0D, dm.getOverview().getVrnNation());
        assertEquals("B-AB 123", dm.getOverview().getVrn());

        // a second activity block for the same day, after the padding, is skipped over
        dm = parse(new VuFileBuilder()
                .overviewGen2v2("WDB9634031L123456", 0x0D, "B-AB 123", DAY + 86000, DAY, DAY + 86399)
                .activitiesGen2v2(DAY, 1000, CARDS, true, CHANGES));
        assertNull(dm.getException());
        assertEquals(480, dm.getActivitieFrom(DAY).getActivityChangeInfos()[1].getTimeOfChange());

        dm = parse(new VuFileBuilder().overviewRus("XTA21099043456789", 0x2B, "A123BC77", DAY + 86000, DAY, DAY + 86399));
        assertNull(dm.getException());
        assertTrue(dm.isRUSTacho());
        assertEquals("XTA21099043456789", dm.getOverview().getVin());

        // Big-endian record: begin and end time, two single bytes, the 16 card characters and a
        // short of 20, 28 bytes in all; the other 30 of the 58 bytes stay zero.
        java.nio.ByteBuffer record = java.nio.ByteBuffer.allocate(58);
        record.putInt((int) (DAY + 100)).putInt((int) (DAY + 900)).put((byte) 1).put((byte) 0x0D)
                .put(CARD.getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putShort((short) 20);
        byte[] zoneLimits = { 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 125, 126, 127 };
        dm = parse(gen1().manufacturerBlock(0x11, zoneLimits, record.array()));
        assertNull(dm.getException());
        assertTrue(dm.hasSpeedProfilesBlock());
        // The block's zone 1 value, 10, is the first byte of zoneLimits; the record's zone 1
        // value, 20, is the short at the end of the written bytes.
        assertEquals(10, dm.getSpeedProfilesBlock().getSpeedPeriodZone1());
        assertEquals(20, dm.getSpeedProfilesBlock().getSpeedProfileRecords()[0].getSpeedPeriodZone1());
        // This lookup takes milliseconds; a zero-length window at the record's begin time still
        // finds it.
        assertEquals(1, dm.getSpeedProfileDataByDate((DAY + 100) * 1000L, (DAY + 100) * 1000L).size());
    }

    @Test
    public void truncatedBlockGivesParsingException() throws Exception {
        byte[] gen1 = gen1().bytes();
        // The length of a file with only the first three blocks, which is where the events block
        // ends in the full Gen1 file.
        int eventsEnd = new VuFileBuilder()
                .overviewGen1("WDB9634031L123456", 0x0D, "B-AB 123", DAY + 86000, DAY, DAY + 86399)
                .activitiesGen1(DAY, 1000, CARDS, CHANGES)
                .eventsAndFaultsGen1(oneEvent()).bytes().length;
        // Cutting 40 bytes before that end leaves the events block incomplete.
        DeviceMaster dm = parse(new VuFileBuilder().raw(Arrays.copyOf(gen1, eventsEnd - 40)));
        assertTrue(String.valueOf(dm.getException()), dm.getException() instanceof ParsingException);

        byte[] gen2 = gen2().bytes();
        // Dropping the last 10 bytes cuts into the final technical data block.
        dm = parse(new VuFileBuilder().raw(Arrays.copyOf(gen2, gen2.length - 10)));
        assertTrue(String.valueOf(dm.getException()), dm.getException() instanceof ParsingException);
    }

    @Test
    public void activityOutsideDownloadablePeriod() throws Exception {
        DeviceMaster dm = parse(gen1());
        try {
            // DAY - 86400 is the day before the only built activity day; the getter throws here
            // rather than returning null.
            dm.getActivitieFrom(DAY - 86400);
            fail("ActivityOutOfRangeException expected");
        } catch (ActivityOutOfRangeException expected) {
            // the day lies before the downloadable period
        }
    }
}
