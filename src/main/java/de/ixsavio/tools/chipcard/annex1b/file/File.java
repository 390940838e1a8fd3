/*
 * Abstract base for card steps: a subclass puts its work in execute, reaching the card and the
 * stored file data through the DataIf passed in.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4PinException;
import de.ixsavio.tools.chipcard.annex1b.DataIf;

public abstract class File {
	public abstract void execute(DataIf dataIf) throws ISO_7816_4Exception, ISO_7816_4PinException;
}
