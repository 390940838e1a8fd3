package de.ixsavio.tools.chipcard.annex1b;

public interface DataIf
{
	//************************************************************************************
	/**
	 * get the cached data
	 * @param fileId
	 * @param genType
	 * @return the cached file data
	 */
	FileData getFileData(int fileId,Generation genType );
	/**
	 * Same lookup as above, with a parseThis flag added.
	 */
	FileData getFileData(int fileId,Generation genType,boolean parseThis );

	/**
	 * return true if data exist.
	 * @param fileId
	 * @param genType
	 * @return true if data exist
	 */
	boolean continesFileData(int fileId,Generation genType);	

	Annex1bAPDU getApduInterface();
	Annex1bCard getApduCard();

	/**
	 * Returns a value stored by setFactor, for example one set while parsing 0501.
	 */
	int getFactor(int factorId);
	
	/**
	 * Called with the raw bytes of a file; each card type parses only the ids it handles.
	 */
	void parsData(int fileId,Generation gen, byte[] data);


	void fireDownloadStatusMessage(String description,CardStatus state);
	void fireDownloadEFIdentificationCompleate(byte[] downloadData);
	void fireDownloadEFCalibrationCombpleated(byte[] downloadData, int number);

	void removeFile(int fileId,Generation genType,boolean thisFile);
	/**
	 * Depends on generation, so callers must pass the generation of the file being checked.
	 */
	byte getSignatureLength(Generation gen);
	
}
