package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * The temporary certificate (C203) of a Russian card, kept as stored.
 */
public class EfTemporaryCert extends EfTransparentCommon {

	private EfTemporaryCert() {
		super(EF_FileId.FID_EF_Temporary_Cert.getIntValue(), 0);
	}

	public static EfTemporaryCert getInstance() {
		return new EfTemporaryCert();
	}
}
