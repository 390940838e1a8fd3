/*
 * Checks the signatures and certificate chains of a card's data once, while the object is being
 * built, and shows the outcome on a panel, as a one-row table and as banner values. The
 * constructor asks isLicenseAvailable whether second-generation checking is licensed. If so, it
 * runs verifyCardChain into secondaryResult. Unless that throws, it then runs verifyLegacyCardData
 * into primaryResult, and finally writes both results to the panel through setData. Both verifiers
 * report each file or certificate through recordCheckResult as 1 or 0, and stateLabel turns those
 * codes, plus -1 and -2, into display text. The inherited dataIntegrityState is written by both
 * verifiers and is what getIntegrityState and isSignatureFaulty report.
 */
package de.lorrevia.keytool.gui.signaturechecking;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCaCertificateCommon;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.signaturechecking.certificate.Certificate;
import de.lorrevia.keytool.gui.signaturechecking.certificate.RSAPublicKeyCertificate;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.signaturechecking.ecc.EccCertificatStoreERCA;
import de.lorrevia.signaturechecking.ecc.EccCertificate;
import de.lorrevia.signaturechecking.ecc.EccCertificateSignature;
import de.lorrevia.signaturechecking.ecc.SignatureCheckException;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CardSignatureCheckDataProvider extends AbstractSignatureCheckDataProvider{
	/**
	 * Panel that receives every label; the constructor also stores it in the inherited dataPanel
	 * field.
	 */
	JPanelCardSignatureChecking jPanelSignatureChecking;


	// Data indizes for signature checking result (primary and secondary results)
	private static final int APPLICATION_IDENTIFICATION_INDEX = 0;
	/**
	 * Indices 0 to 11 are both the loop counter that picks a file in the two verify methods and
	 * the selector passed to recordCheckResult, so their order is the checking order. Indices 12
	 * to 15 are only passed to recordCheckResult for certificates. The first-generation loop stops
	 * after PLACES_INDEX, the second-generation loop after GNSS_PLACES_INDEX.
	 */
	private static final int DOWNLOAD_DRIVER_INDEX = 1;
	private static final int VEHICLE_USED_INDEX = 2;
	private static final int DRIVER_ACTIVITY_INDEX = 3;
	private static final int CURRENT_USAGE_INDEX = 4;
	private static final int SPECIFIC_CONDITIONS_INDEX = 5;
	private static final int DRIVING_LICENSE_INDEX = 6; 
	private static final int EVENTS_INDEX = 7;
	private static final int FAULTS_INDEX = 8;
	private static final int IDENTIFICATION_INDEX = 9;
	private static final int PLACES_INDEX = 10;
	private static final int GNSS_PLACES_INDEX = 11;
    private static final int CA_CERTIFICATE_INDEX = 12;
    private static final int CARD_CERTIFICATE_INDEX = 13;
	private static final int LINK_CERTIFICATE_INDEX = 14;
    private static final int CARD_SIGN_CERTIFICATE_INDEX = 15;

	/**
	 * First-generation results written by verifyLegacyCardData; secondaryResult below collects the
	 * second-generation results of verifyCardChain. Both start as fresh objects, so any entry that
	 * no check reaches keeps the default value of CardCheckingResult.
	 */
	private CardCheckingResult primaryResult = new CardCheckingResult();
	private CardCheckingResult secondaryResult = new CardCheckingResult();

	/**
	 * Source of every elementary file, hash and certificate read by the verifiers, and of the
	 * identification shown by getBannerValues.
	 */
	private CardDataInterface cardData;
	/**
	 * Parse outcome supplied by the caller; it is only displayed as the parsing state (OK or NOK)
	 * and is not derived here.
	 */
	private boolean parsingOK = false;
	
	/**
	 * Raw list whose elements must be DownloadDataIf: the cast in isLicenseAvailable sits outside
	 * its try block, so another element type throws ClassCastException out of the constructor.
	 */
	private ArrayList downloadDataList;

	/**
	 * Order matters. The checks run before setData so the panel shows their results. The
	 * not-licensed text is written after setData so that it replaces the second-generation labels
	 * setData has just set.
	 */
	public CardSignatureCheckDataProvider(Translation translation, CardDataInterface cardData, JPanelCardSignatureChecking jPanel, boolean parsingOK, ArrayList downloadDataList) {
		super(translation);
		this.cardData = cardData;
		jPanelSignatureChecking = jPanel;
		dataPanel = jPanelSignatureChecking;
		this.parsingOK = parsingOK;
		this.downloadDataList = downloadDataList;
		// Fills primaryResult, secondaryResult and dataIntegrityState; it returns false only when
		// the license lookup answers no.
		boolean hasLicence = checkLicensedSignatures();
		setData();
		if(!hasLicence) {
			showNotLicensedMessage();
		}
	}
	
	/**
	 * Transfer the data in to the GUI components.
	 */
	public void setData(){
	    
		// Primary labels. There is no primary GNSS places label, since the first-generation loop
		// stops at PLACES_INDEX and never records GNSS places.
		if (primaryResult != null){
				
			jPanelSignatureChecking.setApplicationIdentification(stateLabel(primaryResult.getApplicationIdentificationCheckingResult()));
			jPanelSignatureChecking.setDownloadDriver(stateLabel(primaryResult.getCardDownloadDriverCheckingResult()));
			jPanelSignatureChecking.setSpecificCondition(stateLabel(primaryResult.getSpecificConditionsCheckingResult()));
			jPanelSignatureChecking.setCurrentUsage(stateLabel(primaryResult.getCurrentUsageCheckingResult()));
			jPanelSignatureChecking.setDriverActivity(stateLabel(primaryResult.getDriverActivityDataCheckingResult()));
			jPanelSignatureChecking.setVehicleUsed(stateLabel(primaryResult.getVehicleUsedCheckingResult()));
			jPanelSignatureChecking.setDrivingLicenseInfo(stateLabel(primaryResult.getDrivingLicenseInfoCheckingResult()));
			jPanelSignatureChecking.setEventsData(stateLabel(primaryResult.getEventsCheckingResult()));
			jPanelSignatureChecking.setFaultData(stateLabel(primaryResult.getFaultsCheckingResult()));
			jPanelSignatureChecking.setIdentification(stateLabel(primaryResult.getIdentificationCheckingResult()));
			jPanelSignatureChecking.setPlaces(stateLabel(primaryResult.getPlacesCheckingResult()));
			jPanelSignatureChecking.setCaCertificate(stateLabel(primaryResult.getCaCertificateCheckingResult()));
            jPanelSignatureChecking.setCardCertificate(stateLabel(primaryResult.getCardCertificateCheckingResult()));

			} else {
				// Code -1 maps to the translated UNKNOWN text, and every primary label gets that
				// same text.
				String text = stateLabel(-1);
				jPanelSignatureChecking.setApplicationIdentification(text);
				jPanelSignatureChecking.setDownloadDriver(text);
				jPanelSignatureChecking.setSpecificCondition(text);
				jPanelSignatureChecking.setCurrentUsage(text);
				jPanelSignatureChecking.setDriverActivity(text);
				jPanelSignatureChecking.setVehicleUsed(text);
				jPanelSignatureChecking.setDrivingLicenseInfo(text);
				jPanelSignatureChecking.setEventsData(text);
				jPanelSignatureChecking.setFaultData(text);
				jPanelSignatureChecking.setIdentification(text);
				jPanelSignatureChecking.setPlaces(text);
				// This parsing-state text is overwritten by the parsing-state write at the end of
				// setData.
				jPanelSignatureChecking.setParsingState(text);
				jPanelSignatureChecking.setCaCertificate(text);
                jPanelSignatureChecking.setCardCertificate(text);
			}
		// Second-generation labels. These include GNSS places, the link certificate and the card
		// sign certificate, which only verifyCardChain records. A link certificate EF made only of
		// zero bytes was recorded as -2 and therefore shows as "---".
		if (secondaryResult != null){

			jPanelSignatureChecking.setApplicationIdentification2(stateLabel(secondaryResult.getApplicationIdentificationCheckingResult()));
			jPanelSignatureChecking.setDownloadDriver2(stateLabel(secondaryResult.getCardDownloadDriverCheckingResult()));
			jPanelSignatureChecking.setSpecificCondition2(stateLabel(secondaryResult.getSpecificConditionsCheckingResult()));
			jPanelSignatureChecking.setCurrentUsage2(stateLabel(secondaryResult.getCurrentUsageCheckingResult()));
			jPanelSignatureChecking.setDriverActivity2(stateLabel(secondaryResult.getDriverActivityDataCheckingResult()));
			jPanelSignatureChecking.setVehicleUsed2(stateLabel(secondaryResult.getVehicleUsedCheckingResult()));
			jPanelSignatureChecking.setDrivingLicenseInfo2(stateLabel(secondaryResult.getDrivingLicenseInfoCheckingResult()));
			jPanelSignatureChecking.setEventsData2(stateLabel(secondaryResult.getEventsCheckingResult()));
			jPanelSignatureChecking.setFaultData2(stateLabel(secondaryResult.getFaultsCheckingResult()));
			jPanelSignatureChecking.setIdentification2(stateLabel(secondaryResult.getIdentificationCheckingResult()));
			jPanelSignatureChecking.setPlaces2(stateLabel(secondaryResult.getPlacesCheckingResult()));
			jPanelSignatureChecking.setGnssPlaces2(stateLabel(secondaryResult.getGnssPlacesCheckingResult()));
			jPanelSignatureChecking.setCaCertificate2(stateLabel(secondaryResult.getCaCertificateCheckingResult()));
			jPanelSignatureChecking.setLinkCertificate2(stateLabel(secondaryResult.getLinkCertificateCheckingResult()));
            jPanelSignatureChecking.setCardSignCertificate2(stateLabel(secondaryResult.getCardSignCertificateCheckingResult()));
		} else {
			// Same fallback as the primary branch: every second-generation label shows UNKNOWN.
			String text = stateLabel(-1);
			jPanelSignatureChecking.setApplicationIdentification2(text);
			jPanelSignatureChecking.setDownloadDriver2(text);
			jPanelSignatureChecking.setSpecificCondition2(text);
			jPanelSignatureChecking.setCurrentUsage2(text);
			jPanelSignatureChecking.setDriverActivity2(text);
			jPanelSignatureChecking.setVehicleUsed2(text);
			jPanelSignatureChecking.setDrivingLicenseInfo2(text);
			jPanelSignatureChecking.setEventsData2(text);
			jPanelSignatureChecking.setFaultData2(text);
			jPanelSignatureChecking.setIdentification2(text);
			jPanelSignatureChecking.setPlaces2(text);
			jPanelSignatureChecking.setParsingState(text);
			jPanelSignatureChecking.setCaCertificate2(text);
			jPanelSignatureChecking.setLinkCertificate2(text);
            jPanelSignatureChecking.setCardSignCertificate2(text);
		}
		
		// Runs last, so the parsing state always reflects parsingOK, whatever either branch above
		// wrote to it.
		if (parsingOK) {
			jPanelSignatureChecking.setParsingState(stateLabel(1)); 
		} else {
			jPanelSignatureChecking.setParsingState(stateLabel(0));
		}
	}
	
	/**
	 * Return the label for the corresponding signature checking result.
	 * @param state
	 * @return
	 */
	private String stateLabel(int state) {
		// Codes map as follows: -2 gives "---", -1 gives UNKNOWN, 0 gives NOK and 1 gives OK.
		// recordCheckResult only writes 1 or 0. Any other value, for example 5, matches no case
		// and yields this empty string.
		String retVal = "";
		
		switch (state) {
		case -2 : return "---";
		case -1 : return translation.getString("UNKNOWN");
		case 0  : return translation.getString("NOK");
		case 1  : return translation.getString("OK");
		}	
				
		return retVal;	
	}

	@Override
	public String getMainHeadline() {
		return translation.getString("SIGNATURE_CHECK_RESULTS");
	}

	@Override
	public String[] getSubHeadlines() {
		// One empty entry, paired with the single TableValues that createTableValues returns.
		String[] retVal = new String[1];
		retVal[0] = "";
		return retVal;
	}

	@Override
	public TableValues[] createTableValues(boolean format, boolean isPlausi) {
		
		String[] colHeaders;
		Object values[][];
		
		// Fourteen columns: 0 is the CA certificate, 1 the card certificate, 2 to 12 the eleven
		// data files, and 13 the parsing state. The items that only the second generation checks
		// (GNSS places, link and card sign certificates) have no column.
		colHeaders = new String[14];
		colHeaders[0] = translation.getString("CA_CERTIFICATE");
		colHeaders[1] = translation.getString("CARD_CERTIFICATE");
		colHeaders[2] = translation.getString("SIGN_APPLICATION_IDENTIFICATION");
		colHeaders[3] = translation.getString("SIGN_DOWNLOAD_DRIVER");
		colHeaders[4] = translation.getString("SIGN_SPECIFIC_COND");
		colHeaders[5] = translation.getString("SIGN_CURRENT_USAGE");
		colHeaders[6] = translation.getString("SIGN_DRIVER_ACTIVITY");
		colHeaders[7] = translation.getString("SIGN_VEHICLE_USED");
		colHeaders[8] = translation.getString("SIGN_DRIVING_LICENSE_INFO");
		colHeaders[9] = translation.getString("SIGN_EVENTS_DATA");
		colHeaders[10] = translation.getString("SIGN_FAULTS_DATA");
		colHeaders[11] = translation.getString("SIGN_IDENTIFICATION");
		colHeaders[12] = translation.getString("SIGN_PLACES");
		colHeaders[13] = translation.getString("PARSING_STATE");
	
		// A single row, pre-filled with empty strings so that a column no branch below writes
		// stays blank rather than null.
		values = new Object[1][colHeaders.length];
		
		for (int i=0; i<colHeaders.length; i++) {
			values[0][i] = "";
		}
		
		if (primaryResult != null){

			values[0][0] = stateLabel(primaryResult.getCaCertificateCheckingResult());
			values[0][1] = stateLabel(primaryResult.getCardCertificateCheckingResult());
			values[0][2] = stateLabel(primaryResult.getApplicationIdentificationCheckingResult());
			values[0][3] = stateLabel(primaryResult.getCardDownloadDriverCheckingResult());
			values[0][4] = stateLabel(primaryResult.getSpecificConditionsCheckingResult());
			values[0][5] = stateLabel(primaryResult.getCurrentUsageCheckingResult());
			values[0][6] = stateLabel(primaryResult.getDriverActivityDataCheckingResult());
			values[0][7] = stateLabel(primaryResult.getVehicleUsedCheckingResult());
			values[0][8] = stateLabel(primaryResult.getDrivingLicenseInfoCheckingResult());
			values[0][9] = stateLabel(primaryResult.getEventsCheckingResult());
			values[0][10] = stateLabel(primaryResult.getFaultsCheckingResult());
			values[0][11] = stateLabel(primaryResult.getIdentificationCheckingResult());
			values[0][12] = stateLabel(primaryResult.getPlacesCheckingResult());		
		}		
		
		// Runs after the primary block and writes the same columns 0 to 12, so when both results
		// exist the second-generation labels replace the first-generation ones. For example,
		// primary CA OK and secondary CA NOK yields NOK in column 0.
		if (secondaryResult != null){
			values[0][0] = stateLabel(secondaryResult.getCaCertificateCheckingResult());
			values[0][1] = stateLabel(secondaryResult.getCardCertificateCheckingResult());
			values[0][2] = stateLabel(secondaryResult.getApplicationIdentificationCheckingResult());
			values[0][3] = stateLabel(secondaryResult.getCardDownloadDriverCheckingResult());
			values[0][4] = stateLabel(secondaryResult.getSpecificConditionsCheckingResult());
			values[0][5] = stateLabel(secondaryResult.getCurrentUsageCheckingResult());
			values[0][6] = stateLabel(secondaryResult.getDriverActivityDataCheckingResult());
			values[0][7] = stateLabel(secondaryResult.getVehicleUsedCheckingResult());
			values[0][8] = stateLabel(secondaryResult.getDrivingLicenseInfoCheckingResult());
			values[0][9] = stateLabel(secondaryResult.getEventsCheckingResult());
			values[0][10] = stateLabel(secondaryResult.getFaultsCheckingResult());
			values[0][11] = stateLabel(secondaryResult.getIdentificationCheckingResult());
			values[0][12] = stateLabel(secondaryResult.getPlacesCheckingResult());
		}	

		// Column 13 only mirrors the parsingOK flag given to the constructor.
		if (parsingOK) {
			values[0][13] = stateLabel(1);
		} else {
			values[0][13] = stateLabel(0);
		}
		
		TableValues[] tvs = new TableValues[1];
		tvs[0] = new TableValues(values, colHeaders, null, null);
		return tvs;
	}

	/**
	 * Module id that checkLicensedSignatures passes, together with getSubModuleId, to
	 * isLicenseAvailable.
	 */
	public int getModuleId() {
		return 0x50;
	}

	public int getSubModuleId() {
		return 4;
	}
	
	/**
	 * Starts from true, so a null or empty list counts as licensed. Each entry's answer overwrites
	 * the previous one, so the result is that of the last entry whose hasLicense call did not
	 * throw. For example, answers true, false, true give true, while true then false gives false.
	 * An entry that throws is printed and leaves the previous value.
	 */
	public boolean isLicenseAvailable(int moduleID, int submoduleID) {
		boolean licenseFound = true;
		
		if (downloadDataList != null) {
			for (int i=0; i<downloadDataList.size(); i++) {
				DownloadDataIf data = (DownloadDataIf)downloadDataList.get(i);
				try {
					licenseFound = data.hasLicense(moduleID, submoduleID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}
		
		return licenseFound;
	}

	/**
	 * Run the signature checks.
	 * @return false if the signature check of the second generation data is not licensed
	 */
	private boolean checkLicensedSignatures() {
		boolean hasLicense = false;
		try {
			// Reset before any check so that a run reaching no assigning branch reports UNKNOWN.
			dataIntegrityState = IntegrityState.UNKNOWN;
			hasLicense = isLicenseAvailable(getModuleId(), getSubModuleId());
			if (hasLicense) {
			    // The second-generation check runs only when licensed. A SignatureCheckException
			    // or ParsingException from it jumps to the catch, so the first-generation check
			    // below is then not run.
			    verifyCardChain(secondaryResult);
			}
            // verifyLegacyCardData catches its own exceptions, so only verifyCardChain can reach
            // the catch. Its loop keeps a NOT_OK left by verifyCardChain, while its UNKNOWN and
            // NOT_OK branches assign the state directly.
            verifyLegacyCardData(primaryResult);
		} catch (SignatureCheckException | ParsingException e) {
			// Set to true so the constructor does not show the not-licensed message; this point is
			// only reached after the license check passed.
			hasLicense = true;
			// The chain check is left partly done: results recorded before the exception stay in
			// secondaryResult and are displayed by setData.
			GlobalData.getInstance().showInLogViewer("Can't validate signature! " + e);
		}
		
		return hasLicense;
	}
	
	/**
	 * show this if no license for cryptographic checking is available.
	 */
	private void showNotLicensedMessage() {
		// Replaces all fifteen second-generation labels; the primary labels written by setData
		// stay visible.
		String text = translation.getString("SIGNATURE_CHECK_NOT_LICENSED");
		jPanelSignatureChecking.setApplicationIdentification2(text);
		jPanelSignatureChecking.setDownloadDriver2(text);
		jPanelSignatureChecking.setSpecificCondition2(text);
		jPanelSignatureChecking.setCurrentUsage2(text);
		jPanelSignatureChecking.setDriverActivity2(text);
		jPanelSignatureChecking.setVehicleUsed2(text);
		jPanelSignatureChecking.setDrivingLicenseInfo2(text);
		jPanelSignatureChecking.setEventsData2(text);
		jPanelSignatureChecking.setFaultData2(text);
		jPanelSignatureChecking.setIdentification2(text);
		jPanelSignatureChecking.setPlaces2(text);
		jPanelSignatureChecking.setGnssPlaces2(text);
		jPanelSignatureChecking.setCaCertificate2(text);
		jPanelSignatureChecking.setLinkCertificate2(text);
        jPanelSignatureChecking.setCardSignCertificate2(text);
	}
	
	/**
	 * Check the signatures and the certificates (if EF exists) of all elementary files.
	 * @param checkingResultControlCard
	 * @throws SignatureCheckException
	 * @throws ParsingException
	 */
	private void verifyCardChain(CardCheckingResult checkingResultControlCard) throws SignatureCheckException, ParsingException {
	    // Holds the latest check of any kind, and later steps reuse it. For type ids 3 and 4, the
	    // card certificate result alone decides whether the data loop runs.
	    boolean checkOK = false;
        // Without a second-generation CA certificate nothing is recorded, and the final else sets
        // the state to UNKNOWN.
        if(cardData.hasData(EF_FileId.FID_EF_CA_CERTIFICATE, GenerationType.GEN2)) {
            EccCertificate memberState = null;
            if(cardData.hasData(EF_FileId.FID_EF_CA_CERTIFICATE, GenerationType.GEN2)) {
                // The parsed member-state certificate becomes the issuer against which the card
                // certificate and card sign certificate are validated below.
                EccCertificate msca = EccCertificate.create(ByteBuffer.wrap(this.cardData.getData(EF_FileId.FID_EF_CA_CERTIFICATE, GenerationType.GEN2, 5)));
                memberState = msca;
                // Candidates from the ERCA store keyed by the member-state certificate's authority
                // reference; each is tried until one validates it. An empty list leaves checkOK
                // false.
                List ercaL = EccCertificatStoreERCA.getInstance().getCertificat(msca.getCertificateAuthorityReference());
                Iterator iter = ercaL.iterator();

                while (iter.hasNext())
                {
                    EccCertificate erca = (EccCertificate)iter.next();
                    checkOK = erca.validate(memberState);
                    if (checkOK)
                    {
                        break;
                    }
                }
            } else {
                checkOK = false;
            }
            recordCheckResult(CA_CERTIFICATE_INDEX, checkingResultControlCard, checkOK);
            // A failed CA certificate stops the whole second-generation check. Integrity becomes
            // NOT_OK, and the exception makes checkLicensedSignatures skip the first-generation
            // check as well.
            if(!checkOK) {
                dataIntegrityState = IntegrityState.NOT_OK;
                throw new SignatureCheckException("Invalid Member State Certificate");
            }
            
            EccCertificate lc = null;
            // The link certificate is optional. An absent EF leaves its result untouched, and an
            // EF of only zero bytes is recorded as -2. Otherwise the certificate is parsed and
            // checked against the ERCA store like the member-state certificate. Its failure is
            // recorded but does not stop the check.
            if(cardData.hasData(EF_FileId.FID_EF_LINK_CERTIFICATE, GenerationType.GEN2)) {
                byte[] lcD = this.cardData.getData(EF_FileId.FID_EF_LINK_CERTIFICATE, GenerationType.GEN2, 5);
                // empty stays true only if every byte is 0; a zero-length array also counts as
                // empty.
                boolean empty = true;
                for(byte b: lcD) {
                    empty &= b==0;
                }
                if (! empty)
                {
                    // Parses the same bytes read above. A parse failure is only logged; lc stays
                    // null, and the else branch below records NOK.
                    try {
                        lc = EccCertificate.create(ByteBuffer.wrap(this.cardData.getData(EF_FileId.FID_EF_LINK_CERTIFICATE, GenerationType.GEN2, 5)));
                    } catch (Exception e) {
                        GlobalData.getInstance().showInLogViewer("Can't validate signature! No Link Certificate");
                    }
                    if (lc != null)
                    {
                        List ercaL = EccCertificatStoreERCA.getInstance().getCertificat(lc.getCertificateAuthorityReference());
                        Iterator iter = ercaL.iterator();

                        while (iter.hasNext())
                        {
                            EccCertificate erca = (EccCertificate)iter.next();
                            checkOK = erca.validate(lc);
                            if (checkOK)
                            {
                                break;
                            }
                        }
                    } else {
                        checkOK = false;
                    }
                    recordCheckResult(LINK_CERTIFICATE_INDEX, checkingResultControlCard, checkOK);
                } else {
                    checkingResultControlCard.setLinkCertificateCheckingResult(-2);
                }
            }

            EccCertificate ccert = null;
            // The card certificate must validate against the member-state certificate. Unlike the
            // CA and card sign certificates, its failure is recorded without throwing, but for
            // type ids 3 and 4 its checkOK goes straight into the data-loop guard.
            if(memberState != null && cardData.hasData(EF_FileId.FID_EF_CARD_CERTIFICATE, GenerationType.GEN2)) {
                ccert = EccCertificate.create(ByteBuffer.wrap(this.cardData.getData(EF_FileId.FID_EF_CARD_CERTIFICATE, GenerationType.GEN2, 5)));
                checkOK = memberState.validate(ccert);
            } else {
                checkOK = false;
            }
            recordCheckResult(CARD_CERTIFICATE_INDEX, checkingResultControlCard, checkOK);

            EccCertificate csign = null;
            // A card sign certificate is required for every type id other than 3 and 4. For those
            // two ids csign stays null, so any data file that has a signature is recorded as NOK
            // in the loop below.
            if(this.cardData.getEfApplicationIdentification().getTypeOfTachographCardId()!=3 && this.cardData.getEfApplicationIdentification().getTypeOfTachographCardId()!=4) {
                if(memberState != null && cardData.hasData(EF_FileId.FID_EF_CARD_SIGN_CERTIFICAT, GenerationType.GEN2)) {
                    csign = EccCertificate.create(ByteBuffer.wrap(this.cardData.getData(EF_FileId.FID_EF_CARD_SIGN_CERTIFICAT, GenerationType.GEN2, 5)));
                    checkOK = memberState.validate(csign);
                } else {
                    checkOK = false;
                }
                recordCheckResult(CARD_SIGN_CERTIFICATE_INDEX, checkingResultControlCard, checkOK);
                // A missing or invalid card sign certificate ends the check with NOT_OK, and the
                // caller then skips the first-generation check.
                if(!checkOK) {
                    dataIntegrityState = IntegrityState.NOT_OK;
                    throw new SignatureCheckException("Invalid Card Signing Certificate");
                }
            }
            // Every read in the data loop uses the second-generation files and hashes.
            final GenerationType genType = GenerationType.GEN2;
            // Entered when the last certificate check passed. For most type ids that is the card
            // sign certificate; for ids 3 and 4 it is the card certificate.
            if(checkOK) {
                
                // data and signatureData keep an earlier file's bytes when the current file is
                // missing. dataToCheckExists is reset after each pass, so stale arrays are never
                // checked.
                int state = APPLICATION_IDENTIFICATION_INDEX;
                byte[] data = {};
                byte[] signatureData = {};
                boolean dataToCheckExists = false;
                EF_FileId id = EF_FileId.FID_EF_UNKNOWN;
                // Runs states 0 to 11 (GNSS_PLACES_INDEX + 1 = 12), one file per pass, in the
                // order of the index constants.
                while (state < (GNSS_PLACES_INDEX+1)) {
                    switch (state) {
                    case APPLICATION_IDENTIFICATION_INDEX:
                        id = EF_FileId.FID_EF_APPLICATION_IDENTIFICATION;
                        // Both the file and its hash must exist. A present but empty hash leaves
                        // dataToCheckExists false, so that file gets no recorded result.
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case DOWNLOAD_DRIVER_INDEX:
                        id = EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case VEHICLE_USED_INDEX:
                        id = EF_FileId.FID_EF_VEHICLES_USED;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case DRIVER_ACTIVITY_INDEX:
                        id = EF_FileId.FID_EF_DRIVER_ACTIVITY;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case CURRENT_USAGE_INDEX:
                        id = EF_FileId.FID_EF_CURRENT_USAGE;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case SPECIFIC_CONDITIONS_INDEX:
                        id = EF_FileId.FID_EF_SPECIFIC_CONDITIONS;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case DRIVING_LICENSE_INDEX:
                        id = EF_FileId.FID_EF_DRIVING_LICENCE_INFO;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case EVENTS_INDEX:
                        id = EF_FileId.FID_EF_EVENTS;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case FAULTS_INDEX:
                        id = EF_FileId.FID_EF_FAULTS;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case IDENTIFICATION_INDEX:
                        id = EF_FileId.FID_EF_IDENTIFICATION;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case PLACES_INDEX:
                        id = EF_FileId.FID_EF_PLACES;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    case GNSS_PLACES_INDEX:
                        id = EF_FileId.FID_EF_GNSS_PLACES;
                        if(cardData.hasData(id, genType) && cardData.hasHash(id, genType)) {
                            signatureData = cardData.getHash(id, genType, 5);
                            dataToCheckExists = signatureData.length>0;
                            data = cardData.getData(id, genType, 5);
                        }
                        break;
                    }
                
                    // Only files with a non-empty signature get a result; files that are skipped
                    // keep their CardCheckingResult default.
                    if (dataToCheckExists) {
                        if (csign != null && data.length > 0 && signatureData.length > 0) {
                            EccCertificateSignature certS = new EccCertificateSignature(signatureData);
                            // The stored hash bytes are wrapped as a signature and checked over
                            // the raw file bytes with the card sign certificate.
                            checkOK = csign.validate(data, certS);
                        } else {
                            checkOK = false;
                        }
                        recordCheckResult(state, checkingResultControlCard, checkOK);
                    }
                    ++state;
                    dataToCheckExists = false;
                    // checkOK is the latest check of any kind, so a skipped file repeats the
                    // previous verdict. NOT_OK is sticky: results OK, NOK, OK leave NOT_OK, while
                    // all OK gives OK.
                    if (checkOK) {
                        if (dataIntegrityState != IntegrityState.NOT_OK) {
                            dataIntegrityState = IntegrityState.OK;
                        }
                    } else {
                        dataIntegrityState = IntegrityState.NOT_OK;
                    }
                }
            } else {
                // Reached only for type ids 3 and 4 when the card certificate failed, because
                // other ids throw on a failed sign certificate.
                dataIntegrityState = IntegrityState.NOT_OK;
            }
        } else {
            dataIntegrityState = IntegrityState.UNKNOWN;
        }		
	}

    /**
     * Checks first-generation data in three steps. The CA certificate is checked through
     * Certificate.checkCertificate, the card certificate with the CA certificate's RSA modulus and
     * exponent, and then each signed file with the card certificate's key. Any exception is caught
     * here and sets the state to NOT_OK, so this method never aborts the constructor.
     */
    private void verifyLegacyCardData(CardCheckingResult checkingResultControlCard) {
        try {
            if (cardData.hasEfCaCertificate()) {
                EfCaCertificateCommon caCertificateEfData = cardData.getEfCaCertificate(); 
                Certificate msca = new Certificate(caCertificateEfData.getCaCertificate());
                // The argument-free checkCertificate decides the CA certificate on its own, and
                // the result is recorded before any further step.
                boolean checkOK = msca.checkCertificate();
                recordCheckResult(CA_CERTIFICATE_INDEX, checkingResultControlCard, checkOK);
                if (checkOK) {
                    // Define the data and signature
                    int state = APPLICATION_IDENTIFICATION_INDEX;
                    byte[] data = {};
                    byte[] convData = {};
                    byte[] convSignature = {};
                    byte[] signatureData = {};
                    // Starts as the CA certificate's key, which checks the card certificate, and
                    // is then replaced by the card certificate's key for the data signatures.
                    RSAPublicKeyCertificate publicKey = msca.getRSAPublicKeyCertificate();
                    boolean dataToCheckExists = false;
                    // Without a card certificate nothing beyond the CA result is recorded, and
                    // dataIntegrityState keeps whatever value it had.
                    if (cardData.hasEfCardCertificate()) {
                        Certificate cc = new Certificate(cardData.getEfCardCertificate().getCaCertificate());
                        checkOK = cc.checkCertificate(publicKey.getModulus(), publicKey.getExponent());
                        Signature sig = new Signature(new byte[128],new byte[8]);
                        recordCheckResult(CARD_CERTIFICATE_INDEX, checkingResultControlCard, checkOK);
                        publicKey = cc.getRSAPublicKeyCertificate();
                    
                        // The verifier used for every file below, built from the card
                        // certificate's modulus and exponent.
                        sig = new Signature(publicKey.getModulus(), publicKey.getExponent());
                        if (checkOK) {
                            // the first generation data has no GNSS places
                            while (state < (PLACES_INDEX+1)) {
                                // Runs states 0 to 10 (PLACES_INDEX + 1 = 11). Each case reads the
                                // file's hash and data through its own accessor and sets
                                // dataToCheckExists only for a non-empty hash.
                                switch (state) {
                                case APPLICATION_IDENTIFICATION_INDEX:
                                    if (cardData.hasEfApplicationIdentification()) {
                                        signatureData = cardData.getHashEfApplicationIdentification();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfApplicationIdentification();
                                    }
                                break;
                                case DOWNLOAD_DRIVER_INDEX:
                                    if (cardData.hasEfCardDownloadDriver()) {
                                        signatureData = cardData.getHashEfCardDownload();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfCardDownload();
                                    }
                                break;
                                case VEHICLE_USED_INDEX:
                                    if (cardData.hasEfVehicleUsed()) {
                                        signatureData = cardData.getHashEfVehiclesUsed();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfVehiclesUsed();
                                    }
                                break;
                                case DRIVER_ACTIVITY_INDEX:
                                    if (cardData.hasEfDriverActivityData()) {
                                        signatureData = cardData.getHashEfDriverActivity();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfDriverActivity();
                                    }
                                break;
                                case CURRENT_USAGE_INDEX:
                                    if (cardData.hasEfCurrentUssage()) {
                                        signatureData = cardData.getHashEfCurrentUsage();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfCurrentUsage();
                                    }
                                break;
                                case SPECIFIC_CONDITIONS_INDEX:
                                    if (cardData.hasEfSpecificConditions()) {
                                        signatureData = cardData.getHashEfSpecificConditions();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfSpecificConditions();
                                    }
                                break;
                                case DRIVING_LICENSE_INDEX:
                                    if (cardData.hasEfDrivingLicenseInfo()) {
                                        signatureData = cardData.getHashEfDrivingLicenceInfo();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfDrivingLicenceInfo();
                                    }
                                break;
                                case EVENTS_INDEX:
                                    if (cardData.hasEfEventsData()) {
                                        signatureData = cardData.getHashEfEvents();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfEvents();
                                    }
                                break;
                                case FAULTS_INDEX:
                                    if (cardData.hasEfFaultsData()) {
                                        signatureData = cardData.getHashEfFaults();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfFaults();
                                    }
                                break;
                                case IDENTIFICATION_INDEX:
                                    if (cardData.hasEfIdentification()) {
                                        signatureData = cardData.getHashEfIdentification();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfIdentification();
                                    }
                                break;
                                case PLACES_INDEX:
                                    if (cardData.hasEfPlaces()) {
                                        signatureData = cardData.getHashEfPlaces();
                                        dataToCheckExists = signatureData.length>0;
                                        data = cardData.getDataEfPlaces();
                                    }
                                break;
                                }
                            
                                if (dataToCheckExists) {
                                    // Both arrays lose their first 5 bytes before the check; for
                                    // example, a 10-byte signature and 40-byte data become 5 and
                                    // 35 bytes. Data shorter than 5 bytes makes new byte[] throw
                                    // NegativeArraySizeException, which the outer catch turns into
                                    // NOT_OK.
                                    if (signatureData.length > 5) {//TODO Why length of signature must be > 5??
                                        convData = new byte[data.length-5];
                                        convSignature = new byte[signatureData.length-5];
                                        System.arraycopy(data, 5, convData, 0, convData.length);
                                        System.arraycopy(signatureData, 5, convSignature, 0, convSignature.length);
                                        checkOK = sig.checkSignature(convData, convSignature);
                                    } else {
                                        checkOK = false;
                                    }
                                    recordCheckResult(state, checkingResultControlCard, checkOK);
                                }
                                ++state;
                                dataToCheckExists = false;
                                // Same rule as the second-generation loop: a skipped file repeats
                                // the previous verdict, and NOT_OK, once set, is never lifted back
                                // to OK.
                                if (checkOK) {
                                    if (dataIntegrityState != IntegrityState.NOT_OK) {
                                        dataIntegrityState = IntegrityState.OK;
                                    }
                                } else {
                                    dataIntegrityState = IntegrityState.NOT_OK;
                                }
                            }
                        } else {
                            // The card certificate failed, so no file signature is checked and
                            // integrity is NOT_OK.
                            dataIntegrityState = IntegrityState.NOT_OK;
                        }
                    }
                } else {
                    // The CA certificate failed; only its NOK result is recorded.
                    dataIntegrityState = IntegrityState.NOT_OK;
                }
            } else {
                // No first-generation CA certificate: this overwrites whatever state the
                // second-generation check left.
                dataIntegrityState = IntegrityState.UNKNOWN;
            }
        } catch (Exception ex) {
            // Covers parse errors and array errors alike. Results recorded before the exception
            // stay in primaryResult.
            ex.printStackTrace();
            dataIntegrityState = IntegrityState.NOT_OK;
        }  
    }

    /** Record the check result for the given data element
     * @param state The data element index ({@value #APPLICATION_IDENTIFICATION_INDEX} ...)
     * @param checkingResultControlCard The {@link CardCheckingResult} to modify
     * @param checkOK The check result
     */
    private void recordCheckResult(int state, CardCheckingResult checkingResultControlCard, boolean checkOK) {
        // Passed maps to 1 and failed maps to 0, which stateLabel shows as OK and NOK. An index
        // outside 0 to 15 matches no case and changes nothing.
        final int checkingState = checkOK ? 1 : 0;
        switch (state) {
            case APPLICATION_IDENTIFICATION_INDEX:
                checkingResultControlCard.setApplicationIdentificationCheckingResult(checkingState);
                break;
            case DOWNLOAD_DRIVER_INDEX:
                checkingResultControlCard.setCardDownloadDriverCheckingResult(checkingState);
                break;
            case VEHICLE_USED_INDEX:
                checkingResultControlCard.setVehicleUsedCheckingResult(checkingState);
                break;
            case DRIVER_ACTIVITY_INDEX:
                checkingResultControlCard.setDriverActivityDataCheckingResult(checkingState);
                break;
            case CURRENT_USAGE_INDEX:
                checkingResultControlCard.setCurrentUsageCheckingResult(checkingState);
                break;
            case SPECIFIC_CONDITIONS_INDEX:
                checkingResultControlCard.setSpecificConditionsCheckingResult(checkingState);
                break;
            case DRIVING_LICENSE_INDEX:
                checkingResultControlCard.setDrivingLicenseInfoCheckingResult(checkingState);
                break;
            case EVENTS_INDEX:
                checkingResultControlCard.setEventsCheckingResult(checkingState);
                break;
            case FAULTS_INDEX:
                checkingResultControlCard.setFaultsCheckingResult(checkingState);
                break;
            case IDENTIFICATION_INDEX:
                checkingResultControlCard.setIdentificationCheckingResult(checkingState);
                break;
            case PLACES_INDEX:
                checkingResultControlCard.setPlacesCheckingResult(checkingState);
                break;
            case GNSS_PLACES_INDEX:
                checkingResultControlCard.setGnssPlacesCheckingResult(checkingState);
                break;
            case CA_CERTIFICATE_INDEX:
                checkingResultControlCard.setCaCertificateCheckingResult(checkingState);
                break;
            case CARD_CERTIFICATE_INDEX:
                checkingResultControlCard.setCardCertificateCheckingResult(checkingState);
                break;
            case LINK_CERTIFICATE_INDEX:
                checkingResultControlCard.setLinkCertificateCheckingResult(checkingState);
                break;
            case CARD_SIGN_CERTIFICATE_INDEX:
                checkingResultControlCard.setCardSignCertificateCheckingResult(checkingState);
                break;
        }
        
    }

	@Override
	public String[][] getBannerValues() {
		String retVal[][] = new String[4][2];
		
		// Medium date and medium time in the translation's current locale, used for the validity
		// period.
		DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM,  DateFormat.MEDIUM, translation.getActLocale());

		try {
			// Labels are set only when an identification EF exists. Values come from the driver
			// identification if present, else from the workshop one, else they stay null.
			if (cardData.hasEfIdentification()) {
				retVal[0][0] = translation.getString("CARDHOLDER_NAME");
				retVal[1][0] = translation.getString("CARD_NUMBER");
				retVal[2][0] = translation.getString("CARDHOLDER_BIRTHDAY");
				retVal[3][0] = translation.getString("CARD_VALIDITY");
				if (cardData.getEfIdentificationDriver() != null) {
	                final EfIdentificationDriver efIdentification = cardData.getEfIdentificationDriver();
	                retVal[0][1] = efIdentification.getCardHolderFirstName() + " " + efIdentification.getCardHolderSureName();
	                // The card number reads as nation / number - replacement index, followed
	                // directly by the renewal index with no separator between the two indices.
	                retVal[1][1] = annex1bValueTranslation.getNationAlphaShort(cardData.getEfIdentificationDriver().getCardIssuingMemberstate()) + " / " + Common.getCardNumber(efIdentification) + " - " + efIdentification.getCardReplacementIndex() + efIdentification.getCardRenewalIndex();
	                retVal[2][1] = buildDateF(efIdentification.getCardHolderBirthdate());
	                // Driver dates are in seconds and are scaled to milliseconds for Date; for
	                // example, 1000 becomes 1000000 ms.
	                retVal[3][1] = df.format(new Date(efIdentification.getCardValidityBegin() * 1000L)) + " - " + df.format(new Date(efIdentification.getCardExpiryDate() * 1000L));
				} else if (cardData.getEfIdentificationWorkshop() != null) {
	                final EfIdentificationWorkshop efIdentification = cardData.getEfIdentificationWorkshop();
	                retVal[0][1] = efIdentification.getCardHolderFirstName() + " " + efIdentification.getCardHolderSureName();
	                retVal[1][1] = annex1bValueTranslation.getNationAlphaShort(cardData.getEfIdentificationWorkshop().getCardIssuingMemberstate()) + " / " + Common.getCardNumber(efIdentification) + " - " + efIdentification.getCardReplacementIndex() + efIdentification.getCardRenewalIndex();
	                // No birthday is shown for a workshop identification, so an empty string
	                // appears here rather than n/a.
	                retVal[2][1] = "";
	                // workshop identification dates are in milliseconds
	                retVal[3][1] = df.format(new Date(efIdentification.getCardValidityBegin())) + " - " + df.format(new Date(efIdentification.getCardExpiryDate()));				    
				}
				
			} else {
				// With no identification EF, every label and value is an empty string.
				for (int i=0; i<retVal.length; i++) {
					retVal[i][0] = "";
					retVal[i][1] = "";
				}
			}	
		} catch (ParsingException e) {
			// nothing to do
		}
		
		// Any value still null is shown as n/a; this happens after a ParsingException or when
		// neither identification is present. Only column 1 is filled; labels are not replaced.
		for (int i=0; i<retVal.length; i++) {
			if (retVal[i][1] == null) {
				retVal[i][1] = "n/a";
			}
		}
			

		return retVal;
	}

	public IntegrityState getIntegrityState() {
		// Returns the state the two verifiers left during construction; it is not recomputed.
		return dataIntegrityState;
	}
	
	/**
	 * return true if signature is faulty.
	 */
	@Override
	public boolean isSignatureFaulty() {
		// UNKNOWN counts as faulty just like NOT_OK, so only a run that ended in OK returns false.
		return dataIntegrityState != IntegrityState.OK;
	}

}
