package de.ixsavio.tools.inspection;

/**
 * Told by PeriodicalInspection that items were found or went missing since the last inspection.
 */
public interface PeriodicalInspectionInformerIf
{
  public void newItemsAvailable();

  public void removedItemsAvailable();
}
