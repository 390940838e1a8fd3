package de.lorrevia.keytool.managedownloadkey;

/**
 * Accessors for one inspection record: three int check values, vehicle registration and
 * identification numbers, card number, a card-download flag, a person's first and last name, and
 * an inspection time in milliseconds. The interface sets no ranges and no link between fields, for
 * example between isCardDownload and which identifiers are filled. Implementations decide
 * validation and what an unset value looks like.
 */
public interface InspectedObjectIf
{

	/** Return info check for events and faults.
	 * @return Info check for events and faults.
	 */
	public int getCheckedEventsFaults();
	
	/** Set info check for events and faults.
	 * @param checkedEventsFaults
	 */
	public void setCheckedEventsFaults(int checkedEventsFaults);
	
	/** Return info check for driving rest time.
	 * @return Info check for driving rest time.
	 */
	public int getCheckedDrivingRestTime();
	
	/** Set info check for driving rest time.
	 * @param checkedDrivingRestTime
	 */
	public void setCheckedDrivingRestTime(int checkedDrivingRestTime);
	
	
	/** Returns info check for overspeeding.
	 * @return Info check for overspeeding.
	 */
	public int getCheckedOverspeeding();
	
	/** Set info check for overspeeding.
	 * @param checkedOverspeeding
	 */
	public void setCheckedOverspeeding(int checkedOverspeeding);
	
	/** Returns the vehicle registration number.
	 * @return The vehicle registration number.
	 */
	public String getVrn();
	
	/** Set the vehicle registration number.
	 * @param vrn
	 */
	public void setVrn(String vrn);
	
	/** Returns the card number.
	 * @return The card number.
	 */
	public String getCardNumber();
	
	/** Set the card number.
	 * @param cardNumber
	 */
	public void setCardNumber(String cardNumber);
	
	/** Returns true, if inspection of card download.
	 * @return True, if inspection of card download, false otherwise.
	 */
	public boolean isCardDownload();
	
	/** Set whether this is an inspection of a card download.
	 * @param cardDownload
	 */
	public void setCardDownload(boolean cardDownload);
	
	/** Returns the vehicle identification number.
	 * @return The vehicle identification number.
	 */
	public String getVin();
	
	/** Set the vehicle identification number.
	 * @param vin
	 */
	public void setVin(String vin);
	
	/** Returns the first name.
	 * @return The first name.
	 */
	public String getFirstName();
	
	/**Set the first name.
	 * @param firstName
	 */
	public void setFirstName(String firstName);
	
	/** Returns the last name.
	 * @return The last name.
	 */
	public String getLastName();
	
	/** Set the last name.
	 * @param lastName
	 */
	public void setLastName(String lastName);
	
	/** Returns the timestamp of this inspection data (miliseconds).
	 * @return The timestamp of this inspection data.
	 */
	public long getInspectionTime();
	
	/** Set the timestamp of this inspection data (miliseconds).
	 * @param inspectionTime
	 */
	public void setInspectionTime(long inspectionTime);
}
