package de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfTransparentCommon;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * EF_Identification of a driver card (143 bytes): CardIdentification (issuing member state 1,
 * card number 16, issuing authority name 36, issue date 4, validity begin 4, expiry date 4) and
 * DriverCardHolderIdentification (surname 36, first names 36, birth date 4, preferred language 2).
 * Names are a code page byte followed by 35 bytes; times are in seconds.
 */
public class EfIdentificationDriver extends EfTransparentCommon {

	private int cardIssuingMemberstate = 0;
	private String cardNumber = "";
	private String cardIssuingAuthorityName = "";
	private long cardIssueDate = 0;
	private long cardValidityBegin = 0;
	private long cardExpiryDate = 0;
	private String cardHolderSureName = "";
	private String cardHolderFirstName = "";
	private long cardHolderBirthdate = 0;
	private String cardHolderPreferredLanguage = "";

	private EfIdentificationDriver() {
		super(EF_FileId.FID_EF_IDENTIFICATION.getIntValue(), 143);
	}

	public static EfIdentificationDriver getInstance() {
		return new EfIdentificationDriver();
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		cardIssuingMemberstate = bb.get() & 0xFF;
		cardNumber = StringHelper.getASCIIString(bb, 16);
		byte codePage = bb.get();
		cardIssuingAuthorityName = StringHelper.getISO8859String(bb, 35, codePage).trim();
		cardIssueDate = getTimeReal(bb);
		cardValidityBegin = getTimeReal(bb);
		cardExpiryDate = getTimeReal(bb);
		codePage = bb.get();
		cardHolderSureName = StringHelper.getISO8859String(bb, 35, codePage).trim();
		codePage = bb.get();
		cardHolderFirstName = StringHelper.getISO8859String(bb, 35, codePage).trim();
		cardHolderBirthdate = bb.getInt() & 0xFFFFFFFFL;
		cardHolderPreferredLanguage = StringHelper.getASCIIString(bb, 2).trim();
	}

	public int getCardIssuingMemberstate() {
		return cardIssuingMemberstate;
	}

	/**
	 * @return the 16 characters of the card number: driver identification 14, replacement index
	 *         and renewal index
	 */
	public String getCardNumber() {
		return cardNumber;
	}

	public char getCardReplacementIndex() {
		return cardNumber.charAt(14);
	}

	public char getCardRenewalIndex() {
		return cardNumber.charAt(15);
	}

	public String getCardIssuingAuthorityName() {
		return cardIssuingAuthorityName;
	}

	public long getCardIssueDate() {
		return cardIssueDate;
	}

	public long getCardValidityBegin() {
		return cardValidityBegin;
	}

	public long getCardExpiryDate() {
		return cardExpiryDate;
	}

	public String getCardHolderSureName() {
		return cardHolderSureName;
	}

	public String getCardHolderFirstName() {
		return cardHolderFirstName;
	}

	/**
	 * @return the birth date as its BCD bytes yyyymmdd, e.g. 0x19800115
	 */
	public long getCardHolderBirthdate() {
		return cardHolderBirthdate;
	}

	public String getCardHolderPreferredLanguage() {
		return cardHolderPreferredLanguage;
	}
}
