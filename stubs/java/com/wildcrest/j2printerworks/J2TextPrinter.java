// Stand-in for J2PrinterWorks' com.wildcrest.j2printerworks.J2TextPrinter: the text of an editor pane (plain or HTML)
// wrapped to the page width and cut between lines.
package com.wildcrest.j2printerworks;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;

public class J2TextPrinter extends Flowable {
    private final JEditorPane pane;

    public J2TextPrinter(JEditorPane pane) {
        this.pane = pane;
    }

    public static JTextPane makeHTMLPane(String html) {
        JTextPane pane = new JTextPane();
        pane.setContentType("text/html");
        pane.setText(html);
        return pane;
    }

    List<Piece> layout(double width, double firstAvailable, double pageHeight) {
        pane.setSize((int) width, Short.MAX_VALUE);
        final int total = pane.getPreferredSize().height;
        pane.setSize((int) width, total);
        List<Piece> pieces = new ArrayList<Piece>();
        double from = 0;
        double available = firstAvailable;
        while (from < total) {
            double to = breakAt(from, available, total);
            if (to <= from) {
                if (available >= pageHeight) {
                    to = Math.min(total, from + pageHeight);
                } else {
                    pieces.add(NEXT_PAGE);
                    available = pageHeight;
                    continue;
                }
            }
            pieces.add(textPiece(from, to));
            from = to;
            available = pageHeight;
        }
        return pieces;
    }

    /** The end of the last whole line that fits between from and from + available. */
    private double breakAt(double from, double available, int total) {
        double limit = from + available;
        if (limit >= total) {
            return total;
        }
        try {
            int pos = pane.viewToModel2D(new Point2D.Double(pane.getWidth() - 1, limit));
            Rectangle2D line = pane.modelToView2D(pos);
            if (line != null && line.getY() + line.getHeight() > limit) {
                return line.getY();
            }
        } catch (BadLocationException e) {
            // no text position: cut at the limit
        }
        return limit;
    }

    private Piece textPiece(final double from, final double to) {
        return new Piece(to - from) {
            void paint(Graphics2D g, double width) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.clip(new Rectangle2D.Double(0, 0, width, to - from));
                g2.translate(0, -from);
                pane.print(g2);
                g2.dispose();
            }
        };
    }
}
