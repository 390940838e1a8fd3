package de.lorrevia.keytool.modules.breach.checking.eu;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;

import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Base for the EU breach checks. Subclasses fill the breach sets in startChecking. The query
 * methods then filter those sets by a time window, and the window never starts before
 * oldestBreachBorderUTC.
 */
public abstract class AbstractBreachCheckingEU implements BreachCheckingIf
  {
    protected Locale actLocale = Locale.getDefault();
    
    /** Saves all breach events */
    protected TreeSet<BreachItem> breachListEvents = new TreeSet<BreachItem>();
    /** Stores the daily breaches */
    protected TreeSet<BreachItem> dailyBreaches = new TreeSet<BreachItem>();
    /** Stores the found exception from checking */
    protected TreeSet<BreachItem> exceptionsList = new TreeSet<BreachItem>();
    /** Stores the overspeeding breach items */
    protected TreeSet<BreachItem> overspeedingBreaches= new TreeSet<BreachItem>();
    /** Save the actual configuration */
    protected InspectionConfig inspectionConfig;
    
    /** BreachItems before this border must not be shown (do not collect for background processing) */
    protected long oldestBreachBorderUTC = 0;
    /** Holds the final parsing state of Annex1 data */
    protected boolean parsingOK = true;
    
    protected Translation translation;
    
    
    /**
     * Constructor to initialize the checking modules
     * @param translation Translation interface
     * @param inspectionConfig Configuration
     * @param timeZone The time zone of the driver download
     */
    public AbstractBreachCheckingEU(Translation translation, InspectionConfig inspectionConfig, TimeZone timeZone)
      {
        this.translation = translation;
        this.inspectionConfig = inspectionConfig;
        BreachItem.setTimeZone(timeZone);
      }
    
    
    /**
     * Provides all breaches
     * @return All breaches
     */
    public Collection<BreachItem> getAllBreaches()
      {
        TreeSet<BreachItem> breaches = new TreeSet<BreachItem>();
        // 0xFFFFFFFFL is 4294967295, the largest unsigned 32-bit seconds value, so it works as "no
        // upper limit". No item is marked as reported.
        breaches.addAll(getDriveAndRestTimeBreaches(oldestBreachBorderUTC, 0xFFFFFFFFL));
        breaches.addAll(getShortCheckingBreaches(oldestBreachBorderUTC, 0xFFFFFFFFL));
        breaches.addAll(getOverspeedingBreaches(oldestBreachBorderUTC, 0xFFFFFFFFL));
        
        // A TreeSet merge, so items that compare equal across the three lists appear only once.
        return breaches;
      }
    
    /**
     * Delivers a collection of days which have breaches
     * @param limitation Begin the search after this point of time
     */
    public Collection<Long> getAllDaysWithBreaches(long limitation)
      {
        // Seconds per day. Days are cut at UTC midnight, not in the download time zone.
        final long DAY_OFFSET = 86400;
        // The later of the caller's limit and the background border wins.
        long totalLimitation = limitation >= oldestBreachBorderUTC ? limitation : oldestBreachBorderUTC;
                
        // Filter the daily list
        Hashtable<Long, BreachItem> daysWithBreaches = new Hashtable<Long, BreachItem>();
        // The table is keyed by day start, so each day appears once whatever the number of
        // breaches. The stored item is overwritten and never read; only the keys are returned.
        for(BreachItem item : dailyBreaches)
          {
            if(item.getUtcBreachTime() >= totalLimitation)
                daysWithBreaches.put(new Long(normalizeDate(item.getUtcBreachTime(), DAY_OFFSET)), item);
          }
        
        // Filter the overview list
        for(BreachItem item : breachListEvents)
          {
            if(item.getUtcBreachTime() >= totalLimitation)
                daysWithBreaches.put(new Long(normalizeDate(item.getUtcBreachTime(), DAY_OFFSET)), item);
          }
        
        // Filter the overspeeding list
        for(BreachItem item : overspeedingBreaches)
          {
            if(item.getUtcBreachTime() >= totalLimitation)
                daysWithBreaches.put(new Long(normalizeDate(item.getUtcBreachTime(), DAY_OFFSET)), item);
          }
        
        Enumeration<Long> enumDays = daysWithBreaches.keys();
        // Sort days to get descending date
        TreeSet<Long> days = new TreeSet<Long>(new Comparator<Long>(){
            @Override
            public int compare(Long o1, Long o2)
              {
                int retVal = o1.compareTo(o2);
                return -retVal;
              }
        });
        
        while(enumDays.hasMoreElements())
            days.add(enumDays.nextElement());
        
        return days;
      }
    
    @Override
    public void clearReportMarkers()
      {
        for(BreachItem item : breachListEvents)
          {
            // Only the event list is reset. The reported flags in the daily and overspeeding lists
            // stay as they are.
            item.setAlreadyReported(false);
          }
      }

    /**
     * Provides all breaches
     * @param start searching start time
     * @param end searching end time
     * @return All stored drive and rest time breaches
     */
    public Collection<BreachItem> getDriveAndRestTimeBreaches(long start, long end)
      {
        return getBorderedItems(dailyBreaches, start, end);
      }
    
    @Override
    public Collection<BreachItem> getEventFaultsBreaches(long utcStarttime, long utcEndtime, Collection<BreachItem> prefilter)
      {
        // prefilter must be a TreeSet, otherwise the cast throws ClassCastException.
        if(prefilter != null)
            return getBorderedItems((TreeSet<BreachItem>)prefilter, utcStarttime, utcEndtime);
        else
            return getBorderedItems(breachListEvents, utcStarttime, utcEndtime);
      }
    
    @Override 
    public Collection<BreachItem> getEventFaultsIntervalBreaches(long utcStarttime, long utcEndtime)
      {
        // Unlike the other getters, this one selects by overlap with the window and skips items
        // already reported.
        return getOverlapItems(breachListEvents, utcStarttime, utcEndtime);
      }
    
    @Override
    public Collection<BreachItem> getExceptions(long start, long end)
      {
        return getBorderedItems(exceptionsList, start, end);
      }

    @Override 
    public Collection<BreachItem> getLenkRuhezeitVerstoss(long utcStarttime, long utcEndtime)
      {
        return getBorderedItems(dailyBreaches, utcStarttime, utcEndtime);
      }

    /**
     * Provides all overspeeding breaches
     * @param start searching start time
     * @param end searching end time
     * @return All stored overspeeding breaches
     */
    public Collection<BreachItem> getOverspeedingBreaches(long start, long end)
      {
        return getBorderedItems(overspeedingBreaches, start, end);
      }

	@Override 
    public Collection<BreachItem> getOverspeedings(long utcStarttime, long utcEndtime)
      {  	
        return getBorderedItems(overspeedingBreaches, utcStarttime, utcEndtime);
      }


    public Collection<BreachItem> getShortCheckingBreaches(long start, long end)
      {
        return getBorderedItems(breachListEvents, start, end);
      }
  
    @Override 
    public boolean hasEventFaultsBreaches()
      {
        return !getBorderedItems(breachListEvents, oldestBreachBorderUTC, 0xFFFFFFFFL).isEmpty();
      }
    
    @Override
    public boolean hasLenkRuhezeitBreaches()
      {
        return !getBorderedItems(dailyBreaches, oldestBreachBorderUTC, 0xFFFFFFFFL).isEmpty();
      }
    
    @Override 
    public boolean hasOverspeedingBreaches()
      {
        return !getBorderedItems(overspeedingBreaches, oldestBreachBorderUTC, 0xFFFFFFFFL).isEmpty();
      }
    
    @Override
    public boolean isParsingOK()
          {
            return parsingOK;
          }
    

    /**
     * Starts all the checks from this module
     */
    public abstract void startChecking();


    @Override
    public void setBackgroundLimitation(long utc)
      {
        oldestBreachBorderUTC = utc;
      }
    
    /**
    * Saves the parsing state for later use
    * @param isOk Parsing state before this calculation
    */
    public void setParsingState(boolean isOk)
     {
       // The state is ANDed in, so one false sticks for the life of this object; passing true
       // never resets it.
       parsingOK &= isOk;
     }

    
    /**
     * Returns a filtered collection using the background limitation and the given limitation value
     * @param data Overview data to filter
     * @param utcStarttime Start value
     * @param utcEndtime End value
     * @return Collection of valid breaches
     */
    private Collection<BreachItem> getBorderedItems(TreeSet<BreachItem> data, long utcStarttime, long utcEndtime)
      {
        // Both bounds are inclusive. The effective start is never earlier than the background
        // border.
        long totalLimitation = utcStarttime >= oldestBreachBorderUTC ? utcStarttime : oldestBreachBorderUTC;
        TreeSet<BreachItem> processedItem = new TreeSet<BreachItem>();
        
        // Full-range shortcut: copies everything. Neither path touches the reported flags.
        if(totalLimitation == 0 && utcEndtime == 0xFFFFFFFFL)
          {
            processedItem.addAll(data);
          }
        else
          {
            for(BreachItem item : data)
              {
                // Limit
                if(item.getUtcBreachTime() >= totalLimitation && item.getUtcBreachTime() <= utcEndtime)
                  {
                    processedItem.add(item);
                  }
              }
          }
        return processedItem;
      }

    
    /**
     * Returns a filtered collection using the background limitation and the given limitation value (only not yet reported items overlapping the interval)
     * @param data Overview data to filter
     * @param utcStarttime Start value
     * @param utcEndtime End value
     * @return Collection of valid breaches
     */
    private Collection<BreachItem> getOverlapItems(TreeSet<BreachItem> data, long utcStarttime, long utcEndtime)
      {
        long totalLimitation = utcStarttime >= oldestBreachBorderUTC ? utcStarttime : oldestBreachBorderUTC;
        TreeSet<BreachItem> processedItem = new TreeSet<BreachItem>();
        
        if(totalLimitation == 0 && utcEndtime == 0xFFFFFFFFL)
          {
            for(BreachItem item : data)
              {
                if(!item.isAlreadyReported())
                  {
                    processedItem.add(item);
                    item.setAlreadyReported(true);
                  }
              }
          }
        else
          {
            for(BreachItem item : data)
              {
                // Limit
                if(!item.isAlreadyReported() && (item.getUTCBreachEndTime() > totalLimitation || item.getUTCBreachEndTime() == -1) && item.getUtcBreachTime() <= utcEndtime)
                  {
                    processedItem.add(item);
                    item.setAlreadyReported(true);
                  }
              }
          }
        return processedItem;
      }
    
    /**
     * Normalizes a date to any offset between the day borders
     * @param timeValue Origin
     * @param offset Border
     * @return Normalized value
     */
    private long normalizeDate(long timeValue, long offset)
      {
        // Rounds down to a multiple of offset. Example: 90061 with 86400 gives 90061 - 3661 =
        // 86400. For negative values the % remainder is negative, so the result moves up toward
        // zero instead.
        return timeValue - (timeValue % offset);
      }
  }
