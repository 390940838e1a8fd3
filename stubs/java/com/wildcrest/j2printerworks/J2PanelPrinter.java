// Stand-in for J2PrinterWorks' com.wildcrest.j2printerworks.J2PanelPrinter: a panel printed as one piece, shrunk to
// the page when it is larger, aligned with SwingConstants values.
package com.wildcrest.j2printerworks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class J2PanelPrinter extends Flowable {
    private Component panel;
    private int horizontalAlignment = SwingConstants.CENTER;
    private int verticalAlignment = SwingConstants.TOP;
    private boolean outsideLines;
    private boolean whiteBackground;

    public J2PanelPrinter() {
    }

    public J2PanelPrinter(Component panel) {
        this.panel = panel;
    }

    public void setPanel(JPanel panel) {
        this.panel = panel;
    }

    /** In a J2FlowPrinter the page orientation is the flow printer's. */
    public void setOrientation(int orientation) {
    }

    public void setOutsideLines(boolean outsideLines) {
        this.outsideLines = outsideLines;
    }

    public void setHorizontalAlignment(int alignment) {
        horizontalAlignment = alignment;
    }

    /** TOP: the panel takes its own height; CENTER/BOTTOM: it takes the rest of the page and sits in its middle/bottom. */
    public void setVerticalAlignment(int alignment) {
        verticalAlignment = alignment;
    }

    public void setWhiteBackground(boolean whiteBackground) {
        this.whiteBackground = whiteBackground;
    }

    List<Piece> layout(double width, double firstAvailable, double pageHeight) {
        List<Piece> pieces = new ArrayList<Piece>();
        if (panel == null) {
            return pieces;
        }
        layoutOffscreen(panel);
        final double w = Math.max(1, panel.getWidth());
        final double h = Math.max(1, panel.getHeight());
        final double scale = Math.min(1, Math.min(width / w, pageHeight / h));
        double available = firstAvailable;
        if (h * scale > firstAvailable) {
            pieces.add(NEXT_PAGE);
            available = pageHeight;
        }
        final double height = verticalAlignment == SwingConstants.TOP ? h * scale : available;
        pieces.add(new Piece(height) {
            void paint(Graphics2D g, double pageWidth) {
                double x = 0;
                if (horizontalAlignment == SwingConstants.CENTER) {
                    x = (pageWidth - w * scale) / 2;
                } else if (horizontalAlignment == SwingConstants.RIGHT) {
                    x = pageWidth - w * scale;
                }
                double y = 0;
                if (verticalAlignment == SwingConstants.CENTER) {
                    y = (height - h * scale) / 2;
                } else if (verticalAlignment == SwingConstants.BOTTOM) {
                    y = height - h * scale;
                }
                Graphics2D g2 = (Graphics2D) g.create();
                g2.translate(x, y);
                g2.scale(scale, scale);
                if (whiteBackground) {
                    g2.setColor(Color.WHITE);
                    g2.fill(new Rectangle2D.Double(0, 0, w, h));
                }
                g2.clip(new Rectangle2D.Double(0, 0, w, h));
                panel.printAll(g2);
                g2.dispose();
                if (outsideLines) {
                    g.setColor(Color.BLACK);
                    g.draw(new Rectangle2D.Double(x, y, w * scale, h * scale));
                }
            }
        });
        return pieces;
    }
}
