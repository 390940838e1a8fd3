/*
 * Polls card terminals with Annex 1b handling and exercises the DSRC encryption hook. The listener
 * reports every card type as unsupported for download but asks for DSRC encryption on EU G2
 * workshop and control cards. When the card handler then calls setDsrcEncryptionInterface, a fixed
 * request is sent through the supplied processor and the reply is read field by field. Other
 * events are only printed, and completed downloads go to a temporary file that is deleted again.
 */
package de.ixsavio.tools.chipcard.example;

import de.ixsavio.tools.chipcard.CardPolling;
import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.annex1b.Annex1bCard;
import de.ixsavio.tools.chipcard.annex1b.Annex1bListener;
import de.ixsavio.tools.chipcard.annex1b.CardStatus;
import de.ixsavio.tools.chipcard.annex1b.CardType;
import de.ixsavio.tools.chipcard.annex1b.ProcessDsrcMessageIf;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

public class TESTG2RtmEncoding implements Annex1bListener{
	public static void main(String[] args) {
		TESTG2RtmEncoding test = new TESTG2RtmEncoding(); 
		CardPolling cp = new CardPolling();
		
		Annex1bCard annex1b = new Annex1bCard(); // Annex 1b card download support
		Annex1bCard.addAnnex1bListener(test);  // Register listener for card events
		CardPolling.addTerminalEventListener(annex1b); // Handle card in/out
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
			filePath = Files.createTempFile(filename, null);
			Files.write(filePath, data);
			System.out.println("downloadCompleated "+filePath+" "+data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Deletes the temp file straight after it was written; filePath is null only if
			// creation failed.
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
		// Every card type is answered with FALSE.
		return CardSupportResult.FALSE;
	}
	
	@Override
	public boolean dsrcEncryptionNeeded(CardType cardType) {
		// True only for the two EU G2 card types; all other types, null included, give false.
		return (cardType == CardType.WORKSHOP_CARD_EU_G2) || (cardType == CardType.CONTROL_CARD_EU_G2);
	}
	
	@Override
	public boolean setDsrcEncryptionInterface(ProcessDsrcMessageIf dsrcProcessor) {
		// Fixed request handed unchanged to the processor; it is not built or checked here.
		byte[] rtmData = new byte[]{(byte)0x87, 0x41, 0x00, (byte)0x95, 0x05, (byte)0x9a, (byte)0xdd, 0x27, 0x70, (byte)0xc5, (byte)0xd4, 0x48, 0x2e, 0x11, 0x4d, (byte)0xe1, (byte)0xe3, (byte)0xe2, 0x03, (byte)0xd4, (byte)0xcb, (byte)0xae, (byte)0xaa, 0x18, 0x74, (byte)0xde, (byte)0xe4, (byte)0xbd, (byte)0x9d, (byte)0xa7, (byte)0xeb, (byte)0xd8, (byte)0xc6, (byte)0xcd, (byte)0xac, 0x4c, (byte)0xec, (byte)0x82, 0x79, (byte)0x8a, 0x60, 0x04, 0x28, 0x16, (byte)0xa5, 0x0c, (byte)0xd2, (byte)0xae, (byte)0xda, (byte)0xb8, 0x04, 0x75, (byte)0xf8, (byte)0xe7, (byte)0xa0, (byte)0xd6, 0x18, 0x2a, (byte)0xe7, 0x28, (byte)0xbf, 0x17, (byte)0xa6, (byte)0xbe, 0x7a, (byte)0x85, (byte)0xd4, (byte)0x81, 0x10, 0x5a, 0x5d, (byte)0xcc, (byte)0xba, 0x00, 0x00, 0x05, 0x49, (byte)0x96, 0x02, (byte)0xd2, 0x08, 0x04, 0x06, (byte)0xa1, 0x01, (byte)0x8e, 0x08, (byte)0x84, 0x5f, 0x1b, 0x0c, (byte)0xa9, 0x30, 0x73, 0x64};
		
		byte[] tcoData;
		try {
			tcoData = dsrcProcessor.processDsrcMessage(rtmData);
			ByteBuffer bb = ByteBuffer.wrap(tcoData);
			// Byte 3 of the reply is the length of the name field that starts at byte 4. As a
			// signed byte it must be 0 to 127, since a higher value is negative and new
			// byte[length] throws NegativeArraySizeException.
			byte length = bb.get(3);
			byte[] buffer = new byte[length];
			bb.position(4);
			bb.get(buffer);
			String workshopName = new String(buffer, "ISO-8859-1");
			// Fields follow the name without gaps. With a name length L, chkCounter is at 4+L and
			// FUR at 5+L, the five ints span 16+L to 35+L, mode is at 36+L and dataGroup spans
			// 37+L to 40+L. The reply therefore needs at least 41+L bytes; for L = 10 that is 51.
			char chkCounter = (char)bb.get();
			char FUR = (char)bb.get();
			byte FUR2 = bb.get();
			byte IUR = bb.get();
			byte IUR2= bb.get();
			byte UMR = bb.get();
			byte UMR2 = bb.get();
			byte UMR3 = bb.get();
			byte UMR4 = bb.get();
			byte OUR = bb.get();
			byte OUR2 = bb.get();
			byte OUR3 = bb.get();
			// getInt reads four bytes big-endian, the ByteBuffer default order.
			int UNDR = bb.getInt();
			int UNDR2 = bb.getInt();
			int UNDR3 = bb.getInt();
			int UNDR4 = bb.getInt();
			int UNDR5 = bb.getInt();
			byte mode = bb.get();
			int dataGroup = bb.getInt();
		} catch (ISO_7816_4Exception | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Returns true even when one of the caught exceptions occurred.
		return true;
	}

	
}
