/*
 * Calibration read bound to generation RU_GEN1 with no short file id; it inherits the whole read
 * sequence from EF_CalibrationRead unchanged, including hashing after the reads.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.annex1b.Generation;

public class EF_CalibrationReadRussia extends EF_CalibrationRead {
	public EF_CalibrationReadRussia(int fileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash) {
		super(Generation.RU_GEN1, fileId, fileName, length, factorId, factor, offset, calcHash);
	}
}
