/*
 * Reacts to card-terminal events: on insertion it connects, selects a file, starts secure
 * messaging, reads a three-byte header, a license file and a log file, parses them into record
 * maps, settles the current log record, and offers each registered listener the licenses it
 * accepts. Listeners live in one static Vector shared by every instance, and each notification
 * works on a clone so the set can change while callers are running. Using up a license goes
 * through startLicensing, which writes a log record and then the reduced count, followed by
 * finish, which marks that record done. Both rely on cardInserted having filled header, logData
 * and the maps.
 */
package de.ixsavio.tools.chipcard.dtcoupdatecard;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.ISO_7816.SendRequestIF;
import de.ixsavio.tools.chipcard.TerminalEvent;
import de.ixsavio.tools.chipcard.TerminalEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;

public class DTCOLicenseCard implements TerminalEventListener, SendRequestIF
{
	/**
	 * Set on each insertion; sendRequest transmits every command through it, so it must be
	 * assigned before the APDU helper sends anything.
	 */
	CardChannel channel = null;
	/**
	 * Assigned only after the first select succeeds; cardRemoved compares against it to ignore
	 * removals from other terminals.
	 */
	CardTerminal terminal = null;
	/**
	 * header[1] is the number of license records and header[2] the number of log records, both
	 * read as signed bytes.
	 */
	private byte[] header;
	/**
	 * 28 bytes per license record, laid out as LicenseEntry parses them.
	 */
	private byte[] licenseData;
	/**
	 * One leading byte used to pick the current log record, then 13 bytes per log record.
	 */
	private byte[] logData;
	private DTCOLicenseCardAPDU apdu = null; 
	/**
	 * Keyed by record index, so getLicenseEntry and processLastLog can look records up by the
	 * numbers stored in log records.
	 */
	private HashMap licenseEntries = new HashMap<>();
	private HashMap logEntries = new HashMap<>();

	/**
	 * Runs the whole download in a fixed order and returns true only if every card command
	 * succeeded. A CardException is reported with error code -1, an ISO_7816_4Exception with its
	 * own code, and both return false. Listeners get cardInserted and downloadStarted before
	 * secure messaging starts, so a later failure still reaches them as downloadFailed.
	 */
	@Override
	public boolean cardInserted(TerminalEvent terminalEvent) {
		try
		{
			CardTerminal temp = terminalEvent.getTerminal();  
			// "*" lets the terminal use any available protocol.
			Card card = temp.connect("*");  
			channel = card.getBasicChannel();

			// The helper sends through this object's sendRequest, which is why channel is set
			// first.
			apdu = new DTCOLicenseCardAPDU(this); 
			apdu.sendSelectFile((byte)1, (byte)12, 1536);

			// A card whose first select fails never becomes the tracked terminal.
			terminal = temp;
			fireCardInserted();
			fireDownloadStarted();

			apdu.startSecureMessaging();
			// readCardHeader must come first because both loaders size their loops from header,
			// and licenses load before logs because each non-empty log record looks up its license
			// record while parsing.
			readCardHeader(); 
			loadLicenseEntries();
			loadLogEntries();

			// Repairs an interrupted update on the card before listeners are offered licenses.
			processLastLog();
			notifyLicenses();
			return true;
 
		}
		catch (CardException ce)
		{
			fireDownloadFailed(ce.getMessage(), (short)-1);
		}
		catch (ISO_7816_4Exception e)
		{
			fireDownloadFailed(e.getMessage(), e.getErrorCode());
		}


		return false;
	}

	@Override
	public boolean cardRemoved(TerminalEvent event) {

		if (event.getTerminal().equals(terminal))
		{
			fireCardRemoved();
			terminal = null;
			return true;
		}
		return false;
	}

 
  
	/**
	 * For each listener, every non-empty log record with the listener's UID is registered through
	 * addLicense with count -1 unless that module and submodule are already set. Then every
	 * non-empty license record with a positive count that the listener validates is wrapped in a
	 * License, and the list goes out through downloadCompleated.
	 */
	private  void notifyLicenses() {
		// Make a clone and work on that!
		Vector temp = null;
		// Only need to fire when have data...
		if (listeners != null && !listeners.isEmpty())
		{
			synchronized(listeners) {
				temp = (Vector)listeners.clone();
			}
			for (Iterator iter = temp.iterator(); iter.hasNext(); ) 
			{
				DTCOLicenseCardListener l=((DTCOLicenseCardListener)iter.next());
				UID uid = l.getUID();

				for (Iterator iter2 = logEntries.values().iterator(); iter2.hasNext(); ) 
				{
					LogEntry logEntry = (LogEntry)iter2.next();
					if (logEntry.isEmpty() == false  && logEntry.getUid().equals(uid))
					{
						if (l.isLicenseSet(logEntry.getModuleId(), logEntry.getSubModuleId()) == false)
							l.addLicense(logEntry.getModuleId(), logEntry.getSubModuleId(), -1);
					}
				}

				Vector licenses = new Vector();
				for (Iterator iter2 = licenseEntries.values().iterator(); iter2.hasNext(); ) 
				{
					LicenseEntry licenseEntry = (LicenseEntry)iter2.next();

					if (licenseEntry.isEmpty() == false && 
							licenseEntry.getLicenseCount() > 0 
							&& l.validateLicense(licenseEntry)) 
						licenses.add(new License(this, l, licenseEntry));
				} 


				l.downloadCompleated(licenses);
			}
		}
	
	}

	/**
	 * Picks the current log record from the leading log byte: 0 wraps to the last record, anything
	 * else steps back one. With header[2] = 10, a leading byte of 0 selects record 9 and 4 selects
	 * record 3.
	 */
	private void processLastLog() {

		int lastLog = logData[0];

		if (lastLog == 0) {
			lastLog = header[2] - 1;
		} else {
			lastLog--;
		}
		
		LogEntry logEntry =  (LogEntry) logEntries.get(lastLog);

		try
		{
			if (logEntry.isEmpty() == false)
				switch (logEntry.getState())
				{
				case (byte)0x00: // Das Update wurde vollstaendig durchgefuehrt.
					break;
				case (byte)0x02: // Das Update wird gerade durchgefuehrt. 
					// The update is finished if the card's license count already equals the count
					// the log expected, meaning the count write reached the card; otherwise it is
					// rolled back. Log newCount 4 with license count 4 finishes.
					if (((LicenseEntry) licenseEntries.get(logEntry.getIndex())).getLicenseCount() == logEntry.getNewCount())
						logEntry.finish(apdu);
					else
						logEntry.rollBack(apdu);
					break;
				// Every other state is rolled back.
				default:
					logEntry.rollBack(apdu);
				}
		}
		catch (ISO_7816_4Exception e)
		{
			// Card errors here are only printed; the download continues.
			e.printStackTrace();
		}
		 
	}

	/**
	 * A header[1] above 127 is negative as a byte, so the loop runs zero times.
	 */
	private void loadLicenseEntries() {
		for (int i = 0; i < header[1] ; i++)
		{
			LicenseEntry licenseEntry = new LicenseEntry(licenseData, i);
			licenseEntries.put(i,licenseEntry);
		}		
	}

	private void loadLogEntries() {
		for (int i = 0; i < header[2] ; i++)
		{
			LogEntry logEntry = new LogEntry(logData, i, this);
			logEntries.put(i,logEntry);
		}
		
	}

	/**
	 * Selects and reads the three files in turn, with lengths taken from the header: header[1] = 5
	 * and header[2] = 10 read 140 license bytes and 131 log bytes.
	 */
	private void readCardHeader() throws ISO_7816_4Exception  
	{
		//FileHeader 
		apdu.sendSelectFile((byte)2, (byte)12, 0x601);
		header = apdu.readBinary(0,3); 

		// LicenseFile
		apdu.sendSelectFile((byte)2, (byte)12, 0x602);
		licenseData = apdu.readBinary(0,28 * header[1] );

		// LogFile
		apdu.sendSelectFile((byte)2, (byte)12, 0x603);
		logData = apdu.readBinary(0,1 + 13 * header[2] ); 

	}



	/**
	 * Raw command bytes go out on the basic channel and the full response, data plus status word,
	 * comes back; a CardException is rewrapped so callers only deal with ISO_7816_4Exception.
	 */
	@Override
	public byte[] sendRequest(byte[] data) throws ISO_7816_4Exception {
		try
		{
			ResponseAPDU respApdu = channel.transmit(new CommandAPDU(data) ); 
			return respApdu.getBytes();  
		} catch (CardException e) {
			throw new ISO_7816_4Exception(e); 
		}
		 
	}
	
	// Event methods/
	
	private static Vector listeners = null;
	
	/**
	 * Every card instance notifies this same static set. The class lock guards lazy creation, and
	 * the Vector's own lock guards changes against the cloning in the fire methods.
	 */
	public static synchronized void addDTCOLicenseCardListener(DTCOLicenseCardListener l) {
		if (listeners == null) {
			listeners = new Vector();
		}
		synchronized(listeners) {
			listeners.addElement(l);
		}
	}
	
	/**
	 * Takes a DTCOLicenseCardListener out of the shared set; does nothing before any listener was
	 * added.
	 */
	public static synchronized void removeTerminalEventListener(DTCOLicenseCardListener l) {
		if (listeners != null) {
			synchronized(listeners) {
				listeners.removeElement(l);
			}
		}
	}
	

	/**
	 * Snapshots the listeners under their lock and calls them outside it, so a listener may
	 * register or unregister during the call.
	 */
	protected void fireCardInserted() {
		// Make a clone and work on that!
		Vector temp = null;
		// Only need to fire when have data...
		if (listeners != null && !listeners.isEmpty())
		{
			synchronized(listeners) {
				temp = (Vector)listeners.clone();
			}
			for (Iterator iter = temp.iterator(); iter.hasNext(); ) 
				((DTCOLicenseCardListener)iter.next()).cardInserted();
		}
	}

	protected void fireDownloadStarted() {
		// Make a clone and work on that!
		Vector temp = null;
		// Only need to fire when have data...
		if (listeners != null && !listeners.isEmpty())
		{
			synchronized(listeners) {
				temp = (Vector)listeners.clone();
			}
			for (Iterator iter = temp.iterator(); iter.hasNext(); ) 
				((DTCOLicenseCardListener)iter.next()).downloadStarted();;
		}
	}
	

	/**
	 * cardInserted passes -1 as the code for errors that carry none.
	 */
	protected void fireDownloadFailed(String errorMessage, short errorcode) {
		// Make a clone and work on that!
		Vector temp = null;
		// Only need to fire when have data...
		if (listeners != null && !listeners.isEmpty())
		{
			synchronized(listeners) {
				temp = (Vector)listeners.clone();
			}
			for (Iterator iter = temp.iterator(); iter.hasNext(); ) 
				((DTCOLicenseCardListener)iter.next()).downloadFailed(errorMessage, errorcode);
			;
		}
	}

	protected void fireCardRemoved() {
		// Make a clone and work on that!
		Vector temp = null;
		// Only need to fire when have data...
		if (listeners != null && !listeners.isEmpty())
		{
			synchronized(listeners) {
				temp = (Vector)listeners.clone();
			}
			for (Iterator iter = temp.iterator(); iter.hasNext(); ) 
				((DTCOLicenseCardListener)iter.next()).cardRemoved();
		}
	}
	
	/**
	 * Used by LogEntry while parsing; returns null for an index that was not loaded.
	 */
	public LicenseEntry getLicenseEntry(int licenseFileRecord) {
		return (LicenseEntry) licenseEntries.get(licenseFileRecord);
	}

	/**
	 * Uses the same current log record as processLastLog. Returns null without touching the card
	 * if the request exceeds the count, e.g. count 3 with 5 requested. The log record is written
	 * before the count, so an interruption leaves state 0x02 with a count that processLastLog can
	 * compare to decide between finish and rollback.
	 */
	public LogEntry startLicensing(LicenseEntry licenseEntry, UID uid, int noLicenses) throws ISO_7816_4Exception  {
		int lastLog = logData[0];

		if (lastLog == 0) {
			lastLog = header[2] - 1;
		} else {
			lastLog--;
		}

		LogEntry logEntry =  (LogEntry) logEntries.get(lastLog);

		if (licenseEntry.getLicenseCount() - noLicenses >= 0)
		{
			logEntry.prepare(apdu, licenseEntry.getIndex(), uid, licenseEntry.getLicenseCount() - noLicenses);
			licenseEntry.updateCount(apdu, noLicenses);
			return logEntry;
		}
		return null;
	}

	/**
	 * Expects the record returned by startLicensing.
	 */
	public void finish(LogEntry logEntry) throws ISO_7816_4Exception { 
		logEntry.finish(apdu);
		
	}
}
