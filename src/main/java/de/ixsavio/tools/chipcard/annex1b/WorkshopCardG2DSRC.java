/*
 * Second-generation card whose own file list holds only the DF_FileTachoGen2 entry, and which
 * answers DSRC messages.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.annex1b.file.DF_FileTachoGen2;

/**
 * Generation 2 DSRC
 */
public class WorkshopCardG2DSRC
        extends AbstractControlCardEuGen2
        implements ProcessDsrcMessageIf {

    public WorkshopCardG2DSRC(IcIccCard card) {
        super(card);
    }

    @Override
    protected void initFiles() {
        files.add(new DF_FileTachoGen2());
    }

    @Override
    public byte[] processDsrcMessage(byte[] rtmData)
            throws ISO_7816_4Exception {
        // Delegates straight to the inherited apduInterface; an ISO_7816_4Exception from it
        // reaches the caller unchanged.
        return apduInterface.processDsrcMessage(rtmData);
    }

}
