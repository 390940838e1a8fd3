/*
 * Holds one table row built from a company activity record, with times already converted to Date
 * and the vehicle text already combined. The constructor also turns the activity type into four
 * flags. Instances compare by activity time.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview;

import java.util.Date;

class CompanyData implements Comparable<CompanyData> {

    public String controllNo = "";
    public int controllType = 0;
    public Date controllTime = new Date(0);
    public int cardType = 0;
    public int cardIssuingMemberstate = 0;
    public String cardNumber = "";
    public String vehicleRegistrationNumber = "";
    public Date controldownloadPeriodBegin = new Date(0);
    public Date controldownloadPeriodEnd = new Date(0);
    public boolean cardDownload = false;
    public boolean vuDownload = false;
    public boolean vuLockIn = false;
    public boolean vuLockOut = false;

    public CompanyData(
            String controllNo,
            int controllType,
            Date controllTime,
            int cardType,
            int cardIssuingMemberstate,
            String cardNumber,
            String vehicleRegistrationNumber,
            Date controldownloadPeriodBegin,
            Date controldownloadPeriodEnd) {
        this.controllNo = controllNo;
        this.controllType = controllType;
        this.controllTime = controllTime;
        this.cardType = cardType;
        this.cardIssuingMemberstate = cardIssuingMemberstate;
        this.cardNumber = cardNumber;
        this.vehicleRegistrationNumber = vehicleRegistrationNumber;
        this.controldownloadPeriodBegin = controldownloadPeriodBegin;
        this.controldownloadPeriodEnd = controldownloadPeriodEnd;
        // Only type 1 to 4 sets a flag, and at most one of them. Any other type leaves all four
        // false.
        this.cardDownload = (controllType == 1);
        this.vuDownload = (controllType == 2);
        this.vuLockIn = (controllType == 3);
        this.vuLockOut = (controllType == 4);
    }

    /**
     * Orders rows by activity time, earliest first, using Date's natural order.
     */
    @Override
    public int compareTo(CompanyData o) {
        return controllTime.compareTo(o.controllTime);
    }
}
