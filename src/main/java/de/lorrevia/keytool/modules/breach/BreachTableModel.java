/*
 * A four-column table model over a list of BreachItem objects. Column 0 is the breach time, and
 * columns 1 to 3 are the code, the title and the short description. Every row can be expanded to a
 * child value that holds the item's description.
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

  ArrayList<BreachItem> breaches;

  private TimeZone timeZone;

  public BreachTableModel(ArrayList<BreachItem> breaches) {
    this.breaches = breaches;
    // The time zone is read from the configuration once, so later configuration changes don't
    // reach this model. TimeZone.getTimeZone falls back to GMT for an unknown id.
    this.timeZone = TimeZone.getTimeZone(GlobalData.getInstance().getConfigDataProvider().getTimeZone());
  }

  @Override
  public int getColumnCount() {
    return 4;
  }

  @Override
  public int getRowCount() {
    return this.breaches.size();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    BreachItem item = this.breaches.get(rowIndex);

    Object retVal;
    switch (columnIndex) {
      case 0:
        // The breach time is in epoch seconds, so it is multiplied by 1000 to get milliseconds.
        // For example, 86400 becomes 86400000, which is 2 Jan 1970 00:00 UTC.
        retVal = new DateWrapper(new Date(item.getUtcBreachTime() * 1000L), 8, Locale.getDefault(), this.timeZone);
        break;
      case 1:
        retVal = item.getCode();
        break;
      case 2:
        retVal = item.getTitle();
        break;
      // Column 3 and any out-of-range index both end up here.
      default:
        retVal = item.getShortDescr();
    }

    return retVal;
  }

  @Override
  public Object getChildValueAt(int rowIndex) {
    return this.breaches.get(rowIndex).getDescription();
  }

  @Override
  public boolean hasChild(int rowIndex) {
    return true;
  }

  @Override
  public boolean isExpandable(int rowIndex) {
    return true;
  }

  @Override
  public boolean isHierarchical(int rowIndex) {
    return true;
  }
}
