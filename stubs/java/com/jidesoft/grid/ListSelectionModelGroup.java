// Stand-in for the commercial JIDE com.jidesoft.grid.ListSelectionModelGroup: selecting in one of the grouped
// selection models clears the others.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelectionModelGroup implements ListSelectionListener {
    private final List<ListSelectionModel> models = new ArrayList<ListSelectionModel>();
    private boolean clearing;

    public void add(ListSelectionModel model) {
        if (model != null && !models.contains(model)) {
            models.add(model);
            model.addListSelectionListener(this);
        }
    }

    public void remove(ListSelectionModel model) {
        if (models.remove(model)) {
            model.removeListSelectionListener(this);
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        ListSelectionModel source = (ListSelectionModel) e.getSource();
        if (clearing || source.isSelectionEmpty()) {
            return;
        }
        clearing = true;
        try {
            for (ListSelectionModel model : models) {
                if (model != source) {
                    model.clearSelection();
                }
            }
        } finally {
            clearing = false;
        }
    }
}
