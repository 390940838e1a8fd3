package de.lorrevia.devices.chipcard.annex1b.controlcard;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.Annex1bCommonCardData;
import de.lorrevia.devices.chipcard.annex1b.common.CardType;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;

/**
 * Control card data: only controller activity is parsed, and every other per-file parse hook is
 * left empty.
 */
public class ControlCardData extends Annex1bCommonCardData {
    /**
     * Stays null until parseControlActivity finds controller activity data for a generation.
     */
    protected EfControlerActivityData efControlerActivityData = null;

    /**
     * Uses an empty file name and a download time of 0.
     */
    public ControlCardData() {
        super("", 0, CardType.CONTROL);
    }

    public ControlCardData(String fileName, long utcDownloadDate) {
        super(fileName, utcDownloadDate, CardType.CONTROL);
    }

    @Override
    public void setData(byte[] data) throws CommonChipcardException {
        super.setData(data);
    }

    @Override
    protected void parseControlActivity(GenerationType generationType) throws ParsingException {
        // Relies on efApplicationIdentification already being parsed, because the record count is
        // read from it.
        if(hasData(EF_FileId.FID_EF_CONTROLLER_ACTIVITY_DATA, generationType)) {
        	
        	efControlerActivityData = new EfControlerActivityData(efApplicationIdentification.getNoOfControlActivityRecords());
        	
            // Presence is checked for the requested generation, and the bytes are read from
            // the file of that same generation.
            efControlerActivityData.parseData(getData(EF_FileId.FID_EF_CONTROLLER_ACTIVITY_DATA, generationType), 0);
        }
    }

    /**
     * Left empty, so card download data is never parsed for control cards.
     */
    @Override
    protected void parseCardDownload(GenerationType generationType) throws ParsingException {
    }

    /**
     * Left empty, so identification data is never parsed for control cards.
     */
    @Override
    protected void parseIdentification(GenerationType generationType) throws ParsingException {
    }

	/**
	 * Parses on demand for the given generation before returning the field, and throws
	 * ParsingException when that generation has no controller activity data.
	 */
	@Override
	public EfControlerActivityData getEfControlerActivityData(GenerationType generationType) throws ParsingException {
		  if(hasData(EF_FileId.FID_EF_CONTROLLER_ACTIVITY_DATA, generationType)) {
			  parseData( generationType );		        
			  return efControlerActivityData;
		  }else
			  throw new ParsingException("NO_DATA_SET_FOR_EF_CONTROLER_ACTIVITY");
		  
	}
	

    @Override
    protected void parseSpecificConditins(GenerationType generationType) {
        // not used in control cards
    }

    @Override
    protected void parseCompanyActivity(GenerationType generationType) throws ParsingException {
        // not used in control cards
    }

    @Override
    protected void parseEvents(GenerationType generationType) throws ParsingException {
        // not used in control cards
    }

    @Override
    protected void parseFaults(GenerationType generationType) throws ParsingException {
        // not used in control cards
    }

    @Override
    protected void parseDriverActivity(GenerationType generationType) throws ParsingException {
        // not used in control cards
    }

    @Override
    protected void parsePlaces(GenerationType generationType) throws ParsingException {
        // not used in control cards
    }

    @Override
    protected void parseVehicles(GenerationType generationType) throws ParsingException {
        // not used in control cards
    }

	@Override
	protected void parseCalibration(GenerationType generationType) throws ParsingException {
		// not used in control cards
	}

	@Override
	protected void parsePlacesAuthentication(GenerationType generationType) throws ParsingException {
		// not used in control cards
	}

	@Override
	protected void parseGnssPlaces(GenerationType generationType) throws ParsingException {
		// not used in control cards
	}

	@Override
	protected void parseGnssPlacesAuthentication(GenerationType generationType) throws ParsingException {
		// not used in control cards
	}

	@Override
	protected void parseBorderCrossings(GenerationType generationType) throws ParsingException {
		// not used in control cards
	}

	@Override
	protected void parseLoadUnloadOperations(GenerationType generationType) throws ParsingException {
		// not used in control cards
	}

	@Override
	protected void parseLoadTypeEntries(GenerationType generationType) throws ParsingException {
		// not used in control cards
	}

	@Override
	protected void parseCalibrationAddData(GenerationType generationType) throws ParsingException {
		// not used in control cards
	}
}
