/*
 * Wraps a tachograph activity change with its card number and day offsets so that changes can be
 * sorted by time. Ordering uses midnight plus activity date, then the change's index.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;

class ActivityChangeInfoWrapper implements Comparable<ActivityChangeInfoWrapper> {
  public ActivityChangeInfoIf activityChangeInfo;

  public String cardNumber;

  public long midnightDateTime;

  public long activityDate;

  public int compareTo(ActivityChangeInfoWrapper activityChangeInfoWrapper) {
    int retVal = 0;
    // The sort key is the sum of the two values, for example 86400 + 3600 = 90000.
    Long l1 = new Long(this.midnightDateTime + this.activityDate);
    Long l2 = new Long(activityChangeInfoWrapper.midnightDateTime + activityChangeInfoWrapper.activityDate);
    retVal = l1.compareTo(l2);
    // Equal times with equal change values compare as equal whatever their index. Differing values
    // fall back to index order.
    if (retVal == 0 && this.activityChangeInfo.getActivityChangeInfoValue() != activityChangeInfoWrapper.activityChangeInfo.getActivityChangeInfoValue()) {
      if (this.activityChangeInfo.getIndex() < activityChangeInfoWrapper.activityChangeInfo.getIndex()) {
        retVal = -1;
      } else if (this.activityChangeInfo.getIndex() > activityChangeInfoWrapper.activityChangeInfo.getIndex()) {
        retVal = 1;
      } 
    } 

    return retVal;
  }
}
