/*
 * Parses one control activity record from a ByteBuffer and exposes it through ControlActivityIf.
 * Reading is split into readUpToCardNumber and readDownloadPeriod, which create calls back to
 * back, consuming 1 + 4 + 1 + 1 + 16 + 4 + 4 = 31 bytes. The split lets ControlActivityEuGen2 read
 * its card generation byte between the two calls, so they must run in that order.
 */
package de.lorrevia.devices.digitaltachograph.common.block.overview;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.overview.interfaces.ControlActivityIf;

import java.nio.ByteBuffer;

/**
 * VuControlActivityRecord (31 bytes): controlType 1, controlTime 4, controlCardNumber 18 (card
 * type, issuing member state, card number 16), downloadPeriodBeginTime 4, downloadPeriodEndTime 4.
 */
public class ControlActivity implements ControlActivityIf {

    /**
     * This length covers all 16 card number characters, so the replacement and renewal indexes
     * stay inside cardDriverIdentification rather than in separate fields as in CompanyLock.
     */
    protected static final int LENGTH_CARD_NUMBER = 16;

    protected int controlType = 0;
    protected long controlTime = 0;
    protected int cardType = 0;
    protected int cardIssuingState = 0;
    protected String cardDriverIdentification = "";
    protected long downloadPeriodBeginTime = 0;
    protected long downloadPeriodEndTime = 0;

    public static ControlActivity create(ByteBuffer bb) throws ParsingException {
        ControlActivity ret = new ControlActivity();
        ret.readUpToCardNumber(bb);
        ret.readDownloadPeriod(bb);
        return ret;
    }

    protected void readUpToCardNumber(ByteBuffer bb) throws ParsingException {
        controlType = bb.get() & 0xFF;
        // The time is masked to an unsigned 32-bit value held in a long.
        controlTime = bb.getInt() & 0xFFFFFFFFL;
        cardType = bb.get() & 0xFF;
        cardIssuingState = bb.get() & 0xFF;
        cardDriverIdentification = StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim();
    }

    /**
     * Reads two unsigned 32-bit times, 8 bytes, the last part of the record in both layouts.
     */
    protected void readDownloadPeriod(ByteBuffer bb) {
        downloadPeriodBeginTime = bb.getInt() & 0xFFFFFFFFL;
        downloadPeriodEndTime = bb.getInt() & 0xFFFFFFFFL;
    }

    @Override
    public int getControlType() {
        return controlType;
    }

    @Override
    public long getControlTime() {
        return controlTime;
    }

    @Override
    public long getDownloadPeriodBeginTime() {
        return downloadPeriodBeginTime;
    }

    @Override
    public long getDownloadPeriodEndTime() {
        return downloadPeriodEndTime;
    }

    @Override
    public int getCardIssuingState() {
        return cardIssuingState;
    }

    @Override
    public String getCardDriverIdentification() {
        return cardDriverIdentification;
    }
}
