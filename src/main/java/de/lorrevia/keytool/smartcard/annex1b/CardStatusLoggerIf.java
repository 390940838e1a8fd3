/*
 * Receives progress reports from the card polling: startLogger and stopLogger bracket a read, and
 * setStatusText carries a message with one of the STATE_ codes.
 */
package de.lorrevia.keytool.smartcard.annex1b;

public interface CardStatusLoggerIf
{
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_4 = 4;
	public static final int STATE_5 = 5;
	public static final int STATE_6 = 6;
	public static final int STATE_7 = 7;
	public static final int STATE_8 = 8;
	public static final int STATE_9 = 9;
	public void startLogger();
	public void stopLogger();
	public void setStatusText(String text, int state);
}
