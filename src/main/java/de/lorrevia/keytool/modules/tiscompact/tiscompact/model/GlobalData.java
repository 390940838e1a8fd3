package de.lorrevia.keytool.modules.tiscompact.tiscompact.model;

import de.lorrevia.keytool.gui.helper.ConfigDataProvider;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.LogViewerIf;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for encapsulation of global data's which can be used
 * all over the applicaion
 *
 */
public class GlobalData {
    /** classname, for logging only */
    final static private String CLASSNAME=GlobalData.class.getName();
    /** the logger */
    private Logger logger;
    /**
     * Single shared instance, created on the first getInstance call. All callers share its
     * formatters, logger, log viewer and configuration reference.
     */
    static private GlobalData globalData;

    /**
     * interface for a logviewer
     */
    private LogViewerIf logViewerIf = null;
    /** translation texts */
    private GlobalTranslation globalTranslation = GlobalTranslation.getInstance();
    /** Locale information */
    Locale actLocale = Locale.getDefault();

    /** DateTimeFormatter for MEDIUM format */
    private DateFormat dfMedium = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);

    /** DateTimeFormatter for day of week, e.g. Tue */
    private DateFormat dfName   = new SimpleDateFormat("EEE");

    /** DateTimeFormatter for a full date-time string */
    private DateFormat dfDateTime = SimpleDateFormat.getDateTimeInstance( SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);

    /** DateTimeFormatter for a time */
    protected DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /** reference to the configured data */
    protected ConfigDataProvider configDataProvider;

/**
 * hidden constructor
 */
    private GlobalData() {
        // The formatters start in UTC so output does not depend on the host zone until setTimeZone
        // or setConfigDataProvider replaces it. dfName is not set here and keeps the host default
        // zone until setTimeZone is called.
        dfDateTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        dfMedium.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.logger = Logger.getLogger(CLASSNAME);
    }

/**
 * Get the instance of this class
 * @return
 *  the instance
 */
  public static final GlobalData getInstance() {
      // Created on first use and reused by every later call.
      if (globalData == null) {
          globalData = new GlobalData();
      }
      return globalData;
  }
/**
 * register a logviewer
 * @param logViewer
 *  the log viewer
 */
  public void registerLogViewer(LogViewerIf logViewer) {
      this.logViewerIf = logViewer;
  }
/**
 * show a text in the log viewer
 * @param text
 *  the text to be shown
 */
  public void showInLogViewer(String text) {
      // Without a registered viewer the text still goes to standard error instead of being
      // dropped.
      if (logViewerIf == null) {
          System.err.println(text);
      } else {
          logViewerIf.showText(text);
      }
  }
/**
 * show an exception in the log viewer
 * @param ex
 *  the exception to be shown
 */
  public void showInLogViewer(Exception ex) {
      StringWriter stringWriter = new StringWriter();
      // A logger without its own level (getLevel is null) takes the else branch. Only FINE or more
      // detailed levels (FINER, FINEST, ALL have lower int values) send the stack trace to the
      // viewer.
      if (logger.getLevel() != null && logger.getLevel().intValue() <= Level.FINE.intValue()) {
          ex.printStackTrace(new PrintWriter(stringWriter));
          showInLogViewer(stringWriter.toString());
      } else {
          ex.printStackTrace();
      }
  }
  /**
  * get a reference to the logger
  * @return logger
  *  the used logger
  */
  public Logger getLogger() {
      return logger;
  }

  /**
  * set a reference to the logger
  * @param logger
  *  the used logger
  */
  public void setLogger(Logger logger) {
      this.logger = logger;
  }

  /**
  * get a reference to the logviewer
  * @return logViewerIf
  */
  public LogViewerIf getLogViewerIf() {
      return logViewerIf;
  }

  /**
  * set a reference to the logviewer
  * @param logViewerIf
  */
  public void setLogViewerIf(LogViewerIf logViewerIf) {
      this.logViewerIf = logViewerIf;
  }

  /**
   * Holds the default locale captured when the instance was created; nothing in this class updates
   * it.
   */
  public Locale getActLocale() {
      return actLocale;
  }

/**
 * method to get a literal value depending on the language chosen
 * @param key
 *  the key value
 * @return text
 *  the text corresponding to the key
 */
  public String getString(String key) {
      String retVal;
      try {
          retVal=globalTranslation.getElementText(key);
      } catch(Exception ex) {
          // If lookup fails, the UNKNOWN_ERROR text is returned with the key's hash code appended,
          // e.g. key "A" gives the text plus " 65". A null key appends nothing.
          String hash="";
          if(key!=null) {
              hash=" "+key.hashCode();
          }
          retVal=globalTranslation.getElementText("UNKNOWN_ERROR")+hash;
      }
      return retVal;
  }
/**
 * Formats a time in MEDIUM format
 * @param timeInMillis
 * @return string representation with date and time
 */
    public String getDateTime(long timeInMillis) {
        String retVal = "";

        // Both 0 and 0xFFFFFFFF * 1000 give an empty string; any other value is formatted in the
        // current zone of dfDateTime.
        if (timeInMillis != 0xFFFFFFFFL * 1000 && timeInMillis != 0) {
            retVal = dfDateTime.format(new Date(timeInMillis));
        }
        return retVal;
    }

/**
 * Formats a time in MEDIUM format
 * @param timeInMillis
 * @return string representation with date only
 */
    public String getDateMedium(long timeInMillis) {
        String retVal = "";

        // Only the 0xFFFFFFFF * 1000 value is blanked here; 0 is formatted as the epoch date.
        if (timeInMillis != 0xFFFFFFFFL * 1000) {
            retVal = dfMedium.format(new Date(timeInMillis));
        }
        return retVal;
    }

/**
 * Formats day of week, e.g. "Tue"
 * @param timeInMillis
 * @return day
 */
    public String getDateDay(long timeInMillis) {
        String retVal = "";

        if (timeInMillis != 0xFFFFFFFFL * 1000) {
            retVal = dfName.format(new java.util.Date(timeInMillis));
        }
        return retVal;
    }
/**
 * Format time as string
 * @param timeInMillis
 *  Value of the time (absolute time)
 * @return time
 *  the time as formatted string
 */
    public String getTime(long timeInMillis) {
        String retVal = "";

        if (timeInMillis != 0xFFFFFFFFL * 1000) {
            retVal = timeFormat.format(new java.util.Date(timeInMillis));
        }
        return retVal;
    }

/**
 * Get the date time formatter
 * @return
 *  the date time formatter
 */
    public DateFormat getDateTimeFormatter() {
        // Returns the shared formatter itself, so zone changes made through it also affect
        // getDateTime. DateFormat is not synchronized, so concurrent callers must coordinate.
        return dfDateTime;
    }

/**
 * set the time zone for all used formatters
 * @param timeZone
 *  the time zone used in formatters
 */
    public void setTimeZone(TimeZone timeZone) {
        dfDateTime.setTimeZone(timeZone);
        dfMedium.setTimeZone(timeZone);
        dfName.setTimeZone(timeZone);
        timeFormat.setTimeZone(timeZone);
    }
/**
 * Set a reference to the configuration data
 * @param configDataProvider
 *  the configuration data
 */
    public void setConfigDataProvider(ConfigDataProvider configDataProvider) {
        this.configDataProvider = configDataProvider;
        // The provider is stored first, then all four formatters are switched to its time zone.
        setTimeZone(TimeZone.getTimeZone(configDataProvider.getTimeZone()));
    }
/**
 * Get the configuration data
 * @return
 *  the configuration data
 */
    public ConfigDataProvider getConfigDataProvider() {
        return configDataProvider;
    }


}
