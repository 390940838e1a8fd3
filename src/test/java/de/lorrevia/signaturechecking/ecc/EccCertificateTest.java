/*
 * Builds a three-level certificate chain (root, member state, card) on brainpoolP256r1 with
 * freshly generated keys. The root certificate is written into the compiled test classes folder,
 * so EccCertificatStoreERCA can find it by the member state's authority reference, and deleted
 * again right after the lookup. The test then checks that each certificate validates only the one
 * it issued and that the card key's signature over a data block holds until one bit changes.
 * certificate and sign are public static helpers built on tlv, concat and fixed.
 */
package de.lorrevia.signaturechecking.ecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.List;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

/**
 * Gen2: a root, member state and card certificate chain made here on brainpoolP256r1, the root
 * placed in the store's resource folder.
 */
public class EccCertificateTest {

	/**
	 * Content bytes of the brainpoolP256r1 object identifier, without tag and length; tlv(0x06,
	 * ...) adds those.
	 */
	private static final byte[] BRAINPOOL_P256R1_OID = { 0x2b, 0x24, 0x03, 0x03, 0x02, 0x08, 0x01, 0x01, 0x07 };

	@Test
	public void chainAndBlockSignature() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
		kpg.initialize(new ECGenParameterSpec("brainpoolP256r1"));
		KeyPair root = kpg.generateKeyPair(), msca = kpg.generateKeyPair(), card = kpg.generateKeyPair();
		byte[] rootId = "ROOT0001".getBytes(), mscaId = "MSCA0001".getBytes(), cardId = "CARD0001".getBytes();

		// The root is self-signed: reference and holder are both rootId, signed with its own key.
		// Each further certificate names its issuer's holder id as reference and is signed with
		// the issuer's private key.
		byte[] rootCert = certificate(rootId, rootId, root, root.getPrivate());
		byte[] mscaCert = certificate(rootId, mscaId, msca, root.getPrivate());
		byte[] cardCert = certificate(mscaId, cardId, card, msca.getPrivate());

		// Resolves to the folder the test classes were loaded from plus this package path, so the
		// code source must be a directory.
		File folder = new File(new File(EccCertificateTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				"de/lorrevia/signaturechecking/ecc/erca");
		folder.mkdirs();
		File rootFile = new File(folder, "test_root.cert");
		Files.write(rootFile.toPath(), rootCert);
		List<EccCertificate> roots;
		// The member state's authority reference is rootId, which is what the store lookup
		// matches.
		EccCertificate memberState = EccCertificate.create(ByteBuffer.wrap(mscaCert));
		try {
			roots = EccCertificatStoreERCA.getInstance().getCertificat(memberState.getCertificateAuthorityReference());
		} finally {
			// Deleted in finally, so the file is removed even when the lookup throws.
			rootFile.delete();
		}
		assertEquals(1, roots.size());
		assertTrue(roots.get(0).validate(memberState));
		EccCertificate cardCertificate = EccCertificate.create(ByteBuffer.wrap(cardCert));
		assertTrue(memberState.validate(cardCertificate));
		// The card certificate is signed with the member state key, so the root's key must reject
		// it.
		assertFalse("card certificate is not signed by the root", roots.get(0).validate(cardCertificate));

		byte[] block = { 1, 2, 3, 4, 5, 6, 7, 8 };
		EccCertificateSignature signature = new EccCertificateSignature(sign(block, card.getPrivate()));
		assertTrue(cardCertificate.validate(block, signature));
		// Flipping one bit of byte 3 must make the same signature fail.
		block[3] ^= 1;
		assertFalse(cardCertificate.validate(block, signature));
	}

	/**
	 * Layout: 7F21 wraps the body 7F4E and the signature 5F37. The body holds 5F29 (one zero
	 * byte), 42 reference, 5F4C (seven zero bytes), the key 7F49 (curve OID 06 and point 86), 5F20
	 * holder, and 5F25 and 5F24 (four zero bytes each). The signature covers the whole encoded
	 * body, tag and length included.
	 */
	public static byte[] certificate(byte[] car, byte[] chr, KeyPair subject, PrivateKey issuer) throws Exception {
		ECPublicKey pub = (ECPublicKey) subject.getPublic();
		byte[] point = encodePoint(pub);
		byte[] keyInfo = tlv(0x7F49, concat(tlv(0x06, BRAINPOOL_P256R1_OID), tlv(0x86, point)));
		byte[] body = tlv(0x7F4E, concat(tlv(0x5F29, new byte[] { 0 }), tlv(0x42, car), tlv(0x5F4C, new byte[7]), keyInfo,
				tlv(0x5F20, chr), tlv(0x5F25, new byte[4]), tlv(0x5F24, new byte[4])));
		return tlv(0x7F21, concat(body, tlv(0x5F37, sign(body, issuer))));
	}

	private static byte[] encodePoint(ECPublicKey pub) {
		// Uncompressed point: 0x04, then X and Y padded to 32 bytes each, 65 bytes in all.
		return concat(new byte[] { 4 }, fixed(pub.getW().getAffineX(), 32), fixed(pub.getW().getAffineY(), 32));
	}

	/** ECDSA signature in the plain r||s form the data carries. */
	public static byte[] sign(byte[] data, PrivateKey key) throws Exception {
		Signature s = Signature.getInstance("SHA256withECDSA", new BouncyCastleProvider());
		s.initSign(key);
		s.update(data);
		// The provider returns a DER SEQUENCE of two INTEGERs, r and s. Each becomes 32 bytes,
		// giving 64 bytes.
		ASN1Sequence seq = ASN1Sequence.getInstance(s.sign());
		return concat(fixed(((ASN1Integer) seq.getObjectAt(0)).getValue(), 32), fixed(((ASN1Integer) seq.getObjectAt(1)).getValue(), 32));
	}

	private static byte[] fixed(BigInteger value, int length) {
		// toByteArray is signed big-endian, so a 32-byte value may come as 33 bytes with a leading
		// 0x00. The last min(len, length) bytes are copied right-aligned: 33 bytes drops the sign
		// byte, and 31 bytes gets one zero byte in front.
		byte[] b = value.toByteArray();
		byte[] r = new byte[length];
		int len = Math.min(b.length, length);
		System.arraycopy(b, b.length - len, r, length - len, len);
		return r;
	}

	private static byte[] tlv(int tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Tags above 0xFF are written as two bytes, for example 0x7F21 as 7F 21.
		if (tag > 0xFF) {
			out.write(tag >> 8);
		}
		out.write(tag & 0xFF);
		// Lengths up to 127 take one byte, 128 to 255 take 81 nn, and longer ones take 82 hi lo.
		// For example, 65 gives 41 and 300 gives 82 01 2C.
		if (value.length > 0xFF) {
			out.write(0x82);
			out.write(value.length >> 8);
		} else if (value.length > 0x7F) {
			out.write(0x81);
		}
		out.write(value.length & 0xFF);
		out.write(value, 0, value.length);
		return out.toByteArray();
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}
}
