/*
 * Reads the driving licence record. The base checks the file id and a length of at least 53 bytes,
 * then parseContent takes the authority name, its nation and the licence number in card order and
 * keeps them trimmed. The getters return them, and until parsing they are empty strings and 0.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * EF_Driving_Licence_Info, CardDrivingLicenceInformation (53 bytes): issuing authority name
 * (code page 1 + 35), issuing nation 1, licence number 16.
 */
public class EfDrivingLicenseInfo extends EfTransparentCommon {

	private String drivingLicenceIssuingAuthorityName = "";

	private int drivingLicenceIssuingAuthorityNation = 0;

	private String drivingLicenceNumber = "";

	private EfDrivingLicenseInfo() {
		super(EF_FileId.FID_EF_DRIVING_LICENCE_INFO.getIntValue(), 53);
	}

	public static EfDrivingLicenseInfo getInstance() {
		return new EfDrivingLicenseInfo();
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		// The code page byte comes first and tells getISO8859String how to decode the 35 name
		// bytes that follow.
		byte codePage = bb.get();
		drivingLicenceIssuingAuthorityName = StringHelper.getISO8859String(bb, 35, codePage).trim();
		drivingLicenceIssuingAuthorityNation = bb.get() & 0xFF;
		drivingLicenceNumber = StringHelper.getASCIIString(bb, 16).trim();
	}

	public String getDrivingLicenceIssuingAuthorityName() {
		return drivingLicenceIssuingAuthorityName;
	}

	public int getDrivingLicenceIssuingAuthorityNation() {
		return drivingLicenceIssuingAuthorityNation;
	}

	public String getDrivingLicenceNumber() {
		return drivingLicenceNumber;
	}
}
