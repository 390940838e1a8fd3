/*
 * Date range model that marks a day green when any ActivityPoint in the list falls inside the 24
 * hours that start at the given calendar's instant, and white otherwise. The untyped list must
 * hold only ActivityPoint objects.
 */
package de.lorrevia.keytool.gui.calendar;

import com.jidesoft.combobox.DefaultDateModel;

import de.lorrevia.keytool.gui.components.ActivityPoint;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityDateModel extends DefaultDateModel  {

  private ArrayList activities;
  
  public ActivityDateModel(ArrayList activities, Calendar startCalendar, Calendar endCalendar) {
    super(startCalendar, endCalendar);
    this.activities = activities;
  }
  
  public Color getColor(Calendar date) {
    for (ActivityPoint activity: (ArrayList<ActivityPoint>)activities) {
      // Half-open window: for a calendar at 0 ms it covers 0 up to 86399999 ms, so an activity at
      // exactly 86400000 belongs to the next day.
      if (activity.getDateLong() >= date.getTimeInMillis() 
          && activity.getDateLong() < date.getTimeInMillis() + 24*3600*1000) {
        return new Color(39, 184, 68);
      }
    }
    
    return Color.WHITE;
  }
}
