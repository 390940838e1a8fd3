/*
 * Keeps a string only if some character is below code 255; otherwise yields an empty string.
 */
package de.lorrevia.keytool.modules.common;

public class StringHelper {

	public static boolean isCorrectString(String value) {
		int i = 0;
	
		if (value.length() > 0 && value.charAt(0) >= (char)255) {
			while (i < value.length() && value.charAt(i) >= (char)255) {
				i++;
			}
		}
		// Empty input gives false.
		return  (i < value.length());
	}

	public static String getCorrectString(String value) {
		String retVal = "";
		if (isCorrectString(value)) {
			retVal = value;
		}
		else {
			retVal = "";
		}
		return retVal;
	}

}
