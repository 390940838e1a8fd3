/*
 * Supplies the PIN for Russian cards and learns of PIN errors; a null or empty PIN cancels
 * reading.
 */
package de.ixsavio.tools.chipcard.annex1b;

public interface Annex1bPinListener {
    
    public char[] pinInputRequest(Annex1bCard annex1bCard);
    
    public void pinInputFailed(String errorMessage, short errorcode);
}
