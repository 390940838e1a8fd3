// Stand-in for the commercial JIDE com.jidesoft.gauge.DialRadialPaint: a radial gradient around the centre of a Dial,
// the fractions being fractions of the dial radius as it is at paint time.
package com.jidesoft.gauge;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public class DialRadialPaint implements Paint {
    private final Dial dial;
    private final float[] fractions;
    private final Color[] colors;

    public DialRadialPaint(Dial dial, float[] fractions, Color[] colors) {
        this.dial = dial;
        this.fractions = fractions;
        this.colors = colors;
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        Point2D center = dial.getCenter();
        float radius = (float) Math.max(1, dial.getRadius());
        return new RadialGradientPaint(center, radius, fractions, colors).createContext(cm, deviceBounds, userBounds,
                xform, hints);
    }

    public int getTransparency() {
        for (Color c : colors) {
            if (c.getAlpha() != 255) {
                return TRANSLUCENT;
            }
        }
        return OPAQUE;
    }
}
