/*
 * Collects panels and their table data, turns them into a J2PrinterWorks flow of headlines,
 * tables, panels and text, and opens a print preview. Constructors go through setData, which
 * records the first panel with its TableValues array and creates the flow printer. addData appends
 * more pairs, and createBanner can place an HTML title page in the same flow. print then sets
 * header, footer and margins and adds flowables for each panel in the order it was added.
 */
package de.lorrevia.keytool.gui.printing;

import com.wildcrest.j2printerworks.J2FlowPrinter;
import com.wildcrest.j2printerworks.J2PanelPrinter;
import com.wildcrest.j2printerworks.J2Printer;
import com.wildcrest.j2printerworks.J2TablePrinter;
import com.wildcrest.j2printerworks.J2TextPrinter;
import com.wildcrest.j2printerworks.PageEject;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.renderer.DateRenderer;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class KeyToolsPrinting implements Serializable{

	private static final long serialVersionUID = -4832649102559152193L;

	/**
	 * Parallel to tableValuesList: entry i of each list comes from the same setData or addData
	 * call, and print reads both at index i.
	 */
	private ArrayList panels=new ArrayList();
	private String[] headlines={""};
	private String nodeName="";
	private String logoPath="";
	/**
	 * Replaced by a new instance on every setData call, so flowables added earlier, such as
	 * banners, are dropped.
	 */
	private J2FlowPrinter flowPrinter;
	private ArrayList tableValuesList=new ArrayList();
	
	private static final String fontFaceOpen="<font face=\"Arial, Tahoma, Times New Roman\">";
	private static final String fontSizeLargeOpen="<font size=+2>";
	private static final String fontSizeMediumOpen="<font size=+1>";
	private static final String fontSizeSmallOpen="<font size=0>";
	private static final String fontClose="</font>";
	
	/**
	 * Initializes a printing with only an Panel, no table-values and nothing more
	 * @param dataPanel
	 */
	public KeyToolsPrinting(JPanel dataPanel){
		// With an empty TableValues array, print adds no tables for this panel; a panel that is
		// not an AbstractTablePanel is printed as a component.
		this(new TableValues[0],dataPanel,new String[0], "", "", "",null);
	}
	
	/**
	 * Prints the given dataPanel
	 * @param tableValue the table values to print
	 * @param dataPanel the panel to print
	 * @param headline the headlines of the tables
	 * @param nodeName the name of the actual node
	 * @param logoPath the path for the logo to be added
	 * @param mainHeadline the name of the print job
	 */
	public KeyToolsPrinting(TableValues[] tableValue, JPanel dataPanel,String[] headline, String nodeName, String logoPath, String mainHeadline){
		this(tableValue, dataPanel, headline, nodeName, logoPath, mainHeadline, null);
	}

	public KeyToolsPrinting(TableValues[] tableValue, JPanel dataPanel,String[] headline, String nodeName, String logoPath, String mainHeadline, JTextPane textPane){
		setData(tableValue, dataPanel, headline, nodeName, logoPath, mainHeadline,textPane);
	}
	
	/**
	 * Adds the pair even when tableValue is null, and print then adds no tables for it. headlines,
	 * nodeName and logoPath keep only the values of the last setData or addData call.
	 */
	public void setData(TableValues[] tableValue, JPanel dataPanel,String[] headline, String nodeName, String logoPath, String mainHeadline, JTextPane textPane){
		panels.add(dataPanel);
		this.mainHeadline=mainHeadline;
		headlines=headline;
		this.nodeName=nodeName;
		this.logoPath=logoPath;
		tableValuesList.add(tableValue);
		this.textPane=textPane;
		flowPrinter=new J2FlowPrinter();
	}
	
	/**
	 * A null tableValues makes the call do nothing, so panels and tableValuesList stay the same
	 * length; otherwise the headlines, node name and logo path replace the earlier ones for the
	 * whole print.
	 */
	public void addData(TableValues[] tableValues, JPanel iDataPanel, String[] iHeadlines, String iNodeName, String iLogoPath){
		if(tableValues!=null){
			panels.add(iDataPanel);
			headlines=iHeadlines;
			nodeName=iNodeName;
			logoPath=iLogoPath;
			tableValuesList.add(tableValues);
		}
	}
	
	/**
	 * print never clears the flow itself, so calling print twice without clear adds the same
	 * content a second time.
	 */
	public void clear(){
		flowPrinter.clearFlowables();
	}
	
	/**
	 * mainHeadline becomes the print job name; a non-null textPane is printed in place of each
	 * panel that is not an AbstractTablePanel.
	 */
	private String mainHeadline="";
	private JTextPane textPane=null;
	
	public void print(){
		J2Printer printer = new J2Printer("XXX-XXX-XXX-XXX");
		printer.setSeparatePrintThread(true);
		JLabel label = new JLabel(); 
		// The left header shows the time of printing as a medium date and short time, in the
		// active locale and the configured time zone.
		DateFormat sdf = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Translation.getInstance().getActLocale());
		sdf.setTimeZone(TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone()));
		flowPrinter.setRightHeader(label);
		flowPrinter.setHeaderStyle(1);
		flowPrinter.setGapBelowHeader(0.02);
		flowPrinter.setCenterHeader("");
		flowPrinter.setLeftHeader(sdf.format(new Date(System.currentTimeMillis())));
		if(logoPath!=null&&logoPath.trim().length()>0){
			// MediaTracker blocks until the logo is loaded, so the header label gets a fully
			// loaded image; if the wait is interrupted, the icon is still set.
			Image img = flowPrinter.getToolkit().getImage( logoPath ); 
	        MediaTracker mt  = new MediaTracker( flowPrinter ); 
	        mt.addImage(img,  0 ); 
	        try	{ 	mt.waitForAll(); } 	
	        catch(InterruptedException e) {	e.printStackTrace(); }
			label.setIcon(new ImageIcon(img));
		}
		flowPrinter.setFooterFont(new Font("Arial", Font.PLAIN, 6));
		flowPrinter.setLeftFooter(nodeName);
		flowPrinter.setFooterStyle(1);
		flowPrinter.setGapAboveFooter(0.02);
		// ### and @@@ are filled in by the printer with the page number and the page count.
		flowPrinter.setRightFooter("### / @@@");
		flowPrinter.setCenterFooter("");
		for(int i=0;i<panels.size();i++){
			if(panels.get(i) instanceof AbstractTablePanel){
				AbstractTablePanel dataPanel = (AbstractTablePanel)panels.get(i);
					TableValues tableValues[] = (TableValues[])tableValuesList.get(i);
					if(tableValues!=null)
						for (int j = 0;j<tableValues.length;j++) {
							// The headline is picked by panel index i, not table index j, so every
							// table of one panel gets the same headline, and panels past the end
							// of headlines get none.
							if(headlines!=null&&headlines.length>i){
								JTextPane textPaneHeadline = J2TextPrinter.makeHTMLPane(createHeadlineHTML(headlines[i],false,true));
								flowPrinter.addFlowable(new J2TextPrinter(textPaneHeadline));
							}
							AbstractTablePanel abstractTablePanel = new AbstractTablePanel();
							// A fresh AbstractTablePanel is used only to build a JTable with the
							// table's sorting, renderers and column sizes.
							abstractTablePanel.setTableValues(tableValues[j], null, 50, true, tableValues[j].getSortingIndex(), tableValues[j].getSortingOrder(), tableValues[j].getTableCellRenderer(), tableValues[j].getColumnSizes(), 24, true);
							JTable jTable =  abstractTablePanel.getTable();
							J2TablePrinter tablePrinter = new J2TablePrinter();
							tablePrinter.setOrientation(0);
							tablePrinter.setAutomaticRecalculation(false);
							tablePrinter.setOutsideLines(true);
							// The column widths are fixed on the JTable before setTable hands it
							// to the printer.
							getMinColumnWidth(jTable, tableValues[j]);
							tablePrinter.setHorizontalPageRule(0);
							tablePrinter.setTable(jTable);
							flowPrinter.addFlowable(tablePrinter);
							if(j<(tableValues.length-1))
								flowPrinter.addFlowable( new PageEject());
							// This check sits inside the table loop, so the additional panel is
							// added, each time on a new page, after every table of this panel.
							if(dataPanel.hasAdditionalPrintPanel()){
								JPanel panel = dataPanel.getAdditionalPrintPanel();
								J2PanelPrinter panelPrinter = new J2PanelPrinter();
								panelPrinter.setOrientation(0);
								panelPrinter.setOutsideLines(true);
								panelPrinter.setPanel(panel);
								panelPrinter.setHorizontalAlignment(0);
								panelPrinter.setVerticalAlignment(0);
								flowPrinter.addFlowable( new PageEject());
								flowPrinter.addFlowable( panelPrinter );
							}
							flowPrinter.setOrientation(0);
						}
						
			}
			else{
				if(textPane!=null){
					J2TextPrinter textPrinter = new J2TextPrinter(textPane); 
					flowPrinter.addFlowable(textPrinter);
				}
				else{
					J2PanelPrinter panelPrinter = new J2PanelPrinter((Component) panels.get(i));
					panelPrinter.setWhiteBackground(true);
					flowPrinter.addFlowable(panelPrinter);
				}
			}
		}
		printer.setLeftMargin(0.25);
		printer.setRightMargin(0.25);
		printer.setTopMargin(0.25);
		printer.setBottomMargin(0.25);
		printer.setPrintJobName(mainHeadline);
		printer.showPrintPreviewPageSetupButton(false);
		printer.showPrintPreviewDialog(null,flowPrinter);
	}
	
	/**
	 * Sets each column's preferred, minimum and maximum width from its widest String or Date cell
	 * and its header, measured in DIALOG_FONT; cells of other types count as width 0. It returns
	 * the width computed for the last column.
	 */
	protected int getMinColumnWidth(JTable table, TableValues tv)
	{
		int rowCount  = tv.getRowCount();
		FontMetrics fm = table.getToolkit().getFontMetrics(GlobalGuiParameters.DIALOG_FONT);
		int width= 0, totalWidth=0, stringWidth=0;
        int[] columnSizes = tv.getColumnSizes();
		for (int column = 0; column < table.getColumnModel().getColumnCount(); column++) {
		    width=0; stringWidth=0;
			for (int i=0; i <rowCount; i++ ) {
				Object obj = tv.getValueAt(i, column);
				String value = "";
				if (obj instanceof String) {
					value =(String) obj;
				} else if (obj instanceof Date) {
					TableColumnModel tcm = table.getColumnModel();
					TableCellRenderer tcr = tcm.getColumn(column).getCellRenderer();
					if (tcr instanceof DateRenderer) {
						value = ((DateRenderer)tcr).getDateFormater().format((Date)obj);
					}
					else
						value = ((Date)obj).toString();
				}
				stringWidth =  fm.stringWidth(value);
				// A cell replaces the width only if it exceeds the stored value, which already
				// includes 10: cells of 50 and then 55 pixels give 60 after the first, and 55 does
				// not beat 60.
				if ((stringWidth) > width) {
					width = stringWidth + 10;
				}
			}
			if (tv.getColumnName(column) != null && tv.getColumnName(column).length() > 0) { 
				stringWidth =  fm.stringWidth(tv.getColumnName(column));
				// For example, a 30-pixel header gives 40, which does not beat 60, and the final
				// width adds 10 more, giving 70.
				if ((stringWidth +10) > width) { 
					width = stringWidth +10;
				}
			}
	
			TableColumn tablecolumn = table.getColumnModel().getColumn(column);
			// a configured size of 0 hides the column
			if (columnSizes != null && columnSizes.length > column && columnSizes[column] == 0) {
				// -10 here means width + 10 below is 0 for the preferred, minimum and maximum
				// width.
				width = -10;
				tablecolumn.setWidth(0);
			}
			tablecolumn.setPreferredWidth(width+10);
			tablecolumn.setMaxWidth(width+10);
		    tablecolumn.setMinWidth(width+10);
		    totalWidth= totalWidth + width + 10;
		}
		return width;
	}
	
	/**
	 * addInitialTags wraps the bold large headline in a whole HTML document; createBannerHTML
	 * passes false because it writes its own wrapper. A null or blank headline yields only the
	 * wrapper, or an empty string.
	 */
	public String createHeadlineHTML(String headline, boolean centerHeadlines, boolean addInitialTags){
		StringBuilder strBuffer = new StringBuilder();
		if(addInitialTags){
			strBuffer.append("<html><head></head><body>");
			strBuffer.append(fontFaceOpen);
		}
		if(headline!=null&&headline.trim().length()>0){
			strBuffer.append("<b>");
			strBuffer.append(fontSizeLargeOpen);
			if(centerHeadlines)
				strBuffer.append("<center>");
			strBuffer.append(headline);
			strBuffer.append(fontClose);
			strBuffer.append("</b>");
		}
		if(addInitialTags){
			strBuffer.append(fontClose);
			strBuffer.append("</body></html>");			
		}
		return strBuffer.toString();
	}
	
	/**
	 * The page eject keeps the banner on its own page. Call this after the last setData, because
	 * setData replaces the flow printer, and before print so the banner comes first.
	 */
	public void createBanner(String headline, String[] subHeadlines, boolean centerHeadlines, int linesBefore, 
			int linesBetween, String[][] values){
		JEditorPane caption = new JEditorPane();
		caption.setContentType("text/html");
		caption.setText(createBannerHTML(headline,subHeadlines,centerHeadlines,linesBefore,linesBetween, values));
		J2TextPrinter textPrinter = new J2TextPrinter(caption);
		flowPrinter.addFlowable(textPrinter);
		PageEject pageEject = new PageEject();
		flowPrinter.addFlowable(pageEject);
	}
	
	/**
	 * subHeadlines must not be null; values may be null or empty, which leaves the table out.
	 */
	public String createBannerHTML(String headline, String[] subHeadlines, boolean centerHeadlines, int linesBefore, 
			int linesBetween, String[][] values){
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append("<html><head></head><body>");
		strBuffer.append(fontFaceOpen);
		for(int i=0;i<linesBefore;i++)
			strBuffer.append("<p>&nbsp;</p>");
		strBuffer.append(createHeadlineHTML(headline, centerHeadlines, false));
		if(subHeadlines.length>0){
			strBuffer.append("<b>");
			strBuffer.append(fontSizeMediumOpen);
			if(centerHeadlines)
				strBuffer.append("<center>");
			for(int i=0;i<subHeadlines.length;i++){
				strBuffer.append("<p>");
				strBuffer.append(subHeadlines[i]);
				strBuffer.append("</p>");
			}
			strBuffer.append(fontClose);
			strBuffer.append("</b>");
		}
		for(int i=0;i<linesBetween;i++)
			strBuffer.append("<p>&nbsp;</p>");
		strBuffer.append("<hr>");
		if(values!=null&&values.length>0){
			int rowCount = values.length;
			int columCount = values[0].length;
			strBuffer.append("<table align=\"center\" width=\"100%\">");
			String firstWidth = "40%";
			// Integer division: with 3 columns each later cell gets 60/3 = 20% next to the first
			// column's 40%, while 7 columns give 8% each, so the total is 88%.
			String nextWidth =Integer.toString(60/columCount)+"%";
			for(int i=0;i<rowCount;i++){
				strBuffer.append("<tr>");
					for(int j=0;j<columCount;j++){
						strBuffer.append("<td width=\"");
						if(j==0)
							strBuffer.append(firstWidth+"\">");
						else
							strBuffer.append(nextWidth+"\">");	
						strBuffer.append(fontFaceOpen);
						strBuffer.append(values[i][j]);
						strBuffer.append(fontClose);
						strBuffer.append("</td>");
					}
				strBuffer.append("</tr>");
			}
			strBuffer.append("</table>");
		}
		strBuffer.append(fontClose);
		strBuffer.append("</body></html>");
		return strBuffer.toString();
	}
	
}
