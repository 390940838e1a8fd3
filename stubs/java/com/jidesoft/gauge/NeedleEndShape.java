// Stand-in for the commercial JIDE com.jidesoft.gauge.NeedleEndShape: how a needle's head or tail ends.
package com.jidesoft.gauge;

public enum NeedleEndShape {
    TRIANGULAR, ROUND
}
