package de.lorrevia.devices.chipcard.annex1b.common;

import de.lorrevia.devices.chipcard.annex1b.companycard.CompanyCardData;
import de.lorrevia.devices.chipcard.annex1b.controlcard.ControlCardData;
import de.lorrevia.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.workshop.WorkshopCardData;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Returns the card data object that fits a card download file. The object is not read yet:
 * callers call readDataFromFile on it.
 */
public class CardFactory {

	/** Equipment types of the data dictionary, the same values as typeOfTachographCardId. */
	private static final int DRIVER_CARD = 1;
	private static final int WORKSHOP_CARD = 2;
	private static final int CONTROL_CARD = 3;
	private static final int COMPANY_CARD = 4;

	/**
	 * Takes the card type from the file's application identification (the first content byte of
	 * file 0501, Gen1 or Gen2 copy).
	 */
	public static CardDataInterface getInstance(String fileName, long utcDownloadDate) throws CommonChipcardException {
		return getInstance(fileName, readCardType(fileName), utcDownloadDate);
	}

	public static CardDataInterface getInstance(String fileName, int equipmentType) throws CommonChipcardException {
		return getInstance(fileName, equipmentType, 0L);
	}

	/**
	 * An equipment type that is no card type is taken from the file instead.
	 */
	public static CardDataInterface getInstance(String fileName, int equipmentType, long utcDownloadDate)
			throws CommonChipcardException {
		switch (equipmentType) {
		case DRIVER_CARD:
			return new DriverCardData(fileName, utcDownloadDate);
		case WORKSHOP_CARD:
			return new WorkshopCardData(fileName, utcDownloadDate);
		case CONTROL_CARD:
			return new ControlCardData(fileName, utcDownloadDate);
		case COMPANY_CARD:
			return new CompanyCardData(fileName, utcDownloadDate);
		default:
			return getInstance(fileName, utcDownloadDate);
		}
	}

	/**
	 * Walks the [FID 2][type 1][len 2][data] records up to the first content record (type 0 or 2)
	 * of the application identification.
	 */
	private static int readCardType(String fileName) throws CommonChipcardException {
		byte[] data;
		try {
			data = Files.readAllBytes(Paths.get(fileName));
		}
		catch (IOException ex) {
			throw new CommonChipcardException(ex);
		}
		int position = 0;
		while (position + 5 <= data.length) {
			int fid = ((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF);
			int type = data[position + 2] & 0xFF;
			int len = ((data[position + 3] & 0xFF) << 8) | (data[position + 4] & 0xFF);
			if (fid == EF_FileId.FID_EF_APPLICATION_IDENTIFICATION.getIntValue() && (type == 0 || type == 2) && len > 0
					&& position + 5 < data.length) {
				int cardType = data[position + 5] & 0xFF;
				if (cardType >= DRIVER_CARD && cardType <= COMPANY_CARD) {
					return cardType;
				}
				break;
			}
			position += len + 5;
		}
		throw new CommonChipcardException("UNKNOWN_CARD_TYPE");
	}
}
