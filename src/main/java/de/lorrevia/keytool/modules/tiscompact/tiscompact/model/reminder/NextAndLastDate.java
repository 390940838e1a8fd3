/*
 * Pairs a last and a next date as two public, mutable long fields.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.reminder;

class NextAndLastDate {

	public long lastDate;
	public long nextDate;
	
	public NextAndLastDate(long lastDate, long nextDate) {
		this.lastDate = lastDate;
		this.nextDate = nextDate;
	}
	
}
