/*
 * Picks a filename builder for a country naming scheme and returns it through the shared
 * interface, so callers only ask it for the new file name. The scheme is an int constant, and any
 * value not listed falls back to the rest-of-Europe builder. The main method runs three sample
 * download paths through the French scheme.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download;

import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.france.FilenameBuilderFrance;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.restOfEurope.FilenameBuilderRestOfEurope;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain.FilenameBuilderSpain;

public class CountrySpecificFileNameFactory {
  public static final int SCHEME_REST_OF_EUROPE = 0;
  public static final int SCHEME_FRANCE = 1;
  public static final int SCHEME_SPAIN = 2;

  private CountrySpecificFileNameFactory() {
  }

  /**
   * The whole path is passed on, because each builder cuts the bare file name off after the last
   * backslash itself. Example: scheme 2 gives the Spanish builder, and scheme 7 gives the
   * rest-of-Europe builder.
   */
  public final static CountrySpecificFileNameIf createFilenameBuilder(String oldFileName, int targetNameScheme)
  {
    CountrySpecificFileNameIf retVal;
    if (targetNameScheme == SCHEME_REST_OF_EUROPE)
    {
      retVal = new FilenameBuilderRestOfEurope(oldFileName);
    }
    else if (targetNameScheme == SCHEME_SPAIN)
    {
      retVal = new FilenameBuilderSpain(oldFileName);
    }
    else if (targetNameScheme == SCHEME_FRANCE)
    {
      retVal = new FilenameBuilderFrance(oldFileName);
    }
    else
    {
      // Unknown scheme numbers get the same builder as SCHEME_REST_OF_EUROPE, so this method never
      // returns null.
      retVal = new FilenameBuilderRestOfEurope(oldFileName);
    }
    return retVal;
  }
  
  public static void main(String[] argv)
  {
    String oldFileName = "g:\\download\\M_20061108_1254_    VS-SC 115_WDC789456L4152637.DDD";
    String fileName = oldFileName.substring(oldFileName.lastIndexOf('\\') + 1);
    // With the one-argument constructor, the French builder already picks a source builder and
    // parses the download date during construction.
    CountrySpecificFileNameIf countrySpecificFileNameIf = createFilenameBuilder(oldFileName, SCHEME_FRANCE);
    String newFilename = countrySpecificFileNameIf.getNewFilename();
   
    oldFileName = "g:\\download\\C_20061115_1250_K_N\u00ef\u00bf\u00bdidis 84_10000000000018.DDD";
    fileName = oldFileName.substring(oldFileName.lastIndexOf('\\') + 1);
    countrySpecificFileNameIf = createFilenameBuilder(oldFileName, SCHEME_FRANCE);
    newFilename = countrySpecificFileNameIf.getNewFilename();

    oldFileName = "g:\\download\\S_20060629_1553_      439 ABC_aaaaaaaaaaaaaaaaa.DDD";
    fileName = oldFileName.substring(oldFileName.lastIndexOf('\\') + 1);
    countrySpecificFileNameIf = createFilenameBuilder(oldFileName, SCHEME_FRANCE);
    newFilename = countrySpecificFileNameIf.getNewFilename();
  }

}
