/*
 * Returns version strings for the program's modules from the productVersion resource bundle,
 * loaded once when the class is initialised. Each getter passes its own fixed key to
 * lookupVersion.
 */
package de.lorrevia.keytool.resources;

import java.util.ResourceBundle;

public class ModuleVersions
{
  public static final ResourceBundle MODULE_VERSIONS = ResourceBundle.getBundle("de.lorrevia.keytool.resources.productVersion");

  public static final String getVersionBreach()
  {
    return lookupVersion("MODULE_VER_BREACH");
  }

  public static final String getVersionConfiguration()
  {
    return lookupVersion("MODULE_VER_CONFIGURATION");
  }

  public static final String getVersionReminder()
  {
    return lookupVersion("MODULE_VER_REMINDER");
  }

  public static final String getVersionViewer()
  {
    return lookupVersion("MODULE_VER_VIEWER");
  }

  public static final String getVersionSupport()
  {
    return lookupVersion("MODULE_VER_SUPPORT");
  }

  /**
   * Reads the bundle entry for key and turns a null result into "n / a".
   */
  private static String lookupVersion(String key)
  {
    String retVal = null;

    retVal = MODULE_VERSIONS.getString(key);
    if (retVal == null)
    {
      retVal = "n / a";
    }

    return retVal;
  }

  public static final String getVersionMain()
  {
    return lookupVersion("MODULE_VER_MAIN");
  }
}
