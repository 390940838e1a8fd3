package de.ixsavio.tools.chipcard.ISO_7816;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secure messaging checksum. Bytes 0-7 of sk form DES key A and bytes 8-15 form key B.
 */
public final class MAC {
	private SSC ssc = null;
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;
	private boolean aborted = false;

	public MAC(byte[] sk, byte[] ssc) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, ISO_7816_4Exception {
		byte[] initialVector = { 0, 0, 0, 0, 0, 0, 0, 0 };
		IvParameterSpec iv = new IvParameterSpec(initialVector);
		byte[] desKeyMacA = new byte[8];
		byte[] desKeyMacB = new byte[8];
		System.arraycopy(sk, 0, desKeyMacA, 0, desKeyMacA.length);
		System.arraycopy(sk, 8, desKeyMacB, 0, desKeyMacB.length);
		Key kA = new SecretKeySpec(desKeyMacA, "DES");
		Key kB = new SecretKeySpec(desKeyMacB, "DES");
		this.encryptCipher = Cipher.getInstance("DES/CBC/NoPadding");
		this.decryptCipher = Cipher.getInstance("DES/CBC/NoPadding");
		this.encryptCipher.init(Cipher.ENCRYPT_MODE, kA, iv);
		this.decryptCipher.init(Cipher.DECRYPT_MODE, kB, iv);
		this.ssc = new SSC(ssc);
		this.aborted = false;
	}

	/**
	 * Retail MAC. The encrypted counter from ssc.inc() starts a DES-CBC chain under key A over
	 * each 8-byte block. The result is decrypted with key B, encrypted with key A again, and its
	 * first 4 bytes are returned. Input must be non-null, already padded, and a multiple of 8
	 * bytes.
	 */
	public final byte[] calculateMAC(byte[] data) throws ISO_7816_4Exception, IllegalBlockSizeException, BadPaddingException {
		int pos = 0;
		byte[] mac = new byte[4];
		if (data == null) {
			throw new ISO_7816_4Exception("IllegalDatalength for MAC Calculation");
		}
		else if ((data.length % 8) != 0) {
			throw new ISO_7816_4Exception("IllegalDatalength for MAC Calculation");
		}
		else {
			// Each doFinal restarts from the zero IV, so every call encrypts exactly one block.
			byte[] y = this.encryptCipher.doFinal(this.ssc.inc());
			while (pos < data.length) {
				for (int i = 0; i < y.length; i++) {
					y[i] = (byte) (y[i] ^ data[pos]);
					pos++;
				}

				y = this.encryptCipher.doFinal(y);
			}
			y = this.decryptCipher.doFinal(y);
			y = this.encryptCipher.doFinal(y);
			// Take the first 4 bytes as MAC
			System.arraycopy(y, 0, mac, 0, 4);
			return mac;
		}
	}

	/**
	 * A cancel or card Removed from reader action can abort the secure Messaging for sending the message. The Protocol state machine at the ICC cannot be
	 * predicted
	 */
	public final void abortSecureMessaging() {
		this.aborted = true;
	}

	/**
	 * Returns if a secure messaging problem was catched
	 * 
	 * @see abortSecureMessaging
	 * @return true if secure messaging was aborted
	 */
	public final boolean isSecureMessagingAborted() {
		return this.aborted;
	}
}
