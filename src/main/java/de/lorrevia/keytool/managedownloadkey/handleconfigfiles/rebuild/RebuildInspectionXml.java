/*
 * Serializes a table of named inspection profiles into an XML document and writes it to the config
 * directory as inspection_ng.xml. rebuild passes the output of buildXmlString, which can also be
 * called directly, to the inherited writeConfigFile. Each profile's Properties are looked up by
 * the XML tag names declared here, and any missing key falls back to the matching DEF_VALUE
 * constant. Indentation comes from the static indentLevel counter: buildXmlString raises and
 * lowers it around each nested block, and buildIndentedElement reads it to prefix leaf elements
 * with tabs.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild;

import de.ixsavio.tools.xml.AttributesImplUtf;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Creates a XML configuration file containing the user defined inspection profiles.
 * 
 */
public class RebuildInspectionXml extends AbstractRebuildXml
{
	/**
	 * Keys are profile names and values are Properties keyed by the tag constants; buildXmlString
	 * casts both, so any other type throws ClassCastException and a null value throws
	 * NullPointerException.
	 */
	private Hashtable profiles;
	private String configPath = "";

	/**
	 * Class constructor.
	 * 
	 * @param configPath
	 * @param profiles
	 */
	public RebuildInspectionXml(String configPath, Hashtable profiles)
	{
		this.configPath = configPath;
		this.profiles = profiles;
	}

	/**
	 * Writes the inspection config file.
	 */
	public boolean rebuild()
	{
		boolean myDownloadConfigOK = true;

		try
		{
			// The content is built completely before the write starts, so an exception while
			// building is thrown out of this method rather than being turned into false.
			writeConfigFile(configPath, "inspection_ng.xml", getXmlString());
			myDownloadConfigOK = true;
		}
		catch (IOException e)
		{
			// Only an IOException from the write is mapped to false; other exceptions are not
			// caught here.
			myDownloadConfigOK = false;
		}
		return myDownloadConfigOK;
	}

	/**
	 * Static, so it is shared by every instance and every call of buildXmlString; each increment
	 * there is paired with a decrement, so a call that completes leaves it at the value it started
	 * with.
	 */
	private static int indentLevel = 0;

	/**
	 * These names serve both as element names in the output and as property keys in each profile's
	 * Properties.
	 */
	public final static String XML_TAG_INSPECTIONS = "inspections";
	public final static String XML_TAG_INSPECTION = "inspection";
	public static final String XML_TAG_TOLERANCES = "tolerances";
	public static final String XML_TAG_CONTINOUSDRIVING = "continous_driving_time";
	public static final String XML_TAG_CONTINOUSREST = "continous_rest_time";
	public static final String XML_TAG_DAILYDRIVING = "daily_driving_time";
	public static final String XML_TAG_DAILYREST = "daily_rest_time";
	public static final String XML_TAG_WEEKLYDRIVING = "weekly_driving_time";
	public static final String XML_TAG_DBLWEEKLYDRIVING = "double_weekly_driving_time";
	public static final String XML_TAG_WEEKLYRESTTIME = "weekly_rest_time";
	public static final String XML_TAG_EVENT_THRESHOLDS = "event_thresholds";
	public static final String XML_TAG_SECURITYBREACH = "security_breach";
	public static final String XML_TAG_POWERSUPPLYBREACH = "power_supply_interruption";
	public static final String XML_TAG_DATAINTEGRITYERROR = "data_integrity_error";
	public static final String XML_TAG_MOTIONDATAERROR = "motion_data_error";
	public static final String XML_TAG_TIMEADJUSTMENTS = "no_of_timeadjustments";
	public static final String XML_TAG_PERIODADJUSTMENTS = "period_of_timeadjustments";
	public static final String XML_TAG_RECALIBRATIONS = "no_of_calibrations";
	public static final String XML_TAG_PERIODRECALIBRATIONS = "period_of_calibrations";
	public static final String XML_TAG_ACCELERATION = "unnormal_acceleration";
	public static final String XML_TAG_OVERSPEEDING = "threshold_overspeeding";
	public static final String XML_TAG_OVERSPEEDINGTIME = "duration_overspeed_checking";
	public static final String XML_TAG_OVERSPEEDINGDISTANCE = "distance_overspeed_checking";
	public static final String XML_TAG_ACTIVITYTYPE = "activity_type";
	public static final String XML_TAG_ACTIVITYTYPETIME = "duration_activity_type_checking";
	public static final String XML_TAG_ACTIVITYTYPEDISTANCE = "distance_activity_type_checking";
	public static final String XML_TAG_REPLACEMENT_ACTIVITY = "replacement_activity";
	public static final String XML_TAG_ISDEFAULT = "isDefault";
	public static final String XML_TAG_REPLACEMENT_OUTOFSCOPE = "handle_out_of_scope";
	public static final String XML_TAG_DELTAK = "deltak";
	public static final String XML_TAG_OVERSPEEDINGBREACHES = "no_of_overspeedings";
	public static final String XML_TAG_MOTIONCONFLICT = "motion_conflict";
	public static final String XML_TAG_IMSERROR = "ims_error";

	/**
	 * Written in place of a value whose key is absent from a profile; a key that is present with
	 * an empty string is written as an empty element instead.
	 */
	public static final String DEF_VALUE_CONTINOUSDRIVING = "300";
	public static final String DEF_VALUE_CONTINOUSREST = "300";
	public static final String DEF_VALUE_DAILYDRIVING = "900";
	public static final String DEF_VALUE_DAILYREST = "300";
	public static final String DEF_VALUE_WEEKLYDRIVING = "3600";
	public static final String DEF_VALUE_DBLWEEKLYDRIVING = "7200";
	public static final String DEF_VALUE_WEEKLYRESTTIME = "7200";
	public static final String DEF_VALUE_SECURITYBREACH = "1";
	public static final String DEF_VALUE_POWERSUPPLYBREACH = "1";
	public static final String DEF_VALUE_DATAINTEGRITYERROR = "1";
	public static final String DEF_VALUE_MOTIONDATAERROR = "1";
	public static final String DEF_VALUE_TIMEADJUSTMENTS = "2";
	public static final String DEF_VALUE_PERIODADJUSTMENTS = "7";
	public static final String DEF_VALUE_RECALIBRATIONS = "2";
	public static final String DEF_VALUE_PERIODRECALIBRATIONS = "180";
	public static final String DEF_VALUE_ACCELERATION = "10";
	public static final String DEF_VALUE_OVERSPEEDING = "90";
	public static final String DEF_VALUE_OVERSPEEDINGTIME = "120";
	public static final String DEF_VALUE_OVERSPEEDINGDISTANCE = "500";
	public static final String DEF_VALUE_OVERSPEEDINGBREACHES = "1";
	public static final String DEF_VALUE_ACTIVITYTYPE = "3";
	public static final String DEF_VALUE_ACTIVITYTYPETIME = "120";
	public static final String DEF_VALUE_ACTIVITYTYPEDISTANCE = "500";
	public static final String DEF_VALUE_REPLACEMENT_ACTIVITY = "4";
	public static final String DEF_VALUE_REPLACEMENT_OUTOFSCOPE = "0";
	public static final String DEF_VALUE_DELTAK = "8";
	public static final String DEF_VALUE_MOTION_CONFLICT = "1";
	public static final String DEF_VALUE_IMS_ERROR = "1";

	/**
	 * Retrieves the XML String.
	 */
	private String getXmlString()
	{
		return buildXmlString(profiles);
	}

	/**
	 * Returns the inspection config file content as a string.
	 * 
	 * @param profiles
	 * @return xml string
	 */
	public final static String buildXmlString(Hashtable profiles)
	{
		String crlf = "\n";
		StringBuilder strBuf = new StringBuilder();
		// Lines end with a bare newline, and only leaf elements get tab indentation; the wrapper
		// tags are written at column zero.
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + crlf);
		strBuf.append("<" + XML_TAG_INSPECTIONS + ">" + crlf);
		indentLevel++;

		// Hashtable enumeration order is not defined, so profiles may appear in any order in the
		// output; an empty table yields just the root element with nothing inside.
		Enumeration profileNames = profiles.keys();
		String profileName = "";
		String isDefault = "";
		while(profileNames.hasMoreElements())
		{
			profileName = (String)profileNames.nextElement();
			Properties values = (Properties)profiles.get(profileName);
			// isDefault is read from the same Properties as the thresholds and defaults to false;
			// it is lower-cased, so TRUE is written as true.
			isDefault = values.getProperty(XML_TAG_ISDEFAULT, "false");
			// The profile name is escaped with xmlEscape because it is placed inside a
			// double-quoted attribute.
			strBuf.append("<" + XML_TAG_INSPECTION + " name=\"" + AttributesImplUtf.xmlEscape(profileName)
					+ "\" isDefault=\"" + isDefault.toLowerCase() + "\">" + crlf);

			indentLevel++;
			strBuf.append("<" + XML_TAG_TOLERANCES + ">" + crlf);
			// indentLevel is now 3 (one each for inspections, inspection and tolerances), so every
			// tolerance element below is prefixed with three tabs.
			indentLevel++;
			strBuf.append(buildIndentedElement(values, XML_TAG_CONTINOUSDRIVING, DEF_VALUE_CONTINOUSDRIVING) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_CONTINOUSREST, DEF_VALUE_CONTINOUSREST) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_DAILYDRIVING, DEF_VALUE_DAILYDRIVING) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_DAILYREST, DEF_VALUE_DAILYREST) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_WEEKLYDRIVING, DEF_VALUE_WEEKLYDRIVING) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_DBLWEEKLYDRIVING, DEF_VALUE_DBLWEEKLYDRIVING) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_WEEKLYRESTTIME, DEF_VALUE_WEEKLYRESTTIME) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_REPLACEMENT_ACTIVITY, DEF_VALUE_REPLACEMENT_ACTIVITY)
					+ crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_REPLACEMENT_OUTOFSCOPE, DEF_VALUE_REPLACEMENT_OUTOFSCOPE)
					+ crlf);
			// Back to 2 before closing tolerances; the event_thresholds block below raises it to 3
			// again for its elements.
			indentLevel--;
			strBuf.append("</" + XML_TAG_TOLERANCES + ">" + crlf);

			strBuf.append("<" + XML_TAG_EVENT_THRESHOLDS + ">" + crlf);
			indentLevel++;
			strBuf.append(buildIndentedElement(values, XML_TAG_SECURITYBREACH, DEF_VALUE_SECURITYBREACH) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_POWERSUPPLYBREACH, DEF_VALUE_POWERSUPPLYBREACH) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_DATAINTEGRITYERROR, DEF_VALUE_DATAINTEGRITYERROR)
					+ crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_MOTIONDATAERROR, DEF_VALUE_MOTIONDATAERROR) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_TIMEADJUSTMENTS, DEF_VALUE_TIMEADJUSTMENTS) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_PERIODADJUSTMENTS, DEF_VALUE_PERIODADJUSTMENTS) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_RECALIBRATIONS, DEF_VALUE_RECALIBRATIONS) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_PERIODRECALIBRATIONS, DEF_VALUE_PERIODRECALIBRATIONS)
					+ crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_DELTAK, DEF_VALUE_DELTAK) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_ACCELERATION, DEF_VALUE_ACCELERATION) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_OVERSPEEDING, DEF_VALUE_OVERSPEEDING) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_OVERSPEEDINGBREACHES, DEF_VALUE_OVERSPEEDINGBREACHES)
					+ crlf);

			// The outer test already requires the distance to be empty, so the time element is
			// written exactly when the overspeed distance is absent or empty. Example: distance
			// unset and time 60 gives a duration element of 60; distance 400 gives a distance
			// element of 400 and no duration element, whatever time holds; both unset gives the
			// duration element with its default.
			if((values.getProperty(XML_TAG_OVERSPEEDINGDISTANCE, "").length() == 0)
					&& ((values.getProperty(XML_TAG_OVERSPEEDINGDISTANCE, "").length() == 0) || (values.getProperty(
							XML_TAG_OVERSPEEDINGTIME, "").length() == 0)))
			{
				strBuf.append(buildIndentedElement(values, XML_TAG_OVERSPEEDINGTIME, DEF_VALUE_OVERSPEEDINGTIME) + crlf);
			}
			else
			{
				strBuf.append(buildIndentedElement(values, XML_TAG_OVERSPEEDINGDISTANCE, DEF_VALUE_OVERSPEEDINGDISTANCE)
						+ crlf);
			}

			strBuf.append(buildIndentedElement(values, XML_TAG_ACTIVITYTYPE, DEF_VALUE_ACTIVITYTYPE) + crlf);
			// Same choice for activity type: with the distance absent or empty the duration
			// element is written, otherwise only the distance element.
			if((values.getProperty(XML_TAG_ACTIVITYTYPEDISTANCE, "").length() == 0)
					&& ((values.getProperty(XML_TAG_ACTIVITYTYPEDISTANCE, "").length() == 0) || (values.getProperty(
							XML_TAG_ACTIVITYTYPETIME, "").length() == 0)))
			{
				strBuf.append(buildIndentedElement(values, XML_TAG_ACTIVITYTYPETIME, DEF_VALUE_ACTIVITYTYPETIME)
						+ crlf);
			}
			else
			{
				strBuf.append(buildIndentedElement(values, XML_TAG_ACTIVITYTYPEDISTANCE, DEF_VALUE_ACTIVITYTYPEDISTANCE)
						+ crlf);
			}

			strBuf.append(buildIndentedElement(values, XML_TAG_MOTIONCONFLICT, DEF_VALUE_MOTION_CONFLICT) + crlf);
			strBuf.append(buildIndentedElement(values, XML_TAG_IMSERROR, DEF_VALUE_IMS_ERROR) + crlf);
			indentLevel--;
			strBuf.append("</" + XML_TAG_EVENT_THRESHOLDS + ">" + crlf);

			// Together with the decrement above, this returns indentLevel to 1, so the next
			// profile starts at the same depth.
			indentLevel--;
			strBuf.append("</" + XML_TAG_INSPECTION + ">" + crlf);
		}

		// Returns indentLevel to its starting value; the root closing tag is written without a
		// trailing newline.
		indentLevel--;
		strBuf.append("</" + XML_TAG_INSPECTIONS + ">");

		return strBuf.toString();
	}

	/**
	 * Builds the xml element for the given tag, indented by the current indentation level.
	 * 
	 * @param values
	 * @param xmlTag
	 * @param defValueTag default value if the property is not set
	 * @return indented xml element
	 */
	private final static String buildIndentedElement(Properties values, String xmlTag, String defValueTag)
	{
		String retVal = "";
		// One tab per current indentLevel, so the result depends on where in buildXmlString this
		// is called.
		for(int i = 0; i < indentLevel; i++)
		{
			retVal += "\t";
		}
		// getProperty yields the stored value, or defValueTag when the key is absent, and the text
		// is escaped with xmlEscape; for example, tag deltak with no entry gives
		// <deltak>8</deltak>.
		retVal += "<" + xmlTag + ">" + AttributesImplUtf.xmlEscape(values.getProperty(xmlTag, defValueTag)) + "</"
				+ xmlTag + ">";

		return retVal;
	}
}
