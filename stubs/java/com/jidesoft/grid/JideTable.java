// Stand-in for the commercial JIDE com.jidesoft.grid.JideTable: a JTable whose edits can be vetoed by
// JideCellEditorListeners and checked by Validators before the value is stored.
package com.jidesoft.grid;

import com.jidesoft.validation.ValidationObject;
import com.jidesoft.validation.ValidationResult;
import com.jidesoft.validation.Validator;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

public class JideTable extends JTable {
    private static final long serialVersionUID = 1L;

    private final List<JideCellEditorListener> editorListeners = new ArrayList<JideCellEditorListener>();
    private final List<Validator> validators = new ArrayList<Validator>();

    /** Whether typing into a selected cell starts editing it (JTable's "JTable.autoStartsEdit"). */
    public void setAutoStartCellEditing(boolean autoStart) {
        putClientProperty("JTable.autoStartsEdit", Boolean.valueOf(autoStart));
    }

    public void addCellEditorListener(JideCellEditorListener listener) {
        editorListeners.add(listener);
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        ChangeEvent event = new ChangeEvent(this);
        for (JideCellEditorListener l : editorListeners) {
            if (!l.editingStarting(event)) {
                return false;
            }
        }
        boolean started = super.editCellAt(row, column, e);
        if (started) {
            for (JideCellEditorListener l : editorListeners) {
                l.editingStarted(event);
            }
        }
        return started;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        if (cellEditor == null) {
            return;
        }
        ChangeEvent event = new ChangeEvent(this);
        for (JideCellEditorListener l : editorListeners) {
            if (!l.editingStopping(event)) {
                return;
            }
        }
        Object newValue = cellEditor.getCellEditorValue();
        Object oldValue = getValueAt(editingRow, editingColumn);
        for (Validator validator : validators) {
            ValidationResult result = validator.validating(new ValidationObject(this, oldValue, newValue));
            if (result != null && !result.isValid()) {
                if (result.getFailBehavior() == ValidationResult.FAIL_BEHAVIOR_PERSIST) {
                    // the editor stays open with the rejected value
                    return;
                }
                if (result.getFailBehavior() == ValidationResult.FAIL_BEHAVIOR_RESET) {
                    setValueAt(null, editingRow, editingColumn);
                }
                // revert: the old value stays in the model
                removeEditor();
                for (JideCellEditorListener l : editorListeners) {
                    l.editingCanceled(event);
                }
                return;
            }
        }
        super.editingStopped(e);
        for (JideCellEditorListener l : editorListeners) {
            l.editingStopped(event);
        }
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
        super.editingCanceled(e);
        for (JideCellEditorListener l : editorListeners) {
            l.editingCanceled(new ChangeEvent(this));
        }
    }
}
