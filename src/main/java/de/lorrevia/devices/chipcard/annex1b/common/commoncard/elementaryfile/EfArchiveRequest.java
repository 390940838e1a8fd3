package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

/**
 * The archive request (C206) of a Russian card, kept as stored.
 */
public class EfArchiveRequest extends EfTransparentCommon {

	private EfArchiveRequest() {
		super(EF_FileId.FID_EF_Archive_Request.getIntValue(), 0);
	}

	public static EfArchiveRequest getInstance() {
		return new EfArchiveRequest();
	}
}
