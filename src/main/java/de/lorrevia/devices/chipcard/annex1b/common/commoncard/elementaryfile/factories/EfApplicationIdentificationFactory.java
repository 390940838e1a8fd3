/*
 * Picks the application identification file class matching the factory's card type and, for
 * workshop and driver cards, its generation. Company and control cards each get a single class
 * whatever the generation. Any other card type yields null, which createEfElementaryFile in the
 * base class rejects with a NullPointerException.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories;

import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentification;
import de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.EfApplicationIdentificationCompany;
import de.lorrevia.devices.chipcard.annex1b.controlcard.EfApplicationIdentificationControl;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfApplicationIdentificationDriverGen1;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfApplicationIdentificationDriverGen2;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfApplicationIdentificationWorkshopGen1;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfApplicationIdentificationWorkshopGen2;

public class EfApplicationIdentificationFactory extends EfElementaryFileFactory<EfApplicationIdentification>
{
	public EfApplicationIdentificationFactory(GenerationType generation, CardType cardType)
	{
		super(generation, cardType);
	}

	@Override
	protected EfApplicationIdentification createEfElementaryFileInternal()
	{
		// The constant comes first in each equals call, so a null cardType throws nothing here and
		// falls through every branch to null.
		if (CardType.WORKSHOP.equals(cardType))
		{
			// Any generation other than GEN2, null included, selects the Gen1 workshop class.
			if (GenerationType.GEN2.equals(generation))
				return new EfApplicationIdentificationWorkshopGen2();
			else
				return new EfApplicationIdentificationWorkshopGen1();
		}
		else if (CardType.DRIVER.equals(cardType))
		{
			// The driver split follows the workshop one: GEN2 gets Gen2, and everything else gets
			// Gen1.
			if (GenerationType.GEN2.equals(generation))
				return new EfApplicationIdentificationDriverGen2();
			else
				return new EfApplicationIdentificationDriverGen1();
		}
		else if (CardType.COMPANY.equals(cardType))
			return new EfApplicationIdentificationCompany();
		else if (CardType.CONTROL.equals(cardType))
			return new EfApplicationIdentificationControl();
		else
			return null;
	}

}
