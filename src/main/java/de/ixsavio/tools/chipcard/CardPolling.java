package de.ixsavio.tools.chipcard;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;

/**
 * Polls the default PC/SC terminals and notifies all registered TerminalEventListeners of card
 * insertions and removals.
 */
public class CardPolling extends Thread {
	/** Name used for the logger and for tracing **/
	private static final String loggerName = CardPolling.class.getName();
	private static final Logger logger = Logger.getLogger(loggerName);
	/**
	 * Flag for running or stopping the thread
	 */
	private volatile boolean running = true;
	/**
	 * List with TerminalEventListener elements
	 */
	private static Vector listeners = null;

	/**
	 * Add a TerminalEventListener to the prepared list
	 * 
	 * @param l listener to be added
	 */
	public static synchronized void addTerminalEventListener(TerminalEventListener l) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(l);
	}

	/**
	 * Remove a TerminalEventListener from the prepared list
	 * 
	 * @param l listener to be removed
	 */
	public static synchronized void removeTerminalEventListener(TerminalEventListener l) {
		if (listeners != null) {
			listeners.removeElement(l);
		}
	}

	/**
	 * Fire an event indicating that a card has been inserted This event is distributed over all prepared listeners If one listener returnes true no more listeners are
	 * notified
	 * 
	 * @param terminal the terminal that has the inserted card
	 */
	protected synchronized void fireCardInserted(CardTerminal terminal) {
		if ((listeners != null) && (!listeners.isEmpty())) {
			TerminalEvent event = new TerminalEvent(this, terminal);
			Vector targets;

			synchronized (this) {
				// The copy lets a listener add or remove listeners inside its callback without
				// disturbing this iteration.
				targets = (Vector) listeners.clone();
			}

			for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
				TerminalEventListener l = (TerminalEventListener) iterator.next();
				// Listeners run in registration order, and a true return hides the event from the
				// rest.
				if (l.cardInserted(event)) {
					break;
				}
			}
		}
	}

	/**
	 * Fire an event indicating that a card has been removed This event is distributed over all prepared listeners If one listener returnes true no more listeners are
	 * notified
	 * 
	 * @param terminal the terminal with the removed card
	 */
	protected synchronized void fireCardRemoved(CardTerminal terminal) {
		if ((listeners != null) && (!listeners.isEmpty())) {
			TerminalEvent event = new TerminalEvent(this, terminal);
			Vector targets;

			synchronized (this) {
				targets = (Vector) listeners.clone();
			}

			for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
				TerminalEventListener l = (TerminalEventListener) iterator.next();
				if (l.cardRemoved(event)) {
					break;
				}
			}
		}
	}

	/**
	 * Constructor for this thread The thread is prepared for starting
	 */
	public CardPolling() {
		super();
		logger.entering(loggerName, "ControllCardPolling");
		this.setName("ControllCardPolling - Thread");
		running = true;
		logger.exiting(loggerName, "ControllCardPolling");
	}

	/**
	 * Implementation of the run method of the Thread class. This method should be called by the jvm. Do not call it directly
	 */
	@Override
	public void run() {
		logger.entering(loggerName, "run");
		String lastMessage = "my start error message";

		// This resets running to true, so a stopThread() call made before the thread starts has no
		// effect.
		running = true;
		CardTerminals terminals = null;
		TerminalFactory factory = TerminalFactory.getDefault();
		terminals = factory.terminals();
		try {
			// This first wait sets the baseline for CARD_INSERTION and CARD_REMOVAL. Failures
			// here, such as having no readers, are ignored.
			terminals.waitForChange(500);
		}
		catch (IllegalStateException e) {
		}
		catch (CardException e1) {
		}
		boolean loop = false;
		while (running) {
			try {
				/** report changes only after a change was detected **/
				if (loop == true) {
					// Insertion and removal states are relative to the previous waitForChange, so
					// they are listed only after a wait that reported a change.
					List terminalsWithNewCard = terminals.list(CardTerminals.State.CARD_INSERTION);
					for (Iterator iterator = terminalsWithNewCard.iterator(); iterator.hasNext();) {
						CardTerminal terminal = (CardTerminal) iterator.next();
						fireCardInserted(terminal);
					}

					/** find removed cards **/
					List terminalsWithNoCard = terminals.list(CardTerminals.State.CARD_REMOVAL);
					for (Iterator iterator = terminalsWithNoCard.iterator(); iterator.hasNext();) {
						CardTerminal terminal = (CardTerminal) iterator.next();
						fireCardRemoved(terminal);
					}
				}

				/** wait for changes **/
				try {
					// Returns false after the 500 ms timeout, so running is rechecked at least
					// that often.
					loop = terminals.waitForChange(500);
				}
				catch (IllegalStateException e) {
					// no reader to wait on: wait as long as for a change
					sleep(500);
				}
			}
			catch (CardException ex) {
				// Print the stack trace only when the message changes
				if ((lastMessage != null) && (ex.getMessage() != null) && (!lastMessage.endsWith(ex.getMessage())) || (ex.getMessage() == null)) {
					// A null message always prints. Otherwise the trace prints only when the
					// previous message does not end with the new one, and the start value lets the
					// first failure print.
					ex.printStackTrace();
				}
				lastMessage = ex.getMessage();
				try {
					sleep(500);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A fresh CardTerminals is fetched after each CardException.
				terminals = factory.terminals();
				logger.log(Level.FINEST, "Exception catched", ex);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				try {
					sleep(500);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Method should be called to stop the thread
	 */
	public void stopThread() {
		logger.entering(loggerName, "stop");
		running = false;
		logger.exiting(loggerName, "stop");
	}
}
