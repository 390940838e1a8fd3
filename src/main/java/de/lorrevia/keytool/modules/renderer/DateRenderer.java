/*
 * Formats java.util.Date cell values of a Swing table as left-aligned text through one DateFormat
 * chosen at construction. Each constructor picks a date, time or date-time style from two style
 * codes and sets the time zone, UTC unless one is passed. setValue turns each incoming value into
 * the string that the label shows and getValue returns.
 */
package de.lorrevia.keytool.modules.renderer;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DateRenderer extends DefaultTableCellRenderer
    implements Serializable {
	
	static final long serialVersionUID = -6803159439231523477L;
    protected DateFormat dfDateTime = DateFormat.getDateTimeInstance( DateFormat.MEDIUM,
                                                                      DateFormat.MEDIUM );

    String value;

    public DateRenderer( Locale locale ) {
        this( DateFormat.MEDIUM, DateFormat.MEDIUM, locale );
    }

    /**
     * A negative code leaves out its part. For example, (DateFormat.SHORT, -1, locale) gives a
     * date-only format, and (-1, -1, locale) falls back to DateFormat.getInstance(), which ignores
     * the locale passed.
     */
    public DateRenderer( int dateFormat, int timeFormat, Locale locale ) {
        setHorizontalAlignment( SwingConstants.LEFT );

        if ( dateFormat >= 0 ) {
            if ( timeFormat >= 0 ) {
                dfDateTime = DateFormat.getDateTimeInstance( dateFormat, timeFormat, locale );
            } else {
                dfDateTime = DateFormat.getDateInstance( dateFormat, locale );
            }
        } else {
            if ( timeFormat >= 0 ) {
                dfDateTime = DateFormat.getTimeInstance( timeFormat, locale );
            } else {
                dfDateTime = DateFormat.getInstance();
            }
        }
        
        dfDateTime.setTimeZone( TimeZone.getTimeZone("UTC") );
    }


    public DateRenderer( int dateFormat, int timeFormat, Locale locale, TimeZone timeZone ) {
        setHorizontalAlignment( SwingConstants.LEFT );

        if ( dateFormat >= 0 ) {
            if ( timeFormat >= 0 ) {
                dfDateTime = DateFormat.getDateTimeInstance( dateFormat, timeFormat, locale );
            } else {
                dfDateTime = DateFormat.getDateInstance( dateFormat, locale );
            }
        } else {
            if ( timeFormat >= 0 ) {
                dfDateTime = DateFormat.getTimeInstance( timeFormat, locale );
            } else {
                dfDateTime = DateFormat.getInstance();
            }
        }
        
        dfDateTime.setTimeZone( timeZone );
    }


    /**
     * Null, any non-Date value and the marker date below all render as an empty string; the cached
     * string, not the Date, is what getValue returns afterwards.
     */
    public void setValue( Object value ) {
        this.value = "";

        if ( (value != null) && (value instanceof java.util.Date) ) {
        	long timeInMillis = ((java.util.Date) value).getTime();
        	// 0xFFFFFFFF seconds is treated as "no date" and shown empty
        	if (timeInMillis != 4294967295000L) {
        		this.value = dfDateTime.format( (java.util.Date) value );
        	}
        }

        super.setValue( this.value );
    }

    public String getValue() {
        return value;
    }


    /**
     * Returns the live formatter, so a change to it, such as a new time zone, applies to every
     * cell rendered afterwards.
     */
    public DateFormat getDateFormater () {
        return dfDateTime;
    }
}
