package de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile;

import de.ixsavio.tools.conversion.Convert;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;

/**
 * The Class EfApplicationIdentification.
 * The companycard version of the EfApplicationIdentification.
 */
public class EfApplicationIdentification extends EfApplicationIdentificationCommon {
	/** EF Data for typeOfTachographCardId */
	private int typeOfTachographCardId = 0;
	/** EF Data for cardStructureVersion */
	private int cardStructureVersion = 0;
	/** EF Data for NoOfCompanyActivityRecords */
	private int noOfCompanyActivityRecords = 0;

	/** FID of EF_APPLICATION_IDENTIFICATION */
	private static final int EF_ID = 0x0501;

	/** Expected total length of the EF (header included) */
	private int DATALEN = 10;

	/** Indexes into array of calculated data len of each field */
	private final static int ID_TYPE_OF_TACHOGRAPH_CARD_ID = 2;
	/**
	 * Each ID equals the parser state that reads that field, so datalen[state] is the field's
	 * width in bytes. ID_END equals datalen.length and STATE_FINISH.
	 */
	private final static int ID_CARD_STRUCTURE_VERSION = 3;
	private final static int ID_NO_OF_COMPANY_ACTIVITY_RECORDS = 4;
	private final static int ID_END = 5;
	
	/** Datalenght of all fields */
	private static final int[] datalen = {3,2,1,2,2};

	/**
	 * Private constructor, use getInstance().
	 */
	private EfApplicationIdentification(){
	}
	
	/**
	 * Creates a new instance of EfApplicationIdentification.
	 *
	 * @return a new instance of EfApplicationIdentification
	 */
	public final static EfApplicationIdentification getInstance(){
		// Always a new object, so DATALEN starts at 10 for each parse. parseData raises it to 133
		// in checksum mode, and a second call on the same object would check the size against 133.
		return new EfApplicationIdentification();
	}	

	/**
	 * Parses the data.
	 * 
	 * @param data the data
	 * @param parseposition the parseposition
	 * 
	 * @return the next position of array to parse
	 * 
	 * @exception ParsingException 
	 * 
	 * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon#parseData(byte[], int)
	 */
	public int parseData(byte[] data, int parseposition) throws ParsingException{
		boolean error = false;
		
		// Check length of data
		if (data == null || data.length < DATALEN)
			throw new ParsingException("DATASIZE_MISMATCH");
		
		// States 0 to 4 index datalen. States 253 and 254 lie outside it, so no width is added
		// after them.
		final int STATE_PRE_PARSE = 0;						// Initial State
		final int STATE_LEN = 1;							// Parse len
		final int STATE_LEN_CERTIFICATE = 254;				// Parse len
		final int STATE_TYPE_OF_TACHOGRAPH_CARD_ID = 2;		// Parse typeOfTachographCardId
		final int STATE_CARD_STRUCTURE_VERSION = 3;			// Parse cardStructureVersion
		final int STATE_NO_OF_COMPANY_ACTIVITY_RECORDS = 4;// Parse noOfCompanyActivityRecords
		final int STATE_IGNORE_CERTIFICATE = 253;			// Ignore optional certificate String	
		final int STATE_FINISH = 5;							// End state (after successful parsing)
		int state = STATE_PRE_PARSE;		// Next state to be executed
		int oldstate = state;		// Last sate executed
		int position = parseposition;
		boolean checksum = false;  		// Are we using checksum?
		
		// A wrong FID or length ends the loop, and a ParsingException is thrown after it.
		while (state != STATE_FINISH && !error){
			oldstate = state;
			switch (state){
			case STATE_PRE_PARSE:
				fid = Convert.convertUnsignedByteArrayToInt(data,position,2);
				if (fid != EF_ID) error = true;
				// Only the value 0x01 selects checksum mode. Any other byte is parsed with the
				// plain layout.
				if (data[position+2] == 0x01) checksum = true;
				state = STATE_LEN;
				break;
			case STATE_LEN:
			case STATE_LEN_CERTIFICATE:
				len = Convert.convertUnsignedByteArrayToInt(data,position,2);
				if (checksum) DATALEN = 133;
				// The header is 5 bytes (FID 2, flag 1, len 2). So len must be 5 without checksum
				// (1 + 2 + 2 field bytes) and 128 with it.
				if (len+5 != DATALEN) error = true;
				if (checksum){
					// Special: there is a 128 byte certificate String if checksum is 1
					// We will ignore it now
					state = STATE_IGNORE_CERTIFICATE; // Ignore Certificate
				}else{
					// Normal Mode: Execute next state
					state = STATE_TYPE_OF_TACHOGRAPH_CARD_ID;
				}
				break;
			case STATE_TYPE_OF_TACHOGRAPH_CARD_ID:
				typeOfTachographCardId = Convert.convertUnsignedByteToInt(data[position]);
				state = STATE_CARD_STRUCTURE_VERSION;
				break;
			case STATE_CARD_STRUCTURE_VERSION:
				cardStructureVersion = Convert.convertUnsignedByteArrayToInt(data,position,datalen[state]);
				state = STATE_NO_OF_COMPANY_ACTIVITY_RECORDS;
				break;
			case STATE_NO_OF_COMPANY_ACTIVITY_RECORDS:
				noOfCompanyActivityRecords = Convert.convertUnsignedByteArrayToInt(data,position,datalen[state]);
				state = STATE_FINISH;
				break;
			case STATE_IGNORE_CERTIFICATE:
				// Skips len bytes: from position 0 this gives 3 + 2 + 128 = 133. The three card
				// fields are not read in this mode and keep their initial 0.
				position += len;
				// After ignoring, parsing is finished
				state = STATE_FINISH;
				// Set so that the width step after the switch adds nothing on top of the skip.
				oldstate = STATE_FINISH;
				break;
			}
			// The finish state has no field length of its own
			if (oldstate < datalen.length) position += datalen[oldstate];
		} // while
		if (error)
			throw new ParsingException("PARSING_ERROR");
		// Without checksum, starting at 0: header 3 + 2, then fields 1 + 2 + 2, so 10 is returned.
		return position;
	}

	/**
	 * Gets the type of tachograph card id.
	 * 
	 * @return the type of tachograph card id
	 * 
	 * @see de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon#getTypeOfTachographCardId()
	 */
	public int getTypeOfTachographCardId() {
		return typeOfTachographCardId;
	}
	
	/**
	 * Gets the card structure version.
	 * 
	 * @return the card structure version
	 */
	public int getCardStructureVersion() {
		return cardStructureVersion;
	}
	
	/**
	 * Gets the no of company activity records.
	 * 
	 * @return the no of company activity records
	 */
	public int getNoOfCompanyActivityRecords() {
		return noOfCompanyActivityRecords;
	}
	
}
