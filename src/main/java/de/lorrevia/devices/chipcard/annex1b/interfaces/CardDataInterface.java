/*
 * Declares read access to the elementary files of a tachograph chip card, either generically
 * through an EF_FileId plus GenerationType key or through one method per file. Each file has up to
 * four method shapes: raw bytes (getDataEf...), a hash (getHashEf...), a parsed object that may
 * throw ParsingException (getEf...), and a boolean presence check (hasEf...). Each parsed getter
 * is declared twice, with and without a GenerationType argument. setData and readDataFromFile are
 * the only members that declare CommonChipcardException.
 */
package de.lorrevia.devices.chipcard.annex1b.interfaces;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentification;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationV2;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfBorderCrossings;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCaCertificateCommon;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibration;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibrationAddData;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCardCertificateCommon;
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
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfLoadTypeEntries;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfLoadUnloadOperations;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlacesAuthentication;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.lorrevia.devices.chipcard.annex1b.companycard.elementaryfile.EfCompanyActivityData;
import de.lorrevia.devices.chipcard.annex1b.controlcard.EfControlerActivityData;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfCardDownloadWorkshop;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.devices.digitaltachograph.download.TcoCountryVersion;
import de.lorrevia.devices.digitaltachograph.download.TcoGeneration;

public interface CardDataInterface {

  public void dispose();

  /** Returns true if card is from specific Tco RUS */
  @Deprecated
  public boolean isRusTacho();

  /** Returns true if card is from specific Tco EU Generation 2 */
  @Deprecated
  public boolean isEuTachoGen2();

  /** Returns the country version of the card. */
  public TcoCountryVersion getCountryVersion();

  /** Returns the generation of the card. */
  public TcoGeneration getGeneration();

  /** tries to read files from file */
  public void readDataFromFile() throws CommonChipcardException;

  /**
   * Takes a byte array. Like readDataFromFile, it reports failure only as the checked
   * CommonChipcardException, whereas every parsed getter below declares ParsingException instead.
   */
  public void setData(byte[] data) throws CommonChipcardException;

  /**
   * Generic lookup keyed by a file id and a generation together, so the same EF_FileId can be
   * answered separately for each GenerationType; the per-file hasEf... methods below take neither
   * argument.
   */
  public boolean hasData(EF_FileId fileId, GenerationType generationType);

  public boolean hasHash(EF_FileId fileId, GenerationType generationType);

  /**
   * The three-argument form adds an int fileSize to the key; getHash repeats the same pair of
   * overloads, with three and with two arguments.
   */
  public byte[] getData(EF_FileId fileId, GenerationType generationType, int fileSize);

  public byte[] getData(EF_FileId fileId, GenerationType generationType);

  public byte[] getHash(EF_FileId fileId, GenerationType generationType, int fileSize);

  public byte[] getHash(EF_FileId fileId, GenerationType generationType);

  /**
   * Raw-byte getters per file, with no id or generation argument. Eight of them have neither a
   * parsed getEf... nor a getHashEf... counterpart: ArchiveRequest, CACertificateGost,
   * CardCertificateGost, CertReq, KeyIdentification, TemporaryCert, VuCert and VuCertReq. For
   * those files, bytes and the hasEf... check are all that the per-file methods offer.
   */
  public byte[] getDataEfApplicationIdentification();

  public byte[] getDataEfArchiveRequest();

  public byte[] getDataEfCACertificate();

  /**
   * The Gost certificate variants have their own raw getters and EF_FileId values in the 0xC2xx
   * range, beside 0xC1xx for the plain certificates, but getEfCaCertificate and
   * getEfCardCertificate have no Gost counterpart.
   */
  public byte[] getDataEfCACertificateGost();

  public byte[] getDataEfCalibration();

  public byte[] getDataEfCardCertificate();

  public byte[] getDataEfCardCertificateGost();

  /**
   * A single raw getter covers card download, while EF_FileId holds two ids (0x050E driver, 0x0509
   * workshop) and the parsed and hasEf... methods split into Driver and Workshop forms.
   */
  public byte[] getDataEfCardDownload();

  public byte[] getDataEfCertReq();

  public byte[] getDataEfCompanyActivity();

  public byte[] getDataEfControlActivity();

  public byte[] getDataEfControllerActivity();

  public byte[] getDataEfCurrentUsage();

  public byte[] getDataEfDriverActivity();

  public byte[] getDataEfDrivingLicenceInfo();

  public byte[] getDataEfEvents();

  public byte[] getDataEfFaults();

  public byte[] getDataEfIc();

  public byte[] getDataEfIcc();

  /**
   * One raw getter, one hash getter and one hasEfIdentification cover identification, matching the
   * single FID_EF_IDENTIFICATION id, but the parsed side returns EfIdentificationDriver or
   * EfIdentificationWorkshop depending on which getter is called.
   */
  public byte[] getDataEfIdentification();

  public byte[] getDataEfKeyIdentification();

  public byte[] getDataEfPlaces();

  public byte[] getDataEfSpecificConditions();

  public byte[] getDataEfTemporaryCert();

  public byte[] getDataEfVehiclesUsed();

  /**
   * From here on, the raw getters cover the files whose EF_FileId values run from 0x0524 to
   * 0x0531, GNSS places through calibration add data; each of them has a parsed, hash and presence
   * counterpart.
   */
  public byte[] getDataEfGnssPlaces();

  public byte[] getDataEfApplicationIdentificationV2();

  public byte[] getDataEfPlacesAuthentication();

  public byte[] getDataEfGnssPlacesAuthentication();

  public byte[] getDataEfBorderCrossings();

  public byte[] getDataEfLoadUnloadOperations();

  public byte[] getDataEfLoadTypeEntries();

  public byte[] getDataEfCalibrationAddData();

  public byte[] getDataEfVuCert();

  public byte[] getDataEfVuCertReq();

  /**
   * Parsed getters without a GenerationType, each declaring ParsingException. The declared type is
   * the shared base of EfApplicationIdentificationDriverGen1 and Gen2, so when the object is one
   * of those, getNoOfSpecificContitionRecords yields 56 for Gen1 and the card-read count for Gen2
   * through the same call.
   */
  public EfApplicationIdentification getEfApplicationIdentification() throws ParsingException;

  public EfCaCertificateCommon getEfCaCertificate() throws ParsingException;

  public EfCalibration getEfCalibration() throws ParsingException;

  public EfCardCertificateCommon getEfCardCertificate() throws ParsingException;

  /**
   * Driver and workshop card downloads are separate getters with separate result types, matched by
   * the separate hasEfCardDownloadDriver and hasEfCardDownloadWorkshop checks.
   */
  public EfCardDownloadDriver getEfCardDownloadDriver() throws ParsingException;

  public EfCardDownloadWorkshop getEfCardDownloadWorkshop() throws ParsingException;

  public EfCompanyActivityData getEfCompanyActivityData() throws ParsingException;

  public EfControlActivityData getEfControlActivityData() throws ParsingException;

  public EfControlerActivityData getEfControlerActivityData() throws ParsingException;

  public EfCurrentUsage getEfCurrentUssage() throws ParsingException;

  public EfDriverActivityData getEfDriverActivityData() throws ParsingException;

  public EfDrivingLicenseInfo getEfDrivingLicenseInfo() throws ParsingException;

  public EfEventsData getEfEventsData() throws ParsingException;

  public EfFaultsData getEfFaultsData() throws ParsingException;

  public EfIcCommon getEfIc() throws ParsingException;

  public EfIccCommon getEfIcc() throws ParsingException;

  public EfIdentificationDriver getEfIdentificationDriver() throws ParsingException;

  public EfIdentificationWorkshop getEfIdentificationWorkshop() throws ParsingException;

  public EfPlaces getEfPlaces() throws ParsingException;

  public EfSpecificConditions getEfSpecificConditions() throws ParsingException;

  public EfVehicleUsed getEfVehicleUsed() throws ParsingException;

  public EfGnssPlaces getEfGnssPlaces() throws ParsingException;

  /**
   * Declared as the base type; EfApplicationIdentificationV2Driver is one subclass of it and
   * decodes exactly ten bytes.
   */
  public EfApplicationIdentificationV2 getEfApplicationIdentificationV2() throws ParsingException;

  public EfPlacesAuthentication getEfPlacesAuthentication() throws ParsingException;

  public EfGnssPlacesAuthentication getEfGnssPlacesAuthentication() throws ParsingException;

  public EfBorderCrossings getEfBorderCrossings() throws ParsingException;

  public EfLoadUnloadOperations getEfLoadUnloadOperations() throws ParsingException;

  public EfLoadTypeEntries getEfLoadTypeEmtries() throws ParsingException;

  public EfCalibrationAddData getEfCalibrationAddData() throws ParsingException;

  /**
   * The same parsed getters again, each taking a GenerationType so that the caller names which
   * generation of the file to decode; the forms above take no such choice from the caller.
   */
  public EfApplicationIdentification getEfApplicationIdentification(GenerationType generationType)
      throws ParsingException;

  public EfCaCertificateCommon getEfCaCertificate(GenerationType generationType)
      throws ParsingException;

  public EfCalibration getEfCalibration(GenerationType generationType) throws ParsingException;

  public EfCardCertificateCommon getEfCardCertificate(GenerationType generationType)
      throws ParsingException;

  public EfCardDownloadDriver getEfCardDownloadDriver(GenerationType generationType)
      throws ParsingException;

  public EfCardDownloadWorkshop getEfCardDownloadWorkshop(GenerationType generationType)
      throws ParsingException;

  public EfCompanyActivityData getEfCompanyActivityData(GenerationType generationType)
      throws ParsingException;

  public EfControlActivityData getEfControlActivityData(GenerationType generationType)
      throws ParsingException;

  public EfControlerActivityData getEfControlerActivityData(GenerationType generationType)
      throws ParsingException;

  public EfCurrentUsage getEfCurrentUssage(GenerationType generationType) throws ParsingException;

  public EfDriverActivityData getEfDriverActivityData(GenerationType generationType)
      throws ParsingException;

  public EfDrivingLicenseInfo getEfDrivingLicenseInfo(GenerationType generationType)
      throws ParsingException;

  public EfEventsData getEfEventsData(GenerationType generationType) throws ParsingException;

  public EfFaultsData getEfFaultsData(GenerationType generationType) throws ParsingException;

  public EfIcCommon getEfIc(GenerationType generationType) throws ParsingException;

  public EfIccCommon getEfIcc(GenerationType generationType) throws ParsingException;

  public EfIdentificationDriver getEfIdentificationDriver(GenerationType generationType)
      throws ParsingException;

  public EfIdentificationWorkshop getEfIdentificationWorkshop(GenerationType generationType)
      throws ParsingException;

  public EfPlaces getEfPlaces(GenerationType generationType) throws ParsingException;

  public EfSpecificConditions getEfSpecificConditions(GenerationType generationType)
      throws ParsingException;

  public EfVehicleUsed getEfVehicleUsed(GenerationType generationType) throws ParsingException;

  public EfGnssPlaces getEfGnssPlaces(GenerationType generationType) throws ParsingException;

  public EfApplicationIdentificationV2 getEfApplicationIdentificationV2(
      GenerationType generationType) throws ParsingException;

  public EfPlacesAuthentication getEfPlacesAuthentication(GenerationType generationType)
      throws ParsingException;

  public EfGnssPlacesAuthentication getEfGnssPlacesAuthentication(GenerationType generationType)
      throws ParsingException;

  public EfBorderCrossings getEfBorderCrossings(GenerationType generationType)
      throws ParsingException;

  public EfLoadUnloadOperations getEfLoadUnloadOperations(GenerationType generationType)
      throws ParsingException;

  public EfLoadTypeEntries getEfLoadTypeEmtries(GenerationType generationType)
      throws ParsingException;

  public EfCalibrationAddData getEfCalibrationAddData(GenerationType generationType)
      throws ParsingException;

  /**
   * Hash getters take no arguments and match the parsed getters file for file, except that
   * CardDownload and Identification each have one hash for their two parsed variants, giving 27
   * hashes for 29 parsed getters.
   */
  public byte[] getHashEfApplicationIdentification();

  public byte[] getHashEfCACertificate();

  public byte[] getHashEfCalibration();

  public byte[] getHashEfCardCertificate();

  public byte[] getHashEfCardDownload();

  public byte[] getHashEfCompanyActivity();

  public byte[] getHashEfControlActivity();

  public byte[] getHashEfControlerActivity();

  public byte[] getHashEfCurrentUsage();

  public byte[] getHashEfDriverActivity();

  public byte[] getHashEfDrivingLicenceInfo();

  public byte[] getHashEfEvents();

  public byte[] getHashEfFaults();

  public byte[] getHashEfIc();

  public byte[] getHashEfIcc();

  public byte[] getHashEfIdentification();

  public byte[] getHashEfPlaces();

  public byte[] getHashEfSpecificConditions();

  public byte[] getHashEfVehiclesUsed();

  public byte[] getHashEfGnssPlaces();

  public byte[] getHashEfApplicationIdentificationV2();

  public byte[] getHashEfPlacesAuthentication();

  public byte[] getHashEfGnssPlacesAuthentication();

  public byte[] getHashEfBorderCrossings();

  public byte[] getHashEfLoadUnloadOperations();

  public byte[] getHashEfLoadTypeEntries();

  public byte[] getHashEfCalibrationAddData();

  /**
   * Every raw-data file has a presence check, including the eight files that have only raw
   * getters, so a caller can test a file before calling getDataEf... or getEf....
   */
  public boolean hasEfApplicationIdentification();

  public boolean hasEfArchiveRequest();

  public boolean hasEfCaCertificate();

  public boolean hasEfCACertificateGost();

  public boolean hasEfCalibration();

  public boolean hasEfCardCertificate();

  public boolean hasEfCardCertificateGost();

  /**
   * Two presence checks here, against a single getDataEfCardDownload and a single
   * getHashEfCardDownload.
   */
  public boolean hasEfCardDownloadDriver();

  public boolean hasEfCardDownloadWorkshop();

  public boolean hasEfCertReq();

  public boolean hasEfCompanyActivityData();

  public boolean hasEfControlActivityData();

  public boolean hasEfControlerActivityData();

  public boolean hasEfCurrentUssage();

  public boolean hasEfDriverActivityData();

  public boolean hasEfDrivingLicenseInfo();

  public boolean hasEfEventsData();

  public boolean hasEfFaultsData();

  public boolean hasEfIC();

  public boolean hasEfICC();

  /**
   * A single check for identification, although the parsed getters split into driver and workshop
   * forms.
   */
  public boolean hasEfIdentification();

  public boolean hasEfKeyIdentification();

  public boolean hasEfPlaces();

  public boolean hasEfSpecificConditions();

  public boolean hasEfTemporaryCert();

  public boolean hasEfVehicleUsed();

  public boolean hasEfGnssPlaces();

  public boolean hasEfApplicationIdentificationV2();

  public boolean hasEfPlacesAuthentication();

  public boolean hasEfGnssPlacesAuthentication();

  public boolean hasEfBorderCrossings();

  public boolean hasEfLoadUnloadOperations();

  public boolean hasEfLoadTypeEntries();

  public boolean hasEfCalibrationAddData();

  /**
   * VuCert and VuCertReq close the list; besides these checks they have only raw getters, with ids
   * 0xC205 and 0xC207.
   */
  public boolean hasEfVuCert();

  public boolean hasEfVuCertReq();
}
