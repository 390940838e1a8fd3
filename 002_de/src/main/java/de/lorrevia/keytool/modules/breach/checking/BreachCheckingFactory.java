package de.lorrevia.keytool.modules.breach.checking;

import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.exception.KeyToolException;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.eu.BreachCheckingCardEU;
import de.lorrevia.keytool.modules.breach.checking.eu.BreachCheckingMassmemoryEU;
import de.lorrevia.keytool.modules.breach.checking.interfaces.BreachCheckingIf;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * These tools export the factory methods to be used for creating the specific
 * breach checking classes.<br>
 */
public class BreachCheckingFactory {

	/**
	 * Creates the breach checking for a downloaded vehicle unit or driver card file.
	 *
	 * @param locale
	 *            Locale as set by environment
     * @param absFilename
     *            Absolute path and filename of downloaded data
     * @param translation
     *            Translation module
     * @param inspectionConfig
     *            Inspection config module
     * @param utcDownloadDate
     *            UTC date of Download time
     * @param returnTimeZone
     *            TimeZone in which times are to be returned
     *
     * @return a breach checking for the file type
	 */
	public static final BreachCheckingIf createBreachChecking(
			Locale locale,
			String absFilename,
			Translation translation,
            InspectionConfig inspectionConfig,
            long utcDownloadDate,
            TimeZone returnTimeZone) throws CommonChipcardException, KeyToolException {
		// An empty absFilename throws StringIndexOutOfBoundsException here. Without a backslash,
		// the first character of the whole path is used for the type test.
		char firstChar = absFilename.charAt(0);
		// The leading dot means this default never equals "DDD" or any other tested extension. A
		// name without a dot therefore matches no branch and ends in the exception below.
		String extension = ".DDD";
		String filename = absFilename;

		// get filename part
		if(absFilename.lastIndexOf('\\') != -1) {
			filename = absFilename.substring(absFilename.lastIndexOf('\\') + 1);
			firstChar = filename.charAt(0);
		}
		// get extension part
		if(absFilename.lastIndexOf('.') != -1) {
			extension = absFilename.substring(absFilename.lastIndexOf('.') + 1).toUpperCase();
		}
		// This test runs before the card branch, so any "V1B" file and any "ERR_M_" name go to the
		// mass memory analyser whatever the first character is. The upper-casing above makes "ddd"
		// match as well.
		if((firstChar == 'V' && extension.equals("TGD"))||
		   extension.equals("V1B")||
		   (firstChar == 'M' && extension.equals("DDD"))||
		 	(filename.startsWith("ERR_M_") &&
			    extension.equals("DDD"))) {
			// create massmemory analyser
			DeviceMaster deviceMaster = null;
			boolean parsingOK = true;
			// An IOException from creating or running the device flags parsing as failed and the
			// checker is built anyway. If getInstance threw, deviceMaster is still null when passed on.
			try {
				deviceMaster = DownloadDeviceFactory.getInstance(absFilename);
				deviceMaster.run();
			} catch(IOException e) {
				// parsing errors are reported through the parsing status
				parsingOK = false;
			}
			BreachCheckingMassmemoryEU breachCheckingMassmemoryEU = new BreachCheckingMassmemoryEU(deviceMaster, translation, inspectionConfig, returnTimeZone);
			breachCheckingMassmemoryEU.updateParsingStatus(parsingOK);
			return breachCheckingMassmemoryEU;
		}
		else if((firstChar == 'C' && extension.equals("TGD"))||
				extension.equals("C1B")||
                (firstChar == 'C' && extension.equals("DDD")) ||
                (filename.startsWith("ERR_C_") &&
                            extension.equals("DDD"))) {
			
            boolean parsingOK = true;
            CardDataInterface cardDataInterface;
            try {
                cardDataInterface =
                    CardFactory.getInstance(absFilename, utcDownloadDate);
            } catch (CommonChipcardException ex) {
                // If the factory cannot pick a card type, a driver card reader is used as a
                // fallback and parsing is flagged as failed. The file is still read below, so
                // partial data can still be checked.
                cardDataInterface = new DriverCardData(absFilename, utcDownloadDate);
                parsingOK = false;
            }
            // This runs for both the factory result and the fallback. A read failure keeps the
            // object but clears parsingOK.
            try {
                cardDataInterface.readDataFromFile();
            } catch (CommonChipcardException ex) {
                parsingOK = false;
            }
            BreachCheckingCardEU breachCheckingEU = 
                new BreachCheckingCardEU(cardDataInterface, translation, inspectionConfig, returnTimeZone);
            breachCheckingEU.updateParsingStatus(parsingOK);
            return breachCheckingEU;
		}
		else {
			throw new KeyToolException(256);
		}
	}

	/**
	 * Demo/test method
	 * @param args
	 */
	public static void main(String[] args) {		
		Locale locale = new Locale("de", "DE");
		// This sets the JVM-wide default locale, which the date formatting in BreachItem reads
		// through Locale.getDefault().
		Locale.setDefault(locale);
		String basePath = "C:\\projekte\\Inspectionkey\\Windows_Applikationen\\Konfigurationssoftware\\KeyTools\\Testfiles\\";
		try {
			String[] fileNames = {
					"M_20070131_0737_DS-895CJ_VF644AHH000000125.DDD"
			};
			for(int i = 0; i < fileNames.length; i++) {
				System.out.println("\n\n********************** " + fileNames[i] + " **************************");
				BreachCheckingIf breachChecking = createBreachChecking(
						locale, 
						basePath + fileNames[i],
						Translation.getInstance(),
						new InspectionConfig(new Properties()),
		                0,
                        TimeZone.getTimeZone("UTC"));
				breachChecking.checkBreaches();
			}
		} catch (CommonChipcardException e) {
			e.printStackTrace();
		} catch (KeyToolException e) {
			e.printStackTrace();
		}
	}
}
