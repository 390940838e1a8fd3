/*
 * Calendar panel in UTC that marks the days with download files and lets only those days be
 * clicked. updateDateLabel stores each label's day in its DateJideButton. It then asks
 * CustomDateModel.tzFileNames and tzAllArchived about that day and paints it bold green if every
 * file is archived, or bold red if not. The click action uses the same two foreground colours to
 * decide whether a day is clickable and selects the day stored in the button. Changing a colour in
 * one place therefore requires the same change in the other.
 */
package de.lorrevia.keytool.gui.calendar;

import com.jidesoft.combobox.DateChooserPanel;
import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class CustomDateChooserPanel extends DateChooserPanel
{
  private static final long serialVersionUID = 826067234384076887L;

  private TimeZone timeZone;
  /**
   * True only while the click action is inside setSelectedDate.
   */
  private boolean settingSelectedDate = false;

  public CustomDateChooserPanel(CustomDateModel model, boolean showTodayButton, boolean showNoneButton, boolean showWeekNumbers)
  {
    super(model, showTodayButton, showNoneButton, showWeekNumbers);
    this.setPreferredSize(new Dimension(195,170));
    
    // UTC matches the zone that CustomDateModel sets on itself and the UTC midnight that
    // DateJideButton.setDate builds.
    timeZone = TimeZone.getTimeZone("UTC");
    setTimeZone(timeZone);
  }

  public CustomDateChooserPanel(boolean showTodayButton, boolean showNoneButton, boolean showWeekNumbers)
  {
    super(showTodayButton, showNoneButton, showWeekNumbers);
    this.setPreferredSize(new Dimension(195,170));
    
    timeZone = TimeZone.getTimeZone("UTC");
    setTimeZone(timeZone);
  }

  protected JComponent createDateLabel(final int weekdayType)
  {
    DateJideButton btn = new DateJideButton();
    // States 1 to 3 are forced to white so these state changes never shade a day cell.
    btn.setBackgroundOfState(3, Color.WHITE);
    btn.setBackgroundOfState(2, Color.WHITE);
    btn.setBackgroundOfState(1, Color.WHITE);
    btn.setPreferredSize(new Dimension(22,16));
    
    Action acction = new AbstractAction()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        DateJideButton btn = (DateJideButton) e.getSource();
        if (btn.getForeground().equals(Color.RED) || btn.getForeground().equals(new Color(0x24DB1A)))
        {
          // For a day with more than one file, the selection is cleared first, so setSelectedDate
          // starts from an empty selection.
          if (btn.getFireEvent())
          {
            getSelectionModel().clearSelection();
          }
          
          settingSelectedDate = true;
          System.out.println("set Date selection " + "xdate " +btn.getXDate()+ " date " + btn.getDate().getTime());
          // Selects the UTC midnight stored by setDate, not the raw instant of the label's
          // calendar.
          setSelectedDate(btn.getDate().getTime());
          settingSelectedDate = false;
        }
      }
    };
    
    btn.setAction(acction);

    return btn;
  }

  
  @Override
  protected void updateDateLabel(final JComponent dateLabel, Calendar date, boolean enabled, boolean isToday, boolean outside)
  {
    TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());
    // The raw instant of the day is the key for tzFileNames, so a day is marked only if this value
    // equals a stored tz day start exactly.
    Date xdate = date.getTime();
    
    Calendar cal = date;
    // The library styles the label first; the font, colours and border set below then override it.
    super.updateDateLabel(dateLabel, date, enabled, isToday, outside);
    ((DateJideButton)dateLabel).setDate(date);
    ((DateJideButton)dateLabel).setXDate(xdate);
    
    dateLabel.setBackground(Color.WHITE);
    if (getDateModel() instanceof CustomDateModel)
    {
      CustomDateModel model = (CustomDateModel) getDateModel();

      ArrayList fileNames = model.tzFileNames(xdate);
      Font f = dateLabel.getFont();
      // Null means no files on that day: the font becomes plain, and the foreground set by the
      // library stays, so the click action ignores the day.
      if (fileNames != null)
      {
        // cal is the same object as date, so this looks up the same tz key as tzFileNames.
        if(model.tzAllArchived(cal))
          dateLabel.setForeground(new Color (0x24DB1A));
        else
          dateLabel.setForeground(Color.RED);

        f = f.deriveFont(Font.BOLD);
        ((DateJideButton) dateLabel).setFireEvent(fileNames.size() > 1);
      } else
      {
        f = f.deriveFont(Font.PLAIN);
      }
      dateLabel.setFont(f);
      // Enabled days get a light one-pixel frame; disabled days get none.
      if (enabled)
      {
        System.out.println("Dated " + date.getTime() + " xdate " + xdate);
        dateLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalGuiParameters.BORDER_LIGHT_COLOR));
      } else
      {
        dateLabel.setBorder(new EmptyBorder(0,0,0,0));
      }
    }
  }

  /**
   * White bold label; createYearLabel reuses this method, so the year looks the same.
   */
  protected JComponent createMonthLabel()
  {
    JLabel monthLabel = new JLabel();
    monthLabel.setForeground(Color.WHITE);
    Font f = monthLabel.getFont();
    f = f.deriveFont(Font.BOLD);
    monthLabel.setFont(f);
    return monthLabel;
  }

  protected JComponent createYearLabel()
  {
    return createMonthLabel();
  }

  /**
   * Day cell that stores its day so the click action can select it without recomputing it.
   */
  private class DateJideButton extends JideButton
  {
    private static final long serialVersionUID = -872870764568440163L;
    
    /**
     * Raw instant passed to updateDateLabel; this file only prints it.
     */
    private Date xDate = null;
    private Calendar date = null;
    private boolean fireEvent = false;
    
    public DateJideButton()
    {
      super();
    }
    
    public Calendar getDate()
    {
      return date;
    }
    
    /**
     * Rebuilds the day at midnight in UTC, dropping the time of day.
     */
    public void setDate(Calendar date) {
      this.date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
      this.date.clear();
      // Fields are read in the passed calendar's own zone. For example, a calendar in UTC+2
      // showing day 2 at 01:00 yields day 2 at 00:00 UTC, although that instant is day 1 in UTC.
      this.date.set(date.get(Calendar.YEAR),date.get(Calendar.MONTH),date.get(Calendar.DAY_OF_MONTH));
    }
    
    public void setXDate(Date date)
    {
      this.xDate = date;
    }
    
    public Date getXDate()
    {
      return xDate;
    }
    
    public boolean getFireEvent()
    {
      return fireEvent;
    }

    /**
     * Set by updateDateLabel to whether the day holds more than one file.
     */
    public void setFireEvent(boolean fireSelectedDateEventEveryTime)
    {
      this.fireEvent = fireSelectedDateEventEveryTime;
    }
  }
}
