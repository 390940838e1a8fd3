/*
 * Starts card-terminal polling with Annex 1b download handling and prints each card and download
 * event this listener receives to standard output. main wires three objects: the listener is
 * registered on Annex1bCard, the Annex1bCard instance is registered as a terminal event listener
 * on CardPolling, and polling begins with cp.start(). Completed downloads are written to a
 * temporary file and deleted again straight away.
 */
package de.ixsavio.tools.chipcard.example;

import de.ixsavio.tools.chipcard.CardPolling;
import de.ixsavio.tools.chipcard.annex1b.Annex1bCard;
import de.ixsavio.tools.chipcard.annex1b.Annex1bListener;
import de.ixsavio.tools.chipcard.annex1b.CardStatus;
import de.ixsavio.tools.chipcard.annex1b.CardType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class TESTAnnex1BCardPolling implements Annex1bListener{
	public static void main(String[] args) {

		TESTAnnex1BCardPolling test = new TESTAnnex1BCardPolling(); 
		CardPolling cp = new CardPolling();
		Annex1bCard annex1b = new Annex1bCard(); // Annex 1b card download support
		Annex1bCard.addAnnex1bListener(test);  // Register listener for card events
		
		// Add event listener
		CardPolling.addTerminalEventListener(annex1b); // Handle card in/out
		// Started only after both registrations, so the listener chain is complete before polling
		// begins.
		cp.start();	
	}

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
			// The download's filename becomes the temp-file prefix; a null suffix makes Files use
			// ".tmp".
			filePath = Files.createTempFile(filename, null);
			Files.write(filePath, data);
			System.out.println("downloadCompleated "+filePath+" "+data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// filePath stays null when createTempFile throws; otherwise the file is deleted even
			// if the write failed, so nothing is left in the temp directory.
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
	
	@Override
	public CardSupportResult cardTypeSupported(CardType cardType) {
		// Accepts every card type.
		return CardSupportResult.TRUE;
	}
}
