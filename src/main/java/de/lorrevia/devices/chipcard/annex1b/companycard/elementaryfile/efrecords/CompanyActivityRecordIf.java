/*
 * Gives callers the fields of one company activity record without exposing the parsing class
 * behind it.
 */
package de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.efrecords;

/**
 * Read-only view of one CompanyActivityRecord; times in seconds.
 */
public interface CompanyActivityRecordIf {

	int getCompanyActivityType();

	long getCompanyActivityTime();

	int getCardType();

	int getCardIssuingMemberState();

	String getCardNumber();

	int getVrnNation();

	String getVrn();

	long getDownloadPeriodBegin();

	long getDownloadPeriodEnd();
}
