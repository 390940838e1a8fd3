/*
 * Parses one record from a ByteBuffer in its constructor, reading six parts one after another: a
 * timestamp, an operation type, a card number with generation for the driver slot, the same for
 * the co-driver slot, a GNSS place and an odometer value. Each part is built by its own parser
 * from the buffer's current position, so the order of the assignments is the byte layout and must
 * not be reshuffled. The getters only hand back the parsed objects.
 */
package de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.AbstractDataRecord;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.FullCardNumberAndGeneration;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.GnssPlaceAuthRecord;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OdometerShort;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.OperationType;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.TimeReal;

import java.nio.ByteBuffer;

public class VuLoadUnloadRecord extends AbstractDataRecord
{

	private TimeReal timeStamp;
	private OperationType operationType;
	private FullCardNumberAndGeneration cardNumberAndGenDriverSlot;
	private FullCardNumberAndGeneration cardNumberAndGenCodriverSlot;
	private GnssPlaceAuthRecord gnssPlaceAuthRecord;
	private OdometerShort vehicleOdometerValue;



	public VuLoadUnloadRecord(ByteBuffer bb) throws ParsingException
	{
		// The superclass constructor gets the buffer before any field is read; the reads below
		// start wherever the buffer's position is once it returns.
		super(bb);
		timeStamp = TimeReal.parse(bb);
		operationType = new OperationType(bb);
		cardNumberAndGenDriverSlot = new FullCardNumberAndGeneration(bb);
		cardNumberAndGenCodriverSlot = new FullCardNumberAndGeneration(bb);
		// Uses GnssPlaceAuthRecord.parseData, the same place parser that the v2 records in this
		// package use.
		gnssPlaceAuthRecord = GnssPlaceAuthRecord.parseData(bb);
		vehicleOdometerValue = new OdometerShort(bb);
	}



	/**
	 * @return the timeStamp
	 */
	public TimeReal getTimeStamp()
	{
		return timeStamp;
	}



	/**
	 * @return the operationType
	 */
	public OperationType getOperationType()
	{
		return operationType;
	}



	/**
	 * @return the cardNumberAndGenDriverSlot
	 */
	public FullCardNumberAndGeneration getCardNumberAndGenDriverSlot()
	{
		return cardNumberAndGenDriverSlot;
	}



	/**
	 * @return the cardNumberAndGenCodriverSlot
	 */
	public FullCardNumberAndGeneration getCardNumberAndGenCodriverSlot()
	{
		return cardNumberAndGenCodriverSlot;
	}



	/**
	 * @return the gnssPlaceAuthRecord
	 */
	public GnssPlaceAuthRecord getGnssPlaceAuthRecord()
	{
		return gnssPlaceAuthRecord;
	}



	/**
	 * @return the vehicleOdometerValue
	 */
	public OdometerShort getVehicleOdometerValue()
	{
		return vehicleOdometerValue;
	}


}
