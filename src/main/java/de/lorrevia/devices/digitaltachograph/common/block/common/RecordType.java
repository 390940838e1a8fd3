/*
 * Lists the record types a RecordArray header can name, each with its one-byte id, the smallest
 * and largest allowed record size and a maximum count. RecordArray.read turns a header byte into a
 * constant with valueOf(byte), and validateType compares the header's record size with getMinSize
 * and getMaxSize.
 */
package de.lorrevia.devices.digitaltachograph.common.block.common;

public enum RecordType
{
	MEMBER_STATE_CERTIFICATE((byte)0x04,204,381,1),
	VU_CERTIFICATE((byte)0x0F,204,381,1),
	VEHICLE_IDENTIFICATION_NUMBER((byte)0x0A,17,1),
	VEHICLE_REGISTRATION_NUMBER((byte)0x0B,14,1),
	CURRENT_DATE_TIME((byte)0x03,4,1),
	VU_DOWNLOADABLE_PERIOD((byte)0x13,8,1),
	CARD_SLOTS_STATUS((byte)0x02,1,1),
	VU_DOWNLOAD_ACTIVITY_DATA((byte)0x14,59,1),
	VU_COMPANY_LOCKS_RECORD((byte)0x10,99,255),
	VU_CONTROL_ACTIVITY_RECORD((byte)0x11,32,20),
	DATE_OF_DAY_DOWNLOADED((byte)0x06,4,1),
	ODOMETER_VALUE_MIDNIGHT((byte)0x05,3,1),
	VU_CARD_IW_RECORD((byte)0x0D,131,255),
	ACTIVITY_CHANGEINFO((byte)0x01,2,1440),
	VU_PLACE_DAILY_WORK_PERIOD_RECORD((byte)0x1C,40,41,255),
	VU_GNSS_AD_RECORD((byte)0x16,56,57,255),
	SPECIFIC_CONDITION_RECORD((byte)0x09,5,365),
	VU_FAULT_RECORD((byte)0x18,90,21),
	VU_EVENT_RECORD((byte)0x15,91,171),
	VU_OVER_SPEEDING_CONTROL_DATA((byte)0x1A,9,255),
	VU_OVER_SPEEDING_EVENT_RECORD((byte)0x1B,32,16),
	VU_TIME_ADJUSTMENT_RECORD((byte)0x1E,99,6),
	VU_DETAILED_SPEED_BLOCK((byte)0x12,64,1440),
	VU_IDENTIFICATION((byte)0x19,126,138,1),
	SENSOR_PAIRED_RECORD((byte)0x20,28,20),
	SENSOR_EXTERNAL_GNSS_COUPLED_RECORD((byte)0x21,28,0),
	VU_CALIBRATION_RECORD((byte)0x0C,222,252,23),
	VU_CARD_RECORD((byte)0x0E,45,88),
	VU_ITS_CONSENT_RECORD((byte)0x17,20,255),
	VU_POWER_SUPPLY_INTERRUPTION_RECORD((byte)0x1F, 87, 15),
	SIGNATURE((byte)0x08,64,132,1),
	VEHICLE_REGISTRATION_IDENTIFICATION((byte)0x24,15,1),
	VU_BORDER_CROSSING_RECORD((byte)0x22,55,20),
	VU_LOAD_UNLOAD_RECORD((byte)0x23,58,25),

    /**
     * With size 0, these accept only a record size of 0 in validateType.
     */
    SENSOR_PAIRED((byte)0x07,0,65536),
    RFU_1D((byte)0x1D,0,65536),
	UNKNOWN_RECORD((byte)-1, 0,65536);

	/**
	 * Fixed-size form: the single size becomes both the minimum and the maximum.
	 */
	RecordType(byte id, int size, int maxCount)
	{
		this.id = id;
		minSize = size;
		maxSize = size;
		this.maxCount = maxCount;
	}

	RecordType(byte id, int minSize, int maxSize, int maxCount)
	{
		this.id = id;
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.maxCount = maxCount;
	}

	public byte getId()
	{
		return id;
	}

	public int getMinSize()
	{
		return minSize;
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public int getMaxCount()
	{
		return maxCount;
	}

	/**
	 * Linear search over all constants; the first with a matching id wins, and any id without a
	 * match yields UNKNOWN_RECORD. Its own id -1 is the byte 0xFF, so that header byte also
	 * resolves to it.
	 */
	public static RecordType valueOf(byte id)
	{
		for (RecordType record: RecordType.values())
		{
			if (record.getId() == id)
			{
				return record;
			}
		}
		return UNKNOWN_RECORD;
	}

	private byte id;
	private int minSize;
	private int maxSize;
	private int maxCount;
	

}
