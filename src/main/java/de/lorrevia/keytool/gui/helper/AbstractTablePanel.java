/*
 * Holds one JTable in a scroll pane and configures it from TableValues data. The shorter
 * setTableValues overloads fill in defaults (no row headers, minimum width 50, row height 24, no
 * fit-to-width, one TextAndIconCellRenderer per header) and pass them to the thirteen-argument
 * form. That form installs the model, renderers, column widths, optional row header and colours.
 * The listener methods forward to the table, so callers attach to the table and not to the panel.
 * getMinColumnWidth measures text for sizing, getRowSelectedItem and selectRow read and set the
 * selected row, and sortColumn reorders a DefaultTableModel in place.
 */
package de.lorrevia.keytool.gui.helper;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.ixsavio.tools.gui.tablemodel.SortedTableModel;
import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.modules.renderer.DateRenderer;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AbstractTablePanel extends JPanel {
    static final long serialVersionUID = -6803159439231523479L;
    /**
     * The default table and scroll pane that the eleven-argument setTableValues passes on; every
     * listener and selection method works on this table.
     */
    protected JTable jTable1 = new JTable();
    protected JScrollPane jScrollPane1 = new JScrollPane();

    public void addListSelectionListener(ListSelectionListener listSelectionListener) {
        this.jTable1.getSelectionModel().addListSelectionListener(listSelectionListener);
        return;
    }

    /**
     * Overrides the JPanel method, so a mouse listener added to the panel receives clicks on the
     * table cells instead.
     */
    public void addMouseListener(MouseListener mouseListener) {
        this.jTable1.addMouseListener(mouseListener);
        return;
    }

    public void addMouseMotionListener(MouseMotionListener mouseMotionListener) {
        this.jTable1.addMouseMotionListener(mouseMotionListener);
        return;
    }


    /**
     * Liefert die minimal mögliche Spaltenbreit+10 (für den Abstand zwischen den Spalten)des übergebenen Wertes
     * @param tv
     * @param column
     * @param minSize
     * @return die minimal mögliche Spaltenbreit+10 (für den Abstand zwischen den Spalten)des übergebenen Wertes
     */
    protected int getMinColumnWidth(TableValues tv, int column, int minSize) {
        // Starts from minSize and, for each row, turns the cell into text. Strings are used as
        // they are, DateWrapper and Date values are converted, and other types count as empty
        // text. The result is the widest text plus 10, or the header name plus 10 if that is
        // wider. Example: minSize 50, widest cell 73 px and header 90 px give 100.
        int rowCount = tv.getRowCount();
        int i = 0;
        FontMetrics fm = this.getToolkit().getFontMetrics(GlobalGuiParameters.DIALOG_FONT);
        int width = minSize;
        int stringWidth = 0;
        for (i = 0; i < rowCount; i++) {
            Object obj = tv.getValueAt(i, column);
            String value = "";
            if (obj instanceof String) {
                value = (String) obj;
            } else {
                if (obj instanceof DateWrapper) {
                    value = obj.toString();
                } else {
                    if (obj instanceof Date) {
                        // The renderer is looked up on jTable1. setTableValues installs cell
                        // renderers before it measures widths, so a DateRenderer set there is
                        // already in place and formats the date as it will be shown.
                        TableColumnModel tcm = jTable1.getColumnModel();
                        TableCellRenderer tcr = tcm.getColumn(column).getCellRenderer();
                        if (tcr instanceof DateRenderer) {
                            value = ((DateRenderer) tcr).getDateFormater().format((Date) obj);
                        } else {
                            value = obj.toString();
                        }
                    }
                }
            }
            int charIndex;
            for (charIndex = 0; charIndex < value.length(); charIndex++) {
                stringWidth += fm.charWidth(value.charAt(charIndex));
            }
            // The 10 pixels of padding keep neighbouring columns from touching.
            stringWidth = fm.stringWidth(value) + 10;
            if (stringWidth > width) {
                width = stringWidth;
            }
        }
        // A null or empty header name leaves the width from the cells unchanged.
        if (tv.getColumnName(column) != null && tv.getColumnName(column).length() > 0) {
            stringWidth = fm.stringWidth(tv.getColumnName(column));
            if (stringWidth+10 > width) {
                width = stringWidth+10;
            }
        }
        return width;
    }


    /**
     * gibt den in der Zeile column der aktuell ausgewählten Zeile stehenden Text zurück
     * @param column welche Spalte der auszuwählenden Zeile abgefragt wird
     * @return ausgewählter Text
     */
    public Object getRowSelectedItem(int column) {
        // Returns null when no row is selected (getSelectedRow gives -1) or the column is past the
        // model's column count. The value comes from the model installed on the table, which is
        // the sorted model when sorting was requested.
        Object retval = null;
        int rowSelected = this.jTable1.getSelectedRow();
        if ((rowSelected >= 0) && (rowSelected < this.jTable1.getRowCount()) &&
            (column < this.jTable1.getModel().getColumnCount())) {
            retval = this.jTable1.getModel().getValueAt(rowSelected, column);
        }
        return retval;
    }
    public JTable getTable() {
        // The null case returns a new table that is not attached to this panel.
        if(jTable1 == null)
            return new JTable();
        return jTable1;
    }

    /**
     * Selektiert eine bestimmte Zeile
     * @param rowCount
     */
    public void selectRow(int rowCount) {
        // Selektiere angegebene Zeile
        this.jTable1.getSelectionModel().setSelectionInterval(rowCount, rowCount);
    }

    public void setTableValues(TableValues tv) {
        // Sorts by column 0 ascending, with no custom renderers and no column sizes.
        setTableValues(tv, null, 50, true, 0, true, null, null);

    }

    public void setTableValues(TableValues tv, int sortingColumn,
                               boolean ascending, TableCellRenderer[] cellRenderer,
                               int[] colSizes) {
        setTableValues(tv, null, 50, true, sortingColumn, ascending, cellRenderer, colSizes);
    }

    public void setTableValues(TableValues tv, TableCellRenderer[] cellRenderer,
                               int[] colSizes) {
        setTableValues(tv, null, 50, true, 0, true, cellRenderer, colSizes);
    }

    public void setTableValues(TableValues tv, TableValues rowHeaders, int minColWidth,
                               boolean sort, int sortingColumn,
                               boolean ascending, TableCellRenderer[] cellRenderer,
                               int[] colSizes) {
        this.setTableValues(tv, rowHeaders, minColWidth, sort, sortingColumn, ascending, cellRenderer, colSizes, 24);
    }

    public void setTableValues(TableValues tv, TableValues rowHeaders, int minColWidth,
                               boolean sort, int sortingColumn, boolean ascending,
                               TableCellRenderer[] cellRenderer, int[] colSizes,
                               int rowHeight) {
        setTableValues(tv, rowHeaders, minColWidth, sort, sortingColumn, ascending, cellRenderer, colSizes, rowHeight, false);
    }

    public void setTableValues(TableValues tv, TableValues rowHeaders, int minColWidth,
                               boolean sort, int sortingColumn, boolean ascending,
                               TableCellRenderer[] cellRenderer, int[] colSizes,
                               int rowHeight, boolean fitToWidth) {
        // Creates one header renderer for each column of tv.
        TableCellRenderer[] colHeaderRenderer = new TableCellRenderer[tv.getColumnCount()];
        for(int i=0; i < colHeaderRenderer.length; i++) {
            colHeaderRenderer[i] = new TextAndIconCellRenderer();
        }
        setTableValues(tv, rowHeaders, minColWidth, sort, sortingColumn, ascending, cellRenderer, colSizes, rowHeight, fitToWidth, colHeaderRenderer);
    }

    public void setTableValues(TableValues tv, TableValues rowHeaders, int minColWidth,
                               boolean sort, int sortingColumn, boolean ascending,
                               TableCellRenderer[] cellRenderer, int[] colSizes,
                               int rowHeight, boolean fitToWidth, TableCellRenderer[] colHeaderRenderer) {
        // Aims the full form at this panel's own table and scroll pane; callers with another table
        // use the thirteen-argument form directly.
        this.setTableValues(tv,rowHeaders,minColWidth,sort,sortingColumn,ascending,cellRenderer,colSizes,rowHeight, fitToWidth, colHeaderRenderer, jTable1, jScrollPane1) ;
    }

    public void setTableValues(TableValues tv, TableValues rowHeaders, int minColWidth,
                               boolean sort, int sortingColumn, boolean ascending,
                               TableCellRenderer[] cellRenderer, int[] colSizes,
                               int rowHeight, boolean fitToWidth, TableCellRenderer[] colHeaderRenderer, JTable jTable, JScrollPane jScrollPane) {
        int i;
        // With sort on, tv is wrapped in a SortedTableModel and sorted once here; tv itself keeps
        // its order, and getMinColumnWidth reads it by row only to find a maximum.
        if (sort) {
            SortedTableModel stm = new SortedTableModel(tv);
            stm.sortRows(sortingColumn, ascending);
            jTable.setModel(stm);
        } else {
            jTable.setModel(tv);
        }
        // Renderers are matched to columns by index, and null entries keep the default renderer.
        // The array must not be longer than the table's column count.
        if (cellRenderer != null && cellRenderer.length > 0) {
            TableColumnModel tcm = jTable.getColumnModel();
            for (i = 0; i < cellRenderer.length; i++) {
                if (cellRenderer[i] != null) {
                    TableColumn tc = tcm.getColumn(i);
                    tc.setCellRenderer(cellRenderer[i]);
                }
            }
        }

        // Only whether an entry is zero matters. Zero hides the column by pinning every width to
        // 0. Every non-zero column then gets the same width, maxColWidth, the largest measured
        // minimum. Example: with fitToWidth on, measured minimums of 60 and 120 give both columns
        // 120.
        if (colSizes != null) {
            int maxColWidth = 0;

            // calc minimum widht
            for (i = 0; i < colSizes.length; i++) {
                TableColumn column;
                // Von allen breiten werden die minimal möglichen Spaltenbreiten berechnet
                column = jTable.getColumnModel().getColumn(i);
                if (colSizes[i] == 0) {
                    column.setMinWidth(0);
                    column.setMaxWidth(0);
                    column.setPreferredWidth(0);
                    column.setWidth(0);
                }
                else if(fitToWidth) {
                    // Widths are measured only in fit-to-width mode, where auto-resize is off and
                    // columns keep the set widths.
                    int minColWidth2 = this.getMinColumnWidth(tv, i, minColWidth);
                    if (minColWidth2 > maxColWidth) {
                        maxColWidth = minColWidth2;
                    }
                }
            }

            // set minimum width to each column
            for (i = 0; i < colSizes.length; i++) {
                TableColumn column;
                // setzen der spaltenbreiten (die größte breite)
                if (colSizes[i] != 0) {
                    column = jTable.getColumnModel().getColumn(i);
                    column.setPreferredWidth(maxColWidth);
                    column.setMinWidth(maxColWidth);
                }
            }
        }

        jTable.repaint();
        jTable.setColumnSelectionAllowed(false);
        jTable.setDragEnabled(false);
        jTable.setRowSelectionAllowed(true);
        jTable.setRowHeight(rowHeight);

        // if fit to width
        if(fitToWidth)
            jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        else
            jTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // set font of the table
        jTable.setFont(GlobalGuiParameters.LABEL_FONT);

        JTable rowHeader = null;
        JViewport jViewPort;

        // add rowHeader (first column)
        if (rowHeaders != null) {
            // The row header is a separate table in the scroll pane's row-header viewport, so it
            // scrolls vertically with the data but stays in place when the data scrolls sideways.
            jViewPort = new JViewport();

            rowHeader = new RowHeader(rowHeaders, jTable);
            ((RowHeader) rowHeader).setRowHeight(rowHeight);

            // set renderer of the row-Header
            TableCellRenderer[] rowCellRenderer = rowHeaders.getTableCellRenderer();
            // Row-header renderers come from the rowHeaders data itself and are matched to its
            // columns by index.
            if (rowCellRenderer != null && rowCellRenderer.length > 0) {
                TableColumnModel tcm = rowHeader.getColumnModel();
                for (i = 0; i < rowCellRenderer.length; i++) {
                    if (rowCellRenderer[i] != null) {
                        TableColumn tc = tcm.getColumn(i);
                        tc.setCellRenderer(rowCellRenderer[i]);
                    }
                }
            }

            rowHeader.setDragEnabled(false);
            rowHeader.setRowSelectionAllowed(true);

            // if fit to width
            if(fitToWidth)
                rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            else
                rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

            rowHeader.setFont(GlobalGuiParameters.LABEL_FONT);
            rowHeader.repaint();

            jViewPort.setView(rowHeader);
            (jViewPort.getView()).setBackground(Color.WHITE);
            jViewPort.setOpaque(false);
            jViewPort.setBackground(Color.WHITE);
            jScrollPane.setRowHeader(jViewPort);
        }
        // The header value becomes tv.getColumnObject(i) instead of the plain column name, and
        // that object is what the header renderer draws.
        if(colHeaderRenderer != null && colHeaderRenderer.length > 0) {
            TableColumnModel tcm = jTable.getColumnModel();
            for (i = 0; i < colHeaderRenderer.length; i++) {
                if (colHeaderRenderer[i] != null) {
                    tcm.getColumn(i).setHeaderRenderer(colHeaderRenderer[i]);
                    tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
                }
            }
        }
        // With reordering off, view column indexes stay equal to model indexes, which the
        // index-based renderer, width and header loops and getRowSelectedItem depend on.
        jTable.getTableHeader().setReorderingAllowed(false);
        jTable.getTableHeader().setBackground(Color.WHITE);
        jTable.getTableHeader().setOpaque(false);

        // The viewport, scroll pane and table are made non-opaque with white backgrounds, so the
        // areas they leave unpainted show the white behind them.
        jScrollPane.getViewport().setOpaque(false);
        jScrollPane.getViewport().setBackground(Color.WHITE);
        jScrollPane.setOpaque(false);
        jScrollPane.setBackground(Color.WHITE);
        jTable.setOpaque(false);

        // Adds the configured table to the scroll pane's viewport at the end of setup.
        jScrollPane.getViewport().add(jTable, null);
    }


    public void setTableValues(TableValues tv, TableValues rowHeaders, int minColWidth,
                               int sortingColumn, boolean ascending,
                               TableCellRenderer[] cellRenderer, int[] colSizes) {
        // This overload always sorts.
        setTableValues(tv, rowHeaders, minColWidth, true, sortingColumn,
                       ascending, cellRenderer, colSizes);

        return;
    }


    /**
     * initialises a text field by setting the content and the caretposition
     * @param value the value the textfield should be initialised with
     */
    protected void setTextField(JTextField textField, String value) {
        // Null becomes empty text, and the caret at 0 shows the start of a long value rather than
        // its end.
        if (value != null)
            textField.setText(value);
        else
            textField.setText("");
        textField.setCaretPosition(0);
    }

    /**
     * Sorts the rows of the DefaultTableModel by one column.
     *
     * @param model  The DefaultTableModel to sort
     * @param colIndex The index of the column to sort. 0==first 1==second, etc.
     * @param ascending  Sort in the ascending order.
     */
    public void sortColumn(DefaultTableModel model, int colIndex,
                           boolean ascending) {
        // getDataVector gives the model's own row storage. Rows are copied to an array, sorted by
        // the cell at colIndex with a ColumnSorter built from the ascending flag, and written back
        // into the same vector. Arrays.sort on objects is stable, so rows with equal keys keep
        // their order.
        Vector data = model.getDataVector();
        Object[] colData = new Object[model.getRowCount()];

        // copy the rows
        for (int i = 0; i < colData.length; i++) {
            colData[i] = data.get(i);
        }

        // Sort the rows by the values in the column.
        Arrays.sort(colData, Comparator.comparing(row -> ((Vector) row).get(colIndex), new ColumnSorter(ascending)));

        // Copy back
        for (int i = 0; i < colData.length; i++) {
            data.set(i, colData[i]);
        }

        // The model only learns of the reordering through this event.
        model.fireTableStructureChanged();
    }

    /**
     * determines if this table panel has an addiotional print panel
     * which can be used for printing
     * @return has add print panel
     */
    public boolean hasAdditionalPrintPanel() {
        // Returns false here; a subclass that returns true should also override
        // getAdditionalPrintPanel.
        return false;
    }

    /**
     * holds an additional print panel which should be used in print
     * @return panel for print
     */
    public JPanel getAdditionalPrintPanel() {
        // Returns a new empty panel on each call.
        return new JPanel();
    }

}
