/*
 * Chooses the V2 application identification class by card type alone; generation is never
 * consulted. Driver and workshop cards share one class, and company and control cards share the
 * other. Other card types give null, so createEfElementaryFile fails.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories;

import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationV2;
import de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.EfApplicationIdentificationV2Company;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfApplicationIdentificationV2Driver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

public class EfApplicationIdentificationV2Factory extends EfElementaryFileFactory<EfApplicationIdentificationV2>
{
	public EfApplicationIdentificationV2Factory(GenerationType generation, CardType cardType)
	{
		super(generation, cardType);
	}

	@Override
	protected EfApplicationIdentificationV2 createEfElementaryFileInternal()
	{
		// For example, a WORKSHOP card of either generation still receives an
		// EfApplicationIdentificationV2Driver.
		if (CardType.DRIVER.equals(cardType) || CardType.WORKSHOP.equals(cardType))
			return new EfApplicationIdentificationV2Driver();
		else if (CardType.COMPANY.equals(cardType) || CardType.CONTROL.equals(cardType))
			return new EfApplicationIdentificationV2Company();
		else
			return null;
	}

}
