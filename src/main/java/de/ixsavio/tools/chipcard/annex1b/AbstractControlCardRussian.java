/*
 * Card variant that wraps the given card in a new IcIccCard using an Annex1bAPDU on the same APDU
 * channel. It stores the PIN as 8 bytes, padded with 0xFF, and hands it out through getPinData.
 * Every generation gets the same file-identifier bytes and a 64-byte signature length. Download
 * filenames are built from UTC time, the holder's name and the card number.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.annex1b.file.EF_PinDataInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AbstractControlCardRussian extends IcIccCard implements EF_PinDataInterface {
	
	protected byte[] pin = new byte[8];
	
	
	public AbstractControlCardRussian(IcIccCard apduCard, char[] pin) {
		super(new IcIccCard( 	apduCard, 
								new Annex1bAPDU(apduCard.getApduCard())));
		
		if(pin != null) {
			int i;
			// Each char is cut to its low 8 bits. PIN "1234" becomes 0x31 0x32 0x33 0x34 followed
			// by four 0xFF bytes. A PIN longer than 8 characters throws
			// ArrayIndexOutOfBoundsException.
			for(i=0; i<pin.length; i++) {
				// one PIN character per byte
				this.pin[i] = (byte)pin[i];
			}
			// padding for the rest of the bytes
			for(; i<this.pin.length; i++) {
				this.pin[i] = (byte)  0xFF;
			}
		}else{
			// Without a PIN, the inherited file list is emptied.
			this.files.clear();
		}
		
		
	}

	@Override
	public String getFilename() {
		
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		String retVal = "C_";
		retVal += df.format(new Date(System.currentTimeMillis())) + "_"; 
		// The first name adds only its initial, and only when it is non-empty.
		if(this.cardHolderFirstname.length() >= 1) retVal += this.cardHolderFirstname.charAt(0);
		// The card number must have at least 14 characters or substring throws. The result has the
		// form C_yyyyMMdd_HHmm_<initial><surname>_<number>.ddd.
		retVal += this.cardHolderSurname.trim() + "_" + this.cardNumber.substring(0, 14).trim() + ".ddd";
		
		return retVal;
	}

	@Override
	public byte getFID3Data(Generation generation) {
		return (byte) 0x00;
	}

	@Override
	public byte getFID3Hash(Generation generation) {
		return (byte) 0x81;
	}

	@Override
	public byte getSignatureLength(Generation generation) {
		return (byte) 64;
	}

	/*
	 * (non-Javadoc)
	 * @see de.ixsavio.tools.chipcard.annex1b.file.EF_PinDataInterface#getPinData()
	 */
	
	@Override
	public byte[] getPinData() {
		return pin;
	}

	@Override
	protected void afterReadCard() {
		fireDownloadStatusMessage("", CardStatus.STATE_FINISHED_OK);
	}

}
