package de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfTransparentCommon;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * EF_Identification of a workshop card (211 bytes): CardIdentification (issuing member state 1,
 * card number 16, issuing authority name 36, issue date 4, validity begin 4, expiry date 4) and
 * WorkshopCardHolderIdentification (workshop name 36, workshop address 36, holder surname 36,
 * first names 36, preferred language 2). Names are a code page byte followed by 35 bytes. Unlike
 * the driver card, the dates are given in milliseconds.
 */
public class EfIdentificationWorkshop extends EfTransparentCommon {

	private int cardIssuingMemberstate = 0;
	private String cardNumber = "";
	private String cardIssuingAuthorityName = "";
	private long cardIssueDate = 0;
	private long cardValidityBegin = 0;
	private long cardExpiryDate = 0;
	private String workshopName = "";
	private String workshopAddress = "";
	private String cardHolderSureName = "";
	private String cardHolderFirstName = "";
	private String cardHolderPreferredLanguage = "";

	private EfIdentificationWorkshop() {
		super(EF_FileId.FID_EF_IDENTIFICATION.getIntValue(), 211);
	}

	public static EfIdentificationWorkshop getInstance() {
		return new EfIdentificationWorkshop();
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		cardIssuingMemberstate = bb.get() & 0xFF;
		cardNumber = StringHelper.getASCIIString(bb, 16);
		cardIssuingAuthorityName = getName(bb);
		cardIssueDate = getTimeReal(bb) * 1000L;
		cardValidityBegin = getTimeReal(bb) * 1000L;
		cardExpiryDate = getTimeReal(bb) * 1000L;
		workshopName = getName(bb);
		workshopAddress = getName(bb);
		cardHolderSureName = getName(bb);
		cardHolderFirstName = getName(bb);
		cardHolderPreferredLanguage = StringHelper.getASCIIString(bb, 2).trim();
	}

	private static String getName(ByteBuffer bb) {
		byte codePage = bb.get();
		return StringHelper.getISO8859String(bb, 35, codePage).trim();
	}

	public int getCardIssuingMemberstate() {
		return cardIssuingMemberstate;
	}

	/**
	 * @return the first 14 characters of the card number: owner identification 13 and consecutive
	 *         index
	 */
	public String getCardNumber() {
		return cardNumber.substring(0, 14);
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

	public String getWorkshopName() {
		return workshopName;
	}

	public String getWorkshopAddress() {
		return workshopAddress;
	}

	public String getCardHolderSureName() {
		return cardHolderSureName;
	}

	public String getCardHolderFirstName() {
		return cardHolderFirstName;
	}

	public String getCardHolderPreferredLanguage() {
		return cardHolderPreferredLanguage;
	}
}
