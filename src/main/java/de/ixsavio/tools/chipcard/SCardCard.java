/*
 * Wraps a card handle obtained from WinScardJNI.SCardConnect and forwards transmit, status and
 * disconnect calls to the native layer with it. Instances come only from the static Conect, since
 * the constructor is private.
 */
package de.ixsavio.tools.chipcard;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.WinScardJNI.CardHandl;
import de.ixsavio.tools.chipcard.WinScardJNI.WinScardJNI;

/**
 * This class provides access to the SCard Functions to handle a card connection. 
 */
public class SCardCard 
{
	CardHandl cardHandle;
	
	private SCardCard(CardHandl hCard)
	{
		this.cardHandle = hCard;
	}
	
	public static SCardCard Conect(int hContext, String reader
			, WinScardJNI.SCARD_SHARE share, WinScardJNI.SCARD_PROTOCOL protocol)
	throws ISO_7816_4Exception
	{
		CardHandl hCard = WinScardJNI.SCardConnect(hContext, 
				reader, share, protocol);
		return new SCardCard(hCard);
	}
	
	/**
	 * Sends the command bytes on the stored handle and returns the response bytes from
	 * SCardTransmit; native errors surface as ISO_7816_4Exception.
	 */
	public byte[] Transmit(byte[] sendBuffer) throws ISO_7816_4Exception
	{
		return WinScardJNI.SCardTransmit(this.cardHandle, sendBuffer);
	}
	
	public int Staus() throws ISO_7816_4Exception
	{
		return WinScardJNI.SCardStatus(this.cardHandle);
	}
	
	public void Disconnect(WinScardJNI.SCARD_DISPOSITION dwDisposition) throws ISO_7816_4Exception
	{
		WinScardJNI.SCardDisconnect(this.cardHandle, dwDisposition);
	}
}
