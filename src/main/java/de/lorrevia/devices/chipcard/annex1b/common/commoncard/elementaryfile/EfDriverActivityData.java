package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * EF_Driver_Activity_Data: activityPointerOldestDayRecord 2, activityPointerNewestRecord 2, then a
 * cyclic buffer of activityStructureLength bytes. The daily records are read from the oldest to
 * the newest, each found by the record length of the one before; a record may wrap around the end
 * of the buffer.
 */
public class EfDriverActivityData extends EfTransparentCommon {

	private final int activityStructureLength;

	private CardActivityDailyRecord[] activityDailyRecords = new CardActivityDailyRecord[0];

	private EfDriverActivityData(int activityStructureLength) {
		super(EF_FileId.FID_EF_DRIVER_ACTIVITY.getIntValue(), 4);
		this.activityStructureLength = activityStructureLength;
	}

	/**
	 * The download date is not needed to read the file.
	 */
	public static EfDriverActivityData getInstance(int activityStructureLength, long utcDownloadDate) {
		return new EfDriverActivityData(activityStructureLength);
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		if (bb.remaining() != 4 + activityStructureLength) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		int oldest = bb.getShort() & 0xFFFF;
		int newest = bb.getShort() & 0xFFFF;
		byte[] ring = new byte[activityStructureLength];
		bb.get(ring);

		ArrayList<CardActivityDailyRecord> records = new ArrayList<CardActivityDailyRecord>();
		int position = oldest;
		// An empty card has zero record lengths; a corrupt chain ends after one pass of the buffer.
		while (position < ring.length && records.size() <= ring.length / CardActivityDailyRecord.HEADER_SIZE) {
			int recordLength = ((ring[(position + 2) % ring.length] & 0xFF) << 8) | (ring[(position + 3) % ring.length] & 0xFF);
			if (recordLength < CardActivityDailyRecord.HEADER_SIZE || recordLength > ring.length) {
				break;
			}
			byte[] record = new byte[recordLength];
			for (int i = 0; i < recordLength; i++) {
				record[i] = ring[(position + i) % ring.length];
			}
			records.add(CardActivityDailyRecord.create(record));
			if (position == newest) {
				break;
			}
			position = (position + recordLength) % ring.length;
		}
		activityDailyRecords = records.toArray(new CardActivityDailyRecord[records.size()]);
	}

	/**
	 * @return the daily records, oldest first
	 */
	public CardActivityDailyRecord[] getAllActivityDailyRecords() {
		return activityDailyRecords;
	}

	/**
	 * @return one UTC calendar per daily record, set to the record's day
	 */
	public Collection<Calendar> getActivityDates() {
		ArrayList<Calendar> retVal = new ArrayList<Calendar>();
		for (CardActivityDailyRecord activityDailyRecord : activityDailyRecords) {
			GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			calendar.setTimeInMillis(activityDailyRecord.getActivityRecordDate() * 1000L);
			retVal.add(calendar);
		}
		return retVal;
	}

	/**
	 * @param date the day, 00:00 UTC in seconds
	 * @return the daily record of that day, or null
	 */
	public CardActivityDailyRecord getActivitieFrom(long date) {
		for (CardActivityDailyRecord activityDailyRecord : activityDailyRecords) {
			if (activityDailyRecord.getActivityRecordDate() == date) {
				return activityDailyRecord;
			}
		}
		return null;
	}
}
