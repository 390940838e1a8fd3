package de.ixsavio.tools.inspection;

/**
 * Provides the items that PeriodicalInspection compares between two inspections.
 */
public interface PeriodicalInspectionIf
{
  public String[] getItems();
}
