/*
 * Parses one downloaded tachograph file, either a chip card file or a vehicle unit file, and reads
 * who or what it belongs to and the date range it covers. It then renames the file on disk using a
 * country-specific naming scheme and records it in a download data store. parseFile is the only
 * public entry: it rejects empty or unreadable files, creates the file name builder for this file,
 * and sends the work by name to parseCardFile or parseDeviceFile. Both parsers follow the same
 * order: read the data, derive identity and dates, feed the download date to the builder, keep or
 * move the file, then replace the file's entry in the store. The builder is kept in a field that
 * each parseFile call overwrites and the parsers then read. Failures are printed and reported as
 * an empty string instead of being thrown.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.parse;

import de.ixsavio.tools.convert.ConvertByteData;
import de.ixsavio.tools.filehandling.Tools;
import de.lorrevia.devices.annex1bcommon.CalibrationRecordIf;
import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.efrecords.CompanyActivityRecordIf;
import de.lorrevia.devices.chipcard.annex1b.controlcard.efrecords.ControlActivityRecordIf;
import de.lorrevia.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.overview.OverviewBlock;
import de.lorrevia.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.lorrevia.devices.digitaltachograph.download.DownloadDeviceFactory;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.lorrevia.keytool.gui.interfaces.StatusLoggerIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameFactory;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.CountrySpecificFileNameIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataStoreIf;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * One instance keeps the download folder, the naming scheme, the store and the logger for many
 * parseFile calls. Each file name passed in must begin with downloadPath, because the bare name is
 * found by cutting off that prefix's length.
 */
public class ParseDownloadFile
{
	/**
	 * Folder prefix that is joined directly to bare file names, with no separator added between
	 * them.
	 */
	private String downloadPath;
	/**
	 * Passed unchanged to CountrySpecificFileNameFactory to choose the naming rules for every
	 * file.
	 */
	private int    fileNameScheme = 0;

	private DownloadDataStoreIf         downloadDataStore;
	/**
	 * Created anew on each parseFile call and used by both parsers to read and set the download
	 * date and to get the new file name.
	 */
	private CountrySpecificFileNameIf   countrySpecificFileName;
	private StatusLoggerIf              statusLogger;

	public ParseDownloadFile(DownloadDataStoreIf downloadData, String downloadPath, int fileNameScheme,
			StatusLoggerIf statusLogger)
	{
		downloadDataStore = downloadData;
		this.fileNameScheme = fileNameScheme;
		this.downloadPath   = downloadPath;
		this.statusLogger   = statusLogger;
	}

	/**
	 * Returns the keys of the blocks present, separated by ", ", in the fixed order below. For
	 * example, a file with only overview and activity blocks gives "NAM_OVERVIEW, NAM_ACTIVITIES",
	 * and a file with no known block gives "".
	 */
	private static String describeBlocks(DeviceMaster devicemaster)
	{
		String content = "";

		content += (devicemaster.hasOverviewBlock() ?                     "NAM_OVERVIEW, " : "");
		content += (devicemaster.hasActivityBlocks() ?                    "NAM_ACTIVITIES, " : "");
		content += (devicemaster.hasDetailedSpeed() ?                     "NAM_DETAILED_SPEED, " : "") ;
		content += (devicemaster.hasEventsAndFaults() ?                   "NAM_EVENTS_AND_FAULTS, " : "");
		content += (devicemaster.hasTechnicalData() ?                     "NAM_TECHNICAL_DATA, " : "");
		content += (devicemaster.hasSpeedProfilesBlock() ?                "NAM_SPEED_PROFILE, " : "");
		content += (devicemaster.hasRevolutionProfilesBlock() ?           "NAM_REVOLUTION_PROFILE, " : "");
		content += (devicemaster.hasAdditionalInputStatesBlock() ?        "NAM_ADDITIONAL_INPUT, " : "");
		content += (devicemaster.hasAdditionalInputStatesAndOdometerBlock() ? "NAM_ADDITIONAL_INPUT_AND_ODOMETER, " : "");
		content += (devicemaster.hasTraceBufferBlock() ? 				  "NAM_TRACE_BUFFER, " : "");
		content += (devicemaster.hasHighResolutionSpeedBlock() ? 		  "NAM_HIGH_RESOLUTION_SPEED, " : "");
		content += (devicemaster.hasAdditionalDataAtVehicleStop() ? 	  "NAM_ADDITONAL_DATA_AT_VEHICLE_STOP, " : "");
		content += (devicemaster.hasSevenDaySpeedRecording() ? 			  "NAM_168_HRS_DETAILED_SPEED, " : "");

		// Each key ends with ", ", so removing two characters drops only the last separator. The
		// length check leaves an empty result untouched.
		if (content.length() > 2)
		{
			content = content.substring(0,content.length() - 2);
		}

		return content;
	}

	/**
	 * @param fileName String
	 * @param callingMethod String
	 * @return String
	 */
	public synchronized String parseFile(String fileName, String callingMethod)
	{
	    // check that file has contents
        try
        {
            // available() on a newly opened stream is used as the file size. A missing or
            // unreadable file throws here and also yields "".
            FileInputStream fis = new FileInputStream(new File(fileName));
            int size = fis.available();
            fis.close();

            if (size == 0)
            {
                return "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return "";
        }

		// The builder must exist before dispatch, because both parsers read the download date from
		// it and ask it for the new name.
		countrySpecificFileName = CountrySpecificFileNameFactory.createFilenameBuilder(fileName, fileNameScheme);

		// Precondition: fileName starts with downloadPath; a shorter fileName makes substring
		// throw.
		String fileNameOnly = fileName.substring(downloadPath.length());

		String newFilename = "";

		// A bare name that starts with "C_" or contains ".C1B" anywhere is parsed as a card. Every
		// other file is parsed as a vehicle unit file.
		if (fileNameOnly.indexOf("C_") == 0 || fileNameOnly.contains(".C1B"))
		{
			newFilename = parseCardFile(fileName);
		}
		else
		{
			newFilename = parseDeviceFile(fileName);
		}

		return newFilename;
	}

	/**
	 * Adds "_1", "_2", … before the last dot until no file with that name exists in downloadPath.
	 * If "X.DDD" and "X_1.DDD" both exist, the result is "X_2.DDD". Each suffix is built from the
	 * original name, so suffixes never pile up. A name without a dot only works when it is not
	 * already taken.
	 */
	private String uniqueFileName(String downloadPath, String fileName)
	{
		String retVal = fileName;

		int index = fileName.lastIndexOf('.');

		File file = new File(downloadPath + retVal);

		int i = 1;

		while(file.exists())
		{
			retVal = fileName.substring(0,index) + "_" + Integer.toString(i) + fileName.substring(index);
			file = new File(downloadPath + retVal);
			i++;
		}

		return retVal;
	}

    /**
     * Parse a downloaded card file and add summarized information to the file list.
     *
     * @param fileName Name Of File
     * @return new Filename
     */
    private String parseCardFile(String fileName)
    {
        String content = "NAM_CARD";
        String vin = "UNKNOWN";
        String vrn = "UNKNOWN";
        String fileNameOnly = "";

        int equipmentType = 0;

        long startDate = 0;
        long endDate = 0;
        // -1 means no renewal date. Only driver cards overwrite it, with the card expiry date.
        long renewal = -1;

        long timeStamp = System.currentTimeMillis() / 1000;

        try
        {
            statusLogger.showMessage("COMMON_KEYTOOLS_PARSING", fileName, 5);

            // The date from the builder replaces the current time and is written back. isDateError
            // tells whether the builder fell back to a default date, which the card's validity
            // begin may replace below.
            timeStamp = countrySpecificFileName.getDownloadDate();
            countrySpecificFileName.setDownloadDate(timeStamp);
            boolean hasDefaultDateSet = countrySpecificFileName.isDateError();

            CardDataInterface cardDataInterface;

            try
            {
                // If the factory cannot identify the card type, the file is read as a driver card.
                cardDataInterface = CardFactory.getInstance(fileName, 0L);
            }
            catch (CommonChipcardException ex)
            {
                cardDataInterface = new DriverCardData(fileName, 0L);
            }

            cardDataInterface.readDataFromFile();

            // Without an application identification, equipmentType stays 0. None of the
            // type-specific date branches then run.
            if (cardDataInterface.hasEfApplicationIdentification())
            {
                equipmentType = cardDataInterface.getEfApplicationIdentification().getTypeOfTachographCardId();
            }

            if (cardDataInterface.hasEfIdentification())
            {
                long cardValidityBegin = 0;

                // Cards with identification use the slots differently: vrn holds the card number
                // and vin holds "surname, first name". These values then act as the key into the
                // store. The workshop validity begin is divided by 1000, while the driver value is
                // used as returned.
                if (cardDataInterface.getEfIdentificationDriver() != null)
                {
                    vrn = cardDataInterface.getEfIdentificationDriver().getCardNumber().trim();
                    vin = cardDataInterface.getEfIdentificationDriver().getCardHolderSureName().trim() + ", " +
                            cardDataInterface.getEfIdentificationDriver().getCardHolderFirstName().trim();

                    cardValidityBegin = cardDataInterface.getEfIdentificationDriver().getCardValidityBegin();
                }
                else
                {
                    vrn = cardDataInterface.getEfIdentificationWorkshop().getCardNumber().trim();
                    vin = cardDataInterface.getEfIdentificationWorkshop().getCardHolderSureName().trim() + ", " +
                            cardDataInterface.getEfIdentificationWorkshop().getCardHolderFirstName().trim();

                    cardValidityBegin = cardDataInterface.getEfIdentificationWorkshop().getCardValidityBegin() / 1000L;
                }

                // The card's validity begin replaces the download date only when the builder had
                // no date or only a default one.
                if (timeStamp == 0 || hasDefaultDateSet)
                {
                    timeStamp = cardValidityBegin;
                }

                countrySpecificFileName.setDownloadDate(timeStamp);
            }
            else if (cardDataInterface.hasEfICC())
            {
                if (equipmentType == EquipmentDownload.ID_DOWNLOAD_AUTHORITY)
                {
                    vin = "Authority card";
                }
                else if (equipmentType == EquipmentDownload.ID_DOWNLOAD_COMPANY)
                {
                    vin = "Company card";
                }

                vrn = ConvertByteData.convertUnsignedByteArrayToHexString(cardDataInterface.getDataEfIcc(), 6, 8).trim();
            }
            else
            {
                vin = "UNKNOWN";
                vrn = "0000000000000000";
            }

            // Last fallback so that the builder never gets a zero download date.
            if (timeStamp == 0)
            {
                timeStamp = 473385600L;
                countrySpecificFileName.setDownloadDate(timeStamp);
            }

            startDate = timeStamp;
            endDate = timeStamp;

            // Start and end are the earliest and latest daily record dates. With no records, the
            // sentinels stay in place and both fall back to timeStamp.
            if(equipmentType == EquipmentDownload.ID_DOWNLOAD_DRIVER)
            {
                CardActivityDailyRecord[] activityRecords = cardDataInterface.getEfDriverActivityData().getAllActivityDailyRecords();
                long minDate = Long.MAX_VALUE;
                long maxDate = Long.MIN_VALUE;
                long compDate = 0;

                for (CardActivityDailyRecord activityRecord : activityRecords)
                {
                    compDate = activityRecord.getActivityRecordDate();
                    minDate  = (minDate < compDate ? minDate : compDate);
                    maxDate  = (maxDate > compDate ? maxDate : compDate);
                }

                startDate = (minDate != Long.MAX_VALUE ? minDate : timeStamp);
                endDate = (maxDate != Long.MIN_VALUE ? maxDate : timeStamp);

                //having renewal date only of none empty card
                renewal   = cardDataInterface.getEfIdentificationDriver().getCardExpiryDate();
            }
            else if (equipmentType == EquipmentDownload.ID_DOWNLOAD_WORKSHOP)
            {
                CalibrationRecordIf[] timeData = cardDataInterface.getEfCalibration().getCalibration();
                long minDate = Long.MAX_VALUE;
                long maxDate = Long.MIN_VALUE;
                long compDate = 0;

                for (CalibrationRecordIf aTimeData : timeData)
                {
                    // Converted to seconds. Records equal to 0xffffffff are skipped, so they
                    // cannot move the range.
                    compDate = aTimeData.getNextCalibrationDate() / 1000L;

                    if(compDate != 0xffffffffL)
                    {
                        /*modify the date to get the last Calibration date instead of the*/
                        /*nextCalibrations*/
                        compDate += -2 * 365 * 24 * 60 * 60;

                        // The shift of 63,072,000 seconds (2 × 365 days) above is applied before
                        // the min/max comparison. For example, a next date of 100,000,000 counts
                        // as 36,928,000.
                        minDate = (minDate < compDate ? minDate : compDate);
                        maxDate = (maxDate > compDate ? maxDate : compDate);
                    }
                }

                startDate = (minDate != Long.MAX_VALUE ? minDate : timeStamp);
                endDate   = (maxDate != Long.MIN_VALUE ? maxDate : timeStamp);
            }
            else if (equipmentType == EquipmentDownload.ID_DOWNLOAD_COMPANY)
            {
                CompanyActivityRecordIf[] timeData = cardDataInterface.getEfCompanyActivityData().getAllCompanyerActivityRecords();
                long minDate = Long.MAX_VALUE;
                long maxDate = Long.MIN_VALUE;
                long compDate = 0;

                // Same min/max scan as for driver cards, here over the company activity times.
                for (CompanyActivityRecordIf aTimeData : timeData)
                {
                    compDate = aTimeData.getCompanyActivityTime();
                    minDate = (minDate < compDate ? minDate : compDate);
                    maxDate = (maxDate > compDate ? maxDate : compDate);
                }

                startDate = (minDate != Long.MAX_VALUE ? minDate : timeStamp);
                endDate = (maxDate != Long.MIN_VALUE ? maxDate : timeStamp);
            }
            else if (equipmentType == EquipmentDownload.ID_DOWNLOAD_AUTHORITY)
            {
                ControlActivityRecordIf[] timeData = cardDataInterface.getEfControlerActivityData().getAllControlerActivityRecords();
                long minDate = Long.MAX_VALUE;
                long maxDate = Long.MIN_VALUE;
                long compDate = 0;
                // Same min/max scan, here over the control activity times.
                for (ControlActivityRecordIf aTimeData : timeData)
                {
                    compDate = aTimeData.getControlActivityTime();
                    minDate = (minDate < compDate ? minDate : compDate);
                    maxDate = (maxDate > compDate ? maxDate : compDate);
                }
                startDate = (minDate != Long.MAX_VALUE ? minDate : timeStamp);
                endDate = (maxDate != Long.MIN_VALUE ? maxDate : timeStamp);
            }
            else if(equipmentType == 0)
            {
            	System.err.println("Equipmenttype is zero!");
            }

            // If the records reach past the download date, the download date moves forward to the
            // last record. The builder must see this before getNewFilename is called.
            if(endDate > timeStamp)
            {
                timeStamp = endDate;

                countrySpecificFileName.setDownloadDate(timeStamp);
            }


            fileNameOnly = countrySpecificFileName.getNewFilename();

            // Bare name after the last backslash. If there is no backslash, lastIndexOf gives -1
            // and the whole string is kept.
            String lFileName = fileName.substring(fileName.lastIndexOf('\\')+1);

            String appendixOld = lFileName.substring(lFileName.lastIndexOf('.')+1);
            String appendixNew = fileNameOnly.substring(fileNameOnly.lastIndexOf('.')+1);

            // The file keeps its name when its extension already matches the generated one and the
            // name has at least 18 characters. Otherwise it is moved to a free variant of the
            // generated name.
            if(appendixOld.equals(appendixNew) && lFileName.length()>=18)
            {
                //RENAMING OF FILES IS NOT NECESSARY --> KEEP ORIGINAL NAME

                fileNameOnly = lFileName;
            }
            else
            {
                fileNameOnly = uniqueFileName(downloadPath, fileNameOnly);
                fileNameOnly = fileNameOnly.substring(fileNameOnly.lastIndexOf('\\')+1);

                // If the move fails, the entry keeps the old name so that it still points to a
                // file that exists.
                if (!moveFile(downloadPath + lFileName, downloadPath + fileNameOnly))
                {
                    fileNameOnly = lFileName;
                }
            }

            final EquipmentDownload equipmentDownload;

            // Entries are keyed by (vin, vrn, equipmentType). The first download for a key creates
            // the entry, and later ones reuse it.
            if (!downloadDataStore.isEquipmentDownloadExisting(vin, vrn, equipmentType))
            {
                equipmentDownload = downloadDataStore.addEquipmentDownload(vin, vrn, equipmentType);
            }
            else
            {
                equipmentDownload = downloadDataStore.getEquipmentDownload(vin, vrn, equipmentType);
            }

            // The entry under the old name is removed before the new one is added, so parsing a
            // file again replaces its record instead of adding a second one. The last argument is
            // 7 when isRusTacho is true, otherwise 2 when isEuTachoGen2 is true, otherwise 1.
            equipmentDownload.removeDownload(lFileName);
            equipmentDownload.addDownload(fileNameOnly, startDate, endDate, timeStamp, content, equipmentType, renewal, 0L, 0L, vrn, (cardDataInterface.isRusTacho() ? 7 : (cardDataInterface.isEuTachoGen2() ? 2 : 1)));

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Only the cause's message is shown. Without a cause, the status line gets an empty
            // message.
            Throwable cause = ex.getCause();
            String msg = "";
            if(cause!=null)
            {
                msg = cause.getLocalizedMessage();
            }
            statusLogger.showMessage("COMMON_KEYTOOLS_ERROR_PARSING", msg, 60);
            ex.printStackTrace();
            fileNameOnly = "";
        }

        return fileNameOnly;
    }

	/**
	 * Parse a downloaded vehicle unit file and add summarized information to the file list.
	 *
	 * @param fileName Name Of File
	 * @return new Filename
	 */
	private String parseDeviceFile(String fileName)
	{
		String vin = "UNKNOWN";
		String vrn = "UNKNOWN";
		String fileNameOnly = "";
		String content = "";

		long timeStamp = System.currentTimeMillis()/1000;
		long startDate = 0;
		long endDate = 0;

		// Both values keep 0xffffffff when the file has no technical data block.
		long recalibration = 0xffffffffL; // no recalibration date
		long lastCalibration = 0xffffffffL; // no recalibration date

		try
		{
			statusLogger.showMessage("COMMON_KEYTOOLS_PARSING", fileName, 5);

			DeviceMaster deviceMaster = DownloadDeviceFactory.getInstance(fileName);
			// The device reader reports failures through getException instead of throwing. Such a
			// failure returns "" without a status message.
			deviceMaster.reset();
			deviceMaster.run();

			if(deviceMaster.getException() != null)
			{
				deviceMaster.getException().printStackTrace();
				return "";
			}

			if (deviceMaster.hasOverviewBlock())
			{
				OverviewBlock overviewBlock   = deviceMaster.getOverview();

				vin = overviewBlock.getVin().trim();
				vrn = overviewBlock.getVrn().trim();
				// The overview's current date and time is used as the download date. Without an
				// overview, the date comes from the builder.
				timeStamp = overviewBlock.getCurrentDateTime();
			}
			else
			{
				timeStamp = countrySpecificFileName.getDownloadDate();
			}

			if (deviceMaster.hasTechnicalData())
			{
				CalibrationRecord[] calRecords = deviceMaster.getTechnicalData().getCalibrationRecords();

				Long latestCalibrationDate = 0L;
				CalibrationRecord tempCalRecord = null;

				// Picks the calibration record with the latest old time value in seconds. It skips
				// purpose 5, the value 0xffffffff and the constant 473385600, and a value equal to
				// the current best does not replace it.
				for (CalibrationRecord calRec : calRecords)
				{
					Long tempCalDate = calRec.getOldTimeValue() / 1000L;
					if (calRec.getCalibrationPurpose().intValue() != 5 && tempCalDate.longValue() != 0xffffffffL && tempCalDate.longValue() != 473385600L)
					{
						if (tempCalDate > latestCalibrationDate)
						{
							latestCalibrationDate = tempCalDate;
							tempCalRecord = calRec;
						}
					}
				}

				// If technical data exists but no record qualifies, both dates become 0. This is
				// unlike the 0xffffffff kept when there is no technical data at all.
				if(tempCalRecord != null)
				{
					recalibration = tempCalRecord.getNextCalibrationDate() / 1000L;
					lastCalibration = latestCalibrationDate;
				}
				else
				{
					recalibration = 0;
					lastCalibration = 0;
				}
			}

			if (deviceMaster.hasActivityBlocks())
			{
				ActivitiesBlock[] activities = deviceMaster.getAllActivities();
				// The sentinels are not replaced if the array is empty, so Long.MAX_VALUE and
				// Long.MIN_VALUE are stored as they are. Files without activity blocks keep 0 for
				// both dates.
				startDate = Long.MAX_VALUE;
				endDate   = Long.MIN_VALUE;

				for (ActivitiesBlock activity : activities)
				{
					// Because of >= and <=, a date equal to the current minimum or maximum still
					// updates it; the result does not change.
					startDate = (startDate >= activity.getActivityDate() ? activity.getActivityDate() : startDate);
					endDate   = (endDate   <= activity.getActivityDate() ? activity.getActivityDate() : endDate);
				}
			}

			content = describeBlocks(deviceMaster);

			if (!content.equals("NAM_CARD"))
			{
				fileNameOnly = countrySpecificFileName.getNewFilename();

				String lFileName = fileName.substring(fileName.lastIndexOf('\\')+1);

				String appendixOld = fileName.substring(fileName.lastIndexOf('.')+1);
				String appendixNew = fileNameOnly.substring(fileNameOnly.lastIndexOf('.')+1);

				if(appendixOld.equals(appendixNew) && lFileName.length()>=18)
				{
					//RENAMING OF FILES IS NOT NECESSARY --> KEEP ORIGINAL NAME
					fileNameOnly = lFileName;
				}
				else
				{
					fileNameOnly = uniqueFileName(downloadPath, fileNameOnly);
					fileNameOnly = fileNameOnly.substring(fileNameOnly.lastIndexOf('\\')+1);
					// The vehicle unit file is moved from the full path it was given. Card files
					// are moved from downloadPath plus the bare name.
					if (!moveFile(fileName, downloadPath + fileNameOnly))
					{
						fileNameOnly = lFileName;
					}
				}

				// Files with an SVA-specific block are stored under a separate equipment type from
				// plain mass memory downloads.
				int equipmentType = (deviceMaster.hasSVASpecificBlock() ? EquipmentDownload.ID_DOWNLOAD_SVA : EquipmentDownload.ID_DOWNLOAD_MASSMEMORY);

				final EquipmentDownload equipmentDownload;

				if (!downloadDataStore.isEquipmentDownloadExisting(vin, vrn, equipmentType))
				{
					equipmentDownload = downloadDataStore.addEquipmentDownload(vin, vrn, equipmentType);
				}
				else
				{
					equipmentDownload = downloadDataStore.getEquipmentDownload(vin, vrn, equipmentType);
				}

				equipmentDownload.removeDownload(lFileName);
				// The renewal argument is always 0 for vehicle units. The calibration dates found
				// above fill the later date arguments, and the last argument uses the same 7/2/1
				// choice as for cards.
				equipmentDownload.addDownload(fileNameOnly, startDate, endDate, timeStamp, content, equipmentType, 0L, recalibration, lastCalibration, vrn, (deviceMaster.isRUSTacho() ? 7 : (deviceMaster.isEUTachoGen2() ? 2 : 1)));
			}
			else
			{
				fileNameOnly = "";
			}
		}
		catch (Exception ex)
		{
			statusLogger.showMessage("COMMON_KEYTOOLS_ERROR_PARSING", ex.getMessage(), 60);
			ex.printStackTrace();
			fileNameOnly = "";
		}

		return fileNameOnly;
	}

	/**
	 * Moves by copying and then deleting the source. The result is false on an IOException, and
	 * also when the copy succeeded but the delete did not.
	 */
	private boolean moveFile(String srcFile, String dstFile)
	{
		boolean retVal = true;

		try
		{
			Tools.copyFile(srcFile, dstFile);
			retVal = new File(srcFile).delete();
		}
		catch (IOException e)
		{
			retVal = false;
			e.printStackTrace();
		}

		return retVal;
	}
}
