/*
 * Builds a white reminder view with two titled sections stacked one above the other: downloads,
 * showing the inherited jTable1 in jScrollPane1, and card renewal, showing cardRenewalTable in
 * jScrollPane2. Each setRenewalTableValues call rebuilds the renewal table in this order: optional
 * sorting through a SortedTableModel, per-column cell renderers, column widths, row height and
 * resize mode, an optional row header, and header renderers. It then places the table in
 * jScrollPane2's viewport. The shorter overload gives every column header a
 * TextAndIconCellRenderer. selectRenewalRow acts on the table built by the last such call.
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

public class JPanelDriverReminder extends AbstractTablePanel {
	private static final long serialVersionUID = 5375502495120172152L;
		
		/**
		 * Outer container: jPanel2 (downloads) in row 0 and jPanel3 (card renewal) in row 1.
		 */
		private JPanel jPanel1 = new JPanel();
        private GridBagLayout gridBagLayout1 = new GridBagLayout();
        private TranslationInterface translationInterface = null;
        private GridBagLayout gridBagLayout2 = new GridBagLayout();
        /**
         * Replaced by each setRenewalTableValues call; jbInit does not put it in jScrollPane2, so
         * that pane stays empty until the first call.
         */
        private JTable cardRenewalTable = new JTable();
        private JScrollPane jScrollPane2 = new JScrollPane();
        private TitledBorder titledBorder1 = new TitledBorder("");
        private TitledBorder titledBorder2 = new TitledBorder("");
        private JPanel jPanel2 = new JPanel();
        private JPanel jPanel3 = new JPanel();
        
        
	/**
	 * translationInterface may be null; setText then shows the raw keys as titles.
	 */
	public JPanelDriverReminder(TranslationInterface translationInterface){
		this.translationInterface = translationInterface;
		jbInit();
	}
	/**
	 * initializes the gui elements
	 */
	private void jbInit() {
		setLayout(gridBagLayout1);
		setBackground(Color.WHITE);
		// The titles given here are set again by setText.
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "REMINDER_DOWNLOADS");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),"REMINDER_CARD_RENEWAL");
		jPanel1.setInputVerifier(null);
		jPanel1.setLayout(gridBagLayout2);
		// The inherited downloads table goes into the first scroll pane; the renewal pane is
		// filled only by setRenewalTableValues.
		jScrollPane1.getViewport().add(jTable1);
		
	    jPanel2.setBorder(titledBorder1);
	    jPanel2.setBackground(Color.WHITE);
	    jPanel2.setLayout(new GridBagLayout());
	    
		jPanel3.setBorder(titledBorder2);
		jPanel3.setBackground(Color.WHITE);
		jPanel3.setLayout(new GridBagLayout());
		
		jPanel2.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		
		jPanel3.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(2, 4, 2, 4), 0, 0));
		
		// Both sections have weighty 1.0 and share the height equally. The renewal section's top
		// inset is 0 to close the gap below the downloads section.
		jPanel1.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 0, 0));
		
		jPanel1.add(jPanel3, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 2, 2, 2), 0, 0));
		
		add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		
		jPanel1.setBackground(Color.WHITE);
		// The viewports do not paint their own background, so the white panel behind them shows
		// through.
		jScrollPane1.getViewport().setOpaque(false);
		jScrollPane1.getViewport().setBackground(Color.WHITE);
		jScrollPane2.getViewport().setOpaque(false);
		jScrollPane2.getViewport().setBackground(Color.WHITE);
		
		setOpaque(false);
		
		setText();
}

	/**
	 * Set Text to all elements in this panel
	 */
	public void setText() {
		// Without a translation the keys themselves become the titles.
		if (translationInterface != null) {
			titledBorder1.setTitle(translationInterface.getElementText(
					"REMINDER_DOWNLOADS"));
			titledBorder2.setTitle(translationInterface.getElementText(
			"REMINDER_CARD_RENEWAL"));
		} else {
			titledBorder1.setTitle("REMINDER_DOWNLOADS");
			titledBorder2.setTitle("REMINDER_CARD_RENEWAL");
		}
	}

public void setRenewalTableValues(TableValues tv,
		TableValues rowHeaders, int minWidth, boolean sort, int sortingColumn, boolean ascending,
		TableCellRenderer[] cellRenderer, int[] colSizes, int rowHeight,
		boolean fitToWidth) {

	// One header renderer per column of tv, so the array matches the table's column count.
	TableCellRenderer[] colHeaderRenderer = new TableCellRenderer[tv
			.getColumnCount()];

	for (int i = 0; i < colHeaderRenderer.length; i++) {
		colHeaderRenderer[i] = new TextAndIconCellRenderer();
	}

	setRenewalTableValues(tv, rowHeaders, minWidth, sort, sortingColumn, ascending, cellRenderer,
			colSizes, rowHeight, fitToWidth, colHeaderRenderer);
}

/**
 * Sets table values for the card renewal table and its row header.
 * 
 * @param tv
 * @param rowHeaders
 * @param minWidth
 * @param sort
 * @param sortingColumn
 * @param ascending
 * @param cellRenderer
 * @param colSizes
 * @param rowHeight
 * @param fitToWidth
 * @param colHeaderRenderer
 */
public void setRenewalTableValues(TableValues tv,
		TableValues rowHeaders, int minWidth, boolean sort, int sortingColumn, boolean ascending,
		TableCellRenderer[] cellRenderer, int[] colSizes, int rowHeight,
		boolean fitToWidth, TableCellRenderer[] colHeaderRenderer) {

	// Sorting happens once, while the table is built: the table shows the SortedTableModel, and
	// later changes to tv are not sorted again here.
	if (sort) {
		SortedTableModel stm = new SortedTableModel(
				tv);

		stm.sortRows(sortingColumn, ascending);

		cardRenewalTable = new JTable(
				stm);
	} else {
		cardRenewalTable = new JTable(tv);
	}

	// set cell renderer at first
	if (cellRenderer != null && cellRenderer.length > 0) {
		// Entry i is applied to column i, and null entries keep the default renderer. The array
		// must not be longer than the column count, or getColumn throws.
		TableColumnModel tcm = cardRenewalTable
				.getColumnModel();

		for (int i = 0; i < cellRenderer.length; i++) {
			if (cellRenderer[i] != null) {
				TableColumn tc = tcm.getColumn(i);
				tc.setCellRenderer(cellRenderer[i]);
			}
		}
	}

	// A zero in colSizes hides that column. Any other value only marks the column as shown,
	// because its size is not used. With fitToWidth, every shown column gets the largest minimum
	// width found. Example: colSizes {0, 5, 5} with minimum widths of 80 and 120 hides column 0
	// and sets columns 1 and 2 to 120. Without fitToWidth, maxColWidth stays 0.
	if (colSizes != null) {
		int maxColWidth = 0;

		for (int i = 0; i < colSizes.length; i++) {
			TableColumn column = cardRenewalTable.getColumnModel()
					.getColumn(i);

			if (colSizes[i] == 0) {
				// All four width limits are set to 0 so the column cannot be dragged or resized
				// back into view.
				column.setMinWidth(0);
				column.setMaxWidth(0);
				column.setPreferredWidth(0);
				column.setWidth(0);
			} else {
				if (fitToWidth) {
					int minColWidth = getMinColumnWidth(tv, i,
							minWidth);

					if (minColWidth > maxColWidth)
						maxColWidth = minColWidth;

				}
			}
		}

		// A second pass is needed because the widest minimum is only known after the first loop
		// has seen every column.
		for (int i = 0; i < colSizes.length; i++) {
			if (colSizes[i] != 0) {
				TableColumn column = cardRenewalTable.getColumnModel()
						.getColumn(i);

				column.setPreferredWidth(maxColWidth);
				column.setMinWidth(maxColWidth);
			}
		}
	}

	cardRenewalTable.repaint();
	cardRenewalTable.setColumnSelectionAllowed(false);
	cardRenewalTable.setDragEnabled(false);
	cardRenewalTable.setRowSelectionAllowed(true);
	cardRenewalTable.setRowHeight(rowHeight);

	// With fitToWidth, auto-resize is off, so the widths set above are kept and the scroll pane
	// scrolls sideways when they exceed the viewport. Otherwise the columns are stretched to the
	// viewport width.
	if (fitToWidth) {
		cardRenewalTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	} else {
		cardRenewalTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}

	cardRenewalTable.setFont(GlobalGuiParameters.LABEL_FONT);

	// The row header sits in its own viewport installed as jScrollPane2's row header, so it
	// scrolls vertically with the table. Its row height is set to match so its rows stay lined up
	// with the table's rows.
	if (rowHeaders != null) {
		JViewport jViewPort = new JViewport();

		RowHeader rowHeader = new RowHeader(rowHeaders, cardRenewalTable);
		rowHeader.setRowHeight(rowHeight);

		TableCellRenderer[] rowCellRenderer = rowHeaders
				.getTableCellRenderer();

		// Renderers come from the rowHeaders values themselves, applied by column index with null
		// entries skipped.
		if (rowCellRenderer != null && rowCellRenderer.length > 0) {
			TableColumnModel tcm = rowHeader.getColumnModel();

			for (int i = 0; i < rowCellRenderer.length; i++) {
				if (rowCellRenderer[i] != null) {
					TableColumn tc = tcm.getColumn(i);
					tc.setCellRenderer(rowCellRenderer[i]);
				}
			}
		}

		rowHeader.setDragEnabled(false);
		rowHeader.setRowSelectionAllowed(true);

		if (fitToWidth) {
			rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		} else {
			rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}

		rowHeader.setFont(GlobalGuiParameters.LABEL_FONT);
		rowHeader.repaint();

		jViewPort.setView(rowHeader);
		jViewPort.getView().setBackground(Color.WHITE);
		jViewPort.setOpaque(false);
		jViewPort.setBackground(Color.WHITE);
		jScrollPane2.setRowHeader(jViewPort);

	} else {
		// Clears any row header left by an earlier call when the new data has none.
		jScrollPane2.setRowHeader(null);
	}

	// Each column header gets its renderer and the header object tv returns for that index. This
	// array, like cellRenderer, must not be longer than the column count.
	if (colHeaderRenderer != null && colHeaderRenderer.length > 0) {
		TableColumnModel tcm = cardRenewalTable
				.getColumnModel();

		for (int i = 0; i < colHeaderRenderer.length; i++) {
			if (colHeaderRenderer[i] != null) {
				tcm.getColumn(i).setHeaderRenderer(
						colHeaderRenderer[i]);
				tcm.getColumn(i).setHeaderValue(tv.getColumnObject(i));
			}
		}

	}

	// With reordering off, view column i stays model column i, which the index-based renderer and
	// width settings above rely on.
	cardRenewalTable.getTableHeader().setReorderingAllowed(false);
	cardRenewalTable.getTableHeader().setBackground(Color.WHITE);
	cardRenewalTable.getTableHeader().setOpaque(false);
	jScrollPane2.getViewport().setOpaque(false);
	jScrollPane2.getViewport().setBackground(Color.WHITE);
	jScrollPane2.setOpaque(false);
	jScrollPane2.setBackground(Color.WHITE);
	cardRenewalTable.setOpaque(false);
	

	// Adding to the viewport replaces the previous renewal table as its single view.
	jScrollPane2.getViewport().add(cardRenewalTable);
}

/**
 * Selects the given row in the card renewal table.
 * 
 * @param rowCount
 */
public void selectRenewalRow(int rowCount) {
	// The argument is a row index into the current renewal table. Selecting the interval from that
	// row to itself selects exactly that one row and clears any earlier selection.
	cardRenewalTable.getSelectionModel().setSelectionInterval(rowCount,rowCount);	
}
}
