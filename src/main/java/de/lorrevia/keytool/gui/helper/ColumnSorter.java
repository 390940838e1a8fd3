package de.lorrevia.keytool.gui.helper;

import java.util.Comparator;

/**
 * Orders the values of one table column: comparable values of one class by their order, others by
 * their text, empty cells first.
 */
public class ColumnSorter implements Comparator<Object> {

    private boolean ascending;

    public ColumnSorter(boolean ascending) {
        this.ascending = ascending;
    }

    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        int retVal;
        if (o1 == null || o2 == null) {
            retVal = (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        } else if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            retVal = ((Comparable<Object>) o1).compareTo(o2);
        } else {
            retVal = o1.toString().compareTo(o2.toString());
        }
        return ascending ? retVal : -retVal;
    }
}
