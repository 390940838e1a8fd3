// Stand-in for the commercial JIDE com.jidesoft.gauge.DialFrame: the rim around a Dial's face. For a dial that is not
// a full circle the face is closed by a chord at midChordRadius (fraction of the radius), its arc reaching
// arcEndAngle degrees beyond the dial's start and end angles.
package com.jidesoft.gauge;

public class DialFrame {
    private double midChordRadius = 0.2;
    private int arcEndAngle;
    private double frameWidth = 0.05;

    public void setMidChordRadius(double midChordRadius) {
        this.midChordRadius = midChordRadius;
    }

    double getMidChordRadius() {
        return midChordRadius;
    }

    public void setArcEndAngle(int arcEndAngle) {
        this.arcEndAngle = arcEndAngle;
    }

    int getArcEndAngle() {
        return arcEndAngle;
    }

    /** Width of the rim as a fraction of the radius. */
    public void setFrameWidth(double frameWidth) {
        this.frameWidth = frameWidth;
    }

    double getFrameWidth() {
        return frameWidth;
    }
}
