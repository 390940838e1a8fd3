/*
 * Shared holder for card-number fields; subclass constructors fill them from the buffer in their
 * own layouts, so any field a layout omits stays null.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public abstract class CardNumber extends AbstractDataRecord
{

	protected IA5String					identification;
	/**
	 * Set only by the non-driver layout; null for driver card numbers.
	 */
	protected CardConsecutiveIndex		cardConsecutiveIndex;
	protected CardReplacementIndex		cardReplacementIndex;
	protected CardRenewalIndex			cardRenewalIndex;

	public CardNumber(ByteBuffer bb)
	{
		super(bb);
	}

	public IA5String getIdentification()
	{
		return identification;
	}

	public CardConsecutiveIndex getCardConsecutiveIndex()
	{
		return cardConsecutiveIndex;
	}

	public CardReplacementIndex getCardReplacementIndex()
	{
		return cardReplacementIndex;
	}

	public CardRenewalIndex getCardRenewalIndex()
	{
		return cardRenewalIndex;
	}
}
