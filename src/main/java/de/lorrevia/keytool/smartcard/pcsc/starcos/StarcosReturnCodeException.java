/*
 * Checked exception that can hold a message, a cause, or a numeric code together with a message.
 */
package de.lorrevia.keytool.smartcard.pcsc.starcos;

public class StarcosReturnCodeException extends Exception {

   private static final long serialVersionUID = 3176510040316332622L;
   /**
    * Only the (int, String) constructor sets this; the others leave it at 0, so 0 cannot separate
    * an explicit zero code from no code.
    */
   int exceptionCode = 0;

   public StarcosReturnCodeException(int exceptionCode, String message) {
      super(message);
      this.exceptionCode = exceptionCode;
   }

   public StarcosReturnCodeException() {
      super();
   }

   public StarcosReturnCodeException(String message, Throwable cause) {
      super(message, cause);
   }

   public StarcosReturnCodeException(String message) {
      super(message);
   }

   public StarcosReturnCodeException(Throwable cause) {
      super(cause);
   }
}
