/*
 * Chooses a breach checker for a tachograph download file from its name alone: the file's first
 * letter and its extension send it either to a mass-memory parser wrapped in
 * BreachCheckingMassmemoryEU or to a card reader wrapped in BreachCheckingCardEU. Parsing runs
 * inside getInstance before the checker is built. An IOException from the device parser, or a
 * CommonChipcardException from card type detection or reading, does not abort the call; it is
 * recorded as a false parsing state on the returned checker. Names that match neither pattern
 * raise KeyToolException. The main method runs the factory on a fixed file and calls startChecking
 * on the result.
 */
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

public class BreachCheckingFactory
{
	/**
	 * The returned checker carries a parsing state that tells whether reading succeeded, so
	 * callers must look at it rather than rely on an exception. utcDownloadDate is only passed on
	 * to the card reader.
	 */
	public final static BreachCheckingIf getInstance(Locale locale, String absFilename, Translation translator, InspectionConfig inspection,
                                                     long utcDownloadDate, TimeZone timeZone) throws CommonChipcardException, KeyToolException
	{
        // filetype starts as the first character of the full path and is replaced below once a
        // backslash shows there is a directory part.
        char filetype = absFilename.charAt(0);
        String extension = ".DDD";
        String filename = absFilename;

        // strip the directory part (last backslash)
        if (absFilename.lastIndexOf(0x5c) != -1)
        {
            filename = absFilename.substring(absFilename.lastIndexOf(0x5c) + 1);
            filetype = filename.charAt(0);
        }

        // The extension is everything after the last dot, uppercased, so "x.ddd" matches "DDD".
        // Without any dot the default DDD stays, so a bare "M_..." name is still treated as mass
        // memory. The letter and ERR_ prefix checks remain case-sensitive.
        if (absFilename.lastIndexOf(0x2e) != -1) extension = absFilename.substring(absFilename.lastIndexOf(0x2e) + 1).toUpperCase();

        BreachCheckingIf testData = null;

		// For V1B and V1C the extension alone decides, so a name starting with C but ending in
		// .V1B still takes this branch. Example: a path ending in \dl\M_x.ddd gives filename
		// M_x.ddd, filetype M and extension DDD, and lands here.
		if ((filetype == 'V' && extension.equals("TGD"))
				|| extension.equals("V1B")
				|| extension.equals("V1C")
				|| (filetype == 'M' && extension.equals("DDD"))
                || (filename.startsWith("ERR_M_") && extension.equals("DDD")))
		{
            boolean parsingOK = true;

            DeviceMaster deviceParser = null;

            try
            {
                deviceParser = DownloadDeviceFactory.getInstance(absFilename);

                deviceParser.run();
			}
            catch(IOException cce)
            {
                // If DownloadDeviceFactory.getInstance itself throws, deviceParser is still null
                // when it is handed to the checker below.
                parsingOK = false;
            }
            BreachCheckingMassmemoryEU massmemoryData = new BreachCheckingMassmemoryEU(deviceParser, translator, inspection, timeZone);
            massmemoryData.setParsingState(parsingOK);
            testData = massmemoryData;
		}
		else
            if ((filetype == 'C' && extension.equals("TGD"))
                 || extension.equals("C1B")
                  || extension.equals("C1C")
                   || (filetype == 'C' && extension.equals("DDD"))
                    || (filename.startsWith("ERR_C_") && extension.equals("DDD")))
		{
			CardDataInterface card = null;
            boolean parsingOK = true;
			try
			{
                card = CardFactory.getInstance(absFilename, utcDownloadDate);
			}
            catch (CommonChipcardException cce)
			{
				// unable to determine the card type try to parse as driver card
                card = new DriverCardData(absFilename, utcDownloadDate);
                // The fallback counts as a failed parse even if the driver-card read below
                // succeeds, because nothing sets parsingOK back to true.
                parsingOK = false;
            }

            try
			{
				// Reading is attempted for both the detected card and the fallback driver card; a
				// read failure only clears parsingOK.
				card.readDataFromFile();
			}
            catch (CommonChipcardException cce)
			{
                 parsingOK = false;
			}

            BreachCheckingCardEU cardData = new BreachCheckingCardEU(card, translator, inspection, timeZone);
            cardData.setParsingState(parsingOK);
            testData = cardData;
        }
        else
        {
            // Any other name, for example a plain .txt file, ends here.
            throw new KeyToolException(256);
        }

        return testData;
	}

    public static void main(String[] args)
    {
        Locale locale = new Locale("de", "DE");
        // The default locale matters beyond this demo, because BreachItem formats its timestamps
        // with Locale.getDefault().
        Locale.setDefault(locale);
        String path = "C:\\projekte\\Inspectionkey\\Windows_Applikationen\\Konfigurationssoftware\\KeyTools\\Testfiles\\";

        try
        {
            String[] pcrFiles = new String[] { "M_20070131_0737_DS-895CJ_VF644AHH000000125.DDD" };
            for (int i = 0 ; i < pcrFiles.length ; i++)
            {
                System.out.println("\n\n********************** " + pcrFiles[i] +" **************************");
                BreachCheckingIf card = getInstance(locale, path + pcrFiles[i], Translation.getInstance(), new InspectionConfig(new Properties()), 0L, TimeZone.getTimeZone("UTC"));
                card.startChecking();
            }
         }
        catch (CommonChipcardException e)
        {
            e.printStackTrace();
        }
        catch (KeyToolException e)
        {
            e.printStackTrace();
        }
    }
}
