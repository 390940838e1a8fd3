/*
 * Reads the non-driver layout: a 13-character identification followed by consecutive, replacement
 * and renewal indices, in that fixed order.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class CardNumberRest extends CardNumber
{
	public CardNumberRest(ByteBuffer bb)
	{
		super(bb);
		this.identification = new IA5String(bb, 13);
		this.cardConsecutiveIndex = new CardConsecutiveIndex(bb);
		this.cardReplacementIndex = new CardReplacementIndex(bb);
		this.cardRenewalIndex = new CardRenewalIndex(bb);
	}

}
