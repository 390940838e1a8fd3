package de.ixsavio.tools.chipcard;

import java.util.EventListener;

/**
 * Listeners are called in registration order, and the first true return ends dispatch.
 */
public interface TerminalEventListener extends EventListener {
	// Fired when a card was inserted; returning true stops further notification
	public boolean cardInserted(TerminalEvent event);

	// Fired when a card was removed; returning true stops further notification
	public boolean cardRemoved(TerminalEvent event);
}
