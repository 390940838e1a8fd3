// Stand-in for the commercial JIDE com.jidesoft.grid.HierarchicalTable: a sortable table whose rows open a child
// component (made by its HierarchicalTableComponentFactory) below the row's cells, optionally one row at a time.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class HierarchicalTable extends JideTable {
    private static final long serialVersionUID = 1L;
    private static final int EXPANDER_WIDTH = 16;

    /** An expanded row: its child component, the model row it was made for and the height it adds. */
    private static class Child {
        Component component;
        int modelRow;
        int extraHeight;
    }

    // view row -> child; null while the JTable constructor runs
    private Map<Integer, Child> children;
    private HierarchicalTableComponentFactory componentFactory;
    private RowStripeTableStyleProvider tableStyleProvider;
    private int hierarchicalColumn;
    private boolean singleExpansion;
    private boolean rowAutoResizes;
    private boolean sortingDisabled;
    private JPanel expanderCell;
    private JLabel expanderIcon;

    public HierarchicalTable() {
        children = new LinkedHashMap<Integer, Child>();
        expanderIcon = new JLabel();
        expanderIcon.setPreferredSize(new Dimension(EXPANDER_WIDTH, 1));
        expanderCell = new JPanel(new BorderLayout());
        expanderCell.add(expanderIcon, BorderLayout.WEST);
        setSortable(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                int column = columnAtPoint(e.getPoint());
                if (row < 0 || column < 0 || !isHierarchicalCell(row, column)
                        || e.getX() - getCellRect(row, column, true).x >= EXPANDER_WIDTH) {
                    return;
                }
                if (children.containsKey(row)) {
                    collapseRow(row);
                } else {
                    expandRow(row);
                }
            }
        });
    }

    public void setComponentFactory(HierarchicalTableComponentFactory factory) {
        collapseAllRows();
        componentFactory = factory;
    }

    public void setTableStyleProvider(RowStripeTableStyleProvider provider) {
        tableStyleProvider = provider;
        repaint();
    }

    /** The column (model index) that shows the expand/collapse icon; -1 for none. */
    public void setHierarchicalColumn(int column) {
        hierarchicalColumn = column;
        repaint();
    }

    public void setSingleExpansion(boolean single) {
        singleExpansion = single;
    }

    /** Rows take the height their renderers ask for. */
    public void setRowAutoResizes(boolean autoResizes) {
        rowAutoResizes = autoResizes;
        revalidate();
    }

    /** The renderer for cells of classes without a renderer of their own. */
    public void setDefaultCellRenderer(TableCellRenderer renderer) {
        setDefaultRenderer(Object.class, renderer);
    }

    /** Auto-resizing rows are measured again with the new renderer, not only at the next layout. */
    @Override
    public void setDefaultRenderer(Class<?> columnClass, TableCellRenderer renderer) {
        super.setDefaultRenderer(columnClass, renderer);
        resizeRows();
    }

    /** While setModel swaps the model the old row sorter still counts the rows; setRowSorter lays them out. */
    private void resizeRows() {
        if (rowAutoResizes && children != null
                && (getRowSorter() == null || getRowSorter().getModel() == getModel())) {
            doLayout();
        }
    }

    public void setSortable(boolean sortable) {
        setAutoCreateRowSorter(sortable);
        if (!sortable) {
            setRowSorter(null);
        }
    }

    /** Whether clicks on the column headers change the sorting; a sorting already set stays. */
    public void setSortingEnabled(boolean enabled) {
        sortingDisabled = !enabled;
        applySortable(getRowSorter());
    }

    /** The header shows the sort direction only; the order number of a multi-column sort is not drawn. */
    public void setShowSortOrderNumber(boolean show) {
    }

    /** Sorts by the column (model index); reset drops the sort columns set before. */
    public void sortColumn(int column, boolean reset, boolean ascending) {
        if (!(getRowSorter() instanceof TableRowSorter)) {
            setRowSorter(new TableRowSorter<TableModel>(getModel()));
        }
        RowSorter<? extends TableModel> sorter = getRowSorter();
        List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
        if (!reset) {
            for (RowSorter.SortKey key : sorter.getSortKeys()) {
                if (key.getColumn() != column) {
                    keys.add(key);
                }
            }
        }
        keys.add(0, new RowSorter.SortKey(column, ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING));
        sorter.setSortKeys(keys);
    }

    @Override
    public void setRowSorter(RowSorter<? extends TableModel> sorter) {
        applySortable(sorter);
        super.setRowSorter(sorter);
    }

    private void applySortable(RowSorter<? extends TableModel> sorter) {
        if (sorter instanceof TableRowSorter) {
            TableRowSorter<?> rowSorter = (TableRowSorter<?>) sorter;
            for (int i = 0; i < getModel().getColumnCount(); i++) {
                rowSorter.setSortable(i, !sortingDisabled);
            }
        }
    }

    public void expandRow(int row) {
        if (children == null || children.containsKey(row) || componentFactory == null || row < 0
                || row >= getRowCount() || !(getModel() instanceof HierarchicalTableModel)) {
            return;
        }
        int modelRow = convertRowIndexToModel(row);
        HierarchicalTableModel model = (HierarchicalTableModel) getModel();
        if (!model.isExpandable(modelRow)) {
            return;
        }
        if (singleExpansion) {
            collapseAllRows();
        }
        Component component = componentFactory.createChildComponent(this, model.getChildValueAt(modelRow), modelRow);
        if (component == null) {
            return;
        }
        Child child = new Child();
        child.component = component;
        child.modelRow = modelRow;
        children.put(row, child);
        add(component);
        revalidate();
        repaint();
    }

    public void collapseRow(int row) {
        Child child = children == null ? null : children.remove(row);
        if (child != null) {
            destroy(child);
            if (row < getRowCount()) {
                setRowHeight(row, getRowHeight());
            }
            revalidate();
            repaint();
        }
    }

    private void collapseAllRows() {
        if (children == null) {
            return;
        }
        for (Integer row : new ArrayList<Integer>(children.keySet())) {
            collapseRow(row);
        }
    }

    private void destroy(Child child) {
        remove(child.component);
        if (componentFactory != null) {
            componentFactory.destroyChildComponent(this, child.component, child.modelRow);
        }
    }

    public void scrollRowToVisible(int row) {
        if (row >= 0 && row < getRowCount()) {
            scrollRectToVisible(super.getCellRect(row, 0, true));
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // the child components belong to the rows as they were
        if (children != null && !children.isEmpty()) {
            for (Iterator<Child> it = children.values().iterator(); it.hasNext();) {
                destroy(it.next());
                it.remove();
            }
        }
        super.tableChanged(e);
        resizeRows();
    }

    @Override
    public void sorterChanged(RowSorterEvent e) {
        if (e.getType() == RowSorterEvent.Type.SORTED) {
            collapseAllRows();
        }
        super.sorterChanged(e);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (getParent() instanceof JViewport) {
            ((JViewport) getParent()).putClientProperty("HierarchicalTable.mainViewport", Boolean.TRUE);
        }
    }

    /** The cells of an expanded row keep their own height; the child takes the space below them. */
    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        Rectangle rect = super.getCellRect(row, column, includeSpacing);
        Child child = children == null ? null : children.get(row);
        if (child != null) {
            rect.height = Math.max(0, rect.height - child.extraHeight);
        }
        return rect;
    }

    /** The table UI measures the table with getCellRect, which leaves out the child of the last row. */
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        Child last = children == null || isPreferredSizeSet() ? null : children.get(getRowCount() - 1);
        if (last != null) {
            size.height += last.extraHeight;
        }
        return size;
    }

    @Override
    public void doLayout() {
        super.doLayout();
        if (children == null || (!rowAutoResizes && children.isEmpty())) {
            return;
        }
        for (int row = 0; row < getRowCount(); row++) {
            Child child = children.get(row);
            int base = rowAutoResizes ? preferredRowHeight(row) : getRowHeight();
            if (child != null) {
                child.component.setSize(getWidth(), child.component.getHeight());
                child.extraHeight = child.component.getPreferredSize().height;
            }
            int height = base + (child == null ? 0 : child.extraHeight);
            if (getRowHeight(row) != height) {
                setRowHeight(row, height);
                // the table is marked valid once this layout ends: its new height needs another pass
                javax.swing.SwingUtilities.invokeLater(this::revalidate);
            }
            if (child != null) {
                Rectangle rowRect = super.getCellRect(row, 0, true);
                child.component.setBounds(0, rowRect.y + base, getWidth(), child.extraHeight);
                child.component.validate();
            }
        }
    }

    private int preferredRowHeight(int row) {
        int height = 1;
        for (int column = 0; column < getColumnCount(); column++) {
            Component c = prepareRenderer(getCellRenderer(row, column), row, column);
            height = Math.max(height, c.getPreferredSize().height);
        }
        return height;
    }

    private boolean isHierarchicalCell(int row, int column) {
        return hierarchicalColumn >= 0 && convertColumnIndexToModel(column) == hierarchicalColumn
                && getModel() instanceof HierarchicalTableModel;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (tableStyleProvider != null && !isRowSelected(row)) {
            c.setBackground(tableStyleProvider.getBackground(row));
        }
        if (!isHierarchicalCell(row, column)) {
            return c;
        }
        // the hierarchical column shows the expand/collapse icon left of the cell
        Icon icon = null;
        if (((HierarchicalTableModel) getModel()).hasChild(convertRowIndexToModel(row))) {
            icon = UIManager.getIcon(children.containsKey(row) ? "Tree.expandedIcon" : "Tree.collapsedIcon");
        }
        expanderIcon.setIcon(icon);
        expanderCell.setBackground(c.getBackground());
        expanderCell.setOpaque(c.isOpaque());
        // a renderer component of an earlier call (another renderer) must not stay in the cell
        Component previous = ((BorderLayout) expanderCell.getLayout()).getLayoutComponent(BorderLayout.CENTER);
        if (previous != null && previous != c) {
            expanderCell.remove(previous);
        }
        expanderCell.add(c, BorderLayout.CENTER);
        // a renderer that wraps its text to its width measures it at the width left beside the icon
        c.setSize(Math.max(0, c.getWidth() - EXPANDER_WIDTH), c.getHeight());
        return expanderCell;
    }
}
