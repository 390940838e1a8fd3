/*
 * Returns a new load type entries file for driver or workshop cards. For company, control or
 * unrecognised card types it returns null, which makes the base createEfElementaryFile throw.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories;

import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfLoadTypeEntries;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;

public class EfLoadTypeEntriesFactory extends EfElementaryFileFactory<EfLoadTypeEntries> {

    public EfLoadTypeEntriesFactory(GenerationType generation, CardType cardType) {
        super(generation, cardType);
    }

    @Override
    protected EfLoadTypeEntries createEfElementaryFileInternal() {
        // The choice depends on card type alone, so Gen1 and Gen2 cards are treated the same.
        if (CardType.DRIVER.equals(cardType) || CardType.WORKSHOP.equals(cardType)) {
            return new EfLoadTypeEntries();
        } else {
            return null;
        }
    }

}
