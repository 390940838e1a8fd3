package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph;

import de.lorrevia.keytool.gui.GlobalGuiParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Bar graph of speed values. Each value is one bar (one grouping) of barSpacing pixels; leftMargin
 * empty bars lead the plot. Horizontal scale lines are drawn every groupSpacing units up to
 * maxValue over a plot of scaleHeight pixels, and the grouping labels are spread evenly below
 * it. A SpeedGraphControl passes hover and double clicks back to the model.
 */
public class JPanelSpeedGraph extends JPanel {

  private static final long serialVersionUID = 1L;

  private static final int AXIS_LEFT = 40;
  private static final int AXIS_TOP = 10;
  private static final int AXIS_RIGHT = 10;
  private static final int AXIS_BOTTOM = 30;

  int[] values = new int[0];
  int scaleHeight = 1;
  int maxValue = 1;
  int barSpacing = 1;
  int groupSpacing = 0;
  int leftMargin = 0;
  String[] groupingLabels = new String[0];

  public JPanelSpeedGraph(SpeedGraphModelIf model) {
    setBackground(Color.WHITE);
    SpeedGraphControl control = new SpeedGraphControl(this, model);
    addMouseListener(control);
    addMouseMotionListener(control);
  }

  public void setGraphData(int[] values, int scaleHeight, int maxValue, int barSpacing, int groupSpacing, int leftMargin) {
    this.values = (values != null) ? values : new int[0];
    this.scaleHeight = Math.max(1, scaleHeight);
    this.maxValue = Math.max(1, maxValue);
    this.barSpacing = Math.max(1, barSpacing);
    this.groupSpacing = groupSpacing;
    this.leftMargin = Math.max(0, leftMargin);
    setPreferredSize(new Dimension(AXIS_LEFT + getGraphWidth() + AXIS_RIGHT, AXIS_TOP + getGraphHeight() + AXIS_BOTTOM));
    revalidate();
    repaint();
  }

  public void setGroupingLabels(String[] groupingLabels) {
    this.groupingLabels = (groupingLabels != null) ? groupingLabels : new String[0];
    repaint();
  }

  public int getGraphLeft() {
    return AXIS_LEFT;
  }

  public int getGraphTop() {
    return AXIS_TOP;
  }

  public int getGraphWidth() {
    return (leftMargin + values.length) * barSpacing;
  }

  public int getGraphHeight() {
    return scaleHeight;
  }

  public int getGroupingWidth() {
    return barSpacing;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    g.setFont(GlobalGuiParameters.LABEL_FONT);
    FontMetrics fm = g.getFontMetrics();
    int bottom = AXIS_TOP + scaleHeight;

    // scale lines with their values
    if (groupSpacing > 0) {
      for (int v = 0; v <= maxValue; v += groupSpacing) {
        int y = bottom - v * scaleHeight / maxValue;
        g.setColor(Color.LIGHT_GRAY);
        g.drawLine(AXIS_LEFT, y, AXIS_LEFT + getGraphWidth(), y);
        g.setColor(Color.BLACK);
        String text = Integer.toString(v);
        g.drawString(text, AXIS_LEFT - 4 - fm.stringWidth(text), y + fm.getAscent() / 2);
      }
    }

    // bars
    g.setColor(new Color(0, 102, 204));
    int barWidth = Math.max(1, barSpacing - 1);
    for (int i = 0; i < values.length; i++) {
      int h = Math.min(values[i], maxValue) * scaleHeight / maxValue;
      if (h > 0) {
        g.fillRect(AXIS_LEFT + (leftMargin + i) * barSpacing, bottom - h, barWidth, h);
      }
    }

    // axes
    g.setColor(Color.BLACK);
    g.drawLine(AXIS_LEFT, AXIS_TOP, AXIS_LEFT, bottom);
    g.drawLine(AXIS_LEFT, bottom, AXIS_LEFT + getGraphWidth(), bottom);

    // grouping labels, spread from the left to the right end of the plot
    for (int i = 0; i < groupingLabels.length; i++) {
      String text = groupingLabels[i] != null ? groupingLabels[i] : "";
      int tick = AXIS_LEFT;
      if (groupingLabels.length > 1) {
        tick += i * getGraphWidth() / (groupingLabels.length - 1);
      }
      g.drawLine(tick, bottom, tick, bottom + 4);
      int x = Math.max(0, Math.min(tick - fm.stringWidth(text) / 2, AXIS_LEFT + getGraphWidth() - fm.stringWidth(text)));
      g.drawString(text, x, bottom + 4 + fm.getAscent());
    }
  }
}
