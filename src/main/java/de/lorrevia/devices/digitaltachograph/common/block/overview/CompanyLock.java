/*
 * Parses one 98-byte company lock record from a ByteBuffer at its current position and exposes it
 * through CompanyLockIf. read is kept apart from create so that CompanyLockEuGen2 can reuse it and
 * then take its extra generation byte. read must therefore consume exactly the Gen1 layout, or the
 * subclass reads its generation from the wrong byte.
 */
package de.lorrevia.devices.digitaltachograph.common.block.overview;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.overview.interfaces.CompanyLockIf;

import java.nio.ByteBuffer;

/**
 * VuCompanyLocksRecord (98 bytes): lockInTime 4, lockOutTime 4, companyName 36, companyAddress
 * 36, companyCardNumber 18 (card type, issuing member state, card number 16).
 */
public class CompanyLock implements CompanyLockIf {

    /**
     * Text length without its leading code page byte: 1 + 35 gives the 36-byte name and address
     * fields.
     */
    protected static final int LENGTH_NAME = 35;
    /**
     * Card number characters before the replacement and renewal index bytes: 14 + 1 + 1 makes the
     * 16-character card number, and the type and member state bytes bring it to the 18 bytes of
     * the full card number.
     */
    protected static final int LENGTH_CARD_IDENTIFICATION = 14;

    protected long lockInTime = 0;
    protected long lockOutTime = 0;
    protected String companyName = "";
    protected String companyAddress = "";
    protected int cardType = 0;
    protected int cardIssuingState = 0;
    protected String companyCardIdentification = "";
    protected char cardReplacementIndex = ' ';
    protected char cardRenewalIndex = ' ';

    public static CompanyLock create(ByteBuffer bb) throws ParsingException {
        CompanyLock ret = new CompanyLock();
        ret.read(bb);
        return ret;
    }

    protected void read(ByteBuffer bb) throws ParsingException {
        // Both times are masked to unsigned 32-bit values held in a long, so values above 2^31
        // stay positive.
        lockInTime = bb.getInt() & 0xFFFFFFFFL;
        lockOutTime = bb.getInt() & 0xFFFFFFFFL;
        // Each text field carries its own code page byte, read first and handed to the decoder for
        // the 35 bytes that follow.
        byte codePage = bb.get();
        companyName = StringHelper.getISO8859String(bb, LENGTH_NAME, codePage).trim();
        codePage = bb.get();
        companyAddress = StringHelper.getISO8859String(bb, LENGTH_NAME, codePage).trim();
        cardType = bb.get() & 0xFF;
        cardIssuingState = bb.get() & 0xFF;
        companyCardIdentification = StringHelper.getASCIIString(bb, LENGTH_CARD_IDENTIFICATION).trim();
        cardReplacementIndex = (char) bb.get();
        cardRenewalIndex = (char) bb.get();
    }

    @Override
    public long getLockInTime() {
        return lockInTime;
    }

    @Override
    public long getLockOutTime() {
        return lockOutTime;
    }

    @Override
    public String getCompanyName() {
        return companyName;
    }

    @Override
    public String getCompanyAddress() {
        return companyAddress;
    }

    @Override
    public int getCardIssuingState() {
        return cardIssuingState;
    }

    @Override
    public String getCompanyCardIdentification() {
        return companyCardIdentification;
    }

    @Override
    public char getCardReplacementIndex() {
        return cardReplacementIndex;
    }

    @Override
    public char getCardRenewalIndex() {
        return cardRenewalIndex;
    }
}
