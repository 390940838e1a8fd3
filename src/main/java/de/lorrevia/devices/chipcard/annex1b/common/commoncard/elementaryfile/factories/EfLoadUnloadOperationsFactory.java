/*
 * Builds the load and unload operations file for driver and workshop cards, whatever the
 * generation. Other card types get null, and the base class's createEfElementaryFile turns that
 * into a NullPointerException.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories;

import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfLoadUnloadOperations;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

public class EfLoadUnloadOperationsFactory extends EfElementaryFileFactory<EfLoadUnloadOperations> {

    public EfLoadUnloadOperationsFactory(GenerationType generation, CardType cardType) {
        super(generation, cardType);
    }

    @Override
    protected EfLoadUnloadOperations createEfElementaryFileInternal() {
        // A null cardType is tolerated here and ends in the null branch.
        if (CardType.DRIVER.equals(cardType) || CardType.WORKSHOP.equals(cardType)) {
            return new EfLoadUnloadOperations();
        } else {
            return null;
        }
    }

}
