/*
 * Checked exception that holds a message or wraps another exception; the no-argument form sets
 * neither.
 */
package de.lorrevia.keytool.smartcard.annex1b.exceptions;

public class WrongCardException extends Exception {

   private static final long serialVersionUID = 5041522739192338865L;

   public WrongCardException() {
      super();
   }

   public WrongCardException(Exception ex) {
      super(ex);
   }

   public WrongCardException(String msg) {
      super(msg);
   }
}
