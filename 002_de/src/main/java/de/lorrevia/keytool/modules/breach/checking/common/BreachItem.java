package de.lorrevia.keytool.modules.breach.checking.common;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Contains a breach of law item. 
 */
public class BreachItem implements Comparable{

	/// a static time zone setting common to all BreachItems
	private static TimeZone timeZone = TimeZone.getTimeZone("UTC"); 
	
	/// breach code
	private String code = ""; 	
	
	/// Title
	private String title = "";   
	
	/// Short description, used for sorting
	private String shortDescription = "";  
	
	/// Error code description
	private String description = "";   	    
	
	/// UTC timestamp in seconds of breach start time
	private long time = 0;          
	
	/// UTC timestamp in seconds of breach end time
	private long endTime = 0xFFFFFFFFL;   
	
	/// hashcode for hashcode and equals implementation
	private int hash = 0;        
	
	/// ascending order if true
	private boolean ascending = true;      
	
	/// current time plus a random salt, set at construction
	private long sortSalt = System.currentTimeMillis();  
	
	/// true when this breach item was already gathered for another check period
	private boolean reported = false;
	
	/** Static method, set this timezone before creating 
	 * breach items*/
	public static void setTimeZone(TimeZone t) {
		// The zone is read when formatting happens, not when an item is created. Changing it later
		// therefore also changes the output of existing items and of all static format helpers.
		timeZone = t;  
	}
	
	/**  @return true if this breach item was already gathered for another check period */
	public boolean isReported() {
		return reported;
	}
	/**
	 * @param alreadyReported is true when this breach item was already gathered for another check period
	 */
	public void setReported(boolean alreadyReported) {
		this.reported = alreadyReported;
	}
	
	
	/**
	 * constructor
	 *
	 * @param utcBreachTime
	 * @param code
	 * @param description
	 */
	public BreachItem(long utcBreachTime, String code, String description) {
		this.code = code;
		this.description = description;
		title = "";
		shortDescription = "";
		this.time = utcBreachTime;
		sortSalt += (int)(Math.random()*1000);
		// The hash is fixed at construction from the four strings and leaves out time. Items equal
		// under equals thus share a hash, while items that differ only in time collide.
		// Concatenation turns a null string into "null".
		hash = (code + title + shortDescription + description).hashCode();
	}
	
	/**
	 * constructor
	 *
	 * @param utcBreachTime
	 * @param code
	 * @param title
	 * @param shortdescription 
	 * 				short description for sorting
	 * @param description
	 * 				Long description (will be displayed in table)
	 */
	public BreachItem(long utcBreachTime, String code, String title, 
			String shortdescription, String description) {
		this.code = code;
		this.description = description;
		this.title = title;
		this.shortDescription = shortdescription;
		this.time = utcBreachTime;
		sortSalt += (int)(Math.random()*1000);
		hash = (code + title + shortDescription + description).hashCode();
	}		
		
	/**
	 * @param utcTime
	 */
	public void setEndTime(long utcTime) {
		this.endTime = utcTime;
	}
	
	/** @return time of breach end */
	public long getEndTime() {
		return this.endTime;
	}
	
	/**
	 * set ascending order of sort
	 * @param ascending true if sort order should be ascending, otherwise descending
	 */
    public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	/** @return error code of this error item */
	public String getCode() {
		return this.code;
	}
	/** @return description of this breach item */
	public String getDescription() {
		return this.description;
	}
	/** @return date of breach */
	public long getTime() {
		return this.time;
	}
	

	/** @return negative, zero or positive depending on comparison between this and item */
	public int compareItems(BreachItem item) {
		// Only shortDescription, time and code are compared, in that order. Items that differ only
		// in title or description compare as 0, although equals tells them apart. A sorted set
		// would keep only one of them.
		int retVal = 0;
		if(this.shortDescription != null && item.shortDescription != null)
			retVal = this.shortDescription.compareTo(item.shortDescription);
		if(retVal == 0) {
			// The long difference is reduced with signum instead of being cast to int directly.
			// This keeps large gaps from overflowing into the wrong sign.
			if(this.time - item.time != 0)
				retVal = (int)Math.signum(this.time - item.time);
			if(retVal == 0)
				retVal = this.code.compareTo(item.code);
		}
		// The receiving item's ascending flag decides the direction, so all items in one sort need
		// the same setting.
		if(!ascending)
			retVal = -retVal;
		return retVal;
	}
	
	public int hashCode() {
		return hash;
	}
	
	public boolean equals(Object comp) {
		BreachItem item = (BreachItem) comp;
		// Time and all four strings must match. The end time, the reported flag and the ascending
		// flag are not compared.
		boolean retVal = time == item.time &&
		code.equals(item.code) &&
		description.equals(item.description) &&
		title.equals(item.title) &&
		shortDescription.equals(item.shortDescription);
		return retVal;
	}
	
	public String toString() {
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		df.setTimeZone(timeZone); 
		// If setEndTime was never called, the end column shows the 0xFFFFFFFF default.
		return df.format(new Date(this.time*1000)) + "\t" + 
		df.format(new Date(this.endTime*1000)) + "\t" + 
		code + "\t" + title + "\t" + shortDescription + "\t" + description;
	}

	/**
	 * Small static helper function to format breach duration and date cells
	 * more easily into breach template strings. This function replaces
	 * 5 coded cells in a predefined string descr with formatted items:
	 *
	 * <table><tr><th>cell in source</th><th>data in replacement string</th></tr>
	 * 
	 * <tr><td>%1 </td><td>(formatted duration_Perc1)</td></tr>
	 * <tr><td>%4 </td><td>(formatted utcStartOfActivity_Perc4_5)</td></tr>
	 * <tr><td>%6 </td><td>(formatted utcEndOfActivity_Perc6_7)</td></tr>
	 * <tr><td>%8 </td><td>(formatted activityDuration_Perc8)</td></tr>
	 * <tr><td>%9 </td><td>(formatted cumulativePeriod_Perc9)</td></tr>
	 * </table>
	 *
	 * @param descr Pattern for description using %1, %4, %6, %8, %9
	 * @param duration_Perc1 duration in seconds
	 * @param utcStartOfActivity_Perc4_5 start date in seconds UTC
	 * @param utcEndOfActivity_Perc6_7 end date in seconds UTC
	 * @param activityDuration_Perc8 activity duration in seconds (driver card)
	 * @param cumulativePeriod_Perc9 cumulative period in seconds
	 * @param displaySeconds
	 *
	 * @return Formatted description.
	 */
	public static final String formatDescriptionWithDates(String descr, 
			long duration_Perc1,
			long utcStartOfActivity_Perc4_5,
			long utcEndOfActivity_Perc6_7,
			long activityDuration_Perc8,
			long cumulativePeriod_Perc9,
			boolean displaySeconds) {
		DateWrapper dateWrapperStart = new DateWrapper(new Date(utcStartOfActivity_Perc4_5*1000), 8, Locale.getDefault(), timeZone);
		DateWrapper dateWrapperEnd = new DateWrapper(new Date(utcEndOfActivity_Perc6_7*1000), 8, Locale.getDefault(), timeZone);
		if (displaySeconds) {
			dateWrapperStart = new DateWrapper(new Date(utcStartOfActivity_Perc4_5*1000), 10, Locale.getDefault(), timeZone);
			dateWrapperEnd = new DateWrapper(new Date(utcEndOfActivity_Perc6_7*1000), 10, Locale.getDefault(), timeZone);
		}
		else {
			dateWrapperStart = new DateWrapper(new Date(utcStartOfActivity_Perc4_5*1000), 8, Locale.getDefault(), timeZone);
			dateWrapperEnd = new DateWrapper(new Date(utcEndOfActivity_Perc6_7*1000), 8, Locale.getDefault(), timeZone);
		}
		
		String retVal = descr;
		// The %1 to %9 codes here differ from those in formatDescriptionFull: %4 and %6 are dates
		// and %1, %8 and %9 durations. A template therefore only fits the helper it was written
		// for.
		retVal = retVal.replace("%1", formatDuration(duration_Perc1)); 
		retVal = retVal.replace("%4", dateWrapperStart.toString());
		retVal = retVal.replace("%6", dateWrapperEnd.toString());
		retVal = retVal.replace("%8", formatDuration(activityDuration_Perc8));
		retVal = retVal.replace("%9", formatDuration(cumulativePeriod_Perc9));
		return retVal;
	}

	/** Replaces coded cells in a predefined string descr with formatted items.
	 * @param descr description format {@link #formatDescriptionWithExtras(String descr, long duration_Perc1,
	 *               long utcStartOfActivity_Perc2, long utcEndOfActivity_Perc3, String text_Perc4,
	 *              String typ_Perc5, String text_Perc6, String text_Perc7, boolean displaySeconds)}
	 * @param duration_Perc1 duration in seconds
	 * @param utcStartOfActivity_Perc2 start date of activity
	 * @param utcEndOfActivity_Perc3 end date of activity
	 * @param text_Perc4 text for %4, e.g. driver name
	 * @param typ_Perc5 e.g. event type
	 * @param text_Perc6 also e.g. event type
	 * @return formatted description text for breach item
	 */
	public static final String formatDescriptionTexts(String descr, 
			long duration_Perc1,
			long utcStartOfActivity_Perc2,
			long utcEndOfActivity_Perc3,
			String text_Perc4,
			String typ_Perc5,
			String text_Perc6) {
		// This uses minute precision, with an empty %7 and empty %8 to %D.
		return formatDescriptionTextsSeconds(descr, duration_Perc1, utcStartOfActivity_Perc2,
				utcEndOfActivity_Perc3, text_Perc4, typ_Perc5, text_Perc6,
				false);
	}

	public static final String formatDescriptionTextsSeconds(String descr, 
			long duration_Perc1,
			long utcStartOfActivity_Perc2,
			long utcEndOfActivity_Perc3,
			String text_Perc4,
			String typ_Perc5,
			String text_Perc6,
			boolean displaySeconds) {
		return formatDescriptionWithExtras(descr, duration_Perc1, utcStartOfActivity_Perc2,
				utcEndOfActivity_Perc3, text_Perc4, typ_Perc5, text_Perc6, "",
				displaySeconds);
	}

	/**
	 *  Replaces %1 to %9 and %A to %D in the description.
	 * @param descr description format
	 * @param duration_Perc1 duration in seconds
	 * @param utcStartOfActivity_Perc2 start date of activity
	 * @param utcEndOfActivity_Perc3 end date of activity
	 * @param text_Perc4 text for %4, e.g. driver name
	 * @param typ_Perc5 e.g. event type
	 * @param text_Perc6 also e.g. event type
	 * @param text_Perc7 e.g. vehicle registration number
	 * @param displaySeconds true if format should include seconds for date
	 * @return formatted description text for breach item
	 */
	public static final String formatDescriptionFull(String descr,
			long duration_Perc1,
			long utcStartOfActivity_Perc2,
			long utcEndOfActivity_Perc3,
			String text_Perc4,
			String typ_Perc5,
			String text_Perc6,
			String text_Perc7,
			String text_Perc8,
			String text_Perc9,
			String text_Perc10,
			String text_Perc11,
			String text_Perc12,
			String text_Perc13,
			boolean displaySeconds) {
		
		DateWrapper dateWrapperStart, dateWrapperEnd;
		if (displaySeconds) {
			dateWrapperStart = new DateWrapper(new Date(utcStartOfActivity_Perc2*1000), 10, Locale.getDefault(), timeZone);
			dateWrapperEnd = new DateWrapper(new Date(utcEndOfActivity_Perc3*1000), 10, Locale.getDefault(), timeZone);
		}
		else {
			dateWrapperStart = new DateWrapper(new Date(utcStartOfActivity_Perc2*1000), 8, Locale.getDefault(), timeZone);
			dateWrapperEnd = new DateWrapper(new Date(utcEndOfActivity_Perc3*1000), 8, Locale.getDefault(), timeZone);
		}
		String retVal = descr;
		// Replacements run in sequence on the growing result. Text substituted for an earlier
		// placeholder is scanned again, so a driver name containing "%5" would have it replaced by
		// typ_Perc5.
		retVal = retVal.replace("%1", formatDurationText(duration_Perc1, displaySeconds));
		retVal = retVal.replace("%2", dateWrapperStart.toString());
		retVal = retVal.replace("%3", dateWrapperEnd.toString());
		retVal = retVal.replace("%4", text_Perc4); 
		retVal = retVal.replace("%5", typ_Perc5); 
		retVal = retVal.replace("%6", text_Perc6); 
		retVal = retVal.replace("%7", text_Perc7); 
		retVal = retVal.replace("%8", text_Perc8); 
		retVal = retVal.replace("%9", text_Perc9); 
		// Letters are used beyond %9 because a "%10" placeholder would already be consumed by the
		// "%1" replacement above.
		retVal = retVal.replace("%A", text_Perc10); 
		retVal = retVal.replace("%B", text_Perc11); 
		retVal = retVal.replace("%C", text_Perc12); 
		retVal = retVal.replace("%D", text_Perc13); 
		return retVal;
	}

	/**
	 *  Like formatDescriptionFull, with empty texts for %8 to %D.
	 * @param descr description format
	 * @param duration_Perc1 duration in seconds
	 * @param utcStartOfActivity_Perc2 start date of activity
	 * @param utcEndOfActivity_Perc3 end date of activity
	 * @param text_Perc4 text for %4, e.g. driver name
	 * @param typ_Perc5 e.g. event type
	 * @param text_Perc6 also e.g. event type
	 * @param text_Perc7 e.g. vehicle registration number
	 * @param displaySeconds true if format should include seconds for date
	 * @return formatted description text for breach item
	 */
	public static final String formatDescriptionWithExtras(String descr,
			long duration_Perc1,
			long utcStartOfActivity_Perc2,
			long utcEndOfActivity_Perc3,
			String text_Perc4,
			String typ_Perc5,
			String text_Perc6,
			String text_Perc7,
			boolean displaySeconds)
	{
		// The unused placeholders %8 to %D are replaced by empty strings, so they vanish from the
		// text instead of staying visible.
		return formatDescriptionFull(descr, duration_Perc1, utcStartOfActivity_Perc2,
				utcEndOfActivity_Perc3, text_Perc4, typ_Perc5, text_Perc6, text_Perc7, "", "",
				"", "", "", "", displaySeconds);
	}
	

	/** Static method to handle the overspeeding breach output in
	 * terms of date format.
	 * 
	 * @param descr Pattern for description using %1, %2, %3, %4
	 * @param startOfOverspeeding start of overspeeding in seconds
	 * @param endOfOverspeeding end of overspeeding in seconds
	 * @param durationOfOverspeeding duration of overspeeding
	 * @param vrn vehicle registration number
	 * @return formatted breach description 
	 */
	public static final String formatOverspeeding(String descr,
			long startOfOverspeeding,
			long endOfOverspeeding,
			long durationOfOverspeeding,
			String vrn) {
		// This uses minute precision for both dates and the duration.
		return formatOverspeedingSeconds(descr, startOfOverspeeding, endOfOverspeeding,
				durationOfOverspeeding, vrn, false);
	}

	public static final String formatOverspeedingSeconds(String descr,
			long startOfOverspeeding,
			long endOfOverspeeding,
			long durationOfOverspeeding,
			String vrn,
			boolean displaySeconds) {
		DateWrapper dateWrapperStart, dateWrapperEnd;
		if (displaySeconds) {
			dateWrapperStart = new DateWrapper 
			(new Date(startOfOverspeeding*1000),10,Locale.getDefault(),  timeZone);
			dateWrapperEnd = new DateWrapper(new Date(endOfOverspeeding*1000), 10, Locale.getDefault(), timeZone);
		}
		else {
			dateWrapperStart = new DateWrapper 
			(new Date(startOfOverspeeding*1000),8,Locale.getDefault(),  timeZone);
			dateWrapperEnd = new DateWrapper(new Date(endOfOverspeeding*1000), 8, Locale.getDefault(), timeZone);
		}
		String retVal = descr;
		// In this helper, %1 and %2 are dates, %3 is the duration and %4 is the registration. This
		// ordering differs from formatDescriptionFull.
		retVal = retVal.replace("%1", dateWrapperStart.toString());
		retVal = retVal.replace("%2", dateWrapperEnd.toString());
		retVal = retVal.replace("%3", formatDurationText(durationOfOverspeeding, displaySeconds));
		retVal = retVal.replace("%4", vrn); 
		return retVal;
	}
	
	/**
	 *  Fills %1, %3, %5, %6 and %8 in description source strings.
	 * See formatDescriptionWithDates.
	 * @param descr description format
	 * @param duration_Perc1 duration in seconds
	 * @param utc_Perc3_4 date in seconds UTC
	 * @param duration_Perc5 activity duration in seconds (driver card)
	 * @param utc_Perc6_7 date in seconds UTC
	 * @param utc_Perc8_9 date in seconds UTC
	 * @param displaySeconds true if format should include seconds for date
	 * @return formatted description text for breach item
	 */
	public static final String formatDescriptionDurations(String descr, 
			long duration_Perc1,
			long utc_Perc3_4, 			
			long duration_Perc5,
			long utc_Perc6_7, 
			long utc_Perc8_9,
			boolean displaySeconds) {
		DateWrapper dateWrapperStart, dateWrapperEnd, dateWrapperEnd1;
		if (displaySeconds) {
			dateWrapperStart = new DateWrapper(new Date(utc_Perc3_4*1000), 10, Locale.getDefault(), timeZone);
			dateWrapperEnd = new DateWrapper(new Date(utc_Perc6_7*1000), 10, Locale.getDefault(), timeZone);
			dateWrapperEnd1 = new DateWrapper(new Date(utc_Perc8_9*1000), 10, Locale.getDefault(), timeZone);
		}
		else {
			dateWrapperStart = new DateWrapper(new Date(utc_Perc3_4*1000), 8, Locale.getDefault(), timeZone);
			dateWrapperEnd = new DateWrapper(new Date(utc_Perc6_7*1000), 8, Locale.getDefault(), timeZone);
			dateWrapperEnd1 = new DateWrapper(new Date(utc_Perc8_9*1000), 8, Locale.getDefault(), timeZone);
		}
		String retVal = descr;
		// Durations here never show seconds, whatever displaySeconds says; that flag only affects
		// the dates.
		retVal = retVal.replace("%1", formatDuration(duration_Perc1));
		retVal = retVal.replace("%3", dateWrapperStart.toString());
		retVal = retVal.replace("%5", formatDuration(duration_Perc5));
		retVal = retVal.replace("%6", dateWrapperEnd.toString());
		retVal = retVal.replace("%8", dateWrapperEnd1.toString());
		return retVal;
	}
	
	/** 
	 * Converts duration -- expressed in seconds -- into a String like "hh:mm" with two digits each.
	 * 
	 * @param duration
	 * @return hh:mm String
	 */
	public static String formatDuration(long duration) { 

		return formatDurationText(duration, false);
	}
	
	private static String formatDurationText(long duration, boolean displaySeconds) {
		NumberFormat nf = new DecimalFormat("00");
		long lDuration = duration;
		String retVal = "";
		// A negative duration is formatted by its magnitude with a leading "-". For example, -90 s
		// gives "-00:01".
		if(lDuration < 0) {
			retVal = "-";
			lDuration = Math.abs(lDuration);
		}
		long durationHour = lDuration / 3600;
		// For example, 3725 s gives "01:02", or "01:02:05" when seconds are shown. Hours are not
		// limited to two digits.
		long durationMinute = (lDuration - durationHour * 3600)	/ 60;
		retVal = retVal + nf.format(durationHour) + ":" + nf.format(durationMinute);
		if (displaySeconds) {
			long durationSeconds = (lDuration - durationHour * 3600 -  (durationMinute * 60));
			retVal = retVal + ":" + nf.format(durationSeconds);
		}
		return retVal;
	}
	
	public Object getTitle() {
		return title;
	}
	public String getShortDescription() {
		return shortDescription;
	}

	public int compareTo(Object o) {
		// A ClassCastException is thrown when o is not a BreachItem.
		return compareItems((BreachItem)o);
	}
}
