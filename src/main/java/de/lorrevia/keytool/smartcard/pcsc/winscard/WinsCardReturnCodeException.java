/*
 * Checked exception with the same constructor set and code handling as StarcosReturnCodeException,
 * kept as a separate type.
 */
package de.lorrevia.keytool.smartcard.pcsc.winscard;

public class WinsCardReturnCodeException extends Exception {

   private static final long serialVersionUID = -7925512459868341508L;
   /**
    * Only the (int, String) constructor sets this; the others leave it at 0, so a caller cannot
    * tell a real zero code from none.
    */
   int exceptionCode = 0;

   public WinsCardReturnCodeException(int exceptionCode, String message) {
      super(message);
      this.exceptionCode = exceptionCode;
   }

   public WinsCardReturnCodeException() {
      super();
   }

   public WinsCardReturnCodeException(String message, Throwable cause) {
      super(message, cause);
   }

   public WinsCardReturnCodeException(String message) {
      super(message);
   }

   public WinsCardReturnCodeException(Throwable cause) {
      super(cause);
   }
}
