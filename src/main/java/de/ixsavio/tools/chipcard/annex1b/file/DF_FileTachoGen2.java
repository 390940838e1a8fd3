/*
 * Same SELECT FILE step as DF_FileTACHO, with the same selector bytes but a different fixed
 * six-byte identifier; it reads and stores nothing.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.annex1b.DataIf;

public class DF_FileTachoGen2 extends File {
	public DF_FileTachoGen2() {
		super();
	}

	@Override
	public void execute(DataIf dataIf) throws ISO_7816_4Exception {
		dataIf.getApduInterface().sendSelectFile((byte) 4, (byte) 12, new byte [] {(byte) 0xFF, 0x53, 0x4D, 0x52, 0x44, 0x54});
	}
}
