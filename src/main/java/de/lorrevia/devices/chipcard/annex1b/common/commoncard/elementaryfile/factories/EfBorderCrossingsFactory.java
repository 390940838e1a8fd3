/*
 * Builds the border crossings file for driver and workshop cards only. Any other card type returns
 * null here, and createEfElementaryFile then throws.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories;

import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfBorderCrossings;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

public class EfBorderCrossingsFactory extends EfElementaryFileFactory<EfBorderCrossings>
{

	public EfBorderCrossingsFactory(GenerationType generation, CardType cardType)
	{
		super(generation, cardType);
	}

	@Override
	protected EfBorderCrossings createEfElementaryFileInternal()
	{
		// Generation is not checked, so Gen1 cards receive this file too.
		if (CardType.DRIVER.equals(cardType) || CardType.WORKSHOP.equals(cardType))
		{
			return new EfBorderCrossings();
		}
		else
		{
			return null;
		}
	}

}
