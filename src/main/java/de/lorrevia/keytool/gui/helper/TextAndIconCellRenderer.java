/*
 * Renders table column headers as a centred label. It takes the text and icon from an IconAndText,
 * or only the text from any other value, and copies the header's colours. It also copies the
 * header's font unless a font was set explicitly. One label instance is configured and returned
 * for every header cell.
 */
package de.lorrevia.keytool.gui.helper;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Column header renderer: shows a String, or the text and icon of an IconAndText. A font set with
 * setFont is kept, otherwise the header font is used.
 */
public class TextAndIconCellRenderer extends JLabel implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    public TextAndIconCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        // Opaque so that the header background copied below is actually painted instead of what
        // lies behind the label.
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        if (value instanceof IconAndText) {
            setText(((IconAndText) value).getText());
            setIcon(((IconAndText) value).getIcon());
        } else {
            setText(value == null ? "" : value.toString());
            // The same label renders every header cell, so clearing the icon keeps an icon from an
            // earlier IconAndText column from showing on a plain text column.
            setIcon(null);
        }
        JTableHeader header = table == null ? null : table.getTableHeader();
        if (header != null) {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            // A UIResource font comes from the look and feel and is replaced by the header font; a
            // font set by the caller is kept.
            if (getFont() == null || getFont() instanceof UIResource) {
                setFont(header.getFont());
            }
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
