package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

/**
 * EF_ICC, CardIccIdentification (25 bytes): clockStop 1, cardExtendedSerialNumber 8 (serial
 * number 4, month/year 2, type 1, manufacturer code 1), cardApprovalNumber 8, cardPersonaliserID
 * 1, embedderIcAssemblerId 5, icIdentifier 2.
 */
public class EfIccCommon extends EfTransparentCommon {

	private long cardSerialNumber = 0;

	private EfIccCommon() {
		super(EF_FileId.FID_EF_ICC.getIntValue(), 25);
	}

	public static EfIccCommon getInstance() {
		return new EfIccCommon();
	}

	@Override
	protected void parseContent(ByteBuffer bb) {
		// skip clockStop
		bb.get();
		cardSerialNumber = bb.getInt() & 0xFFFFFFFFL;
	}

	public long getCardSerialNumber() {
		return cardSerialNumber;
	}
}
