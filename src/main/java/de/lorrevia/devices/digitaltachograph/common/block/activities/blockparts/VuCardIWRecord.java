/*
 * Decodes one card insertion/withdrawal record from a buffer and serves its values through getters
 * and setters, plus helpers that split the card identification string into parts. create reads the
 * fields in their fixed byte order and masks bytes and ints so they come out unsigned. It decodes
 * the name and registration strings with the byte read just before each one passed to the decoder.
 * Text fields are not null after create or after the name and card setters, which swap null for an
 * empty string. compareTo orders records by insertion date, latest first.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;

import java.nio.ByteBuffer;

public class VuCardIWRecord implements Comparable<VuCardIWRecord>, VuCardIWRecordIf {

    /**
     * Byte widths of the fixed-length text fields read by create. Each width is consumed in full
     * even when the text is shorter, and trim then drops the padding.
     */
    private final static int LENGTH_NAME = 35;

    private final static int LENGTH_CARD_NUMBER = 16;

    private final static int LENGTH_VRN = 13;

    /**
     * Byte read just before the surname and passed as the last argument to getISO8859String when
     * the 35 name bytes are decoded.
     */
    protected int cardHolderSurNameCP = 0;

    protected String cardHolderSurName = "";

    protected int cardHolderFirstNamesCP = 0;

    protected String cardHolderFirstNames = "";

    protected int cardType = 0;

    protected int cardIssuingMemberstate = 0;

    protected String fullCardIdentification = "";

    /**
     * Dates and times are kept as long because create reads them as unsigned 32-bit values, and an
     * int could not hold values above 2147483647.
     */
    protected long cardExpiryDate = 0;

    protected long cardInsertionDate = 0;

    protected int vehicleOdometerValueAtInsertion = 0;

    protected int cardSlotNumber = 0;

    protected long cardWithdrawalTime = 0;

    protected int vehicleOdometerValueAtWithdrawal = 0;

    protected int prevVehicleInfoVehicleRegistrationNation = 0;

    protected int prevVehicleInfoVvehicleRegistrationNumberCP = 0;

    protected String prevVehicleInfoVvehicleRegistrationNumber = "";

    protected long prevVehicleInfoVcardWithdrawalTime = 0;

    protected int manualInputFlag = 0;

    public static VuCardIWRecord create(ByteBuffer bb) throws ParsingException {
        // Reads the record from the buffer's current position. A buffer holding fewer bytes than
        // the record makes the ByteBuffer reads throw BufferUnderflowException partway through.
        VuCardIWRecord ret = new VuCardIWRecord();

        // schlüsselt die Daten entsprechend der Struktur auf.
        ret.cardHolderSurNameCP = bb.get() & 0xFF;
        // The stored value is cast back to byte for the decoder. The earlier & 0xFF only widens it
        // without sign for storage, e.g. 0xFF is stored as 255 rather than -1.
        ret.cardHolderSurName = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) ret.cardHolderSurNameCP).trim();

        ret.cardHolderFirstNamesCP = bb.get() & 0xFF;
        ret.cardHolderFirstNames = StringHelper.getISO8859String(bb, LENGTH_NAME, (byte) ret.cardHolderFirstNamesCP).trim();
        ret.cardType = bb.get() & 0xFF;
        ret.cardIssuingMemberstate = bb.get() & 0xFF;
        ret.fullCardIdentification = StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim();
        // Masking with 0xFFFFFFFFL turns a signed int into its unsigned value, e.g. an int of -1
        // becomes 4294967295.
        ret.cardExpiryDate = bb.getInt() & 0xFFFFFFFFL;
        ret.cardInsertionDate = bb.getInt() & 0xFFFFFFFFL;
        // OdometerShort reads its own bytes from the buffer, and its value is narrowed to int.
        ret.vehicleOdometerValueAtInsertion = new OdometerShort(bb).getValue().intValue();
        ret.cardSlotNumber = bb.get() & 0xFF;
        ret.cardWithdrawalTime = bb.getInt() & 0xFFFFFFFFL;
        ret.vehicleOdometerValueAtWithdrawal = new OdometerShort(bb).getValue().intValue();
        ret.prevVehicleInfoVehicleRegistrationNation = bb.get() & 0xFF;
        ret.prevVehicleInfoVvehicleRegistrationNumberCP = bb.get() & 0xFF;
        ret.prevVehicleInfoVvehicleRegistrationNumber = StringHelper.getISO8859String(
                bb,
                LENGTH_VRN,
                (byte) ret.prevVehicleInfoVvehicleRegistrationNumberCP).trim();
        ret.prevVehicleInfoVcardWithdrawalTime = bb.getInt() & 0xFFFFFFFFL;
        // Last field of this layout; the Gen2 subclass reads one more byte before it.
        ret.manualInputFlag = bb.get() & 0xFF;

        return ret;
    }

    /**
     * Strips trailing whitespace and NUL characters.
     */
    protected String removeEndingWhitspaces(String text) {
        // Walks back from the end until it finds a character that is neither whitespace nor NUL.
        // For example, "AB" followed by a space and a NUL stops at i = 2 and gives "AB"; an empty
        // or all-blank string leaves i at 0 and gives an empty string.
        int i = 0;
        for (i = text.length(); i > 0; --i) {
            if (!Character.isWhitespace(text.charAt(i - 1)) && text.charAt(i - 1) != ((char) 0)) {
                break;
            }
        }

        // The substring end is exclusive, so i is the number of characters kept.
        return text.substring(0, i);
    }

    /**
     * @return the cardHolderSurNameCP
     */
    @Override
    public int getCardHolderSurNameCP() {
        return this.cardHolderSurNameCP;
    }

    /**
     * @param cardHolderSurNameCP the cardHolderSurNameCP to set
     */
    public void setCardHolderSurNameCP(final int cardHolderSurNameCP) {
        this.cardHolderSurNameCP = cardHolderSurNameCP;
    }

    /**
     * @return the cardHolderSurName
     */
    @Override
    public String getCardHolderSurName() {
        // Falls back to an empty string so callers do not see null from this getter.
        String retVal = "";
        if (this.cardHolderSurName != null) {
            retVal = this.cardHolderSurName;
        }

        return retVal;
    }

    /**
     * @param cardHolderSurName the cardHolderSurName to set
     */
    public void setCardHolderSurName(final String cardHolderSurName) {
        // Null is stored as an empty string, so the getter's guard and the field default agree.
        if (cardHolderSurName != null) {
            this.cardHolderSurName = cardHolderSurName;
        } else {
            this.cardHolderSurName = "";
        }
    }

    /**
     * @return the cardHolderFirstNamesCP
     */
    @Override
    public int getCardHolderFirstNamesCP() {
        return this.cardHolderFirstNamesCP;
    }

    /**
     * @param cardHolderFirstNamesCP the cardHolderFirstNamesCP to set
     */
    public void setCardHolderFirstNamesCP(final int cardHolderFirstNamesCP) {
        this.cardHolderFirstNamesCP = cardHolderFirstNamesCP;
    }

    /**
     * @return the cardHolderFirstNames
     */
    @Override
    public String getCardHolderFirstNames() {
        String retVal = "";
        if (this.cardHolderFirstNames != null) {
            retVal = this.cardHolderFirstNames;
        }

        return retVal;
    }

    /**
     * @param cardHolderFirstNames the cardHolderFirstNames to set
     */
    public void setCardHolderFirstNames(final String cardHolderFirstNames) {
        if (cardHolderFirstNames != null) {
            this.cardHolderFirstNames = cardHolderFirstNames;
        } else {
            this.cardHolderFirstNames = "";
        }
    }

    @Override
    public String getFullCardNumber() {
        // Returns the same field as getFullCardIdentification, but maps null to an empty string.
        String retVal = "";
        if (this.fullCardIdentification != null) {
            retVal = this.fullCardIdentification;
        }

        return retVal;
    }

    /**
     * @param fullCardIdentification the fullCardIdentification to set
     */
    public void setFullCardIdentification(final String fullCardIdentification) {
        if (fullCardIdentification != null) {
            this.fullCardIdentification = fullCardIdentification;
        } else {
            this.fullCardIdentification = "";
        }
    }

    /**
     * @return the cardExpiryDate
     */
    @Override
    public long getCardExpiryDate() {
        return this.cardExpiryDate;
    }

    /**
     * @param cardExpiryDate the cardExpiryDate to set
     */
    public void setCardExpiryDate(final long cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }

    /**
     * @return the cardInsertionDate
     */
    @Override
    public long getCardInsertionDate() {
        return this.cardInsertionDate;
    }

    /**
     * @param cardInsertionDate the cardInsertionDate to set
     */
    public void setCardInsertionDate(final long cardInsertionDate) {
        this.cardInsertionDate = cardInsertionDate;
    }

    /**
     * @return the vehicleOdometerValueAtInsertion
     */
    @Override
    public int getVehicleOdometerValueAtInsertion() {
        return this.vehicleOdometerValueAtInsertion;
    }

    /**
     * @param vehicleOdometerValueAtInsertion the vehicleOdometerValueAtInsertion to set
     */
    public void setVehicleOdometerValueAtInsertion(final int vehicleOdometerValueAtInsertion) {
        this.vehicleOdometerValueAtInsertion = vehicleOdometerValueAtInsertion;
    }

    /**
     * @return the cardSlotNumber
     */

    @Override
    public int getCardSlotNumber() {
        return this.cardSlotNumber;
    }

    /**
     * @param cardSlotNumber the cardSlotNumber to set
     */
    public void setCardSlotNumber(final int cardSlotNumber) {
        this.cardSlotNumber = cardSlotNumber;
    }

    /**
     * @return the cardWithdrawalTime
     */
    @Override
    public long getCardWithdrawalTime() {
        return this.cardWithdrawalTime;
    }

    /**
     * @param cardWithdrawalTime the cardWithdrawalTime to set
     */
    public void setCardWithdrawalTime(final long cardWithdrawalTime) {
        this.cardWithdrawalTime = cardWithdrawalTime;
    }

    /**
     * @return the vehicleOdometerValueAtWithdrawal
     */
    @Override
    public int getVehicleOdometerValueAtWithdrawal() {
        return this.vehicleOdometerValueAtWithdrawal;
    }

    /**
     * @param vehicleOdometerValueAtWithdrawal the vehicleOdometerValueAtWithdrawal to set
     */
    public void setVehicleOdometerValueAtWithdrawal(final int vehicleOdometerValueAtWithdrawal) {
        this.vehicleOdometerValueAtWithdrawal = vehicleOdometerValueAtWithdrawal;
    }

    /**
     * @return the prevVehicleInfoVehicleRegistrationNation
     */
    @Override
    public int getPrevVehicleInfoVehicleRegistrationNation() {
        return this.prevVehicleInfoVehicleRegistrationNation;
    }

    /**
     * @param prevVehicleInfoVehicleRegistrationNation the prevVehicleInfoVehicleRegistrationNation
     * to set
     */
    public void setPrevVehicleInfoVehicleRegistrationNation(final int prevVehicleInfoVehicleRegistrationNation) {
        this.prevVehicleInfoVehicleRegistrationNation = prevVehicleInfoVehicleRegistrationNation;
    }

    /**
     * @return the prevVehicleInfoVvehicleRegistrationNumberCP
     */
    @Override
    public int getPrevVehicleInfoVvehicleRegistrationNumberCP() {
        return this.prevVehicleInfoVvehicleRegistrationNumberCP;
    }

    /**
     * @param prevVehicleInfoVvehicleRegistrationNumberCP the
     * prevVehicleInfoVvehicleRegistrationNumberCP to set
     */
    public void setPrevVehicleInfoVvehicleRegistrationNumberCP(final int prevVehicleInfoVvehicleRegistrationNumberCP) {
        this.prevVehicleInfoVvehicleRegistrationNumberCP = prevVehicleInfoVvehicleRegistrationNumberCP;
    }

    /**
     * @return the prevVehicleInfoVvehicleRegistrationNumber
     */
    @Override
    public String getPrevVehicleInfoVvehicleRegistrationNumber() {
        return this.prevVehicleInfoVvehicleRegistrationNumber;
    }

    /**
     * @param prevVehicleInfoVvehicleRegistrationNumber the
     * prevVehicleInfoVvehicleRegistrationNumber to set
     */
    public void setPrevVehicleInfoVvehicleRegistrationNumber(final String prevVehicleInfoVvehicleRegistrationNumber) {
        // Unlike the name and card setters, this setter stores null as given, so the matching
        // getter can return null.
        this.prevVehicleInfoVvehicleRegistrationNumber = prevVehicleInfoVvehicleRegistrationNumber;
    }

    /**
     * @return the prevVehicleInfoVcardWithdrawalTime
     */
    @Override
    public long getPrevVehicleInfoVcardWithdrawalTime() {
        return this.prevVehicleInfoVcardWithdrawalTime;
    }

    /**
     * @param prevVehicleInfoVcardWithdrawalTime the prevVehicleInfoVcardWithdrawalTime to set
     */
    public void setPrevVehicleInfoVcardWithdrawalTime(final long prevVehicleInfoVcardWithdrawalTime) {
        this.prevVehicleInfoVcardWithdrawalTime = prevVehicleInfoVcardWithdrawalTime;
    }

    /**
     * @return the manualInputFlag
     */
    @Override
    public int getManualInputFlag() {
        return this.manualInputFlag;
    }

    @Override
    public boolean isDriverSlotInserted() {
        // Only slot number 0 counts as the driver slot and only 1 as the co-driver slot; any other
        // value makes both checks false.
        return (this.cardSlotNumber == 0);
    }

    @Override
    public boolean isCoDriverSlotInserted() {
        return (this.cardSlotNumber == 1);
    }

    @Override
    public boolean hasManualEntries() {
        // Only a flag value of exactly 1 counts; 0 and any other byte value read as no manual
        // entries.
        return (this.manualInputFlag == 1);
    }

    /**
     * @param manualInputFlag the manualInputFlag to set
     */
    public void setManualInputFlag(final int manualInputFlag) {
        this.manualInputFlag = manualInputFlag;
    }

    /**
     * @return the cardType
     */
    @Override
    public int getCardType() {
        return this.cardType;
    }

    /**
     * @param cardType the cardType to set
     */
    public void setCardType(final int cardType) {
        this.cardType = cardType;
    }

    /**
     * @return the cardIssuingMemberstate
     */
    @Override
    public int getCardIssuingMemberstate() {
        return this.cardIssuingMemberstate;
    }

    /**
     * @param cardIssuingMemberstate the cardIssuingMemberstate to set
     */
    public void setCardIssuingMemberstate(final int cardIssuingMemberstate) {
        this.cardIssuingMemberstate = cardIssuingMemberstate;
    }

    /**
     * @return the fullCardIdentification
     */
    @Override
    public String getFullCardIdentification() {
        return this.fullCardIdentification;
    }

    @Override
    public String getCardIdentification() {

        int addOn;
        String retVal = "";

        addOn = 0;

        // A card type of 1 takes one extra character into the identification, and
        // getCardConsecutiveIndex then returns nothing for it.
        if (this.cardType == 1) {
            addOn = 1;
        }

        // The length check guards against the trim in create shortening the text. For example,
        // with card type 1 an identification trimmed to 13 characters yields an empty string
        // instead of throwing.
        if (getFullCardIdentification().length() >= (13 + addOn)) {
            // For a full 16-character value this returns characters 0 to 12, or 0 to 13 when the
            // card type is 1, leaving 13, 14 and 15 to the index getters.
            retVal = getFullCardIdentification().substring(0, 13 + addOn);
        }

        return retVal;
    }

    @Override
    public String getCardRenewalIndex() {
        String retVal = "";

        if (getFullCardIdentification().length() >= 16) {
            // Takes the last of 16 characters; a shorter, trimmed value gives an empty string.
            retVal = getFullCardIdentification().substring(15, 16);
        }

        return retVal;
    }

    @Override
    public String getCardReplacementIndex() {
        String retVal = "";

        if (getFullCardIdentification().length() >= 15) {
            // Takes character 14 of the identification, or returns empty when fewer than 15
            // characters remain.
            retVal = getFullCardIdentification().substring(14, 15);
        }

        return retVal;
    }

    @Override
    public String getCardConsecutiveIndex() {
        String retVal = "";

        // For card type 1, character 13 belongs to the identification, so no consecutive index is
        // split out.
        if (this.cardType != 1) {
            if (getFullCardIdentification().length() >= 14) {
                retVal = getFullCardIdentification().substring(13, 14);
            }
        }

        return retVal;
    }

    @Override
    public int compareTo(VuCardIWRecord obj) {

        int retVal = 0;

        // Returning -1 when the other record was inserted earlier sorts later insertions first.
        // For example, 200 against 100 gives -1, so the record inserted at 200 comes before the
        // other.
        long objCardInsertionDate = obj.cardInsertionDate;

        if (objCardInsertionDate < this.cardInsertionDate) {
            retVal = -1;
        } else if (objCardInsertionDate > this.cardInsertionDate) {
            retVal = 1;
        } else {
            retVal = 0;
        }

        return retVal;
    }
}
