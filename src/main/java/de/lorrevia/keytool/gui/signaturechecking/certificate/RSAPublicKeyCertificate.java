package de.lorrevia.keytool.gui.signaturechecking.certificate;

/**
 * The RSA public key certified by a first generation certificate.
 */
public class RSAPublicKeyCertificate {

	private byte[] modulus;
	private byte[] exponent;

	public RSAPublicKeyCertificate(byte[] modulus, byte[] exponent) {
		this.modulus = modulus;
		this.exponent = exponent;
	}

	public byte[] getModulus() {
		return modulus;
	}

	public byte[] getExponent() {
		return exponent;
	}
}
