package de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * Common part of VU event and fault records: type 1, record purpose 1, begin time 4, end time 4,
 * then the card numbers (card type 1, issuing member state 1, card number 16; Gen2 adds a
 * generation byte) in the driver and co-driver slot at begin and end.
 */
public class EventsAndFaults {

    private static final int LENGTH_CARD_NUMBER = 16;

    protected int eventFaultType = 0;
    protected int eventFaultRecordPurpose = 0;
    protected long eventFaultBeginTime = 0;
    protected long eventFaultEndTime = 0;

    /**
     * Card numbers in the order driver slot begin, co-driver slot begin, driver slot end,
     * co-driver slot end.
     */
    protected String[] fullCardIdentifications = { "", "", "", "" };
    protected int[] cardIssuingMemberstates = new int[4];

    /**
     * Reads type, purpose, begin and end time and the four card numbers.
     *
     * @param withGeneration true for the Gen2 FullCardNumberAndGeneration
     */
    protected void readEventFault(ByteBuffer bb, boolean withGeneration) throws ParsingException {
        eventFaultType = bb.get() & 0xFF;
        eventFaultRecordPurpose = bb.get() & 0xFF;
        eventFaultBeginTime = bb.getInt() & 0xFFFFFFFFL;
        eventFaultEndTime = bb.getInt() & 0xFFFFFFFFL;
        for (int i = 0; i < 4; i++) {
            bb.get(); // card type
            cardIssuingMemberstates[i] = bb.get() & 0xFF;
            fullCardIdentifications[i] = StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim();
            if (withGeneration) {
                bb.get();
            }
        }
    }

    public int getEventFaultType() {
        return eventFaultType;
    }

    public int getEventFaultRecordPurpose() {
        return eventFaultRecordPurpose;
    }

    public long getEventFaultBeginTime() {
        return eventFaultBeginTime;
    }

    public long getEventFaultEndTime() {
        return eventFaultEndTime;
    }

    public String getFullCardIdentificationDriverSlotBegin() {
        return fullCardIdentifications[0];
    }

    public String getFullCardIdentificationCodriverSlotBegin() {
        return fullCardIdentifications[1];
    }

    public String getFullCardIdentificationDriverSlotEnd() {
        return fullCardIdentifications[2];
    }

    public String getFullCardIdentificationCodriverSlotEnd() {
        return fullCardIdentifications[3];
    }

    public int getCardIssuingMemberstateDriverSlotBegin() {
        return cardIssuingMemberstates[0];
    }

    public int getCardIssuingMemberstateCodriverSlotBegin() {
        return cardIssuingMemberstates[1];
    }

    public int getCardIssuingMemberstateDriverSlotEnd() {
        return cardIssuingMemberstates[2];
    }

    public int getCardIssuingMemberstateCodriverSlotEnd() {
        return cardIssuingMemberstates[3];
    }
}
