/*
 * Builds a test key with ModuleHarness, registers vehicle and driver card downloads with times
 * relative to the current clock, and checks the Reminder module's four tables by position through
 * PanelTexts. Card downloads are backed by generated card files whose identification data carries
 * the expiry that the renewal table is checked against. The print test calls the module's print on
 * the event thread and waits for a DialogCloser to capture a text.
 */
package de.lorrevia.keytool.modules.tiscompact;

import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.GEN1;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.appIdDriverGen1;
import static de.lorrevia.devices.chipcard.annex1b.CardFileBuilder.identificationDriver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.lorrevia.devices.chipcard.annex1b.CardFileBuilder;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.lorrevia.keytool.modules.DialogCloser;
import de.lorrevia.keytool.modules.ModuleHarness;

/**
 * The Reminder module on a key holding a vehicle download and two driver card downloads: the
 * vehicle whose download is due and the card whose renewal is due are listed.
 */
public class ReminderTest {

    /**
     * Seconds per day; all times here are epoch seconds.
     */
    private static final long DAYS = 86400L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read anew on each call, so values taken a few calls apart may differ by a second.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Writes a card file whose validity starts 1000 days back and ends at the given expiry, then
     * registers it with the key as type 1 with a download two days old, so the cards added here
     * differ only in number, holder and expiry.
     */
    private void addCard(ModuleHarness harness, String cardNumber, String holder, long expiry) throws Exception {
        String name = "C_" + cardNumber + ".DDD";
        new CardFileBuilder()
                .add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 1))
                .add(0x0520, GEN1, identificationDriver(13, cardNumber, holder, "Max", now() - 1000 * DAYS, expiry, 0x19800115))
                .write(new File(harness.root), "Download\\" + name);
        EquipmentDownload card = harness.key.addEquipmentDownload(cardNumber, holder, 1);
        card.addDownload(name, now() - 30 * DAYS, now() - 2 * DAYS, now() - 2 * DAYS, "", 1, 0, 0, 0, holder, 1);
    }

    @Test
    public void listsTheVehicleDownloadAndTheCardRenewalThatAreDue() throws Exception {
        ModuleHarness harness = new ModuleHarness(tmp.getRoot(), "");
        // vehicle downloaded 100 days ago: the 90-day download interval has passed
        EquipmentDownload vehicle = harness.key.addEquipmentDownload("WDB9634031L123456", "B-AB 123", 6);
        vehicle.addDownload("M_vehicle.DDD", now() - 130 * DAYS, now() - 100 * DAYS, now() - 100 * DAYS, "", 6, 0, 0, 0, "B-AB 123", 1);
        // one card expires in 10 days (inside the 28-day renewal reminder), one in 200 days
        addCard(harness, "DF000000123450", "Muster        01", now() + 10 * DAYS);
        addCard(harness, "DF000000999990", "Schmidt       01", now() + 200 * DAYS);

        Reminder reminder = harness.module(Reminder.class);

        JTable[] tables = PanelTexts.tables(reminder.getContentComponent());
        // vehicle downloads, vehicle recalibrations, card downloads, card renewals
        assertTrue(PanelTexts.of(tables[0]).contains("B-AB 123"));
        // PanelTexts.of returns whole cell texts, so contains asks for a cell that is exactly "0",
        // not for a substring.
        assertTrue(PanelTexts.of(tables[0]).contains("0"));
        // Both cards appear in the card download table, but only the one expiring in 10 days
        // appears in the renewal table.
        assertEquals(2, tables[2].getRowCount());
        assertEquals(1, tables[3].getRowCount());
        assertTrue(PanelTexts.shows(tables[3], "DF000000123450"));
    }

    @Test
    public void printShowsThePreviewOfTheSelectedTab() throws Exception {
        ModuleHarness harness = new ModuleHarness(tmp.getRoot(), "");
        EquipmentDownload vehicle = harness.key.addEquipmentDownload("WDB9634031L123456", "B-AB 123", 6);
        vehicle.addDownload("M_vehicle.DDD", now() - 130 * DAYS, now() - 100 * DAYS, now() - 100 * DAYS, "", 6, 0, 0, 0, "B-AB 123", 1);
        Reminder reminder = harness.module(Reminder.class);

        DialogCloser closer = new DialogCloser();
        // print runs on the event thread; the loop then waits up to about ten seconds for the
        // first captured text.
        SwingUtilities.invokeAndWait(reminder::print);
        for (int i = 0; i < 100 && closer.texts.isEmpty(); i++) {
            Thread.sleep(100);
        }
        synchronized (closer.texts) {
            assertTrue(closer.texts.toString(), closer.texts.get(0).startsWith("1 / "));
        }
    }

    @Test
    public void cardRenewalTableUsesTheLatestDownloadOfEachCard() throws Exception {
        ModuleHarness harness = new ModuleHarness(tmp.getRoot(), "");
        // a card renewed after its first download: the first file holds the old card expiring in
        // 10 days, the second (newer) one the renewed card; no renewal is due
        EquipmentDownload renewed = harness.key.addEquipmentDownload("DF000000555550", "Renewed       01", 1);
        // Each row holds a download time and the expiry its card file records: the older download
        // 60 days back with expiry 10 days ahead, the newer one 2 days back with expiry 1800 days
        // ahead.
        long[][] downloads = { { now() - 60 * DAYS, now() + 10 * DAYS }, { now() - 2 * DAYS, now() + 1800 * DAYS } };
        for (int i = 0; i < downloads.length; i++) {
            String name = "C_DF000000555550_" + (i + 1) + ".DDD";
            new CardFileBuilder()
                    .add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 1))
                    .add(0x0520, GEN1, identificationDriver(13, "DF000000555550", "Renewed", "Max", downloads[i][0], downloads[i][1], 0x19800115))
                    .write(new File(harness.root), "Download\\" + name);
            // The first time argument is 30 days before the download, and the other two are the
            // download time itself.
            renewed.addDownload(name, downloads[i][0] - 30 * DAYS, downloads[i][0], downloads[i][0], "", 1, 0, 0, 0, "Renewed       01", 1);
        }
        // a card expiring in 10 days whose download carries no time stamp
        String name = "C_DF000000777770.DDD";
        new CardFileBuilder()
                .add(0x0501, GEN1, appIdDriverGen1(1, 1, 100, 1, 1))
                .add(0x0520, GEN1, identificationDriver(13, "DF000000777770", "Nostamp", "Max", now() - 1000 * DAYS, now() + 10 * DAYS, 0x19800115))
                .write(new File(harness.root), "Download\\" + name);
        // All three time values are 0 for this download.
        harness.key.addEquipmentDownload("DF000000777770", "Nostamp       01", 1)
                .addDownload(name, 0, 0, 0, "", 1, 0, 0, 0, "Nostamp       01", 1);

        Reminder reminder = harness.module(Reminder.class);

        JTable renewals = PanelTexts.tables(reminder.getContentComponent())[3];
        // Only the card without a time stamp is due: the renewed card counts by its newer
        // download, and a zero time stamp does not drop a card from the table.
        assertEquals(1, renewals.getRowCount());
        assertTrue(PanelTexts.shows(renewals, "DF000000777770"));
    }
}
