package de.lorrevia.keytool.modules.breach;

import com.wildcrest.j2printerworks.J2FlowPrinter;
import com.wildcrest.j2printerworks.J2PanelPrinter;
import com.wildcrest.j2printerworks.J2Printer;
import com.wildcrest.j2printerworks.J2TextPrinter;
import com.wildcrest.j2printerworks.PageEject;

import de.lorrevia.keytool.gui.printing.KeyToolsPrinting;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalTranslation;

import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * This class provides methods to create HTML output and print functions for Breach.
 * 
 */
public class BreachPrinting implements Serializable {
  /**
   * Keep on compatible
   */
  private static final long serialVersionUID = -1791138317482285334L;

  private static final String HTML_FONT_FAMILY = "<font face=\"Arial, Tahoma, Times New Roman\">";

  private static final String HTML_FONT_SIZE_HEADLINE_1 = "<font size=+2>";

  private static final String HTML_FONT_SIZE_HEADLINE_2 = "<font size=+1>";

  private static final String HTML_FONT_TAG_END = "</font>";

  private J2FlowPrinter flowPrinter;
  private String logoPath = "";
  private String mainHeadline = "";
  private String nodeName = "";
  private JTextPane textPane = null;
  private JTextPane textPane2 = null;
  /**
   * Set by createBanner and read by print() to fill the footer.
   */
  private String[][] values = new String[0][0];

  public BreachPrinting() {
    this(new String[0], "", "", "", null, null);
  }

  /**
   * Constructor
   * 
   * @param headline Headline text
   * @param nodeName Name of this node
   * @param logoPath Path to logo
   * @param mainHeadline Main headline text of the page
   */
  public BreachPrinting(String[] headline, String nodeName, String logoPath, String mainHeadline) {
    this(headline, nodeName, logoPath, mainHeadline, null, null);
  }

  /**
   * Constructor
   * 
   * @param headline Headline text
   * @param nodeName Name of this node
   * @param logoPath Path to logo
   * @param mainHeadline Main headline text of the page
   * @param textPaneBeach struct with inspection data
   * @param textPaneNoInspection struct with no inspection data
   */
  public BreachPrinting(String[] headline, String nodeName, String logoPath, String mainHeadline, JTextPane textPaneBeach, JTextPane textPaneNoInspection) {
    // setData creates the flow printer, so every constructor must pass through it before clear,
    // createBanner or print can be used.
    setData(headline, nodeName, logoPath, mainHeadline, textPaneBeach, textPaneNoInspection);
  }

  /**
   * Main method only for tests
   * 
   * @param args Will be ignored
   */
  public static void main(String[] args) {
    // This only builds sample data and prints nothing.
    new KeyToolsPrinting(new JPanel());

    String headline1 = "Headline 1";

    String[] headlines = {
        "Subheadline 1",
        "Subheadline 2",
        "Subheadline 3",
        "Subheadline 4",
        "Subheadline 5"
    };

    String[][] values = new String[100][4];
    for (int i = 0; i < values.length; i++) {
      for (int j = 0; j < values[0].length; j++) {
        values[i][j] = Integer.toString(i) + " / " + Integer.toString(j);
      }
    }
  }

  /**
   * delete flowables
   */
  public void clear() {
    // Removes all queued flowables. Without this, a second print() appends the text panes again.
    this.flowPrinter.clearFlowables();
  }

  /**
   * Creates the page with the inspections.
   * 
   * @param headline Headline of the page
   * @param subHeadlines Array of subheadlines
   * @param centerHeadlines Flag to center the headlines
   * @param linesBefore Number of lines before values
   * @param linesBetween Number of empty lines between values
   * @param values Headline and values of inspections
   */
  public void createBanner(String headline, String[] subHeadlines, boolean centerHeadlines, int linesBefore, int linesBetween, String[][] values) {
    JEditorPane caption = new JEditorPane();
    caption.setContentType("text/html");
    // Stored so that print() can build its footer from the same values.
    this.values = values;
    caption.setText(createBannerHTML(headline, subHeadlines, centerHeadlines, linesBefore, linesBetween, values));

    flowPrinter.addFlowable(new J2TextPrinter(caption));
    // The page eject makes whatever is added after the banner start on a new page.
    flowPrinter.addFlowable(new PageEject());
  }

  /**
   * Creates HTML code to view the breach dates and the values of an inspection.
   * 
   * @param headline Headline of the page
   * @param subHeadlines SubHeadlines of the page
   * @param centerHeadlines Flag to center headlines
   * @param linesBefore Number of empty lines before values
   * @param linesBetween Number of empty lines between values
   * @param values Values of inspection
   * @return HTML code
   */
  public String createBannerHTML(String headline, String[] subHeadlines, boolean centerHeadlines, int linesBefore, int linesBetween,
      String[][] values) {
    StringBuffer strBuffer = new StringBuffer();

    strBuffer.append("<html><head></head><body>");
    strBuffer.append(HTML_FONT_FAMILY);

    // No initial tags here, because the html, body and font tags are already open. Centering is
    // always off, whatever centerHeadlines says.
    strBuffer.append(createHeadlineHTML(headline, false, false));

    for (int i = 0; i < linesBefore; i++) {
      strBuffer.append("<p>&nbsp;</p>");
    }

    // An empty array adds no bold or font tags at all.
    if (subHeadlines.length > 0) {
      strBuffer.append("<b>");
      strBuffer.append(HTML_FONT_SIZE_HEADLINE_2);
      if (centerHeadlines) {
        strBuffer.append("<center>");
      }
      for (int i = 0; i < subHeadlines.length; i++) {
        strBuffer.append("<p>");
        strBuffer.append(subHeadlines[i]);
        strBuffer.append("</p>");
      }
      strBuffer.append(HTML_FONT_TAG_END);
      strBuffer.append("</b>");
    }

    for (int i = 0; i < linesBetween; i++) {
      strBuffer.append("<p>&nbsp;</p>");
    }

    if ((values != null) && (values.length > 0)) {
      int rowCount = values.length;
      // The column count comes from the first row. Every row needs at least that many entries, or
      // values[i][j] throws ArrayIndexOutOfBoundsException.
      int columCount = values[0].length;

      strBuffer.append("<table align=\"center\" width=\"100%\">");
      String firstWidth = "40%";
      // The first column gets 40%. The other 60% is split by integer division: 4 columns give 20%
      // each, 8 columns give 8% each (56% total). A first row with no entries throws
      // ArithmeticException.
      String nextWidth = Integer.toString(60 / columCount) + "%";

      for (int i = 0; i < rowCount; i++) {
        strBuffer.append("<tr>");

        for (int j = 0; j < columCount; j++) {
          strBuffer.append("<td width=\"");
          if (j == 0) {
            strBuffer.append(firstWidth + "\">");
          } else {
            strBuffer.append(nextWidth + "\">");
          }
          strBuffer.append(HTML_FONT_FAMILY);
          // Cell text is appended as is, so any markup in it is read as HTML.
          strBuffer.append(values[i][j]);
          strBuffer.append(HTML_FONT_TAG_END);
          strBuffer.append("</td>");
        }
        strBuffer.append("</tr>");
      }
      strBuffer.append("</table>");
    }

    strBuffer.append(HTML_FONT_TAG_END);
    strBuffer.append("</body></html>");

    return strBuffer.toString();
  }

  /**
   * Creates the headline for TISCompact HTML. The font family tag needs to be created outside this
   * method. Only the headline size and centering will be added. Not for next headlines needed.
   * 
   * @param headline Headline text.
   * @param centerHeadlines Flag to ident if centering shall be added or not.
   * @param addInitialTags Flag to add initial tags for font and "html"/"body"
   * @return HTML headline tag
   */
  public String createHeadlineHTML(String headline, boolean centerHeadlines, boolean addInitialTags) {
    StringBuffer strBuffer = new StringBuffer();

    if (addInitialTags) {
      strBuffer.append("<html><head></head><body>");
      strBuffer.append(HTML_FONT_FAMILY);
    }
    // A null or blank headline produces no heading.
    if ((headline != null) && (headline.trim().length() > 0)) {
      strBuffer.append("<h1 color=\"#17365D\">");
      strBuffer.append(HTML_FONT_SIZE_HEADLINE_1);
      if (centerHeadlines) {
        strBuffer.append("<center>");
      }
      strBuffer.append(headline);
      strBuffer.append("<hr>");
      strBuffer.append(HTML_FONT_TAG_END);
      strBuffer.append("</H1>");
    }
    if (addInitialTags) {
      strBuffer.append(HTML_FONT_TAG_END);
      strBuffer.append("</body></html>");
    }
    return strBuffer.toString();
  }

  /**
   * Shows the print preview with the collected pages.
   */
  public void print() {
    J2Printer printer = new J2Printer("YOUR-J2PRINTER-LICENSE-KEY");

    // Printing runs on its own thread.
    printer.setSeparatePrintThread(true);
    JLabel label = new JLabel();
    SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
        Translation.getInstance().getActLocale());

    flowPrinter.setRightHeader("");
    flowPrinter.setCenterHeader("");
    flowPrinter.setLeftHeader("");

    if ((logoPath != null) && (logoPath.trim().length() > 0)) {
      Image img = flowPrinter.getToolkit().getImage(logoPath);
      MediaTracker mt = new MediaTracker(flowPrinter);
      mt.addImage(img, 0);
      try {
        // Blocks until the logo is loaded. If interrupted, the stack trace is printed and printing
        // continues.
        mt.waitForAll();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      label.setIcon(new ImageIcon(img));
      flowPrinter.setLeftHeader(label);
    }
    if ((values != null) && (values.length > 4) && (values[0].length > 1) && (values[4].length > 1)) {
      flowPrinter.setFooterFont(new Font("Arial", Font.PLAIN, 6));
      // The footer reads values[0][1], values[4][0] and values[4][1], so it is set only for at
      // least five rows with two entries in rows 0 and 4.
      flowPrinter.setLeftFooter(new JLabel("<html>" + values[0][1] + "</html>"));
      flowPrinter.setFooterStyle(1);
      flowPrinter.setGapAboveFooter(0.02);
      // J2Printer replaces ### with the page number and @@@ with the page count.
      flowPrinter.setRightFooter(GlobalTranslation.getInstance().getElementText("PAGE") + " ### / @@@");
      flowPrinter.setCenterFooter(new JLabel("<html>" + values[4][0] + " " + values[4][1] + "</html>"));
    }

    // Without an inspection pane, an empty white panel is printed instead.
    if (textPane != null) {
      J2TextPrinter textPrinter = new J2TextPrinter(textPane);
      flowPrinter.addFlowable(textPrinter);
    } else {
      J2PanelPrinter panelPrinter = new J2PanelPrinter(new JPanel());
      panelPrinter.setWhiteBackground(true);
      flowPrinter.addFlowable(panelPrinter);
    }

    if (textPane2 != null) {
      J2TextPrinter textPrinter = new J2TextPrinter(textPane2);
      // The second pane always starts on a new page.
      flowPrinter.addFlowable(new PageEject());
      flowPrinter.addFlowable(textPrinter);
    }

    // Quarter-inch margins on all sides.
    printer.setLeftMargin(0.25);
    printer.setRightMargin(0.25);
    printer.setTopMargin(0.25);
    printer.setBottomMargin(0.25);

    printer.setPrintJobName(mainHeadline);

    printer.showPrintPreviewPageSetupButton(false);
    // The preview is shown without a parent window and without the page setup button.
    printer.showPrintPreviewDialog(null, flowPrinter);
  }

  /**
   * Set information for headline, page title, name and logo path
   * 
   * @param headline Headline text
   * @param nodeName Name of this node
   * @param logoPath Path to logo
   * @param mainHeadline Main headline text of the page
   * @param textPaneBeach struct with inspection data
   * @param textPaneNoInspection struct with no inspection data
   */
  public void setData(String[] headline, String nodeName, String logoPath, String mainHeadline, JTextPane textPaneBeach, JTextPane textPaneNoInspection) {
    this.mainHeadline = mainHeadline;
    this.nodeName = nodeName;
    this.logoPath = logoPath;
    this.textPane = textPaneBeach;
    this.textPane2 = textPaneNoInspection;
    // A new flow printer drops every flowable queued before.
    flowPrinter = new J2FlowPrinter();
  }
}
