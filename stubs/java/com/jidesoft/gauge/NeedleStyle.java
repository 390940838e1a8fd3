// Stand-in for the commercial JIDE com.jidesoft.gauge.NeedleStyle: the shape and colours of a Dial needle. Lengths
// and widths are fractions of the dial radius; the head points at the value, the tail the other way.
package com.jidesoft.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

public class NeedleStyle {
    private Stroke outlineStroke = new BasicStroke(1f);
    private Color outlineColor = Color.BLACK;
    private Paint fillPaint = Color.RED;
    private double headLength = 0.8;
    private NeedleEndShape headShape = NeedleEndShape.TRIANGULAR;
    private double headWidth = 0.05;
    private double baseWidth = 0.05;
    private double tailLength = 0.1;
    private double tailWidth = 0.05;
    private NeedleEndShape tailShape = NeedleEndShape.ROUND;

    public void setOutlineStroke(Stroke outlineStroke) {
        this.outlineStroke = outlineStroke;
    }

    Stroke getOutlineStroke() {
        return outlineStroke;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    Color getOutlineColor() {
        return outlineColor;
    }

    public void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
    }

    Paint getFillPaint() {
        return fillPaint;
    }

    public void setHeadLength(double headLength) {
        this.headLength = headLength;
    }

    public void setHeadShape(NeedleEndShape headShape) {
        this.headShape = headShape;
    }

    public void setHeadWidth(double headWidth) {
        this.headWidth = headWidth;
    }

    public void setBaseWidth(double baseWidth) {
        this.baseWidth = baseWidth;
    }

    public void setTailLength(double tailLength) {
        this.tailLength = tailLength;
    }

    public void setTailWidth(double tailWidth) {
        this.tailWidth = tailWidth;
    }

    public void setTailShape(NeedleEndShape tailShape) {
        this.tailShape = tailShape;
    }

    /** The needle lying along the positive x axis from the pivot at the origin, for a dial of the given radius. */
    GeneralPath createShape(double radius) {
        double head = headLength * radius;
        double tail = tailLength * radius;
        double hw = headWidth * radius / 2;
        double bw = baseWidth * radius / 2;
        double tw = tailWidth * radius / 2;
        GeneralPath path = new GeneralPath();
        // upper edge from the tail to the head
        path.moveTo(-tail, -tw);
        path.lineTo(0, -bw);
        if (headShape == NeedleEndShape.TRIANGULAR) {
            double neck = Math.max(0, head - 4 * hw);
            path.lineTo(neck, -hw);
            path.lineTo(head, 0);
            path.lineTo(neck, hw);
        } else {
            path.lineTo(head - hw, -hw);
            path.append(new Arc2D.Double(head - 2 * hw, -hw, 2 * hw, 2 * hw, 90, -180, Arc2D.OPEN), true);
        }
        path.lineTo(0, bw);
        path.lineTo(-tail, tw);
        if (tailShape == NeedleEndShape.TRIANGULAR) {
            path.lineTo(-tail - 2 * tw, 0);
        } else {
            path.append(new Arc2D.Double(-tail - tw, -tw, 2 * tw, 2 * tw, 270, -180, Arc2D.OPEN), true);
        }
        path.closePath();
        return path;
    }
}
