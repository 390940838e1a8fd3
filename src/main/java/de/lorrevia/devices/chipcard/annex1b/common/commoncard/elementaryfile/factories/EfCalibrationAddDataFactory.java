/*
 * Creates the calibration additional data file for driver and workshop cards. Every other card
 * type, including a null one, gives null, which the base factory turns into a
 * NullPointerException.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories;

import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibrationAddData;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

public class EfCalibrationAddDataFactory extends EfElementaryFileFactory<EfCalibrationAddData>
{

	public EfCalibrationAddDataFactory(GenerationType generation, CardType cardType)
	{
		super(generation, cardType);
	}

	@Override
	protected EfCalibrationAddData createEfElementaryFileInternal()
	{
		// Both generations are treated alike.
		if (CardType.DRIVER.equals(cardType) || CardType.WORKSHOP.equals(cardType))
		{
			return new EfCalibrationAddData();
		}
		else
		{
			return null;
		}
	}

}
