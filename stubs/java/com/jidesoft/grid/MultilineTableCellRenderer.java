// Stand-in for the commercial JIDE com.jidesoft.grid.MultilineTableCellRenderer: renders a value as word-wrapped text,
// so that a table with auto-resizing rows makes the row as high as the text.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class MultilineTableCellRenderer extends JTextArea implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    public MultilineTableCellRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setFont(table.getFont());
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder")
                : BorderFactory.createEmptyBorder(1, 2, 1, 2));
        setText(value == null ? "" : value.toString());
        // The width decides the wrapped height that getPreferredSize reports: the cell's width without the grid line.
        setSize(table.getColumnModel().getColumn(column).getWidth() - table.getIntercellSpacing().width, Short.MAX_VALUE);
        return this;
    }
}
