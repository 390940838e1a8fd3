package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

/**
 * Helper class for the creation of the table values instance of activities.
 */
class Duration {

	/**
	 * ActivityDate for the entry.
	 */
	public long activityDate = 0;

	/**
	 * Values of the entries.
	 */
	public long[] durations = { 0, 0, 0, 0, 0 };
}
