/*
 * Holds one detected breach: a code, a title, a short and a long description, a UTC start time in
 * seconds and an end time, and formats them for display. Items sort by short description, then
 * start time, then code. Equality compares the time and all four texts, while the hash is taken
 * once at construction from the texts. Static helpers fill %-keys in message templates with
 * durations shown as hours:minutes, with optional seconds, and with timestamps rendered through
 * DateWrapper. toString and all the timestamp helpers share one static time zone, which
 * setTimeZone changes.
 */
package de.lorrevia.keytool.modules.breach.checking.common;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BreachItem implements Comparable<BreachItem>
{
    /**
     * Shared by every item and every static helper. Changing it through setTimeZone changes how
     * all items print, including items already built.
     */
    private static TimeZone timeZone = TimeZone.getTimeZone("UTC");
    
    /**
     * e.g. "106"
     */
    private String code = "";

    /**
     * e.g. "Kartenfehler"
     */
    private String title = "";

    /** 
     * e.g."Konfiguration nicht konsistent, Karte ausrufen", "F-Fehler", 
     */
    private String shortDescription = "";
    
    /** 
     * e.g."Das Sicherheitselement des Tachografen ist blockiert. Konfiguration nicht konsistent, Karten ausrufen oder Sicherheitselement blockiert, Karten stecken lassen !" 
     */
    private String description = "";

    /**
     * Seconds since the epoch. toString and the helpers multiply by 1000 to get the milliseconds
     * that Date expects.
     */
    private long utcBreachTime = 0;
    
    /**
     * Stays at 0xFFFFFFFF until setUTCBreachEndTime is called; toString prints it as a date either
     * way.
     */
    private long utcBreachEndTime = 0xFFFFFFFFl;
    

    /**
     * Fixed at construction from code, title, short description and description. equals also
     * compares utcBreachTime, so equal items still share this hash, because none of these strings
     * can change after construction.
     */
    private int hashCode = 0;
    
    //Bei 'aufsteigend' ist dies auf true, sonst auf false ("absteigend")
    private boolean ascending = true;
    
    /**
     * creation time of this item
     */
    private long creationTime = System.currentTimeMillis();
    
    /**
     * A plain flag with a getter and a setter; this class never reads it itself.
     */
    private boolean alreadyReported = false;
    
    

	public static void setTimeZone(TimeZone t)
	{
		timeZone = t;
	}
	
	public boolean isAlreadyReported()
	{
		return alreadyReported;
	}

	public void setAlreadyReported(boolean alreadyReported)
	{
		this.alreadyReported = alreadyReported;
	}

	/**
	 * Title and short description become empty strings. In ascending order such items sort
	 * together ahead of any item with a non-empty short description, and among themselves by time.
	 */
	public BreachItem(long utcBreachTime, String code, String descr)
    {
        super();
        this.code = code;
        this.description = descr;
        this.title = "";
        this.shortDescription = "";
        this.utcBreachTime = utcBreachTime;
        creationTime += (int) (Math.random() * 1000);
        hashCode = (code + title + shortDescription + descr).hashCode();
    }
    
    public BreachItem(long utcBreachTime, String code, String title, String shortdescr, String descr)
    {
        super();
        this.code = code;
        this.description = descr;
        this.title = title;
        this.shortDescription = shortdescr;
        this.utcBreachTime = utcBreachTime;
        creationTime += (int) (Math.random() * 1000);
        hashCode = (code + title + shortDescription + descr).hashCode();
    }


    /**
     * Sets the utc breach end time.
     */
    public void setUTCBreachEndTime(long time)
    {
        utcBreachEndTime = time;
    }
    
    /**
     * @return Returns the utc breach end time.
     */ 
    public long getUTCBreachEndTime()
    {
        return utcBreachEndTime;
    }

    public void setSortingOrder(boolean order)
    {
    	this.ascending = order;
    }
    
    /**
     * @return Returns the code.
     */
    public String getCode()
    {
        return code;
    }
    



    /**
     * @return Returns the description.
     */
    public String getDescription()
    {
        return description;
    }    
    

    /**
     * @return Returns the utc breach time.
     */
    public long getUtcBreachTime()
    {
        return utcBreachTime;
    }
    
    /**
     * Orders by short description first, a step skipped if either value is null, then by start
     * time, then by code. Only the receiving item's ascending flag is consulted; when it is false
     * the whole result is negated.
     */
    public int compareTo(BreachItem item)
    {
        int retVal = 0;
        
        if (this.shortDescription != null && item.shortDescription != null) retVal = this.shortDescription.compareTo(item.shortDescription);
        
        
        if (retVal == 0)
        {
        	
        	if (this.utcBreachTime - item.utcBreachTime != 0)
    		{
    			// Math.signum on the long difference yields -1, 0 or 1, avoiding the overflow that
    			// casting a large long difference straight to int could cause. For example, times
    			// 100 and 50 give 1.
    			retVal = (int)(Math.signum(this.utcBreachTime - item.utcBreachTime));
    		}

            if (retVal == 0) retVal = this.code.compareTo(item.code);
        }
        
        if (ascending == false) 
        {
        	retVal = -retVal;
        }
        
        return retVal;
    }

    public int hashCode()
    {
        return hashCode;
    }
    
    public boolean equals(Object comp)
    {
        BreachItem item = (BreachItem) comp;

        boolean retVal;

        // Checks more fields than compareTo does, so compareTo can return 0 for items that are not
        // equal, for example items with the same short description, time and code but different
        // descriptions.
        retVal = (this.utcBreachTime == item.utcBreachTime &&
                this.code.equals(item.code)
                && this.description.equals(item.description)
                && this.title.equals(item.title)
                && this.shortDescription.equals(item.shortDescription)
                );

        return retVal;
    }

    public String toString()
    {
        final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        
        df.setTimeZone(timeZone);
        
        // Prints start and end in the shared zone using the medium date-time format of the JVM
        // default locale, tab-separated from the texts.
        return df.format(new Date(utcBreachTime * 1000)) + "\t" + df.format(new Date(utcBreachEndTime * 1000)) + "\t" + code + "\t" + title + "\t" + shortDescription + "\t" + description;
    }
  
    
    /**
     * Replaces %1, %8 and %9 with hours:minutes durations, which never show seconds, and %4 and %6
     * with the start and end timestamps; any other key in the template is left as it is.
     */
    public static final String exchangePlaceHoldersInBreach(String descr, long duration_Perc1, long utcStartOfActivity_Perc4_5, long utcEndOfActivity_Perc6_7, long activityDuration_Perc8, long cumulativePeriod_Perc9, boolean displaySeconds)    
    {
        DateWrapper dateWrapperStart = new DateWrapper(new Date(utcStartOfActivity_Perc4_5 * 1000), 8, Locale.getDefault(), timeZone);  
        DateWrapper dateWrapperEnd = new DateWrapper(new Date(utcEndOfActivity_Perc6_7 * 1000), 8, Locale.getDefault(), timeZone);  

        if (displaySeconds)
        {
            dateWrapperStart = new DateWrapper(new Date(utcStartOfActivity_Perc4_5 * 1000), 10, Locale.getDefault(), timeZone);  
            dateWrapperEnd = new DateWrapper(new Date(utcEndOfActivity_Perc6_7 * 1000), 10, Locale.getDefault(), timeZone);              
        }
        else
        {
            dateWrapperStart = new DateWrapper(new Date(utcStartOfActivity_Perc4_5 * 1000), 8, Locale.getDefault(), timeZone);  
            dateWrapperEnd = new DateWrapper(new Date(utcEndOfActivity_Perc6_7 * 1000), 8, Locale.getDefault(), timeZone);              
        }
        
        String retVal = descr;
        
        // Keys are replaced one after another, so a substituted value that itself contains a later
        // key is replaced again.
        retVal = retVal.replace("%1", convertDuration(duration_Perc1));
        retVal = retVal.replace("%4", dateWrapperStart.toString());
        retVal = retVal.replace("%6", dateWrapperEnd.toString());
        retVal = retVal.replace("%8", convertDuration(activityDuration_Perc8));
        retVal = retVal.replace("%9", convertDuration(cumulativePeriod_Perc9));
        
        return retVal;
    }

    
    /**
     * In this overload chain each shorter form fills the missing texts with empty strings, and
     * displaySeconds with false, ending in the thirteen-value version.
     */
    public static final String exchangePlaceHoldersInEventBreach(String descr, long duration_Perc1, long utcStartOfActivity_Perc2, long utcEndOfActivity_Perc3, String text_Perc4, String typ_Perc5, String text_Perc6)    
    {
        return exchangePlaceHoldersInEventBreach(descr, duration_Perc1, utcStartOfActivity_Perc2, utcEndOfActivity_Perc3, text_Perc4, typ_Perc5, text_Perc6, false);
    }
    
    public static final String exchangePlaceHoldersInEventBreach(String descr, long duration_Perc1, long utcStartOfActivity_Perc2, long utcEndOfActivity_Perc3, String text_Perc4, String typ_Perc5, String text_Perc6, boolean displaySeconds)    
    {
        return exchangePlaceHoldersInEventBreach(descr, duration_Perc1, utcStartOfActivity_Perc2, utcEndOfActivity_Perc3, text_Perc4, typ_Perc5, text_Perc6, "", displaySeconds);
    }


    public static final String exchangePlaceHoldersInEventBreach(String descr, long duration_Perc1, long utcStartOfActivity_Perc2, long utcEndOfActivity_Perc3, String text_Perc4, String typ_Perc5, String text_Perc6, String text_Perc7, boolean displaySeconds)    
    {
        return exchangePlaceHoldersInEventBreach(descr, duration_Perc1, utcStartOfActivity_Perc2, utcEndOfActivity_Perc3, text_Perc4, typ_Perc5, text_Perc6, text_Perc7, "", "", "", "", "", "", displaySeconds);
    }

    /**
     * Keys after %9 use the letters %A to %D. Because %1 is replaced first, a two-digit key such
     * as %10 would lose its %1 prefix.
     */
    public static final String exchangePlaceHoldersInEventBreach(String descr, long duration_Perc1, long utcStartOfActivity_Perc2, long utcEndOfActivity_Perc3, String text_Perc4, String typ_Perc5, String text_Perc6, String text_Perc7, String text_Perc8, String text_Perc9, String text_Perc10, String text_Perc11, String text_Perc12, String text_Perc13, boolean displaySeconds)    
    {
        DateWrapper dateWrapperStart;
        DateWrapper dateWrapperEnd;

        if (displaySeconds)
        {
            dateWrapperStart = new DateWrapper(new Date(utcStartOfActivity_Perc2 * 1000), 10, Locale.getDefault(), timeZone);  
            dateWrapperEnd = new DateWrapper(new Date(utcEndOfActivity_Perc3 * 1000), 10, Locale.getDefault(), timeZone);              
        }
        else
        {
            dateWrapperStart = new DateWrapper(new Date(utcStartOfActivity_Perc2 * 1000), 8, Locale.getDefault(), timeZone);  
            dateWrapperEnd = new DateWrapper(new Date(utcEndOfActivity_Perc3 * 1000), 8, Locale.getDefault(), timeZone);              
        }
        
        String retVal = descr;
        
        // Here the duration follows displaySeconds, whereas exchangePlaceHoldersInBreach always
        // prints durations as hours:minutes.
        retVal = retVal.replace("%1", convertDuration(duration_Perc1, displaySeconds));
        retVal = retVal.replace("%2", dateWrapperStart.toString());
        retVal = retVal.replace("%3", dateWrapperEnd.toString());
        // String.replace throws NullPointerException on a null replacement, which is why the
        // shorter overloads pass empty strings for unused keys.
        retVal = retVal.replace("%4", text_Perc4);
        retVal = retVal.replace("%5", typ_Perc5);
        retVal = retVal.replace("%6", text_Perc6);
        retVal = retVal.replace("%7", text_Perc7);
        retVal = retVal.replace("%8", text_Perc8);
        retVal = retVal.replace("%9", text_Perc9);
        retVal = retVal.replace("%A", text_Perc10);
        retVal = retVal.replace("%B", text_Perc11);
        retVal = retVal.replace("%C", text_Perc12);
        retVal = retVal.replace("%D", text_Perc13);

        return retVal;
    }


    public static final String exchangePlaceHoldersInOverspeedingBreach(String descr, long startOfOverspeeding, long endOfOverspeeding, long durationOfOverspeeding, String vrn)    
    {
        // Defaults displaySeconds to false.
        return exchangePlaceHoldersInOverspeedingBreach(descr, startOfOverspeeding, endOfOverspeeding, durationOfOverspeeding, vrn, false);
    }

    /**
     * Maps %1 to start, %2 to end, %3 to duration and %4 to vrn. This key order differs from the
     * event helper, where %2 and %3 are the timestamps, so templates are not interchangeable
     * between them.
     */
    public static final String exchangePlaceHoldersInOverspeedingBreach(String descr, long startOfOverspeeding, long endOfOverspeeding, long durationOfOverspeeding, String vrn, boolean displaySeconds)    
    {
        DateWrapper dateWrapperStart;
        DateWrapper dateWrapperEnd;
        
        if (displaySeconds)
        {
            dateWrapperStart = new DateWrapper(new Date(startOfOverspeeding * 1000), 10, Locale.getDefault(), timeZone);  
            dateWrapperEnd = new DateWrapper(new Date(endOfOverspeeding * 1000), 10, Locale.getDefault(), timeZone);              
        }
        else
        {
            dateWrapperStart = new DateWrapper(new Date(startOfOverspeeding * 1000), 8, Locale.getDefault(), timeZone);  
            dateWrapperEnd = new DateWrapper(new Date(endOfOverspeeding * 1000), 8, Locale.getDefault(), timeZone);              
        }

        String retVal = descr;
        
        retVal = retVal.replace("%1", dateWrapperStart.toString());
        retVal = retVal.replace("%2", dateWrapperEnd.toString());
        retVal = retVal.replace("%3", convertDuration(durationOfOverspeeding, displaySeconds));
        retVal = retVal.replace("%4", vrn);
        
        return retVal;
    }




    
    /**
     * Fills %1 and %5 with durations and %3, %6 and %8 with three timestamps. The durations never
     * show seconds, even when displaySeconds is true.
     */
    public static final String exchangePlaceHoldersInException(String descr, long duration_Perc1, long utc_Perc3_4, long duration_Perc5, long  utc_Perc6_7, long utc_Perc8_9, boolean displaySeconds)    
    {
        DateWrapper dateWrapperStart;
        DateWrapper dateWrapperEnd;
        DateWrapper dateWrapperEnd_2;
        
        if (displaySeconds)
        {
            dateWrapperStart = new DateWrapper(new Date(utc_Perc3_4 * 1000), 10, Locale.getDefault(), timeZone);  
            dateWrapperEnd = new DateWrapper(new Date(utc_Perc6_7 * 1000), 10, Locale.getDefault(), timeZone);              
            dateWrapperEnd_2 = new DateWrapper(new Date(utc_Perc8_9 * 1000), 10, Locale.getDefault(), timeZone);              
        }
        else
        {
            dateWrapperStart = new DateWrapper(new Date(utc_Perc3_4 * 1000), 8, Locale.getDefault(), timeZone);  
            dateWrapperEnd = new DateWrapper(new Date(utc_Perc6_7 * 1000), 8, Locale.getDefault(), timeZone);              
            dateWrapperEnd_2 = new DateWrapper(new Date(utc_Perc8_9 * 1000), 8, Locale.getDefault(), timeZone);              
        }

        String retVal = descr;
        
        retVal = retVal.replace("%1", convertDuration(duration_Perc1));
        retVal = retVal.replace("%3", dateWrapperStart.toString());
        retVal = retVal.replace("%5", convertDuration(duration_Perc5));
        retVal = retVal.replace("%6", dateWrapperEnd.toString());
        retVal = retVal.replace("%8", dateWrapperEnd_2.toString());
        
        return retVal;
    }


    public static String convertDuration(long duration)
    {
        // This public form always drops seconds.
        return convertDuration(duration, false);
    }

    
    /**
     * Splits the seconds into whole hours and leftover whole minutes, truncating. For example,
     * 3725 gives 01:02, or 01:02:05 with seconds. A negative value gets a leading minus, so -90
     * gives -00:01. Hours are not capped, so 360000 gives 100:00.
     */
    private static String convertDuration(long duration, boolean displaySeconds)
    {
        NumberFormat nf = new DecimalFormat("00"); 
    
        long lDuration = duration;

        String retVal = "";
        
        if (lDuration < 0)
        {
            retVal = "-";
            lDuration = Math.abs(lDuration);
        }
            
        long durationHour = lDuration / 3600; 
        long durationMinute = (lDuration - durationHour * 3600) / 60;
    
        retVal += nf.format(durationHour) +  ":" + nf.format(durationMinute);

        if (displaySeconds)
        {
            long durationSeconds = lDuration - durationHour * 3600 - durationMinute * 60;
            
            retVal += ":" + nf.format(durationSeconds);
        }
        
        return retVal;
    }
    
    

	public Object getTitle()
	{
		// The title String is returned typed as Object.
		return this.title ;
	}

	public String getShortDescr()
	{
		return this.shortDescription;
	}	
}
