/*
 * Reads an authority control card in one pass: first the common files handled by the base class,
 * then the control-activity file. The size of the control-activity file comes from a record count
 * parsed out of the application identification. readCardData opens a single reader session that
 * spans both steps, so the base class read does not close it in between. Every file is appended,
 * with its 5-byte header, to the shared buffer that is returned.
 */
package de.lorrevia.keytool.smartcard.annex1b.controllcards;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.convert.ConvertByteData;
import de.lorrevia.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.lorrevia.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

public class AuthorityCard extends AbstractControllCard {

    private static final int FID_CONTROL_ACTIVITIES              = 0x050C;
    private static final int APPLICATION_IDENTIFICATION_LENGTH   = 5;
    private static final int IDENTIFICATION_LENGTH               = 211;
    private static final int CONTROL_ACTIVITIES_HEADER_LENGTH    = 2;
    private static final int CONTROL_ACTIVITY_LENGTH             = 46;
    /**
     * Used only until parseApplicationIdentification runs; with 230 the control-activity read asks
     * for 2 + 46*230 = 10582 data bytes.
     */
    int                      recordCount = 230;

    public AuthorityCard(CardStatusLoggerIf cardStatusLogger) {
        super(cardStatusLogger);
    }
    
    public AuthorityCard (String readerName, CardStatusLoggerIf cardStatusLogger) throws ISO_7816_4Exception {
        super(readerName, cardStatusLogger);
    }
    
    /**
     * data is the output of readFile, so indices 0..4 hold the file header and the five
     * identification bytes sit at 5..9; the count comes from indices 8 and 9.
     */
    protected void parseApplicationIdentification(byte[] data)
    {
        // The total number of control activity records
    	recordCount = ConvertByteData.convertUnsignedByteArrayToInt( data, 8, 2);
    }

    public byte[] readApplicationIdentification( boolean storeDataInBuffer) throws StarcosReturnCodeException {
        statusLogger.setStatusText("ANNEX1B_APPLICATION_IDENTIFICATION", 2);
        byte[] retVal = readFile( FID_APPLICATION_IDENTIFICATION, 0,
                        APPLICATION_IDENTIFICATION_LENGTH, true, storeDataInBuffer);
        return retVal;
    }

    public byte[] readCardData() throws StarcosReturnCodeException {
        boolean             allreadyOpened = card != null;

        if( !allreadyOpened)
            card = openCard();
        try {
        // Because the card is already open, the base readCardData leaves the session open; it also
        // parses the application identification, which sets recordCount before
        // readControlActivities uses it.
        super.readCardData();
        readControlActivities( true);

        } finally {
        if( !allreadyOpened)
            closeReader();
        }

        // Reached only when no read threw; a stopped read returns empty arrays and still ends
        // here.
        statusLogger.setStatusText("", 3); // always send finished status
        return dataBuffer.toByteArray();
    }

    public byte[] readControlActivities( boolean storeDataInBuffer) throws StarcosReturnCodeException {
        statusLogger.setStatusText("ANNEX1B_CONTROL_ACTIVITIES", 2);
        // Example: a parsed count of 100 gives 2 + 46*100 = 4602 data bytes, read in 24 blocks (23
        // of 200, then 2), plus 133 hash bytes.
        byte[] retVal = readFile( FID_CONTROL_ACTIVITIES, 0, CONTROL_ACTIVITIES_HEADER_LENGTH + CONTROL_ACTIVITY_LENGTH * recordCount,
                                    true, storeDataInBuffer);
        return retVal;
    }
    public byte[] readIcc( boolean storeDataInBuffer) throws StarcosReturnCodeException {
        byte[] retVal = super.readIcc( storeDataInBuffer);
        setFirstName( "");
        setSurname( "Authority card");
        // Data starts at index 5, after the header; createFileName later keeps only the first 14
        // characters of this number.
        setCardNumber( ConvertByteData.convertUnsignedByteArrayToHexString( retVal, 6, 8));
        setMemberState( 0xFF);

        return retVal;
    }

    /**
     * Not called by readCardData; with storeDataInBuffer true, its header, 211 data bytes and hash
     * are appended to the same buffer.
     */
    public byte[] readIdentification( boolean storeDataInBuffer) throws StarcosReturnCodeException {
        statusLogger.setStatusText("ANNEX1B_IDENTIFICATION", 2);
        byte[] retVal = readFile( FID_IDENTIFICATION, 0, IDENTIFICATION_LENGTH,
                                    true, storeDataInBuffer);
        return retVal;
    }
}
