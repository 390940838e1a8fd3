/*
 * Turns pointer movement and double-clicks over a speed graph panel into grouping indices for a
 * model, and copies the model's data back into the panel. The constructor loads the first data
 * set. mouseMoved tracks whether the pointer is inside the graph area, switches the cursor, and
 * reports hover groupings. mouseClicked uses that same inside-graph state to handle double-clicks,
 * then reloads the panel.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class SpeedGraphControl extends MouseAdapter implements
    MouseMotionListener {

  // Vars
  // ***************************************************************************
  boolean cursorInsideGraph = false;

  JPanelSpeedGraph graph;

  SpeedGraphModelIf model;

  /**
   * -1 means no grouping has been reported yet, so the first hover inside the graph reaches the
   * model.
   */
  int lastGroupingId = -1;

  /**
   * Set once from the model's left margin and subtracted only from click indices, not from hover
   * indices.
   */
  int groupingOffset = 0;

  // *************************************************************************
  // Constructors
  // *************************************************************************

  public SpeedGraphControl(JPanelSpeedGraph graph, SpeedGraphModelIf model) {
    this.graph = graph;
    this.model = model;
    this.groupingOffset = model.getLeftMargin();
    graph.setGraphData(model.getValues(), model.getScaleHeight(),
        model.getMaxValue(), model.getBarSpacing(), model.getGroupSpacing(),
        groupingOffset);
    graph.setGroupingLabels(model.getGroupingLabels());
  }

  public void mouseDragged(MouseEvent e) {
  }

  public void mouseMoved(MouseEvent e) {
    boolean hasChanged = false;
    int posX = e.getX();
    int minX = graph.getGraphLeft();
    int maxX = minX + graph.getGraphWidth();
    // Bounds are exclusive, so a pointer exactly on an edge counts as outside.
    if (posX > minX && posX < maxX) {
      int posY = e.getY();
      int minY = graph.getGraphTop();
      int maxY = minY + graph.getGraphHeight();
      if (posY > minY && posY < maxY) {
        hasChanged = true;
      }
    }
    // The cursor is replaced only on entering or leaving the graph, not on every move.
    if (cursorInsideGraph != hasChanged) {
      if (hasChanged) {
        graph.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
      } else {
        graph.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
      cursorInsideGraph = hasChanged;
    }
    if (cursorInsideGraph) {
      int relXPos = e.getX() - graph.getGraphLeft();
      // Integer division maps x to a grouping: 45 px past the left edge with width 20 gives 2. The
      // model hears only changes.
      int value = relXPos / graph.getGroupingWidth();
      if (lastGroupingId != value) {
        lastGroupingId = value;
        model.onGroupingHover(value);
      }
    }
  }

  public void mouseClicked(MouseEvent e) {
    boolean hasChanged = false;
    // Depends on state set by mouseMoved, so a click with no earlier move into the graph is
    // ignored.
    if (this.cursorInsideGraph) {
      if (e.getClickCount() >= 2) {
        int relXPos = e.getX() - graph.getGraphLeft();
        // With 45 px, width 20 and offset 1, the model receives grouping 1.
        int value = (relXPos / graph.getGroupingWidth()) - groupingOffset;
        if (e.getButton() == MouseEvent.BUTTON1) {
          hasChanged = true;
          model.onPrimaryClick(value);
        } else if (e.getButton() == MouseEvent.BUTTON3) {
          hasChanged = true;
          model.onSecondaryClick(value);
        }
        if (hasChanged) {
          // The margin is re-read from the model here, while groupingOffset keeps its constructor
          // value.
          graph.setGraphData(model.getValues(), model.getScaleHeight(),
              model.getMaxValue(), model.getBarSpacing(),
              model.getGroupSpacing(), model.getLeftMargin());
          graph.setGroupingLabels(model.getGroupingLabels());
        }
      }
    }

  }

}
