// Stand-in for J2PrinterWorks' com.wildcrest.j2printerworks.J2TablePrinter: a JTable shrunk to the page width and cut
// between rows, its header repeated on every page.
package com.wildcrest.j2printerworks;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class J2TablePrinter extends Flowable {
    private JTable table;
    private boolean outsideLines;

    public void setTable(JTable table) {
        this.table = table;
    }

    /** In a J2FlowPrinter the page orientation is the flow printer's. */
    public void setOrientation(int orientation) {
    }

    /** The table is laid out afresh each time the pages are made. */
    public void setAutomaticRecalculation(boolean automatic) {
    }

    public void setOutsideLines(boolean outsideLines) {
        this.outsideLines = outsideLines;
    }

    /** Tables wider than the page are shrunk to its width (rule 0, the one rule used here). */
    public void setHorizontalPageRule(int rule) {
    }

    List<Piece> layout(double width, double firstAvailable, double pageHeight) {
        List<Piece> pieces = new ArrayList<Piece>();
        if (table == null) {
            return pieces;
        }
        int width0 = table.getColumnModel().getTotalColumnWidth();
        if (!table.isShowing()) {
            // a table that is not on screen gets its columns' preferred widths
            width0 = 0;
            for (int i = 0; i < table.getColumnCount(); i++) {
                width0 += table.getColumnModel().getColumn(i).getPreferredWidth();
            }
            table.setSize(width0, table.getPreferredSize().height);
            table.doLayout();
        }
        final int tableWidth = Math.max(1, width0);
        final JTableHeader header = table.getTableHeader();
        final int headerHeight = header == null ? 0 : header.getPreferredSize().height;
        if (header != null) {
            header.setSize(tableWidth, headerHeight);
        }
        final double scale = Math.min(1, width / tableWidth);
        int rows = table.getRowCount();
        int row = 0;
        double available = firstAvailable;
        while (row < rows) {
            double room = available / scale - headerHeight;
            int top = table.getCellRect(row, 0, true).y;
            int end = row;
            while (end < rows) {
                Rectangle2D r = table.getCellRect(end, 0, true);
                if (r.getY() + r.getHeight() - top > room) {
                    break;
                }
                end++;
            }
            if (end == row) {
                if (available < pageHeight) {
                    pieces.add(NEXT_PAGE);
                    available = pageHeight;
                    continue;
                }
                end = row + 1;
            }
            Rectangle2D last = table.getCellRect(end - 1, 0, true);
            final int y0 = top;
            final int y1 = (int) Math.min(last.getY() + last.getHeight(), top + Math.max(room, 1));
            pieces.add(new Piece((headerHeight + y1 - y0) * scale) {
                void paint(Graphics2D g, double pageWidth) {
                    Graphics2D g2 = (Graphics2D) g.create();
                    g2.scale(scale, scale);
                    if (header != null) {
                        Graphics2D gh = (Graphics2D) g2.create();
                        gh.clipRect(0, 0, tableWidth, headerHeight);
                        header.print(gh);
                        gh.dispose();
                    }
                    g2.translate(0, headerHeight - y0);
                    g2.clipRect(0, y0, tableWidth, y1 - y0);
                    table.print(g2);
                    g2.dispose();
                    if (outsideLines) {
                        g.setColor(Color.BLACK);
                        g.draw(new Rectangle2D.Double(0, 0, tableWidth * scale, (headerHeight + y1 - y0) * scale));
                    }
                }
            });
            row = end;
            available = pageHeight;
        }
        return pieces;
    }
}
