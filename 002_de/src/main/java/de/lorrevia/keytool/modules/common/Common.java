/*
 * Formats card numbers for display and resolves a card number to an owner name through a
 * DeviceMaster. The overloads that take card objects or separate replacement and renewal indexes
 * join the parts into one string. They then pass it to the single-string getCardNumber or
 * getCardOwner, so the formatting rules live in only those two methods.
 */
package de.lorrevia.keytool.modules.common;

import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;

public class  Common
{
  public static final String getCardNumber(EfIdentificationDriver efIdentification)
  {
    return getCardNumber(efIdentification.getCardNumber());
  }

  public static final String getCardNumber(EfIdentificationWorkshop efIdentification)
  {
    return getCardNumber(efIdentification.getCardNumber());
  }

  public static final String getCardNumber(String cardNumber, char replacementIndex, char renewalIndex)
  {
    // Because cardNumber is a String, the two chars are appended as characters and not added as
    // numbers: "12345678901234" with '0' and '1' gives "1234567890123401".
    return getCardNumber(cardNumber + replacementIndex + renewalIndex);
  }

  public static final String getCardNumber(String cardNumber, String replacementIndex, String renewalIndex)
  {
    return getCardNumber(cardNumber + replacementIndex + renewalIndex);
  }

  public static final String getCardNumber(String cardNumber)
  {
    // Numbers longer than 14 characters are split after the 14th, so "1234567890123401" becomes
    // "12345678901234 - 01"; numbers of 14 characters or fewer are returned unchanged.
    if (cardNumber.length() > 14)
    {
      return cardNumber.substring(0, 14) + " - " + cardNumber.substring(14, cardNumber.length());
    }

    return cardNumber;
  }

  public static final String getCardOwner(String cardNumber, char replacementIndex, char renewalIndex,
                                          DeviceMaster deviceMaster, boolean returnEmpty)
  {
    return getCardOwner(cardNumber + replacementIndex + renewalIndex, deviceMaster, returnEmpty);
  }

  public static final String getCardOwner(String cardNumber, String replacementIndex, String renewalIndex,
                                          DeviceMaster deviceMaster, boolean returnEmpty)
  {
    return getCardOwner(cardNumber + replacementIndex + renewalIndex, deviceMaster, returnEmpty);
  }

  public static final String getCardOwner(String cardNumber, DeviceMaster deviceMaster, boolean returnEmpty)
  {
    String cardOwner = deviceMaster.convertCardNumber(cardNumber, true);

    // A result equal to the input counts as no owner found; returnEmpty then chooses between an
    // empty string and the formatted card number.
    if (cardOwner.equals(cardNumber))
    {
      if (returnEmpty)
      {
        cardOwner = "";
      }
      else
      {
        cardOwner = getCardNumber(cardNumber);
      }
    }

    return cardOwner;
  }

}
