// Stand-in for the commercial JIDE com.jidesoft.status.StatusBar: a row of items laid out with JideBoxLayout
// ("fix", "flexible", "vary" constraints).
package com.jidesoft.status;

import com.jidesoft.swing.JideBoxLayout;

import javax.swing.JPanel;

public class StatusBar extends JPanel {
    private static final long serialVersionUID = 1L;

    public StatusBar() {
        setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS, 2));
    }
}
