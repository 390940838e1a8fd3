/*
 * Keeps a chip card download as raw records, sorted by file id into four maps for GEN1 and GEN2
 * content and hashes, and turns them into parsed elementary-file objects only when asked. setData
 * walks the byte stream header by header and files each record through the protected setData and
 * setHash. On the way it raises the generation and switches the country version when certain ids
 * appear. Each typed getter checks the requested generation with hasData, then calls parseData,
 * which runs the whole parser chain once for that generation and leaves the results in ef* fields
 * shared by both generations, so moving between generations reruns every parser. Subclasses supply
 * the parsers whose layout depends on the card type, and dispose empties the maps and restores the
 * starting version state.
 */
package de.lorrevia.devices.chipcard.annex1b.common;

import de.ixsavio.tools.conversion.Convert;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentification;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationV2;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfArchiveRequest;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfBorderCrossings;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCACertificateGost;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCaCertificateCommon;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibration;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibrationAddData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCardCertificateCommon;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCardCertificateGost;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCertReq;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfControlActivityData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCurrentUsage;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDrivingLicenseInfo;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfGnssPlaces;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfGnssPlacesAuthentication;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIcCommon;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIccCommon;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfKeyIdentification;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfLoadTypeEntries;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfLoadUnloadOperations;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlacesAuthentication;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfTemporaryCert;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVuCert;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVuCertReq;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories.EfApplicationIdentificationFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories.EfApplicationIdentificationV2Factory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories.EfBorderCrossingsFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories.EfCalibrationAddDataFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories.EfGnssPlacesAuthenticationFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories.EfGnssPlacesFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories.EfLoadTypeEntriesFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories.EfLoadUnloadOperationsFactory;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.factories.EfPlacesAuthenticationFactory;
import de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.EfCompanyActivityData;
import de.lorrevia.devices.chipcard.annex1b.controlcard.EfControlerActivityData;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.interfaces.EF_FileId;
import de.lorrevia.devices.chipcard.annex1b.interfaces.GenerationType;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfCardDownloadWorkshop;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.devices.digitaltachograph.download.TcoCountryVersion;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * Holds a card download as raw records per file id, kept apart by generation and by content versus
 * hash. It parses them lazily into ef* objects; subclasses supply the parsers that differ by card
 * type.
 */
public abstract class Annex1bCommonCardData implements CardDataInterface {

	/**
	 * Message of the ParsingException that getEfDriverActivityData throws when the requested
	 * generation holds no driver activity record. The constants here are package-private, so other
	 * classes in the same package can read them too.
	 */
	static final String NO_DATA_SET_FOR_EF_ACTIVITY_DATA = "NO_DATA_SET_FOR_EF_ACTIVITY_DATA";

	/**
	 * Message thrown by getEfVehicleUsed when no vehicles-used record is stored for the requested
	 * generation.
	 */
	static final String NO_DATA_SET_FOR_EF_VEHICLE_USED = "NO_DATA_SET_FOR_EF_VEHICLE_USED";

	/**
	 * Message thrown by getEfPlaces when no places record is stored for the requested generation.
	 */
	static final String NO_DATA_SET_FOR_EF_PLACES = "NO_DATA_SET_FOR_EF_PLACES";

	/**
	 * Message thrown when a record is missing; both getEfControlActivityData and
	 * getEfCompanyActivityData use this one.
	 */
	static final String NO_DATA_SET_FOR_EF_CONTROL_ACTIVITY = "NO_DATA_SET_FOR_EF_CONTROL_ACTIVITY";

	/**
	 * Message thrown by getEfSpecificConditions when the requested generation has no specific
	 * conditions record.
	 */
	static final String NO_DATA_SET_FOR_EF_SPECIFIC_CONDITIONS = "NO_DATA_SET_FOR_EF_SPECIFIC_CONDITIONS";

	/**
	 * Message thrown by getEfControlerActivityData when no controller activity record is stored
	 * for the requested generation.
	 */
	static final String NO_DATA_SET_FOR_EF_CONTROLER_ACTIVITY = "NO_DATA_SET_FOR_EF_CONTROLER_ACTIVITY";

	/**
	 * Shared by the driver and workshop card download getters, which look up two separate ids that
	 * the import fills together.
	 */
	static final String NO_DATA_SET_FOR_EF_CARD_DOWNLOAD = "NO_DATA_SET_FOR_EF_CARD_DOWNLOAD";

	/**
	 * Set by parseData after a complete GEN1 pass. It is cleared by setParsed when GEN2 is marked,
	 * by every call to setData with a byte array, and by dispose. While it is true, GEN1 getters
	 * return the cached ef* objects without parsing again.
	 */
	private boolean commonDataParsedGen1 = false;

	/**
	 * GEN2 counterpart of the GEN1 flag. The import parses only GEN1, so this turns true only once
	 * parseData runs for GEN2, normally through a GEN2 getter.
	 */
	private boolean commonDataParsedGen2 = false;

	/**
	 * Path opened by readDataFromFile through Paths.get, so a relative path resolves against the
	 * process working directory. setData never reads it, so in-memory imports do not depend on its
	 * value.
	 */
	protected String fileName = "";

	protected long utcDownloadDate = 0;

	/**
	 * Keyed by file id. Each value is a whole record, 5-byte header included, stored as boxed
	 * bytes.
	 */
	protected HashMap<EF_FileId, Byte[]> dataGen1Map = new HashMap<>();

	/**
	 * GEN2 content records (flag 2), stored whole with their header like the GEN1 map. The V2-only
	 * ids and the GEN2 copies of the common files end up here.
	 */
	protected HashMap<EF_FileId, Byte[]> dataGen2Map = new HashMap<>();

	/**
	 * GEN1 hash records (flag 1), each kept whole with its header. A later record with the same id
	 * replaces the earlier one.
	 */
	protected HashMap<EF_FileId, Byte[]> hashGen1Map = new HashMap<>();

	/**
	 * GEN2 hash records (flag 3), keyed and stored the same way as the other maps.
	 */
	protected HashMap<EF_FileId, Byte[]> hashGen2Map = new HashMap<>();

	/**
	 * The ef* objects below start null and are assigned only by parsers. None of them is reset
	 * when data is added or disposed. Each keeps what the last parse that found its record
	 * produced, whichever generation that was.
	 */
	protected EfIccCommon efIcc = null;

	protected EfIcCommon efIc = null;

	protected EfCaCertificateCommon efCaCertificate = null;

	protected EfCardCertificateCommon efCardCertificate = null;

	/**
	 * While this is null, the count-dependent parsers return without building anything, even when
	 * their own records are present.
	 */
	protected EfApplicationIdentification efApplicationIdentification = null;

	protected EfIdentificationDriver efIdentificationDriver = null;

	protected EfIdentificationWorkshop efIdentificationWorkshop = null;

	/**
	 * Filled by the subclass's parseCardDownload. The record it reads is stored under both card
	 * download ids.
	 */
	protected EfCardDownloadDriver efCardDownloadDriver = null;

	protected EfCardDownloadWorkshop efCardDownloadWorkshop = null;

	protected EfDrivingLicenseInfo efDrivingLicenseInfo = null;

	protected EfEventsData efEventsData = null;

	protected EfFaultsData efFaultsData = null;

	protected EfDriverActivityData efDriverActivityData = null;

	protected EfVehicleUsed efVehicleUsed = null;

	protected EfGnssPlaces efGnssPlaces = null;

	protected EfPlaces efPlaces = null;

	/**
	 * Filled by parseCurrentUsage from the GEN1 copy only, so a GEN2 pass rebuilds it from the
	 * same GEN1 bytes instead of GEN2 ones.
	 */
	protected EfCurrentUsage efCurrentUssage = null;

	protected EfControlActivityData efControlActivityData = null;

	protected EfCompanyActivityData efCompanyActivityData = null;

	protected EfSpecificConditions efSpecificConditions = null;

	/**
	 * No parser in this class assigns this field. getEfControlerActivityData returns it as a
	 * subclass parser left it, or null.
	 */
	protected EfControlerActivityData efControlerActivityData = null;

	/**
	 * Passed to every factory-built file so the factory can choose the layout for this card type.
	 */
	protected final CardType cardType;

	protected EfApplicationIdentificationV2 efApplicationIdentificationV2 = null;

	protected EfPlacesAuthentication efPlacesAuthentication = null;

	protected EfGnssPlacesAuthentication efGnssPlacesAuthentication = null;

	protected EfBorderCrossings efBorderCrossings = null;

	protected EfLoadUnloadOperations efLoadUnloadOperations = null;

	protected EfLoadTypeEntries efLoadTypeEntries = null;

	protected EfCalibrationAddData efCalibrationAddData = null;

	/**
	 * Country version and generation start at EU and GENERATION_1; setData can only raise the
	 * generation, and dispose resets both.
	 */
	protected TcoCountryVersion tcoCountryVersion = TcoCountryVersion.EU;

	/**
	 * setGeneration compares generations through getId, so the order of the enum's ids decides
	 * which generation wins.
	 */
	protected TcoGeneration tcoGeneration = TcoGeneration.GENERATION_1;

	/**
	 * Only stores the arguments. No file is read and all maps stay empty until readDataFromFile or
	 * setData is called. cardType is final, so it is fixed for the object's whole life.
	 */
	public Annex1bCommonCardData(String fileName, long utcDownloadDate, CardType cardType) {
		this.fileName = fileName;
		this.utcDownloadDate = utcDownloadDate;
		this.cardType = cardType;
	}

	/**
	 * Every failure, I/O errors and the CommonChipcardExceptions thrown by setData alike, reaches
	 * the caller wrapped in a new CommonChipcardException. The path is the fileName given to the
	 * constructor.
	 */
	public void readDataFromFile(boolean parseData) throws CommonChipcardException {
		try {
			// The whole download is loaded before any header is checked. A missing or unreadable
			// file fails here with an IOException, which the catch below wraps.
			byte[] data = Files.readAllBytes(Paths.get(fileName));
			// setData stores records as it goes. When it throws on a later header, the maps
			// already hold the earlier records of this file.
			setData(data, parseData);
		}
		catch (Exception ex) {
			throw new CommonChipcardException(ex);
		}
	}

	/**
	 * Always parses GEN1 straight after the import, so a ParsingException in any GEN1 parser
	 * reaches the caller of this method as a CommonChipcardException.
	 */
	@Override
	public void setData(byte[] data) throws CommonChipcardException {
		setData(data, true);
	}

	/**
	 * Reads the constructor's fileName and parses GEN1 at once, wrapping every failure the same
	 * way as the two-argument form.
	 */
	@Override
	public void readDataFromFile() throws CommonChipcardException {
		readDataFromFile(true);
	}

	/**
	 * Splits the download into records and sorts each one into one of the four maps by its flag
	 * byte. The maps are not cleared first: records from a second call are added, and a record
	 * with the same id and generation replaces the earlier one.
	 */
	public void setData(byte[] data, boolean parseData) throws CommonChipcardException {
		// Scratch references for the current record. Each stored record gets a freshly allocated
		// array, which setData and setHash then copy again into boxed bytes.
		byte[] dataTemp = null;
		byte[] hashTemp = null;

		// Clearing both flags makes the next getter rerun the parsers over the merged maps.
		// Records added by this call are therefore picked up even when a generation was parsed
		// before.
		commonDataParsedGen1 = false;
		commonDataParsedGen2 = false;

		// len lives outside the loop because the update clause adds len + 5 after each body,
		// including after the continue in the card download case.
		int efid = 0;
		int len = 0;
		int hashSum = 0;

		// The position advances by len + 5 per record, so a record whose length field is wrong
		// shifts every later header.
		final int dataLength = data.length;

		// each record: 2 bytes file id, 1 byte hash flag, 2 bytes length, then the content
		for (int position = 0; position < dataLength; position += len + 5) {

			// Fewer than 5 bytes left cannot hold a header, so trailing bytes are rejected rather
			// than ignored. An empty input never enters the loop, stores nothing, and still
			// reaches parseData.
			if (dataLength - position < 5) {
				// The message gives the offset of the short header in hex. For example, 3 bytes
				// left at position 268 produce INVALID_RECORD_HEADER AT 0x0000010C.
				throw new CommonChipcardException(
						String.format("INVALID_RECORD_HEADER AT 0x%08X", position));
			}

			efid = Convert.convertUnsignedByteArrayToInt(data, position, 2);
			// The length field sits after the flag byte, at header offsets 3 and 4. The flag at
			// offset 2 is read only after the length has passed its check.
			len = Convert.convertUnsignedByteArrayToInt(data, position + 3, 2);

			// The content must fit in what is left after the 5-byte header. Example: at position
			// 0x10 a length of 0x0102 = 258 copies 263 bytes, header included, and the next record
			// starts at 0x10 + 263 = 0x117.
			if (len < 0 || len > dataLength - position - 5) {
				// Unlike the header error, this message names the file id rather than the offset
				// of the bad record.
				throw new CommonChipcardException(
						String.format("INVALID_RECORD_LENGTH 0x%04X", efid));
			}

			// first HashSum, than len
			hashSum = Convert.convertUnsignedByteArrayToInt(data, position + 2, 1);

			// The flag byte selects the target: 0 is GEN1 content, 1 a GEN1 hash, 2 GEN2 content,
			// 3 a GEN2 hash. A record with any other flag is skipped without an error and the loop
			// moves to the next one.
			if (hashSum == 0) {
				// This switch only filters ids and applies side effects. Every listed id except
				// the two card download ids breaks out to the common store after the switch, and
				// an unlisted id throws.
				switch (EF_FileId.valueOf(efid)) {
				// Key identification content marks the download as Russian. The break only leaves
				// the switch, so the record is still stored below, and hasEfKeyIdentification, and
				// with it isRusTacho, become true.
				case FID_EF_KEY_IDENTIFICATION:
					tcoCountryVersion = TcoCountryVersion.RUSSIAN;
					break;
				case FID_EF_IDENTIFICATION:
				case FID_EF_ICC:
				case FID_EF_IC:
				case FID_EF_CARD_CERTIFICATE_GOST:
				case FID_EF_CA_CERTIFICATE_GOST:
				case FID_EF_Temporary_Cert:
				case FID_EF_Cert_Request:
				case FID_EF_VU_Cert:
				case FID_EF_Archive_Request:
				case FID_EF_VU_Cert_Request:
				case FID_EF_DRIVING_LICENCE_INFO:
				case FID_EF_EVENTS:
				case FID_EF_FAULTS:
				case FID_EF_DRIVER_ACTIVITY:
				case FID_EF_VEHICLES_USED:
				case FID_EF_PLACES:
				case FID_EF_CURRENT_USAGE:
				case FID_EF_CONTROL_ACTIVITY_DATA:
				case FID_EF_CALIBRATION:
				case FID_EF_SPECIFIC_CONDITIONS:
				case FID_EF_CONTROLLER_ACTIVITY_DATA:
				case FID_EF_SENSOR_INSTALLATION_DATA:
				case FID_EF_COMPANY_ACTIVITY_DATA:
				case FID_EF_APPLICATION_IDENTIFICATION:
				case FID_EF_CARD_CERTIFICATE:
				case FID_EF_CA_CERTIFICATE:
				case FID_EF_CARD_SIGN_CERTIFICAT:
				case FID_EF_LINK_CERTIFICATE:
				case FID_EF_UNKNOWN:
				case FID_EF_VEHICLE_UNITS_USED:
				case FID_EF_GNSS_PLACES:
				case FID_EF_APPLICATION_IDENTIFICATION_V2:
				case FID_EF_PLACES_AUTHENTICATION:
				case FID_EF_GNSS_PLACES_AUTHENTICATION:
				case FID_EF_BORDER_CROSSINGS:
				case FID_EF_LOAD_UNLOAD_OPERATIONS:
				case FID_EF_LOAD_TYPE:
				case FID_EF_CALIBRATION_ADD_DATA:
					// Ids of every generation, the V2-only ones included, are accepted here and
					// stored under GEN1 by the code after the switch.
					break;
				case FID_EF_CARD_DOWNLOAD_DRIVER:
				// Either id leads here, so a download carrying only one of them still produces
				// entries under both.
				case FID_EF_CARD_DOWNLOAD_WORKSHOP:
					// A card download record is stored under both the driver and the workshop id
					// with identical bytes, so either getter finds it. The continue skips the
					// generic store below, because the record is already stored under its own id.
					dataTemp = new byte[len + 5];
					// The header is copied too, so both stored arrays start with the id bytes
					// found in the download. The workshop entry made from a driver record
					// therefore still carries the driver id in its first two bytes.
					System.arraycopy(data, position, dataTemp, 0, dataTemp.length);

					setData(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, GenerationType.GEN1, dataTemp);
					setData(EF_FileId.FID_EF_CARD_DOWNLOAD_WORKSHOP, GenerationType.GEN1, dataTemp);

					continue;
				// An id not listed here aborts the whole import for GEN1 content and hash records,
				// and for GEN2 hash records.
				default:
					throw new CommonChipcardException(
							String.format("FILE_NOT_FOUND 0x%04X", efid));
				}

				// Stored arrays keep the 5-byte header in front of the content, and the parsers
				// are handed them from offset 0.
				dataTemp = new byte[len + 5];
				System.arraycopy(data, position, dataTemp, 0, dataTemp.length);

				// The record lands in GEN1 whatever generation the download later turns out to be.
				setData(EF_FileId.valueOf(efid), GenerationType.GEN1, dataTemp);
			}
			else if (hashSum == 1) {
				// A GEN1 hash record goes through two switches in turn. This first one stores
				// hashes for some ids, marks the Russian country version for key identification,
				// and throws on any id it does not list. The second switch therefore only sees
				// accepted ids.
				switch (EF_FileId.valueOf(efid)) {
				case FID_EF_CARD_DOWNLOAD_DRIVER:
				case FID_EF_CARD_DOWNLOAD_WORKSHOP:
					dataTemp = new byte[len + 5];
					System.arraycopy(data, position, dataTemp, 0, dataTemp.length);

					setHash(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, GenerationType.GEN1, dataTemp);
					setHash(EF_FileId.FID_EF_CARD_DOWNLOAD_WORKSHOP, GenerationType.GEN1, dataTemp);

					break;
				case FID_EF_IDENTIFICATION:
				case FID_EF_DRIVING_LICENCE_INFO:
				case FID_EF_EVENTS:
				case FID_EF_FAULTS:
				case FID_EF_DRIVER_ACTIVITY:
				case FID_EF_VEHICLES_USED:
				case FID_EF_PLACES:
				case FID_EF_CURRENT_USAGE:
				case FID_EF_CONTROL_ACTIVITY_DATA:
				case FID_EF_SPECIFIC_CONDITIONS:
				case FID_EF_APPLICATION_IDENTIFICATION:
				case FID_EF_CARD_CERTIFICATE:
				case FID_EF_CA_CERTIFICATE:
				case FID_EF_CALIBRATION:
				case FID_EF_CONTROLLER_ACTIVITY_DATA:
				case FID_EF_COMPANY_ACTIVITY_DATA:

					dataTemp = new byte[len + 5];
					System.arraycopy(data, position, dataTemp, 0, dataTemp.length);
					setHash(EF_FileId.valueOf(efid), GenerationType.GEN1, dataTemp);

					break;
				// As a hash record, key identification only sets the Russian country version.
				// Nothing is stored, so isRusTacho stays false unless a content record for the
				// same id also appears.
				case FID_EF_KEY_IDENTIFICATION:
					tcoCountryVersion = TcoCountryVersion.RUSSIAN;
					break;
				case FID_EF_ICC:
				case FID_EF_IC:
				case FID_EF_Temporary_Cert:
				case FID_EF_Cert_Request:
				case FID_EF_VU_Cert:
				case FID_EF_Archive_Request:
				case FID_EF_VU_Cert_Request:
				case FID_EF_CARD_CERTIFICATE_GOST:
				case FID_EF_CA_CERTIFICATE_GOST:
				case FID_EF_SENSOR_INSTALLATION_DATA:
				case FID_EF_CARD_SIGN_CERTIFICAT:
				case FID_EF_LINK_CERTIFICATE:
				case FID_EF_UNKNOWN:
				case FID_EF_VEHICLE_UNITS_USED:
				case FID_EF_GNSS_PLACES:
				case FID_EF_APPLICATION_IDENTIFICATION_V2:
				case FID_EF_PLACES_AUTHENTICATION:
				case FID_EF_GNSS_PLACES_AUTHENTICATION:
				case FID_EF_BORDER_CROSSINGS:
				case FID_EF_LOAD_UNLOAD_OPERATIONS:
				case FID_EF_LOAD_TYPE:
				case FID_EF_CALIBRATION_ADD_DATA:
					// These ids are accepted without storing anything in this switch, but the
					// second switch below still stores several of them.
					break;
				default:
					throw new CommonChipcardException(
							String.format("FILE_NOT_FOUND %04X", efid));
				}
				// The second switch writes the hash again for every id it lists. Because put
				// replaces by key, an id listed in both switches ends with a single entry. Ids
				// only this switch lists are stored only here: sensor installation data, card sign
				// certificate, link certificate, vehicle units used and GNSS places.
				switch (EF_FileId.valueOf(efid)) {
				case FID_EF_CARD_DOWNLOAD_DRIVER:
				case FID_EF_CARD_DOWNLOAD_WORKSHOP:
					hashTemp = new byte[len + 5];
					System.arraycopy(data, position, hashTemp, 0, hashTemp.length);
					setHash(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, GenerationType.GEN1, hashTemp);
					setHash(EF_FileId.FID_EF_CARD_DOWNLOAD_WORKSHOP, GenerationType.GEN1, hashTemp);
					break;
				case FID_EF_IDENTIFICATION:
				case FID_EF_DRIVING_LICENCE_INFO:
				case FID_EF_EVENTS:
				case FID_EF_FAULTS:
				case FID_EF_DRIVER_ACTIVITY:
				case FID_EF_VEHICLES_USED:
				case FID_EF_PLACES:
				case FID_EF_CURRENT_USAGE:
				case FID_EF_CONTROL_ACTIVITY_DATA:
				case FID_EF_SPECIFIC_CONDITIONS:
				case FID_EF_CARD_CERTIFICATE:
				case FID_EF_CA_CERTIFICATE:
				case FID_EF_CALIBRATION:
				case FID_EF_CONTROLLER_ACTIVITY_DATA:
				case FID_EF_SENSOR_INSTALLATION_DATA:
				case FID_EF_COMPANY_ACTIVITY_DATA:
				case FID_EF_APPLICATION_IDENTIFICATION:
				case FID_EF_CARD_SIGN_CERTIFICAT:
				case FID_EF_LINK_CERTIFICATE:
				case FID_EF_VEHICLE_UNITS_USED:
				case FID_EF_GNSS_PLACES:
					hashTemp = new byte[len + 5];
					System.arraycopy(data, position, hashTemp, 0, hashTemp.length);
					setHash(EF_FileId.valueOf(efid), GenerationType.GEN1, hashTemp);

					break;
				default:
					// Accepted ids missing from this second list leave no GEN1 hash entry, for
					// example ICC, IC, the temporary certificate and the V2-only files.
					break;
				}
			}
			else if (hashSum == 2) {
				// Any GEN2 content record raises the generation to at least GENERATION_2, even one
				// whose id is skipped below.
				setGeneration(TcoGeneration.GENERATION_2);
				switch (EF_FileId.valueOf(efid)) {
				case FID_EF_CARD_DOWNLOAD_DRIVER:
				case FID_EF_CARD_DOWNLOAD_WORKSHOP:
					dataTemp = new byte[len + 5];
					System.arraycopy(data, position, dataTemp, 0, dataTemp.length);

					setData(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, GenerationType.GEN2, dataTemp);
					setData(EF_FileId.FID_EF_CARD_DOWNLOAD_WORKSHOP, GenerationType.GEN2, dataTemp);

					break;
				case FID_EF_IDENTIFICATION:
				case FID_EF_ICC:
				case FID_EF_IC:
				case FID_EF_DRIVING_LICENCE_INFO:
				case FID_EF_EVENTS:
				case FID_EF_FAULTS:
				case FID_EF_DRIVER_ACTIVITY:
				case FID_EF_VEHICLES_USED:
				case FID_EF_PLACES:
				case FID_EF_CURRENT_USAGE:
				case FID_EF_CONTROL_ACTIVITY_DATA:
				case FID_EF_CALIBRATION:
				case FID_EF_SPECIFIC_CONDITIONS:
				case FID_EF_CONTROLLER_ACTIVITY_DATA:
				case FID_EF_SENSOR_INSTALLATION_DATA:
				case FID_EF_COMPANY_ACTIVITY_DATA:
				case FID_EF_APPLICATION_IDENTIFICATION:
				case FID_EF_CARD_CERTIFICATE:
				case FID_EF_CA_CERTIFICATE:
				case FID_EF_CARD_SIGN_CERTIFICAT:
				case FID_EF_LINK_CERTIFICATE:
				case FID_EF_VEHICLE_UNITS_USED:
				case FID_EF_GNSS_PLACES:
					// This is the same header-plus-content copy as in GEN1, and getData with GEN2
					// later returns it unchanged.
					dataTemp = new byte[len + 5];
					System.arraycopy(data, position, dataTemp, 0, dataTemp.length);

					setData(EF_FileId.valueOf(efid), GenerationType.GEN2, dataTemp);
					break;
				case FID_EF_APPLICATION_IDENTIFICATION_V2:
				case FID_EF_PLACES_AUTHENTICATION:
				case FID_EF_GNSS_PLACES_AUTHENTICATION:
				case FID_EF_BORDER_CROSSINGS:
				case FID_EF_LOAD_UNLOAD_OPERATIONS:
				case FID_EF_LOAD_TYPE:
				case FID_EF_CALIBRATION_ADD_DATA:
					// Files that exist only in the V2 layout raise the generation further.
					// setGeneration never lowers it, so the order of records in the file does not
					// change the result.
					setGeneration(TcoGeneration.GENERATION_2_V2);
					dataTemp = new byte[len + 5];
					System.arraycopy(data, position, dataTemp, 0, dataTemp.length);

					setData(EF_FileId.valueOf(efid), GenerationType.GEN2, dataTemp);
					break;
				// Unlike the other three flags, GEN2 content with an unlisted id is skipped rather
				// than rejected. The generation has already been raised above.
				default:
					break;
				}
			}
			else if (hashSum == 3) {
				// GEN2 hash records accept the GEN2 content ids plus the V2-only ids, except ICC
				// and IC, which reach default and abort the import. Unlike flag 2, a hash record
				// leaves the generation unchanged.
				switch (EF_FileId.valueOf(efid)) {
				case FID_EF_CARD_DOWNLOAD_DRIVER:
				case FID_EF_CARD_DOWNLOAD_WORKSHOP:
					hashTemp = new byte[len + 5];
					System.arraycopy(data, position, hashTemp, 0, hashTemp.length);
					setHash(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, GenerationType.GEN2, hashTemp);
					setHash(EF_FileId.FID_EF_CARD_DOWNLOAD_WORKSHOP, GenerationType.GEN2, hashTemp);
					break;
				case FID_EF_IDENTIFICATION:
				case FID_EF_DRIVING_LICENCE_INFO:
				case FID_EF_EVENTS:
				case FID_EF_FAULTS:
				case FID_EF_DRIVER_ACTIVITY:
				case FID_EF_VEHICLES_USED:
				case FID_EF_PLACES:
				case FID_EF_CURRENT_USAGE:
				case FID_EF_CONTROL_ACTIVITY_DATA:
				case FID_EF_SPECIFIC_CONDITIONS:
				case FID_EF_CALIBRATION:
				case FID_EF_CONTROLLER_ACTIVITY_DATA:
				case FID_EF_SENSOR_INSTALLATION_DATA:
				case FID_EF_COMPANY_ACTIVITY_DATA:
				case FID_EF_APPLICATION_IDENTIFICATION:
				case FID_EF_CARD_CERTIFICATE:
				case FID_EF_CA_CERTIFICATE:
				case FID_EF_CARD_SIGN_CERTIFICAT:
				case FID_EF_LINK_CERTIFICATE:
				case FID_EF_VEHICLE_UNITS_USED:
				case FID_EF_GNSS_PLACES:
				case FID_EF_APPLICATION_IDENTIFICATION_V2:
				case FID_EF_PLACES_AUTHENTICATION:
				case FID_EF_GNSS_PLACES_AUTHENTICATION:
				case FID_EF_BORDER_CROSSINGS:
				case FID_EF_LOAD_UNLOAD_OPERATIONS:
				case FID_EF_LOAD_TYPE:
				case FID_EF_CALIBRATION_ADD_DATA:
					hashTemp = new byte[len + 5];
					System.arraycopy(data, position, hashTemp, 0, hashTemp.length);
					setHash(EF_FileId.valueOf(efid), GenerationType.GEN2, hashTemp);
					break;
				default:
					throw new CommonChipcardException(
							String.format("FILE_NOT_FOUND 0x%04X", efid));
				}
			}
		}

		// Daten werden bei Bedarf geparsed
		if (parseData) {
			// Only GEN1 is parsed here. GEN2 objects are built on the first GEN2 getter call. With
			// parseData false, GEN1 parsing is also left to the first getter.
			try {
				parseData(GenerationType.GEN1);
			}
			catch (ParsingException e) {
				// The records of this call stay in the maps when GEN1 parsing fails. A later
				// getter retries the parse, because the GEN1 flag was not set.
				throw new CommonChipcardException(e);
			}
		}
	}

	/**
	 * Moves only to a generation with a higher getId. Equal or lower ones are ignored, so an early
	 * GENERATION_2_V2 is not undone by later GENERATION_2 records.
	 */
	private void setGeneration(TcoGeneration gen) {
		// setData calls this for each GEN2 content record. dispose is the one method in this class
		// that lowers the generation, by writing the field directly.
		if (this.tcoGeneration.getId() >= gen.getId()) {
			return;
		}
		this.tcoGeneration = gen;
	}

	/**
	 * Every generation other than GEN2 shares the GEN1 flag.
	 */
	private boolean isParsed(GenerationType generation) {
		switch (generation) {
		case GEN2:
			return commonDataParsedGen2;
		default:
			return commonDataParsedGen1;
		}
	}

	/**
	 * Only one generation counts as parsed at a time. Marking one clears the other, so the shared
	 * ef* fields always hold what the last parsed generation produced. Asking for GEN2 after GEN1,
	 * or back, reruns every parser. A parser that finds no data for the new generation returns
	 * early and leaves the earlier object in its field.
	 */
	private void setParsed(GenerationType generation, boolean parsed) {
		switch (generation) {
		case GEN2:
			commonDataParsedGen2 = parsed;
			commonDataParsedGen1 = false;
			break;
		default:
			commonDataParsedGen1 = parsed;
			commonDataParsedGen2 = false;
			break;
		}
	}

	/**
	 * Runs every parser once for the given generation and then marks it parsed. A ParsingException
	 * from any parser leaves the generation unmarked, so the next getter call starts the whole run
	 * again.
	 */
	protected void parseData(GenerationType generation) throws ParsingException {

		// For a generation already parsed, this check is the whole cost of a getter call. The flag
		// stays set until setData, dispose or a pass for the other generation clears it.
		if (!isParsed(generation)) {

			// The ICC, IC and certificate parsers run first. They read only their own GEN1 records
			// and depend on no other parsed object.
			parseEfIcc(generation);

			parseEfIc(generation);

			parseCaCertificate(generation);

			parseCardCertificate(generation);

			// Application identification must be parsed before GNSS places, places authentication,
			// GNSS places authentication and calibration add data. Their factories take the record
			// counts from it. Moved after them, those parsers return without building anything.
			parseApplicationIdentification(generation);

			// From here on several parsers come from the card-type subclass; this method only
			// fixes when each runs within a pass.
			parseIdentification(generation);

			parseCardDownload(generation);

			parseControlActivity(generation);

			parseCurrentUsage(generation);

			parseDriverActivity(generation);

			parseDrivingLicenceInfo(generation);

			parseSpecificConditins(generation);

			parseEvents(generation);

			parseFaults(generation);

			parsePlaces(generation);

			parseVehicles(generation);

			parseCompanyActivity(generation);

			parseCalibration(generation);

			parseGnssPlaces(generation);

			// The V2 application identification must come before border crossings, load/unload
			// operations and load type entries, which take their entry counts from it.
			parseApplicationIdentificationV2(generation);

			parsePlacesAuthentication(generation);

			parseGnssPlacesAuthentication(generation);

			parseBorderCrossings(generation);

			parseLoadUnloadOperations(generation);

			parseLoadTypeEntries(generation);

			parseCalibrationAddData(generation);

			setParsed(generation, true);

		}
	}

	/**
	 * Supplied by the card-type subclass and run once per pass of parseData. A ParsingException
	 * from it ends the pass before setParsed.
	 */
	protected abstract void parseCalibration(GenerationType generation) throws ParsingException;

	protected abstract void parseCompanyActivity(GenerationType generation) throws ParsingException;

	/**
	 * This parser and the other fixed-file parsers below (ICC, IC, card certificate, driving
	 * licence, current usage, control activity) always read the GEN1 copy, whatever generation is
	 * passed. A GEN2 getter call for these files therefore still yields an object built from GEN1
	 * bytes.
	 */
	protected void parseCaCertificate(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CA_CERTIFICATE, GenerationType.GEN1)) {
			// The object from getInstance is filled from offset 0 of the stored record, so it
			// receives the 5-byte header along with the content.
			efCaCertificate = EfCaCertificateCommon.getInstance();
			efCaCertificate.parseData(getData(EF_FileId.FID_EF_CA_CERTIFICATE, GenerationType.GEN1), 0);
		}
	}

	protected void parseCardCertificate(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CARD_CERTIFICATE, GenerationType.GEN1)) {
			efCardCertificate = EfCardCertificateCommon.getInstance();
			efCardCertificate.parseData(getData(EF_FileId.FID_EF_CARD_CERTIFICATE, GenerationType.GEN1), 0);
		}
	}

	private EfCardCertificateGost efCardCertificateGost;

	/**
	 * Reads the GEN1 GOST card certificate whatever generation is passed. When no GEN1 record
	 * exists, the field stays as it was.
	 */
	protected void dataEfCardCertificateGost(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CARD_CERTIFICATE_GOST, GenerationType.GEN1)) {
			efCardCertificateGost = EfCardCertificateGost.getInstance();
			efCardCertificateGost.parseData(getData(EF_FileId.FID_EF_CARD_CERTIFICATE_GOST, GenerationType.GEN1),
			                                0);
		}
	}

	private EfKeyIdentification efKeyIdentification;

	/**
	 * Key identification content is stored only from GEN1 content records, so the GEN1 lookup here
	 * covers every copy the import can keep.
	 */
	protected void dataEfKeyIdentification(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_KEY_IDENTIFICATION, GenerationType.GEN1)) {
			efKeyIdentification = EfKeyIdentification.getInstance();
			efKeyIdentification.parseData(getData(EF_FileId.FID_EF_KEY_IDENTIFICATION, GenerationType.GEN1), 0);
		}
	}

	private EfTemporaryCert efTemporaryCert;

	/**
	 * The temporary certificate, certificate request, VU certificate, archive request, VU
	 * certificate request and GOST CA certificate methods all follow the same pattern. Each reads
	 * the GEN1 copy from offset 0 and leaves its field untouched when the record is missing.
	 */
	protected void dataEfTemporaryCert(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_Temporary_Cert, GenerationType.GEN1)) {
			efTemporaryCert = EfTemporaryCert.getInstance();
			efTemporaryCert.parseData(getData(EF_FileId.FID_EF_Temporary_Cert, GenerationType.GEN1), 0);

		}
	}

	private EfCertReq efCertReq;

	protected void dataEfCertReq(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_Cert_Request, GenerationType.GEN1)) {
			efCertReq = EfCertReq.getInstance();
			efCertReq.parseData(getData(EF_FileId.FID_EF_Cert_Request, GenerationType.GEN1), 0);

		}
	}

	private EfVuCert efVuCert;

	protected void dataEfVuCert(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_VU_Cert, GenerationType.GEN1)) {
			efVuCert = EfVuCert.getInstance();
			efVuCert.parseData(getData(EF_FileId.FID_EF_VU_Cert, GenerationType.GEN1), 0);

		}
	}

	private EfArchiveRequest efArchiveRequest;

	protected void dataEfArchiveRequest(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_Archive_Request, GenerationType.GEN1)) {
			efArchiveRequest = EfArchiveRequest.getInstance();
			efArchiveRequest.parseData(getData(EF_FileId.FID_EF_Archive_Request, GenerationType.GEN1), 0);

		}
	}

	private EfVuCertReq efVuCertReq;

	protected void dataEfVuCertReq(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_VU_Cert_Request, GenerationType.GEN1)) {
			efVuCertReq = EfVuCertReq.getInstance();
			efVuCertReq.parseData(getData(EF_FileId.FID_EF_VU_Cert_Request, GenerationType.GEN1), 0);

		}
	}

	private EfCACertificateGost efCACertificateGost;

	protected void dataEfCACertificateGost(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CA_CERTIFICATE_GOST, GenerationType.GEN1)) {
			efCACertificateGost = EfCACertificateGost.getInstance();
			efCACertificateGost.parseData(getData(EF_FileId.FID_EF_CA_CERTIFICATE_GOST, GenerationType.GEN1), 0);

		}
	}

	protected void parseEfIc(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_IC, GenerationType.GEN1)) {
			efIc = EfIcCommon.getInstance();
			efIc.parseData(getData(EF_FileId.FID_EF_IC, GenerationType.GEN1), 0);
		}
	}

	protected void parseEfIcc(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_ICC, GenerationType.GEN1)) {
			efIcc = EfIccCommon.getInstance();
			efIcc.parseData(getData(EF_FileId.FID_EF_ICC, GenerationType.GEN1), 0);
		}
	}

	/**
	 * Unlike the fixed files, this parser reads the copy for the requested generation, and the
	 * factory picks the layout from that generation and cardType.
	 */
	protected void parseApplicationIdentification(GenerationType generation) throws ParsingException {
		final EF_FileId id = EF_FileId.FID_EF_APPLICATION_IDENTIFICATION;
		// Returning here keeps the object from an earlier pass, possibly of the other generation.
		// The count-dependent parsers that follow then still read its counts.
		if (!hasData(id, generation)) {
			return;
		}
		efApplicationIdentification =
		     new EfApplicationIdentificationFactory(generation, cardType).createEfElementaryFile();
		efApplicationIdentification.parseData(getData(id, generation), 0);
	}

	protected abstract void parseCardDownload(GenerationType generation) throws ParsingException;

	protected void parseDrivingLicenceInfo(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_DRIVING_LICENCE_INFO, GenerationType.GEN1)) {

			efDrivingLicenseInfo = EfDrivingLicenseInfo.getInstance();
			efDrivingLicenseInfo.parseData(getData(EF_FileId.FID_EF_DRIVING_LICENCE_INFO, GenerationType.GEN1), 0);
		}
	}

	protected abstract void parseEvents(GenerationType generation) throws ParsingException;

	protected abstract void parseFaults(GenerationType generation) throws ParsingException;

	protected abstract void parseDriverActivity(GenerationType generation) throws ParsingException;

	protected abstract void parsePlaces(GenerationType generation) throws ParsingException;

	protected abstract void parseVehicles(GenerationType generation) throws ParsingException;

	protected void parseCurrentUsage(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CURRENT_USAGE, GenerationType.GEN1)) {
			efCurrentUssage = EfCurrentUsage.getInstance();
			efCurrentUssage.parseData(getData(EF_FileId.FID_EF_CURRENT_USAGE, GenerationType.GEN1), 0);
		}
	}

	protected void parseControlActivity(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CONTROL_ACTIVITY_DATA, GenerationType.GEN1)) {

			efControlActivityData = EfControlActivityData.getInstance();
			efControlActivityData.parseData(getData(EF_FileId.FID_EF_CONTROL_ACTIVITY_DATA, GenerationType.GEN1),
			                                0);
		}
	}

	protected abstract void parseSpecificConditins(GenerationType generation) throws ParsingException;

	protected abstract void parseIdentification(GenerationType generation) throws ParsingException;

	protected void parseGnssPlaces(GenerationType generation) throws ParsingException {
		final EF_FileId id = EF_FileId.FID_EF_GNSS_PLACES;
		// GNSS places content is also accepted under GEN1. A GEN1 pass therefore builds it too
		// when both its GEN1 record and an application identification are present.
		if (!hasData(id, generation)) {
			return;
		}

		if (efApplicationIdentification == null) {
			return;
		}

		// The entry count comes from the application identification parsed earlier in the same
		// run. Without it the file is skipped silently, and the field keeps its previous value,
		// null at first.
		efGnssPlaces = new EfGnssPlacesFactory(generation, cardType)
		     .setNumberOfEntries(efApplicationIdentification.getNoOfGnssRecords()).createEfElementaryFile();
		efGnssPlaces.parseData(getData(id, generation), 0);
	}

	/**
	 * Reads the copy for the requested generation. GEN1 content records for this id are stored as
	 * well, so a GEN1 pass can build it too.
	 */
	protected void parseApplicationIdentificationV2(GenerationType generation) throws ParsingException {
		final EF_FileId id = EF_FileId.FID_EF_APPLICATION_IDENTIFICATION_V2;
		if (!hasData(id, generation)) {
			return;
		}
		efApplicationIdentificationV2 =
		     new EfApplicationIdentificationV2Factory(generation, cardType).createEfElementaryFile();
		efApplicationIdentificationV2.parseData(getData(id, generation), 0);
	}

	/**
	 * The entry count is the card place record count from the first application identification,
	 * not from the V2 one.
	 */
	protected void parsePlacesAuthentication(GenerationType generation) throws ParsingException {
		final EF_FileId id = EF_FileId.FID_EF_PLACES_AUTHENTICATION;
		if (!hasData(id, generation)) {
			return;
		}

		if (efApplicationIdentification == null) {
			return;
		}

		efPlacesAuthentication =
		     new EfPlacesAuthenticationFactory(generation, cardType)
		          .setNumberOfEntries(efApplicationIdentification.getNoOfCardPlaceRecords())
		          .createEfElementaryFile();
		efPlacesAuthentication.parseData(getData(id, generation), 0);
	}

	/**
	 * Uses the GNSS record count, the same figure parseGnssPlaces passes to its factory.
	 */
	protected void parseGnssPlacesAuthentication(GenerationType generation) throws ParsingException {
		final EF_FileId id = EF_FileId.FID_EF_GNSS_PLACES_AUTHENTICATION;
		if (!hasData(id, generation)) {
			return;
		}

		if (efApplicationIdentification == null) {
			return;
		}

		efGnssPlacesAuthentication =
		     new EfGnssPlacesAuthenticationFactory(generation, cardType)
		          .setNumberOfEntries(efApplicationIdentification.getNoOfGnssRecords())
		          .createEfElementaryFile();
		efGnssPlacesAuthentication.parseData(getData(id, generation), 0);
	}

	protected void parseBorderCrossings(GenerationType generation) throws ParsingException {
		final EF_FileId id = EF_FileId.FID_EF_BORDER_CROSSINGS;
		if (!hasData(id, generation)) {
			return;
		}

		// The entry count comes from the V2 application identification. Without it the file is
		// skipped silently and the field keeps its previous value.
		if (efApplicationIdentificationV2 == null) {
			return;
		}

		efBorderCrossings = new EfBorderCrossingsFactory(generation, cardType)
		                          .setNumberOfEntries(efApplicationIdentificationV2.getNoOfBorderCrossingRecords())
		                          .createEfElementaryFile();
		efBorderCrossings.parseData(getData(id, generation), 0);
	}

	/**
	 * Follows the border crossings pattern, using the load/unload record count from the V2
	 * application identification.
	 */
	protected void parseLoadUnloadOperations(GenerationType generation) throws ParsingException {
		final EF_FileId id = EF_FileId.FID_EF_LOAD_UNLOAD_OPERATIONS;
		if (!hasData(id, generation)) {
			return;
		}

		if (efApplicationIdentificationV2 == null) {
			return;
		}

		efLoadUnloadOperations =
		     new EfLoadUnloadOperationsFactory(generation, cardType)
		          .setNumberOfEntries(efApplicationIdentificationV2.getNoOfLoadUnloadRecords())
		          .createEfElementaryFile();
		efLoadUnloadOperations.parseData(getData(id, generation), 0);
	}

	/**
	 * Same pattern again, taking the load type record count from the V2 application
	 * identification.
	 */
	protected void parseLoadTypeEntries(GenerationType generation) throws ParsingException {
		final EF_FileId id = EF_FileId.FID_EF_LOAD_TYPE;
		if (!hasData(id, generation)) {
			return;
		}

		if (efApplicationIdentificationV2 == null) {
			return;
		}

		efLoadTypeEntries = new EfLoadTypeEntriesFactory(generation, cardType)
		                          .setNumberOfEntries(efApplicationIdentificationV2.getNoOfLoadTypeRecords())
		                          .createEfElementaryFile();
		efLoadTypeEntries.parseData(getData(id, generation), 0);
	}

	/**
	 * Calibration add data raises the generation to GENERATION_2_V2 during import. Its count,
	 * however, comes from the calibration record count of the first application identification.
	 */
	protected void parseCalibrationAddData(GenerationType generation) throws ParsingException {
		final EF_FileId id = EF_FileId.FID_EF_CALIBRATION_ADD_DATA;
		if (!hasData(id, generation)) {
			return;
		}

		if (efApplicationIdentification == null) {
			return;
		}

		efCalibrationAddData =
		     new EfCalibrationAddDataFactory(generation, cardType)
		          .setNumberOfEntries(efApplicationIdentification.getNoOfCalibrationRecords())
		          .createEfElementaryFile();
		efCalibrationAddData.parseData(getData(id, generation), 0);
	}

	/**
	 * The no-arg getters from here up to the V2 files ask for GEN1.
	 */
	@Override
	public EfApplicationIdentification getEfApplicationIdentification() throws ParsingException {
		return getEfApplicationIdentification(GenerationType.GEN1);
	}

	@Override
	public EfCaCertificateCommon getEfCaCertificate() throws ParsingException {
		return getEfCaCertificate(GenerationType.GEN1);
	}

	@Override
	public EfCalibration getEfCalibration() throws ParsingException {
		return getEfCalibration(GenerationType.GEN1);
	}

	@Override
	public EfCardCertificateCommon getEfCardCertificate() throws ParsingException {
		return getEfCardCertificate(GenerationType.GEN1);
	}

	@Override
	public EfCardDownloadDriver getEfCardDownloadDriver() throws ParsingException {
		return getEfCardDownloadDriver(GenerationType.GEN1);
	}

	@Override
	public EfCardDownloadWorkshop getEfCardDownloadWorkshop() throws ParsingException {
		return getEfCardDownloadWorkshop(GenerationType.GEN1);
	}

	@Override
	public EfCompanyActivityData getEfCompanyActivityData() throws ParsingException {
		return getEfCompanyActivityData(GenerationType.GEN1);
	}

	@Override
	public EfControlActivityData getEfControlActivityData() throws ParsingException {
		return getEfControlActivityData(GenerationType.GEN1);
	}

	@Override
	public EfControlerActivityData getEfControlerActivityData() throws ParsingException {
		return getEfControlerActivityData(GenerationType.GEN1);
	}

	@Override
	public EfCurrentUsage getEfCurrentUssage() throws ParsingException {
		return getEfCurrentUssage(GenerationType.GEN1);
	}

	@Override
	public EfDriverActivityData getEfDriverActivityData() throws ParsingException {
		return getEfDriverActivityData(GenerationType.GEN1);
	}

	@Override
	public EfDrivingLicenseInfo getEfDrivingLicenseInfo() throws ParsingException {
		return getEfDrivingLicenseInfo(GenerationType.GEN1);
	}

	@Override
	public EfEventsData getEfEventsData() throws ParsingException {
		return getEfEventsData(GenerationType.GEN1);
	}

	@Override
	public EfFaultsData getEfFaultsData() throws ParsingException {
		return getEfFaultsData(GenerationType.GEN1);
	}

	@Override
	public EfIcCommon getEfIc() throws ParsingException {
		return getEfIc(GenerationType.GEN1);
	}

	@Override
	public EfIccCommon getEfIcc() throws ParsingException {
		return getEfIcc(GenerationType.GEN1);
	}

	@Override
	public EfIdentificationDriver getEfIdentificationDriver() throws ParsingException {
		return getEfIdentificationDriver(GenerationType.GEN1);
	}

	@Override
	public EfIdentificationWorkshop getEfIdentificationWorkshop() throws ParsingException {
		return getEfIdentificationWorkshop(GenerationType.GEN1);
	}

	@Override
	public EfPlaces getEfPlaces() throws ParsingException {
		return getEfPlaces(GenerationType.GEN1);
	}

	@Override
	public EfSpecificConditions getEfSpecificConditions() throws ParsingException {
		return getEfSpecificConditions(GenerationType.GEN1);
	}

	@Override
	public EfVehicleUsed getEfVehicleUsed() throws ParsingException {
		return getEfVehicleUsed(GenerationType.GEN1);
	}

	/**
	 * From here on the no-arg getters ask for GEN2, because setData stores these files only from
	 * GEN2 content records.
	 */
	@Override
	public EfApplicationIdentificationV2 getEfApplicationIdentificationV2() throws ParsingException {
		return getEfApplicationIdentificationV2(GenerationType.GEN2);
	}

	@Override
	public EfPlacesAuthentication getEfPlacesAuthentication() throws ParsingException {
		return getEfPlacesAuthentication(GenerationType.GEN2);
	}

	/**
	 * GNSS places is stored under GEN1 as well as GEN2, but this getter and hasEfGnssPlaces look
	 * only at GEN2.
	 */
	@Override
	public EfGnssPlaces getEfGnssPlaces() throws ParsingException {
		return getEfGnssPlaces(GenerationType.GEN2);
	}

	@Override
	public EfGnssPlacesAuthentication getEfGnssPlacesAuthentication() throws ParsingException {
		return getEfGnssPlacesAuthentication(GenerationType.GEN2);
	}

	@Override
	public EfBorderCrossings getEfBorderCrossings() throws ParsingException {
		return getEfBorderCrossings(GenerationType.GEN2);
	}

	@Override
	public EfLoadUnloadOperations getEfLoadUnloadOperations() throws ParsingException {
		return getEfLoadUnloadOperations(GenerationType.GEN2);
	}

	@Override
	public EfLoadTypeEntries getEfLoadTypeEmtries() throws ParsingException {
		return getEfLoadTypeEmtries(GenerationType.GEN2);
	}

	@Override
	public EfCalibrationAddData getEfCalibrationAddData() throws ParsingException {
		return getEfCalibrationAddData(GenerationType.GEN2);
	}

	/**
	 * When the file is missing for the requested generation, the ICC, IC, certificate, application
	 * identification and V2 getters return null. The remaining getters throw a ParsingException
	 * instead, so callers must handle both outcomes.
	 */
	@Override
	public EfIccCommon getEfIcc(GenerationType generation) throws ParsingException {
		EfIccCommon retVal = null;
		// hasData checks the requested generation, but parseEfIcc reads the GEN1 copy, as do the
		// IC and certificate parsers.
		if (hasData(EF_FileId.FID_EF_ICC, generation)) {
			parseData(generation);
			// Take a GEN2 request where only a GEN2 ICC record exists: parseEfIcc finds no GEN1
			// copy, so this returns null or an object left by an earlier parse.
			retVal = efIcc;
		}
		return retVal;
	}

	@Override
	public EfIcCommon getEfIc(GenerationType generation) throws ParsingException {
		EfIcCommon retVal = null;
		if (hasData(EF_FileId.FID_EF_IC, generation)) {
			parseData(generation);
			retVal = efIc;
		}
		return retVal;
	}

	@Override
	public EfCardCertificateCommon getEfCardCertificate(GenerationType generation) throws ParsingException {
		EfCardCertificateCommon retVal = null;
		if (hasData(EF_FileId.FID_EF_CARD_CERTIFICATE, generation)) {
			parseData(generation);
			retVal = efCardCertificate;
		}
		return retVal;
	}

	@Override
	public EfCaCertificateCommon getEfCaCertificate(GenerationType generation) throws ParsingException {
		EfCaCertificateCommon retVal = null;
		if (hasData(EF_FileId.FID_EF_CA_CERTIFICATE, generation)) {
			parseData(generation);
			retVal = efCaCertificate;
		}
		return retVal;
	}

	/**
	 * The driver and workshop getters share the identification id and both trigger the same parse.
	 * Which of the two fields gets filled is up to the subclass's parseIdentification.
	 */
	@Override
	public EfIdentificationDriver getEfIdentificationDriver(GenerationType generation) throws ParsingException {
		// A missing record throws instead of returning null. With the record present, the result
		// can still be null when the pass filled only the workshop field.
		if (hasData(EF_FileId.FID_EF_IDENTIFICATION, generation)) {
			parseData(generation);
			return efIdentificationDriver;
		}
		else {
			throw new ParsingException("NO_DATA_SET_FOR_EF_IDENTIFICATION");
		}
	}

	@Override
	public EfIdentificationWorkshop getEfIdentificationWorkshop(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_IDENTIFICATION, generation)) {
			parseData(generation);
			return efIdentificationWorkshop;
		}
		else {
			throw new ParsingException("NO_DATA_SET_FOR_EF_IDENTIFICATION");
		}
	}

	@Override
	public EfApplicationIdentification getEfApplicationIdentification(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_APPLICATION_IDENTIFICATION, generation)) {
			parseData(generation);
			return efApplicationIdentification;
		}
		else {
			return null;
		}
	}

	@Override
	public EfDrivingLicenseInfo getEfDrivingLicenseInfo(GenerationType generation) throws ParsingException {
		// The check uses the requested generation, but parseDrivingLicenceInfo reads GEN1. A GEN2
		// request therefore needs a GEN2 record to pass, then returns an object built from GEN1
		// bytes or kept from an earlier pass.
		if (hasData(EF_FileId.FID_EF_DRIVING_LICENCE_INFO, generation)) {
			parseData(generation);
			return efDrivingLicenseInfo;
		}
		else {
			throw new ParsingException("NO_DATA_SET_FOR_EF_DRIVING_LICENSE_INFO");
		}

	}

	@Override
	public EfEventsData getEfEventsData(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_EVENTS, generation)) {
			parseData(generation);
			return efEventsData;
		}
		else {
			throw new ParsingException("NO_DATA_SET_FOR_EF_EF_EVENTS_DATA");
		}

	}

	@Override
	public EfFaultsData getEfFaultsData(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_FAULTS, generation)) {
			parseData(generation);
			return efFaultsData;
		}
		else {
			throw new ParsingException("NO_DATA_SET_FOR_EF_FAULT_DATA");
		}

	}

	@Override
	public EfDriverActivityData getEfDriverActivityData(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_DRIVER_ACTIVITY, generation)) {
			parseData(generation);
			return efDriverActivityData;
		}
		else {
			throw new ParsingException(NO_DATA_SET_FOR_EF_ACTIVITY_DATA);
		}

	}

	@Override
	public EfVehicleUsed getEfVehicleUsed(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_VEHICLES_USED, generation)) {
			parseData(generation);
			return efVehicleUsed;
		}
		else {
			throw new ParsingException(NO_DATA_SET_FOR_EF_VEHICLE_USED);
		}

	}

	@Override
	public EfPlaces getEfPlaces(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_PLACES, generation)) {
			parseData(generation);
			return efPlaces;
		}
		else {
			throw new ParsingException(NO_DATA_SET_FOR_EF_PLACES);
		}

	}

	@Override
	public EfCurrentUsage getEfCurrentUssage(GenerationType generation) throws ParsingException {
		// Same split as the driving licence getter: presence is checked in the requested
		// generation, while the object comes from the GEN1 copy.
		if (hasData(EF_FileId.FID_EF_CURRENT_USAGE, generation)) {
			parseData(generation);
			return efCurrentUssage;
		}
		else {
			throw new ParsingException("NO_DATA_SET_FOR_EF_CURRENTUSSAGE");
		}

	}

	@Override
	public EfControlActivityData getEfControlActivityData(GenerationType generation) throws ParsingException {
		// Same split again: the GEN2 check decides whether to parse, but the control activity
		// object is always built from GEN1 bytes.
		if (hasData(EF_FileId.FID_EF_CONTROL_ACTIVITY_DATA, generation)) {
			parseData(generation);
			return efControlActivityData;
		}
		else {
			throw new ParsingException(NO_DATA_SET_FOR_EF_CONTROL_ACTIVITY);
		}

	}

	@Override
	public EfSpecificConditions getEfSpecificConditions(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_SPECIFIC_CONDITIONS, generation)) {
			parseData(generation);
			return efSpecificConditions;
		}
		else {
			throw new ParsingException(NO_DATA_SET_FOR_EF_SPECIFIC_CONDITIONS);
		}

	}

	@Override
	public EfCalibration getEfCalibration(GenerationType generation) throws ParsingException {
		return null;
	}

	@Override
	public EfControlerActivityData getEfControlerActivityData(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CONTROLLER_ACTIVITY_DATA, generation)) {
			parseData(generation);
			return efControlerActivityData;
		}
		else {
			throw new ParsingException(NO_DATA_SET_FOR_EF_CONTROLER_ACTIVITY);
		}

	}

	@Override
	public EfCompanyActivityData getEfCompanyActivityData(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_COMPANY_ACTIVITY_DATA, generation)) {
			parseData(generation);
			return efCompanyActivityData;
		}
		else {
			throw new ParsingException(NO_DATA_SET_FOR_EF_CONTROL_ACTIVITY);
		}

	}

	@Override
	public EfCardDownloadDriver getEfCardDownloadDriver(GenerationType generation) throws ParsingException {
		// The import stores the card download record under this id and the workshop id alike, so
		// both getters pass this check for the same download. Which field is set is up to the
		// subclass's parseCardDownload.
		if (hasData(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, generation)) {
			parseData(generation);
			return efCardDownloadDriver;
		}
		else {
			throw new ParsingException(NO_DATA_SET_FOR_EF_CARD_DOWNLOAD);
		}
	}

	@Override
	public EfCardDownloadWorkshop getEfCardDownloadWorkshop(GenerationType generation) throws ParsingException {
		if (hasData(EF_FileId.FID_EF_CARD_DOWNLOAD_WORKSHOP, generation)) {
			parseData(generation);
			return efCardDownloadWorkshop;
		}
		else {
			throw new ParsingException(NO_DATA_SET_FOR_EF_CARD_DOWNLOAD);
		}
	}

	@Override
	public EfApplicationIdentificationV2 getEfApplicationIdentificationV2(GenerationType generation) throws ParsingException {
		// The requested generation drives both the presence check and the parse, and a missing
		// record gives null rather than an exception.
		if (!hasData(EF_FileId.FID_EF_APPLICATION_IDENTIFICATION_V2, generation)) {
			return null;
		}
		parseData(generation);
		return efApplicationIdentificationV2;
	}

	@Override
	public EfPlacesAuthentication getEfPlacesAuthentication(GenerationType generation) throws ParsingException {
		if (!hasData(EF_FileId.FID_EF_PLACES_AUTHENTICATION, generation)) {
			return null;
		}
		parseData(generation);
		return efPlacesAuthentication;
	}

	@Override
	public EfGnssPlaces getEfGnssPlaces(GenerationType generation) throws ParsingException {
		// A stored GEN2 record can still yield null here. When no application identification has
		// ever been parsed, parseGnssPlaces returns early and efGnssPlaces stays null.
		if (!hasData(EF_FileId.FID_EF_GNSS_PLACES, generation)) {
			return null;
		}
		parseData(generation);
		return efGnssPlaces;
	}

	@Override
	public EfGnssPlacesAuthentication getEfGnssPlacesAuthentication(GenerationType generation) throws ParsingException {
		if (!hasData(EF_FileId.FID_EF_GNSS_PLACES_AUTHENTICATION, generation)) {
			return null;
		}
		parseData(generation);
		return efGnssPlacesAuthentication;
	}

	@Override
	public EfBorderCrossings getEfBorderCrossings(GenerationType generation) throws ParsingException {
		// Likewise, border crossings stay null unless a V2 application identification has been
		// parsed, in this pass or an earlier one.
		if (!hasData(EF_FileId.FID_EF_BORDER_CROSSINGS, generation)) {
			return null;
		}
		parseData(generation);
		return efBorderCrossings;
	}

	@Override
	public EfLoadUnloadOperations getEfLoadUnloadOperations(GenerationType generation) throws ParsingException {
		if (!hasData(EF_FileId.FID_EF_LOAD_UNLOAD_OPERATIONS, generation)) {
			return null;
		}
		parseData(generation);
		return efLoadUnloadOperations;
	}

	@Override
	public EfLoadTypeEntries getEfLoadTypeEmtries(GenerationType generation) throws ParsingException {
		if (!hasData(EF_FileId.FID_EF_LOAD_TYPE, generation)) {
			return null;
		}
		parseData(generation);
		return efLoadTypeEntries;
	}

	@Override
	public EfCalibrationAddData getEfCalibrationAddData(GenerationType generation) throws ParsingException {
		if (!hasData(EF_FileId.FID_EF_CALIBRATION_ADD_DATA, generation)) {
			return null;
		}
		parseData(generation);
		return efCalibrationAddData;
	}

	/**
	 * These presence checks look at GEN1 only. A download that holds only GEN2 content for an id
	 * reports false here.
	 */
	@Override
	public boolean hasEfCurrentUssage() {
		return hasData(EF_FileId.FID_EF_CURRENT_USAGE, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfControlActivityData() {
		return hasData(EF_FileId.FID_EF_CONTROL_ACTIVITY_DATA, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfSpecificConditions() {
		return hasData(EF_FileId.FID_EF_SPECIFIC_CONDITIONS, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfICC() {
		return hasData(EF_FileId.FID_EF_ICC, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfIC() {
		return hasData(EF_FileId.FID_EF_IC, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfApplicationIdentification() {
		return hasData(EF_FileId.FID_EF_APPLICATION_IDENTIFICATION, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfCalibration() {
		return hasData(EF_FileId.FID_EF_CALIBRATION, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfCardCertificate() {
		return hasData(EF_FileId.FID_EF_CARD_CERTIFICATE, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfCaCertificate() {
		return hasData(EF_FileId.FID_EF_CA_CERTIFICATE, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfIdentification() {
		return hasData(EF_FileId.FID_EF_IDENTIFICATION, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfCardCertificateGost() {
		return hasData(EF_FileId.FID_EF_CARD_CERTIFICATE_GOST, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfKeyIdentification() {
		return hasData(EF_FileId.FID_EF_KEY_IDENTIFICATION, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfTemporaryCert() {
		return hasData(EF_FileId.FID_EF_Temporary_Cert, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfCertReq() {
		return hasData(EF_FileId.FID_EF_Cert_Request, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfVuCert() {
		return hasData(EF_FileId.FID_EF_VU_Cert, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfArchiveRequest() {
		return hasData(EF_FileId.FID_EF_Archive_Request, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfVuCertReq() {
		return hasData(EF_FileId.FID_EF_VU_Cert_Request, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfCACertificateGost() {
		return hasData(EF_FileId.FID_EF_CA_CERTIFICATE_GOST, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfDrivingLicenseInfo() {
		return hasData(EF_FileId.FID_EF_DRIVING_LICENCE_INFO, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfEventsData() {
		return hasData(EF_FileId.FID_EF_EVENTS, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfFaultsData() {
		return hasData(EF_FileId.FID_EF_FAULTS, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfCardDownloadDriver() {
		return hasData(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfCardDownloadWorkshop() {
		return hasData(EF_FileId.FID_EF_CARD_DOWNLOAD_WORKSHOP, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfDriverActivityData() {
		return hasData(EF_FileId.FID_EF_DRIVER_ACTIVITY, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfPlaces() {
		return hasData(EF_FileId.FID_EF_PLACES, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfVehicleUsed() {
		return hasData(EF_FileId.FID_EF_VEHICLES_USED, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfControlerActivityData() {
		return hasData(EF_FileId.FID_EF_CONTROLLER_ACTIVITY_DATA, GenerationType.GEN1);
	}

	@Override
	public boolean hasEfCompanyActivityData() {
		return hasData(EF_FileId.FID_EF_COMPANY_ACTIVITY_DATA, GenerationType.GEN1);
	}

	/**
	 * The V2-only files are checked in GEN2, the only generation setData stores them under.
	 */
	@Override
	public boolean hasEfApplicationIdentificationV2() {
		return hasData(EF_FileId.FID_EF_APPLICATION_IDENTIFICATION_V2, GenerationType.GEN2);
	}

	@Override
	public boolean hasEfPlacesAuthentication() {
		return hasData(EF_FileId.FID_EF_PLACES_AUTHENTICATION, GenerationType.GEN2);
	}

	@Override
	public boolean hasEfGnssPlaces() {
		return hasData(EF_FileId.FID_EF_GNSS_PLACES, GenerationType.GEN2);
	}

	@Override
	public boolean hasEfGnssPlacesAuthentication() {
		return hasData(EF_FileId.FID_EF_GNSS_PLACES_AUTHENTICATION, GenerationType.GEN2);
	}

	@Override
	public boolean hasEfBorderCrossings() {
		return hasData(EF_FileId.FID_EF_BORDER_CROSSINGS, GenerationType.GEN2);
	}

	@Override
	public boolean hasEfLoadUnloadOperations() {
		return hasData(EF_FileId.FID_EF_LOAD_UNLOAD_OPERATIONS, GenerationType.GEN2);
	}

	@Override
	public boolean hasEfLoadTypeEntries() {
		return hasData(EF_FileId.FID_EF_LOAD_TYPE, GenerationType.GEN2);
	}

	@Override
	public boolean hasEfCalibrationAddData() {
		return hasData(EF_FileId.FID_EF_CALIBRATION_ADD_DATA, GenerationType.GEN2);
	}

	/**
	 * The raw getters return a fresh copy of the whole stored record, 5-byte header included, or
	 * an empty array when the id is absent. These look only at GEN1.
	 */
	@Override
	public byte[] getDataEfIcc() {
		return getData(EF_FileId.FID_EF_ICC, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfIc() {
		return getData(EF_FileId.FID_EF_IC, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfApplicationIdentification() {
		return getData(EF_FileId.FID_EF_APPLICATION_IDENTIFICATION, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfCardCertificate() {
		return getData(EF_FileId.FID_EF_CARD_CERTIFICATE, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfCACertificate() {
		return getData(EF_FileId.FID_EF_CA_CERTIFICATE, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfCardCertificateGost() {
		return getData(EF_FileId.FID_EF_CARD_CERTIFICATE_GOST, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfKeyIdentification() {
		return getData(EF_FileId.FID_EF_KEY_IDENTIFICATION, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfTemporaryCert() {
		return getData(EF_FileId.FID_EF_Temporary_Cert, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfCertReq() {
		return getData(EF_FileId.FID_EF_Cert_Request, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfVuCert() {
		return getData(EF_FileId.FID_EF_VU_Cert, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfArchiveRequest() {
		return getData(EF_FileId.FID_EF_Archive_Request, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfVuCertReq() {
		return getData(EF_FileId.FID_EF_VU_Cert_Request, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfCACertificateGost() {
		return getData(EF_FileId.FID_EF_CA_CERTIFICATE_GOST, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfIdentification() {
		return getData(EF_FileId.FID_EF_IDENTIFICATION, GenerationType.GEN1);
	}

	/**
	 * Uses the driver id. The workshop id holds identical bytes.
	 */
	@Override
	public byte[] getDataEfCardDownload() {
		return getData(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfDrivingLicenceInfo() {
		return getData(EF_FileId.FID_EF_DRIVING_LICENCE_INFO, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfEvents() {
		return getData(EF_FileId.FID_EF_EVENTS, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfFaults() {
		return getData(EF_FileId.FID_EF_FAULTS, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfDriverActivity() {
		return getData(EF_FileId.FID_EF_DRIVER_ACTIVITY, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfVehiclesUsed() {
		return getData(EF_FileId.FID_EF_VEHICLES_USED, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfPlaces() {
		return getData(EF_FileId.FID_EF_PLACES, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfCurrentUsage() {
		return getData(EF_FileId.FID_EF_CURRENT_USAGE, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfControlActivity() {
		return getData(EF_FileId.FID_EF_CONTROL_ACTIVITY_DATA, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfSpecificConditions() {
		return getData(EF_FileId.FID_EF_SPECIFIC_CONDITIONS, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfControllerActivity() {
		return getData(EF_FileId.FID_EF_CONTROLLER_ACTIVITY_DATA, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfCompanyActivity() {
		return getData(EF_FileId.FID_EF_COMPANY_ACTIVITY_DATA, GenerationType.GEN1);
	}

	@Override
	public byte[] getDataEfCalibration() {
		return getData(EF_FileId.FID_EF_CALIBRATION, GenerationType.GEN1);
	}

	/**
	 * The V2 raw getters read the GEN2 map only, even though GEN1 content records for these ids
	 * are stored too.
	 */
	@Override
	public byte[] getDataEfApplicationIdentificationV2() {
		return getData(EF_FileId.FID_EF_APPLICATION_IDENTIFICATION_V2, GenerationType.GEN2);
	}

	@Override
	public byte[] getDataEfPlacesAuthentication() {
		return getData(EF_FileId.FID_EF_PLACES_AUTHENTICATION, GenerationType.GEN2);
	}

	@Override
	public byte[] getDataEfGnssPlaces() {
		return getData(EF_FileId.FID_EF_GNSS_PLACES, GenerationType.GEN2);
	}

	@Override
	public byte[] getDataEfGnssPlacesAuthentication() {
		return getData(EF_FileId.FID_EF_GNSS_PLACES_AUTHENTICATION, GenerationType.GEN2);
	}

	@Override
	public byte[] getDataEfBorderCrossings() {
		return getData(EF_FileId.FID_EF_BORDER_CROSSINGS, GenerationType.GEN2);
	}

	@Override
	public byte[] getDataEfLoadUnloadOperations() {
		return getData(EF_FileId.FID_EF_LOAD_UNLOAD_OPERATIONS, GenerationType.GEN2);
	}

	@Override
	public byte[] getDataEfLoadTypeEntries() {
		return getData(EF_FileId.FID_EF_LOAD_TYPE, GenerationType.GEN2);
	}

	@Override
	public byte[] getDataEfCalibrationAddData() {
		return getData(EF_FileId.FID_EF_CALIBRATION_ADD_DATA, GenerationType.GEN2);
	}

	/**
	 * Hash getters return a fresh copy of the stored hash record with its header from the GEN1
	 * hash map, or an empty array.
	 */
	@Override
	public byte[] getHashEfIcc() {
		return getHash(EF_FileId.FID_EF_ICC, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfIc() {
		return getHash(EF_FileId.FID_EF_IC, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfApplicationIdentification() {
		return getHash(EF_FileId.FID_EF_APPLICATION_IDENTIFICATION, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfCardCertificate() {
		return getHash(EF_FileId.FID_EF_CARD_CERTIFICATE, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfCACertificate() {
		return getHash(EF_FileId.FID_EF_CA_CERTIFICATE, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfIdentification() {
		return getHash(EF_FileId.FID_EF_IDENTIFICATION, GenerationType.GEN1);
	}

	/**
	 * Uses the driver id. The workshop id holds identical bytes.
	 */
	@Override
	public byte[] getHashEfCardDownload() {
		return getHash(EF_FileId.FID_EF_CARD_DOWNLOAD_DRIVER, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfDrivingLicenceInfo() {
		return getHash(EF_FileId.FID_EF_DRIVING_LICENCE_INFO, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfEvents() {
		return getHash(EF_FileId.FID_EF_EVENTS, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfFaults() {
		return getHash(EF_FileId.FID_EF_FAULTS, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfDriverActivity() {
		return getHash(EF_FileId.FID_EF_DRIVER_ACTIVITY, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfVehiclesUsed() {
		return getHash(EF_FileId.FID_EF_VEHICLES_USED, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfPlaces() {
		return getHash(EF_FileId.FID_EF_PLACES, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfCurrentUsage() {
		return getHash(EF_FileId.FID_EF_CURRENT_USAGE, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfControlActivity() {
		return getHash(EF_FileId.FID_EF_CONTROL_ACTIVITY_DATA, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfSpecificConditions() {
		return getHash(EF_FileId.FID_EF_SPECIFIC_CONDITIONS, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfCalibration() {
		return getHash(EF_FileId.FID_EF_CALIBRATION, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfControlerActivity() {
		return getHash(EF_FileId.FID_EF_CONTROLLER_ACTIVITY_DATA, GenerationType.GEN1);
	}

	@Override
	public byte[] getHashEfCompanyActivity() {
		return getHash(EF_FileId.FID_EF_COMPANY_ACTIVITY_DATA, GenerationType.GEN1);
	}

	/**
	 * These read the GEN2 hash map, which only flag 3 records fill during import.
	 */
	@Override
	public byte[] getHashEfApplicationIdentificationV2() {
		return getHash(EF_FileId.FID_EF_APPLICATION_IDENTIFICATION_V2, GenerationType.GEN2);
	}

	@Override
	public byte[] getHashEfPlacesAuthentication() {
		return getHash(EF_FileId.FID_EF_PLACES_AUTHENTICATION, GenerationType.GEN2);
	}

	@Override
	public byte[] getHashEfGnssPlaces() {
		return getHash(EF_FileId.FID_EF_GNSS_PLACES, GenerationType.GEN2);
	}

	@Override
	public byte[] getHashEfGnssPlacesAuthentication() {
		return getHash(EF_FileId.FID_EF_GNSS_PLACES_AUTHENTICATION, GenerationType.GEN2);
	}

	@Override
	public byte[] getHashEfBorderCrossings() {
		return getHash(EF_FileId.FID_EF_BORDER_CROSSINGS, GenerationType.GEN2);
	}

	@Override
	public byte[] getHashEfLoadUnloadOperations() {
		return getHash(EF_FileId.FID_EF_LOAD_UNLOAD_OPERATIONS, GenerationType.GEN2);
	}

	@Override
	public byte[] getHashEfLoadTypeEntries() {
		return getHash(EF_FileId.FID_EF_LOAD_TYPE, GenerationType.GEN2);
	}

	@Override
	public byte[] getHashEfCalibrationAddData() {
		return getHash(EF_FileId.FID_EF_CALIBRATION_ADD_DATA, GenerationType.GEN2);
	}

	/**
	 * Null or empty values are dropped, so a stored entry is never empty. A generation other than
	 * GEN1 or GEN2 is also dropped. The bytes are copied into boxed form, so later changes to
	 * value do not reach the map.
	 */
	protected void setData(EF_FileId fileID, GenerationType generation, byte[] value) {
		if (value != null && value.length > 0) {
			Byte[] newValue = new Byte[value.length];
			// Each byte is autoboxed into a Byte. The bound is fixed before the loop, so the copy
			// has exactly value.length elements.
			for (int i = 0, tempCount = value.length; i < tempCount; i++) {
				newValue[i] = value[i];
			}

			// With a generation that is neither GEN1 nor GEN2, the copy is built and then
			// discarded.
			if (generation == GenerationType.GEN1) {

				dataGen1Map.put(fileID, newValue);
			}
			else if (generation == GenerationType.GEN2) {
				dataGen2Map.put(fileID, newValue);
			}
		}
	}

	/**
	 * Same rules as the content setter, applied to the hash maps: null, empty and unknown
	 * generations are dropped, and the value is copied.
	 */
	protected void setHash(EF_FileId fileID, GenerationType generation, byte[] value) {
		if (value != null && value.length > 0) {
			Byte[] newValue = new Byte[value.length];
			for (int i = 0, tempCount = value.length; i < tempCount; i++) {
				newValue[i] = value[i];
			}

			if (generation == GenerationType.GEN1) {
				hashGen1Map.put(fileID, newValue);
			}
			else if (generation == GenerationType.GEN2) {
				hashGen2Map.put(fileID, newValue);
			}
		}
	}

	/**
	 * A file counts as present only with an entry for exactly this generation. GEN1 data does not
	 * make a GEN2 query true. Any other generation value returns false.
	 */
	@Override
	public boolean hasData(EF_FileId fileID, GenerationType generation) {

		switch (generation) {
		case GEN2:
			// The length test cannot fail for entries written through setData, which drops empty
			// arrays. It matters only for arrays put straight into the protected maps.
			return dataGen2Map.containsKey(fileID) ? (dataGen2Map.get(fileID).length > 0) : false;

		case GEN1:
			return dataGen1Map.containsKey(fileID) ? (dataGen1Map.get(fileID).length > 0) : false;
		default:
			return false;
		}
	}


	/**
	 * Same rule as hasData, applied to the hash maps.
	 */
	@Override
	public boolean hasHash(EF_FileId fileID, GenerationType generation) {
		switch (generation) {
		case GEN2:
			return hashGen2Map.containsKey(fileID) ? (hashGen2Map.get(fileID).length > 0) : false;

		case GEN1:
			return hashGen1Map.containsKey(fileID) ? (hashGen1Map.get(fileID).length > 0) : false;
		default:
			return false;
		}
	}

	/**
	 * Returns a fresh copy starting at offset, so callers cannot change the stored bytes. A
	 * missing id yields an empty array, never null. An offset larger than the stored length makes
	 * the size negative, and Java throws NegativeArraySizeException. Example: 263 stored bytes
	 * with offset 5 give 258 bytes, the content without its header.
	 */
	protected byte[] getArray(HashMap<EF_FileId, Byte[]> map, EF_FileId fileID, int offset) {

		Byte[] val = map.get(fileID);

		if (val != null) {
			byte[] retVal = new byte[val.length - offset];

			for (int i = 0, tempCount = val.length - offset; i < tempCount; i++) {

				// Elements are unboxed here. Entries written by setData hold no null elements,
				// because they are copied from a primitive array.
				retVal[i] = val[i + offset];
			}

			return retVal;
		}
		else {
			return new byte[0];
		}
	}

	/**
	 * Any generation other than GEN1 or GEN2 gets an empty array.
	 */
	@Override
	public byte[] getHash(EF_FileId fileID, GenerationType generation, int offset) {
		switch (generation) {
		case GEN2:
			return getArray(hashGen2Map, fileID, offset);
		case GEN1:
			return getArray(hashGen1Map, fileID, offset);
		default:
			return new byte[0];
		}
	}

	@Override
	public byte[] getHash(EF_FileId fileID, GenerationType generation) {
		// Offset 0 returns the full hash record including its header.
		return getHash(fileID, generation, 0);
	}

	@Override
	public byte[] getData(EF_FileId fileID, GenerationType generation, int offset) {
		// Same dispatch as getHash, applied to the content maps instead of the hash maps.
		switch (generation) {
		case GEN2:
			return getArray(dataGen2Map, fileID, offset);
		case GEN1:
			return getArray(dataGen1Map, fileID, offset);
		default:
			return new byte[0];
		}
	}

	@Override
	public byte[] getData(EF_FileId fileID, GenerationType generation) {
		// Offset 0 gives the whole record. Every parser in this class uses this form.
		return getData(fileID, generation, 0);
	}

	/**
	 * Only the raw maps, the parsed flags and the version info are reset. Once the maps are empty, every getter
	 * takes its no-data path, so parsed objects left in the ef* fields are no longer returned.
	 */
	@Override
	public void dispose() {
		// Content and hash maps of both generations are emptied, so hasData and hasHash answer
		// false for every id until the next setData.
		dataGen1Map.clear();
		dataGen2Map.clear();
		hashGen1Map.clear();
		hashGen2Map.clear();

		commonDataParsedGen1 = false;
		commonDataParsedGen2 = false;

		// Reset to the constructor defaults, because setData never lowers the generation and never
		// clears the country version. Without this, a reused object would keep the old values
		// across downloads.
		tcoCountryVersion = TcoCountryVersion.EU;
		tcoGeneration = TcoGeneration.GENERATION_1;
	}

	@Override
	public boolean isRusTacho() {
		// Decided by stored key identification content, not by tcoCountryVersion. A download that
		// has only the hash record of that file reports RUSSIAN from getCountryVersion but false
		// here.
		return hasEfKeyIdentification();
	}

	@Override
	public boolean isEuTachoGen2() {
		// True only for exactly GENERATION_2. Once a V2-only file has raised the generation to
		// GENERATION_2_V2, this returns false.
		return TcoGeneration.GENERATION_2.equals(tcoGeneration);
	}

	@Override
	public TcoCountryVersion getCountryVersion() {
		// Becomes RUSSIAN when a key identification record arrives as GEN1 content or as a GEN1
		// hash. Only dispose sets it back to EU.
		return tcoCountryVersion;
	}

	@Override
	public TcoGeneration getGeneration() {
		// Holds the highest generation met across all setData calls since construction or the last
		// dispose.
		return tcoGeneration;
	}

}
