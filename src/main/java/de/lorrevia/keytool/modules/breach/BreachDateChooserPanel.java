/*
 * Calendar popup panel that marks days with a recorded breach in bold green and lets the user pick
 * only those days. Both constructors fix the panel to UTC so that its day boundaries match
 * BreachDateModel.hasDate, which works on UTC day starts. createDateLabel supplies day buttons
 * whose action checks the colour that updateDateLabel gave them, so the colour set on each repaint
 * also decides what can be selected. Month and year headings share one white, bold label style.
 */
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

public class BreachDateChooserPanel extends DateChooserPanel {
	private static final long serialVersionUID = 798307452703368033L;
	// Color of dates with a breach
	private Color highlightColor = new Color(0x24db1a); // green


	public BreachDateChooserPanel(BreachDateModel dateModel, boolean showToday, boolean showNone, boolean showWeeks) {
		super(dateModel, showToday, showNone, showWeeks);
		setPreferredSize(new Dimension(195, 170));
		setTimeZone(TimeZone.getTimeZone("UTC"));
		}

	public BreachDateChooserPanel(boolean showToday, boolean showNone, boolean showWeeks) {
		super(showToday, showNone, showWeeks);
		setPreferredSize(new Dimension(195, 170));
		setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	protected JComponent createDateLabel(int dateStyle) {
		final DateJideButton btn = new DateJideButton();
		btn.setBackgroundOfState(3, Color.WHITE);
        btn.setBackgroundOfState(2, Color.WHITE);
        btn.setBackgroundOfState(1, Color.WHITE);
        btn.setPreferredSize(new Dimension(22, 16));
        btn.setAction(new AbstractAction() {
			private static final long serialVersionUID = -3266816946576599638L;
	
			public void actionPerformed(ActionEvent e) {
				final DateJideButton btn = (DateJideButton)e.getSource();
				// The colour is the selection rule: only days that updateDateLabel painted with
				// highlightColor, that is days the model reports through hasDate, become the
				// selected calendar, and clicks on other days do nothing.
				if (btn.getForeground().equals(highlightColor))
					setSelectedCalendar(btn.getCalendar());
			}
		});

        return btn;		
	}
	
	protected void updateDateLabel(JComponent dateLabel, Calendar date, boolean isSelected, boolean isToday, boolean withinCurrentMonth) {
		super.updateDateLabel(dateLabel, date, isSelected, isToday, withinCurrentMonth);
		((DateJideButton)dateLabel).setCalendar(date);
		dateLabel.setBackground(Color.WHITE);
		
		// Highlighting, font weight and border are applied only with a BreachDateModel; with any
		// other model the day keeps the base styling on a white background.
		if (getDateModel() instanceof BreachDateModel) {
			final BreachDateModel model = (BreachDateModel)getDateModel();
			// Create highlighted date
			Font f = dateLabel.getFont();
			// hasDate compares this millisecond value against UTC day starts; a breach at 90000
			// seconds has its day start at 86400 s, which matches the label whose time is 86400000
			// ms.
			if (model.hasDate(date.getTime())){
				dateLabel.setForeground(highlightColor);
				f = f.deriveFont(Font.BOLD);
			}
			else
				f = f.deriveFont(Font.PLAIN);
			dateLabel.setFont(f);

			// Draw border
			if (isSelected) 
				dateLabel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalGuiParameters.BORDER_LIGHT_COLOR));
			else
				dateLabel.setBorder(new EmptyBorder(0,0,0,0));
		}
	}

	protected JComponent createMonthLabel() {
		JLabel monthLabel = new JLabel();
		monthLabel.setForeground(Color.WHITE);
		Font font = monthLabel.getFont();
		font = font.deriveFont(Font.BOLD);
		monthLabel.setFont(font);
		return monthLabel;
	}

	protected JComponent createYearLabel() {
		return createMonthLabel();
	}

	private class DateJideButton extends JideButton {
		private static final long serialVersionUID = -872870764568440163L;
		private Calendar calendar = null;
		
		
		public DateJideButton() {
			super();
		}

		
		public Calendar getCalendar(){
			return this.calendar;
		}

		
		public void setCalendar(Calendar date){
			// Keeps only year, month and day at midnight in UTC, so the time of day is dropped.
			this.calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			// Without clear() the new calendar would keep the current time's hour, minute, second
			// and millisecond, since set(year, month, day) leaves those fields unchanged.
			this.calendar.clear();
			this.calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		}
	}

}
