/*
 * Pairs any object with an integer id, which defaults to -1, and shows the object's text in lists;
 * a null object shows as an empty string.
 */
package de.ixsavio.tools.gui.comboboxmodel;

import java.io.Serializable;

public class ObjectWrapper implements Serializable {

	Object obj = null;

	int id = -1;

	public ObjectWrapper(Object obj, int id) {

		this.obj = obj;
		this.id = id;

	}

	public void setObject(Object obj) {
		this.obj = obj;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Object getObject() {
		return obj;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		if (obj != null) {
			return obj.toString();
		} else {
			return "";
		}
	}

}
