/*
 * Parses one over-speeding event record from a ByteBuffer, advancing the buffer by 31 bytes, or 32
 * when the Gen2 subclass passes withGeneration. create and the subclass factory both go through
 * read, which fills every field in stored order. The getters then expose the parsed values.
 */
package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * VuOverSpeedingEventRecord (31 bytes): event type 1, record purpose 1, begin 4, end 4, max speed
 * 1, average speed 1, card number in the driver slot at begin 18, similar events 1.
 */
public class VuOverSpeedingEventRecord {

    /**
     * Card number characters only; with the card type and issuing member state bytes before them,
     * the full card number takes 18 bytes.
     */
    private static final int LENGTH_CARD_NUMBER = 16;

    protected int eventType = 0;
    protected int eventRecordPurpose = 0;
    protected long eventBeginTime = 0;
    protected long eventEndTime = 0;
    protected int maxSpeedValue = 0;
    protected int averageSpeedValue = 0;
    protected int cardIssuingMemberstateDriverSlotBegin = 0;
    protected String fullCardIdentificationDriverSlotBegin = "";
    protected int similarEventNumber = 0;

    public static VuOverSpeedingEventRecord create(ByteBuffer bb) throws ParsingException {
        VuOverSpeedingEventRecord ret = new VuOverSpeedingEventRecord();
        ret.read(bb, false);
        return ret;
    }

    /**
     * @param withGeneration true for the Gen2 FullCardNumberAndGeneration
     */
    protected void read(ByteBuffer bb, boolean withGeneration) throws ParsingException {
        // Each field is read as unsigned: bytes masked with 0xFF give 0 to 255, and the 4-byte
        // times masked with 0xFFFFFFFFL into a long stay positive above 2^31, e.g. 0x80000000
        // becomes 2147483648 rather than a negative number.
        eventType = bb.get() & 0xFF;
        eventRecordPurpose = bb.get() & 0xFF;
        eventBeginTime = bb.getInt() & 0xFFFFFFFFL;
        eventEndTime = bb.getInt() & 0xFFFFFFFFL;
        maxSpeedValue = bb.get() & 0xFF;
        averageSpeedValue = bb.get() & 0xFF;
        // The card type is consumed but not stored, so the member state and card number that
        // follow stay aligned.
        bb.get(); // card type
        cardIssuingMemberstateDriverSlotBegin = bb.get() & 0xFF;
        fullCardIdentificationDriverSlotBegin = StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim();
        if (withGeneration) {
            // Skips the generation byte; not skipping it for Gen2 input would make
            // similarEventNumber read the generation instead.
            bb.get();
        }
        similarEventNumber = bb.get() & 0xFF;
    }

    public int getEventType() {
        return eventType;
    }

    public long getEventBeginTime() {
        return eventBeginTime;
    }

    public long getEventEndTime() {
        return eventEndTime;
    }

    public int getMaxSpeedValue() {
        return maxSpeedValue;
    }

    public int getAverageSpeedValue() {
        return averageSpeedValue;
    }

    public String getFullCardIdentificationDriverSlotBegin() {
        return fullCardIdentificationDriverSlotBegin;
    }

    public int getCardIssuingMemberstateDriverSlotBegin() {
        return cardIssuingMemberstateDriverSlotBegin;
    }

    public int getSimilarEventNumber() {
        return similarEventNumber;
    }
}
