/*
 * Reads one record from a ByteBuffer into the fields inherited from VuGnssAdRecordEuGen2. It takes
 * the bytes strictly in the order written, so the buffer must sit at the record's first byte. The
 * place block is read through the overridden parseGnssPlaceRecord, which builds a
 * GnssPlaceAuthRecord instead of the parent's place type.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.GnssPlaceAuthRecord;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.GnssPlaceRecordEuGen2;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;

import java.nio.ByteBuffer;

public class VuGnssAdRecordEuGen2v2 extends VuGnssAdRecordEuGen2
{

	private static final int LENGTH_CARD_NUMBER = 16;

	/**
	 * Extract VuGnssAdRecordEuGen2v2 from the ByteBuffer
	 */
	public static VuGnssAdRecordEuGen2v2 create(ByteBuffer bb) throws ParsingException
	{

		VuGnssAdRecordEuGen2v2 ret = new VuGnssAdRecordEuGen2v2();
		// Masking keeps the 32-bit value unsigned: the bytes FF FF FF FF give 4294967295 rather
		// than -1.
		ret.timeStamp = bb.getInt() & 0xFFFFFFFFL;
		ret.cardTypeDriverSlot = bb.get() & 0xFF;
		ret.cardIssuingMemberstateDriverSlot = bb.get() & 0xFF;
		// The card number is a fixed 16-byte ASCII field; trim drops the padding, so the stored
		// string can be shorter than 16 characters.
		ret.fullCardIdentificationDriverSlot = StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim();
		ret.cardGenerationDriverSlot = bb.get() & 0xFF;
		ret.cardTypeCodriverSlot = bb.get() & 0xFF;
		ret.cardIssuingMemberstateCodriverSlot = bb.get() & 0xFF;
		ret.fullCardIdentificationCodriverSlot = StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim();
		ret.cardGenerationCodriverSlot = bb.get() & 0xFF;
		ret.gnssPlaceRecord = ret.parseGnssPlaceRecord(bb);
		ret.vehicleOdometerValue =  new OdometerShort(bb).getValue().intValue();

		return ret;

	}

    @Override
    protected GnssPlaceRecordEuGen2 parseGnssPlaceRecord(ByteBuffer bb) throws ParsingException
    {
    	return GnssPlaceAuthRecord.parseData(bb);
    }

}
