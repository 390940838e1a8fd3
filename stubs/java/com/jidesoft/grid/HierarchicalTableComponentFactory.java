// Stand-in for the commercial JIDE com.jidesoft.grid.HierarchicalTableComponentFactory: makes (and releases) the
// component shown below an expanded row of a HierarchicalTable.
package com.jidesoft.grid;

import java.awt.Component;

public interface HierarchicalTableComponentFactory {
    Component createChildComponent(HierarchicalTable table, Object value, int row);

    void destroyChildComponent(HierarchicalTable table, Component component, int row);
}
