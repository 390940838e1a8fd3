// Stand-in for the commercial JIDE com.jidesoft.gauge.Pivot: a disk at the centre of a Dial, drawn over the needles
// in the order of its z order.
package com.jidesoft.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class Pivot {
    private final Dial dial;
    private final double radius;
    private final Paint paint;
    private int outlineWidth;
    private int zOrder;

    /** radius: fraction of the dial radius. */
    public Pivot(Dial dial, double radius, Paint paint) {
        this.dial = dial;
        this.radius = radius;
        this.paint = paint;
    }

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    int getZOrder() {
        return zOrder;
    }

    void paint(Graphics2D g) {
        Point2D c = dial.getCenter();
        double r = radius * dial.getRadius();
        Ellipse2D disk = new Ellipse2D.Double(c.getX() - r, c.getY() - r, 2 * r, 2 * r);
        g.setPaint(paint);
        g.fill(disk);
        if (outlineWidth > 0) {
            g.setStroke(new BasicStroke(outlineWidth));
            g.setColor(Color.BLACK);
            g.draw(disk);
        }
    }
}
