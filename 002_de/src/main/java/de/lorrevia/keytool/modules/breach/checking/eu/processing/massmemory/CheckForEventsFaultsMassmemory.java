/*
 * Turns a vehicle unit's recorded events, faults and overspeeding records into localized
 * BreachItem entries for an inspection. The constructor reads the per-category limits and the
 * overspeeding speed threshold from InspectionConfig, and keeps references to the caller's two
 * result sets; collectBreaches is then called. While reading records it stages each item in a
 * per-category set and counts it. Only after all records are read does it copy a whole category
 * into a shared set, and only when that category's count exceeds its limit. Continuous-driving
 * events may consult the same device's per-second detailed speed data.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.DetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.lorrevia.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.common.StringHelper;

import java.util.Iterator;
import java.util.TreeSet;

public class CheckForEventsFaultsMassmemory {
	private DeviceMaster device;

	/**
	 * Staging sets, one per breach category; their items reach breaches or overSpeedingBreachList
	 * only through the threshold step at the end of collectBreaches.
	 */
	private TreeSet continuousDrivingBreaches = new TreeSet();
	private TreeSet overSpeedingBreaches = new TreeSet();
	private TreeSet breachesBr2 = new TreeSet();
	private TreeSet breachesBr3 = new TreeSet();
	private TreeSet eventBreaches = new TreeSet();
	private TreeSet breachesBr4 = new TreeSet();
	private TreeSet breachesBr31 = new TreeSet();
	private TreeSet breachesBr32 = new TreeSet();
	/**
	 * The constructor replaces this with the caller's set, so every published item lands in that
	 * caller-owned set, and getBreaches returns the same object.
	 */
	private TreeSet breaches = new TreeSet();
	private TreeSet overSpeedingBreachList = new TreeSet();

	/**
	 * Counters parallel to the staging sets; each rises once per item staged in its set and is
	 * compared with the matching limit below.
	 */
	private int continuousDrivingCount = 0;
	private int overSpeedingCount = 0;
	private int breachCountBr2 = 0;
	private int breachCountBr3 = 0;
	private int eventCount = 0;
	private int breachCountBr4 = 0;
	private int breachCountBr31 = 0;
	private int breachCountBr32 = 0;

	private VuEventRecord[] eventRecords;
	private VuFaultRecord[] faultRecords;
	private VuOverSpeedingEventRecord[] overSpeedingRecords;

	private int overSpeedingLimit = 0;
	/**
	 * This limit is not read from InspectionConfig, so it stays 0 and a single qualifying
	 * continuous-driving event is enough to publish that category.
	 */
	private int continuousDrivingLimit = 0;
	private int breachLimitBr2 = 0;
	private int breachLimitBr3 = 0;
	private int eventLimit = 0;
	private int breachLimitBr4 = 0;
	private int breachLimitBr31 = 0;
	private int breachLimitBr32 = 0;

	/**
	 * Times are in seconds, because hasSpeedAboveBorder matches them against per-second speed
	 * samples; type 0x04 events longer than this count without a speed check.
	 */
	private long continuousDrivingDuration = 300;
	private int speedBorder = 30;
	/**
	 * The configured threshold replaces this default; overspeeding records whose maximum speed is
	 * not above it are skipped.
	 */
	private long maxSpeedThreshold = 80;

	public CheckForEventsFaultsMassmemory(DeviceMaster massMemory, TreeSet breachList, TreeSet breachListOverspeeding, InspectionConfig inspectionConfig) {
		this.device = massMemory;
		this.breaches = breachList;
		this.overSpeedingBreachList = breachListOverspeeding;

		this.overSpeedingLimit = inspectionConfig.getNoOfOverspeedings();
		this.breachLimitBr2 = inspectionConfig.getPowerSupplyInterruption();
		this.breachLimitBr3 = inspectionConfig.getDataIntegrityError();
		this.breachLimitBr4 = inspectionConfig.getMotionDataError();
		this.eventLimit = inspectionConfig.getSecurityBreach();
		this.breachLimitBr31 = inspectionConfig.getMotionConflict();
		this.breachLimitBr32 = inspectionConfig.getImsError();

		this.maxSpeedThreshold = inspectionConfig.getThresholdOverspeeding();

		// Without an events-and-faults block the arrays are left empty rather than null, so
		// collectBreaches runs its loops zero times and publishes nothing.
		if (massMemory.hasEventsAndFaults()) {
			this.eventRecords = massMemory.getEventsAndFaults().getVuEventRecords();
			this.faultRecords = massMemory.getEventsAndFaults().getVuFaultRecords();
			this.overSpeedingRecords = massMemory.getEventsAndFaults().getVuOverSpeedingEventRecords();
		} else {
			this.eventRecords = new VuEventRecord[0];
			this.faultRecords = new VuFaultRecord[0];
			this.overSpeedingRecords = new VuOverSpeedingEventRecord[0];
		}
	}

	/**
	 * Event records pass through both addCardEventBreach and addContinuousDrivingBreach, since
	 * each handler ignores the types the other one handles; fault records take only the first
	 * path.
	 */
	public void collectBreaches() {
		for (int i = 0; i < eventRecords.length; i++) {
			addCardEventBreach(eventRecords[i].getEventFaultType(), eventRecords[i].getEventFaultBeginTime(), eventRecords[i].getEventFaultEndTime(), eventRecords[i].getFullCardIdentificationDriverSlotBegin() // TODO
																																																								// or
																																																								// Codriver,
																																																								// maybe
																																																								// add
																																																								// both?
			);
		}

		for (int i = 0; i < faultRecords.length; i++) {
			addCardEventBreach(faultRecords[i].getEventFaultType(), faultRecords[i].getEventFaultBeginTime(), faultRecords[i].getEventFaultEndTime(), faultRecords[i].getFullCardIdentificationDriverSlotBegin() // TODO
																																																							// or
																																																							// Codriver,
																																																							// maybe
																																																							// add
																																																							// both?
			);
		}

		for (int i = 0; i < overSpeedingRecords.length; i++) {
			// add overspeeding only if any of the maximum measured values are
			// above the threshold
			if (overSpeedingRecords[i].getMaxSpeedValue() > maxSpeedThreshold) {
				addOverSpeedingBreach(overSpeedingRecords[i].getEventType(), overSpeedingRecords[i].getEventBeginTime(), overSpeedingRecords[i].getEventEndTime(), overSpeedingRecords[i].getFullCardIdentificationDriverSlotBegin(), overSpeedingRecords[i].getMaxSpeedValue(), overSpeedingRecords[i].getAverageSpeedValue());
			}
		}

		for (int i = 0; i < eventRecords.length; i++) {
			addContinuousDrivingBreach(eventRecords[i].getEventFaultType(), eventRecords[i].getEventFaultBeginTime(), eventRecords[i].getEventFaultEndTime(), eventRecords[i].getFullCardIdentificationDriverSlotBegin() // TODO
																																																								// or
																																																								// Codriver,
																																																								// maybe
																																																								// add
																																																								// both?
			);
		}

		// Each category is all-or-nothing: with a limit of 2, three records of type 0x08 publish
		// all three items, while two publish none. Overspeeding items go to their own list and all
		// others to breaches.
		if (continuousDrivingCount > continuousDrivingLimit) {
			breaches.addAll(continuousDrivingBreaches);
		}
		if (overSpeedingCount > overSpeedingLimit) {
			overSpeedingBreachList.addAll(overSpeedingBreaches);
		}
		if (breachCountBr2 > breachLimitBr2) {
			breaches.addAll(breachesBr2);
		}
		if (breachCountBr3 > breachLimitBr3) {
			breaches.addAll(breachesBr3);
		}
		if (breachCountBr4 > breachLimitBr4) {
			breaches.addAll(breachesBr4);
		}
		if (eventCount > eventLimit) {
			breaches.addAll(eventBreaches);
		}
		if (breachCountBr31 > breachLimitBr31) {
			breaches.addAll(breachesBr31);
		}
		if (breachCountBr32 > breachLimitBr32) {
			breaches.addAll(breachesBr32);
		}
	}

	/**
	 * Stages a BR41 item for type 0x04 only; any other type leaves breachType empty and nothing is
	 * added.
	 */
	private void addContinuousDrivingBreach(int eventFaultType, long eventFaultBeginTime, long eventFaultEndTime, String fullCardIdentificationDriverSlotBegin) {
		String title = "";
		String shortDescr = "";
		String descr = "";
		String breachType = "";

		TreeSet breachList = breaches;
		if (eventFaultType == 0x04) { // continuous driving
			// Example: begin 1000 and end 1400 give 400 > 300, which counts at once; begin 1000
			// and end 1200 count only if a detailed speed sample inside that span is above 30.
			if (eventFaultEndTime - eventFaultBeginTime > continuousDrivingDuration) {
				continuousDrivingCount++;
				breachType = "41";
				breachList = continuousDrivingBreaches;
			} else if (hasSpeedAboveBorder(eventFaultBeginTime, eventFaultEndTime, speedBorder)) {
				continuousDrivingCount++;
				breachType = "41";
				breachList = continuousDrivingBreaches;
			}
		}

		if (breachType.length() > 0) {
			shortDescr = TranslationBreach.translate("BREACH_" + breachType + "_SHORT");
			title = TranslationBreach.translate("BREACH_" + breachType + "_TITLE");

			// When the end time equals 0xFFFFFFFF, the DESCR2 text is appended instead of DESCR1;
			// card events and overspeeding make the same choice.
			if (eventFaultEndTime != 0xFFFFFFFFL) {
				descr = descr + " " + TranslationBreach.translate("BREACH_" + breachType + "_DESCR1");
			} else {
				descr = descr + " " + TranslationBreach.translate("BREACH_" + breachType + "_DESCR2");
			}

			// This category fills in no card owner, replacement or card number, hence the empty
			// strings.
			shortDescr = BreachItem.formatDescriptionTexts(shortDescr, 0, eventFaultBeginTime, eventFaultEndTime, "", "", "");
			descr = BreachItem.formatDescriptionTexts(descr, 0, eventFaultBeginTime, eventFaultEndTime, "", "", "");

			BreachItem breachItem = new BreachItem(eventFaultBeginTime, "BR" + breachType, title, shortDescr, descr);
			breachItem.setEndTime(eventFaultEndTime);
			breachList.add(breachItem);
		}
	}

	public TreeSet getBreaches() {
		return breaches;
	}

	/**
	 * Maps an event or fault type to a breach category, raises that category's counter and stages
	 * one localized item. Types outside the listed codes and the 0x10 to 0x2F range are ignored.
	 */
	private void addCardEventBreach(int eventFaultType, long eventFaultBeginTime, long eventFaultEndTime, String cardNumber) {
		String title = "";
		String shortDescr = "";
		String descr = "";
		String replacement = "";
		String breachType = "";
		String cardOwner = device.convertCardNumber(cardNumber, true); // add
																		// card
																		// owner
																		// to
																		// the
																		// description
																		// of
																		// breach

		TreeSet breachList = breaches;

		if (eventFaultType == 0x08) {
			breachCountBr2++;
			breachList = breachesBr2;
			breachType = "2";
		} else if (eventFaultType == 0x09) {
			breachCountBr3++;
			breachList = breachesBr3;
			breachType = "3";
		} else if (eventFaultType == 0x35) {
			breachCountBr4++;
			breachList = breachesBr4;
			breachType = "4";
		} else if (eventFaultType == 0x0A) {
			breachCountBr31++;
			breachList = breachesBr31;
			breachType = "31";
		} else if (eventFaultType == 0x85) {
			breachCountBr32++;
			breachList = breachesBr32;
			breachType = "32";
		} else if ((eventFaultType >= 0x10) && (eventFaultType <= 0x2F)) {
			breachList = eventBreaches;

			if ((eventFaultType >= 0x19) && (eventFaultType <= 0x1F)) {
				eventCount++;
				breachType = "1";
				replacement = TranslationBreach.translate("EVT_1X_DESCR");
			} else if ((eventFaultType >= 0x26) && (eventFaultType <= 0x2F)) {
				eventCount++;
				breachType = "1";
				replacement = TranslationBreach.translate("EVT_2X_DESCR");
			} else {
				eventCount++;
				breachType = "1";
				// Integer.toHexString gives lowercase digits with no leading zero; for the values
				// that reach this branch (0x10 to 0x18 and 0x20 to 0x25) the key holds two decimal
				// digits.
				replacement = TranslationBreach.translate("EVT_" + Integer.toHexString(eventFaultType) + "_DESCR");
			}
		}

		if (breachType.length() > 0) {
			shortDescr = TranslationBreach.translate("BREACH_" + breachType + "_SHORT");
			title = TranslationBreach.translate("BREACH_" + breachType + "_TITLE");
			descr = TranslationBreach.translate("BREACH_" + breachType + "_DESCR");

			if (eventFaultEndTime != 0xFFFFFFFFL) {
				descr = descr + " " + TranslationBreach.translate("BREACH_" + breachType + "_DESCR1");
			} else {
				descr = descr + " " + TranslationBreach.translate("BREACH_" + breachType + "_DESCR2");
			}

			// Extra wording is added only for a non-empty number that passes
			// StringHelper.startsWithWideChars. DESCR5 is used when convertCardNumber returned the
			// number unchanged, DESCR4 when it returned something else.
			if (cardNumber.length() > 0 && StringHelper.startsWithWideChars(cardNumber)) {
				if (cardNumber.equals(cardOwner)) {
					descr = descr + " " + TranslationBreach.translate("BREACH_" + breachType + "_DESCR5");
				} else {
					descr = descr + " " + TranslationBreach.translate("BREACH_" + breachType + "_DESCR4");
				}
			}

			// The number is reformatted only after the comparison above, which needs the raw
			// value.
			cardNumber = Common.getCardNumber(cardNumber);

			shortDescr = BreachItem.formatDescriptionTexts(shortDescr, 0, eventFaultBeginTime, eventFaultEndTime, cardOwner, replacement, cardNumber);
			descr = BreachItem.formatDescriptionTexts(descr, 0, eventFaultBeginTime, eventFaultEndTime, cardOwner, replacement, cardNumber);

			BreachItem breachItem = new BreachItem(eventFaultBeginTime, "BR" + breachType, title, shortDescr, descr);
			breachItem.setEndTime(eventFaultEndTime);
			breachList.add(breachItem);
		}
	}

	// returns true if any speed over eventFourSpeedBorder is measured between eventFaultBeginTime and eventFaultEndTime
	private boolean hasSpeedAboveBorder(long eventFaultBeginTime, long eventFaultEndTime, int eventFourSpeedBorder) {
		boolean retVal = false;

		if (device.hasDetailedSpeed()) {
			DetailedSpeedBlock detailedSpeedBlock = device.getDetailedSpeed();

			// detailed speed has one sample per second

			Iterator iterator = detailedSpeedBlock.getDetailedSpeedBlockByDate(roundDownToMultiple(eventFaultBeginTime, 60) - 60, roundDownToMultiple(eventFaultEndTime, 60) + 60).iterator();
			while (iterator.hasNext() && !retVal) {
				VuDetailedSpeedBlock vuDetailedSpeedBlock = (VuDetailedSpeedBlock) iterator.next();
				long beginDate = vuDetailedSpeedBlock.getSpeedBlockBeginDate();
				int[] speedVal = vuDetailedSpeedBlock.getSpeedsPerSecond();
				// This loop expects 60 samples per block; both loops stop at the first sample
				// above the border.
				for (int i = 0; i < 60 && !retVal; i++) {
					if (beginDate + i >= eventFaultBeginTime && beginDate + i <= eventFaultEndTime) {
						retVal |= speedVal[i] > eventFourSpeedBorder;
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Example: 1000 with offset 60 gives 1000 - 40 = 960.
	 */
	private long roundDownToMultiple(long timeValue, long offset) {
		return timeValue - (timeValue % offset);
	}

	/**
	 * Drops any record with a maximum above 250 before counting it, so such a record neither
	 * appears nor moves the count toward the limit.
	 */
	private void addOverSpeedingBreach(int eventFaultType, long eventFaultBeginTime, long eventFaultEndTime, String cardNumber, int maxSpeed, int avgSpeed) {
		if (maxSpeed > 250)
			return;

		String title = "";
		String shortDescr = "";
		String descr = "";
		String replacement = "";
		String cardOwner = device.convertCardNumber(cardNumber, true); // add
																		// card
																		// owner
																		// to
																		// the
																		// description
																		// of
																		// breach

		overSpeedingCount++;

		shortDescr = TranslationBreach.translate("BREACH_81_SHORT");
		title = TranslationBreach.translate("BREACH_81_TITLE");
		descr = TranslationBreach.translate("BREACH_81_DESCR");

		if (eventFaultEndTime != 0xFFFFFFFFL) {
			descr = descr + " " + TranslationBreach.translate("BREACH_81_DESCR1");
		} else {
			descr = descr + " " + TranslationBreach.translate("BREACH_81_DESCR2");
		}

		if (cardNumber.length() > 0 && StringHelper.startsWithWideChars(cardNumber)) {
			if (cardNumber.equals(cardOwner)) {
				descr = descr + " " + TranslationBreach.translate("BREACH_81_DESCR5");
			} else {
				descr = descr + " " + TranslationBreach.translate("BREACH_81_DESCR4");
			}
		}

		cardNumber = Common.getCardNumber(cardNumber);

		// The span in seconds fills the duration placeholder. The short description gets the
		// maximum speed where the long one gets the card owner, and its card number is left empty.
		long duration = eventFaultEndTime - eventFaultBeginTime;

		descr = BreachItem.formatDescriptionTextsSeconds(descr, duration, eventFaultBeginTime, eventFaultEndTime, cardOwner, Integer.toString(maxSpeed), cardNumber, true);
		shortDescr = BreachItem.formatDescriptionTextsSeconds(shortDescr, duration, eventFaultBeginTime, eventFaultEndTime, Integer.toString(maxSpeed), Integer.toString(maxSpeed), "", true);

		BreachItem breachItem = new BreachItem(eventFaultBeginTime, "BR8", title, shortDescr, descr);
		overSpeedingBreaches.add(breachItem);
	}
}
