// Stand-in for the commercial JIDE com.jidesoft.combobox.DateComboBox: a date field whose arrow button drops down a
// DateChooserPanel of its DateModel; picking a day there sets the date. Changes fire ItemEvents and ActionEvents.
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.ComboBoxEditor;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Shows a date in a read-only text field next to an arrow button, all inside a panel. The button
 * opens a popup holding a DateChooserPanel built from the current model and flags; picking a day
 * closes the popup and calls setDate. Every change goes through setDate, which redraws the text
 * and, only when the date really changes, fires a DESELECTED item event for the old date, a
 * SELECTED one for the new date, then a "comboBoxChanged" action event. Once setEditable(true) is
 * called, typed text is committed on Enter or focus loss: empty text clears the date, a parsed day
 * the model accepts is taken, and anything else restores the old text. Text uses the medium date
 * format of the locale in the model's time zone, so setLocale and setDateModel redraw it.
 */
public class DateComboBox extends JPanel implements ItemSelectable {
    private static final long serialVersionUID = 1L;

    private final JTextField textField = new JTextField();
    private final BasicArrowButton arrowButton = new BasicArrowButton(SwingConstants.SOUTH);
    private final EventListenerList comboListeners = new EventListenerList();
    private DateModel dateModel = new DefaultDateModel();
    private Date date;
    private boolean showTodayButton = true;
    private boolean showNoneButton = true;
    private boolean showWeekNumbers = true;

    public DateComboBox() {
        super(new BorderLayout());
        setBorder(UIManager.getBorder("TextField.border"));
        textField.setBorder(null);
        textField.setEditable(false);
        add(textField, BorderLayout.CENTER);
        add(arrowButton, BorderLayout.EAST);
        arrowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPopup();
            }
        });
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commitText();
            }
        });
        textField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitText();
            }
        });
    }

    /** The panel shown in the drop-down; subclasses return their own. */
    protected DateChooserPanel createDateChooserPanel() {
        return new DateChooserPanel(getDateModel(), isShowTodayButton(), isShowNoneButton(), isShowWeekNumbers(),
                getLocale());
    }

    private void showPopup() {
        if (!isEnabled()) {
            return;
        }
        final JPopupMenu popup = new JPopupMenu();
        final DateChooserPanel panel = createDateChooserPanel();
        panel.setSelectedDate(date);
        panel.getSelectionModel().addDateSelectionListener(new DateSelectionListener() {
            public void valueChanged(DateSelectionEvent e) {
                popup.setVisible(false);
                setDate(panel.getSelectedDate());
            }
        });
        popup.add(panel);
        popup.show(this, 0, getHeight());
    }

    private DateFormat format() {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale());
        format.setTimeZone(dateModel.getTimeZone());
        return format;
    }

    private void showText() {
        textField.setText(date == null ? "" : format().format(date));
    }

    /** Takes a typed date when the model allows it; otherwise the text goes back to the current date. */
    private void commitText() {
        if (!textField.isEditable()) {
            return;
        }
        String text = textField.getText().trim();
        if (text.length() == 0) {
            setDate(null);
            return;
        }
        try {
            Date typed = format().parse(text);
            Calendar day = Calendar.getInstance(dateModel.getTimeZone());
            day.setTime(typed);
            if (dateModel.isValidDate(day)) {
                setDate(typed);
                return;
            }
        } catch (ParseException e) {
            // not a date: keep the current one
        }
        showText();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date newDate) {
        Date old = date;
        date = newDate;
        showText();
        if (newDate == null ? old == null : newDate.equals(old)) {
            return;
        }
        if (old != null) {
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
        }
        if (newDate != null) {
            fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, newDate, ItemEvent.SELECTED));
        }
        ActionEvent action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
        for (ActionListener l : comboListeners.getListeners(ActionListener.class)) {
            l.actionPerformed(action);
        }
    }

    private void fireItemEvent(ItemEvent e) {
        for (ItemListener l : comboListeners.getListeners(ItemListener.class)) {
            l.itemStateChanged(e);
        }
    }

    public Object[] getSelectedObjects() {
        return date == null ? null : new Object[] { date };
    }

    public Calendar getCalendar() {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(dateModel.getTimeZone(), getLocale());
        calendar.setTime(date);
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        setDate(calendar == null ? null : calendar.getTime());
    }

    public DateModel getDateModel() {
        return dateModel;
    }

    public void setDateModel(DateModel dateModel) {
        this.dateModel = dateModel;
        showText();
    }

    public void addItemListener(ItemListener listener) {
        comboListeners.add(ItemListener.class, listener);
    }

    public void removeItemListener(ItemListener listener) {
        comboListeners.remove(ItemListener.class, listener);
    }

    public void addActionListener(ActionListener listener) {
        comboListeners.add(ActionListener.class, listener);
    }

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    public ComboBoxEditor getEditor() {
        return new ComboBoxEditor() {
            public Component getEditorComponent() {
                return textField;
            }

            public void setItem(Object item) {
                setDate((Date) item);
            }

            public Object getItem() {
                return date;
            }

            public void selectAll() {
                textField.selectAll();
            }

            public void addActionListener(ActionListener l) {
                textField.addActionListener(l);
            }

            public void removeActionListener(ActionListener l) {
                textField.removeActionListener(l);
            }
        };
    }

    public void setHorizontalAlignment(int alignment) {
        textField.setHorizontalAlignment(alignment);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        arrowButton.setEnabled(enabled);
    }

    @Override
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        showText();
    }

    public void setShowTodayButton(boolean show) {
        showTodayButton = show;
    }

    public boolean isShowTodayButton() {
        return showTodayButton;
    }

    public void setShowNoneButton(boolean show) {
        showNoneButton = show;
    }

    public boolean isShowNoneButton() {
        return showNoneButton;
    }

    public void setShowWeekNumbers(boolean show) {
        showWeekNumbers = show;
    }

    public boolean isShowWeekNumbers() {
        return showWeekNumbers;
    }
}
