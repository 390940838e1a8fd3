/*
 * Builds named inspection profiles from an inspection XML through SAX and hands them to the
 * download data when the document ends. Each inspection element starts a fresh Properties object,
 * which addDefaultProfile fills with defaults and registers under the element's name. Field
 * elements inside it set currentField, characters overwrites the matching property with the field
 * text, and endElement checks that the text parses as a long. The table holds a reference to that
 * same Properties object, so values set after registration still land in the profile. Parse errors
 * and bad field values mark the inspection XML as inconsistent.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf;

import java.util.Hashtable;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseInspectionXml extends DefaultHandler implements ErrorHandler {

	/**
	 * Field codes 0 to 27 select the property key in characters and tell endElement that a field
	 * is open; each code matches one element name in startElement.
	 */
	public static final int CONTINOUS_DRIVING_TIME = 0;
	public static final int CONTINOUS_REST_TIME = 1;
	public static final int DAILY_DRIVING_TIME = 2;
	public static final int DAILY_REST_TIME = 3;
	public static final int WEEKLY_DRIVING_TIME = 4;
	public static final int DOUBLE_WEEKLY_DRIVING_TIME = 5;
	public static final int WEEKLY_REST_TIME = 6;
	public static final int SECURITY_BREACH = 7;
	public static final int POWER_SUPPLY_INTERRUPTION = 8;
	public static final int DATA_INTEGRITY_ERROR = 9;
	public static final int MOTION_DATA_ERROR = 10;
	public static final int NO_OF_TIMEADJUSTMENTS = 11;
	public static final int PERIOD_OF_TIMEADJUSTMENTS = 12;
	public static final int NO_OF_CALIBRATIONS = 13;
	public static final int PERIOD_OF_CALIBRATIONS = 14;
	public static final int UNNORMAL_ACCELERATION = 15;
	public static final int THRESHOLD_OVERSPEEDING = 16;
	public static final int DURATION_OVERSPEED_CHECKING = 17;
	public static final int DISTANCE_OVERSPEED_CHECKING = 18;
	public static final int ACTIVITY_TYPE = 19;
	public static final int DURATION_ACTIVITY_TYPE_CHECKING = 20;
	public static final int DISTANCE_ACTIVITY_TYPE_CHECKING = 21;
	public static final int REPLACEMENT_ACTIVITY = 22;
	public static final int HANDLE_OUT_OF_SCOPE = 23;
	public static final int DELTAK = 24;
	public static final int NO_OF_OVERSPEEDINGS = 25;
	public static final int MOTION_CONFLICT = 26;
	public static final int IMS_ERROR = 27;
	
	/**
	 * The data that is currently parsed.
	 */
	private DownloadDataInitIf downloadData = null;
	/**
	 * the properties that are currently used/parsed
	 */
	private Properties properties = new Properties();
	/**
	 * currentField The number of the field that stands directly before the characters
	 * to be expected. During inspection time most of the characters() calls has to be 
	 * ignored.
	 */
	private int currentField = -1;
	/**
	 * currentElement The element for which a characters() call has to 
	 * be interpreted.
	 */
	private String currentElement = "";
	
	/**
	 * Holds the name attribute of the last inspection element, which is the key addDefaultProfile
	 * stores the profile under.
	 */
	private String profileName = "default";
	
	/**
	 * The text collected so far for the open field element.
	 */
	private String fieldText = "";
	
	/**
	 * Maps each profile name to its Properties; a later inspection element with the same name
	 * replaces the earlier entry, because put overwrites the key.
	 */
	private Hashtable profiles = new Hashtable<>();
	
	public ParseInspectionXml(DownloadDataInitIf downloadData) {
		if(downloadData != null){
			this.downloadData = downloadData;
		} else {
			// With no data given, a fresh DownloadData receives the results, so the callbacks
			// never need a null check.
			this.downloadData = new DownloadData("", "", "");
		}
	}

	@Override
	public void characters(char[] ch, int start, int end) throws SAXException {

		// we've entered something for a data relevant field
		// The third argument is a length, as SAX passes it. Text of one field element may come in
		// several calls, so it is joined with the text collected before.
		String s = fieldText + new String (ch, start, end);
		// fieldText only grows while a field is open; outside a field, s is built but the default
		// branch ignores it. For example, chunks "30" and then "0" give fieldText "300", and the
		// second call rewrites the property with "300".
		if (currentField != -1) {
			fieldText = s;
		}
		switch (currentField) {
			case ParseInspectionXml.CONTINOUS_DRIVING_TIME:{
				properties.setProperty("continous_driving_time",s);
			}break;
			case ParseInspectionXml.CONTINOUS_REST_TIME:{
				properties.setProperty("continous_rest_time",s);
			}break;
			case ParseInspectionXml.DAILY_DRIVING_TIME:{
				properties.setProperty("daily_driving_time",s);
			}break;
			case ParseInspectionXml.DAILY_REST_TIME:{
				properties.setProperty("daily_rest_time",s);
			}break;
			case ParseInspectionXml.WEEKLY_DRIVING_TIME:{
				properties.setProperty("weekly_driving_time",s);
			}break;
			case ParseInspectionXml.DOUBLE_WEEKLY_DRIVING_TIME:{
				properties.setProperty("double_weekly_driving_time",s);
			}break;
			case ParseInspectionXml.WEEKLY_REST_TIME:{
				properties.setProperty("weekly_rest_time",s);
			}break;
			case ParseInspectionXml.SECURITY_BREACH:{
				properties.setProperty("security_breach",s);
			}break;
			case ParseInspectionXml.POWER_SUPPLY_INTERRUPTION:{
				properties.setProperty("power_supply_interruption",s);
			}break;
			case ParseInspectionXml.DATA_INTEGRITY_ERROR:{
				properties.setProperty("data_integrity_error",s);
			}break;
			case ParseInspectionXml.MOTION_DATA_ERROR:{
				properties.setProperty("motion_data_error",s);
			}break;
			case ParseInspectionXml.NO_OF_TIMEADJUSTMENTS:{
				properties.setProperty("no_of_timeadjustments",s);
			}break;
			case ParseInspectionXml.PERIOD_OF_TIMEADJUSTMENTS:{
				properties.setProperty("period_of_timeadjustments",s);
			}break;
			case ParseInspectionXml.NO_OF_CALIBRATIONS:{
				properties.setProperty("no_of_calibrations",s);
			}break;
			case ParseInspectionXml.PERIOD_OF_CALIBRATIONS:{
				properties.setProperty("period_of_calibrations",s);
			}break;
			case ParseInspectionXml.UNNORMAL_ACCELERATION:{
				properties.setProperty("unnormal_acceleration",s);
			}break;
			case ParseInspectionXml.THRESHOLD_OVERSPEEDING:{
				properties.setProperty("threshold_overspeeding",s);
			}break;
			case ParseInspectionXml.DURATION_OVERSPEED_CHECKING:{
				// Defaults set both overspeed criteria, and whichever element appears removes the
				// other. A profile with distance_overspeed_checking 400 keeps distance 400 and has
				// no duration key; if neither element appears, both defaults remain.
				properties.remove("distance_overspeed_checking");
				properties.setProperty("duration_overspeed_checking",s);
			}break;
			case ParseInspectionXml.DISTANCE_OVERSPEED_CHECKING:{
				properties.remove("duration_overspeed_checking");
				properties.setProperty("distance_overspeed_checking",s);
			}break;
			case ParseInspectionXml.ACTIVITY_TYPE:{
				properties.setProperty("activity_type",s);
			}break;
			case ParseInspectionXml.DURATION_ACTIVITY_TYPE_CHECKING:{
				// The same rule applies to the activity type check: once duration or distance is
				// given, the other key is removed.
				properties.remove("distance_activity_type_checking");
				properties.setProperty("duration_activity_type_checking",s);
			}break;
			case ParseInspectionXml.DISTANCE_ACTIVITY_TYPE_CHECKING:{
				properties.remove("duration_activity_type_checking");
				properties.setProperty("distance_activity_type_checking",s);
			}break;
			case ParseInspectionXml.REPLACEMENT_ACTIVITY:{
				properties.setProperty("replacement_activity",s);
			}break;
			case ParseInspectionXml.HANDLE_OUT_OF_SCOPE:{
				properties.setProperty("handle_out_of_scope",s);
			}break;
			case ParseInspectionXml.DELTAK:{
				properties.setProperty("deltak",s);
			}break;
			case ParseInspectionXml.NO_OF_OVERSPEEDINGS:{
				properties.setProperty("no_of_overspeedings",s);
			}break;
			case ParseInspectionXml.MOTION_CONFLICT:{
				properties.setProperty("motion_conflict",s);
			}break;
			case ParseInspectionXml.IMS_ERROR:{
				properties.setProperty("ims_error",s);
			}break;
			default:
				break;
		}
		// The whole text inside a field element is stored; it is checked in endElement. Text
		// after the field end tag, such as whitespace before the next tag, is not stored.
	}

	@Override
	public void endDocument() {
		// Called once after all elements, so the download data receives every profile collected in
		// this document together.
		downloadData.setInspectionProfiles(profiles);
	}

	/**
	 * Checks the collected field value and clears currentField. An empty field element gets no
	 * characters call, so its default value stays.
	 */
	@Override
	public void endElement (String namespaceURI, String localName, String qName) throws SAXException
	{
		// Every field value must parse as a long; otherwise the data is marked inconsistent and
		// parsing stops. Surrounding spaces count, so " 300" fails.
		if (currentField != -1 && fieldText.length() > 0) {
			// The parsed number is discarded and the property keeps the text as read, so "0300" is
			// accepted and stored as "0300".
			try {
				Long.parseLong(fieldText);
			} catch (Exception e) {
				System.out.println("The value " + currentElement + "is invalid. Actual value is: " + fieldText);
				downloadData.setInspectionXMLIsInconsistent();
				throw new SAXException("The value " + currentElement + "is invalid. Actual value is: " + fieldText, e);
			}
		}
		currentField = -1;
	}


	@Override
	public void error(SAXParseException exception) throws SAXException {
		// Marks the data before delegating; DefaultHandler.error does nothing, so parsing
		// continues.
		downloadData.setInspectionXMLIsInconsistent();
		super.error(exception);
	}


	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		// DefaultHandler.fatalError rethrows, so parsing stops after the mark.
		downloadData.setInspectionXMLIsInconsistent();
		super.fatalError(exception);
	}


	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		currentField = -1;
		// Reset on every start tag, so text from an earlier field is never joined to the next one.
		fieldText = "";
		currentElement = qName;
		if (qName.equals("inspection")) {
			// A new object for each inspection keeps profiles separate; reusing the old one would
			// make two names share one set of values.
			properties = new Properties();
			profileName = attrs.getValue("name");
			String def = "false";
			if(attrs.getValue("isDefault") != null){
				// Upper-cased, so isDefault="true" is stored as "TRUE"; a missing attribute stores
				// "false" in lower case.
				def = attrs.getValue("isDefault").toUpperCase();
			}
			// Defaults are registered before any field is read, so fields missing from the XML
			// keep their default values.
			addDefaultProfile(profileName, def);
		}
		// Each if is tested on every start tag, and at most one matches because the names differ;
		// any other element leaves currentField at -1.
		if (qName.equals("continous_driving_time")) {currentField = CONTINOUS_DRIVING_TIME;}
		if (qName.equals("continous_rest_time")) {currentField = CONTINOUS_REST_TIME;}
		if(qName.equals("daily_driving_time")) {currentField = DAILY_DRIVING_TIME;}
		if(qName.equals("daily_rest_time")) {currentField = DAILY_REST_TIME;}
		if(qName.equals("weekly_driving_time")) {currentField = WEEKLY_DRIVING_TIME;}
		if(qName.equals("double_weekly_driving_time")) {currentField = DOUBLE_WEEKLY_DRIVING_TIME;}
		if(qName.equals("weekly_rest_time")) {currentField = WEEKLY_REST_TIME;}
		if(qName.equals("security_breach")) {currentField = SECURITY_BREACH;}
		if(qName.equals("power_supply_interruption")) {currentField = POWER_SUPPLY_INTERRUPTION;}
		if(qName.equals("data_integrity_error")) {currentField = DATA_INTEGRITY_ERROR;}
		if(qName.equals("motion_data_error")) {currentField = MOTION_DATA_ERROR;}
		if(qName.equals("no_of_timeadjustments")) {currentField = NO_OF_TIMEADJUSTMENTS;}
 		if(qName.equals("period_of_timeadjustments")) {currentField = PERIOD_OF_TIMEADJUSTMENTS;}
 		if(qName.equals("no_of_calibrations")) {currentField = NO_OF_CALIBRATIONS;}
 		if(qName.equals("period_of_calibrations")) {currentField = PERIOD_OF_CALIBRATIONS;}
 		if(qName.equals("unnormal_acceleration")) {currentField = UNNORMAL_ACCELERATION;}
 		if(qName.equals("threshold_overspeeding")) {currentField = THRESHOLD_OVERSPEEDING;}
 		if(qName.equals("duration_overspeed_checking")) {currentField = DURATION_OVERSPEED_CHECKING;}
 		if(qName.equals("distance_overspeed_checking")) {currentField = DISTANCE_OVERSPEED_CHECKING;}
 		if(qName.equals("activity_type")) {currentField = ACTIVITY_TYPE;}
 		if(qName.equals("duration_activity_type_checking")) {currentField = DURATION_ACTIVITY_TYPE_CHECKING;}
 		if(qName.equals("distance_activity_type_checking")) {currentField = DISTANCE_ACTIVITY_TYPE_CHECKING;}
 		if(qName.equals("replacement_activity")) {currentField = REPLACEMENT_ACTIVITY;}
 		if(qName.equals("handle_out_of_scope")) {currentField = HANDLE_OUT_OF_SCOPE;}
 		if(qName.equals("deltak")) {currentField = DELTAK;}
 		if(qName.equals("no_of_overspeedings")) {currentField = NO_OF_OVERSPEEDINGS;}
 		if(qName.equals("motion_conflict")) {currentField = MOTION_CONFLICT;}
  		if(qName.equals("ims_error")) {currentField = IMS_ERROR;}
	}
	
	/**
	 * Fills the current properties with default values for all conditions
	 * and stores them as profile under the given name.<BR>
	 * @param name The value of the 'name' field in the inspection
	 * element.
	 * @param isDefault The upper-cased value of the 'isDefault' field in the
	 * inspection element, or "false" if the field is missing.
	 */
	private void addDefaultProfile(String name,String isDefault) {
		// Times, counts and thresholds are stored as decimal strings, the same form as the field
		// text, so parsed and default values share one format.
		properties.setProperty("continous_driving_time","300");
		properties.setProperty("continous_rest_time","300");
		properties.setProperty("daily_driving_time","900");
		properties.setProperty("daily_rest_time","300");
		properties.setProperty("weekly_driving_time","3600");
		properties.setProperty("double_weekly_driving_time","7200");
		properties.setProperty("weekly_rest_time","7200");
		properties.setProperty("security_breach","1");
		properties.setProperty("power_supply_interruption","1");
		properties.setProperty("data_integrity_error","1");
		properties.setProperty("motion_data_error","1");
		properties.setProperty("no_of_timeadjustments","2");
		properties.setProperty("period_of_timeadjustments","7");
		properties.setProperty("no_of_calibrations","2");
		properties.setProperty("period_of_calibrations","180");
		properties.setProperty("unnormal_acceleration","10");
		properties.setProperty("threshold_overspeeding","90");
		properties.setProperty("duration_overspeed_checking","120");
		properties.setProperty("distance_overspeed_checking","500");
		properties.setProperty("activity_type","3");
		properties.setProperty("duration_activity_type_checking","120");
		properties.setProperty("distance_activity_type_checking","500");
		properties.setProperty("replacement_activity","4");
		properties.setProperty("handle_out_of_scope","0");
		properties.setProperty("deltak","8");
		properties.setProperty("no_of_overspeedings","1");
		// The isDefault flag is kept in the same Properties object as the condition values, and no
		// field element changes it.
		properties.setProperty("isDefault", isDefault);
		properties.setProperty("motion_conflict","1");
		properties.setProperty("ims_error","1");
		// The name attribute is required here, because Hashtable does not accept a null key.
		profiles.put(name, properties);
	}
	
}
