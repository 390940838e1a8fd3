package de.lorrevia.keytool.gui.interfaces;

import java.util.Locale;

/**
 * Lookup of localized texts by key for messages, element labels and file names, plus the locale
 * used.
 */
public interface TranslationInterface {
	
	/**
	 * Returns the given localized message string for a key.
	 * @param key The key of the string in the message file
 	 * @return  The localized message string
	 */
	public String getMessageText(String key);
	
	/**
	 * Returns the given localized element string for a key.
	 * @param key The key of the element
	 * @return  The localized element string
	 */
	public String getElementText(String key);
	
	/**
	 * Returns the file name entry for a key.
	 * @param key The key of the file name
	 * @return  The file name entry
	 */
	public String getFilenames(String key);

	/**
	 * Returns the active Locale 
	 * @return The active Locale
	 */
	public Locale getActLocale();
}
