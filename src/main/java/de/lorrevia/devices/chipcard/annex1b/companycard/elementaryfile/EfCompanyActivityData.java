/*
 * Parses a company card's activity file into one record per slot the card reports. The slot count
 * is fixed at construction from the application identification, and parseContent uses it both to
 * check the content length and to size the array. Each record is read in sequence from the shared
 * buffer, so records keep card order and are not sorted by time.
 */
package de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfTransparentCommon;
import de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.efrecords.CompanyActivityRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * EF_Company_Activity_Data of a company card: companyPointerNewestRecord 2, then
 * noOfCompanyActivityRecords records of 46 bytes (companyActivityType 1, companyActivityTime 4,
 * card type 1, issuing member state 1, card number 16, vehicle registration nation 1, code page
 * 1, registration number 13, download period begin 4, end 4), in card order.
 */
public class EfCompanyActivityData extends EfTransparentCommon {

	private static final int RECORD_SIZE = 46;

	private final int noOfCompanyActivityRecords;

	private CompanyActivityRecordIf[] companyActivityRecords = new CompanyActivityRecordIf[0];

	public EfCompanyActivityData(int noOfCompanyActivityRecords) {
		super(EF_FileId.FID_EF_COMPANY_ACTIVITY_DATA.getIntValue(), 2);
		// The count is not checked here; 0 gives an expected length of 2 and an empty array.
		this.noOfCompanyActivityRecords = noOfCompanyActivityRecords;
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		// Field widths add up to 46. With 12 records the content must be 2 + 12 * 46 = 554 bytes;
		// trailing or missing bytes fail before anything is read.
		if (bb.remaining() != 2 + noOfCompanyActivityRecords * RECORD_SIZE) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		// skip the pointer to the newest record
		bb.getShort();
		// Replaced only after the size check passed, so on that exception the earlier array stays.
		companyActivityRecords = new CompanyActivityRecordIf[noOfCompanyActivityRecords];
		for (int i = 0; i < noOfCompanyActivityRecords; i++) {
			companyActivityRecords[i] = CompanyActivityRecord.create(bb);
		}
	}

	/**
	 * @return every record slot, empty ones (activity time 0) included
	 */
	public CompanyActivityRecordIf[] getAllCompanyerActivityRecords() {
		// The internal array itself is returned, so changes made by the caller are seen by this
		// object.
		return companyActivityRecords;
	}

	/**
	 * Instances are made only by create, one per slot.
	 */
	private static class CompanyActivityRecord implements CompanyActivityRecordIf {

		private int companyActivityType;
		private long companyActivityTime;
		private int cardType;
		private int cardIssuingMemberState;
		private String cardNumber;
		private int vrnNation;
		private String vrn;
		private long downloadPeriodBegin;
		private long downloadPeriodEnd;

		static CompanyActivityRecord create(ByteBuffer bb) throws ParsingException {
			CompanyActivityRecord ret = new CompanyActivityRecord();
			ret.companyActivityType = bb.get() & 0xFF;
			ret.companyActivityTime = getTimeReal(bb);
			ret.cardType = bb.get() & 0xFF;
			ret.cardIssuingMemberState = bb.get() & 0xFF;
			// The card number is not trimmed, unlike the registration number.
			ret.cardNumber = StringHelper.getASCIIString(bb, 16);
			ret.vrnNation = bb.get() & 0xFF;
			// The code page selects the character set for the 13 registration bytes that follow.
			byte codePage = bb.get();
			ret.vrn = StringHelper.getISO8859String(bb, 13, codePage).trim();
			ret.downloadPeriodBegin = getTimeReal(bb);
			ret.downloadPeriodEnd = getTimeReal(bb);
			return ret;
		}

		@Override
		public int getCompanyActivityType() {
			return companyActivityType;
		}

		@Override
		public long getCompanyActivityTime() {
			return companyActivityTime;
		}

		@Override
		public int getCardType() {
			return cardType;
		}

		@Override
		public int getCardIssuingMemberState() {
			return cardIssuingMemberState;
		}

		@Override
		public String getCardNumber() {
			return cardNumber;
		}

		@Override
		public int getVrnNation() {
			return vrnNation;
		}

		@Override
		public String getVrn() {
			return vrn;
		}

		@Override
		public long getDownloadPeriodBegin() {
			return downloadPeriodBegin;
		}

		@Override
		public long getDownloadPeriodEnd() {
			return downloadPeriodEnd;
		}
	}
}
