package de.lorrevia.keytool.gui.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel containing an activities diagram by user name
 */
public class ActivityChartByOwner extends ActivityChart {
	private static final long serialVersionUID	= 7549376626498192318L;
	
	/** current user name */
	private String currentOwner;
	
	/** index of the current user name in the owners list */
	private int ownerIndex	= 0;

		// list of users names
	private ArrayList<String> owners;
			// list of activities for all users
	private ArrayList<ActivityPoint> allActivities;
	

		
	/**
	 * Constructs the graph (user)
	 * @param date the date to display in the graph
	 * @param cardOwnerList the list of card owners
	 * @param activities the activities list (all card owners)
	 * @param tooltips the tooltips list
	 */
	public ActivityChartByOwner(Date date, ArrayList<String> cardOwnerList, ArrayList<ActivityPoint> activities, ArrayList<ActivityTooltip> tooltips) {
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(500, 137));
		
		// get texts
		this.tooltips									= tooltips;
		
        // create panels and buttons
		chart											= new ChartPanel();
		chart.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, borderColor));
		JPanel centralPanel							= new JPanel(new BorderLayout());
		centralPanel.setBackground(Color.WHITE);
		centralPanel.add(createIcons(), BorderLayout.WEST);
		centralPanel.add(chart);
		createButtons();

		// add panels to the layout
		add(leftBtn, BorderLayout.WEST);
		add(centralPanel, BorderLayout.CENTER);
		add(rightBtn, BorderLayout.EAST);		
		add(bottomPanel, BorderLayout.PAGE_END);

		// set activities
		if (activities != null)
		{
			setModel(date,cardOwnerList, activities);
		}
		
		// set the GMT time zone
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		secondsDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	
	/**
	 * Sets the graph model
	 * @param cardOwnerList the list of card owners
	 * @param activities all the activities (not filtered)
	 */
	@SuppressWarnings("unchecked")
	public void setModel(Date date, ArrayList<String> cardOwnerList, ArrayList<ActivityPoint> activities) {
		
        // The day is cut back to 00:00:00.000 in the calendar's own time zone before it is handed
        // to setMinAndMax.
        currentCalendar.setTime(date);

        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
               
		owners						= cardOwnerList;
		// cardOwnerList must be non-null and non-empty. An empty list throws here, before the
		// activities null check runs.
		currentOwner				= cardOwnerList.get(0);
		findOwnerIndex();
		
		if (activities == null) {
			throw new IllegalArgumentException("Null 'activities' argument");
		}
		allActivities				= activities;
		
		// Until filterActivitiesByOwner runs below, this briefly holds every owner's points.
		this.activities				= activities;
		
		extendedActivities			= true;
		setMinAndMax(currentCalendar);
		
		filterActivitiesByOwner();
				
		updateButtons();
		
		calculateDurations();
		
		chart.repaint();
	}
	
	/**
	 * Displays the activities of the next user (right button)
	 */
	private void showNextOwner() {
		// This is reached only while rightBtn is enabled, which updateButtons allows only before
		// the last owner. Otherwise the index would run past the end of the list.
		currentOwner	= owners.get(++ownerIndex);
		
		filterActivitiesByOwner();
		fireEvent(CMD_INCREASED);
	}


	/**
	 * Displays the activities of the previous user (left button)
	 */
	private void showPreviousOwner() {
		currentOwner	= owners.get(--ownerIndex);
		filterActivitiesByOwner();
		fireEvent(CMD_DECREASED);
	}

	
	/**
	 * Filters the activities list by user (updates {@link #activities})
	 */
	private void filterActivitiesByOwner() {
		ArrayList<ActivityPoint> activitiesTmp		= new ArrayList<ActivityPoint>();
		for (ActivityPoint point : allActivities) {
			// Every element of allActivities must be an ActivityPointByOwner with a non-null
			// owner. A null currentOwner yields an empty list.
			if ((currentOwner != null) && (((ActivityPointByOwner) point).getOwner().equals(currentOwner))) {
				activitiesTmp.add(point);
			}
		}
		activities									= activitiesTmp;
	}

	
	/**
	 * Reacts to button clicks with 2 buttons
	 * @param e ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(leftBtn)) {
			showPreviousOwner();
			chart.repaint();
		} else if (e.getSource().equals(rightBtn)) {
			showNextOwner();
			chart.repaint();
		}
		// This runs for any action event, including sources that are neither button.
		updateButtons();
		calculateDurations();
	}
	


	/**
	 * Enables or disables the buttons (left and right)
	 */
	private void updateButtons() {
		if ((owners != null) && (currentOwner != null) && (owners.size() > 0))
		{
			// Names are compared with equals, so a name that appears twice in owners enables or
			// disables both buttons alike.
			leftBtn.setEnabled(!owners.get(0).equals(currentOwner));
			rightBtn.setEnabled(!owners.get(owners.size() - 1).equals(currentOwner));
		}
		else
		{
			leftBtn.setEnabled(false);
			rightBtn.setEnabled(false);
		}
	}


	/**
	 * Returns the current user name
	 * @return the current user name
	 */
	public String getOwner()
	{
		return currentOwner;
	}
	
	
	/**
	 * Sets the current user name
	 * @param owner The user name to set
	 */
	public void setOwner(String owner)
	{
		currentOwner	= owner;
		
		// The index is updated first so that next and previous continue from the owner just set.
		findOwnerIndex();
		filterActivitiesByOwner();
		setMinAndMax(currentCalendar);
		updateButtons();
		calculateDurations();
		chart.clearZooming();
		chart.repaint();
	}
	
	/**
	 * Updates {@link #ownerIndex}
	 */
	private void findOwnerIndex() {		
		// currentOwner must be non-null. A name that is not in owners leaves ownerIndex at its old
		// value.
		for (int i = 0; i < owners.size(); ++i)
		{
			if (currentOwner.equals(owners.get(i)))
			{
				ownerIndex	= i;
				break;
			}
		}
	}
}
