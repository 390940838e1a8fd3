/*
 * Counts the card's event and fault records by type and turns each recognised type into a breach
 * item, held in a separate pending set per type group. Only after both arrays have been walked
 * does doChecking copy a group's pending items into the caller's breach list, and only if that
 * group's count is above its configured threshold. The record arrays and thresholds are read once
 * at construction, so doChecking must run before getBreachList holds the result. Record types
 * outside the handled values are skipped without a count or an item.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardEventFaultRecordIf;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;
import de.lorrevia.keytool.modules.common.StringHelper;

import java.util.TreeSet;

public class CheckForEventsFaultsCarddata {
	private int eventFault0x08 = 0;

	private int eventFault0x09 = 0;

	private int eventFault0x1X = 0;

	private int eventFault0x35 = 0;

	private CardEventFaultRecordIf[] events;

	private CardEventFaultRecordIf[] faults;

	private int threshold0x08 = 0;

	private int threshold0x09 = 0;

	private int threshold0x1X = 0;

	private int threshold0x35 = 0;

	/**
	 * Pending items for type 0x08; they reach the shared list only if the count passes
	 * threshold0x08, and the other three sets work the same way.
	 */
	protected TreeSet<BreachItem> breachList0x08 = new TreeSet<BreachItem>();

	protected TreeSet<BreachItem> breachList0x09 = new TreeSet<BreachItem>();

	protected TreeSet<BreachItem> breachList0x1x = new TreeSet<BreachItem>();

	protected TreeSet<BreachItem> breachList0x35 = new TreeSet<BreachItem>();

	protected TreeSet<BreachItem> orgBreachList = new TreeSet<BreachItem>();

	public CheckForEventsFaultsCarddata(
			EfEventsData eventRecords,
			EfFaultsData faultRecords,
			TreeSet<BreachItem> breachList,
			InspectionConfig inspectionConfig) {
		
		this.events = eventRecords.getCardEventData();
		this.faults = faultRecords.getCardFaultData();
		// The caller's set is kept by reference, so the additions made in doChecking show up in
		// that same set.
		this.orgBreachList = breachList;
		
		// use threshold values from module properties
		this.threshold0x08 = inspectionConfig.getCntPowerSupplyBreaches() ;
		this.threshold0x09 = inspectionConfig.getCntDataIntegrityError() ;
		this.threshold0x35 = inspectionConfig.getCntMotionDataError() ;
		this.threshold0x1X = inspectionConfig.getCntSecurityBreaches();
	}

	/**
	 * Events and faults feed the same counters, so a threshold is compared against their combined
	 * total.
	 */
	public void doChecking() {
		for (int i = 0; i < events.length; i++) {
			checkEventFault(
				events[i].getEventFaultType(),
				events[i].getEventFaultBeginTime(),
				events[i].getEventFaultEndTime(),
				events[i].getVehicleRegistrationNumber());
		}

		for (int i = 0; i < faults.length; i++) {
			checkEventFault(
				faults[i].getEventFaultType(),
				faults[i].getEventFaultBeginTime(),
				faults[i].getEventFaultEndTime(),
				faults[i].getVehicleRegistrationNumber());
		}

		// The test is strictly greater: with a threshold of 2, exactly two type 0x08 records add
		// nothing, while a third adds all three pending items at once.
		if (eventFault0x08 > threshold0x08) {
			orgBreachList.addAll(breachList0x08);
		}

		if (eventFault0x09 > threshold0x09) {
			orgBreachList.addAll(breachList0x09);
		}

		if (eventFault0x35 > threshold0x35) {
			orgBreachList.addAll(breachList0x35);
		}

		if (eventFault0x1X > threshold0x1X) {
			orgBreachList.addAll(breachList0x1x);
		}
	}

	public TreeSet<BreachItem> getBreachList() {
		return orgBreachList;
	}

	/**
	 * 
	 * @param eventFaultType type of the event or fault
	 * @param eventFaultBeginTime begin time of the event or fault
	 * @param eventFaultEndTime end time of the event or fault
	 * @param vrn vehicle registration number
	 */
	private void checkEventFault(int eventFaultType, long eventFaultBeginTime,
			long eventFaultEndTime, String vrn) {
		String shortDescr = "", descr = "", replacement = "";
		String title = "";
		String breachType="";
		// Each type that sets breachType also switches breachList to its per-type set, so no item
		// is added straight to the shared list here.
		TreeSet<BreachItem> breachList = orgBreachList;
		
		if (eventFaultType == 0x08) {
			eventFault0x08++;
			breachList = breachList0x08;
			breachType="2";
		} else if (eventFaultType == 0x09) {	
				eventFault0x09++;
				breachList = breachList0x09;
				breachType = "3";

		} else if (eventFaultType == 0x35) {
				eventFault0x35++;
				breachList = breachList0x35;
				breachType = "4";
		} else if (eventFaultType >= 0x10 && eventFaultType <= 0x2F) {
			breachList = breachList0x1x;
			
			if (eventFaultType >= 0x19 && eventFaultType <=0x1F) {
				eventFault0x1X++;
				breachType="1";
				replacement=TranslationBreach.getString("EVT_1X_DESCR");
			} else if (eventFaultType >= 0x26 && eventFaultType <=0x2F){
				eventFault0x1X++;
				breachType="1";
				replacement=TranslationBreach.getString("EVT_2X_DESCR");
			} else {
				eventFault0x1X++;
				breachType="1";
				replacement=TranslationBreach.getString(
					"EVT_"+ Integer.toHexString(eventFaultType) + "_DESCR");
			}
		}
			
		// An empty breachType means the type matched no branch above, so nothing is created.
		if (breachType.length() > 0) {
			shortDescr = TranslationBreach.getString("BREACH_"+breachType +"_SHORT");
			title = TranslationBreach.getString("BREACH_"+breachType +"_TITLE");
			descr = TranslationBreach.getString("BREACH_"+breachType +"_DESCR");
			
			// add the verbal description of the breach
			if (eventFaultEndTime != 0xFFFFFFFFL)
				descr += TranslationBreach.getString("BREACH_"+breachType +"_DESCR1");
			else
				// open end fault or event
				descr += TranslationBreach.getString("BREACH_"+breachType +"_DESCR2");
			
			// add the vehicle registration number description if available
			if (vrn.trim().length() > 0 && StringHelper.isCorrectString(vrn)) {
				// The vehicle text is added only when the number is non-blank and passes the
				// string check.
				descr += TranslationBreach.getString("BREACH_"+breachType +"_DESCR3");
			}
			
			// replace the placeholder of the breach
			shortDescr = BreachItem.exchangePlaceHoldersInEventBreach(
				shortDescr, 
				0,
				eventFaultBeginTime,
				eventFaultEndTime,
				vrn,
				replacement,"");
			
			descr = BreachItem.exchangePlaceHoldersInEventBreach(
				descr, 
				0,
				eventFaultBeginTime,
				eventFaultEndTime,
				vrn,
				replacement,"");
			
			
			// The breach is dated at the record's begin time and coded BR plus the group number,
			// e.g. BR3 for type 0x09.
			BreachItem breachItem = new BreachItem(
				eventFaultBeginTime,
				"BR"+breachType,
				title,
				shortDescr,
				descr);

			// add eventFault endtime
			breachItem.setUTCBreachEndTime(eventFaultEndTime);
			breachList.add(breachItem);
		}
	}
}
