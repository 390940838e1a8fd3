/*
 * Shows one day of activity records as a step line across horizontal rows, with a column of
 * activity icons, day buttons on each side and a time axis underneath. setModel stores the points,
 * picks the day from the last point and builds a window of that day plus two hours on each side.
 * It then sets the buttons, sums durations and repaints. The outer panel holds the window in xMin
 * and xMax (epoch milliseconds), and both inner components read these fields directly. ChartPanel
 * changes the window through wheel zoom, kept as a stack of ZoomData, and through drag panning.
 * Listeners receive plain string commands through fireEvent.
 */
package de.lorrevia.keytool.gui.components;

import de.lorrevia.keytool.gui.GlobalGuiParameters;
import de.lorrevia.keytool.gui.IconHandling;
import de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.GeneralPath;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * Any change to xMin or xMax must be followed by chart.repaint(), because the path, tooltip
 * circles and bottom labels are all computed from these two fields at paint time.
 */
public class ActivityChart extends JPanel implements ActionListener {
	private static final long	serialVersionUID	= 7549376626498192318L;
	protected ChartPanel		chart;
	protected ArrayList<ActivityPoint>	activities;
	protected ArrayList<ActivityTooltip> tooltips;
	protected long xMin;
	protected long xMax;
	protected enum Zoom {In, Out}

	/**
	 * Holds midnight of the shown day in UTC, unless setTimeZone changes the zone; it is the base
	 * for day stepping and for the midnight markers.
	 */
	protected Calendar currentCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	/**
	 * Scratch calendar that drawBorders reuses on every paint to find the following midnight.
	 */
	protected Calendar nextCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
	
	protected Stroke stroke;
	protected Color borderColor = GlobalGuiParameters.BORDER_LIGHT_COLOR;
	protected Color lineColor = Color.BLACK;
	protected Color midnightColor = borderColor;
	
	protected final int preferedHeight = 4 * 30 + 2;
	protected final int buttonWidth = 25;
	protected final int bottomPanelHeight = 15;

	protected boolean extendedActivities = false;
	/**
	 * Seconds spent per activity type, indexed by ActivityType ordinal; only calculateDurations
	 * fills it, and only for extended activities.
	 */
	protected long[] durations = {0,0,0,0,0};
	
	protected JButton leftBtn, rightBtn;
	protected int rowHeight;
	protected JPanel panelDriving;
	
	protected List<ActionListener> actionListenerList = new ArrayList<>();
	
	/**
	 * Stays -1 until a tooltip circle is left-clicked, then holds that tooltip's activity index
	 * for listeners handling CMD_TOOLTIP_PRESSED.
	 */
	protected int indexFromTooltip = -1;
	
	protected boolean draggingEnabled = false;
	
	protected BottomPanel bottomPanel = new BottomPanel();
	
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
	protected SimpleDateFormat secondsDateFormat = new SimpleDateFormat("HH:mm:ss");
	
	public static String CMD_INCREASED = "increased";
	public static String CMD_DECREASED = "decreased";
	public static String CMD_TOOLTIP_PRESSED = "tootip_pressed";
	public static String CMD_ZOOM_0 = "zoom_zero";
	public static String CMD_ZOOM = "zoom";
	public static String CMD_UNZOOM = "unzoom";
	public static String CMD_MOVE = "move";

	/**
	 * Upper bound on zoomList size for both wheel zooming and externally applied CMD_ZOOM windows.
	 */
	protected int MAX_ZOOM_LEVEL = 10;
	
	private boolean isEUTacho = true;
	/**
	 * Constructor.
	 * 
	 * @param activities activity points (can be null, can be set with {@link setModel(ArrayList<ActivityPoint> activities)} )
	 * @param tooltips activity tooltips (can be null, can be set by {@link setTooltips(ArrayList<ActivityTooltip> tooltips)} )
	 */
	public ActivityChart(ArrayList<ActivityPoint> activities, ArrayList<ActivityTooltip> tooltips, boolean isEUTacho) {
		// setDateRange runs before chart exists, so setMinAndMax skips the chart's day bounds
		// here; they reach the chart only when setModel or setDate runs later.
		super(new BorderLayout());
		this.isEUTacho = isEUTacho;
		setDateRange(new Date());
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(500, preferedHeight + bottomPanelHeight));
		this.tooltips = tooltips;
		
		chart = new ChartPanel();
		chart.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, borderColor));
		JPanel centralPanel = new JPanel(new BorderLayout());
		centralPanel.setBackground(Color.WHITE);
		centralPanel.add(createIcons(), BorderLayout.WEST );
		centralPanel.add(chart);
		// Buttons must exist before setModel, because setButtonsState dereferences leftBtn and
		// rightBtn.
		createButtons();
		add(leftBtn, BorderLayout.WEST);
		add(centralPanel, BorderLayout.CENTER);
		add(rightBtn, BorderLayout.EAST);
		add(bottomPanel, BorderLayout.PAGE_END);
		
		if (activities != null) {
			setModel(activities);
		}
		// Formatters use the JVM default zone until this point; UTC matches the calendars' initial
		// zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		secondsDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	protected ActivityChart() {
		
	}
	
	/**
	 * An empty list returns early and leaves any previous model and window unchanged. For extended
	 * points the day comes from the last end date: an end at exactly 00:00:00.000 is stepped back
	 * one day, so a record ending at midnight opens on the day it covers rather than on the empty
	 * day after it. An end at 00:00:01 stays on its own day.
	 */
	public void setModel(ArrayList<ActivityPoint> activities) {
		if (activities == null) {
			throw new IllegalArgumentException("Null 'activities' argument");
		}
		if (activities.size() == 0) {
			return;
		}
		this.activities = activities;
		if (!activities.isEmpty()) {
			if (activities.get(0) instanceof ActivityPointExtended) {
				extendedActivities = true;
				Date endDate = ((ActivityPointExtended)activities.get(activities.size() - 1)).getEndDate();
				Calendar endCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
				endCalendar.setTime(endDate);
				if (endCalendar.get(Calendar.HOUR_OF_DAY) == 0
					&& endCalendar.get(Calendar.MINUTE) == 0
					&& endCalendar.get(Calendar.SECOND) == 0
					&& endCalendar.get(Calendar.MILLISECOND) == 0) {
					endCalendar.add(Calendar.DATE, -1);
				}
				setDateRange(endCalendar.getTime());
			} else {
				extendedActivities = false;
				setDateRange(activities.get(activities.size() - 1).getDate());
			}
		}
		// Order matters: the window must be set before the button state and durations, which both
		// read xMin and xMax.
		setButtonsState();
		calculateDurations();
		chart.repaint();
	}
	
	public void setTooltips(ArrayList<ActivityTooltip> tooltips) {
		if (tooltips == null) {
			throw new IllegalArgumentException("Null 'tooltips' argument");
		}
		this.tooltips = tooltips;
		chart.repaint();
	}
	
	public long[] getDurations() {
		return durations;
	}
	/**
	 * Truncates to midnight in currentCalendar's zone and derives the window from that midnight.
	 */
	private void setDateRange(Date date) {
		currentCalendar.setTime(date);
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		setMinAndMax(currentCalendar);
	}
	/**
	 * The window runs from midnight minus 2 h to the next midnight plus 2 h, with the day added in
	 * the JVM default zone. For a 24-hour day at midnight M this gives xMin = M − 7 200 000 and
	 * xMax = M + 93 600 000, a 28-hour span. The same pair becomes the chart's pan limits xMinDay
	 * and xMaxDay.
	 */
	protected void setMinAndMax(Calendar newCalendar) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(newCalendar.getTime());
		calendar.add(Calendar.HOUR_OF_DAY, -2);
		xMin = calendar.getTimeInMillis();
		calendar.add(Calendar.DATE, 1);
		calendar.add(Calendar.HOUR_OF_DAY, 4);
		xMax = calendar.getTimeInMillis();
		if(chart != null) {
			chart.xMinDay = xMin;
			chart.xMaxDay = xMax;
		}
	}
	/**
	 * The window is reset before firing, so listeners reading getDate or the window already see
	 * the new day; the zoom stack is left as it is.
	 */
	private void increaseDate() {
		currentCalendar.add(Calendar.DATE, 1);
		setMinAndMax(currentCalendar);
		fireEvent(CMD_INCREASED);
	}
	private void decreaseDate() {
		currentCalendar.add(Calendar.DATE, -1);
		setMinAndMax(currentCalendar);
		fireEvent(CMD_DECREASED);
	}
	/**
	 * Each listener gets its own event, synchronously and in registration order.
	 */
	protected void fireEvent(String command) {
		for(ActionListener listener : actionListenerList) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
		}
	}
	public void addActionListener(ActionListener listener) {
		actionListenerList.add(listener);
	}
	/**
	 * Unlike the day buttons, this also empties the zoom stack, so the chart returns to the plain
	 * day view.
	 */
	public void setDate(Date date) {
		setDateRange(date);
		setButtonsState();
		calculateDurations();
		chart.clearZooming();
		chart.repaint();
	}
	/**
	 * Applies a window chosen elsewhere and updates the zoom stack to match the command. CMD_ZOOM
	 * pushes unless the cap is reached, though the window is applied either way. CMD_UNZOOM pops,
	 * CMD_ZOOM_0 clears, and any other command, such as CMD_MOVE, only moves the window. Nothing
	 * is fired, so charts mirroring each other through this method do not echo events back.
	 */
	public void setMinAndMax(long xMin, long xMax,String command) {
		this.xMin = xMin;
		this.xMax = xMax;
		if(command.equals(CMD_ZOOM)){
			if(chart.zoomList.size() < MAX_ZOOM_LEVEL) {
				chart.zoomList.add(new ZoomData(xMin, xMax));
			}
		}
		else if(command.equals(CMD_UNZOOM)) {
			if(!chart.zoomList.isEmpty()){
				chart.zoomList.removeLast();
			}
		}
		else if(command.equals(CMD_ZOOM_0)) {
			chart.zoomList.clear();
		}
		calculateDurations();
		chart.repaint();
	}
	public Date getDate() {
		return currentCalendar.getTime();
	}

	public Calendar getCalendar() {
		return currentCalendar;
	}

	/**
	 * Returns null while no model is set or the model is empty.
	 */
	public Date getMinDate(){
		return (activities != null && !activities.isEmpty() ? activities.get(0).getDate() : null);
	}
	public Date getMaxDate(){
		if (extendedActivities) {
			return (activities != null && !activities.isEmpty() ? ((ActivityPointExtended)activities.get(activities.size() - 1)).getEndDate() : null);
		} else {
			return (activities != null && !activities.isEmpty() ? activities.get(activities.size() - 1).getDate() : null);
		}
	}
	public void enableZooming() {
		chart.addMouseWheelListener(chart);
	}
	/**
	 * Panning only reacts while zoomed in; see mousePressed.
	 */
	public void enableDragging() {
		draggingEnabled = true;
	}

	//Listener for buttons
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(leftBtn)) {
			decreaseDate();
			chart.repaint();
		} else if(e.getSource().equals(rightBtn)) {
			increaseDate();
			chart.repaint();
		}
		setButtonsState();
		calculateDurations();
	}
	/**
	 * The left button stays enabled while the window starts after the first point; the right
	 * button while it ends before the last point, or the last end date for extended points.
	 * Example: a first point at 21:00 of the previous day against xMin at 22:00 enables the left
	 * button.
	 */
	private void setButtonsState() {
		if (activities == null) {
			leftBtn.setEnabled(false);
			rightBtn.setEnabled(false);
		} else {
			leftBtn.setEnabled(xMin > activities.get(0).getDateLong());
			if (extendedActivities) {
				rightBtn.setEnabled(xMax < ((ActivityPointExtended)activities.get(activities.size() - 1)).getEndDateLong());
			} else {
				rightBtn.setEnabled(xMax < activities.get(activities.size() - 1).getDateLong());
			}
		}
	}
	/**
	 * Builds five equal grid cells: four icon rows and one empty cell. The chart's rowHeight is
	 * read from the first cell, so the chart rows line up with the icons.
	 */
	protected JPanel createIcons() {
		JPanel iconsPanel = new JPanel(new GridLayout(5, 1));
		iconsPanel.setBackground(Color.WHITE);
		iconsPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, borderColor));
		JPanel tmpPanel;
		JLabel label;
		GlobalImageHandling imageHandling = GlobalImageHandling.getInstance();
		// Kept in a field because ChartPanel.calcDimensions reads its height as rowHeight on every
		// paint.
		panelDriving = new JPanel();
		label = new JLabel(imageHandling.getActivityImage(3, false, false));
		panelDriving.add(label);
		panelDriving.setBackground(Color.WHITE);
		panelDriving.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, borderColor));
		iconsPanel.add(panelDriving);
		
		tmpPanel = new JPanel();
		label = new JLabel(imageHandling.getActivityImage(2, false, false));
		tmpPanel.add(label);
		tmpPanel.setBackground(Color.WHITE);
		tmpPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, borderColor));
		iconsPanel.add(tmpPanel);

		tmpPanel = new JPanel();
		label = new JLabel(imageHandling.getActivityImage(1, false, false));
		tmpPanel.add(label);
		tmpPanel.setBackground(Color.WHITE);
		tmpPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, borderColor));
		iconsPanel.add(tmpPanel);
		
		tmpPanel = new JPanel();
		label = new JLabel(imageHandling.getActivityImage(0, false, false));
		tmpPanel.add(label);
		tmpPanel.setBackground(Color.WHITE);
		tmpPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, borderColor));
		iconsPanel.add(tmpPanel);		
		
		label = new JLabel(imageHandling.getActivityImage(0, false, true)); // empty button
		iconsPanel.add(label);
		
		return iconsPanel;
	}
	/**
	 * Both buttons start disabled and are hidden unless isEUTacho; setButtonsState enables them
	 * later.
	 */
	protected void createButtons() {
		//Load icons
		IconHandling iconHandling = IconHandling.getInstance();
		leftBtn = new JButton(iconHandling.getIcon(iconHandling.getBasePath(false) + "arrow_blue_left.png"));
		leftBtn.setDisabledIcon(iconHandling.getIcon(iconHandling.getBasePath(false) + "arrow_grey_left.png"));
		leftBtn.setBackground(GlobalGuiParameters.BLUE_BACKGROUND_COLOR);
		leftBtn.setContentAreaFilled( false );
		leftBtn.setOpaque(true);
		leftBtn.setPreferredSize(new Dimension(25, preferedHeight));
		leftBtn.setBorder(BorderFactory.createLineBorder(borderColor, 1));
		leftBtn.addActionListener(this);
		leftBtn.setEnabled(false);
		rightBtn = new JButton(iconHandling.getIcon(iconHandling.getBasePath(false) + "arrow_blue_right.png"));
		rightBtn.setDisabledIcon(iconHandling.getIcon(iconHandling.getBasePath(false) + "arrow_grey_right.png"));
		rightBtn.setBackground(GlobalGuiParameters.BLUE_BACKGROUND_COLOR);
		rightBtn.setContentAreaFilled( false );
		rightBtn.setOpaque(true);
		rightBtn.setPreferredSize(new Dimension(25, preferedHeight));
		rightBtn.setBorder(BorderFactory.createLineBorder(borderColor, 1));
		rightBtn.addActionListener(this);
		rightBtn.setEnabled(false);
		
		leftBtn.setVisible(isEUTacho);
		rightBtn.setVisible(isEUTacho);
	}
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
		chart.repaint();
	}
	public void setLineColor(Color c) {
		lineColor  = c;
		chart.repaint();
	}
	public Color getLineColor() {
		return lineColor;
	}
	public int getIndexFromTooltip() {
		return indexFromTooltip;
	}
	//returns type of activity at the given Date
	private ActivityType getActivityType(Date date) {
		if (extendedActivities) {
			for (int i = 0; i < activities.size(); i++) {
				if (date.getTime() >= activities.get(i).getDateLong() && date.getTime() <= ((ActivityPointExtended)activities.get(i)).getEndDateLong()) {
					return activities.get(i).getType();
				}
			}
		} else {
			for (int i = 0; i < activities.size() - 1; i++) {
				if (date.getTime() >= activities.get(i).getDateLong() && date.getTime() <= activities.get(i + 1).getDateLong()) {
					return activities.get(i).getType();
				}
			}
		}
		return null;
	}
	
	/**
	 * Only extended points are counted; otherwise all five totals stay zero. startIndex is the
	 * last point starting before xMin, which may still overlap the window. endIndex is the
	 * earliest point in the unbroken run at the list's tail whose end is at or after xMax. Each
	 * record is clipped to [xMin+2h, xMax−2h], which is exactly the calendar day in the unzoomed
	 * view. Example: a record from 23:00 to 01:30 is clipped to start at midnight, giving 5 400 s.
	 * A zoomed window narrower than 4 h leaves nothing to count.
	 */
	protected void calculateDurations() {
		durations[0] = 0;
		durations[1] = 0;
		durations[2] = 0;
		durations[3] = 0;
		durations[4] = 0;
		if (extendedActivities) {
			int startIndex = 0;
			int endIndex = activities.size() - 1;
			for (int i = 1; i < activities.size(); i++) {
				if (xMin > activities.get(i).getDateLong()) {
					startIndex = i;
				} else {
					break;
				}
			}
			for (int i = activities.size() - 1; i >= 0; i--) {
				if (xMax <= ((ActivityPointExtended)activities.get(i)).getEndDateLong()) {
					endIndex = i;
				} else {
					break;
				}
			}
			for (int i = startIndex; i <= endIndex; i ++) {
				ActivityPointExtended point = (ActivityPointExtended)activities.get(i);
				long start = point.getDateLong();
				long end = point.getEndDateLong();
				if (start < xMin + 3600000 * 2) {
					start = xMin + 3600000 * 2;
				}
				if (end > xMax - 3600000 * 2) {
					end = xMax - 3600000 * 2;
				}
				if (end - start > 0) {
					// Integer division drops leftover milliseconds for each record separately.
					durations[point.getType().ordinal()] += (end - start) / 1000;
				}
			}
		}
	}

	/**
	 * Only the zones change; the stored midnight instant and the window stay as they were until
	 * setDate or setModel recomputes them.
	 */
	public void setTimeZone(String timeZoneId) {
		TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
		currentCalendar.setTimeZone(timeZone);
		nextCalendar.setTimeZone(timeZone);
		dateFormat.setTimeZone(timeZone);
		secondsDateFormat.setTimeZone(timeZone);
	}
	
	//Activity chart
	protected class ChartPanel extends JComponent implements MouseListener, MouseWheelListener, MouseMotionListener {
		private static final long serialVersionUID = 2244647750007742931L;
		protected int xMargin = 0;
		protected int yMargin = 0;
		protected int x, y, w, h;
		protected int step;
		/**
		 * -1 means no earlier drag sample, so the first drag event only records its position.
		 */
		protected int xDragPosition = -1;
		/**
		 * The unzoomed day window, used as the limits when panning.
		 */
		protected long xMinDay; 
		protected long xMaxDay;
		/**
		 * A stack of zoomed windows: empty means the day view, and its size is the zoom level
		 * BottomPanel uses to choose label precision.
		 */
		protected LinkedList<ZoomData> zoomList = new LinkedList<ZoomData>();
		
		public ChartPanel() {
			ToolTipManager.sharedInstance().registerComponent(this);
			this.addMouseListener(this);
		}
		
		/**
		 * step is milliseconds per pixel, truncated to an integer. Example: a 28-hour window (100
		 * 800 000 ms) over 800 px gives 126 000 ms per pixel. A window shorter in milliseconds
		 * than the width in pixels gives step 0, and drawPath then draws nothing.
		 */
		public void calcDimensions() {
			Dimension d = this.getSize();
			x = xMargin;
			y = yMargin;
			w = d.width - 2 * xMargin;
			h = d.height - 2 * yMargin;
			step = (int)((xMax - xMin) / (w));
			rowHeight = panelDriving.getHeight();
		}
		/**
		 * Times outside the window are pinned to the left or right edge, so segments crossing the
		 * window border are cut at the edge.
		 */
		protected int xChartToScreen(long x) {
			int xTemp = this.x + (int) ((x - xMin) / step);
			if (xTemp < this.x) {
				xTemp = this.x;
			} else if (xTemp > this.x + w) {
				xTemp = this.x + w;
			}
			return xTemp;
		}
		/**
		 * Rows are ordered by ordinal from the top, and y is the row centre. Example: rowHeight 30
		 * and ordinal 2 give this.y + 15 + 60 = 75.
		 */
		protected int yChartToScreen(ActivityType y) {
			return this.y + rowHeight / 2 + y.ordinal() * rowHeight;
		}
		/**
		 * Inverse of xChartToScreen, using integer milliseconds per pixel, and without clamping.
		 */
		protected long xScreenToDate(int x) {
			return (long)(x - this.x)*((xMax - xMin)/w) + xMin;
		}
		@Override
		public void paintComponent(Graphics g) {
			// Must run first, because step and rowHeight are used by every drawing step below.
			// Borders are drawn even without a model.
			calcDimensions();
			drawBorders(g);
			if (activities == null) {
				return;
			}
			Graphics2D g2 = (Graphics2D)g;
			if (stroke != null) {
				g2.setStroke(stroke);
			}
			g2.setColor(lineColor);
			GeneralPath path = new GeneralPath();
			drawPath(path);
			g2.draw(path);
			drawTooltipCircles(g2);
			// The labels depend on xMin, xMax and the zoom depth, so they are repainted together
			// with the chart.
			bottomPanel.repaint();
		}
		protected void drawBorders(Graphics g) {
			g.setColor(borderColor);
			int x0 = 0, tmpY;
			for (int i = 1; i < 5; i++) {
				tmpY = y + i * rowHeight;
				g.drawLine(x0, tmpY, x0 + w, tmpY);
			}
			int midnightX;
			g.setColor(midnightColor);
			// A midnight marker is drawn only when the instant lies strictly inside the window; a
			// zoomed window may show neither marker.
			if(xMin < currentCalendar.getTimeInMillis() && xMax > currentCalendar.getTimeInMillis()) {
				midnightX = xChartToScreen(currentCalendar.getTimeInMillis());
				drawMidnightLine(g, midnightX, y, midnightX, y + h);
			}
			nextCalendar.setTime(currentCalendar.getTime());
			nextCalendar.add(Calendar.DATE, 1);
			if(xMin < nextCalendar.getTimeInMillis() && xMax > nextCalendar.getTimeInMillis()) {
				midnightX = xChartToScreen(nextCalendar.getTimeInMillis());
				drawMidnightLine(g, midnightX, y, midnightX, y + h);
			}
		}
		
		/**
		 * The previous stroke is restored, so the marker's dashed stroke does not carry over to
		 * later drawing.
		 */
		protected void drawMidnightLine(Graphics g, int x1, int y1, int x2, int y2) {
			 Graphics2D g2d = (Graphics2D)g;
			 float[] dash1 = { 2f, 0f, 2f };
			 Stroke s = g2d.getStroke();
			 BasicStroke bs1 = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f,dash1, 2f);
			 g2d.setStroke(bs1);
			 g2d.drawLine(x1, y1, x2, y2);
			 g2d.setStroke(s);
		}
		
		/**
		 * Each visible tooltip is marked by an 8 px disc centred on its time, on the row of the
		 * activity found at that time. Tooltips outside the window, or with no activity, are
		 * skipped. The antialiasing hints stay set on g2 afterwards.
		 */
		protected void drawTooltipCircles(Graphics2D g2) {
			if (tooltips != null) {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,	RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING,	RenderingHints.VALUE_RENDER_QUALITY);
				for (ActivityTooltip tooltip : tooltips) {
					if (tooltip.getDateLong() >= xMin && tooltip.getDateLong() < xMax) {
						ActivityType activity = getActivityType(tooltip.getDate());
						if (activity != null) {
							g2.fillOval(xChartToScreen(tooltip.getDateLong()) - 4, yChartToScreen(activity) - 4, 8, 8);
						}
					}
				}
			}
		}
		@Override
		public String getToolTipText(MouseEvent event) {
			Point p = event.getPoint();
			if (tooltips != null) {
				for (ActivityTooltip tooltip : tooltips) {
					if (tooltip.getDateLong() >= xMin && tooltip.getDateLong() < xMax) {
						ActivityType activity = getActivityType(tooltip.getDate());
						if (activity != null) {
							int x = xChartToScreen(tooltip.getDateLong()) - 4;
							int y = yChartToScreen(activity) - 4;
							if (p.x >= x && p.x <= x + 8 && p.y >= y && p.y <= y + 8) {
								return tooltip.getTooltip();
							}
						}
					}
				}
			}
			return null;
		}
		
		/**
		 * startIndex is the last point before xMin, so the line enters from the left edge.
		 * endIndex is the earliest of the trailing points after xMax; a point exactly at xMax does
		 * not count as after.
		 */
		protected void drawPath(GeneralPath path) {
			int startIndex = 0;
			int endIndex = activities.size() - 1;
			for (int i = 1; i < activities.size(); i++) {
				if (xMin > activities.get(i).getDateLong()) {
					startIndex = i;
				} else {
					break;
				}
			}
			for (int i = activities.size() - 1; i >= 0; i--) {
				if (xMax < activities.get(i).getDateLong()) {
					endIndex = i;
				} else {
					break;
				}
			}
			
			
			if (step != 0) {
				if (!extendedActivities) {
					// Plain model: a horizontal run at record i's row up to point i+1, then a
					// vertical step to that point's row. Example: A at 08:00 in row 0 and B at
					// 09:00 in row 2 give (08:00,row0)→(09:00,row0)→(09:00,row2).
					path.moveTo(xChartToScreen(activities.get(startIndex).getDateLong()), yChartToScreen(activities.get(startIndex).getType()));
					for (int i = startIndex; i < endIndex; i++) {
						// The start point was already set by moveTo, so it is not repeated.
						if (i != startIndex) {
							path.lineTo(xChartToScreen(activities.get(i).getDateLong()), yChartToScreen(activities.get(i).getType()));
						}
						if (i != endIndex) {
							path.lineTo(xChartToScreen(activities.get(i + 1).getDateLong()), yChartToScreen(activities.get(i).getType()));
						}
					}
				} else {
					// Extended model: each record is its own horizontal segment. A vertical
					// connector is added only when the next record starts exactly at this end and
					// has another type, so gaps in the data stay visible as breaks.
					for (int i = startIndex; i <= endIndex; i++) {
						ActivityPointExtended point = (ActivityPointExtended)activities.get(i);
						if(point.getDateLong() < xMax){
							path.moveTo(xChartToScreen(point.getDateLong()), yChartToScreen(point.getType()));
							path.lineTo(xChartToScreen(point.getEndDateLong()), yChartToScreen(point.getType()));
						}
						if (i < endIndex
							&& !point.getType().equals(activities.get(i +1).getType())
							&& point.getEndDateLong() == activities.get(i + 1).getDateLong()
							&& point.getEndDateLong() < xMax) {
							path.lineTo(xChartToScreen(activities.get(i + 1).getDateLong()), yChartToScreen(activities.get(i + 1).getType()));
						}
					}
				}
			}
		}
		/**
		 * Only the stack is emptied; the caller resets the window.
		 */
		public void clearZooming() {
			zoomList.clear();
		}
		@Override
		public synchronized void mouseWheelMoved(MouseWheelEvent e) {
			if((activities == null || activities.isEmpty())) {
				return;
			}
			Point p = e.getPoint();
			String zoomUnzoom = CMD_ZOOM_0;
 			if(e.getUnitsToScroll() > 0 && zoomList.isEmpty()){
				setMinAndMax(currentCalendar);
			}
			
			else if(e.getUnitsToScroll() < 0){
				// stop zooming in at the maximum zoom level
				if(zoomList.size() >= MAX_ZOOM_LEVEL) {
					return;
				}
				double left = (double)p.x / (double)w;
				long xDiff = (xMax - xMin) / 2; // zoom 50% around the mouse position
				xMin = (long)(xMin + xDiff * left);
				xMax = (long)(xMax - xDiff * (1.0 - left));
				zoomList.add(new ZoomData(xMin,xMax));
 				zoomUnzoom = CMD_ZOOM;
			}
			else{
				if(!zoomList.isEmpty()){
					// The top entry equals the current window, so it is discarded and the entry
					// below it becomes the window again.
					ZoomData zoomData = zoomList.removeLast();
					if(!zoomList.isEmpty()){
						zoomData = zoomList.getLast();
						xMin = zoomData.xMin;
						xMax = zoomData.xMax;
					}
					else{
						setMinAndMax(currentCalendar);
					}
				}
				zoomUnzoom = CMD_UNZOOM;
			}
			chart.repaint();
			fireEvent(zoomUnzoom);
		}
		@Override
		public void mouseClicked(MouseEvent e) {}
		@Override
		public void mousePressed(MouseEvent e) {
			Point p = e.getPoint();
			if (tooltips != null && e.getButton() == MouseEvent.BUTTON1) {
				for (ActivityTooltip tooltip : tooltips) {
					if (tooltip.getDateLong() >= xMin && tooltip.getDateLong() < xMax) {
						ActivityType activity = getActivityType(tooltip.getDate());
						if (activity != null) {
							int x = xChartToScreen(tooltip.getDateLong()) - 4;
							int y = yChartToScreen(activity) - 4;
							if (p.x >= x && p.x <= x + 8 && p.y >= y && p.y <= y + 8) {
								indexFromTooltip = tooltip.getActivityIndex();
								fireEvent(CMD_TOOLTIP_PRESSED);
								return;
							}
						}
					}
				}
			}
			if(draggingEnabled && !zoomList.isEmpty()){
				this.addMouseMotionListener(this);
				this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				xDragPosition = -1;
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			if(draggingEnabled){
				this.removeMouseMotionListener(this);
				this.setCursor(Cursor.getDefaultCursor());
			}
		}
		@Override
		public void mouseEntered(MouseEvent e) {}
		@Override
		public void mouseExited(MouseEvent e) {}
		@Override
		public void mouseDragged(MouseEvent e) {
			Point p = e.getPoint();
			if(p.x > xMargin && p.x < xMargin + w && p.y < yMargin + h){
				long xTimePerPoint = (xMax-xMin) / w;
				if(xDragPosition != -1){
					long change = (xDragPosition - p.x)*xTimePerPoint;
					if((xMin <= xMinDay && change <= 0) || (xMax >= xMaxDay && change >= 0)) {
						if(xMin < xMinDay) {
							xMax += (xMinDay - xMin);
							xMin = xMinDay;
						}
						else if(xMax > xMaxDay){
							xMin -= (xMax - xMaxDay);
							xMax = xMaxDay;
						}
					}
					else {
					xMin += change;
					xMax += change;
					chart.repaint();
					}
				}
				xDragPosition = p.x;
			}
		}
		@Override
		public void mouseMoved(MouseEvent e) {}
	}
	
	//Date chart
	protected class BottomPanel extends JComponent {
		private static final long serialVersionUID = -2282006493047440666L;
		protected int xMargin = 25;
		protected int x, y, w, h;
		
		public BottomPanel() {
			this.setPreferredSize(new Dimension(500, bottomPanelHeight));
		}
		public void calcDimensions() {
			Dimension d = this.getSize();
			x = 2 * xMargin;
			y = 0;
			w = d.width - 3 * xMargin;
			h = d.height;
		}
		@Override
		public void paintComponent(Graphics g) {
			calcDimensions();
			g.setColor(borderColor);

			String label;
			for (int i = 1; i < 28; i++) {
				int x = w * i / 28 + this.x;
				g.drawLine(x, 0, x, 2);
			}
			Font f = g.getFont();
			f = f.deriveFont(10.0f);
			g.setFont(f);
			
			// After seven wheel zoom-ins from a 28-hour day, the span is 787 500 ms and each part
			// about 28 s. From that depth on, labels show seconds and only every second position
			// is labelled, so the longer labels do not overlap.
			int zoomLevel = chart.zoomList.size();
			
			for (int i = 1; i < 29; i++) {
				int x = w * i / 28 - w / 56 + this.x;
				g.drawLine(x, 0, x, 1);
				Color c = g.getColor();
				g.setColor(Color.BLACK);
				if (i != 28) {
					if(zoomLevel < 7) {
						label = dateFormat.format(new Date(xMin + i * (xMax - xMin) / 28));
						g.drawChars(label.toCharArray(), 0, label.length(), x + 6, h);
					}
					else {
						if(i%2 == 1) {
							label = secondsDateFormat
							.format(new Date(chart.zoomList.isEmpty() ? xMin+(i)*3600*1000 : xMin + i * (xMax - xMin) / 28));
							g.drawChars(label.toCharArray(), 0, label.length(), x - 1, h);
						}
					}
					
				}
				g.setColor(c);
			}
		}
	}
	/**
	 * One zoomed window, xMin to xMax in epoch milliseconds, pushed onto ChartPanel.zoomList.
	 */
	protected class ZoomData{
		public long xMin;
		public long xMax;
		
		public ZoomData(long xMin, long xMax){
			this.xMin = xMin;
			this.xMax = xMax;
		}
	}
}
