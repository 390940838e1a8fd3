// Stand-in for the commercial JIDE com.jidesoft.grid.HierarchicalTableModel: a table model whose rows may have a child.
package com.jidesoft.grid;

public interface HierarchicalTableModel {
    boolean hasChild(int row);

    boolean isExpandable(int row);

    boolean isHierarchical(int row);

    Object getChildValueAt(int row);
}
