/*
 * Table cell renderer that shows Date values as text, using one DateFormat built in the
 * constructor. Each constructor starts from a medium date-time format and replaces it according to
 * which of the two style arguments are non-negative. setValue formats every cell through that
 * single format and keeps the last text for getFormattedValue.
 */
package de.lorrevia.keytool.modules.renderer;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for date colums in table (jTable)
 */
public class DateRenderer extends DefaultTableCellRenderer implements Serializable
{
  static final long serialVersionUID = -6803159439231523477L;
  protected DateFormat dateFormat;
  /**
   * Holds the text from the most recent setValue call; because a table reuses one renderer for
   * many cells, it reflects the last cell rendered.
   */
  String formattedValue;

  public DateRenderer(Locale locale)
  {
    this(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
  }

  public DateRenderer(int timeOrDateStyle, int dateOrTimeStyle, Locale locale)
  {
    dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    setHorizontalAlignment(LEFT);
    // The first argument is used as the date style and the second as the time style. Both
    // non-negative gives date and time, only the first gives a date, and only the second gives a
    // time. Both negative gives the default short date-time format, where locale is not used.
    if (timeOrDateStyle >= 0)
    {
      if (dateOrTimeStyle >= 0)
      {
        dateFormat = SimpleDateFormat.getDateTimeInstance(timeOrDateStyle, dateOrTimeStyle, locale);
      }
      else
      {
        dateFormat = SimpleDateFormat.getDateInstance(timeOrDateStyle, locale);
      }
    }
    else
    {
      if (dateOrTimeStyle >= 0)
      {
        dateFormat = SimpleDateFormat.getTimeInstance(dateOrTimeStyle, locale);
      }
      else
      {
        dateFormat = SimpleDateFormat.getInstance();
      }
    }
    // This constructor always renders in UTC, whatever the default time zone is; the four-argument
    // constructor takes the zone as a parameter.
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  public DateRenderer(int timeOrDateStyle, int dateOrTimeStyle, Locale locale, TimeZone timeZone)
  {
    dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    setHorizontalAlignment(LEFT);
    if (timeOrDateStyle >= 0)
    {
      if (dateOrTimeStyle >= 0)
      {
        dateFormat = SimpleDateFormat.getDateTimeInstance(timeOrDateStyle, dateOrTimeStyle, locale);
      } else
      {
        dateFormat = SimpleDateFormat.getDateInstance(timeOrDateStyle, locale);
      }
    } else
    {
      if (dateOrTimeStyle >= 0)
        {
          dateFormat = SimpleDateFormat.getTimeInstance(dateOrTimeStyle, locale);
        } else
        {
          dateFormat = SimpleDateFormat.getInstance();
        }
      }
    dateFormat.setTimeZone(timeZone);
  }

  @Override
  public void setValue(final Object value)
  {
    formattedValue = "";
    // Null and non-Date values render as an empty string, not as their toString text.
    if (value != null && value instanceof Date)
    {
      long timeInMillis = ((Date) value).getTime();
      // 0xFFFFFFFF seconds marks an invalid date and is shown empty
      if (timeInMillis != 4294967295000L)
      {
        formattedValue = (dateFormat).format((Date) value);
      }
    }
    super.setValue(formattedValue);
  }

  public String getFormattedValue()
  {
    return formattedValue;
  }

  public DateFormat getDateFormat()
  {
    return dateFormat;
  }
}
