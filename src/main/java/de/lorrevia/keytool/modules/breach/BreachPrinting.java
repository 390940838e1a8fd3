/*
 * Builds breach inspection sheets with the J2PrinterWorks flow printer and shows them in a print
 * preview. Every constructor goes through init, which stores the texts and creates a fresh
 * J2FlowPrinter, so the printer exists before any other method runs. addTable turns a headline,
 * subheadlines and a table of strings into HTML via buildHtml and queues it as a page followed by
 * a page break. print then sets headers and footers, appends the one or two text panes and opens
 * the preview dialog. The footer reads the table passed most recently to addTable, so tables must
 * be added before print.
 */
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
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * Class for creating and printing breach inspection-sheets.
 */
public class BreachPrinting implements Serializable{

	private static final long serialVersionUID = -1791138317482285334L;
	
	/**
	 * buildHtml opens this tag right after the body tag and closes it with FONT_CLOSE_TAG just
	 * before the body ends, so the whole sheet uses this font list.
	 */
	private static final String ARIAL_FONT_TAG = "<font face=\"Arial, Tahoma, Times New Roman\">";
	private static final String HEADLINE_FONT_TAG = "<font size=+2>";
	private static final String SUBHEADLINE_FONT_TAG = "<font size=+1>";
	private static final String FONT_CLOSE_TAG = "</font>";
	
	// The Printer class
	private J2FlowPrinter flowPrinter;
	
	private String logoPath = "";
	
	// Headline of the breach sheet
	private String mainHeadline = "";

	// Name of the node that the breach sheet is for
	private String nodeName = "";
	
	// Text Field for first breach sheet page
	private JTextPane textPane = null;
	
	// Text Field for the second breach sheet page
	private JTextPane textPane2 = null;
	
	// Table data
	private String[][] values = new String[0][0];

	public BreachPrinting() {
	   this(new String[0], "", "","",null,null);
	}

	public BreachPrinting(String[] stringArray, String nodeName, String logoPath, String mainheadline) {
		this(stringArray, nodeName, logoPath,mainheadline,null,null);
	}
	
	
	public BreachPrinting(String[] stringArray, String nodeName, String logoPath, String mainheadline, JTextPane textPane, JTextPane textPane2) {
		init(stringArray, nodeName, logoPath, mainheadline,textPane,textPane2);
	}


	public static void main(String[] args) {
		KeyToolsPrinting keyToolsPrinting = new KeyToolsPrinting(new JPanel());
		String headline1 = "Headline 1";
		String subHeadlines[] = {"Subheadline 1", "Subheadline 2", "Subheadline 3", "Subheadline 4", "Subheadline 5"};
		int rows = 100;
		final String[][] values = new String[rows][4];

		for(int i = 0; i < values.length; i++)
		{
			for(int j = 0; j < values[0].length; j++)
				values[i][j] = Integer.toString(i) + " / " + Integer.toString(j);
		}
		

	}
	
	/**
	 * Removes all queued flowables, the tables from addTable included, so the next sheet starts
	 * empty.
	 */
	public void clear(){
		   flowPrinter.clearFlowables();
	}
	
	public void addTable(String headline, String[] subheadlines, boolean centerText, int linesBefore, int linesBetween, String[][] values){

		JEditorPane caption = new JEditorPane();
		caption.setContentType("text/html");
		// Kept for print, which builds its footers from cells of this table.
		this.values=values;
		caption.setText(buildHtml(headline,subheadlines,centerText,linesBefore,linesBetween,values));
		flowPrinter.addFlowable(new J2TextPrinter(caption));
		// Each table ends with a page break, so the next flowable starts on a new page.
		flowPrinter.addFlowable(new PageEject());
		
	}
	
	public String buildHtml(String headline, String[] subheadlines, boolean centerText, int linesBefore, int linesBetween, String[][] values){
		
		StringBuffer strBuffer = new StringBuffer();
		
		strBuffer.append("<html><head></head><body>");
		strBuffer.append(ARIAL_FONT_TAG);

		//Building html for headline
		strBuffer.append(buildHeadline(headline, false,false));

		// Each of the linesBefore iterations adds one empty paragraph as vertical space; zero or a
		// negative count adds none.
		for (int i = 0; i < linesBefore; i++) {
			strBuffer.append("<p>&nbsp;</p>");
		}

		//Building html for subheadlines
        if (subheadlines.length > 0) {
    		strBuffer.append("<b>");
    		strBuffer.append(SUBHEADLINE_FONT_TAG);
    		// centerText affects only the subheadlines here, because the headline is built with
    		// centering switched off.
    		if (centerText)
    			strBuffer.append("<center>");
        	for (int i=0 ; i < subheadlines.length;  i++) {
    	        strBuffer.append("<p>");
        		strBuffer.append(subheadlines[i]);
        		strBuffer.append("</p>");
    		}
    		strBuffer.append(FONT_CLOSE_TAG);
    		strBuffer.append("</b>");
        }
        
		for (int i = 0; i < linesBetween; i++) {
			strBuffer.append("<p>&nbsp;</p>");
		}
        
        //Building html for the table
        if (values != null && values.length > 0) {
	        int rowCount = values.length;
	        // The column count comes from the first row; a later row that is shorter makes
	        // values[i][j] throw ArrayIndexOutOfBoundsException.
	        int columCount = values[0].length;
	        //First column of table is bigger
	        strBuffer.append("<table align=\"center\" width=\"100%\">");
	        String firstWidth = "40%";
	        // The first column gets 40% and the other columns split the remaining 60% by integer
	        // division; with 4 columns each of the others gets 60/4 = 15%, and with 7 columns each
	        // gets 60/7 = 8%, which leaves 4% unassigned.
	        String nextWidth = Integer.toString(60/columCount) + "%";
	        for (int i=0; i<rowCount; i++) {
        		strBuffer.append("<tr>");
	        	for (int j=0; j<columCount; j++) {
	        		strBuffer.append("<td width=\"");
	        		if (j==0){
	        			strBuffer.append(firstWidth + "\">");
	        		}
	        		else{
	        			strBuffer.append(nextWidth + "\">"); 
	        		}
	        		strBuffer.append(ARIAL_FONT_TAG);
	        		strBuffer.append(values[i][j]);
	        		strBuffer.append(FONT_CLOSE_TAG);
        			strBuffer.append("</td>");
	        	}
        		strBuffer.append("</tr>");
	        }
	        strBuffer.append("</table>");
        }

        strBuffer.append(FONT_CLOSE_TAG);
        strBuffer.append("</body></html>");
        return strBuffer.toString();
	}
	
	public String buildHeadline(String headline, boolean centerText, boolean firstHeadline){
		StringBuffer strBuffer = new StringBuffer();
		// With firstHeadline true the result is a complete HTML document with its own font
		// wrapper; with false it is a fragment for embedding, as buildHtml uses it.
		if (firstHeadline) {
			strBuffer.append("<html><head></head><body>");
			strBuffer.append(ARIAL_FONT_TAG);  //Do this to appear in the first headline
		}
		// A null or blank headline produces no h1 element, so the result is empty or only the
		// document wrapper.
		if ((headline != null) && (headline.trim().length() > 0)){
		strBuffer.append("<h1 color=\"#17365D\">");
		strBuffer.append(HEADLINE_FONT_TAG);
		if (centerText)
			strBuffer.append("<center>");
		strBuffer.append(headline);
		strBuffer.append("<hr>");
		strBuffer.append(FONT_CLOSE_TAG);
		strBuffer.append("</H1>");
		}
		if (firstHeadline) {
			strBuffer.append(FONT_CLOSE_TAG);  //Was used above for the first headline, therefore must be closed
			strBuffer.append("</body></html>");
		}
        return strBuffer.toString();
	}

	
	// Shows the print preview of the breach sheet.
	public void print(){
		J2Printer printer = new J2Printer("YOUR-LICENSE-KEY");
		// The preview and printing run on a separate thread instead of the caller's.
		printer.setSeparatePrintThread(true);
		JLabel logoLabel = new JLabel();

		
		// get current locale
		Locale l = Translation.getInstance().getActLocale();

		DateFormat sdf = SimpleDateFormat
		.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, l);
			
		// Set the headers
		flowPrinter.setRightHeader("");
		// All three headers are cleared first, so a logo from an earlier call is gone when
		// logoPath is now blank.
		flowPrinter.setCenterHeader("");
		flowPrinter.setLeftHeader("");

		//------------------
		// Get the logo to print.
		if ((logoPath != null) && (logoPath.trim().length() > 0)){
			Image img = flowPrinter.getToolkit().getImage(logoPath);
			// The MediaTracker blocks until the image has loaded, so the label gets a complete
			// icon; if the wait is interrupted, the stack trace is printed and the icon is set
			// anyway.
			MediaTracker mt = new MediaTracker(flowPrinter);
			mt.addImage(img, 0);
			try{
				mt.waitForAll();
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			logoLabel.setIcon(new ImageIcon(img));
			flowPrinter.setLeftHeader(logoLabel);
		}
		
		//------------------
		// Addition of footer
         if(values!=null && values.length>4 && values[0].length>1 && values[4].length>1){
		
		    flowPrinter.setFooterFont(new Font("Arial", Font.PLAIN, 6));  

		    // The footers read cell [0][1] and cells [4][0] and [4][1], so they are set only for a
		    // table of at least five rows of two columns.
		    flowPrinter.setLeftFooter(new JLabel("<html>"+values[0][1]+"</html>"));
            flowPrinter.setFooterStyle(1);
            
            flowPrinter.setGapAboveFooter(0.02);
		
		    flowPrinter.setRightFooter(GlobalTranslation.getInstance().getElementText("PAGE")+" ### / @@@");
		    flowPrinter.setCenterFooter(new JLabel("<html>"+values[4][0]+" "+ values[4][1]+"</html>"));
        }
		
		//------------------
		// Add text of the first page, or an empty white panel.
		if (textPane != null) {
			// Without a first text pane an empty white panel is added instead, so the preview
			// always has a first page.
			J2TextPrinter tp = new J2TextPrinter(textPane);
			flowPrinter.addFlowable(tp);
		}else {
			J2PanelPrinter pp = new J2PanelPrinter(new JPanel());
			pp.setWhiteBackground(true);
			flowPrinter.addFlowable(pp);
		}
		
		//------------------
		// Add text of the second page.
		if (textPane2 != null) {
			J2TextPrinter tp = new J2TextPrinter(textPane2);
			// The page break comes before the second text, so that text always starts on its own
			// page.
			flowPrinter.addFlowable(new PageEject());
			flowPrinter.addFlowable(tp);
		}
		
		printer.setLeftMargin(0.25);
		printer.setRightMargin(0.25);
		printer.setTopMargin(0.25);
		printer.setBottomMargin(0.25);

		printer.setPrintJobName(mainHeadline);


		printer.showPrintPreviewPageSetupButton(false);

		printer.showPrintPreviewDialog(null, flowPrinter);
		
	}
	
	/**
	 * Also called by every constructor; calling it again replaces the flow printer, and everything
	 * queued on the old one is dropped.
	 */
	public void init(String[] headline, String nodeName, String logoPath, String mainHeadline, JTextPane textPane, JTextPane textPane2){
		this.mainHeadline = mainHeadline;
		this.nodeName = nodeName;
		this.logoPath = logoPath;
		this.textPane = textPane;
		
		this.textPane2 = textPane2;
		
		flowPrinter = new J2FlowPrinter();
	}
}
