package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * The certificate request (C204) of a Russian card, kept as stored.
 */
public class EfCertReq extends EfTransparentCommon {

	private EfCertReq() {
		super(EF_FileId.FID_EF_Cert_Request.getIntValue(), 0);
	}

	public static EfCertReq getInstance() {
		return new EfCertReq();
	}
}
