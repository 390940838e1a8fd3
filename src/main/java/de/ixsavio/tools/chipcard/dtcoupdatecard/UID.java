/*
 * Six-byte identifier compared byte by byte; equals and both compareTo methods use that order, and
 * getUid hands out a copy of the bytes.
 */
package de.ixsavio.tools.chipcard.dtcoupdatecard;

public class UID implements Comparable{
	
	private byte[] bytes;

	public UID(byte uid1, byte uid2, byte uid3, byte uid4, byte uid5, byte uid6) {
		bytes = new byte[] {uid1, uid2, uid3, uid4, uid5, uid6};
	}

	public byte[] getUid() {
		return bytes.clone();
	}
 
	public String toString() {
		return String.format("%1$02X%2$02X%3$02X%4$02X%5$02X%6$02X",bytes[0],bytes[1],bytes[2],bytes[3],bytes[4],bytes[5]);
	}

	public int compareTo(UID o) {
		int ret = 0;
		for (int i = 0; i < bytes.length && ret == 0; i++)
			ret = Byte.compare(bytes[i],o.bytes[i]); 
		return ret;
	}
	
	@Override
	public boolean equals(Object obj) { 
		return this.compareTo((UID)obj) == 0;
	}

	@Override
	public int compareTo(Object o) {
		return this.compareTo((UID)o);
	}
}
