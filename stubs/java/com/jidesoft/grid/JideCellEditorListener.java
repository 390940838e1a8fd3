// Stand-in for the commercial JIDE com.jidesoft.grid.JideCellEditorListener: a CellEditorListener of a JideTable that
// may veto the start and the stop of an edit.
package com.jidesoft.grid;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public interface JideCellEditorListener extends CellEditorListener {
    boolean editingStarting(ChangeEvent e);

    void editingStarted(ChangeEvent e);

    boolean editingStopping(ChangeEvent e);
}
