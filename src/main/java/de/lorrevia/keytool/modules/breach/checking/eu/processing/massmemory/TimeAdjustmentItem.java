/*
 * Sort key for one time adjustment record, made of its time value and its position in the source
 * array. Ordering by time first and then by index keeps records with equal times apart in a
 * TreeSet, and equals and hashCode use the same two fields.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

class TimeAdjustmentItem implements Comparable {
    public int idx = 0;
    public long newDatevalue = 0L;

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + (int) (newDatevalue ^ (newDatevalue >>> 32));
        result = PRIME * result + idx;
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
        if (newDatevalue != other.newDatevalue)
            return false;
        if (idx != other.idx)
            return false;
        return true;
    }

    /**
     * separate by time value first and by position in list second
     */
    @Override
    public int compareTo(Object o) {
        // Any argument that is not a TimeAdjustmentItem makes this cast throw ClassCastException.
        TimeAdjustmentItem cal = (TimeAdjustmentItem) o;

        int byDate = Long.compare(newDatevalue, cal.newDatevalue);
        return byDate != 0 ? byDate : Integer.compare(idx, cal.idx);
    }

}
