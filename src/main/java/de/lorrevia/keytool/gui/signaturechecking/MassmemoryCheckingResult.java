/*
 * Holds the results of checking a mass memory download: one int code per checked block or
 * certificate, and a map of result texts per activity day. Each code starts at -1 until its setter
 * is called. Getters and setters only store and read values. getActivityDates lists the days that
 * have a message, in ascending order.
 */
package de.lorrevia.keytool.gui.signaturechecking;

import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Per-block results of checking a mass memory download, with the same codes as
 * CardCheckingResult (-1 not checked, 0 NOK, 1 OK), plus the result text per activity day.
 */
public class MassmemoryCheckingResult {

	/**
	 * The initial -1 keeps a block whose result was never set apart from a checked one.
	 */
	private int overviewBlockCheckingResult = -1;
	private int activityBlockCheckingResult = -1;
	private int eventsAndFaultsBlockCheckingResult = -1;
	private int detailedSpeedBlockCheckingResult = -1;
	private int technicalBlockCheckingResult = -1;
	private int memberstateCheckingResult = -1;
	private int vuCertificateCheckingResult = -1;

	/**
	 * Result text ("OK"/"NOK") per activity day, the key being the day's time in seconds.
	 */
	private TreeMap<Long, String> activityCheckedMessages = new TreeMap<Long, String>();

	public MassmemoryCheckingResult() {
	}

	public int getOverviewBlockCheckingResult() {
		return overviewBlockCheckingResult;
	}

	public void setOverviewBlockCheckingResult(int checkingState) {
		overviewBlockCheckingResult = checkingState;
	}

	public int getActivityBlockCheckingResult() {
		return activityBlockCheckingResult;
	}

	public void setActivityBlockCheckingResult(int checkingState) {
		activityBlockCheckingResult = checkingState;
	}

	public int getEventsAndFaultsBlockCheckingResult() {
		return eventsAndFaultsBlockCheckingResult;
	}

	public void setEventsAndFaultsBlockCheckingResult(int checkingState) {
		eventsAndFaultsBlockCheckingResult = checkingState;
	}

	public int getDetailedSpeedBlockCheckingResult() {
		return detailedSpeedBlockCheckingResult;
	}

	public void setDetailedSpeedBlockCheckingResult(int checkingState) {
		detailedSpeedBlockCheckingResult = checkingState;
	}

	public int getTechnicalBlockCheckingResult() {
		return technicalBlockCheckingResult;
	}

	public void setTechnicalBlockCheckingResult(int checkingState) {
		technicalBlockCheckingResult = checkingState;
	}

	/**
	 * Reads the field written by setMemberstateCheckingResult; the getter and setter names differ
	 * but share this one field.
	 */
	public int getMemberstateCertificateCheckingResult() {
		return memberstateCheckingResult;
	}

	public void setMemberstateCheckingResult(int checkingState) {
		memberstateCheckingResult = checkingState;
	}

	public int getVuCertificateCheckingResult() {
		return vuCertificateCheckingResult;
	}

	public void setVuCertificateCheckingResult(int checkingState) {
		vuCertificateCheckingResult = checkingState;
	}

	/**
	 * A second call with the same time replaces the earlier message, so each day keeps one text.
	 */
	public void setActivityCheckedMessage(long timeReal, String message) {
		activityCheckedMessages.put(Long.valueOf(timeReal), message);
	}

	/**
	 * Returns null for a time that has no message.
	 */
	public String getActivityCheckedMessage(long timeReal) {
		return activityCheckedMessages.get(Long.valueOf(timeReal));
	}

	/**
	 * Returns a new sorted copy of the keys, so changing it leaves the stored messages alone; e.g.
	 * after messages for 200 and 100 it yields [100, 200].
	 */
	public SortedSet<Long> getActivityDates() {
		return new TreeSet<Long>(activityCheckedMessages.keySet());
	}
}
