/*
 * Wraps an instant in milliseconds together with a display style, locale, optional suffix and id
 * so it can be shown as text and sorted. Every constructor ends in the long-based one, and the
 * time-zone and second-sorting-value variants set their extra field after that call. toString
 * picks a format by style and renders it in timeZone, which defaults to UTC. compareTo orders by
 * time, then by secondSortingValue, and reverses the result unless setSortingOrder(true) was
 * called.
 */
package de.ixsavio.tools.gui.comboboxmodel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateWrapper implements Comparable
{
    /**
     * Epoch milliseconds; the single time value read by toString, getCalendar and compareTo.
     */
    private long timeInMillis;
    /**
     * One of the ID_STYLE constants; values without a case fall to the default format in toString.
     */
    private int style;
    private int id;
    private String addOn;
    private Locale locale;
    /**
     * Tie-breaker for equal times, consulted only when this instance's value is non-empty.
     */
    private String secondSortingValue = "";
    private TimeZone timeZone = TimeZone.getTimeZone("UTC");

    /**
     * ID_STYLE_FULL has no case of its own in toString and gets the default medium date, short
     * time format.
     */
    public static final int ID_STYLE_FULL                   = 0;
    public static final int ID_STYLE_MONTH_YEAR             = 1;
    public static final int ID_STYLE_YEAR                   = 2;
    public static final int ID_STYLE_HOUR_MINUTE_SECOND     = 3;
    public static final int ID_STYLE_HOUR_MINUTE            = 4;
    public static final int ID_STYLE_MINUTE_SECOND          = 5;
    public static final int ID_STYLE_SECOND                 = 6;
    public static final int ID_STYLE_DATE                   = 7;
    public static final int ID_STYLE_FULL_DATE_TIME         = 9;

    /**
     * These two styles ignore addOn and build date and time with separate formatters.
     */
    public static final int ID_STYLE_DATE_TIME_SURROUNDED_BY_BRACKETS   = 8;
    public static final int ID_STYLE_DATE_TIME_WITH_SECONDS_SURROUNDED_BY_BRACKETS   = 10;


    public DateWrapper(Date date, int style, Locale locale, TimeZone timeZone)
    {
        this(date,style,"",-1, locale);
        this.timeZone = timeZone;
    }

    public DateWrapper(Date date, int style, Locale locale)
    {
        this(date,style,"",-1, locale);
    }

    public DateWrapper(Date date, int style, Locale locale, String secondSortingValue)
    {
        this(date,style,"",-1, locale);
        this.secondSortingValue = secondSortingValue;
    }

    public DateWrapper(Date date, int style, int id, Locale locale)
    {
        this(date,style,"",id, locale);
    }

    public DateWrapper(Calendar calendar, int style, Locale locale)
    {
        this(calendar,style,"",-1, locale);
    }

    public DateWrapper(Calendar calendar, int style, int id, Locale locale)
    {
        this(calendar,style,"",id, locale);
    }

    public DateWrapper(Calendar calendar, int style, String addOn, int id, Locale locale)
    {
        this(calendar.getTimeInMillis(),style,addOn,id, locale);
    }

    public DateWrapper(Date date, int style, String addOn, int id, Locale locale)
    {
        this(date.getTime(),style,addOn,id, locale);
    }

    /**
     * A null addOn becomes empty so toString can append it without a check.
     */
    public DateWrapper(long timeInMillies, int style, String addOn, int id, Locale locale)
    {
        timeInMillis = timeInMillies;
        this.style = style;
        this.id = id;
        this.locale = locale;
        if (addOn == null)
        {
            addOn = "";
        }
        this.addOn  = addOn;
    }

    /**
     * False by default, so compareTo negates its result and a natural sort puts later times first.
     */
    private boolean ascending = false;

    public void setSortingOrder(boolean ascending)
    {
        this.ascending = ascending;
    }

    public String toString()
    {
        // Zero and this fixed constant both render as an empty string, whatever the style.
        if ((timeInMillis == 4294967295000L) || (timeInMillis == 0))
        {
            return "";
        }

        DateFormat df;
        // Styles 8 and 10 reach the default branch here, but that formatter is never used because
        // the checks below return first.
        switch (style)
        {
            case ID_STYLE_MONTH_YEAR:
                df = new SimpleDateFormat("yyyy / MM", locale);
                break;
            case ID_STYLE_YEAR:
                df = new SimpleDateFormat("yyyy", locale);
                break;
            case ID_STYLE_HOUR_MINUTE:
                df = new SimpleDateFormat("HH:mm", locale);
                break;
            case ID_STYLE_HOUR_MINUTE_SECOND:
                df = new SimpleDateFormat("HH:mm:ss", locale);
                break;
            case ID_STYLE_MINUTE_SECOND:
                df = new SimpleDateFormat("mm:ss", locale);
                break;
            case ID_STYLE_SECOND:
                df = new SimpleDateFormat("ss", locale);
                break;
            case ID_STYLE_DATE:
                df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                break;
            case ID_STYLE_FULL_DATE_TIME:
                df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
                break;
            default:
                df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale);
        }

        if (style == ID_STYLE_DATE_TIME_SURROUNDED_BY_BRACKETS)
        {
            DateFormat dfDate = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            DateFormat dfTime = SimpleDateFormat.getTimeInstance(DateFormat.SHORT, locale);

            dfDate.setTimeZone(timeZone);
            dfTime.setTimeZone(timeZone);

            return dfDate.format(timeInMillis) + " (" + dfTime.format(timeInMillis) + ")";
        }

        if (style == ID_STYLE_DATE_TIME_WITH_SECONDS_SURROUNDED_BY_BRACKETS)
        {
            DateFormat dfDate = SimpleDateFormat.getDateInstance(DateFormat.LONG, locale);
            DateFormat dfTime = SimpleDateFormat.getTimeInstance(DateFormat.MEDIUM, locale);

            dfDate.setTimeZone(timeZone);
            dfTime.setTimeZone(timeZone);

            return dfDate.format(timeInMillis) + " (" + dfTime.format(timeInMillis) + ")";
        }

        // Only single-formatter styles append addOn; for example style 4 with addOn " h" at 14:05
        // in timeZone gives "14:05 h".
        df.setTimeZone(timeZone);
        return df.format(timeInMillis) + addOn;
    }

    public Calendar getCalendar()
    {
        return getCalendar(false);
    }

    /**
     * With useUTC false the calendar uses the JVM default zone, not the timeZone field, so its
     * fields can differ from the toString output.
     */
    public Calendar getCalendar(boolean useUTC)
    {
        Calendar cal;

        if (useUTC)
        {
            cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"), locale);
        }
        else
        {
            cal = new GregorianCalendar(locale);
        }

        cal.setTimeInMillis(timeInMillis);
        return cal;
    }

    public int getId()
    {
        return id;
    }

    public String getAddOn()
    {
        return addOn;
    }

    public int compareTo(DateWrapper dateWrapper)
    {
        int retVal = 0;

        if (dateWrapper.timeInMillis == timeInMillis)
        {
            retVal = 0;
        }
        else
        {
            if (timeInMillis > dateWrapper.timeInMillis)
            {
                retVal = 1;
            }
            else
            {
                retVal = -1;
            }

        }

        // Applied before the direction flip, so the tie-break is reversed as well.
        if ((retVal == 0) && (secondSortingValue.length() > 0))
        {
            // Equal times are additionally ordered by the second sorting value
            retVal = secondSortingValue.compareTo(dateWrapper.secondSortingValue);
        }

        // Example: times 1000 and 2000 compare as -1, negated to 1, so the later wrapper sorts
        // first.
        if (! ascending)
        {
            retVal = - retVal;
        }
        return retVal;
    }

    /**
     * Casts and delegates; an argument that is not a DateWrapper throws ClassCastException.
     */
    @Override
    public int compareTo(Object object)
    {
        return this.compareTo((DateWrapper) object);
    }

}
