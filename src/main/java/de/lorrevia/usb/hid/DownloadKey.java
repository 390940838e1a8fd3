package de.lorrevia.usb.hid;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunctionException;

import de.ixsavio.tools.convert.ConvertByteData;
import de.lorrevia.usb.hid.lowlevel.HIDP_CAPS;
import de.lorrevia.usb.hid.lowlevel.HidInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * This class serves as a representation of download keys
 */
public class DownloadKey {

	// status
	public static final int			CMD_NONE					= 0x00;
	private static final int		STATUS_PENDING				= 0x01;
	public static final int			STATUS_KO					= 0x02;

	// commands
	private static final int		CMD_SEND_KEY				= 0x03;
	private static final int		CMD_MODULE_VALUE			= 0x11;
	private static final int		CMD_LICENSE_WRITE			= 0x97;
	private static final int		CMD_RESERVED_98 			= 0x98;

	private static final int		CMD_SET_PASSWORD			= 0x20;
	private static final int		CMD_CLEAR_PASSWORD			= 0x21;
	private static final int		CMD_UNLOCK					= 0x22;
	private static final int		CMD_CHANGE_PASSWORD			= 0x23;
	private static final int		CMD_LOCK_PASSWORD			= 0x24;
	private static final int		CMD_GET_COUNTER				= 0x31;
	private static final int		CMD_GET_SERIAL				= 0x33;
	private static final int		CMD_GET_INFO				= 0x34;
	private static final int		CMD_GET_STATUS_BYTE			= 0x35;
	private static final int		CMD_GET_STATUS				= 0x37;
	private static final int		CMD_GET_VERSION				= 0x45;
	private static final int		CMD_SET_VALUE				= 0x48;
	private static final int		CMD_GET_VALUE				= 0x49;

	/**
	 * handle is -1 whenever no device is open; transfer refuses to run in that state, and close
	 * puts it back to -1.
	 */
	private int						handle						= -1;
	private HIDP_CAPS				hidpCaps;
	private short[]					devicePath;

	/**
	 * Encrypted calls open a session lazily when this is false. unauthenticate, open2 and close
	 * clear it, so the next encrypted call exchanges a fresh session key.
	 */
	private boolean					authenticated				= false;

	/**
	 * Stays null until the first successful openSession.
	 */
	private LFSR					cipher						= null;

	private int 					serialNumber 				= -1;

	/**
	 * Byte 3 of the last input report seen. transfer accepts a reply only once byte 3 differs from
	 * this value.
	 */
	private byte 					messageCounter				= (byte)0x00;

	/**
	 * constructs a download key from the given key data retrieved from HIDAPI
	 *
	 * @param	handle	the key handle
	 * @param	hidp_caps	the device capabilities data structure
	 * @param	deviceName	the device name
	 */
	protected DownloadKey(int handle, HIDP_CAPS hidp_caps, short[] deviceName) throws SystemException {
		this.handle = handle;
		hidpCaps = hidp_caps;
		devicePath = deviceName;

		initMessageCounter();
	}

	/**
	 * Seeds the counter from one input report, so the first transfer waits for a report with a new
	 * counter. Any read failure is reported as code 48.
	 */
	private void initMessageCounter () throws SystemException {
		try {
			char[] bufferReceiveChar = new char[hidpCaps.InputReportByteLength];

			HidInterface.ReadFile(handle, bufferReceiveChar, bufferReceiveChar.length);

			messageCounter = (byte)bufferReceiveChar[3];
		}
		catch (SystemException ex) {
			throw new SystemException(48, "could not initialize message counter");
		}

	}

	/**
	 * calculates the MD-5 hash value from the given string
	 *
	 * @param text	the string to hash
	 * @return 16 bytes of MD-5 hash
	 * @throws SystemException
	 */
	protected byte[] hashString(String text) throws SystemException {
		// Each char is truncated to its low 8 bits (for example 'A' becomes 0x41), so characters
		// above 0xFF lose their high byte before hashing.
		byte[] toCode = new byte[text.length()];
		for (int i = 0; i < text.length(); ++i) {
			toCode[i] = (byte) text.charAt(i);
		}
		// MD5 always yields 16 bytes, which is the slot size the password and serial commands
		// copy.
		return md5Digest(toCode);
	}

	/**
	 * calculates the md5 digest of the given text bytes
	 *
	 * @param	text	the bytes to calculate the digest from
	 * @return the md5 digest of the given bytes
	 */
	protected byte[] md5Digest(byte[] text) throws SystemException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return digest.digest(text);
		}
		catch (NoSuchAlgorithmException ex) {
			throw new SystemException(17, "no md5 algorithm available");
		}
	}

	/**
	 * builds the serial block from the key's serial number; <code>serialNum</code> is only range checked
	 *
	 * @param 	serialNum	the serial number to check
	 */
	protected byte[] buildSerialBlock(int serialNum) throws SystemException {

		String sSerial = null;

		// Accepts only 0..9999999, at most seven decimal digits; anything else throws code 32.
		if (serialNum > 9999999 || serialNum < 0)
			throw new SystemException(32, "illegal serial number");

		String serialTmp = Integer.toString(serialNumber);
		String template = "0000000";

		// Left-pads with zeros to seven characters, e.g. 4711 becomes "0004711". A string longer
		// than seven characters would make substring throw.
		sSerial = template.substring(0,7-serialTmp.length()).concat(serialTmp);

		return hashString(sSerial);
	}

	/**
	 * unauthenticates from the download key
	 */
	public void unauthenticate() {
		authenticated = false;
	}

	/**
	 * open authenticated session
	 *
	 * @throws SystemException
	 * @throws KeyException
	 */
	private void openSession() throws SystemException, KeyException {
		// gen. random value (16 bytes)
		SecureRandom rand = new SecureRandom();
		// The host's half of the session key material.
		byte[] myKey = new byte[16];
		rand.nextBytes(myKey);

		// exchange it: send random key, get encrypted key
		byte[] keyKey = exchangeSessionKey(myKey);

		// The cipher is seeded from both the host's random bytes and the 16 bytes the key
		// returned.
		cipher = new LFSR(myKey, keyKey);

		// Set only after the exchange succeeded. If exchangeSessionKey throws, this stays false
		// and the next encrypted call tries again.
		authenticated = true;
	}

	/**
	 * send encrypted packet, receive encrypted packet
	 *
	 * @param bufferSend	the byte buffer to send to the key
	 * @param bufferReceive	the byte buffer which is filled from the data received from the key
	 *
	 * @throws SystemException
	 * @throws KeyException
	 */
	private void exchangeEncrypted(byte[] bufferSend, byte[] bufferReceive) throws SystemException, KeyException {
		if (!authenticated) {
			openSession();
		}

		bufferSend[2] = (byte)0x80; //encrypted command

		// copy cmd for crypto, no hidReportID
		byte[] tmp = new byte[bufferSend.length - 3];
		// Bytes 0..2 (report id, command, flag) go out in plain; only index 3 onward is encrypted
		// in place.
		System.arraycopy(bufferSend, 3, tmp, 0, bufferSend.length - 3);

		// encrypt
		System.arraycopy(cipher.crypt(tmp), 0, bufferSend, 3, bufferSend.length - 3);

		// send, receive
		transfer(bufferSend, bufferReceive);

		// copy response for crypto, no hidReportID
		tmp = new byte[bufferReceive.length - 4];
		// In the reply, bytes 0..3 (report id, status, substatus, counter) arrive in plain, so
		// checkStatus and the counter logic work on them; only index 4 onward is decrypted.
		System.arraycopy(bufferReceive, 4, tmp, 0, bufferReceive.length - 4);

		// decrypt
		System.arraycopy(cipher.crypt(tmp), 0, bufferReceive, 4, bufferReceive.length - 4);

	}

	/**
	 * sends and receives data packets
	 *
	 * @param bufferSend	the byte buffer to send to the key
	 * @param bufferReceive	the byte buffer which is filled from the data received from the key
	 *
	 * @throws SystemException
	 */
	private void transfer(byte[] bufferSend, byte[] bufferReceive) throws SystemException {
		// open2 must have succeeded, and close must not have been called since.
		if (handle == -1) {
			throw new SystemException(16,
				"download key wasn't opened; call open() first");
		}

		// Bytes are widened as unsigned because HidInterface takes char arrays, e.g. (byte)0x97
		// becomes 0x0097 rather than 0xFF97.
		char[] bufferSendChar = new char[bufferSend.length];
		for (int i = 0; i < bufferSend.length; ++i) {
			bufferSendChar[i] = (char) (bufferSend[i] & 0xFF);
		}
		HidInterface.WriteFile(handle, bufferSendChar, bufferSendChar.length);

		// Drops input reports already queued, so polling starts on reports newer than the request.
		HidInterface.HidD_FlushQueue(handle);

		char[] bufferReceiveChar = new char[bufferReceive.length];

		// About 1000 reads 10 ms apart, roughly ten seconds. If no report with a new counter
		// arrived by then, an exception is thrown.
		int loopCount = 1000;

		byte status = (byte)bufferReceiveChar[1];
		byte tmpCntr = (byte)bufferReceiveChar[3];

		boolean cont = true;

		// poll until the request is no longer pending and the message counter has changed
		do{
			HidInterface.ReadFile(handle, bufferReceiveChar, bufferReceiveChar.length);

			// Keep polling while the key reports pending or the counter byte has not moved since
			// the previous exchange.
			if ( (bufferReceiveChar[1] == STATUS_PENDING || (byte)bufferReceiveChar[3] == messageCounter) )
				cont = (loopCount > 0);
			else
				cont = false;

			try {Thread.sleep(10);}catch(InterruptedException ex){};

			loopCount--;
		}
		while(cont);

		if ((byte)bufferReceiveChar[3] == messageCounter)
			throw new SystemException(49, "download key did not answer in time");

		for (int i=0;i<bufferReceive.length;i++)
			bufferReceive[i] = (byte)bufferReceiveChar[i];

		// Remembered so the next transfer waits for the following reply.
		messageCounter = bufferReceive[3];
	}

	/**
	 * checks status of receive byte array
	 *
	 */
	private void checkStatus(byte[] response) throws KeyException {
		// Byte 1 is the status, 0 meaning success. The substatus in byte 2 is passed on only for
		// status 2 (KO); other failures get substatus 0.
		if (response[1] != 0) {
			if (response[1] == 2) {
				throw new KeyException(response[1] & 0xff, response[2] & 0xff);
			}
			else {
				throw new KeyException(response[1] & 0xff, 0);
			}
		}

	}
	/**
	 * Read an integer value from the byte data starting at the index <code>offset</code>.
	 *
	 * @param	data	the byte array from where to read
	 * @param	offset	the byte index to start reading at
	 */
	private int readInt(byte[] data, int offset) {
		// Big-endian: bytes 00 00 01 02 give 258. A top byte of 0x80 or more gives a negative int.
		int result = 0;
		result |= (data[offset + 3] & 0xff) << 0;
		result |= (data[offset + 2] & 0xff) << 8;
		result |= (data[offset + 1] & 0xff) << 16;
		result |= (data[offset + 0] & 0xff) << 24;
		return result;
	}

	/**
	 * Write an integer value into the byte data at the byte index <code>offset</code>.
	 *
	 * @param	data	the byte array to write to
	 * @param	offset	the byte index to start writing at
	 * @param	value	the integer value to be written
	 */
	private void writeInt(byte[] data, int offset, int value) {
		data[offset + 3] = (byte) ((value & 0x000000FF) >> 0);
		data[offset + 2] = (byte) ((value & 0x0000FF00) >> 8);
		data[offset + 1] = (byte) ((value & 0x00FF0000) >> 16);
		// The byte cast keeps only the low 8 bits, so the sign extension of the shift has no
		// effect.
		data[offset + 0] = (byte) ((value & 0xFF000000) >> 24);
	}

	/**
	 * Write the lower four bytes of a long value into the byte data at the byte index <code>offset</code>.
	 *
	 * @param	data	the byte array to write to
	 * @param	offset	the byte index to start writing at
	 * @param	value	the long value to be written
	 */
	private void writeLong(byte[] data, int offset, long value) {
		// Bits above 32 are dropped, e.g. 0x100000005L is written as 00 00 00 05.
		data[offset + 3] = (byte) ((value & 0x00000000000000FFL) >> 0);
		data[offset + 2] = (byte) ((value & 0x000000000000FF00L) >> 8);
		data[offset + 1] = (byte) ((value & 0x0000000000FF0000L) >> 16);
		data[offset + 0] = (byte) ((value & 0x00000000FF000000L) >> 24);
	}

	/**
	 * -1 until readSerialNumber has succeeded.
	 */
	public int getSerialNumber() {
		return serialNumber;
	}

	/**
	 * open the download key (= open file system handle)
	 *
	 * @throws SystemException
	 */
	public void open2() throws SystemException {
		// A new handle must not reuse the old session, so authentication is dropped first.
		unauthenticate();

		try {
			Pointer pFileName = (Pointer)Argument.create("short*", devicePath);

			handle = HidInterface.CreateFile(pFileName);
		}
		catch (xFunctionException ex) {
			throw new SystemException(1,
				"xFunctionException: " + ex.getMessage());
		}
	}

	/**
	 * close the download key
	 *
	 * @throws	SystemException
	 */
	public void close() throws SystemException {
		// Afterwards every transfer fails with code 16 until open2 is called.
		HidInterface.CloseHandle(handle);

		handle = -1;
		authenticated = false;
	}

	/**
	 * request key for key exchange
	 *
	 * @throws	SystemException
	 * @throws	KeyException
	 */
	public byte[] exchangeSessionKey(byte[] pcKey) throws SystemException, KeyException {
		// Request layout: index 0 is report id 0, index 1 the command, index 2 the encryption
		// flag, and the payload starts at 3.
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_SEND_KEY;
		// pcKey must hold at least 16 bytes. This exchange is always sent in plain, since the
		// cipher does not exist yet.
		System.arraycopy(pcKey, 0, bufferSend, 3, 16);

		transfer(bufferSend, bufferReceive);
		checkStatus(bufferReceive);

		byte[] sessionKey = new byte[16];
		// Reply bytes 4..19 are the key's half of the session material.
		System.arraycopy(bufferReceive, 4, sessionKey, 0, 16);

		return sessionKey;
	}

	public void installLicense(byte[] license) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte) CMD_LICENSE_WRITE;
		// The license must fit between index 3 and the end of the output report; a longer array
		// makes arraycopy throw.
		System.arraycopy(license, 0, bufferSend, 3, license.length);

		exchangeEncrypted(bufferSend, bufferReceive);
		checkStatus(bufferReceive);
	}

	/**
	 * Sends the same command and layout as installLicense.
	 */
	public void storeLicense(byte[] license) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_LICENSE_WRITE;
		System.arraycopy(license, 0, bufferSend, 3, license.length);

		exchangeEncrypted(bufferSend, bufferReceive);
		checkStatus(bufferReceive);
	}

	public long getModuleValue(int modulID, int submodulMask, boolean crypted) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_MODULE_VALUE;
		// modulID is sent as three big-endian bytes; bits above 24 are ignored, e.g. 0x012345
		// becomes 01 23 45.
		bufferSend[3] = (byte) ((modulID >> 16) & 0xFF);
		bufferSend[4] = (byte) ((modulID >> 8) & 0xFF);
		bufferSend[5] = (byte) ((modulID >> 0) & 0xFF);
		// The mask occupies bytes 6..9, big-endian.
		writeInt(bufferSend, 6, submodulMask);

		if (crypted) {
			exchangeEncrypted(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}
		else {
			transfer(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}

		long response = ConvertByteData.convertUnsignedByteArrayToLong(bufferReceive, 4, 4);

		return response;
	}

	public void setPassword(String password) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_SET_PASSWORD;
		// Only the 16-byte MD5 of the password is sent, never its text.
		System.arraycopy(hashString(password), 0, bufferSend, 3, 16);

		exchangeEncrypted(bufferSend, bufferReceive);
		checkStatus(bufferReceive);
	}

	public void clearPassword() throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_CLEAR_PASSWORD;

		exchangeEncrypted(bufferSend, bufferReceive);
		checkStatus(bufferReceive);
	}

	public void unlock(String password) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_UNLOCK;
		System.arraycopy(hashString(password), 0, bufferSend, 3, 16);

		exchangeEncrypted(bufferSend, bufferReceive);
		checkStatus(bufferReceive);
	}

	public void changePassword(String oldPassword, String newPassword) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_CHANGE_PASSWORD;
		// New hash in bytes 3..18, old hash in 19..34; the output report needs at least 35 bytes.
		System.arraycopy(hashString(newPassword), 0, bufferSend, 3, 16);
		System.arraycopy(hashString(oldPassword), 0, bufferSend, 19, 16);

		exchangeEncrypted(bufferSend, bufferReceive);
		checkStatus(bufferReceive);
	}

	public void lockPassword(String password) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_LOCK_PASSWORD;
		System.arraycopy(hashString(password), 0, bufferSend, 3, 16);

		exchangeEncrypted(bufferSend, bufferReceive);
		checkStatus(bufferReceive);
	}


	/**
	 * gets counter value from download key
	 *
	 * @param 	crypted
	 * @return	the counter value
	 * @throws	SystemException
	 * @throws	KeyException
	 */
	public int getCounter(boolean crypted) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_GET_COUNTER;

		if (crypted) {
			exchangeEncrypted(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}
		else {
			transfer(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}

		return readInt(bufferReceive, 4);
	}

	public int readSerialNumber(boolean crypted) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_GET_SERIAL;

		if (crypted) {
			exchangeEncrypted(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}
		else {
			transfer(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}

		// The serial is seven ASCII digits in reply bytes 4..10. Anything Integer.parseInt rejects
		// becomes code 32.
		char[] serialChar = new char[]{
			(char) bufferReceive[4],
			(char) bufferReceive[5],
			(char) bufferReceive[6],
			(char) bufferReceive[7],
			(char) bufferReceive[8],
			(char) bufferReceive[9],
			(char) bufferReceive[10]
		};

		String serialString = new String(serialChar);

		try {
			// Cached for getSerialNumber and for the serial block in writeValue.
			serialNumber = Integer.parseInt(serialString);
		}
		catch (NumberFormatException ex) {
			throw new SystemException(32, "illegal serial number: " + serialString);
		}

		return serialNumber;
	}

	public byte[] readInfoBlock(boolean crypted) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_GET_INFO;

		if (crypted) {
			exchangeEncrypted(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}
		else {
			transfer(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}

		// The info block is the 24 reply bytes 4..27.
		byte[] result = new byte[24];
		System.arraycopy(bufferReceive, 4, result, 0, 24);

		return result;
	}

	public byte readStatusByte(boolean crypted) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_GET_STATUS_BYTE;

		if (crypted) {
			exchangeEncrypted(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}
		else {
			transfer(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}

		return bufferReceive[4];
	}

	public int readStatus() throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_GET_STATUS;

		// This request is always encrypted.
		exchangeEncrypted(bufferSend, bufferReceive);
		checkStatus(bufferReceive);

		return bufferReceive[4] & 0xff;
	}

	public byte[] readVersion(boolean crypted) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_GET_VERSION;

		if (crypted) {
			exchangeEncrypted(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}
		else {
			transfer(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}

		byte[] result = new byte[2];
		result[0] = bufferReceive[4];
		result[1] = bufferReceive[5];

		return result;
	}

	public int sendCommand(byte[] commandData, boolean crypted) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// The caller supplies the header bytes as well, including report id and command. Byte 2 is
		// forced to 0 here; exchangeEncrypted then sets it to 0x80 when crypted.
		System.arraycopy(commandData, 0, bufferSend, 0, commandData.length);
		bufferSend[2] = (byte)0x00;

		if (crypted) exchangeEncrypted(bufferSend, bufferReceive);
		else transfer(bufferSend, bufferReceive);

		checkStatus(bufferReceive);

		return bufferReceive[4] & 0xff;
	}

	public long writeValue(int serialNumberStored, long value) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_SET_VALUE;
		// Needs a prior readSerialNumber: with the initial -1, buildSerialBlock throws code 32.
		System.arraycopy(buildSerialBlock(serialNumber), 0, bufferSend, 3, 16);
		// Only the low 32 bits of value are written, to bytes 19..22.
		writeLong(bufferSend, 19, value);

		exchangeEncrypted(bufferSend, bufferReceive);
		checkStatus(bufferReceive);

		return readInt(bufferReceive, 4);
	}

	public long readValue(boolean crypted) throws SystemException, KeyException {
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		bufferSend[0] = 0x00;
		bufferSend[1] = (byte)CMD_GET_VALUE;

		if (crypted) {
			exchangeEncrypted(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}
		else {
			transfer(bufferSend, bufferReceive);
			checkStatus(bufferReceive);
		}

		return readInt(bufferReceive, 4);
	}
}
