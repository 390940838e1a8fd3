package de.ixsavio.tools.chipcard.WinScardJNI;

import com.jniwrapper.AnsiString;
import com.jniwrapper.ComplexArray;
import com.jniwrapper.ExternalArrayPointer;
import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Int32;
import com.jniwrapper.Int8;
import com.jniwrapper.Library;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;

import java.util.LinkedList;
import java.util.List;

/**
 * Wrapper class to access API of windows Smartcard driver
 *
 */


public class WinScardJNI
{
	// the LIBRARIY name ...
	private final static String LIBRARY = "Winscard.dll";

	// function names of the Windows smart card API
	private final static String ESTABLISH_CONTEXT = "SCardEstablishContext";
	/**
	 * The A suffix selects the ANSI entry points, which match the AnsiString reader names passed
	 * and parsed below.
	 */
	private final static String IS_VALID_CONTEXT = "SCardIsValidContext";
	private final static String RELEASE_CONTEXT = "SCardReleaseContext";
	private final static String CONNECT = "SCardConnectA";
	private final static String DISCONNECT = "SCardDisconnect";
	private final static String TRANSMIT = "SCardTransmit";
	private final static String LIST_READERS = "SCardListReadersA";
	private final static String STATUS = "SCardStatusA";
	private final static String FREE_MEMORY = "SCardFreeMemory";
	private final static String GET_STATUS_CHANGE = "SCardGetStatusChangeA";

	/**
	 * These values are bit masks. SCARD_PROTOCOL_ANY is T0 | T1, that is 1 | 2 = 3.
	 */
	public enum SCARD_PROTOCOL
	{
		SCARD_PROTOCOL_UNDEFINED  ( 0x00000000 ),	// The default protocol to be used with unnegotiated smart cards.
		SCARD_PROTOCOL_T0         ( 0x00000001 ),	// The implied protocol 0
		SCARD_PROTOCOL_T1         ( 0x00000002 ),	// The implied protocol 1
		SCARD_PROTOCOL_ANY        ( 0x00000003 ),	// An acceptable implied default-type protocol, such as t0 or t1.
		SCARD_PROTOCOL_RAW        ( 0x00010000 );	// Raw protocol, no T0 or T1 framing.

		private int value;

		SCARD_PROTOCOL (int value) {	this.value = value;	}
		public int getValue() { return value; }
	};


	public enum SCARD_SHARE
	{
		SCARD_SHARE_EXCLUSIVE   (  0x00000001 ),	// Exclusive mode only
		SCARD_SHARE_SHARED      (  0x00000002 ),	// Shared mode only
		SCARD_SHARE_DIRECT      (  0x00000003 );    // Raw mode only

		private int value;

		SCARD_SHARE (int value) {	this.value = value;	}
		public int getValue() { return value; }
	};

	public enum SCARD_DISPOSITION
	{
		SCARD_LEAVE_CARD  ( 0x0000 ), // Don't do anything special on close
		SCARD_RESET_CARD  ( 0x0001 ), // Reset the card on close
		SCARD_UNPOWER_CARD( 0x0002 ), // Power down the card on close
		SCARD_EJECT_CARD  ( 0x0003 ); // Eject the card on close
 
		private int value;

		SCARD_DISPOSITION (int value) {	this.value = value;	}
		public int getValue() { return value; }
	}

	public enum SCARD_SCOPE
	{
		SCARD_SCOPE_USER      ( 0x0000 ), // The context is a user context, and any database operations are performed within the domain of the user.
		SCARD_SCOPE_TERMINAL  ( 0x0001 ), // The context is that of the current terminal, and any database operations are performed within the domain of that terminal.
		SCARD_SCOPE_SYSTEM    ( 0x0002 )  // The context is the system context, and any database operations are performed within the domain of the system.
 
		;
		private int value;

		SCARD_SCOPE (int value) {	this.value = value;	}
		public int getValue() { return value; }
	}

	/**
	 * Establishes the resource manager context (the scope) within which database operations are performed.
	 * Can use the function to establish one or more scopes: 
	 * 		The user (SCARD_SCOPE_USER) 
	 * 		The terminal (SCARD_SCOPE_TERMINAL) 
	 * 		The system (SCARD_SCOPE_SYSTEM).
	 * ..... when a card is inserted or removed, the system receives an event that is contained within that scope, depending on your access rights.
	 * @param scope - scope
	 * @return Context as int to access reader and so on
	 * @throws ISO_7816_4Exception
	 */
	public static int SCardEstablishContext(SCARD_SCOPE scope) throws ISO_7816_4Exception 
	{

		// These are out-parameters. The API writes into them through the Pointers below.
		Int32 retVal = new Int32();
		Int32 hContext = new Int32();

		Function.call( LIBRARY, ESTABLISH_CONTEXT, retVal,
				new Parameter[]{	
			new Int32(scope.getValue()),	// Value specifying contexts
			new Pointer.Void(),				// RESERVED; must be null
			new Pointer.Void(),				// RESERVED; must be null
			new Pointer( hContext ),		// Variable storing the resource manager context handle = hContext
		});

		// The result is checked before hContext is read. On a nonzero code the exception is thrown
		// and no handle is returned.
		checkResult((int)retVal.getValue() );
		return (int)hContext.getValue();
	}

	/**
	 * Closes an established resource manager context, freeing any resources allocated under that context, including any reader handles, etc.
	 * Prior to exiting the application, need to call the SCardReleaseContext function to clear memory structures.
	 * After performing this call, do not use the handle.
	 * @param hContext 
	 * @throws ISO_7816_4Exception - API Error
	 */
	public static void SCardReleaseContext( int hContext ) throws ISO_7816_4Exception
	{
		Int32 retVal = new Int32();

		Function.call ( LIBRARY, RELEASE_CONTEXT,  retVal,
				new Parameter[] {
			new Int32( hContext ),	// resource manager context
		});

		checkResult((int)retVal.getValue() );
	}

	/**
	 * Establishes a connection to the smart card in the designated reader. 
	 * 
	 * @param hContext			- resource manager context
	 * @param reader			- reader name
	 * @param share				- Shared mode of this connection 
	 * @param protocol			- Bitmask of acceptable protocols for the connection.
	 * @return					- CardHandl
	 * @throws ISO_7816_4Exception
	 */
	public static CardHandl SCardConnect(int hContext, String reader, SCARD_SHARE share, SCARD_PROTOCOL protocol) throws ISO_7816_4Exception
	{
		Int32 retVal = new Int32();
		Int32 hCcard = new Int32();
		Int32 dwActiveProtocol = new Int32();

		Function.call ( LIBRARY, CONNECT,  retVal,
				new Parameter[] {
			new Int32( hContext ),						// Value specifying contexts
			new Pointer( new AnsiString(reader) ),		// pointer for NULL-terminated string containing the name of the reader to connect to.
			new Int32( share.getValue() ),				// Shared mode of this connection is used by an application to permit sharing of the reader in processing a transaction.
			new Int32(  protocol.getValue() ),			// Bitmask of acceptable protocols for the connection.
			new Pointer( hCcard ),					// pointer to the handle of the newly connected card.
			new Pointer( dwActiveProtocol ), 		// address of a variable that receives the established active protocol
		});

		checkResult((int)retVal.getValue() );

		// The stored protocol is the negotiated one, not the requested one. For example, a request
		// for ANY (3) may come back as T1 (2), and getPciName relies on that.
		CardHandl ret = new CardHandl( (int)hCcard.getValue(), (int)dwActiveProtocol.getValue() );
		return ret;
	}


	/**
	 * Determines whether a resource manager context handle is still valid. 
	 * @param hContext 
	 * @throws ISO_7816_4Exception - API Error
	 */
	public static void SCardIsValidContext( int hContext ) throws ISO_7816_4Exception
	{
		Int32 retVal = new Int32();

		Function.call ( LIBRARY, IS_VALID_CONTEXT,  retVal,
				new Parameter[] {
			new Int32( hContext ),	// resource manager context
		});

		checkResult((int)retVal.getValue() );
	}



	/**
	 * Terminates the connection between the application's smart card handle and the smart card. 
	 * The application also releases the smart card handle at this time.
	 * @param hCard - card
	 * @param dwDisposition 
	 * @throws ISO_7816_4Exception - API Error
	 */
	public static void SCardDisconnect(CardHandl hCard, SCARD_DISPOSITION dwDisposition) throws ISO_7816_4Exception
	{
		Int32 retVal = new Int32();

		Function.call("Winscard.dll", DISCONNECT, retVal, 
				new Parameter [] {
			new Int32(hCard.getHandle()),		// Smart card reader handle obtained from SCardConnect.
			new Int32(dwDisposition.getValue())		// Action to apply to the card when the connection is closed. 
		});

		// at last ... check for errors
		checkResult((int)retVal.getValue() );
	}

	/**
	 * SCardTransmit - Sends a service request to the smart card and expects to receive data back from the card. 
	 * @param hCard 	  - smart card / reader handle
	 * @param sendBuffer	- 	APDU to send to the card
	 * @return				- APDU response
	 * @throws ISO_7816_4Exception 	- if API call fails
	 */
	public static byte[] SCardTransmit(CardHandl hCard, byte[] sendBuffer) throws ISO_7816_4Exception
	{

		// The APDU is copied byte by byte into native memory. An empty sendBuffer gives a
		// zero-length command.
		PrimitiveArray myArray = new PrimitiveArray(Int8.class, sendBuffer.length);

		for (int i=0; i < sendBuffer.length; i++) 
			myArray.setElement(i, new Int8( sendBuffer[i] )); 			


		/*
		 * get the SCARD_IO_REQUEST Struct from Dll
		 */
		Structure scardIoRequest = new Structure (new Parameter [] { new Int ( ), new Int ( ) });

		// The protocol control information is read from the DLL's exported global, named by
		// getPciName. Its two ints fill scardIoRequest.
		Library winScard = new Library(LIBRARY);
		winScard.getVariable(hCard.getPciName(), scardIoRequest );

		// for return values ...
		Int32 retVal =  new Int32();

		/*
		 * on output pAnswer will receive the response APDU
		 * cbRecvLength will receive the actual length of the response
		 */
		PrimitiveArray answer = new PrimitiveArray (Int8.class, 1024);
		// The response buffer holds 1024 bytes. cbRecvLength goes in as that capacity and comes
		// back as the actual response length.
		ExternalArrayPointer pAnswer = new ExternalArrayPointer(answer);
		Int32 cbRecvLength = new Int32(answer.getLength());


		/*
		 * Call the transmit API, include command APDU as input and pAnswer and
		 * cbRecvLength as output parameters.
		 */
		Function.call("Winscard.dll", TRANSMIT, retVal, 
				new Parameter [] {

			// handle to a smart card and handle to the active protocol (through SCARD_IO_REQUEST structure).
			new Int32( hCard.getHandle() ),		//	Reference value obtained from a previous call to SCardConnect

			new Pointer( scardIoRequest ),		// pointer to a SCARD_PCI_T0 or SCARD_PCI_T1global variable, as appropriate for the protocol in use.

			new Pointer(myArray) ,				// command APDU
			new Int32( sendBuffer.length ),			// Command APDU length

			new Pointer.Void(),					// not used


			pAnswer,							// pointer to a buffer for the response APDU from the card
			new Pointer( cbRecvLength ),		// Response APDU length
		});


		// check if something went wrong ...
		checkResult((int)retVal.getValue() );


		// ... well, if not continue
		int length = (int)cbRecvLength.getValue();
		// Only the reported length is copied, not the full 1024-byte buffer.
		byte[] ret = new byte[length];

		System.arraycopy(answer.getBytes(), 0 , ret, 0, length );
		return ret;
	}

	/**
	 * SCardStatus  - Provides the current status of a smart card in a reader. 
	 * @param hCard	- Reference value obtained from a previous call to SCardConnect().
	 * @return value written by the API into the fourth parameter
	 */
	public static int SCardStatus(CardHandl hCard) throws ISO_7816_4Exception
	{
		Int32 retVal = new Int32();
		Int32 hContext = new Int32();

		Function.call("Winscard.dll", STATUS, retVal, 
				new Parameter [] {
			new Int32(hCard.getHandle()),		// card handle
			new Pointer.Void(),					// reader name buffer, not requested
			new Pointer.Void(),					// reader name length, not requested
			new Pointer( hContext ),			// receives the returned value
			new Pointer.Void(),					// active protocol, not requested
			new Pointer.Void(),					// ATR buffer, not requested
			new Pointer.Void(),					// ATR length, not requested
		});

		checkResult((int)retVal.getValue() );
		return (int)hContext.getValue();
	}

	/**
	 * Provides the list of readers within a set of named reader groups, eliminating duplicates. <br>
	 * No reader group is passed, so all readers are returned.
	 * @param hContext 	- resource manager context
	 * @return				- Readers
	 * @throws ISO_7816_4Exception
	 */
	public static List SCardListReaders(int hContext) throws ISO_7816_4Exception
	{
		Int32 retVal = new Int32();



		/*
		 * the API allocates the buffer for the reader names itself
		 */
		PrimitiveArray dataBuffer = new PrimitiveArray(Int8.class, 0);

		ExternalArrayPointer pArray = new ExternalArrayPointer(dataBuffer);


		// With -1 the API allocates the name buffer itself. On return cchReaders holds its length
		// in characters, terminators included.
		Int32 cchReaders = new Int32(-1); // -1: let the API allocate the buffer
		Function.call("Winscard.dll", LIST_READERS, retVal,
				new Parameter[] {
			new Int32(hContext), // resource manager context
			new Pointer.Void(), // must be NULL. Not used
			new Pointer(pArray), // returned list of names is stored in a
			// character buffer.
			new Pointer(cchReaders), // buffer length
		});

		checkResult( (int)retVal.getValue() );


		//
		// The buffer is filled by the reader names,
		// separated by '\0' and ending with a empty string (ie. two '\0' at
		// the end).
		LinkedList retList = new LinkedList();



		/*
		 * read the returned buffer, free it and split the names
		 */
		int length = (int)cchReaders.getValue();
		// With a length of zero or less, an empty list is returned.
		if (length > 0)
		{
			// The native buffer is copied into dataBuffer here, before it is freed below.
			pArray.readArray( length );
			byte[] data = dataBuffer.getBytes();

			 // The API-allocated buffer is released only after getBytes has copied it. Reversing
			 // these steps would read freed memory.
			 Function.call( "Winscard.dll", FREE_MEMORY, retVal, new Parameter[] { 
				new Int32(hContext), // resource manager context
				pArray });
			checkResult( (int)retVal.getValue() );


			int last = 0;
			// The loop stops before the last byte, so the closing empty string is not added. For
			// example, "A\0B\0\0" with length 5 yields "A" and "B".
			for (int i = 0; i < length-1; i++){

				if (data[i] == 0)
				{
					// The names are decoded with the platform default charset.
					String str = new String(data, last, i-last);
					retList.add(str);
					last = i +1;
				}
			}
		}

		return retList;
	}

	/**
	 * SCardGetStatusChange - Calls SCardGetStatusChange and blocks the calling thread until a change occurs in its list of smart card readers.
	 * @param hContext			[in] Handle that was established through a previous call to SCardEstablishContext.
	 * @param timeout			[in] Maximum waiting time, in milliseconds. A value of INFINITE means there is no timeout.
	 * @param list			 	[in/out] array of SCARD_READERSTATE structures
	 */
	public static void SCardGetStatusChange(int hContext, int timeout, SCardReaderStateJNI[] list ) throws ISO_7816_4Exception
	{
		Int32 retVal = new Int32();
		// list.length is passed as the reader count, so every element in list is handed to the
		// API.
		ComplexArray array = new ComplexArray( list );
		Pointer pArray = new Pointer(array);

		Function.call("Winscard.dll", GET_STATUS_CHANGE, retVal,
				new Parameter[] {
			new Int32(hContext), 		// resource manager context
			new UInt32(timeout), 	// maximum waiting time, in milliseconds. value of INFINITE means there is no timeout.
			pArray,
			new UInt32( list.length )});

		checkResult( (int)retVal.getValue() );
	}


	/**
	 * Checks for the result of the called API, and throws an error if
	 * anything non zero is returned.
	 * @param retValue - value of the result ..
	 * @throws ISO_7816_4Exception - API Error
	 */
	private static void checkResult(int retValue) throws ISO_7816_4Exception
	{
		// Every nonzero return code counts as an error.
		if (retValue != 0)
		{
			// The code is shown as eight hex digits, for example 0x8010000C gives "SCardError
			// 8010000C".
			throw( new ISO_7816_4Exception( "SCardError " + String.format( "%1$08X", retValue ) ));

		}
	}
}
