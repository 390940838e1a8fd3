package de.lorrevia.keytool.modules.renderer;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that draws the cell value as a button, the text kept the given number of
 * pixels from the button's edges.
 */
public class JButtonRenderer extends JButton implements TableCellRenderer {

    static final long serialVersionUID = 1L;

    public JButtonRenderer(int margin) {
        setMargin(new Insets(margin, margin, margin, margin));
        setFocusPainted(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        setText(value == null ? "" : value.toString());
        setFont(table.getFont());
        return this;
    }
}
