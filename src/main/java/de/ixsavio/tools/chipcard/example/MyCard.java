package de.ixsavio.tools.chipcard.example;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4;
import de.ixsavio.tools.chipcard.ISO_7816.SendRequestIF;

/**
 * This sample shows a sample for an application of
 * ISO_7816_4 class to use with other cards
 *
 */
public class MyCard extends ISO_7816_4
{

	public MyCard(SendRequestIF sendRequestIF) 
	{
		super(sendRequestIF);
	}

	/**
	 * in this application there is no call for this methode
	 */
	protected byte[] getKeyValue()
	{
		return null;
	}

}
