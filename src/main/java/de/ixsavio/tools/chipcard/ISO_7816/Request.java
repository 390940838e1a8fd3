package de.ixsavio.tools.chipcard.ISO_7816;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * One APDU; toArray encodes it plain, or in secure messaging form when a MAC is given.
 */
public final class Request {
	private byte[] header = new byte[] { 0x00, 0x00, 0x00, 0x00 };
	private byte[] data = null;
	private Integer expectedLength = null;

	public Request(int cla, int ins, int p1, int p2) {
		this.header[0] = (byte) cla;
		this.header[1] = (byte) ins;
		this.header[2] = (byte) p1;
		this.header[3] = (byte) p2;
	}

	public Request(int cla, int ins, int p1, int p2, byte[] data) {
		this.header[0] = (byte) cla;
		this.header[1] = (byte) ins;
		this.header[2] = (byte) p1;
		this.header[3] = (byte) p2;
		this.data = data;
	}

	/**
	 * data is stored by reference. ne is later sent as one byte, so 256 and 0 both become 00.
	 */
	public Request(int cla, int ins, int p1, int p2, byte[] data, int ne) {
		this.header[0] = (byte) cla;
		this.header[1] = (byte) ins;
		this.header[2] = (byte) p1;
		this.header[3] = (byte) p2;
		this.data = data;
		this.expectedLength = new Integer(ne);
	}

	public Request(int cla, int ins, int p1, int p2, int ne) {
		this.header[0] = (byte) cla;
		this.header[1] = (byte) ins;
		this.header[2] = (byte) p1;
		this.header[3] = (byte) p2;
		this.expectedLength = new Integer(ne);
	}

	public final byte[] toArray(MAC icc) throws ISO_7816_4Exception, IllegalBlockSizeException, BadPaddingException {
		byte[] ret = null;
		// Security messaging is going on
		if (icc != null) {
			// ** Calculate all possible data that are relevant for the mac
			// calculation (CH, TLV, MAC)
			// ** After the relevant data has be build the data is transmitted in
			// plain message
			int lengthCH = 4; // CLA,INS,P1,P2
			int lengthLC = 1;
			int lengthTLV_PV = 0; // TLV-Tag TLV-Length TLV-Value block 1
			int lengthTLV_LPV = 0;
			int lengthTLV_LE = 0; // TLV-Tag TLV-Length TLV-Value block 2
			int lengthTLV_CC = 6; // TLV-Tag TLV-Length TLV-Value block 3
			// TLV-TAg + Lenght +
			// value (MAC)
			int lengthLE = 1;
			if (this.data != null) {
				// BER length: below 0x80 is one byte, below 0x100 is 81 nn, and below 0x10000 is
				// 82 hh ll. lengthTLV_LPV counts those bytes, and larger data throws.
				if (this.data.length < 0x80) {
					lengthTLV_PV = 2 + this.data.length;
					lengthTLV_LPV = 1;
				}
				else if (this.data.length < 0x100) {
					lengthTLV_PV = 3 + this.data.length;
					lengthTLV_LPV = 2;
				}
				else if (this.data.length < 0x10000) {
					lengthTLV_PV = 4 + this.data.length;
					lengthTLV_LPV = 3;
				}
				else {
					throw new ISO_7816_4Exception("Data block to large " + this.data.length);
				}
			}
			if (this.expectedLength != null) {
				lengthTLV_LE = 3;
			}
			if (lengthTLV_PV + lengthTLV_LE + lengthTLV_CC > 255) {
				lengthLC = 3; // extended Lc: 00 hh ll
				lengthLE = 2; // extended Le: 00 00
			}
			// Creating the protected intermedia buffer for MAC calculation
			int pTlvLength = roundUp(lengthCH, 8) + roundUp(lengthTLV_PV, 8) + roundUp(lengthTLV_LE, 8);
			// Example: 3 data bytes with Ne give a 24-byte MAC input (8+8+8). The request is
			// 4+1+5+3+6+1 = 20 bytes, with Lc 14.
			int requestLength = lengthCH + lengthLC + lengthTLV_PV + lengthTLV_LE + lengthTLV_CC + lengthLE;
			byte[] pTlv = new byte[pTlvLength];
			// Filling the buffer with 0x00 values
			for (int i = 0; i < pTlv.length; i++) {
				pTlv[i] = 0x00;
			}
			int pTlvPos = 0;
			// Copy first 4 byte (CLA, INS, P1, P2) into buffer with sercure
			// messaging
			System.arraycopy(this.header, 0, pTlv, 0, 4);
			// Setting the integrity Byte
			pTlv[0] |= (0xc);
			// Adding the padding byte (0x80) after CH (CLA, INS, P1, P2)
			pTlv[4] = (byte) 0x80;
			// CLA gets bits 0x0C, which ISO 7816-4 uses for secure messaging with an authenticated
			// header. The header is padded with 0x80 and zeros to one 8-byte block.
			pTlvPos += roundUp(lengthCH, 8);
			// Process data, step (if there are data) - TLV
			// If there are data bytes for the message
			if (this.data != null) {
				// The TLV (Tag Length Value) must be appended
				pTlv[pTlvPos] = (byte) 0x81;
				// The length encoding depends on the data length
				if (this.data.length < 0x80) {
					pTlv[pTlvPos + 1] = (byte) this.data.length;
				}
				else if (this.data.length < 0x100) {
					pTlv[pTlvPos + 1] = (byte) 0x81;
					pTlv[pTlvPos + 2] = (byte) this.data.length;
				}
				else if (this.data.length < 0x10000) {
					pTlv[pTlvPos + 1] = (byte) 0x82;
					pTlv[pTlvPos + 2] = (byte) (this.data.length >> 8 & 0xFF);
					pTlv[pTlvPos + 3] = (byte) (this.data.length >> 0 & 0xFF);
				}
				// At the end copy the data at the end of the buffer
				System.arraycopy(this.data, 0, pTlv, pTlvPos + 1 + lengthTLV_LPV, this.data.length);
				// Adding the padding byte 0x80 after the data
				pTlv[pTlvPos + 1 + lengthTLV_LPV + this.data.length] = (byte) 0x80;
				pTlvPos += roundUp(lengthTLV_PV, 8);
			}
			// Expected length as TLV (tag 0x97) followed by padding
			if (this.expectedLength != null) {
				// Only the low byte of expectedLength is sent.
				byte value = expectedLength.byteValue();
				pTlv[pTlvPos] = (byte) 0x97;
				pTlv[pTlvPos + 1] = (byte) 0x01;
				pTlv[pTlvPos + 2] = value;
				pTlv[pTlvPos + 3] = (byte) 0x80;
			}
			// The MAC covers the padded header, data object and Le object, but not Lc or the
			// trailing Le.
			byte[] mac = icc.calculateMAC(pTlv);
			// Create the final request data block, which is sent to the ICC.
			int requestPos = 0;
			ret = new byte[requestLength];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = 0x00;
			}
			System.arraycopy(this.header, 0, ret, 0, 4);
			// Setting the integrity Byte
			ret[0] |= (0xc);
			// Lc covers all data objects including the checksum object. The trailing Le stays
			// zero from the zero fill.
			int lc = lengthTLV_PV + lengthTLV_LE + lengthTLV_CC;
			if (lengthLC == 1) {
				ret[4] = (byte) lc;
			}
			else {
				ret[5] = (byte) (lc >> 8 & 0xFF);
				ret[6] = (byte) (lc & 0xFF);
			}
			requestPos += 4 + lengthLC;
			if (this.data != null) {
				ret[requestPos] = (byte) 0x81;
				if (this.data.length < 0x80) {
					ret[requestPos + 1] = (byte) this.data.length;
				}
				else if (this.data.length < 0x100) {
					ret[requestPos + 1] = (byte) 0x81;
					ret[requestPos + 2] = (byte) this.data.length;
				}
				else if (this.data.length < 0x10000) {
					ret[requestPos + 1] = (byte) 0x82;
					ret[requestPos + 2] = (byte) (this.data.length >> 8 & 0xFF);
					ret[requestPos + 3] = (byte) (this.data.length >> 0 & 0xFF);
				}
				System.arraycopy(this.data, 0, ret, requestPos + 1 + lengthTLV_LPV, this.data.length);
				requestPos += 1 + lengthTLV_LPV + this.data.length;
			}
			if (this.expectedLength != null) {
				byte value = this.expectedLength.byteValue();
				ret[requestPos] = (byte) 0x97;
				ret[requestPos + 1] = (byte) 0x01;
				ret[requestPos + 2] = value;
				requestPos += 3;
			}
			ret[requestPos] = (byte) 0x8E;
			ret[requestPos + 1] = (byte) 0x04; // TLV-LengthFields +
			// 4 Byte for MAC
			System.arraycopy(mac, 0, ret, requestPos + 2, 4);
		}
		// Plain message without secure messaging
		else {
			// Basically a non secure message is build for sending
			int requestLength = 4;

			// LenghtValue from Data
			if (this.data != null) {
				// Data over 255 bytes uses extended Lc, which is 00 followed by two length bytes.
				requestLength = requestLength + 1 + this.data.length;
				if (this.data.length > 255) {
					requestLength += 2;
				}
			}
			if (expectedLength != null) {
				requestLength++;
			}

			ret = new byte[requestLength];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = 0x00;
			}
			int requestPos = 0;
			// The request header is copied to the final request
			for (int i = 0; i < 4; i++) {
				ret[i] = header[i];
			}
			requestPos += 4;
			if (this.data != null) {
				if (this.data.length <= 255) {
					ret[requestPos] = (byte) data.length;
				}
				else {
					requestPos++;
					ret[requestPos] = (byte) ((byte) (this.data.length >> 8) & 255);
					requestPos++;
					ret[requestPos] = (byte) ((byte) this.data.length & 255);
				}
				System.arraycopy(this.data, 0, ret, requestPos + 1, this.data.length);
				requestPos += 1 + this.data.length;
			}
			if (this.expectedLength != null) {
				// Le is one byte, so Ne 256 goes out as 00.
				ret[requestPos] = (byte) ((int) this.expectedLength.byteValue());
			}

		}
		return ret;
	}

	/**
	 * Always adds a full block, leaving room for the 0x80 padding byte. For example, roundUp(4,8)
	 * = 8, roundUp(8,8) = 16 and roundUp(0,8) = 0.
	 */
	private final int roundUp(int value, int multiple) {
		if (value > 0) {
			return (value / multiple + 1) * multiple;
		}
		else {
			return 0;
		}
	}
}
