package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

/*
 * Includes the list of breaches and exceptions
 *
 */
public abstract class CheckForBreaches {

  /**
   * The protected constructor keeps the empty default lists. It leaves translation and
   * inspectionConfig null.
   */
  protected ArrayList<ActivityItem> activities = new ArrayList<ActivityItem>();
  protected Translation translation;


  // breaches
  protected TreeSet<BreachItem> breachList = new TreeSet<BreachItem>();
  protected TreeSet<BreachItem> exceptionList = new TreeSet<BreachItem>();

  /**
   * All periods are in seconds, e.g. FOUR_THIRTY_HOUR_PERIOD = 4.5 * 3600 = 16200. A few constants
   * are int rather than long.
   */
  public static final long FIFTY_SIX_HOURS_PERIOD = 201600;
  public static final long FOURTYFIVE_HOURS_PERIOD = 162000;
  public static final long FOURTYTWO_HOURS_PERIOD = 151200;
  public static final long THIRTYSIX_HOURS_PERIOD = 129600;
  public static final int EIGHT_HOURS_PERIOD = 28800;
  public static final long TWENTYFOUR_HOURS_PERIOD = 86400; // one day
  public static final long TWENTYTWO_HOURS_PERIOD = 79200;
  public static final long ELEVEN_HOURS_PERIOD = 39600;  // minimum daily rest period between 2 shifts
  public static final long NINE_HOURS_PERIOD = 32400;
  public static final int SEVEN_HOURS_PERIOD = 25200;
  public static final long QUARTER_HOUR_PERIOD = 900;
  public static final long HALF_HOUR_PERIOD = 1800;
  public static final int EIGHT_AND_A_HALF_HOUR_PERIOD = 30600;
  public static final long NINTY_HOURS_PERIOD = 324000;
  public static final long SEVENTY_HOURS_PERIOD = 252000;
  public static final long SIXTY_HOURS_PERIOD = 216000;
  public static final long TWENTY_HOURS_PERIOD = 72000;
  public static final long THIRTY_HOURS_PERIOD = 108000;
  public static final long TEN_HOURS_PERIOD = 36000;
  public static final long FIVE_HOUR_PERIOD = 18000;
  public static final long SIX_HOUR_PERIOD = 21600;
  public static final long FOUR_THIRTY_HOUR_PERIOD = 16200L;
  public static final long HUNDRED_TWELVE_AND_A_HALF_HOURS_PERIOD = 405000;
  public static final long THREE_QUARTER_HOUR_PERIOD = 2700L;
  public static final long HUNDRED_HOURS_PERIOD = 360000;
  public static final long WEEKLY_PERIOD = 604800; // one week
  public static final long TWELVE_HOURS_PERIOD = 43200;
  public static final long SIX_DAY_PERIOD = 518400;
  public static final long ONE_HOUR_PERIOD = 3600;

  protected InspectionConfig inspectionConfig;

  /**
   * @param activities The activities of the driver file
   * @param translation The translation of the driver
   * @param breachList The a list of the breaches for the driver
   * @param exceptionList The list of exognization & extraordinary cases
   */
  public CheckForBreaches(ArrayList<ActivityItem> activities,
                          Translation translation, TreeSet<BreachItem> breachList, TreeSet<BreachItem> exceptionList, InspectionConfig inspectionConfig) {

    // The caller's sets are stored as given, so breaches added by doChecking appear in the
    // caller's sets.
    this.activities = activities;
    this.translation = translation;
    this.breachList = breachList;
    this.exceptionList = exceptionList;
    this.inspectionConfig = inspectionConfig;
  }

  protected CheckForBreaches(ArrayList<ActivityItem> activities) {
    this.activities = activities;
  }

  /**
   * The main method to start the calculation of the breaches
   */
  public abstract void doChecking();

  /**
   * Listing of the breach list of an object
   * @return breach list as TreeSet
   */
  public TreeSet<BreachItem> getBreachList() {
    // Returns the stored set itself. Being a TreeSet, it keeps one entry per set of BreachItems
    // that compare as equal.
    return breachList;
  }

  /**
   * Listing of the exceptionList list of an object
   * @return exceptionList list as Collection
   */
  public Collection<BreachItem> getExceptionList() {
    return this.exceptionList;
  }
}
