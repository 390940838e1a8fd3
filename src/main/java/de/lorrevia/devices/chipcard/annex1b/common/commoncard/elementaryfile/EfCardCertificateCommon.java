package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * EF_Card_Certificate: the Gen1 certificate of the card (194 bytes).
 */
public class EfCardCertificateCommon extends EfTransparentCommon {

	private EfCardCertificateCommon() {
		super(EF_FileId.FID_EF_CARD_CERTIFICATE.getIntValue(), 194);
	}

	public static EfCardCertificateCommon getInstance() {
		return new EfCardCertificateCommon();
	}

	/**
	 * @return the card certificate
	 */
	public byte[] getCaCertificate() {
		return content.clone();
	}
}
