package de.ixsavio.tools.convert;

public class ConvertByteData {
	/**
	 * Convert an unsigned byte value into an signed int Value
	 */
	public static final int convertUnsignedByteToInt(byte data){
		// Result is always 0..255. Example: (byte)0xF0 is -16, and 255-16+1 gives 240.
		int retVal = (int)data;
		if(retVal<0)
			retVal = 0xff+data+1;
		return retVal;
	}
	
	/**
	 * Convert an byte array with unsigned byte values into a signed int value: byte[0] is the most significant data
	 */
	public static final int convertUnsignedByteArrayToInt(byte[] data, int offset, int len){
		int maxLen = len<0?0:len;
		maxLen = maxLen>4?4:maxLen;
		// byte[offset] is most significant. Example: len 2 with 0x12 0x34 shifts the first byte by
		// 8, giving 0x1234 = 4660. With four bytes and the top bit set, the int is negative.
		int shifter = (maxLen-1)*8;
		int retVal = 0;
		for(int i=0; i<maxLen; i++){
			retVal |= convertUnsignedByteToInt(data[offset+i])<<shifter;
			shifter-=8;
		}
		return retVal;
	}
	/**
	 * Convert an byte array with unsigned byte values into a String: byte[0] is the most left sign.
	 * NULL-Terminated
	 */
	public static final String convertUnsignedByteArrayToString(byte[] data, int position, int len, boolean trim){
		String dummy = "";
		// len is clamped to the bytes left after position. Reading stops at the first zero byte,
		// and "" is returned when that byte comes first. The String uses the platform default
		// charset.
		int maxLen = data.length>=position+len?len:data.length-position;
		int i;
		for(i=0; i<maxLen; i++){
			if(data[position+i]==0) break; // end of string detection
		}
		if(i!=0){
			dummy = new String(data, position, i);
			
			if(trim)
				dummy = dummy.trim();
		}
		return dummy;
	}

	public static final String convertUnsignedByteArrayToHexString(byte[] data, int offset, int len){
		String retVal = "";
		byte value = 0;
		for(int i=offset; i<offset+len; i++){
			value = data[i];
			// Get the highest 4 bits 
			retVal += HEX_DIGITS[(value & 0xf0)>>4];
			// Get the lowest 4 bits
			retVal += HEX_DIGITS[value & 0x0f];
		}
		return retVal;
	}
	
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','A', 'B', 'C', 'D', 'E', 'F'};

	public static final long convertUnsignedByteArrayToLong(byte[] data, int offset, int len){
		int maxLen = len<0?0:len;
		maxLen = maxLen>8?8:maxLen;
		// Same scheme as the int version, with up to eight bytes.
		int shifter = (maxLen-1)*8;
		long retVal = 0;
		
		for(int i=0; i<maxLen; i++){
			retVal |= convertUnsignedByteToLong(data[offset+i])<<shifter;
			shifter-=8;
		}
		return retVal;
	}
	/**
	 * Convert an unsigned byte value into an signed long Value
	 */
	public static final long convertUnsignedByteToLong(byte data){
		long retVal = (long)data;
		if(retVal<0)
			retVal = 255+data+1;
		return retVal;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Convert Hex-String to byte array and vice versa																					
	//
	
	public static final byte[] convertHexStringToByteArray(String str){
		return convertHexStringToByteArray(str, str.length());
	}
	
	public final static byte[] convertHexStringToByteArray(String str, int strLen){
		int strLength = Math.min(strLen, str.length());
		// Only even numbers of len allowed
		if(strLength % 2 != 0)
			strLength--;
		// 1 byte as hex value is represented in two chars
		byte[] bb=new byte[strLength/2];
		for(int i=0;i<strLength/2;i++){
			String temp=str.substring(i*2,i*2+2);
			bb[i]=(byte) Integer.parseInt(temp,16);
		}
		return bb;
	}
	
	public final static String convertByteArrayToHexString(byte[] data){
		String retVal = "";
		for(int i=0; i<data.length; i++)
			retVal += getHexString(data[i]);
		return retVal;
	}
    
    ////////////////////////////////////////////////
    // Convert byte value into HEX code string
    //
	static final char HEX_DIGIT_TABLE[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Always two uppercase digits. Example: (byte)-1 gives "FF".
     */
    public final static String getHexString(byte value){
		String retVal = "";
		// Get the highest 4 bits 
		retVal += HEX_DIGIT_TABLE[(value & 0xf0)>>4];
		// Get the lowest 4 bits
		retVal += HEX_DIGIT_TABLE[value & 0x0f];
		return retVal;
    }
    
    /*
     * Function to calculate integer out of a hex string.
     * String can be of arbitrary length (max is the Largest long 16 HEX digits. 
     */
    public static long convertHexStringToLong(String hexString){
    	String dummy = ""; 
    	// add a leading '0 if String has an odd number of digits
    	if((hexString.length()%2)!=0)
    		dummy = "0";
    	dummy += hexString;
    	
    	long retVal = 0;
    	for(int i=0; i<dummy.length(); i++)
    		// Get hex digit and shift it 4 bits left
    		retVal = (retVal | ConvertByteData.hexDigitValue(dummy.charAt(i)))<<4;
    	// Last shift is to much - get one shift back.
    	retVal = retVal>>4;
    	// Test with build in conversion method
    	retVal = new java.math.BigInteger(hexString, 16).longValue();
    	
    	return retVal;
    }

    private static int hexDigitValue(char character)
    {
        int retVal = 0;
        if ((character >= '0') && (character <= '9'))
            retVal = (character - '0');
        else if ((character >= 'A') && (character <= 'F'))
            retVal = (10+(character - 'A'));
        else
            retVal = 0;
        return retVal;
    }
}
