package de.ixsavio.tools.chipcard.ISO_7816;

/**
 * Sends one command. The response bytes end with SW1 SW2.
 */
public interface SendRequestIF {

	/**
	 * Converts and sends the requestdata to the APDU-Card.
	 *
	 * @param requestdata the ISO-7816 Request Data.
	 * @return The ISO-7816-4 conforming response data.
	 * @throws ISO_7816_4Exception error occured
	 */
	public byte[] sendRequest(byte[] requestdata) throws ISO_7816_4Exception;

}
