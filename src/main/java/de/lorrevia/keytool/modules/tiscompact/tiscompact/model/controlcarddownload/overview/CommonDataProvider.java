/*
 * Fills a card overview panel with identification, last download and driving licence data.
 * `setData` runs three separate try blocks, so a failure in one section only blanks that section's
 * fields and the later sections are still filled. Identification comes from driver data if
 * present, otherwise from workshop data, otherwise every field is blanked. Visibility switches on
 * the panel follow which case was taken. The constructor calls `setData` once after the panel is
 * stored.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import de.lorrevia.devices.annex1bcommon.exceptions.ParsingException;
import de.lorrevia.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDrivingLicenseInfo;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.lorrevia.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.lorrevia.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.lorrevia.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.lorrevia.keytool.gui.interfaces.TranslationInterface;
import de.lorrevia.keytool.modules.common.Common;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.overview.JPanelCommonData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

public class CommonDataProvider extends BaseDataProvider {
    private JPanelCommonData jPanelCommonData;
    /**
     * These fields are assigned only inside `setData`. They hold the data read on the most recent
     * successful pass.
     */
    private EfIdentificationDriver efIdentification = null;
    private EfCardDownloadDriver efCardDownloadDriver = null;

    private EfDrivingLicenseInfo efDrivingLicenseInfo = null;


    public CommonDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface, JPanelCommonData jPanelOverviewCommonData) {
        super(translationInterface, cardDataInterface);
        jPanelCommonData = jPanelOverviewCommonData;
        // Both references must be set before `setData` runs, since it writes straight into
        // `jPanelCommonData`.
        dataPanel = jPanelOverviewCommonData;
        setData();
    }

    /**
     * Public, so it can be called again to refresh the panel from `cardDataInterface`. Each call
     * rewrites the fields of every section.
     */
    public void setData() {
        try {
            // A driver identification takes priority. The workshop branch is only tried when it is
            // null.
            if (cardDataInterface.getEfIdentificationDriver() != null) {
                efIdentification = cardDataInterface.getEfIdentificationDriver();
                jPanelCommonData.setCardIssuingState(annex1bValueTranslation.getNationAlphaShort(efIdentification.getCardIssuingMemberstate()));
                jPanelCommonData.setCardIssuingAuthorityName(efIdentification.getCardIssuingAuthorityName());
                jPanelCommonData.setCardNumber(Common.getCardNumber(efIdentification));
                jPanelCommonData.setCardHolderName(efIdentification.getCardHolderSureName() + " " + efIdentification.getCardHolderFirstName());
                jPanelCommonData.setCardGenerationType(getCardGenerationTypeLocalized());
                jPanelCommonData.setCardHolderBirthday(buildDateF(efIdentification.getCardHolderBirthdate()));
                // Multiplying by `1000L` makes the product a long, so large values cannot overflow
                // int arithmetic before `getDateTime` is called.
                jPanelCommonData.setCardExpiryDate(getDateTime(efIdentification.getCardExpiryDate() * 1000L));
                jPanelCommonData.setCardValidityBegin(getDateTime(efIdentification.getCardValidityBegin() * 1000L));
                jPanelCommonData.setCardIssueDate(getDateTime(efIdentification.getCardIssueDate() * 1000L));
                jPanelCommonData.setCardHolderPreferredLanguage(efIdentification.getCardHolderPreferredLanguage());
                // The driver view is shown and the workshop section hidden. The workshop address
                // and name are cleared so they do not keep text from an earlier pass.
                jPanelCommonData.setVisibleDriverIdentification(true);
                jPanelCommonData.setVisibleWorkshopData(false);
                jPanelCommonData.setWorkshopAddress("");
                jPanelCommonData.setWorkshopName("");
            } else if (cardDataInterface.getEfIdentificationWorkshop() != null) {
                EfIdentificationWorkshop efWorkshopIdentification = cardDataInterface.getEfIdentificationWorkshop();
                jPanelCommonData.setCardIssuingState(annex1bValueTranslation.getNationAlphaShort(efWorkshopIdentification.getCardIssuingMemberstate()));
                jPanelCommonData.setCardIssuingAuthorityName(efWorkshopIdentification.getCardIssuingAuthorityName());
                jPanelCommonData.setCardNumber(Common.getCardNumber(efWorkshopIdentification));
                jPanelCommonData.setCardHolderName(efWorkshopIdentification.getCardHolderSureName() + " " + efWorkshopIdentification.getCardHolderFirstName());
                // No birthday is shown for a workshop card, so the field is set to an empty
                // string.
                jPanelCommonData.setCardHolderBirthday("");
                jPanelCommonData.setCardGenerationType(getCardGenerationTypeLocalized());
                jPanelCommonData.setCardExpiryDate(getDateTime(efWorkshopIdentification.getCardExpiryDate()));
                jPanelCommonData.setCardValidityBegin(getDateTime(efWorkshopIdentification.getCardValidityBegin()));
                jPanelCommonData.setCardIssueDate(getDateTime(efWorkshopIdentification.getCardIssueDate()));
                jPanelCommonData.setCardHolderPreferredLanguage(efWorkshopIdentification.getCardHolderPreferredLanguage());
                jPanelCommonData.setVisibleDriverIdentification(false);
                // The workshop section is shown and also receives the holder's name and preferred
                // language, besides the common card fields.
                jPanelCommonData.setVisibleWorkshopData(true);
                jPanelCommonData.setWorkshopAddress(efWorkshopIdentification.getWorkshopAddress());
                jPanelCommonData.setWorkshopName(efWorkshopIdentification.getWorkshopName());
                jPanelCommonData.setWorkshopCardHolderName(efWorkshopIdentification.getCardHolderSureName() + " " + efWorkshopIdentification.getCardHolderFirstName());
                jPanelCommonData.setWorkshopCardHolderPreferredLanguage(efWorkshopIdentification.getCardHolderPreferredLanguage());
            } else {
                // With no identification at all, every identification field is blanked and the
                // workshop section hidden. Driver visibility is not touched in this branch.
                jPanelCommonData.setCardIssuingState("");
                jPanelCommonData.setCardIssuingAuthorityName("");
                jPanelCommonData.setCardNumber("");
                jPanelCommonData.setCardHolderName("");
                jPanelCommonData.setCardHolderBirthday("");
                jPanelCommonData.setCardGenerationType("");
                jPanelCommonData.setCardExpiryDate("");
                jPanelCommonData.setCardValidityBegin("");
                jPanelCommonData.setCardIssueDate("");
                jPanelCommonData.setCardHolderPreferredLanguage("");
                jPanelCommonData.setVisibleWorkshopData(false);
                jPanelCommonData.setWorkshopAddress("");
                jPanelCommonData.setWorkshopName("");
                jPanelCommonData.setWorkshopCardHolderName("");
                jPanelCommonData.setWorkshopCardHolderPreferredLanguage("");
            }
        } catch (Exception ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            jPanelCommonData.setCardIssuingState("");
            jPanelCommonData.setCardIssuingAuthorityName("");
            jPanelCommonData.setCardNumber("");
            jPanelCommonData.setCardHolderName("");
            jPanelCommonData.setCardHolderBirthday("");
            jPanelCommonData.setCardGenerationType("");
            jPanelCommonData.setCardExpiryDate("");
            jPanelCommonData.setCardValidityBegin("");
            jPanelCommonData.setCardIssueDate("");
            jPanelCommonData.setCardHolderPreferredLanguage("");
            jPanelCommonData.setWorkshopAddress("");
            jPanelCommonData.setWorkshopName("");
            jPanelCommonData.setWorkshopCardHolderName("");
            jPanelCommonData.setWorkshopCardHolderPreferredLanguage("");
        }

        try {
            // The condition short-circuits: the download file is only fetched when the card
            // reports having it. A last download of 0 or less counts as no download, which hides
            // the field.
            if (cardDataInterface.hasEfCardDownloadDriver() &&
                    cardDataInterface.getEfCardDownloadDriver() != null &&
                    cardDataInterface.getEfCardDownloadDriver().getLastDownload() > 0) {
                efCardDownloadDriver = cardDataInterface.getEfCardDownloadDriver();
                // Same conversion as the driver dates: the value times `1000L`, computed as a
                // long.
                jPanelCommonData.setLastCardDownload(getDateTime(efCardDownloadDriver.getLastDownload() * 1000L));
                jPanelCommonData.setVisibleLastDownload(true);
            } else {
                jPanelCommonData.setLastCardDownload("");
                jPanelCommonData.setVisibleLastDownload(false);
            }
        } catch (ParsingException ex) {
            GlobalData.getInstance().showInLogViewer(ex);
            jPanelCommonData.setLastCardDownload("");
            jPanelCommonData.setVisibleLastDownload(false);
        }

        try {
            // The licence section is shown only when the licence number is non-empty. An empty
            // number hides the section, just as a missing file does.
            if (cardDataInterface.hasEfDrivingLicenseInfo() &&
                    cardDataInterface.getEfDrivingLicenseInfo().getDrivingLicenceNumber().length() > 0) {
                efDrivingLicenseInfo = cardDataInterface.getEfDrivingLicenseInfo();
                jPanelCommonData.setDrivingLicenseAuthority(efDrivingLicenseInfo.getDrivingLicenceIssuingAuthorityName());
                jPanelCommonData.setDrivingLicenseIssuingNation(annex1bValueTranslation.getNationAlphaShort(efDrivingLicenseInfo.getDrivingLicenceIssuingAuthorityNation()));
                jPanelCommonData.setDrivingLicenseNumber(efDrivingLicenseInfo.getDrivingLicenceNumber());
                jPanelCommonData.setVisibleDrivingLicenseInfo(true);
            } else {
                jPanelCommonData.setDrivingLicenseAuthority("");
                jPanelCommonData.setDrivingLicenseIssuingNation("");
                jPanelCommonData.setDrivingLicenseNumber("");
                jPanelCommonData.setVisibleDrivingLicenseInfo(false);
            }
        } catch (ParsingException ex) {
            // A parsing error here blanks and hides only the licence section. The identification
            // and download data set above stay.
            GlobalData.getInstance().showInLogViewer(ex);
            jPanelCommonData.setDrivingLicenseAuthority("");
            jPanelCommonData.setDrivingLicenseIssuingNation("");
            jPanelCommonData.setDrivingLicenseNumber("");
            jPanelCommonData.setVisibleDrivingLicenseInfo(false);
        }
    }

    @Override
    public String getMainHeadline() {
        return translationInterface.getElementText("COMMON_DATA");
    }

    @Override
    public String[] getSubHeadlines() {
        // Returns a single empty sub-headline, so callers always get an array of length 1.
        String[] retVal = new String[1];
        retVal[0] = "";
        return retVal;
    }
}
