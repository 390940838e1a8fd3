package de.lorrevia.keytool.gui.components;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.ControlCardSummaryDataProvider.ShiftFromTo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel containing an activities diagram by shift.
 */
public class ActivityChartByShift extends ActivityChart {
	private static final long serialVersionUID	= 2202454641788411882L;
	
	/** current shift */
	private ShiftFromTo currentShift;
	
			// index of the current shift in the shifts list 
	private int shiftIndex				= 0;

		// list of shifts
	private ArrayList<ShiftFromTo> shifts;
			// list of all activities (all shifts)
	private ArrayList<ActivityPoint> allActivities;


		
	/**
	 * Constructs the graph (shift)
	 * @param shiftList the shifts list
	 * @param activities the activities list (all shifts)
	 * @param tooltips the tooltips list
	 */
	public ActivityChartByShift(ArrayList<ShiftFromTo> shiftList, ArrayList<ActivityPoint> activities, ArrayList<ActivityTooltip> tooltips) {
		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(500, 137));
		
		// get texts
		this.tooltips									= tooltips;
		
        // create panels and buttons
		chart											= new ChartPanelByShift();
		chart.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, borderColor));
		JPanel centralPanel							= new JPanel(new BorderLayout());
		centralPanel.setBackground(Color.WHITE);
		centralPanel.add(createIcons(), BorderLayout.WEST);
		centralPanel.add(chart);
		bottomPanel									= new BottomPanelByShift();
		createButtons();

		// add panels to the layout
		add(leftBtn, BorderLayout.WEST);
		add(centralPanel, BorderLayout.CENTER);
		add(rightBtn, BorderLayout.EAST);		
		add(bottomPanel, BorderLayout.PAGE_END);

		// update model
		if (activities != null)
		{
			setModel(shiftList, activities);
		}
		
		// set the GMT time zone
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		secondsDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	
	/**
	 * Sets the graph model
	 * @param shiftList	The list of shifts
	 * @param activities The list of activities (all shifts)	
	 */
	@SuppressWarnings("unchecked")
	public void setModel(ArrayList<ShiftFromTo> shiftList, ArrayList<ActivityPoint> activities) {

		if ((shiftList != null) && (shiftList.size() > 0))
		{
			// The last shift in the list is shown first. A null or empty list leaves the shift,
			// the shift list and the range unchanged.
			currentShift				= shiftList.get(shiftList.size() - 1);
			shifts						= shiftList;
			findShiftIndex();
			setMinAndMax(currentShift);
		}
		
		if (activities == null) {
			throw new IllegalArgumentException("Null 'activities' argument");
		}
		allActivities					= activities;
		
		this.activities				= activities;
		
		extendedActivities			= true;
		filterActivitiesByShift();
				
		updateButtons();
		
		chart.repaint();
	}
	
	
	/**
	 * Sets the minimum and maximum dates on the X axis (2 hours before and after the shift's start/end dates).
	 * @param shift The shift to use to set x axis size
	 */
	protected void setMinAndMax(ShiftFromTo shift) {
		// Example: a shift from 06:00 to 14:00 gives xMin 04:00 and xMax 16:00. currentCalendar is
		// left at the shift end plus 2 hours.
		Calendar calendar			= new GregorianCalendar();
		calendar.setTime(shift.getDateFrom());
		calendar.add(Calendar.HOUR_OF_DAY, -2);
		xMin				= calendar.getTimeInMillis();
		currentCalendar.setTime(shift.getDateTo());
		currentCalendar.add(Calendar.HOUR_OF_DAY, 2);
		xMax				= currentCalendar.getTimeInMillis();
		// The day range of the chart is copied only once the chart exists.
		if (chart != null)
		{
			chart.xMinDay	= xMin;
			chart.xMaxDay	= xMax;
		}
	}


	/**
	 * Displays the next shift's activities
	 */
	private void showNextShift() {
		currentShift	= shifts.get(++shiftIndex);
		setMinAndMax(currentShift);
		filterActivitiesByShift();
		fireEvent(CMD_INCREASED);
	}


	/**
	 * Displays the previous shift's activities
	 */
	private void showPreviousShift() {
		currentShift	= shifts.get(--shiftIndex);
		setMinAndMax(currentShift);
		filterActivitiesByShift();
		fireEvent(CMD_DECREASED);
	}

	
	/**
	 * Updates the index of the shift currently displayed.
	 */
	private void findShiftIndex() {
		for (int i = 0; i < shifts.size(); ++i)
		{
			// Shifts are matched by start time only. If none matches, shiftIndex keeps its old
			// value.
			if (currentShift.getDateFrom().getTime() == shifts.get(i).getDateFrom().getTime())
			{
				shiftIndex				= i;
				break;
			}
		}
	}

	/**
	 * Removes the activities that don't belong to the current shift.  
	 */
	private void filterActivitiesByShift() {
		ArrayList<ActivityPoint> activitiesTmp		= new ArrayList<ActivityPoint>();
		for (ActivityPoint point : allActivities) {
			ActivityPointExtended pointExt	= (ActivityPointExtended) point;
			// Keeps points that start inside [xMin, xMax) or that overlap the range. With a range
			// of 04:00 to 16:00, a point from 03:00 to 05:00 passes the second test. This depends
			// on xMin and xMax, so setMinAndMax must run first. Every point must be an
			// ActivityPointExtended with an end date.
			if ((currentShift != null) && (
					((pointExt.getDateLong() >= xMin) && (pointExt.getDateLong() < xMax)) 
					||
					((pointExt.getEndDateLong() > xMin) && (pointExt.getDateLong() <= xMax)))) {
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
			showPreviousShift();
			chart.repaint();
		} else if (e.getSource().equals(rightBtn)) {
			showNextShift();
			chart.repaint();
		}
		updateButtons();
	}
	


	/**
	 * Enables or disables the buttons (left and right)
	 */
	private void updateButtons() {
		if ((shifts != null) && (currentShift != null) && (shifts.size() > 0))
		{
			// Here shifts are compared with equals, while findShiftIndex compares start times.
			leftBtn.setEnabled(!shifts.get(0).equals(currentShift));
			rightBtn.setEnabled(!shifts.get(shifts.size() - 1).equals(currentShift));
		}
		else
		{
			leftBtn.setEnabled(false);
			rightBtn.setEnabled(false);
		}
	}


	/**
	 * Returns the current shift.
	 * @return The current shift.
	 */
	public ShiftFromTo getShift()
	{
		return currentShift;
	}
	
	
	/**
	 * Sets the current shift.
	 * @param shift The shift to set
	 */
	public void setShift(ShiftFromTo shift)
	{
		currentShift	= shift;
		// The range has to be set before filtering, because the filter reads xMin and xMax.
		setMinAndMax(currentShift);
		findShiftIndex();
		filterActivitiesByShift();
		updateButtons();
		chart.clearZooming();
		chart.repaint();
	}

	/**
	 * Chart that draws the shift's start and end as marker lines.
	 */
	protected class ChartPanelByShift extends ChartPanel {
		private static final long serialVersionUID = 2105706953448565725L;
		
		protected ChartPanelByShift()
		{
			super();
		}
		
		
		/**
		 * Draws the grid (at the back of the diagram)
		 * @param g the Graphics object
		 */
		@Override
		protected void drawBorders(Graphics g) {
			g.setColor(borderColor);
			int x0				= 0;
			
			int tmpY;
			// draw the 4 horizontal grid lines
			for (int i = 1; i < 5; ++i)
			{
				tmpY		= y + i * rowHeight;
				g.drawLine(x0, tmpY, x0 + w, tmpY);
			}
			
			g.setColor(midnightColor);
			if (currentShift != null)
			{
				// shift's start date/time
				if ((xMin < currentShift.getDateFrom().getTime()) && (xMax > currentShift.getDateFrom().getTime()))
				{
					int midnightX	= xChartToScreen(currentShift.getDateFrom().getTime());
					drawMidnightLine(g, midnightX, y, midnightX, y + h);
				}
				
				// shift's end date/time
				if ((xMin < currentShift.getDateTo().getTime()) && (xMax > currentShift.getDateTo().getTime()))
				{
					int midnightX	= xChartToScreen(currentShift.getDateTo().getTime());
					drawMidnightLine(g, midnightX, y, midnightX, y + h);
				}
			}
		}
			
		
		/**
		 * Allows zooming and unzooming the activities graph.
		 * Shift: at zoom level 0, resets the range to the shift (start/end dates).
		 * @param e MouseWheelEvent
		 */
		@Override
		public synchronized void mouseWheelMoved(MouseWheelEvent e) {
			// With nothing to show, the wheel is ignored and no event is fired.
			if ((activities == null) || (activities.isEmpty()))
			{
				return;
			}
			Point p						= e.getPoint();
			
			String zoomUnzoom			= CMD_ZOOM_0;

			// Scrolling out with no zoom history resets the range to the shift plus its margins,
			// and fires CMD_ZOOM_0.
			if (e.getUnitsToScroll() > 0 && zoomList.isEmpty()) {
				// mouse at 0 zoom: restore initial min and max
				setMinAndMax(currentShift);
			}
			else if (e.getUnitsToScroll() < 0) {
				// zoom
				if (zoomList.size() >= MAX_ZOOM_LEVEL) {
					return;
				}
				
				// The range is halved around the mouse position. Example: a 12 h range with the
				// mouse at a quarter of the width gives xDiff 6 h, so xMin gains 1.5 h and xMax
				// loses 4.5 h. The time under the mouse stays at xMin + 3 h.
				double left				= ((double) p.x) / w;
				long xDiff				= (xMax - xMin) / 2;
				xMin					+= (xDiff * left);
				xMax					-= (xDiff * (1 - left));

				// push on the zoom stack so we can unzoom
				zoomList.add(new ZoomData(xMin, xMax));
				zoomUnzoom				= CMD_ZOOM;
			}
			else {
				// unzoom: drop the current range and restore the one before it, or the shift
				if (!zoomList.isEmpty()) {
					ZoomData zoomData	= zoomList.removeLast();
					if (!zoomList.isEmpty()) {
						zoomData		= zoomList.getLast();
						xMin			= zoomData.xMin;
						xMax			= zoomData.xMax;
					}
					else {
						setMinAndMax(currentShift);
					}
				}
				zoomUnzoom				= CMD_UNZOOM;
			}
			chart.repaint();
			fireEvent(zoomUnzoom);
		}
	}
	

	
	
	protected class BottomPanelByShift extends BottomPanel {
		private static final long serialVersionUID = -416638688954424561L;
	
		protected BottomPanelByShift()
		{
			super();
		}
		
		/**
		 * Draws the labels and vertical lines (before all other graphic elements)
		 * @param Graphics object
		 */
		@Override
		public void paintComponent(Graphics g) {
			super.calcDimensions();
			g.setColor(borderColor);
			// The axis is split into 28 segments. Example: with w = 560, ticks fall at 20, 40, …,
			// 540, each offset by this.x.
			for (int i = 1; i < 28; i++) {
				int x			= i * w / 28 + this.x;
				g.drawLine(x, 0, x, 2);
			}
			Font f				= g.getFont();
			f					= f.deriveFont((float) 10);
			g.setFont(f);
			int zoomLevel		= chart.zoomList.size();
			for (int i = 1; i < 29; i++) {
				// Label marks sit half a segment before each tick. The 28th mark gets no label.
				int x			= i * w / 28 - w / 56 + this.x;
				g.drawLine(x, 0, x, 1);
				Color c			= g.getColor();
				g.setColor(Color.BLACK);
				if (i != 28) {
					String label;
					// From zoom level 7 on, the seconds format is used, and only odd-numbered
					// marks get a label.
					if (zoomLevel < 7) {
						label		= dateFormat.format(new Date(xMin + (i * (xMax - xMin) / 28)));
						g.drawChars(label.toCharArray(), 0, label.length(), x + 6, h);
					}
					else if ((i % 2) == 1) {
						label		= secondsDateFormat.format(new Date(xMin + (i * (xMax - xMin) / 28)));
						g.drawChars(label.toCharArray(), 0, label.length(), x - 1, h);
					}
				}
				g.setColor(c);
			}
		}
	}
}
