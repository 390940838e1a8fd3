package de.lorrevia.keytool.modules.breach;

import com.jidesoft.combobox.DateChooserPanel;
import com.jidesoft.swing.JideButton;

import de.lorrevia.keytool.gui.GlobalGuiParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * This class represents a date chooser panel with highlighted breach dates.
 * 
 */
public class BreachDateChooserPanel extends DateChooserPanel {
  /**
   * Keep on compatible
   */
  private static final long serialVersionUID = 798307452703368033L;

  /**
   * Button class that saves the date object the button is created
   * for.
   */
  private class DateJideButton extends JideButton {

    /**
     * Keep on compatible.
     */
    private static final long serialVersionUID = -872870764568440163L;

    private Calendar date = null;

    public DateJideButton() {
    }

    /**
     * getter for date
     * 
     * @return date
     */
    public Calendar getDate() {
      return date;
    }

    /**
     * @param date
     */
    public void setDate(Calendar date) {
      // Only year, month and day of the given calendar are kept, at midnight in UTC.
      this.date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
      this.date.clear();
      this.date.set(date.get(Calendar.YEAR),
          date.get(Calendar.MONTH),
          date.get(Calendar.DAY_OF_MONTH));
    }
  }

  /**
   * The click handler compares a button's foreground against this exact color. The highlight color
   * therefore also decides which days can be selected.
   */
  private Color foregroundColor = new Color(0x24DB1A);

  /**
   * Constructor of this class.
   * 
   * @param model Model with breach dates to highlight
   * @param useToday Flag to control if "today" is used or not
   * @param useNone Flag to control if "None" is used or not
   * @param showWeeks Flag to control if weeks are shown or not
   */
  public BreachDateChooserPanel(BreachDateModel model, boolean useToday, boolean useNone,
      boolean showWeeks) {
    super(model, useToday, useNone, showWeeks);
    setPreferredSize(new Dimension(195, 170));
    // UTC here, as in BreachDateModel, so that day boundaries in the panel and in the model match.
    setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Constructor of this class. DefaultDateModel.
   * 
   * @param useToday Flag to control if "today" is used or not
   * @param useNone Flag to control if "None" is used or not
   * @param showWeeks Flag to control if weeks are shown or not
   */
  public BreachDateChooserPanel(boolean useToday, boolean useNone, boolean showWeeks) {
    super(useToday, useNone, showWeeks);
    setPreferredSize(new Dimension(195, 170));
    setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  protected JComponent createDateLabel(int row) {
    // Each button keeps its own day so the click handler can select it.
    DateJideButton btn = new DateJideButton();
    btn.setBackgroundOfState(3, Color.WHITE);
    btn.setBackgroundOfState(2, Color.WHITE);
    btn.setBackgroundOfState(1, Color.WHITE);
    btn.setPreferredSize(new Dimension(22, 16));
    btn.setAction(new AbstractAction() {
      /**
       * Keep on compatible
       */
      private static final long serialVersionUID = -3266816946576599638L;

      public void actionPerformed(ActionEvent e) {
        // This cast holds because the action is only attached to buttons created in this method.
        DateJideButton btn = (DateJideButton) e.getSource();
        // Only highlighted dates (with an inspection) can be selected
        if (btn.getForeground().equals(foregroundColor)) {
          setSelectedCalendar(btn.getDate());
        }
      }
    });
    return btn;
  }

  @Override
  protected void updateDateLabel(JComponent dateLabel, Calendar date, boolean isSelected, boolean isToday, boolean withinCurentMonth) {
    super.updateDateLabel(dateLabel, date, isSelected, isToday, withinCurentMonth);
    ((DateJideButton) dateLabel).setDate(date);

    dateLabel.setBackground(Color.WHITE);

    // Highlighting applies only with a BreachDateModel. With any other model, the labels get just
    // the white background on top of the base styling.
    if (getDateModel() instanceof BreachDateModel) {
      BreachDateModel model = (BreachDateModel) getDateModel();

      Font f = dateLabel.getFont();
      // Days with an inspection are bold and colored, which makes them selectable. All other days
      // are plain.
      if (model.hasInspection(date.getTime())) {
        dateLabel.setForeground(foregroundColor);
        f = f.deriveFont(Font.BOLD);
      } else {
        f = f.deriveFont(Font.PLAIN);
      }
      dateLabel.setFont(f);
      if (isSelected) {
        dateLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalGuiParameters.BORDER_LIGHT_COLOR));
      } else {
        dateLabel.setBorder(new EmptyBorder(0, 0, 0, 0));
      }
    }
  }

  protected JComponent createMonthLabel() {
    JLabel monthLabel = new JLabel();
    monthLabel.setForeground(Color.WHITE);

    Font f = monthLabel.getFont();
    f = f.deriveFont(Font.BOLD);
    monthLabel.setFont(f);
    return monthLabel;
  }

  protected JComponent createYearLabel() {
    // The year label shares the month label's style: bold white text.
    return createMonthLabel();
  }
}
