/*
 * Collects the elementary files read from a workshop card and turns their raw bytes into parsed
 * objects, one generation at a time. Each parse hook checks that bytes exist for its file id and
 * generation, gets a parser instance and parses from offset 0. Most hooks size their parser from
 * the record counts in efApplicationIdentification and skip their file entirely while that field
 * is null, so the application identification has to be parsed before them. Calibration is the
 * exception: without those counts it assumes a capacity of 255 records.
 */
package de.lorrevia.devices.chipcard.annex1b.workshop;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.Annex1bCommonCardData;
import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibration;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfCardDownloadWorkshop;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;

/**
 * This class contains the data from the EF's on a workshop card.
 */
public class WorkshopCardData extends Annex1bCommonCardData {

	/**
	 * Set only by parseCalibration and returned by getEfCalibration; it stays null until
	 * calibration bytes have been parsed, and each call of parseCalibration replaces it.
	 */
	EfCalibration efCalibration = null;

	public WorkshopCardData() {
		// Empty file name and a download date of 0; the date is later handed to
		// EfDriverActivityData, so activity parsing with this constructor works against a zero
		// download time.
		super("", 0, CardType.WORKSHOP);
	}

	public WorkshopCardData(String fileName, long utcDownloadDate) {
		super(fileName, utcDownloadDate, CardType.WORKSHOP);
	}

	@Override
	public void setData(byte[] array) throws CommonChipcardException {
		super.setData(array);
	}

	@Override
	protected void parseIdentification(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_IDENTIFICATION, generation)) {
			efIdentificationWorkshop = EfIdentificationWorkshop.getInstance();
			// The identification parser takes no record counts, so it runs whenever bytes exist,
			// even without an application identification.
			efIdentificationWorkshop.parseData(getData(EF_FileId.FID_EF_IDENTIFICATION, generation), 0);
		}
	}

	@Override
	protected void parseCalibration(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CALIBRATION, generation)) {
			// Capacity comes from the calibration record count declared on the card when the
			// application identification is known.
			if (efApplicationIdentification != null) {
				efCalibration = EfCalibration.getInstance(generation,
						efApplicationIdentification.getNoOfCalibrationRecords());
				efCalibration.parseData(getData(EF_FileId.FID_EF_CALIBRATION, generation), 0);

			} else {
				// Fallback capacity of 255, the largest value the one-byte count in the generation
				// 1 layout can hold.
				efCalibration = EfCalibration.getInstance(generation, 255);
				efCalibration.parseData(getData(EF_FileId.FID_EF_CALIBRATION, generation), 0);
			}
		}
	}

	@Override
	protected void parseCardDownload(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CARD_DOWNLOAD_WORKSHOP, generation)) {
			efCardDownloadWorkshop = EfCardDownloadWorkshop.getInstance();
			efCardDownloadWorkshop.parseData(getData(EF_FileId.FID_EF_CARD_DOWNLOAD_WORKSHOP, generation), 0);
		}
	}

	@Override
	protected void parseEvents(GenerationType generation) throws ParsingException {
		// Unlike calibration, events and the record files below are not parsed at all if the
		// application identification is missing; nothing is assigned in that case.
		if (hasData(EF_FileId.FID_EF_EVENTS, generation) && efApplicationIdentification != null) {
			efEventsData = EfEventsData.getInstance(efApplicationIdentification.getNoOfEventsPerType());
			efEventsData.parseData(getData(EF_FileId.FID_EF_EVENTS, generation), 0);
		}
	}

	@Override
	protected void parseFaults(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_FAULTS, generation) && efApplicationIdentification != null) {
			efFaultsData = EfFaultsData.getInstance(efApplicationIdentification.getNoOfFaultsPerType());
			efFaultsData.parseData(getData(EF_FileId.FID_EF_FAULTS, generation), 0);
		}
	}

	@Override
	protected void parseDriverActivity(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_DRIVER_ACTIVITY, generation) && efApplicationIdentification != null) {
			// The download time given to the constructor travels into the activity parser together
			// with the activity structure length.
			efDriverActivityData = EfDriverActivityData.getInstance(efApplicationIdentification.getActivityStructureLength(), utcDownloadDate);
			efDriverActivityData.parseData(getData(EF_FileId.FID_EF_DRIVER_ACTIVITY, generation), 0);
		}
	}

	@Override
	protected void parseVehicles(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_VEHICLES_USED, generation) && efApplicationIdentification != null) {
			efVehicleUsed = EfVehicleUsed.getInstance(generation,
					efApplicationIdentification.getNoOfCardVehicleRecords());
			efVehicleUsed.parseData(getData(EF_FileId.FID_EF_VEHICLES_USED, generation), 0);

		}
	}

	@Override
	protected void parsePlaces(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_PLACES, generation) && efApplicationIdentification != null) {
			efPlaces = EfPlaces.getInstance(generation, efApplicationIdentification.getNoOfCardPlaceRecords());
			efPlaces.parseData(getData(EF_FileId.FID_EF_PLACES, generation), 0);
		}
	}

	@Override
	protected void parseCompanyActivity(GenerationType generation) throws ParsingException {
		// Workshop cards do not have this EF, do nothing
	}

	@Override
	protected void parseSpecificConditins(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_SPECIFIC_CONDITIONS, generation) && efApplicationIdentification != null) {
			// With the generation 1 workshop layout this count is the constant 2; generation 2
			// reads it from the card.
			efSpecificConditions = EfSpecificConditions.getInstance(efApplicationIdentification.getNoOfSpecificContitionRecords());
			efSpecificConditions.parseData(getData(EF_FileId.FID_EF_SPECIFIC_CONDITIONS, generation), 0);
		}
	}

	/**
	 * Returns parsed data from EF_Calibration
	 * 
	 * @param generationType data generation
	 * @return parsed data of EF_Calibration
	 * @throws ParsingException If no data has been set for EF_Calibration
	 */
	@Override
	public EfCalibration getEfCalibration(GenerationType generationType) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CALIBRATION, generationType)) {
			// Parsing is triggered on demand, so callers need not parse beforehand; the field
			// returned is the one parseCalibration sets.
			parseData(generationType);
			return efCalibration;
		} else {
			// Missing bytes are reported as an exception instead of a null return.
			throw new ParsingException("NO_DATA_SET_FOR_EF_CALIBRATION");
		}
	}

	/**
	 * Returns the hash of the generation 1 EF_Card_Download of a workshop card.
	 * 
	 * @return The hash of EF_Card_Download.
	 */
	@Override
	public byte[] getHashEfCardDownload() {
		// Only the generation 1 card download bytes are hashed, whichever generation was parsed.
		return getHash(EF_FileId.FID_EF_CARD_DOWNLOAD_WORKSHOP, GenerationType.GEN1);
	}
}
