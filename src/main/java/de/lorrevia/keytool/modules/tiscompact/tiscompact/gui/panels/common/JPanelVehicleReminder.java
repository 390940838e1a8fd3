/*
 * Lays out two stacked, white, titled sections for reminders. The upper section holds the
 * inherited scroll pane jScrollPane1 with jTable1. The lower section holds jScrollPane2, which
 * stays empty until setRecalibrationTableValues builds a new recalibration table from TableValues
 * and places it there. That method applies optional sorting, per-column cell and header renderers,
 * uniform or hidden column widths and an optional row header; the shorter overload only adds
 * default header renderers. Border titles come from TranslationInterface, or show their keys
 * without it, and selectRecalibrationRow acts on whichever table the latest fill installed.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.common;

import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.helper.AbstractTablePanel;
import de.lorrevia.keytool.gui.helper.RowHeader;
import de.lorrevia.keytool.gui.helper.TableValues;
import de.lorrevia.keytool.gui.helper.TextAndIconCellRenderer;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel mit zwei Tabellen zur Aufnahme der Reminder für diesen
 * Download (Modules usw) und für die Rekalibrierung
 */
public class JPanelVehicleReminder extends AbstractTablePanel {

    /**
     * uid
     */
    private static final long serialVersionUID = -8388717643102139030L;
    private JPanel jPanel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private TranslationInterface translationInterface = null;
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Placeholder until the first setRecalibrationTableValues call; it is never added to the
     * panel, and each call replaces it with a new table.
     */
    private JTable recalibrationTable = new JTable();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private TitledBorder titledBorder1 = new TitledBorder("");
    private TitledBorder titledBorder2 = new TitledBorder("");
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();

    /**
     * Erzeugt ein neues Panel mit Hilfe der Übersetzungsmöglichkeit
     *
     * @param translationInterface Interface, um die Texte übersetzen zu können
     *
     */
    public JPanelVehicleReminder(TranslationInterface translationInterface) {
        this.translationInterface = translationInterface;
        jbInit();
    }

    /**
     * Builds the fixed frame once; the recalibration table itself is only inserted later by
     * setRecalibrationTableValues.
     */
    private void jbInit() {
        this.setLayout(gridBagLayout1);
        this.setBackground(Color.WHITE);
        // The keys given here are only initial titles; setText at the end replaces them with
        // translations when available.
        titledBorder1 = new TitledBorder(
                BorderFactory.
                createEtchedBorder(Color.white,
                                   new Color(148, 145, 140)),
                "REMINDER_DOWNLOADS");
        titledBorder2 = new TitledBorder(
                BorderFactory.
                createEtchedBorder(Color.white,
                                   new Color(148, 145, 140)),
                "REMINDER_RECALIBRATION");
        jPanel1.setInputVerifier(null);
        jPanel1.setLayout(gridBagLayout2);
        // The inherited table goes into the upper, downloads section.
        jScrollPane1.getViewport().add(jTable1);
        jPanel2.setBorder(titledBorder1);
        jPanel2.setBackground(Color.WHITE);
        jPanel2.setLayout(new GridBagLayout());
        jPanel3.setBorder(titledBorder2);
        jPanel3.setBackground(Color.WHITE);
        jPanel3.setLayout(new GridBagLayout());
        jPanel2.add(jScrollPane1,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                       GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.BOTH,
                                       new Insets(2, 4, 2, 4), 0, 0));
        jPanel3.add(jScrollPane2,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                       GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.BOTH,
                                       new Insets(2, 4, 2, 4), 0, 0));
        // Both sections have weight 1.0 in both directions, so they share extra height evenly; the
        // lower one has a top inset of 0, so the gap between them is only the upper section's
        // bottom inset of 2.
        jPanel1.add(jPanel2,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                       GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.BOTH,
                                       new Insets(2, 2, 2, 2), 0, 0));
        jPanel1.add(jPanel3,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                       GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 2, 2, 2), 0, 0));
        this.add(jPanel1,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                         , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.setBackground(Color.WHITE);
        // Transparent viewports with white backgrounds let the white section panels show behind
        // the tables.
        jScrollPane1.getViewport().setOpaque(false);
        jScrollPane1.getViewport().setBackground(Color.WHITE);
        jScrollPane2.getViewport().setOpaque(false);
        jScrollPane2.getViewport().setBackground(Color.WHITE);
        this.setOpaque(false);
        setText();
    }

    /**
     * Public so the titles can be re-applied; without translation the raw keys are shown.
     */
    public void setText() {
        if (translationInterface != null) {
            titledBorder1.setTitle(translationInterface.getElementText("REMINDER_DOWNLOADS"));
            titledBorder2.setTitle(translationInterface.getElementText("REMINDER_RECALIBRATION"));
        }
        else {
            titledBorder1.setTitle("REMINDER_DOWNLOADS");
            titledBorder2.setTitle("REMINDER_RECALIBRATION");
        }
    }

    /**
     * Setzt die Table-Werte für die Rekalibrierungstabelle
     */
    public void setRecalibrationTableValues(TableValues tv,
                                            TableValues rowHeaders,
                                            int minWidth, boolean sort,
                                            int sortingColumn,
                                            boolean ascending,
                                            TableCellRenderer[] cellRenderer,
                                            int[] colSizes, int rowHeight,
                                            boolean fitToWidth) {
        // One TextAndIconCellRenderer per column of tv, so every header shows the column object
        // from tv instead of a plain name.
        TableCellRenderer[] colHeaderRenderer = new TableCellRenderer[tv.getColumnCount()];
        for (int i = 0; i < colHeaderRenderer.length; i++) {
            colHeaderRenderer[i] = new TextAndIconCellRenderer();
        }
        setRecalibrationTableValues(tv, rowHeaders, minWidth, sort, sortingColumn,
                                    ascending, cellRenderer, colSizes, rowHeight,
                                    fitToWidth, colHeaderRenderer);
    }
    
    /**
     * Setzt die Tabellenwerte für die Tabelle mit den Tabellenwerten tv
     *
     * @param rowHeaders Werte für die Zeilenheader (null, wenn keine gewünscht
     * sind)
     * @param minWidth Minimale Breite der Spalten für eine Zeile (so oft wie
     *   möglich erforderlich)
     * @param sort Boolean, ob die Tabelle initial nach einer Spalte sortiert
     * sein soll (setzt das Objekt der Tabelle auf ein sortiertes Model um)
     * @param sortingColumn Spaltennummer, nach der sortiert werden soll
     * @param ascending Boolean, ob die Spalte aufsteigend sortiert werden soll
     * @param cellRenderer Renderer für die cellRenderer der Spalten
     * @param colSizes Array mit den Spaltenbreiten
     * @param rowHeight Zeilenhöhe der Tabelle
     * @param fitToWidth Schalter, ob das Resizing der Tabelle deaktiviert werden
     *   soll oder nicht (setzt den AutoResizeMode auf AUTO_RESIZE_OFF)
     */
    public void setRecalibrationTableValues(TableValues tv, TableValues rowHeaders, int minWidth,
                         boolean sort, int sortingColumn, boolean ascending,
                         TableCellRenderer[] cellRenderer, int[] colSizes,
                         int rowHeight, boolean fitToWidth,
                         TableCellRenderer[] colHeaderRenderer){
        
        // With sort, tv is wrapped in SortedTableModel and its rows are sorted by sortingColumn
        // before the table is built; otherwise tv is the model directly.
        if(sort){
            SortedTableModel stm=new SortedTableModel(tv);
            stm.sortRows(sortingColumn, ascending);
            recalibrationTable=new JTable(stm);
        }else{
            recalibrationTable=new JTable(tv);
        }
        // Entry i goes to column i and null entries keep the default renderer; the array must not
        // be longer than the column count, or getColumn throws.
        if(cellRenderer != null && cellRenderer.length>0){
            TableColumnModel tcm = recalibrationTable.getColumnModel();
            for(int i=0;i<cellRenderer.length;i++){
                if(cellRenderer[i] != null){
                    TableColumn tc=tcm.getColumn(i);
                    tc.setCellRenderer(cellRenderer[i]);
                }
            }
        }
        // Only whether each entry is zero matters; nonzero values are never used as widths.
        // colSizes must not be longer than the column count either.
        if(colSizes != null){
            int maxColWidth=0;
            for(int i=0; i<colSizes.length; i++){
                TableColumn column = recalibrationTable.getColumnModel().getColumn(i);
                // Zero hides the column. The minimum is lowered first because setMaxWidth never
                // goes below the current minimum, and the preferred and current widths are clamped
                // between the two.
                if(colSizes[i]==0){
                    column.setMinWidth(0);
                    column.setMaxWidth(0);
                    column.setPreferredWidth(0);
                    column.setWidth(0);
                }else{
                    // With fitToWidth, maxColWidth becomes the largest getMinColumnWidth result
                    // over the visible columns: minima of 40, 75 and 60 give 75. Without
                    // fitToWidth it stays 0.
                    if(fitToWidth){
                        int minColWidth = getMinColumnWidth(tv,i,minWidth);
                        if(minColWidth > maxColWidth) maxColWidth=minColWidth;
                    }
                }   
            }
            // Every visible column gets the same preferred and minimum width: 75 in the example,
            // or 0 without fitToWidth, where AUTO_RESIZE_ALL_COLUMNS then spreads the columns over
            // the viewport.
            for(int i=0; i<colSizes.length; i++){
                if(colSizes[i] != 0){
                    TableColumn column = recalibrationTable.getColumnModel().getColumn(i);
                    column.setPreferredWidth(maxColWidth);
                    column.setMinWidth(maxColWidth);
                }   
            }
            
        }
        recalibrationTable.repaint();
        // The user can select only whole rows, which matches the row-based selectRecalibrationRow.
        recalibrationTable.setColumnSelectionAllowed(false);
        recalibrationTable.setDragEnabled(false);
        recalibrationTable.setRowSelectionAllowed(true);
        recalibrationTable.setRowHeight(rowHeight);
        // AUTO_RESIZE_OFF keeps the computed widths, so a wide table scrolls horizontally instead
        // of being squeezed into the viewport.
        if(fitToWidth) recalibrationTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        else recalibrationTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        recalibrationTable.setFont(GlobalGuiParameters.LABEL_FONT);
        // The row header sits in its own viewport set as the scroll pane's row header, so it
        // scrolls vertically with the table. It gets the same row height so its rows line up with
        // the table's. If rowHeaders is null, a row header set by an earlier call is removed.
        if(rowHeaders != null){
            JViewport jViewPort = new JViewport();
            RowHeader rowHeader = new RowHeader(rowHeaders, recalibrationTable);
            rowHeader.setRowHeight(rowHeight);
            // Row header renderers come from the row header values themselves; entry i goes to row
            // header column i, and null entries keep the default.
            TableCellRenderer[] rowCellRenderer = rowHeaders.getTableCellRenderer();
            if(rowCellRenderer != null && rowCellRenderer.length>0){
                TableColumnModel tcm = rowHeader.getColumnModel();
                for(int i=0;i<rowCellRenderer.length;i++){
                    if(rowCellRenderer[i] != null){
                        TableColumn tc=tcm.getColumn(i);
                        tc.setCellRenderer(rowCellRenderer[i]);
                    }
                }
            }
            rowHeader.setDragEnabled(false);
            rowHeader.setRowSelectionAllowed(true);
            if(fitToWidth) rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            else rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            rowHeader.setFont(GlobalGuiParameters.LABEL_FONT);
            rowHeader.repaint();
            jViewPort.setView(rowHeader);
            jViewPort.getView().setBackground(Color.WHITE);
            jViewPort.setOpaque(false);
            jViewPort.setBackground(Color.WHITE);
            jScrollPane2.setRowHeader(jViewPort);
        } else {
            jScrollPane2.setRowHeader(null);
        }
        // The header value is set to tv.getColumnObject(i) so the header renderer receives the
        // column object; columns with a null renderer entry keep the default header.
        if(colHeaderRenderer != null && colHeaderRenderer.length>0){
            TableColumnModel tcm = recalibrationTable.getColumnModel();
            for(int i=0;i<colHeaderRenderer.length;i++){
                if(colHeaderRenderer[i] != null){
                    tcm.getColumn(i).setHeaderRenderer(colHeaderRenderer[i]);
                    tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
                }
            }
        }
        // Users cannot drag columns, so view positions stay equal to the indexes used for the
        // renderers and widths above.
        recalibrationTable.getTableHeader().setReorderingAllowed(false);
        recalibrationTable.getTableHeader().setBackground(Color.WHITE);
        recalibrationTable.getTableHeader().setOpaque(false);
        jScrollPane2.getViewport().setOpaque(false);
        jScrollPane2.getViewport().setBackground(Color.WHITE);
        jScrollPane2.setOpaque(false);
        jScrollPane2.setBackground(Color.WHITE);
        recalibrationTable.setOpaque(false);
        // A JViewport holds a single view, so adding the new table replaces the table from any
        // earlier call.
        jScrollPane2.getViewport().add(recalibrationTable);
    }

    /**
     * Selektiert die Zeile <code>rowCount</code> für die Rekalibrierungstabelle
     *
     * @param rowCount Nummer der zu selektierenden Zeile
     */
    public void selectRecalibrationRow(int rowCount) {
        // Selects exactly one row. The index is a view row of the table from the latest fill;
        // before any fill it targets the placeholder, which is never shown.
        recalibrationTable.getSelectionModel().setSelectionInterval(rowCount,rowCount);
    }
}
