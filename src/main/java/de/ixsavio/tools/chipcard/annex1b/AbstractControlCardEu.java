/*
 * Reports a successful finish, with an empty message, once the card has been read.
 */
package de.ixsavio.tools.chipcard.annex1b;

public class AbstractControlCardEu extends IcIccCard {

	public AbstractControlCardEu(IcIccCard apduCard) {
		super(apduCard);
	}

	@Override
	protected void afterReadCard() {
		fireDownloadStatusMessage("", CardStatus.STATE_FINISHED_OK);

	}

}
