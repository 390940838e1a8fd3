/*
 * Lets Annex1bListener instances register and unregister, and carries a fixed name string in
 * PROPERTY_NAME.
 */
package de.ixsavio.tools.chipcard.annex1b;

public interface IAnnex1bPoller {
		public static final String PROPERTY_NAME = "IAnnex1bPoller";
		public void addCardPollListener(Annex1bListener l);
		public void removeCardPollListener(Annex1bListener l);
}
