/*
 * Abstract base for the version 2 application identification file. It fixes the expected file
 * identifier and holds counts and a length range that subclasses fill while parsing. Every value
 * stays 0 until parseInternal sets it. The data lengths are also left to the subclasses.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

public abstract class EfApplicationIdentificationV2 extends EfElementaryFile {

	protected int lengthOfFollowingData = 0;
	protected int noOfBorderCrossingRecords = 0;
	protected int noOfLoadUnloadRecords = 0;
	protected int noOfLoadTypeRecords = 0;
	protected int vuConfigurationLengthRange = 0;
	
	@Override
	protected int getEfId() {
		return EF_FileId.FID_EF_APPLICATION_IDENTIFICATION_V2.getIntValue();
	}

	
	/* *************** Getters *************** */

	public int getLengthOfFollowingData() {
		return lengthOfFollowingData;
	}

	public int getNoOfBorderCrossingRecords() {
		return noOfBorderCrossingRecords;
	}

	public int getNoOfLoadUnloadRecords() {
		return noOfLoadUnloadRecords;
	}

	public int getNoOfLoadTypeRecords() {
		return noOfLoadTypeRecords;
	}

	public int getVuConfigurationLengthRange() {
		return vuConfigurationLengthRange;
	}

	/**
	 * Redeclared without the throws clause, so subclasses cannot throw the checked
	 * ParsingException from their parsing.
	 */
	@Override
	protected abstract void parseInternal(ByteBuffer bb);




}
