/*
 * Reads EF_CA_Certificate as one stored record that must announce at least 194 bytes;
 * getCaCertificate returns a copy of the stored content, so callers cannot change it.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * EF_CA_Certificate: the Gen1 member state certificate (194 bytes).
 */
public class EfCaCertificateCommon extends EfTransparentCommon {

	private EfCaCertificateCommon() {
		super(EF_FileId.FID_EF_CA_CERTIFICATE.getIntValue(), 194);
	}

	public static EfCaCertificateCommon getInstance() {
		return new EfCaCertificateCommon();
	}

	public byte[] getCaCertificate() {
		return content.clone();
	}
}
