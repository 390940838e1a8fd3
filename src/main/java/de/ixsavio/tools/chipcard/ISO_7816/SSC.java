package de.ixsavio.tools.chipcard.ISO_7816;

/**
 * This class implements Send Sequence Counter according to ISO 7816-4.
 *
 */
public final class SSC {

	private byte[] sequence = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Creates a new SSC from the initial sequence.
	 *
	 * @param initialSequence Initial sequence.
	 * @throws ISO_7816_4Exception Exception if length of the initial sequence is not 8 bytes.
	 */
	public SSC(byte[] initialSequence) throws ISO_7816_4Exception {

		if (initialSequence.length != 8)
			throw new ISO_7816_4Exception("Length != 8");

		// The bytes are copied, so later changes to the caller's array do not affect the counter.
		for (int i = 0; i < 8; i++) {
			this.sequence[i] = initialSequence[i];
		}

	}

	/**
	 * Increments this Send Sequence Counter as a big-endian 8 byte number.
	 *
	 * @return this counter encoded in a byte array.
	 */
	public final byte[] inc() {
		// A byte that wraps to 0x00 carries into the next byte to its left, so ...00 FF becomes
		// ...01 00. All FF wraps to all zeros.
		for (int i = 7; i >= 0; i--) {
			this.sequence[i] = (byte) (this.sequence[i] + 1);

			if (this.sequence[i] != 0x00)
				break;
		}

		return this.toArray();
	}

	/**
	 * Returns a byte array representing this Send Sequence Counter.
	 *
	 * @return a byte array representing this Send Sequence Counter.
	 */
	public final byte[] toArray() {
		return this.sequence.clone();
	}
}
