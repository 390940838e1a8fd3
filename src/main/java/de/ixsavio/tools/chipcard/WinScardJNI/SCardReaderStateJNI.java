package de.ixsavio.tools.chipcard.WinScardJNI;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Int8;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

/**
 * JNI structure for the system structure SCARD_READERSTATE
 *
 */
public class SCardReaderStateJNI extends Structure
{
	/**
	 * These state values are bit flags, combined with OR, for currentState and eventState. The
	 * cast in the getters keeps the bit pattern, so masks still apply.
	 */
	public final static int SCARD_STATE_UNAWARE     = 0x00000000;		// The application is unaware of the current state, and would like to know. The use of this value results in an immediate return from state transition monitoring services. This is represented by all bits set to zero.
	public final static int SCARD_STATE_IGNORE      = 0x00000001;		// The application requested that this reader be ignored. No other bits will be set.
	public final static int SCARD_STATE_CHANGED     = 0x00000002;		// This implies that there is a difference between the state believed by the application, and the state known by the Service Manager. When this bit is set, the application may assume a significant state change has occurred on this reader.
	public final static int SCARD_STATE_UNKNOWN     = 0x00000004;		// This implies that the given reader name is not recognized by the Service Manager. If this bit is set, then SCARD_STATE_CHANGED and SCARD_STATE_IGNORE will also be set.
	public final static int SCARD_STATE_UNAVAILABLE = 0x00000008;		// This implies that the actual state of this reader is not available. If this bit is set, then all the following bits are clear.
	public final static int SCARD_STATE_EMPTY       = 0x00000010;		// This implies that there is not card in the reader. If this bit is set, all the following bits will be clear.
	public final static int SCARD_STATE_PRESENT     = 0x00000020;		// This implies that there is a card is present in the reader.
	public final static int SCARD_STATE_ATRMATCH    = 0x00000040;		// This implies that there is a card is present in the reader with an ATR matching one of the target cards. If this bit is set, SCARD_STATE_PRESENT will also be set. This bit is only returned on the SCardLocateCard() service.
	public final static int SCARD_STATE_EXCLUSIVE   = 0x00000080;		// This implies that the card in the reader is allocated for exclusive use by another application. If this bit is set, SCARD_STATE_PRESENT will also be set.
	public final static int SCARD_STATE_INUSE       = 0x00000100;		// This implies that the card in the reader is in use by one or more other applications, but may be connected to in shared mode. If this bit is set, SCARD_STATE_PRESENT will also be set.
	public final static int SCARD_STATE_MUTE        = 0x00000200;		// This implies that the card in the reader is unresponsive or not supported by the reader or software.
	public final static int SCARD_STATE_UNPOWERED   = 0x00000400;		// This implies that the card in the reader has not been powered up.

	/**
	 * The fields are declared in the same order they are passed to init.
	 */
	private AnsiString reader   = new AnsiString("");
    private Pointer readerPointer   = new Pointer(reader);
	private Pointer.Void userData = new Pointer.Void();
    private UInt32 currentState = new UInt32();
	private UInt32 eventState = new UInt32();
	private UInt32 atrLength = new UInt32 ();
    /**
     * The ATR buffer is a fixed 36 bytes.
     */
    private PrimitiveArray atr = new PrimitiveArray(Int8.class, 36);



    /**
     * Constructor
     */
    public SCardReaderStateJNI()
    {
        // The order of this array is the native memory layout of SCARD_READERSTATE. Reordering,
        // adding or dropping a member misaligns every field after it.
        init(new Parameter[]{readerPointer, userData, currentState, eventState, atrLength, atr  });
	}

	/**
	 * copy Constructor
	 * @param param
	 */
	public SCardReaderStateJNI(SCardReaderStateJNI param)
	{
        // this() must build the member layout first, so initFrom has a matching structure to copy
        // into.
        this();
		initFrom(param);
    }

    /**
     * clone
     * @return clone of myself
     * @see com.jniwrapper.Structure#clone()
     */
    public Object clone()
    {
        return new SCardReaderStateJNI(this);
    }

	/**
	 * Constructor
	 * @param readerStr
	 */
	public SCardReaderStateJNI(String readerStr)
	{	
		// reader and readerPointer are replaced before init, so the structure points at this name
		// and not at the empty default.
		reader = new AnsiString(readerStr);
        readerPointer = new Pointer(reader);
        init(new Parameter[]{readerPointer, userData, currentState, eventState, atrLength, atr});
    }


	/** @return name of the reader */
	public String getReader() { return reader.getValue() ;}

	/** @return current state of the reader EventState */
	public int getCurrentState() { return (int)currentState.getValue() ;}
	/** set current state of the reader */
	public void	setCurrentState( int currentState ) { this.currentState.setValue( currentState ); }

	/** @return new state of the reader EventState */
	public int getEventState() { return (int)eventState.getValue() ;}
	/** set new state of the reader */
	public void	setEventState( int eventState ) { this.eventState.setValue( eventState ); }

	/** @return array sized to the ATR length of the card in this reader */
	public byte[] getATR()
	{
		int size = (int)atrLength.getValue();
		byte[] ret = new byte[size];
		for (int i = 0; i < size; i++)
		{
			ret[i] = (byte)((Int8)atr.getElement(i)).getValue();
		}
		return ret;
	}
}
