/*
 * Assembles vehicle unit downloads byte by byte for tests. Each block method fills a private
 * big-endian Buf and hands the bytes to raw, which appends them to the builder's one output
 * stream, so blocks appear in call order. bytes() or writeTo can take a snapshot at any point.
 * Gen1 blocks put plain counts before their records, while Gen2 blocks put a record array header
 * (type, record size, count) before each array. The Russian and v2 variants build a regular block
 * in a throwaway builder and patch its bytes. Shared record writers produce both layouts, adding a
 * few bytes for Gen2.
 */
package de.lorrevia.devices.digitaltachograph.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds small vehicle unit downloads (.DDD) for tests: the blocks are appended in call order,
 * Gen1 (TREP 01-05) or Gen2 (TREP 21-25) layout. Times are seconds (UTC), card numbers 16
 * characters (14 identification + replacement + renewal index), strings ISO 8859-1.
 * Signatures are filler bytes (not checkable).
 */
public class VuFileBuilder {

    /** Card inserted in a slot during the day (VuCardIWRecord). */
    public static class CardIW {
        /**
         * Names become a code page byte plus 35 blank-padded bytes, and the card number fills 16
         * bytes after two fixed bytes, so longer values are cut off.
         */
        public String surname, firstNames, cardNumber;
        public long insertion, withdrawal;
        /**
         * Written as a single byte, so only the low 8 bits of slot reach the block.
         */
        public int slot;

        public CardIW(String surname, String firstNames, String cardNumber, long insertion, long withdrawal, int slot) {
            this.surname = surname;
            this.firstNames = firstNames;
            this.cardNumber = cardNumber;
            this.insertion = insertion;
            this.withdrawal = withdrawal;
            this.slot = slot;
        }
    }

    /** Event or fault: type, begin, end, card in the driver slot at begin, similar events. */
    public static class Event {
        /**
         * type is written as one byte; similar is written for the events list only, never for
         * faults.
         */
        public int type, similar;
        public long begin, end;
        /**
         * Null writes 18 zero bytes in place of a card, so the record size stays the same.
         */
        public String driverCard;

        public Event(int type, long begin, long end, String driverCard, int similar) {
            this.type = type;
            this.begin = begin;
            this.end = end;
            this.driverCard = driverCard;
            this.similar = similar;
        }
    }

    /** Over speeding event. */
    public static class OverSpeed {
        public long begin, end;
        /**
         * Both speeds are written as one byte each, so values above 255 wrap.
         */
        public int maxSpeed, averageSpeed;
        public String driverCard;

        public OverSpeed(long begin, long end, int maxSpeed, int averageSpeed, String driverCard) {
            this.begin = begin;
            this.end = end;
            this.maxSpeed = maxSpeed;
            this.averageSpeed = averageSpeed;
            this.driverCard = driverCard;
        }
    }

    /** Content of an events and faults block. */
    public static class EventsAndFaults {
        public List<Event> faults = new ArrayList<>();
        public List<Event> events = new ArrayList<>();
        public List<OverSpeed> overSpeeds = new ArrayList<>();
        /** {oldTime, newTime} per time adjustment. */
        public List<long[]> timeAdjustments = new ArrayList<>();
        /**
         * Written as 4-byte times, while numberOfOverspeedSince below takes one byte.
         */
        public long lastOverspeedControlTime, firstOverspeedSince;
        public int numberOfOverspeedSince;
    }

    /** Calibration record of the technical data. */
    public static class Calibration {
        /**
         * The odometer values are written as 3 bytes each and vrnNation as one byte.
         */
        public int purpose, vrnNation, oldOdometer, newOdometer;
        public String vin, vrn;
        public long oldTime, newTime, nextCalibrationDate;

        public Calibration(int purpose, String vin, int vrnNation, String vrn, int oldOdometer, int newOdometer,
                long oldTime, long newTime, long nextCalibrationDate) {
            this.purpose = purpose;
            this.vin = vin;
            this.vrnNation = vrnNation;
            this.vrn = vrn;
            this.oldOdometer = oldOdometer;
            this.newOdometer = newOdometer;
            this.oldTime = oldTime;
            this.newTime = newTime;
            this.nextCalibrationDate = nextCalibrationDate;
        }
    }

    /** Activity change value 'scpaattttttttttt'. */
    public static int change(int slot, boolean crew, boolean cardInserted, int activity, int minutes) {
        // Bit 13 is set when no card is inserted, the opposite of cardInserted. Nothing is masked,
        // so activity must be 0..3 and minutes below 2048, or they spill into the neighbouring
        // fields. Example: change(1, false, true, 3, 480) = 0x8000 | 0x1800 | 0x1E0 = 0x99E0.
        return (slot << 15) | ((crew ? 1 : 0) << 14) | ((cardInserted ? 0 : 1) << 13) | (activity << 11) | minutes;
    }

    /**
     * Holds every block appended so far; every public block method ends by appending here through
     * raw.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Returns a copy of everything appended so far; the builder can keep appending afterwards.
     */
    public byte[] bytes() {
        return out.toByteArray();
    }

    /**
     * Files.write creates or overwrites the file with the current bytes; returning the file lets a
     * test pass it straight on.
     */
    public File writeTo(File file) throws IOException {
        Files.write(file.toPath(), bytes());
        return file;
    }

    /** Appends raw bytes, e.g. a truncated or foreign block. */
    public VuFileBuilder raw(byte[] data) {
        // Writes the array unchanged, with no SID/TREP or signature added.
        out.write(data, 0, data.length);
        return this;
    }

    // ----------------------------------------------------------------------------------- Gen1

    public VuFileBuilder overviewGen1(String vin, int vrnNation, String vrn, long currentTime, long minPeriod,
            long maxPeriod) {
        // The block starts with two 194-byte fillers of 0x11 and 0x22, then the VIN padded to 17,
        // the nation byte, code page 1 and a 13-byte VRN.
        Buf b = new Buf().b(0x76).b(0x01);
        b.fill(194, 0x11).fill(194, 0x22).ascii(vin, 17).b(vrnNation).b(1).ascii(vrn, 13);
        b.i4(currentTime).i4(minPeriod).i4(maxPeriod).b(0);
        // A zero 4-byte value, an empty card of 18 zero bytes and an empty name (code page 1 plus
        // 35 blanks).
        b.i4(0).fullCard(null).name("");
        b.b(0).b(0);
        // The 128-byte filler closes each Gen1 block here.
        return raw(b.signatureGen1().bytes());
    }

    /**
     * Overview of a Russian vehicle unit (TREP 0x81): the Gen1 layout with the Russian signature
     * area (38 NCM bytes, 64 signature bytes, 26 reserved zero bytes).
     */
    public VuFileBuilder overviewRus(String vin, int vrnNation, String vrn, long currentTime, long minPeriod,
            long maxPeriod) {
        // Building in a throwaway builder gives the bare block without touching this builder's
        // output.
        byte[] block = new VuFileBuilder().overviewGen1(vin, vrnNation, vrn, currentTime, minPeriod, maxPeriod).bytes();
        // Index 1 is the TREP byte that follows the SID.
        block[1] = (byte) 0x81;
        // Zeroes the last 26 of the 128 filler bytes, leaving 102 = 38 + 64 non-zero bytes in
        // front.
        java.util.Arrays.fill(block, block.length - 26, block.length, (byte) 0);
        return raw(block);
    }

    /**
     * Manufacturer specific block (TREP 0x11 to 0x18) as the parser reads it: SID/TREP, header,
     * number of records (2 bytes), the records, 128 bytes of signature.
     */
    public VuFileBuilder manufacturerBlock(int trep, byte[] header, byte[]... records) {
        // Header bytes are copied verbatim, so the caller supplies whatever fields follow
        // SID/TREP.
        Buf b = new Buf().b(0x76).b(trep);
        for (byte h : header) {
            b.b(h);
        }
        // The 2-byte count is records.length. Records are written back to back with no length of
        // their own, so a reader must know each record's size.
        b.i2(records.length);
        for (byte[] r : records) {
            for (byte x : r) {
                b.b(x);
            }
        }
        return raw(b.signatureGen1().bytes());
    }

    public VuFileBuilder activitiesGen1(long day, int odometerMidnight, List<CardIW> cards, int... changes) {
        // After the day (4 bytes) and the odometer (3 bytes), a 2-byte count announces card
        // records of 129 bytes each.
        Buf b = new Buf().b(0x76).b(0x02).i4(day).i3(odometerMidnight).i2(cards.size());
        for (CardIW c : cards) {
            cardIW(b, c, false);
        }
        // Each change takes 2 bytes, so values built with change() keep all 16 bits.
        b.i2(changes.length);
        for (int c : changes) {
            b.i2(c);
        }
        b.b(0).i2(0);
        return raw(b.signatureGen1().bytes());
    }

    public VuFileBuilder eventsAndFaultsGen1(EventsAndFaults e) {
        // Gen1 counts are single bytes: a list longer than 255 would write its count modulo 256
        // while all its records still follow.
        Buf b = new Buf().b(0x76).b(0x03).b(e.faults.size());
        for (Event f : e.faults) {
            eventFault(b, f, false);
        }
        b.b(e.events.size());
        for (Event ev : e.events) {
            // Events carry one more byte than faults (83 against 82): the number of similar
            // events.
            eventFault(b, ev, false).b(ev.similar);
        }
        b.i4(e.lastOverspeedControlTime).i4(e.firstOverspeedSince).b(e.numberOfOverspeedSince);
        b.b(e.overSpeeds.size());
        for (OverSpeed o : e.overSpeeds) {
            overSpeed(b, o, false);
        }
        b.b(e.timeAdjustments.size());
        for (long[] t : e.timeAdjustments) {
            // Every time adjustment gets the same workshop name, address and card; only the old
            // and new times come from the caller.
            b.i4(t[0]).i4(t[1]).name("Workshop").name("Street 1").fullCard("W000000000000100");
        }
        return raw(b.signatureGen1().bytes());
    }

    /** One int[60] of speeds per minute, the minutes following each other from firstMinute. */
    public VuFileBuilder detailedSpeedGen1(long firstMinute, int[]... speedsPerMinute) {
        // The count is the number of one-minute blocks, each 64 bytes: a 4-byte start time and 60
        // speed bytes.
        Buf b = new Buf().b(0x76).b(0x04).i2(speedsPerMinute.length);
        speedBlocks(b, firstMinute, speedsPerMinute);
        return raw(b.signatureGen1().bytes());
    }

    public VuFileBuilder technicalDataGen1(Calibration... calibrations) {
        Buf b = new Buf().b(0x76).b(0x05);
        // Fixed maker fields written the same for every call; only the calibrations vary.
        b.name("VU Maker").name("Maker Street 1").ascii("PART-1", 16).fill(8, 0).ascii("0101", 4).i4(0).i4(0);
        b.ascii("e1-0001", 8);
        b.fill(8, 0).ascii("e1-0002", 8).i4(0);
        // One-byte count followed by the 167-byte calibration records.
        b.b(calibrations.length);
        for (Calibration c : calibrations) {
            calibration(b, c);
        }
        return raw(b.signatureGen1().bytes());
    }

    // ----------------------------------------------------------------------------------- Gen2

    public VuFileBuilder overviewGen2(String vin, String vrn, long currentTime, long minPeriod, long maxPeriod) {
        // Each Gen2 field sits in a record array: a 5-byte header, then count records of the given
        // size.
        Buf b = new Buf().b(0x76).b(0x21);
        // The two 204-byte filler records come first; overviewGen2v2 relies on their lengths to
        // find the VRN array.
        b.ra(0x04, 204, 1).fill(204, 0x11);
        b.ra(0x0F, 204, 1).fill(204, 0x22);
        b.ra(0x0A, 17, 1).ascii(vin, 17);
        // The 14-byte VRN record is a code page byte plus 13 characters; unlike Gen1, no nation
        // byte is written.
        b.ra(0x0B, 14, 1).b(1).ascii(vrn, 13);
        b.ra(0x03, 4, 1).i4(currentTime);
        b.ra(0x13, 8, 1).i4(minPeriod).i4(maxPeriod);
        b.ra(0x02, 1, 1).b(0);
        // 59 = 4 (zero value) + 18 (empty card) + 1 + 36 (empty name).
        b.ra(0x14, 59, 1).i4(0).fullCard(null).b(0).name("");
        // Arrays with count 0 write only their header, so they are present but empty.
        b.ra(0x10, 99, 0);
        b.ra(0x11, 32, 0);
        return raw(b.signatureGen2().bytes());
    }

    /** Gen2 version 2 overview (TREP 0x31): the VRN record carries the registering nation. */
    public VuFileBuilder overviewGen2v2(String vin, int vrnNation, String vrn, long currentTime, long minPeriod,
            long maxPeriod) {
        byte[] gen2 = new VuFileBuilder().overviewGen2(vin, vrn, currentTime, minPeriod, maxPeriod).bytes();
        // Offset of the VRN array header: SID/TREP (2) plus three 5-byte headers and the 204, 204
        // and 17 byte records gives 442.
        int vrnRecord = 2 + 5 + 204 + 5 + 204 + 5 + 17;
        // Copies everything before that header, then writes a new header with record size 15, with
        // the nation byte as the record's first byte.
        Buf b = new Buf().raw(gen2, 0, vrnRecord).ra(0x24, 15, 1).b(vrnNation);
        // Resumes after the old 5-byte header, so the old 14-byte record completes the new 15-byte
        // one and the rest follows unchanged.
        b.raw(gen2, vrnRecord + 5, gen2.length - vrnRecord - 5);
        byte[] block = b.bytes();
        // Patched after the copy because the source block was built with TREP 0x21.
        block[1] = 0x31;
        return raw(block);
    }

    public VuFileBuilder activitiesGen2(long day, int odometerMidnight, List<CardIW> cards, int... changes) {
        Buf b = new Buf().b(0x76).b(0x22);
        b.ra(0x06, 4, 1).i4(day);
        b.ra(0x05, 3, 1).i3(odometerMidnight);
        // 131 = the 129 Gen1 bytes of a card record plus the two single bytes cardIW adds for
        // Gen2.
        b.ra(0x0D, 131, cards.size());
        for (CardIW c : cards) {
            cardIW(b, c, true);
        }
        b.ra(0x01, 2, changes.length);
        for (int c : changes) {
            b.i2(c);
        }
        // Three further arrays written without records.
        b.ra(0x1C, 40, 0).ra(0x16, 56, 0).ra(0x09, 5, 0);
        return raw(b.signatureGen2().bytes());
    }

    /**
     * Gen2 version 2 activities (TREP 0x32): empty border crossing and load/unload arrays before the
     * signature. With following, the block is followed by a further block for the same day: zero
     * padding to a multiple of 251 bytes counted from after SID/TREP, then the block without SID/TREP.
     */
    public VuFileBuilder activitiesGen2v2(long day, int odometerMidnight, List<CardIW> cards, boolean following,
            int... changes) {
        // The regular Gen2 block is built first and then cut apart at its signature array.
        byte[] gen2 = new VuFileBuilder().activitiesGen2(day, odometerMidnight, cards, changes).bytes();
        // Start of the signature array, whose 5-byte header and 64 bytes end the block.
        int signature = gen2.length - 5 - 64;
        // The two empty v2 arrays go between the activity data and the copied signature array.
        Buf b = new Buf().raw(gen2, 0, signature).ra(0x22, 55, 0).ra(0x23, 58, 0).raw(gen2, signature, 5 + 64);
        byte[] block = b.bytes();
        block[1] = 0x32;
        raw(block);
        if (following) {
            // Pads with zeros until the bytes after SID/TREP fill a multiple of 251, and the outer
            // % 251 makes the padding 0 when they already do. Example: 500 bytes give 500 % 251 =
            // 249, so 2 zeros make 502 = 2 × 251. The copy then repeats the block from index 2,
            // without SID/TREP.
            raw(new byte[(251 - (block.length - 2) % 251) % 251]).raw(java.util.Arrays.copyOfRange(block, 2, block.length));
        }
        return this;
    }

    public VuFileBuilder eventsAndFaultsGen2(EventsAndFaults e) {
        Buf b = new Buf().b(0x76).b(0x23);
        // 90 = 86 bytes from eventFault (10 plus four 19-byte card entries) plus the 4 zero bytes
        // written after it.
        b.ra(0x18, 90, e.faults.size());
        for (Event f : e.faults) {
            eventFault(b, f, true).fill(4, 0);
        }
        b.ra(0x15, 91, e.events.size());
        for (Event ev : e.events) {
            // 91 bytes: the similar events byte sits between the card entries and the 4 zero
            // bytes.
            eventFault(b, ev, true).b(ev.similar).fill(4, 0);
        }
        b.ra(0x1A, 9, 1).i4(e.lastOverspeedControlTime).i4(e.firstOverspeedSince).b(e.numberOfOverspeedSince);
        // 32-byte records: the 31 Gen1 bytes plus one Gen2 byte after the card.
        b.ra(0x1B, 32, e.overSpeeds.size());
        for (OverSpeed o : e.overSpeeds) {
            overSpeed(b, o, true);
        }
        b.ra(0x1E, 99, e.timeAdjustments.size());
        for (long[] t : e.timeAdjustments) {
            // 99 = 4 + 4 + 36 + 36 + 18 + 1, where the last byte follows the card as in the other
            // Gen2 records.
            b.i4(t[0]).i4(t[1]).name("Workshop").name("Street 1").fullCard("W000000000000100").b(2);
        }
        return raw(b.signatureGen2().bytes());
    }

    public VuFileBuilder detailedSpeedGen2(long firstMinute, int[]... speedsPerMinute) {
        Buf b = new Buf().b(0x76).b(0x24).ra(0x12, 64, speedsPerMinute.length);
        speedBlocks(b, firstMinute, speedsPerMinute);
        return raw(b.signatureGen2().bytes());
    }

    public VuFileBuilder technicalDataGen2(Calibration... calibrations) {
        Buf b = new Buf().b(0x76).b(0x25);
        // 126 = 36 + 36 + 16 + 8 + 4, plus 4 + 4 + 16 + 1 + 1 on the next line.
        b.ra(0x19, 126, 1).name("VU Maker").name("Maker Street 1").ascii("PART-1", 16).fill(8, 0).ascii("0101", 4);
        b.i4(0).i4(0).ascii("e1-0001", 16).b(2).b(0);
        // 28 = 8 zero bytes, a 16-character field and a zero 4-byte value.
        b.ra(0x20, 28, 1).fill(8, 0).ascii("e1-0002", 16).i4(0);
        b.ra(0x21, 28, 0);
        // 222 = the 167 Gen1 calibration bytes plus the 55 zero bytes added per record below.
        b.ra(0x0C, 222, calibrations.length);
        for (Calibration c : calibrations) {
            calibration(b, c).fill(5 * 11, 0);
        }
        b.ra(0x0E, 45, 0).ra(0x17, 20, 0).ra(0x1F, 87, 0);
        return raw(b.signatureGen2().bytes());
    }

    // -------------------------------------------------------------------------------- records

    private static void cardIW(Buf b, CardIW c, boolean gen2) {
        // Serves both generations: 129 bytes for Gen1, and 131 for Gen2 through the two extra
        // single bytes.
        b.name(c.surname).name(c.firstNames).fullCard(c.cardNumber);
        if (gen2) {
            b.b(2);
        }
        // Only the insertion time, slot and withdrawal time come from the record; the all-ones
        // value and the zero fields are the same for every card.
        b.i4(0xFFFFFFFFL).i4(c.insertion).i3(0).b(c.slot).i4(c.withdrawal).i3(0);
        b.b(0).b(1).ascii("", 13).i4(0);
        if (gen2) {
            b.b(2);
        }
        b.b(0);
    }

    /**
     * Writes type, a zero byte and the begin and end times (10 bytes), then four card entries. It
     * returns the buffer so callers can append the similar byte and padding.
     */
    private static Buf eventFault(Buf b, Event e, boolean gen2) {
        b.b(e.type).b(0).i4(e.begin).i4(e.end);
        for (int i = 0; i < 4; i++) {
            // Only the first entry carries the driver card, so a null driverCard leaves all four
            // empty.
            b.fullCard(i == 0 ? e.driverCard : null);
            if (gen2) {
                // The Gen2 extra byte is 2 beside a present card and 0 beside an empty one.
                b.b(i == 0 && e.driverCard != null ? 2 : 0);
            }
        }
        return b;
    }

    private static void overSpeed(Buf b, OverSpeed o, boolean gen2) {
        b.b(7).b(0).i4(o.begin).i4(o.end).b(o.maxSpeed).b(o.averageSpeed).fullCard(o.driverCard);
        if (gen2) {
            b.b(2);
        }
        b.b(1);
    }

    /**
     * Each int[] needs at least 60 speeds: only the first 60 are written, and a shorter array
     * throws ArrayIndexOutOfBoundsException. Start times are 60 seconds apart, so firstMinute 1000
     * gives 1000, 1060, 1120.
     */
    private static void speedBlocks(Buf b, long firstMinute, int[]... speedsPerMinute) {
        for (int m = 0; m < speedsPerMinute.length; m++) {
            b.i4(firstMinute + 60L * m);
            for (int s = 0; s < 60; s++) {
                b.b(speedsPerMinute[m][s]);
            }
        }
    }

    private static Buf calibration(Buf b, Calibration c) {
        // 167 bytes, with fixed workshop data and an all-ones 4-byte value before the vehicle
        // fields.
        b.b(c.purpose).name("Workshop").name("Street 1").fullCard("W000000000000100").i4(0xFFFFFFFFL);
        b.ascii(c.vin, 17).b(c.vrnNation).b(1).ascii(c.vrn, 13);
        // Fixed for every calibration; only purpose, VIN, nation, VRN, odometers and times vary.
        b.i2(8000).i2(8000).i2(3000).ascii("315/80 R 22.5", 15).b(90);
        b.i3(c.oldOdometer).i3(c.newOdometer).i4(c.oldTime).i4(c.newTime).i4(c.nextCalibrationDate);
        return b;
    }

    /** Big-endian byte writer. */
    private static class Buf {
        private final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        Buf b(int v) {
            // Only the low 8 bits are written, which the wider writers below rely on to drop
            // higher bits.
            bos.write(v & 0xFF);
            return this;
        }

        Buf i2(int v) {
            // High byte first: i2(0x1234) writes 0x12, then 0x34.
            return b(v >> 8).b(v);
        }

        Buf i3(int v) {
            return b(v >> 16).b(v >> 8).b(v);
        }

        Buf i4(long v) {
            // Takes a long so 4-byte times and 0xFFFFFFFFL fit without sign trouble; bits above 32
            // are dropped.
            return b((int) (v >> 24)).b((int) (v >> 16)).b((int) (v >> 8)).b((int) v);
        }

        Buf raw(byte[] data, int from, int len) {
            bos.write(data, from, len);
            return this;
        }

        Buf fill(int len, int v) {
            for (int i = 0; i < len; i++) {
                b(v);
            }
            return this;
        }

        /** ISO 8859-1 text padded with blanks to len bytes. */
        Buf ascii(String s, int len) {
            // Characters outside ISO 8859-1 are replaced by getBytes; text longer than len is cut.
            byte[] t = s.getBytes(StandardCharsets.ISO_8859_1);
            for (int i = 0; i < len; i++) {
                b(i < t.length ? t[i] : ' ');
            }
            return this;
        }

        /** Code page 1 and 35 bytes of text. */
        Buf name(String s) {
            // Always 36 bytes, whatever the text length.
            return b(1).ascii(s, 35);
        }

        /** FullCardNumber: driver card type 1, nation D (0x0D), 16 characters; null for no card. */
        Buf fullCard(String number) {
            if (number == null) {
                // The empty card keeps the 18-byte length of a real one, so record sizes do not
                // depend on whether a card is present.
                return fill(18, 0);
            }
            return b(1).b(0x0D).ascii(number, 16);
        }

        /** Gen2 record array header: type, record size, number of records. */
        Buf ra(int type, int size, int count) {
            // 5 bytes in all; nothing here checks that exactly count records of size bytes follow.
            return b(type).i2(size).i2(count);
        }

        /** 128 bytes of RSA signature filler (none of them zero). */
        Buf signatureGen1() {
            return fill(128, 0x5A);
        }

        /** Signature record array of 64 bytes. */
        Buf signatureGen2() {
            // 69 bytes in all, a length activitiesGen2v2 counts on.
            return ra(0x08, 64, 1).fill(64, 0x5A);
        }

        byte[] bytes() {
            return bos.toByteArray();
        }
    }
}
