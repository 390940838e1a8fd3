/*
 * Callbacks that Annex1bCard fires during a download; the cardTypeSupported answer decides whether
 * a card is read and with which class.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.DownloadListener;

public interface Annex1bListener extends DownloadListener {
    
    public enum CardSupportResult {
        TRUE,FALSE,FALLBACK
    }
    
    public void downloadCompleated(int equipmentType, byte[] data, String filename);
    
    public void downloadStatusMessage(String text, CardStatus state);
    
    public CardSupportResult cardTypeSupported(CardType cardType);
    
    /**
     * By default the listener opts out; Annex1bCard ORs the answers over all listeners.
     */
    public default boolean dsrcEncryptionNeeded(CardType cardType) {
        return false;
    }
    
    public void downloadEFIdentificationCompleate(int equipmentType, byte[] data);
    
    public void downloadEFCalibrationRecord(int equipmentType, byte[] data, int pos);
    
    /**
     * By default the listener declines the DSRC processor.
     */
    public default boolean setDsrcEncryptionInterface(ProcessDsrcMessageIf dsrcProcessor) {
        return false;
    }
}
