package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui;

import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * administers a Locale for all tisCompactData-Components.
 * an instance of this class is accessible via method getInstance() and will be
 * created, if necessary
 */
public class GlobalTranslation implements TranslationInterface {
    /**
     * Field initializers run before the constructor body, so the constructor's loadResources sees
     * the default locale set here.
     */
    public Locale actLocale = Locale.getDefault();
    protected ResourceBundle ELEMENTDATABUNDLE = null;
    private ResourceBundle MESSAGEDATABUNDLE = null;
    private ResourceBundle FILENAMESDATABUNDLE = null;
    private static GlobalTranslation globalTranslation = null;


    private GlobalTranslation() {
        loadResources();
    }


    /**
     * getBundle falls back through the locale chain to the default locale and the base file. It
     * throws MissingResourceException only when no bundle at all exists for a name, which aborts
     * construction or setLocale.
     */
    private void loadResources() {
        this.ELEMENTDATABUNDLE = ResourceBundle.getBundle("de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.ressources.ElementData", actLocale);
        this.MESSAGEDATABUNDLE = ResourceBundle.getBundle("de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.ressources.messagesData", actLocale);
        this.FILENAMESDATABUNDLE = ResourceBundle.getBundle("de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.ressources.FileNames", actLocale);
    }


    /**
     * sets a new Locale. If the locale changes, new data for tisCompactData-Components
     * have to be retrieved by method getMessageText() or getElementText()
     *
     * @param locale the locale, which  should replace the locale set before
     */
    public void setLocale(Locale locale) {
        // The locale is stored before reloading. If getBundle throws, for instance on a null
        // locale, actLocale already holds the new value while the bundles stay the old ones. Texts
        // fetched earlier are not updated.
        this.actLocale = locale;
        loadResources();
    }


    /**
     * gets an instance of this class
     *
     * @return an instance of this class
     */
    public final static GlobalTranslation getInstance() {
        // The first call also loads all three bundles.
        if (globalTranslation == null) {
            globalTranslation = new GlobalTranslation();
        }
        return (globalTranslation);
    }


    /**
     * gets the text for a special message, dependent on the actual locale
     *
     * @param bundlename the key to find an entry into the resource bundle
     *                   => maybe a identifier>
     *                   !!! under this identifier the text is saved
     * @return an translated Text, dependent on the actual locale
     */
    @Override
    public String getMessageText(String bundlename) {
        // A null key returns an empty string. A key missing from the bundle is logged and returned
        // unchanged, so callers see the key instead of a translation. getElementText and
        // getFilenames follow the same rule.
        String retVal = "";
        try {
            if (bundlename != null) {
                retVal = this.MESSAGEDATABUNDLE.getString(bundlename);
            }
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            retVal = bundlename;
        }

        return (retVal);
    }


    /**
     * gets the text for a special element, dependent on the actual Locale
     *
     * @param bundlename the key to find an entry into the resource bundle
     *                   => maybe a identifier>
     *                   !!! under this identifier the text is saved
     * @return an translated Text, dependent on the actual locale
     */
    @Override
    public String getElementText(String bundlename) {
        String retVal = "";
        try {
            if (bundlename != null) {
                retVal = this.ELEMENTDATABUNDLE.getString(bundlename);
            }
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            retVal = bundlename;
        }
        return (retVal);
    }


    /**
     * gets the filename for a special element, dependent on the actual Locale
     *
     * @param bundlename the key to find an entry into the resource bundle
     *                   => maybe a identifier>
     *                   !!! under this identifier the text is saved
     * @return an translated Text, dependent on the actual locale
     */
    @Override
    public String getFilenames(String bundlename) {
        String retVal = "";
        try {
            if (bundlename != null) {
                retVal = this.FILENAMESDATABUNDLE.getString(bundlename);
            }
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            retVal = bundlename;
        }
        return (retVal);
    }


    /**
     * @return the actual locale
     */
    @Override
    public Locale getActLocale() {
        return actLocale;
    }


    /**
     * Writes the listed ElementData keys for every configured language to a properties file named
     * by language only, so two configurations sharing a language overwrite the same file. A
     * missing key throws MissingResourceException, which neither catch handles, so the whole run
     * stops.
     */
    public static void main(String[] args) {


        final String[] keys = new String[]{
                "CARDHOLDER_NAME",
                "CARD_NUMBER",
                "CARDHOLDER_BIRTHDAY",
                "CARD_VALIDITY",
                "VEHICLE_DATA",
                "NATION",
                "VRN",
                "VEHICLE_IDENT_NUMBER",
                "CURRENT_DATE_TIME_SHORT",
                "LAST_DOWNLOAD",
                "TITLE_DOWNLOADABLE_PERIOD",
                "COMPANY_NAME",
                "DOWNLOADING_TIME"
        };


        for (int i = 0; i < Translation.LanguageConfig.values().length; i++) {


            ResourceBundle resBundle = ResourceBundle.getBundle("de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.ressources.ElementData", Translation.LanguageConfig.values()[i].getLocale());
            Properties prop = new Properties();

            try {
                System.out.println("\n\n" + Translation.LanguageConfig.values()[i].getLocale().getCountry() + "/" + Translation.LanguageConfig.values()[i].getLocale().getLanguage());

                for (int k = 0; k < keys.length; k++) {
                    System.out.println(keys[k] + " = " + resBundle.getString(keys[k]));
                    prop.put(keys[k], resBundle.getString(keys[k]));
                }


                FileOutputStream fos = new FileOutputStream("C:\\Temp\\FieldDescription_" + Translation.LanguageConfig.values()[i].getLocale().getLanguage() + ".properties");
                prop.store(fos, "");
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }
}
