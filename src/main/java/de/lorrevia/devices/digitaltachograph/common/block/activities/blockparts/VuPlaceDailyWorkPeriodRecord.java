/*
 * Holds one place record for a daily work period, filled by the static create method from a
 * ByteBuffer and exposed through VuPlaceDailyWorkPeriodRecordIf. create reads a fixed layout of 25
 * bytes before the odometer: card type, issuing member state, a 16-byte card number, a 4-byte
 * entry time and three one-byte values, followed by the odometer field. The public setters let
 * other code overwrite any field after parsing, and the two card-number getters derive their
 * strings from fullCardIdentification.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.VuPlaceDailyWorkPeriodRecordIf;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;

import java.nio.ByteBuffer;

public class VuPlaceDailyWorkPeriodRecord implements VuPlaceDailyWorkPeriodRecordIf
{

	/**
	 * Width in bytes of the ASCII card number field in the buffer.
	 */
	private static final int LENGTH_CARD_NUMBER = 16;
	/**
	 * Fields default to zero and the empty string, so an instance made without create reports
	 * those values.
	 */
	protected int cardType = 0;
	protected int cardIssuingMemberstate = 0;
	protected String fullCardIdentification = "";
	protected long entryTime = 0;
	protected int entryTypeDailyWorkPeriod = 0;
	protected int dailyWorkPeriodCountry = 0;
	protected int dailyWorkPeriodRegion = 0;
	protected long vehicleOdometerValue = 0;

	public static VuPlaceDailyWorkPeriodRecord create(ByteBuffer bb) throws ParsingException
	{
		VuPlaceDailyWorkPeriodRecord ret = new VuPlaceDailyWorkPeriodRecord();
		// Each single byte is masked with 0xFF so values run 0..255 instead of -128..127.
		ret.cardType = bb.get() & 0xFF;
		ret.cardIssuingMemberstate = bb.get() & 0xFF;
		ret.setFullCardIdentification(StringHelper.getASCIIString(bb, LENGTH_CARD_NUMBER).trim());
		// Read as an unsigned 32-bit value into a long, so timestamps with the high bit set stay
		// positive.
		ret.entryTime = bb.getInt() & 0xFFFFFFFFL;
		ret.entryTypeDailyWorkPeriod = bb.get() & 0xFF;
		ret.dailyWorkPeriodCountry = bb.get() & 0xFF;
		ret.dailyWorkPeriodRegion = bb.get() & 0xFF;
		ret.vehicleOdometerValue = new OdometerShort(bb).getValue().intValue();

        return ret;

	}

	/**
	 * @return the cardType
	 */
	@Override
	public int getCardType()
	{
		return cardType;
	}

	/**
	 * @param cardType the cardType to set
	 */
	public void setCardType(int cardType)
	{
		this.cardType = cardType;
	}

	/**
	 * @return the cardIssuingMemberstate
	 */
	@Override
	public int getCardIssuingMemberstate()
	{
		return cardIssuingMemberstate;
	}

	/**
	 * @param cardIssuingMemberstate the cardIssuingMemberstate to set
	 */
	public void setCardIssuingMemberstate(int cardIssuingMemberstate)
	{
		this.cardIssuingMemberstate = cardIssuingMemberstate;
	}

	/**
	 * @return the fullCardIdentification
	 */
	@Override
	public String getFullCardIdentification()
	{
		return fullCardIdentification;
	}

	/**
	 * @param fullCardIdentification the fullCardIdentification to set
	 */
	public void setFullCardIdentification(String fullCardIdentification)
	{
		this.fullCardIdentification = fullCardIdentification;
	}

	/**
	 * @return the entryTime
	 */
	@Override
	public long getEntryTime()
	{
		return entryTime;
	}

	/**
	 * @param entryTime the entryTime to set
	 */
	public void setEntryTime(long entryTime)
	{
		this.entryTime = entryTime;
	}

	/**
	 * @return the entryTypeDailyWorkPeriod
	 */
	@Override
	public int getEntryTypeDailyWorkPeriod()
	{
		return entryTypeDailyWorkPeriod;
	}

	/**
	 * @param entryTypeDailyWorkPeriod the entryTypeDailyWorkPeriod to set
	 */
	public void setEntryTypeDailyWorkPeriod(int entryTypeDailyWorkPeriod)
	{
		this.entryTypeDailyWorkPeriod = entryTypeDailyWorkPeriod;
	}

	/**
	 * @return the dailyWorkPeriodCountry
	 */
	@Override
	public int getDailyWorkPeriodCountry()
	{
		return dailyWorkPeriodCountry;
	}

	/**
	 * @param dailyWorkPeriodCountry the dailyWorkPeriodCountry to set
	 */
	public void setDailyWorkPeriodCountry(int dailyWorkPeriodCountry)
	{
		this.dailyWorkPeriodCountry = dailyWorkPeriodCountry;
	}

	/**
	 * @return the dailyWorkPeriodRegion
	 */
	@Override
	public int getDailyWorkPeriodRegion()
	{
		return dailyWorkPeriodRegion;
	}

	/**
	 * @param dailyWorkPeriodRegion the dailyWorkPeriodRegion to set
	 */
	public void setDailyWorkPeriodRegion(int dailyWorkPeriodRegion)
	{
		this.dailyWorkPeriodRegion = dailyWorkPeriodRegion;
	}

	/**
	 * @return the vehicleOdometerValue
	 */
	@Override
	public long getVehicleOdometerValue()
	{
		return vehicleOdometerValue;
	}

	/**
	 * @param vehicleOdometerValue the vehicleOdometerValue to set
	 */
	public void setVehicleOdometerValue(long vehicleOdometerValue)
	{
		this.vehicleOdometerValue = vehicleOdometerValue;
	}

	/**
	 * Returns the first 13 characters of the card number, or 14 when cardType is 1; if the trimmed
	 * number is shorter than that, it returns the empty string. Example: with cardType 1 and a
	 * 16-character number, the first 14 characters come back; with cardType 2 and a 12-character
	 * number, the result is empty.
	 */
	@Override
	public String getCardIdentification()
	{
		String retVal = "";

		int addOn = 0;
		if (cardType == 1)
		{
			addOn = 1;
		}

		if (this.getFullCardIdentification().length() >= ((13 + addOn)))
		{
			retVal = this.getFullCardIdentification().substring(0, (13 + addOn));
		}

		return retVal;
	}

	/**
	 * Returns fullCardIdentification unchanged, but gives the empty string instead of null, which
	 * setFullCardIdentification can store.
	 */
	@Override
	public String getFullCardNumber()
	{
		String retVal = "";

		if (fullCardIdentification != null)
		{
			retVal = this.fullCardIdentification;
		}

		return retVal;
	}


}
