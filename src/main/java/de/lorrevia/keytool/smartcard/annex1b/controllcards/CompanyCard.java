/*
 * Reads a company control card: first the common files through the base class, then the company
 * activity file. The length of the activity file is derived from a record count found in the
 * application identification. readCardData keeps one reader session open across the base read and
 * the activity read. It closes that session afterwards only if it opened it, and it returns
 * everything collected in the shared buffer.
 */
package de.lorrevia.keytool.smartcard.annex1b.controllcards;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.convert.ConvertByteData;
import de.lorrevia.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.lorrevia.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

public class CompanyCard extends AbstractControllCard {


    private static final int FID_COMPANY_ACTIVITY_DATA          = 0x050D;
    private static final int APPLICATION_IDENTIFICATION_LENGTH   = 5;
    private static final int IDENTIFICATION_LENGTH               = 139;
    private static final int COMPANY_ACTIVITY_HEADER_LENGTH      = 2;
    private static final int COMPANY_ACTIVITY_LENGTH             = 46;
    /**
     * Default count, in effect only until parseApplicationIdentification replaces it; 230 means 2
     * + 46*230 = 10582 bytes are requested.
     */
    int                      recordCount = 230;

    public CompanyCard(CardStatusLoggerIf cardStatusLogger) {
        super(cardStatusLogger);
    }

    public CompanyCard (String readerName, CardStatusLoggerIf cardStatusLogger) throws ISO_7816_4Exception {
        super(readerName, cardStatusLogger);
        
    }

    /**
     * Indices include the 5-byte header from readFile, so 8 and 9 are the last two of the five
     * identification data bytes.
     */
    protected void parseApplicationIdentification(byte[] data)
    {
        // The total number of company activity records
        recordCount = ConvertByteData.convertUnsignedByteArrayToInt( data, 8, 2);
    }

    public byte[] readApplicationIdentification( boolean storeDataInBuffer) throws StarcosReturnCodeException {
        statusLogger.setStatusText("ANNEX1B_APPLICATION_IDENTIFICATION", 2);
        byte[] retVal = readFile( FID_APPLICATION_IDENTIFICATION, 0,
                                    APPLICATION_IDENTIFICATION_LENGTH, true, storeDataInBuffer);
        return retVal;
    }

    public byte[] readCardData()  throws StarcosReturnCodeException {

        boolean allreadyOpened = card != null;
        if( !allreadyOpened)
            card = openCard();
        try {
            // Opening the card first keeps the base readCardData from closing the session; its
            // parse step sets recordCount before the activity read sizes itself.
            super.readCardData();
            readCompanyActivityData( true);
        } finally {
            if( !allreadyOpened)
                closeReader();
        }

        // Sent only if no read threw; a stop request does not skip it.
        statusLogger.setStatusText("", 3); // always send finished status
        return dataBuffer.toByteArray();
    }

    public byte[] readCompanyActivityData( boolean storeDataInBuffer) throws StarcosReturnCodeException {
        statusLogger.setStatusText("ANNEX1B_COMPANY_ACTIVITY_DATA", 2);
        // Example: 50 records give 2 + 46*50 = 2302 data bytes, read as eleven 200-byte blocks and
        // one of 102, then 133 hash bytes follow.
        byte[] retVal = readFile( FID_COMPANY_ACTIVITY_DATA, 0,
                                    COMPANY_ACTIVITY_HEADER_LENGTH + COMPANY_ACTIVITY_LENGTH * recordCount,
                                    true, storeDataInBuffer);
        return retVal;
    }

    public byte[] readIcc( boolean storeDataInBuffer) throws StarcosReturnCodeException {
        // The file data starts at index 5; the card number is taken from index 6 onward and must
        // be at least 14 characters for createFileName.
        byte[] retVal = super.readIcc( storeDataInBuffer);
        setFirstName( "");
        setSurname( "Company card");
        setCardNumber( ConvertByteData.convertUnsignedByteArrayToHexString( retVal, 6, 8));
        setMemberState( 0xFF);

        return retVal;
    }

    /**
     * Not part of readCardData; reads 139 bytes plus hash and, if storeDataInBuffer is true, adds
     * them to the shared buffer.
     */
    public byte[] readIdentification( boolean storeDataInBuffer) throws StarcosReturnCodeException {
        statusLogger.setStatusText("ANNEX1B_IDENTIFICATION", 2);
        byte[] retVal = readFile( FID_IDENTIFICATION, 0, IDENTIFICATION_LENGTH,
                                    true, storeDataInBuffer);
        return retVal;
    }
    

}
