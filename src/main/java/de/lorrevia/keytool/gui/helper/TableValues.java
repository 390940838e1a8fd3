package de.lorrevia.keytool.gui.helper;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Supports the model of a JTable.
 */
public class TableValues extends DefaultTableModel
{

	/**
	 * The caller's array is stored by reference, so setValueAt changes it and getValues returns
	 * it.
	 */
	Object[][]			values;				// contains the values of the cells
	public Object[]			cellHeaders;		// contains the headers of the columns
    /**
     * initialize replaces these empty defaults with the arrays passed in, which may be null; the
     * short constructors pass null for the header renderers.
     */
    private TableCellRenderer[] cellRenderers = new TableCellRenderer[0]; 
    private TableCellRenderer[] colHeaderRenderers = new TableCellRenderer[0];
	private int[]				columnSizes = new int[0];
	// contains the sizes of the columns

	int	rowCount = 0;	// number of rows in the table

	/**
	 * May be shorter than colCount; isCellEditable treats every column without an entry as
	 * editable.
	 */
	private boolean[]			editable = new boolean[0];
	int						colCount = 0;	// number of columns


	/**
	 * initialize always overwrites this; the constructors without a sorting index pass 2.
	 */
	int				sortingIndex =2;			// Index after which column should be sorted
	boolean                     ascendingOrder = false;     // if the info is to be sorted ascending or descending


	// Um das Editieren zu ermoeglichen
	Class[]			columClasses;

	/**
	 * This object represents the model of a table.
	 * @param   cellContents		This objects contains a two-dimenstional array to represent the contents of a table. 
	 * 					Edit or get them.
	 * @param   cellHeaders			This is an array of Objects witch content the column headers of the table
	 * @param tableCellRenderer     contain the to be used renderers.
	 * @param colSizes              contain the sizes of columns
	 * @param sortingIndex          index of the column by which the table is to be sorted
	 * @param editable              with this parameter one can specify the columns to be editable, if parameter is
	 *                              null, no column will be editable
	 * @param colHeaderRenderer     take the header renderers.
	 * @param ascendingSorting      to be sorted ascending or descending.
	 */
	public TableValues(Object[][] cellContents, Object[] cellHeaders, TableCellRenderer[] tableCellRenderer,
            int[] colSizes, int sortingIndex, boolean[] editable, TableCellRenderer[] colHeaderRenderer,
            boolean ascendingSorting)
	{
		// Every constructor ends here through the eight-argument one.
		initialize(cellContents, cellHeaders, tableCellRenderer, colSizes, sortingIndex, editable,
           colHeaderRenderer, ascendingSorting);
	}

	/**
	 * This object represents the model of a table.
	 * @param   cellContents		This objects contains a two-dimenstional array to represent the contents of a table. 
	 * 					Edit or get them.
	 * @param   cellHeaders			This is an array of Objects witch content the column headers of the table
	 * @param tableCellRenderer     contain the to be used renderers.
	 * @param colSizes              contain the sizes of columns
	 * @param sortingIndex          index of the column by which the table is to be sorted
	 * @param editable              with this parameter one can specify the columns to be editable, if parameter is
	 *                              null, no column will be editable
	 * @param colHeaderRenderer     take the header renderers.
	 */
    public TableValues(Object[][] cellContents, Object[] cellHeaders, TableCellRenderer[] tableCellRenderer,
               int[] colSizes, int sortingIndex, boolean[] editable, TableCellRenderer[] colHeaderRenderer)
	{
		// Without a sorting flag the order is descending.
		this(cellContents, cellHeaders, tableCellRenderer, colSizes, sortingIndex, editable, colHeaderRenderer,false);
    }

	/**
	 * This object represents the model of a table.
	 * @param   cellContents		This objects contains a two-dimenstional array to represent the contents of a table. 
	 * 					Edit or get them.
	 * @param   cellHeaders			This is an array of Objects witch content the column headers of the table
	 * @param tableCellRenderer     contain the to be used renderers.
	 * @param colSizes              contain the sizes of columns
	 * @param sortingIndex          index of the column by which the table is to be sorted
	 */
	public TableValues(Object[][] cellContents, Object[] cellHeaders, TableCellRenderer[] tableCellRenderer,
			int[] colSizes, int sortingIndex)
	{
		// No editable array is passed, so every column is read-only; no header renderers are set.
		this(cellContents, cellHeaders, tableCellRenderer, colSizes, sortingIndex, null, null, false);
	}

	/**
	 * This object represents the model of a table.
	 * @param   cellContents		This objects contains a two-dimenstional array to represent the contents of a table. 
	 * 					Edit or get them.
	 * @param   cellHeaders			This is an array of Objects witch content the column headers of the table
	 * @param tableCellRenderer     contain the to be used renderers.
	 * @param colSizes              contain the sizes of columns
	 */
	public TableValues(Object[][] cellContents, Object[] cellHeaders, TableCellRenderer[] tableCellRenderer, int[] colSizes)
	{
		this(cellContents, cellHeaders, tableCellRenderer, colSizes, 2, null, null, false);
	}

	/**
	 * This object represents the model of a table.
	 * @param   cellContents		This objects contains a two-dimenstional array to represent the contents of a table. 
	 * 					Edit or get them.
	 * @param   cellHeaders			This is an array of Objects witch content the column headers of the table
	 */
	public TableValues(Object[][] cellContents, Object[] cellHeaders)
	{
    	// Empty arrays rather than null, so callers reading renderers or sizes get length 0.
    	this(cellContents, cellHeaders, new TableCellRenderer[0], new int[0]);
	}

	/**
	 * This object represents the model of a table. All important Info is passed
	 * as a parameter. These are the data to be displayed (cellContents), labels 
	 * describing the data (cellHeaders), and additionally info about if certain
	 * cells are editable or not. It defaults to a sorting index of 2.
	 * @param   cellContents		This objects contains a two-dimenstional array to represent the contents of a table. 
	 * 					Edit or get them.
	 * @param   cellHeaders			This is an array of Objects witch content the column headers of the table
	 * @param editable              With this parameter one can specify the columns to be editable, if this 
	 * 				parameter is null no column will be editable
	 */
	public TableValues(Object[][] cellContents, Object[] cellHeaders, boolean[] editable)
	{
    	this(cellContents, cellHeaders, new TableCellRenderer[0], new int[0], 2, editable, null, false);
	}

	/**
     * This object represents the model of a table. Information is passed as a
     * parameter. The information contains the data themselves (cellContents),
     * and labels describing the data (cellHeaders). Sorting index is used to
     * determine by which column to sort.
     * @param   cellContents		This objects contains a two-dimenstional array to represent the contents of a table. 
	 * 					Edit or get them.
	 * @param   cellHeaders			This is an array of Objects witch content the column headers of the table
     * @param sortingindex          Specifies by which column the information is sorted after,
     *                              column indexed by sortingIndex is considered to be the one.
	 */
	public TableValues(Object[][] cellContents, Object[] cellHeaders, boolean[] editable, int sortingindex)
	{
    	this(cellContents, cellHeaders, new TableCellRenderer[0], new int[0], sortingindex, editable, null, false);
	}

	/**
     * This object represents the model of a table. Information is passed as a
     * parameter. The information contains the data themself (cellContents),
     * and labels describing the data (cellHeaders). Sorting index is used to
     * determine by which column to sort.
     * @param   cellContents		This objects contains a two-dimenstional array to represent the contents of a table. 
	 * 					Edit or get them.
	 * @param   cellHeaders			This is an array of Objects witch content the column headers of the table
     * @param tableCellRenderer     to be used renderers.
     * @param editable              With this parameter one can specify the columns to be editable, if this
	 * 				parameter is null no column will be editable
     * @param sortingindex          Specifies by which column the information is sorted after,
     *                              column indexed by sortingIndex is considered to be the one.
	 */
    public TableValues(Object[][] cellContents, Object[] cellHeaders, TableCellRenderer[] tableCellRenderer, boolean[] editable, int sortingindex)
	{
    	this(cellContents, cellHeaders, tableCellRenderer, new int[0], sortingindex, editable, null,false);
	}

	/**
	 * Intialise this object. The values of the parameters will be stored in the local
	 * variables. The number of rows and columns will also be stored.
	 */
	private void initialize(Object[][] cellContents, Object[] cellHeaders, TableCellRenderer[] tableCellRenderer,
            int[] colSizes, int sortingIndex, boolean[] editable, TableCellRenderer[] colHeaderRenderer,
            boolean ascendingOrder)
	{
		// A null content array gives a table with zero rows and zero columns.
		if (cellContents != null)
		{
			rowCount = cellContents.length;
		}
		else
		{
			rowCount = 0;
		}

		if (rowCount > 0)
		{
			// The column count comes from the first row only; every row must be at least that
			// long. With no rows the table has no columns, even when headers are given.
			colCount = cellContents[0].length;
		}
		else
		{
			colCount = 0;
		}

		// Initialisierung des Arrays der editierbaren Zellen bzw. deren Inhaltes|
		if (editable == null)
		{
			// Without flags, one false entry per column, so no column is editable.
			this.editable = new boolean[colCount];
			for (int i = 0; i < this.editable.length; i++)
			{
				this.editable[i] = false;
			}
		}
		else
		{
			// Copied, so later changes to the caller's flags don't affect the model.
			this.editable = new boolean[editable.length];
			System.arraycopy(editable, 0, this.editable, 0, editable.length);
		}

		// The remaining arrays are kept by reference, not copied.
		this.values = cellContents;
		this.cellHeaders = cellHeaders;
		this.cellRenderers = tableCellRenderer;
		colHeaderRenderers = colHeaderRenderer;
		this.columnSizes = colSizes;
		this.sortingIndex = sortingIndex;
        this.ascendingOrder = ascendingOrder;

		// Um uebergebenenes Editieren zu ermoeglichen
		columClasses = new Class[colCount];
		// Each column's class is taken from the first row's value, or Object when that value is
		// null. JTable picks its default renderer and editor from this class. It is not updated by
		// setValueAt.
		for (int i = 0; i < colCount; i++)
		{
			// Wenn die Data noch nicht gesetzt sind
			if (this.values[0][i] != null)
			{
				columClasses[i] = this.values[0][i].getClass();
			}
			else
			{
				columClasses[i] = Object.class;
			}
		}
	}

	/**
	 * Return the number of columns in the matrix.  To set the
	 * number of columns only works at the initialize time.
	 */
	@Override
	public int getColumnCount()
	{
		return colCount;
	}

	/**
	 * Return the number of rows in the matrix.  To set the number of
	 * rows only works at the initialize time.
	 */
	@Override
	public int getRowCount()
	{
		return rowCount;
	}

	/**
	 * Returns an attribute value for the cell at column and row.
	 *
	 * @param   rowIndex        	the row whose value is to be looked up
	 * @param   columnIndex         the column whose value is to be looked up
	 * @return  the value Object at the specified cell
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object retObj = null;
		// No bounds check; indexes outside the array throw ArrayIndexOutOfBoundsException.
		retObj = values[rowIndex][columnIndex];
		return retObj;
	}

	/**
	 * Returns the editable flag of the given column; columns without a flag are editable.
	 */
	@Override
	public boolean isCellEditable(int row, int col)
	{
		// Wenn die editalbe Matzri nicht so gros ist wie die Spaltenanzahl, also nicht alle editable-Werte angegeben
		// wurden, dann wird true angenommen
		if (col >= editable.length)
		{
			// Example: with 2 flags and 4 columns, columns 2 and 3 are editable.
			return true;
		}
		else
		{
			return editable[col];
		}
	}

	/**
	 * Sets an attribute value for the cell at column and row to aValue.
	 *
	 * @param   aValue        		is the new value
	 * @param   row        			the row whose value is to be looked up
	 * @param   col         the column whose value is to be looked up
	 */
	@Override
	public void setValueAt(Object aValue, int row, int col)
	{
		// Writes straight into the shared array; this method fires no table event itself.
		values[row][col] = aValue;
	}

	/**
	 * Returns the major class of the values in the given column.
	 */
	@Override
	public Class getColumnClass(int column)
	{
		Class retVal = null;
		
		retVal = columClasses[column];
		return retVal;
	}

	/**
	 * Returns the label for the given column.
	 *
	 * @param   column        			the column whose label is to be looked up
	 * @return  the label of the column, or an empty string if there is none
	 */
	@Override
	public String getColumnName(int column)
	{
		// A null header array or null entry gives an empty name; an index beyond the header array
		// throws.
		if (cellHeaders != null && cellHeaders[column] != null)
		{
			return cellHeaders[column].toString();
		}
		else
			return "";
	}
	
	/**
	 * Returns the header object for the given column.
	 *
	 * @param   column        			the column whose header is to be looked up
	 * @return  the header object of the column
	 */
	public Object getColumnObject(int column)
	{
		return cellHeaders[column];
	}

	/**
	 * Workes exclusivly with tables where the first column contains a boolean selection, this methods returns 
	 * the selected entries. In this case the second until last field contains the information
	 */
	 public Object[][] getSelected()
	    {
		return getRowsBySelection(true);
	    }
	    
	    /**
	     * Workes exclusivly with tables where the first column contains a boolean selection, this methods returns 
		 * the not selected entries. In this case the second until last field contains the information
	     */
	    public Object[][] getUnselected()
	    {
		return getRowsBySelection(false);
	    }
	    
	    /**
		  * Workes exclusivly with tables where the first column contains a boolean selection, this method returns
          * the selected/unselected entries ( depending on the value contained in parameter selected). The data
		  * of each row is contained not in the fist field, but in the second until last.
		  *
	      * @param selected specifies if selected or unselected rows are to be returned.
		  */
		private Object[][] getRowsBySelection(boolean selected)
		{
			// Two passes: the first counts matching rows so the result is sized exactly. Column 0
			// of every row must hold a Boolean, or the cast fails.
			int elementCount = 0;
			for (Object[] value : values) {
				if (((Boolean) value[0]).booleanValue() == selected) {
					elementCount++;
				}
			}
			// Column 0 is dropped: with 4 columns each result row holds the values of columns 1 to
			// 3.
			Object[][] retVal = new Object[elementCount][colCount - 1];
			elementCount = 0;
			for (Object[] value : values) {
				if (((Boolean) value[0]).booleanValue() == selected) {
					for (int j = 0; j < (colCount - 1); j++) {
						retVal[elementCount][j] = value[j + 1];
					}
					elementCount++;
				}
			}
		return retVal;
	    }
	    
	 /**
	  *  array of renderers, one for each column.
	  */
    public TableCellRenderer[] getTableCellRenderer() { return cellRenderers; }

	 /**
	  *  array of column header renderers, one for each column.
	  */
    public TableCellRenderer[] getColHeaderRenderer() { return colHeaderRenderers; }

	/**
	 * Returns the sizes of the columns in an integer array.
	 */
	public int[] getColumnSizes()
	{
		// Returns the stored array itself, not a copy.
		return columnSizes;
	}

	/**
	 * Returns all values in a two dimensional array.
	 */
	public Object[][] getValues()
	{
		return values;
	}

	/**
	 * Returns the column headers in a one dimensional array.
	 */
	public Object[] getCellHeaders()
	{
		return cellHeaders;
	}

	/**
	 * Returns the index of the column after which the information is sorted.
	 */
	public int getSortingIndex()
	{
		return sortingIndex;
	}

    /**
     * Returns true if the information is sorted ascending, false if descending.
     */
    public boolean getSortingOrder()
    {
        return ascendingOrder;
    }

    /**
     * Sets the state of the field indicating if the information should be sorted
     * accending or decending.
     * true ... asc. order; false ... decs. order
     */
    public void setSortingOrder(boolean ascendingOrder)
    {
        this.ascendingOrder = ascendingOrder;
    }

    
}
