/*
 * Produces the places authentication file for driver and workshop cards only. Other card types
 * return null, so createEfElementaryFile throws instead of handing back an object.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories;

import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlacesAuthentication;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

public class EfPlacesAuthenticationFactory extends EfElementaryFileFactory<EfPlacesAuthentication> {

    public EfPlacesAuthenticationFactory(GenerationType generation, CardType cardType) {
        super(generation, cardType);
    }

    @Override
    protected EfPlacesAuthentication createEfElementaryFileInternal() {
        // The generation is ignored, so both generations of these card types get the same class.
        if (CardType.DRIVER.equals(cardType) || CardType.WORKSHOP.equals(cardType)) {
            return new EfPlacesAuthentication();
        } else {
            return null;
        }
    }

}
