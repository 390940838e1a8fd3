/*
 * Uses the same polling setup as the Annex 1b example and adds DTCO license-card handling. One
 * object implements both listener interfaces and is registered with both Annex1bCard and
 * DTCOLicenseCard. Both card handlers are added as terminal event listeners on a single
 * CardPolling before cp.start(). Annex 1b events are printed, and downloaded files go to a
 * temporary file that is deleted again. For license cards, each downloaded license is printed and
 * applied with a fixed UID, and the card handler's queries get fixed answers.
 */
package de.ixsavio.tools.chipcard.example;

import de.ixsavio.tools.chipcard.CardPolling;
import de.ixsavio.tools.chipcard.annex1b.Annex1bCard;
import de.ixsavio.tools.chipcard.annex1b.Annex1bListener;
import de.ixsavio.tools.chipcard.annex1b.CardStatus;
import de.ixsavio.tools.chipcard.annex1b.CardType;
import de.ixsavio.tools.chipcard.annex1b.ProcessDsrcMessageIf;
import de.ixsavio.tools.chipcard.dtcoupdatecard.DTCOLicenseCard;
import de.ixsavio.tools.chipcard.dtcoupdatecard.DTCOLicenseCardListener;
import de.ixsavio.tools.chipcard.dtcoupdatecard.License;
import de.ixsavio.tools.chipcard.dtcoupdatecard.LicenseEntry;
import de.ixsavio.tools.chipcard.dtcoupdatecard.UID;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Vector;

public class TESTCardPolling implements Annex1bListener, DTCOLicenseCardListener{
	public static void main(String[] args) {
		TESTCardPolling test = new TESTCardPolling(); 
		
		CardPolling cp = new CardPolling();
		
		Annex1bCard annex1b = new Annex1bCard(); // Annex 1b card download support
		Annex1bCard.addAnnex1bListener(test);  // Register listener for card events
		CardPolling.addTerminalEventListener(annex1b); // Handle card in/out
		
		DTCOLicenseCard licenseCard = new DTCOLicenseCard();
		DTCOLicenseCard.addDTCOLicenseCardListener(test); // Register listener for DTCO license card events
		// Both handlers are attached to the same CardPolling, and both are attached before
		// cp.start().
		CardPolling.addTerminalEventListener(licenseCard); 
		cp.start();
	}
	
	// Annex1bListener
	
	@Override
	public void cardInserted() {
		System.out.println("cardInserted");				
	}

	@Override
	public void downloadStarted() {
		System.out.println("downloadStarted");		
	}

	@Override
	public void downloadFailed(String errorMessage, short errorcode) {
		System.out.println("downloadFailed: "+errorMessage);
	}

	@Override
	public void cardRemoved() {
		System.out.println("cardRemoved");
	}

	@Override
	public void downloadCompleated(int equipmentType, byte[] data, String filename) {
		Path filePath = null;
		try {
			filePath = Files.createTempFile(filename, null);
			Files.write(filePath, data);
			System.out.println("downloadCompleated "+filePath+" "+data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Runs whether or not the write succeeded; filePath is null only when the temp file
			// could not be created.
			if(filePath!=null) Files.deleteIfExists(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void downloadStatusMessage(String text, CardStatus state) {
		System.out.println("downloadStatusMessage "+state.name()+" "+text);
	}
	
	@Override
	public void downloadEFIdentificationCompleate(int equipmentType, byte[] data) {
		System.out.println("downloadEFIdentificationCompleate");		
	}

	@Override
	public void downloadEFCalibrationRecord(int equipmentType, byte[] data, int pos) {
		System.out.println("downloadEFCalibrationRecord");		
	}
	
	// DTCOLicenseCardListener

	@Override
	public void downloadCompleated(Vector licences) {
		System.out.println("downloadCompleated");
		
		// The raw Vector's elements are treated as License objects.
		Iterator<License> it = licences.iterator();
		while(it.hasNext())
		{
			License license = it.next();
			System.out.println(license.toString());
			// Each license is applied with the same six-byte UID that getUID returns and with 1 as
			// the second argument.
			license.doLicense(new UID((byte)0x01, (byte)0x23, (byte)0x45, (byte)0x67, (byte)0x89, (byte)0xAB), 1);
		}
	}

	@Override
	public UID getUID() {
		System.out.println("getUID 0123456789AB");
		// Fixed UID whose bytes match the hex digits printed above.
		return new UID((byte)0x01, (byte)0x23, (byte)0x45, (byte)0x67, (byte)0x89, (byte)0xAB);
	}

	@Override
	public boolean validateLicense(LicenseEntry licenseEntry) {
		System.out.println("validLicense "+licenseEntry.toString()) ;
		// Validity is decided by LicenseEntry itself, called with 16.
		return licenseEntry.validateLicense(16);
	}
	@Override
	public void addLicense(int modulId, int subModulId, int noLicenses) {
		// %1$02X prints modulId as at least two upper-case hex digits and %2$04X prints subModulId
		// as at least four, zero-padded. For example, modulId 10, subModulId 300 and 5 licenses
		// give "Add License to Target 0A 012C no of Licenses 5".
		System.out.println(String.format("Add License to Target %1$02X %2$04X no of Licenses %3$d",  modulId, subModulId, noLicenses));
	}
	@Override
	public boolean isLicenseSet(int moduleId, int subModuleId) {
		// Reports no module as already licensed, whatever ids are passed.
		return false;
	}
	@Override
	public CardSupportResult cardTypeSupported(CardType cardType) {
		return CardSupportResult.TRUE;
	}
	@Override
	public boolean dsrcEncryptionNeeded(CardType cardType) {
		// Both DSRC methods only forward to the Annex1bListener defaults.
		return Annex1bListener.super.dsrcEncryptionNeeded(cardType);
	}
	@Override
	public boolean setDsrcEncryptionInterface(ProcessDsrcMessageIf dsrcProcessor) {
		return Annex1bListener.super.setDsrcEncryptionInterface(dsrcProcessor);
	}
}
