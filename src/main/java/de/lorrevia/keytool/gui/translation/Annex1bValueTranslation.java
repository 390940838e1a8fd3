package de.lorrevia.keytool.gui.translation;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 
 * Class to translate the values found inside digital tachograph files
 */
public class Annex1bValueTranslation {
    /** codes of nations */
    private static final String[] nationAlphaCodes = {
        "",
        "A",
        "AL",
        "AND",
        "ARM",
        "AZ",
        "B",
        "BG",
        "BIH",
        "BY",
        "CH",
        "CY",
        "CZ",
        "D",
        "DK",
        "E",
        "EST",
        "F",
        "FIN",
        "FL",
        "FR",
        "UK",
        "GE",
        "GR",
        "H",
        "HR",
        "I",
        "IRL",
        "IS",
        "KZ",
        "L",
        "LT",
        "LV",
        "M",
        "MC",
        "MD",
        "MK",
        "N",
        "NL",
        "P",
        "PL",
        "RO",
        "RSM",
        "RUS",
        "S",
        "SK",
        "SLO",
        "TM",
        "TR",
        "UA",
        "V",
        "YU",};
        
    /** region codes of nations */
    private static final String[] regionAlphaCodes = {
        "",
        "AN",
        "AR",
        "AST",
        "C",
        "CAT",
        "CL",
        "CM",
        "CV",
        "EXT",
        "G",
        "IB",
        "IC",
        "LR",
        "M",
        "MU",
        "NA",
        "PV"};

    /**
     * The position in each of these arrays is the numeric value being translated, and each entry
     * is a resource key. Inserting or reordering entries shifts every later value.
     */
    private static final String[] equipmentTypes = {
        "RESERVED",
        "DRIVER_CARD",
        "WOKSHOP_CARD",
        "CONTROL_CARD",
        "COMPANY_CARD",
        "MANUFACTURING_CARD",
        "VEHICLE_UNIT",
        "MOTION_SENSOR"
    };

    private static final String[] calibrationPurposes = {
        "RESERVED",
        "ACTIVATION",
        "INITIAL_INSTALLATION",
        "INSTALLATION",
        "CALIBRATION",
        "VRN_ENTRY"
    };

    private static final String[] placeEntryTypes = {
        "PLACE_BEGIN_INSERTION",
        "PLACE_END_WITHDRAWAL",
        "PLACE_BEGIN_MANUALLY",
        "PLACE_END_MANUALLY",
        "PLACE_BEGIN_TIME_VU",
        "PLACE_END_TIME_VU"
    };

    private static final String[] specificCondTypes = {
        "RESERVED",
        "VU_NOT_NECESSARY_START",
        "VU_NOT_NECESSARY_END",
        "FERRY_TRAIN"
    };

    /**
     * This table has five entries because it splits the ferry/train condition into a start and an
     * end. Index 3 therefore names a different key here than in specificCondTypes.
     */
    private static final String[] specificCondTypesRu = {
        "RESERVED",
        "VU_NOT_NECESSARY_START",
        "VU_NOT_NECESSARY_END",
        "FERRY_TRAIN_START",
        "FERRY_TRAIN_END"
    };

    private static final String[] activityTypes = {
        "BREAK_REST",
        "AVAILABILITY",
        "WORK",
        "DRIVING"
    };

    public static final String[] CARD_STATE = {
        "INSERTED",
        "NOT_INSERTED"
    };

    public static final String[] DRIVING_STATUS = {
        "SINGLE",
        "CREW"
    };

    public static final String[] ENTRY_STATUS = {
        "UNKNOWN",
        "MANUAL_ENTRY"
    };

    private static final String[] eventPurposes = {
        "EVENT_PURPOSE_01",
        "EVENT_PURPOSE_02",
        "EVENT_PURPOSE_03",
        "EVENT_PURPOSE_04",
        "EVENT_PURPOSE_05",
        "EVENT_PURPOSE_06",
        "EVENT_PURPOSE_07",
        "EVENT_PURPOSE_08"
    };

    /** currently used locale */
    public Locale actLocale = Locale.getDefault();

    /** resourcebundle for the values defined in annex 1b */
    protected ResourceBundle ANNEX1BVALUETRANS = ResourceBundle.getBundle("de.lorrevia.keytool.resources.annex1BValueDescriptions", actLocale);

    /** singleton instance */
    private static Annex1bValueTranslation instance = null;

    /**
     * Both tables map an Integer event code to a resource key. They are filled once by the
     * constructor and only read afterwards.
     */
    private Hashtable eventFaultsGen1 = new Hashtable();
    private Hashtable eventFaultsGen2 = new Hashtable();

    /**
     * Gets the singleton instance.
     *
     * @return singleton instance
     */
    public final static Annex1bValueTranslation getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new Annex1bValueTranslation();
        }
        return instance;
    }

    /**
     * for singleton purpose
     */
    private Annex1bValueTranslation() {
        // Field initializers run before this body, so the bundle for the default locale is already
        // loaded when the tables are filled.
        initEventFaultTables();
    }

    private void initEventFaultTables() {
        eventFaultsGen1.put(Integer.valueOf(0), "EVENT_COMMON");
        // Key 0 was set on the line above, and this put replaces it. Lookups of 0 therefore return
        // EVENT_NO_ADD_INFORMATION, and swapping these two lines would change that result.
        eventFaultsGen1.put(Integer.valueOf(0), "EVENT_NO_ADD_INFORMATION");
        eventFaultsGen1.put(Integer.valueOf(1), "EVENT_INVALID_CARD");
        eventFaultsGen1.put(Integer.valueOf(2), "EVENT_CARD_CONFLICT");
        eventFaultsGen1.put(Integer.valueOf(3), "EVENT_TIME_OVERLAP");
        eventFaultsGen1.put(Integer.valueOf(4), "EVENT_DRIVING_WITHOUT_CARD");
        eventFaultsGen1.put(Integer.valueOf(5), "EVENT_INSERTING_CARD_WHILE_DRIVING");
        eventFaultsGen1.put(Integer.valueOf(6), "EVENT_LAST_STEP_NOT_FINISHED");
        eventFaultsGen1.put(Integer.valueOf(7), "EVENT_OVERSPEEDING");
        eventFaultsGen1.put(Integer.valueOf(8), "EVENT_POWER_INTERRUPTION");
        eventFaultsGen1.put(Integer.valueOf(9), "EVENT_DATA_ERROR");

        eventFaultsGen1.put(Integer.valueOf(16), "EVENT_NO_ADD_INFORMATION");
        eventFaultsGen1.put(Integer.valueOf(17), "EVENT_AUTH_FAILED_SENSOR");
        eventFaultsGen1.put(Integer.valueOf(18), "EVENT_AUTH_FAILED_CONTROLL_CARD");
        eventFaultsGen1.put(Integer.valueOf(19), "EVENT_CHANGES_SENSOR");
        eventFaultsGen1.put(Integer.valueOf(20), "EVENT_INTEGRITY_ERROR_CARD");
        eventFaultsGen1.put(Integer.valueOf(21), "EVENT_INTEGRITY_ERROR_USERDATA");
        eventFaultsGen1.put(Integer.valueOf(22), "EVENT_INTERNAL_DATATRANSMISSIN_ERROR");
        eventFaultsGen1.put(Integer.valueOf(23), "EVENT_CASE_OPENED");
        eventFaultsGen1.put(Integer.valueOf(24), "EVENT_HARDWARE_MANIPULATI0N");

        eventFaultsGen1.put(Integer.valueOf(32), "EVENT_NO_ADD_INFORMATION");
        eventFaultsGen1.put(Integer.valueOf(33), "EVENT_AUTH_FAILED");
        eventFaultsGen1.put(Integer.valueOf(34), "EVENT_INTEGRITY_MEMORY_DATA");
        eventFaultsGen1.put(Integer.valueOf(35), "EVENT_INTERNAL_DATATRANSMISSIN_ERROR");
        eventFaultsGen1.put(Integer.valueOf(36), "EVENT_CASE_OPENED");
        eventFaultsGen1.put(Integer.valueOf(37), "EVENT_HARDWARE_MANIPULATION");

        eventFaultsGen1.put(Integer.valueOf(48), "EVENT_NO_ADD_INFORMATION");
        eventFaultsGen1.put(Integer.valueOf(49), "EVENT_INTERNAL_VU_ERROR");
        eventFaultsGen1.put(Integer.valueOf(50), "EVENT_PRINTER_ERROR");
        eventFaultsGen1.put(Integer.valueOf(51), "EVENT_DISPLAY_ERROR");
        eventFaultsGen1.put(Integer.valueOf(52), "EVENT_ERROR_DOWNLOADING");
        eventFaultsGen1.put(Integer.valueOf(53), "EVENT_SENSOR_FAULT");

        eventFaultsGen1.put(Integer.valueOf(64), "EVENT_NO_ADD_INFORMATION");

        // Insertion order does not matter to the Hashtable. These codes sit apart from the blocks
        // of 16 but are looked up like any other key.
        eventFaultsGen1.put(Integer.valueOf(10), "EVENT_MOTION_CONFLICT");
        eventFaultsGen1.put(Integer.valueOf(128), "EVENT_MOTION_CONFLICT");
        eventFaultsGen1.put(Integer.valueOf(129), "EVENT_IMS_ERROR");
        eventFaultsGen1.put(Integer.valueOf(133), "EVENT_IMS_ERROR");

        // Code 63 lies just below the block starting at 64 and belongs to none of the blocks
        // above.
        eventFaultsGen1.put(Integer.valueOf(63), "EVENT_CIPD_FAULT");

        // Generation 2
        eventFaultsGen2.put(Integer.valueOf(0), "EVENT_COMMON");
        // As in the first generation table, this later put for key 0 replaces EVENT_COMMON.
        eventFaultsGen2.put(Integer.valueOf(0), "EVENT_NO_ADD_INFORMATION");
        eventFaultsGen2.put(Integer.valueOf(1), "EVENT_INVALID_CARD");
        eventFaultsGen2.put(Integer.valueOf(2), "EVENT_CARD_CONFLICT");
        eventFaultsGen2.put(Integer.valueOf(3), "EVENT_TIME_OVERLAP");
        eventFaultsGen2.put(Integer.valueOf(4), "EVENT_DRIVING_WITHOUT_CARD");
        eventFaultsGen2.put(Integer.valueOf(5), "EVENT_INSERTING_CARD_WHILE_DRIVING");
        eventFaultsGen2.put(Integer.valueOf(6), "EVENT_LAST_STEP_NOT_FINISHED");
        eventFaultsGen2.put(Integer.valueOf(7), "EVENT_OVERSPEEDING");
        eventFaultsGen2.put(Integer.valueOf(8), "EVENT_POWER_INTERRUPTION");
        eventFaultsGen2.put(Integer.valueOf(9), "EVENT_DATA_ERROR");

        // Codes 11 to 14, 25 to 27 and 54 to 57 exist only in the generation 2 table. A generation
        // 1 lookup of them returns an empty string.
        eventFaultsGen2.put(Integer.valueOf(11), "EVENT_TIME_CONFLICT");
        eventFaultsGen2.put(Integer.valueOf(12), "EVENT_ERROR_COMMUNICATION_DSRC");
        eventFaultsGen2.put(Integer.valueOf(13), "EVENT_MISSING_GNSS_POSITION_DATA");
        eventFaultsGen2.put(Integer.valueOf(14), "EVENT_ERROR_COM_EXTERNAL_GNSS");

        eventFaultsGen2.put(Integer.valueOf(16), "EVENT_NO_ADD_INFORMATION");
        eventFaultsGen2.put(Integer.valueOf(17), "EVENT_AUTH_FAILED_SENSOR");
        eventFaultsGen2.put(Integer.valueOf(18), "EVENT_AUTH_FAILED_CONTROLL_CARD");
        eventFaultsGen2.put(Integer.valueOf(19), "EVENT_CHANGES_SENSOR");
        eventFaultsGen2.put(Integer.valueOf(20), "EVENT_INTEGRITY_ERROR_CARD");
        eventFaultsGen2.put(Integer.valueOf(21), "EVENT_INTEGRITY_ERROR_USERDATA");
        eventFaultsGen2.put(Integer.valueOf(22), "EVENT_INTERNAL_DATATRANSMISSIN_ERROR");
        eventFaultsGen2.put(Integer.valueOf(23), "EVENT_CASE_OPENED");
        eventFaultsGen2.put(Integer.valueOf(24), "EVENT_HARDWARE_MANIPULATI0N");

        eventFaultsGen2.put(Integer.valueOf(25), "EVENT_GNSS_MANIPULATION");
        eventFaultsGen2.put(Integer.valueOf(26), "EVENT_ERROR_AUTHENCITY_GNSS");
        eventFaultsGen2.put(Integer.valueOf(27), "EVENT_OLD_CERTIFICATE");

        eventFaultsGen2.put(Integer.valueOf(32), "EVENT_NO_ADD_INFORMATION");
        eventFaultsGen2.put(Integer.valueOf(33), "EVENT_AUTH_FAILED");
        eventFaultsGen2.put(Integer.valueOf(34), "EVENT_INTEGRITY_MEMORY_DATA");
        eventFaultsGen2.put(Integer.valueOf(35), "EVENT_INTERNAL_DATATRANSMISSIN_ERROR");
        eventFaultsGen2.put(Integer.valueOf(36), "EVENT_CASE_OPENED");
        eventFaultsGen2.put(Integer.valueOf(37), "EVENT_HARDWARE_MANIPULATION");

        //VU
        eventFaultsGen2.put(Integer.valueOf(48), "EVENT_NO_ADD_INFORMATION");
        eventFaultsGen2.put(Integer.valueOf(49), "EVENT_INTERNAL_VU_ERROR");
        eventFaultsGen2.put(Integer.valueOf(50), "EVENT_PRINTER_ERROR");
        eventFaultsGen2.put(Integer.valueOf(51), "EVENT_DISPLAY_ERROR");
        eventFaultsGen2.put(Integer.valueOf(52), "EVENT_ERROR_DOWNLOADING");
        eventFaultsGen2.put(Integer.valueOf(53), "EVENT_SENSOR_FAULT");

        eventFaultsGen2.put(Integer.valueOf(54), "EVENT_INTERNAL_GNSS");
        eventFaultsGen2.put(Integer.valueOf(55), "EVENT_EXTERNAL_GNSS");
        eventFaultsGen2.put(Integer.valueOf(56), "EVENT_DSRC_EQUIPMENT");
        eventFaultsGen2.put(Integer.valueOf(57), "EVENT_ITS_INTERFACE");

        eventFaultsGen2.put(Integer.valueOf(64), "EVENT_NO_ADD_INFORMATION");

        eventFaultsGen2.put(Integer.valueOf(10), "EVENT_MOTION_CONFLICT");

        eventFaultsGen2.put(Integer.valueOf(128), "EVENT_MOTION_CONFLICT");
        eventFaultsGen2.put(Integer.valueOf(129), "EVENT_IMS_ERROR");
        eventFaultsGen2.put(Integer.valueOf(133), "EVENT_IMS_ERROR");

        //CIPD
        eventFaultsGen2.put(Integer.valueOf(63), "EVENT_CIPD_FAULT");
    }

    /**
     * gets a translationtext
     * @param key key of the text which should be translated
     * @return translated text
     */
    public String getText(String key) {
        try {
            // Unlike the other lookups here, any failure, including a key missing from the bundle,
            // falls back to returning the key itself.
            return ANNEX1BVALUETRANS.getString(key);
        } catch (Exception ex) {
            //ok, just return key
        }

        return key;
    }

    /**
     * Sets the actual locale.
     * @param locale The actual locale to set
     */
    public void setLocale(Locale locale) {
        this.actLocale = locale;
        // Every later lookup reads the reloaded bundle. ResourceBundle falls back through parent
        // locales to the base bundle when a key is absent for this locale.
        ANNEX1BVALUETRANS = ResourceBundle.getBundle("de.lorrevia.keytool.resources.annex1BValueDescriptions", this.actLocale);
    }

    /**
     * Gets the short version of nationname (e.g. "IRL") by defined index. 
     * @param nationNumeric index pointing to a list of nations 
     */
    public String getNationAlphaShort(int nationNumeric) {
        // This result is used for 52 to 252 and for values above 255, except 253 and 254. For
        // example, 100 gives "NA".
        String retVal = "NA";
        //value is an index to nationAlphaCodes field
        if ((nationNumeric == 255) || (nationNumeric < 0)) {
            // 255 and any negative value both give "WLD".
            retVal = "WLD"; //  World
        } else if (nationNumeric <= 51) {
            // nationAlphaCodes has 52 entries, so 0 to 51 are valid indices. Index 0 yields "",
            // and 13 yields "D".
            retVal = nationAlphaCodes[nationNumeric];
        } else {
            if (nationNumeric == 0xfd) {
                retVal = "EC";
            } else if (nationNumeric == 0xfe) {
                retVal = "EUR";
            }
        }
        return retVal;
    }

    /**
     * Gets the region alpha short code.
     * @param regionId index of regions
     * @return short code of the region
     */
    public String getRegionAlphaShort(int regionId) {
        String retVal = "";

        // Index 0 is excluded, but it would give "" anyway. Out of range ids also give "", so
        // valid ids are 1 to 17.
        if ((regionId > 0) && (regionId < regionAlphaCodes.length)) {
            retVal = regionAlphaCodes[regionId];
        }
        return retVal;
    }

    /**
     * gets the description of the region
     *
     * @param regionId index of regions
     * @return description of the region
     */
    public String getRegionAlphaLong(int regionId) {
        String retVal = getRegionAlphaShort(regionId);
        // An empty short code skips the lookup and returns "". Any other code must exist in the
        // bundle, or getString throws MissingResourceException.
        if (retVal.length() > 0) {
            retVal = ANNEX1BVALUETRANS.getString(retVal);
        }
        return retVal;
    }

    /**
     * gets the description of the nation
     *
     * @param  nationNumeric nation id
     * @return description of the nation
     */
    public String getNationAlphaLong(int nationNumeric) {
        String retVal = getNationAlphaShort(nationNumeric);
        // Every non-empty short code, including "NA", "WLD", "EC" and "EUR", is looked up as a
        // resource key. Only index 0 returns "" without a lookup.
        if (retVal.length() > 0) {
            retVal = ANNEX1BVALUETRANS.getString(retVal);
        }
        return retVal;
    }

    /**
     * gets the description for an equipment type
     * @param equipmentType equipment type id
     * @return description of equipment type
     */
    public String getEquipmentType(int equipmentType) {
        String retVal = "RFU";
        // Only the upper bound is checked, so callers must pass a non-negative type. Types 8 and
        // above are translated through the "RFU" key.
        if (equipmentType < equipmentTypes.length) {
            retVal = equipmentTypes[equipmentType];
        }
        retVal = ANNEX1BVALUETRANS.getString(retVal);
        return retVal;
    }

    /**
     * gets the description for the name of a card
     * @param cardType card type id
     * @return textual description of the card
     */
    public String getCardNames(int cardType) {
        String retVal = "NO_CARD";
        // Both bounds are checked here. 0, which is RESERVED in the table, and anything out of
        // range both become NO_CARD.
        if (cardType < equipmentTypes.length && cardType > 0) {
            retVal = equipmentTypes[cardType];
        }
        retVal = ANNEX1BVALUETRANS.getString(retVal);
        return retVal;
    }

    /**
     * gets the description of a manufacturer code
     * @param manufacturerCode manufacturer code
     * @return the description of the manufacturer
     */
    public String getManufacturerCode(int manufacturerCode) {
        // The cases mix decimal and hex. 0x30 is 48, 0x32 is 50 and 0x38 is 56, and the byte casts
        // leave these values unchanged because each is below 0x80. Case labels must stay unique,
        // or the switch does not compile. 0x32 and 83 both return the same name.
        switch (manufacturerCode) {
            case 16:
                return "Actia S.A.";
            case 18:
                return "Austria Card Plastikkarten und Ausweissysteme GmbH";
            case 19:
                return "Agencija za komercijalne djelatnost d.o.o (AKD)";
            case 32:
                return "CETIS d.d.";
            case 33:
                return "certSIGN";
            case 34:
                return "RUE Cryptotech";
            case 41:
                return "DVLA";
            case (byte)0x30:
                return "Morpho BV";
            case (byte)0x32:
                return "intellic GmbH";
            case (byte)0x38:
                return "F\u00e1brica Nacional de Moneda y Timbre";
            case 64:
                return "Giesecke & Devrient GmbH";
            case 65:
                return "GEM plus";
            case 67:
                return "Giesecke & Devrient GB Ltd.";
            case 68:
                return "Giesecke & Devrient sa/nv";
            case 69:
                return "GrafoCARD";
            case 72:
                return "Hungarian Banknote Printing Co. Ltd.";
            case 80:
                return "Imprimerie Nationale";
            case 81:
                return "Imprensa Nacional-Casa da Moeda, SA";
            case 82:
                return "InfoCamere S.C.p.A";
            case 83:
                return "intellic GmbH";
            case 0x80:
                return "OSCARD";
            case 0x81:
                return "Morpho e-documents";
            case 0x82:
                return "ORGA Zelenograd ZAO";
            case 0x88:
                return "Asseco -Central Europe a.s.";
            case 0x89:
                return "Polska Wytw\u00f3rnia Papier\u00f3w Wartosciowych S.A. - PWPW S.A.";
            case 0xa0:
                return "SETEC";
            case 0xa1:
                return "Continental Automotive GmbH";
            case 0xa2:
                return "Stoneridge Electronics AB";
            case 0xa3:
                return "Gemalto";
            case 0xa4:
                return "3M Security Printing and Systems Ltd.";
            case 0xa5:
                return "STMicroelectronics - Incard Division";
            case 0xa6:
                return "STATNI TISKARNA CENIN, statni podnik";
            case 0xaa:
                return "TACHOCONTROL";
            case 0xab:
                return "T-Systems International GmbH";
            case 0xac:
                return "Tr\u00fcb AG";
            case 0xad:
                return "Tr\u00fcb Baltic AS";
            case 0xae:
                return "TEMPEST a.s.";
            case 0xaf:
                return "Trueb - DEMAX PLC";
            case 0xd8:
                return "Union of Chambers and Commodity Exchanges of Turkey - TOBB";
        }
        // Unknown codes are returned as their decimal text without translation. For example, 200
        // gives "200".
        return Integer.toString(manufacturerCode);
    }

    /**
     * gets the description of the calibration purpose
     *
     * @param calibrationPurpose purpose id
     * @return description of calibration purpose
     */
    public String getCalibrationPurpose(int calibrationPurpose) {
        return translateIndexed(calibrationPurposes, calibrationPurpose);
    }

    /**
     * gets the description of slot type
     *
     * @param slot index which slot should be translated
     * @return translated text / description of slot type
     */
    public String getSlot(int slot) {
        String retVal = "";
        // Only 0 and 1 name a slot. Every other value, including negatives, is translated through
        // the "UNKNOWN" key.
        if (slot == 0) {
            retVal = "DRIVER";
        } else {
            if (slot == 1) {
                retVal = "CODRIVER";
            } else {
                retVal = "UNKNOWN";
            }
        }
        retVal = ANNEX1BVALUETRANS.getString(retVal);
        return retVal;
    }

    /**
     * gets the description of manual entries
     *
     * @param manualEntry index which manual entries should be translated
     * @return translated text / description of manual entries
     */
    public String getManualEntries(int manualEntry) {
        String retVal = "";
        if (manualEntry == 0) {
            retVal = ANNEX1BVALUETRANS.getString("NO_ENTRY");
        } else {
            if (manualEntry == 1) {
                retVal = ANNEX1BVALUETRANS.getString("MANUAL_ENTRIES");
            } else {
                // Values other than 0 and 1 are shown as plain numbers without a bundle lookup.
                // For example, 5 gives "5".
                retVal = Integer.toString(manualEntry);
            }
        }
        return retVal;
    }

    /**
     * gets the description of the place entry type
     *
     * @param placeEntryType index which place entry type should be translated
     * @return translated text / description of the place entry type
     */
    public String getPlaceEntryType(int placeEntryType) {
        return translateIndexed(placeEntryTypes, placeEntryType);
    }

    /**
     * gets the description of the specific condition type
     *
     * @param condType index which specific condition type should be translated
     * @return translated text / description of the specific condition type
     */
    public String getSpecificCondDescription(int condType) {
        return translateIndexed(specificCondTypes, condType);
    }

    /**
     * gets the description of the specific condition type (with ferry/train start and end)
     *
     * @param condType index which specific condition type should be translated
     * @return translated text / description of the specific condition type
     */
    public String getSpecificCondDescriptionRu(int condType) {
        return translateIndexed(specificCondTypesRu, condType);
    }

    /**
     * gets the description of the activity types
     *
     * @param activityType index which activity type should be translated
     * @return translated text / description of the activity type
     */
    public String getActivityDescription(int activityType) {
        return translateIndexed(activityTypes, activityType);
    }

    /**
     * gets the description of the card state (inserted or not inserted)
     *
     * @param cardState index which card state should be translated
     * @return translated text / description of the card state
     */
    public String getCardState(int cardState) {
        return translateIndexed(CARD_STATE, cardState);
    }

    /**
     * gets the description of the driving status. Translates either drivingStatus or entryType dependent upon the cardState
     *
     * @param drivingStatus   driving states
     * @param cardState       card state
     * @return                Description of DrivingStatus or EntryStatus
     */
    public String getDrivingStatus(int drivingStatus, int cardState) {
        String retVal;

        // cardState 0 corresponds to INSERTED in CARD_STATE. In that case the same drivingStatus
        // value means single or crew. Otherwise it is read as an entry status.
        if (cardState == 0) {
            retVal = translateIndexed(DRIVING_STATUS, drivingStatus);
        } else {
            retVal = translateIndexed(ENTRY_STATUS, drivingStatus);
        }

        return retVal;
    }

    /**
     * gets the description of the event fault
     *
     * @param isGenType2	if set true, the generation 2 table is used
     * @param eventType index which event type should be translated
     * @return translated text / description of the event type
     */
    public String getEventFaultDescription(boolean isGenType2, int eventType) {
        String retVal = "";
        if (isGenType2) {
            // Hashtable.get returns null for an unmapped code, and null is turned into "" below.
            retVal = (String) eventFaultsGen2.get(Integer.valueOf(eventType));
        } else {
            retVal = (String) eventFaultsGen1.get(Integer.valueOf(eventType));
        }
        try {
            // If the key is missing from the bundle, getString throws. The exception is logged and
            // the untranslated key from the table is returned instead.
            if ((retVal != null) && (retVal.length() > 0))
                retVal = ANNEX1BVALUETRANS.getString(retVal);
            else {
                retVal = "";
            }
        } catch (Exception ex) {
            //na, just return plain value
        	GlobalData.getInstance().showInLogViewer(ex);
        }

        return retVal;
    }

    /**
     * gets the description of the event/fault purpose
     * @param purposeId id which should be translated
     * @return translated text / description of the event/fault purpose
     */
    public String getEventFaultPurpose(int purposeId) {
        String retVal = "RFU";
        // Only the upper bound is checked, so callers must pass a non-negative id. Ids 8 and above
        // use the "RFU" key.
        if (purposeId < eventPurposes.length) {
            retVal = eventPurposes[purposeId];
        }
        retVal = ANNEX1BVALUETRANS.getString(retVal);
        return retVal;
    }

    /**
     * gets the translated description for the key at the given index
     *
     * @param keyArray array of resource keys
     * @param index		index of the key in keyArray
     * @return			description for the key, or an empty string if the index is out of range
     */
    private String translateIndexed(String[] keyArray, int index) {
        String retVal = "";

        // Indices at or beyond the array length give "", but a negative index throws
        // ArrayIndexOutOfBoundsException. A key absent from the bundle throws
        // MissingResourceException.
        if (index < keyArray.length) {
            retVal = ANNEX1BVALUETRANS.getString(keyArray[index]);
        }

        return retVal;
    }

}
