/*
 * Declares the operations a breach checker exposes: running and clearing checks, state queries,
 * access to the current time and to the device and card data it works on, and several ways to get
 * breaches as a Collection, either whole, since a time, or bounded by two times.
 */
package de.lorrevia.keytool.modules.breach.checking.interfaces;

import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;

import java.util.Collection;

public interface BreachCheckingIf {

  public Collection getBreaches();

  public Collection getBreachesSince(long lastCheckTime);
  
  public CardDataInterface getCardData();
  
  public long getCurrentTime();
  
  public Collection filterBreaches(long start, long end, Collection breaches);
  
  public Collection getBreachesBetween(long start, long end);
  
  public Collection getBreachesInPeriod(long start, long end);

  public DeviceMaster getDeviceMaster();

  public void runChecks();

  public Collection collectBreaches(long fromTimestamp, long toTimestamp);

  public long getLastCheckTime();

  public boolean isDataValid();

  public boolean isEnabled();

  public void clearBreaches();

  public Collection getBreachesByPeriod(long day, long fallback);

  public boolean hasBreaches();

  public boolean isRunning();

  public boolean isAvailable();

  public void setCurrentTime(long currentTime);

}
