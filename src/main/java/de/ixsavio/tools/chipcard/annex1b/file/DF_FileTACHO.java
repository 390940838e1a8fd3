/*
 * Selects a dedicated file on the card by sending SELECT FILE with a fixed six-byte identifier and
 * two fixed selector bytes; it reads and stores nothing.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.annex1b.DataIf;

public class DF_FileTACHO extends File {
	public DF_FileTACHO() {
		super();
	}

	@Override
	public void execute(DataIf dataIf) throws ISO_7816_4Exception {
		dataIf.getApduInterface().sendSelectFile((byte) 4, (byte) 12, new byte [] {(byte) 0xFF, 0x54, 0x41, 0x43, 0x48, 0x4f});
	}
}
