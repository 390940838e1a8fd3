package de.lorrevia.keytool.gui.signaturechecking;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

/**
 * Checks a first generation (RSA) signature of a block or an elementary file: a 128-byte
 * PKCS#1 v1.5 signature over the SHA-1 hash of the data, made with the key of the equipment.
 */
public class Signature {

	private byte[] modulus;
	private byte[] exponent;

	public Signature(byte[] modulus, byte[] exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	/**
	 * @return true if the signature belongs to the data and the key
	 */
	public boolean checkSignature(byte[] data, byte[] signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent)));
			java.security.Signature verifier = java.security.Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(data);
			return verifier.verify(signature);
		} catch (GeneralSecurityException e) {
			return false;
		}
	}
}
