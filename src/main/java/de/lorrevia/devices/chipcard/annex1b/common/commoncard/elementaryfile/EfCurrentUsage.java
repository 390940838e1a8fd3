package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

/**
 * EF_Current_Usage, CardCurrentUse (19 bytes): sessionOpenTime 4, sessionOpenVehicle 15.
 */
public class EfCurrentUsage extends EfTransparentCommon {

	private long sessionOpenTime = 0;

	private EfCurrentUsage() {
		super(EF_FileId.FID_EF_CURRENT_USAGE.getIntValue(), 19);
	}

	public static EfCurrentUsage getInstance() {
		return new EfCurrentUsage();
	}

	@Override
	protected void parseContent(ByteBuffer bb) {
		sessionOpenTime = getTimeReal(bb);
	}

	/**
	 * @return the time the current session was opened, in seconds
	 */
	public long getSessionOpenTime() {
		return sessionOpenTime;
	}
}
