package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Checks if a character or string contains only ASCII characters. This is used for checking the card
 * number for invalid characters.
 * 
 */
class StringUtil {

  /**
   * The encoder for ASCII.
   */
  static CharsetEncoder encoder = Charset.forName("US-ASCII").newEncoder();

  /**
   * Check if a string contains only ASCII characters.
   * 
   * @param text Text to be checked.
   * @return In case {@code text} contains only ASCII characters {@code true} is returned.
   */
  public static boolean isAsciiString(String text) {
    // A CharsetEncoder may not be used by several threads at once, so all calls share this one
    // encoder and must not run concurrently.
    return encoder.canEncode(text);
  }

  /**
   * Check if a character is an ASCII character.
   * 
   * @param text Character to be checked.
   * @return In case {@code text} is an ASCII character {@code true} is returned.
   */
  public static boolean isAsciiChar(char text) {
    // Only chars 0 to 127 pass. A lone surrogate fails, so a supplementary char becomes two '_'.
    return encoder.canEncode(text);
  }

}
