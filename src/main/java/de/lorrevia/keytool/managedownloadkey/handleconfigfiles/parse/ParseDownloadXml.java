/*
 * Reads a download settings XML through SAX callbacks and writes the result into the default
 * DownloadConfig held by the given download data. The root download element supplies the naming
 * convention and a version string. A default element fetches, resets and seeds that config from
 * its attributes, and each feature element after it switches one download option on. Activity and
 * NCM archive elements also carry a range mode, which the two private helpers turn into a type
 * code plus days or bounds. Parse errors mark the download XML as inconsistent in the shared
 * download data.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.AbstractDownloadData;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseDownloadXml extends DefaultHandler implements ErrorHandler {
	
	private AbstractDownloadData downloadData = null;
	/**
	 * Read once at construction from hasLicense(1, 1), then copied into the config each time a
	 * default element starts.
	 */
	private boolean licensed = false;
	private String version ="";

	private DownloadConfig downloadConfig = null;


	public ParseDownloadXml(AbstractDownloadData downloadData) {
		if(downloadData != null) {
			this.downloadData = downloadData;
		}
		try {
			// Reset before the call, so a failing hasLicense leaves the flag false; the exception
			// is only printed.
			licensed = false;
			licensed = downloadData.hasLicense(1, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endElement (String namespaceURI, String localName, String qName) 
	throws SAXException {
		if (qName.equals("default")) {
			// Dropping the reference ends the section in which feature elements are applied to a
			// config.
			downloadConfig = null;
		}
	}
	
	@Override
	public void error(SAXParseException exception) 
	throws SAXException {
		// Marks the data before delegating; DefaultHandler.error does nothing, so parsing
		// continues after a recoverable error.
		downloadData.setDownloadXMLIsInconsistent();
		super.error(exception);
	}

	@Override
	public void fatalError(SAXParseException exception) 
	throws SAXException {
		// DefaultHandler.fatalError rethrows the exception, so parsing stops once the data is
		// marked.
		downloadData.setDownloadXMLIsInconsistent();
		super.fatalError(exception);
	}

	public String getVersion() {
		return version;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		if (qName.equals("download")) {
			downloadData.setNamingConvention(attrs.getValue("namingconvention"));
			version = attrs.getValue("version");
			// A missing version attribute becomes an empty string, so getVersion never returns
			// null.
			version = (version == null ? "" : version);
		} else 
		if (qName.equals("default")) {
			downloadConfig = downloadData.getDefaultConfig();
			downloadConfig.setVdoTraceBufferLicensed(licensed);
			// Runs after the licence flag is set and before the attributes are read, so only
			// attributes present here change the three flags. Boolean.parseBoolean gives true only
			// for "true" in any letter case, so quickcheck="yes" sets false.
			downloadConfig.clearAll();
			if (attrs.getValue("quickcheck") != null) {
				downloadConfig.setEnableQuickCheck(Boolean.parseBoolean(attrs.getValue("quickcheck")));
			}
			if (attrs.getValue("massmemory") != null) {
				downloadConfig.setEnableMassMemory(Boolean.parseBoolean(attrs.getValue("massmemory")));
			}
			if (attrs.getValue("vdospecific") != null) {
				downloadConfig.setEnableVDOSpecific(Boolean.parseBoolean(attrs.getValue("vdospecific")));
			}
		}
		else 
		if (qName.equals("overview")) {downloadConfig.setDownloadOverview(true);} else
		if (qName.equals("activities")) {
			parseActivities(downloadConfig, attrs);
		}
		else 
		if (qName.equals("carddownload")) {downloadConfig.setDownloadCard(true);} else
		if (qName.equals("detailedspeed")) {downloadConfig.setDownloadDetailedSpeed(true);} else
		if (qName.equals("eventsfaults")) {downloadConfig.setDownloadEventsAndFaults(true);} else
		if (qName.equals("speedprofiles")) {downloadConfig.setDownloadSpeedProfile(true);} else
		if (qName.equals("revolutionprofiles")) {downloadConfig.setDownloadRevolutionProfile(true);} else
		if (qName.equals("highresolutionspeed")) {downloadConfig.setDownloadHighResolutionSpeed(true);} else
		if (qName.equals("additionalinput")) {downloadConfig.setDownloadAdditionalInput(true);} else
        if (qName.equals("additionaldataatvehiclestop")) {downloadConfig.setDownloadAdditionalInputAtVehicleStop(true);} else
		if (qName.equals("longtermspeedrecording")) {downloadConfig.setDownload168HrsSpeedRecording(true);} else
		if (qName.equals("tracebuffer")) {downloadConfig.setDownloadTraceBuffer(true);}
		else 
		if (qName.equals("technicaldata")) {downloadConfig.setDownloadTechnicalData(true);} else
		if (qName.equals("ncmarchivedownload")) {
			// Enables NCM data and, through parseNcmArchive, also sets its range mode.
			downloadConfig.setDownloadNcmData(true);
			parseNcmArchive(downloadConfig, attrs);
		} else
		if (qName.equals("independentmovementsignal")) {
			downloadConfig.setDownloadIndependentMovementSignal(true);
		} 
		else
		if (qName.equals("multipurposedata")) {
			downloadConfig.setDownloadMultiPurposeData(true);
		} 
		else 
		if (qName.equals("configuration")) {downloadConfig.setDownloadConfiguration(true);}
	}
	
	private void parseActivities(DownloadConfig downloadConfig, Attributes attrs) {
		downloadConfig.setDownloadActivities(true);
		// Mode codes are all 0, sincelast 1, lastdays 2 and fromto 3; a missing attribute or any
		// other value falls back to 1.
		String activityType = attrs.getValue("activitiestype");
		if (activityType == null) { 
			activityType = "sincelast";
		}
		
		if (activityType.equals("all")) {
			downloadConfig.setActivityType(0);
		} else 
		if (activityType.equals("lastdays")) {
			downloadConfig.setActivityType(2);
			try {
				// A missing or non-numeric days attribute makes parseInt throw, so days="two"
				// gives 14 days.
				downloadConfig.setLastDays(Integer.parseInt(attrs.getValue("days")));
			} catch (Exception ex) {
				downloadConfig.setLastDays(14);
			}
		} else 
		if (activityType.equals("sincelast")) {
			downloadConfig.setActivityType(1);
		} else 
		if (activityType.equals("fromto")) {
			long from = DownloadConfig.DEFAULT_FROM;
			long to = DownloadConfig.DEFAULT_TO;
			downloadConfig.setActivityType(3);
			try {
				// Each bound falls back on its own: from="100" with no to attribute stores 100 and
				// DEFAULT_TO.
				from = Long.parseLong(attrs.getValue("from")); 
			} catch (Exception ex) {}
			try {
				to = Long.parseLong(attrs.getValue("to")); 
			} catch (Exception ex) {}
			downloadConfig.setFromTo(from, to);			
		} else {
			downloadConfig.setActivityType(1);
		}		
	}

	private void parseNcmArchive(DownloadConfig downloadConfig, Attributes attrs) {
		downloadConfig.setDownloadActivitiesNCM(true);
		// Uses the same mode codes and fallbacks as parseActivities, but reads days, from and to
		// from the ncmarchivedownload element and stores them through the NCM setters.
		String activityTypeNCM = attrs.getValue("ncmarchivetype");
		if (activityTypeNCM == null) { 
			activityTypeNCM = "sincelast";
		}
		
		if (activityTypeNCM.equals("all")) {
			downloadConfig.setNCMType(0);
		} else 
		if (activityTypeNCM.equals("lastdays")) {
			downloadConfig.setNCMType(2);
			try {
				downloadConfig.setLastDaysNCM(Integer.parseInt(attrs.getValue("days")));
			} catch (Exception ex) {
				downloadConfig.setLastDaysNCM(14);
			}
		} else 
		if (activityTypeNCM.equals("sincelast")) {
			downloadConfig.setNCMType(1);
		} else 
		if (activityTypeNCM.equals("fromto")) {
			long from = DownloadConfig.DEFAULT_FROM_NCM;
			long to = DownloadConfig.DEFAULT_TO_NCM;
			downloadConfig.setNCMType(3);
			try {
				from = Long.parseLong(attrs.getValue("from")); 
			} catch (Exception ex) {}
			try {
				to = Long.parseLong(attrs.getValue("to")); 
			} catch (Exception ex) {}
			downloadConfig.setFromToNCM(from, to);			
		} else {
			downloadConfig.setNCMType(1);
		}		
	}

}
