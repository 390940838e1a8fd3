// Stand-in for J2PrinterWorks' com.wildcrest.j2printerworks.J2Printer: page margins, a print preview of a
// J2FlowPrinter's pages and printing them through java.awt.print.PrinterJob. (The constructor's key is the commercial
// library's own; this replacement has nothing it unlocks.)
package com.wildcrest.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class J2Printer {
    private double leftMargin = 1;
    private double rightMargin = 1;
    private double topMargin = 1;
    private double bottomMargin = 1;
    private String printJobName = "";
    private boolean separatePrintThread;
    private boolean showPageSetupButton = true;

    public J2Printer(String licenseKey) {
    }

    public void setSeparatePrintThread(boolean separate) {
        separatePrintThread = separate;
    }

    public void setLeftMargin(double inches) {
        leftMargin = inches;
    }

    public void setRightMargin(double inches) {
        rightMargin = inches;
    }

    public void setTopMargin(double inches) {
        topMargin = inches;
    }

    public void setBottomMargin(double inches) {
        bottomMargin = inches;
    }

    public void setPrintJobName(String name) {
        printJobName = name == null ? "" : name;
    }

    public void showPrintPreviewPageSetupButton(boolean show) {
        showPageSetupButton = show;
    }

    /** The printer's default page in the flow printer's orientation, with this printer's margins. */
    private PageFormat pageFormat(J2FlowPrinter flowPrinter) {
        PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
        Paper paper = pf.getPaper();
        paper.setImageableArea(leftMargin * 72, topMargin * 72,
                paper.getWidth() - (leftMargin + rightMargin) * 72, paper.getHeight() - (topMargin + bottomMargin) * 72);
        pf.setPaper(paper);
        pf.setOrientation(flowPrinter.getOrientation());
        return pf;
    }

    /** A modal preview of the pages with page navigation, printing and (if shown) page setup. */
    public void showPrintPreviewDialog(Component owner, final J2FlowPrinter flowPrinter) {
        flowPrinter.setPageFormat(pageFormat(flowPrinter));
        Window window = owner == null ? null : SwingUtilities.getWindowAncestor(owner);
        final JDialog dialog = new JDialog(window, printJobName, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        final int[] page = { 0 };
        // the image of the page shown, made again when another page is shown or the page format changes
        final BufferedImage[] pageImage = { null };
        final int[] imagePage = { -1 };
        final JLabel pageLabel = new JLabel();
        final JPanel view = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (imagePage[0] != page[0]) {
                    pageImage[0] = renderPage(flowPrinter, page[0]);
                    imagePage[0] = page[0];
                }
                BufferedImage image = pageImage[0];
                double scale = Math.min((getWidth() - 20) / (double) image.getWidth(),
                        (getHeight() - 20) / (double) image.getHeight());
                int w = (int) (image.getWidth() * scale);
                int h = (int) (image.getHeight() * scale);
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2.setColor(Color.DARK_GRAY);
                g2.fillRect((getWidth() - w) / 2 + 3, (getHeight() - h) / 2 + 3, w, h);
                g2.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
            }
        };
        view.setBackground(Color.GRAY);
        view.setPreferredSize(new Dimension(600, 780));

        final JButton previous = new JButton("<");
        final JButton next = new JButton(">");
        final Runnable update = new Runnable() {
            public void run() {
                int count = flowPrinter.getNumberOfPages();
                page[0] = Math.max(0, Math.min(page[0], count - 1));
                pageLabel.setText((page[0] + 1) + " / " + count);
                previous.setEnabled(page[0] > 0);
                next.setEnabled(page[0] < count - 1);
                view.repaint();
            }
        };
        previous.addActionListener(e -> {
            page[0]--;
            update.run();
        });
        next.addActionListener(e -> {
            page[0]++;
            update.run();
        });
        JButton print = new JButton("Print...");
        print.addActionListener(e -> print(dialog, flowPrinter));
        JButton pageSetup = new JButton("Page Setup...");
        pageSetup.setVisible(showPageSetupButton);
        pageSetup.addActionListener(e -> {
            PageFormat pf = PrinterJob.getPrinterJob().pageDialog(flowPrinter.getPageFormat(0));
            flowPrinter.setPageFormat(pf);
            imagePage[0] = -1;
            update.run();
        });
        JButton close = new JButton("Close");
        close.addActionListener(e -> dialog.dispose());

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(previous);
        buttons.add(pageLabel);
        buttons.add(next);
        buttons.add(print);
        buttons.add(pageSetup);
        buttons.add(close);
        dialog.getContentPane().add(buttons, BorderLayout.NORTH);
        dialog.getContentPane().add(view, BorderLayout.CENTER);
        update.run();
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    static BufferedImage renderPage(J2FlowPrinter flowPrinter, int pageIndex) {
        PageFormat pf = flowPrinter.getPageFormat(pageIndex);
        BufferedImage image = new BufferedImage((int) Math.ceil(pf.getWidth()), (int) Math.ceil(pf.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        flowPrinter.print(g, pf, pageIndex);
        g.dispose();
        return image;
    }

    private void print(final Component parent, final J2FlowPrinter flowPrinter) {
        final PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(printJobName);
        job.setPageable(flowPrinter);
        if (!job.printDialog()) {
            return;
        }
        Runnable printing = new Runnable() {
            public void run() {
                try {
                    job.print();
                } catch (PrinterException e) {
                    JOptionPane.showMessageDialog(parent, e.getMessage(), printJobName, JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        if (separatePrintThread) {
            new Thread(printing, "J2Printer").start();
        } else {
            printing.run();
        }
    }
}
