package de.lorrevia.devices.chipcard.annex1b;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Builds card download files for tests: a stream of records [FID 2][type 1][length 2][content],
 * type 0 Gen1 content, 1 Gen1 signature, 2 Gen2 content, 3 Gen2 signature, 0x81 the signature of a
 * Russian card. The static methods encode the contents of the elementary files (Annex 1B/1C data
 * dictionary, big-endian; times are seconds since 1970).
 *
 * <pre>
 * byte[] file = new CardFileBuilder()
 *     .add(0x0501, CardFileBuilder.GEN1, CardFileBuilder.appIdDriverGen1(1, 1, 100, 1, 1))
 *     .add(0x0520, CardFileBuilder.GEN1, CardFileBuilder.identificationDriver(...))
 *     .toByteArray();
 * </pre>
 */
public class CardFileBuilder {

	public static final int GEN1 = 0;
	public static final int GEN1_SIGNATURE = 1;
	public static final int GEN2 = 2;
	public static final int GEN2_SIGNATURE = 3;
	public static final int RU_SIGNATURE = 0x81;

	/** Card types (typeOfTachographCardId / equipment type). */
	public static final int DRIVER_CARD = 1;
	public static final int WORKSHOP_CARD = 2;
	public static final int CONTROL_CARD = 3;
	public static final int COMPANY_CARD = 4;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Appends one record: file id, type, length of the content, content.
	 */
	public CardFileBuilder add(int fid, int type, byte[] content) {
		byte[] header = content().u16(fid).u8(type).u16(content.length).toByteArray();
		out.write(header, 0, header.length);
		out.write(content, 0, content.length);
		return this;
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	/**
	 * Writes the file into dir under the given name and returns its absolute path.
	 */
	public String write(File dir, String name) throws IOException {
		File file = new File(dir, name);
		Files.write(file.toPath(), toByteArray());
		return file.getAbsolutePath();
	}

	/* *************** contents of the elementary files *************** */

	/** EF 0501 of a Gen1 driver card, 10 bytes. */
	public static byte[] appIdDriverGen1(int eventsPerType, int faultsPerType, int activityStructureLength,
			int vehicleRecords, int placeRecords) {
		return content().u8(DRIVER_CARD).u16(0).u8(eventsPerType).u8(faultsPerType).u16(activityStructureLength)
				.u16(vehicleRecords).u8(placeRecords).toByteArray();
	}

	/** EF 0501 of a Gen2 driver card, 17 bytes. */
	public static byte[] appIdDriverGen2(int eventsPerType, int faultsPerType, int activityStructureLength,
			int vehicleRecords, int placeRecords, int gnssRecords, int specificConditionRecords, int vehicleUnitRecords) {
		return content().u8(DRIVER_CARD).u16(0x0100).u8(eventsPerType).u8(faultsPerType).u16(activityStructureLength)
				.u16(vehicleRecords).u16(placeRecords).u16(gnssRecords).u16(specificConditionRecords)
				.u16(vehicleUnitRecords).toByteArray();
	}

	/** EF 0501 of a Gen1 workshop card, 11 bytes. */
	public static byte[] appIdWorkshopGen1(int eventsPerType, int faultsPerType, int activityStructureLength,
			int vehicleRecords, int placeRecords, int calibrationRecords) {
		return content().u8(WORKSHOP_CARD).u16(0).u8(eventsPerType).u8(faultsPerType).u16(activityStructureLength)
				.u16(vehicleRecords).u8(placeRecords).u8(calibrationRecords).toByteArray();
	}

	/** EF 0501 of a control card, 5 bytes. */
	public static byte[] appIdControl(int controlActivityRecords) {
		return content().u8(CONTROL_CARD).u16(0).u16(controlActivityRecords).toByteArray();
	}

	/** EF 0501 of a company card, 5 bytes. */
	public static byte[] appIdCompany(int companyActivityRecords) {
		return content().u8(COMPANY_CARD).u16(0).u16(companyActivityRecords).toByteArray();
	}

	/**
	 * EF 0520 of a driver card, 143 bytes.
	 *
	 * @param cardNumber 16 characters: driver identification 14, replacement and renewal index
	 * @param birthDate BCD yyyymmdd, e.g. 0x19800115
	 */
	public static byte[] identificationDriver(int nation, String cardNumber, String surname, String firstName,
			long validityBegin, long expiryDate, int birthDate) {
		return content().u8(nation).ascii(cardNumber, 16).name("Authority").u32(validityBegin).u32(validityBegin)
				.u32(expiryDate).name(surname).name(firstName).u32(birthDate).ascii("de", 2).toByteArray();
	}

	/**
	 * EF 0520 of a workshop card, 211 bytes.
	 *
	 * @param cardNumber 16 characters: owner identification 13, consecutive, replacement and
	 *            renewal index
	 */
	public static byte[] identificationWorkshop(int nation, String cardNumber, String workshopName, String surname,
			String firstName, long validityBegin, long expiryDate) {
		return content().u8(nation).ascii(cardNumber, 16).name("Authority").u32(validityBegin).u32(validityBegin)
				.u32(expiryDate).name(workshopName).name("Address").name(surname).name(firstName).ascii("de", 2)
				.toByteArray();
	}

	/**
	 * One ActivityChangeInfo 'scpaattttttttttt'.
	 *
	 * @param activity 0 break/rest, 1 availability, 2 work, 3 driving
	 */
	public static int activityChange(int slot, int crew, int cardNotInserted, int activity, int minutes) {
		return (slot << 15) | (crew << 14) | (cardNotInserted << 13) | (activity << 11) | minutes;
	}

	/**
	 * EF 0504: pointers and a cyclic buffer of structureLength bytes holding the given days one
	 * after the other from offset 0 (oldest first).
	 *
	 * @param days each day as {date (00:00 UTC in seconds), change, change, ...}
	 */
	public static byte[] driverActivity(int structureLength, long[]... days) {
		Content buffer = content();
		int previousLength = 0;
		int newest = 0;
		for (long[] day : days) {
			newest = buffer.size();
			int recordLength = 12 + 2 * (day.length - 1);
			buffer.u16(previousLength).u16(recordLength).u32(day[0]).u16(0x0001).u16(100);
			for (int i = 1; i < day.length; i++) {
				buffer.u16((int) day[i]);
			}
			previousLength = recordLength;
		}
		byte[] ring = buffer.fill(structureLength - buffer.size(), 0).toByteArray();
		return content().u16(0).u16(newest).bytes(ring).toByteArray();
	}

	/** CardEventRecord / CardFaultRecord, 24 bytes. */
	public static byte[] eventRecord(int type, long begin, long end, int nation, String vrn) {
		return content().u8(type).u32(begin).u32(end).vrn(nation, vrn).toByteArray();
	}

	/**
	 * CardVehicleRecord: 31 bytes, 48 with a VIN (Gen2).
	 */
	public static byte[] vehicleRecord(int odometerBegin, int odometerEnd, long firstUse, long lastUse, int nation,
			String vrn, String vin) {
		Content c = content().u24(odometerBegin).u24(odometerEnd).u32(firstUse).u32(lastUse).vrn(nation, vrn).u16(0x0042);
		if (vin != null) {
			c.ascii(vin, 17);
		}
		return c.toByteArray();
	}

	/**
	 * PlaceRecord: 10 bytes, 21 for Gen2 (followed by a GNSS place record: time 4, accuracy 1,
	 * latitude 3, longitude 3).
	 */
	public static byte[] placeRecord(long entryTime, int entryType, int country, int region, int odometer, boolean gen2) {
		Content c = content().u32(entryTime).u8(entryType).u8(country).u8(region).u24(odometer);
		if (gen2) {
			c.u32(entryTime).u8(1).u24(0).u24(0);
		}
		return c.toByteArray();
	}

	/**
	 * Gen1 WorkshopCardCalibrationRecord, 105 bytes.
	 */
	public static byte[] calibrationRecordGen1(int purpose, String vin, int nation, String vrn, long oldTime,
			long newTime, long nextCalibrationDate) {
		return content().u8(purpose).ascii(vin, 17).vrn(nation, vrn).u16(8000).u16(8000).u16(25000)
				.ascii("315/70 R 22.5", 15).u8(90).u24(1000).u24(1000).u32(oldTime).u32(newTime)
				.u32(nextCalibrationDate).ascii("VU-PART", 16).u32(4711).u16(0x1224).u8(1).u8(0x21).u32(815)
				.u16(0x1224).u8(2).u8(0x21).toByteArray();
	}

	/**
	 * Control activity record of a control card or company activity record of a company card, 46
	 * bytes.
	 */
	public static byte[] activityRecord(int type, long time, int cardType, int cardNation, String cardNumber,
			int vrnNation, String vrn, long downloadBegin, long downloadEnd) {
		return content().u8(type).u32(time).u8(cardType).u8(cardNation).ascii(cardNumber, 16).vrn(vrnNation, vrn)
				.u32(downloadBegin).u32(downloadEnd).toByteArray();
	}

	/**
	 * Pointer bytes (0) in front of the records, as in vehicles used, places, calibration and
	 * the control and company activity files.
	 */
	public static byte[] withPointer(int pointerBytes, byte[]... records) {
		Content c = content().fill(pointerBytes, 0);
		for (byte[] record : records) {
			c.bytes(record);
		}
		return c.toByteArray();
	}

	public static Content content() {
		return new Content();
	}

	/**
	 * Big-endian writer for contents.
	 */
	public static class Content {

		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		public Content u8(int value) {
			bytes.write(value);
			return this;
		}

		public Content u16(int value) {
			return u8(value >> 8).u8(value);
		}

		public Content u24(int value) {
			return u8(value >> 16).u16(value);
		}

		public Content u32(long value) {
			return u16((int) (value >> 16)).u16((int) value);
		}

		public Content bytes(byte[] value) {
			bytes.write(value, 0, value.length);
			return this;
		}

		public Content fill(int count, int value) {
			for (int i = 0; i < count; i++) {
				u8(value);
			}
			return this;
		}

		/** Text of len bytes, padded with blanks. */
		public Content ascii(String text, int len) {
			byte[] value = text.getBytes(StandardCharsets.ISO_8859_1);
			for (int i = 0; i < len; i++) {
				u8(i < value.length ? value[i] : ' ');
			}
			return this;
		}

		/** Name: code page 1 and 35 bytes. */
		public Content name(String text) {
			return u8(1).ascii(text, 35);
		}

		/** VehicleRegistrationIdentification: nation, code page 1, 13 bytes. */
		public Content vrn(int nation, String vrn) {
			return u8(nation).u8(1).ascii(vrn, 13);
		}

		public int size() {
			return bytes.size();
		}

		public byte[] toByteArray() {
			return bytes.toByteArray();
		}
	}
}
