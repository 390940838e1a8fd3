/*
 * Sends raw command bytes to one PC/SC card and implements SendRequestIF so that ISO_7816_4
 * commands can go through it. A single static SCardContext is shared by all instances and is
 * created on first need in listReaders, connect or disconnect. connect must run before sendRequest
 * can reach a card.
 */
package de.lorrevia.keytool.smartcard.annex1b;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.ISO_7816.SendRequestIF;
import de.ixsavio.tools.chipcard.SCardCard;
import de.ixsavio.tools.chipcard.SCardContext;
import de.ixsavio.tools.chipcard.WinScardJNI.WinScardJNI;

public class ControllCardDataSource implements SendRequestIF
{
    /**
     * Static so that listReaders can use it without an instance.
     */
    private static SCardContext context= null;

    SCardCard card= null;
    private String readerName= null;
	
    public ControllCardDataSource()
    {
    	context= null;
        card= null;
        readerName= null;
    }
    
    public ControllCardDataSource( String readerName )
    	throws ISO_7816_4Exception
    {
    	this();
    	connect( readerName );
    }

    public static String[] listReaders()
    	throws ISO_7816_4Exception
    {
    	if ( context == null )
    	{
    		context = SCardContext.EstablishContext( WinScardJNI.SCARD_SCOPE.SCARD_SCOPE_USER);
    	}
        
    	return context.ListReadersArray();
    }
    
    public void connect(String readerName)  
    	throws ISO_7816_4Exception
    {
    	if (context == null)
    	{
    		context = SCardContext.EstablishContext( WinScardJNI.SCARD_SCOPE.SCARD_SCOPE_USER);
    	}
        
        this.readerName= readerName;
    	// Opens the reader in shared mode with any protocol; readerName is stored before this, so
    	// it stays set even if the connection fails.
    	card = context.Conect(readerName, WinScardJNI.SCARD_SHARE.SCARD_SHARE_SHARED, WinScardJNI.SCARD_PROTOCOL.SCARD_PROTOCOL_ANY);

    }
    
    public String getReaderName()
    {
    	return this.readerName;
    }
    
    public void disconnect()
    throws ISO_7816_4Exception
    {
    	if (context == null)
    	{
    		context = SCardContext.EstablishContext( WinScardJNI.SCARD_SCOPE.SCARD_SCOPE_USER);
    	}
    	card.Disconnect(WinScardJNI.SCARD_DISPOSITION.SCARD_RESET_CARD);
    }
    
	@Override
	public byte[] sendRequest(byte[] request) throws ISO_7816_4Exception
	{
		byte[] ret = null;

		// Without a connected card this returns null instead of throwing.
		if ( card != null )
			ret = card.Transmit( request );
		
		return ret;
	}
}
