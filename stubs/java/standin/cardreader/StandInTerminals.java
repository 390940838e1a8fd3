// Stand-in for a PC/SC card reader: the reader list, with the one stand-in reader.
package standin.cardreader;

import java.util.Collections;
import java.util.List;

import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;

final class StandInTerminals extends CardTerminals {
    private static final long POLL_MILLIS = 50;

    private final StandInTerminal terminal;
    /** presence seen at the end of the previous waitForChange; null before the first call */
    private Boolean baseline;
    private State lastChange;

    StandInTerminals(StandInTerminal terminal) {
        this.terminal = terminal;
    }

    @Override
    public synchronized List<CardTerminal> list(State state) throws CardException {
        if (state == null) {
            throw new NullPointerException();
        }
        boolean listed;
        switch (state) {
            case ALL:
                listed = true;
                break;
            case CARD_PRESENT:
                listed = terminal.isCardPresent();
                break;
            case CARD_ABSENT:
                listed = !terminal.isCardPresent();
                break;
            default:
                listed = state == lastChange;
                break;
        }
        return listed ? Collections.<CardTerminal>singletonList(terminal) : Collections.<CardTerminal>emptyList();
    }

    /**
     * Returns at once when the card came or went since the previous call; otherwise, and on the
     * first call, waits for that to happen, at most timeout milliseconds (0: no limit).
     */
    @Override
    public synchronized boolean waitForChange(long timeout) throws CardException {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout must not be negative");
        }
        long deadline = System.currentTimeMillis() + timeout;
        boolean present = terminal.isCardPresent();
        if (baseline == null) {
            baseline = present;
        }
        while (present == baseline.booleanValue()) {
            long left = deadline - System.currentTimeMillis();
            if (timeout != 0 && left <= 0) {
                lastChange = null;
                return false;
            }
            try {
                wait(timeout == 0 ? POLL_MILLIS : Math.min(POLL_MILLIS, left));
            } catch (InterruptedException ex) {
                throw new CardException("interrupted", ex);
            }
            present = terminal.isCardPresent();
        }
        baseline = present;
        lastChange = present ? State.CARD_INSERTION : State.CARD_REMOVAL;
        return true;
    }
}
