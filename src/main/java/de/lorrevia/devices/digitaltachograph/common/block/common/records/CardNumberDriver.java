/*
 * Reads the driver layout: a 14-character identification, then replacement and renewal indices,
 * with no consecutive index.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class CardNumberDriver extends CardNumber
{

	public CardNumberDriver(ByteBuffer bb)
	{
		super(bb);
		this.identification = new IA5String(bb, 14);
		this.cardReplacementIndex = new CardReplacementIndex(bb);
		this.cardRenewalIndex = new CardRenewalIndex(bb);
	}
}
