/*
 * Watches every PC/SC reader for card insertion; when a card appears, it reads the card, stores
 * its data as a download file and notifies listeners. run loops on GetStatusChanged over a list of
 * CardReaderHandling entries whose first entry is the PnP notification pseudo reader. It calls
 * readCard on insertion, then rebuilds the list from the current reader names. readCard reports
 * progress to registered CardStatusLoggerIf objects and new files to DownloadInformer objects,
 * this instance among them. stop sets stopping, releases the context and, through closeReading,
 * waits for a running read.
 */
package de.lorrevia.keytool.smartcard.annex1b;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.SCardContext;
import de.ixsavio.tools.chipcard.WinScardJNI.SCardReaderStateJNI;
import de.ixsavio.tools.chipcard.WinScardJNI.WinScardJNI;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameFactory;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.lorrevia.keytool.smartcard.annex1b.controllcards.AbstractControllCard;
import de.lorrevia.keytool.smartcard.pcsc.winscard.WinsCardReturnCodeException;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ControllCardPolling implements Runnable, DownloadInformer, CardStatusLoggerIf
{
	private static final String CLASS_NAME = ControllCardPolling.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Hides CardStatusLoggerIf.STATE_4 with the same value, so both names give 4.
	 */
	public static final int STATE_4 = 4;

	ControllCardFactory cardFactory;

	volatile boolean running = false;

	String[] readerNames = new String[0];
	
	SCardContext context = null;
	String downloadPath = "";
	
	/**
	 * Raw lists: informers holds DownloadInformer objects and statusLoggers holds
	 * CardStatusLoggerIf objects, cast on each use.
	 */
	LinkedList informers = new LinkedList();
	LinkedList statusLoggers = new LinkedList();

	boolean readError = false;
	/**
	 * Volatile so that closeReading on another thread sees the card that readCard is using.
	 */
	volatile AbstractControllCard controllCard = null;
	/**
	 * Set by closeReading; readCard checks it after readCardData and then writes no file.
	 */
	private volatile boolean cancelled = false;
	private volatile boolean stopping = false;
	
	private int fileNameScheme = 0;
	
	/**
	 * Replaced, not edited, at the end of each loop round; index 0 holds the PnP pseudo reader.
	 */
	volatile LinkedList readers = new LinkedList();

	public ControllCardPolling(String downloadPath, int fileScheme) 
		throws WinsCardReturnCodeException
	{
		LOGGER.entering(CLASS_NAME, "ControllCardPolling", downloadPath);
		
		try {
			context = SCardContext.EstablishContext(WinScardJNI.SCARD_SCOPE.SCARD_SCOPE_USER);
			readerNames = context.ListReadersArray();
		}
		catch (ISO_7816_4Exception e) {
			throw new WinsCardReturnCodeException(e);
		}
		
		this.downloadPath = downloadPath;
		this.fileNameScheme = fileScheme;
		// This instance is the first informer, so each new download is also logged at FINEST by
		// newDownloadAvailable.
		addInformer((DownloadInformer) this);
		LOGGER.exiting(CLASS_NAME, "ControllCardPolling");
	}

	public static void main(String[] args) 
	{
		try
		{
			ControllCardPolling controllcardpolling = new ControllCardPolling("C:\\TISCompact\\DownloadArchive", 0);
			controllcardpolling.run();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	
	public void addInformer(DownloadInformer informer)
	{
		LOGGER.entering(CLASS_NAME, "addInformer");
		informers.add(informer);
		LOGGER.exiting(CLASS_NAME, "addInformer");
	}

	private void informNewDownload(String fileName)
	{
		LOGGER.entering(CLASS_NAME, "informNewDownload");
		for( int i = 0; i < informers.size(); i++ )
		{
			((DownloadInformer)informers.get(i)).newDownloadAvailable(fileName);	
		}
		LOGGER.exiting(CLASS_NAME, "informNewDownload");

	}
	
	public void removeInformer(DownloadInformer informer)
	{
		LOGGER.entering(CLASS_NAME, "removeInformer");
		informers.remove(informer);
		LOGGER.exiting(CLASS_NAME, "removeInformer");
	}

	public void addStatusLogger(CardStatusLoggerIf loggerIf)
	{
		LOGGER.entering(CLASS_NAME, "addStatusLogger");
		statusLoggers.add(loggerIf);
		LOGGER.exiting(CLASS_NAME, "addStatusLogger");
	}

	public void removeStatusLogger(CardStatusLoggerIf loggerIf)
	{
		LOGGER.entering(CLASS_NAME, "removeStatusLogger");
		statusLoggers.remove(loggerIf);
		LOGGER.exiting(CLASS_NAME, "removeStatusLogger");
	}
	
	public boolean isAnyReaderReading()
	{
		boolean retVal = false;
		// Starts at 1 because index 0 is the PnP pseudo reader, which is never read.
		for ( int i = 1; i < readers.size(); i++ )
		{
			retVal |= ((CardReaderHandling)readers.get(i)).isReading();
		}
		return retVal;
	}
	
	synchronized void readCard( CardReaderHandling reader )
	{
		LOGGER.entering(CLASS_NAME, "readCard");
		System.out.println( "Read card called " + reader.getReaderName());
		startLogger();
		// Status order for one read: STATE_6 with the reader name now, then STATE_9 with the
		// stored path, or STATE_4 with the exception message on failure.
		setStatusText(reader.getReaderName(), STATE_6);
		reader.setReading(true);
		// Reset for each read so that a cancel from an earlier read does not suppress this one.
		cancelled = false;
		readError = false;
		controllCard = null;

		try
		{
			controllCard = ControllCardFactory.getControllCard("CARDREADER", reader.getReaderName(), this);

			controllCard.byte_();

			//Read data from card
			byte[] data = controllCard.readCardData();
		
			if ( !cancelled )
			{
				// The temporary copy goes to the user's home folder, or to C: when user.home is
				// not set; the name factory is given this file's path.
				String tempFolder = System.getProperty("user.home", "C:");
			
			//	Create a temporary file to derive the correct file name
				File file = new File(tempFolder+"\\"+controllCard.createFileName());
				FileOutputStream fileOutputStream = new FileOutputStream(file, false);
			
			//Save as temporary file
				try {
					fileOutputStream.write(data);
				}
				finally {
					fileOutputStream.close();
				}

			//Run file name parser for the configured file name scheme
				CountrySpecificFileNameIf fileNameFactory = CountrySpecificFileNameFactory.createFilenameBuilder( file.getAbsolutePath(), fileNameScheme);
				String downloadFileName = fileNameFactory.getNewFilename();
			
			//File name should always be unique...
				downloadFileName = uniqueFileName(downloadPath, downloadFileName);

			//Write the real download file
				file = new File(downloadPath+"\\"+downloadFileName );
				// The same bytes are written a second time, now under the final name in
				// downloadPath, which uniqueFileName has made free.
				fileOutputStream = new FileOutputStream(file, false);
				try {
					fileOutputStream.write(data);
				}
				finally {
					fileOutputStream.close();
				}

			//Notify listeners
				informNewDownload(file.getAbsolutePath());
				setStatusText(file.getAbsolutePath(), STATE_9);
				System.out.println( "Download file stored at "+file.getAbsolutePath() );
			}
			readError = false;
		}
		catch( Exception ex )
		{
			LOGGER.log(Level.FINEST, "Exception catched", ex);
			readError = true;
			reader.setReadResult(false);
			setStatusText( ex.getMessage(), STATE_4);
			// The card is null if the factory itself failed, so a() is called only on a card that
			// was created; its failure is ignored so that the steps below still run.
			if ( controllCard != null )
			{
				try {
					controllCard.a();
				}
				catch (Exception ex2) 
				{
				}
			}
			
			readError = true;
		}
		// The reading flag is cleared last, after stopLogger, so closeReading and the end of run
		// keep waiting until the status loggers have been stopped.
		reader.setReadResult( readError == false );
		stopLogger();
		reader.setReading(false);
		LOGGER.exiting(CLASS_NAME, "readCard");
	}

	/**
	 * Example: if report.ddd exists in folder, tries report_1.ddd, then report_2.ddd, and so on
	 * until a name is free; the suffix goes before the last dot, so a.b.ddd becomes a.b_1.ddd.
	 */
	private String uniqueFileName(String folder, String downloadFileName)
	{
		String retVal = downloadFileName;
		int index = downloadFileName.lastIndexOf('.');
		File file = new File(folder+"\\"+retVal);
		int i = 1;
		while ( file.exists() == true )
		{
			retVal = downloadFileName.substring(0, index) +"_"+Integer.toString(i)+downloadFileName.substring(index);
			file = new File(folder+"\\"+retVal);
			i ++;
		}
		
		return retVal;
	}

	@Override
	public void run()
	{
		LOGGER.entering(CLASS_NAME, "run");
		running = true;
		// The PnP notification pseudo reader is tracked at index 0 so that GetStatusChanged also
		// reports readers being added or removed.
		readers = new LinkedList();
		readers.add(new CardReaderHandling("\\\\?PnP?\\Notification", 0));
		while ( running )
		{
			try
			{
				SCardReaderStateJNI[] newStructSCardReaderState = new SCardReaderStateJNI[readers.size()];

				for ( int i = 0; i < readers.size(); i++ )
				{
					CardReaderHandling reader = ((CardReaderHandling)readers.get(i));
					
					newStructSCardReaderState[i] = new SCardReaderStateJNI(reader.getReaderName()); 
					// Each entry carries the state seen in the previous round as its current
					// state.
					newStructSCardReaderState[i].setCurrentState(reader.getState());
				}

				context.GetStatusChanged( -1, newStructSCardReaderState );

				for ( int i = 1; i < readers.size(); i++ )
				{
					String readerName = newStructSCardReaderState[i].getReader();
					int eventState = newStructSCardReaderState[i].getEventState();
					int currentState = newStructSCardReaderState[i].getCurrentState();
					
					// hasCardEvent compares the previous state with the new event state before
					// setState overwrites it; a reader first seen with a card already inserted has
					// state 0 and is read in the next round.
					if (( ((CardReaderHandling)readers.get(i)).hasCardEvent(eventState) ) && stopping == false)
						readCard( ((CardReaderHandling) readers.get(i)));
								
					((CardReaderHandling) readers.get(i)).setState(eventState);
					LOGGER.log(Level.FINEST, "Card Reader " + readerName + " currentState: " + String.format("0x%1$08X", currentState) + " eventState "  + String.format("0x%1$08X", eventState));
				}

				((CardReaderHandling) readers.get(0)).setState(newStructSCardReaderState[0].getEventState());
				LOGGER.log(Level.FINEST, "Card Reader " + newStructSCardReaderState[0].getReader() + "currentState " + String.format("0x%1$08X", newStructSCardReaderState[0].getCurrentState()) + " eventState " + String.format("0x%1$08X", newStructSCardReaderState[0].getEventState()));

				readerNames = context.ListReadersArray();

				// Marks each real reader unavailable unless its name is still listed; index 0 is
				// skipped, so the pseudo reader keeps available true and survives the rebuild.
				for ( int i = 1; i < readers.size(); i++ ) 
				{
					((CardReaderHandling) readers.get(i)).setAvailable(false);
					for ( int j = 0; j < readerNames.length; j++ ) 
					{
						if ( ((CardReaderHandling) readers.get(i)).getReaderName().equals(readerNames[j]))
							((CardReaderHandling) readers.get(i)).setAvailable(true);						
					}
				}
				
				LinkedList temp = new LinkedList();
				for (int i = 0; i < readers.size(); i++)
				{
					if (((CardReaderHandling) readers.get(i)).isAvailable())
					{
						temp.add(readers.get(i));
					}
					else
					{
						LOGGER.log(Level.FINEST, "Remove reader to list. ReaderName: " + " " +  ((CardReaderHandling) readers.get(i)).getReaderName());
					}
				}
				// Adds an entry with state 0 for each listed name not yet in temp; j starts at 1,
				// so the pseudo reader's name is never compared.
				for (int i = 0; i < readerNames.length; i++)
				{
					boolean insert = true;
					
					for (int j = 1; j < temp.size(); j++)
					{
						if (((CardReaderHandling) temp.get(j)).getReaderName().equals(readerNames[i]))
							insert = false;
					}

					if (insert == true)
					{
						LOGGER.log(Level.FINEST, "Add new reader to list. ReaderName: " + readerNames[i]);
						temp.add(new CardReaderHandling(readerNames[i], 0));
					}
				}
				readers = temp;
			}
			catch ( ISO_7816_4Exception ex )
			{
				LOGGER.log(Level.FINEST, "Exception catched", ex);
				stopLogger();
				setStatusText(ex.getMessage(), STATE_4);
				try 
				{
					// On a PC/SC error the loop pauses one second before retrying; other
					// exceptions retry at once.
					Thread.sleep(1000);
				}
				catch (Exception ex1)
				{
				}
					
			}
			catch ( Exception ex )
			{
			LOGGER.log(Level.FINEST, "Exception catched", ex);
				stopLogger();
				setStatusText(ex.getMessage(), STATE_4);
			}

		}
		
		// After the loop ends, run returns only when no reader is marked reading.
		while (isAnyReaderReading())
		{
			try
			{
				Thread.sleep(500);
			}
			catch ( InterruptedException ex1 )
			{
				
			}
		}
	}

	public void stop()
	{
		LOGGER.entering(CLASS_NAME, "stop");
		
		// Set before the context is released so that a card event still pending starts no new
		// read.
		stopping = true;
		try
		{
			context.ReleaseContext();
		}
		catch (ISO_7816_4Exception e)
		{
			e.printStackTrace();
		}
		// running is cleared only after closeReading returns, which waits for a running read when
		// a card object exists.
		closeReading();
		running = false;
		LOGGER.exiting(CLASS_NAME, "stop");
	}

	public void closeReading()
	{
		// Does nothing when no card has been created yet; otherwise it waits in steps of 500 ms
		// until no reader reports reading, and prints rather than rethrows any exception,
		// including one from try_.
		if ( controllCard != null )
		{
			try
			{
				LOGGER.log(Level.FINEST, "Close reading!");
				// Sets cancelled first, then waits for the running read to finish.
				cancelled = true;
				controllCard.try_();
				while( isAnyReaderReading() )
				{
					try
					{
						Thread.sleep(500);
					}
					catch ( InterruptedException ex1 )
					{
					
					}
				}
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public void newDownloadAvailable(String filename)
	{
		LOGGER.entering(CLASS_NAME, "newDownloadAvailable");
		DateFormat df = SimpleDateFormat.getTimeInstance();
		LOGGER.log(Level.FINEST, df.format(new Date(System.currentTimeMillis())) + " --> new download available: " + filename);
		LOGGER.exiting(CLASS_NAME, "newDownloadAvailable");
	}
	
	@Override
	public void setStatusText( String text, int state )
	{
		LOGGER.entering(CLASS_NAME, "setStatusText");
		for ( int i = 0; i < statusLoggers.size(); i++ )
		{
			((CardStatusLoggerIf)statusLoggers.get(i)).setStatusText( text, state );
		}
		LOGGER.exiting(CLASS_NAME, "setStatusText");
	}
	
	@Override
	public void startLogger()
	{
		LOGGER.entering(CLASS_NAME, "startLogger");
		for ( int i = 0; i < statusLoggers.size(); i++ )
		{
			((CardStatusLoggerIf)statusLoggers.get(i)).startLogger();
		}
		LOGGER.exiting(CLASS_NAME, "startLogger");
	}

	@Override
	public void stopLogger()
	{
		LOGGER.entering(CLASS_NAME, "stopLogger");
		for ( int i = 0; i < statusLoggers.size(); i++ )
		{
			((CardStatusLoggerIf)statusLoggers.get(i)).stopLogger();
		}
		LOGGER.exiting(CLASS_NAME, "stopLogger");
	}
}
