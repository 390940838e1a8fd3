package de.lorrevia.devices.annex1bcommon;

/**
 * A calibration record of a workshop card.
 */
public interface CalibrationRecordIf {

	/**
	 * @return the next calibration date in milliseconds
	 */
	Long getNextCalibrationDate();
}
