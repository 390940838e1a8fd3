/*
 * Supplies a speed graph's data and receives its events: the controller passes grouping indices
 * from hover and double-clicks, then re-reads values, spacing, scale, margin and labels to redraw.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.detailedspeed.speedgraph;

public interface SpeedGraphModelIf {

  public boolean onPrimaryClick(int grouping);

  public boolean onSecondaryClick(int grouping);

  public int[] getValues();

  public int getBarSpacing();

  public int getGroupSpacing();

  public int getMaxValue();

  public int getScaleHeight();

  public String[] getGroupingLabels();
  
  public int getLeftMargin();
  
  public void onGroupingHover(int grouping);

}
