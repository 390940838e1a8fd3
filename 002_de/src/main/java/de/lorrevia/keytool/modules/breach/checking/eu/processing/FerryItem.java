/*
 * Holds one ferry-related period as start and end times in epoch seconds. Items order by start
 * time, then by end time, so they can sit in sorted collections. Equality and hash code use the
 * same two fields, so items that compare as 0 are also equal.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The Class FerryItem is used internally to store ferry related periods.
 */
class FerryItem implements Comparable
{
    /**
     * Default-locale date-time format used only by toString, which switches it to UTC before each
     * use.
     */
    DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
    
    /**
     * Ending time of the ferry item.
     */
    long endTime = 0;
    /**
     * Starting time of the ferry item.
     */
    long startTime = 0;

    /**
     * Compare items.
     *
     * @param ferryItem the ferry item to compare with
     * @return the int
     */
    public int compareItems(final FerryItem ferryItem)
    {
        int retVal;

        // Start time decides first, and end time only breaks ties: start 100 with end 200 sorts
        // before start 100 with end 300.
        if(startTime < ferryItem.startTime)
        {
            retVal = -1;
        }
        else if(startTime > ferryItem.startTime)
        {
            retVal = +1;
        }
        else
        {
            if(endTime < ferryItem.endTime)
            {
                retVal = -1;
            }
            else if(endTime > ferryItem.endTime)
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
        final FerryItem other = (FerryItem) obj;
        if(startTime != other.startTime)
        {
            return false;
        }
        if(endTime != other.endTime)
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
        result = PRIME * result + (int) (startTime ^ (startTime >>> 32));
        result = result + PRIME * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Times are held in seconds, so they are multiplied by 1000 for Date's milliseconds.
        return "Start: " + dateFormat.format(new Date(startTime * 1000)) + "\tEnd: "
                + dateFormat.format(new Date(endTime * 1000));
    }

    @Override
    public int compareTo(final Object o)
    {
        // The cast throws ClassCastException when given anything other than a FerryItem.
        return compareItems((FerryItem) o);
    }
}
