package de.lorrevia.devices.chipcard.annex1b.companycard;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.Annex1bCommonCardData;
import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.EfCompanyActivityData;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;

/**
 * Company card data: only the company activity file is parsed here, and every other per-file parse
 * hook is left empty.
 */
public class CompanyCardData extends Annex1bCommonCardData {

    /**
     * Uses an empty file name and a download time of 0.
     */
    public CompanyCardData() {
        super("", 0, CardType.COMPANY);
    }

    public CompanyCardData(String fileName, long utcDownloadDate) {
        super(fileName, utcDownloadDate, CardType.COMPANY);
    }

    @Override
    public void setData(byte[] data) throws CommonChipcardException {
        super.setData(data);
    }

    @Override
    protected void parseCompanyActivity(GenerationType generationType) throws ParsingException {
        // The activity record count comes from the application identification, so without it the
        // file is skipped, not parsed.
        if(hasData(EF_FileId.FID_EF_COMPANY_ACTIVITY_DATA, generationType) && efApplicationIdentification != null) {
            efCompanyActivityData = new EfCompanyActivityData(efApplicationIdentification.getNoOfCompanyActivityRecords());
            // Presence is checked and the bytes are read for the requested generation, starting at
            // offset 0.
            efCompanyActivityData.parseData(getData(EF_FileId.FID_EF_COMPANY_ACTIVITY_DATA, generationType), 0);
        }
    }

    /**
     * Left empty, so card download data is never parsed for company cards.
     */
    @Override
    protected void parseCardDownload(GenerationType generationType) throws ParsingException {
    }

    /**
     * Left empty, so identification data is never parsed for company cards.
     */
    @Override
    protected void parseIdentification(GenerationType generationType) throws ParsingException {
    }

    @Override
    protected void parseSpecificConditins(GenerationType generationType) {
        // not used in company cards
    }

    @Override
    protected void parseEvents(GenerationType generationType) throws ParsingException {
        // not used in company cards
    }

    @Override
    protected void parseFaults(GenerationType generationType) throws ParsingException {
        // not used in company cards
    }

    @Override
    protected void parseDriverActivity(GenerationType generationType) throws ParsingException {
        // not used in company cards
    }

    @Override
    protected void parsePlaces(GenerationType generationType) throws ParsingException {
        // not used in company cards
    }

    @Override
    protected void parseVehicles(GenerationType generationType) throws ParsingException {
        // not used in company cards
    }

	@Override
	protected void parseCalibration(GenerationType generationType) throws ParsingException {
		// not used in company cards
	}

	@Override
	protected void parsePlacesAuthentication(GenerationType generationType) throws ParsingException {
		// not used in company cards
	}

	@Override
	protected void parseGnssPlaces(GenerationType generationType) throws ParsingException {
		// not used in company cards
	}

	@Override
	protected void parseGnssPlacesAuthentication(GenerationType generationType) throws ParsingException {
		// not used in company cards
	}

	@Override
	protected void parseBorderCrossings(GenerationType generationType) throws ParsingException {
		// not used in company cards
	}

	@Override
	protected void parseLoadUnloadOperations(GenerationType generationType) throws ParsingException {
		// not used in company cards
	}

	@Override
	protected void parseLoadTypeEntries(GenerationType generationType) throws ParsingException {
		// not used in company cards
	}

	@Override
	protected void parseCalibrationAddData(GenerationType generationType) throws ParsingException {
		// not used in company cards
	}
}
