package de.ixsavio.tools.chipcard.example;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.ISO_7816.SendRequestIF;
import de.ixsavio.tools.chipcard.SCardCard;
import de.ixsavio.tools.chipcard.SCardContext;
import de.ixsavio.tools.chipcard.WinScardJNI.WinScardJNI;

import java.util.List;

/**
 *	Minimal example for the usage of the JNI Wrapper Class
 *
 */
public class ChipCardExample implements SendRequestIF
{
	/**
	 * card is set only by connectCard. sendRequest and disconnectCard expect it to be non-null.
	 */
	SCardCard card = null;
	SCardContext context = null;

	/**
	 * sendReques - for interface SendRequest - sends the APDU to the smartCard
	 */
	public byte[] sendRequest(byte[] dataSend) throws ISO_7816_4Exception 
	{
		return card.Transmit(dataSend);
	}

	/**
	 * Creates a sample context, gets the Readerlist of the System and tries to connect to the first reader
	 */
	public void connectCard()
	{

		try {
			
			context = SCardContext.EstablishContext( WinScardJNI.SCARD_SCOPE.SCARD_SCOPE_SYSTEM );
			List readers = context.ListReaders();
			// Only the first reader in the list is tried.
			if (readers.size() > 0)
			{
				System.out.println("Try to Connect card " + readers.get(0) );
				// SHARED lets other applications use the card too. ANY leaves the choice between
				// T0 and T1 to the driver.
				card = context.Conect((String)readers.get(0), WinScardJNI.SCARD_SHARE.SCARD_SHARE_SHARED, WinScardJNI.SCARD_PROTOCOL.SCARD_PROTOCOL_ANY);
			}
				
		} catch (ISO_7816_4Exception e) {
			
			// The exception is only printed; main checks whether a card was connected.
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * @param args
	 */
	public static void main(String[] args) 
	{
		// create an instance of this class ...
		ChipCardExample example = new ChipCardExample();
		example.connectCard();
		if (example.card == null)
			return;

	
		// ....Get application for our own made card .... 
		MyCard myCard = new MyCard( example );
		byte[] data = null;

		try
		{
			// SelectFileByDFName 
			myCard.sendSelectFile((byte) 0x04, (byte)0x0C, new byte[] {(byte)0xFF, 0x54,0x41,0x43, 0x48, 0x4F});
			// SelectFileByEFID
			myCard.sendSelectFile((byte) 0x02,(byte) 0x0C, 0x0502  );
			// Read Binary - 61 Bytes
			data = myCard.readBinary(0, 61);
			
		} catch (ISO_7816_4Exception e) {
			
			e.printStackTrace();
		}
		
		
		// data stays null if any command above threw.
		if (data != null)
		{
			StringBuffer sb = new StringBuffer();
			for (int i=0; i< data.length;i++	)
				sb.append( String.format( "%1$02X", data[i] ) + ", ");
				
			System.out.println( sb.toString() );
			
		}
		
		example.disconnectCard();
	}

	/**
	 * disconnect current card ..
	 */
	private void disconnectCard()
	{
		try 
		{
			// The card is reset on close.
			card.Disconnect( WinScardJNI.SCARD_DISPOSITION.SCARD_RESET_CARD );
		} catch (ISO_7816_4Exception e) {
			e.printStackTrace();
		}
		card = null;
	}
}
