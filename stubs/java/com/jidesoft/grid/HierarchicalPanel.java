// Stand-in for the commercial JIDE com.jidesoft.grid.HierarchicalPanel: the panel holding a row's child component.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class HierarchicalPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public HierarchicalPanel() {
        super(new BorderLayout());
    }

    public HierarchicalPanel(Component content, Border border) {
        this();
        add(content, BorderLayout.CENTER);
        setBorder(border);
    }
}
