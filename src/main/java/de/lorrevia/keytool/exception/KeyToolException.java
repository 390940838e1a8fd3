/*
 * Checked exception carrying an integer error code, which setErrCode maps to a message key string
 * returned by getMessage, while the text passed to a constructor stays reachable through
 * getDetailedMessage. Callers can show the key-based description when no detailed text exists.
 */
package de.lorrevia.keytool.exception;

public class KeyToolException extends Exception
{
	/**
	 * Codes for file, DCF and application-state errors sit in the 0x01xx range, and every constant
	 * in this class has a matching case in setErrCode.
	 */
	public static final int ID_FILE_WRONG_FILEFORMAT = 0x0100;
	public static final int ID_FILE_WRONG_FILELEN = 0x0101;
	public static final int ID_DCF_NOT_ALLOWED_SERIAL = 0x0102;
	public static final int ID_DCF_ERROR_EXECUTING_HID = 0x0103;
	public static final int ID_FILE_NOT_FOND_EXCEPTION = 0x0104;
	public static final int ID_FILE_COMMON_ERROR = 0x0105;
	public static final int ID_COMMON_SYSTEM_EXCEPTION = 0x0106;
	public static final int ID_COMMON_KEY_EXCEPTION = 0x0107;
	public static final int ID_FILE_COULD_NOT_DELETE = 0x0108;
        public static final int ID_APPLICATION_ALLREADY_STARTED = 0x0109;

	public static final int ID_FILELOCK_HID_FAILED = 0x0110;
        
        // TDES errors
 	public static final int ID_TDES_COMMON_ERROR = 0x10000;
 	public static final int ID_TDES_NO_SUCH_ALGORITHM = 0x10001;
 	public static final int ID_TDES_NO_SUCH_PADDING = 0x10002;
 	public static final int ID_TDES_INVALID_TDES_KEY = 0x10003;
 	public static final int ID_TDES_INVALID_TDES_ALGORITHM_PARAMETER = 0x10004;
 	public static final int ID_TDES_INVALID_TDES_BLOCK_SIZE = 0x10005;
 	public static final int ID_TDES_BAD_PADDING = 0x10006;

 	/**
 	 * Code used as the starting value of errCode, and it also maps to its own key in setErrCode.
 	 */
 	public static final int ID_UNKNOWN_ERROR = -1;
	
	private int errCode = -1;
        
        /**
         * Message key for the current code. It stays empty when the code has no case in setErrCode
         * and assertions are off.
         */
        private String message = "";
        
	/**
	 * Keeps s as Throwable's own detail message for getDetailedMessage, while the code alone
	 * decides what getMessage returns.
	 */
	public KeyToolException(int irrCode, String s, Throwable x)
	{
		super(s, x);
		this.setErrCode(irrCode);
	}
	
	/**
	 * Throwable(x) derives the detail message from x.toString() when x is not null, so
	 * getDetailedMessage returns that text.
	 */
	public KeyToolException(int irrCode, Throwable x)
	{
		super(x);
		this.setErrCode(irrCode);
	}

	/**
	 * With no detail message getDetailedMessage returns "". For example, new
	 * KeyToolException(ID_FILE_COMMON_ERROR) gives code 0x0105, getMessage
	 * "EXC_MSG_FILE_COMMON_ERROR" and a detailed message of "".
	 */
	public KeyToolException(int irrCode)
	{
		super();
		this.setErrCode(irrCode);
	}
	
        /**
         * Sets the erro code and a description message
         * @param errCode a error code defined in this class
         */
        private void setErrCode( int errCode )
	{
                // Field initializers run before the constructor body that calls this, so the
                // values set here are not reset to -1 and "".
                this.errCode = errCode;
                switch ( errCode )
                {
                  
                  // Case order does not matter in a switch, so default runs only for codes without
                  // a case. The assert fires only when assertions are enabled; otherwise message
                  // keeps "".
                  default: assert false : "no message found for error code" + errCode;
                  break;
                  case ID_FILE_WRONG_FILEFORMAT: this.message = "EXC_MSG_FILE_WRONG_FILEFORMAT"; 
                  break;
                  case ID_FILE_WRONG_FILELEN: this.message = "EXC_MSG_FILE_WRONG_FILELEN";
                  break; 
                  case ID_DCF_NOT_ALLOWED_SERIAL: this.message = "EXC_MSG_DCF_NOT_ALLOWED_SERIAL";
                  break; 
                  case ID_DCF_ERROR_EXECUTING_HID: this.message = "EXC_MSG_DCF_ERROR_EXECUTING_HID";
                  break; 
                  case ID_FILE_NOT_FOND_EXCEPTION: this.message = "EXC_MSG_FILE_NOT_FOND_EXCEPTION";
                  break; 
                  case ID_FILE_COMMON_ERROR: this.message = "EXC_MSG_FILE_COMMON_ERROR";
                  break; 
                  case ID_COMMON_SYSTEM_EXCEPTION: this.message = "EXC_MSG_COMMON_SYSTEM_EXCEPTION";
                  break; 
                  case ID_COMMON_KEY_EXCEPTION: this.message = "EXC_MSG_COMMON_KEY_EXCEPTION";
                  break; 
                  case ID_FILE_COULD_NOT_DELETE: this.message = "EXC_MSG_COULD_NOT_DELETE_FILES";
                  break; 
                  case ID_APPLICATION_ALLREADY_STARTED: this.message = "EXC_MSG_APPLICATION_ALLREADY_STARTED";
                  break; 

                  case ID_FILELOCK_HID_FAILED: this.message = "EXC_MSG_HID_FILELOCK_FAILED";
                  break; 
                  
                  
                  case ID_TDES_COMMON_ERROR: this.message = "EXC_MSG_TDES_COMMON_ERROR";
                  break; 
                  case ID_TDES_NO_SUCH_ALGORITHM: this.message = "EXC_MSG_TDES_NO_SUCH_ALGORITHM";
                  break; 
                  case ID_TDES_NO_SUCH_PADDING: this.message = "EXC_MSG_TDES_NO_SUCH_PADDING";
                  break; 
                  case ID_TDES_INVALID_TDES_KEY: this.message = "EXC_MSG_TDES_INVALID_TDES_KEY";
                  break; 
                  case ID_TDES_INVALID_TDES_ALGORITHM_PARAMETER: this.message = "EXC_MSG_TDES_INVALID_TDES_ALGORITHM_PARAMETER";
                  break; 
                  case ID_TDES_INVALID_TDES_BLOCK_SIZE: this.message = "EXC_MSG_TDES_INVALID_TDES_BLOCK_SIZE";
                  break; 
                  case ID_TDES_BAD_PADDING: this.message = "EXC_MSG_TDES_BAD_PADDING";
                  break; 
                    
                    
                  case ID_UNKNOWN_ERROR: this.message = "EXC_MSG_UNKNOWN_ERROR";
                  break; 
                }
                
		
	}
        
        /**
         * Returns the detailed error message
         * @return the detailed error message
         */
        public String getDetailedMessage()
        {
          // super.getMessage reads Throwable's stored detail text and bypasses the override below,
          // which returns the key.
          String retVal = super.getMessage();
          if ( retVal != null )
          {
            return retVal;
          }
          return "";
        }
		
	public int getErrCode()
	{
		return errCode;
	}

        /**
         * returns the error description message key of the error code.
         * If no detailed exception message is available this message can
         * be shown to the user to provide a description of the problem.
         */
        @Override
        public String getMessage()
        {
          // Throwable's getLocalizedMessage and toString call this method, so both show the key
          // rather than the constructor text.
          return message;
        }
}
