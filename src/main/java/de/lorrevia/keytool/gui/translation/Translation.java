package de.lorrevia.keytool.gui.translation;

import com.jidesoft.dialog.JideOptionPane;

import de.ixsavio.tools.gui.comboboxmodel.NameWrapper;
import de.lorrevia.keytool.gui.KeyToolContainer;
import de.lorrevia.keytool.licensing.ActivationKey;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * This class serves as an access point to an external configuration file to get
 * the GUI text to show the user.
 */
public class Translation
{
	/**
	 * Configuration of languages with corresponding IDs for languages lists in
	 * GUI. ID is used to identify the language to license module.
	 */
    public enum LanguageConfig
	{
    	/**
    	 * Ordinal order is load-bearing: the languages array, searchLocaleId and getLocale(int)
    	 * all index by position, and searchLocaleId falls back to 0, so English must stay first.
    	 * Each license id is a single bit tested by ActivationKey.isAllowed.
    	 */
    	ID_ENGLISH("KEYTOOL_OPTION_LANG_ENGLISCH", 8, new Locale("en", "GB")),
		ID_FRENCH("KEYTOOL_OPTION_LANG_FRANZOESISCH", 64, new Locale("fr", "FR")),
    	ID_GERMAN("KEYTOOL_OPTION_LANG_DEUTSCH", 4, new Locale("de", "DE")), 
		ID_ITALIAN("KEYTOOL_OPTION_LANG_ITALIENISCH", 512, new Locale("it", "IT")),
		ID_NETHERLAND("KEYTOOL_OPTION_LANG_NIEDERLAENDISCH", 16384, new Locale("nl", "NL")), 
		ID_SPAIN("KEYTOOL_OPTION_LANG_SPANISCH", 16777216, new Locale("es", "ES")),
    	ID_DAENISCH("KEYTOOL_OPTION_LANG_DAENISCH", 2, new Locale("da", "DK")),
		ID_FINNISCH("KEYTOOL_OPTION_LANG_FINNISCH", 32, new Locale("fi", "FI")),
		ID_SCHWEDISCH("KEYTOOL_OPTION_LANG_SCHWEDISCH", 1048576, new Locale("sv", "SE")),
		ID_GRIECHISCH("KEYTOOL_OPTION_LANG_GRIECHISCH", 128, new Locale("el", "GR")),
		ID_PORTUGIESISC("KEYTOOL_OPTION_LANG_PORTUGIESISCH", 131072, new Locale("pt", "PT")), 
		ID_UNGARISCH("KEYTOOL_OPTION_LANG_UNGARISCH", 134217728, new Locale("hu", "HU")), 
		ID_SLOWENISCH("KEYTOOL_OPTION_LANG_SLOWENISCH", 8388608, new Locale("sl", "SI")), 
		ID_SLOVAKISCH("KEYTOOL_OPTION_LANG_SLOVAKISCH", 4194304, new Locale("sk", "SK")), 
    	ID_LETTISCH("KEYTOOL_OPTION_LANG_LETTISCH", 2048, new Locale("lv", "LV")),
    	ID_LITAUISCH("KEYTOOL_OPTION_LANG_LITAUISCH", 4096, new Locale("lt", "LT")),
    	ID_ESTNISCH("KEYTOOL_OPTION_LANG_ESTNISCH", 16, new Locale("et", "EE")),
    	ID_ISLAENDISCH("KEYTOOL_OPTION_LANG_ISLAENDISCH", 256, new Locale("is", "IS")),
    	ID_NORWEGISCH("KEYTOOL_OPTION_LANG_NORWEGISCH", 32768, new Locale("no", "NO")), 
    	ID_POLNISCH("KEYTOOL_OPTION_LANG_POLNISCH", 65536, new Locale("pl", "PL")), 
    	ID_TSCHECHISCH("KEYTOOL_OPTION_LANG_TSCHECHISCH", 33554432, new Locale("cs", "CZ")), 
    	ID_RUMAENISCH("KEYTOOL_OPTION_LANG_ROMANIA", 262144, new Locale("ro", "RO")), 
    	ID_BULGARISCH("KEYTOOL_OPTION_LANG_BULGARIA", 1, new Locale("bg", "BG")),
    	ID_CROATIA("KEYTOOL_OPTION_LANG_CROATIA", 1024, new Locale("hr", "HR")),
    	ID_MACEDONIA("KEYTOOL_OPTION_LANG_MACEDONIA", 8192, new Locale("mk", "MK")),
		ID_RUSSISCH("KEYTOOL_OPTION_LANG_RUSSISCH", 524288, new Locale("ru", "RU")),
		ID_SERBISCH("KEYTOOL_OPTION_LANG_SERBISCH", 2097152, new Locale("sr", "YU")), 
		ID_TUERKISCH("KEYTOOL_OPTION_LANG_TUERKISCH", 67108864, new Locale("tr", "TR")), 
		ID_UKRAINISCH("KEYTOOL_OPTION_LANG_UKRAINISCH", 268435456, new Locale("uk", "UK"));
		
		private String translationId;
		private long licenseId;
		private Locale locale;
		
		/**
		 * Default constructor for elements.
		 * 
		 * @param translationId
		 * @param licenseId
		 * @param locale
		 */
		LanguageConfig(String translationId, long licenseId, Locale locale)
		{
			this.translationId = translationId;
			this.licenseId = licenseId;
			this.locale = locale;
		}
		
		/**
		 * @return The ID of this language to get translated string for GUI.
		 */
		public String getTranslationId()
		{
			return translationId;
		}
		
		/**
		 * @return Id to license check module of this language.
		 */
		public long getLicenseId()
		{
			return licenseId;
		}
		
		/**
		 * @return The locale corresponding to this language.
		 */
		public Locale getLocale()
		{
			return locale;
		}
	}
	
	private NameWrapper[] languages = new NameWrapper[0];
	Locale actLocale;
	ResourceBundle guiText;
	ResourceBundle prodNames;
	/**
	 * Built during class initialisation, so the bundles and language names follow the JVM default
	 * locale at first use of this class.
	 */
	private static Translation instance = new Translation();
	private static KeyToolContainer container = null;
	
	/**
	 * Constructor to manage current locale and default uploaded languages.
	 */
	private Translation()
	{
		actLocale = Locale.getDefault();
		guiText = ResourceBundle.getBundle(
				"de.lorrevia.keytool.resources.FieldDescription", actLocale);
		prodNames = ResourceBundle.getBundle(
				"de.lorrevia.keytool.resources.ProductNames", actLocale);
		initLanguages();
	}
	
	/**
	 * 
	 * @return An instance of this class to update locale.
	 */
	public final static Translation getInstance()
	{
		return instance;
	}
	
	/**
	 * 
	 * @param keyToolContainer
	 * @return An instance of this class to update locale.
	 */
	public final static Translation getInstance(KeyToolContainer keyToolContainer)
	{
		// container is static, so this sets the dialog parent that checkNewLocale uses for every
		// caller.
		instance.container = keyToolContainer;
		return instance;
	}

	/**
	 * Returns the string that is associated with the given key, or the key is
	 * returned, if there is no data for the key.
	 * 
	 * @param key
	 * @return Translated or unTranslated string.
	 */
	public String getString(String key)
	{
		// A missing key returns the key itself, and a null key returns null, because every
		// exception from the bundle is swallowed.
		String retVal = key;
		try
		{
			retVal = guiText.getString(key);
		} catch (Exception e)
		{

		}
		return retVal;
	}

	/**
	 * Returns the name of the customer product.
	 * 
	 * @param key
	 * @return Name of key.
	 */
	public String getProdName(String key)
	{
		String retVal = key;
		try
		{
			retVal = prodNames.getString(key);
		} catch (Exception e)
		{

		}
		return retVal;
	}
	
	/**
	 * Sets new gui text according to client key, changes only on allowed languages.
	 * 
	 * @param parent
	 * @param locale The new locale.
	 * @param downloadData
	 * @param clear True if license key must be cleared, false otherwise.
	 */
	public boolean setNewLocale(Component parent, Locale locale, DownloadDataIf downloadData, boolean clear)
	{
		boolean retVal = true;
		try
		{
			// Replaces the shared key that getLanugages filters by. If the language key cannot be
			// read, the key has flags 0 and allows no language.
			activationKey = new ActivationKey(downloadData.getLanguageKey());
		}
		catch (Exception ex)
		{
			activationKey = new ActivationKey();
			if (clear)
			{
				activationKey.clear();
			}
		}
		String language = locale.getLanguage();
		String country = locale.getCountry();
		if (language.equals("fr") || language.equals("it"))
		{
			country = "";
		} else if (language.equals("en"))
		{
			// English keeps its GB locale only when the default country is GB; otherwise plain
			// "en" is used.
			if (!Locale.getDefault().getCountry().equals("GB"))
			{
				locale =  new Locale("en");
			}
		}
		
		// An unknown language maps to index 0, so English's license bit is checked instead.
		int id = searchLocaleId(language);
		boolean isDownloadkey = downloadData.isDownloadKey_II();
		// A download key II skips the license check entirely.
		if (activationKey.isAllowed(LanguageConfig.values()[id].getLicenseId()) || isDownloadkey == true)
		{
			setNewLocale(locale);
		}
		else
		{
			retVal = false;
			// Shown before switching, so the message appears in the current language, and the GUI
			// then falls back to English.
			JideOptionPane.showMessageDialog(parent, guiText.getString("KEYTOOLS_COMMON_LANGUAGE_NOT_LICENSED_MSG"), guiText.getString("KEYTOOLS_COMMON_LANGUAGE_NOT_LICENSED_TITLE"), JOptionPane.WARNING_MESSAGE);
			setNewLocale(Locale.ENGLISH);
		}
		return retVal;
	}

	/**
	 * Check: Sets new gui text according to client key, changes only on allowed languages.
	 * 
	 * @param locale The new locale.
	 * @param downloadData
	 * @param clear True if license key must be cleared, false otherwise.
	 */
	public boolean checkNewLocale(Component parent, Locale locale, DownloadDataIf downloadData, boolean clear)
	{
		// This local key shadows the field, so checking does not change what getLanugages allows.
		ActivationKey activationKey = null;
		try
		{
			// A non-numeric serial number throws here, which leads to the empty key (flags 0)
			// below.
			Integer.parseInt(downloadData.getSerialNumber()); // check if no crash
			downloadData.getProperty("common.license.pin", "");
			activationKey = new ActivationKey(downloadData.getLanguageKey());
		}
		catch (Exception ex)
		{
			activationKey = new ActivationKey();
			if (clear)
			{
				activationKey.clear();
			}
		}
		String language = locale.getLanguage();
		if (language.equals("en"))
		{
			if (!Locale.getDefault().getCountry().equals("GB"))
			{
				locale =  new Locale("en");
			}
		}
		int id = searchLocaleId(language);
		boolean isDownloadkey = downloadData.isDownloadKey_II();
		if(!activationKey.isAllowed(LanguageConfig.values()[id].getLicenseId()) && isDownloadkey == false)
		{
			JideOptionPane.showMessageDialog(container, guiText.getString("KEYTOOLS_COMMON_LANGUAGE_NOT_LICENSED_MSG"), guiText.getString("KEYTOOLS_COMMON_LANGUAGE_NOT_LICENSED_TITLE"), JOptionPane.WARNING_MESSAGE);
			setNewLocale(Locale.ENGLISH);
			return false;
		}
		else
		{
			return true;
		}
	}
	
	
	
	/**
	 * Sets new locale and changes guiText according to new locale.
	 * 
	 * @param locale
	 */
	public void setNewLocale(Locale locale)
	{
		// Changes the JVM-wide default locale. Only guiText is reloaded; prodNames and the
		// language names keep the locale from construction.
		Locale.setDefault(locale);
		actLocale = locale;
		guiText = null;
		guiText = ResourceBundle.getBundle(
				"de.lorrevia.keytool.resources.FieldDescription", actLocale);
		return;
	}

	/**
	 * Sets new locale key that enables access to locale.
	 * Must be called before calling getLanugages.
	 * 
	 * @param langKey
	 */
	public void setLanguageKey(long langKey)
	{
		try
		{
			// This constructor never throws, so the new key always replaces the old one.
			activationKey = new ActivationKey(langKey);
		} catch (Exception e)
		{
			
		}		
	}

	/**
	 * Returns the language, which is associated with the search key
	 * 
	 * @param language
	 * @return The new locale.
	 */
	public Object getLanguage(String language)
	{
		int id = searchLocaleId(language);
		Object obj = null;
		if (id < 0)
		{
			// Unknown languages already map to 0 in searchLocaleId, so they yield the English
			// entry.
			obj = languages[0];
		} else
		{
			obj = languages[id];
		}
		return obj;
	}

	/**
	 * Returns a list of all allowed languages.
	 * 
	 * @param isDownloadkeyII
	 * @return All allowed languages as list.
	 */
	public Object[] getLanugages(boolean isDownloadkeyII)
	{
		// With a download key II, the internal array itself is returned, not a copy.
		Object[] retVal = languages;
		if (isDownloadkeyII == false)
		{
			ArrayList<Object> arrayList = new ArrayList<Object>();
			for (int i = 0; i < LanguageConfig.values().length; i++)
			{
				// Entries with an id of 0 or less are always listed; the others need their bit set
				// in the key. Ordinal order is kept.
				if (LanguageConfig.values()[i].getLicenseId() > 0)
				{
					if (activationKey.isAllowed(LanguageConfig.values()[i].getLicenseId()))
					{
						arrayList.add(languages[i]);
					}
				} else
				{
					arrayList.add(languages[i]);
				}
			}
			retVal = new Object[arrayList.size()];
			for (int i = 0; i < retVal.length; i++)
			{
				retVal[i] = arrayList.get(i);
			}
		}
		return retVal;
	}

	/**
	 * Gives to an ID a corresponding locale.
	 * 
	 * @param id
	 * @return The corresponding locale.
	 */
	public Locale getLocale(int id)
	{
		// An id outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
		return LanguageConfig.values()[id].getLocale();
	}

	/**
	 * Adds all uploaded languages.
	 */
	private void initLanguages()
	{
		languages = new NameWrapper[LanguageConfig.values().length];
		for (int i = 0; i < LanguageConfig.values().length; i++)
		{
			// Each wrapper pairs the translated name with the enum ordinal, which is the index the
			// other methods expect.
			languages[i] = new NameWrapper(getString(LanguageConfig.values()[i].getTranslationId()), i);
		}
	}

	/**
	 * Starts with flags 0, so no licensed language is allowed until setLanguageKey or setNewLocale
	 * sets one.
	 */
	private ActivationKey activationKey = new ActivationKey();
	
	/**
	 * Searches for the language id.
	 * 
	 * @param language
	 * @return The id.
	 */
	public final static int searchLocaleId(String language)
	{
		// Only the language code is compared, and the first match wins. For example, "de" gives 2,
		// and "xx" or null gives 0 (English).
		int i = 0;
		boolean found = false;
		while (i < LanguageConfig.values().length && !found)
		{
			if (LanguageConfig.values()[i].getLocale().getLanguage().equals(language))
			{
				found = true;
			}
			i++;
		}
		if (found)
		{
			i--;
		} else
		{
			i = 0;
		}
		return i;
	}
	
	/**
	 * @return The current active locale.
	 */
	public Locale getActLocale()
	{
		return actLocale;
	}
	
	/**
	 * Clears Initial values in license key for downloadkey.
	 */
	public void clearInitialValue()
	{
		// Leaves flags 0, so only a download key II still unlocks languages.
		activationKey.clear();		
	}
}
