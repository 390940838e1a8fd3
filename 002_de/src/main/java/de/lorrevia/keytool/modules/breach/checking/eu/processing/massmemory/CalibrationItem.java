/*
 * Plain record of six numeric fields that sorts by the adjusted time timestamp + offset, while
 * equality and hashing take all six fields into account.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

class CalibrationItem implements Comparable {
    long timestamp = 0;
    long interval = 0;
    long marker = 0;
    int phase = 0;
    int flags = 0;
    int offset = 0;

    public int compareTo(Object o) {
        CalibrationItem cal = (CalibrationItem) o;

        // The sign of the difference between the two adjusted times gives -1, 0 or 1: timestamp
        // 100 with offset 5 against timestamp 103 with offset 0 yields sign(105 − 103) = 1. Items
        // with the same adjusted time compare as 0 even when other fields differ, so a TreeSet
        // keeps only the first one added.
        return (int) Math.signum(
                (double) (timestamp + offset - cal.timestamp - cal.offset));
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + offset;
        result = PRIME * result + phase;
        result = PRIME * result + flags;
        result = PRIME * result +
                (int) (marker ^ (marker >>> 32));
        result = PRIME * result +
                (int) (timestamp ^ (timestamp >>> 32));
        result = PRIME * result +
                (int) (interval ^ (interval >>> 32));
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
        final CalibrationItem other = (CalibrationItem) obj;
        if (offset != other.offset)
            return false;
        if (phase != other.phase)
            return false;
        if (flags != other.flags)
            return false;
        if (marker != other.marker)
            return false;
        if (timestamp != other.timestamp)
            return false;
        if (interval != other.interval)
            return false;
        return true;
    }
}
