/*
 * Groups three long date values and three int values; the ordering uses only the sum of
 * nextCalDate and idx, while equality and hashing compare all six fields.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing.massmemory;

class CalibrationItem implements Comparable {
	long nextCalDate = 0;
	long oldDate = 0;
	long newDate = 0;
	int k = 0;
	int l = 0;
	int idx = 0;

	public int compareTo(Object o) {
		CalibrationItem cal = (CalibrationItem) o;
		// Taking the sign of the difference as a double keeps a large long difference from being
		// cut into an int of the wrong sign. Items compare by the sum nextCalDate + idx, e.g.
		// (100, idx 2) and (101, idx 1) both give 102 and compare as 0.
		return (int) Math.signum((double) (nextCalDate + idx - cal.nextCalDate - cal.idx));
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + idx;
		result = PRIME * result + k;
		result = PRIME * result + l;
		result = PRIME * result + (int) (newDate ^ (newDate >>> 32));
		result = PRIME * result + (int) (nextCalDate ^ (nextCalDate >>> 32));
		result = PRIME * result + (int) (oldDate ^ (oldDate >>> 32));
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
		if (idx != other.idx)
			return false;
		if (k != other.k)
			return false;
		if (l != other.l)
			return false;
		if (newDate != other.newDate)
			return false;
		if (nextCalDate != other.nextCalDate)
			return false;
		if (oldDate != other.oldDate)
			return false;
		return true;
	}

}
