// Stand-in for a tachograph card in a PC/SC card reader: answers the card's APDUs from a
// card-download image, the stream of [file id 2][tag 1][length 2][data] records that a card
// download file holds (tags 00/01 data/signature of DF Tachograph, 02/03 of DF Tachograph_G2,
// 81 the signature of a Russian card). Files 0002 and 0005 lie in the MF; a card with DF
// Tachograph_G2 also has the EF_DIR there. Writes go back into the image file.
package standin.cardreader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.smartcardio.ATR;
import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

final class VirtualTachographCard extends Card {
    /** the PIN a Russian card checks with VERIFY; without it every VERIFY fails */
    static final String PIN_SETTING = "standin.cardreader.pin";

    private static final String MF = "MF";
    private static final String TACHO = "TACHO";
    private static final String SMRDT = "SMRDT";
    private static final byte[] TACHO_NAME = { (byte) 0xFF, 0x54, 0x41, 0x43, 0x48, 0x4F };
    private static final byte[] SMRDT_NAME = { (byte) 0xFF, 0x53, 0x4D, 0x52, 0x44, 0x54 };
    private static final byte[] EF_DIR = { 0x61, 0x08, 0x4F, 0x06, (byte) 0xFF, 0x54, 0x41, 0x43, 0x48, 0x4F, 0x61, 0x08,
        0x4F, 0x06, (byte) 0xFF, 0x53, 0x4D, 0x52, 0x44, 0x54 };

    private static final int SW_OK = 0x9000;
    private static final int SW_WRONG_LENGTH = 0x6700;
    private static final int SW_VERIFY_FAILED = 0x63C0;
    private static final int SW_CONDITIONS_NOT_SATISFIED = 0x6985;
    private static final int SW_NO_CURRENT_EF = 0x6986;
    private static final int SW_FILE_NOT_FOUND = 0x6A82;
    private static final int SW_WRONG_P1P2 = 0x6B00;
    private static final int SW_INS_NOT_SUPPORTED = 0x6D00;

    /** one record of the image */
    private static final class Record {
        final int fileId;
        final int tag;
        final byte[] data;

        Record(int fileId, int tag, byte[] data) {
            this.fileId = fileId;
            this.tag = tag;
            this.data = data;
        }
    }

    private final File imageFile;
    private final List<Record> records = new ArrayList<Record>();
    /** per DF: file id to its data record and to its signature record */
    private final Map<String, Map<Integer, Record>> files = new HashMap<String, Map<Integer, Record>>();
    private final Map<String, Map<Integer, Record>> signatures = new HashMap<String, Map<Integer, Record>>();
    private final CardChannel channel = new Channel();
    private String currentDf = MF;
    private Record currentEf;
    private Record hashedEf;
    private String hashedDf;
    private boolean connected = true;

    VirtualTachographCard(File imageFile) throws CardException {
        this.imageFile = imageFile;
        try {
            ByteBuffer image = ByteBuffer.wrap(Files.readAllBytes(imageFile.toPath()));
            while (image.remaining() >= 5) {
                int fileId = image.getShort() & 0xFFFF;
                int tag = image.get() & 0xFF;
                byte[] data = new byte[image.getShort() & 0xFFFF];
                image.get(data);
                Record record = new Record(fileId, tag, data);
                records.add(record);
                boolean gen2 = tag == 0x02 || tag == 0x03;
                String df = (fileId == 0x0002 || fileId == 0x0005) ? MF : gen2 ? SMRDT : TACHO;
                Map<String, Map<Integer, Record>> target = (tag == 0x00 || tag == 0x02) ? files : signatures;
                target.computeIfAbsent(df, k -> new HashMap<Integer, Record>()).putIfAbsent(fileId, record);
            }
        } catch (IOException | RuntimeException ex) {
            throw new CardException("unreadable card image " + imageFile, ex);
        }
        if (files.containsKey(SMRDT)) {
            files.computeIfAbsent(MF, k -> new HashMap<Integer, Record>()).put(0x2F00, new Record(0x2F00, -1, EF_DIR));
        }
    }

    @Override
    public ATR getATR() {
        // This stub always returns the same two-byte ATR, while a real card's ATR is the answer
        // the card itself gives at reset.
        return new ATR(new byte[] { 0x3B, 0x00 });
    }

    @Override
    public String getProtocol() {
        // The protocol is fixed in this stub whatever connect asked for, while a real reader
        // reports the protocol it negotiated with the card.
        return "T=1";
    }

    @Override
    public CardChannel getBasicChannel() {
        return channel;
    }

    @Override
    public CardChannel openLogicalChannel() throws CardException {
        throw new CardException("logical channels are not supported");
    }

    /**
     * Empty in this stub, so no exclusive access is taken and endExclusive never throws, whereas
     * javax.smartcardio throws IllegalStateException from endExclusive when the card is not
     * exclusively held.
     */
    @Override
    public void beginExclusive() {
    }

    @Override
    public void endExclusive() {
    }

    @Override
    public byte[] transmitControlCommand(int controlCode, byte[] command) throws CardException {
        throw new CardException("control commands are not supported");
    }

    @Override
    public void disconnect(boolean reset) {
        connected = false;
    }

    private final class Channel extends CardChannel {
        @Override
        public Card getCard() {
            return VirtualTachographCard.this;
        }

        @Override
        public int getChannelNumber() {
            return 0;
        }

        @Override
        public ResponseAPDU transmit(CommandAPDU command) throws CardException {
            if (!connected) {
                throw new IllegalStateException("card disconnected");
            }
            if (!imageFile.isFile()) {
                throw new CardException("card removed");
            }
            return new ResponseAPDU(process(command));
        }

        @Override
        public int transmit(ByteBuffer command, ByteBuffer response) throws CardException {
            byte[] answer = transmit(new CommandAPDU(command)).getBytes();
            response.put(answer);
            return answer.length;
        }

        @Override
        public void close() throws CardException {
            throw new IllegalStateException("the basic channel cannot be closed");
        }
    }

    private byte[] process(CommandAPDU command) throws CardException {
        int p1 = command.getP1();
        int p2 = command.getP2();
        byte[] data = command.getData();
        switch (command.getINS()) {
            case 0xA4:
                return select(p1, data);
            case 0xB0:
                return readBinary((p1 << 8) | p2, command.getNe(), false);
            case 0xB1:
                // offset as data object 54
                int offset = 0;
                for (int i = 2; i < data.length; i++) {
                    offset = (offset << 8) | (data[i] & 0xFF);
                }
                return readBinary(offset, command.getNe(), true);
            case 0xD6:
                return updateBinary((p1 << 8) | p2, data);
            case 0x2A:
                if (p1 == 0x90 && p2 == 0x00) {
                    if (currentEf == null) {
                        return status(SW_NO_CURRENT_EF);
                    }
                    hashedEf = currentEf;
                    hashedDf = currentDf;
                    return status(SW_OK);
                }
                if (p1 == 0x9E && p2 == 0x9A) {
                    return signature(command.getNe());
                }
                return status(SW_INS_NOT_SUPPORTED);
            case 0x20:
                return verify(data);
            default:
                return status(SW_INS_NOT_SUPPORTED);
        }
    }

    private byte[] select(int p1, byte[] data) {
        if (p1 == 0x04) {
            String df = Arrays.equals(data, TACHO_NAME) ? TACHO : Arrays.equals(data, SMRDT_NAME) ? SMRDT : null;
            if (df == null || !files.containsKey(df)) {
                return status(SW_FILE_NOT_FOUND);
            }
            currentDf = df;
            currentEf = null;
            return status(SW_OK);
        }
        if (data.length != 2) {
            return status(SW_WRONG_LENGTH);
        }
        Map<Integer, Record> dfFiles = files.get(currentDf);
        Record ef = dfFiles == null ? null : dfFiles.get(((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
        if (ef == null) {
            return status(SW_FILE_NOT_FOUND);
        }
        currentEf = ef;
        return status(SW_OK);
    }

    /**
     * Le 00 reads what is left, up to 256 bytes. With INS B1 the answer is data object 53 and
     * Le counts its tag and length too.
     */
    private byte[] readBinary(int offset, int ne, boolean dataObject) {
        if (currentEf == null) {
            return status(SW_NO_CURRENT_EF);
        }
        byte[] content = currentEf.data;
        if (offset >= content.length) {
            return status(SW_WRONG_P1P2);
        }
        int length = dataObject ? (ne > 0x82 ? ne - 3 : ne - 2) : ne;
        if (length > content.length - offset) {
            if (ne != 256) {
                return status(SW_WRONG_LENGTH);
            }
            length = content.length - offset;
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (dataObject) {
            answer.write(0x53);
            if (length >= 0x80) {
                answer.write(0x81);
            }
            answer.write(length);
        }
        answer.write(content, offset, length);
        return withStatus(answer, SW_OK);
    }

    private byte[] updateBinary(int offset, byte[] data) throws CardException {
        if (currentEf == null) {
            return status(SW_NO_CURRENT_EF);
        }
        if (offset + data.length > currentEf.data.length) {
            return status(SW_WRONG_LENGTH);
        }
        System.arraycopy(data, 0, currentEf.data, offset, data.length);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        for (Record record : records) {
            image.write(record.fileId >> 8);
            image.write(record.fileId);
            image.write(record.tag);
            image.write(record.data.length >> 8);
            image.write(record.data.length);
            image.write(record.data, 0, record.data.length);
        }
        try {
            Files.write(imageFile.toPath(), image.toByteArray());
        } catch (IOException ex) {
            throw new CardException("card removed", ex);
        }
        return status(SW_OK);
    }

    /**
     * The card cannot sign without its private key, so it answers with the signature that the
     * image holds for the hashed file.
     */
    private byte[] signature(int ne) {
        Map<Integer, Record> dfSignatures = hashedEf == null ? null : signatures.get(hashedDf);
        Record signature = dfSignatures == null ? null : dfSignatures.get(hashedEf.fileId);
        if (signature == null) {
            return status(SW_CONDITIONS_NOT_SATISFIED);
        }
        if (signature.data.length != ne) {
            return status(SW_WRONG_LENGTH);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.write(signature.data, 0, signature.data.length);
        return withStatus(answer, SW_OK);
    }

    /** PIN: ASCII digits, padded with FF to 8 bytes */
    private byte[] verify(byte[] data) {
        String pin = System.getProperty(PIN_SETTING);
        if (pin == null || pin.length() > 8) {
            // A failed VERIFY always answers 63C0 in this stub and the PIN is never blocked,
            // whereas an ISO 7816-4 card reports the tries left in the low nibble of 63Cx.
            return status(SW_VERIFY_FAILED);
        }
        byte[] expected = new byte[8];
        Arrays.fill(expected, (byte) 0xFF);
        System.arraycopy(pin.getBytes(), 0, expected, 0, pin.length());
        return status(Arrays.equals(expected, data) ? SW_OK : SW_VERIFY_FAILED);
    }

    private static byte[] status(int sw) {
        return new byte[] { (byte) (sw >> 8), (byte) sw };
    }

    private static byte[] withStatus(ByteArrayOutputStream answer, int sw) {
        answer.write(sw >> 8);
        answer.write(sw);
        return answer.toByteArray();
    }
}
