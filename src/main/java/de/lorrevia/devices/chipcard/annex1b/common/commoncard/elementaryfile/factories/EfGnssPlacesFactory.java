/*
 * Creates the GNSS places file only when the card type is DRIVER or WORKSHOP. For any other card
 * type it returns null, and createEfElementaryFile rejects that null with a NullPointerException.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories;

import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfGnssPlaces;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

public class EfGnssPlacesFactory extends EfElementaryFileFactory<EfGnssPlaces> {

    public EfGnssPlacesFactory(GenerationType generation, CardType cardType) {
        super(generation, cardType);
    }

    @Override
    protected EfGnssPlaces createEfElementaryFileInternal() {
        // The generation field plays no part in this choice.
        if (CardType.DRIVER.equals(cardType) || CardType.WORKSHOP.equals(cardType)) {
            return new EfGnssPlaces();
        } else {
            return null;
        }
    }

}
