/*
 * Holds a selection of data items to download, plus the activity and NCM time-range settings, and
 * renders them as an XML fragment through getXmlString and appendConfigXml. Each setter changes a
 * flag or range and then calls updateCompleteFlag, which keeps completeDownload true only while
 * every item is selected with "all" ranges. When completeDownload is true, appendConfigXml writes
 * the full element list and ignores the individual flags. setDefaultConfig stores a cloned
 * snapshot that isDefaultConfig compares against with equals. setConfig, clone and copyTo all
 * share the same field-by-field copy.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig;

public class DownloadConfig {
	/**
	 * Evaluated once, when the class loads: the load time in epoch seconds minus 864000 (10 * 24 *
	 * 60 * 60, ten days). Every default range therefore uses the same fixed instant for the life
	 * of the JVM, not the current time.
	 */
	public static final long DEFAULT_FROM = System.currentTimeMillis() / 1000 - 10 * 24 * 60 * 60;
	public static final long DEFAULT_FROM_NCM = System.currentTimeMillis() / 1000 - 10 * 24 * 60 * 60;
	public static final int DEFAULT_LAST_DAYS = 14;
	/**
	 * Class-load time in epoch seconds. Like DEFAULT_FROM, it is fixed at load, so a default range
	 * always ends at that moment.
	 */
	public static final long DEFAULT_TO = System.currentTimeMillis() / 1000;
	public static final int DEFAULT_LAST_DAYS_NCM = 14;
	public static final long DEFAULT_TO_NCM = System.currentTimeMillis() / 1000;

	/**
	 * Range selectors stored in activityType and ncmType. The NCM constants have the same values
	 * as their activity counterparts, so both switches in appendConfigXml match the same numbers.
	 */
	public static final int ID_ALL = 0;
	public static final int ID_FROM_TO = 3;
	public static final int ID_ALL_NCM = 0;
	public static final int ID_FROM_TO_NCM = 3;
	public static final int ID_LAST_DAYS = 2;
	public static final int ID_LAST_DAYS_NCM = 2;
	public static final int ID_SINCE_LAST_DOWNLOAD = 1;
	public static final int ID_SINCE_LAST_DOWNLOAD_NCM = 1;

	/**
	 * Attribute names and values for the activities element; the NCM set below differs only in the
	 * type attribute name.
	 */
	public static final String STR_ATTR_ACTIVITIES_TYPE = "activitiestype";
	public static final String STR_ATTR_ALL = "all";
	public static final String STR_ATTR_FROM = "from";
	public static final String STR_ATTR_DAYS = "days";
	public static final String STR_ATTR_TO = "to";
	public static final String STR_ATTR_FROMTO = "fromto";
	public static final String STR_ATTR_LASTDAYS = "lastdays";
	public static final String STR_ATTR_SINCELAST = "sincelast";

	public static final String STR_ATTR_ACTIVITIES_TYPE_NCM = "ncmarchivetype";
	public static final String STR_ATTR_ALL_NCM = "all";
	public static final String STR_ATTR_FROM_NCM = "from";
	public static final String STR_ATTR_DAYS_NCM = "days";
	public static final String STR_ATTR_TO_NCM = "to";
	public static final String STR_ATTR_FROMTO_NCM = "fromto";
	public static final String STR_ATTR_LASTDAYS_NCM = "lastdays";
	public static final String STR_ATTR_SINCELAST_NCM = "sincelast";
	/**
	 * Element names written by appendConfigXml; the quickcheck, massmemory and vdospecific names
	 * become attributes of the outer default element in getXmlString.
	 */
	public static final String STR_XML_168_HOURS_SPEED_RECORDING = "longtermspeedrecording";
	public static final String STR_XML_ACTIVITIES = "activities";
	public static final String STR_XML_ADDITIONAL_INPUT = "additionalinput";
	public static final String STR_XML_ADDITIONAL_INPUT_AT_VEHICLE_STOP = "additionaldataatvehiclestop";
	public static final String STR_XML_CARD_DOWNLOAD = "carddownload";
	public static final String STR_XML_DEFAULT = "default";
	public static final String STR_XML_DETAILED_SPEED = "detailedspeed";
	public static final String STR_XML_EVENTS_AND_FAULTS = "eventsfaults";
	public static final String STR_XML_HIGH_RESOLUTION_SPEED = "highresolutionspeed";
	public static final String STR_XML_OVERVIEW = "overview";
	public static final String STR_XML_REVOLUTION_PROFILE = "revolutionprofiles";
	public static final String STR_XML_SPEED_PROFILE = "speedprofiles";
	public static final String STR_XML_TECHNICAL_DATA = "technicaldata";
	public static final String STR_XML_NCM_DATA = "ncmarchivedownload";
	public static final String STR_XML_IM_SIGNAL = "independentmovementsignal";
	public static final String STR_XML_MULTI_PURPOSE_DATA = "multipurposedata";
	public static final String STR_XML_CONFIGURATION = "configuration";
	public static final String STR_XML_TRACE_BUFFER = "tracebuffer";
	public static final String STR_XML_QUICK_CHECK = "quickcheck";
	public static final String STR_XML_MASS_MEMORY = "massmemory";
	public static final String STR_XML_VDO_SPECIFIC = "vdospecific";
	public static final String STR_ATTR_VERSION = "version";
	/**
	 * One of the ID_* selectors. Values other than 1, 2 and 3 are written as "all" in the XML.
	 */
	protected int activityType = ID_SINCE_LAST_DOWNLOAD;
	protected int ncmType = ID_SINCE_LAST_DOWNLOAD_NCM;
	/**
	 * Cached result of the all-selected check. updateCompleteFlag and isCompletedownload recompute
	 * it; clearAll, reset and setCompleteDownload set it directly.
	 */
	protected boolean completeDownload = false;

	/**
	 * Cloned snapshot set by setDefaultConfig and compared in isDefaultConfig; null until the
	 * first setDefaultConfig call.
	 */
	DownloadConfig savedDefaultConfig;
	protected boolean download168HrsSpeedRecording = false;
	protected boolean downloadActivities = true;
	protected boolean downloadActivitiesNCM = true;
	protected boolean downloadAdditionalInput = false;

	protected boolean downloadAdditionalInputAtVehicleStop = false;
	protected boolean downloadCard = true;
	protected boolean downloadDetailedSpeed = false;
	protected boolean downloadEventsAndFaults = true;
	protected boolean downloadHighResolutionSpeed = false;
	protected boolean downloadOverview = true;
	protected boolean downloadRevolutionProfile = false;
	protected boolean downloadSpeedProfile = false;
	protected boolean downloadIndependentMovementSignal = false;
	protected boolean downloadMultiPurposeData = false;
	protected boolean downloadConfiguration = false;
	protected boolean downloadTechnicalData = true;
	protected boolean downloadNcmData = false;
	protected boolean downloadTraceBuffer = false;

	protected long fromTime = DownloadConfig.DEFAULT_FROM;
	/**
	 * Stays 0 unless activityType is ID_LAST_DAYS; setActivityType enforces this and raises it to
	 * DEFAULT_LAST_DAYS when entering that mode with no positive value.
	 */
	protected int lastDays = 0;
	protected long toTime = DownloadConfig.DEFAULT_TO;

	protected long fromTimeNCM = DownloadConfig.DEFAULT_FROM_NCM;
	protected int lastDaysNCM = 0;
	protected long toTimeNCM = DownloadConfig.DEFAULT_TO_NCM;

	private int langId = 0;
	/**
	 * Set only through setVdoTraceBufferLicensed. It decides whether the trace-buffer flag counts
	 * toward completeDownload; setConfig does not copy it.
	 */
	private boolean vdoTraceBufferLicensed = false;
	private boolean enableQuickCheck = true;
	private boolean enableMassMemory = true;
	private boolean enableVDOSpecific = false;

	public boolean isEnableQuickCheck() {
		return enableQuickCheck;
	}

	public void setEnableQuickCheck(boolean enableQuickCheck) {
		this.enableQuickCheck = enableQuickCheck;
	}

	public boolean isEnableMassMemory() {
		return enableMassMemory;
	}

	public void setEnableMassMemory(boolean enableMassMemory) {
		this.enableMassMemory = enableMassMemory;
	}

	public boolean isEnableVDOSpecific() {
		return enableVDOSpecific;
	}

	public void setEnableVDOSpecific(boolean enableVDOSpecific) {
		this.enableVDOSpecific = enableVDOSpecific;
	}

	/**
	 * Applies the country tweak, so with langId 2 detailed speed starts selected.
	 */
	public DownloadConfig(int langId) {
		setConfigForCountry(langId);
	}

	/**
	 * Only ever turns detailed speed on; any other langId leaves the current flag unchanged.
	 * setNamingConvention is the variant that can also clear it.
	 */
	public void setConfigForCountry(int langId) {
		this.langId = langId;

		switch (this.langId) {
		case 2:
			downloadDetailedSpeed = true;
			break;
		default:
			break;
		}
	}

	/**
	 * The vdoTraceBufferIsLicensed argument, not the vdoTraceBufferLicensed field, decides whether
	 * the trace-buffer element appears. Element order is fixed by the code, so changing the order
	 * of these blocks changes the output.
	 */
	protected void appendConfigXml(StringBuffer strBuf, boolean vdoTraceBufferIsLicensed) {
		// Complete mode writes every element with "all" ranges whatever the individual flags hold;
		// the stored ranges and lastDays are not written.
		if (completeDownload) {
			strBuf.append("\n\t<" + STR_XML_OVERVIEW + " />");
			strBuf.append("\n\t<" + STR_XML_TECHNICAL_DATA + " />");
			strBuf.append("\n\t<" + STR_XML_ACTIVITIES + " " + STR_ATTR_ACTIVITIES_TYPE + "=");
			strBuf.append("\"" + STR_ATTR_ALL + "\"");

			// Activities here uses an explicit empty open and close pair rather than the
			// self-closing form used in the partial branch.
			strBuf.append(">\n\t</" + STR_XML_ACTIVITIES + ">");
			strBuf.append("\n\t<" + STR_XML_EVENTS_AND_FAULTS + " />");
			strBuf.append("\n\t<" + STR_XML_DETAILED_SPEED + " />");
			strBuf.append("\n\t<" + STR_XML_CARD_DOWNLOAD + " />");
			strBuf.append("\n\t<" + STR_XML_SPEED_PROFILE + " />");
			strBuf.append("\n\t<" + STR_XML_REVOLUTION_PROFILE + " />");
			strBuf.append("\n\t<" + STR_XML_HIGH_RESOLUTION_SPEED + " />");
			strBuf.append("\n\t<" + STR_XML_ADDITIONAL_INPUT + " />");
			strBuf.append("\n\t<" + STR_XML_ADDITIONAL_INPUT_AT_VEHICLE_STOP + " />");
			strBuf.append("\n\t<" + STR_XML_168_HOURS_SPEED_RECORDING + " />");
			strBuf.append("\n\t<" + STR_XML_IM_SIGNAL + " />");
			strBuf.append("\n\t<" + STR_XML_NCM_DATA + " " + STR_ATTR_ACTIVITIES_TYPE_NCM + "=");
			strBuf.append("\"" + STR_ATTR_ALL + "\"");
			strBuf.append("/>");
			strBuf.append("\n\t<" + STR_XML_MULTI_PURPOSE_DATA + " />");
			strBuf.append("\n\t<" + STR_XML_CONFIGURATION + " />");

			if (vdoTraceBufferIsLicensed) {
				strBuf.append("\n\t<" + STR_XML_TRACE_BUFFER + " />");
			}

		} else {
			// Overview is written when any item other than the card is selected, or when
			// downloadOverview itself is set. A card-only selection with downloadOverview false
			// therefore produces no overview element.
			if (downloadOverview || downloadTechnicalData || downloadActivities || downloadEventsAndFaults
					|| downloadDetailedSpeed || downloadSpeedProfile || downloadRevolutionProfile
					|| downloadHighResolutionSpeed || downloadAdditionalInput || downloadAdditionalInputAtVehicleStop
					|| download168HrsSpeedRecording || downloadTraceBuffer || downloadIndependentMovementSignal
					|| downloadNcmData || downloadMultiPurposeData || downloadConfiguration) {
				strBuf.append("\n\t<" + STR_XML_OVERVIEW + " />");
			}

			if (downloadTechnicalData) {
				strBuf.append("\n\t<" + STR_XML_TECHNICAL_DATA + " />");
			}

			// NCM data comes before activities in the partial branch, but after them in the
			// complete branch.
			if (downloadNcmData) {
				strBuf.append("\n\t<" + STR_XML_NCM_DATA + " " + STR_ATTR_ACTIVITIES_TYPE_NCM + "=");
				switch (ncmType) {
				case ID_SINCE_LAST_DOWNLOAD_NCM:
					strBuf.append("\"" + STR_ATTR_SINCELAST_NCM + "\"");
					break;
				case ID_LAST_DAYS_NCM:
					// Example: ncmType 2 with lastDaysNCM 14 gives ncmarchivetype="lastdays"
					// days="14"/>.
					strBuf.append("\"" + STR_ATTR_LASTDAYS_NCM + "\" " + STR_ATTR_DAYS_NCM + "=\"" + Integer.toString(getLastDaysNCM()) + "\"");
					break;
				case ID_FROM_TO_NCM:
					// Example: from 1000 and to 2000 give ncmarchivetype="fromto" from="1000"
					// to="2000"/>. Times are written as raw epoch-second numbers.
					strBuf.append("\"" + STR_ATTR_FROMTO_NCM + "\" " + STR_ATTR_FROM_NCM + "=\""
							+ Long.toString(getFromNCM()) + "\" " + STR_ATTR_TO_NCM + "=\""
							+ Long.toString(getToNCM()) + "\"");
					break;
				// Any unrecognised ncmType also falls through here and is written as "all".
				case ID_ALL_NCM:
				default:
					strBuf.append("\"" + STR_ATTR_ALL_NCM + "\"");
					break;
				}
				strBuf.append("/>");
			}

			if (downloadActivities) {
				strBuf.append("\n\t<" + STR_XML_ACTIVITIES + " " + STR_ATTR_ACTIVITIES_TYPE + "=");
				switch (activityType) {
				case ID_SINCE_LAST_DOWNLOAD:
					strBuf.append("\"" + STR_ATTR_SINCELAST + "\"");
					break;
				case ID_LAST_DAYS:
					// Example: activityType 2 with lastDays 14 gives activitiestype="lastdays"
					// days="14"/>.
					strBuf.append("\"" + STR_ATTR_LASTDAYS + "\" " + STR_ATTR_DAYS + "=\"" + Integer.toString(getLastDays()) + "\"");
					break;
				case ID_FROM_TO:
					strBuf.append("\"" + STR_ATTR_FROMTO + "\" " + STR_ATTR_FROM + "=\""
							+ Long.toString(getFrom()) + "\" " + STR_ATTR_TO + "=\""
							+ Long.toString(getTo()) + "\"");
					break;
				// Unrecognised activityType values also fall through here and are written as
				// "all".
				case ID_ALL:
				default:
					strBuf.append("\"" + STR_ATTR_ALL + "\"");
					break;
				}
				strBuf.append("/>");
			}
			if (downloadEventsAndFaults) {
				strBuf.append("\n\t<" + STR_XML_EVENTS_AND_FAULTS + " />");
			}
			if (downloadDetailedSpeed) {
				strBuf.append("\n\t<" + STR_XML_DETAILED_SPEED + " />");
			}
			if (downloadCard) {
				strBuf.append("\n\t<" + STR_XML_CARD_DOWNLOAD + " />");
			}
			if (downloadSpeedProfile) {
				strBuf.append("\n\t<" + STR_XML_SPEED_PROFILE + " />");
			}
			if (downloadRevolutionProfile) {
				strBuf.append("\n\t<" + STR_XML_REVOLUTION_PROFILE + " />");
			}
			if (downloadHighResolutionSpeed) {
				strBuf.append("\n\t<" + STR_XML_HIGH_RESOLUTION_SPEED + " />");
			}
			if (downloadAdditionalInput) {
				strBuf.append("\n\t<" + STR_XML_ADDITIONAL_INPUT + " />");
			}
			if (downloadAdditionalInputAtVehicleStop) {
				strBuf.append("\n\t<" + STR_XML_ADDITIONAL_INPUT_AT_VEHICLE_STOP + " />");
			}
			if (download168HrsSpeedRecording) {
				strBuf.append("\n\t<" + STR_XML_168_HOURS_SPEED_RECORDING + " />");
			}
			if (downloadIndependentMovementSignal) {
				strBuf.append("\n\t<" + STR_XML_IM_SIGNAL + " />");
			}
			if (downloadMultiPurposeData) {
				strBuf.append("\n\t<" + STR_XML_MULTI_PURPOSE_DATA + " />");
			}
			if (downloadConfiguration) {
				strBuf.append("\n\t<" + STR_XML_CONFIGURATION + " />");
			}

			// Both the flag and the caller's license argument are needed. A selected trace buffer
			// is dropped silently when the argument is false.
			if (downloadTraceBuffer && vdoTraceBufferIsLicensed) {
				strBuf.append("\n\t<" + STR_XML_TRACE_BUFFER + " />");
			}
		}
	}

	/**
	 * Called by every setter. downloadOverview is not part of this check, but it is part of
	 * isCompletedownload. When the trace buffer is licensed it must also be selected; otherwise it
	 * is ignored.
	 */
	private void updateCompleteFlag() {
		completeDownload = downloadActivities && downloadCard && downloadDetailedSpeed && downloadEventsAndFaults &&
				downloadSpeedProfile && downloadRevolutionProfile && downloadHighResolutionSpeed && 
				downloadAdditionalInput && downloadAdditionalInputAtVehicleStop && download168HrsSpeedRecording &&
				downloadTechnicalData && downloadIndependentMovementSignal && downloadNcmData && downloadMultiPurposeData && downloadConfiguration &&
				activityType == ID_ALL && ncmType == ID_ALL_NCM;
		if (vdoTraceBufferLicensed) {
			completeDownload &= downloadTraceBuffer;
		}
	}

	/**
	 * Clears only the item flags. Range types, times, lastDays values and the enable* flags keep
	 * their values, so a later selection reuses the old ranges.
	 */
	public void clearAll() {
		downloadActivities = false;
		downloadEventsAndFaults = false;
		downloadTechnicalData = false;
		downloadDetailedSpeed = false;
		downloadNcmData = false;
		downloadCard = false;
		downloadSpeedProfile = false;
		downloadRevolutionProfile = false;
		downloadHighResolutionSpeed = false;
		downloadAdditionalInput = false;
		downloadAdditionalInputAtVehicleStop = false;
		download168HrsSpeedRecording = false;
		downloadTraceBuffer = false;
		downloadOverview = false;
		downloadIndependentMovementSignal = false;
		downloadMultiPurposeData = false;
		downloadConfiguration = false;
		completeDownload = false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// The constructor applies the country tweak to the copy, but setConfig then overwrites
		// every flag, detailed speed included. vdoTraceBufferLicensed and savedDefaultConfig are
		// not copied, so the clone starts with the license false and no snapshot.
		DownloadConfig downloadConfig;
		downloadConfig = new DownloadConfig(langId);
		downloadConfig.setConfig(this);
		return downloadConfig;
	}

	/**
	 * Pushes this object's state into the target through the target's setConfig; the target's
	 * langId, license and snapshot keep their values.
	 */
	public void copyTo(DownloadConfig downloadConfig) {
		downloadConfig.setConfig(this);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// obj must be a DownloadConfig; the unchecked cast throws ClassCastException for any other
		// type. The compared fields are exactly those setConfig copies, so a setConfig copy always
		// compares equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		DownloadConfig other = (DownloadConfig)obj;
		if (enableQuickCheck != other.enableQuickCheck)
			return false;
		if (enableMassMemory != other.enableMassMemory)
			return false;
		if (enableVDOSpecific != other.enableVDOSpecific)
			return false;
		if (activityType != other.activityType)
			return false;
		if (ncmType != other.ncmType)
			return false;
		if (downloadActivities != other.downloadActivities)
			return false;
		if (downloadCard != other.downloadCard)
			return false;
		if (downloadDetailedSpeed != other.downloadDetailedSpeed)
			return false;
		if (downloadEventsAndFaults != other.downloadEventsAndFaults)
			return false;
		if (downloadSpeedProfile != other.downloadSpeedProfile)
			return false;
		if (downloadRevolutionProfile != other.downloadRevolutionProfile)
			return false;
		if (downloadHighResolutionSpeed != other.downloadHighResolutionSpeed)
			return false;
		if (downloadAdditionalInput != other.downloadAdditionalInput)
			return false;
		if (downloadAdditionalInputAtVehicleStop != other.downloadAdditionalInputAtVehicleStop)
			return false;
		if (download168HrsSpeedRecording != other.download168HrsSpeedRecording)
			return false;
		if (downloadIndependentMovementSignal != other.downloadIndependentMovementSignal)
			return false;
		if (downloadMultiPurposeData != other.downloadMultiPurposeData)
			return false;
		if (downloadConfiguration != other.downloadConfiguration)
			return false;
		if (downloadTraceBuffer != other.downloadTraceBuffer)
			return false;
		if (downloadTechnicalData != other.downloadTechnicalData)
			return false;
		if (downloadNcmData != other.downloadNcmData)
			return false;
		if (downloadOverview != other.downloadOverview)
			return false;
		if (fromTime != other.fromTime)
			return false;
		if (lastDays != other.lastDays)
			return false;
		if (toTime != other.toTime)
			return false;
		if (fromTimeNCM != other.fromTimeNCM)
			return false;
		if (lastDaysNCM != other.lastDaysNCM)
			return false;
		if (toTimeNCM != other.toTimeNCM)
			return false;
		if (completeDownload != other.completeDownload)
			return false;
		return true;
	}

	public final int getActivityType() {
		return activityType;
	}

	public final int getNCMType() {
		return ncmType;
	}

	public final long getFrom() {
		return fromTime;
	}

	public final long getFromNCM() {
		return fromTimeNCM;
	}

	public final int getLastDays() {
		return lastDays;
	}

	public final int getLastDaysNCM() {
		return lastDaysNCM;
	}

	public final long getTo() {
		return toTime;
	}

	public final long getToNCM() {
		return toTimeNCM;
	}

	public String getXmlString(boolean vdoTraceBufferIsLicensed) {
		StringBuffer strBuf = new StringBuffer();
		// Example output start with default enable flags: a newline, then <default
		// quickcheck="true" massmemory="true" vdospecific="false">. Item elements follow, each on
		// its own tab-indented line.
		strBuf.append("\n<" + STR_XML_DEFAULT + " " + STR_XML_QUICK_CHECK + "=\"" + Boolean.toString(enableQuickCheck) + "\" " + STR_XML_MASS_MEMORY + "=\"" + Boolean.toString(enableMassMemory) + "\" " + STR_XML_VDO_SPECIFIC + "=\"" + Boolean.toString(enableVDOSpecific) + "\">");
		appendConfigXml(strBuf, vdoTraceBufferIsLicensed);
		strBuf.append("\n</" + STR_XML_DEFAULT + ">");

		return(strBuf.toString());
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the same 29 fields that equals compares, so equal objects hash alike. 1231 and
		// 1237 are the values Boolean.hashCode uses, and the xor with the value shifted right by
		// 32 folds a long the same way Long.hashCode does.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + activityType;
		result = PRIME * result + ncmType;
		result = PRIME * result + (downloadOverview ? 1231 : 1237);
		result = PRIME * result + (downloadActivities ? 1231 : 1237);
		result = PRIME * result + (downloadCard ? 1231 : 1237);
		result = PRIME * result + (downloadDetailedSpeed ? 1231 : 1237);
		result = PRIME * result + (downloadEventsAndFaults ? 1231 : 1237);
		result = PRIME * result + (downloadSpeedProfile ? 1231 : 1237);
		result = PRIME * result + (downloadRevolutionProfile ? 1231 : 1237);
		result = PRIME * result + (downloadHighResolutionSpeed ? 1231 : 1237);
		result = PRIME * result + (downloadAdditionalInput ? 1231 : 1237);
		result = PRIME * result + (downloadAdditionalInputAtVehicleStop ? 1231 : 1237);
		result = PRIME * result + (download168HrsSpeedRecording ? 1231 : 1237);
		result = PRIME * result + (downloadIndependentMovementSignal ? 1231 : 1237);
		result = PRIME * result + (downloadMultiPurposeData ? 1231 : 1237);
		result = PRIME * result + (downloadConfiguration ? 1231 : 1237);
		result = PRIME * result + (downloadTraceBuffer ? 1231 : 1237);
		result = PRIME * result + (downloadTechnicalData ? 1231 : 1237);
		result = PRIME * result + (downloadNcmData ? 1231 : 1237);
		result = PRIME * result + (completeDownload ? 1231 : 1237);
		result = PRIME * result + (enableQuickCheck ? 1231 : 1237);
		result = PRIME * result + (enableMassMemory ? 1231 : 1237);
		result = PRIME * result + (enableVDOSpecific ? 1231 : 1237);
		result = PRIME * result + (int)(fromTime ^ (fromTime >>> 32));
		result = PRIME * result + lastDays;
		result = PRIME * result + (int)(toTime ^ (toTime >>> 32));
		result = PRIME * result + (int)(fromTimeNCM ^ (fromTimeNCM >>> 32));
		result = PRIME * result + lastDaysNCM;
		result = PRIME * result + (int)(toTimeNCM ^ (toTimeNCM >>> 32));
		return result;
	}

	/**
	 * Recomputes completeDownload and stores it as a side effect. Unlike updateCompleteFlag, this
	 * check also requires downloadOverview.
	 */
	public final boolean isCompletedownload() {
		completeDownload = downloadActivities && downloadOverview &&	downloadEventsAndFaults && downloadTechnicalData && downloadDetailedSpeed && downloadCard && 
				downloadSpeedProfile && downloadRevolutionProfile && downloadHighResolutionSpeed && downloadAdditionalInput && downloadAdditionalInputAtVehicleStop &&
				download168HrsSpeedRecording && downloadIndependentMovementSignal && downloadNcmData && downloadMultiPurposeData && downloadConfiguration &&
				activityType == ID_ALL && ncmType == ID_ALL_NCM;

		if (vdoTraceBufferLicensed) {
			completeDownload = completeDownload && downloadTraceBuffer;
		}
		return completeDownload;
	}

	/**
	 * False until setDefaultConfig has stored a snapshot. After that, the result is equality with
	 * that snapshot over all fields equals compares.
	 */
	public boolean isDefaultConfig() {
		if (savedDefaultConfig == null) {
			return(false);
		}
		return(equals(savedDefaultConfig));
	}

	public boolean isDownload168HrsSpeedRecording() {
		return download168HrsSpeedRecording;
	}

	public final boolean isDownloadActivities() {
		return downloadActivities;
	}

	public final boolean isDownloadActivitiesNCM() {
		return downloadActivitiesNCM;
	}

	public boolean isDownloadAdditionalInput() {
		return downloadAdditionalInput;
	}

	public boolean isDownloadAdditionalInputAtVehicleStop() {
		return downloadAdditionalInputAtVehicleStop;
	}

	public final boolean isDownloadCard() {
		return downloadCard;
	}

	public final boolean isDownloadDetailedSpeed() {
		return downloadDetailedSpeed;
	}

	public final boolean isDownloadEventsAndFaults() {
		return downloadEventsAndFaults;
	}

	public boolean isDownloadHighResolutionSpeed() {
		return downloadHighResolutionSpeed;
	}

	public boolean isDownloadIndependentMovementSignal() {
		return downloadIndependentMovementSignal;
	}

	public boolean isDownloadMultiPurposeData() {
		return downloadMultiPurposeData;
	}

	public boolean isDownloadConfiguration() {
		return downloadConfiguration;
	}

	/**
	 * Has side effects: any listed data item forces downloadOverview to true, and so does a
	 * deselected card. The stored value is returned as is only when the card is selected and none
	 * of the listed items are. Example: after clearAll, the card is false, so this sets and
	 * returns true.
	 */
	public boolean isDownloadOverview() {
		if ((downloadActivities || downloadEventsAndFaults || downloadTechnicalData
				|| downloadDetailedSpeed || downloadSpeedProfile || downloadRevolutionProfile 
				|| downloadHighResolutionSpeed || downloadAdditionalInput || downloadAdditionalInputAtVehicleStop 
				|| download168HrsSpeedRecording || downloadIndependentMovementSignal 
				|| downloadMultiPurposeData
				|| downloadNcmData)
				== true) {
			downloadOverview = true;
		}  else if (downloadCard == false){
			downloadOverview = true;
		}
		return downloadOverview;
	}

	public boolean isDownloadRevolutionProfile() {
		return downloadRevolutionProfile;
	}

	public boolean isDownloadSpeedProfile() {
		return downloadSpeedProfile;
	}

	public final boolean isDownloadTechnicalData() {
		return downloadTechnicalData;
	}

	public final boolean isDownloadNCMData() {
		return downloadNcmData;
	}

	public boolean isDownloadTraceBuffer() {
		return downloadTraceBuffer;
	}

	/**
	 * Restores the field-initializer selection and enable flags, then reapplies the country tweak,
	 * so langId 2 ends with detailed speed on. vdoTraceBufferLicensed, savedDefaultConfig and
	 * downloadActivitiesNCM are left unchanged.
	 */
	public void reset() {
		downloadActivities = true;
		downloadEventsAndFaults = true;
		downloadTechnicalData   = true;
		downloadDetailedSpeed   = false;
		downloadNcmData         = false;
		downloadCard            = true;
		downloadSpeedProfile    = false;
		downloadRevolutionProfile = false;
		downloadHighResolutionSpeed = false;
		downloadAdditionalInput = false;
		downloadAdditionalInputAtVehicleStop = false;
		download168HrsSpeedRecording = false;
		downloadIndependentMovementSignal = false;
		downloadMultiPurposeData = false;
		downloadConfiguration = false;
		downloadTraceBuffer = false;
		downloadOverview = true;
		enableMassMemory	= true;
		enableQuickCheck    = true;
		enableVDOSpecific   = false;
		activityType = ID_SINCE_LAST_DOWNLOAD;
		lastDays     = 0;
		fromTime     = DEFAULT_FROM;
		toTime       = DEFAULT_TO;
		ncmType      = ID_SINCE_LAST_DOWNLOAD_NCM;
		lastDaysNCM  = 0;
		fromTimeNCM  = DEFAULT_FROM_NCM;
		toTimeNCM    = DEFAULT_TO_NCM;
		completeDownload = false;
		setConfigForCountry(langId);
	}

	/**
	 * Keeps the lastDays rule: any mode other than ID_LAST_DAYS zeroes it. Entering ID_LAST_DAYS
	 * keeps a positive earlier value and otherwise uses DEFAULT_LAST_DAYS (14). Stored times are
	 * never touched.
	 */
	public final void setActivityType(int activityType) {
		this.activityType = activityType;
		if(activityType != ID_LAST_DAYS) {
			this.lastDays = 0;
		} else {
			if(lastDays <= 0) {
				lastDays = DEFAULT_LAST_DAYS;
			}
		}
		updateCompleteFlag();
	}

	/**
	 * Same lastDays rule as setActivityType, applied to lastDaysNCM with DEFAULT_LAST_DAYS_NCM.
	 */
	public final void setNCMType(int NCMType) {
		this.ncmType = NCMType;
		if(NCMType != ID_LAST_DAYS_NCM) {
			this.lastDaysNCM = 0;
		} else {
			if(lastDaysNCM <= 0) {
				lastDaysNCM = DEFAULT_LAST_DAYS_NCM;
			}
		}
		updateCompleteFlag();
	}

	/**
	 * Sets completeDownload directly instead of through updateCompleteFlag. The trace buffer
	 * follows the current license field, so the flags set here satisfy both complete-flag checks.
	 * It also turns enableVDOSpecific on, which reset turns off.
	 */
	public final void setCompleteDownload() {
		downloadOverview = true;
		downloadActivities = true;
		downloadEventsAndFaults = true;
		downloadTechnicalData = true;
		downloadNcmData = true;
		downloadDetailedSpeed = true;
		downloadCard = true;
		downloadSpeedProfile = true;
		downloadRevolutionProfile = true;
		downloadHighResolutionSpeed = true;
		downloadAdditionalInput = true;
		downloadAdditionalInputAtVehicleStop = true;
		download168HrsSpeedRecording = true;
		downloadIndependentMovementSignal = true;
		downloadMultiPurposeData = true;
		downloadConfiguration = true;
		enableMassMemory = true;
		enableQuickCheck = true;
		enableVDOSpecific = true;
		downloadTraceBuffer = vdoTraceBufferLicensed;
		activityType = ID_ALL;
		lastDays     = 0;
		fromTime     = DEFAULT_FROM;
		toTime       = DEFAULT_TO;
		ncmType      = ID_ALL_NCM;
		lastDaysNCM  = 0;
		fromTimeNCM  = DEFAULT_FROM_NCM;
		toTimeNCM    = DEFAULT_TO_NCM;
		completeDownload = true;
	}

	/**
	 * Copies every selection, range and enable field from the argument; a null argument throws
	 * NullPointerException. langId, vdoTraceBufferLicensed, savedDefaultConfig and
	 * downloadActivitiesNCM stay as they are on this object.
	 */
	public void setConfig(DownloadConfig defaultConfig) {
		this.downloadOverview = defaultConfig.downloadOverview;
		this.downloadActivities = defaultConfig.downloadActivities;
		this.downloadEventsAndFaults = defaultConfig.downloadEventsAndFaults;
		this.downloadTechnicalData = defaultConfig.downloadTechnicalData;
		this.downloadNcmData = defaultConfig.downloadNcmData;
		this.downloadDetailedSpeed = defaultConfig.downloadDetailedSpeed;
		this.downloadCard = defaultConfig.downloadCard;
		this.downloadSpeedProfile = defaultConfig.downloadSpeedProfile;
		this.downloadRevolutionProfile = defaultConfig.downloadRevolutionProfile;
		this.downloadHighResolutionSpeed = defaultConfig.downloadHighResolutionSpeed;
		this.downloadAdditionalInput = defaultConfig.downloadAdditionalInput;
		this.downloadAdditionalInputAtVehicleStop = defaultConfig.downloadAdditionalInputAtVehicleStop;
		this.download168HrsSpeedRecording = defaultConfig.download168HrsSpeedRecording;
		this.downloadIndependentMovementSignal = defaultConfig.downloadIndependentMovementSignal;
		this.downloadMultiPurposeData = defaultConfig.downloadMultiPurposeData;
		this.downloadConfiguration = defaultConfig.downloadConfiguration;
		this.downloadTraceBuffer = defaultConfig.downloadTraceBuffer;
		this.enableQuickCheck = defaultConfig.enableQuickCheck;
		this.enableMassMemory = defaultConfig.enableMassMemory;
		this.enableVDOSpecific = defaultConfig.enableVDOSpecific;
		this.activityType = defaultConfig.activityType;
		this.lastDays = defaultConfig.lastDays;
		this.fromTime = defaultConfig.fromTime;
		this.toTime = defaultConfig.toTime;
		this.ncmType = defaultConfig.ncmType;
		this.lastDaysNCM = defaultConfig.lastDaysNCM;
		this.fromTimeNCM = defaultConfig.fromTimeNCM;
		this.toTimeNCM = defaultConfig.toTimeNCM;
		this.completeDownload = defaultConfig.completeDownload;
	}

	/**
	 * The order matters. isDefaultConfig is checked against the old snapshot before it is
	 * replaced, so a config that still matched the old default moves to the new one, while a
	 * user-changed config keeps its values. On the first call there is no snapshot, so only the
	 * snapshot is stored. Cloning keeps later changes to the argument out of the snapshot.
	 */
	public void setDefaultConfig(DownloadConfig defaultConfig) {
		if(isDefaultConfig()) {
			setConfig(defaultConfig);
		}
		savedDefaultConfig = (DownloadConfig) defaultConfig.clone();
	}

	public void setDownload168HrsSpeedRecording(boolean download168HrsSpeedRecording) {
		this.download168HrsSpeedRecording = download168HrsSpeedRecording;
		updateCompleteFlag();
	}

	public void setDownloadIndependentMovementSignal(boolean ims) {
		downloadIndependentMovementSignal = ims;
		updateCompleteFlag();
	}

	public void setDownloadMultiPurposeData(boolean mpd) {
		downloadMultiPurposeData = mpd;
		updateCompleteFlag();
	}

	public void setDownloadConfiguration(boolean conf) {
		downloadConfiguration = conf;
		updateCompleteFlag();
	}

	public final void setDownloadActivities(boolean downloadActivities) {
		this.downloadActivities = downloadActivities;
		updateCompleteFlag();
	}

	public final void setDownloadActivitiesNCM(boolean downloadActivitiesNCM) {
		this.downloadActivitiesNCM = downloadActivitiesNCM;
		updateCompleteFlag();
	}

	public void setDownloadAdditionalInput(boolean downloadAdditionalInput) {
		this.downloadAdditionalInput = downloadAdditionalInput;
		updateCompleteFlag();
	}

	public void setDownloadAdditionalInputAtVehicleStop(boolean downloadAdditionalInputAtVehicleStop) {
		this.downloadAdditionalInputAtVehicleStop = downloadAdditionalInputAtVehicleStop;
		updateCompleteFlag();
	}

	public final void setDownloadCard(boolean downloadCard) {
		this.downloadCard = downloadCard;
		updateCompleteFlag();
	}

	public final void setDownloadDetailedSpeed(boolean downloadDetailedSpeed) {
		this.downloadDetailedSpeed = downloadDetailedSpeed;
		updateCompleteFlag();
	}

	public final void setDownloadEventsAndFaults(boolean downloadEventsAndFaults) {
		this.downloadEventsAndFaults = downloadEventsAndFaults;
		updateCompleteFlag();
	}

	public void setDownloadHighResolutionSpeed(boolean downloadHighResolutionSpeed) {
		this.downloadHighResolutionSpeed = downloadHighResolutionSpeed;
		updateCompleteFlag();
	}

	public void setDownloadOverview(boolean downloadOverview) {
		this.downloadOverview = downloadOverview;
		updateCompleteFlag();
	}

	public void setDownloadRevolutionProfile(boolean downloadRevolutionProfile) {
		this.downloadRevolutionProfile = downloadRevolutionProfile;
		updateCompleteFlag();
	}

	public void setDownloadSpeedProfile(boolean downloadSpeedProfile) {
		this.downloadSpeedProfile = downloadSpeedProfile;
		updateCompleteFlag();
	}

	public final void setDownloadTechnicalData(boolean downloadTechnicalData) {
		this.downloadTechnicalData = downloadTechnicalData;
		updateCompleteFlag();
	}

	public final void setDownloadNcmData(boolean downloadNcmData) {
		this.downloadNcmData = downloadNcmData;
		updateCompleteFlag();
	}

	public void setDownloadTraceBuffer(boolean downloadTraceBuffer) {
		this.downloadTraceBuffer = downloadTraceBuffer;
		updateCompleteFlag();
	}

	/**
	 * A 0 argument means "use the class-load default" for that end. Neither value is checked
	 * against the other, and activityType is not changed, so the range appears in the XML only in
	 * ID_FROM_TO mode.
	 */
	public final void setFromTo(long from, long to) {
		if(from == 0) {
			this.fromTime = DEFAULT_FROM;
		} else {
			this.fromTime = from;
		}
		if(to == 0) {
			this.toTime   = DEFAULT_TO;
		} else {
			this.toTime = to;
		}
		updateCompleteFlag();
	}

	/**
	 * NCM counterpart of setFromTo with the same 0-means-default rule.
	 */
	public final void setFromToNCM(long from, long to) {
		if(from == 0) {
			this.fromTimeNCM = DEFAULT_FROM_NCM;
		} else {
			this.fromTimeNCM = from;
		}
		if(to == 0) {
			this.toTimeNCM   = DEFAULT_TO_NCM;
		} else {
			this.toTimeNCM = to;
		}
		updateCompleteFlag();
	}

	/**
	 * Values of 0 or below become DEFAULT_LAST_DAYS (14). The mode is not switched, so a value set
	 * while activityType is not ID_LAST_DAYS stays until the next setActivityType zeroes it, and
	 * it still counts in equals.
	 */
	public final void setLastDays(int lastDays) {
		if(lastDays > 0) {
			this.lastDays = lastDays;
		} else {
			this.lastDays = DEFAULT_LAST_DAYS;
		}
		updateCompleteFlag();
	}

	/**
	 * Same rule as setLastDays, applied to lastDaysNCM with DEFAULT_LAST_DAYS_NCM.
	 */
	public final void setLastDaysNCM(int lastDays) {
		if(lastDays > 0) {
			this.lastDaysNCM = lastDays;
		} else {
			this.lastDaysNCM = DEFAULT_LAST_DAYS_NCM;
		}
		updateCompleteFlag();
	}

	public boolean isSvaSpecificDownloadConfigured() {
		// True when any of these seven items is selected; the card, trace buffer, multi-purpose
		// data and configuration flags are not consulted.
		boolean retVal = downloadSpeedProfile || downloadRevolutionProfile 
				|| downloadHighResolutionSpeed || downloadAdditionalInput|| downloadAdditionalInputAtVehicleStop 
				|| download168HrsSpeedRecording || downloadIndependentMovementSignal;
		return(retVal);
	}
	
	public boolean isMassmemoryDownloadConfigured() {
		// Reads the downloadOverview field directly rather than through isDownloadOverview, so no
		// overview flag is forced here.
		boolean retVal = downloadOverview || downloadActivities || downloadEventsAndFaults
				|| downloadTechnicalData || downloadDetailedSpeed
				|| downloadNcmData;
		return(retVal);
	}

	/**
	 * Does not recompute completeDownload. The new license affects the flag only at the next
	 * setter or isCompletedownload call.
	 */
	public void setVdoTraceBufferLicensed(boolean vdoTraceBufferIsLicensed) {
		vdoTraceBufferLicensed = vdoTraceBufferIsLicensed;
	}

	/**
	 * Unlike setConfigForCountry, an initial setting here can also clear detailed speed for a
	 * langId other than 2. A non-initial call only records langId, which takes effect at the next
	 * reset.
	 */
	public void setNamingConvention(int namingConvention, boolean initialSetting) {
		this.langId = namingConvention;
		if (initialSetting) {
			if (langId == 2) {
				downloadDetailedSpeed = true;
			} else {
				downloadDetailedSpeed = false;
			}
		}
	}
}
