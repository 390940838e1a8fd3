/*
 * Parses one 28-byte license record at offset 28 × pos and can write a reduced count back. A
 * record is empty when bytes 0–7 are zero, bytes 8–11 are 0xFF and bytes 12–27 are zero; empty
 * records keep the default field values.
 */
package de.ixsavio.tools.chipcard.dtcoupdatecard;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;

public class LicenseEntry {

	private int index;
	private boolean empty;
	private int moduleId;
	private int subModuleId;
	private int licenseCount; 
	private int startTimestamp; 
	private int endTimestamp;

	public LicenseEntry(byte[] data, int pos) { 

		index = pos;
		empty = true;
		moduleId = 0x00;
		subModuleId = 0x0000;
		licenseCount = 0x00;
		startTimestamp = 0x00000000; 
		endTimestamp = 0xffffffff;

		for (int i = 0; i < 8 ; i++ ) 
			empty &= data[28*pos+i] == 0x00; 
		for (int i = 8; i < 12 ; i++ )
			empty &= data[28*pos+i] == (byte)0xff;
		for (int i = 12; i < 28 ; i++ ) 
			empty &= data[28*pos+i] == 0x00;

		if (empty == false)
		{
			// Fields are big-endian: byte 0 module id, bytes 1–2 submodule id, byte 3 count, then
			// two 32-bit values in bytes 4–7 and 8–11. Masking with 0xff stops sign extension, so
			// byte 0xC8 gives 200, not -56.
			moduleId = data[28*pos+0] & 0xff;
			subModuleId =  
					(data[28*pos+1] << 8 ) & 0xff00 |
					(data[28*pos+2] << 0 ) & 0x00ff;
			licenseCount = data[28*pos+3] & 0xff;
			startTimestamp =  
					(data[28*pos+ 4] << 24) & 0xff000000 |
					(data[28*pos+ 5] << 16) & 0x00ff0000 |
					(data[28*pos+ 6] <<  8) & 0x0000ff00 |
					(data[28*pos+ 7] <<  0) & 0x000000ff;
			endTimestamp =  
					(data[28*pos+ 8] << 24) & 0xff000000 |
					(data[28*pos+ 9] << 16) & 0x00ff0000 |
					(data[28*pos+10] <<  8) & 0x0000ff00 |
					(data[28*pos+11] <<  0) & 0x000000ff;
		}
	}

	protected int getIndex() {
		return index;
	}

	public boolean isEmpty() {
		return empty;
	}

	public int getModuleId() {
		return moduleId;
	}

	public int getSubModuleId() {
		return subModuleId;
	}

	public int getLicenseCount() {
		return licenseCount;
	}

	public int getStartTimestamp() {
		return startTimestamp;
	}

	public int getEndTimestamp() {
		return endTimestamp;
	}
	
	public String toString() {
		if (empty)
			return String.format("Entry %1$2d is empty", index);
		else
			return String.format("Entry %1$2d Module 0x%2$02X SubModul 0x%3$04x count %4$3d start 0x%5$08X ende 0x%6$08X", index, moduleId, subModuleId, licenseCount, startTimestamp, endTimestamp);
	}

	/**
	 * Compares only the module id; the submodule id plays no part.
	 */
	public boolean validateLicense(int moudleId) {
		boolean ret = false;
		if (moudleId == this.moduleId)
			ret = true;  
		return ret;
	}

	/**
	 * Writes only byte 3 of this record, so record 2 writes offset 59, and sends nothing if the
	 * result would go below zero. The licenseCount field stays as parsed.
	 */
	public void updateCount(DTCOLicenseCardAPDU cardAPDU, int noLicenses) throws ISO_7816_4Exception { 
		if (licenseCount - noLicenses >= 0)
		{
			cardAPDU.sendSelectFile((byte)2, (byte)12, 0x602);
			byte[] data = new byte[] { (byte)(licenseCount - noLicenses) };
			cardAPDU.updateBinary(28*index+3, data);
		}
	} 

}
