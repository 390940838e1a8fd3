// Stand-in for the commercial JIDE com.jidesoft.gauge.DialAxis: the value range of a Dial mapped onto an arc
// (angles in degrees, counter-clockwise from three o'clock), with its ticks and tick labels.
package com.jidesoft.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

public class DialAxis {
    private Color borderColor = Color.BLACK;
    private Stroke borderStroke = new BasicStroke(1f);
    private int startAngle = 225;
    private int endAngle = -45;
    private double labelRadius = 0.7;
    private Color tickLabelColor = Color.BLACK;
    private Font tickLabelFont;
    private double rangeStart;
    private double rangeEnd = 100;
    private double majorTickInterval = 20;
    private double minorTickInterval = 5;

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    Color getBorderColor() {
        return borderColor;
    }

    public void setBorderStroke(Stroke borderStroke) {
        this.borderStroke = borderStroke;
    }

    Stroke getBorderStroke() {
        return borderStroke;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    /** Radius of the tick labels as a fraction of the dial radius. */
    public void setLabelRadius(double labelRadius) {
        this.labelRadius = labelRadius;
    }

    double getLabelRadius() {
        return labelRadius;
    }

    public void setTickLabelColor(Color tickLabelColor) {
        this.tickLabelColor = tickLabelColor;
    }

    Color getTickLabelColor() {
        return tickLabelColor;
    }

    public void setTickLabelFont(Font tickLabelFont) {
        this.tickLabelFont = tickLabelFont;
    }

    Font getTickLabelFont() {
        return tickLabelFont;
    }

    public void setRangeEnd(double rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    double getRangeStart() {
        return rangeStart;
    }

    double getRangeEnd() {
        return rangeEnd;
    }

    public void setMajorTickInterval(double majorTickInterval) {
        this.majorTickInterval = majorTickInterval;
    }

    double getMajorTickInterval() {
        return majorTickInterval;
    }

    public void setMinorTickInterval(double minorTickInterval) {
        this.minorTickInterval = minorTickInterval;
    }

    double getMinorTickInterval() {
        return minorTickInterval;
    }

    /** The angle in degrees at which a value stands; values outside the range stop at its ends. */
    double angleOf(double value) {
        double span = rangeEnd - rangeStart;
        double fraction = span == 0 ? 0 : (value - rangeStart) / span;
        fraction = Math.max(0, Math.min(1, fraction));
        return startAngle + fraction * (endAngle - startAngle);
    }
}
