/*
 * Reads a driver card in full. The base class reads the common files and turns the application
 * identification into record counts. Each driver file is then read with its hash, and files that
 * hold records are sized from those counts. Because of this, recordCounts must be set before the
 * event, fault, activity, vehicle and place reads. The identification read also fills in the name,
 * card number and member state that createFileName uses. After all reads, the current time is
 * written to the last-download file, all within one reader session that readCardData opens when
 * none is open.
 */
package de.lorrevia.keytool.smartcard.annex1b.controllcards;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;
import de.lorrevia.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.lorrevia.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

public class DriverCard extends AbstractControllCard {

	private static final int FID_LAST_CARD_DOWNLOAD = 0x050E;
	private static final int FID_DRIVING_LICENSE = 0x0521;
	private static final int FID_EVENT_DATA = 0x0502;
	private static final int FID_FAULT_DATA = 0x0503;
	private static final int FID_DRIVER_ACTIVITY = 0x0504;
	private static final int FID_VEHICLE_USED = 0x0505;
	private static final int FID_PLACE_DATA = 0x0506;
	private static final int FID_CURRENT_USAGE = 0x0507;
	private static final int FID_CONTROL_ACTIVITIES = 0x0508;
	private static final int FID_SPECIFIC_CONDITION = 0x0522;

	private static final int APPLICATION_IDENTIFICATION_LENGTH = 10;
	private static final int IDENTIFICATION_LENGTH = 143;
	private static final int LAST_DOWNLOAD_LENGTH = 4;
	private static final int DRIVING_LICENSE_LENGTH = 53;
	private static final int FILE_OFFSET = 0;
	private static final int DATA_OFFSET = 0;
	private static final int DRIVER_ACTIVITY_HEADER_LENGTH = 4;
	private static final int VEHICLE_USED_HEADER_LENGTH = 2;
	private static final int PLACE_DATA_HEADER_LENGTH = 1;
	private static final int CURRENT_USAGE_LENGTH = 19;
	private static final int CONTROL_ACTIVITY_LENGTH = 46;
	private static final int SPECIFIC_CONDITION_LENGTH = 280;
	private static final int EVENT_FAULT_LENGTH = 24;
	private static final int PLACE_DATA_LENGTH = 10;
	private static final int VEHICLE_USED_LENGTH = 31;

	/**
	 * Base factors for event records, fault records, vehicle records, place records, an entry
	 * parseApplicationIdentification never touches, and activity bytes. Parsing resets them to these
	 * base factors and then multiplies them in place.
	 */
	private int[] recordCounts = { 6, 2, 1, 1, 1, 1 };

	public DriverCard(CardStatusLoggerIf cardStatusLogger) {
		super(cardStatusLogger);
	}

	public DriverCard(String readerName, CardStatusLoggerIf cardStatusLogger) throws ISO_7816_4Exception {
		super(readerName, cardStatusLogger);
	}

	/**
	 * Starting from a fresh copy of the base factors keeps a repeated parse from multiplying the
	 * earlier result again. data includes the 5-byte header, so the identification bytes are at
	 * 5..14. Example: a 12 at index 8 gives recordCounts[0] = 6*12 = 72, and readEventData then
	 * asks for 24*72 = 1728 bytes.
	 */
	protected void parseApplicationIdentification(byte[] data) {
		recordCounts = new int[] { 6, 2, 1, 1, 1, 1 };
		recordCounts[0] *= ConvertByteData.convertUnsignedByteToInt(data[8]);
		recordCounts[1] *= ConvertByteData.convertUnsignedByteToInt(data[9]);
		// Bytes 12..13 give the vehicle record count, and bytes 10..11 give the activity byte
		// count, which is stored in the last entry.
		recordCounts[2] *= ConvertByteData.convertUnsignedByteArrayToInt(data, 12, 2);
		recordCounts[3] *= ConvertByteData.convertUnsignedByteToInt(data[14]);
		recordCounts[5] *= ConvertByteData.convertUnsignedByteArrayToInt(data, 10, 2);
	}

	public byte[] readApplicationIdentification(boolean storeDataInBuffer) throws StarcosReturnCodeException{
		statusLogger.setStatusText("ANNEX1B_APPLICATION_IDENTIFICATION", 2);
		byte[] retVal = readFile(FID_APPLICATION_IDENTIFICATION, 0,
				APPLICATION_IDENTIFICATION_LENGTH, true, storeDataInBuffer);
		return retVal;
	}

	public byte[] readCardData() throws StarcosReturnCodeException {
		boolean allreadyOpened = card != null;

		if (!allreadyOpened)
			card = openCard();
		try {
		// Must come first: it selects the application and parses the identification, setting the
		// recordCounts that the sized reads below depend on.
		super.readCardData();
		// Also fills in the surname, first name, card number and member state.
		readIdentification(true);
		readLastCardDownload(true);
		readDrivingLicense(true);
		readEventData(true);
		readFaultData(true);
		readDriverActivity(true);
		readVehicleUsed(true);
		readPlaceData(true);
		readCurrentUsage(true);
		readControlActivities(true);
		readSpecificCondition(true);

		// Runs after readLastCardDownload, so the buffer holds the value from before this write;
		// writeFile returns without writing once reading is stopped.
		updateLastDownloadDate();

		} finally {
		if (!allreadyOpened)
			closeReader();
		}

		// Reached only when no read or write threw.
		statusLogger.setStatusText("", 3); // always send finished status
		return dataBuffer.toByteArray();
	}

	public byte[] readControlActivities(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_CONTROL_ACTIVITIES", 2);
		// A single 46-byte record, not multiplied by a count as on the authority and company
		// cards.
		byte[] retVal = readFile(FID_CONTROL_ACTIVITIES, 0, CONTROL_ACTIVITY_LENGTH, true,
				storeDataInBuffer);
		return retVal;
	}

	public byte[] readCurrentUsage(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_CURRENT_USSAGE", 2);
		byte[] retVal = readFile(FID_CURRENT_USAGE, 0, CURRENT_USAGE_LENGTH, true, storeDataInBuffer);
		return retVal;
	}

	public byte[] readDriverActivity(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_DRIVER_ACTIVITY", 2);
		// Header plus the activity byte count from indices 10..11; for example, 13776 gives 13780
		// bytes, read in 68 blocks of 200 and one of 180.
		byte[] retVal = readFile(FID_DRIVER_ACTIVITY, 0,
				DRIVER_ACTIVITY_HEADER_LENGTH + recordCounts[5], true, storeDataInBuffer);
		return retVal;
	}

	public byte[] readDrivingLicense(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_DRIVING_LICENSE", 2);
		byte[] retVal = readFile(FID_DRIVING_LICENSE, 0,
				FILE_OFFSET + DRIVING_LICENSE_LENGTH, true, storeDataInBuffer);
		return retVal;
	}

	public byte[] readEventData(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_EVENT_DATA", 2);
		byte[] retVal = readFile(FID_EVENT_DATA, 0, DATA_OFFSET + EVENT_FAULT_LENGTH * recordCounts[0],
				true, storeDataInBuffer);
		return retVal;
	}

	public byte[] readFaultData(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_FAULT_DATA", 2);
		byte[] retVal = readFile(FID_FAULT_DATA, 0, DATA_OFFSET + EVENT_FAULT_LENGTH * recordCounts[1],
				true, storeDataInBuffer);
		return retVal;
	}

	// Return all the information about the identity of the driver.
	public byte[] readIdentification(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_IDENTIFICATION", 2);
		// Indices below are into retVal, which includes the 5-byte header; the byte just before
		// each 35-byte name field selects that field's code page.
		byte[] retVal = readFile(FID_IDENTIFICATION, 0, IDENTIFICATION_LENGTH, true,
				storeDataInBuffer);
		setSurname(ISO8859.getStringCP(retVal, 71, 35, retVal[70]));
		setFirstName(ISO8859.getStringCP(retVal, 107, 35, retVal[106]));
		// The number is built from index 6 onward; createFileName later uses its first 14
		// characters.
		setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(retVal, 6, 16, true));
		// The member state is the first data byte, right after the header.
		setMemberState(ConvertByteData.convertUnsignedByteToInt(retVal[5]));

		return retVal;
	}

	public byte[] readLastCardDownload(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_LAST_CARD_DOWNLOAD", 2);
		byte[] retVal = readFile(FID_LAST_CARD_DOWNLOAD, 0, LAST_DOWNLOAD_LENGTH, true,
				storeDataInBuffer);
		return retVal;
	}

	public byte[] readPlaceData(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_PLACE_DATA", 2);
		// Example: 84 place records give 1 + 10*84 = 841 bytes.
		byte[] retVal = readFile(FID_PLACE_DATA, 0,
				PLACE_DATA_HEADER_LENGTH + PLACE_DATA_LENGTH * recordCounts[3], true, storeDataInBuffer);
		return retVal;
	}

	public byte[] readSpecificCondition(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_SPECIFIC_CONDITION", 2);
		byte[] retVal = readFile(FID_SPECIFIC_CONDITION, 0, SPECIFIC_CONDITION_LENGTH, true,
				storeDataInBuffer);

		return retVal;
	}

	public byte[] readVehicleUsed(boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_VEHICLE_USED", 2);
		// Example: 200 vehicle records give 2 + 31*200 = 6202 bytes.
		byte[] retVal = readFile(FID_VEHICLE_USED, 0,
				VEHICLE_USED_HEADER_LENGTH + VEHICLE_USED_LENGTH * recordCounts[2], true, storeDataInBuffer);
		return retVal;
	}

	/*
	 * Writes the current time (seconds since 1970) as last card download date
	 * to the card.
	 */
	private void updateLastDownloadDate() throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_UPDATING_LAST_DOWNLOAD_DATE", 5);
		byte[] data = new byte[4];
		// Seconds since 1970; the four bytes keep the low 32 bits, high byte first. Example:
		// 1000000000 = 0x3B9ACA00 becomes 3B 9A CA 00.
		long date = System.currentTimeMillis() / 1000;
		// con la current date
		data[0] = (byte) ((date & 0xFF000000L) >> 24);
		data[1] = (byte) ((date & 0x00FF0000L) >> 16);
		data[2] = (byte) ((date & 0x0000FF00L) >> 8);
		data[3] = (byte) ((date & 0x000000FFL));
		// The length is 4, matching LAST_DOWNLOAD_LENGTH, so the write covers the whole file that
		// readLastCardDownload reads.
		writeFile(FID_LAST_CARD_DOWNLOAD, 0, data);
	}

}
