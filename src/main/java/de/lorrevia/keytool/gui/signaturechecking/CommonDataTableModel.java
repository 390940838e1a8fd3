/*
 * Table model for a JIDE hierarchical table: a DefaultTableModel filled from a value array and
 * header names, with no cell editable and every row reported as expandable.
 */
package de.lorrevia.keytool.gui.signaturechecking;

import com.jidesoft.grid.HierarchicalTableModel;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model whose every row can be expanded to show a child panel.
 */
public class CommonDataTableModel extends DefaultTableModel implements HierarchicalTableModel {
	private static final long serialVersionUID = 1L;

	public CommonDataTableModel(Object[][] values, String[] headers) {
		super(values, headers);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public boolean hasChild(int row) {
		return true;
	}

	public boolean isExpandable(int row) {
		return true;
	}

	public boolean isHierarchical(int row) {
		return true;
	}

	/**
	 * No child value is supplied; null is returned for every row index.
	 */
	public Object getChildValueAt(int row) {
		return null;
	}
}
