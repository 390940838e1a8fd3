/*
 * Common parser for one elementary file laid out as a 2-byte file id, a result-code byte and a
 * 2-byte length, followed by the body. parseData checks the sizes and the id, then hands the
 * buffer to the subclass's parseInternal. It returns the position after the body. The multiplier
 * sets how many variable-size records the body holds.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.common.EfCommon;

import java.nio.ByteBuffer;

public abstract class  EfElementaryFile extends EfCommon {

	private int multiplier = 1;

	@Override
	public final int  parseData(byte[] data, int positionInFile) throws ParsingException {
		
		// The array must hold exactly the body plus the 5 header bytes, otherwise parsing stops
		// before any read.
		if (data == null || data.length != getDataLength() + 5) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		

		final ByteBuffer bb = ByteBuffer.wrap(data);
		bb.position(positionInFile);
		bb.mark();
		

		int fid = bb.getShort();
		// Each subclass supplies its own id through getEfId, and a mismatch rejects the data.
		if (fid != getEfId()) {

			throw new ParsingException("WRONG_FID_TREP_FOR_EF_APPLICATION_IDENTIFICATION");
		}

		// skip the result code byte
		bb.get();
		int len = bb.getShort();

		
		// The length field must agree with the length computed from the multiplier.
		if (len != getDataLength()) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		
		parseInternal(bb);
		return bb.position();
	}
	
	
	protected abstract void  parseInternal(ByteBuffer bb) throws ParsingException;
	
	protected final int getDataLength() {
		// Example: fixed 2, variable 17 and multiplier 3 give 2 + 51 = 53.
		return getDataLengthFixed() + multiplier * getDataLengthVariabel();
	}
	
	protected abstract int getDataLengthFixed();
	protected abstract int getDataLengthVariabel();
	protected abstract int getEfId();

	

	
	/* *************** Setters *************** */
	public void setMultiplier(Integer multiplier) {
		// A multiplier of at least 1 is enforced, so the body always holds at least one variable
		// block.
		if (multiplier < 1) {
			throw new IllegalArgumentException("Multiplier cannot be below 1");
		}
		this.multiplier = multiplier;
	}
	
	/* *************** Getters *************** */
	protected final int getMultiplier() {
		return multiplier;
	}
	
	
	

}
