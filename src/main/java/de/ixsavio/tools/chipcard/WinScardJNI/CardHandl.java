package de.ixsavio.tools.chipcard.WinScardJNI;

/**
 * Holds the card handle and the protocol SCardConnect actually negotiated. The protocol picks the
 * PCI variable that SCardTransmit loads.
 */
public class CardHandl
{
	private int hCard = 0;
	private int protocol = 0;

	/**
	 * Constructor
	 * @param hCard
	 * @param protocol
	 */
	public CardHandl(int hCard, int protocol)
	{
		this.hCard = hCard;
		this.protocol = protocol ;
	}

	/**
	 * get Handle
	 * @return
	 */
	int getHandle()	{	return hCard;	}


	/**
	 * getProtokoll
	 * @return
	 */
	int getProtocol() { return protocol; }

	/**
	 * get Protocol name for calling Win API
	 * @return
	 */
	String getPciName()
	{
		if (protocol == WinScardJNI.SCARD_PROTOCOL.SCARD_PROTOCOL_T0.getValue())  return "g_rgSCardT0Pci";
		else if (protocol == WinScardJNI.SCARD_PROTOCOL.SCARD_PROTOCOL_T1.getValue())  return "g_rgSCardT1Pci";
		else if (protocol == WinScardJNI.SCARD_PROTOCOL.SCARD_PROTOCOL_RAW.getValue())  return "g_rgSCardRawPci";

		// Any protocol value not matched above yields null.
		return null;
	}
};
