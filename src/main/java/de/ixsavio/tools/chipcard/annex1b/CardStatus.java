/*
 * Download states sent with status messages; getStatus returns each constant's fixed number, 0 to
 * 10 in declaration order, so reordering the constants does not change the codes.
 */
package de.ixsavio.tools.chipcard.annex1b;

public enum CardStatus {
    STATE_DISABLED(0),
    STATE_READING(1),
    STATE_READING_FILE(2),
    STATE_FINISHED_OK(3),
    STATE_FINISHED_NOK(4),
    STATE_WRITING(5),
    STATE_SELECTING_READER(6),
    STATE_START_READING(7),
    STATE_STOP_READING(8),
    STATE_FILE_WRITTEN_TO_DISK(9),
    STATE_VERIFAY_PIN_OK(10);
    
    private int status = 0;
    
    private CardStatus(int nStatus) {
        status = nStatus;
    }
    
    public int getStatus() {
        return status;
    }
}
