/*
 * Keeps combo box entries in ascending natural order in a linked list and notifies registered
 * listeners of additions and selection changes. The selection is held as both an index and the
 * item itself. setSelectedItem looks up a String by each element's toString text and looks up any
 * other object by equals, so callers can select by label. addElement finds its insertion point
 * with a linear scan, while insertElementAt puts the item at a clamped index without comparing.
 */
package de.ixsavio.tools.gui.comboboxmodel;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.MutableComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ComboBoxSortedModel implements MutableComboBoxModel {

	LinkedList sortedList = new LinkedList();

	ArrayList listDataListener = new ArrayList();

	int selectedIndex = -1;
	Object selectedObj = null;

	public ComboBoxSortedModel() {
	}

	@Override
	public void addElement(Object obj) {
		if (obj == null) {
			return;
		}

		String objName = obj.toString();
		int i = 0;

		// The scan moves past every element that compares less than or equal to obj, so equal
		// elements keep their insertion order; adding "b" to [a, b, c] stops at index 2, giving
		// [a, b, b, c]. Elements must be Comparable.
		while ((i < sortedList.size()) && (((Comparable) sortedList.get(i)).compareTo(obj) <= 0)) {
			i++;
		}

		sortedList.add(i, obj);
		fireIntervalAdded(i);
	}

	@Override
	public void removeElement(Object obj) {
		ListDataEvent listDataEvent = null;
		int i = 0;
		// Whether the selection is affected is decided up front from the stored item, before the
		// list is searched.
		boolean inform = obj.equals(selectedObj);

		while ((i < sortedList.size()) && (!sortedList.get(i).equals(obj))) {
			i++;
		}

		// An item that is not found leaves the list unchanged.
		if (i < sortedList.size()) {
			sortedList.remove(i);
		}

		if (inform) {
			listDataEvent = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, selectedIndex, selectedIndex);
			selectedObj = null;

			for (i = 0; i < listDataListener.size(); i++) {
				((ListDataListener) listDataListener.get(i)).contentsChanged(listDataEvent);
			}
		}
	}

	@Override
	public void insertElementAt(Object obj, int index) {
		// Out-of-range indexes are clamped so the add never throws: -3 becomes 0, and 10 on a list
		// of 4 becomes 4.
		if (index < 0) {
			index = 0;
		}

		if (index > sortedList.size()) {
			index = sortedList.size();
		}

		sortedList.add(index, obj);
		fireIntervalAdded(index);
	}

	private void fireIntervalAdded(int index) {
		ListDataEvent listDataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);

		for (int i = 0; i < listDataListener.size(); i++) {
			((ListDataListener) listDataListener.get(i)).intervalAdded(listDataEvent);
		}
	}

	@Override
	public void removeElementAt(int index) {
		ListDataEvent listDataEvent = null;
		sortedList.remove(index);

		// Only the stored index is compared here, and selectedIndex keeps its old value.
		if (index == selectedIndex) {
			listDataEvent = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, selectedIndex, selectedIndex);
			selectedObj = null;

			for (int i = 0; i < listDataListener.size(); i++) {
				((ListDataListener) listDataListener.get(i)).contentsChanged(listDataEvent);
			}
		}
	}

	private int setSelectedItemByObject(Object anItem) {
		int i = 0;

		while ((i < sortedList.size()) && (!sortedList.get(i).equals(anItem))) {
			i++;
		}

		if (i < sortedList.size()) {
			selectedObj = sortedList.get(i);

			return i;
		} else {
			return -1;
		}
	}

	private int setSelectedItemByString(String key) {
		int i = 0;

		// Matches by display text, so the first element whose toString equals key wins.
		while ((i < sortedList.size()) && (!sortedList.get(i).toString().equals(key))) {
			i++;
		}

		if (i < sortedList.size()) {
			selectedObj = sortedList.get(i);

			return i;
		} else {
			return -1;
		}
	}

	@Override
	public void setSelectedItem(Object anItem) {
		ListDataEvent listDataEvent = null;

		if (anItem == null) {
			selectedIndex = -1;
			selectedObj = null;
		} else if (anItem.getClass().getName().equals("java.lang.String")) {
			selectedIndex = setSelectedItemByString((String) anItem);
		} else {
			selectedIndex = setSelectedItemByObject(anItem);
		}

		// A failed lookup returns -1, and clearing the item here makes getSelectedItem return
		// null.
		if (selectedIndex == -1) {
			selectedObj = null;
		}

		// Listeners are told after every call, including clearing the selection and lookups that
		// found nothing.
		listDataEvent = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, selectedIndex, selectedIndex);

		for (int i = 0; i < listDataListener.size(); i++) {
			((ListDataListener) listDataListener.get(i)).contentsChanged(listDataEvent);
		}
	}

	@Override
	public Object getSelectedItem() {
		return selectedObj;
	}

	@Override
	public int getSize() {
		return sortedList.size();
	}

	@Override
	public Object getElementAt(int index) {
		return sortedList.get(index);
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		listDataListener.add(l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		listDataListener.remove(l);
	}

}
