package de.ixsavio.keytools.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Repräsentiert einen Eintrag in der Log eines Auswertemoduls bzw. der LOG Datei einer KBL.
 * Handelt die Werte die für einen Eintrag in der Log von belang sind.
 */
class TraceEntry
{
    /**
     * These fields are set only by the constructor. The module code is not kept as a number, only
     * inside the formatted name.
     */
    int id = 0;
    long utc = 0;
    String moduleName = "";
    String value = "";

    /**
     * Konstruktor des Trace Eintrags.
     * @param id Id des des Eintrags.
     * @param utc UTC Zeitstempel des Eintrags.
     * @param moduleName Modulname des Soures des Eintrags.
     * @param value Eigentliche Fehlermeldung.
     */
    public TraceEntry(int id, long utc, int moduleName, String value)
    {
        this.id = id;
        this.utc = utc;
        setModuleName(moduleName);
        this.value = value;
    }

    /**
     * Interpretiert den Modulnamen.
     * @param moduleName Modulname des einen Werts.
     */
    private void setModuleName(int moduleName)
    {
        // Codes 0..26 have names. Every other value, including negative ones, maps to "UNKNOWN"
        // before the prefix is added.
        switch (moduleName)
        {
            case 0:
                this.moduleName = "CMS_INIT";
                break;
            case 1:
                this.moduleName = "CMS_ADTCO";
                break;
            case 2:
                this.moduleName = "CMS_APC";
                break;
            case 3:
                this.moduleName = "CMS_ASET";
                break;
            case 4:
                this.moduleName = "CMS_ASTART";
                break;
            case 5:
                this.moduleName = "CMS_CONF";
                break;
            case 6:
                this.moduleName = "CMS_DCONF";
                break;
            case 7:
                this.moduleName = "CMS_DMA";
                break;
            case 8:
                this.moduleName = "CMS_FWU";
                break;
            case 9:
                this.moduleName = "CMS_HID";
                break;
            case 10:
                this.moduleName = "CMS_HWAL";
                break;
            case 11:
                this.moduleName = "CMS_CRYPT";
                break;
            case 12:
                this.moduleName = "CMS_LOG";
                break;
            case 13:
                this.moduleName = "CMS_LOWL";
                break;
            case 14:
                this.moduleName = "CMS_MD5";
                break;
            case 15:
                this.moduleName = "CMS_MMI";
                break;
            case 16:
                this.moduleName = "CMS_TRC";
                break;
            case 17:
                this.moduleName = "CMS_UART";
                break;
            case 18:
                this.moduleName = "CMS_UTILS";
                break;
            case 19:
                this.moduleName = "CMS_XML";
                break;
            case 20:
                this.moduleName = "CMS_DOCDRV";
                break;
            case 21:
                this.moduleName = "CMS_KWP";
                break;
            case 22:
                this.moduleName = "CMS_PARS";
                break;
            case 23:
                this.moduleName = "CMS_FS";
                break;
            case 24:
                this.moduleName = "CMS_OS";
                break;
            case 25:
                this.moduleName = "CMS_USB";
                break;
            case 26:
                this.moduleName = "CMS_ADCC";
                break;
            default:
                this.moduleName = "UNKNOWN";
                break;
        }
        // The raw number is always kept as a prefix, so unknown codes stay distinguishable. For
        // example, 11 gives "11: CMS_CRYPT" and 99 gives "99: UNKNOWN".
        this.moduleName = Integer.toString(moduleName) + ": " + this.moduleName;

    }

    /**
     * Getter, für die Id des Eintrags.
     * @return Id des Eintrags.
     */
    public Integer getId()
    {
        // Every call creates a new Integer object, so results must be compared with equals, not
        // ==.
        return new Integer(id);
    }

    /**
     * Getter für den UTC Zeitstempel des Eintrags.
     * @return UTC Zeitstempel des Eintrags.
     */
    public String getUtcTime()
    {
        DateFormat df = SimpleDateFormat.getTimeInstance();
        // Seconds are converted to milliseconds. The time is shown without a date, in the JVM
        // default time zone, not in UTC.
        return df.format(new Date(utc * 1000));
    }

    /**
     * Getter, für den Namen des Moduls, welches den Fehlereintrag erzeugt hat.
     * @return Nummer und Name des Moduls.
     */
    public String getModuleName()
    {
        return moduleName;
    }

    /**
     * Getter, für den Wert des Eintrags.
     * @return Wert des Eintrags.
     */
    public String getValue()
    {
        return value;
    }
}
