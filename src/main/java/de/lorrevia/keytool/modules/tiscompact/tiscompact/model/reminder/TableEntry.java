/*
 * Groups five untyped public values, each null until assigned.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.reminder;

class TableEntry {

	public Object val1 = null;
	public Object val2 = null;
	public Object val3 = null;
	public Object val4 = null;
	public Object val5 = null;
	
	public TableEntry() {
		super();
	}
}
