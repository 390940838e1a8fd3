package de.lorrevia.keytool.modules.breach;

import com.jidesoft.combobox.DefaultDateModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Date model built from a list of Long timestamps in seconds. It limits the chooser to the months
 * from the earliest to the latest entry.
 */
public class BreachDateModel extends DefaultDateModel {
	private ArrayList dates=null;
	private Long maxTime=null;


	public BreachDateModel(ArrayList dateList) {
		super();
		this.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.dates = dateList;
		maxTime = findMaxTime();

		//Set max
		Calendar calendar=Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(maxTime);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		if (calendar.getTimeInMillis() != 0)
			setMaxDate(calendar);
		else
			setMaxDate(Calendar.getInstance());

		//Set min
		calendar.setTimeInMillis(findMinTime());
		// The minimum is the first day of the earliest entry's month, e.g. an entry on 15 March
		// gives 1 March.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		if (!dateList.isEmpty() && calendar.getTimeInMillis() != Long.MAX_VALUE) {
			if (getMaxDate() != null)
				setMinDate(calendar);
		}
		else{
			// No date in list
			Calendar cal = Calendar.getInstance();
			setMaxDate(cal);
			setMinDate(cal);
		}
	}


	private Long findMinTime() {
		Long minDate = Long.MAX_VALUE;
		long tmpDate;
		for (Iterator iter = dates.iterator(); iter.hasNext();){
			// Entries are seconds, so multiplying by 1000 gives milliseconds.
			tmpDate = ((Long) iter.next()).longValue()*1000;
			if (tmpDate < minDate) {
				minDate = tmpDate;
			}
		}
		return minDate;
	}


	private Long findMaxTime() {
		Long maxDate = (long) 0;
		long tmpDate;
		for (Iterator iter = dates.iterator(); iter.hasNext();){
			tmpDate = ((Long) iter.next()).longValue()*1000;
			if (tmpDate > maxDate) {
				maxDate = tmpDate;
			}
		}
		return maxDate;
	}


	public Long getMaxTime(){
		return maxTime;
	}


	/**
	 * Checks if the date with given date time exists in the model. The costume
	 * model handles only dates without time, therefore all times from the given
	 * date will be ignored.
	 * 
	 * @param date
	 * @return
	 */
	public boolean hasDate(Date date) {
		long startOfDate;
		long tmpDate;
		for (Iterator iter = dates.iterator(); iter.hasNext();){
			tmpDate = ((Long) iter.next()).longValue();
			// Reset old time in seconds (get start of day)
			startOfDate = tmpDate - (tmpDate % (24 * 3600));
			// If new time is again at start of day, then they are the same day!
			if ((startOfDate*1000) == date.getTime()) {
				return true;
			}
		}
		return false;
	}
}
