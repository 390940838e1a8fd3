/*
 * Date combo box whose popup colours the days that carry activity. createDateChooserPanel builds
 * an inner panel from the box's settings, and the panel takes the box's time zone. When the date
 * model is an ActivityDateModel, each disabled day label gets the model's colour for that day. The
 * no-argument constructor keeps UTC, while the other uses the given zone and centres the text.
 */
package de.lorrevia.keytool.gui.calendar;

import com.jidesoft.combobox.DateChooserPanel;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DateModel;
import com.jidesoft.swing.JideButton;

import java.awt.Color;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class ActivityDateComboBox extends DateComboBox
{
  private static final long serialVersionUID = 826067234384076887L;
  /**
   * Read by the inner panel when it is created, so a zone passed to the constructor only reaches
   * panels built after it was assigned.
   */
  private TimeZone timeZone = TimeZone.getTimeZone("UTC");
  
  public ActivityDateComboBox()
  {
    super();
  }
  
  public ActivityDateComboBox(TimeZone timeZone)
  {
    super();
    this.timeZone = timeZone;
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  protected DateChooserPanel createDateChooserPanel()
  {
    return new ActivityDateChooserPanel(getDateModel(), isShowTodayButton(), isShowNoneButton(), isShowWeekNumbers(), getLocale());
  }
  
  private class ActivityDateChooserPanel extends DateChooserPanel
  {
    private static final long serialVersionUID = -3316944528756456438L;
    
    public ActivityDateChooserPanel(DateModel model, boolean showTodayButton, boolean showNoneButton, boolean showWeekNumbers, Locale locale)
    {
      super(model, showTodayButton, showNoneButton, showWeekNumbers, locale);
      setTimeZone(timeZone);
    }
    
    @Override
    protected void updateDateLabel(final JComponent dateLabel, Calendar date, boolean enabled, boolean isToday, boolean outside) {
      super.updateDateLabel(dateLabel, date, enabled, isToday, outside);
      // Only disabled day labels are recoloured; enabled days keep the library's look.
      if(!enabled && getDateModel() instanceof ActivityDateModel) {
        ActivityDateModel model = (ActivityDateModel)getDateModel();
        Color bgColor = model.getColor(date);
        // White is the model's "no activity" value, so those labels go transparent. Any other
        // colour is set as the state-0 background, and the cast assumes the library's day labels
        // are JideButtons.
        if (!bgColor.equals(Color.WHITE)) {
          dateLabel.setOpaque(true);
          ((JideButton)dateLabel).setBackgroundOfState(0, bgColor);
        } else {
          dateLabel.setOpaque(false);
        }
      }
    }
  }
}
