/*
 * Draws a day's detailed speed as a line chart in a nested ChartPanel. setModel flattens the speed
 * blocks into the parallel arrays times and speeds. setDateRange derives the shown window
 * xMin..xMax from the day. The mouse handlers narrow or shift that window, record each zoom step
 * in zoomList, and pass a command string to every registered ActionListener through fireEvent.
 * paintComponent scales each sample that falls inside the window to the panel size.
 */
package de.lorrevia.keytool.gui.components;

import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.datablocks.VuDetailedSpeedBlock;
import de.lorrevia.devices.digitaltachograph.common.block.detailedspeed.interfaces.VuDetailedSpeedBlockIf;
import de.lorrevia.keytool.gui.GlobalGuiParameters;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Speed chart of the detailed speed of one day, drawn over the same 28 hour window as the
 * ActivityChart (22:00 the day before to 02:00 the day after). Zooming with the mouse wheel and
 * dragging a zoomed window send the ActivityChart commands, so both charts show the same window.
 */
public class SpeedChart extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The command strings are ActivityChart's own, so one listener can handle events from both
	 * charts.
	 */
	public static String CMD_ZOOM_0 = ActivityChart.CMD_ZOOM_0;
	public static String CMD_ZOOM = ActivityChart.CMD_ZOOM;
	public static String CMD_UNZOOM = ActivityChart.CMD_UNZOOM;
	public static String CMD_MOVE = ActivityChart.CMD_MOVE;

	protected static final int MAX_ZOOM_LEVEL = 10;

	// speed samples: time in ms, speed in km/h
	protected long[] times = new long[0];
	protected int[] speeds = new int[0];

	/**
	 * Shown window in ms; zooming and dragging move these bounds away from the values setDateRange
	 * computed.
	 */
	protected long xMin;
	protected long xMax;
	/**
	 * Stack of {xMin, xMax} pairs, one per zoom-in step; an empty list means the full window is
	 * shown, and dragging is only allowed while it is not empty.
	 */
	protected LinkedList<long[]> zoomList = new LinkedList<long[]>();
	/**
	 * Holds midnight of the shown day, in UTC unless setTimeZone changes the zone.
	 */
	protected Calendar currentCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

	/**
	 * A boundary of 0 or below is not drawn, so the default -1 hides both lines.
	 */
	protected int lowerSpeedBoundary = -1;
	protected int upperSpeedBoundary = -1;

	protected Stroke stroke;
	protected Color lineColor = Color.BLACK;
	protected Color borderColor = GlobalGuiParameters.BORDER_LIGHT_COLOR;

	protected List<ActionListener> actionListenerList = new ArrayList<ActionListener>();

	protected ChartPanel chart = new ChartPanel();

	/**
	 * Constructor.
	 * 
	 * @param speedBlocks detailed speed blocks (can be null, can be set with setModel)
	 * @param date the day shown (can be null: today)
	 */
	public SpeedChart(VuDetailedSpeedBlockIf[] speedBlocks, Date date) {
		super(new BorderLayout());
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(500, 122));
		chart.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, borderColor));
		add(chart, BorderLayout.CENTER);
		setDateRange(date != null ? date : new Date());
		if (speedBlocks != null) {
			setModel(speedBlocks, date != null ? date : new Date());
		}
	}

	/**
	 * Takes the speed samples of the blocks: every block holds one speed per second from its begin date (seconds).
	 */
	public void setModel(VuDetailedSpeedBlockIf[] speedBlocks, Date date) {
		// First pass only counts the samples, so both arrays can be sized exactly before they are
		// filled. Each block must be a VuDetailedSpeedBlock, or the cast throws.
		int count = 0;
		for (VuDetailedSpeedBlockIf block : speedBlocks) {
			count += ((VuDetailedSpeedBlock) block).getSpeedsPerSecond().length;
		}
		times = new long[count];
		speeds = new int[count];
		int n = 0;
		for (VuDetailedSpeedBlockIf block : speedBlocks) {
			VuDetailedSpeedBlock speedBlock = (VuDetailedSpeedBlock) block;
			int[] values = speedBlock.getSpeedsPerSecond();
			for (int i = 0; i < values.length; i++) {
				// Begin date is in seconds and each value is one second later: begin 1000, i = 2
				// gives 1002000 ms.
				times[n] = (speedBlock.getSpeedBlockBeginDate() + i) * 1000L;
				speeds[n++] = values[i];
			}
		}
		setDate(date);
	}

	public void setDate(Date date) {
		setDateRange(date);
		// Zoom history belongs to the previous day, so it is dropped along with the window reset.
		zoomList.clear();
		chart.repaint();
	}

	/**
	 * Truncates to midnight, then steps back 2 h and forward 1 day plus 4 h, giving 22:00 the day
	 * before to 02:00 the day after.
	 */
	private void setDateRange(Date date) {
		currentCalendar.setTime(date);
		currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
		currentCalendar.set(Calendar.MINUTE, 0);
		currentCalendar.set(Calendar.SECOND, 0);
		currentCalendar.set(Calendar.MILLISECOND, 0);
		Calendar calendar = new GregorianCalendar(currentCalendar.getTimeZone());
		calendar.setTime(currentCalendar.getTime());
		calendar.add(Calendar.HOUR_OF_DAY, -2);
		xMin = calendar.getTimeInMillis();
		calendar.add(Calendar.DATE, 1);
		calendar.add(Calendar.HOUR_OF_DAY, 4);
		xMax = calendar.getTimeInMillis();
	}

	/** start of the shown window in ms */
	public long getMinDate() {
		return xMin;
	}

	/** end of the shown window in ms */
	public long getMaxDate() {
		return xMax;
	}

	public void setSpeedBoundaries(int lowerSpeedBoundary, int upperSpeedBoundary) {
		this.lowerSpeedBoundary = lowerSpeedBoundary;
		this.upperSpeedBoundary = upperSpeedBoundary;
		chart.repaint();
	}

	public void setTimeZone(String timeZoneId) {
		// Only the next setDateRange, from setDate or a return to the full window, uses the new
		// zone.
		currentCalendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
	}

	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
		chart.repaint();
	}

	public void setLineColor(Color c) {
		lineColor = c;
		chart.repaint();
	}

	public void addActionListener(ActionListener listener) {
		actionListenerList.add(listener);
	}

	protected void fireEvent(String command) {
		for (ActionListener listener : actionListenerList) {
			// Each listener receives its own ActionEvent with this chart as source.
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
		}
	}

	protected class ChartPanel extends JComponent {
		private static final long serialVersionUID = 1L;
		private int xDragPosition = -1;

		public ChartPanel() {
			MouseAdapter mouse = new MouseAdapter() {
				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
					zoom(e.getUnitsToScroll(), e.getX());
				}

				@Override
				public void mousePressed(MouseEvent e) {
					xDragPosition = e.getX();
				}

				@Override
				public void mouseDragged(MouseEvent e) {
					if (!zoomList.isEmpty() && getWidth() > 0) {
						// Pixel distance times ms per pixel: a 28 h window (100800000 ms) on 700
						// px is 144000 ms per pixel, so dragging 10 px left shifts the window 24
						// minutes later.
						long change = (xDragPosition - e.getX()) * ((xMax - xMin) / getWidth());
						xDragPosition = e.getX();
						xMin += change;
						xMax += change;
						repaint();
						fireEvent(CMD_MOVE);
					}
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
			addMouseWheelListener(mouse);
		}

		/**
		 * Scrolling up halves the window around the mouse position, scrolling down goes back one
		 * zoom step; without zoom history the full window is shown again.
		 */
		private void zoom(int unitsToScroll, int x) {
			String command;
			if (unitsToScroll < 0) {
				// Ten halvings shrink a 28 h window to about 98 s, and no further zoom-in is
				// taken.
				if (zoomList.size() >= MAX_ZOOM_LEVEL || getWidth() == 0) {
					return;
				}
				// Fraction of the width left of the mouse; the half-width cut is split in that
				// ratio, so the point under the mouse stays put. At the middle a quarter is cut
				// from each side; at the left edge only xMax moves.
				double left = (double) x / (double) getWidth();
				long xDiff = (xMax - xMin) / 2;
				xMin = (long) (xMin + xDiff * left);
				xMax = (long) (xMax - xDiff * (1.0 - left));
				zoomList.add(new long[] { xMin, xMax });
				command = CMD_ZOOM;
			} else if (zoomList.isEmpty()) {
				setDateRange(currentCalendar.getTime());
				command = CMD_ZOOM_0;
			} else {
				// Drops the current step and restores the one before it, or the full day window if
				// none is left.
				zoomList.removeLast();
				if (zoomList.isEmpty()) {
					setDateRange(currentCalendar.getTime());
				} else {
					xMin = zoomList.getLast()[0];
					xMax = zoomList.getLast()[1];
				}
				command = CMD_UNZOOM;
			}
			repaint();
			fireEvent(command);
		}

		@Override
		public void paintComponent(Graphics g) {
			int w = getWidth();
			int h = getHeight();
			// The top of the scale is the larger of the upper boundary and the highest sample,
			// plus 10 km/h headroom: with a top speed of 90 and h = 100, a 80 km/h boundary lands
			// at y = 20.
			int maxSpeed = Math.max(upperSpeedBoundary, 0);
			for (int speed : speeds) {
				maxSpeed = Math.max(maxSpeed, speed);
			}
			maxSpeed += 10;
			g.setColor(borderColor);
			for (int boundary : new int[] { lowerSpeedBoundary, upperSpeedBoundary }) {
				if (boundary > 0) {
					int y = h - boundary * h / maxSpeed;
					g.drawLine(0, y, w, y);
					g.drawString(boundary + " km/h", 2, y - 2);
				}
			}
			// Boundary lines are already drawn; only the speed line needs a usable width and
			// window.
			if (w == 0 || xMax <= xMin) {
				return;
			}
			Graphics2D g2 = (Graphics2D) g;
			if (stroke != null) {
				g2.setStroke(stroke);
			}
			g2.setColor(lineColor);
			GeneralPath path = new GeneralPath();
			boolean started = false;
			for (int i = 0; i < times.length; i++) {
				if (times[i] >= xMin && times[i] <= xMax) {
					float x = (float) ((times[i] - xMin) * (double) w / (xMax - xMin));
					float y = h - speeds[i] * (float) h / maxSpeed;
					// a gap of more than a minute between samples interrupts the line
					if (started && times[i] - times[i - 1] <= 60000) {
						path.lineTo(x, y);
					} else {
						path.moveTo(x, y);
					}
					started = true;
				} else {
					// A sample outside the window breaks the line, so the next one inside starts a
					// new segment with moveTo.
					started = false;
				}
			}
			g2.draw(path);
		}
	}
}
