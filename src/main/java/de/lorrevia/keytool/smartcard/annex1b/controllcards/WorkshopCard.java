package de.lorrevia.keytool.smartcard.annex1b.controllcards;

import de.ixsavio.tools.chipcard.ISO_7816.ISO_7816_4Exception;
import de.ixsavio.tools.conversion.ISO8859;
import de.ixsavio.tools.convert.ConvertByteData;
import de.lorrevia.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.lorrevia.keytool.smartcard.pcsc.starcos.StarcosReturnCodeException;

/**
 * Enthält Methoden um mit der Werkstattkarte zu interagieren.
 */
public class WorkshopCard extends AbstractControllCard {
   // Konstanten f\u00fcr die Files
   private static final int LAST_CARD_DOWNLOAD_FILE = 0x0509;

   /**
    * File IDs passed to readFile and writeFile. LAST_CARD_DOWNLOAD_FILE is read in readAll and
    * then overwritten by updateCalibrationFlag.
    */
   private static final int CALIBRATION_FILE = 0x050A;

   private static final int EVENT_DATA_FILE = 0x0502;
   private static final int FAULT_DATA_FILE = 0x0503;
   private static final int DRIVER_ACTIVITY_FILE = 0x0504;
   private static final int VEHICLE_USED_FILE = 0x0505;
   private static final int PLACE_DATA_FILE = 0x0506;
   private static final int CURRENT_USAGE_FILE = 0x0507;
   private static final int CONTROL_ACTIVITIES_FILE = 0x0508;
   private static final int SPECIFIC_CONDITION_FILE = 0x0522;

   // Konstanten
   /**
    * Gr\u00f6\u00dfe der Applikationsanzeige
    */
   private static final int APPLICATION_ID_LENGTH = 11;

   /**
    * Gr\u00f6\u00dfe der Identifikationstabelle
    */
   private static final int IDENTIFICATION_LENGTH = 211;

   /**
    * Konstante wegen der MagicNumbers
    */
   private static final int TWO = 2;

   /**
    * Konstante wegen der MagicNumbers
    */
   private static final int THREE = 3;

   /**
    * Konstante wegen der MagicNumbers
    */
   private static final int ZERO = 0;

   /**
    * Konstante wegen der MagicNumbers
    */
   private static final int ZERO_ALT = 0;

   /**
    * Konstante wegen der MagicNumbers
    */
   private static final int FOUR = 4;

   /**
    * Konstante wegen der MagicNumbers
    */
   private static final int TWO_ALT = 2;

   /**
    * Konstante wegen der MagicNumbers
    */
   private static final int ONE = 1;

   /**
    * Konstante wegen der MagicNumbers
    */
   private static final int NINETEEN = 19;

   /**
    * Konstante wegen der MagicNumbers
    */
   private static final int FORTY_SIX = 46;

   /**
    * Konstante wegen der MagicNumbers
    */
   private static final int TEN = 10;

   // Korrekturfaktoren
   private int[] counts = {6, 2, 1, 1, 1, 1};

   /**
    * Same as the other constructor, but takes no reader name.
    */
   public WorkshopCard(CardStatusLoggerIf cardStatusLogger) {
      super(cardStatusLogger);
   }

   /**
    * Konstruktor
    */
   public WorkshopCard(String readerName, CardStatusLoggerIf cardStatusLogger) throws ISO_7816_4Exception {
      super(readerName, cardStatusLogger);
   }

   /**
    * Setzt die korrekturfaktoren.
    */
   @Override
   protected void setCounts(byte[] data) {
      // Event Counter
      counts[0] *= ConvertByteData.convertUnsignedByteToInt(data[9 - 1]);
      // Fault Counter
      counts[1] *= ConvertByteData.convertUnsignedByteToInt(data[10 - 1]);
      // vehicle used
      counts[2] *= ConvertByteData.convertUnsignedByteArrayToInt(data, 13 - 1, TWO);
      // Detailed Places
      counts[3] *= ConvertByteData.convertUnsignedByteToInt(data[15 - 1]);
      // Calibration records
      counts[4] *= ConvertByteData.convertUnsignedByteToInt(data[16 - 1]);
      // Driver activities
      counts[5] *= ConvertByteData.convertUnsignedByteArrayToInt(data, 11 - 1, TWO);
   }

   /**
    * Liest die Applicationidentification.
    * 
    * @throws StarcosReturnCodeException
    */
   @Override
   public byte[] getApplicationIdentification(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_APPLICATION_IDENTIFICATION", 2);

      // Always reads the first 11 bytes of file 0x0501.
      byte[] retVal = readFile(0x0501, ZERO, APPLICATION_ID_LENGTH, true,
            storeDataInBuffer);

      return retVal;
   }

   /**
    * Liest die Kalibrierungsdaten der Karte.
    * 
    * @param storeDataInBuffer
    *           Bestimmt ob der Inhalt der Datei auf dem Output gespeichert werden muss
    * @return Inhalt der Datei
    * @throws StarcosReturnCodeException
    *            Wird geworfen wenn das Kommando nicht erfolgreich ausgef\u00fchrt wurde
    */

   private byte[] getCalibration(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_CALIBRATION", 2);

      // Length is 3 bytes plus 105 per calibration record. counts[4] starts at 1, so before
      // setCounts has run this reads 108 bytes. After setCounts with 5 records it reads 3 + 525 =
      // 528 bytes.
      byte[] retVal = readFile(WorkshopCard.CALIBRATION_FILE, ZERO,
            (THREE + (105 * counts[4])), true, storeDataInBuffer);
      return retVal;
   }

   /**
    * Liest alle Daten
    * 
    * @return die gelesenen Daten
    * @throws StarcosReturnCodeException
    */
   @Override
   public byte[] readAll() throws StarcosReturnCodeException {

      // The card is opened only if no card is open yet, and is closed at the end only in that
      // case, so a caller that opened it keeps it open.
      boolean alreadyOpened = (card != null);
      if (!alreadyOpened) {
         card = openCard();
      }
      try {

      // Common Applications of all Card Types
      super.readAll();

      // With storeDataInBuffer true each file is appended to output, so the order of these calls
      // is the byte order of the returned data. The variable-length reads depend on counts, which
      // setCounts must have filled beforehand.
      getIdentification(true);

      getLastCardDownload(true);
      getCalibration(true);
      getEventData(true);
      getFaultData(true);
      getDriverActivity(true);
      getVehicleUsed(true);
      getPlaceData(true);
      getCurrentUsage(true);
      getControlActivities(true);
      getSpecificConditions(true);

      // Runs after getLastCardDownload has already buffered the file, so the output holds the
      // content from before it is reset.
      updateCalibrationFlag();

      } finally {
         if (!alreadyOpened) {
            closeCard();
         }
      }
      cardStatusLogger.log("", 3);

      // Returns everything buffered in output, including data appended by super.readAll.
      return output.toByteArray();
   }

   /**
    * Liest die Fahrzeugsdaten der letzten Downloadsession
    * 
    * @throws StarcosReturnCodeException
    */
   public byte[] getLastCardDownload(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_LAST_CARD_DOWNLOAD", 2);

      // Reads the same two bytes that updateCalibrationFlag later overwrites.
      byte[] retVal = readFile(WorkshopCard.LAST_CARD_DOWNLOAD_FILE, ZERO, TWO, true, storeDataInBuffer);
      return retVal;
   }

   /**
    * Returns the control activities
    * 
    * @param storeDataInBuffer
    *           should be stored in a buffer <code> true </code>
    * @return the activities of the controll activities file
    * @throws StarcosReturnCodeException
    */

   public byte[] getControlActivities(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_CONTROL_ACTIVITIES", 2);

      // Fixed length of 46 bytes.
      byte[] retVal = readFile(WorkshopCard.CONTROL_ACTIVITIES_FILE, ZERO, FORTY_SIX, true, storeDataInBuffer);
      return retVal;
   }

   /**
    * Return the current usage
    * 
    * @throws StarcosReturnCodeException
    */
   public byte[] getCurrentUsage(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_CURRENT_USSAGE", 2);

      // Fixed length of 19 bytes.
      byte[] retVal = readFile(WorkshopCard.CURRENT_USAGE_FILE, ZERO, NINETEEN, true, storeDataInBuffer);
      return retVal;
   }

   /**
    * Returns the driver activities
    * 
    * @param storeDataInBuffer
    *           should be stored in a buffer <code> true </code>
    * @return the activities of the driver activities file
    * @throws StarcosReturnCodeException
    */

   public byte[] getDriverActivity(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_DRIVER_ACTIVITY", 2);

      // counts[5] starts at 1, so the two-byte value from setCounts is used directly as a byte
      // count. For example, 13000 gives a read of 13004 bytes.
      byte[] retVal = readFile(WorkshopCard.DRIVER_ACTIVITY_FILE, ZERO,
            (FOUR + counts[5]), true, storeDataInBuffer);
      return retVal;
   }

   /**
    * Returns the event data
    * 
    * @param storeDataInBuffer
    *           should be stored in a buffer <code> true </code>
    * @return the content of the event data file
    * @throws StarcosReturnCodeException
    */

   public byte[] getEventData(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_EVENT_DATA", 2);
      // 24 bytes per record, and counts[0] starts at 6. With a count byte of 12 this reads 6 * 12
      // * 24 = 1728 bytes.
      byte[] retVal = readFile(WorkshopCard.EVENT_DATA_FILE, ZERO, ZERO
            + (24 * counts[0]),
            true, storeDataInBuffer);
      return retVal;
   }

   /**
    * Returns the fault data
    * 
    * @param storeDataInBuffer
    *           should be stored in a buffer <code> true </code>
    * @return the content of the fault data file
    * @throws StarcosReturnCodeException
    */

   public byte[] getFaultData(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_FAULT_DATA", 2);

      // 24 bytes per record, and counts[1] starts at 2. With a count byte of 24 this reads 2 * 24
      // * 24 = 1152 bytes.
      byte[] retVal = readFile(WorkshopCard.FAULT_DATA_FILE, ZERO, ZERO
            + (24 * counts[1]),
            true, storeDataInBuffer);
      return retVal;
   }

   /**
    * Liest Ihre Daten aus um Ihre Identifikation auf der Karte dazustellen.
    * 
    * @param storeDataInBuffer
    *           Bestimmt ob der Inhalt der Datei auf dem Output gespeichert werden muss
    * @return Inhalt der Datei
    * @throws StarcosReturnCodeException
    *            Wird geworfen wenn das Kommando nicht erfolgreich ausgef\u00fchrt wurde
    */
   public byte[] getIdentification(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_IDENTIFICATION", 2);

      // Fixed 211 bytes. The fields below are taken from fixed offsets within this block.
      byte[] retVal = readFile(0x0520, ZERO, IDENTIFICATION_LENGTH, true,
            storeDataInBuffer);

      // The byte just before each name field is passed to getStringCP as its code-page argument,
      // and the text takes the following 0x23 bytes. The surname field 0x8F..0xB1 ends exactly
      // where the first name's code-page byte at 0xB2 begins.
      setSurname(ISO8859.getStringCP(retVal, 0x8E + 1, 0x23, retVal[0x8E]));
      setFirstName(ISO8859.getStringCP(retVal, 0xB2 + 1, 0x23, retVal[0xB2]));

      // Card number is 16 bytes from offset 6. Data version is the single byte at offset 5.
      setCardNumber(ConvertByteData.convertUnsignedByteArrayToString(retVal, 6, 16, true));
      setDataVersion(ConvertByteData.convertUnsignedByteToInt(retVal[5]));
      return retVal;
   }

   /**
    * returns the place data
    * 
    * @throws StarcosReturnCodeException
    */
   public byte[] getPlaceData(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_PLACE_DATA", 2);

      // 1 byte plus 10 per place record. With 100 records this reads 1001 bytes.
      byte[] retVal = readFile(WorkshopCard.PLACE_DATA_FILE, ZERO,
            (ONE + (TEN * counts[3])), true, storeDataInBuffer);
      return retVal;
   }

   /**
    * Return Specific Conditions
    * 
    * @param storeDataInBuffer
    *           wird die Datei im Output gespeichert
    * @throws StarcosReturnCodeException
    */
   public byte[] getSpecificConditions(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_SPECIFIC_CONDITION", 2);

      // Fixed length of 10 bytes.
      byte[] retVal = readFile(WorkshopCard.SPECIFIC_CONDITION_FILE, ZERO, TEN, true, storeDataInBuffer);
      return retVal;
   }

   /**
    * Liest die benutzten Fahrzeuge aus
    * 
    * @return Inhalt der Datei
    * @throws StarcosReturnCodeException
    */

   public byte[] getVehicleUsed(boolean storeDataInBuffer) throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_VEHICLE_USED", 2);

      // 2 bytes plus 31 per vehicle record. With 200 records this reads 6202 bytes.
      byte[] retVal = readFile(WorkshopCard.VEHICLE_USED_FILE, ZERO,
            (TWO + (31 * counts[2])), true, storeDataInBuffer);
      return retVal;
   }

   /**
    * updates the calibration since last download
    * 
    * @throws StarcosReturnCodeException
    */
   private void updateCalibrationFlag() throws StarcosReturnCodeException {
      cardStatusLogger.log("ANNEX1B_UPDATING_CALIBRATION_SINCE_LAST_DOWNLOAD", 5);

      // Two zero bytes, written at offset 0 of the same file that getLastCardDownload reads two
      // bytes from.
      byte[] data = new byte[TWO];
      data[0] = (byte) ZERO_ALT;
      data[1] = (byte) ZERO_ALT;

      writeFile(WorkshopCard.LAST_CARD_DOWNLOAD_FILE, ZERO, data);
   }
}
