/*
 * Checks two-level certificate chains read from test files under a base directory given as the
 * first argument. Each block parses a CA certificate and finds its issuer in the singleton ERCA
 * store by the CA certificate's authority reference. It then validates the CA certificate against
 * the first match, validates the equipment certificate against that CA certificate, and prints
 * each result with the file name. Ten pairs run in order, five under ARC and five under UTO, and
 * each block overwrites the same three local variables.
 */
package de.lorrevia.signaturechecking.ecc.test;

import de.lorrevia.signaturechecking.ecc.EccCertificatStoreERCA;
import de.lorrevia.signaturechecking.ecc.EccCertificate;
import de.lorrevia.signaturechecking.ecc.SignatureCheckException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Holds only a command-line entry point and no state of its own.
 */
public class EccText {

	/**
	 * Declares checked exceptions instead of catching them, so the first failed read or failed
	 * certificate operation ends the whole run, and later pairs are not checked.
	 */
	public static void main(String[] args) throws SignatureCheckException, IOException {

		// One store instance serves every issuer lookup below, so all CA certificates resolve
		// against the same set of root certificates.
		EccCertificatStoreERCA store = EccCertificatStoreERCA.getInstance();

		// No argument check is made, so starting without an argument throws
		// ArrayIndexOutOfBoundsException here. Paths below use backslash separators, which act as
		// directory separators on Windows but become part of a single file name on other systems.
		Path home = Paths.get(args[0]);

		// sample loading a Certificate
		Path path = home
				.resolve("testdata\\ERCA\\MSCA\\ARC\\ARC_MSCA_VU-EGF (3-1).cert");
		// The buffer wraps the whole file with position 0, so parsing sees the certificate bytes
		// from their first byte.
		EccCertificate ercaVu = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));
		// The CA certificate's authority reference selects its issuer in the store. The get(0)
		// call takes the first match and expects at least one.
		EccCertificate ercaRoot = store.getCertificat(ercaVu.getCertificateAuthorityReference()).get(0);
		// The issuer's validate receives the certificate it signed; the printed value is whatever
		// validate returns, concatenated as text.
		System.out.println("Validation CA:  " + ercaRoot.validate(ercaVu) + " " + path.getFileName());
		path = home
				.resolve("testdata\\ERCA\\MSCA\\ARC\\Equipment\\VU\\ARC_VU_MA (3-1).cert");
		EccCertificate ercaMa = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));

		// The second level needs no store lookup, because the CA certificate parsed just above
		// acts directly as issuer of the equipment certificate.
		System.out.println("Validation CA:  " + ercaVu.validate(ercaMa) + " " + path.getFileName());

		// A blank line closes each pair, so output reads as two result lines per chain.
		System.out.println();

		path = home
				.resolve("testdata\\ERCA\\MSCA\\ARC\\ARC_MSCA_VU-EGF (2-1).cert");
		// Reassigning the same variables keeps each block independent; nothing from the previous
		// pair is reused except the store.
		ercaVu = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));
		ercaRoot = store.getCertificat(ercaVu.getCertificateAuthorityReference()).get(0);
		System.out.println("Validation CA:  " + ercaRoot.validate(ercaVu) + " " + path.getFileName());
		path = home
				.resolve("testdata\\ERCA\\MSCA\\ARC\\Equipment\\VU\\ARC_VU_MA (2-1).cert");
		ercaMa = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));

		System.out.println("Validation CA:  " + ercaVu.validate(ercaMa) + " " + path.getFileName());

		System.out.println();

		path = home
				.resolve("testdata\\ERCA\\MSCA\\ARC\\ARC_MSCA_VU-EGF (2-2).cert");
		ercaVu = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));
		ercaRoot = store.getCertificat(ercaVu.getCertificateAuthorityReference()).get(0);
		System.out.println("Validation CA:  " + ercaRoot.validate(ercaVu) + " " + path.getFileName());
		path = home
				.resolve("testdata\\ERCA\\MSCA\\ARC\\Equipment\\VU\\ARC_VU_MA (2-2).cert");
		ercaMa = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));

		System.out.println("Validation CA:  " + ercaVu.validate(ercaMa) + " " + path.getFileName());

		System.out.println();

		path = home
				.resolve("testdata\\ERCA\\MSCA\\ARC\\ARC_MSCA_VU-EGF (1-1).cert");
		ercaVu = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));
		ercaRoot = store.getCertificat(ercaVu.getCertificateAuthorityReference()).get(0);
		System.out.println("Validation CA:  " + ercaRoot.validate(ercaVu) + " " + path.getFileName());
		path = home
				.resolve("testdata\\ERCA\\MSCA\\ARC\\Equipment\\VU\\ARC_VU_MA (1-1).cert");
		ercaMa = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));

		System.out.println("Validation CA:  " + ercaVu.validate(ercaMa) + " " + path.getFileName());

		System.out.println();

		path = home
				.resolve("testdata\\ERCA\\MSCA\\ARC\\ARC_MSCA_VU-EGF (1-2).cert");
		ercaVu = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));
		ercaRoot = store.getCertificat(ercaVu.getCertificateAuthorityReference()).get(0);
		System.out.println("Validation CA:  " + ercaRoot.validate(ercaVu) + " " + path.getFileName());
		path = home
				.resolve("testdata\\ERCA\\MSCA\\ARC\\Equipment\\VU\\ARC_VU_MA (1-2).cert");
		ercaMa = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));

		System.out.println("Validation CA:  " + ercaVu.validate(ercaMa) + " " + path.getFileName());

		// Two blank lines mark the switch from the ARC file set to the UTO file set, which follows
		// the same pattern.
		System.out.println();
		System.out.println();

		path = home
				.resolve("testdata\\ERCA\\MSCA\\UTO\\UTO_MSCA_VU-EGF (3-1).cert");
		ercaVu = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));
		ercaRoot = store.getCertificat(ercaVu.getCertificateAuthorityReference()).get(0);
		System.out.println("Validation CA:  " + ercaRoot.validate(ercaVu) + " " + path.getFileName());
		path = home
				.resolve("testdata\\ERCA\\MSCA\\UTO\\Equipment\\VU\\UTO_VU_MA (3-1).cert");
		ercaMa = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));

		System.out.println("Validation CA:  " + ercaVu.validate(ercaMa) + " " + path.getFileName());

		System.out.println();

		path = home
				.resolve("testdata\\ERCA\\MSCA\\UTO\\UTO_MSCA_VU-EGF (2-1).cert");
		ercaVu = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));
		ercaRoot = store.getCertificat(ercaVu.getCertificateAuthorityReference()).get(0);
		System.out.println("Validation CA:  " + ercaRoot.validate(ercaVu) + " " + path.getFileName());
		path = home
				.resolve("testdata\\ERCA\\MSCA\\UTO\\Equipment\\VU\\UTO_VU_MA (2-1).cert");
		ercaMa = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));

		System.out.println("Validation CA:  " + ercaVu.validate(ercaMa) + " " + path.getFileName());

		System.out.println();

		path = home
				.resolve("testdata\\ERCA\\MSCA\\UTO\\UTO_MSCA_VU-EGF (2-2).cert");
		ercaVu = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));
		ercaRoot = store.getCertificat(ercaVu.getCertificateAuthorityReference()).get(0);
		System.out.println("Validation CA:  " + ercaRoot.validate(ercaVu) + " " + path.getFileName());
		path = home
				.resolve("testdata\\ERCA\\MSCA\\UTO\\Equipment\\VU\\UTO_VU_MA (2-2).cert");
		ercaMa = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));

		System.out.println("Validation CA:  " + ercaVu.validate(ercaMa) + " " + path.getFileName());

		System.out.println();

		path = home
				.resolve("testdata\\ERCA\\MSCA\\UTO\\UTO_MSCA_VU-EGF (1-1).cert");
		ercaVu = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));
		ercaRoot = store.getCertificat(ercaVu.getCertificateAuthorityReference()).get(0);
		// This block prints the label "Validation result:" instead of "Validation CA:", so the
		// output text differs for this one line.
		System.out.println("Validation result:  " + ercaRoot.validate(ercaVu) + " " + path.getFileName());
		path = home
				.resolve("testdata\\ERCA\\MSCA\\UTO\\Equipment\\VU\\UTO_VU_MA (1-1).cert");
		ercaMa = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));

		System.out.println("Validation CA:  " + ercaVu.validate(ercaMa) + " " + path.getFileName());

		System.out.println();

		path = home
				.resolve("testdata\\ERCA\\MSCA\\UTO\\UTO_MSCA_VU-EGF (1-2).cert");
		ercaVu = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));
		ercaRoot = store.getCertificat(ercaVu.getCertificateAuthorityReference()).get(0);
		System.out.println("Validation CA:  " + ercaRoot.validate(ercaVu) + " " + path.getFileName());
		path = home
				.resolve("testdata\\ERCA\\MSCA\\UTO\\Equipment\\VU\\UTO_VU_MA (1-2).cert");
		ercaMa = EccCertificate.create(ByteBuffer.wrap(Files.readAllBytes(path)));

		System.out.println("Validation CA:  " + ercaVu.validate(ercaMa) + " " + path.getFileName());

		// After the last UTO pair the method returns normally, and the run ends.
		System.out.println();
	}

}
