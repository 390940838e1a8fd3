package de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces;

/**
 * Receives status messages and drives a progress bar, with values given as a percentage.
 */
public interface StatusLoggerIf {
    /** Shows a message. */
    void showMessage(String message, int messageID);



    /**
     * This is used to enable the progressBar.
     * 
     */
    void enableProgressBar(boolean state);



    /**
     * This is used to inform about the actual progress status and a message.
     * The value is in percent form (0-100).
     * 
     */
    void setProgressStatus(String message, int value);
}
