// Stand-in for a PC/SC card reader: the one reader. The system property "standin.cardreader"
// names a card image file; a card is in the reader while that file exists.
package standin.cardreader;

import java.io.File;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardNotPresentException;
import javax.smartcardio.CardTerminal;

final class StandInTerminal extends CardTerminal {
    static final String SETTING = "standin.cardreader";

    private static final long POLL_MILLIS = 50;

    static File imageFile() {
        String setting = System.getProperty(SETTING);
        return setting == null ? null : new File(setting);
    }

    @Override
    public String getName() {
        return "Stand-in card reader 0";
    }

    @Override
    public Card connect(String protocol) throws CardException {
        // The protocol argument is ignored in this stub, so any string gives a card that reports
        // T=1, unlike the javax.smartcardio contract, where an invalid protocol throws
        // IllegalArgumentException.
        if (!isCardPresent()) {
            throw new CardNotPresentException("no card in " + getName());
        }
        return new VirtualTachographCard(imageFile());
    }

    @Override
    public boolean isCardPresent() {
        File image = imageFile();
        return image != null && image.isFile();
    }

    @Override
    public boolean waitForCardPresent(long timeout) throws CardException {
        return waitFor(true, timeout);
    }

    @Override
    public boolean waitForCardAbsent(long timeout) throws CardException {
        return waitFor(false, timeout);
    }

    private boolean waitFor(boolean present, long timeout) throws CardException {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout must not be negative");
        }
        long deadline = System.currentTimeMillis() + timeout;
        while (isCardPresent() != present) {
            if (timeout != 0 && System.currentTimeMillis() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(POLL_MILLIS);
            } catch (InterruptedException ex) {
                throw new CardException("interrupted", ex);
            }
        }
        return true;
    }
}
