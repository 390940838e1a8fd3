/*
 * Tests the Gen1 RSA signature and certificate checks with keys generated on each run, and the
 * Gen2 version 2 mass memory check with a download file built and signed here. For Signature the
 * test uses a library SHA1withRSA signature. For Certificate it builds a 194-byte record by hand:
 * 128 bytes of raw private-key output over a padded block, then the rest of the content. The Gen2
 * test builds a brainpoolP256r1 chain (root, member state, VU) and puts the two certificates into
 * the overview block. It signs the overview and activities with the VU key, parses the file
 * through a DeviceMaster, and builds the provider while a self-signed root certificate file exists
 * beside the test classes.
 */
package de.lorrevia.keytool.gui.signaturechecking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.devices.digitaltachograph.download.VuFileBuilder;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.signaturechecking.certificate.Certificate;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.signaturechecking.ecc.EccCertificateTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Collections;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Gen1: RSA signatures and certificates made here with test keys; and the mass memory check of a
 * Gen2 version 2 download signed here on brainpoolP256r1.
 */
public class Gen1SignatureTest {

	/**
	 * Holds the download file of the Gen2 test; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void signatureOkAndNokWhenChanged() throws Exception {
		KeyPair key = rsaKey();
		byte[] data = "activity block".getBytes();
		java.security.Signature signer = java.security.Signature.getInstance("SHA1withRSA");
		signer.initSign(key.getPrivate());
		signer.update(data);
		byte[] signature = signer.sign();

		// The modulus is padded to 128 bytes and the exponent to 8, the fixed widths the check is
		// given; fixed also drops the sign byte that BigInteger adds.
		Signature check = new Signature(fixed(((RSAPublicKey) key.getPublic()).getModulus(), 128), fixed(((RSAPublicKey) key.getPublic()).getPublicExponent(), 8));
		assertTrue(check.checkSignature(data, signature));
		// Flipping one bit of the fourth byte changes the SHA-1 digest, so the unchanged signature
		// must now fail.
		data[3] ^= 1;
		assertFalse(check.checkSignature(data, signature));
	}

	@Test
	public void certificateRecoveryAndForeignCertificate() throws Exception {
		KeyPair ca = rsaKey();
		// The holder key is the one the certificate carries; the ca key signs it and later checks
		// it.
		KeyPair holder = rsaKey();
		RSAPublicKey caPublic = (RSAPublicKey) ca.getPublic();
		byte[] modulus = fixed(((RSAPublicKey) holder.getPublic()).getModulus(), 128);
		byte[] exponent = fixed(((RSAPublicKey) holder.getPublic()).getPublicExponent(), 8);

		// content: CPI, CAR, CHA, EOV, CHR, modulus, exponent
		byte[] content = new byte[164];
		// CPI is 1, and bytes 1 to 27 stay zero for the other header fields, so the modulus sits
		// at 28..155 and the exponent at 156..163 (28 + 128 + 8 = 164).
		content[0] = 1;
		System.arraycopy(modulus, 0, content, 28, 128);
		System.arraycopy(exponent, 0, content, 156, 8);
		// The 128-byte block is one header byte, content bytes 0..105 at 1..106, the SHA-1 of the
		// whole content at 107..126, and a trailer byte at 127: 1 + 106 + 20 + 1 = 128.
		byte[] recovered = new byte[128];
		recovered[0] = 0x6A;
		System.arraycopy(content, 0, recovered, 1, 106);
		System.arraycopy(MessageDigest.getInstance("SHA-1").digest(content), 0, recovered, 107, 20);
		recovered[127] = (byte) 0xBC;
		RSAPrivateKey caPrivate = (RSAPrivateKey) ca.getPrivate();
		// A raw modPow with the private exponent adds no padding of its own, so the public-key
		// operation gives back exactly the block above.
		byte[] sign = fixed(new BigInteger(1, recovered).modPow(caPrivate.getPrivateExponent(), caPrivate.getModulus()), 128);
		// The record holds the 128 signature bytes, then content bytes 106..163 (58 bytes) at
		// 128..185; bytes 186..193 stay zero.
		byte[] bytes = new byte[194];
		System.arraycopy(sign, 0, bytes, 0, 128);
		System.arraycopy(content, 106, bytes, 128, 58);

		Certificate certificate = new Certificate(bytes);
		assertTrue(certificate.checkCertificate(fixed(caPublic.getModulus(), 128), fixed(caPublic.getPublicExponent(), 8)));
		// The holder's key is rebuilt from the recovered part plus the plain tail, so both must
		// match what went into content.
		assertArrayEquals(modulus, certificate.getRSAPublicKeyCertificate().getModulus());
		assertArrayEquals(exponent, certificate.getRSAPublicKeyCertificate().getExponent());

		// Without arguments the check uses its own root key, which did not sign this record, so it
		// must fail.
		assertFalse("not signed by the European root key", new Certificate(bytes).checkCertificate());
		byte[] changed = Arrays.copyOf(bytes, bytes.length);
		// Record byte 150 is content byte 106 + (150 - 128) = 128, inside the modulus. The
		// signature still opens, but the recomputed SHA-1 no longer matches.
		changed[150] ^= 1;
		assertFalse(new Certificate(changed).checkCertificate(fixed(caPublic.getModulus(), 128), fixed(caPublic.getPublicExponent(), 8)));
	}

	/**
	 * The activities of a version 2 download are checked in their own layout, with border crossings
	 * and load/unload records before the signature.
	 */
	@Test
	public void gen2v2ActivitiesSignatureOk() throws Exception {
		// Passing the provider object resolves the brainpool curve without registering the
		// provider globally.
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
		kpg.initialize(new ECGenParameterSpec("brainpoolP256r1"));
		KeyPair root = kpg.generateKeyPair(), msca = kpg.generateKeyPair(), vu = kpg.generateKeyPair();
		byte[] rootId = "ROOT0002".getBytes(), mscaId = "MSCA0002".getBytes();
		// The ids chain the certificates: root signs the member state certificate, and the member
		// state key signs the VU certificate.
		byte[] memberStateCert = EccCertificateTest.certificate(rootId, mscaId, msca, root.getPrivate());
		byte[] vuCert = EccCertificateTest.certificate(mscaId, "VU000002".getBytes(), vu, msca.getPrivate());

		long day = 1700006400L;
		byte[] overview = new VuFileBuilder().overviewGen2v2("WDB9634031L123456", 0x0D, "B-AB 123", day + 86000, day, day + 86399).bytes();
		// the certificate records (204 filler bytes each) replaced by the certificates made here
		ByteArrayOutputStream signedOverview = new ByteArrayOutputStream();
		// Keeps the first 2 bytes of the built overview, the bytes before its certificate records.
		signedOverview.write(overview, 0, 2);
		// Each record header is a type byte, a two-byte size whose high byte is 0, and a two-byte
		// count of 1. A certificate of 256 bytes or more would give a wrong size here.
		signedOverview.write(new byte[] { 0x04, 0, (byte) memberStateCert.length, 0, 1 });
		signedOverview.write(memberStateCert);
		signedOverview.write(new byte[] { 0x0F, 0, (byte) vuCert.length, 0, 1 });
		signedOverview.write(vuCert);
		// The overview signature covers only what follows the certificates, so this offset becomes
		// the start of the signed range.
		int certificatesEnd = signedOverview.size();
		// Skips the 2 + 2 * (5 + 204) = 420 bytes of header and filler records and copies the rest
		// of the overview.
		signedOverview.write(overview, 2 + 2 * (5 + 204), overview.length - 2 - 2 * (5 + 204));
		byte[] activities = new VuFileBuilder().activitiesGen2v2(day, 1000, Collections.emptyList(), false,
				VuFileBuilder.change(0, false, true, 3, 480)).bytes();
		// raw appends each block as given, so both must already carry their signatures.
		File file = new VuFileBuilder().raw(signed(signedOverview.toByteArray(), certificatesEnd, vu.getPrivate()))
				.raw(signed(activities, 2, vu.getPrivate())).writeTo(tmp.newFile());
		// reset and then run parse the file; the provider below reads the parsed data, so this
		// must happen first.
		DeviceMaster deviceMaster = DownloadDeviceFactory.getInstance(file.getAbsolutePath());
		deviceMaster.reset();
		deviceMaster.run();

		// The self-signed root certificate goes into an erca folder under the location the test
		// classes load from.
		File ercaFolder = new File(new File(Gen1SignatureTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				"de/lorrevia/signaturechecking/ecc/erca");
		ercaFolder.mkdirs();
		File rootFile = new File(ercaFolder, "test_root_v2.cert");
		Files.write(rootFile.toPath(), EccCertificateTest.certificate(rootId, rootId, root, root.getPrivate()));
		MassmemorySignatureCheckDataProvider provider;
		try {
			provider = new MassmemorySignatureCheckDataProvider(Translation.getInstance(), deviceMaster,
					new JPanelMassmemorySignatureChecking(false), true);
		} finally {
			// The file is deleted even if construction throws. The provider must read it during
			// construction, and later tests must not see this run's root.
			rootFile.delete();
		}
		// Both the overview and the activity block must give result 1.
		assertEquals(1, provider.checkingResultMassmemory.getOverviewBlockCheckingResult());
		assertEquals(1, provider.checkingResultMassmemory.getActivityBlockCheckingResult());
	}

	/** Writes into the last 64 bytes the signature over the bytes from from up to the signature record array. */
	private static byte[] signed(byte[] block, int from, PrivateKey key) throws Exception {
		// For an n-byte block, signs bytes from..n-70, leaving out the 5-byte signature record
		// header and the 64-byte signature. The first 64 signature bytes then overwrite the
		// block's last 64.
		byte[] signature = EccCertificateTest.sign(Arrays.copyOfRange(block, from, block.length - 5 - 64), key);
		System.arraycopy(signature, 0, block, block.length - 64, 64);
		return block;
	}

	private static KeyPair rsaKey() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		// 1024-bit keys give 128-byte moduli, the width passed to fixed throughout.
		kpg.initialize(1024);
		return kpg.generateKeyPair();
	}

	/**
	 * Right-aligns a big-endian value in length bytes. A 129-byte toByteArray with a leading sign
	 * zero gives len 128 and is copied from index 1. Shorter values are zero-padded on the left,
	 * and longer ones lose their leading bytes.
	 */
	private static byte[] fixed(BigInteger value, int length) {
		byte[] b = value.toByteArray();
		byte[] r = new byte[length];
		int len = Math.min(b.length, length);
		System.arraycopy(b, b.length - len, r, length - len, len);
		return r;
	}
}
