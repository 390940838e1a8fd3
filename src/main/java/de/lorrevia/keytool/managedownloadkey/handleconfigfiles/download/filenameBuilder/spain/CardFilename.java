/*
 * Builds the new name for a card download file. The constructor loads the card data from the old
 * file through CardFactory and at once derives the card id, the nation text, a UTC date text and
 * the suffix. buildFilename only joins these prepared fields, so every decision about the name's
 * content happens during construction. When the card cannot be read, cardData is replaced with an
 * empty DriverCardData and the fields keep their empty defaults.
 */
package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.spain;

import de.ixsavio.tools.convert.ConvertByteData;
import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.CardFactory;
import de.lorrevia.devices.chipcard.annex1b.drivercard.DriverCardData;
import de.lorrevia.devices.chipcard.exception.CommonChipcardException;
import de.lorrevia.keytool.managedownloadkey.handleconfigfiles.download.filenameBuilder.abstractfilebuilder.AbstractCardFilename;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CardFilename extends AbstractCardFilename {
    String sourceFilename = "";
    long creationTime = System.currentTimeMillis() / 1000;
    /**
     * These are filled by extractFields. They stay empty when the card cannot be read or lacks the
     * needed files, which leaves empty segments in the name.
     */
    private String cardIdText = "";
    private String cardTypeName = "";
    private String dateText = "";

    protected CardFilename(String oldFilename, long oldDownloaddate) {
        downloadDate = oldDownloaddate;
        sourceFilename = oldFilename;
        try {
            cardData = CardFactory.getInstance(oldFilename, 0L);
            cardData.readDataFromFile();
            extractFields();
        } catch (CommonChipcardException e) {
            // The text fields are not touched here, so a failed read gives a name of "C___"
            // followed by the suffix and ".TGD".
            cardData = new DriverCardData(oldFilename, 0L);
        }
    }

    private void extractFields() {
        long latestActivityDate = getLatestActivityDate();
        // filename date is UTC
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // latestActivityDate is in seconds and Date takes milliseconds. The pattern yields 13
        // characters, the width that FilenameBuilderSpain.parseDateFromFilename cuts out again.
        dateText = df.format(new Date(latestActivityDate * 1000));

        try {
            // Without EF Application Identification, the card id, nation and suffix stay unset,
            // while the date text is already filled.
            if (cardData.hasEfApplicationIdentification()) {

                int cardType = cardData.getEfApplicationIdentification().getTypeOfTachographCardId();

                cardIdText = getCardIdText(cardType);
                cardTypeName = getNationCode(cardType);
                // The suffix is reset to empty in the else branch, so "_RUS" appears only when
                // isRusTacho is true for this card.
                if (cardData.isRusTacho() == true) {
                    suffix = "_RUS";
                } else {
                    suffix = "";
                }
            }
        } catch (ParsingException e) {
            // A parse failure empties the card id; the date text set above is kept.
            cardIdText = "";
            e.printStackTrace();
        }
    }

    /**
     * Returns the card number text for the given type, or "" for any other type or when the needed
     * elementary file is absent. Types 1 and 2 take text from EF Identification, selected by the
     * arguments 6 and 16; types 3 and 4 take part of EF ICC, selected by 6 and 8 and converted by
     * convertUnsignedByteArrayToHexString.
     */
    private String getCardIdText(int cardType) {
        String retVal = "";

        // 1 = driver card, 2 = workshop card
        if (cardType == 2 ||
                cardType == 1) {
            if (cardData.hasEfIdentification()) {

                retVal = ConvertByteData.convertUnsignedByteArrayToString(cardData.getDataEfIdentification(), 6, 16, true);
            }
        // 3 = control card, 4 = company card
        } else if (cardType == 3 ||
                cardType == 4) {
            if (cardData.hasEfICC()) {
                retVal = ConvertByteData.convertUnsignedByteArrayToHexString(cardData.getDataEfIcc(), 6, 8);
            }
        }

        return retVal;
    }

    /**
     * Joins the first letter of the first name, an underscore and the surname: first name "Xena"
     * with surname "Yates" gives "X_Yates". Types 3 and 4 have an empty first name, so no initial:
     * "Control Card". A type 1 card without EF Identification, or an unlisted type, keeps both
     * defaults and gives "U_UNKNOWN". A ParsingException returns "".
     */
    private String getHolderLabel(int cardType) {
        String retVal = "";
        String firstName = "UNKNOWN";
        String sureName = "UNKNOWN";

        try {
            if (cardType == 1) {
                if (cardData.hasEfIdentification()) {

                    sureName = cardData.getEfIdentificationDriver().getCardHolderSureName();
                    firstName = cardData.getEfIdentificationDriver().getCardHolderFirstName();
                }
            } else if (cardType == 2) {
                sureName = cardData.getEfIdentificationWorkshop().getCardHolderSureName();
                firstName = cardData.getEfIdentificationWorkshop().getCardHolderFirstName();
            } else if (cardType == 3) {
                firstName = "";
                sureName = "Control Card";
            } else if (cardType == 4) {
                firstName = "";
                sureName = "Company Card";
            }
            if (firstName.length() > 0) {
                retVal = firstName.charAt(0) + "_";
            }
            if (sureName.length() > 0) {
                retVal += sureName;
            }
        } catch (ParsingException e) {
            e.printStackTrace();
            // Nothing to do
        }
        return retVal;
    }

    /**
     * Joins the fields as C_<card id>_<nation>_<date><suffix>.TGD. It reads no card data itself,
     * so the result reflects only what the constructor extracted.
     */
    public String buildFilename() {
        // filename date is UTC
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        StringBuilder fileName = new StringBuilder();
        fileName.append("C_");
        fileName.append(cardIdText); // 16 digit card id
        fileName.append('_');
        fileName.append(cardTypeName); // nation
        fileName.append('_');
        fileName.append(dateText);
        fileName.append(suffix);
        fileName.append('.');
        fileName.append("TGD");

        return fileName.toString();
    }


}
