package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile;

import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;

import java.nio.ByteBuffer;

/**
 * EF_Control_Activity_Data, CardControlActivityDataRecord (46 bytes): controlType 1, controlTime
 * 4, controlCardNumber 18, controlVehicleRegistration 15, controlDownloadPeriodBegin 4, end 4.
 */
public class EfControlActivityData extends EfTransparentCommon {

	private long controlTime = 0;

	private EfControlActivityData() {
		super(EF_FileId.FID_EF_CONTROL_ACTIVITY_DATA.getIntValue(), 46);
	}

	public static EfControlActivityData getInstance() {
		return new EfControlActivityData();
	}

	@Override
	protected void parseContent(ByteBuffer bb) {
		// skip controlType
		bb.get();
		controlTime = getTimeReal(bb);
	}

	/**
	 * @return the time of the last control, in seconds; 0 when the card was never controlled
	 */
	public long getControlTime() {
		return controlTime;
	}
}
