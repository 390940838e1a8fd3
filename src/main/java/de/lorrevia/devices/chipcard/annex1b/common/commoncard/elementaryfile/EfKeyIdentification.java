package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * The key identification (C201) of a Russian card, kept as stored.
 */
public class EfKeyIdentification extends EfTransparentCommon {

	private EfKeyIdentification() {
		super(EF_FileId.FID_EF_KEY_IDENTIFICATION.getIntValue(), 0);
	}

	public static EfKeyIdentification getInstance() {
		return new EfKeyIdentification();
	}
}
