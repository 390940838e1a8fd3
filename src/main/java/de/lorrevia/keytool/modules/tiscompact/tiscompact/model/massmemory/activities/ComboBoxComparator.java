/*
 * Sorts combo box entries with the driving-without-card entry first and all others by their own
 * owner-then-number order.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities;

import java.util.Comparator;

class ComboBoxComparator implements Comparator<ComboBoxObject> {
  @Override
  public int compare(ComboBoxObject o1, ComboBoxObject o2) {
    // The driving-without-card entry is always ordered before any other entry.
    boolean o1WithoutCard = o1.getCardOwner().equals(MassmemoryActivitiesDataProvider.DRIVING_WITHOUT_CARD_STR);
    boolean o2WithoutCard = o2.getCardOwner().equals(MassmemoryActivitiesDataProvider.DRIVING_WITHOUT_CARD_STR);
    if (o1WithoutCard != o2WithoutCard) {
      // Reached only when exactly one side is that entry: -1 puts o1 first, 1 puts o2 first.
      return o2WithoutCard ? 1 : -1;
    }
    return o1.compareTo(o2);
  }
}
