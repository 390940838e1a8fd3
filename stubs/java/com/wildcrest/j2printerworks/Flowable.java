// Stand-in for J2PrinterWorks' com.wildcrest.j2printerworks.Flowable: something a J2FlowPrinter lays out on pages,
// cut into pieces that each fit the space left on a page.
package com.wildcrest.j2printerworks;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.util.List;

public abstract class Flowable {

    /** One part of a flowable on one page, painted with its top left corner at the origin. */
    abstract static class Piece {
        final double height;

        Piece(double height) {
            this.height = height;
        }

        abstract void paint(Graphics2D g, double width);
    }

    /** Marks that nothing fits in the space left on the page: the next piece starts a new page. */
    static final Piece NEXT_PAGE = new Piece(0) {
        void paint(Graphics2D g, double width) {
        }
    };

    /**
     * Cuts this flowable for a body of the given width (points): the first piece must fit in firstAvailable (or be
     * NEXT_PAGE), each further piece starts a new page of pageHeight.
     */
    abstract List<Piece> layout(double width, double firstAvailable, double pageHeight);

    /** Lays out a component that is not on screen at its preferred size. */
    static void layoutOffscreen(Component c) {
        if (c.getWidth() <= 0 || c.getHeight() <= 0) {
            c.setSize(c.getPreferredSize());
        }
        layoutTree(c);
    }

    private static void layoutTree(Component c) {
        if (c instanceof Container) {
            ((Container) c).doLayout();
            for (Component child : ((Container) c).getComponents()) {
                layoutTree(child);
            }
        }
    }
}
