/*
 * Builds display strings for card numbers and card owners. Number and index overloads join the
 * card number with its replacement and renewal index into one string, then reach the single-string
 * formatter or owner lookup. The owner lookup asks the given DeviceMaster to convert the number
 * and falls back to empty text or the formatted number when the result is unchanged.
 */
package de.lorrevia.keytool.modules.common;

import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.devices.digitaltachograph.download.interfaces.DeviceMaster;

public class Common
{
    public final static String getCardNumber(EfIdentificationDriver efIdentification)
    {
        // Unlike the workshop overload, no indices are appended here; the stored number is
        // formatted as is.
        return getCardNumber(efIdentification.getCardNumber());
    }
    
    public final static String getCardNumber(EfIdentificationWorkshop efIdentification)
    {
        return getCardNumber(efIdentification.getCardNumber(), efIdentification.getCardReplacementIndex(), efIdentification.getCardRenewalIndex());
    }
    
    public final static String getCardNumber(String cardNumber, char replacementIndex, char renewalIndex)
    {
        // Because the left operand is a String, each char is appended as a character, so "X" + '0'
        // + '1' gives "X01".
        return getCardNumber(cardNumber + replacementIndex + renewalIndex);
    }
    
    public final static String getCardNumber(String cardNumber, String replacementIndex, String renewalIndex)
    {
        return getCardNumber(cardNumber + replacementIndex + renewalIndex);
    }
    
    public final static String getCardNumber(String cardNumber)
    {
        // A 16-character value "ABCDEFGHIJKLMN01" becomes "ABCDEFGHIJKLMN - 01"; values of 14
        // characters or fewer are returned untouched.
        if (cardNumber.length() > 14)
        {
            return cardNumber.substring(0, 14) + " - " + cardNumber.substring(14, 16);
        }
        return cardNumber;
    }
    
    public final static String getCardOwner(String cardNumber, char replacementIndex, char renewalIndex, DeviceMaster deviceMaster, boolean returnEmpty)
    {
        return getCardOwner(cardNumber + replacementIndex + renewalIndex, deviceMaster, returnEmpty);
    }
    
    public final static String getCardOwner(String cardNumber, String replacementIndex, String renewalIndex, DeviceMaster deviceMaster, boolean returnEmpty)
    {
        return getCardOwner(cardNumber + replacementIndex + renewalIndex, deviceMaster, returnEmpty);
    }
    
    public final static String getCardOwner(String cardNumber, DeviceMaster deviceMaster, boolean returnEmpty)
    {
        String cardOwner = deviceMaster.convertCardNumber(cardNumber, true);
        // A result equal to the input is taken to mean the DeviceMaster found no owner for this
        // number.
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
