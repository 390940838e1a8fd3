/*
 * Presents a list of breach items as a four-column hierarchical table for the JIDE grid, and every
 * row can be expanded to show the item's full description. The time zone is read from the global
 * configuration once, at construction, and is used to render each row's time.
 */
package de.lorrevia.keytool.modules.breach;

import com.jidesoft.grid.HierarchicalTableModel;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.table.AbstractTableModel;

class BreachTableModel extends AbstractTableModel implements HierarchicalTableModel {
	private static final long serialVersionUID = -2379230397220363316L;

	/**
	 * Must hold only BreachItem objects, because getValueAt and getChildValueAt cast each element
	 * without a check.
	 */
	ArrayList breaches=null;
	private TimeZone timeZone = null;
	

	public BreachTableModel(ArrayList breaches){
		this.breaches = breaches;
		timeZone = TimeZone.getTimeZone(
				GlobalData.getInstance().getConfigDataProvider().getTimeZone());
	}
	
	
	public int getColumnCount() {
		return 4;
	}

	public int getRowCount() {
		return breaches.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Object retVal = null;
		BreachItem item = null;
		item = (BreachItem) breaches.get(rowIndex);

		switch (columnIndex) {
			case 0:
				{
					// The item time is in seconds and is scaled to milliseconds; for example 86400
					// becomes 86400000, one day after the epoch.
					retVal = new DateWrapper(new Date(item.getTime()*1000L), 8,
							Locale.getDefault(),timeZone);
				}
				;
				break;
			case 1:
				retVal = item.getCode();
				break;
			case 2:
				retVal = item.getTitle();
				break;
			// Any column index past 2, which in this four-column table can only be column 3, shows
			// the short description.
			default:
				retVal = item.getShortDescription();
		}
		return retVal;
	}


	
	public Object getChildValueAt(int rowIndex) {
		return ((BreachItem) breaches.get(rowIndex)).getDescription();
	}


	/**
	 * Every row reports a child, so each row expands to the text returned by getChildValueAt.
	 */
	public boolean hasChild(int row) {
		return true;
	}


	public boolean isExpandable(int row) {
		return true;
	}


	public boolean isHierarchical(int column) {
		return true;
	}
}
