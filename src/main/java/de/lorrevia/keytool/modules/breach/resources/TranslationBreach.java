/*
 * Looks up texts in the infringement resource bundle, which is loaded once for the default locale
 * when the class is initialised.
 */
package de.lorrevia.keytool.modules.breach.resources;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Read translations and return text. 
 * 
 */
public class TranslationBreach
{
  private static final String keyPrefix = "de.lorrevia.keytool.modules.breach.resources.infringement";
  private static final ResourceBundle bundle = ResourceBundle.getBundle(keyPrefix);

  private TranslationBreach()
  {
  }

  public static String getString(String key)
  {
    try
    {
      return bundle.getString(key);
    }
    catch (final MissingResourceException e)
    {
      // A missing key yields the key wrapped in exclamation marks, for example "!TITLE!", instead
      // of an exception.
      return "!" + key + "!";
    }
  }

}
