/*
 * Parses the generation 2 company application identification as two unsigned 16-bit values: the
 * length of the following data and the configuration length range.
 */
package de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationV2;

import java.nio.ByteBuffer;

public class EfApplicationIdentificationV2Company extends EfApplicationIdentificationV2 {

	@Override
	protected void parseInternal(ByteBuffer bb) {
		lengthOfFollowingData = Short.toUnsignedInt(bb.getShort());
		vuConfigurationLengthRange = Short.toUnsignedInt(bb.getShort());
		
	}
	
	@Override
	protected int getDataLengthFixed() {
		// Two shorts of 2 bytes each, as read in parseInternal.
		return 4;   // NOTE: this value does not contemplate the RFU bytes, only actual data
	}

	@Override
	protected int getDataLengthVariabel() {
		// Zero, because parseInternal reads only the two fixed fields.
		return 0;
	}

}
