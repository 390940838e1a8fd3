/*
 * Reads EF_IC as one stored record that must announce at least 8 bytes; no fields are parsed, so
 * only the raw content is kept.
 */
package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * EF_IC, CardChipIdentification (8 bytes): icSerialNumber 4, icManufacturingReferences 4.
 */
public class EfIcCommon extends EfTransparentCommon {

	private EfIcCommon() {
		super(EF_FileId.FID_EF_IC.getIntValue(), 8);
	}

	public static EfIcCommon getInstance() {
		return new EfIcCommon();
	}
}
