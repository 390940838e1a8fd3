/*
 * Records, for one card, the outcome of checking each data section and each certificate as an int
 * code taken from the constants below. Every field starts at -1 (CHECKING_STATE_NOT_CHECKED), so a
 * section that no check has reached reads as not checked. Most setters write inside a block
 * synchronized on this object, so writes from different threads are serialized on its lock; the
 * getters just return the stored value. No setter checks the range, so any int is stored as given.
 */
package de.lorrevia.keytool.gui.signaturechecking;

public class CardCheckingResult {
	
	/**
	 * Negative codes mean no verdict: -1 marks a section not yet checked and -2 an empty one,
	 * while 0 and 1 are the failed and passed results.
	 */
	public static final int CHECKING_STATE_NOT_CHECKED = -1, CHECKING_STATE_EMPTY = -2;
	public static final int CHECKING_STATE_CHECKED_NOK = 0, CHECKING_STATE_CHECKED_OK = 1;
	
	/**
	 * Each field below holds one of these codes and begins at CHECKING_STATE_NOT_CHECKED.
	 */
	private int applicationIdentificationCheckingResult = -1;
	private int cardDownloadDriverCheckingResult = -1;
	private int vehicleUsedCheckingResult = -1;
	private int driverActivityDataCheckingResult = -1;
	private int currentUsageCheckingResult = -1;
	private int specificConditionsCheckingResult = -1;
	private int drivingLicenseInfoCheckingResult = -1;
	private int eventsCheckingResult = -1;
	private int faultsCheckingResult = -1;
	private int identificationCheckingResult = -1;
	private int placesCheckingResult = -1;
	private int gnssPlacesCheckingResult = -1;
	/**
	 * The four certificate results are kept apart from the data sections and have their own
	 * setters and getters near the end of the class.
	 */
	private int caCertificateCheckingResult = -1;
	private int cardCertificateCheckingResult = -1;
	private int linkCertificateCheckingResult = -1;
	private int cardSignCertificateCheckingResult = -1;	
	
	/**
	 * Nothing to set up, since every field already starts at -1 through its initializer.
	 */
	public CardCheckingResult() {
	}
	
	/**
	 * Locks on this instance, the same monitor the other synchronized setters use, so only one of
	 * them writes at a time.
	 */
	public void setApplicationIdentificationCheckingResult(int checkingState){
		synchronized (this) {
			applicationIdentificationCheckingResult = checkingState;
		}
	}
	
	public void setCardDownloadDriverCheckingResult(int checkingState){
		synchronized (this) {
			cardDownloadDriverCheckingResult = checkingState;
		}
	}
	
	public void setCurrentUsageCheckingResult(int checkingState){
		synchronized (this) {
			currentUsageCheckingResult = checkingState;
		}
	}
	
	public void setDriverActivityDataCheckingResult(int checkingState){
		synchronized (this) {
			driverActivityDataCheckingResult = checkingState;
		}
	}
	
	public void setDrivingLicenseInfoCheckingResult(int checkingState){
		synchronized (this) {
			drivingLicenseInfoCheckingResult = checkingState;
		}
	}
	
	public void setEventsCheckingResult(int checkingState){
		synchronized (this) {
			eventsCheckingResult = checkingState;
		}
	}
	
	public void setFaultsCheckingResult(int checkingState){
		synchronized (this) {
			faultsCheckingResult = checkingState;
		}
	}
	
	public void setIdentificationCheckingResult(int checkingState){
		synchronized (this) {
			identificationCheckingResult = checkingState;
		}
	}
	
	public void setPlacesCheckingResult(int checkingState){
		synchronized (this) {
			placesCheckingResult = checkingState;
		}
	}
	
	public void setGnssPlacesCheckingResult(int checkingState){
		synchronized (this) {
			gnssPlacesCheckingResult = checkingState;
		}
	}
	
        public void setSpecificConditionsCheckingResult(int checkingState){
		synchronized (this) {
			specificConditionsCheckingResult = checkingState;
		}
	}
        
	/**
	 * This setter writes the field without taking the lock.
	 */
	public void setVehicleUsedCheckingResult(int checkingState){
		vehicleUsedCheckingResult = checkingState;
	}
	
	/**
	 * Getters read without locking and return whichever code was last stored, or -1 if none was.
	 */
	public int getApplicationIdentificationCheckingResult() {
		return applicationIdentificationCheckingResult;
	}

	public int getCardDownloadDriverCheckingResult() {
		return cardDownloadDriverCheckingResult;
	}

	public int getCurrentUsageCheckingResult() {
		return currentUsageCheckingResult;
	}

	public int getDriverActivityDataCheckingResult() {
		return driverActivityDataCheckingResult;
	}

	public int getDrivingLicenseInfoCheckingResult() {
		return drivingLicenseInfoCheckingResult;
	}

	public int getEventsCheckingResult() {
		return eventsCheckingResult;
	}

	public int getFaultsCheckingResult() {
		return faultsCheckingResult;
	}

	public int getIdentificationCheckingResult() {
		return identificationCheckingResult;
	}

	public int getPlacesCheckingResult() {
		return placesCheckingResult;
	}

	public int getGnssPlacesCheckingResult() {
		return gnssPlacesCheckingResult;
	}
	
	public int getSpecificConditionsCheckingResult(){
		return specificConditionsCheckingResult;
	}
	
	public int getVehicleUsedCheckingResult(){
		return vehicleUsedCheckingResult;
	}

	/**
	 * Certificate results use the same codes; for example, a passed check is stored as 1 and a
	 * failed one as 0.
	 */
	public void setCaCertificateCheckingResult(int checkingState){
		synchronized (this) {
			caCertificateCheckingResult = checkingState;
		}
	}
	
	public void setCardCertificateCheckingResult(int checkingState){
		synchronized (this) {
			cardCertificateCheckingResult = checkingState;
		}
	}

	public void setLinkCertificateCheckingResult(int checkingState){
		synchronized (this) {
			linkCertificateCheckingResult = checkingState;
		}
	}
	
	public void setCardSignCertificateCheckingResult(int checkingState){
		synchronized (this) {
			cardSignCertificateCheckingResult = checkingState;
		}
	}
	
	public int getCaCertificateCheckingResult() {
		return caCertificateCheckingResult;
	}
	public int getCardCertificateCheckingResult() {
		return cardCertificateCheckingResult;
	}
	public int getLinkCertificateCheckingResult() {
		return linkCertificateCheckingResult;
	}
	public int getCardSignCertificateCheckingResult() {
		return cardSignCertificateCheckingResult;
	}	

}
