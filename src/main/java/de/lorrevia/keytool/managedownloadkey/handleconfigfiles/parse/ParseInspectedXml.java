package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.AbstractDownloadData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.inspection.InspectedObject;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses the inspected.xml file and stores the inspected
 * objects found in it in the download data.
 */
public class ParseInspectedXml extends DefaultHandler implements ErrorHandler {

	/**
	 * STATE_UNSET is not used by this parser.
	 */
	public final static int STATE_UNSET = 0;
	/**
	 * STATE_RESERVED_1 is not used by this parser.
	 */
	public final static int STATE_RESERVED_1 = 1;
	/**
	 * STATE_RESERVED_2 is not used by this parser.
	 */
	public final static int STATE_RESERVED_2 = 2;
	/**
	 * DRIVING_REST_TIME is used as state for driving_rest_time elements.
	 */
	public final static int DRIVING_REST_TIME = 3;
	/**
	 * EVENT_FAULT is used as state for event_fault elements.
	 */
	public final static int EVENT_FAULT = 4;
	/**
	 * OVERSPEEDING is used as state for overspeeding elements.
	 */
	public final static int OVERSPEEDING = 5;
	
	/**
	 * currentElement The name of the element currently parsed.
	 */
	private String currentElement = "";
	/**
	 * The downloadData object which keeps the inspected objects, as they 
	 * are found in the file.
	 */
	private AbstractDownloadData downloadData = null;
	/**
	 * inspectedObject The inspected device or card object currently parsed.
	 */
	private InspectedObject inspectedObject = null;
	/**
	 * state The state the parser is currently in. Possible values are -1 
	 * and the consts defined above.
	 */
	private int state = -1;
	/**
	 * inspectionTime The time of the current inspection.
	 */
	private long inspectionTime = 0;
	/**
	 * text The text found inside a field of the xml document.
	 */
	private StringBuilder text = new StringBuilder();
	
	/**
	 * Constructor.
	 * @param downloadData The download data object which keeps the inspected objects, 
	 * as they are found in the file.
	 */
	public ParseInspectedXml(AbstractDownloadData downloadData){
		if(downloadData != null){
			this.downloadData = downloadData;
		}
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters (char[] ch, int start, int end)
	throws SAXException {
		// Text is collected only inside driving_rest_time, event_fault and overspeeding; any other
		// state is forced to -1 here.
		switch (state) {
			case ParseInspectedXml.DRIVING_REST_TIME:
			case ParseInspectedXml.EVENT_FAULT:
			case ParseInspectedXml.OVERSPEEDING: break;
			default:{
				state = -1;
			} break;
		}
		// we've entered something for a data relevant field
		if (state != -1) {
			// The third argument is a length, as SAX passes it. SAX may split one text into
			// several calls, so each chunk has line breaks and tabs removed, is trimmed and
			// appended: "\n  4" then "2\n" gives "42".
			String s = new String(ch, start, end);
			s = s.replaceAll("[\n\r\t]", "");
			s=s.trim();
			if (!s.isEmpty()) {
				text.append(s);
			}
		}
	}

	/**
	 * Document ended. No more characters calls expected.
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	@Override
	public void endDocument(){

	}

	/**
	 * Element ended. No more characters calls expected.
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement (String namespaceURI, String localName, String qName) 
	throws SAXException {
		// Kept only for the error message below.
		currentElement = qName;

		String fileName = "";
		if (inspectedObject != null) {
			// The folder and file name are joined as they stand, with no separator added.
			fileName = downloadData.getDownloadFolder() + inspectedObject.getFileName();
		}
		File file = new File(fileName);
		// An object whose binary file is absent is dropped. Returning here also skips storing it
		// and the state and time resets below.
		if(!file.exists()){
			file = null;
			// remove the file information, if the binary file is not in the download folder
			inspectedObject = null;
			return;
		}
		file = null;
		
		if (state != -1) {
			String s = text.toString();
			int value = -2;
			// The collected text must be a whole int; empty text or text like "12a" marks the data
			// inconsistent and aborts parsing.
			try {
				value = Integer.parseInt(s);
			} catch (Exception e) {
				System.out.println("The value " + currentElement + "is invalid. Actual value is: " + s);
				downloadData.setInspectionXMLIsInconsistent();
				throw new SAXException("The value " + currentElement + "is invalid. Actual value is: " + s, e);
			}
			switch (state) {
				case ParseInspectedXml.DRIVING_REST_TIME: {
					inspectedObject.setCheckedDrivingRestTime(value); 
				} break;
				case ParseInspectedXml.EVENT_FAULT :{
					inspectedObject.setCheckedEventsFaults(value);
				} break;
				case ParseInspectedXml.OVERSPEEDING :{
					inspectedObject.setCheckedOverspeeding(value);
				} break;
				default: {
					// actually should not happen
					state = -1;
				} break;
			}
		}
		// Cleared so text after this end tag is not collected.
		state = -1;
		if (qName.equals("inspected")) {
			// Closing "inspected" resets inspectionTime to 0.
			inspectionTime = 0;
		}
		if (qName.equals("inspection_vehicle")) {
			// Vehicle and driver objects are stored under the time of the enclosing inspection,
			// then cleared so the next one starts fresh.
			downloadData.putInspectedDevice(inspectionTime, inspectedObject);			
			inspectedObject = null;
		} 
		if (qName.equals("inspection_driver")) {
			downloadData.putInspectedDevice(inspectionTime, inspectedObject);			
			inspectedObject = null;
		} 
	}

	/**
	 * Something went wrong during parsing, but it was not that bad that the parsing can 
	 * not be continued.
	 * @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException)
	 */
	@Override
	public void error(SAXParseException exception) 
	throws SAXException {
		downloadData.setInspectedXMLIsInconsistent();
		super.error(exception);
	}

	/**
	 * Something went wrong during parsing, and it was so bad that the parsing can not
	 * be continued.
	 * @see org.xml.sax.helpers.DefaultHandler#fatalError(org.xml.sax.SAXParseException)
	 */
	@Override
	public void fatalError(SAXParseException exception) 
	throws SAXException {
		downloadData.setInspectedXMLIsInconsistent();
		super.fatalError(exception);
	}

	/**
	 * Element started.
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		// Every start tag ends value collection, unless it is one of the three value elements
		// below.
		state = -1;
		currentElement = qName;
		if (qName.equals("inspected")) {
			String version = attrs.getValue("version");
			// Only version "1.0" is accepted; any other version or none marks the file
			// inconsistent, but parsing goes on.
			if(version == null || !version.equals("1.0")){
				downloadData.setInspectedXMLIsInconsistent();
			}
		} 
		if (qName.equals("inspection")) {
			// date_time is required: a missing or non-numeric value makes Long.parseLong throw
			// NumberFormatException out of the parse. The time is kept for the putInspectedDevice
			// calls that follow.
			inspectionTime = Long.parseLong(attrs.getValue("date_time"));
			downloadData.createInspection(inspectionTime);
		} else 
		if (qName.equals("inspection_vehicle")){
			inspectedObject  =
					new InspectedObject(
							attrs.getValue("filename"),
							attrs.getValue("vrn"),
							attrs.getValue("vin")
					);
			inspectedObject.setInspectionTime(Long.parseLong(attrs.getValue("date_time")));
		} else 
		if (qName.equals("inspection_driver")){
			inspectedObject = 
 					new InspectedObject(
 							attrs.getValue("filename"),
 							attrs.getValue("cardnumber"),
 							attrs.getValue("firstname"), 
 							attrs.getValue("lastname")
 					);
			inspectedObject.setInspectionTime(Long.parseLong(attrs.getValue("date_time")));
			// Set only when the attribute is present; parseBoolean treats anything but "true" in
			// any case as false.
			if(attrs.getValue("isQuickcheck") != null){
				boolean isQuickCheck = Boolean.parseBoolean(attrs.getValue("isQuickcheck"));
				inspectedObject.setQuickCheck(isQuickCheck);
			}
 		} else 
		// fields with information that makes a condition with the actual profile
		if (qName.equals("driving_rest_time")) {
			state = DRIVING_REST_TIME; 
			// A new builder per value element, so chunks from an earlier field are not carried
			// over.
			text = new StringBuilder();
		} else
		if (qName.equals("event_fault")) {
			state = EVENT_FAULT; 
			text = new StringBuilder();
		} else 
		if (qName.equals("overspeeding")) {
			state = OVERSPEEDING; 
			text = new StringBuilder();
		} 
	}

}
