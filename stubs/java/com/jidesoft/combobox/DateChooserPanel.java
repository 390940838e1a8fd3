// Stand-in for the commercial JIDE com.jidesoft.combobox.DateChooserPanel: a month of day labels; clicking a day that
// its DateModel allows selects it in the DefaultDateSelectionModel. Subclasses style the labels through the hooks
// createDateLabel, updateDateLabel, createMonthLabel and createYearLabel.
package com.jidesoft.combobox;

import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DateChooserPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final Color TITLE_BACKGROUND = new Color(51, 94, 168);
    private static final String DAY_PROPERTY = "DateChooserPanel.day";

    private DateModel dateModel;
    private final DefaultDateSelectionModel selectionModel = new DefaultDateSelectionModel();
    private final boolean showWeekNumbers;
    private TimeZone timeZone;
    private boolean showYearButtons;
    private boolean showYearSpinner;
    private boolean alwaysShowShortWeekLabels;
    private int displayYear;
    private int displayMonth;

    private final JComponent monthLabel;
    private final JComponent yearLabel;
    private final JSpinner yearSpinner = new JSpinner(new SpinnerNumberModel(2000, 1, 9999, 1));
    private final JideButton prevYear = new JideButton("\u00ab");
    private final JideButton prevMonth = new JideButton("\u2039");
    private final JideButton nextMonth = new JideButton("\u203a");
    private final JideButton nextYear = new JideButton("\u00bb");
    private final JLabel[] weekDayLabels = new JLabel[7];
    private final JComponent[] dateLabels = new JComponent[42];
    private final JLabel[] weekLabels = new JLabel[6];
    private boolean updatingSpinner;

    public DateChooserPanel(boolean showTodayButton, boolean showNoneButton, boolean showWeekNumbers) {
        this(new DefaultDateModel(), showTodayButton, showNoneButton, showWeekNumbers);
    }

    public DateChooserPanel(DateModel model, boolean showTodayButton, boolean showNoneButton, boolean showWeekNumbers) {
        this(model, showTodayButton, showNoneButton, showWeekNumbers, Locale.getDefault());
    }

    public DateChooserPanel(DateModel model, boolean showTodayButton, boolean showNoneButton, boolean showWeekNumbers,
            Locale locale) {
        super(new BorderLayout());
        setLocale(locale);
        setBackground(Color.WHITE);
        this.dateModel = model;
        this.showWeekNumbers = showWeekNumbers;

        JPanel title = new JPanel(new BorderLayout());
        title.setBackground(TITLE_BACKGROUND);
        JPanel titleCenter = new JPanel(new GridBagLayout());
        titleCenter.setOpaque(false);
        monthLabel = createMonthLabel();
        yearLabel = createYearLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 2, 0, 2);
        titleCenter.add(monthLabel, gbc);
        titleCenter.add(yearLabel, gbc);
        titleCenter.add(yearSpinner, gbc);
        JSpinner.NumberEditor yearEditor = new JSpinner.NumberEditor(yearSpinner, "#");
        yearEditor.getTextField().setColumns(3);
        yearSpinner.setEditor(yearEditor);
        JPanel west = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        west.setOpaque(false);
        east.setOpaque(false);
        west.add(prevYear);
        west.add(prevMonth);
        east.add(nextMonth);
        east.add(nextYear);
        for (JideButton b : new JideButton[] { prevYear, prevMonth, nextMonth, nextYear }) {
            b.setForeground(Color.WHITE);
            b.setMargin(new Insets(0, 2, 0, 2));
            b.setFocusable(false);
        }
        title.add(west, BorderLayout.WEST);
        title.add(titleCenter, BorderLayout.CENTER);
        title.add(east, BorderLayout.EAST);

        prevYear.addActionListener(navigation(-12));
        prevMonth.addActionListener(navigation(-1));
        nextMonth.addActionListener(navigation(1));
        nextYear.addActionListener(navigation(12));
        yearSpinner.addChangeListener(e -> {
            if (!updatingSpinner) {
                displayYear = ((Number) yearSpinner.getValue()).intValue();
                updateCalendar();
            }
        });

        // row 0: week day names, rows 1-6: the days; a first column of week numbers when shown
        JPanel grid = new JPanel(new GridLayout(7, showWeekNumbers ? 8 : 7));
        grid.setOpaque(false);
        if (showWeekNumbers) {
            grid.add(new JLabel());
        }
        for (int i = 0; i < weekDayLabels.length; i++) {
            weekDayLabels[i] = new JLabel("", SwingConstants.CENTER);
            weekDayLabels[i].setForeground(Color.GRAY);
            weekDayLabels[i].setFont(weekDayLabels[i].getFont().deriveFont(Font.PLAIN));
            grid.add(weekDayLabels[i]);
        }
        for (int i = 0; i < dateLabels.length; i++) {
            if (i % 7 == 0) {
                weekLabels[i / 7] = new JLabel("", SwingConstants.CENTER);
                weekLabels[i / 7].setForeground(Color.GRAY);
                if (showWeekNumbers) {
                    grid.add(weekLabels[i / 7]);
                }
            }
            dateLabels[i] = createDateLabel(i % 7);
            grid.add(dateLabels[i]);
        }

        add(title, BorderLayout.NORTH);
        add(grid, BorderLayout.CENTER);
        if (showTodayButton || showNoneButton) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 2));
            buttons.setOpaque(false);
            if (showTodayButton) {
                // The Today and None captions are fixed English text in this stub, while JIDE
                // takes them from its localized resources, so in JIDE they follow the locale given
                // to the panel.
                JButton today = new JButton("Today");
                today.addActionListener(e -> setSelectedDate(startOfDay(Calendar.getInstance(getTimeZone())).getTime()));
                buttons.add(today);
            }
            if (showNoneButton) {
                JButton none = new JButton("None");
                none.addActionListener(e -> selectionModel.clearSelection());
                buttons.add(none);
            }
            add(buttons, BorderLayout.SOUTH);
        }

        selectionModel.addDateSelectionListener(e -> updateCalendar());
        showMonthOf(null);
    }

    private ActionListener navigation(final int months) {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int index = displayYear * 12 + displayMonth + months;
                displayYear = index / 12;
                displayMonth = index % 12;
                updateCalendar();
            }
        };
    }

    /** A day label: a flat button that selects its day when clicked (see updateDateLabel for its day). */
    protected JComponent createDateLabel(int dayOfWeek) {
        final JideButton button = new JideButton();
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusable(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Calendar day = (Calendar) button.getClientProperty(DAY_PROPERTY);
                if (day != null && dateModel.isValidDate(day)) {
                    setSelectedDate(day.getTime());
                }
            }
        });
        return button;
    }

    protected JComponent createMonthLabel() {
        JLabel label = new JLabel();
        label.setForeground(Color.WHITE);
        return label;
    }

    protected JComponent createYearLabel() {
        return createMonthLabel();
    }

    /**
     * Shows a day on its label: the day number, bold for today, greyed when the model does not allow it, marked when
     * it is the selected day.
     */
    protected void updateDateLabel(JComponent dateLabel, Calendar date, boolean isSelected, boolean isToday,
            boolean withinCurrentMonth) {
        setText(dateLabel, String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        boolean valid = dateModel.isValidDate(date);
        dateLabel.setEnabled(valid);
        dateLabel.setForeground(withinCurrentMonth ? UIManager.getColor("Label.foreground") : Color.GRAY);
        Font font = UIManager.getFont("Label.font");
        dateLabel.setFont(isToday ? font.deriveFont(Font.BOLD) : font.deriveFont(Font.PLAIN));
        dateLabel.setBorder(isSelected ? BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(TITLE_BACKGROUND),
                BorderFactory.createEmptyBorder(0, 2, 0, 2)) : BorderFactory.createEmptyBorder(1, 3, 1, 3));
        if (dateLabel instanceof AbstractButton) {
            ((AbstractButton) dateLabel).setSelected(isSelected);
        }
    }

    private static void setText(JComponent c, String text) {
        if (c instanceof JLabel) {
            ((JLabel) c).setText(text);
        } else if (c instanceof AbstractButton) {
            ((AbstractButton) c).setText(text);
        }
    }

    /** Redraws the shown month (labels, title, week numbers). */
    public void updateCalendar() {
        TimeZone tz = getTimeZone();
        Locale locale = getLocale();
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
        Calendar first = Calendar.getInstance(tz, locale);
        first.clear();
        first.set(displayYear, displayMonth, 1);

        setText(monthLabel, symbols.getMonths()[displayMonth]);
        setText(yearLabel, String.valueOf(displayYear));
        yearLabel.setVisible(!showYearSpinner);
        yearSpinner.setVisible(showYearSpinner);
        updatingSpinner = true;
        yearSpinner.setValue(displayYear);
        updatingSpinner = false;
        prevYear.setVisible(showYearButtons);
        nextYear.setVisible(showYearButtons);
        Calendar min = dateModel.getMinDate();
        Calendar max = dateModel.getMaxDate();
        prevMonth.setEnabled(min == null || monthIndex(min, tz) < displayYear * 12 + displayMonth);
        nextMonth.setEnabled(max == null || monthIndex(max, tz) > displayYear * 12 + displayMonth);
        prevYear.setEnabled(prevMonth.isEnabled());
        nextYear.setEnabled(nextMonth.isEnabled());

        int firstDayOfWeek = first.getFirstDayOfWeek();
        String[] names = alwaysShowShortWeekLabels ? symbols.getShortWeekdays() : symbols.getWeekdays();
        for (int i = 0; i < 7; i++) {
            String name = names[(firstDayOfWeek - 1 + i) % 7 + 1];
            weekDayLabels[i].setText(alwaysShowShortWeekLabels ? name : name.substring(0, Math.min(1, name.length())));
        }

        Calendar day = (Calendar) first.clone();
        int offset = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        day.add(Calendar.DATE, -offset);
        Calendar today = startOfDay(Calendar.getInstance(tz, locale));
        Date selected = selectionModel.getSelectedDate();
        Calendar selectedDay = null;
        if (selected != null) {
            selectedDay = Calendar.getInstance(tz, locale);
            selectedDay.setTime(selected);
            startOfDay(selectedDay);
        }
        for (int i = 0; i < dateLabels.length; i++) {
            JComponent label = dateLabels[i];
            boolean inMonth = day.get(Calendar.MONTH) == displayMonth;
            label.setVisible(inMonth);
            if (i % 7 == 0) {
                Calendar weekEnd = (Calendar) day.clone();
                weekEnd.add(Calendar.DATE, 6);
                boolean weekInMonth = inMonth || weekEnd.get(Calendar.MONTH) == displayMonth;
                weekLabels[i / 7].setText(weekInMonth ? String.valueOf(day.get(Calendar.WEEK_OF_YEAR)) : "");
            }
            if (inMonth) {
                Calendar labelDay = (Calendar) day.clone();
                label.putClientProperty(DAY_PROPERTY, labelDay);
                updateDateLabel(label, labelDay, selectedDay != null && sameDay(selectedDay, labelDay),
                        sameDay(today, labelDay), true);
            }
            day.add(Calendar.DATE, 1);
        }
        revalidate();
        repaint();
    }

    private static int monthIndex(Calendar date, TimeZone tz) {
        Calendar c = Calendar.getInstance(tz);
        c.setTimeInMillis(date.getTimeInMillis());
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.getTimeInMillis() == b.getTimeInMillis();
    }

    private static Calendar startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Shows the month of the date; with null, today's month kept within the model's first and last day. */
    private void showMonthOf(Date date) {
        TimeZone tz = getTimeZone();
        int index;
        if (date != null) {
            Calendar c = Calendar.getInstance(tz);
            c.setTime(date);
            index = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        } else {
            index = monthIndex(Calendar.getInstance(), tz);
            if (dateModel.getMaxDate() != null) {
                index = Math.min(index, monthIndex(dateModel.getMaxDate(), tz));
            }
            if (dateModel.getMinDate() != null) {
                index = Math.max(index, monthIndex(dateModel.getMinDate(), tz));
            }
        }
        displayYear = index / 12;
        displayMonth = index % 12;
        updateCalendar();
    }

    /** The panel's time zone: the one set here, else the model's. */
    private TimeZone getTimeZone() {
        return timeZone != null ? timeZone : dateModel.getTimeZone();
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        showMonthOf(selectionModel.getSelectedDate());
    }

    public DateModel getDateModel() {
        return dateModel;
    }

    public void setDateModel(DateModel dateModel) {
        this.dateModel = dateModel;
        showMonthOf(selectionModel.getSelectedDate());
    }

    public DefaultDateSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public void setSelectedDate(Date date) {
        if (date != null) {
            Calendar c = Calendar.getInstance(getTimeZone());
            c.setTime(date);
            displayYear = c.get(Calendar.YEAR);
            displayMonth = c.get(Calendar.MONTH);
        }
        selectionModel.setSelectedDate(date);
        updateCalendar();
    }

    public Date getSelectedDate() {
        return selectionModel.getSelectedDate();
    }

    public void setSelectedCalendar(Calendar calendar) {
        setSelectedDate(calendar == null ? null : calendar.getTime());
    }

    public void setShowYearButtons(boolean show) {
        showYearButtons = show;
        updateCalendar();
    }

    public void setShowYearSpinner(boolean show) {
        showYearSpinner = show;
        updateCalendar();
    }

    public void setAlwaysShowShortWeekLabels(boolean shortLabels) {
        alwaysShowShortWeekLabels = shortLabels;
        updateCalendar();
    }
}
