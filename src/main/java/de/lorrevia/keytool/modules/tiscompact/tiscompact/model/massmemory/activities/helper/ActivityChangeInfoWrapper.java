/*
 * Wraps a tachograph activity change record with its date, card number, midnight time and owning
 * block so that records can be sorted and compared. Ordering uses activity date first, then card
 * number, then the wrapped record's own ordering. Equality checks date, card number and midnight
 * time, and also compares each field of the two records when both are present.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper;

import de.lorrevia.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.lorrevia.devices.digitaltachograph.common.block.activities.blockparts.ActivityChangeInfo;
import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Implements a wrapper for the {@link ActivityChangeInfoIf}, because this
 * interface is not Comparable.
 */
public class ActivityChangeInfoWrapper implements Comparable<ActivityChangeInfoWrapper> {
    /**
     * compareTo casts this record to ActivityChangeInfo, so it must be that class whenever two
     * wrappers tie on date and card number.
     */
    public ActivityChangeInfoIf activityChangeInfo;
    public long midnightDateTime = 0;
    public long activityDate = 0;
    public long duration = 0;
    public String cardNumber = "";
    public ActivitiesBlock activityBlock;

    /** {@inheritDoc} */
    @Override
    public int compareTo(ActivityChangeInfoWrapper o) {
        Long l1 = new Long(activityDate);
        Long l2 = new Long(o.activityDate);
        // Numeric comparison of the dates; for example, 1000 against 2000 gives a negative result
        // whatever the card numbers are.
        int retVal = l1.compareTo(l2);

        if (retVal == 0) {
            // Tie-break on card number. The "" default keeps this from being null unless the field
            // is reassigned.
            retVal = cardNumber.compareTo(o.cardNumber);
        }
        if (retVal == 0) {
            ActivityChangeInfoIf compActivityChangeInfo = o.activityChangeInfo;
            // Last tie-break, reached only when date and card number are equal. It delegates to
            // the record class's own ordering.
            retVal = ((ActivityChangeInfo) activityChangeInfo).compareTo((ActivityChangeInfo) compActivityChangeInfo);
        }
        return retVal;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // obj is cast straight to a wrapper and its fields are read, so obj must be a non-null
        // ActivityChangeInfoWrapper.
        ActivityChangeInfoWrapper compActivity = (ActivityChangeInfoWrapper) obj;
        boolean retVal = (activityDate == compActivity.activityDate) && Objects.equals(cardNumber, compActivity.cardNumber)
                && (midnightDateTime == compActivity.midnightDateTime);
        ActivityChangeInfoIf compActivityChangeInfo = ((ActivityChangeInfoWrapper) obj).activityChangeInfo;
        // If either record is null, only the three plain fields decide equality.
        if (activityChangeInfo != null && compActivityChangeInfo != null) {
            retVal = retVal
                    & ((activityChangeInfo.isCardInserted() == compActivityChangeInfo.isCardInserted())
                            && (activityChangeInfo.isCoDriverSlotUsed() == compActivityChangeInfo.isCoDriverSlotUsed())
                            && (activityChangeInfo.isCrewDriving() == compActivityChangeInfo.isCrewDriving())
                            && (activityChangeInfo.isDriverSlotUsed() == compActivityChangeInfo.isDriverSlotUsed())
                            && (activityChangeInfo.getActivity() == compActivityChangeInfo.getActivity())
                            && (activityChangeInfo.getCardState() == compActivityChangeInfo.getCardState())
                            && (activityChangeInfo.getDrivingType() == compActivityChangeInfo.getDrivingType())
                            && (activityChangeInfo.getSlotUsed() == compActivityChangeInfo.getSlotUsed())
                            && (activityChangeInfo.getTimeOfChange() == compActivityChangeInfo.getTimeOfChange())
                            && (activityChangeInfo.isSingleDriving() == compActivityChangeInfo.isSingleDriving()));
        }
        return (retVal);
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Hashes exactly the three fields that equals always checks, so wrappers that are equal
        // get equal hashes.
        return Objects.hash(activityDate, cardNumber, midnightDateTime);
    }

    @Override
    public String toString() {
        // activityDate is formatted as epoch milliseconds in the default locale's date-time style.
        DateFormat sdf = SimpleDateFormat.getDateTimeInstance();
        return (sdf.format(new Date(activityDate)) + "\t" + cardNumber);
    }
}
