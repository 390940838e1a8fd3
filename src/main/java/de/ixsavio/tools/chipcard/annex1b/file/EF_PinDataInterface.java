/*
 * Supplies the PIN bytes that EF_PinRequest sends to the card for verification.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

public interface EF_PinDataInterface {
	public byte[] getPinData();
}
