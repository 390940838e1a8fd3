package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories;

import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfGnssPlacesAuthentication;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

/**
 * Supplies the GNSS places authentication file for driver and workshop cards, in any generation.
 * For other card types it returns null, and the caller's createEfElementaryFile then throws a
 * NullPointerException.
 */
public class EfGnssPlacesAuthenticationFactory extends EfElementaryFileFactory<EfGnssPlacesAuthentication>
{

	public EfGnssPlacesAuthenticationFactory(GenerationType generation, CardType cardType)
	{
		super(generation, cardType);
	}

	@Override
	protected EfGnssPlacesAuthentication createEfElementaryFileInternal()
	{
		// A null cardType matches neither check and takes the null branch.
		if (CardType.DRIVER.equals(cardType) || CardType.WORKSHOP.equals(cardType))
		{
			return new EfGnssPlacesAuthentication();
		}
		else
		{
			return null;
		}
	}

}
