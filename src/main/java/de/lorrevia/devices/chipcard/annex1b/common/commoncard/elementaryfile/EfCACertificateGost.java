/*
 * Reads the GOST CA certificate file as one stored record under its own file id; a minimum length
 * of 0 accepts any announced length, even an empty one.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * The GOST CA certificate (C208), kept as stored.
 */
public class EfCACertificateGost extends EfTransparentCommon {

	private EfCACertificateGost() {
		super(EF_FileId.FID_EF_CA_CERTIFICATE_GOST.getIntValue(), 0);
	}

	public static EfCACertificateGost getInstance() {
		return new EfCACertificateGost();
	}
}
