/*
 * Parses one 13-byte log record; the log file starts with one leading byte, so record pos lies at
 * offset 1 + 13 × pos. A record holds six UID bytes, a license record index, a new count, a 32-bit
 * big-endian time value and a state byte. prepare, finish and rollBack write the record and the
 * leading byte back, each first selecting the log file.
 */
package de.ixsavio.tools.chipcard.dtcoupdatecard;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;

public class LogEntry {

	private int index;
	private boolean empty;
	private UID uid;
	private int licenseRecord;
	private int newCount;
	private int licenseDate;
	private byte state;

	private int moduleId;

	private int subModuleId;

	/**
	 * The license map must already be loaded, because a non-empty record copies its module and
	 * submodule ids from the license record it names.
	 */
	public LogEntry(byte[] data, int pos, DTCOLicenseCard licenseCard) { 

		index = pos;
		empty = true;
		uid = new UID((byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00);
		licenseRecord = 0x00;
		newCount = 0x00;
		licenseDate = 0x00000000;
		state = 0x00;
		// All 13 bytes zero means empty; any nonzero byte, the state byte included, makes the
		// record live.
		for (int i = 0; i < 13 ; i++) 
			empty &= data[13*pos+i+1] == 0x00; 

		if (empty == false)
		{
			uid = new UID(data[1+13*pos+0],data[1+13*pos+1],data[1+13*pos+2],data[1+13*pos+3],data[1+13*pos+4],data[1+13*pos+5]); 
			licenseRecord = data[1+13*pos+6] & 0xff;
			newCount = data[1+13*pos+7] & 0xff;
			licenseDate = 
					(data[1+13*pos+ 8] << 24) & 0xff000000 |
					(data[1+13*pos+ 9] << 16) & 0x00ff0000 |
					(data[1+13*pos+10] <<  8) & 0x0000ff00 |
					(data[1+13*pos+11] <<  0) & 0x000000ff;
			state = data[1+13*pos+12];
			LicenseEntry licenseEntry = licenseCard.getLicenseEntry(licenseRecord);
			moduleId = licenseEntry.getModuleId();
			subModuleId = licenseEntry.getSubModuleId();
		}
	}
	protected int getIndex() {

		return index;
	}
	protected boolean isEmpty() {

		return empty;
	}  
	protected UID getUid() { 

		return uid;
	}
	protected int getLicenseRecord() { 

		return licenseRecord;
	}
	protected int getNewCount() { 

		return newCount;
	}
	protected int getLicenseDate() { 

		return licenseDate;
	}

	protected byte getState() { 

		return state;
	} 


	public int getModuleId() { 
		return moduleId;
	}
	public int getSubModuleId() { 
		return subModuleId;
	} 


	public String toString() { 
		if (empty)
			return String.format("Entry %1$2d is empty", index);
		else
			return String.format("Entry %1$2d UID %2$12s licenseRecord %3$2d newCount %4$2d licenseDate 0x%5$08X state %6$2d", index, uid.toString(), licenseRecord, newCount, licenseDate, state);
	}  


	/**
	 * Clears only the state byte at 1 + 13 × index + 12, so record 3 writes offset 52.
	 */
	public void finish(DTCOLicenseCardAPDU cardAPDU) throws ISO_7816_4Exception {

		cardAPDU.sendSelectFile((byte)2, (byte)12, 0x603);
		byte[] data = new byte[] { 0x00 };
		cardAPDU.updateBinary(1+13*index+12, data);
		state = 0x00; 
	}


	/**
	 * The in-memory fields are reset to the empty defaults only after every card write succeeds,
	 * since a failed write throws first.
	 */
	public void rollBack(DTCOLicenseCardAPDU cardAPDU) throws ISO_7816_4Exception {
		cardAPDU.sendSelectFile((byte)2, (byte)12, 0x603); 

		byte[] data = new byte[] { 0x04 };
		cardAPDU.updateBinary(1+13*index, data);

		data = new byte[] { (byte)index++ };
		cardAPDU.updateBinary(0, data);

		data = new byte[12];
		for (int i = 0; i < 12; i++)
			data[i] = 0x00;
		cardAPDU.updateBinary(1+13*index, data);

		data = new byte[] { 0x00 };
		cardAPDU.updateBinary(1+13*index, data);


		empty = true;
		uid = new UID((byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00);
		licenseRecord = 0x00;
		newCount = 0x00;
		licenseDate = 0x00000000;
		state = 0x00; 
	}

	/**
	 * Writes the record in separate steps: state 0xFF, the 12 data bytes, state 0x04, the leading
	 * byte set to this index, then state 0x02, which processLastLog treats as in progress. An
	 * interruption therefore leaves one of these distinct state values on the card.
	 */
	public void prepare(DTCOLicenseCardAPDU cardAPDU, int newLicenseRecord, UID newUID, int newLicenseCount) throws ISO_7816_4Exception { 
		cardAPDU.sendSelectFile((byte)2, (byte)12, 0x603); 

		byte[] data = new byte[] { (byte)0xff };
		cardAPDU.updateBinary(1+13*index+12, data);

		data = new byte[12];
		System.arraycopy(newUID.getUid(), 0, data, 0, 6); 

		// The byte casts keep only the low eight bits, so a count of 300 is stored as 44.
		data[ 6] = (byte)newLicenseRecord;
		data[ 7] = (byte)newLicenseCount;
		// Seconds since the epoch, stored as the low 32 bits big-endian, so 0x12345678 becomes
		// bytes 12 34 56 78.
		long l = System.currentTimeMillis()/1000;;
		data[ 8] = (byte)((l >> 24) & 0xff);
		data[ 9] = (byte)((l >> 16) & 0xff);
		data[10] = (byte)((l >>  8) & 0xff);
		data[11] = (byte)((l) & 0xff);

		cardAPDU.updateBinary(1+13*index, data);

		data = new byte[] { 0x04 };
		cardAPDU.updateBinary(1+13*index+12, data);
 
		data = new byte[] { (byte)index };
		cardAPDU.updateBinary(0, data);
 
		data = new byte[] { 0x02 };
		cardAPDU.updateBinary(1+13*index+12, data); 

		state =  0x00;
		newCount = newLicenseCount;
		licenseRecord = newLicenseRecord;
		uid = newUID;
	}
}
