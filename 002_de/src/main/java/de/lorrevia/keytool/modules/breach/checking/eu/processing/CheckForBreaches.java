/*
 * Base for the EU breach checkers: it holds time constants in seconds and the state the subclasses
 * share. Each subclass reads the activity list in check() and adds BreachItem objects to the
 * breaches set.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public abstract class CheckForBreaches {
	/**
	 * All durations are in seconds, e.g. oneWeek = 7 × 86400 = 604800 and fortyFiveMinutes = 45 ×
	 * 60 = 2700.
	 */
	public static final long oneHour = 3600;
	public static final long thirtyHours = 108000;
	public static final long ninetyHours = 324000;
	public static final long sixtyHours = 216000;
	public static final long twentyHours = 72000;
	public static final long fortyFiveMinutes = 2700;
	public static final long twelveHours = 43200;
	public static final long oneWeek = 604800;
	public static final long twentyFourHours = 86400;
	public static final long fortyFiveHours = 162000;
	public static final long sixDays = 518400;
	public static final long tenHours = 36000;
	public static final int sevenHours = 25200;
	public static final long nineHours = 32400;
	public static final long elevenHours = 39600;
	public static final int eightHalfHours = 30600;
	public static final int eightHours = 28800;
	public static final long fiftySixHours = 201600;
	public static final long fiveHours = 18000;
	public static final long fourHalfHours = 16200;
	public static final long fortyTwoHours = 151200;
	public static final long halfHour = 1800;
	public static final long hundredHours = 360000;
	public static final long hundredTwelveHalfHours = 405000;
	public static final long quarterHour = 900;
	public static final long seventyHours = 252000;
	public static final long sixHours = 21600;
	public static final long thirtySixHours = 129600;
	public static final long twentyTwoHours = 79200;
	
	/**
	 * Items are cast to ActivityItem by the subclasses and read in list order.
	 */
	protected ArrayList activities = new ArrayList();
	protected TreeSet breaches = new TreeSet();
	protected TreeSet exceptions = new TreeSet();
	protected InspectionConfig inspectionConfig;
	protected Translation translation;
	
	/**
	 * The sets are stored by reference, so checkers built with the same sets all add into them and
	 * the caller sees every result.
	 */
	public CheckForBreaches(ArrayList activities, Translation translation, TreeSet breaches, TreeSet exceptions, InspectionConfig inspectionConfig){
		this.activities = activities;
		this.translation = translation;
		this.breaches = breaches;
		this.exceptions = exceptions;
		this.inspectionConfig = inspectionConfig;
	}
	
	/**
	 * Leaves translation and inspectionConfig null and keeps fresh empty sets, for use without
	 * breach reporting.
	 */
	protected CheckForBreaches(ArrayList activities){
		this.activities = activities;
	}
	
	public abstract void check();
	
	/**
	 * Returns the live set, not a copy.
	 */
	public TreeSet getBreaches() {
		return breaches;
	}
	
	public Collection getExceptions() {
		return exceptions;
	}
	
}
