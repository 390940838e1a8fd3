package de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfTransparentCommon;

import java.nio.ByteBuffer;

/**
 * EF_Card_Download of a driver card: LastCardDownload (4 bytes, seconds).
 * Downloads store this file under 050E or 0509, so either id is taken.
 */
public class EfCardDownloadDriver extends EfTransparentCommon {

	private long lastDownload = 0;

	private EfCardDownloadDriver() {
		super(-1, 4);
	}

	public static EfCardDownloadDriver getInstance() {
		return new EfCardDownloadDriver();
	}

	@Override
	protected void parseContent(ByteBuffer bb) {
		lastDownload = getTimeReal(bb);
	}

	public long getLastDownload() {
		return lastDownload;
	}
}
