package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * The VU certificate request (C207) of a Russian card, kept as stored.
 */
public class EfVuCertReq extends EfTransparentCommon {

	private EfVuCertReq() {
		super(EF_FileId.FID_EF_VU_Cert_Request.getIntValue(), 0);
	}

	public static EfVuCertReq getInstance() {
		return new EfVuCertReq();
	}
}
