/*
 * Decodes one fixed-layout, 105-byte calibration record from a byte array into fields and serves
 * them through the CalibrationRecordIf getters. Each getter has a ...Str twin that renders the
 * same value as text. parseData runs a small state machine whose state constants double as indices
 * into datalen: each step reads one field at the current position, then moves forward by that
 * field's width. The decoded values live in package-visible fields that parseData overwrites and
 * the setters can also change, so getters reflect whichever wrote last. Many interface getters
 * have no backing field and return fixed zero, false, '0' or empty values.
 */
package de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.efrecords;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.conversion.ISO8859;
import de.lorrevia.devices.annex1bcommon.CalibrationRecordIf;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.digitaltachograph.common.block.common.records.ExtendedSerialNumber;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

/**
 * Instances are mutable and have no synchronization. One object holds one record. Calling
 * parseData again overwrites the 24 decoded fields but leaves calibrationNumber and the two
 * extended serial number fields as they were.
 */
public class CalibrationRecord implements CalibrationRecordIf {

	private static final String CLASSNAME = CalibrationRecord.class.getName();
	/**
	 * Logger.getLogger returns the same named logger for the same name, so every instance logs
	 * through one shared logger even though the reference is an instance field.
	 */
	private Logger logger = Logger.getLogger(CLASSNAME);

	/**
	 * Must equal the sum of all datalen entries (1+17+1+14+...+1 = 105), because the guard in
	 * parseData uses it to ensure every byte the state machine reads lies below end. Changing a
	 * width in datalen without changing this breaks that guarantee.
	 */
	private static final int EXPECTED_LENGTH = 105;

	/**
	 * The ids 0x00 to 0x16 are consecutive and serve as indices into datalen, so each id must sit
	 * at the slot holding its field's width. ID_END (0xff) lies outside datalen and only ends the
	 * loop.
	 */
	private static final int ID_CARD_CALIBRATION_PURPOSE = 0x00;
	private static final int ID_CARD_VIN = 0x01;
	private static final int ID_CARD_VRN_NATION = 0x02;
	private static final int ID_CARD_VRN_NUMBER = 0x03;
	private static final int ID_CARD_W = 0x04;
	private static final int ID_CARD_K = 0x05;
	private static final int ID_CARD_L = 0x06;
	private static final int ID_CARD_TYRESIZE = 0x07;
	private static final int ID_CARD_AUTHORISED_SPEED = 0x08;
	private static final int ID_CARD_OLD_ODOMETER_VALUE = 0x09;
	private static final int ID_CARD_NEW_ODOMETER_VALUE = 0x0A;
	private static final int ID_CARD_OLD_TIME_VALUE = 0x0B;
	private static final int ID_CARD_NEW_TIME_VALUE = 0x0C;
	private static final int ID_CARD_NEXT_CALIBRATION_DATE = 0x0D;
	private static final int ID_CARD_VU_PART_NUMBER = 0x0E;
	private static final int ID_CARD_VU_SERIAL_NUMBER = 0x0F;
	private static final int ID_CARD_VU_SERIAL_MONTH = 0x10;
	private static final int ID_CARD_VU_NUMBER_TYPE = 0x11;
	private static final int ID_CARD_VU_NUMBER_MANUFACTURER = 0x12;
	private static final int ID_CARD_SENSOR_SERIAL_NUMBER = 0x13;
	private static final int ID_CARD_SENSOR_SERIAL_MONTH = 0x14;
	private static final int ID_CARD_SENSOR_NUMBER_TYPE = 0x15;
	private static final int ID_CARD_SENSOR_NUMBER_MANUFACTURER = 0x16;
	private static final int ID_END = 0xff;

	/**
	 * Starts at 255 rather than 0, so getCalibrationPurpose returns 255 before parseData runs. A
	 * parsed single byte then replaces it.
	 */
	int calibrationPurpose = 255;
	String vin = "";
	int vrnNation = 0;
	/**
	 * Kept as a signed byte: a raw 0x80 is stored as -128, and getVrnCodepage widens it to -128,
	 * not 128.
	 */
	byte vrnCodepage = 0;
	String vrn = "";
	int w = 0;
	int k = 0;
	int l = 0;
	String tyreSize = "";
	int authorisedSpeed = 0;
	int oldOdometer = 0;
	int newOdometer = 0;
	/**
	 * After parsing, the three time fields hold milliseconds (raw 4-byte seconds times 1000), not
	 * the raw seconds.
	 */
	long oldTimeValue = 0;
	long newTimeValue = 0;
	long nextCalibrationDate = 0;
	String vuPartNumber = "";
	/**
	 * Declared long because a 4-byte unsigned value can reach 4294967295, which does not fit in an
	 * int.
	 */
	long vuSerialNumber = 0;
	/**
	 * Holds four decimal digits decoded from two BCD bytes in parseData, for example bytes 0x03
	 * 0x09 become 309.
	 */
	int vuSerialNumberMonth = 0;
	int vuSerialNumberType = 0;
	int vuSerialNumberManufacturerCode = 0;
	long sensorSerialNumber = 0;
	int sensorSerialNumberMonth = 0;
	int sensorSerialNumberType = 0;
	int sensorSerialNumberManufacturerCode = 0;
	/** The VU and sensor serial numbers as read by the Gen2 record. */
	ExtendedSerialNumber vuExtendedSerialNumber = null;
	ExtendedSerialNumber sensorExtendedSerialNumber = null;
	/**
	 * Not read by parseData; only setCalibrationNumber changes it, so it stays 0 for a record that
	 * was only parsed.
	 */
	int calibrationNumber = 0;

	/**
	 * Byte width of each field, indexed by state id. Running sums give the offsets from start:
	 * purpose 0, VIN 1, VRN nation 18, VRN 19, w 33, k 35, l 37, tyre size 39, authorised speed
	 * 54, old odometer 55, new odometer 58, old time 61, new time 65, next calibration 69, VU part
	 * number 73, VU serial 89, VU month 93, VU type 95, VU manufacturer 96, sensor serial 97,
	 * sensor month 101, sensor type 103, sensor manufacturer 104, ending at 105.
	 */
	int datalen[] = { 1, /* 0x00 */
	17, /* 0x01 */
	1, /* 0x02 */
	14, /* 0x03 */
	2, /* 0x04 */
	2, /* 0x05 */
	2, /* 0x06 */
	15, /* 0x07 */
	1, /* 0x08 */
	3, /* 0x09 */
	3, /* 0x0a */
	4, /* 0x0b */
	4, /* 0x0c */
	4, /* 0x0d */
	16, /* 0x0e */
	4, /* 0x0f */
	2, /* 0x10 */
	1, /* 0x11 */
	1, /* 0x12 */
	4, /* 0x13 */
	2, /* 0x14 */
	1, /* 0x15 */
	1 /* 0x16 */
	};

	/**
	 * Fields keep their declared defaults until parseData or a setter changes them.
	 */
	public CalibrationRecord() {
		super();
		logger.entering(CLASSNAME, "CalibrationRecord");

		logger.exiting(CLASSNAME, "CalibrationRecord");
	}

	public String getAppNo() {
		logger.entering(CLASSNAME, "getAppNo");

		logger.exiting(CLASSNAME, "getAppNo");
		// Returns a fixed empty string; no field backs it and parseData does not touch it.
		return ""; //$NON-NLS-1$
	}

	public Integer getAuthorisedSpeed() {
		logger.entering(CLASSNAME, "getAuthorisedSpeed");

		logger.exiting(CLASSNAME, "getAuthorisedSpeed");
		// Wraps the parsed single byte, so after parsing it lies in 0..255; before parsing it is
		// 0.
		return new Integer(authorisedSpeed);
	}

	public String getAuthorisedSpeedStr() {
		logger.entering(CLASSNAME, "getAuthorisedSpeedStr");

		Integer retVal = getAuthorisedSpeed();
		String retValStr = ""; //$NON-NLS-1$

		// getAuthorisedSpeed always returns a new Integer, so this branch is always taken and the
		// result is plain decimal text, e.g. 90 gives "90".
		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getAuthorisedSpeedStr", retValStr); //$NON-NLS-1$
		return retValStr;

	}

	public Integer getAwert() {
		logger.entering(CLASSNAME, "getAwert");

		logger.exiting(CLASSNAME, "getAwert");
		// Fixed 0, not derived from any parsed field.
		return new Integer(0);
	}

	public String getAwertStr() {
		logger.entering(CLASSNAME, "getAwertStr");

		Integer retVal = getAwert();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getAwertStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Boolean getBremse() {
		logger.entering(CLASSNAME, "getBremse");

		logger.exiting(CLASSNAME, "getBremse");
		// Fixed false, so getBremseStr always yields "false".
		return new Boolean(false);
	}

	public String getBremseStr() {
		logger.entering(CLASSNAME, "getBremseStr");

		Boolean retVal = getBremse();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getBremseStr"); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getCalibrationNumber() {
		logger.entering(CLASSNAME, "getCalibrationNumber");

		logger.exiting(CLASSNAME, "getCalibrationNumber");
		// Reflects only what setCalibrationNumber stored, 0 by default.
		return new Integer(calibrationNumber);
	}

	public String getCalibrationNumberStr() {
		logger.entering(CLASSNAME, "getCalibrationNumberStr");

		Integer retVal = getCalibrationNumber();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getCalibrationNumberStr"); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getCalibrationPurpose() {
		logger.entering(CLASSNAME, "getCalibrationPurpose");

		logger.exiting(CLASSNAME, "getCalibrationPurpose");
		// 255 before any parse; otherwise the value of the first record byte or whatever
		// setCalibrationPurpose stored.
		return new Integer(calibrationPurpose);
	}

	public String getCalibrationPurposeStr() {
		logger.entering(CLASSNAME, "getCalibrationPurposeStr");

		Integer retVal = getCalibrationPurpose();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getCalibrationPurposeStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getCardIssuingMemberstate() {
		logger.entering(CLASSNAME, "getCardIssuingMemberstate");

		logger.exiting(CLASSNAME, "getCardIssuingMemberstate");
		// Fixed 0; the record carries no such value here.
		return new Integer(0);
	}

	public String getCardIssuingMemberstateStr() {
		logger.entering(CLASSNAME, "getCardIssuingMemberstateStr");

		Integer retVal = getCardIssuingMemberstate();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getCardIssuingMemberstateStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Character getCardRenewalIndex() {
		logger.entering(CLASSNAME, "getCardRenewalIndex");

		logger.exiting(CLASSNAME, "getCardRenewalIndex");
		// Fixed character '0', so getCardRenewalIndexStr yields "0".
		return new Character('0');
	}

	public String getCardRenewalIndexStr() {
		logger.entering(CLASSNAME, "getCardRenewalIndexStr");

		String retValStr = ""; //$NON-NLS-1$
		Character retVal = getCardRenewalIndex();

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getCardRenewalIndexStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Character getCardReplacementIndex() {
		logger.entering(CLASSNAME, "getCardReplacementIndex");

		logger.exiting(CLASSNAME, "getCardReplacementIndex");
		// Fixed character '0', independent of parsed data.
		return new Character('0');
	}

	public String getCardReplacementIndexStr() {
		logger.entering(CLASSNAME, "getCardReplacementIndexStr");
		String retValStr = ""; //$NON-NLS-1$
		Character retVal = getCardReplacementIndex();

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getCardReplacementIndexStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getCardType() {
		logger.entering(CLASSNAME, "getCardType");

		logger.exiting(CLASSNAME, "getCardType");
		// Fixed 0.
		return new Integer(0);
	}

	public String getCardTypeStr() {
		logger.entering(CLASSNAME, "getCardTypeStr");

		Integer retVal = getCardType();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getCardTypeStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Float getClkgang() {
		logger.entering(CLASSNAME, "getClkgang");

		logger.exiting(CLASSNAME, "getClkgang");
		// Fixed Float 0, which getClkgangStr renders as "0.0".
		return new Float(0);
	}

	public String getClkgangStr() {
		logger.entering(CLASSNAME, "getClkgangStr");

		Float retVal = getClkgang();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getClkgangStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getDate() {
		logger.entering(CLASSNAME, "getDate");

		// Interprets nextCalibrationDate as milliseconds since the epoch in the default time zone.
		// That unit matches only because parseData multiplies the raw seconds by 1000.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(new Date(getNextCalibrationDate().longValue()));
		// Subtracting two calendar years lets GregorianCalendar handle leap days and month lengths
		// instead of subtracting a fixed number of milliseconds. With no parse,
		// nextCalibrationDate is 0 and the result lies two years before the epoch, so it is
		// negative.
		cal.add(GregorianCalendar.YEAR, -2);
		logger.exiting(CLASSNAME, "getDate", Long.toString(cal.getTimeInMillis() / 1000L)); //$NON-NLS-1$
		// Returns seconds as decimal text, unlike getNextCalibrationDate, which returns
		// milliseconds. Integer division truncates toward zero, so a negative millisecond value
		// rounds up to the next whole second.
		return Long.toString(cal.getTimeInMillis() / 1000L);
	}

	public String getDateStr() {
		logger.entering(CLASSNAME, "getDateStr");

		// getDate always builds a string, so the null branch never applies and the text passes
		// through unchanged.
		String retVal = getDate();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal;
		}

		logger.exiting(CLASSNAME, "getDateStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getDriverIdentification() {
		logger.entering(CLASSNAME, "getDriverIdentification");

		logger.exiting(CLASSNAME, "getDriverIdentification");
		// Fixed empty string.
		return ""; //$NON-NLS-1$
	}

	public String getDriverIdentificationStr() {
		logger.entering(CLASSNAME, "getDriverIdentificationStr");

		String retVal = getDriverIdentification();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal;
		}

		logger.exiting(CLASSNAME, "getDriverIdentificationStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getErzeugnisschluessel() {
		logger.entering(CLASSNAME, "getErzeugnisschluessel");

		logger.exiting(CLASSNAME, "getErzeugnisschluessel");
		// Returns the same field as getVuPartNumber, so setVuPartNumber changes both getters.
		return getVuPartNumber();
	}

	public String getErzeugnisschluesselStr() {
		logger.entering(CLASSNAME, "getErzeugnisschluesselStr");

		String retVal = getErzeugnisschluessel();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal;
		}

		logger.exiting(CLASSNAME, "getErzeugnisschluesselStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getK() {
		logger.entering(CLASSNAME, "getK");

		logger.exiting(CLASSNAME, "getK");
		// Two unsigned bytes from offset 35, range 0..65535, or whatever setK stored.
		return new Integer(k);
	}

	public Integer getKalt() {
		logger.entering(CLASSNAME, "getKalt");

		logger.exiting(CLASSNAME, "getKalt");
		// Fixed 0.
		return new Integer(0);
	}

	public String getKaltStr() {
		logger.entering(CLASSNAME, "getKaltStr");

		Integer retVal = getKalt();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getKaltStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Float getKorrekturwert() {
		logger.entering(CLASSNAME, "getKorrekturwert");

		logger.exiting(CLASSNAME, "getKorrekturwert");
		// Fixed Float 0.
		return new Float(0);
	}

	public String getKorrekturwertStr() {
		logger.entering(CLASSNAME, "getKorrekturwertStr");

		Float retVal = getKorrekturwert();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getKorrekturwertStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Float getKorrWert() {
		logger.entering(CLASSNAME, "getKorrWert");

		logger.exiting(CLASSNAME, "getKorrWert");
		// Fixed Float 0, separate from getKorrekturwert but currently equal to it.
		return new Float(0);
	}

	public String getKorrWertStr() {
		logger.entering(CLASSNAME, "getKorrWertStr");

		Float retVal = getKorrWert();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getKorrWertStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getKStr() {
		logger.entering(CLASSNAME, "getKStr");

		Integer retVal = getK();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getKStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getL() {
		logger.entering(CLASSNAME, "getL");

		logger.exiting(CLASSNAME, "getL");
		// Holds the parsed two-byte value already divided by 8, or whatever setL stored undivided.
		return new Integer(l);
	}

	public String getLStr() {
		logger.entering(CLASSNAME, "getLStr");

		Integer retVal = getL();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getLStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getN1wert() {
		logger.entering(CLASSNAME, "getN1wert");

		logger.exiting(CLASSNAME, "getN1wert");
		// Fixed 0.
		return new Integer(0);
	}

	public String getN1wertStr() {
		logger.entering(CLASSNAME, "getN1wertStr");

		Integer retVal = getN1wert();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getN1wertStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getNewOdometer() {
		logger.entering(CLASSNAME, "getNewOdometer");

		logger.exiting(CLASSNAME, "getNewOdometer");
		// Three unsigned bytes from offset 58, so the range is 0..16777215 and always fits in an
		// int.
		return new Integer(newOdometer);
	}

	public String getNewOdometerStr() {
		logger.entering(CLASSNAME, "getNewOdometerStr");

		Integer retVal = getNewOdometer();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getNewOdometerStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Long getNewTimeValue() {
		logger.entering(CLASSNAME, "getNewTimeValue");

		logger.exiting(CLASSNAME, "getNewTimeValue");
		// Milliseconds: parseData multiplied the raw seconds by 1000.
		return new Long(newTimeValue);
	}

	public String getNewTimeValueStr() {
		logger.entering(CLASSNAME, "getNewTimeValueStr");

		Long retVal = getNewTimeValue();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getNewTimeValueStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Long getNextCalibrationDate() {
		logger.entering(CLASSNAME, "getNextCalibrationDate");

		logger.exiting(CLASSNAME, "getNextCalibrationDate");
		// Milliseconds, the unit getDate depends on.
		return new Long(nextCalibrationDate);
	}

	public String getNextCalibrationDateStr() {
		logger.entering(CLASSNAME, "getNextCalibrationDateStr");

		Long retVal = getNextCalibrationDate();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			// Prints the raw millisecond count, not a formatted date, e.g. a raw stored value of 1
			// second prints "1000".
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getNextCalibrationDateStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getNwert() {
		logger.entering(CLASSNAME, "getNwert");

		logger.exiting(CLASSNAME, "getNwert");
		// Fixed 0.
		return new Integer(0);
	}

	public String getNwertStr() {
		logger.entering(CLASSNAME, "getNwertStr");

		Integer retVal = getNwert();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getNwertStr"); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getOldOdometer() {
		logger.entering(CLASSNAME, "getOldOdometer");

		logger.exiting(CLASSNAME, "getOldOdometer");
		// Three unsigned bytes from offset 55, range 0..16777215.
		return new Integer(oldOdometer);
	}

	public String getOldOdometerStr() {
		logger.entering(CLASSNAME, "getOldOdometerStr");

		Integer retVal = getOldOdometer();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getOldOdometerStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Long getOldTimeValue() {
		logger.entering(CLASSNAME, "getOldTimeValue");

		logger.exiting(CLASSNAME, "getOldTimeValue");
		// Milliseconds after parsing (raw seconds times 1000).
		return new Long(oldTimeValue);
	}

	public String getOldTimeValueStr() {
		logger.entering(CLASSNAME, "getOldTimeValueStr");

		Long retVal = getOldTimeValue();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getOldTimeValueStr", retValStr); //$NON-NLS-1$
		return retValStr;

	}

	public String getReifentyp() {
		logger.entering(CLASSNAME, "getReifentyp");

		logger.exiting(CLASSNAME, "getReifentyp");
		// Fixed empty string; it does not return tyreSize.
		return ""; //$NON-NLS-1$
	}

	public String getReifentypStr() {
		logger.entering(CLASSNAME, "getReifentypStr");

		String retVal = getReifentyp();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getReifentypStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getRollenAnpassung() {
		logger.entering(CLASSNAME, "getRollenAnpassung");

		logger.exiting(CLASSNAME, "getRollenAnpassung");
		// Fixed 0.
		return new Integer(0);
	}

	public String getRollenAnpassungStr() {
		logger.entering(CLASSNAME, "getRollenAnpassungStr");

		Integer retVal = getRollenAnpassung();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getRollenAnpassungStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public int getSdsType() {
		logger.entering(CLASSNAME, "getSdsType");

		logger.exiting(CLASSNAME, "getSdsType");
		// Fixed primitive 0.
		return 0;
	}

	public String getSdsTypeStr() {
		logger.entering(CLASSNAME, "getSdsTypeStr");

		// Boxing a primitive always yields a non-null Integer, so the text is always "0".
		Integer retVal = new Integer(getSdsType());
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getSdsTypeStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Long getSensorSerialNumber() {
		logger.entering(CLASSNAME, "getSensorSerialNumber");

		logger.exiting(CLASSNAME, "getSensorSerialNumber");
		// Four unsigned bytes from offset 97, held in a long because the range goes up to
		// 4294967295.
		return new Long(sensorSerialNumber);
	}

	public Integer getSensorSerialNumberManufacturerCode() {
		logger.entering(CLASSNAME, "getSensorSerialNumberManufacturerCode");

		logger.exiting(CLASSNAME, "getSensorSerialNumberManufacturerCode");
		return new Integer(sensorSerialNumberManufacturerCode);
	}

	public String getSensorSerialNumberManufacturerCodeStr() {
		logger.entering(CLASSNAME, "getSensorSerialNumberManufacturerCodeStr");

		Integer retVal = getSensorSerialNumberManufacturerCode();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getSensorSerialNumberManufacturerCodeStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getSensorSerialNumberMonth() {
		logger.entering(CLASSNAME, "getSensorSerialNumberMonth");

		logger.exiting(CLASSNAME, "getSensorSerialNumberMonth");
		// BCD-decoded month value; its Str twin does not pad, so 309 prints as "309", unlike the
		// four-digit VU variant.
		return new Integer(sensorSerialNumberMonth);
	}

	public String getSensorSerialNumberMonthStr() {
		logger.entering(CLASSNAME, "getSensorSerialNumberMonthStr");

		Integer retVal = getSensorSerialNumberMonth();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getSensorSerialNumberMonthStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getSensorSerialNumberStr() {
		logger.entering(CLASSNAME, "getSensorSerialNumberStr");

		Long retVal = getSensorSerialNumber();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getSensorSerialNumberStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getSensorSerialNumberType() {
		logger.entering(CLASSNAME, "getSensorSerialNumberType");

		logger.exiting(CLASSNAME, "getSensorSerialNumberType");
		// Single byte from offset 103.
		return new Integer(sensorSerialNumberType);
	}

	public String getSensorSerialNumberTypeStr() {
		logger.entering(CLASSNAME, "getSensorSerialNumberTypeStr");

		Integer retVal = getSensorSerialNumberType();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getSensorSerialNumberTypeStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getTcotyp() {
		logger.entering(CLASSNAME, "getTcotyp");

		logger.exiting(CLASSNAME, "getTcotyp");
		// Fixed 0.
		return new Integer(0);
	}

	public String getTcotypStr() {
		logger.entering(CLASSNAME, "getTcotypStr");

		Integer retVal = getTcotyp();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getTcotypStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getTyreSize() {
		logger.entering(CLASSNAME, "getTyreSize");

		logger.exiting(CLASSNAME, "getTyreSize");
		// Fifteen bytes from offset 39 decoded by Convert, or whatever setTyreSize stored.
		return tyreSize;
	}

	public String getTyreSizeStr() {
		logger.entering(CLASSNAME, "getTyreSizeStr");

		String retVal = getTyreSize();
		String retValStr = ""; //$NON-NLS-1$

		// Null is only possible after setTyreSize(null); then the result is "".
		if (retVal != null) {
			retValStr = retVal;
		}

		logger.exiting(CLASSNAME, "getTyreSizeStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Float getV() {
		logger.entering(CLASSNAME, "getV");

		logger.exiting(CLASSNAME, "getV");
		// Fixed Float 0.
		return new Float(0);
	}

	public Float getV1() {
		logger.entering(CLASSNAME, "getV1");

		logger.exiting(CLASSNAME, "getV1");
		// Fixed Float 0.
		return new Float(0);
	}

	public String getV1Str() {
		logger.entering(CLASSNAME, "getV1Str");

		Float retVal = getV1();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getV1Str"); //$NON-NLS-1$
		return retValStr;
	}

	public Float getV2() {
		logger.entering(CLASSNAME, "getV2");

		logger.exiting(CLASSNAME, "getV2");
		// Fixed Float 0.
		return new Float(0);
	}

	public String getV2Str() {
		logger.entering(CLASSNAME, "getV2Str");

		Float retVal = getV2();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getV2Str", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Float getV3() {
		logger.entering(CLASSNAME, "getV3");

		logger.exiting(CLASSNAME, "getV3");
		// Fixed Float 0.
		return new Float(0);
	}

	public String getV3Str() {
		logger.entering(CLASSNAME, "getV3Str");

		Float retVal = getV3();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getV3Str", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getVin() {
		logger.entering(CLASSNAME, "getVin");

		// Unlike most getters, the exit log carries the returned value.
		logger.exiting(CLASSNAME, "getVin", vin);
		return vin;
	}

	public String getVinStr() {
		logger.entering(CLASSNAME, "getVinStr");

		String retVal = getVin();
		String retValStr = "";

		// getVin returns null only after setVin(null), and then this yields "".
		if (retVal != null) {
			retValStr = retVal;
		}

		logger.exiting(CLASSNAME, "getVinStr", retValStr);
		return retValStr;
	}

	public String getVrn() {
		logger.entering(CLASSNAME, "getVrn");

		logger.exiting(CLASSNAME, "getVrn");
		// Text decoded with the codepage byte that precedes it in the record; setVrn replaces it
		// without touching vrnCodepage.
		return vrn;
	}

	public Integer getVrnCodepage() {
		logger.entering(CLASSNAME, "getVrnCodepage");

		logger.exiting(CLASSNAME, "getVrnCodepage");
		// Widening the signed byte keeps its sign, so a codepage byte of 0xFF comes back as -1.
		return new Integer(vrnCodepage);
	}

	public String getVrnCodepageStr() {
		logger.entering(CLASSNAME, "getVrnCodepageStr");

		Integer retVal = getVrnCodepage();
		String retValStr = "";

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getVrnCodepageStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getVrnNation() {
		logger.entering(CLASSNAME, "getVrnNation");

		logger.exiting(CLASSNAME, "getVrnNation");
		return new Integer(vrnNation);
	}

	public String getVrnNationStr() {
		logger.entering(CLASSNAME, "getVrnNationStr");

		logger.exiting(CLASSNAME, "getVrnNationStr");
		// No null check is needed because getVrnNation always returns a new Integer.
		return getVrnNation().toString();
	}

	public String getVrnStr() {
		logger.entering(CLASSNAME, "getVrnStr");

		String retVal = getVrn();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal;
		}

		logger.exiting(CLASSNAME, "getVrnStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getVStr() {
		logger.entering(CLASSNAME, "getVStr");

		Float retVal = getV();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getVStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getVuPartNumber() {
		logger.entering(CLASSNAME, "getVuPartNumber");

		logger.exiting(CLASSNAME, "getVuPartNumber");
		// Sixteen bytes from offset 73 decoded by Convert; also returned by
		// getErzeugnisschluessel.
		return vuPartNumber;
	}

	public String getVuPartNumberStr() {
		logger.entering(CLASSNAME, "getVuPartNumberStr");

		String retVal = getVuPartNumber();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal;
		}

		logger.exiting(CLASSNAME, "getVuPartNumberStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Long getVuSerialNumber() {
		logger.entering(CLASSNAME, "getVuSerialNumber");

		logger.exiting(CLASSNAME, "getVuSerialNumber");
		// Four unsigned bytes from offset 89, held in a long.
		return new Long(vuSerialNumber);
	}

	public Integer getVuSerialNumberManufacturerCode() {
		logger.entering(CLASSNAME, "getVuSerialNumberManufacturerCode");

		logger.exiting(CLASSNAME, "getVuSerialNumberManufacturerCode");
		// Single byte from offset 96.
		return new Integer(vuSerialNumberManufacturerCode);
	}

	public String getVuSerialNumberManufacturerCodeStr() {
		logger.entering(CLASSNAME, "getVuSerialNumberManufacturerCodeStr");

		Integer retVal = getVuSerialNumberManufacturerCode();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getVuSerialNumberManufacturerCodeStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getVuSerialNumberMonth() {
		logger.entering(CLASSNAME, "getVuSerialNumberMonth");

		logger.exiting(CLASSNAME, "getVuSerialNumberMonth");
		// BCD-decoded value from offset 93, for example bytes 0x12 0x05 give 1205.
		return new Integer(vuSerialNumberMonth);
	}

	public String getVuSerialNumberMonthStr() {
		logger.entering(CLASSNAME, "getVuSerialNumberMonthStr");
		// The pattern pads to at least four digits: 309 gives "0309", 12345 stays "12345", and a
		// value of -5 set through the setter gives "-0005".
		NumberFormat nf = new DecimalFormat("0000");
		Integer retVal = getVuSerialNumberMonth();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = nf.format(retVal);
		}

		logger.exiting(CLASSNAME, "getVuSerialNumberMonthStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getVuSerialNumberStr() {
		logger.entering(CLASSNAME, "getVuSerialNumberStr");

		Long retVal = getVuSerialNumber();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getVuSerialNumberStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getVuSerialNumberType() {
		logger.entering(CLASSNAME, "getVuSerialNumberType");

		logger.exiting(CLASSNAME, "getVuSerialNumberType");
		// Single byte from offset 95.
		return new Integer(vuSerialNumberType);
	}

	public String getVuSerialNumberTypeStr() {
		logger.entering(CLASSNAME, "getVuSerialNumberTypeStr");

		Integer retVal = getVuSerialNumberType();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getVuSerialNumberTypeStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public Integer getW() {
		logger.entering(CLASSNAME, "getW");

		logger.exiting(CLASSNAME, "getW");
		// Two unsigned bytes from offset 33, range 0..65535.
		return new Integer(w);
	}

	public Integer getWegstrecke() {
		logger.entering(CLASSNAME, "getWegstrecke");

		logger.exiting(CLASSNAME, "getWegstrecke");
		// Returns the new odometer value, so setNewOdometer changes both getters.
		return getNewOdometer();
	}

	public String getWegstreckeStr() {
		logger.entering(CLASSNAME, "getWegstreckeStr");

		Integer retVal = getWegstrecke();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getWegstreckeStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getWorkshopAddress() {
		logger.entering(CLASSNAME, "getWorkshopAddress");

		logger.exiting(CLASSNAME, "getWorkshopAddress");
		// Fixed empty string.
		return ""; //$NON-NLS-1$
	}

	public String getWorkshopAddressStr() {
		logger.entering(CLASSNAME, "getWorkshopAddressStr");

		String retVal = getWorkshopAddress();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal;
		}

		logger.exiting(CLASSNAME, "getWorkshopAddressStr", retValStr);
		return retValStr;
	}

	public Long getWorkshopCardExpiryDate() {
		logger.entering(CLASSNAME, "getWorkshopCardExpiryDate");

		logger.exiting(CLASSNAME, "getWorkshopCardExpiryDate");
		// Fixed 0.
		return new Long(0);
	}

	public String getWorkshopCardExpiryDateStr() {
		logger.entering(CLASSNAME, "getWorkshopCardExpiryDateStr");

		Long retVal = getWorkshopCardExpiryDate();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getWorkshopCardExpiryDateStr", retValStr); //$NON-NLS-1$
		return retValStr;

	}

	public String getWorkshopName() {
		logger.entering(CLASSNAME, "getWorkshopName");

		logger.exiting(CLASSNAME, "getWorkshopName");
		// Fixed empty string.
		return ""; //$NON-NLS-1$
	}

	public String getWorkshopNameStr() {
		logger.entering(CLASSNAME, "getWorkshopNameStr");

		String retVal = getWorkshopName();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal;
		}

		logger.exiting(CLASSNAME, "getWorkshopNameStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	public String getWStr() {
		logger.entering(CLASSNAME, "getWStr");

		Integer retVal = getW();
		String retValStr = ""; //$NON-NLS-1$

		if (retVal != null) {
			retValStr = retVal.toString();
		}

		logger.exiting(CLASSNAME, "getWStr", retValStr); //$NON-NLS-1$
		return retValStr;
	}

	/**
	 * Requires data to hold at least 105 bytes from start, and end no larger than data.length; the
	 * guard checks against end only. On success every decoded field holds a value from this
	 * record.
	 */
	public void parseData(byte[] data, int start, int end) throws ParsingException {
		logger.entering(CLASSNAME, "parseData"); //$NON-NLS-1$

		// Parsing always begins with the first field, whatever the previous state of the object.
		int state = ID_CARD_CALIBRATION_PURPOSE;
		int oldstate = state;
		int position = start;

		// Fails before touching any field when fewer than 105 bytes lie between start and end. For
		// example, start 10 with end 114 throws, while end 115 passes.
		if ((start + EXPECTED_LENGTH) > end) {
			throw new ParsingException("TO_LESS_DATA");
		}

		while (state != ID_END) {
			// The case body replaces state with the next id, so the id of the field just read is
			// kept to advance position by that field's width.
			oldstate = state;
			switch (state) {
			case ID_CARD_CALIBRATION_PURPOSE:
				calibrationPurpose = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_VIN;
				break;
			case ID_CARD_VIN:
				// The literal 17 must match datalen[ID_CARD_VIN], or the position after this field
				// and the bytes decoded here would disagree.
				vin = Convert.convertUnsignedByteArrayToString(data, position, 17);
				state = ID_CARD_VRN_NATION;
				break;
			case ID_CARD_VRN_NATION:
				vrnNation = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_VRN_NUMBER;
				break;
			case ID_CARD_VRN_NUMBER:
				// The first of the 14 bytes is the codepage; the remaining 13 from position + 1
				// are decoded with it, so the codepage must be read first.
				vrnCodepage = data[position];
				vrn = ISO8859.getStringCP(data, position + 1, datalen[state] - 1, vrnCodepage);
				state = ID_CARD_W;
				break;
			case ID_CARD_W:
				w = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				state = ID_CARD_K;
				break;
			case ID_CARD_K:
				k = Convert.convertUnsignedByteArrayToInt(data, position, 2);
				state = ID_CARD_L;
				break;
			case ID_CARD_L:
				// Integer division truncates: a raw 400 gives 50, a raw 7 gives 0, and the largest
				// raw 65535 gives 8191.
				l = Convert.convertUnsignedByteArrayToInt(data, position, 2) / 8;
				state = ID_CARD_TYRESIZE;
				break;
			case ID_CARD_TYRESIZE:
				tyreSize = Convert.convertUnsignedByteArrayToString(data, position, datalen[state]);
				state = ID_CARD_AUTHORISED_SPEED;
				break;
			case ID_CARD_AUTHORISED_SPEED:
				authorisedSpeed = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_OLD_ODOMETER_VALUE;
				break;
			case ID_CARD_OLD_ODOMETER_VALUE:
				oldOdometer = Convert.convertUnsignedByteArrayToInt(data, position, 3);
				state = ID_CARD_NEW_ODOMETER_VALUE;
				break;
			case ID_CARD_NEW_ODOMETER_VALUE:
				newOdometer = Convert.convertUnsignedByteArrayToInt(data, position, 3);
				state = ID_CARD_OLD_TIME_VALUE;
				break;
			case ID_CARD_OLD_TIME_VALUE:
				// The multiply happens in long arithmetic, so even the largest 4-byte value,
				// 4294967295, times 1000 cannot overflow.
				oldTimeValue = Convert.convertUnsignedByteArrayToLong(data, position, 4) * 1000;
				state = ID_CARD_NEW_TIME_VALUE;
				break;
			case ID_CARD_NEW_TIME_VALUE:
				newTimeValue = Convert.convertUnsignedByteArrayToLong(data, position, 4) * 1000;
				state = ID_CARD_NEXT_CALIBRATION_DATE;
				break;
			case ID_CARD_NEXT_CALIBRATION_DATE:
				// Stored in milliseconds like the other time values, which getDate relies on.
				nextCalibrationDate = Convert.convertUnsignedByteArrayToLong(data, position, 4) * 1000;
				state = ID_CARD_VU_PART_NUMBER;
				break;
			case ID_CARD_VU_PART_NUMBER:
				vuPartNumber = Convert.convertUnsignedByteArrayToString(data, position, datalen[state]);
				state = ID_CARD_VU_SERIAL_NUMBER;
				break;
			case ID_CARD_VU_SERIAL_NUMBER:
				vuSerialNumber = Convert.convertUnsignedByteArrayToLong(data, position, 4);
				state = ID_CARD_VU_SERIAL_MONTH;
				break;
			case ID_CARD_VU_SERIAL_MONTH:
				// Each nibble is taken as one decimal digit: bytes 0x12 0x05 give 1*1000 + 2*100 +
				// 0*10 + 5 = 1205. Masking before the shift stops the sign of a promoted byte
				// leaking in, e.g. 0x98 yields the digit 9. Nibbles above 9 are not rejected and
				// simply add their value.
				vuSerialNumberMonth = ((data[position] & 0xf0) >> 4) * 1000 + ((data[position] & 0x0f) * 100)
						+ ((data[position + 1] & 0xf0) >> 4) * 10 + (data[position + 1] & 0x0f);
				state = ID_CARD_VU_NUMBER_TYPE;
				break;
			case ID_CARD_VU_NUMBER_TYPE:
				vuSerialNumberType = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_VU_NUMBER_MANUFACTURER;
				break;
			case ID_CARD_VU_NUMBER_MANUFACTURER:
				vuSerialNumberManufacturerCode = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_SENSOR_SERIAL_NUMBER;
				break;
			case ID_CARD_SENSOR_SERIAL_NUMBER:
				sensorSerialNumber = Convert.convertUnsignedByteArrayToLong(data, position, 4);
				state = ID_CARD_SENSOR_SERIAL_MONTH;
				break;
			case ID_CARD_SENSOR_SERIAL_MONTH:
				// Same BCD decoding as the VU month, applied to the two bytes at offset 101.
				sensorSerialNumberMonth = ((data[position] & 0xf0) >> 4) * 1000 + ((data[position] & 0x0f) * 100)
						+ ((data[position + 1] & 0xf0) >> 4) * 10 + (data[position + 1] & 0x0f);
				state = ID_CARD_SENSOR_NUMBER_TYPE;
				break;
			case ID_CARD_SENSOR_NUMBER_TYPE:
				sensorSerialNumberType = Convert.convertUnsignedByteToInt(data[position]);
				state = ID_CARD_SENSOR_NUMBER_MANUFACTURER;
				break;

			case ID_CARD_SENSOR_NUMBER_MANUFACTURER:
				sensorSerialNumberManufacturerCode = Convert.convertUnsignedByteToInt(data[position]);
				// The last field moves to ID_END; the loop still adds its width of 1, so position
				// ends at start + 105, and then the while condition stops.
				state = ID_END;
				break;

			case ID_END:
				break;

			default:
				// Reached only if state holds an id that no case handles.
				throw new ParsingException("INTERNAL_PARSING_ERROR");
			}

			// Position moves by the width of the field just decoded, not of the next one; this is
			// why the ids must line up with datalen.
			position += datalen[oldstate];
		}

		// Logging runs only after the last field; a failure part-way through leaves the fields
		// read so far already overwritten.
		printoutCalibrationRecord();
		logger.exiting(CLASSNAME, "parseData"); //$NON-NLS-1$
	}

	/**
	 * Logs all parsed fields at FINEST level.
	 */
	void printoutCalibrationRecord() {
		logger.entering(CLASSNAME, "printoutCalibrationRecord"); //$NON-NLS-1$
		logger.finest("\n**************** Calibration record ****************\n");
		// Each label is joined to its value with no separator, so a w of 400 logs as "w400". The
		// strings are built even when FINEST is disabled.
		logger.finest("calibrationPurpose" + calibrationPurpose); //$NON-NLS-1$
		logger.finest("vin" + vin); //$NON-NLS-1$
		logger.finest("vrnNation" + vrnNation); //$NON-NLS-1$
		logger.finest("vrnCodepage" + vrnCodepage); //$NON-NLS-1$
		logger.finest("vrn" + vrn); //$NON-NLS-1$
		logger.finest("w" + w); //$NON-NLS-1$
		logger.finest("k" + k); //$NON-NLS-1$
		logger.finest("l" + l); //$NON-NLS-1$
		logger.finest("tyreSize" + tyreSize); //$NON-NLS-1$
		logger.finest("authorisedSpeed" + authorisedSpeed); //$NON-NLS-1$
		logger.finest("oldOdometer" + oldOdometer); //$NON-NLS-1$
		logger.finest("newOdometer" + newOdometer); //$NON-NLS-1$
		logger.finest("oldTimeValue" + oldTimeValue); //$NON-NLS-1$
		logger.finest("newTimeValue" + newTimeValue); //$NON-NLS-1$
		logger.finest("nextCalibrationDate" + nextCalibrationDate); //$NON-NLS-1$
		logger.finest("vuPartNumber" + vuPartNumber); //$NON-NLS-1$
		logger.finest("vuSerialNumber" + vuSerialNumber); //$NON-NLS-1$
		logger.finest("vuSerialNumberMonth" + vuSerialNumberMonth); //$NON-NLS-1$
		logger.finest("vuSerialNumberType" + vuSerialNumberType); //$NON-NLS-1$
		logger.finest("vuSerialNumberManufacturerCode" + vuSerialNumberManufacturerCode); //$NON-NLS-1$
		logger.finest("sensorSerialNumber" + sensorSerialNumber); //$NON-NLS-1$
		logger.finest("sensorSerialNumberMonth" + sensorSerialNumberMonth); //$NON-NLS-1$
		logger.finest("sensorSerialNumberType" + sensorSerialNumberType); //$NON-NLS-1$
		logger.finest("sensorSerialNumberManufacturerCode" + sensorSerialNumberManufacturerCode); //$NON-NLS-1$
		logger.finest("calibrationNumber" + calibrationNumber); //$NON-NLS-1$
		logger.exiting(CLASSNAME, "printoutCalibrationRecord"); //$NON-NLS-1$
	}

	/**
	 * @param authorisedSpeed
	 *            The authorisedSpeed to set.
	 */
	public void setAuthorisedSpeed(int authorisedSpeed) {
		logger.entering(CLASSNAME, "setAuthorisedSpeed"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setAuthorisedSpeed"); //$NON-NLS-1$
		// Setters store the value without range checks; the exit log runs before the assignment.
		this.authorisedSpeed = authorisedSpeed;
	}

	/**
	 * @param calibrationnumber
	 *            The calibrationnumber to set.
	 */
	public void setCalibrationNumber(int calibrationnumber) {
		logger.entering(CLASSNAME, "setCalibrationNumber"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setCalibrationNumber"); //$NON-NLS-1$
		// The only way to change calibrationNumber, since parseData never sets it.
		this.calibrationNumber = calibrationnumber;
	}

	/**
	 * @param calibrationPurpose
	 *            The calibrationPurpose to set.
	 */
	public void setCalibrationPurpose(int calibrationPurpose) {
		logger.entering(CLASSNAME, "setCalibrationPurpose"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setCalibrationPurpose"); //$NON-NLS-1$
		// Replaces the 255 default or the parsed byte; any int is accepted.
		this.calibrationPurpose = calibrationPurpose;
	}

	/**
	 * @param k
	 *            The k to set.
	 */
	public void setK(int k) {
		logger.entering(CLASSNAME, "setK"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setK"); //$NON-NLS-1$
		// Any int is accepted, beyond the 0..65535 range a parsed value can have.
		this.k = k;
	}

	/**
	 * @param l
	 *            The l to set.
	 */
	public void setL(int l) {
		logger.entering(CLASSNAME, "setL"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setL"); //$NON-NLS-1$
		// Stores the value as given, without the division by 8 that parseData applies: setL(400)
		// makes getL return 400, while parsing a raw 400 yields 50.
		this.l = l;
	}

	/**
	 * @param newOdometer
	 *            The newOdometer to set.
	 */
	public void setNewOdometer(int newOdometer) {
		logger.entering(CLASSNAME, "setNewOdometer"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setNewOdometer"); //$NON-NLS-1$
		// Also changes what getWegstrecke returns.
		this.newOdometer = newOdometer;
	}

	/**
	 * @param newTimeValue
	 *            The newTimeValue to set.
	 */
	public void setNewTimeValue(long newTimeValue) {
		logger.entering(CLASSNAME, "setNewTimeValue"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setNewTimeValue"); //$NON-NLS-1$
		// Expected in milliseconds to match parsed values.
		this.newTimeValue = newTimeValue;
	}

	/**
	 * @param nextCalibrationDate
	 *            The nextCalibrationDate to set.
	 */
	public void setNextCalibrationDate(long nextCalibrationDate) {
		logger.entering(CLASSNAME, "setNextCalibrationDate"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setNextCalibrationDate"); //$NON-NLS-1$
		// Must be milliseconds, because getDate treats this field as a millisecond time and
		// divides by 1000 at the end.
		this.nextCalibrationDate = nextCalibrationDate;
	}

	/**
	 * @param oldOdometer
	 *            The oldOdometer to set.
	 */
	public void setOldOdometer(int oldOdometer) {
		logger.entering(CLASSNAME, "setOldOdometer"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setOldOdometer"); //$NON-NLS-1$
		this.oldOdometer = oldOdometer;
	}

	/**
	 * @param oldTimeValue
	 *            The oldTimeValue to set.
	 */
	public void setOldTimeValue(long oldTimeValue) {
		logger.entering(CLASSNAME, "setOldTimeValue"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setOldTimeValue"); //$NON-NLS-1$
		// Expected in milliseconds to match the parsed values.
		this.oldTimeValue = oldTimeValue;
	}

	/**
	 * @param sensorSerialNumber
	 *            The sensorSerialNumber to set.
	 */
	public void setSensorSerialNumber(long sensorSerialNumber) {
		logger.entering(CLASSNAME, "setSensorSerialNumber"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setSensorSerialNumber"); //$NON-NLS-1$
		this.sensorSerialNumber = sensorSerialNumber;
	}

	/**
	 * @param sensorSerialNumberManufacturerCode
	 *            The sensorSerialNumberManufacturerCode to set.
	 */
	public void setSensorSerialNumberManufacturerCode(int sensorSerialNumberManufacturerCode) {
		logger.entering(CLASSNAME, "setSensorSerialNumberManufacturerCode"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setSensorSerialNumberManufacturerCode"); //$NON-NLS-1$
		// No range check, unlike the single unsigned byte a parse would produce.
		this.sensorSerialNumberManufacturerCode = sensorSerialNumberManufacturerCode;
	}

	/**
	 * @param sensorSerialNumberMonth
	 *            The sensorSerialNumberMonth to set.
	 */
	public void setSensorSerialNumberMonth(int sensorSerialNumberMonth) {
		logger.entering(CLASSNAME, "setSensorSerialNumberMonth"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setSensorSerialNumberMonth"); //$NON-NLS-1$
		// Stored as given; the BCD packing of parsed values is not applied or checked here.
		this.sensorSerialNumberMonth = sensorSerialNumberMonth;
	}

	/**
	 * @param sensorSerialNumberType
	 *            The sensorSerialNumberType to set.
	 */
	public void setSensorSerialNumberType(int sensorSerialNumberType) {
		logger.entering(CLASSNAME, "setSensorSerialNumberType"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setSensorSerialNumberType"); //$NON-NLS-1$
		this.sensorSerialNumberType = sensorSerialNumberType;
	}

	/**
	 * @param tyreSize
	 *            The tyreSize to set.
	 */
	public void setTyreSize(String tyreSize) {
		logger.entering(CLASSNAME, "setTyreSize"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setTyreSize"); //$NON-NLS-1$
		// A null here makes getTyreSize return null and getTyreSizeStr return "".
		this.tyreSize = tyreSize;
	}

	/**
	 * @param vin
	 *            The vin to set.
	 */
	public void setVin(String vin) {
		logger.entering(CLASSNAME, "setVin"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setVin"); //$NON-NLS-1$
		// A null here makes getVin return null and getVinStr return "".
		this.vin = vin;
	}

	/**
	 * @param vrn
	 *            The vrn to set.
	 */
	public void setVrn(String vrn) {
		logger.entering(CLASSNAME, "setVrn"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setVrn"); //$NON-NLS-1$
		// A null here makes getVrn return null and getVrnStr return "".
		this.vrn = vrn;
	}

	/**
	 * @param vrnCodepage
	 *            The vrnCodepage to set.
	 */
	public void setVrnCodepage(byte vrnCodepage) {
		logger.entering(CLASSNAME, "setVrnCodepage"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setVrnCodepage"); //$NON-NLS-1$
		// Only updates the stored byte; vrn is not decoded again with the new codepage.
		this.vrnCodepage = vrnCodepage;
	}

	/**
	 * @param vrnNation
	 *            The vrnNation to set.
	 */
	public void setVrnNation(int vrnNation) {
		logger.entering(CLASSNAME, "setVrnNation"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setVrnNation"); //$NON-NLS-1$
		// Stored as given; getVrnNationStr prints it as decimal text.
		this.vrnNation = vrnNation;
	}

	/**
	 * @param vuPartNumber
	 *            The vuPartNumber to set.
	 */
	public void setVuPartNumber(String vuPartNumber) {
		logger.entering(CLASSNAME, "setVuPartNumber"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setVuPartNumber"); //$NON-NLS-1$
		// Also changes getErzeugnisschluessel, which returns this same field.
		this.vuPartNumber = vuPartNumber;
	}

	/**
	 * @param vuSerialNumber
	 *            The vuSerialNumber to set.
	 */
	public void setVuSerialNumber(long vuSerialNumber) {
		logger.entering(CLASSNAME, "setVuSerialNumber"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setVuSerialNumber"); //$NON-NLS-1$
		// Any long is accepted, including values outside the 4-byte unsigned range a parse can
		// produce.
		this.vuSerialNumber = vuSerialNumber;
	}

	/**
	 * @param vuSerialNumberManufacturerCode
	 *            The vuSerialNumberManufacturerCode to set.
	 */
	public void setVuSerialNumberManufacturerCode(int vuSerialNumberManufacturerCode) {
		logger.entering(CLASSNAME, "setVuSerialNumberManufacturerCode"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setVuSerialNumberManufacturerCode"); //$NON-NLS-1$
		this.vuSerialNumberManufacturerCode = vuSerialNumberManufacturerCode;
	}

	/**
	 * @param vuSerialNumberMonth
	 *            The vuSerialNumberMonth to set.
	 */
	public void setVuSerialNumberMonth(int vuSerialNumberMonth) {
		logger.entering(CLASSNAME, "setVuSerialNumberMonth"); //$NON-NLS-1$
		logger.exiting(CLASSNAME, "setVuSerialNumberMonth"); //$NON-NLS-1$
		// getVuSerialNumberMonthStr pads this value to four digits when printing it.
		this.vuSerialNumberMonth = vuSerialNumberMonth;
	}

	/**
	 * @param vuSerialNumberType
	 *            The vuSerialNumberType to set.
	 */
	public void setVuSerialNumberType(int vuSerialNumberType) {
		logger.entering(CLASSNAME, "setVuSerialNumberType"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setVuSerialNumberType"); //$NON-NLS-1$
		// Stored as given, with no check against the single-byte range a parse produces.
		this.vuSerialNumberType = vuSerialNumberType;
	}

	/**
	 * @param w
	 *            The w to set.
	 */
	public void setW(int w) {
		logger.entering(CLASSNAME, "setW"); //$NON-NLS-1$

		logger.exiting(CLASSNAME, "setW"); //$NON-NLS-1$
		// Stored as given; getWStr prints it as decimal text.
		this.w = w;
	}

}
