/*
 * Overview parser variant that accepts a different identifier and reads vehicle registration from
 * a record array with a nation byte before the code page and registration text. The parent parses
 * every other section.
 */
package de.lorrevia.devices.digitaltachograph.common.block.overview;

import de.ixsavio.tools.conversion.Convert;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordArray;
import de.lorrevia.devices.digitaltachograph.common.block.common.RecordType;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * Digital Tachograph Overviewblock rev. 2.
 * 
 */
public class OverviewBlockEuGen2v2 extends OverviewBlockEuGen2 {
	
	private static final int SID_TREP = 0x7631;
	
	public OverviewBlockEuGen2v2() {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 * @see de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlockEuGen2#getSidTrep()
	 */
	@Override
	protected int getSidTrep() {
		return SID_TREP;
	}

    /**
     * Override - with vehicle registration Id.
     * @param bb
     * @throws ParsingException 
     */
    @Override
    protected void parseVehicleRegistration(ByteBuffer bb) throws ParsingException {
        // The nation byte comes first and is stored as an int; the code page and the 13-byte text
        // then follow as in the parent.
        RecordArray.read(bb, RecordType.VEHICLE_REGISTRATION_IDENTIFICATION);
        vrnNation = Convert.convertUnsignedByteToInt(bb.get());
        vrnCodePage = bb.get();
        vrn = StringHelper.getISO8859String(bb, LENGTH_VRN, (byte)vrnCodePage).trim();
    }
	
}
