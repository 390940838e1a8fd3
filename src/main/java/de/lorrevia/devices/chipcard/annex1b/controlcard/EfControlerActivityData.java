/*
 * Parses a control card's controller activity file into an array of fixed-size records and counts
 * the records that hold a control. parseContent first checks that the buffer holds exactly the
 * 2-byte pointer plus the constructor's record count times 46 bytes. It then skips the pointer and
 * lets the nested record class read each record in turn from the same ByteBuffer. The record array
 * starts empty, so the getters report no records until parsing has run.
 */
package de.lorrevia.devices.chipcard.annex1b.controlcard;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfTransparentCommon;
import de.lorrevia.devices.chipcard.annex1b.controlcard.efrecords.ControlActivityRecordIf;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.digitaltachograph.common.block.common.StringHelper;

import java.nio.ByteBuffer;

/**
 * EF_Controller_Activity_Data of a control card: controlPointerNewestRecord 2, then
 * noOfControlActivityRecords records of 46 bytes (controlType 1, controlTime 4, controlled card
 * type 1, issuing member state 1, card number 16, vehicle registration nation 1, code page 1,
 * registration number 13, download period begin 4, end 4), in card order.
 */
public class EfControlerActivityData extends EfTransparentCommon {

	private static final int RECORD_SIZE = 46;

	private final int noOfControlActivityRecords;

	/**
	 * Starting with an empty array rather than null lets both getters work before parsing, giving
	 * no records and a count of 0.
	 */
	private ControlActivityRecordIf[] controlerActivityRecords = new ControlActivityRecordIf[0];

	public EfControlerActivityData(int noOfControlActivityRecords) {
		super(EF_FileId.FID_EF_CONTROLLER_ACTIVITY_DATA.getIntValue(), 2);
		this.noOfControlActivityRecords = noOfControlActivityRecords;
	}

	@Override
	protected void parseContent(ByteBuffer bb) throws ParsingException {
		// The size must match exactly. For example, 5 records need 2 + 5 * 46 = 232 bytes, and a
		// count of 0 needs only the 2 pointer bytes.
		if (bb.remaining() != 2 + noOfControlActivityRecords * RECORD_SIZE) {
			throw new ParsingException("DATASIZE_MISMATCH");
		}
		// skip the pointer to the newest record
		bb.getShort();
		controlerActivityRecords = new ControlActivityRecordIf[noOfControlActivityRecords];
		for (int i = 0; i < noOfControlActivityRecords; i++) {
			// Each create call consumes exactly 46 bytes, so the buffer position lands on the next
			// record and the array keeps card order.
			controlerActivityRecords[i] = ControlActivityRecord.create(bb);
		}
	}

	/**
	 * @return every record slot, empty ones (control time 0) included
	 */
	public ControlActivityRecordIf[] getAllControlerActivityRecords() {
		return controlerActivityRecords;
	}

	/**
	 * @return the number of records holding a control (control time not 0)
	 */
	public int getNumberOfActivities() {
		int retVal = 0;
		for (ControlActivityRecordIf controlerActivityRecord : controlerActivityRecords) {
			if (controlerActivityRecord.getControlActivityTime() != 0) {
				retVal++;
			}
		}
		return retVal;
	}

	/**
	 * Fields are set only by create and are exposed read-only through ControlActivityRecordIf.
	 */
	private static class ControlActivityRecord implements ControlActivityRecordIf {

		private int controlActivityType;
		private long controlActivityTime;
		private int cardIssuingMemberState;
		private String cardNumber;
		private int vrnNation;
		private String vrn;
		private long downloadPeriodBegin;
		private long downloadPeriodEnd;

		static ControlActivityRecord create(ByteBuffer bb) throws ParsingException {
			ControlActivityRecord ret = new ControlActivityRecord();
			// Masking with 0xFF turns the signed byte into 0 to 255.
			ret.controlActivityType = bb.get() & 0xFF;
			ret.controlActivityTime = getTimeReal(bb);
			// skip the controlled card's type
			bb.get();
			ret.cardIssuingMemberState = bb.get() & 0xFF;
			ret.cardNumber = StringHelper.getASCIIString(bb, 16);
			ret.vrnNation = bb.get() & 0xFF;
			// The code page byte sits before the registration number and selects how its 13 bytes
			// are decoded.
			byte codePage = bb.get();
			// The registration number is trimmed, while the card number above keeps all 16
			// characters.
			ret.vrn = StringHelper.getISO8859String(bb, 13, codePage).trim();
			ret.downloadPeriodBegin = getTimeReal(bb);
			ret.downloadPeriodEnd = getTimeReal(bb);
			return ret;
		}

		@Override
		public int getControlActivityType() {
			return controlActivityType;
		}

		@Override
		public long getControlActivityTime() {
			return controlActivityTime;
		}

		@Override
		public int getCardIssuingMemberState() {
			return cardIssuingMemberState;
		}

		@Override
		public String getCardNumber() {
			return cardNumber;
		}

		@Override
		public int getVrnNation() {
			return vrnNation;
		}

		@Override
		public String getVrn() {
			return vrn;
		}

		@Override
		public long getDownloadPeriodBegin() {
			return downloadPeriodBegin;
		}

		@Override
		public long getDownloadPeriodEnd() {
			return downloadPeriodEnd;
		}
	}
}
