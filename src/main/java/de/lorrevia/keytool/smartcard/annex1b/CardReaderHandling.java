/*
 * Keeps per-reader bookkeeping for the polling loop: the reader name, the PC/SC state seen last,
 * whether the reader is still listed and whether a card read is running. The poller passes each
 * new event state to hasCardEvent before storing it with setState, so the stored state is the one
 * from the previous round.
 */
package de.lorrevia.keytool.smartcard.annex1b;

import java.util.logging.Logger;

class CardReaderHandling
{
    private static final String className = CardReaderHandling.class.getName();
    private static final Logger logger = Logger.getLogger(className);

	/**
	 * Starts empty so getReaderName never returns null; the constructor keeps it when given null.
	 */
	private String readerName = "";
	private int state;
	private boolean available = true;
	private boolean reading = false;

    public CardReaderHandling(String readerName, int currentState)
    {
		logger.entering(className, "CardReaderRetryHandling");
		if ( readerName != null)
		{
			this.readerName = readerName;
		}

		state = currentState;
		
		logger.exiting(className, "CardReaderRetryHandling");
	}

	public boolean isAvailable() 
	{
		return available;
	}

	public void setAvailable(boolean available) 
	{
		this.available = available;
	}

	public int getState() 
	{
		return state;
	}

	public void setState(int currentState) 
	{
		this.state = currentState;
	}

	public boolean isReading() 
	{
		return reading;
	}

	public void setReading(boolean reading) 
	{
		
		logger.entering(className, "setReadingState", Boolean.toString(reading));
		
		this.reading = reading;
		logger.exiting(className, "setReading");
	}

	public String getReaderName() 
	{
		return readerName;
	}


	
	public void setReadResult(boolean readResult) 
	{
		logger.entering(className, "setReadingState", Boolean.toString(readResult));
		
		logger.exiting(className, "setReadingState");
	}

	/**
	 * True if the reader was unaware (0) or empty (0x10) before and the
	 * event state now reports a card (present 0x20 or mute 0x200).
	 */
	public boolean hasCardEvent(int eventState)
	{
		// Example: stored state 0x10 and event 0x20 give true; after setState(0x20) the same event
		// gives false, so one insertion triggers one read.
		boolean ret = false;
		if( state == 0 
			|| (state & 0x10) == 0x10)
		{
			if(( (eventState & 0x20) == 0x20) ||
					(eventState & 0x200) == 0x200)
				ret = true;
		}
		
		return ret;
	}
}
