/*
 * Reads a full card number and then the single generation byte that follows it, advancing the
 * shared buffer through both in sequence.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class FullCardNumberAndGeneration extends AbstractDataRecord
{
	private final FullCardNumber	fullCardNumber;
	private final Generation		generation;

	public FullCardNumberAndGeneration(ByteBuffer bb)
	{
		super(bb);
		this.fullCardNumber = new FullCardNumber(bb);
		this.generation = new Generation(bb);
	}

	public FullCardNumber getFullCardNumber()
	{
		return fullCardNumber;
	}

	public Generation getGeneration()
	{
		return generation;
	}

}
