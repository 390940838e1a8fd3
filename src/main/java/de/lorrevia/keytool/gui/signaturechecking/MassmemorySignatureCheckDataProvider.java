/*
 * Checks the signatures of downloaded mass memory data and shows the results in a panel, a table
 * and a banner. The constructor runs checkSignatures, which takes one of two paths. The Gen2 path
 * uses ECC certificates: the member state certificate against the ERCA store, then the VU
 * certificate, then each block. The Gen1 path uses Certificate and Signature objects and walks the
 * blocks through an ObjectID state machine. Both paths store per-block states (1 ok, 0 not ok, -1
 * unknown) and per-day activity messages in checkingResultMassmemory, and may lower the inherited
 * dataIntegrityState. setData, createTableValues and getBannerValues then read that result object
 * and the overview block.
 */
package de.lorrevia.keytool.gui.signaturechecking;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlockEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlockEuGen2v2;
import de.lorrevia.devices.digitaltachograph.common.block.common.CommonBlockData;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.signaturechecking.certificate.Certificate;
import de.lorrevia.keytool.gui.signaturechecking.certificate.RSAPublicKeyCertificate;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.ObjectID;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.signaturechecking.ecc.EccCertificatStoreERCA;
import de.lorrevia.signaturechecking.ecc.EccCertificate;
import de.lorrevia.signaturechecking.ecc.EccCertificateSignature;
import de.lorrevia.signaturechecking.ecc.SignatureCheckException;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;

/**
 * The class MassmemorySignatureCheckDataProvider.
 */
public class MassmemorySignatureCheckDataProvider extends AbstractSignatureCheckDataProvider
{
	/**
	 * Panel that receives the results; the constructor also assigns it to the inherited dataPanel.
	 */
	JPanelMassmemorySignatureChecking jPanelSignatureChecking;
	/**
	 * Collects every check result; it exists from construction so the check methods can fill it
	 * before setData reads it.
	 */
	MassmemoryCheckingResult checkingResultMassmemory = new MassmemoryCheckingResult();
	/**
	 * Supplied by the caller and only shown as the parsing state in setData and createTableValues.
	 */
	private boolean parsingOK = false;

	// Known block SIDs in ascending order, terminated by Integer.MAX_VALUE
	private static final int[] knownSids =
	{
		30209, 30210, 30211, 30212, 30213, 30214, 30225, 30226, 30227, 30228, 30229, Integer.MAX_VALUE
	};

	/**
	 * Source of every block checked; the check methods use it without a null test, while
	 * getBannerValues tests it first.
	 */
	private DeviceMaster deviceMaster;

	/**
	 * Creates a new MassmemorySignatureCheckDataProvider object and checks the signatures.
	 *
	 * @param translation the translation
	 * @param deviceMaster the downloaded mass memory data
	 * @param jPanelSignatureChecking the panel showing the results
	 * @param parsingOK whether the data was parsed without errors
	 */
	public MassmemorySignatureCheckDataProvider(Translation translation, DeviceMaster deviceMaster, JPanelMassmemorySignatureChecking jPanelSignatureChecking, boolean parsingOK)
	{
		super(translation);
		this.jPanelSignatureChecking = jPanelSignatureChecking;
		this.dataPanel = jPanelSignatureChecking;
		this.parsingOK = parsingOK;
		this.deviceMaster = deviceMaster;
		// Checks must run first, because setData only reads the states they stored in
		// checkingResultMassmemory.
		checkSignatures();
		setData();
	}

	/**
	 * Validates the signatures of all activity blocks.
	 *
	 * @param allActivities the activity blocks
	 * @param vuCert the VU certificate
	 * @return the result of the validation
	 * @throws SignatureCheckException if the activities can't be parsed
	 */
	private boolean validateActivities(ActivitiesBlock[] allActivities, EccCertificate vuCert) throws SignatureCheckException
	{
		// Da mehr als ein allBlock vorhanden sein kann
		// wird das Resultat verundet. Ist mindestens ein block falsch
		// ist das Resultat schon falsch.
		int start, end;
		// checkOKall starts true and is ANDed with each element's day result, so one failing
		// element makes the whole result false; an empty array returns true.
		boolean checkOkDay, checkOKall = true, temp;

		// A fresh parser of the element's own kind (v2 or plain Gen2) is created per element to
		// read its raw bytes again.
		ActivitiesBlockEuGen2 block;

		// for each allBlock
		for (ActivitiesBlock element : allActivities)
		{
			checkOkDay = false;
			byte[] data;
			EccCertificateSignature signature;
			// The buffer starts at position 2 and its limit is the end of the array, so the first
			// two bytes of the element's data are skipped.
			ByteBuffer bb = ByteBuffer.wrap(element.getData(), 2, element.getData().length - 2);
			block = element instanceof ActivitiesBlockEuGen2v2 ? new ActivitiesBlockEuGen2v2() : new ActivitiesBlockEuGen2();
			try
			{
				start = bb.position();
				// parseData advances bb past one record, so start and end bracket exactly the
				// bytes it consumed.
				block.parseData(bb);
				end = bb.position();
				signature = new EccCertificateSignature(block.getSignature());
				// get the data
				data = new byte[end - start - 5 - block.getSignature().length];
				// The signed part is the consumed record minus its signature and 5 more trailing
				// bytes, read from start; e.g. start 2, end 302 and a 64-byte signature give 300 -
				// 5 - 64 = 231 bytes.
				bb.position(start);
				bb.get(data);
				// validate
				checkOkDay = vuCert.validate(data, signature);
				// find the next activity, the start of each next is must a
				// time_real
				bb.position(end);
				// The update expression runs after the body, so each search uses the time of the
				// record just parsed and starts from the previous hit; a result of 0 or less ends
				// the loop.
				for (int nextStart = block.nextStart(bb, 2, block.getTimeReal()); nextStart > 0; nextStart = block.nextStart(bb, nextStart, block
						.getTimeReal()))
				{
					bb.position(nextStart);
					start = bb.position();
					block.parseData(bb);
					end = bb.position();
					signature = new EccCertificateSignature(block.getSignature());
					data = new byte[end - start - 5 - block.getSignature().length];
					bb.position(start);
					bb.get(data);
					bb.position(end);
					// verify
					temp = vuCert.validate(data, signature);
					// temp is computed before the AND, so every record's signature is validated
					// even after one has failed.
					checkOkDay = checkOkDay && temp;
				}
			}
			catch (ParsingException e)
			{
				// A parse error aborts all elements; checkGen2Signatures catches it and counts the
				// activities as failed.
				throw new SignatureCheckException("Can't parse Activities! s", e);
			}
			// One message per element, keyed by the element's time, covers every record found
			// inside it.
			checkingResultMassmemory.setActivityCheckedMessage(element.getTimeReal(), checkOkDay ? "OK" : "NOK");
			checkOKall = checkOKall && checkOkDay;
		}
		return checkOKall;
	}

	/**
	 * Checks the signatures of the activity blocks (GEN1).
	 *
	 * @param signature the signature checker of the VU
	 *
	 * @return true if all activity blocks are valid
	 */
	private boolean checkActivityBlocks(Signature signature)
	{
		// Stays true when there are no activity blocks, but the stored state is then -1, not 1.
		boolean checkOK = true;
		byte[] data = new byte[0];
		// Each Gen1 record ends in a 128-byte signature, which is copied into this reused buffer.
		byte[] signatureData = new byte[128];
		String checkingResultStr = "";

		try
		{
			if (deviceMaster.hasActivityBlocks())
			{
				ActivitiesBlock[] activities = deviceMaster.getAllActivities();

				int offset = 0;
				for (int k = 0; k < activities.length; k++)
				{
					int startPos = 0;
					int end = 0;
					int len = activities[k].getData().length;
					boolean dayOK = true;
					data = activities[k].getData();

					// The loop ends when a block ends exactly at the end of the element's data or
					// when no further block start is found.
					while (end != len)
					{

						// When a record begins with the bytes 0x76 0x02, those two bytes are
						// skipped before the record is measured and signed.
						if (activities[k].getData()[startPos] == 0x76 && activities[k].getData()[startPos + 1] == 2)
						{
							offset = 2;
						}
						else
						{
							offset = 0;
						}

						// finds the end position of the block
						end = findBlockEnd(activities[k].getData(), startPos + offset);

						// Signed data runs from the record body to 128 bytes before its end; e.g.
						// startPos 0, offset 2 and end 303 give 303 - 0 - 2 - 128 = 173 bytes.
						data = new byte[end - startPos - offset - 128];
						System.arraycopy(activities[k].getData(), startPos + offset, data, 0, end - startPos - offset - 128);
						System.arraycopy(activities[k].getData(), end - 128, signatureData, 0, 128);

						// checkSignature is evaluated first so each record is checked; dayOK stays
						// false once any record of the element fails.
						dayOK = signature.checkSignature(data, signatureData) && dayOK;
						checkOK = checkOK && dayOK;

						checkingResultStr = dayOK ? "OK" : "NOK";

						// Written after every record under the same time key, so the last write
						// holds the combined result for the element.
						checkingResultMassmemory.setActivityCheckedMessage(activities[k].getTimeReal(), checkingResultStr);

						if (end != len)
						{
							// The search starts where the record ended, using the current header
							// offset as the alignment base; a negative result ends this element.
							startPos = findNextBlockStart(0 + offset, end, activities[k].getData(), activities[k].getTimeReal());
							if (startPos < 0)
							{
								break;
							}
						}
					}
				}
			}
			else
			{
				checkOK = true;
			}
		}
		catch (ActivityOutOfRangeException ex)
		{
			// The exception fails the whole activity check; per-day messages written before it
			// stay as they are.
			checkOK = false;
		}

		// -1 stands for unknown when there are no activity blocks; otherwise the state is 1 or 0.
		int checkingResult = -1;
		if (deviceMaster.hasActivityBlocks())
		{
			checkingResult = checkOK ? 1 : 0;
		}
		checkingResultMassmemory.setActivityBlockCheckingResult(checkingResult);
		return checkOK;
	}

	/**
	 * @param data
	 * @param startPos
	 * @return the position where the activity block ends
	 */
	private int findBlockEnd(byte[] data, int startPos)
	{
		// Measures a record as a 7-byte header, four counted lists and a 128-byte signature. For
		// example, startPos 2, one card, no control devices, one vehicle and no calibration
		// records give 9, 140, 142, 171 and 173, so the end is 301.
		int pos = startPos + 7;
		// parse cards
		pos += Convert.convertUnsignedByteArrayToInt(data, pos, 2) * 129 + 2;
		// parse controldevices
		pos += Convert.convertUnsignedByteArrayToInt(data, pos, 2) * 2 + 2;
		// parse vehicles
		pos += Convert.convertUnsignedByteArrayToInt(data, pos, 1) * 28 + 1;
		// parse calibration recs
		pos += Convert.convertUnsignedByteArrayToInt(data, pos, 2) * 5 + 2;

		// signature length
		pos += 128;

		return pos;
	}

	/*
	 * algorithmus to find a valid start of a block
	 *
	 * @param start
	 * @param position
	 * @param data
	 * @param timeReal
	 * @return negative number if block not found
	 */
	private int findNextBlockStart(int start, int position, byte[] data, long timeReal)
	{
		// -1 means no further record was found.
		int retVal = -1;
		// At least 142 bytes must follow position before a candidate is examined.
		if (data.length >= position + 142)
		{
			// Both times are reduced to whole days by dividing the seconds by 86400, so a
			// candidate must fall on the element's day; e.g. 259300 and 259999 are both day 3.
			long newTimeReal = Convert.convertUnsignedByteArrayToLong(data, position, 4) / 86400L;
			long oldTimeReal = timeReal / 86400L;
			// The same first two bytes at position are also read as a SID.
			int newSID = Convert.convertUnsignedByteArrayToInt(data, position, 2);
			// the next position aligned to 251 bytes relative to start
			int newStart = position + 251 - (position - start) % 251;
			// newStart is the next multiple of 251 past position, counted from start. For example,
			// start 2 and position 301 give 299 % 251 = 48 and newStart 504, which is 2 + 2 * 251.
			// A position already on a multiple gets the following one.
			boolean found = false;
			// knownSids ascends and ends with Integer.MAX_VALUE, which any 2-byte value stays
			// below, so the loop stops at the first larger entry. found is true only if the last
			// entry compared equals newSID; e.g. 30212 gives true, while 30215 stops at 30225 with
			// false.
			for (int i = 0; newSID >= knownSids[i]; i++)
			{
				found = newSID == knownSids[i];
			}
			if (found)
			{
				// A known SID at position is accepted only if position is the aligned start and
				// its day matches.
				if (position == newStart && newTimeReal == oldTimeReal)
				{
					retVal = position;
				}
				else
				{
					retVal = -1;
				}
			}
			else
			{
				// Without a known SID, the aligned position is the candidate, accepted if its
				// first four bytes give the same day.
				newTimeReal = Convert.convertUnsignedByteArrayToLong(data, newStart, 4) / 86400L;
				retVal = newTimeReal == oldTimeReal ? newStart : -1;
			}
		}
		return retVal;
	}

	/**
	 * Verifies the member state certificate, the VU certificate and the
	 * signature of the overview block.
	 *
	 * @return the VU certificate
	 * @throws SignatureCheckException if one of the certificates is invalid
	*/
	private EccCertificate verifyCertificates() throws SignatureCheckException
	{
		boolean checkOK = false;
		OverviewBlock overviewBlock = deviceMaster.getOverview();

		EccCertificate memberStateCert = EccCertificate.create(ByteBuffer.wrap(overviewBlock.getMemberStateCertificate()));
		// get the ERCA of this certificate
		List erca = EccCertificatStoreERCA.getInstance().getCertificat(memberStateCert.getCertificateAuthorityReference());
		// The first ERCA certificate that validates the member state certificate ends the search;
		// an empty list leaves checkOK false.
		for (EccCertificate elem : (List<EccCertificate>) erca)
		{
			checkOK = elem.validate(memberStateCert);
			if (checkOK)
			{
				break;
			}
		}

		// The state is stored before any throw, so the panel still shows which certificate failed.
		recordCheckResult(ObjectID.ID_MEMBERSTATE_CERTIFICATE, checkingResultMassmemory, checkOK);

		if (!checkOK)
		{
			// Throwing leaves checkGen2Signatures, so no later block is checked.
			dataIntegrityState = IntegrityState.NOT_OK;
			throw new SignatureCheckException("Invalid Member State Certificate");
		}

		// VU Cert
		EccCertificate vuCertificate = EccCertificate.create(ByteBuffer.wrap(overviewBlock.getVuCertificate()));

		// The member state certificate must validate the VU certificate.
		checkOK = memberStateCert.validate(vuCertificate);
		recordCheckResult(ObjectID.ID_VU_CERTIFICATE, checkingResultMassmemory, checkOK);

		if (!checkOK)
		{
			dataIntegrityState = IntegrityState.NOT_OK;
			throw new SignatureCheckException("Invalid VU Certificate");
		}

		EccCertificateSignature signature = new EccCertificateSignature(
			overviewBlock.getSignature());
		// Check overview block
		checkOK = vuCertificate.validate(
				overviewBlock.getSignatureData(),
				signature);

		// A bad overview signature lowers the integrity state but does not throw, so the other
		// blocks are still checked with this VU certificate.
		if (!checkOK)
		{
			dataIntegrityState = IntegrityState.NOT_OK;
		}
		checkingResultMassmemory.setOverviewBlockCheckingResult(checkOK ? 1
			: 0);

		// Returned so the callers can check the remaining blocks with it.
		return vuCertificate;
	}

	/**
	 * Checks the signatures depending on the tachograph generation.
	 */
	private void checkSignatures()
	{
		if (deviceMaster.isEUTachoGen2())
		{
			try
			{
				checkGen2Signatures();
			}
			catch (SignatureCheckException e)
			{
				// A certificate failure ends Gen2 checking here; states already stored remain.
				dataIntegrityState = IntegrityState.NOT_OK;

				GlobalData.getInstance().showInLogViewer("Can't validate signature! " + e);

			}
		}
		else
		{
			checkGen1Signatures();
		}
	}

	/**
	 * Check EU Tacho GEN 2 Signatures
	 *
	 * @throws SignatureCheckException if one certificate is not valid
	 */
	private void checkGen2Signatures() throws SignatureCheckException
	{
		// Starts at OK; each failing check below can only lower it to NOT_OK.
		dataIntegrityState = IntegrityState.OK;
		if (deviceMaster.hasOverviewBlock())
		{
			// Throws on an invalid certificate, which skips every block below.
			EccCertificate vuCertificate = verifyCertificates();

			if (deviceMaster.hasActivityBlocks())
			{
				boolean checkOK;
				try
				{
					checkOK = validateActivities(deviceMaster.getAllActivities(), vuCertificate);
				}
				catch (Exception e)
				{
					// Any exception, including a parse error, counts as failed activities.
					GlobalData.getInstance().showInLogViewer("Can't analyse Activities! " + e);
					checkOK = false;
				}
				if (!checkOK)
				{
					dataIntegrityState = IntegrityState.NOT_OK;
				}
				checkingResultMassmemory.setActivityBlockCheckingResult(checkOK ? 1
					: 0);
			}

			if (deviceMaster.hasEventsAndFaults())
			{
				// Events and faults, detailed speed and technical data are each checked the same
				// way: the block's signature over its signature data, using the VU certificate.
				CommonBlockData block = deviceMaster.getEventsAndFaults();
				EccCertificateSignature signature = new EccCertificateSignature(
					block.getSignature());
				boolean checkOK = vuCertificate.validate(
						block.getSignatureData(),
						signature);
				if (!checkOK)
				{
					dataIntegrityState = IntegrityState.NOT_OK;
				}
				checkingResultMassmemory.setEventsAndFaultsBlockCheckingResult(checkOK ? 1
					: 0);
			}

			if (deviceMaster.hasDetailedSpeed())
			{
				CommonBlockData block = deviceMaster.getDetailedSpeed();
				EccCertificateSignature signature = new EccCertificateSignature(
					block.getSignature());
				boolean checkOK = vuCertificate.validate(
						block.getSignatureData(),
						signature);
				if (!checkOK)
				{
					dataIntegrityState = IntegrityState.NOT_OK;
				}
				checkingResultMassmemory.setDetailedSpeedBlockCheckingResult(checkOK ? 1
					: 0);
			}

			if (deviceMaster.hasTechnicalData())
			{
				CommonBlockData block = deviceMaster.getTechnicalData();
				EccCertificateSignature signature = new EccCertificateSignature(
					block.getSignature());
				boolean checkOK = vuCertificate.validate(
						block.getSignatureData(),
						signature);
				if (!checkOK)
				{
					dataIntegrityState = IntegrityState.NOT_OK;
				}
				checkingResultMassmemory.setTechnicalBlockCheckingResult(checkOK ? 1
					: 0);
			}

		}
		else // Kein Overview vorhanden
		{
			// Without an overview nothing is checked and the state is UNKNOWN.
			dataIntegrityState = IntegrityState.UNKNOWN;
		}
	}

	/**
	 * Check EU Tacho GEN1 Signatures.
	 */
	private void checkGen1Signatures()
	{
		dataIntegrityState = IntegrityState.OK;
		if (deviceMaster.hasOverviewBlock())
		{
			OverviewBlock overviewBlock = deviceMaster.getOverview();
			// Member State Certificate
			// ========================

			Certificate memberStateCertificate = new Certificate(overviewBlock.getMemberStateCertificate());
			boolean checkOK = memberStateCertificate.checkCertificate();
			recordCheckResult(ObjectID.ID_MEMBERSTATE_CERTIFICATE, checkingResultMassmemory, checkOK);

			if (checkOK)
			{

				// RSA Public Key Certificate
				// ==========================
				RSAPublicKeyCertificate rpkc = memberStateCertificate.getRSAPublicKeyCertificate();

				// VU Certificate
				// ==============
				Certificate vuCertificate = new Certificate(overviewBlock.getVuCertificate());
				// The VU certificate is checked with the member state certificate's RSA modulus
				// and exponent.
				checkOK = vuCertificate.checkCertificate(rpkc.getModulus(), rpkc.getExponent());
				Signature signature = new Signature(new byte[128], new byte[8]);

				recordCheckResult(ObjectID.ID_VU_CERTIFICATE, checkingResultMassmemory, checkOK);

				if (checkOK)
				{
					// VU public key
					// =============
					rpkc = vuCertificate.getRSAPublicKeyCertificate();
					// From here on every content block is checked with the VU's RSA key.
					signature = new Signature(rpkc.getModulus(), rpkc.getExponent());

					// Content Signatures/Data

					byte[] data = new byte[0];
					byte[] convData = new byte[0];
					byte[] signatureData = new byte[0];
					ObjectID state = ObjectID.ID_OVERVIEW_DATA;
					boolean dataToCheckExists = false;

					// States run overview, activities, events and faults, detailed speed,
					// technical data, then end. Each pass loads at most one block, and the shared
					// step below checks it.
					while (state != ObjectID.ID_END)
					{
						// Taken before the switch moves state on, so the result is recorded under
						// the block that was loaded.
						ObjectID oldState = state;
						switch (state)
						{
							case ID_OVERVIEW_DATA:
								dataToCheckExists = true;
								// Bytes from index 390 to the end go to index 2 of a buffer two
								// bytes longer than that span. The shared step then signs bytes
								// 390 up to length - 128; e.g. length 1000 gives a 612-byte buffer
								// and 482 signed bytes.
								data = new byte[overviewBlock.getData().length - 194 - 194];
								signatureData = overviewBlock.getSignature();
								System.arraycopy(overviewBlock.getData(), 390, data, 2, data.length - 2);
								state = ObjectID.ID_ACTIVITY_DATA;
								break;
							case ID_ACTIVITY_DATA:
								// Activities are signed per record, so checkActivityBlocks checks
								// and records them itself and the shared step is skipped.
								checkOK = checkActivityBlocks(signature);
								dataToCheckExists = false;
								if (!checkOK)
								{
									dataIntegrityState = IntegrityState.NOT_OK;
								}
								state = ObjectID.ID_EVENTS_FAULTS_DATA;
								break;
							case ID_EVENTS_FAULTS_DATA:
								// A missing block leaves dataToCheckExists false, so no state is
								// recorded for it.
								if (deviceMaster.hasEventsAndFaults())
								{
									dataToCheckExists = true;
									data = deviceMaster.getEventsAndFaults().getData();
									signatureData = deviceMaster.getEventsAndFaults().getSignature();
								}
								state = ObjectID.ID_DETAILED_SPEED_DATA;
								break;
							case ID_DETAILED_SPEED_DATA:
								if (deviceMaster.hasDetailedSpeed())
								{
									dataToCheckExists = true;
									data = deviceMaster.getDetailedSpeed().getData();
									signatureData = deviceMaster.getDetailedSpeed().getSignature();
								}
								state = ObjectID.ID_TECHNICAL_DATA;
								break;
							case ID_TECHNICAL_DATA:
								if (deviceMaster.hasTechnicalData())
								{
									dataToCheckExists = true;
									data = deviceMaster.getTechnicalData().getData();
									signatureData = deviceMaster.getTechnicalData().getSignature();
								}
								state = ObjectID.ID_END;
								break;
							default:
								break;
						}
						if (dataToCheckExists)
						{
							// The block's data minus its first two and last 128 bytes is checked
							// against the separately held signature.
							convData = new byte[data.length - 2 - 128];
							System.arraycopy(data, 2, convData, 0, convData.length);
							checkOK = signature.checkSignature(convData, signatureData);
							if (!checkOK)
							{
								dataIntegrityState = IntegrityState.NOT_OK;
							}
							recordCheckResult(oldState, checkingResultMassmemory, checkOK);
						}
						// Reset so that a loaded block is checked only once.
						dataToCheckExists = false;

					}
				}
				else
				// Problem in VU Certificate
				{
					// A bad VU certificate leaves every content block unchecked.
					dataIntegrityState = IntegrityState.NOT_OK;
				}

			}
			else // Problem in Member State Certificate
			{
				// A bad member state certificate stops the chain before the VU certificate.
				dataIntegrityState = IntegrityState.NOT_OK;
			}

		}
		else // Kein Overview vorhanden
		{
			dataIntegrityState = IntegrityState.UNKNOWN;
		}
	}

	/**
	 * @param state
	 * @param checkingResultMassmemory
	 * @param checkOK
	 */
	private void recordCheckResult(ObjectID state, MassmemoryCheckingResult checkingResultMassmemory, boolean checkOK)
	{
		// ID_ACTIVITY_DATA and ID_END fall to the default branch and store nothing. The parameter
		// hides the field of the same name; every call here passes that field.
		int checkingState = checkOK ? 1 : 0;
		switch (state)
		{
			case ID_OVERVIEW_DATA:
				checkingResultMassmemory.setOverviewBlockCheckingResult(checkingState);
				break;

			case ID_EVENTS_FAULTS_DATA:
				checkingResultMassmemory.setEventsAndFaultsBlockCheckingResult(checkingState);
				break;

			case ID_DETAILED_SPEED_DATA:
				checkingResultMassmemory.setDetailedSpeedBlockCheckingResult(checkingState);
				break;

			case ID_TECHNICAL_DATA:
				checkingResultMassmemory.setTechnicalBlockCheckingResult(checkingState);
				break;

			case ID_MEMBERSTATE_CERTIFICATE:
				checkingResultMassmemory.setMemberstateCheckingResult(checkingState);
				break;

			case ID_VU_CERTIFICATE:
				checkingResultMassmemory.setVuCertificateCheckingResult(checkingState);
				break;

			default:
				break;
		}
	}

	/**
	 * Shows the checking results in the panel.
	 */
	public void setData()
	{
		// Clears the activity lines before they are added again below.
		jPanelSignatureChecking.clearActivitiesText();
		if (checkingResultMassmemory != null)
		{
			jPanelSignatureChecking.setActivities(stateText(checkingResultMassmemory.getActivityBlockCheckingResult()));
			jPanelSignatureChecking.setDetailedSpeed(stateText(checkingResultMassmemory.getDetailedSpeedBlockCheckingResult()));
			jPanelSignatureChecking.setEventsAndFaults(stateText(checkingResultMassmemory.getEventsAndFaultsBlockCheckingResult()));
			jPanelSignatureChecking.setOverview(stateText(checkingResultMassmemory.getOverviewBlockCheckingResult()));
			jPanelSignatureChecking.setTechnicalData(stateText(checkingResultMassmemory.getTechnicalBlockCheckingResult()));
			jPanelSignatureChecking.setMemberstateCertificateStatusText(stateText(checkingResultMassmemory.getMemberstateCertificateCheckingResult()));
			jPanelSignatureChecking.setVuCertificateStatusText(stateText(checkingResultMassmemory.getVuCertificateCheckingResult()));

			// The dates are Long seconds in sorted order, multiplied by 1000 for Date. The stored
			// "OK" or "NOK" message is used as a translation key. The last argument is true only
			// for the final line.
			final SortedSet sortedSet = checkingResultMassmemory.getActivityDates();
			final Object[] utcDates = sortedSet.toArray();
			for (int i = 0; i < utcDates.length; i++)
			{
				jPanelSignatureChecking.addActivitiesText(
					new DateWrapper(new Date(((Long) utcDates[i]).longValue() * 1000L), 7,
						translation.getActLocale()),
					": " + translation.getString(checkingResultMassmemory.getActivityCheckedMessage(((Long) utcDates[i]).longValue())) + "\n",
					utcDates.length - 1 == i);
			}
		}
		else
		{
			// This branch leaves the certificate status texts unset.
			String text = stateText(-1);
			jPanelSignatureChecking.setActivities(text);
			jPanelSignatureChecking.setDetailedSpeed(text);
			jPanelSignatureChecking.setEventsAndFaults(text);
			jPanelSignatureChecking.setOverview(text);
			jPanelSignatureChecking.setTechnicalData(text);
		}

		if (parsingOK)
		{
			jPanelSignatureChecking.setParsingState(stateText(1));
		}
		else
		{
			jPanelSignatureChecking.setParsingState(stateText(0));
		}
	}

	/**
	 * Translates a checking state (-1 unknown, 0 not ok, 1 ok).
	 *
	 * @param state the checking state
	 *
	 * @return the translated text, empty for other states
	 */
	private String stateText(int state)
	{
		// Any state other than 1, 0 or -1 yields the empty string.
		String retVal = "";
		switch (state)
		{
			case 1:
				retVal = translation.getString("OK");
				break;

			case -1:
				retVal = translation.getString("UNKNOWN");
				break;

			case 0:
				retVal = translation.getString("NOK");
				break;

			default:
				break;
		}
		return retVal;
	}

	/**
	 * Overrides/Extends superclass.
	 */
	@Override
	public String getMainHeadline()
	{
		return translation.getString("SIGNATURE_CHECK_RESULTS");
	}

	/**
	 * Overrides/Extends superclass.
	 */
	@Override
	public String[] getSubHeadlines()
	{
		String[] retVal = new String[1];
		retVal[0] = "";
		return retVal;
	}

	/**
	 * Overrides/Extends superclass.
	 */
	@Override
	public TableValues[] createTableValues(boolean print, boolean setDataValues)
	{
		// One row of six columns; the certificate states are not part of the table.
		int colSize = 6;
		String[] colHeaders = new String[colSize];
		colHeaders[0] = translation.getString("SIGN_DETAILED_SPEED");
		colHeaders[1] = translation.getString("SIGN_ACTIVITIES");
		colHeaders[2] = translation.getString("SIGN_OVERVIEW");
		colHeaders[3] = translation.getString("SIGN_TECHNICAL_DATA");
		colHeaders[4] = translation.getString("SIGN_EVENTS_AND_FAULTS");
		colHeaders[5] = translation.getString("PARSING_STATE");

		Object[][] values = new Object[1][colHeaders.length]; // one row
		values[0][0] = stateText(checkingResultMassmemory.getDetailedSpeedBlockCheckingResult());
		values[0][1] = stateText(checkingResultMassmemory.getActivityBlockCheckingResult());
		values[0][2] = stateText(checkingResultMassmemory.getOverviewBlockCheckingResult());
		values[0][3] = stateText(checkingResultMassmemory.getTechnicalBlockCheckingResult());
		values[0][4] = stateText(checkingResultMassmemory.getEventsAndFaultsBlockCheckingResult());
		if (parsingOK)
		{
			values[0][5] = stateText(1);
		}
		else
		{
			values[0][5] = stateText(0);
		}

		TableValues[] tvs =
		{
			new TableValues(values, colHeaders, null, null)
		};
		return tvs;
	}

	/**
	 * Overrides/Extends superclass.
	 */
	@Override
	public String[][] getBannerValues()
	{
		// Column 0 holds translated labels and column 1 the values; rows 0 and 4 are bold headings
		// with empty values. Times are kept in seconds and multiplied by 1000 before formatting.
		String[][] retVal = new String[8][2];
		if (deviceMaster != null && deviceMaster.hasOverviewBlock())
		{
			OverviewBlock overviewBlock = deviceMaster.getOverview();
			// Part one
			retVal[0][0] = "<b>" + translation.getString("VEHICLE_DATA") + ":</b>";
			retVal[1][0] = translation.getString("NATION") + " / " + translation.getString("VRN");
			retVal[2][0] = translation.getString("VEHICLE_IDENT_NUMBER");
			retVal[3][0] = translation.getString("CURRENT_DATE_TIME_SHORT");
			// Part two
			retVal[4][0] = "<b> " + translation.getString("LAST_DOWNLOAD") + ":</b>";
			retVal[5][0] = translation.getString("TITLE_DOWNLOADABLE_PERIOD");
			retVal[6][0] = translation.getString("COMPANY_NAME");
			retVal[7][0] = translation.getString("DOWNLOADING_TIME");

			// Part one
			retVal[0][1] = "";
			retVal[1][1] = annex1bValueTranslation.getNationAlphaShort(overviewBlock.getVrnNation()) + " / " + overviewBlock.getVrn();
			retVal[2][1] = overviewBlock.getVin();
			retVal[3][1] = getDateTime(1000L * overviewBlock.getCurrentDateTime());
			// Part two
			retVal[4][1] = "";
			retVal[5][1] = getDateTime(1000L * overviewBlock.getMinDownloadablePeriod()) + " - " + getDateTime(1000L
						* overviewBlock.getMaxDownloadablePeriod());
			retVal[6][1] = overviewBlock.getCompanyName();
			retVal[7][1] = getDateTime(1000L * overviewBlock.getDownloadingTime());
		}

		// n/a ueberall dort einsetzen wo null im [][1] ist.
		for (int i = 0; i < retVal.length; i++)
		{
			// Any missing value becomes "n/a"; with no overview every value is "n/a" and the
			// labels stay null.
			if (retVal[i][1] == null)
			{
				retVal[i][1] = "n/a";
			}
		}
		return retVal;
	}
}
