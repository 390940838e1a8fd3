package de.ixsavio.tools.chipcard.ISO_7816;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * This class represents a Response according to ISO 7816-4.
 *
 */
public final class Response {

	private byte sw1;

	private byte sw2;

	private byte[] data = null;

	private Response(byte sw1, byte sw2, byte[] data) {
		this.data = data;
		this.sw1 = sw1;
		this.sw2 = sw2;
	}

	/**
	 * Returns status byte 1 of this response.
	 *
	 * @return status byte 1.
	 */
	public final byte getSW1() {
		return sw1;
	}

	;

	/**
	 * Returns status byte 2 of this response.
	 *
	 * @return status byte 2.
	 */
	public final byte getSW2() {
		return sw2;
	}

	;

	/**
	 * Returns the data field of this Response if present. Otherwise null.
	 *
	 * @return the data field of this Response if present. Otherwise null.
	 */
	public final byte[] getData() {
		// A copy is returned so callers cannot change the data held by this response.
		if (this.data != null) {
			return this.data.clone();
		} else
			return null;
	}

	/**
	 * Parses the ISO-7816 responsedata.
	 *
	 * @param responsedata The response, which should be parsed.
	 * @param mac          A MAC instance for SM.
	 *                     If a MAC instance is passed to this method the excpected MAC will be calculated and checked.
	 *                     If no MAC instance is passed to this method no check will be done.
	 * @return A Response Instance which contains the dataobjects of the response.
	 * @throws ISO_7816_4Exception      error occured
	 * @throws IllegalBlockSizeException error occured
	 * @throws BadPaddingException      error occured
	 */
	public static Response parseResponseData(byte[] responsedata, MAC mac)
			throws ISO_7816_4Exception, IllegalBlockSizeException, BadPaddingException {
		Response ret = null;

		if (mac != null) {
			// A secured response needs at least 10 bytes. A shorter reply of 2 or more bytes is
			// reported by its first two bytes as a status word.
			if (responsedata.length < 10) {
				if (responsedata.length >= 2) {
					// The masks stop sign extension, so 0x90 0x00 gives 9000, not FF90.
					short sw = (short) ((((short) responsedata[0]) << 8) & 0x0000FF00
							| (((short) responsedata[1]) & 0x000000FF));
					throw new ISO_7816_4Exception(String.format("Response Length Error %1$04X", sw));
				} else
					throw new ISO_7816_4Exception(String.format("Response Length length = %d a", responsedata.length));
			}

			// Tag 0x99 carries only the status: 4 bytes with SW1 and SW2 at index 2 and 3, then
			// the 8 trailing bytes, 12 in all.
			if (responsedata[0] == ((byte) 0x99)) {
				if (responsedata.length != 12) {
					throw new ISO_7816_4Exception(String.format("Response Length length = %d b", responsedata.length));
				}

				ret = new Response(responsedata[2], responsedata[3], null);
			} else if (responsedata[0] == ((byte) 0x81)) {

				// The length is one byte, or 0x81 plus one byte, or 0x82 plus two bytes. For
				// example, 81 82 01 00 means 256 data bytes starting at offset 4.
				int dataLength = responsedata[1] & 0xFF;
				int offset = 2;

				if (responsedata[1] == ((byte) 0x81)) {
					dataLength = ((int) responsedata[2]) & 0xFF;
					offset = 3;
				} else if (responsedata[1] == ((byte) 0x82)) {
					dataLength = (((int) responsedata[2]) << 8) & 0xFF00 | (((int) responsedata[3]) & 0xFF);
					offset = 4;
				}

				// The last 8 bytes are 2 bytes that are skipped, 4 MAC bytes, then SW1 SW2.
				if (responsedata.length < (offset + dataLength + 8)) {
					throw new ISO_7816_4Exception(String.format("Response Length length = %d c", responsedata.length));
				}

				byte[] temp = new byte[dataLength];
				System.arraycopy(responsedata, offset, temp, 0, temp.length);

				ret = new Response(responsedata[responsedata.length - 2], responsedata[responsedata.length - 1], temp);
			} else
				throw new ISO_7816_4Exception("Illegal Response Tag ");

			// Check MAC!!!
			byte[] data = responsedata.clone();

			// The MAC covers everything before the trailing 8 bytes. It is padded with 0x80 and
			// zeros to a multiple of 8, so 4 bytes become 8 and 8 bytes become 16.
			int tlvLength = data.length - 8;
			byte[] temp = new byte[roundUpToMultiple(tlvLength, 8)];
			System.arraycopy(data, 0, temp, 0, tlvLength);
			temp[tlvLength] = (byte) 0x80;

			byte[] crc = mac.calculateMAC(temp);

			// Only the first 4 MAC bytes are compared. On a mismatch secure messaging is aborted
			// before the exception is thrown.
			for (int i = 0; i < 4; i++) {
				if (crc[i] != data[tlvLength + 2 + i]) {
					mac.abortSecureMessaging();
					throw new ISO_7816_4Exception("Authentification error");
				}
			}
		} else {
			// Plain response: everything before the last two bytes is data. Exactly 2 bytes gives
			// null data.
			if (responsedata.length < 2) {
				throw new ISO_7816_4Exception(String.format("Response Length length = %d d", responsedata.length));
			}

			byte[] temp = null;
			if (responsedata.length > 2) {
				temp = new byte[responsedata.length - 2];
				System.arraycopy(responsedata, 0, temp, 0, temp.length);
			}

			ret = new Response(responsedata[responsedata.length - 2], responsedata[responsedata.length - 1], temp);
		}

		return ret;
	}

	/**
	 * Returns the next multiple of k that is greater than x, leaving room for the padding byte.
	 *
	 * @param x given value.
	 * @param k given multiple.
	 * @return the next multiple of k greater than x.
	 */
	private static int roundUpToMultiple(int x, int k) {
		// The result is always greater than x, so the 0x80 byte fits. With k = 8, x = 4 gives 8
		// and x = 8 gives 16.
		return ((x + k) / k) * k;
	}

	/**
	 * Checks if this Response signals success.
	 *
	 * @throws ISO_7816_4Exception Exception thrown if Response was not successful.
	 */
	public void checkResponse() throws ISO_7816_4Exception {
		short sw = (short) ((((short) sw1) << 8) & 0x0000FF00 | (((short) sw2) & 0x000000FF));

		// 9000 means success. 61xx is also accepted.
		if ((sw != (short) 0x9000) && ((short) (sw & 0x0000FF00) != (short) 0x6100))
			throw new ISO_7816_4Exception(String.format("Response Error %1$04X", sw));
	}
}
