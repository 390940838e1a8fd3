package de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfTransparentCommon;

/**
 * EF_Card_Download of a workshop card: NoOfCalibrationsSinceDownload (2 bytes).
 * Downloads store this file under 050E or 0509, so either id is taken.
 */
public class EfCardDownloadWorkshop extends EfTransparentCommon {

	private EfCardDownloadWorkshop() {
		super(-1, 2);
	}

	public static EfCardDownloadWorkshop getInstance() {
		return new EfCardDownloadWorkshop();
	}
}
