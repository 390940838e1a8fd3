package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

/**
 * Helper class for the creation of the table values instance of activities.
 */
class TableValueWrapper {

	/**
	 * Ten untyped slots. Nothing here restricts what the callers store in them.
	 */
	public Object val1;

	public Object val2;

	public Object val3;

	public Object val4;

	public Object val5;

	public Object val6;

	public Object val7;

	public Object val8;

	public Object val9;

	public Object val10;
}
