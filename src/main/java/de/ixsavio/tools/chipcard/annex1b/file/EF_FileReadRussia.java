/*
 * File read bound to generation RU_GEN1 that moves the hash command from before the reads to after
 * them. The performHash hook is emptied, and computeSignature sends the hash command itself and
 * then requests the signature, so the card hashes only once the data has been read and stored.
 */
package de.ixsavio.tools.chipcard.annex1b.file;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.annex1b.Annex1bAPDU;
import de.ixsavio.tools.chipcard.annex1b.DataIf;
import de.ixsavio.tools.chipcard.annex1b.FileData;
import de.ixsavio.tools.chipcard.annex1b.Generation;

public class EF_FileReadRussia extends EF_FileRead {
	public EF_FileReadRussia(int fileId, String fileName, int length, int factorId, int factor, int offset, boolean calcHash) {
		super(Generation.RU_GEN1, fileId, fileName, length, factorId, factor, offset, calcHash);
	}

	// hashing is done only right before the signature is computed
	@Override
	protected void performHash(Annex1bAPDU anex1bAPDU) throws ISO_7816_4Exception {
	}

	@Override
	protected void computeSignature(DataIf dataIf, Annex1bAPDU anex1bAPDU, FileData fileData) throws ISO_7816_4Exception {
		anex1bAPDU.performeHashOfFile();
		byte[] signature = anex1bAPDU.computeDigigalSignature(dataIf.getSignatureLength(generation));
		fileData.setHash(signature);
	}
}
