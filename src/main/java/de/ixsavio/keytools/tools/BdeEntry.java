package de.ixsavio.keytools.tools;

import de.ixsavio.tools.convert.ConvertByteData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Repräsentiert einen Eintrag der KBL und ihre Subklassen.
 * Handelt alle Felder und die Zuweisung der übergebenen Werte.
 */
class BdeEntry
{
    /**
     * Fields not delivered through setData keep these defaults.
     */
    private String dbVersion = "";
    private long magicNumber1 = 0;
    private String serialNumber = "";
    private long productionDate = 0;
    private byte productType = 0;
    private long magicNumber2 = 0;
    private byte logLevel = 0;
    private byte supportConfig = 0;
    private String passwordHash = "";
    private byte passwordConfig = 0;
    private long lastDownload = 0;
    private long downloadCounterTCO = 0;
    private long countCC = 0;
    /**
     * One 512-byte block for each license sector 13..20, at index sectorId - 13.
     */
    private byte[][] licenses = new byte[8][512];

    /**
     * Konstruktor des BdeEntry.
     */
    public BdeEntry()
    {
    }

    /**
     * Setzt die übergebenen Parameters.
     * @param valueId Feld, indem die Daten stehne.
     * @param sectorId Sektor, in dem domand eben gewählten Feld steht.
     * @param data Daten, um diese den Feldern zu zuweisen.
     * @param pos Position der Daten.
     */
    public void setData(int valueId, int sectorId, byte[] data, int pos)
    {
        // Sector 0 holds production data, sector 1 holds operation data and sectors 13..20 hold
        // the eight license blocks. Any other sector id is ignored without error.
        switch (sectorId)
        {
            case 0:
                setProductionData(valueId, data, pos);
                break;
            case 1:
                setOperationData(valueId, data, pos);
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                setLicenseData(sectorId, data, pos);
                break;
        }
    }

    /**
     * Setzt die Werte des Sektors Productiondata.
     * @param valueId Feld, indem die Daten stehen.
     * @param data Daten ,um diese einem Feld zu zuweisen.
     * @param pos Position der Daten.
     */
    private void setProductionData(int valueId, byte[] data, int pos)
    {
        switch (valueId)
        {
            case 0:
                // Java bytes are signed, so each part prints as -128..127. For example, bytes {2,
                // 5} give "2.5" and a byte 0xFF gives "-1".
                dbVersion = Byte.toString(data[pos]) + "." + Byte.toString(data[pos + 1]);
                break;
            case 1:
                magicNumber1 = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            case 2:
                // The serial number is always exactly 7 bytes, decoded with the platform default
                // charset.
                serialNumber = new String(data, pos, 7);
                break;
            case 3:
                productionDate = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            case 4:
                productType = data[pos];
                break;
        }
    }

    /**
     * Setzt die Werte des Sektors Operationdata.
     * @param valueId Feld, indem die Daten stehen.
     * @param data Daten, um diese dem Feld zu zuweisen.
     * @param pos Posiiton der Daten.
     */
    private void setOperationData(int valueId, byte[] data, int pos)
    {
        switch (valueId)
        {
            case 0:
                magicNumber2 = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            case 1:
                logLevel = data[pos];
                break;
            case 2:
                supportConfig = data[pos];
                break;
            case 3:
                // The 16 bytes at pos are stored as a hex string.
                passwordHash = ConvertByteData.convertUnsignedByteArrayToHexString(data, pos, 16);
                break;
            case 4:
                passwordConfig = data[pos];
                break;
            case 5:
                lastDownload = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            case 6:
                downloadCounterTCO = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
            case 7:
                countCC = ConvertByteData.convertUnsignedByteArrayToLong(data, pos, 4);
                break;
        }
    }

    /**
     * Setzt die Werte der Sektoren in denen die Lizenzen stehen.
     * @param sectorId Sektor indem die Lizenz steht.
     * @param data Daten, um diese dem Sektor zuzuweisen.
     * @param pos Position der Daten.
     */
    private void setLicenseData(int sectorId, byte[] data, int pos)
    {
        // Maps sectors 13..20 to slots 0..7. Exactly 512 bytes are always copied from pos, so data
        // must hold at least pos + 512 bytes, or arraycopy throws IndexOutOfBoundsException. The
        // previous contents of the slot are overwritten.
        System.arraycopy(data, pos, licenses[sectorId - 13], 0, licenses[0].length);
    }

    /**
     * Getter, für den ZL Zählerstand.
     * @return Downloadcounter der ZL.
     */
    public long getDownloadCounterCC()
    {
        return countCC;
    }

    /**
     * Getter, für die DB Version des Crypto Keys.
     * @return DB Version des Keys.
     */
    public String getDbVersion()
    {
        return dbVersion;
    }

    /**
     * Getter, für den Downloadcounter des TCO Zählers.
     * @return TCO Downloadcounter
     */
    public long getDownloadCounterTCO()
    {
        return downloadCounterTCO;
    }

    /**
     * Getter, für des Datum des letzten Downloads.
     * @return Datum des letzten Downloads.
     */
    public String getLastDownload()
    {
        DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,
                SimpleDateFormat.MEDIUM);
        // The stored value is in seconds and is multiplied by 1000 for milliseconds. The long
        // arithmetic keeps this exact for any 4-byte value, up to about 4.29e12 ms. The output
        // uses the default locale and time zone. An unset field prints the epoch start.
        return df.format(new Date(lastDownload * 1000));
    }

    /**
     * Getter, für des byte Array der Lizenzen.
     * @return byte Array der Lizenzen.
     */
    public byte[][] getLicenses()
    {
        // Returns the internal array itself, so changes by the caller change this entry.
        return licenses;
    }

    /**
     * Getter, für das LogLevel.
     * @return LogLevel
     */
    public byte getLogLevel()
    {
        return logLevel;
    }

    /**
     * Getter, für die erste Magic Number.
     * @return Magic Number 1
     */
    public long getMagicNumber1()
    {
        return magicNumber1;
    }

    /**
     * Getter, für die zweite Magic Number
     * @return Magic Number 2
     */
    public long getMagicNumber2()
    {
        return magicNumber2;
    }

    /**
     * Getter, für die Password Config.
     * @return Password Config des ZAs.
     */
    public byte getPasswordConfig()
    {
        return passwordConfig;
    }

    /**
     * Getter, für die den Passwort Hash.
     * @return Passworthash
     */
    public String getPasswordHash()
    {
        return passwordHash;
    }

    /**
     * Getter, für das Datum der Produktion.
     * @return Datum der Produktion.
     */
    public String getProductionDate()
    {
        DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,
                SimpleDateFormat.MEDIUM);
        return df.format(new Date(productionDate * 1000));
    }

    /**
     * Getter, für den Produkt Typ.
     * @return Produkt Typ
     */
    public byte getProductType()
    {
        return productType;
    }

    /**
     * Getter, für die Seriennummer des Verglasungsmoduls.
     * @return Seriennummer des VGM.
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * Getter, für die Support Konfiguration.
     * @return Support Konfiguration.
     */
    public byte getSupportConfig()
    {
        return supportConfig;
    }
}
