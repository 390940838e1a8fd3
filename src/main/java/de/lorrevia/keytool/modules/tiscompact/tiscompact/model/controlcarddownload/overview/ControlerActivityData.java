/*
 * Holds one control activity record's values, with times already converted to Dates, while
 * ControlActivityDataProvider builds its table rows; instances are ordered by control time.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import java.util.Date;

class ControlerActivityData implements Comparable<ControlerActivityData> {
	Date controlTime = new Date();
	String vrn = "";
	int cardIssuingMemberstate = 0;
	String cardNumber = "";
	Date downloadBegin = new Date();
	Date downloadEnd = new Date();
	int controlType = 0;

	/**
	 * Constructor for ControlerActivityData.
	 *
	 */
	public ControlerActivityData(Date controlTime,
								 String vrn,
								 int cardIssuingMemberstate,
								 String cardNumber,
								 Date downloadBegin,
								 Date downloadEnd,
								 int controlType) {
		super();
		this.controlTime = controlTime;
		this.vrn = vrn;
		this.cardIssuingMemberstate = cardIssuingMemberstate;
		this.cardNumber = cardNumber;
		this.downloadBegin = downloadBegin;
		this.downloadEnd = downloadEnd;
		this.controlType = controlType;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(ControlerActivityData o) {
		// Ordering uses control time only, so two records at the same instant compare equal; a
		// null controlTime on either side throws NullPointerException.
		return controlTime.compareTo(o.controlTime);
	}

}
