/*
 * Holds one shift's boundaries in epoch seconds, its closing rest duration and its flags. It works
 * out how much of that closing rest falls before a given time, and formats the shift as a short
 * date range.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Shifts {

    public boolean startsNewShift = false;  // Shift-Start
    public boolean endsShift = false;                  // Shift-Ende
    public long startTime = 0;
    public long endTime = 0;
    public long restDuration = 0;                         // rest duration at end of shift
    public boolean split = false;
    public ActivityItem activityItem;

    /**
     * The rest occupies endTime - restDuration to endTime. For example, with endTime 1000 and
     * restDuration 300, a border of 800 gives 100, a border of 600 gives 0, and 1000 or later
     * gives 300.
     */
    public long getDurationUntil(long utcBorder) {
        long retVal = restDuration;
        if(utcBorder < (endTime - restDuration)) {
            retVal = 0;
        } else {
            if(utcBorder < endTime) {
                retVal = utcBorder - endTime + restDuration;
            }
        }
        return retVal;
    }

    @Override
    public String toString(){
    	DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
    	return "Shift " + df.format(new Date(this.startTime*1000)) + " - "+ df.format(new Date(this.endTime*1000)); 
    }
}
