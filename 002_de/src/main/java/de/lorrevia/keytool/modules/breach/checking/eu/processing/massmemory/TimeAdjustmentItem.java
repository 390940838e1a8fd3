/*
 * Sort key for time adjustment records, pairing an adjustment time with the record's array
 * position. compareTo, equals and hashCode all use both fields, so two records with the same time
 * stay distinct in a TreeSet.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

class TimeAdjustmentItem implements Comparable {
  public int index = 0;
  public long timeValue = 0;
  
  @Override
  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    result = PRIME * result + (int) (timeValue ^ (timeValue >>> 32));
    result = PRIME * result + index;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    final TimeAdjustmentItem other = (TimeAdjustmentItem) obj;
    if (timeValue != other.timeValue)
      return false;
    if (index != other.index)
      return false;
    return true;
  }

  @Override
  public int compareTo(Object o) {
    TimeAdjustmentItem cal = (TimeAdjustmentItem)o;
    // order by time value, then by index, so only items that are equal compare as zero.
    int c = Long.compare(timeValue, cal.timeValue);
    return c != 0 ? c : Integer.compare(index, cal.index);
  }
}
