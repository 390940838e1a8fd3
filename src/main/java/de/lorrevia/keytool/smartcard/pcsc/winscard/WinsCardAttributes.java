package de.lorrevia.keytool.smartcard.pcsc.winscard;

/**
 * This class offers Attributs used in the Interface to the WinsCard DLL
 */
public class WinsCardAttributes {
   /**
    * Consts for Magic Numbers
    */
   public static final int ZERO = 0x00000000;
   public static final int ONE = 0x00000001;
   public static final int TWO = 0x00000002;
   /**
    * ZERO_ALT has the same value as ZERO.
    */
   public static final int ZERO_ALT = 0x00000000;
}
