// Stand-in for the commercial JIDE com.jidesoft.gauge.Dial: a round gauge painting its face, frame, axis (ticks and
// labels), one needle per key standing at the value set for that key, and pivots on top.
package com.jidesoft.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * Paints a round or partial face with its rim, then the axis arc with minor and major ticks and
 * labels, then one needle per added key, then the pivots sorted by z order. setValue stores the
 * target for a key, with null read as 0. When animating and showing, one shared Swing timer moves
 * every key's shown value linearly from the snapshot taken at the call toward its target, over
 * needleAnimationPeriod milliseconds in 20 ms steps; otherwise the shown value jumps at once. A
 * needle whose key has no value stands at the range start. Centre and radius come from the area
 * inside the insets, with the radius half the smaller side less 2 pixels, and DialRadialPaint uses
 * them too.
 */
public class Dial extends JComponent {
    private static final long serialVersionUID = 1L;
    /** The key of the value set without a key. */
    private static final String DEFAULT_KEY = "";
    private static final int ANIMATION_STEP = 20;

    private final Map<String, Double> values = new LinkedHashMap<String, Double>();
    private final Map<String, Double> shownValues = new LinkedHashMap<String, Double>();
    private final Map<String, NeedleStyle> needles = new LinkedHashMap<String, NeedleStyle>();
    private final List<Pivot> drawables = new ArrayList<Pivot>();
    private boolean animateOnChange = true;
    private int needleAnimationPeriod = 500;
    private Timer animation;
    private long animationStart;
    private Map<String, Double> animationFrom;
    private int startAngle = 0;
    private int endAngle = 360;
    private boolean shadowVisible;
    private DialFrame frame = new DialFrame();
    private DialAxis axis = new DialAxis();
    private Paint facePaint = new Color(40, 40, 40);

    public Dial() {
        setPreferredSize(new Dimension(120, 120));
    }

    public void setAnimateOnChange(boolean animate) {
        animateOnChange = animate;
    }

    /** Milliseconds a needle takes to move to a new value. */
    public void setNeedleAnimationPeriod(int period) {
        needleAnimationPeriod = period;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        repaint();
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
        repaint();
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
        repaint();
    }

    public void setFrame(DialFrame frame) {
        this.frame = frame;
        repaint();
    }

    public void setAxis(DialAxis axis) {
        this.axis = axis;
        repaint();
    }

    public DialAxis getAxis() {
        return axis;
    }

    public void setFacePaint(Paint facePaint) {
        this.facePaint = facePaint;
        repaint();
    }

    public void addNeedle(String key, NeedleStyle style) {
        needles.put(key, style);
        repaint();
    }

    public void addDrawable(Pivot pivot) {
        drawables.add(pivot);
        repaint();
    }

    public void setValue(Number value) {
        setValue(DEFAULT_KEY, value);
    }

    public void setValue(String key, Number value) {
        double v = value == null ? 0 : value.doubleValue();
        values.put(key, v);
        if (animateOnChange && isShowing() && needleAnimationPeriod > 0) {
            animate();
        } else {
            shownValues.put(key, v);
            repaint();
        }
    }

    private void animate() {
        animationFrom = new LinkedHashMap<String, Double>(shownValues);
        animationStart = System.currentTimeMillis();
        if (animation == null) {
            animation = new Timer(ANIMATION_STEP, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    double t = Math.min(1, (System.currentTimeMillis() - animationStart) / (double) needleAnimationPeriod);
                    for (Map.Entry<String, Double> entry : values.entrySet()) {
                        Double from = animationFrom.get(entry.getKey());
                        double start = from == null ? entry.getValue() : from;
                        shownValues.put(entry.getKey(), start + t * (entry.getValue() - start));
                    }
                    if (t >= 1) {
                        animation.stop();
                    }
                    repaint();
                }
            });
        }
        animation.restart();
    }

    Point2D getCenter() {
        Insets in = getInsets();
        double w = getWidth() - in.left - in.right;
        double h = getHeight() - in.top - in.bottom;
        return new Point2D.Double(in.left + w / 2, in.top + h / 2);
    }

    double getRadius() {
        Insets in = getInsets();
        double w = getWidth() - in.left - in.right;
        double h = getHeight() - in.top - in.bottom;
        return Math.max(0, Math.min(w, h) / 2 - 2);
    }

    /** The face: a circle, or for a partial dial an arc closed by a chord at the frame's mid-chord radius. */
    private Shape faceShape(Point2D c, double r) {
        int sweep = endAngle - startAngle;
        if (Math.abs(sweep) >= 360) {
            return new Ellipse2D.Double(c.getX() - r, c.getY() - r, 2 * r, 2 * r);
        }
        int ext = frame.getArcEndAngle();
        double from = startAngle - Math.signum(sweep) * ext;
        double extent = sweep + 2 * Math.signum(sweep) * ext;
        GeneralPath path = new GeneralPath(new Arc2D.Double(c.getX() - r, c.getY() - r, 2 * r, 2 * r, from, extent,
                Arc2D.OPEN));
        double gap = Math.toRadians(from + extent / 2 + 180);
        double chord = frame.getMidChordRadius() * r;
        path.lineTo(c.getX() + chord * Math.cos(gap), c.getY() - chord * Math.sin(gap));
        path.closePath();
        return path;
    }

    @Override
    protected void paintComponent(Graphics g0) {
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        Point2D c = getCenter();
        double r = getRadius();
        if (r <= 0) {
            g.dispose();
            return;
        }
        double cx = c.getX();
        double cy = c.getY();
        Shape face = faceShape(c, r);
        if (shadowVisible) {
            g.setColor(new Color(0, 0, 0, 60));
            g.fill(AffineTransform.getTranslateInstance(2, 3).createTransformedShape(face));
        }
        g.setPaint(facePaint);
        g.fill(face);
        double rim = frame.getFrameWidth() * r;
        if (rim > 0) {
            g.setStroke(new BasicStroke((float) rim));
            g.setColor(Color.GRAY);
            g.draw(faceShape(c, r - rim / 2));
        }

        // axis: arc, ticks, labels
        double tickOuter = r - rim - 2;
        g.setColor(axis.getBorderColor());
        g.setStroke(axis.getBorderStroke());
        double a0 = axis.angleOf(axis.getRangeStart());
        double a1 = axis.angleOf(axis.getRangeEnd());
        g.draw(new Arc2D.Double(cx - tickOuter, cy - tickOuter, 2 * tickOuter, 2 * tickOuter, a0, a1 - a0, Arc2D.OPEN));
        paintTicks(g, cx, cy, tickOuter, axis.getMinorTickInterval(), 0.06 * r);
        paintTicks(g, cx, cy, tickOuter, axis.getMajorTickInterval(), 0.12 * r);
        paintLabels(g, cx, cy, r);

        // needles, then the drawables in z order
        for (Map.Entry<String, NeedleStyle> needle : needles.entrySet()) {
            Double value = shownValues.get(needle.getKey());
            double angle = axis.angleOf(value == null ? axis.getRangeStart() : value);
            AffineTransform at = AffineTransform.getTranslateInstance(cx, cy);
            at.rotate(-Math.toRadians(angle));
            Shape shape = at.createTransformedShape(needle.getValue().createShape(r));
            g.setPaint(needle.getValue().getFillPaint());
            g.fill(shape);
            g.setStroke(needle.getValue().getOutlineStroke());
            g.setColor(needle.getValue().getOutlineColor());
            g.draw(shape);
        }
        List<Pivot> ordered = new ArrayList<Pivot>(drawables);
        Collections.sort(ordered, new Comparator<Pivot>() {
            public int compare(Pivot a, Pivot b) {
                return Integer.compare(a.getZOrder(), b.getZOrder());
            }
        });
        for (Pivot pivot : ordered) {
            pivot.paint(g);
        }
        g.dispose();
    }

    private void paintTicks(Graphics2D g, double cx, double cy, double outer, double interval, double length) {
        if (interval <= 0) {
            return;
        }
        for (double v = axis.getRangeStart(); v <= axis.getRangeEnd() + interval / 1000; v += interval) {
            double a = Math.toRadians(axis.angleOf(v));
            double cos = Math.cos(a);
            double sin = Math.sin(a);
            g.draw(new Line2D.Double(cx + outer * cos, cy - outer * sin, cx + (outer - length) * cos,
                    cy - (outer - length) * sin));
        }
    }

    private void paintLabels(Graphics2D g, double cx, double cy, double r) {
        double interval = axis.getMajorTickInterval();
        if (interval <= 0) {
            return;
        }
        g.setFont(axis.getTickLabelFont() != null ? axis.getTickLabelFont() : UIManager.getFont("Label.font"));
        g.setColor(axis.getTickLabelColor());
        FontMetrics fm = g.getFontMetrics();
        double lr = axis.getLabelRadius() * r;
        for (double v = axis.getRangeStart(); v <= axis.getRangeEnd() + interval / 1000; v += interval) {
            double a = Math.toRadians(axis.angleOf(v));
            String text = v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
            float x = (float) (cx + lr * Math.cos(a) - fm.stringWidth(text) / 2.0);
            float y = (float) (cy - lr * Math.sin(a) + (fm.getAscent() - fm.getDescent()) / 2.0);
            g.drawString(text, x, y);
        }
    }
}
