/*
 * Decodes an equipment-type byte, an issuing-state byte, then a card number; the type must be read
 * first because it picks which CardNumber layout parses the rest.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common.records;

import java.nio.ByteBuffer;

public class FullCardNumber extends AbstractDataRecord
{

	private final EquipmentType			equipmentType;
	private final NationNumeric			cardIssuingMemberState;
	private final CardNumber			cardNumber;

	public FullCardNumber(ByteBuffer bb)
	{
		super(bb);
		this.equipmentType = new EquipmentType(bb);
		this.cardIssuingMemberState = new NationNumeric(bb);

		// driver cards use a different card number layout than all other equipment types
		if (EquipmentTypeEnum.DRIVER_CARD.equals(equipmentType.getValue()))
		{
			this.cardNumber = new CardNumberDriver(bb);
		}
		else
		{
			// Every other type, UNKNOWN included, takes the 13-character layout with a consecutive
			// index.
			this.cardNumber = new CardNumberRest(bb);
		}
	}

	public EquipmentType getEquipmentType()
	{
		return equipmentType;
	}

	public NationNumeric getCardIssuingMemberState()
	{
		return cardIssuingMemberState;
	}

	public CardNumber getCardNumber()
	{
		return cardNumber;
	}

}
