/*
 * Event object pairing a source, which CardPolling sets to the polling thread, with the terminal
 * whose card changed.
 */
package de.ixsavio.tools.chipcard;

import java.util.EventObject;

import javax.smartcardio.CardTerminal;

public class TerminalEvent extends EventObject {
	private static final long serialVersionUID = 1877166709200136424L;

	private CardTerminal terminal;

	public TerminalEvent(Object source, CardTerminal terminal) {
		super(source);
		this.terminal = terminal;
	}

	public CardTerminal getTerminal() {
		return this.terminal;
	}
}
