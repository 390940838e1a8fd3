package de.lorrevia.keytool.gui.signaturechecking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lorrevia.keytool.gui.signaturechecking.certificate.Certificate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import org.junit.Test;

/**
 * Gen1: RSA signatures and certificates made here with test keys.
 */
public class Gen1SignatureTest {

	@Test
	public void signatureOkAndNokWhenChanged() throws Exception {
		KeyPair key = rsaKey();
		byte[] data = "activity block".getBytes();
		java.security.Signature signer = java.security.Signature.getInstance("SHA1withRSA");
		signer.initSign(key.getPrivate());
		signer.update(data);
		byte[] signature = signer.sign();

		Signature check = new Signature(fixed(((RSAPublicKey) key.getPublic()).getModulus(), 128), fixed(((RSAPublicKey) key.getPublic()).getPublicExponent(), 8));
		assertTrue(check.checkSignature(data, signature));
		data[3] ^= 1;
		assertFalse(check.checkSignature(data, signature));
	}

	@Test
	public void certificateRecoveryAndForeignCertificate() throws Exception {
		KeyPair ca = rsaKey();
		KeyPair holder = rsaKey();
		RSAPublicKey caPublic = (RSAPublicKey) ca.getPublic();
		byte[] modulus = fixed(((RSAPublicKey) holder.getPublic()).getModulus(), 128);
		byte[] exponent = fixed(((RSAPublicKey) holder.getPublic()).getPublicExponent(), 8);

		// content: CPI, CAR, CHA, EOV, CHR, modulus, exponent
		byte[] content = new byte[164];
		content[0] = 1;
		System.arraycopy(modulus, 0, content, 28, 128);
		System.arraycopy(exponent, 0, content, 156, 8);
		byte[] recovered = new byte[128];
		recovered[0] = 0x6A;
		System.arraycopy(content, 0, recovered, 1, 106);
		System.arraycopy(MessageDigest.getInstance("SHA-1").digest(content), 0, recovered, 107, 20);
		recovered[127] = (byte) 0xBC;
		RSAPrivateKey caPrivate = (RSAPrivateKey) ca.getPrivate();
		byte[] sign = fixed(new BigInteger(1, recovered).modPow(caPrivate.getPrivateExponent(), caPrivate.getModulus()), 128);
		byte[] bytes = new byte[194];
		System.arraycopy(sign, 0, bytes, 0, 128);
		System.arraycopy(content, 106, bytes, 128, 58);

		Certificate certificate = new Certificate(bytes);
		assertTrue(certificate.checkCertificate(fixed(caPublic.getModulus(), 128), fixed(caPublic.getPublicExponent(), 8)));
		assertArrayEquals(modulus, certificate.getRSAPublicKeyCertificate().getModulus());
		assertArrayEquals(exponent, certificate.getRSAPublicKeyCertificate().getExponent());

		assertFalse("not signed by the European root key", new Certificate(bytes).checkCertificate());
		byte[] changed = Arrays.copyOf(bytes, bytes.length);
		changed[150] ^= 1;
		assertFalse(new Certificate(changed).checkCertificate(fixed(caPublic.getModulus(), 128), fixed(caPublic.getPublicExponent(), 8)));
	}

	private static KeyPair rsaKey() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		return kpg.generateKeyPair();
	}

	private static byte[] fixed(BigInteger value, int length) {
		byte[] b = value.toByteArray();
		byte[] r = new byte[length];
		int len = Math.min(b.length, length);
		System.arraycopy(b, b.length - len, r, length - len, len);
		return r;
	}
}
