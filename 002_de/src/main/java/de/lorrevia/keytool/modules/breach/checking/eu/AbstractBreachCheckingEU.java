package de.lorrevia.keytool.modules.breach.checking.eu;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;

import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Base for the EU breach checks. Subclasses fill the four breach sets in processData(), and this
 * class filters them against utcLimitation. Times are UTC seconds.
 */
public abstract class AbstractBreachCheckingEU implements BreachCheckingIf {
	protected Locale locale = Locale.getDefault();
	
	// Breaches collected by the checks
	// These objects are of the type BreachItem
	protected TreeSet eventBreaches = new TreeSet();
	protected TreeSet drivingBreaches = new TreeSet();
	protected TreeSet restBreaches = new TreeSet();
	protected TreeSet speedBreaches = new TreeSet();
	
	protected InspectionConfig inspectionConfig;
	/**
	 * Lower bound for every filter, in UTC seconds. A requested start earlier than this is raised
	 * to it. 0 together with an end of 0xFFFFFFFFL means no filtering at all.
	 */
	protected long utcLimitation = 0;
	protected boolean parsingSucceeded = true;
	protected Translation translation;
	
	public AbstractBreachCheckingEU(Translation translation, InspectionConfig _inspectionConfig, TimeZone _timezone) {
		this.translation = translation;
		this.inspectionConfig = _inspectionConfig;
		// The time zone is static on BreachItem, so the last checker constructed sets it for every
		// BreachItem.
		BreachItem.setTimeZone(_timezone);
	}

	/**
	 * To be overwritten by the derived classes
	 */
	@Override
	public abstract void processData();
	
	/**
	 * Return a collection of all the driving, event and speed breaches found.
	 */
	@Override
	public Collection getBreaches() {
		TreeSet breaches = new TreeSet();
		// 0xFFFFFFFFL acts as an open upper end: the largest unsigned 32-bit second count. These
		// filters mark no item as reported.
		breaches.addAll(getDrivingBreachesInRange(utcLimitation, 0xFFFFFFFFL));
		breaches.addAll(getEventBreachesSince(utcLimitation, 0xFFFFFFFFL));
		breaches.addAll(getSpeedBreachesInRange(utcLimitation, 0xFFFFFFFFL));
		return breaches;
	}
	
	/**
	 * This method returns a collection of unique days with breaches,
	 * sorted in descending order.
	 */
	@Override
	public Collection getBreachDays(long limitation) {
		// The effective lower bound is the later of the argument and utcLimitation.
		long totalLimitation = limitation >= utcLimitation ? limitation : utcLimitation;
		Hashtable daysWithBreaches = new Hashtable();
		Iterator iterator;
		BreachItem item;
		
		iterator = drivingBreaches.iterator();
		while (iterator.hasNext()) {
			item = (BreachItem) iterator.next();
			// The key is the start time rounded down to a multiple of 86400 on the raw UTC value,
			// not in the set time zone. A later item on the same day overwrites the earlier one;
			// only the keys are used.
			if (item.getStartTime() >= totalLimitation)
				daysWithBreaches.put(new Long(roundToDay(item.getStartTime(), 86400)), item);
		}
		iterator = eventBreaches.iterator();
		while (iterator.hasNext()) {
			item = (BreachItem) iterator.next();
			if (item.getStartTime() >= totalLimitation)
				daysWithBreaches.put(new Long(roundToDay(item.getStartTime(), 86400)), item);
		}
		iterator = speedBreaches.iterator();
		while (iterator.hasNext()) {
			item = (BreachItem) iterator.next();
			if (item.getStartTime() >= totalLimitation)
				daysWithBreaches.put(new Long(roundToDay(item.getStartTime(), 86400)), item);
		}
		Enumeration enumDays = daysWithBreaches.keys();
		// Reverse the natural Long order so the newest day comes first.
		TreeSet days = new TreeSet(new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareDescending((Long) o1, (Long) o2);
			}
			public int compareDescending(Long o1, Long o2) {
				int retVal = o1.compareTo(o2);
				return -retVal;
			}
        });
		while (enumDays.hasMoreElements()) {
			days.add(enumDays.nextElement());
		}
		return days;
	}
	
	/**
	 * Reset all breach states to not reported so that the next report can have 
	 * all events. 
	 */
	@Override
	public void resetNewBreaches() {
		// Only event breaches are reset, because only events go through filterUnprocessedBreaches,
		// which reads the reported flag.
		Iterator iEvent = eventBreaches.iterator();
		while (iEvent.hasNext()) {
			BreachItem event = (BreachItem) iEvent.next();
			event.setReported(false);
		}
	}
	
	/**
	 * Return a collection of all driving breaches within a given range
	 */
	public Collection getDrivingBreachesInRange(long start, long end) {
		return filterBreaches(drivingBreaches, start, end);
	}

	@Override
	public Collection getBreachesInRange(long utcStarttime, long utcEndtime, Collection prefilter) {
		if(prefilter != null) {
			// The prefilter must be a TreeSet, otherwise the cast throws ClassCastException.
			return filterBreaches((TreeSet)prefilter, utcStarttime, utcEndtime);
		} else {
			return filterBreaches(eventBreaches, utcStarttime, utcEndtime);
		}
	}

	/**
	 * Return a collection of event breaches that were not yet reported
	 * in a previous report.
	 */
	@Override
	public Collection getEventBreachesInRange(long utcStarttime, long utcEndtime) {
		// Each event is returned once; after that it is skipped until resetNewBreaches() clears
		// the flag.
		return filterUnprocessedBreaches(eventBreaches, utcStarttime, utcEndtime);
	}

	/**
	 * Return a collection of rest breaches within a given range
	 */
	@Override
	public Collection getRestBreachesInRange(long start, long end) {
		return filterBreaches(restBreaches, start, end);
	}
	
	/**
	 * Return a collection of driving breaches within a given range
	 */
	@Override
	public Collection getDrivingBreachesSince(long utcStarttime, long utcEndtime) {
		return filterBreaches(drivingBreaches, utcStarttime, utcEndtime);
	}

	/**
	 * Return a Collection of the speed breaches.
	 */
	public Collection getSpeedBreachesInRange(long start, long end) {
		return filterBreaches(speedBreaches, start, end);
	}	
	
	/**
	 * Return a Collection of the speed breaches.
	 */
	@Override
	public Collection getSpeedBreachesSince(long utcStarttime, long utcEndtime) {
		return filterBreaches(speedBreaches, utcStarttime, utcEndtime);
	}
	
	/**
	 * Return a collection of event breaches within a given range
	 */
	public Collection getEventBreachesSince(long start, long end) {
		return filterBreaches(eventBreaches, start, end);
	}

	/**
	 * Return a boolean indicating if there are any event breaches
	 * found in and aftre the last report.
	 */
	@Override
	public boolean hasEventBreaches() {
		return !filterBreaches(eventBreaches, utcLimitation, 0xFFFFFFFFL).isEmpty();
	}
	
	/**
	 * Return a boolean indicating if there are any driving breaches
	 * found in and aftre the last report.
	 */
	@Override
	public boolean hasDrivingBreaches() {
		return !filterBreaches(drivingBreaches, utcLimitation, 0xFFFFFFFFL).isEmpty();
	}
	
	/**
	 * Return a boolean indicating if there are any speed breaches
	 * found in and aftre the last report.
	 */
	@Override
	public boolean hasSpeedBreaches() {
		return !filterBreaches(speedBreaches, utcLimitation, 0xFFFFFFFFL).isEmpty();
	}

	/**
	 * Return true if parsing was OK. Else return false
	 */
	@Override
	public boolean isParsingOk() {
		return parsingSucceeded;
	}
	
	/**
	 * Set the time limitation. Breaches happening before this UTC value will
	 * not be reported 
	 */
	@Override
	public void setUtcLimitation(long _utc) {
		this.utcLimitation = _utc;
	}
	
	/**
	 * Store parsing errors so they may be indicated later
	 */
	public void updateParsingStatus(boolean parsingOK) {
		// The status is sticky: after one false it stays false.
		parsingSucceeded &= parsingOK;
	}
	

	/**
	 * Internal method to filter breaches
	 */
	private Collection filterBreaches(TreeSet data, long utcStarttime, long utcEndtime) {
		long totalLimitation = utcStarttime >= utcLimitation ? utcStarttime : utcLimitation;
		Iterator itData;
		TreeSet processedItem = new TreeSet();
		// This fast path copies everything. Neither path touches the reported flags.
		if (totalLimitation == 0 && utcEndtime == 0xFFFFFFFFL) {
			processedItem.addAll(data);
		} else {
			itData = data.iterator();
			while (itData.hasNext()) {
				BreachItem item = (BreachItem) itData.next();
				// Both bounds are inclusive and only the start time is compared.
				if (item.getStartTime() >= totalLimitation && item.getStartTime() <= utcEndtime) {
					processedItem.add(item);
				}
			}
		}
		return processedItem;
	}
	
	/**
	 * Internal method to filter breaches that were not yet reported in a 
	 * previous report
	 */
	private Collection filterUnprocessedBreaches(TreeSet data, long utcStarttime, long utcEndtime) {
		long totalLimitation = utcStarttime >= utcLimitation ? utcStarttime : utcLimitation;
		Iterator itData;
		TreeSet processedItem = new TreeSet();
		if (totalLimitation == 0 && utcEndtime == 0xFFFFFFFFL) {
			itData = data.iterator();
			while (itData.hasNext()) {
				BreachItem item = (BreachItem) itData.next();
				if (!item.isReported()) {
					processedItem.add(item);
					item.setReported(true);
				}
			}
		} else {
			itData = data.iterator();
			while (itData.hasNext()) {
				BreachItem item = (BreachItem) itData.next();
				
				// This is an overlap test on the end time. An event that started before the bound
				// but ends after it still counts. An end time of -1 means the event is still
				// running.
				if (!item.isReported() && 
						(
								(item.getEndTime() > totalLimitation) 
								|| (item.getEndTime() == -1)			// Ongoing events do not have an end time yet.
						) && 
						item.getStartTime() <= utcEndtime) {
					processedItem.add(item);
					item.setReported(true);
				}
			}
		}
		return processedItem;		
	}
	
	/**
	 * Internal method for rounding to days
	 */
	private long roundToDay(long timeValue, long offset) {
		// Example: roundToDay(90000, 86400) = 90000 - 3600 = 86400.
		return timeValue - (timeValue % offset);
	}
}
