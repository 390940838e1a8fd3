package de.lorrevia.keytool.modules.breach.checking.eu.processing;

/**
 * The Class OutOfScopeItem is used to store the times for out-of-scope periods
 * internally.
 */
class OutOfScopeItem implements Comparable
{
    /**
     * Is it a begin or end of an out-of-scope item.
     */
    public boolean flagged = false;

    /**
     * Start/stop time of out-of-scope item.
     */
    public long time = 0;

    /**
     * Compare items.
     *
     * @param outOfScope
     *            the out of scope item to compare with
     * @return the int
     */
    public int compareItems(final OutOfScopeItem outOfScope)
    {
        int retVal;

        if(time < outOfScope.time)
        {
            retVal = -1;
        }
        else if(time > outOfScope.time)
        {
            retVal = +1;
        }
        else
        {
            // At equal time, flagged items sort first. A flagged and an unflagged item at the same
            // time compare unequal, so a TreeSet keeps both.
            if(flagged && !outOfScope.flagged)
            {
                retVal = -1;
            }
            else if(!flagged && outOfScope.flagged)
            {
                retVal = +1;
            }
            else
            {
                retVal = 0;
            }
        }
        return retVal;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }
        final OutOfScopeItem other = (OutOfScopeItem) obj;
        if(flagged != other.flagged)
        {
            return false;
        }
        if(time != other.time)
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int PRIME = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = PRIME * result + (flagged ? 1231 : 1237);
        result = PRIME * result + (int) (time ^ (time >>> 32));
        return result;
    }

    @Override
    public int compareTo(final Object o)
    {
        // Throws ClassCastException for anything but an OutOfScopeItem.
        return compareItems((OutOfScopeItem) o);
    }
}
