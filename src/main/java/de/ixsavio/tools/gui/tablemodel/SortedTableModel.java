package de.ixsavio.tools.gui.tablemodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a table model sorted by one column; the model itself stays unchanged.
 */
public class SortedTableModel extends AbstractTableModel
{
  private static final long serialVersionUID = 1L;

  private TableModel model;

  /** view row -> model row */
  private List<Integer> rows = new ArrayList<Integer>();

  public SortedTableModel( TableModel model )
  {
    this.model = model;
    for ( int i = 0; i < model.getRowCount(); i++ )
    {
      rows.add( i );
    }
  }

  /**
   * Sorts the rows by the values of the column: comparable values of one class by their order,
   * others by their text, empty cells first. Rows with equal values keep their order.
   */
  public void sortRows( final int column, final boolean ascending )
  {
    Collections.sort( rows, new Comparator<Integer>() {
      public int compare( Integer row1, Integer row2 )
      {
        int retVal = compareValues( model.getValueAt( row1, column ), model.getValueAt( row2, column ) );
        return ascending ? retVal : -retVal;
      }
    } );
    fireTableDataChanged();
  }

  @SuppressWarnings("unchecked")
  private static int compareValues( Object o1, Object o2 )
  {
    if ( o1 == null || o2 == null )
    {
      return ( o1 == null ? 0 : 1 ) - ( o2 == null ? 0 : 1 );
    }
    if ( o1 instanceof Comparable && o1.getClass() == o2.getClass() )
    {
      return ( (Comparable<Object>) o1 ).compareTo( o2 );
    }
    return o1.toString().compareTo( o2.toString() );
  }

  public int getRowCount()
  {
    return rows.size();
  }

  public int getColumnCount()
  {
    return model.getColumnCount();
  }

  @Override
  public String getColumnName( int column )
  {
    return model.getColumnName( column );
  }

  @Override
  public Class<?> getColumnClass( int column )
  {
    return model.getColumnClass( column );
  }

  public Object getValueAt( int row, int column )
  {
    return model.getValueAt( rows.get( row ), column );
  }

  @Override
  public boolean isCellEditable( int row, int column )
  {
    return model.isCellEditable( rows.get( row ), column );
  }

  @Override
  public void setValueAt( Object value, int row, int column )
  {
    model.setValueAt( value, rows.get( row ), column );
  }
}
