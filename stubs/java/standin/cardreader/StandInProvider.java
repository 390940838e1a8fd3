// Stand-in for a PC/SC card reader: registers the "StandIn" javax.smartcardio TerminalFactory
// (see stubs/standin-cardreader.security), whose one reader holds a virtual tachograph card.
package standin.cardreader;

import java.security.Provider;

public final class StandInProvider extends Provider {
    private static final long serialVersionUID = 1L;

    public StandInProvider() {
        super("StandInCardReader", "1.0", "card reader stand-in with a virtual tachograph card");
        put("TerminalFactory.StandIn", StandInTerminalFactory.class.getName());
    }
}
