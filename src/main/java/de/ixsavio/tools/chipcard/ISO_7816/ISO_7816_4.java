package de.ixsavio.tools.chipcard.ISO_7816;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Builds ISO 7816-4 commands and sends them through SendRequestIF. While mac is set, requests and
 * responses use secure messaging.
 */
public abstract class ISO_7816_4 {
	/**
	 * Reference on the object sending the message and receiving the response
	 */
	private SendRequestIF requestSender = null;

	/**
	 * reference if secure Massaging is activated or not (null if not)
	 */
	private MAC mac = null;

	public ISO_7816_4(SendRequestIF sendRequestIF) {
		this.requestSender = sendRequestIF;
	}

	/**
	 * mac is replaced only after the whole exchange succeeds, so both handshake commands run in
	 * the mode that was active before. Any failure is wrapped in ISO_7816_4Exception.
	 */
	public final void startSecureMessaging() throws ISO_7816_4Exception {
		byte[] rndICC = new byte[8];
		byte[] rndIFD = new byte[8];
		byte[] ssc = new byte[8];
		byte[] k0 = new byte[16];
		byte[] k1 = new byte[16];
		byte[] sk = new byte[16];
		try {
			SecureRandom sr = new SecureRandom();
			byte[] initialVector = { 0, 0, 0, 0, 0, 0, 0, 0 };
			IvParameterSpec iv = new IvParameterSpec(initialVector);
			// Ask for challenge from icc
			rndICC = this.getChallenge();
			// Generate RND.IFD and K0
			sr.nextBytes(rndIFD);
			sr.nextBytes(k0);

			// Block with - 32 bytes, DES requires a multiple of 8 content
			// block
			byte[] plain = new byte[32];
			// RND.ifd 8 bytes copy to plain destination
			System.arraycopy(rndIFD, 0, plain, 0, 8);
			// RND.icc 8 bytes copy to plain destination offset 8
			System.arraycopy(rndICC, 0, plain, 8, 8);
			// K0 16 bytes copy to plain destination offset 16
			System.arraycopy(k0, 0, plain, 16, 16);

			// The keyvalue specifies the selected keymaterial for the des
			// encrypting
			byte[] keyValue = this.getKeyValue();

			// DESedeKeySpec needs at least 24 key bytes from getKeyValue(), or it throws
			// InvalidKeyException.
			DESedeKeySpec desKey = new DESedeKeySpec(keyValue);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			SecretKey key = keyfactory.generateSecret(desKey);

			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			// Encrypt the authentication block
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			byte[] cryptogram = cipher.doFinal(plain);
			// *** Send Message External Authenticate ***
			// The keyref specifies the selected keymaterial on the card
			byte[] keyRef = new byte[] { (byte) 0x80, (byte) 0x01, (byte) 0x0 };
			// The response is the cryptogram of the card
			cryptogram = this.externalAuthenticate(cryptogram, keyRef, 16);

			// Decrypt cryptogram
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			// The card's answer must decrypt to at least 32 bytes. Bytes 8 to 15 must echo
			// RND.IFD, and bytes 16 to 31 hold K1.
			plain = cipher.doFinal(cryptogram);
			// Compare plain and RND (IFD) sent and check if they are equal
			for (int i = 0; i < 8; i++) {
				if (rndIFD[i] != plain[8 + i]) {
					// Compare failed. Throw an Exception
					throw new ISO_7816_4Exception("Authentication faild");
				}
			}
			System.arraycopy(plain, 16, k1, 0, 16);
			// K = K0 XOR K1
			for (int i = 0; i < 16; i++) {
				sk[i] = (byte) (k0[i] ^ k1[i]);
			}
			// Generate the Secure Send Conter
			// SSC = 4 LSB rnd.icc | 4 LSB rnd.ifd
			System.arraycopy(rndICC, 4, ssc, 0, 4);
			System.arraycopy(rndIFD, 4, ssc, 4, 4);
			// Example: RND.ICC ending 01 02 03 04 and RND.IFD ending 05 06 07 08 give SSC 01 02 03
			// 04 05 06 07 08.
			mac = new MAC(sk, ssc);

		}
		catch (InvalidKeyException e) {
			// An invalid key prevents secure messaging from being established
			throw new ISO_7816_4Exception(e);
		}
		catch (Exception e) {
			throw new ISO_7816_4Exception(e);
		}
	}

	/**
	 * virtual method should be overwritten by a implementation
	 * 
	 * @return taken from the key management
	 */
	protected abstract byte[] getKeyValue();

	/**
	 * A null mac builds and parses plain APDUs, and the same mac is used in both directions.
	 */
	protected Response transceive(Request request) throws ISO_7816_4Exception {
		Response ret = null;
		try {
			byte[] requestData = request.toArray(this.mac);
			byte[] responseData = this.requestSender.sendRequest(requestData);
			ret = Response.parseResponseData(responseData, this.mac);
			ret.checkResponse();
		}
		catch (IllegalBlockSizeException e) {
			throw new ISO_7816_4Exception(e);
		}
		catch (BadPaddingException e) {
			throw new ISO_7816_4Exception(e);
		}
		return ret;
	}

	/**
	 * function for getChallenge, requests 8 bytes from the card
	 * 
	 * @return random value for cryptocomparision
	 * @throws ISO_7816_4Exception
	 */
	private final byte[] getChallenge() throws ISO_7816_4Exception {
		Request request = new Request(0x00, 0x84, 0x00, 0x00, 8);
		Response response = transceive(request);
		return response.getData();
	}

	private final byte[] externalAuthenticate(byte[] cryptogram, byte[] keyRef, int k1Length) throws ISO_7816_4Exception {
		byte[] data = new byte[cryptogram.length + keyRef.length];
		System.arraycopy(cryptogram, 0, data, 0, cryptogram.length);
		System.arraycopy(keyRef, 0, data, cryptogram.length, keyRef.length);

		Request request = new Request(0x00, 0x82, 0x00, 0x00, data, 0);
		Response response = transceive(request);
		return response.getData();
	}

	public final void sendSelectFile(byte param1, byte param2, int fileId) throws ISO_7816_4Exception {
		byte[] data = new byte[2];
		// Big-endian file identifier, so 0x3F00 becomes 3F 00.
		data[0] = (byte) ((fileId >> 8) & 0xFF);
		data[1] = (byte) ((fileId >> 0) & 0xFF);

		sendSelectFile(param1, param2, data);
	}

	public final void sendSelectFile(byte param1, byte param2, byte[] data) throws ISO_7816_4Exception {
		Request request = new Request(0x00, 0xA4, param1, param2, data);
		transceive(request);
	}

	public final void verifyPin(byte param1, byte param2, byte[] data) throws ISO_7816_4Exception {
		Request request = new Request(0x00, 0x20, param1, param2, data);
		transceive(request);
	}

	public final void changePin(byte param1, byte param2, byte[] data) throws ISO_7816_4Exception {
		Request request = new Request(0x00, 0x5E, param1, param2, data);
		transceive(request);
	}

	public final void setLoks() throws ISO_7816_4Exception {
		Request request = new Request(0x00, 0xDA, 0x02, 0x01, new byte[] { (byte) (/* Integrity Bit */(1 << 3)) });
		transceive(request);
	}

	public final byte[] sendReadBinary(int shortId, int offset, int readLength) throws ISO_7816_4Exception {
		// INS B1 with offset tag 0x54 is used only when shortId and offset are both positive.
		if ((shortId > 0) && (offset > 0)) {
			if (readLength > 0xFD)
				throw new ISO_7816_4Exception("Bad offset");
			// Offset 0x10 encodes as 54 01 10, and offset 0x1234 as 54 02 12 34.
			byte[] offsetData = new byte[(offset > 0xFF) ? 4 : 3];
			offsetData[0] = (byte) 0x54;
			offsetData[1] = (offset > 0xFF) ? (byte) 0x02 : (byte) 0x01;
			offsetData[2] = (byte) ((offset >> 0) & 0xFF);
			if (offset > 0xFF) {
				offsetData[2] = (byte) ((offset >> 8) & 0xFF);
				offsetData[3] = (byte) ((offset >> 0) & 0xFF);
			}
			// tlsSize counts the reply's length bytes: one below 0x80, two from 0x80.
			int tlsSize = (readLength >= 0x80) ? 2 : 1;
			// Ne adds the tag and length bytes. readLength 0xFD with two length bytes gives 0x100,
			// which is sent as 00, meaning 256.
			Request request = new Request(0x00, 0xB1, 0x00, 0x00, offsetData, (readLength + 1 + tlsSize) % 0x100);
			Response response = transceive(request);
			byte[] ret = response.getData();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Skips the tag and length field and returns as many bytes as the length byte states.
			bout.write(ret, 1 + tlsSize, (int) ret[tlsSize] & 0xFF);
			return bout.toByteArray();
		}
		else {
			// Keeps bit 8 of P1 clear; ISO 7816-4 reserves it for short EF addressing.
			if (offset > 0x7fff)
				throw new ISO_7816_4Exception("Bad offset");
			byte param1 = (byte) ((offset >> 8) & 0xFF);
			byte param2 = (byte) ((offset >> 0) & 0xFF);
			Request request = new Request(0x00, 0xB0, param1, param2, readLength);
			Response response = transceive(request);
			return response.getData();
		}
	}

	public final void sendUpdateBinary(int offset, byte[] data) throws ISO_7816_4Exception {
		if (offset > 0x7fff)
			throw new ISO_7816_4Exception("Bad offset");
		if (data.length > 0xAD)
			throw new ISO_7816_4Exception("Data length error");
		byte param1 = (byte) ((offset >> 8) & 0xFF);
		byte param2 = (byte) ((offset >> 0) & 0xFF);
		Request request = new Request(0x00, 0xD6, param1, param2, data);
		transceive(request);
	}

	/**
	 * Writes in chunks of at most 0xAD bytes. For example, 400 bytes go as 173, 173 and 54 at
	 * offset, offset+173 and offset+346. Empty data still sends one UPDATE BINARY. A later chunk
	 * past 0x7FFF throws after the earlier chunks were written.
	 */
	public final void updateBinary(int offset, byte[] data) throws ISO_7816_4Exception {
		if (offset > 0x7fff)
			throw new ISO_7816_4Exception("Bad offset");
		int pos = 0;
		do {
			int len = ((data.length - pos) <= 0xAD) ? (data.length - pos) : 0xAD;
			byte[] temp = new byte[len];
			System.arraycopy(data, pos, temp, 0, len);
			sendUpdateBinary(offset + pos, temp);
			pos += len;
		} while (pos < data.length);
	}

	public final byte[] readBinary(int offset, int readLength) throws ISO_7816_4Exception {
		return readBinary(0, offset, readLength);
	}

	public final byte[] readBinary(int shortId, int offset, int readLength) throws ISO_7816_4Exception {
		return sendReadBinary(shortId, offset, readLength);
	}

	public final byte[] processDsrcMessage(byte[] rtmData) throws ISO_7816_4Exception {
		Request request = new Request(0x80, 0x2a, 0x80, 0xb0, rtmData, 0);
		Response response = transceive(request);
		return response.getData();
	}

	public final void stopSecurMessaging() {
		// Later requests go out plain, and no command is sent to the card.
		this.mac = null;
	}
}
