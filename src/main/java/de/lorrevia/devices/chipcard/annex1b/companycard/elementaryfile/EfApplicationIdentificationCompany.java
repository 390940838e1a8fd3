/*
 * Parses the company card's application identification as one unsigned byte for the card type,
 * then two unsigned shorts for structure version and company activity record count.
 */
package de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentification;

import java.nio.ByteBuffer;

public class EfApplicationIdentificationCompany extends EfApplicationIdentification {

    @Override
    protected void parseInternal(ByteBuffer bb) {
        typeOfTachographCardId = Byte.toUnsignedInt(bb.get());
        cardStructureVersion = Short.toUnsignedInt(bb.getShort());
        noOfCompanyActivityRecords = Short.toUnsignedInt(bb.getShort());
    }

    @Override
    protected int getDataLengthFixed() {
        // Matches parseInternal's reads: 1 + 2 + 2 = 5 bytes.
        return 5;   // NOTE: this value does not contemplate the RFU bytes, only actual data
    }
}
