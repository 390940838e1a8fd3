// Stand-in for a PC/SC card reader: the TerminalFactory of the stand-in reader.
package standin.cardreader;

import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactorySpi;

public final class StandInTerminalFactory extends TerminalFactorySpi {
    private static final StandInTerminal TERMINAL = new StandInTerminal();

    public StandInTerminalFactory(Object parameter) {
    }

    @Override
    protected CardTerminals engineTerminals() {
        return new StandInTerminals(TERMINAL);
    }
}
