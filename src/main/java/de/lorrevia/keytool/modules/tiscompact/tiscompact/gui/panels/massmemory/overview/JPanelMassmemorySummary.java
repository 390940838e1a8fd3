/*
 * Assembles a summary view that stacks a date picker, an activity chart, a speed chart and a grid
 * of three read-only value fields. The constructor parses the speed limits and stores the
 * time-zone ID before jbInit, which needs both to set up the charts and the picker. Callers reach
 * the picker and the charts through the getters and push the figures for a date into the text
 * fields through the setters. setText can be called again to relabel the fields. A failure before
 * jbInit runs, such as a speed limit that is not a number, is only logged and leaves the charts
 * and the date picker null.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.overview;

import com.jidesoft.combobox.DateComboBox;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.calendar.ActivityDateComboBox;
import de.lorrevia.keytool.gui.components.ActivityChart;
import de.lorrevia.keytool.gui.components.SpeedChart;
import de.lorrevia.keytool.gui.helper.AbstractDataPanel;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPanelMassmemorySummary extends AbstractDataPanel {
    /** static serial number */
    private static final long serialVersionUID = -8666036957765825653L;

    // --- frame components and variables
    private TranslationInterface translationInterface;
    private ActivityChart chart;
    private SpeedChart speedChart;
    private ActivityDateComboBox dateComboBox;
    private JPanel panel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel averageSpeedLabel = new JLabel();
    private JTextField averageSpeedTextField = new JTextField();
    private JLabel noOfOverspeedingsLabel = new JLabel();
    private JTextField noOfOverspeedingsTextField = new JTextField();
    private JLabel drivenDistanceLabel = new JLabel();
    private JTextField drivenDistanceTextField = new JTextField();

    /**
     * Whole-number speed limits parsed from the constructor strings and passed to the speed chart
     * as its boundaries.
     */
    private int lowerSpeedBoundary, upperSpeedBoundary;
    private String timeZoneId;


    public JPanelMassmemorySummary(TranslationInterface translationInterface, String lowerSpeedBoundary,
                                   String upperSpeedBoundary, String timeZoneId) {
        try {
            this.translationInterface = translationInterface;
            // trim lets padded input such as " 80 " parse to 80. A null or non-numeric string
            // throws here, so the catch logs it and jbInit never runs, and getChart, getSpeedChart
            // and getDateComboBox then return null.
            this.lowerSpeedBoundary = Integer.parseInt(lowerSpeedBoundary.trim());
            this.upperSpeedBoundary = Integer.parseInt(upperSpeedBoundary.trim());
            this.timeZoneId = timeZoneId;
            jbInit();
        } catch (Exception e) {
            GlobalData.getInstance().showInLogViewer(e);
        }
    }

    /**
     * Gui-Editor method for component creation and placement.
     */
    private void jbInit() {
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        setBackground(Color.WHITE);
        chart = new ActivityChart(null, null, true);
        // Both charts and the date picker use the same time-zone ID, so the chart times and the
        // selected day refer to one zone.
        chart.setTimeZone(timeZoneId);    // setting timezone to TISC's timezone
        // One stroke, 2 pixels wide with round caps, is shared by both charts so that their lines
        // look alike.
        BasicStroke stroke1 = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
        chart.setStroke(stroke1);
        chart.setLineColor(GlobalGuiParameters.CHART_COLOR);

        speedChart = new SpeedChart(null, null);
        speedChart.setTimeZone(timeZoneId);    // setting timezone to TISC's timezone
        speedChart.setStroke(stroke1);
        speedChart.setLineColor(GlobalGuiParameters.CHART_COLOR);
        speedChart.setSpeedBoundaries(lowerSpeedBoundary, upperSpeedBoundary);

        // TimeZone.getTimeZone falls back to GMT for an unrecognised ID, so a wrong ID shifts the
        // picker's days instead of failing.
        dateComboBox = new ActivityDateComboBox(TimeZone.getTimeZone(timeZoneId));
        dateComboBox.setShowTodayButton(false);
        dateComboBox.setShowNoneButton(false);
        dateComboBox.setShowWeekNumbers(false);
        dateComboBox.setPreferredSize(new Dimension(100, 20));
        panel1.setBackground(Color.WHITE);
        panel1.setLayout(gridBagLayout1);
        averageSpeedLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        averageSpeedTextField.setFont(GlobalGuiParameters.DIALOG_FONT);
        averageSpeedTextField.setEditable(false);
        noOfOverspeedingsLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        noOfOverspeedingsTextField.setFont(GlobalGuiParameters.DIALOG_FONT);
        noOfOverspeedingsTextField.setEditable(false);
        drivenDistanceLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        drivenDistanceTextField.setFont(GlobalGuiParameters.DIALOG_FONT);
        drivenDistanceTextField.setEditable(false);
        // Labels sit in column 0 with weight 0 and text fields in column 1 with weight 1, so all
        // extra width goes to the fields.
        panel1.add(averageSpeedLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        panel1.add(averageSpeedTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        panel1.add(noOfOverspeedingsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        panel1.add(noOfOverspeedingsTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // The last row gets a bottom inset of 4 instead of 2, which leaves a little more space
        // under the value grid.
        panel1.add(drivenDistanceLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
        panel1.add(drivenDistanceTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 4, 4), 0, 0));
        // Each row spans both columns. The vertical weights 1, 1, 1e5 and 1e11 send almost all
        // extra height to the last row; for example, 100 spare pixels give rows 0 and 1 about 1e-9
        // pixels each. Because fill is HORIZONTAL and the anchor is NORTHWEST, every component
        // keeps its preferred height and the stack stays at the top.
        this.add(dateComboBox, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(4, 6, 4, 6), 0, 0));
        this.add(chart, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 6, 2, 6), 0, 0));
        this.add(speedChart, new GridBagConstraints(0, 2, 2, 1, 1.0, 100000.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(16, 6, 10, 6), 0, 0));
        this.add(panel1, new GridBagConstraints(0, 3, 2, 1, 1.0, 100000000000.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // --- set language-depending texts
        setText();
        // Runs after all components are added, so the outer panel, the value grid and the three
        // fields are made transparent together.
        setOpaque();
    }

    private void setOpaque() {
        super.setOpaque(false);
        panel1.setOpaque(false);
        averageSpeedTextField.setOpaque(false);
        noOfOverspeedingsTextField.setOpaque(false);
        drivenDistanceTextField.setOpaque(false);
    }

    /**
     * This method is used to set texts on the components of this panel.
     */
    public void setText() {
        // --- get languages-depending text elements and set them into the according components
        if (translationInterface != null) {
            // --- set texts on the panel's components
            averageSpeedLabel.setText(translationInterface.getElementText("AVERAGE_SPEED_VALUE"));
            noOfOverspeedingsLabel.setText(translationInterface.getElementText("NUMBER_OF_OVERSPEEDINGS"));
            drivenDistanceLabel.setText(translationInterface.getElementText("DRIVEN_DISTANCE"));
        }
        else {
            // Without a translation interface, the raw keys are shown as label text so that the
            // fields stay identifiable.
            averageSpeedLabel.setText("AVERAGE_SPEED_VALUE");
            noOfOverspeedingsLabel.setText("NUMBER_OF_OVERSPEEDINGS");
            drivenDistanceLabel.setText("DRIVEN_DISTANCE");
        }
    }

    /** Returns activity chart. */
    public ActivityChart getChart() {
        return chart;
    }

    /** Returns calendar combo box for date selection. */
    public DateComboBox getDateComboBox() {
        // Returned as the DateComboBox base type; the object is the time-zone-aware picker built
        // in jbInit.
        return dateComboBox;
    }

    /** Returns speed chart. */
    public SpeedChart getSpeedChart() {
        return speedChart;
    }

    /** Sets average speed value for selected date.*/
    public void setAverageSpeedTextField(String averageSpeed) {
        // The fields are not editable, so their content comes only from these setters; a null
        // argument clears the field.
        averageSpeedTextField.setText(averageSpeed);
    }

    /** Sets number of overspeedings for selected date.*/
    public void setNoOfOverspeedingsTextField(String noOfOverspeedings) {
        noOfOverspeedingsTextField.setText(noOfOverspeedings);
    }

    /** Sets driven distance for selected date.*/
    public void setDrivenDistanceTextField(String drivenDistance) {
        drivenDistanceTextField.setText(drivenDistance);
    }
}
