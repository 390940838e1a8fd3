/*
 * A license offered to one listener, tied to the card and one license record.
 */
package de.ixsavio.tools.chipcard.dtcoupdatecard;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;

public class License {
	
	private DTCOLicenseCard card;
	private DTCOLicenseCardListener listener;
	private LicenseEntry licenseEntry;
 
	public License(DTCOLicenseCard parent, DTCOLicenseCardListener licenseCardListerner, LicenseEntry licenseEntry) {
		this.card = parent;
		this.listener = licenseCardListerner;
		this.licenseEntry = licenseEntry;
	}
 

	/**
	 * Returns false with no card access when too few licenses remain, e.g. count 2 with 3
	 * requested, and also when a card command fails. The listener hears of the license only after
	 * the card writes succeed.
	 */
	public boolean doLicense(UID uid, int noLicenses)  
	{
		if (licenseEntry.getLicenseCount() >= noLicenses)
		try
		{
			LogEntry logEntry =  card.startLicensing(licenseEntry, uid, noLicenses);
			listener.addLicense(licenseEntry.getModuleId(), licenseEntry.getSubModuleId(), noLicenses); 
			card.finish(logEntry);
			return true;
		}
		catch (ISO_7816_4Exception e)
		{
			e.printStackTrace();
			return false;
		} 
		return false;
	}

	public String toString() {
		return licenseEntry.toString();
	}
}
