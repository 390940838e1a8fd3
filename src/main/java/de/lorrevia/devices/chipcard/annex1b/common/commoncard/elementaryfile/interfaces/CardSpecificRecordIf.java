package de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces;

/**
 * Read-only view of one SpecificConditionRecord of EF_Specific_Conditions.
 */
public interface CardSpecificRecordIf {

	/**
	 * @return the entry time in seconds
	 */
	long getEntryTime();

	int getSpecificConditionType();
}
