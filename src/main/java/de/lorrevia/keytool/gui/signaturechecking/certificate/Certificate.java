package de.lorrevia.keytool.gui.signaturechecking.certificate;

import de.lorrevia.keytool.gui.signaturechecking.keys.PublicKeys;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * A first generation certificate of 194 bytes: signature (128), the unrecovered part of the
 * content (58) and the reference of the certifying authority (8). Checking it with the key of
 * the authority recovers the signed part (ISO/IEC 9796-2: 6A, 106 bytes content, SHA-1 hash,
 * BC); the whole content of 164 bytes then holds the certified key: modulus at 28, exponent at
 * 156.
 */
public class Certificate {

	private byte[] certificate;
	private RSAPublicKeyCertificate rsaPublicKeyCertificate;

	public Certificate(byte[] certificate) {
		this.certificate = certificate;
	}

	/**
	 * Checks the certificate with the European root key.
	 */
	public boolean checkCertificate() {
		return checkCertificate(Arrays.copyOfRange(PublicKeys.PUBLIC_KEY_EC_ARMED, 8, 136),
				Arrays.copyOfRange(PublicKeys.PUBLIC_KEY_EC_ARMED, 136, 144));
	}

	/**
	 * Checks the certificate with the key of the certifying authority and keeps the certified key.
	 */
	public boolean checkCertificate(byte[] modulus, byte[] exponent) {
		BigInteger n = new BigInteger(1, modulus);
		BigInteger sign = new BigInteger(1, Arrays.copyOfRange(certificate, 0, 128));
		byte[] recovered = toBytes(sign.modPow(new BigInteger(1, exponent), n), 128);

		byte[] content = new byte[164];
		System.arraycopy(recovered, 1, content, 0, 106);
		System.arraycopy(certificate, 128, content, 106, 58);
		rsaPublicKeyCertificate = new RSAPublicKeyCertificate(Arrays.copyOfRange(content, 28, 156), Arrays.copyOfRange(content, 156, 164));

		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(content);
			return recovered[0] == 0x6A && recovered[127] == (byte) 0xBC
					&& Arrays.equals(hash, Arrays.copyOfRange(recovered, 107, 127));
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}

	/**
	 * @return the key recovered by the last check, null before any check
	 */
	public RSAPublicKeyCertificate getRSAPublicKeyCertificate() {
		return rsaPublicKeyCertificate;
	}

	private static byte[] toBytes(BigInteger value, int length) {
		byte[] bytes = value.toByteArray();
		byte[] retVal = new byte[length];
		int len = Math.min(bytes.length, length);
		System.arraycopy(bytes, bytes.length - len, retVal, length - len, len);
		return retVal;
	}
}
