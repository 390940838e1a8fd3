/*
 * Builds two fixed command requests and sends them through transceive, inherited from ISO_7816_4,
 * which receives the SendRequestIF given to the constructor.
 */
package de.lorrevia.keytool.smartcard.annex1b;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4;
import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.ISO_7816.Request;
import de.ixsavio.tools.chipcard.ISO_7816.Response;
import de.ixsavio.tools.chipcard.ISO_7816.SendRequestIF;

public class ControllCard extends ISO_7816_4
{
    public ControllCard(SendRequestIF sendCommandProcessor)
    {
        super(sendCommandProcessor);
    }

  /**
   * Default-Implementierung, liefert keine Daten.
   */
  
  @Override
  protected byte[] getKeyValue()
  {
  	return null;
  }
  
     /**
     * sends the command 80 2A 90 00
     */
    
    public final void performHashOfFile() 
    	throws ISO_7816_4Exception
    {
        Request request= 
        	new Request(
    			(byte) 0x80, (byte) 0x2A, (byte) 0x90, (byte) 0x00 
    		);
    
        // The response is dropped, so the caller learns of a failure only through an
        // ISO_7816_4Exception.
        transceive( request );
    }
    	
    /**
     * sends the command 00 2A 9E 9A and returns up to 128 bytes of response data
     */
    
    public final byte[] readData() 
			throws ISO_7816_4Exception
    {
    	Request request= 
				new Request(
					(byte) 0x00, (byte) 0x2A, (byte) 0x9E, (byte) 0x9A, 0x80 
				);

    	Response response= transceive( request );
		
    	// Returns the response data as getData gives it, with no length or status check here.
    	return response.getData();
    }
}
