package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * The VU certificate (C205) of a Russian card, kept as stored.
 */
public class EfVuCert extends EfTransparentCommon {

	private EfVuCert() {
		super(EF_FileId.FID_EF_VU_Cert.getIntValue(), 0);
	}

	public static EfVuCert getInstance() {
		return new EfVuCert();
	}
}
