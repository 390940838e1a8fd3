/*
 * Base for reading a tachograph card over APDUs. initFiles fills an ordered list of File steps,
 * and readCard runs each step's execute against this card, then afterReadCard. The bytes read live
 * in FileData entries keyed by toFileKey, and indexToKey records the order the entries were
 * created. toArray follows that order to join every non-temp entry into one byte image. The copy
 * constructors share the source card's maps, so a subclass built from a generic card keeps the
 * data already read and adds its own steps through initFiles.
 */
package de.ixsavio.tools.chipcard.annex1b;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4PinException;
import de.ixsavio.tools.chipcard.annex1b.file.DF_FileTACHO;
import de.ixsavio.tools.chipcard.annex1b.file.EF_FileRead;
import de.ixsavio.tools.chipcard.annex1b.file.File;
import de.ixsavio.tools.convert.ConvertByteData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

public class IcIccCard implements DataIf{
	
	/**
	 * Steps that readCard runs in insertion order. Each constructor fills the list only through
	 * initFiles.
	 */
	protected Vector files = new Vector();	
	protected HashMap fileDataMap = new HashMap();
	/**
	 * Maps each creation index to its key. removeFile leaves these entries in place, so toArray
	 * checks for null.
	 */
	protected HashMap indexToKey = new HashMap();	
	protected HashMap factors = new HashMap();
	/**
	 * Next creation index, also stored as each new FileData's filePos.
	 */
	protected int fileCount = 0;
	protected Annex1bAPDU apduInterface;
	protected int equipmentType = 0;
	protected String cardHolderFirstname = "";
	protected String cardHolderSurname = "";
	protected String cardNumber = "";
	protected Annex1bCard apduCard;
	/**
	 * Static, so listeners added through addAnnex1bPinListener are shared by every card instance.
	 */
	protected static Vector pinListeners = new Vector();
	
	public IcIccCard(Annex1bAPDU annex1bAPDU, Annex1bCard annex1bCard){
		apduInterface = annex1bAPDU;				
		apduCard = annex1bCard;
		
		initFiles();
	}
		
	/**
	 * The maps are shared, not copied, so entries added through either card show up in both. files
	 * is not taken over, so the new card's initFiles alone decides which steps run.
	 */
	public IcIccCard(IcIccCard card){
		this.apduInterface = card.apduInterface;
		this.fileDataMap = card.fileDataMap;
		this.indexToKey = card.indexToKey;
		this.factors = card.factors;
		this.fileCount = card.fileCount;
		this.equipmentType = card.equipmentType;
		this.cardNumber = card.cardNumber;
		this.cardHolderFirstname = card.cardHolderFirstname;
		this.cardHolderSurname = card.cardHolderSurname;
		this.apduCard = card.apduCard;
		
		initFiles();		
	}
	
	public IcIccCard(IcIccCard card, Annex1bAPDU annex1bAPDU){
		apduInterface = annex1bAPDU;	
		this.fileDataMap = card.fileDataMap;
		this.indexToKey = card.indexToKey;
		this.factors = card.factors;		
		this.fileCount = card.fileCount;
		this.equipmentType = card.equipmentType;
		this.cardNumber = card.cardNumber;
		this.cardHolderFirstname = card.cardHolderFirstname;
		this.cardHolderSurname = card.cardHolderSurname;
		this.apduCard = card.apduCard;
		
		initFiles();		
	}
	
	public static void addAnnex1bPinListener(Annex1bPinListener annex1bPinListener) {
		pinListeners.add(annex1bPinListener);
	}
	
	/**
	 * Prefers the non-temp entry. If none exists, it returns the temp entry, creating one when
	 * that is also absent.
	 */
	public FileData getFileData(int fileId, Generation generation){
		if (fileDataMap.containsKey(toFileKey(fileId,generation, false))){
			return getFileData(fileId, generation, false);
		}else{
			return getFileData(fileId, generation, true);
		}		
	}
	
	public FileData getFileData(int fileId, Generation generation, boolean isTemp){
		FileData ret = null;
		
		if (fileDataMap.containsKey(toFileKey(fileId, generation, isTemp))){
			ret = (FileData)fileDataMap.get(toFileKey(fileId, generation, isTemp));
		}else{
			// A new entry gets the next creation index as its position and is recorded in
			// indexToKey, so toArray finds it in order.
			ret = new FileData(fileId,fileCount,isTemp);
			indexToKey.put(fileCount, toFileKey(fileId, generation, isTemp));
			fileDataMap.put(toFileKey(fileId,generation, isTemp), ret);
			fileCount++;
		}
		return ret;
	}	
	
	public boolean continesFileData(int fileId, Generation generation){
		return fileDataMap.containsKey(toFileKey(fileId,generation,true)) || 
				fileDataMap.containsKey(toFileKey(fileId,generation,false));
	}
	
	public Annex1bCard getApduCard(){
		return apduCard;
	}
	
	public Annex1bAPDU getApduInterface(){
		return apduInterface;
	}
	
	/**
	 * Unset factors read as 0.
	 */
	public int getFactor(int factorId){
		if (factors.containsKey(factorId)){
			return ((Integer) factors.get(factorId)).intValue();
		}else{
			return 0;
		}
	}
	
	protected void setFactor(int factorId, int factor){
		factors.put(factorId, factor);
	}
	
	/**
	 * These are the generic reads done before the card type is known. The 1-byte read of 1281
	 * covers byte 0, the only byte the base parsData takes from it.
	 */
	protected void initFiles() {
		files.add(new EF_FileRead(2, "ANNEX1B_ICC", 25, 0, 0, 0, false));
		files.add(new EF_FileRead(5, "ANNEX1B_IC", 8, 0, 0, 0, false));
		files.add(new EF_FileRead(12032, 30, "ANNEX1C_DIR",20,0,0,0,false, true));		
		files.add(new DF_FileTACHO());
		files.add(new EF_FileRead(1281, null, 1,0,0,0, false, true));
	}		
		
	/**
	 * A step that throws ends the loop, and afterReadCard is then skipped.
	 */
	public void readCard() throws ISO_7816_4Exception, ISO_7816_4PinException {
		File cardFile;
		for (Iterator i = files.iterator(); i.hasNext();){
			cardFile = (File)i.next();
			cardFile.execute(this);
		}
		
		afterReadCard();
	}		
	
	public void removeFile(int fileId, Generation generation, boolean isTemp) {
		fileDataMap.remove(toFileKey(fileId, generation, isTemp));
	}
	
	// generation in the upper bits, temp flag in bit 28, file id in the lower bits
	protected long toFileKey(int fileId, Generation generation, boolean isTemp){
		// For example, file 1281 in EU_GEN2, non-temp, gives 0x200000000501. For RU_GEN1 the key
		// is the bare id, so its temp and non-temp entries share one key.
		switch (generation){
		case EU_GEN1:
			return (isTemp ? 0x100010000000L : 0x100000000000L) + fileId;
		case EU_GEN2:
			return (isTemp ? 0x200010000000L : 0x200000000000L) + fileId;
		default:
			return fileId;
		}
	}
	
	/**
	 * Keeps the low 32 bits, which for a non-temp EU key is the file id again.
	 */
	protected int fileIdOf(long id){
		return (int)(0xFFFFFFFFL & id);
	}
	
	protected Generation generationFromId(long id){
		// The temp flag lies below this mask, so temp and non-temp keys both map back to their
		// generation. Bare ids give RU_GEN1.
		long idGen = 0xFFFF00000000L & id;
		if (idGen == 0x100000000000L){
			return Generation.EU_GEN1;
		}else if (idGen == 0x200000000000L){
			return Generation.EU_GEN2;
		}else{
			return Generation.RU_GEN1;
		}

	}
	
	protected void afterReadCard(){
		
	}
	
	public int getEquipmentTpe() {
		return equipmentType;
	}

	public void parsData(int fileId, Generation generation, byte[] data) {
		switch (fileId){
		case 2:
			// Stores the 8 bytes at offset 1 as hex, which is 16 characters, enough for the
			// 14-character cut in getFilename.
			setCardNumber(ConvertByteData.convertUnsignedByteArrayToHexString(data, 1,8));
			break;
		case 1281:			
			equipmentType = data[0];			
			break;
		}
	}
	
	public byte[] toArray() {
		int len = 0;
		// This first pass only sizes the buffer. It uses the same null and temp checks as the copy
		// pass, so the two agree.
		for (int i = 0; i < fileCount; i++){
			FileData fileData = (FileData) this.fileDataMap.get(indexToKey.get(i));
			if (fileData != null && !fileData.isTemp()){
				len+=fileData.getSize();
			}
		}
		byte[] ret = new byte[len];
		int pos = 0;
		
		for (int i = 0; i < fileCount; i++){
			long id = ((Long) indexToKey.get(i)).longValue();
			Generation gen = generationFromId(id);
			FileData fileData = (FileData) this.fileDataMap.get(id);
			if (fileData != null && !fileData.isTemp()){
				// Each generation supplies its own third header byte for data and hash through
				// getFID3Data and getFID3Hash.
				System.arraycopy(fileData.toArray(getFID3Data(gen), getFID3Hash(gen)), 0, ret, pos, fileData.getSize());
				pos+=fileData.getSize();
			}
		}
		return ret;
	}

	/**
	 * Builds "C_", then the current UTC time as yyyyMMdd_HHmm and "_". Then come the first letter
	 * of the first name, the trimmed surname, "_", the trimmed first 14 characters of the card
	 * number, and ".ddd". cardNumber needs at least 14 characters, otherwise substring throws.
	 */
	public String getFilename() {
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		
        String retVal = "C_";

        // Format date for file name YYYYMMDD_hhmm
        retVal = retVal + df.format(new Date(System.currentTimeMillis())) + "_";
        
        if (cardHolderFirstname.length() >= 1) {
            retVal = retVal +cardHolderFirstname.charAt(0);
        }
        
        retVal = retVal + cardHolderSurname.trim() + "_" + cardNumber.substring(0,14).trim() + ".ddd";
        
        return retVal;
    }
	
	protected void setCardHolderFirstname(String cardHolderFirstname) {
		this.cardHolderFirstname = cardHolderFirstname;
	}
	
	protected void setCardHolderSurname(String cardHolderSurname){
		this.cardHolderSurname = cardHolderSurname;
	}
	
	protected void setCardNumber(String cardNumber){
		this.cardNumber = cardNumber;
	}
	
	protected void setEquipmentType(byte equipmentType){
		this.equipmentType = equipmentType;
	}
	
	public void fireDownloadStatusMessage(String text, CardStatus state)
    {
		apduCard.fireDownloadStatusMessage(text, state);
    }
	
	public void fireDownloadEFIdentificationCompleate(byte[] data)
    {
		apduCard.fireEfIdentificationCompleted(equipmentType, data);
    }

	public void fireDownloadEFCalibrationCombpleated(byte[] data, int pos)
    {
		apduCard.fireEfCalibrationRecord(equipmentType, data, pos);
    }

	/**
	 * Third header byte for content entries in FileData.toArray. Subclasses may override it per
	 * generation.
	 */
	public byte getFID3Data(Generation generation) {		
		return 0x00;
	}

	public byte getFID3Hash(Generation generation) {		
		return 0x01;
	}

	/**
	 * (byte)0x80 is -128 as a signed byte and 128 when read unsigned.
	 */
	public byte getSignatureLength(Generation generation) {
		return (byte)0x80;
	}
	
	/**
	 * Tries to select file 49664, the id DriverCardRussian reads as ANNEX1B_CARD_CERTIFICATE_GOST.
	 * An ISO_7816_4Exception gives false and a successful select gives true, while other
	 * exceptions propagate.
	 */
	public static boolean checkRussianCard(IcIccCard card) throws ISO_7816_4Exception{
		boolean russian = true;
		try{
			card.getApduInterface().sendSelectFile((byte)2, (byte)12, 49664);
		}catch(ISO_7816_4Exception e){
			russian=false;
		}
		return russian;
	}
	

}
