/*
 * Card variant whose signature length follows the hash algorithm named in a card signing
 * certificate. It also returns a signature length and file-identifier bytes that depend on the
 * generation. The stored length stays at its default of 64 until configureFromCertificate
 * recognises a SHA-384 or SHA-512 algorithm.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.lorrevia.signaturechecking.ecc.EccCertificate;
import de.lorrevia.signaturechecking.ecc.SignatureCheckException;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AbstractControlCardEuGen2 extends IcIccCard {

	private static Logger logger = Logger.getLogger(AbstractControlCardEuGen2.class.getName());

	protected byte signatureLength = 64;

	public AbstractControlCardEuGen2(IcIccCard apduCard) {
		super(apduCard);
	}

	protected void configureFromCertificate(byte[] card_signing_certificate_data) {
		try {
			// check hashing algorithm from certificate to determine
			// correct signature length
			EccCertificate cardSiningCertificate = EccCertificate.create(ByteBuffer.wrap(card_signing_certificate_data));
			String algorithm = cardSiningCertificate.getHashAlgorithm();
			switch (algorithm) {
				case "SHA256withECDSA":
					this.signatureLength = 64;
					break;
				case "SHA384withECDSA":
					this.signatureLength = 96;
					break;
				case "SHA512withECDSA":
					// Byte is signed, so 128 is stored as -128; reading it back with & 0xFF gives
					// 128.
					this.signatureLength = (byte) 128;
					break;
				// An unrecognised algorithm falls back to 64 bytes, the same value as SHA-256.
				default:
					this.signatureLength = 64;
					break;
			}
		} catch (SignatureCheckException e) {
			// A certificate that fails to parse is only logged, the earlier signatureLength is
			// kept, and no exception reaches the caller.
			logger.log(Level.SEVERE, "Corupted Certificat!", e);
		}
	}

	@Override
	public byte getSignatureLength(Generation generation) {
		// Only EU_GEN2 uses the configured length; every other generation gets 128, stored as
		// -128.
		return generation.equals(Generation.EU_GEN2) ? this.signatureLength : (byte) 128;
	}

	@Override
	public byte getFID3Data(Generation generation) {
		return generation.equals(Generation.EU_GEN2) ? (byte) 2 : (byte) 0;
	}

	@Override
	public byte getFID3Hash(Generation generation) {
		return generation.equals(Generation.EU_GEN2) ? (byte) 3 : (byte) 1;
	}

	@Override
	protected void afterReadCard() {
		fireDownloadStatusMessage("", CardStatus.STATE_FINISHED_OK);
	}
}
