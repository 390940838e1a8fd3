package de.lorrevia.keytool.gui.signaturechecking;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;

/**
 * A date with a text, sorted by the date.
 */
public class StringWrapper implements Comparable {

	public DateWrapper date;
	public String text2;

	public StringWrapper(DateWrapper date, String text2) {
		this.date = date;
		this.text2 = text2;
	}

	public int compareTo(Object o) {
		return date.compareTo(((StringWrapper) o).date);
	}
}
