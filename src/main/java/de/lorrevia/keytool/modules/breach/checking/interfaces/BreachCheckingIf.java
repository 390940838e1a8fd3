/*
 * Declares what a breach checker offers: whole-data queries, and queries over a begin/end time
 * window that each return a collection of BreachItem, with one boolean has-method for each of
 * three breach kinds. It also exposes the underlying CardDataInterface or DeviceMaster, a
 * card-versus-device flag, a parse-status flag, activity bounds, a startChecking trigger and a
 * minute limit setter.
 */
package de.lorrevia.keytool.modules.breach.checking.interfaces;

import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;

import java.util.Collection;

public interface BreachCheckingIf {
	public Collection<BreachItem> getAllBreaches();
	public Collection<Long> getAllDaysWithBreaches(long beginDate);
	public CardDataInterface getCardDataInterface();
	public long getEndOfLastActivity();
	/**
	 * Unlike the other windowed queries, this one also takes a caller's BreachItem collection.
	 */
	public Collection<BreachItem> getEventFaultsBreaches(long beginTime, long endTime, Collection<BreachItem> collEFBreaches);
	public Collection<BreachItem> getEventFaultsIntervalBreaches(long beginTime, long endTime);
	
	public Collection<BreachItem>   getLenkRuhezeitVerstoss(long beginTime, long endTime);
	
	public DeviceMaster getMassmemoryDownload();
	public void clearReportMarkers();
	public Collection<BreachItem>   getOverspeedings(long beginTime, long endTime);
	public long getStartOfFirstActivity();
	public boolean isCardDownload();
	public boolean isParsingOK();

	public void startChecking();
	public Collection<BreachItem>   getExceptions(long beginTime, long endTime);
	public boolean hasOverspeedingBreaches();
	public boolean hasEventFaultsBreaches();
	public boolean hasLenkRuhezeitBreaches();
	public void setBackgroundLimitation(long minute);
	
}
