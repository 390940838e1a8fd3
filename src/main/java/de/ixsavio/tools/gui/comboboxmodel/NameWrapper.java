package de.ixsavio.tools.gui.comboboxmodel;

/**
 * Pairs a display name with an id for a combo box. The displayed text is the name.
 */
public class NameWrapper {

	String name = "";

	Integer id;

	public NameWrapper(String name, int id) {
		this.name = name;
		this.id = Integer.valueOf(id);
	}

	public Integer getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}

}
