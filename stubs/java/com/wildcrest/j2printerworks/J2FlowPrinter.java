// Stand-in for J2PrinterWorks' com.wildcrest.j2printerworks.J2FlowPrinter: flows text, tables and panels one after the
// other onto pages (java.awt.print Pageable) with header and footer lines; in their texts "###" stands for the page
// number and "@@@" for the number of pages.
package com.wildcrest.j2printerworks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class J2FlowPrinter extends Component implements Pageable, Printable {
    private static final long serialVersionUID = 1L;
    private static final int LEFT = 0;
    private static final int CENTER = 1;
    private static final int RIGHT = 2;

    private final List<Flowable> flowables = new ArrayList<Flowable>();
    private final Object[] header = { "", "", "" };
    private final Object[] footer = { "", "", "" };
    private Font headerFont = new Font("Dialog", Font.PLAIN, 8);
    private Font footerFont = new Font("Dialog", Font.PLAIN, 8);
    private int headerStyle;
    private int footerStyle;
    private double gapBelowHeader;
    private double gapAboveFooter;
    private int orientation = PageFormat.PORTRAIT;
    private PageFormat pageFormat;
    private List<List<Placed>> pages;

    /** A piece and where it stands in the page body. */
    private static class Placed {
        final Flowable.Piece piece;
        final double y;

        Placed(Flowable.Piece piece, double y) {
            this.piece = piece;
            this.y = y;
        }
    }

    public void addFlowable(Flowable flowable) {
        flowables.add(flowable);
        pages = null;
    }

    public void clearFlowables() {
        flowables.clear();
        pages = null;
    }

    public void setLeftHeader(String text) {
        setSlot(header, LEFT, text);
    }

    public void setLeftHeader(JLabel label) {
        setSlot(header, LEFT, label);
    }

    public void setCenterHeader(String text) {
        setSlot(header, CENTER, text);
    }

    public void setRightHeader(String text) {
        setSlot(header, RIGHT, text);
    }

    public void setRightHeader(JLabel label) {
        setSlot(header, RIGHT, label);
    }

    /** 0: header text only; otherwise a line under the header. */
    public void setHeaderStyle(int style) {
        headerStyle = style;
        pages = null;
    }

    /** Gap between header and body in inches. */
    public void setGapBelowHeader(double inches) {
        gapBelowHeader = inches;
        pages = null;
    }

    public void setFooterFont(Font font) {
        footerFont = font;
        pages = null;
    }

    public void setLeftFooter(String text) {
        setSlot(footer, LEFT, text);
    }

    public void setLeftFooter(JLabel label) {
        setSlot(footer, LEFT, label);
    }

    public void setCenterFooter(String text) {
        setSlot(footer, CENTER, text);
    }

    public void setCenterFooter(JLabel label) {
        setSlot(footer, CENTER, label);
    }

    public void setRightFooter(String text) {
        setSlot(footer, RIGHT, text);
    }

    /** 0: footer text only; otherwise a line above the footer. */
    public void setFooterStyle(int style) {
        footerStyle = style;
        pages = null;
    }

    /** Gap between body and footer in inches. */
    public void setGapAboveFooter(double inches) {
        gapAboveFooter = inches;
        pages = null;
    }

    /** A java.awt.print.PageFormat orientation (0 landscape, 1 portrait). */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        pages = null;
    }

    int getOrientation() {
        return orientation;
    }

    private void setSlot(Object[] slots, int index, Object value) {
        slots[index] = value == null ? "" : value;
        pages = null;
    }

    /** The page format the pages are made for (J2Printer sets it from its margins). */
    void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
        pages = null;
    }

    PageFormat pageFormat() {
        if (pageFormat == null) {
            PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
            pf.setOrientation(orientation);
            pageFormat = pf;
        }
        return pageFormat;
    }

    private double slotHeight(Object[] slots, Font font) {
        double height = 0;
        for (Object slot : slots) {
            if (slot instanceof JComponent) {
                height = Math.max(height, ((JComponent) slot).getPreferredSize().height);
            } else if (((String) slot).length() > 0) {
                height = Math.max(height, getFontMetrics(font).getHeight());
            }
        }
        return height;
    }

    private double headerSpace() {
        double h = slotHeight(header, headerFont);
        return h == 0 ? 0 : h + gapBelowHeader * 72 + (headerStyle != 0 ? 2 : 0);
    }

    private double footerSpace() {
        double h = slotHeight(footer, footerFont);
        return h == 0 ? 0 : h + gapAboveFooter * 72 + (footerStyle != 0 ? 2 : 0);
    }

    private List<List<Placed>> pages() {
        if (pages != null) {
            return pages;
        }
        PageFormat pf = pageFormat();
        double width = pf.getImageableWidth();
        double bodyHeight = Math.max(72, pf.getImageableHeight() - headerSpace() - footerSpace());
        List<List<Placed>> result = new ArrayList<List<Placed>>();
        List<Placed> page = new ArrayList<Placed>();
        result.add(page);
        double used = 0;
        for (Flowable flowable : flowables) {
            if (flowable instanceof PageEject) {
                if (!page.isEmpty()) {
                    page = new ArrayList<Placed>();
                    result.add(page);
                    used = 0;
                }
                continue;
            }
            boolean first = true;
            for (Flowable.Piece piece : flowable.layout(width, bodyHeight - used, bodyHeight)) {
                if (!first || piece == Flowable.NEXT_PAGE) {
                    if (!page.isEmpty()) {
                        page = new ArrayList<Placed>();
                        result.add(page);
                    }
                    used = 0;
                }
                first = false;
                if (piece != Flowable.NEXT_PAGE) {
                    page.add(new Placed(piece, used));
                    used += piece.height;
                } else {
                    first = true;
                }
            }
        }
        pages = result;
        return result;
    }

    public int getNumberOfPages() {
        return pages().size();
    }

    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat();
    }

    public Printable getPrintable(int pageIndex) {
        return this;
    }

    public int print(Graphics graphics, PageFormat pf, int pageIndex) {
        if (!samePage(pf, pageFormat())) {
            setPageFormat(pf);
        }
        List<List<Placed>> all = pages();
        if (pageIndex < 0 || pageIndex >= all.size()) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g = (Graphics2D) graphics.create();
        g.translate(pf.getImageableX(), pf.getImageableY());
        double width = pf.getImageableWidth();
        double height = pf.getImageableHeight();
        g.setColor(Color.BLACK);

        double headerHeight = slotHeight(header, headerFont);
        paintSlots(g, header, headerFont, 0, headerHeight, width, pageIndex, all.size());
        if (headerHeight > 0 && headerStyle != 0) {
            g.draw(new Line2D.Double(0, headerHeight + 1, width, headerHeight + 1));
        }
        double footerHeight = slotHeight(footer, footerFont);
        if (footerHeight > 0) {
            paintSlots(g, footer, footerFont, height - footerHeight, footerHeight, width, pageIndex, all.size());
            if (footerStyle != 0) {
                g.setColor(Color.BLACK);
                g.draw(new Line2D.Double(0, height - footerHeight - 1, width, height - footerHeight - 1));
            }
        }

        double top = headerSpace();
        for (Placed placed : all.get(pageIndex)) {
            Graphics2D gp = (Graphics2D) g.create();
            gp.translate(0, top + placed.y);
            placed.piece.paint(gp, width);
            gp.dispose();
        }
        g.dispose();
        return PAGE_EXISTS;
    }

    private static boolean samePage(PageFormat a, PageFormat b) {
        return a.getOrientation() == b.getOrientation() && a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight()
                && a.getImageableX() == b.getImageableX() && a.getImageableY() == b.getImageableY()
                && a.getImageableWidth() == b.getImageableWidth() && a.getImageableHeight() == b.getImageableHeight();
    }

    private void paintSlots(Graphics2D g, Object[] slots, Font font, double y, double height, double width,
            int pageIndex, int pageCount) {
        for (int i = 0; i < slots.length; i++) {
            double w;
            Graphics2D gs = (Graphics2D) g.create();
            if (slots[i] instanceof JComponent) {
                JComponent c = (JComponent) slots[i];
                c.setSize(c.getPreferredSize());
                w = c.getWidth();
                gs.translate(slotX(i, w, width), y);
                c.printAll(gs);
            } else {
                String text = ((String) slots[i]).replace("###", String.valueOf(pageIndex + 1)).replace("@@@",
                        String.valueOf(pageCount));
                gs.setFont(font);
                FontMetrics fm = gs.getFontMetrics();
                w = fm.stringWidth(text);
                gs.setColor(Color.BLACK);
                gs.drawString(text, (float) slotX(i, w, width), (float) (y + (height + fm.getAscent() - fm.getDescent()) / 2));
            }
            gs.dispose();
        }
    }

    private static double slotX(int slot, double w, double width) {
        return slot == LEFT ? 0 : slot == CENTER ? (width - w) / 2 : width - w;
    }
}
