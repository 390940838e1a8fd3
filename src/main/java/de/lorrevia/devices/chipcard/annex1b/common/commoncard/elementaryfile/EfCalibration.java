package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.efrecords.CalibrationRecord;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.efrecords.CalibrationRecordEuGen2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * EF_Calibration of a workshop card in either generation: calibrationTotalNumber 2,
 * calibrationPointerNewestRecord 1, then the calibration records, 105 bytes each in Gen1 (read by
 * the workshop EfCalibration) and 178 bytes in Gen2.
 */
public class EfCalibration extends de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfCalibration {

	private static final int GEN2_RECORD_SIZE = 178;

	private GenerationType generation = GenerationType.GEN1;

	public static EfCalibration getInstance(GenerationType generation, int numberOfCalibrations) {
		EfCalibration efCalibration = new EfCalibration();
		efCalibration.generation = generation;
		efCalibration.setNumberOfCalibrations(numberOfCalibrations);
		return efCalibration;
	}

	@Override
	public int parseData(byte[] data, int parseposition) throws ParsingException {
		if (generation != GenerationType.GEN2) {
			return super.parseData(data, parseposition);
		}
		ByteBuffer bb = ByteBuffer.wrap(data);
		bb.position(parseposition);
		fid = bb.getShort() & 0xFFFF;
		bb.get();
		len = bb.getShort() & 0xFFFF;
		maxCalibrations = numberOfCalibrations;
		if (fid != EF_FileId.FID_EF_CALIBRATION.getIntValue() || len != bb.remaining() || len < 3
				|| (len - 3) % GEN2_RECORD_SIZE != 0 || (len - 3) / GEN2_RECORD_SIZE > maxCalibrations) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		calibrationTotalnumber = bb.getShort() & 0xFFFF;
		calibrationPointerNewestRecord = bb.get() & 0xFF;
		ArrayList<CalibrationRecord> tempCalRecords = new ArrayList<CalibrationRecord>();
		while (bb.hasRemaining()) {
			tempCalRecords.add(CalibrationRecordEuGen2.create(bb));
		}
		sortCalibrations(tempCalRecords);
		setLatestCalibration();
		return bb.position();
	}

	/**
	 * @return the records, newest first when the card's ring buffer has wrapped
	 */
	public CalibrationRecord[] getCalibration() {
		return calibrationRecords;
	}

	public int getCalibrationTotalnumber() {
		return calibrationTotalnumber;
	}

	/**
	 * @return the number of record slots given by the application identification
	 */
	public int getNumberOfCalibrations() {
		return numberOfCalibrations;
	}
}
