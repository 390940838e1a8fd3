/*
 * Chooses the card class for a reader. getControllCard sends the id "CARDREADER", in any case, to
 * the singleton's reader path and any other id to a DriverCard with no reader name. The reader
 * path takes the first listed reader when none is given and probes it with an AuthorityCard. It
 * wraps ISO_7816_4Exception failures as StarcosReturnCodeException.
 */
package de.lorrevia.keytool.smartcard.annex1b;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.lorrevia.keytool.smartcard.annex1b.controllcards.AbstractControllCard;
import de.lorrevia.keytool.smartcard.annex1b.controllcards.AuthorityCard;
import de.lorrevia.keytool.smartcard.annex1b.controllcards.CompanyCard;
import de.lorrevia.keytool.smartcard.annex1b.controllcards.DriverCard;
import de.lorrevia.keytool.smartcard.annex1b.controllcards.WorkshopCard;
import de.lorrevia.keytool.smartcard.annex1b.exceptions.WrongCardException;
import de.lorrevia.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

import java.util.logging.Level;
import java.util.logging.Logger;

class ControllCardFactory {
	private static final String CLASS_NAME = ControllCardFactory.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	/**
	 * Only getControllCard uses this instance, so strictMode is read from here.
	 */
	private static  ControllCardFactory instance = new ControllCardFactory();

	/**
	 * Passed to int__3 on the probing card before its type is read.
	 */
	boolean strictMode = true;

	private ControllCardFactory() {
		LOGGER.entering(CLASS_NAME, "ControllCardFactory");
		LOGGER.exiting(CLASS_NAME, "ControllCardFactory");
	}

	public static final AbstractControllCard getControllCard(String id, String channel, CardStatusLoggerIf cardStatusLogger)
			throws StarcosReturnCodeException, WrongCardException {
		AbstractControllCard controllCard = null;

		// Example: "CardReader" and "cardreader" both take the reader path, while "file" yields a
		// DriverCard built from the status logger alone.
		if (id.toUpperCase().equals("CARDREADER"))
			controllCard = instance.getControllCardByCardReader(channel, cardStatusLogger);
		else
			controllCard = new DriverCard(cardStatusLogger);

		return controllCard;
	}

	private AbstractControllCard getControllCardByCardReader(String readername, CardStatusLoggerIf cardStatusLogger)
			throws WrongCardException, StarcosReturnCodeException {
		LOGGER.entering(CLASS_NAME, "getControllCardByCardReader");
		AbstractControllCard abstractControllCard = null;

		try {

			if (readername == null || readername.equals("")) {

				String[] cardReaders = new String[0];
				try {
					cardReaders = ControllCardDataSource.listReaders();
				}
				catch (ISO_7816_4Exception e) {
					throw new StarcosReturnCodeException(e);
				}
				// With no readers listed, the name stays null or empty and is still passed to the
				// probing card.
				if (cardReaders.length > 0)
					readername = cardReaders[0];
			}

			// This AuthorityCard only probes. Its readCardType() value picks the class: 1 DriverCard, 2
			// WorkshopCard, 3 AuthorityCard, 4 CompanyCard; any other value throws
			// WrongCardException.
			AuthorityCard authorityCard = new AuthorityCard(readername, cardStatusLogger);

			authorityCard.int__3(strictMode);

			int cardType = authorityCard.readCardType();
			LOGGER.log(Level.FINEST, "getControllCardByCardReader: cardType = " + Integer.toString(cardType));
			switch (cardType) {
			case 1:
				// Each branch builds a fresh card object on the same reader; the probe is not
				// returned.
				abstractControllCard = new DriverCard(readername, cardStatusLogger);
				break;

			case 2:
				abstractControllCard = new WorkshopCard(readername, cardStatusLogger);
				break;

			case 3:
				abstractControllCard = new AuthorityCard(readername, cardStatusLogger);
				break;

			case 4:
				abstractControllCard = new CompanyCard(readername, cardStatusLogger);
				break;

			default:
				throw new WrongCardException("CARDREADER_WRONG_CARD_EXC");
			}

			LOGGER.exiting(CLASS_NAME, "getControllCardByCardReader");
		}
		catch (ISO_7816_4Exception e) {
			throw new StarcosReturnCodeException(e);
		}

		return abstractControllCard;
	}

	public static void main(String[] args) {

		try {
			// Uses the first listed reader and passes no status logger.
			AbstractControllCard abstractControllCard = getControllCard("CARDREADER", "", null);
			abstractControllCard.readCardData();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
