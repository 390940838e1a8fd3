/*
 * Holds the bytes read from one card file plus an optional hash. toArray turns them into a 5-byte
 * header followed by the content, then another header followed by the hash. filePos is the
 * creation index IcIccCard assigns, and the temp flag decides whether IcIccCard.toArray includes
 * the entry.
 */
package de.ixsavio.tools.chipcard.annex1b;

public class FileData {

	private int fileId;
	private int filePos;
	private byte[] data = new byte[0];
	private byte[] hash = null;
	private boolean temp;
	
	public FileData(int fileID,int filePos, boolean isTemp){
		this.fileId = fileID;
		this.filePos = filePos;
		this.temp = isTemp;
	}
	
	public void setData(byte[] data){
		byte[] temp = new byte[data.length];
		System.arraycopy(data, 0, temp, 0, data.length);
		this.data = temp;
	}
	
	/**
	 * Grows the content to offset plus newData.length bytes. Old bytes stay at the start, any gap
	 * up to offset is zero, and newData goes at offset, so 3 old bytes plus 2 new at offset 3
	 * gives 5. If the old data is longer than the new array length, arraycopy throws.
	 */
	public void addData(byte[] newData, int offset){
		byte[] temp = new byte[newData.length + offset];
		System.arraycopy(data, 0, temp, 0, data.length);
		System.arraycopy(newData, 0, temp, offset, newData.length);
		this.data = temp;
	}
	
	public byte[] getData(){
		return data;
	}
	
	public void setHash(byte[] hash){
		byte[] temp = new byte[hash.length];
		System.arraycopy(hash, 0, temp, 0, hash.length);
		this.hash = temp;
	}
	
	public byte[] getHash(){
		return hash;
	}
	
	/**
	 * The result is the data header and data, then, if a hash is set, the hash header and hash.
	 * The hash header carries the same file id, with hashFID_3 as its third byte.
	 */
	public byte[] toArray(byte dataFID_3, byte hashFID_3){
		byte[] ret;

		if (hash != null){			
			ret = new byte[10 + data.length + hash.length];
		}else{
			ret = new byte[5 + data.length];			
		}

		writeHeader(fileId,ret,0,data.length, dataFID_3);
		System.arraycopy(data, 0, ret, 5, data.length);
		if (hash != null){
			writeHeader(fileId,ret,5 + data.length,hash.length, hashFID_3);
			System.arraycopy(hash, 0, ret, 5 + data.length + 5, hash.length);
		}
		
		return ret;
	}
	
	/**
	 * The header is the file id high byte and low byte, then fid3, then the length high byte and
	 * low byte, so only the low 16 bits of fid and len are kept. For fid 1281, fid3 0 and 10
	 * bytes, this writes 05 01 00 00 0A.
	 */
	protected void writeHeader(int fid, byte[] data, int position, int len, byte fid3){
		try{
			data[position + 0] = (byte)((fid & 0xFF00) >> 8);
			data[position + 1] = (byte)(fid & 0x00FF);
			data[position + 2] = fid3;
			data[position + 3] = (byte)((len & 0xFF00) >> 8);
			data[position + 4] = (byte)(len & 0x00FF);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Must equal the length toArray builds, since IcIccCard.toArray sizes its buffer and copy from
	 * it.
	 */
	public int getSize(){
		return 5 + data.length + (hash != null ? 5 + hash.length : 0);
	}

	public int getFilePos() {
		return filePos;
	}

	public boolean isTemp() {
		return temp;
	}

	public void setTemp(boolean isTemp) {
		this.temp = isTemp;
	}
}
