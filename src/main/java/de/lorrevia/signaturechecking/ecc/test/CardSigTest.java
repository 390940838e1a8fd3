/*
 * Verifies generation 2 ECC certificate chains in tachograph download files and prints each result
 * to standard output. doTestM loads a device download, checks its member state certificate against
 * the ERCA store, then the VU certificate against that member state certificate, then the overview
 * signature against the VU certificate. doTestC runs the same root check on a card file, then
 * lists the data and hash entries of every EF file for GEN1 and GEN2 and checks GEN2 signatures
 * with the card certificate when one exists. A failed step in either chain throws
 * SignatureCheckException, and main runs doTestC on the first argument or a fixed path.
 */
package de.lorrevia.signaturechecking.ecc.test;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.devices.digitaltachograph.download.TcoCountryVersion;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.signaturechecking.ecc.EccCertificatStoreERCA;
import de.lorrevia.signaturechecking.ecc.EccCertificate;
import de.lorrevia.signaturechecking.ecc.EccCertificateSignature;
import de.lorrevia.signaturechecking.ecc.SignatureCheckException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Optional;

public class CardSigTest {

	/**
	 * Each step trusts the certificate proved by the step before it, so the order ERCA, member
	 * state, VU, signature cannot be changed. A null filename throws NullPointerException at
	 * length(), and an empty one selects the fixed default path.
	 */
	public static void doTestM(String filename) throws IOException, SignatureCheckException {
		DeviceMaster deviceMaster = null;

		if (filename.length() == 0 && filename.equalsIgnoreCase("")) {
			deviceMaster = DownloadDeviceFactory.getInstance("C:\\Temp\\C_20181205_1546_A_Driver_00000200000148.ddd");
		} else {
			System.out.println("Filename: " + filename);
			deviceMaster = DownloadDeviceFactory.getInstance(filename);
		}
		// run() must come before the generation and overview queries below, because they read what
		// it loads.
		deviceMaster.run();
		// Only EU downloads of generation 2 or newer are checked; any other download ends in the
		// "No gen2 Download" exception.
		if (deviceMaster.getTcoCountryVersion().equals(TcoCountryVersion.EU)
				&& deviceMaster.getTcoGeneration().isSameOrNewerGeneration(TcoGeneration.GENERATION_2)) {
			/*
			 * Plausi OverviewBlock
			 */
			if (deviceMaster.hasOverviewBlock() == false)
				throw new SignatureCheckException("No Overview block");

			OverviewBlock overviewBlock = deviceMaster.getOverview();

			/*
			 * Plausi Membert State Certiifcat it is a single instance
			 */
			EccCertificate memberStateCertificate = EccCertificate
					.create(ByteBuffer.wrap(overviewBlock.getMemberStateCertificate()));

			// The store may hold several ERCA certificates under one authority reference, so the
			// list is filtered below.
			List<EccCertificate> ercaList = EccCertificatStoreERCA.getInstance()
					.getCertificat(memberStateCertificate.getCertificateAuthorityReference());

			// The first ERCA certificate that validates the member state certificate is enough; an
			// empty list leaves the Optional empty and throws.
			Optional<EccCertificate> erca = ercaList.stream().filter(ca -> ca.validate(memberStateCertificate))
					.findFirst();
			if (erca.isPresent() == false)
				throw new SignatureCheckException("Invalid Member State Certificat");
			System.out.println("Member State Certificat OK");

			/*
			 * Plausi VUCertificate. Plausi with the Instance of the member state
			 * certificate
			 */
			EccCertificate vuCertificate = EccCertificate.create(ByteBuffer.wrap(overviewBlock.getVuCertificate()));
			boolean checkOK = memberStateCertificate.validate(vuCertificate);
			if (checkOK == false)
				throw new SignatureCheckException("Invalid VU Certificat");

			System.out.println("VU Certificat OK");

			// The signature is checked over the overview's signature data with the VU
			// certificate's key, which the step above has just proved.
			EccCertificateSignature signature = new EccCertificateSignature(overviewBlock.getSignature());
			checkOK = vuCertificate.validate(overviewBlock.getSignatureData(), signature);
			if (checkOK == false)
				throw new SignatureCheckException("Invalid Signature");
			System.out.println("Signature overview OK");

		} else
			throw new SignatureCheckException("No gen2 Download");
	}

	/**
	 * Card files run the same root check as doTestM, but the signing certificate is optional here:
	 * when it is missing, cardCertificate stays null and the per-file signature checks print only
	 * sizes.
	 */
	public static void doTestC(String filename) throws CommonChipcardException, SignatureCheckException {

		CardDataInterface cdif = null;
		EccCertificate cardCertificate = null;

		if (filename.length() == 0 && filename.equalsIgnoreCase("")) {
			cdif = CardFactory.getInstance("C:\\Users\\user\\Downloads\\DTCOGen22Files\\C_20220704_0916_B_Driver_21307166_UTO22213071660.DDD", 123456789L);
		} else {
			System.out.println("Filename: " + filename);
			cdif = CardFactory.getInstance(filename, 123456789L);
		}
		// The data must be read from the file before any getData, hasData or hasHash call, since
		// those read what this loads.
		cdif.readDataFromFile();

		/*
		 * Plausi Membert State Certificat it is a single instance
		 */
		EccCertificate memberStateCertificate = EccCertificate.create(ByteBuffer
				.wrap(cdif.getData(EF_FileId.FID_EF_CA_CERTIFICATE, GenerationType.GEN2, 0x05)));

		List<EccCertificate> ercaList = EccCertificatStoreERCA.getInstance()
				.getCertificat(memberStateCertificate.getCertificateAuthorityReference());

		Optional<EccCertificate> erca = ercaList.stream().filter(ca -> ca.validate(memberStateCertificate))
				.findFirst();
		if (erca.isPresent() == false)
			throw new SignatureCheckException("Invalid Member State Certificat");
		System.out.println("Member State Certificat: OK");

		/*
		 * Plausi VUCertificate. Plausi with the Instance of the member state
		 * certificate
		 */
		if (cdif.hasData(EF_FileId.FID_EF_CARD_SIGN_CERTIFICAT, GenerationType.GEN2)) {
			// The certificate that signs the GEN2 files is proved against the member state
			// certificate before the hash loops use it.
			cardCertificate = EccCertificate.create(ByteBuffer
					.wrap(cdif.getData(EF_FileId.FID_EF_CARD_SIGN_CERTIFICAT, GenerationType.GEN2, 0x05)));

			boolean checkOK = memberStateCertificate.validate(cardCertificate);
			if (checkOK == false)
				throw new SignatureCheckException("Invalid VU Certificat");
			System.out.println("VU Certificat: OK");
		} else {
			System.out.println("VU Certificat: not found, hash signatures are not checked");
		}

		/*
		 * Hash Chars Plausi
		 */
		GenerationType genType = GenerationType.GEN1;
		// First pass over every EF file id for GEN1, printing which data and hash entries exist.
		// In the format, %1$35s right-aligns the name in 35 characters and %2$04X prints the id as
		// four hex digits, so an id value of 1280 prints as 0500. The printed size is the array
		// length minus 5.
		for (EF_FileId id : EF_FileId.values()) {
			if (cdif.hasData(id, genType)) {
				System.out.println(String.format(" EF_File %1$35s(%2$04X 00) %3$5d Data found. ", id.toString(),
						id.getIntValue(), cdif.getData(id, genType).length - 5));
			}
			if (cdif.hasHash(id, genType)) {
				if (genType == GenerationType.GEN2 && cdif.hasData(id, GenerationType.GEN2) && cardCertificate != null) {
					/*
					 * Plausi the card SIgnature only with Gen2
					 */
					EccCertificateSignature signature = new EccCertificateSignature(
							cdif.getHash(id, GenerationType.GEN2, 0x05));
					boolean checkOK = cardCertificate.validate(cdif.getData(id, GenerationType.GEN2, 0x05),
							signature);
					System.out.println(String.format(" EF_File %1$35s(%2$04X 01) %3$5d HASH found. HASH status %4$S",
							id.toString(), id.getIntValue(), cdif.getHash(id, GenerationType.GEN2).length - 5,
							checkOK));
				} else {
					System.out.println(String.format(" EF_File %1$35s(%2$04X 01) %3$5d HASH found. ", id.toString(),
							id.getIntValue(), cdif.getHash(id, genType).length - 5));
				}
			}
		}
		genType = GenerationType.GEN2;
		// Second pass for GEN2, where each hash entry is used as the signature over the file's
		// data whenever that data and the card certificate both exist.
		for (EF_FileId id : EF_FileId.values()) {
			if (cdif.hasData(id, genType)) {
				System.out.println(String.format(" EF_File %1$35s(%2$04X 02) %3$5d Data found. ", id.toString(),
						id.getIntValue(), cdif.getData(id, genType).length - 5));
			}
			if (cdif.hasHash(id, genType)) {
				if (genType == GenerationType.GEN2 && cdif.hasData(id, GenerationType.GEN2) && cardCertificate != null) {

					EccCertificateSignature signature = new EccCertificateSignature(
							cdif.getHash(id, GenerationType.GEN2, 0x05));
					boolean checkOK = cardCertificate.validate(cdif.getData(id, GenerationType.GEN2, 0x05), signature);
					// %4$S prints the check result in upper case, as TRUE or FALSE; a failed check
					// is only reported here and does not throw.
					System.out.println(String.format(" EF_File %1$35s(%2$04X 03) %3$5d HASH found. HASH status %4$S",
							id.toString(), id.getIntValue(), cdif.getHash(id, GenerationType.GEN2).length - 5,
							checkOK));
				} else {
					System.out.println(String.format(" EF_File %1$35s(%2$04X 03) %3$5d HASH found. ", id.toString(),
							id.getIntValue(), cdif.getHash(id, genType).length - 5));
				}
			}
		}
		/*
		 * Data Plasuible Test
		 */
		try {
			// The getters below are called only for the parsing they trigger, and their results
			// are discarded. A ParsingException is caught and its stack trace printed, so the
			// method still returns normally.
			System.out.println(cdif.getGeneration());
			cdif.getDataEfPlaces();
			cdif.getDataEfGnssPlaces();

			cdif.getEfBorderCrossings();
			cdif.getEfLoadUnloadOperations();
			cdif.getEfLoadTypeEmtries();

		} catch (ParsingException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Every exception is caught and printed here, so a failed check ends the program with a stack
	 * trace instead of an error thrown out of main.
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				doTestC(args[0]);
			} else {
				doTestC("C:\\Users\\user\\Downloads\\221107_DLKProBugs\\C_20221018_1203__Company+card_11F4404E112104.DDD");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
