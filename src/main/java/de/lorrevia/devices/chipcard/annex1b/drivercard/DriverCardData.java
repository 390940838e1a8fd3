/*
 * Turns a driver card's raw elementary files into parsed objects, with one override per file type,
 * each run for a single card generation. Each override first asks hasData whether the file exists
 * for that generation, then builds a parser and hands it getData's bytes from offset 0. Files
 * whose record counts or lengths come from efApplicationIdentification are skipped while that
 * field is null, so the application identification must be parsed before them to get results. The
 * company activity and calibration hooks do nothing here.
 */
package de.lorrevia.devices.chipcard.annex1b.drivercard;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.Annex1bCommonCardData;
import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;

public class DriverCardData extends Annex1bCommonCardData {

    public DriverCardData() {
        super("", 0, CardType.DRIVER);
    }

    /**
     * The download date goes to the base class; parseDriverActivity later passes the inherited
     * utcDownloadDate field to the activity parser.
     */
    public DriverCardData(String fileName, long utcDownloadDate) {
        super(fileName, utcDownloadDate, CardType.DRIVER);
    }

    @Override
    public void setData(byte[] data) throws CommonChipcardException {
        // Adds no driver-specific handling; storage of the raw bytes and any
        // CommonChipcardException come from the base class.
        super.setData(data);
    }

    @Override
    protected void parseCardDownload(GenerationType generationType) throws ParsingException {
        // Needs no counts from the application identification, so this file is parsed even when
        // efApplicationIdentification is null.
        if (hasData(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, generationType)) {
            efCardDownloadDriver = EfCardDownloadDriver.getInstance();
            efCardDownloadDriver.parseData(getData(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, generationType), 0);
        }
    }

    @Override
    protected void parseIdentification(GenerationType generationType) throws ParsingException {
        // Like the card download file, this one does not depend on efApplicationIdentification.
        if (hasData(EF_FileId.FID_EF_IDENTIFICATION, generationType)) {
            efIdentificationDriver = EfIdentificationDriver.getInstance();
            efIdentificationDriver.parseData(getData(EF_FileId.FID_EF_IDENTIFICATION, generationType), 0);
        }
    }

    @Override
    protected void parseEvents(GenerationType generationType) throws ParsingException {
        if (hasData(EF_FileId.FID_EF_EVENTS, generationType) && efApplicationIdentification != null) {
            // The events parser is sized by the number of events per type, taken from the already
            // parsed application identification.
            efEventsData = EfEventsData.getInstance(efApplicationIdentification.getNoOfEventsPerType());
            efEventsData.parseData(getData(EF_FileId.FID_EF_EVENTS, generationType), 0);
        }
    }

    @Override
    protected void parseFaults(GenerationType generationType) throws ParsingException {
        if (hasData(EF_FileId.FID_EF_FAULTS, generationType) && efApplicationIdentification != null) {
            // Sized the same way as events, by the number of faults per type.
            efFaultsData = EfFaultsData.getInstance(efApplicationIdentification.getNoOfFaultsPerType());
            efFaultsData.parseData(getData(EF_FileId.FID_EF_FAULTS, generationType), 0);
        }
    }

    @Override
    protected void parseDriverActivity(GenerationType generationType) throws ParsingException {
        if (hasData(EF_FileId.FID_EF_DRIVER_ACTIVITY, generationType) && efApplicationIdentification != null) {
            // Unlike the record-based files, the activity parser gets a structure length instead
            // of a record count and also receives the download date.
            efDriverActivityData = EfDriverActivityData.getInstance(efApplicationIdentification.getActivityStructureLength(),
                    utcDownloadDate);
            efDriverActivityData.parseData(getData(EF_FileId.FID_EF_DRIVER_ACTIVITY, generationType), 0);
        }
    }

    @Override
    protected void parseVehicles(GenerationType generationType) throws ParsingException {
        if (hasData(EF_FileId.FID_EF_VEHICLES_USED, generationType) && efApplicationIdentification != null) {
            // Unlike events and faults, getInstance here receives the generation as well as the
            // vehicle record count.
            efVehicleUsed = EfVehicleUsed.getInstance(generationType, efApplicationIdentification.getNoOfCardVehicleRecords());
            efVehicleUsed.parseData(getData(EF_FileId.FID_EF_VEHICLES_USED, generationType), 0);
        }
    }

    @Override
    protected void parsePlaces(GenerationType generationType) throws ParsingException {
        if (hasData(EF_FileId.FID_EF_PLACES, generationType) && efApplicationIdentification != null) {
            // Receives both the generation and the place record count, like the vehicles parser.
            efPlaces = EfPlaces.getInstance(generationType, efApplicationIdentification.getNoOfCardPlaceRecords());
            efPlaces.parseData(getData(EF_FileId.FID_EF_PLACES, generationType), 0);
        }
    }

    @Override
    protected void parseSpecificConditins(GenerationType generationType) throws ParsingException {
        // Like the sibling files, this file is skipped when efApplicationIdentification is null.
        if (hasData(EF_FileId.FID_EF_SPECIFIC_CONDITIONS, generationType) && efApplicationIdentification != null) {
            // Sized by the specific condition record count from the application identification.
            efSpecificConditions = EfSpecificConditions.getInstance(efApplicationIdentification.getNoOfSpecificContitionRecords());
            efSpecificConditions.parseData(getData(EF_FileId.FID_EF_SPECIFIC_CONDITIONS, generationType), 0);
        }
    }

    @Override
    protected void parseCompanyActivity(GenerationType generationType) throws ParsingException {
        // not used in driver cards
    }

	@Override
	protected void parseCalibration(GenerationType generationType) throws ParsingException {
		// not used in driver cards
	}

    /**
     * Gets Hash from EfCardDownload.
     * @return hash value of the generation 1 card download file.
     */
    @Override
    public byte[] getHashEfCardDownload(){
        // The generation is fixed to GEN1 and does not follow the generation that the parse
        // methods were called with.
        return getHash(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, GenerationType.GEN1);
    }
}
