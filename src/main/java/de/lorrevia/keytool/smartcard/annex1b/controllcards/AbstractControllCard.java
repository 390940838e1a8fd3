package de.lorrevia.keytool.smartcard.annex1b.controllcards;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.convert.ConvertByteData;
import de.lorrevia.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.lorrevia.keytool.smartcard.annex1b.ControllCard;
import de.lorrevia.keytool.smartcard.annex1b.ControllCardDataSource;
import de.lorrevia.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * Base for reading the files of a control card through one reader. Every stored file is appended
 * to dataBuffer with a 5-byte header. Subclasses supply the application identification read and
 * decide how its content sizes their own files.
 */
public abstract class AbstractControllCard {
    private final static String CLASS_NAME = AbstractControllCard.class.getName();
    protected static final int FID_ICC                   = 0x0002;
    protected static final int FID_IC                    = 0x0005;
    protected static final int FID_APPLICATION_IDENTIFICATION = 0x0501;
    protected static final int FID_IDENTIFICATION        = 0x0520;
    protected static final int FID_CARD_CERTIFICATE      = 0xC100;
    protected static final int FID_CA_CERTIFICATE        = 0xC108;
    protected static final int ICC_LENGTH                   = 25;
    protected static final int IC_LENGTH                    = 8;
    protected static final int CA_CERTIFICATE_LENGTH        = 194;
    protected static final int CARD_CERTIFICATE_LENGTH      = 194;
    private Logger      LOG               = Logger.getLogger(CLASS_NAME);
    private volatile boolean stopReading  = false;
    private   String        firstName      = "";
    private   String        surname        = "";
    private   String        cardNumber     = "";
    protected int           memberState    = -1;
    /**
     * Nothing in this class resets the buffer. Successive reads on one instance keep appending,
     * and readCardData returns all of it.
     */
    protected ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream(20000);
    protected String                readerName = "";
    /**
     * Handed to selectApplication as a String, which sends each char as its low byte. Every value
     * must therefore stay below 0x100.
     */
    protected                char[] applicationId = {0xFF, 0x54, 0x41, 0x43, 0x48, 0x4F};
    protected        boolean useRequestParameter = true;
    protected CardStatusLoggerIf statusLogger;
    protected ControllCardDataSource dataSource = new ControllCardDataSource();
    protected ControllCard              card       = null;

    /**
     * readerName stays "" until setReaderName is called. openCard binds the data source to that
     * name.
     */
    public AbstractControllCard (CardStatusLoggerIf cardStatusLogger) {
    	this.statusLogger = cardStatusLogger;
    }
    
    /**
     * A null logger leaves statusLogger null. Every read method calls it, so a logger is needed
     * before reading.
     */
    public AbstractControllCard (String readerName, CardStatusLoggerIf cardStatusLogger) throws ISO_7816_4Exception {
    	this.readerName = readerName;
    	if (cardStatusLogger != null) {
    		this.statusLogger = cardStatusLogger;
    	}
    }
    
    /** 
     * method to close the current reader. After using this method all reader resources will
     * be released.
     * 
     * @throws StarcosReturnCodeException is thrown in case an exception occurs during reader closing.
     */
    public void closeReader() throws StarcosReturnCodeException {
        LOG.entering( CLASS_NAME, "closeReader");
        try {
			dataSource.disconnect();
		} catch (ISO_7816_4Exception e) {
			throw new StarcosReturnCodeException(e);
		} finally {
			card = null;
		}
        LOG.exiting( CLASS_NAME, "closeReader");
    }
    protected abstract void    parseApplicationIdentification( byte[] data);
    /**
     * Returns the first data byte of the application identification file, or -1 on any failure. It
     * reads with storeData false, so dataBuffer is left unchanged.
     */
    public int readCardType() {

        byte[]      data    = null;
        int         retVal  = -1;
        boolean     allreadyOpened = card != null;

        try {
            if( !allreadyOpened)
                card = openCard();
            selectApplication( new String( applicationId));
            data = readFile( FID_APPLICATION_IDENTIFICATION, 0, 1, false, false);
            // Index 5 is the first byte after the 5-byte header. If reading was stopped, readFile
            // returns an empty array, this index throws, and the catch returns -1.
            retVal = ConvertByteData.convertUnsignedByteToInt( data[5]);

            if( !allreadyOpened)
                closeReader();
        } catch( Exception ex) {
            // on errors the reader is closed, a failed close is retried once
            try {
                closeReader();
            } catch( Exception ex1) {
                try {
                    closeReader();
                } catch( Exception ex2) {
                    ex2.printStackTrace();
                }
            }
            ex.printStackTrace();
            retVal = -1;
        }
        return retVal;

    }
    
    /**
     * Builds "C_" + UTC time as yyyyMMdd_HHmm + "_" + first initial + surname + "_" + 14 chars of
     * the card number + ".ddd". A company card gives "C_<time>_Company card_<14 hex chars>.ddd".
     */
    public String createFileName() {
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
            df.setTimeZone( TimeZone.getTimeZone("UTC"));
            String retVal = "C_";
            retVal += df.format( new Date(System.currentTimeMillis())) + "_";
            // Only the first character is used. An empty first name contributes nothing.
            if( firstName.length() >= 1)
                retVal += firstName.charAt(0);
            retVal += surname + "_";
            // cardNumber must hold at least 14 characters. Otherwise substring throws, and the
            // default "" always does.
            retVal += cardNumber.substring( 0, 14) + ".ddd";

            return retVal;
    }

    /** 
     * Queries whether a reader is open. A closed reader has no resources in use. Be 
     * aware that also a closed reader can have name assigned.
     * 
     * @return boolean value, with true in case the reader has resources in use, false otherwise, 
     */
    public boolean hasOpenReader() {

        LOG.entering( CLASS_NAME, "hasOpenReader");
        // Depends only on whether the card field is set.
        LOG.exiting( CLASS_NAME, "hasOpenReader", Boolean.toString( card != null));
        return card != null;
    }
    
    /** 
     * Queries wherther the method readCardData is stopped or not.
     * 
     * @return boolean value, with true in case reading should be stopped, otherwise false. 
     */
    public boolean isReadingStopped(){
        return stopReading;
    }
    
    /**
     * Replaces dataSource with a new one bound to the current readerName. The card is returned,
     * not stored, so callers assign it to card themselves.
     */
    public ControllCard openCard() throws StarcosReturnCodeException {
    	ControllCard ret = null;
    	try {
			this.dataSource = new ControllCardDataSource(readerName);
			ret = new ControllCard(dataSource);
		} catch (ISO_7816_4Exception e) {
			throw new StarcosReturnCodeException(e);
		}
    	return ret;
    	
    }

    
    /**
     * Header layout: fid high, fid low, flag (1 marks the hash block, 0 the file data), len high,
     * len low. Only the low 16 bits of fid and len are kept. For example, fid 0xC100 with len 194
     * gives C1 00 00 00 C2. If the array is too short, the exception is printed and swallowed,
     * leaving the header partly written.
     */
    protected void writeFileHeader( int fid, byte[] data, int position, int len, boolean isChecksum) {

        try {
            data[position + 0] = (byte)((fid & 0xFF00) >> 8);
            data[position + 1] = (byte)(fid & 0x00FF);
            if( isChecksum)
                data[position + 2] = (byte)1;
            else
                data[position + 2] = (byte)0;
            data[position + 3] = (byte)((len & 0xFF00) >> 8);
            data[position + 4] = (byte)((len & 0x00FF));
        }
        catch( Exception ex) {
        	ex.printStackTrace();
        }
    }
    /** 
     * Reads the application identification structure of the ControllCard. The Card has to be in 
     * the application used to perform this method. The application identification 
     * depends on the type of card. Therefore each type of card has a own application 
     * identification.
     * 
     * @param storeDataInBuffer true if the read data is appended to the internal buffer.
     * @return data of the file including the file header as built by readFile(int,int,int,boolean,boolean).
     * @throws StarcosReturnCodeException 
     */
    
    public abstract byte[] readApplicationIdentification ( boolean storeDataInBuffer) throws StarcosReturnCodeException;

    /** 
     * Reads all common files of the Card. The result of this operation is the content of 
     * the internal buffer, i.e. all stored files as built in 
     * readFile(int,int,int,boolean,boolean) including their file headers.
     * 
     * @return content of the internal buffer as byte array.
     * @throws StarcosReturnCodeException 
     */
    public byte[] readCardData() throws StarcosReturnCodeException{
        byte[]    data = null;
        boolean   allreadyOpened = card != null;

        // Cleared here so that a stop requested before this call does not suppress the new read.
        stopReading = false;

        if( !allreadyOpened)
            card = openCard();

        try {
        boolean storeDataInBuffer = true;

        data = readIcc( storeDataInBuffer);
        data = readIc( storeDataInBuffer);
        // ICC and IC are read before the application is selected. The remaining files are read
        // inside the application.
        selectApplication( new String( applicationId));
        
        // Always stored, whatever storeDataInBuffer says. It is parsed at once because subclasses
        // size their later files from it.
        data = readApplicationIdentification( true);
        // Offsets used by the parsers count the 5-byte header.
        this.parseApplicationIdentification(data);
        
        data = readCardCertificate( storeDataInBuffer);
        data = readCaCertificate( storeDataInBuffer);

        } finally {
            // the session is only closed if it was opened here
            if( !allreadyOpened)
                closeReader();
        }

        // Returns the whole buffer, including files stored by earlier calls.
        return dataBuffer.toByteArray();
    }


    /** 
     * Reads the CA certificate of the card. A 194 bytes long file. The Card 
     * has to be in application context to read this file.
     * 
     * @return data of the file including the file header as built by readFile(int,int,int,boolean,boolean).
     * @throws StarcosReturnCodeException 
     */
    public byte[] readCaCertificate( boolean storeDataInBuffer) throws StarcosReturnCodeException {
        statusLogger.setStatusText("ANNEX1B_CA_CERTIFICATE", 2);
        byte[] retVal = readFile( FID_CA_CERTIFICATE, 0, CA_CERTIFICATE_LENGTH, 
                false, storeDataInBuffer);
        return retVal;
    }

    /** 
     * Reads the card certificate of the card. A 194 bytes long file. The Card 
     * has to be in application context to read this file.
     * 
     * @return data of the file including the file header as built by readFile(int,int,int,boolean,boolean).
     * @throws StarcosReturnCodeException 
     */
    public byte[] readCardCertificate( boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_CARD_CERTIFICATE", 2);
        byte[] retVal = readFile( FID_CARD_CERTIFICATE, 0, CARD_CERTIFICATE_LENGTH,
                                    false, storeDataInBuffer);
        return retVal;
    }

    /** 
     * Reads the IC file of the card. This file is common to all Annex B card.
     * 
     * @return data of the file including the file header as built by readFile(int,int,int,boolean,boolean).
     * @throws StarcosReturnCodeException 
     */
    public byte[] readIc( boolean storeDataInBuffer) throws StarcosReturnCodeException {
		statusLogger.setStatusText("ANNEX1B_IC", 2);
        byte[] retVal = readFile( FID_IC, 0, IC_LENGTH, false, storeDataInBuffer);
        return retVal;
    }

    /** 
     * Reads the ICC File of the card. This file is commom to all Annex B card. 
     * 
     * @return data of the file including the file header as built by readFile(int,int,int,boolean,boolean).
     * @throws StarcosReturnCodeException 
     */
    public byte[] readIcc(boolean storeDataInBuffer) throws StarcosReturnCodeException {
    	statusLogger.setStatusText("ANNEX1B_ICC", 2);
        byte[] retVal = readFile( FID_ICC, 0, ICC_LENGTH, false, storeDataInBuffer);
        return retVal;
    }

    /** 
     * Reads a file on card in blocks of 200 bytes. Additionally a hash value can be 
     * read from the card. A file header is included in the returned data.
     * 
     * @param fid unique identifier of the file to read.
     * @param offset not evaluated, the file is always read from its start.
     * @param len number of data bytes which should be read.
     * @param performHashOfFile boolean value, with true:    read the hash over the file data and add it to
     *              return value.<br>
     *              False:   don't deal with hash value
     * @param storeData  Do (true) or do not (false) place the returned data (WITH headers)
     *                        in the internal #dataBuffer.
     * 
     * @return data of the file as byte array. In case of byte index: <br>
     * 0-1: File Id <br>
     * 2:   0 <br>
     * 3-4: Length (high byte first) <br>
     * 5..: Data of file<br>
     * If the hash is requested, a header of 5 bytes (File Id, 1, length 128) and 
     * the 128 bytes of the hash follow. If reading is stopped an empty array is returned.
     * @throws StarcosReturnCodeException 
     */
    protected byte[] readFile(int fid, int offset, int len, boolean performHashOfFile, boolean storeData) throws StarcosReturnCodeException {
        LOG.entering( CLASS_NAME, "readFile");

        // A stop is honoured before any card access, and the empty array is never stored.
        if (isReadingStopped())
        {
        	LOG.info("Leaving because stop reading was called. Called to read out fid " + fid);
            LOG.exiting( CLASS_NAME, "readFile");
            return new byte[0];
        }

        boolean allreadyOpened = card != null;
        if( !allreadyOpened)
            card = openCard();

        // 5 header bytes plus len. A hash adds a second 5-byte header and 128 hash bytes, which is
        // 133. For example, len 194 gives 199 bytes without a hash and 332 with one.
        int dataLength = 5 + len;
        if( performHashOfFile)
                dataLength += 133;
        byte[] retVal = new byte[dataLength];
        try {
        
        try {
            // P1 0x02 selects an elementary file under the current DF by fid. P2 0x0C requests no
            // response data.
            card.sendSelectFile((byte) 0x2, (byte) 0xC, fid);
            if (performHashOfFile)
            {
                // Issued right after the select and before any block is read, and only when a hash
                // is requested.
                card.performHashOfFile();
            }
        } catch (ISO_7816_4Exception e) {
            throw new StarcosReturnCodeException(e);
        }
        
        // Reads in blocks of up to 200 bytes, with the last block shortened. For example, len 422
        // reads 200, 200 and 22 bytes at offsets 0, 200 and 400. A stop is checked only between
        // blocks, and bytes not yet read stay zero.
        int countingOffset=0;
        int length=200;
        while (countingOffset<len && !isReadingStopped())
        {
        	LOG.info("EFID, countingOffset, length, isStopReading "+String.format("0x%04X", fid)+","+Integer.toString(countingOffset)+ ","+Integer.toString(length)+","+Boolean.toString(isReadingStopped()));
        	if ((countingOffset+200)>len)
        	{
        		length=len-countingOffset;
        	}
        	try {
				byte[] data = card.readBinary(countingOffset, length);
				// Copies exactly length bytes, so the card must return at least that many.
				System.arraycopy(data, 0, retVal, 5+countingOffset, length);
	            countingOffset+=200;				
			} catch (ISO_7816_4Exception e) {
				throw new StarcosReturnCodeException(e);
			}
        }
        
        LOG.info("State of stopReading when leaving reading loop: "+isReadingStopped());
        // Written after the loop with the requested len, even when a stop cut the loop short.
        writeFileHeader( fid, retVal, 0, len, false);
        if( performHashOfFile)
            if (!isReadingStopped())
            {
                try {
					byte[] data = card.readData();
					// The hash goes after the second header. For example, len 5 puts that header
					// at 10 and the hash at 15 to 142, for 143 bytes in total.
					System.arraycopy(data, 0, retVal,5 + len + 5, 128);
				
	            } catch (ISO_7816_4Exception e) {
					throw new StarcosReturnCodeException(e);
				}
                writeFileHeader( fid, retVal, 5 + len, 128, true);
            }
        
        } finally {
            // The session is closed only if this call opened it.
            if( !allreadyOpened)
                closeReader();
        }

        // A stopped read is returned but not stored, so the buffer never holds a partly read file.
        if( storeData && (!isReadingStopped())) {
            try {
                dataBuffer.write( retVal);
            } catch( IOException ex) {
                // write errors are ignored
            }
        }
        LOG.exiting( CLASS_NAME, "readFile");
        return retVal;

    }

    /**
     * Requires an open card. Unlike readFile, this method does not open one. P1 4 selects by name,
     * and P2 0x0C requests no response data.
     */
    public void selectApplication(String aid) throws StarcosReturnCodeException {
        if (isReadingStopped()) {
            return;
        }

        try {
			byte[] sendData = new byte[aid.length()];
			for (int i = 0; i < sendData.length; i++) {
				sendData[i] = (byte) aid.charAt(i);
			}
	        card.sendSelectFile((byte) 4, (byte) 0xC, sendData);
		} catch (ISO_7816_4Exception e) {
			throw new StarcosReturnCodeException(e);
		}

    }
    
    public void setMemberState( int memberstate) {
        memberState = memberstate;
    }

    public void setCardNumber( String cardnumber) {
        cardNumber = cardnumber;
    }

    public void setFirstName( String firstname) {
        firstName = firstname;
    }

    public void setReaderName( String readerName) {
        this.readerName = readerName;
    }

    public void setSurname( String surename) {
        surname = surename;
    }

    /** 
     * Signal for starting or continuing performing of ControllCard methods. After starting data reading. 
     * Via this method a e.g. ControllCard reading could be continued stopped with the method stopReading,
     * after a at least one time reading the card.
     */
    public void startReading() {
        LOG.entering( CLASS_NAME, "startReading");
        stopReading = false;
        LOG.exiting( CLASS_NAME, "startReading");
    }
    
    
    /** 
     * Signal for stopping of ControllCard methods while executing.
     * Because a stop with this command will not take effect before the current card 
     * command has finished there is no way to ensure if any prior commands 
     * have been executed or not. 
     */
    public void stopReading() {
    	LOG.entering( CLASS_NAME, "stopReading");
        // Checked by readFile before opening and between 200-byte blocks, and by selectApplication
        // and writeFile on entry.
        stopReading = true;
        LOG.exiting( CLASS_NAME, "stopReading");
    }
    
    /** 
     * Sets whether the reference data is used or not. 
     * @param useRequestParameter boolean value, with true: The reference data is used. <br>
     * false: No reference data is used.
     */
    public void setUseRequestParameter(boolean useRequestParameter) {
    	LOG.entering( CLASS_NAME, "useRequestParameter");
    	this.useRequestParameter = useRequestParameter;
        
    	LOG.exiting( CLASS_NAME, "useRequestParameter");
    }
	/**
	 * Does nothing when reading is stopped. Otherwise it selects fid and updates its content from
	 * offset, opening and closing the card only if it was not already open.
	 */
	public void writeFile( int fid, int offset, byte[] data)  throws StarcosReturnCodeException  {
        if (isReadingStopped()) {
            return;
        }
        boolean allreadyOpened = card != null;
        if( !allreadyOpened)
            card = openCard();

        try {
            card.sendSelectFile((byte) 0x2, (byte) 0xC, fid);
            card.sendUpdateBinary(offset, data);

        } catch (ISO_7816_4Exception e) {
			throw new StarcosReturnCodeException(e);
		}

        if( !allreadyOpened)
            closeReader();
    }

   
}
