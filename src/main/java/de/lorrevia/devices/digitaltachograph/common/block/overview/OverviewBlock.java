/*
 * Parses the overview block from a byte array starting at a given offset and keeps the vehicle,
 * download and card data as fields. parseData checks the SID/TREP word and reads the fixed part.
 * It then reads the counted company locks and controls through CompanyLock and ControlActivity,
 * and inspects the signature area for the reserved-byte pattern before handing off to finishBlock,
 * whose result is the returned position. OverviewBlockRus reuses the whole parse by overriding
 * only getSidTrep. Getters expose the fields, and updateRegistrationNation is the only setter.
 */
package de.lorrevia.devices.digitaltachograph.common.block.overview;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Overview block (TREP 01): member state certificate 194, VU certificate 194, VIN 17, vehicle
 * registration 15 (nation, code page, 13), current date/time 4, downloadable period 8, card slots
 * status 1, downloading activity data 58 (time 4, full card number 18, company name 36), company
 * locks (count 1 + n * 98), controls (count 1 + n * 31) and 128 bytes of signature.
 */
public class OverviewBlock extends CommonBlockData {

    private static final int SID_TREP = 0x7601;
    private static final int LENGTH_CERTIFICATE = 194;
    private static final int LENGTH_VIN = 17;
    /**
     * VRN characters after the nation and code page bytes: 1 + 1 + 13 gives the 15-byte
     * registration field.
     */
    private static final int LENGTH_VRN = 13;
    /**
     * 14 card number characters, followed by the replacement and renewal index bytes, which are
     * read separately.
     */
    private static final int LENGTH_CARD_IDENTIFICATION = 14;
    private static final int LENGTH_NAME = 35;
    private static final int LENGTH_COMPANY_LOCK = 98;
    private static final int LENGTH_CONTROL_ACTIVITY = 31;
    private static final int LENGTH_SIGNATURE_AREA = 128;
    /**
     * Trailing bytes of the 128-byte signature area that hasReservedRussianArea expects to be
     * zero; the check starts at offset 128 - 26 = 102.
     */
    private static final int LENGTH_RFU = 26;

    protected int memberStateCertificateSize = 0;
    protected byte[] memberStateCertificate = new byte[0];
    protected int vuCertificateSize = 0;
    protected byte[] vuCertificate = new byte[0];
    protected String vin = "";
    protected int vrnNation = 0;
    protected int vrnCodePage = 0;
    protected String vrn = "";
    protected long currentDateTime = 0;
    protected long minDownloadablePeriod = 0;
    protected long maxDownloadablePeriod = 0;
    protected int cardSlotStatus = 0;
    protected long downloadingTime = 0;
    protected int cardType = 0;
    protected int cardIssuingState = 0;
    protected String cardDriverIdentification = "";
    protected char cardReplacementIndex = ' ';
    protected char cardRenewalIndex = ' ';
    protected int companyNameCodepage = 0;
    protected String companyName = "";
    protected int numberOfCompanyLocks = 0;
    protected List<CompanyLock> companyLocks = new ArrayList<CompanyLock>();
    protected int numberOfControls = 0;
    protected ControlActivity[] controlActivities = new ControlActivity[0];

    /**
     * Set when the 128 byte signature area has the layout of the Russian blocks (38 NCM bytes, 64
     * signature bytes, 26 reserved bytes all zero) while the block came as an EU overview.
     */
    protected boolean newRussia = false;

    public OverviewBlock(boolean isEUTacho) {
        super(isEUTacho);
    }

    protected int getSidTrep() {
        return SID_TREP;
    }

    /**
     * Returns the position after the block.
     */
    public int parseData(byte[] data, int start) throws ParsingException {
        ByteBuffer bb = ByteBuffer.wrap(data);
        bb.position(start);

        // ensure is given the size of everything up to and including the company lock count: 2 +
        // 388 + 17 + 15 + 4 + 8 + 1 + 58 + 1 = 494 bytes from the start position.
        ensure(bb, 2 + 2 * LENGTH_CERTIFICATE + LENGTH_VIN + 15 + 4 + 8 + 1 + 58 + 1);
        // getSidTrep is overridable, so the same parse accepts 0x7601 here and 0x7681 in
        // OverviewBlockRus.
        if (bb.getShort() != getSidTrep()) {
            throw new ParsingException("WRONG_SID_TREP_FOR_OVERVIEWBLOCK");
        }
        // Both certificates have a fixed size of 194; the size fields are set to that constant,
        // not read from the data.
        memberStateCertificateSize = LENGTH_CERTIFICATE;
        memberStateCertificate = new byte[LENGTH_CERTIFICATE];
        bb.get(memberStateCertificate);
        vuCertificateSize = LENGTH_CERTIFICATE;
        vuCertificate = new byte[LENGTH_CERTIFICATE];
        bb.get(vuCertificate);

        vin = StringHelper.getASCIIString(bb, LENGTH_VIN);
        vrnNation = bb.get() & 0xFF;
        vrnCodePage = bb.get();
        vrn = StringHelper.getISO8859String(bb, LENGTH_VRN, (byte) vrnCodePage);

        currentDateTime = bb.getInt() & 0xFFFFFFFFL;
        minDownloadablePeriod = bb.getInt() & 0xFFFFFFFFL;
        maxDownloadablePeriod = bb.getInt() & 0xFFFFFFFFL;
        cardSlotStatus = bb.get() & 0xFF;

        // Downloading activity part, 58 bytes: time 4, card type 1, member state 1, card number
        // 14, replacement and renewal 2, code page 1, company name 35.
        downloadingTime = bb.getInt() & 0xFFFFFFFFL;
        cardType = bb.get() & 0xFF;
        cardIssuingState = bb.get() & 0xFF;
        cardDriverIdentification = StringHelper.getASCIIString(bb, LENGTH_CARD_IDENTIFICATION).trim();
        cardReplacementIndex = (char) bb.get();
        cardRenewalIndex = (char) bb.get();
        companyNameCodepage = bb.get() & 0xFF;
        companyName = removeEndingWhitspaces(
                StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) companyNameCodepage)).trim();

        numberOfCompanyLocks = bb.get() & 0xFF;
        // Covers the locks plus the one-byte control count that follows them; for 2 locks that is
        // 2 * 98 + 1 = 197 bytes.
        ensure(bb, numberOfCompanyLocks * LENGTH_COMPANY_LOCK + 1);
        companyLocks = new ArrayList<CompanyLock>();
        for (int i = 0; i < numberOfCompanyLocks; i++) {
            companyLocks.add(CompanyLock.create(bb));
        }

        numberOfControls = bb.get() & 0xFF;
        // This count also covers the 128-byte signature area, even though the loop does not read
        // it; e.g. 3 controls need 3 * 31 + 128 = 221 bytes.
        ensure(bb, numberOfControls * LENGTH_CONTROL_ACTIVITY + LENGTH_SIGNATURE_AREA);
        controlActivities = new ControlActivity[numberOfControls];
        for (int i = 0; i < numberOfControls; i++) {
            controlActivities[i] = ControlActivity.create(bb);
        }

        // bb now sits at the start of the signature area. Its bytes are checked in data directly,
        // without moving bb, and only when isEUTacho is set.
        newRussia = isEUTacho && hasReservedRussianArea(data, bb.position());
        return finishBlock(data, start, bb);
    }

    /**
     * Returns false on the first non-zero byte among offsets 102 to 127 of the signature area; an
     * area whose last 26 bytes are all zero returns true.
     */
    private static boolean hasReservedRussianArea(byte[] data, int signatureStart) {
        for (int i = LENGTH_SIGNATURE_AREA - LENGTH_RFU; i < LENGTH_SIGNATURE_AREA; i++) {
            if (data[signatureStart + i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for an overview of a Russian vehicle unit that sends the EU block layout.
     */
    public boolean isNewRussia() {
        return newRussia;
    }

    public long getMinDownloadablePeriod() {
        return minDownloadablePeriod;
    }

    public long getMaxDownloadablePeriod() {
        return maxDownloadablePeriod;
    }

    public long getCurrentDateTime() {
        return currentDateTime;
    }

    public long getDownloadingTime() {
        return downloadingTime;
    }

    /**
     * Trims on every call; the stored vin keeps its padding for getVin(false).
     */
    public String getVin() {
        return getVin(true);
    }

    /**
     * @param trim false gives the value as read, with its padding
     */
    public String getVin(boolean trim) {
        return trim ? vin.trim() : vin;
    }

    public String getVrn() {
        return getVrn(true);
    }

    /**
     * @param trim false gives the value as read, with its padding
     */
    public String getVrn(boolean trim) {
        return trim ? vrn.trim() : vrn;
    }

    public int getVrnNation() {
        return vrnNation;
    }

    /**
     * Sets the registering nation, which the Gen2 VRN record does not carry.
     */
    public void updateRegistrationNation(int nation) {
        // Overwrites the nation read by parseData; a later parseData call replaces it again.
        vrnNation = nation;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCardIssuingState() {
        return cardIssuingState;
    }

    public int getCardSlotStatus() {
        return cardSlotStatus;
    }

    public String getCardDriverIdentification() {
        return cardDriverIdentification;
    }

    public char getCardReplacementIndex() {
        return cardReplacementIndex;
    }

    public char getCardRenewalIndex() {
        return cardRenewalIndex;
    }

    public CompanyLock[] getCompanyLocks() {
        // Copies the list into a new array on each call, whereas getControlActivities returns the
        // stored array itself.
        return companyLocks.toArray(new CompanyLock[companyLocks.size()]);
    }

    public ControlActivity[] getControlActivities() {
        return controlActivities;
    }

    public byte[] getMemberStateCertificate() {
        return memberStateCertificate;
    }

    public byte[] getVuCertificate() {
        return vuCertificate;
    }
}
