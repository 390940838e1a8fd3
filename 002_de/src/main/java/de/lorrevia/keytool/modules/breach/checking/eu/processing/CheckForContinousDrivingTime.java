/*
 * Checks continuous driving: driving is summed across drives until breaks worth 45 minutes reset
 * it. When one more drive would push the total past 4.5 hours plus the configured tolerance, an
 * inner loop consumes further items until the break is taken or a shift end is read. It then
 * records one breach graded C1 to C3 by the driving total. A shift-end rest clears both counters.
 * Tolerances come from InspectionConfig, and swiss mode also counts any break of 15 minutes or
 * more.
 */
package de.lorrevia.keytool.modules.breach.checking.eu.processing;

import de.lorrevia.keytool.gui.translation.Translation;
import de.lorrevia.keytool.modules.breach.checking.common.ActivityItem;
import de.lorrevia.keytool.modules.breach.checking.common.BreachItem;
import de.lorrevia.keytool.modules.breach.common.InspectionConfig;
import de.lorrevia.keytool.modules.breach.resources.TranslationBreach;

import java.util.ArrayList;
import java.util.TreeSet;

public class CheckForContinousDrivingTime extends CheckForBreaches{
	/**
	 * Both tolerances are seconds and are replaced by InspectionConfig values in the constructor.
	 */
	private long drivingTolerance = 300;
	private long breakTolerance = 300;
	private boolean swissMode = false;

	public CheckForContinousDrivingTime(ArrayList activities, Translation translation, TreeSet breaches, TreeSet exceptions, InspectionConfig inspectionConfig, boolean swissMode) {
		super(activities, translation, breaches, exceptions, inspectionConfig);
		drivingTolerance = inspectionConfig.getContinousDrivingTime();
		breakTolerance = inspectionConfig.getContinousRestTime();
		this.swissMode = swissMode;
	}

	/**
	 * Checks the continuous driving time: driving longer than 4.5 hours
	 * (plus tolerance) without breaks adding up to 45 minutes is a breach.
	 * Breaks shorter than 15 minutes are ignored; a break between 15 and 30
	 * minutes only counts as the first part of a split break.
	 */
	@Override
	public void check() {
		if (activities.size() <= 0){
			return;
		}
		long tolTempDuration = 0;
		int i = 0;
		// skip everything before the first driving activity
		for (i = 0; i < activities.size(); i++){
			if (((ActivityItem)activities.get(i)).isDrive()){
				break;
			}
		}
		
		long durationOfDriving = 0;
		long durationOfBreak = 0;
		long tempDuration = 0;
		long startActivity = 0;
		//Handle all driving activities to find out, when breach happend
		for(; i < activities.size(); i++){
			ActivityItem myActivityItem =   (ActivityItem)activities.get(i);
			startActivity  = myActivityItem.getStart();
			tempDuration = myActivityItem.getDuration();
			
			if (myActivityItem.isDrive()){
				
				// Example with drivingTolerance 300: 14400 s driven plus a 2400 s drive is 16800,
				// minus 300 is 16500 > 16200, so the else branch runs.
				if ((durationOfDriving + tempDuration) - drivingTolerance <= fourHalfHours){// 4.5stunden tol
					durationOfDriving += tempDuration;
					tempDuration = 0;
				}else{
					long breachTime = 0;
					// Breaks within breakTolerance of 45 minutes count as taken, so no breach is
					// written and driving restarts below.
					if (durationOfBreak + breakTolerance < fortyFiveMinutes){
						// Time of the breach: the start of this drive plus the allowance left
						// before it. Example: 14400 s already driven gives start + 1800.
						breachTime = myActivityItem.getStart() + (fourHalfHours - durationOfDriving);
						
						//continue until the required break has been taken or the shift ends,
						//summing up the driving and break activities on the way
						boolean wasIn = false;
						// The first pass reads the current drive again, so its duration is added
						// here. The shift-end test looks at the item read in the previous pass, so
						// a shift-end item is still summed before the loop stops.
						while(i < activities.size() && durationOfBreak < fortyFiveMinutes && !myActivityItem.isShiftEnd()) {
							wasIn = true;
							myActivityItem =   (ActivityItem)activities.get(i);
							tempDuration = myActivityItem.getDuration();
							if(myActivityItem.isDrive()){
								durationOfDriving += tempDuration;
								tempDuration = 0;
							}else if(myActivityItem.isRest() || myActivityItem.isAvail()){
								tolTempDuration = tempDuration + breakTolerance;
								// Tolerance is added before the test, as in the outer loop. In swiss
								// mode, any break of 15 min or more counts.
								if(tolTempDuration >= halfHour || 
									(tolTempDuration >= quarterHour && tolTempDuration < halfHour && durationOfBreak == 0) ||
									(tolTempDuration >= quarterHour && swissMode)){
									
									durationOfBreak += tempDuration;
									tempDuration = 0;
								}
							}
							i++;
						}
						// The inner loop leaves i on the first unread item; stepping back lets the
						// outer for's i++ land on it instead of skipping it.
						if(wasIn){
							i--;
						}
						
						String shortDescription = "";
						String code = "";
						// Graded by total driving. Example: 19000 s is below 21600 but not below
						// 18000, so C2, with 19000 - 16200 = 2800 s reported as excess.
						if(durationOfDriving < fiveHours){
							shortDescription = TranslationBreach.translate("C1_701_SHORT");
							code = "C1";
						}else if(durationOfDriving < sixHours){
							shortDescription = TranslationBreach.translate("C2_701_SHORT");
							code = "C2";
						}else{
							shortDescription = TranslationBreach.translate("C3_701_SHORT");
							code = "C3";
						}
						shortDescription = BreachItem.formatDescriptionWithDates(shortDescription, durationOfDriving - fourHalfHours, 0, 0, 0, 0, true);
						BreachItem breachItem = new BreachItem(breachTime, code, TranslationBreach.translate("C1_701_TITLE"), shortDescription,TranslationBreach.translate("C1_701_DESCR"));
						breaches.add(breachItem);
					}
					// With no breach branch, tempDuration still holds this drive's full length, so
					// the new driving period starts with it.
					durationOfDriving = tempDuration;
					durationOfBreak = 0;
					
					// One drive longer than 4.5 h plus tolerance is a breach on its own, timed 4.5
					// h after that drive's start.
					if(durationOfDriving > fourHalfHours + drivingTolerance){
						breachTime = startActivity + fourHalfHours;
						String shortDescription = "";
						String code = "";
						if(durationOfDriving < fiveHours){
							shortDescription = TranslationBreach.translate("C1_701_SHORT");
							code = "C1";
						}else if(durationOfDriving < sixHours){
							shortDescription = TranslationBreach.translate("C2_701_SHORT");
							code = "C2";
						}else{
							shortDescription = TranslationBreach.translate("C3_701_SHORT");
							code = "C3";
						}
						shortDescription = BreachItem.formatDescriptionWithDates(shortDescription, durationOfDriving - fourHalfHours, 0, 0, 0, 0, true);
						BreachItem breachItem = new BreachItem(breachTime, code, TranslationBreach.translate("C1_701_TITLE"), shortDescription,TranslationBreach.translate("C1_701_DESCR"));
						breaches.add(breachItem);
						breaches.add(breachItem);
						durationOfDriving = 0;
					}
					
				}
			
				
			}else if(myActivityItem.isRest() || myActivityItem.isAvail()){
				// A shift-end rest resets both counters however short it is.
				if(myActivityItem.isShiftEnd()){
					durationOfDriving = 0;
					durationOfBreak = 0;
				}else{
					tolTempDuration = breakTolerance + tempDuration;
					// Tolerance is added before the test. Example with 300 s tolerance: a 700 s
					// rest becomes 1000 and counts only as the first part; a 1500 s rest becomes
					// 1800 and always counts.
					if (tolTempDuration >= halfHour || (tolTempDuration >= quarterHour && tolTempDuration < halfHour && durationOfBreak == 0)){
						durationOfBreak += tempDuration;
						}
				}
				// Once 45 minutes of break are reached, the driving counter restarts at zero.
				if(durationOfBreak >= fortyFiveMinutes){
					durationOfDriving = 0;
					durationOfBreak = 0;
				}
			}
		}
	}
}
