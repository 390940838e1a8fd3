/*
 * Reads the GOST card certificate file as one stored record under its own file id; with a minimum
 * length of 0, any announced length is accepted, even none.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * The GOST card certificate (C200), kept as stored.
 */
public class EfCardCertificateGost extends EfTransparentCommon {

	private EfCardCertificateGost() {
		super(EF_FileId.FID_EF_CARD_CERTIFICATE_GOST.getIntValue(), 0);
	}

	public static EfCardCertificateGost getInstance() {
		return new EfCardCertificateGost();
	}
}
