// Stand-in for the commercial JIDE com.jidesoft.grid.RowStripeTableStyleProvider: alternating row backgrounds.
package com.jidesoft.grid;

import java.awt.Color;

public class RowStripeTableStyleProvider {
    private final Color[] colors = { Color.WHITE, new Color(238, 242, 248) };

    /** Background of a row that is not selected. */
    public Color getBackground(int row) {
        return colors[row % colors.length];
    }
}
