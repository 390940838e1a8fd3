/*
 * Marks an instant in the utc field as either the start or the end of a span and orders such
 * instants by time. Equality and hashing use the same two fields as the ordering, so compareTo
 * returns 0 exactly when equals is true.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

class OutOfScopeItem implements Comparable<OutOfScopeItem> {
	public boolean isStart = false;
	public long utc = 0l;

	public int compareTo(OutOfScopeItem outOfScope) {
		int retVal;

		if (utc < outOfScope.utc) {
			retVal = -1;
		} else if (utc > outOfScope.utc) {
			retVal = 1;
		} else if (isStart == true && outOfScope.isStart != true) {
			retVal = -1;
		} else if (isStart != true && outOfScope.isStart == true) {
			retVal = 1;
		} else {
			retVal = 0;
		}

		return retVal;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final OutOfScopeItem other = (OutOfScopeItem) obj;
		if (isStart != other.isStart)
			return false;
		if (utc != other.utc)
			return false;
		return true;
	}

	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + (isStart ? 1231 : 1237);
		result = PRIME * result + (int) (utc ^ (utc >>> 32));
		return result;
	}
}
