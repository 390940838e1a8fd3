package de.lorrevia.devices.chipcard.annex1b.controlcard.efrecords;

/**
 * Read-only view of one ControlCardControlActivityDataRecord; times in seconds.
 */
public interface ControlActivityRecordIf {

	int getControlActivityType();

	long getControlActivityTime();

	int getCardIssuingMemberState();

	String getCardNumber();

	int getVrnNation();

	String getVrn();

	long getDownloadPeriodBegin();

	long getDownloadPeriodEnd();
}
